/*
 * A text panel drawn over the current screen in one of three styles: 0 is a near full-screen
 * panel, 1 a sized box, and 2 a one-line banner. showFull records the calling screen, works out
 * the panel and text rectangles, and loads the text into a scrolling list. paint plays a
 * four-frame opening animation, advancing one frame per paint, before drawing the text and soft
 * keys. A left or right soft key closes the panel and reports 0 or 1 to the recorded screen's
 * onChoice.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

/**
 * 弹出文字面板，用以向用户显示说明或提示文字
 * <li>依靠show()或showFull()打开面板
 * <li>关闭时通过上一屏幕的onChoice()返回所按的软键
 *
 */
public final class PopupPanel extends GameScreen {
	private GameContext canvas = null;
	public boolean active = false;
	/**
	 * Chooses both the layout in showFull and the animation in paint; it is 0, 1 or 2.
	 */
	private byte style = 0;
	private String text = null;

	/** 面板属性 */
	private int left = 0;
	private int top = 0;
	private int width = 0;
	private int height = 0;

	/** 文字属性 */
	private int textLeft = 0;
	private int textTop = 0;
	private int textWidth = 0;
	private int textHeight = 0;

	/** 帧动画属性 */
	private byte frameCount = 4; // 打开面板的动画帧数
	/**
	 * paint advances this one step per call until it reaches frameCount, so the opening animation
	 * lasts four GameLoop passes.
	 */
	private int frame = 0;

	/** 按键属性 */
	private byte leftLabel = 0;
	private byte rightLabel = 0;

	/** 滚动文字 */
	private ScrollableTextList content = new ScrollableTextList();
	/**
	 * Created only for style 2 and dropped again when the panel closes.
	 */
	private ScrollingText decor = null;

	private Image[] frames = null;
	/**
	 * Alternates between 0 and 1 on each paint, so a frames array must hold at least two images.
	 */
	private byte frameIndex = 0;

	public PopupPanel(GameContext canvas, byte screenId) {
		this.canvas = canvas;
		// The id is always -2 whatever is passed. paint hands this id to drawSoftKeys.
		this.screenId = -2;
	}

	/**
	 * 以居中位置打开面板
	 */
	public final void show(String s, byte style, byte position, byte leftLabelId,
			byte rightLabelId) {
		// Always passes position 1, so style 1 and style 2 panels are centred vertically, and
		// passes no images.
		showFull(s, style, (byte) 1, leftLabelId, rightLabelId, false, null);
	}

	public final void showFull(String s, byte style, byte position, byte leftLabelId,
			byte rightLabelId, boolean forceCenterAlign, Image[] frames) {
		// The screen visible at open time is the one whose onChoice receives the result later.
		this.previousId = canvas.currentScreen;
		this.style = style;
		this.leftLabel = leftLabelId;
		this.rightLabel = rightLabelId;
		this.frames = frames;

		canvas.renderer.refresh();
		this.setActive(true);

		/*
		 * 各样式下先算出面板的位置和大小，再算出文字区域
		 */
		switch (this.style) {
		case 0:
			left = 20;
			top = 20;
			// On a 240x320 screen this gives left and top of 20, width 200 and height 280.
			width = canvas.screenWidth - (left << 1);
			height = canvas.screenHeight - (top << 1);
			textWidth = width - canvas.textRenderer.probeWidth;
			textHeight = height - canvas.textRenderer.getLineHeight();
			textLeft = left + (canvas.textRenderer.probeWidth >> 1);
			textTop = top + (canvas.textRenderer.getLineHeight() >> 1);
			break;
		case 1:
			// At 176 pixels wide the box is wider and takes 60% of the height; otherwise it is
			// 40%, for example 320 * 4 / 10 = 128.
			if (canvas.screenWidth == 176) {
				width = canvas.screenWidth - canvas.textRenderer.probeWidth;
				height = (canvas.screenHeight * 6 / 10);
			} else {
				width = canvas.screenWidth - (canvas.textRenderer.probeWidth * 3);
				height = (canvas.screenHeight << 2) / 10;
			}
			left = (canvas.screenWidth - width) >> 1; // 弹出框水平居中
			// Position 0 puts the box at the top, 1 centres it, and any other value sets it one
			// line height above the bottom edge.
			if (position == 0)
				top = 0; // 弹出框垂直高位
			else if (position == 1)
				top = (canvas.screenHeight - height) >> 1; // 弹出框居中
			else
				top = canvas.screenHeight - height
						- canvas.textRenderer.getLineHeight(); // 弹出框垂直低位
			textWidth = width - canvas.textRenderer.probeWidth;
			textHeight = height - canvas.textRenderer.getLineHeight();
			textLeft = left + (canvas.textRenderer.probeWidth >> 1);
			textTop = top + (canvas.textRenderer.getLineHeight() >> 1);
			break;
		case 2:
			/*
			 * 单行横幅
			 */
			width = canvas.screenWidth;
			height = canvas.textRenderer.getLineHeight() << 1;
			// The text area is exactly the width of the string, so the centring on the next lines
			// places the banner text in the middle.
			textWidth = canvas.textRenderer.getStringWidth(s);
			textHeight = canvas.textRenderer.getLineHeight();
			left = 0;
			if (position == 0)
				top = 0; // 弹出框垂直高位
			else if (position == 1)
				top = (canvas.screenHeight - height) >> 1; // 弹出框居中
			else
				top = canvas.screenHeight - height
						- canvas.textRenderer.getLineHeight(); // 弹出框垂直低位
			textLeft = left + ((width - textWidth) >> 1);
			textTop = top + (canvas.textRenderer.getLineHeight() >> 1);
			this.text = s;
			decor = new ScrollingText(canvas);
			break;
		}

		// 居中策略：如果文字的宽度小于面板文字域宽度，则始终居中
		if (canvas.textRenderer.getStringWidth(s) < textWidth) {
			forceCenterAlign = true;
		}

		content.configure(canvas, textLeft, textTop, textWidth, textHeight, s, 0,
				forceCenterAlign);
	}

	/**
	 * 设置弹出框激活与否
	 * 
	 * @param isActive true激活，false关闭
	 */
	private void setActive(boolean isActive) {
		// Closing resets frame to 0, so the next open plays the animation again.
		this.active = isActive;
		if (!isActive) {
			this.frame = 0;
			this.content.reset();
			this.decor = null;
			this.text = null;
			this.frames = null;
		}
	}

	public final void paint(Graphics g) {
		if (!active)
			return;

		// The cover image is drawn underneath unless the panel was opened from screen 1.
		if (this.previousId != 1)
			canvas.renderer.drawBackground(g, 0, 0, canvas.screenWidth,
					canvas.screenHeight, canvas.coverImage);
		// 弹出窗口以及上面的文字
		int l = this.left;
		int t = this.top;
		int w = this.width;
		int h = this.height;
		int l2 = 0;
		int t2 = 0;
		int lArrow = 0;
		int tArrow = 0;
		switch (style) {
		case 0:
			if (frame < frameCount) {
				// Two strips grow inwards from the left and right edges. With w = 200, frame 2
				// gives x = 100 * 2 / 4 = 50, so a 50-pixel strip is shown at each side.
				int x = (w >> 1) * frame / frameCount;
				int y = h;
				g.setClip(l, t, x, y);
				canvas.renderer.drawPanel(g, this.left, this.top,
						width, this.height);
				content.draw(g);
				g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
				g.setClip(l + w - x, t, x, y);
				canvas.renderer.drawPanel(g, this.left, this.top,
						width, this.height);
				content.draw(g);
				g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
			} else {
				canvas.renderer.drawPanel(g, this.left, this.top,
						width, this.height);
			}
			break;
		case 1:
			if (frame < frameCount) {
				// The box grows from the centre. With w = 200 and frame 1, x = l + 25 * 3 and wd =
				// 50 * 1 = 50; integer division can leave the last frame slightly short of full
				// size.
				int x = l + (((w >> 1) >> 2) * (frameCount - frame));
				int y = t + (((h >> 1) >> 2) * (frameCount - frame));
				int wd = (w / frameCount) * frame;
				int hd = (h / frameCount) * frame;
				canvas.renderer.drawPanel(g, x, y, wd, hd);
			} else {
				canvas.renderer.drawPanel(g, this.left, this.top,
						width, this.height);
				if (frames != null) {
					frameIndex++;
					frameIndex = frameIndex > 1 ? 0 : frameIndex;
					g.drawImage(frames[frameIndex],
							l + ((w - frames[frameIndex].getWidth()) >> 1),
							textTop - (frames[frameIndex].getHeight()),
							Graphics.TOP | Graphics.LEFT);
				}
			}
			break;
		case 2:
			if (frame < frameCount) {
				g.setColor(0x000000); // 黑色线条
				// Frame 0 draws a line one third of the screen wide, frame 1 a full-width line,
				// frame 2 a band of half the height, and frame 3 the full banner.
				switch (frame) {
				case 0:
					int lt = canvas.screenWidth / 3;
					g.drawLine(lt, t + (h >> 1), lt + lt, t + (h >> 1));
					break;
				case 1:
					g.drawLine(l, t + (h >> 1), l + canvas.screenWidth, t
							+ (h >> 1));
					break;
				case 2:
					int y = h >> 1;
					ArrayUtil.drawBox(g, l, t + ((h - y) >> 1), canvas.screenWidth,
							y, 0xdaedf0, 0, 0, true);
					break;
				case 3:
					ArrayUtil.drawBox(g, l, t, canvas.screenWidth,
							h, 0xdaedf0, 0, 0, true);
					break;
				}
			} else {
				ArrayUtil.drawBox(g, l, t, canvas.screenWidth, h,
						0xdaedf0, 0, 0, true);
			}
			break;
		}
		// Text and soft keys appear only after the animation has finished, and frame then stops
		// increasing.
		if (frame >= frameCount) {

			if (style == 2) {
				decor.drawScrolling(g, textLeft, textTop, 0, 0, 0xdaedf0, text);
			} else {
				content.draw(g);
			}
			canvas.renderer.drawSoftKeys(g, 0xffffff, GameConfig.softKeyLabels[leftLabel],
					GameConfig.softKeyLabels[rightLabel], canvas.leftButtonRect, canvas.rightButtonRect,
					null, screenId);
		} else {
			frame++;
		}
	}

	/**
	 * 处理按键，按软左键或软右键关闭面板；样式1和2在帧动画未完成时忽略按键
	 * 
	 * @param keyCode
	 */
	public final void onKey(int keyCode, String keyName, int gameAction) {
		if (!active)
			return;

		// The condition parses as (style is neither 1 nor 2) or (animation done), so style 0
		// accepts keys during its animation while styles 1 and 2 wait for it to end.
		if (style != 1
				&& style != 2 || (frame) >= frameCount) {
			// The scrolling list sees every key first, so scroll keys work without closing the
			// panel.
			content.handleKey(keyCode, gameAction);
			if (keyCode == canvas.softLeftKey || keyCode == canvas.softRightKey) {
				// The panel is closed before onChoice is called, so the screen receiving the
				// choice can open it again straight away.
				this.setActive(false);
				int fromAction = 0;
				fromAction = (keyCode == canvas.softLeftKey) ? 0
						: 1;
				canvas.screens[previousId].onChoice(fromAction);
			}
		}
	}

	public final int hitTest(int x, int y) {
		// 如果点击屏幕滚动箭头
		int gameAction = content.pickArrow(x, y);
		gameAction = canvas.resolveHit(x, y, gameAction);
		return gameAction;
	}

	public final void update() {
		if (!active)
			return;

	}
}
