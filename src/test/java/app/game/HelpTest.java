/*
 * Opens the tutorial, turns pages with keys and digits in both directions, and checks that every
 * page has a board. It then finds a page whose text overflows and scrolls it without turning the
 * page.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ScrollableTextList;

/** 快速入门 pages through six techniques, each with its board, and scrolls its text. */
public class HelpTest extends GameDriver {
	/**
	 * The "paused" array gives the page shown at each value of iCurPage.
	 */
	private static int page() throws Exception {
		byte[] pages = (byte[]) field(game.screens[3], "paused");
		return pages[number(game.screens[3], "iCurPage")];
	}

	private static ScrollableTextList text() throws Exception {
		ScrollableTextList[] texts = (ScrollableTextList[]) field(game.screens[3], "helpText");
		return texts[number(game.screens[3], "iCurPage")];
	}

	@Test
	public void sixPagesWithBoardsAndScrollingText() throws Exception {
		toMainMenu(false);
		openMenuEntry(7);
		assertEquals(3, game.currentScreen);
		assertEquals(0, page());
		press(key(Canvas.LEFT));
		assertEquals(1, page());
		// LEFT and 4 turn forward; RIGHT and 6 turn back.
		press(digit(4));
		assertEquals(2, page());
		// From page 2, RIGHT, 6 and RIGHT go to 1, then 0, then wrap to 5.
		press(key(Canvas.RIGHT), digit(6), key(Canvas.RIGHT));
		assertEquals("pages wrap backwards", 5, page());
		press(key(Canvas.LEFT));
		assertEquals("and forwards", 0, page());

		byte[][][] boards = (byte[][][]) field(game.screens[3], "boardData");
		// A board counts only if at least one of its cells is above 0.
		for (int p = 0; p < 6; p++) {
			int digits = 0;
			for (int r = 0; r < 9; r++) {
				for (int c = 0; c < 9; c++) {
					digits += boards[p][r][c] > 0 ? 1 : 0;
				}
			}
			assertTrue("page " + p + " has a board", digits > 0);
		}

		// Turns at most six pages looking for one whose layout[3] exceeds layout[2].
		for (int turns = 0; text().layout[3] <= text().layout[2]; turns++) {
			assertTrue("a page whose text is longer than its area", turns < 6);
			press(key(Canvas.LEFT));
		}
		int page = page();
		press(digit(8));
		// layout[1] is the scroll position that the assertions below follow.
		assertEquals("8 scrolls the text", 1, text().layout[1]);
		press(key(Canvas.UP));
		assertEquals(0, text().layout[1]);
		press(key(Canvas.DOWN));
		assertEquals(1, text().layout[1]);
		press(digit(2));
		assertEquals(0, text().layout[1]);
		assertEquals("without turning the page", page, page());
		press(RIGHT_SOFT);
		assertEquals(1, game.currentScreen);
	}
}
