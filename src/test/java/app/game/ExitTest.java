/*
 * Opens the exit entry, declines with the right soft key and checks the game is still running on
 * the main menu, then accepts and waits for the MIDlet to be destroyed.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出游戏 asks; 否 stays, 是 destroys the MIDlet. */
public class ExitTest extends GameDriver {
	@Test
	public void asksThenExits() throws Exception {
		toMainMenu(false);
		openMenuEntry(5);
		assertTrue(game.panel.active);
		press(RIGHT_SOFT);
		assertFalse(game.panel.active);
		assertTrue(game.running);
		assertEquals(1, game.currentScreen);
		// The exit entry is still selected, so FIRE asks again.
		press(key(Canvas.FIRE));
		press(LEFT_SOFT);
		assertFalse(game.running);
		waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
