/*
 * Starts with music and a round, calls pauseApp, checks that the banner shows and that the clock
 * and music stop, then resumes with the right soft key and waits for both to go on.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** pauseApp shows the pause banner and stops the clock and music; a soft key resumes. */
public class PauseTest extends GameDriver {
	@Test
	public void pauseAndResume() throws Exception {
		toMainMenu(true);
		playRound(0);
		// Calls pauseApp through the emulator's bridge, as the platform would when the game is
		// interrupted.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertTrue(game.dialog.active);
		assertEquals(0, board().active);
		assertTrue(game.musicPlayer.current.getState() != Player.STARTED);
		int time = number(board(), "elapsed");
		// Twenty frame delays give a running clock time to tick.
		frames(20);
		assertEquals("the clock stands", time, number(board(), "elapsed"));
		press(RIGHT_SOFT);
		assertFalse(game.dialog.active);
		assertEquals(1, board().active);
		waitFor("the clock", () -> number(board(), "elapsed") > time);
		waitFor("the music", () -> game.musicPlayer.current.getState() == Player.STARTED);
	}
}
