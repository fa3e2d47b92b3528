package app.game;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BoardScreen;

/**
 * Starts the real MIDlet in MicroEmulator's headless host (records in memory, a 240 x 320 screen)
 * once per test JVM, and drives it the way a player does: keys and taps, one at a time, each
 * held until the game loop has taken it.
 */
public abstract class GameDriver {
	/**
	 * The soft key codes the game reads for left and right.
	 */
	protected static final int LEFT_SOFT = -6;
	protected static final int RIGHT_SOFT = -7;
	protected static GameContext game;
	protected static MIDlet midlet;

	@BeforeClass
	public static void startGame() throws Exception {
		// Later test classes in the same JVM reuse the running game instead of starting another.
		if (game != null) {
			return;
		}
		// Loading the MIDlet with the system class loader lets the test cast to GameContext and
		// read the game's statics.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"app.game.GameMain" });
		midlet = MIDletBridge.getCurrentMIDlet();
		// The MIDlet shows its canvas some time after it starts.
		waitFor("the canvas", () -> Display.getDisplay(midlet).getCurrent() instanceof GameContext);
		game = (GameContext) Display.getDisplay(midlet).getCurrent();
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	protected static void waitFor(String what, Condition condition) throws Exception {
		// Polls every 20 ms for up to 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Lets the opening, fading and sliding animations (up to eight frames) finish. */
	protected static void settle() throws InterruptedException {
		frames(10);
	}

	protected static void frames(int count) throws InterruptedException {
		// One frame is the current screen's frameDelay, so waits scale with the screen's own rate.
		Thread.sleep(count * game.screens[game.currentScreen].frameDelay);
	}

	protected static void press(int keyCode) throws Exception {
		hold(keyCode);
		settle();
	}

	/** Presses and releases a key once the game loop has taken it. */
	private static void hold(int keyCode) throws Exception {
		// actionPending means the loop has not yet consumed the last input. A new press then would
		// replace it.
		waitFor("a free input slot", () -> !game.actionPending);
		game.keyPressed(keyCode);
		waitFor("the key to be taken", () -> !game.actionPending);
		// Released only after the loop has taken the press, so the loop always sees the key down.
		game.keyReleased(keyCode);
	}

	protected static void press(int... keyCodes) throws Exception {
		for (int k : keyCodes) {
			press(k);
		}
	}

	protected static void tap(int x, int y) throws Exception {
		touch(x, y);
		settle();
	}

	/** Taps once the game loop is free, and releases when it has taken the tap. */
	private static void touch(int x, int y) throws Exception {
		waitFor("a free input slot", () -> !game.actionPending);
		game.pointerPressed(x, y);
		waitFor("the tap to be taken", () -> !game.actionPending);
		game.pointerReleased(x, y);
	}

	protected static int key(int gameAction) {
		// Key codes for game actions differ by device, so the canvas maps them.
		return game.getKeyCode(gameAction);
	}

	protected static int digit(int n) {
		// KEY_NUM0..KEY_NUM9 are consecutive codes.
		return Canvas.KEY_NUM0 + n;
	}

	/** Answers the splash's music question and waits for the loaded main menu. */
	protected static void toMainMenu(boolean music) throws Exception {
		// A drawn left soft key means the splash's question is on screen and can take input.
		waitFor("the music question", () -> game.currentScreen == 0 && game.leftButtonRect[0] >= 0);
		press(music ? LEFT_SOFT : RIGHT_SOFT);
		// Input sent before loading and the fade end could be lost.
		waitFor("the loaded main menu", () -> game.currentScreen == 1 && game.renderer.progress == 100
				&& game.renderer.phase == 0);
		settle();
	}

	/** Main menu entries in menuOrder: 0 new game, 1 continue, 2 TOP 1, 3 help, 4 about, 5 exit, 6 music, 7 tutorial. */
	protected static void openMenuEntry(int index) throws Exception {
		int current = number(game.screens[1], "selectedIndex");
		// Steps down with wraparound, so any index in menuOrder can be reached from any start.
		for (; current != index; current = (current + 1) % GameConfig.menuOrder.length) {
			press(key(Canvas.DOWN));
		}
		press(key(Canvas.FIRE));
	}

	protected static BoardScreen board() {
		return (BoardScreen) game.screens[5];
	}

	/** From the main menu: opens a round from the list and waits for play to start. */
	protected static void playRound(int round) throws Exception {
		openMenuEntry(0);
		// Each LEFT turns one page of the round list.
		for (int page = 0; page < round / GameConfig.roundsPerPage; page++) {
			press(key(Canvas.LEFT));
		}
		for (int row = 0; row < round % GameConfig.roundsPerPage; row++) {
			press(key(Canvas.DOWN));
		}
		press(key(Canvas.FIRE));
		waitFor("the level dialog", () -> game.panel.active);
		settle();
		press(LEFT_SOFT);
		// state 0 is play.
		waitFor("play", () -> board().state == 0);
	}

	protected static int[][][] cells() throws Exception {
		return (int[][][]) field(board(), "cellData");
	}

	protected static int mark(int row, int col) throws Exception {
		// Entry 11 of a cell holds the digit shown in it.
		return cells()[row][col][11];
	}

	protected static int[] cursor() throws Exception {
		return (int[]) field(board(), "cursor");
	}

	/** Taps a cell of the board, then types a digit there. */
	protected static void enter(int row, int col, int value) throws Exception {
		int cell = number(board(), "cellSize");
		// Tapping 2 pixels inside the cell's corner is sure to hit that cell.
		touch(number(board(), "boardX") + col * cell + 2, number(board(), "boardY") + row * cell + 2);
		hold(digit(value));
		// the fill or clear animation (states 1 and 2) and the check of a full board (state 3)
		frames(1);
		waitFor("the digit to settle", () -> board().state != 1 && board().state != 2 && board().state != 3);
	}

	/**
	 * Fills every empty cell with the solution; the last one with {@code last} when it is above 0,
	 * and not at all when it is below 0.
	 */
	protected static void fillBoard(int last) throws Exception {
		// Rows 0..8 hold the givens, with 0 for an empty cell. Rows 9..17 hold the solution.
		byte[][] puzzle = game.puzzles[number(board(), "level")];
		int lastRow = -1, lastCol = -1;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				if (puzzle[r][c] == 0) {
					lastRow = r;
					lastCol = c;
				}
			}
		}
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				// Cells already holding the right digit are skipped. Entering the same digit again
				// would clear it.
				if (puzzle[r][c] == 0 && mark(r, c) != puzzle[r + 9][c]) {
					boolean isLast = r == lastRow && c == lastCol;
					// A negative last leaves the last empty cell untouched.
					if (!isLast || last >= 0) {
						enter(r, c, isLast && last > 0 ? last : puzzle[r + 9][c]);
					}
				}
			}
		}
	}

	protected static int number(Object owner, String name) throws Exception {
		return ((Number) field(owner, name)).intValue();
	}

	protected static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the exact class, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
