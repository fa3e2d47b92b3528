/*
 * Drives the round list (screens[4]) with keys and taps, and reads its page and selected row back
 * from the screen object. With 27 rounds a full page has six rows, so UP from row 0 wraps to row
 * 5, but on the last page it wraps to row 2. A tap on an unselected row selects it, and a tap on
 * the selected row opens that round on screen 5.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The round list turns pages both ways, wraps rows, opens a round, and goes back. 27
 * rounds, so the last page holds three.
 */
public class RoundSelectTest extends GameDriver {
	static {
		GameConfig.roundCount = 27;
	}

	private static int page() throws Exception {
		return number(game.screens[4], "page");
	}

	private static int row() throws Exception {
		return number(game.screens[4], "selected");
	}

	@Test
	public void pagesRowsAndSelection() throws Exception {
		toMainMenu(false);
		openMenuEntry(0);
		assertEquals(4, game.currentScreen);
		press(RIGHT_SOFT);
		assertEquals("the right soft key returns to the menu", 1, game.currentScreen);
		press(key(Canvas.FIRE));
		assertEquals(4, game.currentScreen);

		press(key(Canvas.UP));
		assertEquals("rows wrap within the page", 5, row());
		press(key(Canvas.DOWN));
		assertEquals(0, row());
		press(key(Canvas.RIGHT));
		assertEquals("pages wrap backwards", 4, page());
		press(key(Canvas.UP));
		assertEquals("rows wrap within the three rounds of the last page", 2, row());
		press(key(Canvas.DOWN));
		assertEquals(0, row());
		press(key(Canvas.LEFT));
		assertEquals("and forwards", 0, page());
		int[] next = (int[]) field(game.screens[4], "leftArrowRect");
		tap(next[0] + 2, next[1] + 2);
		assertEquals(1, page());

		press(key(Canvas.DOWN), key(Canvas.DOWN));
		int[] items = (int[]) field(game.screens[4], "itemRects");
		int lineHeight = game.textRenderer.getLineHeight();
		// Rows are taken as one text line high, counted from the list's top edge. Three lines down
		// plus 2 pixels therefore lands on row 3, which moves the selection from row 2.
		tap(items[0] + 4, items[1] + 3 * lineHeight + 2);
		assertEquals("a tap selects a row", 3, row());
		tap(items[0] + 4, items[1] + 3 * lineHeight + 2);
		assertEquals("a second tap opens it", 5, game.currentScreen);
		// Page 1, row 3 maps to roundsPerPage + 3 as the board's level.
		assertEquals(GameConfig.roundsPerPage + 3, number(board(), "level"));
	}
}
