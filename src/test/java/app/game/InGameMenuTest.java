/*
 * Plays round 0 and goes through every entry of the in-game menu in order: resume, pause, restart,
 * save (once into an empty slot and once over an occupied one), music, help, and finally return to
 * the main menu.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.RecordStoreHelper;
import unnamed.ScrollableTextList;

/** Every entry of the in-game menu. */
public class InGameMenuTest extends GameDriver {
	/**
	 * Opens the menu, checks that the clock has stopped, then moves down index times and chooses
	 * that entry.
	 */
	private static void menuEntry(int index) throws Exception {
		press(LEFT_SOFT);
		assertTrue(game.menu.visible);
		assertEquals("the clock stops while the menu is open", 0, board().active);
		for (int i = 0; i < index; i++) {
			press(key(Canvas.DOWN));
		}
		press(key(Canvas.FIRE));
	}

	@Test
	public void everyMenuEntry() throws Exception {
		toMainMenu(false);
		playRound(0);
		byte[][] puzzle = game.puzzles[0];
		int empty = 0;
		while (puzzle[empty / 9][empty % 9] != 0) {
			empty++;
		}
		int er = empty / 9, ec = empty % 9;

		menuEntry(0);
		assertFalse(game.menu.visible);
		assertEquals("继续游戏 resumes", 1, board().active);

		menuEntry(1);
		assertTrue("暂停游戏 shows the pause panel", game.panel.active);
		press(RIGHT_SOFT);
		assertEquals(1, board().active);

		// A digit is entered first so the restart can be seen to clear it.
		enter(er, ec, 4);
		menuEntry(2);
		waitFor("the level dialog of the restarted round", () -> game.panel.active);
		settle();
		press(LEFT_SOFT);
		waitFor("play", () -> board().state == 0);
		assertEquals("重新开始 keeps the round", 0, number(board(), "level"));
		assertEquals("and clears the entries", 0, mark(er, ec));

		enter(er, ec, 6);
		menuEntry(3);
		assertTrue(game.menu.visible);
		press(key(Canvas.FIRE));
		// After the save, the first slot shows round 1 and its label.
		assertEquals("the slot holds round 1", 1, game.saveScores[0]);
		assertEquals("1." + GameConfig.roundLabel + " 1", game.saveLabels[0]);
		// In the saved record, element 0 holds the round and cells start at element 4, so the
		// digit at cell "empty" is at 4 + empty.
		int[] save = RecordStoreHelper.loadInts("sd_save0", GameConfig.tileCount);
		assertEquals(0, save[0]);
		assertEquals(6, save[4 + empty]);
		// Saving to the same slot again asks first; the left soft key accepts and play resumes.
		menuEntry(3);
		press(key(Canvas.FIRE));
		assertTrue("an occupied slot asks first", game.panel.active);
		press(LEFT_SOFT);
		assertEquals(1, board().active);

		menuEntry(4);
		assertTrue(game.panel.active);
		press(LEFT_SOFT);
		// Accepting the music question starts the MIDI player.
		waitFor("the music", () -> game.musicPlayer.current != null
				&& game.musicPlayer.current.getState() == Player.STARTED);

		menuEntry(5);
		assertTrue("游戏帮助", game.panel.active);
		ScrollableTextList text = (ScrollableTextList) field(game.panel, "content");
		press(key(Canvas.DOWN));
		assertEquals("the help text scrolls", 1, text.layout[1]);
		press(RIGHT_SOFT);
		assertFalse(game.panel.active);
		assertEquals(1, board().active);

		// UP wraps to the last entry, which returns to the main menu.
		press(LEFT_SOFT, key(Canvas.UP), key(Canvas.FIRE));
		assertEquals("返回主菜单, reached by wrapping up", 1, game.currentScreen);
	}
}
