/*
 * Starts with music on and waits for playback, turns it off through the music entry, then turns it
 * on again.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** 是 starts the MIDI player, 否 stops it (start question and 音乐设置). */
public class MusicTest extends GameDriver {
	private static boolean playing() {
		return game.musicPlayer.current != null && game.musicPlayer.current.getState() == Player.STARTED;
	}

	@Test
	public void yesStartsAndNoStops() throws Exception {
		toMainMenu(true);
		waitFor("the music", MusicTest::playing);
		openMenuEntry(6);
		assertTrue(game.panel.active);
		press(RIGHT_SOFT);
		assertEquals(false, playing());
		// The music entry is still selected, so FIRE asks the question again.
		press(game.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
		press(LEFT_SOFT);
		waitFor("the music again", MusicTest::playing);
	}
}
