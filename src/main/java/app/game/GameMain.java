/*
 * The MIDlet entry point. The first startApp builds the game canvas and shows it, and later calls
 * pass resume to the canvas. pauseApp forwards to the canvas pause logic, and exitGame ends the
 * application.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMain extends MIDlet {
	private Display display = null;
	private byte startState = 0;

	// 游戏画布
	private GameContext canvas = null;

	public GameMain() {
		display = Display.getDisplay(this);
	}

	protected void startApp() {
		if (startState == 0) {
			// make a new gamecanvas
			canvas = new GameContext(this);
			// first time set this MIDlet display.
			display.setCurrent(canvas);
			// Setting startState makes any later startApp call a resume, so the canvas and its
			// loop thread are created only once.
			startState = 1;
		} else {
			canvas.showNotify();
		}
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * destroyApp does nothing, so this amounts to a garbage collection followed by
	 * notifyDestroyed; any exception is swallowed.
	 */
	public final void exitGame() {
		try {
			destroyApp(true);
			System.gc();
			notifyDestroyed();
		} catch (Exception ex) {
		}
	}
}
