/*
 * Checks that the main menu help text scrolls with 8 and 2 and closes, that the about panel opens
 * and closes, and that a style 1 panel draws its frame images above its text. A separate test
 * wraps text at a width narrower than one character.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ScrollableTextList;

/** The 游戏帮助 and 游戏关于 panels of the main menu. */
public class PanelsTest extends GameDriver {
	@Test
	public void helpScrollsAndAboutOpens() throws Exception {
		toMainMenu(false);
		openMenuEntry(3);
		assertTrue(game.panel.active);
		ScrollableTextList text = (ScrollableTextList) field(game.panel, "content");
		press(digit(8));
		assertEquals("the help text scrolls down", 1, text.layout[1]);
		press(digit(2));
		assertEquals(0, text.layout[1]);
		press(RIGHT_SOFT);
		assertFalse(game.panel.active);
		assertEquals(1, game.currentScreen);

		openMenuEntry(4);
		assertTrue("游戏关于", game.panel.active);
		press(LEFT_SOFT);
		assertFalse(game.panel.active);

		// A solid magenta 8 by 8 frame image makes the sampled pixel easy to recognise.
		Image frame = Image.createImage(8, 8);
		Graphics fg = frame.getGraphics();
		fg.setColor(0xFF00FF);
		fg.fillRect(0, 0, 8, 8);
		// Passes the magenta image as both frames.
		game.panel.showFull("数独", (byte) 1, (byte) 1, (byte) 5, (byte) 6, true, new Image[] { frame, frame });
		settle();
		Image shot = Image.createImage(game.screenWidth, game.screenHeight);
		game.panel.paint(shot.getGraphics());
		int[] pixel = new int[1];
		// Samples the centre column 4 pixels above the text top.
		shot.getRGB(pixel, 0, 1, game.screenWidth / 2, number(game.panel, "textTop") - 4, 1, 1);
		assertEquals("a style 1 panel draws its frames above the text", 0xFF00FF, pixel[0] & 0xFFFFFF);
	}

	@Test(timeout = 20000)
	public void wrapsCharactersWiderThanTheWidth() throws Exception {
		// At width 1 every character is wider than the line, so two characters give two lines.
		assertEquals("one character a line", 2, game.textRenderer.wrapText("数独", 1, true).length);
	}
}
