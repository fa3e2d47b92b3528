package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ScrollableTextList;

/** Job 10: the 游戏帮助 and 游戏关于 panels of the main menu. */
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
	}
}
