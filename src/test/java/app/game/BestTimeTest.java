/*
 * Solves round 0 and types a name on the name-entry view, then checks the time and name both in
 * the game fields and in the sd_base record. It then solves the same round again, more slowly, and
 * checks that the stored best time is unchanged.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.NameEntryView;
import unnamed.RecordStoreHelper;

/** A first solve stores a name and time; a slower one only offers to go on. */
public class BestTimeTest extends GameDriver {
	@Test
	public void storesTheBestTimeAndName() throws Exception {
		toMainMenu(false);
		playRound(0);
		// With 0, every empty cell gets its solution, including the last one.
		fillBoard(0);
		waitFor("the result dialog", () -> board().state == 5 && game.panel.active);
		settle();
		assertEquals("a first solve offers name entry", 5, number(board(), "dialogKind"));
		press(LEFT_SOFT);
		NameEntryView names = (NameEntryView) field(board(), "subScreen");
		press(key(Canvas.FIRE));
		assertEquals("A", names.entered);
		press(RIGHT_SOFT);
		assertEquals("the right soft key clears", "", names.entered);
		// After the clear, these presses type three letters; the fourth FIRE is refused because a
		// name holds three letters at most.
		press(key(Canvas.DOWN), key(Canvas.FIRE), key(Canvas.RIGHT), key(Canvas.FIRE), key(Canvas.LEFT),
				key(Canvas.LEFT), key(Canvas.FIRE), key(Canvas.FIRE));
		assertEquals("left wraps within the row; three letters at most", "HIN", names.entered);
		press(LEFT_SOFT);
		int time = number(board(), "elapsed");
		assertEquals(time, game.roundTimes[0]);
		assertEquals("HIN", game.roundNames[0]);

		// what the next start reads back from sd_base
		int[] times = new int[GameConfig.roundCount];
		String[] names2 = new String[GameConfig.roundCount];
		int[] slots = new int[GameConfig.saveSlotCount];
		// Reads the record store directly, as the next start would.
		RecordStoreHelper.loadMixed("sd_base", times, names2, slots);
		assertEquals(time, times[0]);
		assertEquals("HIN", names2[0]);

		waitFor("the go-on question", () -> game.panel.active);
		settle();
		assertEquals(6, number(board(), "dialogKind"));
		// Declines the go-on question.
		press(RIGHT_SOFT);
		assertEquals("否 goes back to the menu", 1, game.currentScreen);

		playRound(0);
		// The last cell is filled only after the clock passes the first time, so this solve is
		// sure to be slower.
		fillBoardAfter(time);
		waitFor("the result dialog", () -> board().state == 5 && game.panel.active);
		settle();
		assertEquals("a slower solve only offers to go on", 4, number(board(), "dialogKind"));
		press(LEFT_SOFT);
		assertEquals("going on opens the round list", 4, game.currentScreen);
		assertEquals("at the next round", 1, number(game.screens[4], "selected"));
		assertEquals(time, game.roundTimes[0]);
	}

	private static void fillBoardAfter(int seconds) throws Exception {
		// With -1 the last empty cell stays open, so the board cannot be complete before the wait
		// below.
		fillBoard(-1);
		waitFor("a slower time", () -> number(board(), "elapsed") > seconds);
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				if (mark(r, c) == 0) {
					// Rows 9..17 of a puzzle hold its solution; the one cell still at 0 is the
					// cell left open.
					enter(r, c, game.puzzles[0][r + 9][c]);
				}
			}
		}
	}
}
