/*
 * Base class for screens and popups, with empty hooks for painting, showing, key and touch input,
 * result and choice callbacks, per-frame update and release. hitTest returns -1000 by default,
 * which GameLoop dispatches with an empty key name and game action 0.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class GameScreen {
	/** 屏幕标识 */
	public byte screenId = -1;
	/** 上一屏幕标识 */
	public byte previousId = -1;
	/** 屏幕上下文 */
	public GameContext context = null;

	/** 屏幕状态 */
	public byte state = 1;
	/** 循环状态 */
	public boolean running = true;
	/** 循环延迟（毫秒） */
	public int frameDelay = 100;

	public void paint(Graphics g) {
	}

	public void onShow() {
	}

	public void onKey(int keyCode, String keyName, int gameAction) {
	}

	public int hitTest(int x, int y) {
		return -1000;
	}

	public void onResult(int result) {
	}

	public void onChoice(int choiceId) {
	}

	public void update() {
	}

	public void release() {
	}
}
