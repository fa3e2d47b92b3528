package unnamed;

import javax.microedition.lcdui.Graphics;

import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

/**
 * 
 * 弹出框类
 *
 */
public final class PopupScreen extends GameScreen {
	/**
	 * 在提示框内显示的文字左上角坐标
	 */
	private int x = 0;
	private int y = 0;

	/**
	 * 窗口字串长度
	 */
	private int width = 0;

	/**
	 * 提示框左上角坐标
	 */
	private int rectX = 0;
	private int rectY = 0;

	/**
	 * 矩形框的尺寸
	 */
	private int rectW = 0, rectH = 0;

	/**
	 * 当前提示信息
	 */
	private String tips = null;

	/**
	 * 滚动文字(显示提示信息)
	 */
	private ScrollingText paintText = null;
	public boolean active = false;
	private byte leftSoftKey = 0;
	private byte rightSoftKey = 0;

	/**
	 * 初始化游戏提示类
	 * 
	 * @param context
	 *            游戏处理器
	 * @param style
	 *            样式
	 */
	public PopupScreen(GameContext context, byte style) {
		this.context = context;
		// The style argument is ignored; the popup always uses style -3.
		this.screenId = -3;
	}

	/**
	 * 初始化提示
	 * 
	 * @param indexTips
	 *            提示内容
	 */
	public final void open(String indexTips, byte left, byte right) {
		// Screen shown before the popup is remembered so it can resume underneath.
		previousId = context.currentScreen;
		// The left and right arguments are ignored; soft key labels are always entries 2 and 4.
		leftSoftKey = 2;
		rightSoftKey = 4;
		context.renderer.refresh();
		setActive(true);
		rectW = context.screenWidth;

		rectH = context.textRenderer.getLineHeight() << 1;
		width = context.textRenderer.getStringWidth(indexTips);
		rectX = 0;
		// Box spans the full width and two lines of height, centred vertically; text is centred
		// horizontally inside it.
		rectY = context.screenHeight - rectH >> 1;
		x = rectW - width >> 1;
		y = (rectY + (context.textRenderer.getLineHeight() >> 1));
		tips = indexTips;

		paintText = new ScrollingText(context);
	}

	/**
	 * 设置激活状态
	 * 
	 * @param active
	 *            激活状态
	 */
	private void setActive(boolean active) {
		this.active = active;
		if (!active) {
			paintText = null;
			tips = null;
		}
	}

	/**
	 * 进行绘制
	 * 
	 * @param g
	 *            画面对象
	 */
	public final void paint(Graphics g) {
		if (!active)
			return;
		context.renderer.drawMask(g, 0, 0, context.screenWidth, context.screenHeight, context.overlay);
		ArrayUtil.drawBox(g, 0, rectY,
				context.screenWidth, rectH, 14347760, 0, 0, true);

		paintText.drawScrolling(g, x, y, 0, 0, 14347760, tips);

		context.renderer.drawSoftKeys(g, 16777215, GameConfig.softKeyLabels[leftSoftKey],
				GameConfig.softKeyLabels[rightSoftKey], context.leftButtonRect, context.rightButtonRect, null, screenId);
	}

	/**
	 * 键盘事件
	 * 
	 * @param keyCode
	 *            键值
	 */
	public final void onKey(int keyCode, String c, int ac) {

		if (!active)
			return;
		if (keyCode == context.softLeftKey
				|| keyCode == context.softRightKey) {
			setActive(false);
			// Closing over screen 5 returns the board to state 1 unless it is in state 5 or
			// savedProgress is 0.
			if (context.currentScreen == 5) {
				BoardScreen boardForm = (BoardScreen) context.screens[5];
				if (boardForm.state != 5 && context.savedProgress!=0) {
					boardForm.setActive(1);
				}
			}
			// Music is resumed on close, whichever soft key was pressed.
			context.musicPlayer.setPlaying(true);
		}
	}
/**
 * 触屏处理
 */
	public final int hitTest(int x, int y){
		return context.resolveHit(x, y, -1000);
	}
}
