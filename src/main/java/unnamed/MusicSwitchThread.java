/*
 * Runs once for each play call to pick which of the owner's players becomes current and to start
 * it, reading and writing the owner's package-level fields under its lock.
 */
package unnamed;

import app.game.GameConfig;

final class MusicSwitchThread extends Thread {
		private final MusicPlayer owner;

	    MusicSwitchThread(MusicPlayer musicPlayer) {
	        this.owner = musicPlayer;
	    }

	    public final void run() {
	        // The switch runs under the player's lock, so stop and release wait for it, and it
	        // does nothing once release has dropped the players.
	        synchronized (this.owner) {
	            if (this.owner.players == null) {
	                return;
	            }
	            if (GameConfig.savedSettings[6] == 1) {
	                if (this.owner.currentIndex == -1) {
	                    this.owner.setPlaying(false);
	                    return;
	                }
	                // On the first run pendingIndex is -1, so the first test is already true and
	                // loopCounts is never indexed with -1. A forever-looping track that is already
	                // current is left running.
	                if (this.owner.pendingIndex != this.owner.currentIndex || this.owner.loopCounts[this.owner.pendingIndex] != -1) {
	                    this.owner.setPlaying(false);
	                    this.owner.pendingIndex = this.owner.currentIndex;
	                    this.owner.current = this.owner.players[this.owner.pendingIndex];
	                    this.owner.setPlaying(true);
	                    return;
	                }
	                return;
	            }
	            // With the extra tracks off, only slot 0 exists, so it is always chosen.
	            this.owner.pendingIndex = 0;
	            this.owner.current = this.owner.players[this.owner.pendingIndex];
	            this.owner.setPlaying(true);
	        }
	    }
}
