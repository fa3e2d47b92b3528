/*
 * Runs one sudoku session on a GameConfig.rows by GameConfig.cols grid. layout turns the screen
 * size into pixel positions, and initGame builds per-cell geometry and fly-in data, then loads
 * either a preset puzzle or a saved slot. The state field drives paint and is changed by onKey,
 * drawBoard and onChoice: digit entry and removal are animated, and after each entry paint
 * compares the board with the solution rows stored after the puzzle rows in game.puzzles. update
 * turns wall-clock time into hours, minutes and seconds while active, and setActive adds the
 * elapsed seconds to baseTime when pausing. onResult and onChoice use pendingAction and dialogKind
 * to tell which menu or dialog answered, leading to saving, name entry, round selection or the
 * main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

/**
 * 数独游戏场景
 */
public final class BoardScreen extends GameScreen {
    private GameContext game = null;
    /**
     * Nonzero lets update advance the timer; change it only through setActive so the paused time
     * is added to baseTime.
     */
    public int active = 1;
	/**
	 * The value from the previous setActive call, so calling setActive twice with the same value
	 * does not add time twice.
	 */
	private int lastActive = 1;
    /**
     * -2 entry animation, -1 waiting on the round-number dialog, 0 play, 1 digit reveal, 2 digit
     * removal, 3 solution check, 4 exit animation after solving, 5 result dialog, 6 exit animation
     * before restarting the level.
     */
    public byte state = -2;
    // 横竖屏
    private byte landscape = 0;
    // 宽高
    private int cellSize = 0;
    private int boardX = 0;
    private int boardY = 0;
    private int boardWidth = 0;
    private int boardHeight = 0;
    private int padX = 0;
    private int padY = 0;
    /**
     * Height of one digit glyph, used as the gap between the info row and the board.
     */
    private int spacing = 0;
    private int infoX = 0;
    private int infoY = 0;
    private int infoHeight = 0;
    private int counterX = 0;
    private int counterY = 0;
    private int panelWidth = 0;
    private int panelHeight = 0;
    // 显示数字输入行
    private byte compact = 0;
    private int digitX = 0;
    private int digitY = 0;
    // 光标
    // 选择中
    private int selecting = 0;
    // 当前单元位置
    private int[] cursor = {0, 0};
    // 目标单元位置
    private int[] targetCursor = {0, 0};
    // 移动方向(0:上,1:下,2:左,3:右)
    private int direction = 0;
    /**
     * How far the cursor outline grows past the cell on each side during the blink pulse.
     */
    private int margin = 0;
    /**
     * Counts 0 to 6 and wraps. Values 3, 4 and 5 give the enlarged cursor, so of every seven
     * frames four show it small and three large.
     */
    private byte blinkTick = 0;
    /**
     * Index into game.puzzles and game.roundTimes; screens show it as level + 1.
     */
    private int level = 0;
    /**
     * Total play seconds, recomputed by update and written into saves and high-score records.
     */
    private int elapsed = 0;
    /**
     * Whole seconds gathered before the current active period; a loaded save starts from its
     * stored time.
     */
    private long baseTime = 0L;
	/**
	 * Wall-clock moment the current active period began; update and setActive measure from it.
	 */
	private long startMillis = 0L;
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    /**
     * 0 = preset level, 1 = loaded save; after the entry animation only mode 0 shows the
     * round-number dialog.
     */
    private int mode = 0;
    /**
     * -1 means the open menu is the pause menu and 1 means the save-slot list; onResult branches
     * on it.
     */
    private byte pendingAction = -1;
    /**
     * Slot chosen while the overwrite question is open; onChoice case 2 saves into it.
     */
    private int pendingSlot = 0;
    /**
     * Tells onChoice which question the shared panel is asking (0 music, 1 paused, 2 overwrite, 3
     * help, 4 no record, 5 new record, 6 continue, 7 round start).
     */
    private byte dialogKind = 0;
    private ScrollingText2 menuPanel = null;
    /**
     * 1 while the name-entry view is shown; it then receives every key and tap and draws over the
     * board.
     */
    private byte subScreenActive = 0;
    private NameEntryView subScreen = null;
    private int halfSize = 0;
    /**
     * Frame counts for the fly-in. Each cell gets one at random as its INDEX_STEPS, so different
     * squares arrive at different times.
     */
    private int[] speedTable = {10, 12, 15, 18};
    /**
     * Slot indexes for cellData: 0/1 a corner point of the start square, 2/3 start centre, 4 spin
     * angle, 5 angle from target centre to start centre, 6 orbit radius, 7 and 8 direction signs,
     * 9 frame count, 10 progress, 11 digit.
     */
    private static byte INDEX_ZERO = 0;
    /**
     * cellRects reuses INDEX_Y, INDEX_X2, INDEX_Y2 and INDEX_ANGLE for its own y, centre x, centre
     * y and target angle.
     */
    private static byte INDEX_Y = 1;
    private static byte INDEX_X2 = 2;
    private static byte INDEX_Y2 = 3;
    private static byte INDEX_ANGLE = 4;
    private static byte INDEX_ANGLE_BASE = 5;
    private static byte INDEX_RADIUS = 6;
    private static byte INDEX_SPEED = 7;
    private static byte INDEX_DIR = 8;
    private static byte INDEX_STEPS = 9;
    private static byte INDEX_PROGRESS = 10;
    /**
     * Digit currently in the cell; 0 means empty. Givens are copied in at start and the player
     * writes here.
     */
    private static byte INDEX_MARK = 11;
    /**
     * Length of each cell's cellData entry.
     */
    private static byte INDEX_SIZE = 12;
    /**
     * Per cell: left x, top y, centre x, centre y and the final spin angle 225, all fixed once
     * layout is done.
     */
    private int[][][] cellRects = null;
    /**
     * Per cell animation state and digit, laid out by the INDEX_ constants; replaced each time
     * initGame runs.
     */
    private int[][][] cellData = null;
    // 动画运动方向(-1=退出动画,1=进入动画,0=无动画)
    private byte animDir = 1;
    /**
     * Frame counter for the digit reveal or removal; drawBoard advances it once per frame for the
     * cursor cell only.
     */
    private byte animFrame = 0;
    /**
     * Both digit animations last this many frames.
     */
    private byte animFrames = 4;

    /**
     * Stores only the context and screen id; all layout and game data wait until initGame.
     */
    public BoardScreen(GameContext game, byte layer) {
        this.game = game;
		this.screenId = layer;
    }

    /** 计算所有布局坐标(横/竖屏) */
    private void layout() {
		// Reset both flags first so values from an earlier call cannot carry over.
		landscape = 0;
		compact = 0;
        spacing = game.digitFont.glyphSize[1];
		// Padding and cursor margin depend on the exact screen size. Width 240 and any size not
		// listed get the touch digit row. 320x240 and 640x360 use the side-panel landscape layout.
		if (game.screenWidth == 176 || game.screenWidth == 208) {
			padX = 1;
			padY = 1;
			margin = 2;
		} else if (game.screenWidth == 240) {
			padX = 1;
			padY = 1;
			margin = 3;
			compact = 1;
		} else if (game.screenWidth == 320 && game.screenHeight == 240) {
			padX = 1;
			padY = 1;
			margin = 3;
			landscape = 1;
		} else if (game.screenWidth == 640 && game.screenHeight == 360) {
			padX = 4;
			padY = 4;
			margin = 4;
			landscape = 1;
		} else {
			padX = 2;
			padY = 2;
			margin = 4;
			compact = 1;
		}
        // The + binds tighter than <<, so this adds (padX + padY) * 2. For example, a 14-pixel
        // digit image with padding 1 and 1 gives 14 + 4 = 18.
        cellSize = game.fixedDigits[0].getHeight() + (padX + padY << 1);
        boardWidth = cellSize * GameConfig.cols;
        boardHeight = cellSize * GameConfig.rows;

        if (landscape == 0) {
			if (compact == 0) {
				// The info row is as tall as the taller of the level icon and a digit glyph.
				infoHeight = game.levelIcon.getHeight() > game.digitFont.glyphSize[1] ? game.levelIcon.getHeight() : game.digitFont.glyphSize[1];
				panelHeight = infoHeight;
				boardX = game.screenWidth - boardWidth >> 1;
				infoX = boardX;
				// Centres the info row, gap and board in the height left above the renderer's
				// bottom bar. For example, 320 - 20 - 162 - 12 - 16 = 110 and 110 >> 1 = 55.
				infoY = game.screenHeight - game.renderer.getHeight() - boardHeight - spacing - panelHeight >> 1;
				// The timer starts after the level icon plus four glyph widths, which leaves room
				// for the level number.
				counterX = infoX + game.levelIcon.getWidth() + 4 * game.digitFont.glyphSize[0];
				counterY = infoY;
				boardY = counterY + panelHeight + spacing;
			} else {
				infoHeight = game.levelIcon.getHeight() > game.digitFont.glyphSize[1] ? game.levelIcon.getHeight() : game.digitFont.glyphSize[1];
				panelHeight = infoHeight;
				boardX = game.screenWidth - boardWidth >> 1;
				infoX = boardX;
				// Also reserves one and a half cells below the board, half a cell of gap plus the
				// digit row, before centring.
				infoY = game.screenHeight - game.renderer.getHeight() - boardHeight - spacing - panelHeight - cellSize - (cellSize >> 1) >> 1;
				counterX = infoX + game.levelIcon.getWidth() + 4 * game.digitFont.glyphSize[0];
				counterY = infoY;
				boardY = counterY + panelHeight + spacing;
				digitX = boardX;
				// The digit row sits half a cell below the board, aligned with its left edge.
				digitY = boardY + boardHeight + (cellSize >> 1);
			}
        } else {
			compact = 0;
            // In landscape a ten-glyph-wide panel to the right of the board holds the HUD, and
            // board plus panel are centred together.
            panelWidth = game.digitFont.glyphSize[0] * 10;
            boardX = game.screenWidth - boardWidth - panelWidth >> 1;
            boardY = game.screenHeight - boardHeight - game.renderer.getHeight() >> 1;
            // Panel height is two icon heights plus five glyph rows, and it is centred vertically
            // on its own.
            panelHeight = (game.timeIcon.getHeight() << 1) + game.digitFont.glyphSize[1] * 5;
            infoX = boardX + boardWidth;
            infoY = game.screenHeight - game.renderer.getHeight() - panelHeight >> 1;
            counterX = infoX;
            // The timer block starts below the level icon and three glyph rows, which hold the
            // level number.
            counterY = infoY + game.levelIcon.getHeight() + game.digitFont.glyphSize[1] * 3;
        }
    }

    /** 初始化游戏(mode:0=预设关卡, 1=存档) */
    private void initGame(int newMode, int newLevel) {
        // Must run first: every coordinate computed below depends on cellSize, boardX and boardY.
        layout();
        mode = newMode;

        // 计算单元中心和中点坐标
        // halfSize is half a cell's diagonal (1414/1000 ≈ √2). It is used as the corner radius of
        // the spinning squares. For example, cellSize 18 gives 18 * 1414 / 2 / 1000 = 12.
        halfSize = cellSize * 1414 / 2 / 1000;
        cellRects = new int[GameConfig.rows][GameConfig.cols][5];
        for (int row = GameConfig.rows - 1; row >= 0; row--) {
            for (int col = GameConfig.cols - 1; col >= 0; col--) {
                cellRects[row][col][0] = boardX + col * cellSize;
                cellRects[row][col][1] = boardY + row * cellSize;
                cellRects[row][col][2] = cellRects[row][col][0] + (cellSize >> 1);
                cellRects[row][col][3] = cellRects[row][col][1] + (cellSize >> 1);
                // 225 is the angle every square must end at; drawBoard spins each square from its
                // start angle to this one.
                cellRects[row][col][4] = 225;
            }
        }

        // 初始化格子数据的随机起始坐标和角度
        cellData = new int[GameConfig.rows][GameConfig.cols][INDEX_SIZE];
        for (int row = GameConfig.rows - 1; row >= 0; row--) {
            for (int col = GameConfig.cols - 1; col >= 0; col--) {
                // Picks a side at random: case 0 starts above the top edge, 1 below the bottom, 2
                // left of the screen, 3 right of it. The offset of halfSize keeps the whole square
                // off-screen at first.
                switch(game.renderer.random(4, true)) {
                case 0:
                    cellData[row][col][2] = game.renderer.random(game.screenWidth, true);
                    cellData[row][col][3] = 0 - halfSize;
                    break;
                case 1:
                    cellData[row][col][2] = game.renderer.random(game.screenWidth, true);
                    cellData[row][col][3] = game.screenHeight + halfSize;
                    break;
                case 2:
                    cellData[row][col][2] = 0 - halfSize;
                    cellData[row][col][3] = game.renderer.random(game.screenHeight, true);
                    break;
                case 3:
                    cellData[row][col][2] = game.screenWidth + halfSize;
                    cellData[row][col][3] = game.renderer.random(game.screenHeight, true);
                    break;
                default:
                    break;
                }
                // Every square starts at 45 degrees. The span to 225 is therefore 180 degrees in
                // either spin direction.
                cellData[row][col][4] = 45;
                cellData[row][col][0] = game.renderer.circleX(cellData[row][col][2], halfSize, cellData[row][col][4]);
                cellData[row][col][1] = game.renderer.circleY(cellData[row][col][3], halfSize, cellData[row][col][4]);
                // Angle from the target centre towards the start centre. It is the orbit's
                // starting angle in drawBoard.
                cellData[row][col][5] = Geometry.angle(cellRects[row][col][2], cellRects[row][col][3], cellData[row][col][2], cellData[row][col][3]);
                int dx = cellData[row][col][2] - cellRects[row][col][2], dy = cellData[row][col][3] - cellRects[row][col][3];
                // The radius is half the start-to-target distance, so a circle around their
                // midpoint passes through both. For example, dx 60 and dy 80 give a distance of
                // 100 and a radius of 50.
                cellData[row][col][6] = (int)MathUtil.sqrt(dx * dx + dy * dy) >> 1;
                // Random sign for the orbit direction; drawBoard multiplies the angle step by it.
                cellData[row][col][7] = game.renderer.random(2, true) == 0 ? -1 : 1;
                // Random sign for the spin direction, used in drawBoard both to pick the angle
                // difference and to step the spin.
                cellData[row][col][8] = game.renderer.random(2, true) == 0 ? -1 : 1;
                cellData[row][col][9] = speedTable[game.renderer.random(speedTable.length, true)];
                // Progress counts up to INDEX_STEPS during entry and back down to 0 during exit.
                cellData[row][col][10] = 0;
            }
        }

        // 开始播放进入动画
        animDir = 1;
        // The clock restarts at zero here. A loaded save adds its stored seconds through baseTime
        // below.
        startMillis = System.currentTimeMillis();
        hours = 0;
        minutes = 0;
        seconds = 0;
        if (mode == 0) {
            level = newLevel;
            elapsed = 0;
            baseTime = 0L;
            // 预填已知格子
            for (int row = 0; row < GameConfig.rows; row++) {
                for (int col = 0; col < GameConfig.cols; col++) {
                    // Givens come from the first rows of the puzzle; a value of 0 or less marks a
                    // cell the player may fill.
                    cellData[row][col][11] = game.puzzles[level][row][col];
                }
            }
            selecting = 0;
            targetCursor[0] = 0;
            targetCursor[1] = 0;
            // Preset levels start the cursor in the middle cell, for example row 4, column 4 on a
            // 9x9 grid.
            cursor[0] = GameConfig.rows >> 1;
            cursor[1] = GameConfig.cols >> 1;
        } else {
            // A save holds level, seconds, cursor row, cursor column, then the cell digits from
            // offset 4, the same order saveSlot writes.
            game.saveData = RecordStoreHelper.loadInts("sd_save" + newLevel, GameConfig.tileCount);
            level = game.saveData[0];
            elapsed = 0;
            baseTime = game.saveData[1];
            for (int row = 0; row < GameConfig.rows; row++) {
                for (int col = 0; col < GameConfig.cols; col++) {
                    cellData[row][col][11] = game.saveData[4 + row * GameConfig.rows + col];
                }
            }
            selecting = 0;
            targetCursor[0] = 0;
            targetCursor[1] = 0;
            cursor[0] = game.saveData[2];
            cursor[1] = game.saveData[3];
        }
        // Pauses the timer during the entry animation. startMillis was just reset, so pausing adds
        // about zero to baseTime.
        setActive(0);
        state = -2;
        // 创建提示面板
        if (menuPanel == null) {
            // Panel width is the screen width minus five renderer units, and the panel is centred
            // above the bottom bar.
            int panelW = game.screenWidth - (game.renderer.unitWidth << 2) - game.renderer.unitWidth;
			menuPanel = new ScrollingText2();
			menuPanel.configure(game, game.screenWidth - panelW >> 1, game.screenHeight - game.renderer.getHeight(), panelW, GameConfig.dialogMessages[4], 16777215, 16777215);
        }
        // Closes any name-entry view left over from the previous round.
        subScreenActive = 0;
        if (subScreen != null) {
            subScreen.release();
            subScreen = null;
        }
    }

    /**
     * 进入游戏
     * @param newMode 游戏模式:0为预设关卡,1为存档
     * @param newLevel 关卡号或存档序号
     */
    public final void enterGame(int newMode, int newLevel) {
        // Makes this the current screen before the game data is built.
        game.switchScreen(this);
        initGame(newMode, newLevel);
    }

    /**
     * 处理键盘按键事件
     * @param key 按键码
     * @param variant 未使用
     * @param gameKey 游戏动作码
     */
    public final void onKey(int key, String variant, int gameKey) {
        // While name entry is open it takes every key; its state is checked after each key to see
        // if it was confirmed or cancelled.
        if (subScreenActive == 1) {
            subScreen.handleKey(key, gameKey);
            if (subScreen.state == NameEntryView.stateConfirm) {
                // Stores this level's best time and name and writes all score data to the
                // "sd_base" record at once.
                game.roundTimes[level] = elapsed;
                game.roundNames[level] = subScreen.entered;
                RecordStoreHelper.saveMixed("sd_base", game.playCount, game.roundTimes, game.roundNames, game.saveScores);
                subScreenActive = 0;
                dialogKind = 6;
                // Then asks whether to go on; onChoice case 6 handles the answer.
                game.panel.show("录入成功!是否继续挑战?", (byte) 2, (byte) 1, (byte) 5, (byte) 6);
                subScreen.release();
                subScreen = null;
            } else if (subScreen.state == NameEntryView.stateCancel) {
                subScreenActive = 0;
                dialogKind = 6;
                game.panel.show("是否继续挑战?", (byte) 2, (byte) 1, (byte) 5, (byte) 6);
                subScreen.release();
                subScreen = null;
            }
            return;
        }
        switch(state) {
        // No input while the entry animation plays or the round dialog waits; states 1 to 6 also
        // fall through and ignore keys.
        case -2:
            return;
        case -1:
            return;
        case 0: {
            if (selecting == 0) {
                // Codes 48 to 57 are the characters '0' to '9'; number keys are handled as digits
                // and return before any cursor movement.
                if (key == 57 || key == 55 || key == 48 || key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 56) {
                    // Cells with a given value cannot be edited, so number keys do nothing there.
                    if (game.puzzles[level][cursor[0]][cursor[1]] <= 0) {
                        int digit = -1;
                        switch(key) {
                        case 57:
                            digit = 9;
                            break;
                        case 55:
                            digit = 7;
                            break;
                        case 48:
                            digit = 0;
                            break;
                        case 49:
                            digit = 1;
                            break;
                        case 50:
                            digit = 2;
                            break;
                        case 51:
                            digit = 3;
                            break;
                        case 52:
                            digit = 4;
                            break;
                        case 53:
                            digit = 5;
                            break;
                        case 54:
                            digit = 6;
                            break;
                        case 56:
                            digit = 8;
                            break;
                        default:
                            break;
                        }
                        // Pressing the digit the cell already holds clears it with the removal
                        // animation. The digit stays in the cell until drawBoard finishes that
                        // animation.
                        if (cellData[cursor[0]][cursor[1]][INDEX_MARK] == digit) {
                            if (cellData[cursor[0]][cursor[1]][INDEX_MARK] > 0) {
                                animFrame = 0;
                                state = 2;
                                break;
                            }
                        } else if (cellData[cursor[0]][cursor[1]][INDEX_MARK] == 0 && digit == 0) {
                            return;
                        } else {
                            // Pressing 0 on a filled cell clears it the same way as pressing its
                            // own digit again.
                            if (digit == 0) {
                                animFrame = 0;
                                state = 2;
                                break;
                            }
                            // Writes the new digit at once and starts the reveal. When the reveal
                            // ends, drawBoard moves to state 3, where paint checks the solution.
                            cellData[cursor[0]][cursor[1]][INDEX_MARK] = digit;
                            animFrame = 0;
                            state = 1;
                        }
                    }
                    return;
                }
                // The cursor moves on the number keys 2, 8, 4, 6 or the matching game actions. Any
                // other key is checked against the two soft keys.
                if (!(key == 50 || gameKey == 1)) {
                    if (!(key == 56 || gameKey == 6)) {
                        if (!(key == 52 || gameKey == 2)) {
                            if (!(key == 54 || gameKey == 5)) {
                                if (key == game.softLeftKey) {
                                    // Pauses the timer and opens the pause menu; pendingAction -1
                                    // sends the choice to the pause branch of onResult.
                                    setActive(0);
                                    pendingAction = -1;
                                    game.menu.open(GameConfig.pauseMenuItems, pendingAction);
                                } else if (key == game.softRightKey && game.puzzles[level][cursor[0]][cursor[1]] <= 0) {
                                    if (cellData[cursor[0]][cursor[1]][INDEX_MARK] > 0) {
                                        animFrame = 0;
                                        state = 2;
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
                // Up wraps: moving up from row 0 targets the last row.
                if (key == 50 || gameKey == 1) {
                    direction = 0;
                    targetCursor[0] = cursor[0] - 1;
                    targetCursor[1] = cursor[1];
                    if (targetCursor[0] < 0) {
                        targetCursor[0] = GameConfig.rows - 1;
                    }
                    // selecting = 1 makes drawCursor draw one frame of the cursor sliding, after
                    // which it copies targetCursor into cursor.
                    selecting = 1;
                    return;
                }
                if (key == 56 || gameKey == 6) {
                    direction = 1;
                    targetCursor[0] = cursor[0] + 1;
                    targetCursor[1] = cursor[1];
                    if (targetCursor[0] > GameConfig.rows - 1) {
                        targetCursor[0] = 0;
                    }
                    selecting = 1;
                    return;
                }
                if (key == 52 || gameKey == 2) {
                    direction = 2;
                    targetCursor[1] = cursor[1] - 1;
                    targetCursor[0] = cursor[0];
                    if (targetCursor[1] < 0) {
                        targetCursor[1] = GameConfig.cols - 1;
                    }
                    selecting = 1;
                    return;
                }
                if (key == 54 || gameKey == 5) {
                    direction = 3;
                    targetCursor[1] = cursor[1] + 1;
                    targetCursor[0] = cursor[0];
                    if (targetCursor[1] > GameConfig.cols - 1) {
                        targetCursor[1] = 0;
                    }
                    selecting = 1;
                    return;
                }
            }
            break;
        }
        default:
            break;
        }
    }

    /** 处理触屏点按,返回映射出的按键码 */
    public final int hitTest(int px, int py) {
        if (subScreenActive == 1) {
            // While name entry is open, taps go to it and its result is returned.
            int picked = subScreen.handlePointer(px, py);
            return picked;
        }
        int result;
        // Shared controls are tested first; any value other than -1000 from resolveHit is returned
        // as the key code.
        if ((result = game.resolveHit(px, py, -1000)) != -1000) return result;
        if (state == 0) {
            // A tap inside the board moves the cursor there directly, cancels any slide and
            // returns -1000, so no key is sent.
            if (px >= boardX && px < boardX + GameConfig.cols * cellSize && py >= boardY && py < boardY + GameConfig.rows * cellSize) {
                int col = (px - boardX) / cellSize;
                int row = (py - boardY) / cellSize;
                selecting = 0;
                cursor[0] = row;
                cursor[1] = col;
                return result;
            }
            // The digit row exists only in compact layouts.
            if (compact != 0) {
                if (px >= digitX && px < digitX + GameConfig.cols * cellSize) {
                    if (py >= digitY && py < digitY + cellSize) {
                        int digit;
                        // A tap on digit row column n becomes the key code for digit n+1 (column 0
                        // gives 49, '1'). That lets it flow through onKey as a normal number
                        // key.
                        if ((digit = (px - digitX) / cellSize) >= 0) {
                            switch (digit) {
                            case 0:
                                result = 49;
                                break;
                            case 1:
                                result = 50;
                                break;
                            case 2:
                                result = 51;
                                break;
                            case 3:
                                result = 52;
                                break;
                            case 4:
                                result = 53;
                                break;
                            case 5:
                                result = 54;
                                break;
                            case 6:
                                result = 55;
                                break;
                            case 7:
                                result = 56;
                                break;
                            case 8:
                                result = 57;
                                break;
                            default:
                                break;
                            }
                        }
                        return result;
                    }
                }
            }
        }
        // -1000 means the tap hit nothing.
        return result;
    }

    /**
     * 菜单选择回调
     * @param index 选中的菜单索引
     */
    public final void onResult(int index) {
        // Pause menu: 0 resume, 1 paused dialog, 2 restart the level, 3 save, 4 music, 5 help, 6
        // main menu.
        if (pendingAction == -1) {
            switch(index) {
            case 0:
                setActive(1);
                break;
            case 1:
                dialogKind = 1;
                game.panel.show("游戏暂停中...", (byte) 2, (byte) 1, (byte) 0, (byte) 4);
                break;
            case 2:
                // Restarting first plays the exit animation; when it ends, drawBoard calls
                // initGame(0, level), which reloads the preset puzzle even if this game came from
                // a save.
                animDir = -1;
                state = 6;
                break;
            case 3:
                pendingAction = 1;
                game.menu.openWithTitle("请选择游戏存档", game.saveLabels, pendingAction);
                break;
            case 4:
                dialogKind = 0;
                game.panel.show("开启音乐?", (byte) 2, (byte) 1, (byte) 5, (byte) 6);
                break;
            case 5:
                dialogKind = 3;
                game.panel.show(GameConfig.dialogMessages[0], (byte) 0, (byte) 1, (byte) 0, (byte) 4);
                break;
            case 6:
			{
				// Leaving for the main menu: that screen is entered first, then this one drops its
				// data.
				game.renderer.refresh();
                MainMenuScreen menu;
                (menu = (MainMenuScreen)game.screens[1]).enter();
				release();
				break;
			}
            default:
                // Any other index, such as a cancelled menu, resumes play.
                setActive(1);
                return;
            }
        } else if (pendingAction == 1) {
            // Save-slot list: a slot with a nonzero score is in use, so overwriting it must be
            // confirmed first.
            if (index >= 0 && index < GameConfig.saveSlotCount) {
                if (game.saveScores[index] != 0) {
                    dialogKind = 2;
                    pendingSlot = index;
                    game.panel.show("是否覆盖旧存档?", (byte) 2, (byte) 1, (byte) 5, (byte) 6);
                    return;
                }
                saveSlot(index);
            }
            // Play resumes after saving into an empty slot, or when the index is not a slot.
            setActive(1);
        }
    }

    /**
     * 弹窗回调
     * @param choice 选择项(0为确定)
     */
    public final void onChoice(int choice) {
        // Choice 0 is the confirming answer in each case below.
        switch(dialogKind) {
        case 0:
            if (choice == 0) {
                game.musicPlayer.play();
            } else {
                game.musicPlayer.stop();
            }
            setActive(1);
            return;
        case 1:
            setActive(1);
            return;
        case 2:
            if (choice == 0) saveSlot(pendingSlot);
            setActive(1);
            return;
        case 3:
            setActive(1);
            return;
        // Not a new record: 0 goes to round selection, passing level + 1; anything else returns to
        // the main menu.
        case 4:
		{
            if (choice == 0) {
                RoundSelectScreen select;
                (select = (RoundSelectScreen)game.screens[4]).layout(level + 1);
                release();
            } else {
				game.renderer.refresh();
                MainMenuScreen menu;
                (menu = (MainMenuScreen)game.screens[1]).enter();
				release();
			}
			return;
		}
        // New record: 0 opens name entry with the time as h:m:s without zero padding, for example
        // 1:2:5. Otherwise it goes to the continue question.
        case 5:
            if (choice == 0) {
                subScreenActive = 1;
                subScreen = new NameEntryView(game, "" + hours + ":" + minutes + ":" + seconds);
            } else {
                dialogKind = 6;
                game.panel.show("是否继续挑战?", (byte) 2, (byte) 1, (byte) 5, (byte) 6);
            }
            setActive(1);
            return;
        case 6:
		{
            if (choice == 0) {
                RoundSelectScreen select;
                (select = (RoundSelectScreen)game.screens[4]).layout(level + 1);
                release();
            } else {
				game.renderer.refresh();
                MainMenuScreen menu;
                (menu = (MainMenuScreen)game.screens[1]).enter();
				release();
			}
			return;
		}
        // The round-number dialog was dismissed: play begins and the timer starts here for preset
        // levels.
        case 7:
            state = 0;
            setActive(1);
            break;
        default:
            break;
        }
    }

    /** 绘制HUD(关卡信息+计时器) */
    private void drawHud(Graphics g) {
        // The hours field is two digits wide unless it needs more; for example 123 hours gives 3.
        int digits = 2;
        if (hours > 99) {
            digits = ("" + hours).length();
        }
        int numX;
        int numY;
        if (landscape == 0) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y are the image's top-left
            // corner.
            g.drawImage(game.levelIcon, infoX, infoY, 20);
            int levelX = infoX + game.levelIcon.getWidth() + game.digitFont.glyphSize[1];
            // Centres the digit glyphs vertically in the info row.
            int levelY = infoY + (infoHeight - game.digitFont.glyphSize[1] >> 1);
            game.renderer.drawNumber(g, levelX, levelY, level + 1, 0, false, game.digitFont);
            g.drawImage(game.timeIcon, counterX, counterY, 20);
            numX = counterX + game.timeIcon.getWidth() + game.digitFont.glyphSize[0];
            numY = counterY + (panelHeight - game.digitFont.glyphSize[1] >> 1);
        } else {
            // Landscape stacks icons and numbers centred in the side panel.
            int levelX = infoX + (panelWidth - game.levelIcon.getWidth() >> 1);
            int iconY = infoY;
            g.drawImage(game.levelIcon, levelX, iconY, 20);
            int levelDigits = ("" + (level + 1)).length();
            int levelTextX = infoX + (panelWidth - levelDigits * game.digitFont.glyphSize[0] >> 1);
            int levelTextY = iconY + (game.levelIcon.getHeight() + game.digitFont.glyphSize[1]);
            game.renderer.drawNumber(g, levelTextX, levelTextY, level + 1, 0, false, game.digitFont);
            int counterIconX = counterX + (panelWidth - game.timeIcon.getWidth() >> 1);
            int counterIconY = counterY;
            g.drawImage(game.timeIcon, counterIconX, counterIconY, 20);
            numX = counterX + (panelWidth - 6 * game.digitFont.glyphSize[0] >> 1);
            numY = counterY + game.timeIcon.getHeight() + game.digitFont.glyphSize[1];
        }
        game.renderer.drawNumber(g, numX, numY, hours, digits, true, game.digitFont);
        // Each field starts its width plus one glyph after the last one. For example, with
        // two-digit hours and 8-pixel glyphs, minutes start 24 pixels after hours and seconds 24
        // pixels after minutes.
        int minutesX = numX + (digits + 1) * game.digitFont.glyphSize[0];
        game.renderer.drawNumber(g, minutesX, numY, minutes, 2, true, game.digitFont);
        int secondsX = minutesX + 3 * game.digitFont.glyphSize[0];
        game.renderer.drawNumber(g, secondsX, numY, seconds, 2, true, game.digitFont);
    }

    /** 绘制游戏区域(3x3宫格+填数动画) */
    private void drawBoard(Graphics g) {
        // Stays 1 unless some square is still moving; it decides below whether the fly animation
        // has ended.
        int finished = 1;
        int frameSize;
        // The frame is the cell minus padX on each side and the inner fill shrinks by padY more.
        // For example, cellSize 18 with padding 1 gives 16 and 14.
        int innerSize = (frameSize = cellSize - (padX << 1)) - (padY << 1);
        // animDir 0 means the board has settled: every cell is drawn solid and only the cursor
        // cell animates.
        if (animDir == 0) {
            for (int row = GameConfig.rows - 1; row >= 0; row--) {
                for (int col = GameConfig.cols - 1; col >= 0; col--) {
                    ArrayUtil.drawBox(g, cellRects[row][col][0], cellRects[row][col][INDEX_Y], frameSize, frameSize, GameConfig.frameColor, 0, 0, true);
                    int fill;
                    // The five 3x3 boxes on the two diagonals (centre and four corners) use
                    // boxColor and the other four use cellColor. For example, row 1, column 7 is
                    // box (0,2) and gets boxColor.
                    if (row / 3 != col / 3 && (row / 3 != 0 || col / 3 != 2) && (row / 3 != 2 || col / 3 != 0)) {
                        fill = GameConfig.cellColor;
                    } else {
                        fill = GameConfig.boxColor;
                    }
                    ArrayUtil.drawBox(g, cellRects[row][col][0] + padY, cellRects[row][col][INDEX_Y] + padY, innerSize, innerSize, fill, 0, 0, true);
                    if (cellData[row][col][INDEX_MARK] > 0) {
                        int idx = cellData[row][col][INDEX_MARK] - 1;
                        // Centres the digit image in the cell, then moves it up and left by one
                        // pixel.
                        int iconX = cellRects[row][col][0] + (cellSize - game.fixedDigits[idx].getWidth() >> 1) - 1;
                        int iconY = cellRects[row][col][INDEX_Y] + (cellSize - game.fixedDigits[idx].getHeight() >> 1) - 1;
                        // Givens use the fixed digit images and player entries use the input
                        // images.
                        if (game.puzzles[level][row][col] > 0) {
                            g.drawImage(game.fixedDigits[idx], iconX, iconY, 20);
                        } else if (row == cursor[0] && col == cursor[1]) {
                            if (state == 2) {
                                // Removal clip: the top of the clip moves down by cellSize /
                                // animFrames each frame, so the digit vanishes from the top. With
                                // cellSize 18 that is 4 pixels a frame. The digit is cleared once
                                // the frame count reaches animFrames.
                                g.setClip(iconX, iconY + animFrame++ * (cellSize / animFrames), cellSize, cellSize);
                                g.drawImage(game.inputDigits[idx], iconX, iconY, 20);
                                g.setClip(0, 0, game.screenWidth, game.screenHeight);
                                if (animFrame >= animFrames) {
                                    cellData[row][col][INDEX_MARK] = 0;
                                }
                            } else if (state == 1) {
                                // Reveal clip: the height grows 0, 4, 8, 12 for cellSize 18. After
                                // that, state 3 draws the full image.
                                int clipH = animFrame++ * (cellSize / animFrames);
                                g.setClip(iconX, iconY, cellSize, clipH);
                                g.drawImage(game.inputDigits[idx], iconX, iconY, 20);
                                g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            } else {
                                g.drawImage(game.inputDigits[idx], iconX, iconY, 20);
                            }
                        } else {
                            g.drawImage(game.inputDigits[idx], iconX, iconY, 20);
                        }
                    }
                }
            }
            // Ends the digit animation: removal returns to play, and reveal goes to state 3 so
            // paint checks the board.
            if (animFrame >= animFrames) {
                if (state == 2) {
                    state = 0;
                } else if (state == 1) {
                    state = 3;
                }
                animFrame = 0;
            }
        } else {
            for (int row = GameConfig.rows - 1; row >= 0; row--) {
                for (int col = GameConfig.cols - 1; col >= 0; col--) {
                    // During a fly animation, only cells whose progress has reached their frame
                    // count are drawn solid. On exit, that holds only for the first frame.
                    if (cellData[row][col][INDEX_PROGRESS] >= cellData[row][col][INDEX_STEPS]) {
                        ArrayUtil.drawBox(g, cellRects[row][col][0], cellRects[row][col][INDEX_Y], frameSize, frameSize, GameConfig.frameColor, 0, 0, true);
                        int fill;
                        if (row / 3 != col / 3 && (row / 3 != 0 || col / 3 != 2) && (row / 3 != 2 || col / 3 != 0)) {
                            fill = GameConfig.cellColor;
                        } else {
                            fill = GameConfig.boxColor;
                        }
                        ArrayUtil.drawBox(g, cellRects[row][col][0] + padY, cellRects[row][col][INDEX_Y] + padY, innerSize, innerSize, fill, 0, 0, true);
                        if (cellData[row][col][INDEX_MARK] > 0) {
                            int idx = cellData[row][col][INDEX_MARK] - 1;
                            int iconX = cellRects[row][col][0] + (cellSize - game.fixedDigits[idx].getWidth() >> 1) - 1;
                            int iconY = cellRects[row][col][INDEX_Y] + (cellSize - game.fixedDigits[idx].getHeight() >> 1) - 1;
                            if (game.puzzles[level][row][col] > 0) {
                                g.drawImage(game.fixedDigits[idx], iconX, iconY, 20);
                            } else {
                                g.drawImage(game.inputDigits[idx], iconX, iconY, 20);
                            }
                        }
                    }
                }
            }
            int[][] corners = new int[4][2];
            g.setColor(16777215);
            for (int pr = GameConfig.rows - 1; pr >= 0; pr--) {
                for (int pc = GameConfig.cols - 1; pc >= 0; pc--) {
					boolean active = false;
					// Entry moves squares that have not arrived; exit moves squares whose progress
					// is still above zero.
					if (animDir == 1) {
						active = cellData[pr][pc][INDEX_PROGRESS] < cellData[pr][pc][INDEX_STEPS];
                    } else {
						active = cellData[pr][pc][INDEX_PROGRESS] > 0;
                    }
					if (active) {
                        int spanX = cellData[pr][pc][INDEX_X2] - cellRects[pr][pc][INDEX_X2];
                        int spanY = cellData[pr][pc][INDEX_Y2] - cellRects[pr][pc][INDEX_Y2];
                        // The orbit centre is the midpoint between the cell's centre and its
                        // off-screen start.
                        int cx = cellRects[pr][pc][INDEX_X2] + (spanX >> 1);
                        int cy = cellRects[pr][pc][INDEX_Y2] + (spanY >> 1);
                        // Each frame adds 180 / steps degrees, so the square sweeps exactly half a
                        // circle. Every speedTable value divides 180, for example 12 steps give 15
                        // degrees.
                        int stepAngle = 180 / cellData[pr][pc][INDEX_STEPS];
                        // Adding animDir to progress uses the next frame's position. Entry ends at
                        // base ± 180, which is the cell centre, and exit ends at base, which is
                        // the start point.
                        int angle = cellData[pr][pc][INDEX_ANGLE_BASE] + cellData[pr][pc][INDEX_SPEED] * (cellData[pr][pc][INDEX_PROGRESS] + animDir) * stepAngle;
                        int px = game.renderer.circleX(cx, cellData[pr][pc][INDEX_RADIUS], angle);
                        int py = game.renderer.circleY(cy, cellData[pr][pc][INDEX_RADIUS], angle);
						int delta;
                        if (cellData[pr][pc][INDEX_DIR] == -1) {
                            delta = cellRects[pr][pc][INDEX_ANGLE] - cellData[pr][pc][INDEX_ANGLE];
                        } else {
                            delta = cellData[pr][pc][INDEX_ANGLE] - cellRects[pr][pc][INDEX_ANGLE];
                        }
						// The angle difference taken in the chosen spin direction and kept
						// positive. From 45 to 225 it is 180 either way.
						int norm = delta < 0 ? delta + 360 : delta;
                        // Degrees of spin per frame, for example 180 / 15 = 12.
                        int steps = norm / cellData[pr][pc][INDEX_STEPS];
                        int spin = cellData[pr][pc][INDEX_ANGLE] + cellData[pr][pc][INDEX_DIR] * (cellData[pr][pc][INDEX_PROGRESS] + animDir) * steps;
                        // Progress changes only after this frame's position and spin have been
                        // computed from it.
                        cellData[pr][pc][INDEX_PROGRESS] += animDir;
                        // The four corners lie 90 degrees apart on a circle of radius halfSize,
                        // giving a square drawn as four lines, the last one closing back to corner
                        // 0.
                        corners[0][0] = game.renderer.circleX(px, halfSize, spin);
                        corners[0][1] = game.renderer.circleY(py, halfSize, spin);
                        for (int corner = 1; corner < 4; corner++) {
                            corners[corner][0] = game.renderer.circleX(px, halfSize, spin + corner * 90);
                            corners[corner][1] = game.renderer.circleY(py, halfSize, spin + corner * 90);
                        }
                        for (int corner = 0; corner < 4; corner++) {
                            g.drawLine(corners[corner][0], corners[corner][1], corners[(corner + 1) % 4][0], corners[(corner + 1) % 4][1]);
                        }
                        finished = 0;
                    }
                }
            }
            // Every square has stopped, so the fly animation is over.
            if (finished != 0) {
                if (animDir == -1) {
                    if (state == 6) {
                        // Restart: initGame replaces the arrays and begins a new entry animation,
                        // so this method must return at once.
                        initGame(0, level);
                        return;
                    } else {
                        // After a solved board, the result dialog opens; state 5 keeps the board
                        // off screen while the dialog waits.
                        showResult();
                        state = 5;
                    }
                } else if (animDir == 1) {
                    // Entry done: animDir 0 switches drawing to the settled branch. A loaded save
                    // resumes the timer at once, and a preset level first shows its round number
                    // with input blocked.
                    animDir = 0;
                    if (mode != 0) {
                        setActive(1);
                        state = 0;
                    } else {
                        dialogKind = 7;
                        game.panel.show(GameConfig.roundLabel + " " + (level + 1), (byte) 2, (byte) 1, (byte) 2, (byte) 0);
                        state = -1;
                    }
                }
            }
        }
    }

    /** 绘制数字键盘行(紧凑模式) */
    private void drawDigitRow(Graphics g) {
        // Column n shows the input image for digit n + 1.
        if (compact != 0) {
            for (int col = GameConfig.cols - 1; col >= 0; col--) {
                int cellX = digitX + col * cellSize;
                int cellY = digitY;
                game.renderer.drawCellFrame(g, cellX, cellY, cellSize, cellSize);
                // Column n shows the input image for digit n+1. This matches the key codes
                // produced in hitTest.
                int iconX = cellX + (cellSize - game.inputDigits[col].getWidth() >> 1);
                int iconY = cellY + (cellSize - game.inputDigits[col].getHeight() >> 1);
                g.drawImage(game.inputDigits[col], iconX, iconY, 20);
            }
        }
    }

    /** 绘制光标 */
    private void drawCursor(Graphics g) {
        // blinkTick values 0 to 2 and 6 give 0, and 3 to 5 give 1.
        int pulse = blinkTick % 6 < 3 ? 0 : 1;
        // When pulsed, the outline grows by margin on every side; the -1 lines it up with the
        // digit offset.
        int cursorX = boardX + cursor[1] * cellSize - pulse * margin - 1;
        int cursorY = boardY + cursor[0] * cellSize - pulse * margin - 1;
        int cursorW;
        int cursorH = cursorW = cellSize + (pulse * margin << 1);
        if (selecting == 0) {
            game.renderer.drawSelection(g, cursorX, cursorY, cursorW, cursorH);
        } else {
            // The slide lasts one frame: the cursor is drawn half a cell toward the target. When
            // the move wraps to the far edge, two clipped pieces are drawn, one leaving this edge
            // and one entering at the opposite edge.
            switch(direction) {
            case 0: {
                int edge = cursorY - (cellSize >> 1);
                // Moving up from row 0: one piece is clipped to the top row and the other is drawn
                // half a cell above the bottom edge.
                if (targetCursor[0] == GameConfig.rows - 1) {
                    g.setClip(0, boardY, game.screenWidth, cellSize);
                    game.renderer.drawSelection(g, cursorX, edge, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                    int other = boardY + boardHeight - (cellSize >> 1);
                    g.setClip(0, other - cellSize, game.screenWidth, cellSize + (cellSize >> 1));
                    game.renderer.drawSelection(g, cursorX, other, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                } else {
                    game.renderer.drawSelection(g, cursorX, edge, cursorW, cursorH);
                }
                break;
            }
            case 1: {
                int edge = cursorY + (cellSize >> 1);
                if (targetCursor[0] == 0) {
                    g.setClip(0, edge - cellSize, game.screenWidth, cellSize + (cellSize >> 1));
                    game.renderer.drawSelection(g, cursorX, edge, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                    int boardTop = boardY;
                    g.setClip(0, boardTop, game.screenWidth, cellSize + (cellSize >> 1));
                    int other = boardTop - (cellSize >> 1);
                    game.renderer.drawSelection(g, cursorX, other, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                } else {
                    game.renderer.drawSelection(g, cursorX, edge, cursorW, cursorH);
                }
                break;
            }
            case 2: {
                int edge = cursorX - (cellSize >> 1);
                if (targetCursor[1] == GameConfig.cols - 1) {
                    g.setClip(boardX, 0, cellSize, game.screenHeight);
                    game.renderer.drawSelection(g, edge, cursorY, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                    int other = boardX + boardWidth - (cellSize >> 1);
                    g.setClip(other - cellSize, 0, cellSize + (cellSize >> 1), game.screenHeight);
                    game.renderer.drawSelection(g, other, cursorY, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                } else {
                    game.renderer.drawSelection(g, edge, cursorY, cursorW, cursorH);
                }
                break;
            }
            case 3: {
                int edge = cursorX + (cellSize >> 1);
                if (targetCursor[1] == 0) {
                    g.setClip(edge - cellSize, 0, cellSize + (cellSize >> 1), game.screenHeight);
                    game.renderer.drawSelection(g, edge, cursorY, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                    int other = boardX - (cellSize >> 1);
                    g.setClip(boardX, 0, cellSize, game.screenHeight);
                    game.renderer.drawSelection(g, other, cursorY, cursorW, cursorH);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                } else {
                    game.renderer.drawSelection(g, edge, cursorY, cursorW, cursorH);
                }
                break;
            }
            default:
                break;
            }
            // The move takes effect after the slide frame has been drawn.
            selecting = 0;
            cursor[0] = targetCursor[0];
            cursor[1] = targetCursor[1];
        }
        blinkTick++;
        // The counter wraps from 7 back to 0.
        blinkTick = (byte)(blinkTick > 6 ? 0 : blinkTick);
    }

    /**
     * 绘制画面
     * @param graphics 图形上下文
     */
    public final void paint(Graphics graphics) {
        // The background is redrawn every frame, so every state repaints from scratch.
        game.renderer.drawBackground(graphics);
        switch(state) {
        case 0:
        case 1:
        case 2:
            drawHud(graphics);
            drawBoard(graphics);
            drawCursor(graphics);
            drawDigitRow(graphics);
            break;
        case 3:
        {
            drawHud(graphics);
            drawBoard(graphics);
            drawCursor(graphics);
			// Solved means every cell holds a digit equal to the solution value, which
			// game.puzzles stores GameConfig.rows rows below the puzzle. The first empty or wrong
			// cell breaks out of both loops.
			boolean solved = true;
            for (int row = GameConfig.rows - 1; row >= 0; row--) {
                for (int col = GameConfig.cols - 1; col >= 0; col--) {
                    if (cellData[row][col][INDEX_MARK] <= 0) {
                        solved = false;
                        break;
                    }
                    if (cellData[row][col][INDEX_MARK] != game.puzzles[level][row + GameConfig.rows][col]) {
                        solved = false;
                        break;
                    }
                }
                if (!solved) break;
            }
            if (solved) {
                // Solved: pause the timer and play the exit animation in state 4; when it ends,
                // drawBoard shows the result.
                animDir = -1;
                setActive(0);
                state = 4;
            } else {
                // Not solved: play goes on; state 3 lasts one frame.
                state = 0;
            }
            drawDigitRow(graphics);
            break;
        }
        case 4:
            drawBoard(graphics);
            break;
        case -1:
            drawHud(graphics);
            drawDigitRow(graphics);
            drawBoard(graphics);
            drawCursor(graphics);
            break;
        // During the entry animation and the restart exit, only the flying squares are drawn.
        case -2:
            drawBoard(graphics);
            break;
        case 6:
            drawBoard(graphics);
            break;
        default:
            break;
        }
        if (state == -1 || state == 0 || state == 3) {
            menuPanel.draw(graphics);
        }
        if (subScreenActive == 0) {
            switch(state) {
            case -1:
                game.renderer.drawSoftKeys(graphics, 16777215, GameConfig.softKeyLabels[2], GameConfig.softKeyLabels[0], game.leftButtonRect, game.rightButtonRect, null, screenId);
                break;
            case 0:
                // The right soft key label changes only on an editable cell that holds a digit,
                // the same case in which onKey clears it.
                if (game.puzzles[level][cursor[0]][cursor[1]] <= 0 && cellData[cursor[0]][cursor[1]][INDEX_MARK] != 0) {
                    game.renderer.drawSoftKeys(graphics, 16777215, GameConfig.softKeyLabels[1], GameConfig.softKeyLabels[12], game.leftButtonRect, game.rightButtonRect, null, screenId);
                } else {
                    game.renderer.drawSoftKeys(graphics, 16777215, GameConfig.softKeyLabels[1], GameConfig.softKeyLabels[0], game.leftButtonRect, game.rightButtonRect, null, screenId);
                }
                break;
            default:
                game.renderer.drawSoftKeys(graphics, 16777215, GameConfig.softKeyLabels[1], GameConfig.softKeyLabels[0], game.leftButtonRect, game.rightButtonRect, null, screenId);
                break;
            }
        } else {
            // Name entry draws on top of the board and supplies its own soft keys.
            subScreen.render(graphics);
        }
    }

    /** 释放所有资源 */
    public final void release() {
        // Drops the arrays and panel. game.saveData is cleared too, so saveSlot allocates a fresh
        // array next time.
        menuPanel = null;
        if (subScreen != null) {
            subScreen.release();
            subScreen = null;
        }
        cellRects = null;
        cellData = null;
        game.saveData = null;
    }

	
    /** 游戏逻辑滴答(帧驱) */
    public final void update() {
		// The clock moves only while active and in play or digit-animation states; elsewhere the
		// shown time stays as it was.
		if (active != 0) {
            switch(state) {
            case 0:
            case 1:
            case 2:
            {
                //更新时间、计算小时分钟秒
                // Elapsed whole seconds equal carried seconds plus time since the last resume. For
                // example, 3725 s gives 1 h, 2 min, 5 s.
                elapsed = (int)(baseTime + (System.currentTimeMillis() - startMillis) / 1000L);
                minutes = elapsed / 60;
                hours = minutes / 60;
                minutes %= 60;
                seconds = elapsed % 60;
                break;
            }
            default:
                return;
            }
        }
    }

	/** 切换活跃状态 */
    public final void setActive(int newActive) {
		this.active = newActive;

		// Acts only when the value changes. Pausing adds the whole seconds since startMillis to
		// baseTime, dropping the fraction; for example, 90.5 seconds add 90. Resuming restarts
		// startMillis.
		if (this.lastActive != newActive) {
            lastActive = newActive;
            if (newActive == 0) {
                baseTime += (System.currentTimeMillis() - startMillis) / 1000L;
                return;
            }
            startMillis = System.currentTimeMillis();
        }
    }

    /** 保存存档 */
    private void saveSlot(int slot) {
        // The array may be missing, for example in a preset game or after release, so it is
        // allocated here.
        if (game.saveData == null) {
            game.saveData = new int[GameConfig.tileCount];
        }
        // A nonzero score marks the slot as used, and onResult asks before overwriting it.
        game.saveScores[slot] = level + 1;
        // For example, slot 0 on level index 2 gets the label "1." + roundLabel + " 3".
        game.saveLabels[slot] = (slot + 1) + "." + GameConfig.roundLabel + " " + (level + 1);
        // Score data is written first, then the slot's own record below.
        RecordStoreHelper.saveMixed("sd_base", game.playCount, game.roundTimes, game.roundNames, game.saveScores);
        int pos = 0;
        game.saveData[pos++] = level;
        // Layout matches initGame's loader: level, seconds, cursor row and column, then every
        // cell's digit.
        game.saveData[pos++] = elapsed;
        game.saveData[pos++] = cursor[0];
        game.saveData[pos++] = cursor[1];
        for (int row = 0; row < GameConfig.rows; row++) {
            for (int col = 0; col < GameConfig.cols; col++) {
                game.saveData[pos++] = cellData[row][col][INDEX_MARK];
            }
        }
        RecordStoreHelper.saveInts("sd_save" + slot, game.saveData);
    }

    /** 显示通关结果 */
    private void showResult() {
        String message;
        // A stored time of 0 means no record yet. A stored time equal to or below this run's time
        // keeps the old record; otherwise this run is a new record.
        if (game.roundTimes[level] != 0 && game.roundTimes[level] <= elapsed) {
            dialogKind = 4;
            message = "过关!您过关时间为:%s.很遗憾!未能进入本关TOP 1榜,是否继续挑战?";
        } else {
            dialogKind = 5;
            message = "过关!恭喜!您过关时间为:%s.排在本关TOP 1榜,请继续录入大名,否则放弃记录.";
        }
        // Puts the time, unpadded, in place of %s; dialogKind set above tells onChoice which
        // answer follows.
        String text = TextRenderer.replaceAll("%s", "" + hours + ":" + minutes + ":" + seconds, message);
        game.panel.showFull(text, (byte) 1, (byte) 1, (byte) 5, (byte) 6, true, null);
    }
}
