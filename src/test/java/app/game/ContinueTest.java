/*
 * Enters a digit in round 0, saves into the third slot and returns to the main menu. It then
 * checks that cancel closes the continue list, that an empty first slot only shows a panel, and
 * that loading the third slot restores the digit, the cursor and the running clock.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** 继续游戏 restores a saved round; an empty slot says so; cancel returns. */
public class ContinueTest extends GameDriver {
	@Test
	public void restoresASavedRound() throws Exception {
		toMainMenu(false);
		playRound(0);
		byte[][] puzzle = game.puzzles[0];
		// Scans backwards for the last empty cell.
		int empty = 80;
		while (puzzle[empty / 9][empty % 9] != 0) {
			empty--;
		}
		int er = empty / 9, ec = empty % 9;
		enter(er, ec, 8);
		waitFor("a few seconds of play", () -> number(board(), "elapsed") >= 2);
		// Opens the in-game menu and chooses its fourth entry, which opens the slot list.
		press(LEFT_SOFT, key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.FIRE));
		// Picks the third slot, which saveScores[2] then checks.
		press(key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.FIRE));
		int saved = number(board(), "elapsed");
		assertEquals(1, game.saveScores[2]);
		// UP from the first entry wraps to the last, which returns to the main menu.
		press(LEFT_SOFT, key(Canvas.UP), key(Canvas.FIRE));
		assertEquals(1, game.currentScreen);

		openMenuEntry(1);
		assertTrue(game.menu.visible);
		press(RIGHT_SOFT);
		assertFalse("cancel closes the list", game.menu.visible);
		assertEquals(1, game.currentScreen);

		// The continue entry is still selected, so FIRE opens the list and a second FIRE picks the
		// empty first slot.
		press(key(Canvas.FIRE));
		press(key(Canvas.FIRE));
		assertTrue("an empty slot says so", game.panel.active);
		assertEquals(1, game.currentScreen);
		press(RIGHT_SOFT);

		// Reopens the list and loads the third slot.
		press(key(Canvas.FIRE), key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.FIRE));
		waitFor("the restored round", () -> game.currentScreen == 5 && board().state == 0);
		assertEquals(8, mark(er, ec));
		// The cursor is restored to the cell that enter's tap moved it to.
		assertArrayEquals(new int[] { er, ec }, cursor());
		waitFor("the clock to go on from the saved time", () -> number(board(), "elapsed") > saved);
	}
}
