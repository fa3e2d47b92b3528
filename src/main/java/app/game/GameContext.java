/*
 * The game canvas that owns all shared state: screen size and draw offset, the renderer, music and
 * text helpers, loaded images and fonts, six screens and three popups. Input callbacks do no game
 * work; they only store one pending key code, and the GameLoop thread later dispatches it and
 * drives painting through repaintNow. Touch routing and layered painting both give the dialog
 * first claim, then the panel, then the menu, then the current screen. The constructor sets sizes
 * and the renderer, builds every screen, and only then starts the GameLoop thread, so the loop
 * never sees an empty screen array.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ArrayUtil;
import unnamed.BoardScreen;
import unnamed.FrameSet;
import unnamed.GameLoop;
import unnamed.ListPopup;
import unnamed.MainMenuScreen;
import unnamed.MusicPlayer;
import unnamed.PopupPanel;
import unnamed.PopupScreen;
import unnamed.RankingScreen;
import unnamed.RoundSelectScreen;
import unnamed.SplashScreen;
import unnamed.SudokuHelpScreen;
import unnamed.TextRenderer;

/**
 * 游戏上下文
 *
 */
public final class GameContext extends Canvas {

	/** 主程序引用 */
	public GameMain midlet = null;
	/** 屏幕宽度 */
	public int screenWidth = 0;
	/** 屏幕高度 */
	public int screenHeight = 0;
	/** X轴偏移 */
	public int offsetX = 0;
	/** Y轴偏移 */
	public int offsetY = 0;

	/** 渲染器 */
	public ArrayUtil renderer = null;
	/** 音乐播放器 */
	public MusicPlayer musicPlayer = null;
	/** 文字渲染器 */
	public TextRenderer textRenderer = null;

	/** 子屏幕数组 */
	public GameScreen[] screens = null;
	/** 当前屏幕索引 */
	public byte currentScreen = 0;
	/** 全层绘制标志 */
	private boolean drawAll = true;
	/** 游戏运行状态 */
	public boolean running = true;

	/** 对话框 */	
	public PopupScreen dialog = null;
	/**文字面板*/
	public PopupPanel panel = null;
	/** 列表弹出式菜单 */
	public ListPopup menu = null;
	/**
	 * Codes for the left and right soft keys; GameLoop and PopupPanel compare raw key codes
	 * against these.
	 */
	public int softLeftKey = -6;
	public int softRightKey = -7;
	/**
	 * Rectangles as {x, y, width, height}; resolveHit ignores a rectangle whose x or y is
	 * negative.
	 */
	public int[] leftButtonRect = null;
	public int[] rightButtonRect = null;
	/** 输入事件待处理标志 */
	public boolean actionPending = false;
	/** 待处理按键码 */
	public int pendingAction = 0;
	/** 按键状态标志 */
	public boolean keyHeldA = false;
	public boolean keyHeldB = false;
	public boolean keyHeldC = false;
	public boolean keyHeldD = false;
	/** 精灵动画集 */
	public FrameSet overlay = null;
	/** 图片对象 */
	public Image coverImage = null;
	public Image levelIcon = null;
	public Image fog2 = null;
	public Image[] fixedDigits = null;
	public Image[] numberImages = null;
	public Image[] arrowImages = null;
	public Image[] star1 = null;
	public Image[] star2 = null;
	public Image[] inputDigits = null;
	public Image[] star3 = null;
	public Image timeIcon = null;
	public Image fog = null;
	/** 精灵实例 */
	public FrameSet digitFont = null;
	public FrameSet numberFont = null;
	public FrameSet markFont = null;
	public FrameSet smallNumbers2 = null;
	public byte[][][] puzzles = null;
	
	/** 当前关卡 */
	public int playCount = 0;
	/** 关卡得分 */	
	public int[] saveScores = null;
	/** 玩家姓名表 */
	public String[] saveLabels = null;
	/** 分数表 */
	public int[] saveData = null;
	/** 名字表 */
	public String[] roundNames = null;
	/** 分数表 */
	public int[] roundTimes = null;	
	/** 保存进度 */
	public int savedProgress = 0;	

	/**
	 * The design sizes are settled before the screens are created, because the screens and popups
	 * read canvas.screenWidth and screenHeight when they lay themselves out.
	 */
	public GameContext(GameMain midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);
		renderer = new ArrayUtil(this);
		musicPlayer = new MusicPlayer();
		textRenderer = new TextRenderer((byte) 0);
		// init the screen size.
		screenWidth = GameConfig.designWidth;
		screenHeight = GameConfig.designHeight;
		// if the getWidth or getHeight is larger than the default, then
		// use the current size
		if (this.getWidth() > screenWidth) {
			// A canvas larger than the design size also raises the shared GameConfig value for
			// other readers.
			screenWidth = this.getWidth();
			GameConfig.designWidth = this.getWidth();
		}
		if (this.getHeight() > screenHeight) {
			screenHeight = this.getHeight();
			GameConfig.designHeight = this.getHeight();
		}
		// Whatever the checks above did, the working size is always the real canvas size; they
		// only change the GameConfig values.
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		leftButtonRect = ArrayUtil.ensureArray(leftButtonRect);
		rightButtonRect = ArrayUtil.ensureArray(rightButtonRect);
		// The renderer is initialised before its mode is set from savedSettings[1].
		renderer.init();
		renderer.mode = (byte) GameConfig.savedSettings[1];
		// Create all Screens
		createScreens();
		// set the current screen to splash screen
		currentScreen = 0;
		// Create Event Dispatch Thread
		new GameLoop(this);
	}

	/**
	 * Builds the popups with ids -3, -2 and -1, kept outside the array, then the six screens. Each
	 * screen is stored at the index equal to the id it is given, so screens[currentScreen] always
	 * finds the screen whose screenId is currentScreen. Every popup and screen starts with the
	 * frame delay from savedSettings[0], which is 80 ms by default.
	 */
	private final void createScreens() {
		if (screens == null)
			screens = new GameScreen[6];
		// 对话框、面板和菜单不放在屏幕数组中
		dialog = new PopupScreen(this, (byte) -3);
		dialog.frameDelay = GameConfig.savedSettings[0];

		panel = new PopupPanel(this, (byte) -2);
		panel.frameDelay = GameConfig.savedSettings[0];

		menu = new ListPopup(this, (byte) -1);
		menu.frameDelay = GameConfig.savedSettings[0];

		for (byte i = 5; i >= 0; i--) {
			switch (i) {
			case 0:
				screens[i] = new SplashScreen(this, i);
				break;
			case 1:
				screens[i] = new MainMenuScreen(this, i);
				break;
			case 2:
				screens[i] = new RankingScreen(this, i);
				break;
			case 3:
				screens[i] = new SudokuHelpScreen(this, i);
				break;
			case 4:
				screens[i] = new RoundSelectScreen(this, i);
				break;					
			case 5:
				screens[i] = new BoardScreen(this, i);
				break;
			}
			// set the frame delay
			screens[i].frameDelay = GameConfig.savedSettings[0];
		}
	}

	/**
	 * 切换屏幕
	 * 
	 * @param newScreen
	 */
	public final void switchScreen(GameScreen newScreen) {
		// remember the previous id before switching to the new screen
		newScreen.previousId = currentScreen;
		// previousId is written before currentScreen changes, so the new screen learns which
		// screen it came from.
		currentScreen = newScreen.screenId;
		renderer.refresh();
	}

	/**
	 * 将操作标志设置为true（进行操作）
	 * 
	 * @param keyCode
	 */
	private final void requestAction(int keyCode) {
		// Only the first event is kept until GameLoop clears actionPending; any press or touch
		// that arrives in the meantime is dropped.
		if (!actionPending) {
			actionPending = true;
			pendingAction = keyCode;
		}
	}

	/**
	 * 检测点击的范围，获取软件左右键返回值
	 * 
	 * @param normalKeyCode 原keyCode
	 * @param x
	 * @param y
	 * @return 如果是左右键范围内返回软件左右键，否则返回normalKeyCode
	 */
	public final int resolveHit(int x, int y, int normalKeyCode) {
		// Bounds are inclusive. With a left rectangle {0, 300, 40, 20}, a touch at (40, 320)
		// becomes softLeftKey. The right rectangle is tested second, so where the two overlap the
		// right soft key wins.
		int hit = normalKeyCode;
		if ((x >= leftButtonRect[0] && x <= (leftButtonRect[0] + leftButtonRect[2]))
				&& (y >= leftButtonRect[1] && y <= (leftButtonRect[1] + leftButtonRect[3]))) {
			if (leftButtonRect[0] >= 0 && leftButtonRect[1] >= 0)
				hit = softLeftKey;
		}
		if ((x >= rightButtonRect[0] && x <= (rightButtonRect[0] + rightButtonRect[2]))
				&& (y >= rightButtonRect[1] && y <= (rightButtonRect[1] + rightButtonRect[3]))) {
			if (rightButtonRect[0] >= 0 && rightButtonRect[1] >= 0)
				hit = softRightKey;
		}
		return hit;
	}

	/**
	 * 游戏触摸控制<br>
	 * 根据当前界面（弹出式对话框、文字面板、弹出式菜单和游戏当前屏幕）的激活状态来调用具体屏幕的hitTest方法，<br>
	 * 并根据返回的按键值调用requestAction方法
	 * 
	 * @param x 屏幕触点横坐标
	 * @param y 屏幕触点纵坐标
	 */
	protected final void pointerPressed(int x, int y) {
		// Touch points are moved into the same translated space that paint draws in.
		if (offsetX != 0 || offsetY != 0) {
			x -= offsetX;
			y -= offsetY;
		}
		int k = 0;
		// The touch goes to the top visible layer only, so a screen under an open popup never sees
		// it.
		if (!dialog.active) {
			if (!panel.active) {
				if (!menu.visible) {
					k = screens[currentScreen].hitTest(x, y);
				} else {
					k = menu.hitTest(x, y);
				}
			} else {
				k = panel.hitTest(x, y);
			}
		} else {
			k = dialog.hitTest(x, y);
		}
		// Whatever the target returns is queued, including the base screen's default of -1000.
		requestAction(k);
		return;
	}

	/**
	 * 触摸释放，清除按键状态
	 * 
	 * @param x 屏幕触点横坐标
	 * @param y 屏幕触点纵坐标
	 */
	protected final void pointerReleased(int x, int y) {
		// Any release clears all four held-key flags at once.
		keyHeldA = keyHeldB = keyHeldC = keyHeldD = false;
	}


	/**
	 * 按键事件处理，交给主循环线程处理
	 */
	protected final void keyPressed(int keyCode) {
		requestAction(keyCode);
	}

	/**
	 * 按键释放
	 */
	protected final void keyReleased(int keyCode) {
		keyHeldA = keyHeldB = keyHeldC = keyHeldD = false;
	}

	/**
	 * 强迫系统重新绘制
	 */
	public final synchronized void repaintNow() {
		// serviceRepaints blocks until paint has finished, so the time GameLoop measures around
		// this call includes the drawing.
		this.repaint();
		this.serviceRepaints();
	}

	/**
	 * 绘制callback方法，供MIDP底层系统调用的
	 */
	protected final void paint(Graphics g) {
		// The clip keeps drawing inside the logical screen once the origin has been shifted.
		if (offsetX != 0 || offsetY != 0) {
			g.translate(offsetX, offsetY);
			g.setClip(0, 0, screenWidth, screenHeight);
		}
		// Layers are painted from bottom to top; PopupPanel.paint returns at once when the panel
		// is closed.
		if (drawAll) {
			screens[currentScreen].paint(g);
			menu.paint(g);
			panel.paint(g);
			dialog.paint(g);
		} else {
			if (!dialog.active) {
				if (!panel.active) {
					if (!menu.visible) {
						screens[currentScreen].paint(g);
					} else {
						if (screens[currentScreen].state == 0) {
							screens[currentScreen].paint(g);
						} else {
							menu.paint(g);
						}
					}
				} else {
					panel.paint(g);
				}
			} else {
				dialog.paint(g);
			}
		}
	}

	/**
	 * 游戏退出
	 */
	public final void shutdown() {
		// Clearing running ends GameLoop's while loop; any exception during cleanup is printed and
		// the rest is skipped.
		try {
			running = false;
			musicPlayer.release();
			musicPlayer = null;
			renderer.release();
			renderer = null;
			textRenderer = null;
			fog2 = null;
			fixedDigits = null;
			overlay.clear();
			overlay = null;
			coverImage = null;
			levelIcon = null;
			numberImages = null;
			arrowImages = null;
			star1 = null;
			star2 = null;
			inputDigits = null;
			star3 = null;
			timeIcon = null;
			fog = null;
			digitFont.clear();
			digitFont = null;
			numberFont.clear();
			numberFont = null;
			midlet.exitGame();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 应用程序切换到后台时由系统调用，弹出暂停对话框<br>
	 * 如果当前屏幕是游戏屏幕，则先保存并重置其状态
	 */
	protected final void hideNotify() {
		// Nothing happens on the splash screen or when the dialog is already open.
		if (currentScreen != 0 && !dialog.active) {
			BoardScreen screen = null;
			// Only the board screen, and only when its state is not 5, has its active value saved
			// to savedProgress and then set to 0.
			if (currentScreen == 5
					&& (screen = (BoardScreen) screens[5]).state != 5) {
				savedProgress = screen.active;
				if (screen.active != 0) {
					screen.setActive(0);
				}
			}

			// pause the background sound
			musicPlayer.setPlaying(false);

			// show dialog for paused.
			dialog.open("临时暂停游戏", (byte) 2,
					(byte) 4);
		}
	}

	/**
	 * startApp calls this on resume; it does nothing, so the pause dialog stays up until the
	 * player answers it.
	 */
	protected final void showNotify() {
	}
}
