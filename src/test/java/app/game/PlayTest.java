/*
 * Plays round 0: checks the givens and cursor wrapping, that a given cell cannot change, and the
 * ways a digit is cleared and entered by tap. It fills the board once with a wrong last digit,
 * then with the right one, and checks that only the second is solved and that the clock stops.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A round is played by keys and taps, and only a correct full board is solved. */
public class PlayTest extends GameDriver {
	@Test
	public void playsAndSolvesARound() throws Exception {
		toMainMenu(false);
		playRound(0);
		byte[][] puzzle = game.puzzles[0];
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				assertEquals("the board holds the puzzle's givens", puzzle[r][c], mark(r, c));
			}
		}
		// The cursor starts at the centre cell.
		assertArrayEquals(new int[] { 4, 4 }, cursor());
		// Five UPs from row 4 go 3, 2, 1, 0 and wrap to 8.
		press(key(Canvas.UP), key(Canvas.UP), key(Canvas.UP), key(Canvas.UP), key(Canvas.UP));
		assertArrayEquals("up wraps to the last row", new int[] { 8, 4 }, cursor());
		// Five RIGHTs from column 4 go 5, 6, 7, 8 and wrap to 0.
		press(key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.RIGHT));
		assertArrayEquals("right wraps to the first column", new int[] { 8, 0 }, cursor());

		int empty = 0;
		while (puzzle[empty / 9][empty % 9] != 0) {
			empty++;
		}
		int given = 0;
		while (puzzle[given / 9][given % 9] == 0) {
			given++;
		}
		int er = empty / 9, ec = empty % 9, gr = given / 9, gc = given % 9;
		// puzzle % 9 + 1 always differs from the given digit; 9 becomes 1.
		enter(gr, gc, puzzle[gr][gc] % 9 + 1);
		assertArrayEquals("a tap moves the cursor", new int[] { gr, gc }, cursor());
		assertEquals("givens cannot change", puzzle[gr][gc], mark(gr, gc));
		enter(er, ec, 5);
		assertEquals(5, mark(er, ec));
		// The cursor stays on the empty cell after enter, so these digits act there.
		press(digit(5));
		assertEquals("the same digit clears", 0, mark(er, ec));
		// 3 is entered and then cleared by 0.
		press(digit(3));
		press(digit(0));
		assertEquals("0 clears", 0, mark(er, ec));
		press(digit(3));
		press(RIGHT_SOFT);
		assertEquals("the right soft key clears", 0, mark(er, ec));
		int cell = number(board(), "cellSize");
		// The seventh cell of the digit row (offset 6) enters 7.
		tap(number(board(), "digitX") + 6 * cell + 2, number(board(), "digitY") + 2);
		waitFor("the digit row's 7", () -> mark(er, ec) == 7);

		byte[] last = new byte[2];
		// Finds the last empty cell, the one fillBoard fills last.
		for (int i = 80; i >= 0; i--) {
			if (puzzle[i / 9][i % 9] == 0) {
				last[0] = (byte) (i / 9);
				last[1] = (byte) (i % 9);
				break;
			}
		}
		int answer = puzzle[last[0] + 9][last[1]];
		// answer % 9 + 1 differs from the answer, so the full board is wrong.
		fillBoard(answer % 9 + 1);
		assertEquals("a wrong full board is not solved", 0, board().state);
		enter(last[0], last[1], answer);
		waitFor("the result dialog", () -> board().state == 5 && game.panel.active);
		assertEquals("the clock stops", 0, board().active);
		int time = number(board(), "elapsed");
		// Fifteen frame delays would change a running clock.
		frames(15);
		assertEquals(time, number(board(), "elapsed"));
		assertTrue(time > 0);
		assertFalse(game.menu.visible);
	}
}
