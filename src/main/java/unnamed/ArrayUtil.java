/*
 * Keeps the soft key bar's measurements, the loading screen's progress and spinner, and the
 * fade-in countdown, and draws boxes, tiles, digits and arrows for the screens. init must run
 * before soft keys are drawn, because it sets the bar height, and it opens input through the
 * static inputReady flag; release closes input again. refresh and prepare restart the fade at four
 * steps, and each paintFade call uses up one step. advanceFade draws loading frames until finish
 * sets progress to 100. Soft keys and arrows write their touch rectangles {x, y, w, h} into caller
 * arrays, and ensureArray marks those arrays unset with -1.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameConfig;
import app.game.GameContext;

/**
 * 渲染器：屏幕布局、读取进度、淡入效果和各种绘图工具
 */
public final class ArrayUtil {
	/** 输入状态：-1 时主循环不分发按键和触摸 */
	public static int inputReady = -1;

	/** 淡入效果的帧数 */
	private static final int FADE_STEPS = 4;

	/**
	 * Supplies the screen size, the text renderer, the cover image and the shared soft key
	 * rectangles used by every method here.
	 */
	private GameContext context = null;
	/** 绘图模式 */
	public byte mode = 0;
	/** 读取进度 0..100 */
	public int progress = 0;
	/** 淡入剩余帧数，0 为完成 */
	public int phase = 0;
	/** 软键栏的单位宽度 */
	public int unitWidth = 0;
	/** 软键栏高度 */
	private int barHeight = 0;
	/** 读取时的转圈动画 */
	private DotSpinner spinner = null;
	/**
	 * Only random() reads this field, and release() sets it to null, so random() must not be
	 * called after release().
	 */
	private Random random = new Random();

	public ArrayUtil(GameContext context) {
		this.context = context;
	}

	/**
	 * 按当前屏幕尺寸和字体计算软键栏，并允许输入
	 */
	public final void init() {
		// The unit width is one tenth of the screen width, so a 240-pixel screen gives 24.
		unitWidth = context.screenWidth / 10;
		// Adds 4 pixels to the line height because drawSoftKey draws its text 2 pixels below the
		// bar top, which leaves 2 pixels above and below the text.
		barHeight = context.textRenderer.getLineHeight() + 4;
		// Input opens only after barHeight is known, because the soft key touch rectangles depend
		// on it.
		inputReady = 0;
	}

	public final void release() {
		// Blocks input again; the spinner does not need to be rebuilt here because advanceFade
		// recreates it when it is next needed.
		inputReady = -1;
		spinner = null;
		random = null;
	}

	/**
	 * 切换屏幕或弹出窗口时调用：重新开始淡入，清除旧的软键触摸区域
	 */
	public final void refresh() {
		// Resets the existing rectangle arrays in place to -1, so a tap cannot hit a soft key of
		// the previous screen before the next draw writes new rectangles.
		phase = FADE_STEPS;
		ensureArray(context.leftButtonRect);
		ensureArray(context.rightButtonRect);
	}

	/**
	 * 绘制读取状态（底色、转圈和进度条）
	 * 
	 * @return 读取完成时返回 true
	 */
	public final boolean advanceFade(Graphics g, int color) {
		// Once progress reaches 100, nothing is drawn and the caller moves on to normal painting.
		if (progress >= 100) {
			return true;
		}
		int w = context.screenWidth;
		int h = context.screenHeight;
		drawBox(g, 0, 0, w, h, color, 0, 0, true);
		if (spinner == null) {
			// The spinner is built on the first loading frame; finish and release drop it.
			spinner = new DotSpinner(context, 12, 4, 0, 0);
		}
		spinner.draw(g, w >> 1, h >> 1);
		int barW = w >> 1;
		// Subtraction binds tighter than the shift, so this is (w - barW) / 2 and centres the bar;
		// a 240-pixel screen gives barW 120 and barX 60.
		int barX = w - barW >> 1;
		int barY = (h >> 1) + 24;
		drawBox(g, barX, barY, barW, 6, 0xFFFFFF, 0, 0, false);
		// The fill width scales the inner width by progress, so with barW 120 and progress 50 the
		// fill is 119 * 50 / 100 = 59 pixels.
		drawBox(g, barX + 1, barY + 1, (barW - 1) * progress / 100, 5, 0x4FB8E8, 0, 0, true);
		return false;
	}

	/**
	 * 绘制背景，淡入未完成时盖上逐帧变淡的黑色
	 */
	public final void paintFade(Graphics g) {
		drawBackground(g);
		if (phase > 0) {
			// One screen-wide row of ARGB pixels is built once and drawn on every line of the
			// screen.
			int[] row = new int[context.screenWidth];
			// The darkness falls with phase: 255*4/5 = 204, then 153, 102 and 51, and at phase 0
			// no overlay is drawn.
			int alpha = 255 * phase / (FADE_STEPS + 1);
			for (int i = 0; i < row.length; i++) {
				// Only the alpha byte is set and RGB stays 0, so drawRGB with alpha processing
				// turned on blends a partly transparent black over the background.
				row[i] = alpha << 24;
			}
			for (int y = 0; y < context.screenHeight; y++) {
				g.drawRGB(row, 0, row.length, 0, y, row.length, 1, true);
			}
			// One step is used per paint, so a fade lasts FADE_STEPS paints.
			phase--;
		}
	}

	/** 读取结束：菜单从头淡入 */
	public final void prepare() {
		phase = FADE_STEPS;
	}

	/** 读取结束：进度置满，释放转圈动画 */
	public final void finish() {
		progress = 100;
		spinner = null;
	}

	/**
	 * 把图片切成 rows x cols 帧
	 */
	public final void loadFrame(FrameSet set, int rows, int cols, String path) throws IOException {
		Image img = Image.createImage(path);
		// Frame size comes from integer division, so leftover pixels at the right and bottom are
		// dropped; a 100-pixel-wide image with 3 columns gives 33-pixel frames and skips the last
		// pixel column.
		int w = img.getWidth() / cols;
		int h = img.getHeight() / rows;
		set.image = img;
		set.frames = new Image[rows * cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				// Frames are stored row by row, so frame r*cols + c is row r, column c.
				set.frames[r * cols + c] = Image.createImage(img, c * w, r * h, w, h, 0);
			}
		}
		// drawNumber uses glyphSize[0] as the horizontal step between digits.
		set.glyphSize = new int[] { w, h };
	}

	/** 整屏背景 */
	public final void drawBackground(Graphics g) {
		drawBackground(g, 0, 0, context.screenWidth, context.screenHeight, context.coverImage);
	}

	/** 区域背景：平铺图片，没有图片时填黑色 */
	public final void drawBackground(Graphics g, int x, int y, int w, int h, Image img) {
		if (img == null) {
			drawBox(g, x, y, w, h, 0, 0, 0, true);
		} else {
			drawTiled(g, x, y, w, h, img);
		}
	}

	/** 带边框的面板 */
	public final void drawPanel(Graphics g, int x, int y, int w, int h) {
		drawBox(g, x, y, w, h, 0xDAEDF0, 8, 8, true);
		// drawRoundRect covers w+1 by h+1 pixels, so the outline is drawn one pixel smaller to
		// stay on the filled area.
		drawBox(g, x, y, w - 1, h - 1, 0x707070, 8, 8, false);
	}

	/**
	 * 绘制左右软键文字，并记录其触摸区域 {x, y, w, h}；文字为 null 的软键区域置为负值（不可用）。
	 * 调用者总是传入 null 的第七个参数和屏幕标识不影响绘制。
	 */
	public final void drawSoftKeys(Graphics g, int color, String left, String right, int[] leftRect,
			int[] rightRect, Image unused, int screenId) {
		int y = context.screenHeight - barHeight;
		drawSoftKey(g, color, left, false, y, leftRect);
		drawSoftKey(g, color, right, true, y, rightRect);
	}

	private void drawSoftKey(Graphics g, int color, String label, boolean right, int y, int[] rect) {
		if (label == null) {
			// With no label, the rectangle is set to -1 in place so the absent key cannot be
			// tapped.
			ensureArray(rect);
			return;
		}
		int w = context.textRenderer.getStringWidth(label);
		// The right label is placed 4 pixels from the right edge; a 30-pixel label on a 240-pixel
		// screen starts at x 206.
		int x = right ? context.screenWidth - w - 4 : 4;
		context.textRenderer.drawOutlined(g, label, x, y + 2, color, 0);
		// The touch area reaches 4 pixels past the text on each side and covers the full bar
		// height, so its x is 4 less and its width 8 more than the text's.
		rect[0] = x - 4;
		rect[1] = y;
		rect[2] = w + 8;
		rect[3] = barHeight;
	}

	/** 软键栏高度 */
	public final int getHeight() {
		return barHeight;
	}

	/** 用帧集的当前帧平铺遮罩 */
	public final void drawMask(Graphics g, int x, int y, int w, int h, FrameSet set) {
		if (set != null && set.frames != null) {
			// frameIndex is not checked here, so the caller must keep it within frames.
			drawTiled(g, x, y, w, h, set.frames[set.frameIndex]);
		}
	}

	/** 在区域内平铺图片 */
	public final void drawTiled(Graphics g, int x, int y, int w, int h, Image img) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// Works within the overlap of the area and the current clip; if they do not overlap,
		// nothing is drawn.
		int[] r = clipRect(x, y, w, h, cx, cy, cw, ch);
		if (r == null) {
			return;
		}
		// Clipping to the area cuts off the last tiles where they overhang its right or bottom
		// edge.
		g.setClip(r[0], r[1], r[2], r[3]);
		for (int ty = y; ty < y + h; ty += img.getHeight()) {
			for (int tx = x; tx < x + w; tx += img.getWidth()) {
				g.drawImage(img, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Restores the caller's clip, which was saved before it was narrowed.
		g.setClip(cx, cy, cw, ch);
	}

	/** 棋盘光标 */
	public final void drawSelection(Graphics g, int x, int y, int w, int h) {
		// Two nested one-pixel outlines make a two-pixel frame; the -1 and -3 make up for the
		// extra pixel that drawRoundRect adds.
		drawBox(g, x, y, w - 1, h - 1, 0xFF3008, 0, 0, false);
		drawBox(g, x + 1, y + 1, w - 3, h - 3, 0xFF3008, 0, 0, false);
	}

	/** 数字输入行的格子 */
	public final void drawCellFrame(Graphics g, int x, int y, int w, int h) {
		drawBox(g, x, y, w, h, GameConfig.frameColor, 0, 0, true);
		drawBox(g, x + 1, y + 1, w - 2, h - 2, GameConfig.boxColor, 0, 0, true);
	}

	/**
	 * 用 0..9 的数字帧绘制数值
	 * 
	 * @param digits 位数，0 为数值本身的位数
	 * @param zeroPad 不足位数时在前面补 0
	 */
	public final void drawNumber(Graphics g, int x, int y, int value, int digits, boolean zeroPad,
			FrameSet set) {
		String s = String.valueOf(value);
		// Pads only when zeroPad is set and digits is larger than the length; value 7 with digits
		// 3 becomes "007", while digits 0 never pads.
		while (zeroPad && s.length() < digits) {
			s = "0" + s;
		}
		for (int i = 0; i < s.length(); i++) {
			// Each character minus '0' picks frames 0..9, and each digit moves one glyph width to
			// the right.
			g.drawImage(set.frames[s.charAt(i) - '0'], x + i * set.glyphSize[0], y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 圆周上一点的 x 坐标（角度制，y 轴向下） */
	public final int circleX(int center, int radius, int degrees) {
		// cos is scaled by 1024 and >> 10 divides it back; radius 50 at 60 degrees gives 50 * 512
		// >> 10 = 25.
		return center + (radius * Geometry.cos(degrees) >> 10);
	}

	public final int circleY(int center, int radius, int degrees) {
		// Screen y grows downward, so 90 degrees gives a point below the centre.
		return center + (radius * Geometry.sin(degrees) >> 10);
	}

	/**
	 * @return positive 为 true 时 0..n-1，否则 -(n-1)..n-1
	 */
	public final int random(int n, boolean positive) {
		// Java's % keeps the sign of the dividend, so r lies in -(n-1)..n-1, and positive flips
		// negative values; n must not be 0.
		int r = random.nextInt() % n;
		return positive && r < 0 ? -r : r;
	}

	/**
	 * @return 两个矩形的交集 {x, y, w, h}，没有交集时返回 null
	 */
	public final int[] clipRect(int x, int y, int w, int h, int cx, int cy, int cw, int ch) {
		int left = Math.max(x, cx);
		int top = Math.max(y, cy);
		int right = Math.min(x + w, cx + cw);
		int bottom = Math.min(y + h, cy + ch);
		// Rectangles that only touch also give null; (0,0,10,10) and (10,0,5,5) have left = right
		// = 10.
		if (right <= left || bottom <= top) {
			return null;
		}
		return new int[] { left, top, right - left, bottom - top };
	}

	/**
	 * 触摸区域 {x, y, w, h}：没有时新建，并置为负值直到绘制时写入
	 */
	public static int[] ensureArray(int[] rect) {
		if (rect == null) {
			// A new array reaches the caller only through the return value.
			rect = new int[4];
		}
		for (int i = 0; i < rect.length; i++) {
			rect[i] = -1;
		}
		return rect;
	}

	/**
	 * 矩形或圆角矩形，fill 为 false 时只画边框
	 */
	public static void drawBox(Graphics g, int x, int y, int w, int h, int color, int arcW, int arcH,
			boolean fill) {
		g.setColor(color);
		if (fill) {
			g.fillRoundRect(x, y, w, h, arcW, arcH);
		} else {
			g.drawRoundRect(x, y, w, h, arcW, arcH);
		}
	}

	/**
	 * 绘制箭头图片，按 tick / speed 向其方向（0 左，1 右，2 上，3 下）移动几个像素，并记录触摸区域
	 */
	public static void drawArrow(Graphics g, int which, int tick, int speed, int x, int y, Image img,
			int[] rect) {
		// Integer division makes the offset grow in steps; tick 7 with speed 3 moves 2 pixels, and
		// speed must not be 0.
		int step = tick / speed;
		int dx = which == 0 ? -step : which == 1 ? step : 0;
		int dy = which == 2 ? -step : which == 3 ? step : 0;
		g.drawImage(img, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
		// The touch area stays at the resting position, not at the moving offset.
		rect[0] = x;
		rect[1] = y;
		rect[2] = img.getWidth();
		rect[3] = img.getHeight();
	}
}
