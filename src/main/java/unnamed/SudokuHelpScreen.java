/*
 * Shows six sudoku technique lessons, one per page, each with a small example board, a scrolling
 * title and a scrollable description. initLayout must run first: it switches to this screen,
 * computes the panel geometry and builds two page slots that take turns. paused records which
 * lesson each slot shows, and iCurPage selects the visible slot. paint plays an opening reveal for
 * openTotal frames and then draws either the current slot alone or both slots sliding. onKey loads
 * the next or previous lesson into the idle slot and starts the slide. drawBoard reads boardData,
 * so loadStudyData must have filled it before the first paint.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

/**
 * 
 * 帮助画面类
 *
 */
public final class SudokuHelpScreen extends GameScreen {
	/**
	 * 矩形框起始位置
	 */
	private int x = 0;
	private int y = 0;

	/**
	 * 矩形框的尺寸
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * 打开动画的总帧数及当前帧
	 */
	private byte openTotal = 4;
	/**
	 * Frames of the opening animation played so far; onKey ignores every key until this reaches
	 * openTotal.
	 */
	private int openCount = 0;

	/**
	 * 箭头闪烁计数及帧数
	 */
	private int arrowBlinkTick = 0;
	/**
	 * paint wraps arrowBlinkTick back to 0 once it reaches 3 * arrowCount, so with 2 the tick runs
	 * 0 to 5.
	 */
	private int arrowCount = 2;

	private int[] buttonLeftRect = null;
	private int[] buttonRightRect = null;

	/**
	 * 移动动画参数
	 */
	private int step = 4;
	/**
	 * Slide frame counter; a value of step or more means no slide is running, and initLayout sets
	 * it to step so the screen opens without one.
	 */
	private int stepMove = 0;
	/**
	 * Sign of the slide: -1 after moving forward a lesson, +1 after moving back.
	 */
	private int directeMove = 1;
	private byte iTotal = 6;
	/**
	 * Per lesson, 27 rows of 9 cells: rows 0-8 hold digits drawn with numberFont, rows 9-17 hold
	 * marks drawn with markFont, and rows 18-26 hold line codes (1 horizontal, 2 vertical, 3
	 * both).
	 */
	private byte[][][] boardData = null;
	/**
	 * Slot index, always 0 or 1; the other slot is (iCurPage + 1) % 2.
	 */
	private int iCurPage = 0;

	/**
	 * 各页面显示的技巧序号
	 */
	private byte[] paused = null;

	/**
	 * 定义两个页面对象
	 */
	private ScrollingText[] paintText = null;
	private ScrollableTextList[] helpText = null;

	/**
	 * 数字显示方式
	 */
	private byte iNumberMode = 0;

	/**
	 * 单元格内边距
	 */
	private int iLen = 1;
	/**
	 * 单元格边长
	 */
	private int iWidth = 0;
	private int iBoardX = 0;
	private int iBoardY = 0;
	private int iHelpWidth = 0;
	private int iHelpHeight = 0;

	/**
	 * 技巧名称列表
	 */
	private String[] techniqueNames = { "1.\u6570\u72ec\u5143\u7d20", "2.\u5355\u533a\u552f\u4e00\u6cd5",
			"3.\u7b80\u5355\u6392\u9664\u6cd5", "4.\u5355\u5143\u6392\u9664\u6cd5", "5.\u533a\u5757\u6392\u9664\u6cd5",
			"6.\u6570\u5bf9\u5360\u4f4d\u6cd5" };

	/**
	 * 技巧介绍和例题
	 */
	private String[] techniqueDescs = {
			"规则:把数字1-9填入空格内，使每行,每列及每宫的数字都各出现一次. \n"
					+ "单元格:简称格,数独中填 入的一个数字的方格.\n"
					+ "行:数独中横向几个单元格的总称.\n"
					+ "列:数独中纵向几个单元格的总称.\n"
					+ "宫:数独中划分出9个格子不同背景色区域,如上面表格1-9个区域."
					+ "规则:把数字1-9填入空格内，使每行,每列及每宫的数字都各出现一次.",

			"如上表格,第7列和第1宫都出现了8个不同的数字,由此可以填入剩下的那一个数字,即第7列空格填9,第1宫的空格填4.",

			"简单排除法:根据数字排除同行,同列内其它格中填入该数字的规则,在某宫中确定出唯一一格内填入该数的方法.\n"
					+ "如上表格,[2行5列]=5,[4行2列]=5,[9行1列]=5,排除行2,1列1,2列内其它格填入5的可能,在第1宫中只有[1行3列]可以填入5.\n"
					+ "同理,在第5宫中只有[5行4列]可以填入5.",

			"单元排除法:根据数字排除同行,同列或同宫内其它格中填入该数字的规则,在某行,某列中确定出唯一一格内填入该数的方法"
					+ "如上表格,[3行5列]=7,所以第2宫和5列内其它格不能再填入7,那么在1行中只有[1行7列]可以填入7.又因为[5行2列]=7,则2列内其它格出也不能填入7,所以在8行内,只有[8行9列]可以填入7.",

			"区块排除法:先利用排除法构造出一个区块,然后利用区块进行排除,确定某宫中只有一个格内可以填入该数字的方法.\n"
					+ "如上表格,[6行2列]有已知数9,在第6宫内进行排除后，得到[4行9列]和[5行9列]内必有9,[4行9列]和[5行9列]就是一个区块,无论9在它们中的哪格,在9列内其它格内肯定不会出现数字9.所以可以对第3宫进行排除,而[3行5列]=9,那么第3宫的[1行7列]内必填9.",

			"数对占位法:利用排除法构造出一个数对,利用数对的占位再结合其它方法继续求解的方法.\n"
					+ "如上表格,首先利用2,3行两行的数字[1,2]进行排除,在第3宫内得到一个[1,2]数对,即[1行8列],[1行9列]内必是数字1或2(但现在不能确定两个数字的位置).然后根据7列和8列的5对第3宫进行排除,只有[2行9列]内可以填入5." };

	/**
	 * 初始化对象
	 * 
	 * @param context
	 *            游戏处理器
	 * @param style
	 *            样式
	 */
	public SudokuHelpScreen(GameContext context, byte style) {
		this.context = context;
		this.screenId = style;
	}

	/**
	 * 初始化布局和页面
	 */
	public final void initLayout() {
		context.switchScreen(this);
		// On 176-pixel-wide screens the side margins total half of probeWidth; otherwise they
		// total twice probeWidth. x below splits the leftover equally, which centres the panel.
		if (context.screenWidth == 176) {
			width = context.screenWidth - (context.textRenderer.probeWidth >> 1);
		} else {
			width = context.screenWidth - (context.textRenderer.probeWidth << 1);
		}
		height=context.screenHeight-context.textRenderer.getLineHeight()-(context.textRenderer.probeWidth>>1);
		x=(context.screenWidth-width)>>1;
		y=context.textRenderer.probeWidth>>1;

		openCount=0;
		stepMove=step;
		buttonLeftRect=ArrayUtil.ensureArray(buttonLeftRect);
		buttonRightRect=ArrayUtil.ensureArray(buttonRightRect);
		// Cell side is glyphSize[1], the vertical glyph size used when centring digits, plus iLen
		// of padding on each side; a glyph size of 10 gives 12.
		iWidth=(iLen<<1)+context.numberFont.glyphSize[1];

		iBoardX=x+3;
		// Help text starts below the title line and a full board of GameConfig.rows cells, so the
		// board must be drawn between y and iBoardY.
		iBoardY=y+(context.textRenderer.probeWidth>>1)+context.textRenderer.getLineHeight()+GameConfig.rows*iWidth;
		iHelpWidth=width-6;
		// Text height is the panel height minus probeWidth, one title line and the full board
		// height, so the text fills the rest of the panel.
		iHelpHeight=height-context.textRenderer.probeWidth-context.textRenderer.getLineHeight()-GameConfig.rows*iWidth;
		/**
		 * 当前页面
		 */
		iCurPage=0;
		// A new byte array is all zero, so both slots start on lesson 0; paused[1] is set only
		// when a page turn happens.
		paused=new byte[2];
		paused[0]=0;
		paintText=new ScrollingText[2];
		helpText=new ScrollableTextList[2];
		for(int i=0;i<2;i++){
			paintText[i]=new ScrollingText(context);
			helpText[i]=new ScrollableTextList();
		}
		/**
		 * 配置帮助文字类
		 */
		helpText[iCurPage].configure(
				context,
				iBoardX,
				iBoardY,
				iHelpWidth,
				iHelpHeight,
				techniqueDescs[paused[iCurPage]], 
				0, false);
	}

	/**
	 * 绘制标题
	 * 
	 * @param g
	 *            画面对象
	 * @param i
	 *            页面序号
	 * @param dx
	 *            x坐标增量
	 * @param dy
	 *            y坐标偏移量
	 */
	private void drawTitle(Graphics g, int i, int dx, int dy) {
		// The title is centred in the panel, then shifted by dx so it moves with its page; dy is
		// not applied.
		int tempx = context.textRenderer.getStringWidth(techniqueNames[paused[i]]);
		tempx = x + ((width - tempx) >> 1) + dx;
		int tempy = y + (context.textRenderer.probeWidth >> 1);
		paintText[i].drawScrolling(g, tempx, tempy, 16777215, 16738824,
				14347760, techniqueNames[paused[i]]);
	}

	/**
	 * 绘制各页面的局面
	 * 
	 * 
	 * @param g
	 *            画面
	 * @param i
	 *            页面序号
	 * @param dx
	 *            x坐标增量
	 * @param dy
	 *            y坐标偏移量
	 */
	private void drawBoard(Graphics g, int i, int dx, int dy) {
		int color = 0;
		int tempBoardX = 0;
		int tempBoardY = 0;
		int tempx = 0;
		int tempy = 0;
		int k = 0;
		int temp = 0;
		// The board is centred on the screen width rather than the panel, and dx shifts every cell
		// of it.
		tempBoardX = context.screenWidth - GameConfig.cols * iWidth >> 1;
		tempBoardY = y + (context.textRenderer.probeWidth >> 1) + context.textRenderer.getLineHeight();

		// Each cell gets an outer box in the frame colour and an inner fill inset by one pixel.
		// Line codes are drawn over the fill, then marks, then given digits.
		for (int cell = GameConfig.rows - 1; cell >= 0; cell--) {
			for (int boardcell = GameConfig.cols - 1; boardcell >= 0; boardcell--) {
				tempx = tempBoardX + boardcell * iWidth + dx;
				tempy = tempBoardY + cell * iWidth;
				ArrayUtil.drawBox(g, tempx, tempy,
						iWidth, iWidth, 14347760, 0, 0, true);
				// Boxes in the corner and centre 3x3 blocks get boxColor, the other four get
				// cellColor, giving the checkerboard of blocks.
				if (cell / 3 == 0 || cell / 3 == 2) {
					if (boardcell / 3 == 0 || boardcell / 3 == 2) {
						color = GameConfig.boxColor;
					} else {
						color = GameConfig.cellColor;
					}
				} else if (cell / 3 == 1 && boardcell / 3 == 1) {
					color = GameConfig.boxColor;
				} else {
					color = GameConfig.cellColor;
				}
				ArrayUtil.drawBox(g, tempx + 1, tempy + 1,
						iWidth - 2, iWidth - 2, color, 0, 0, true);

				g.setColor(16711680);
				// Line codes draw a red line through the cell centre: 1 horizontal, 2 vertical, 3
				// both, forming a cross.
				switch (boardData[paused[i]][cell + 18][boardcell]) {
				case 1:
					k = tempx;
					temp = tempy + (iWidth >> 1);
					g.drawLine(k, temp, k + iWidth, temp);
					break;
				case 2:
					k = tempx + (iWidth >> 1);
					temp = tempy;
					g.drawLine(k, temp, k, temp + iWidth);
					break;
				case 3:
					k = tempx;
					temp = tempy + (iWidth >> 1);
					g.drawLine(k, temp, k + iWidth, temp);
					k = tempx + (iWidth >> 1);
					temp = tempy;
					g.drawLine(k, temp, k, temp + iWidth);
					break;
				}

				if (boardData[paused[i]][cell + 9][boardcell] > 0) {
					color = 0;
					// A value of 10 or more packs two digits. iNumberMode shows the tens digit in
					// modes 0-2 and the units digit in modes 3-5, so 37 alternates between 3 and
					// 7. A zero digit is skipped, leaving the cell blank in that phase.
					if (boardData[paused[i]][cell + 9][boardcell] >= 10) {
						if (iNumberMode < 3) {
							color = boardData[paused[i]][cell + 9][boardcell] / 10;
						} else {
							color = boardData[paused[i]][cell + 9][boardcell] % 10;
						}
						if (color > 0) {
							k = tempx + (iWidth - context.numberFont.glyphSize[0] >> 1);
							temp = tempy
									+ (iWidth - context.numberFont.glyphSize[1] >> 1);
							context.renderer.drawNumber(g, k, temp,
									color, 0, false,
									context.markFont);
						}
					} else {
						k = tempx + (iWidth - context.numberFont.glyphSize[0] >> 1);
						temp = tempy + (iWidth
								- context.numberFont.glyphSize[1] >> 1);
						context.renderer.drawNumber(g, k, temp,
								boardData[paused[i]][cell + 9][boardcell], 0, false,
								context.markFont);
					}
				}
				if (boardData[paused[i]][cell][boardcell] > 0) {
					color = 0;
					if (boardData[paused[i]][cell][boardcell] >= 10) {
						if (iNumberMode < 3) {
							color = boardData[paused[i]][cell][boardcell] / 10;
						} else {
							color = boardData[paused[i]][cell][boardcell] % 10;
						}
						if (color > 0) {
							k = tempx + (iWidth - context.numberFont.glyphSize[0] >> 1);
							temp = tempy
									+ (iWidth - context.numberFont.glyphSize[1] >> 1);
							context.renderer.drawNumber(g, k, temp,
									color, 0, false,
									context.numberFont);
						}
					} else {
						k = tempx + (iWidth - context.numberFont.glyphSize[0] >> 1);
						temp = tempy + (iWidth
								- context.numberFont.glyphSize[1] >> 1);
						context.renderer.drawNumber(g, k, temp,
								boardData[paused[i]][cell][boardcell], 0, false,
								context.numberFont);
					}
				}
			}
		}
		// The mode advances once per drawBoard call and wraps after 5. During the opening
		// animation and slides drawBoard runs twice per frame, so the flicker is faster then.
		iNumberMode++;
		iNumberMode = (byte) (iNumberMode > 5 ? 0 : iNumberMode);
	}

	/**
	 * 绘制帮助文字信息
	 * 
	 * 
	 * @param g
	 *            画面
	 * @param i
	 *            页面序号
	 * @param dx
	 *            x坐标偏移量
	 * @param dy
	 *            y坐标偏移量
	 */
	private void drawText(Graphics g, int i, int dx, int dy) {
		// Only x moves with the page; the text list keeps its top at iBoardY.
		helpText[i].setPosition(iBoardX + dx, iBoardY);
		helpText[i].draw(g);
	}

	/**
	 * 进行绘制
	 */
	public final void paint(Graphics g) {
		int tempx = 0;
		int tempy = 0;
		context.renderer.drawBackground(g);
		/**
		 * 打开动画
		 */
		if (openCount < openTotal) {
			// The reveal width grows by width/2/openTotal each frame. One clip is anchored at the
			// left edge and one at the right edge, so the panel opens from both sides toward the
			// centre. With width 160 and openTotal 4 the widths are 0, 20, 40 and 60. The early
			// return skips the arrows and soft keys until the animation ends.
			tempx = (width >> 1) * openCount / openTotal;
			tempy = height;
			int clipx = x;
			g.setClip(clipx, y, tempx, tempy);
			context.renderer.drawPanel(g, x, y, width, height);
			drawTitle(g, iCurPage, 0, 0);
			drawBoard(g, iCurPage, 0, 0);
			drawText(g, iCurPage, 0, 0);
			g.setClip(0, 0, context.screenWidth,
					context.screenHeight);

			clipx = (x + width) - tempx;
			g.setClip(clipx, y, tempx, tempy);
			context.renderer.drawPanel(g, x, y, width, height);
			drawTitle(g, iCurPage, 0, 0);
			drawBoard(g, iCurPage, 0, 0);
			drawText(g, iCurPage, 0, 0);
			g.setClip(0, 0, context.screenWidth,
					context.screenHeight);
			openCount++;
			return;
		} else {
			context.renderer.drawPanel(g, x, y, width, height);
			if (stepMove >= step) {
				drawTitle(g, iCurPage, 0, 0);
				drawBoard(g, iCurPage, 0, 0);
				drawText(g, iCurPage, 0, 0);
			} else {
				int iMove = 0;
				// The visible slot is drawn at -directeMove*width+iMove and the previous slot at
				// iMove. Going forward with width 160, step 4 and stepMove 1 gives iMove -40: the
				// new page sits at 120 and the old page at -40, so both move left until the new
				// one reaches 0.
				iMove = (directeMove * stepMove * width / step);
				// The clip keeps both sliding pages inside the panel's side borders.
				g.setClip(x + 1, y, width - 2, height);
				drawTitle(g, iCurPage, -1 * directeMove * width
						+ iMove, 0);
				drawBoard(g, iCurPage, -1 * directeMove * width
						+ iMove, 0);
				drawText(g, iCurPage, -1 * directeMove * width
						+ iMove, 0);

				drawTitle(g, (iCurPage + 1) % 2, iMove, 0);
				drawBoard(g, (iCurPage + 1) % 2, iMove, 0);
				drawText(g, (iCurPage + 1) % 2, iMove, 0);
				g.setClip(0, 0, context.screenWidth,
						context.screenHeight);
				stepMove++;
			}
			arrowBlinkTick++;
			// The blink tick cycles from 0 to 3*arrowCount-1.
			arrowBlinkTick = (arrowBlinkTick >= 3 * arrowCount) ? 0
					: arrowBlinkTick;
			tempx = x;
			tempy = y + (height >> 1) - (context.arrowImages[0].getHeight() >> 1);
			ArrayUtil.drawArrow(g, 0, arrowBlinkTick, arrowCount, tempx, tempy, context.arrowImages[0],
					buttonLeftRect);
			tempx = (x + width) - context.arrowImages[1].getWidth();
			ArrayUtil.drawArrow(g, 1, arrowBlinkTick, arrowCount, tempx, tempy, context.arrowImages[1],
					buttonRightRect);
		}
		context.renderer.drawSoftKeys(g, 16777215, GameConfig.softKeyLabels[0],
				GameConfig.softKeyLabels[4], context.leftButtonRect, context.rightButtonRect, null, screenId);
	}

	public final void onKey(int keyCode, String action, int actionType) {
		if (openCount < openTotal)
			return;
		// Scroll keys go to the text list only while no slide is running.
		if (stepMove >= step)
			helpText[iCurPage].handleKey(keyCode, actionType);

		// The right soft key enters the main menu and drops this screen's page objects; initLayout
		// rebuilds them on the next visit.
		if (keyCode == context.softRightKey) { // right softkey

			context.renderer.refresh();
			((MainMenuScreen) context.screens[1]).enter();
			buttonLeftRect = null;
			buttonRightRect = null;

			paintText = null;
			for (int i = 0; i < helpText.length; i++) {
				helpText[i].reset();
			}
			helpText = null;
			paused = null;
			return;
		}
		// Key code 52 (the 4 key) or actionType 2 moves to the next lesson, wrapping from 5 to 0.
		// Key code 54 (the 6 key) or actionType 5 moves back, wrapping from 0 to 5. Both are
		// ignored while a slide is running.
		if (actionType == 2 || keyCode == 52) {
			if (stepMove >= step) {
				int iNextPage = (iCurPage + 1) % 2;
				// The new lesson goes into the idle slot, which then becomes current, so the
				// outgoing page keeps its content while it slides out.
				paused[iNextPage] = (byte) (paused[iCurPage] + 1);
				paused[iNextPage] = (byte) ((paused[iNextPage] >= iTotal) ? 0
						: paused[iNextPage]);
				helpText[iNextPage].configure(
						context,
						iBoardX,
						iBoardY,
						iHelpWidth,
						iHelpHeight,
						techniqueDescs[paused[iNextPage]], 
						0, false);
				iCurPage = iNextPage;
				directeMove = -1;
				stepMove = 0;
			}
		} else if (actionType == 5 || keyCode == 54) {
			if (stepMove >= step) {
				int iNextPage = (iCurPage + 1) % 2;
				paused[iNextPage] = (byte) (paused[iCurPage] - 1);
				paused[iNextPage] = (byte) (paused[iNextPage] < 0 ? (iTotal - 1)
						: paused[iNextPage]);
				helpText[iNextPage].configure(
						context,
						iBoardX,
						iBoardY,
						iHelpWidth,
						iHelpHeight,
						techniqueDescs[paused[iNextPage]], 
						0, false);
				iCurPage = iNextPage;
				directeMove = 1;
				stepMove = 0;
			}
		}
	}

	public final int hitTest(int x, int y) {
		int iPivot = 0;
		// pickArrow's result is used only as the pivot for resolveHit when neither arrow rectangle
		// is hit.
		iPivot = helpText[iCurPage].pickArrow(x, y);
		// A hit on the left arrow returns -1003 and a hit on the right arrow returns -1004. A
		// rectangle with a negative x or y never matches.
		if ((x >= buttonLeftRect[0] && x <= buttonLeftRect[0]
				+ buttonLeftRect[2]) && (y >= buttonLeftRect[1] && y <= buttonLeftRect[1]
				+ buttonLeftRect[3]) && buttonLeftRect[0] >= 0 && buttonLeftRect[1] >= 0) {
			return -1003;
		} else if ((x >= buttonRightRect[0] && x <= buttonRightRect[0]
				+ buttonRightRect[2])
				&& (y >= buttonRightRect[1] && y <= buttonRightRect[1]
						+ buttonRightRect[3]) && buttonRightRect[0] >= 0 && buttonRightRect[1] >= 0) {
			return -1004;
		}
		return context.resolveHit(x, y, iPivot);
	}

	/**
	 * 加载数独题盘
	 */
	public final void loadBoardData() {
		// Each level stores GameConfig.rows * 2 rows of GameConfig.cols bytes.
		context.puzzles = new byte[GameConfig.roundCount][GameConfig.rows << 1][GameConfig.cols];
		loadCells(context.puzzles, "/class.png");
	}

	/**
	 * 加载解释的数独题
	 */
	public final void loadStudyData() {
		// Six lessons, matching iTotal and techniqueDescs, with 27 rows of 9 cells each.
		boardData = new byte[6][27][9];
		loadCells(boardData, "/study.png");
	}

	/**
	 * 数独局面资源(class.png[各级数独题和棋谱数据]或study.png[帮助中数独题])的读取到指定变量
	 * 
	 * @param boardData
	 *            局面资源读取后存放的变量
	 * @param poolFile
	 *            局面包文件
	 */
	private static void loadCells(byte[][][] boardData, String poolFile) {
		ResourcePack resPool = new ResourcePack(poolFile);
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		int cellLong = 0;
		int cellHigh = 0;
		byte[] body = null;
		int id = 0;
		int cellOrdinal = 0;
		int part = 0;
		try {
			for (int i = 0; i < boardData.length; i++) {
				id = i + 1;
				// Entries are named "/1.tbd", "/2.tbd" and so on, one for each first index of the
				// target array.
				body = resPool.getEntry("/" + id + ".tbd");
				bis = new ByteArrayInputStream(body);
				dis = new DataInputStream(bis);

				// An entry holds an int row count, an int row length, a block of row-length bytes
				// that is read into body and not copied to the target, and then the rows
				// themselves.
				cellOrdinal = dis.readInt();
				cellLong = dis.readInt();
				body = new byte[cellLong];
				for (int pos = 0; pos < cellLong; pos++) {
					body[pos] = dis.readByte();
				}
				// A row count or row length larger than the target array throws
				// ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
				for (cellHigh = 0; cellHigh < cellOrdinal; cellHigh++) {
					for (part = 0; part < cellLong; part++) {
						boardData[i][cellHigh][part] = dis.readByte();
					}
				}

				dis.close();
				dis = null;
				bis.close();
				bis = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally { // release resources
			// On success both streams are closed and set to null inside the loop, so this block
			// closes only streams left open by an exception.
			try {
				if (dis != null) {
					dis.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
