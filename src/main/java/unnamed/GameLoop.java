/*
 * Runs the game on its own thread, started from the constructor. Each pass first dispatches the
 * pending key or touch code from GameContext to the top active layer, then updates the current
 * screen and all three popups, repaints, and sleeps out the rest of the screen's frame delay. The
 * loop runs until canvas.running becomes false, and an exception in one pass is printed without
 * ending the loop.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import app.game.GameContext;
import app.game.GameScreen;

/**
 * 游戏主循环<br>
 * 
 *
 */
public final class GameLoop implements Runnable {
	/** 游戏画布 */
	private GameContext canvas = null;
	/**
	 * Counts passes between forced garbage collections; it is reset at 120, which fits within a
	 * byte.
	 */
	private byte gcCounter = 0;

	public GameLoop(GameContext canvas) {
		this.canvas = canvas;
		// GameLoop
		new Thread(this).start();
	}

	public final void run() {
		// Holds the screen index from the previous pass; it is used below before being updated.
		byte preScreen = canvas.currentScreen;
		int delay = 0;
		long time1 = 0;
		long time2 = 0;
		while (canvas.running) {
			try {
				// While keyHeldA or keyHeldB is set, the last pendingAction is dispatched again on
				// every pass, even with no new press.
				if (canvas.actionPending || canvas.keyHeldA
						|| canvas.keyHeldB) {
					// 触摸、按键或长按按键
					if (ArrayUtil.inputReady != -1) {
						GameContext can = canvas;
						int keyCode = can.pendingAction;
						boolean _ended = true;
						String key = "";
						int gameAction = 0;
						// 区分数字键、软键、方向键与其他按键
						if (keyCode != GameContext.KEY_NUM1
								&& keyCode != GameContext.KEY_NUM2
								&& keyCode != GameContext.KEY_NUM3
								&& keyCode != GameContext.KEY_NUM4
								&& keyCode != GameContext.KEY_NUM5
								&& keyCode != GameContext.KEY_NUM6
								&& keyCode != GameContext.KEY_NUM7
								&& keyCode != GameContext.KEY_NUM8
								&& keyCode != GameContext.KEY_NUM9
								&& keyCode != GameContext.KEY_NUM0
								&& keyCode != can.softLeftKey
								&& keyCode != can.softRightKey) {
							// Codes from -1005 to -1000 are touch results from the hitTest
							// methods. For example, -1003 becomes LEFT; -1000 sets neither a name
							// nor an action.
							if (keyCode >= -1005
									&& keyCode <= -1000) {
								// 走位键
								if (keyCode == -1001) {
									key = "UP";
									gameAction = GameContext.UP;
								} else if (keyCode == -1002) {
									key = "DOWN";
									gameAction = GameContext.DOWN;
								} else if (keyCode == -1003) {
									key = "LEFT";
									gameAction = GameContext.LEFT;
								} else if (keyCode == -1004) {
									key = "RIGHT";
									gameAction = GameContext.RIGHT;
								} else if (keyCode == -1005) {
									key = "FIRE";
									gameAction = GameContext.FIRE;
								}
							} else {
								// 普通键
								try {
									_ended = true;
									// For a code that is not a valid key, MIDP getKeyName throws
									// IllegalArgumentException, so _ended turns false and the
									// event is not dispatched.
									key = ((Canvas) can).getKeyName(keyCode);
									gameAction = ((Canvas) can)
											.getGameAction(keyCode);
								} catch (Exception ex) {
									// 无效按键不分发
									_ended = false;
									ex.printStackTrace();
								}
							}
						} else {
							/*
							 * 数字键和软键：数字键2、4、5、6、8映射为方向和确认
							 */
							key = "";
							// A sentinel that matches no game action, so an unmapped digit or soft
							// key is told apart by its raw keyCode alone.
							gameAction = -1000000;
							// 在游戏屏幕上，仅当弹出菜单或文字面板打开时才映射数字键
							boolean acceptMessage = true;
							// On the board screen, with no menu or panel open, digits reach the
							// screen unmapped so that they can enter numbers.
							if (canvas.currentScreen == 5) {
								if (canvas.currentScreen == 5
										&& !canvas.menu.visible
										&& !canvas.panel.active) {
									acceptMessage = false;
								}
							}
							if (acceptMessage) {
								if (keyCode == GameContext.KEY_NUM2) {
									gameAction = GameContext.UP;
								} else if (keyCode == GameContext.KEY_NUM4) {
									gameAction = GameContext.LEFT;
								} else if (keyCode == GameContext.KEY_NUM5) {
									gameAction = GameContext.FIRE;
								} else if (keyCode == GameContext.KEY_NUM6) {
									gameAction = GameContext.RIGHT;
								} else if (keyCode == GameContext.KEY_NUM8) {
									gameAction = GameContext.DOWN;
								}
							}
						}
						if (_ended) {
							/*
							 * 分四种情况： 1.弹出式对话框 2.弹出面板 3.弹出式菜单 4.当前屏幕
							 */
							GameScreen screen = can.screens[can.currentScreen];
							if (!can.dialog.active) {
								if (!can.panel.active) {
									if (!can.menu.visible) {
										screen.onKey(keyCode, key, gameAction);
									} else {
										can.menu.onKey(keyCode, key, gameAction);
									}
								} else {
									can.panel.onKey(keyCode, key, gameAction);
								}
							} else {
								can.dialog.onKey(keyCode, key, gameAction);
							}
						}
					}
					// Cleared only after dispatch; requestAction refuses new events until this
					// point.
					canvas.actionPending = false;
				}

				// The running flag of the previous pass's screen decides whether this pass
				// updates; preScreen then moves to the current screen.
				if (canvas.screens[preScreen].running) {
					// 1.配置当前屏幕的变量
					preScreen = canvas.currentScreen;
					delay = canvas.screens[preScreen].frameDelay;
					// 2.运行当前屏幕
					canvas.screens[preScreen].update();
					// 3.运行弹出式菜单
					canvas.menu.update();
					// 4.运行弹出式面板
					canvas.panel.update();
					// 5.运行弹出式对话框
					canvas.dialog.update();
					// 6.调用主画布的绘图
					time1 = System.currentTimeMillis();
					canvas.repaintNow();
					time2 = System.currentTimeMillis();
					time2 = time2 - time1;
					// With an 80 ms delay and a 30 ms repaint the thread sleeps 50 ms; a repaint
					// that runs longer than the delay means no sleep at all.
					if (time2 < delay)
						// 帧刷新太快，则线程停下来稍等一下
						Thread.sleep(delay - time2);
				} else {
					// 当前屏幕未运行时休眠，以降低CPU占用
					Thread.sleep(300L);
				}
				gcCounter++;
				// At least 120 passes of the loop lie between explicit collections.
				if (gcCounter >= 120) {
					System.gc();
					gcCounter = 0;
				}
				Runtime.getRuntime().freeMemory();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
