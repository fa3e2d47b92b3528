package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.RecordStoreHelper;

/** The splash, the music question, loading into the main menu. */
public class StartTest extends GameDriver {
	@Test
	public void splashAsksForMusicThenLoadsTheMainMenu() throws Exception {
		// the question draws both answers as soft keys: 是 on the left, 否 on the right
		waitFor("the music question", () -> game.currentScreen == 0 && game.leftButtonRect[0] >= 0);
		assertTrue(game.rightButtonRect[0] > game.screenWidth / 2);
		// The store exists before the music question is answered.
		assertTrue("the first start creates sd_base", RecordStoreHelper.exists("sd_base"));
		press(LEFT_SOFT);
		// Progress 100 marks loading finished, and the 30 puzzles match the 30 rounds in the pack.
		waitFor("the loaded main menu", () -> game.currentScreen == 1 && game.renderer.progress == 100);
		assertEquals(30, game.puzzles.length);
		assertEquals(9, game.fixedDigits.length);
		assertEquals(10, game.digitFont.frames.length);
	}
}
