/*
 * Plays background MIDI music through the MIDP media API. The constructor loads and prefetches the
 * tracks. play and stop switch a static enabled flag and start or stop the current player. play
 * then hands track choice to a MusicSwitchThread, which sets current and starts it while holding
 * this object's lock. Until that thread has run, current is null and setPlaying does nothing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import app.game.GameConfig;

public final class MusicPlayer {
	   /**
	    * Holds the loop count for each slot, passed to Player.setLoopCount. -1 repeats forever, so
	    * slots 0 and 1 loop and slot 2 plays once.
	    */
	   public byte[] loopCounts = null;
	    /**
	     * Static, so every MusicPlayer shares it. setPlaying starts a player only while it is
	     * true.
	     */
	    private static boolean enabled = false;
	    public Player[] players = null;
	    public Player current = null;
	    /**
	     * currentIndex is the slot that should play. pendingIndex is the slot that current was
	     * last taken from, and it stays -1 until the switch thread first runs.
	     */
	    byte currentIndex = (byte)-1;
	    byte pendingIndex = (byte)-1;
	    /**
	     * Passed to VolumeControl.setLevel, whose scale runs from 0 to 100, before every start.
	     */
	    private int volume = 60;

	    public MusicPlayer() {
	        if (this.players == null) {
	            byte b = 0;
	            String[] arrayOfString = { "/bg.mid", "/change.mid", "/change.mid" };
	            this.loopCounts = new byte[] { (byte)-1, (byte)-1, (byte)1 };
	            try {
	                // Sized for all three slots even when only slot 0 gets loaded. If creating or
	                // prefetching a player throws, the exception is printed and the later slots
	                // stay null.
	                this.players = new Player[this.loopCounts.length];
	                this.players[b] = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("").append(arrayOfString[0]).toString()), "audio/midi");
	                this.players[b].setLoopCount(this.loopCounts[0]);
	                this.players[b].realize();
	                this.players[b].prefetch();
	                // Set only after slot 0 is prefetched, so a failure while loading it leaves
	                // currentIndex at -1.
	                this.currentIndex = (byte)0;
	                // The other tracks are loaded only when savedSettings[6] is 1. Otherwise only slot 0
	                // exists, and the rest stay null.
	                if (GameConfig.savedSettings[6] == 1) {
	                    b = 1;
	                    while (b < this.loopCounts.length) {
	                        this.players[b] = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("").append(arrayOfString[b]).toString()), "audio/midi");
	                        this.players[b].realize();
	                        this.players[b].prefetch();
	                        this.players[b].setLoopCount(this.loopCounts[b]);
	                        b = (byte)(b + 1);
	                    }
	                }
	            } catch (Exception exception) {
	                exception.printStackTrace();
	            }
	        }
	    }

	    public final synchronized void setPlaying(boolean flag) {
	        if (this.current == null) {
	            return;
	        }
	        if (flag) {
	            // Starting is allowed only from a state before STARTED and while enabled is set,
	            // so after stop has cleared enabled this call will not restart playback.
	            if ((this.current.getState() == Player.UNREALIZED || this.current.getState() == Player.REALIZED || this.current.getState() == Player.PREFETCHED) && enabled) {
	                if (this.current != null && enabled) {
	                    ((VolumeControl) this.current.getControl("VolumeControl")).setLevel(this.volume);
	                }
	                try {
	                    this.current.start();
	                } catch (Exception exception) {
	                    exception.printStackTrace();
	                }
	            }
	        } else if (this.current.getState() == Player.STARTED) {
	            try {
	                this.current.stop();
	            } catch (Exception exception) {
	                exception.printStackTrace();
	            }
	        }
	    }

	    public final synchronized void play() {
	        enabled = true;
	        setPlaying(true);
	        // While current is still null, the setPlaying call above has no effect; the thread
	        // picks the track once this synchronized method returns and frees the lock.
	        new MusicSwitchThread(this).start();
	    }

	    public final synchronized void stop() {
	        enabled = false;
	        setPlaying(false);
	    }

	    /**
	     * Stops playback and closes the players before dropping the references. After this, play
	     * would fail until a new MusicPlayer is made.
	     */
	    public final synchronized void release() {
	        // Runs before current is cleared, because setPlaying returns at once when current is
	        // null and would then leave the player running.
	        setPlaying(false);
	        enabled = false;
	        for (int i = 0; this.players != null && i < this.players.length; i++) {
	            if (this.players[i] != null) {
	                this.players[i].close();
	            }
	        }
	        this.loopCounts = null;
	        this.players = null;
	        this.current = null;
	    }
}
