/*
 * Checks that UP and DOWN wrap over the eight main menu entries, that FIRE and a digit open
 * entries, and that taps on the two arrow rectangles move the highlight while a tap on the
 * highlighted entry opens it.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The main menu wraps over its eight entries and opens the highlighted one by key or tap. */
public class MainMenuTest extends GameDriver {
	private static int selected() throws Exception {
		return number(game.screens[1], "selectedIndex");
	}

	@Test
	public void keysAndTapsMoveAndOpen() throws Exception {
		toMainMenu(false);
		// From entry 0, UP wraps to entry 7, the tutorial.
		press(key(Canvas.UP));
		assertEquals("up from the first entry wraps to the last", 7, selected());
		press(key(Canvas.FIRE));
		assertEquals("快速入门", 3, game.currentScreen);
		press(RIGHT_SOFT);
		assertEquals(1, game.currentScreen);
		press(key(Canvas.DOWN));
		assertEquals("down from the last entry wraps to the first", 0, selected());
		// 5 opens the highlighted entry 0, the round list.
		press(digit(5));
		assertEquals("开始游戏", 4, game.currentScreen);
		press(RIGHT_SOFT);
		assertEquals(1, game.currentScreen);

		// A tap on menuRect moves down one entry, and a tap on backRect moves up one.
		int[] down = (int[]) field(game.screens[1], "menuRect");
		tap(down[0] + 2, down[1] + 2);
		assertEquals(1, selected());
		int[] up = (int[]) field(game.screens[1], "backRect");
		tap(up[0] + 2, up[1] + 2);
		// Two taps up from entry 1 wrap to entry 7.
		tap(up[0] + 2, up[1] + 2);
		assertEquals(7, selected());
		int[] entry = (int[]) field(game.screens[1], "activeRect");
		tap(entry[0] + 2, entry[1] + 2);
		assertEquals("a tap on the highlighted entry opens it", 3, game.currentScreen);
	}
}
