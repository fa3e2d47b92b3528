/*
 * Checks the ranking screen (screens[2]) by replacing each digit frame with a solid block of its
 * own colour. It then paints the screen off screen and reads the digits back from runs of pixels.
 * Each pixel row becomes one string, so a best time shows up as its digits joined together with
 * the separators dropped. Pages go forward with LEFT and back with RIGHT, and they wrap at both
 * ends over five pages for 27 rounds.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** TOP 1 榜 shows each round's best time as h:mm:ss and turns pages both ways. */
public class RankingTest extends GameDriver {
	static {
		// the last page holds three rounds
		GameConfig.roundCount = 27;
	}

	/**
	 * Index equals digit, and all ten colours differ. digitOf masks off alpha before comparing, so
	 * the frames' opacity plays no part.
	 */
	private static final int[] COLORS = { 0x010101, 0x111111, 0x212121, 0x313131, 0x414141, 0x515151,
			0x616161, 0x717171, 0x818181, 0x919191 };

	/** Reads every run of digit frames on every pixel row of the ranking screen. */
	private static Set<String> shownNumbers() {
		Image shot = Image.createImage(game.screenWidth, game.screenHeight);
		game.screens[2].paint(shot.getGraphics());
		int w = game.screenWidth;
		int[] row = new int[w];
		int glyph = game.digitFont.glyphSize[0];
		Set<String> shown = new HashSet<String>();
		for (int y = 0; y < game.screenHeight; y++) {
			shot.getRGB(row, 0, w, 0, y, w, 1);
			StringBuilder digits = new StringBuilder();
			for (int x = 0; x < w;) {
				int d = digitOf(row[x]);
				int end = x;
				// Equal adjacent digits merge into one run, so a run n glyph widths wide stands
				// for n copies; for example, 00 drawn two glyphs wide yields two zeros. A run
				// narrower than one glyph adds nothing, and non-digit colours (d = -1) only split
				// runs.
				while (end < w && row[end] == row[x]) {
					end++;
				}
				for (int k = 0; d >= 0 && k < (end - x) / glyph; k++) {
					digits.append(d);
				}
				x = end;
			}
			// A row without digits adds an empty string, which is harmless because the callers
			// only test contains().
			shown.add(digits.toString());
		}
		return shown;
	}

	private static int digitOf(int argb) {
		for (int d = 0; d < 10; d++) {
			if ((argb & 0xFFFFFF) == COLORS[d]) {
				return d;
			}
		}
		return -1;
	}

	@Test
	public void showsTimesAndTurnsPages() throws Exception {
		toMainMenu(false);
		int[] pixels = new int[game.digitFont.glyphSize[0] * game.digitFont.glyphSize[1]];
		for (int d = 0; d < 10; d++) {
			java.util.Arrays.fill(pixels, COLORS[d]);
			game.digitFont.frames[d] = Image.createRGBImage(pixels, game.digitFont.glyphSize[0],
					game.digitFont.glyphSize[1], false);
		}
		// 3725 s is 1 h 2 min 5 s, and the check expects it as 010205, so hours take at least two
		// digits. 100 h 59 s gives the three hour digits 100, then 00 and 59.
		game.roundTimes[0] = 3725;
		game.roundTimes[1] = 100 * 3600 + 59;
		game.roundTimes[7] = 59;
		openMenuEntry(2);
		assertEquals(2, game.currentScreen);
		Set<String> shown = shownNumbers();
		assertTrue("1:02:05 " + shown, shown.contains("010205"));
		assertTrue("100:00:59 " + shown, shown.contains("1000059"));
		assertTrue("an empty record " + shown, shown.contains("000000"));

		press(key(Canvas.LEFT));
		assertEquals(1, number(game.screens[2], "page"));
		assertTrue("0:00:59 on page 2", shownNumbers().contains("000059"));
		// From page 1, the first RIGHT goes to page 0 and the second wraps to the last page, 4.
		press(key(Canvas.RIGHT), key(Canvas.RIGHT));
		assertEquals("pages wrap", 4, number(game.screens[2], "page"));
		assertTrue("rounds 25 to 27", shownNumbers().contains("000000"));
		press(key(Canvas.LEFT));
		assertEquals(0, number(game.screens[2], "page"));
		press(RIGHT_SOFT);
		assertEquals(1, game.currentScreen);
	}
}
