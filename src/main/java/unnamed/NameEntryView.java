/*
 * Shows a modal panel where the player spells a name from a 7-column grid of the letters A to Z,
 * using keys or the pointer. render opens the panel over four frames, revealing it from both side
 * edges, and after that redraws it through drawScreen. drawScreen also records the grid rectangle
 * in hitBounds, so handlePointer should run only after a frame has been drawn. handleKey moves the
 * cursor with wrap-around and appends letters up to GameConfig.maxLetters; the caller reads state
 * for confirm or cancel and reads entered for the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameConfig;
import app.game.GameContext;

public final class NameEntryView {
	   private static byte idleState = 0;
	    /**
	     * Values for state: handleKey sets stateConfirm (1) or stateCancel (2), and 0 means the
	     * player is still typing.
	     */
	    public static byte stateConfirm = 1;
	    public static byte stateCancel = 2;
	    public byte state = 0;
	    public String entered = "";
	    private byte letterCount = 0;
	    private GameContext game = null;
	    private String title = null;
	    private int originX = 0;
	    private int originY = 0;
	    private int width = 0;
	    private int height = 0;
	    /**
	     * The reveal takes fadeSteps frames; fadeStep counts the frames already drawn.
	     */
	    private byte fadeSteps = 4;
	    private int fadeStep = 0;
	    /**
	     * 26 letters in 7 columns need 4 rows; the last row holds only the 5 letters V to Z.
	     */
	    private byte letterTotal = 26;
	    private int columns = 7;
	    private int rows = 0;
	    private int cellWidth = 0;
	    /**
	     * Pixel gap between letter cells, narrowed to 6 on 176-pixel-wide screens.
	     */
	    private byte gap = 10;
	    /**
	     * Holds the x, y, width and height of the letter grid, filled in by drawScreen.
	     */
	    private int[] hitBounds = null;
	    private int cursor = 0;
	    /**
	     * Starts at -1 so that the first increment reaches 0 and shows the underline; the next
	     * frame takes it to 1, which resets it to -1. The underline therefore shows on every other
	     * frame.
	     */
	    private byte blink = -1;
	    /**
	     * Alternates 0 and 1, shrinking the cursor box by that many pixels on each side so it
	     * pulses.
	     */
	    private byte pulse = 0;
	    private ScrollingText2 hintText = null;

	    public NameEntryView(GameContext context, String prompt) {
	        this.game = context;
	        this.title = prompt;
	        if (this.game.screenWidth == 176) {
	            this.gap = (byte)6;
	        }
	        this.state = (byte)0;
	        // The width of "M" is used as the cell width for every letter.
	        this.cellWidth = context.textRenderer.getStringWidth("M");
	        this.entered = "";
	        this.letterCount = (byte)0;
	        this.cursor = 0;
	        // Integer division rounded up: 26/7 is 3 with a remainder of 5, so rows becomes 4.
	        this.rows = this.letterTotal / this.columns;
	        if (this.letterTotal % this.columns > 0) {
	            this.rows++;
	        }
	        this.hitBounds = ArrayUtil.ensureArray(this.hitBounds);
	        // Seven cells, each a letter width plus a gap, plus a probeWidth margin on each side.
	        this.width = this.columns * (this.gap + this.cellWidth) + (context.textRenderer.probeWidth << 1);
	        this.height = (context.textRenderer.getLineHeight() << 3) + this.gap * 5;
	        // The shift binds after the subtraction, so this centers the panel: (screenWidth -
	        // width) / 2.
	        this.originX = context.screenWidth - width >> 1;
	        this.originY = context.screenHeight - height >> 1;
	    }

	    private void drawScreen(Graphics g) {
	        String str1 = this.title;
	        int n = this.originX + (this.width - this.game.textRenderer.getStringWidth(str1) >> 1);
	        int i1 = this.originY + (this.game.textRenderer.getLineHeight() >> 1);
	        this.game.textRenderer.drawString(g, str1, n, i1, 0);
	        // Centers the label plus room for maxLetters letters, so the entry line does not shift
	        // as letters are typed.
	        int i2 = this.originX + (this.width - this.game.textRenderer.getStringWidth(GameConfig.labelText) - GameConfig.maxLetters * this.cellWidth >> 1);
	        int i3 = i1 + this.game.textRenderer.getLineHeight();
	        String str2 = new StringBuffer().append(GameConfig.labelText).append(this.entered).toString();
	        this.game.textRenderer.drawString(g, str2, i2, i3, 0);
	        // The blinking underline after the last letter appears only while another letter still
	        // fits.
	        if (this.letterCount < GameConfig.maxLetters) {
	            this.blink += 1;
	            if (this.blink == 0) {
	                ArrayUtil.drawBox(g, i2 + this.game.textRenderer.getStringWidth(str2), i3 + this.game.textRenderer.getLineHeight() + 2, this.cellWidth, 1, 0, 0, 0, true);
	            } else {
	                this.blink = (byte)-1;
	            }
	        }
	        int i4 = this.originX + this.game.textRenderer.probeWidth + (this.gap >> 1);
	        int i5 = i3 + (this.game.textRenderer.getLineHeight() + this.gap);
	        int i6 = 0;
	        int i7 = this.cellWidth + this.gap;
	        int i8 = this.rows - 1;
	        // Walks the cells from the last one back to the first; indexes of 26 and above, in the
	        // short last row, are skipped.
	        while (i8 >= 0) {
	            int i9 = this.columns - 1;
	            while (i9 >= 0) {
	                int i10;
	                if ((i10 = i8 * this.columns + i9) < this.letterTotal) {
	                    int cellX = i4 + i9 * (this.cellWidth + this.gap);
	                    int cellY = i5 + i8 * (this.game.textRenderer.getLineHeight() + this.gap);
	                    if (this.cursor == i10) {
	                        // The square around the cursor letter is one cell pitch wide and
	                        // centered on the letter, then inset by pulse on each side.
	                        ArrayUtil.drawBox(g, cellX + (this.cellWidth >> 1) - (i7 >> 1) + this.pulse, cellY + (this.game.textRenderer.getLineHeight() >> 1) - (i7 >> 1) + this.pulse, i7 - (this.pulse << 1), i7 - (this.pulse << 1), 5224680, 0, 0, false);
	                        this.pulse += 1;
	                        if (this.pulse == 2) {
	                            this.pulse = 0;
	                        }
	                    }
	                    // Cell index 0 maps to 'A' (65) and index 25 to 'Z'.
	                    this.game.textRenderer.drawString(g, String.valueOf((char)(i10 + 65)), cellX, cellY, 0);
	                }
	                i9--;
	            }
	            i8--;
	        }
	        // The hit rectangle starts half a gap left of and above the first letter. Its width,
	        // panel width minus both margins, equals 7 cell pitches.
	        this.hitBounds[0] = i4 - (this.gap >> 1);
	        this.hitBounds[1] = i5 - (this.gap >> 1);
	        this.hitBounds[2] = this.width - (this.game.textRenderer.probeWidth << 1);
	        this.hitBounds[3] = this.rows * (this.game.textRenderer.getLineHeight() + this.gap);
	        i6 = this.originX + this.gap;
	        int i11 = this.originY + this.height - this.game.textRenderer.getLineHeight() - (this.game.textRenderer.getLineHeight() >> 1);
	        // Created lazily on the first frame, then scrolls dialogMessages[5] across the bottom
	        // of the panel inside the side gaps.
	        if (this.hintText == null) {
	            this.hintText = new ScrollingText2();
	            this.hintText.configure(this.game, i6, i11, this.width - (this.gap << 1), GameConfig.dialogMessages[5], 0, 0);
	        }
	        this.hintText.draw(g);
	        // The soft key labels follow what the keys do in handleKey: with no letters, right
	        // cancels and left does nothing; with letters, left confirms and right clears.
	        if (this.letterCount == 0) {
	            this.game.renderer.drawSoftKeys(g, 16777215, GameConfig.softKeyLabels[0], GameConfig.softKeyLabels[10], this.game.leftButtonRect, this.game.rightButtonRect, null, (byte)0);
	        } else {
	            this.game.renderer.drawSoftKeys(g, 16777215, GameConfig.softKeyLabels[7], GameConfig.softKeyLabels[8], this.game.leftButtonRect, this.game.rightButtonRect, null, (byte)0);
	        }
	    }

	    public final void render(Graphics g) {
	        if (this.fadeStep < this.fadeSteps) {
	            // Each side shows a growing fraction of half the panel. Example: width 200 gives
	            // 0, 25, 50 and 75 pixels on frames 0 to 3, so frame 0 draws nothing.
	            int i1 = (this.width >> 1) * this.fadeStep / this.fadeSteps;
	            int k = this.height;
	            g.setClip(this.originX, this.originY, i1, k);
	            this.game.renderer.drawPanel(g, this.originX, this.originY, this.width, this.height);
	            drawScreen(g);
	            // The clip is reset to the full screen, not to the caller's clip, after each half.
	            g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
	            g.setClip(this.originX + this.width - i1, this.originY, i1, k);
	            this.game.renderer.drawPanel(g, this.originX, this.originY, this.width, this.height);
	            drawScreen(g);
	            g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
	            this.fadeStep += 1;
	            return;
	        }
	        // After the reveal, the panel is drawn whole on every frame.
	        this.game.renderer.drawPanel(g, this.originX, this.originY, this.width, this.height);
	        drawScreen(g);
	    }

	    public final void release() {
	        this.hitBounds = null;
	        this.hintText = null;
	    }

	    public final void handleKey(int keyCode, int action) {
	        // The left soft key confirms only after at least one letter has been entered.
	        if (keyCode == this.game.softLeftKey) {
	            if (this.letterCount == 0) {
	                return;
	            }
	            this.state = stateConfirm;
	            return;
	        }
	        // With no letters the right soft key cancels; otherwise it clears the text and leaves
	        // the panel open.
	        if (keyCode == this.game.softRightKey) {
	            if (this.letterCount == 0) {
	                this.state = stateCancel;
	                return;
	            }
	            this.entered = "";
	            this.letterCount = (byte)0;
	            return;
	        }
	        // The action and key values match the Canvas constants FIRE and KEY_NUM5, and the
	        // letter under the cursor is appended.
	        if (action == 8 || keyCode == 53) {
	            if (this.letterCount < GameConfig.maxLetters) {
	                this.entered = new StringBuffer().append(this.entered).append(String.valueOf((char)(65 + this.cursor))).toString();
	                this.letterCount = (byte)(this.letterCount + 1);
	                return;
	            }
	            return;
	        }
	        // Moving left from the first column wraps to the last column of the same row. Example:
	        // from 21 (V), 21+6 = 27 is past Z, so the cursor clamps to 25.
	        if (action == 2 || keyCode == 52) {
	            if (this.cursor % this.columns != 0) {
	                this.cursor -= 1;
	                return;
	            }
	            this.cursor = this.cursor + this.columns - 1;
	            if (this.cursor >= this.letterTotal) {
	                this.cursor = this.letterTotal - 1;
	                return;
	            }
	            return;
	        }
	        if (action == 5 || keyCode == 54) {
	            // From Z, the last letter, moving right wraps to the start of the short last row,
	            // cell 21.
	            if (this.cursor == this.letterTotal - 1) {
	                this.cursor = (this.rows - 1) * this.columns;
	                return;
	            }
	            if (this.cursor % this.columns == this.columns - 1) {
	                this.cursor = this.cursor - this.columns + 1;
	                return;
	            }
	            this.cursor += 1;
	            return;
	        }
	        // Moving up from the top row wraps to the same column in the last row. Example: from 6
	        // (G), 3*7+6 = 27 clamps to 25.
	        if (action == 1 || keyCode == 50) {
	            if (this.cursor / this.columns != 0) {
	                this.cursor -= this.columns;
	                return;
	            }
	            this.cursor = (this.rows - 1) * this.columns + this.cursor % this.columns;
	            if (this.cursor >= this.letterTotal) {
	                this.cursor = this.letterTotal - 1;
	                return;
	            }
	            return;
	        }
	        // Moving down from the last row wraps to the top row in the same column. Otherwise the
	        // cursor drops 7 cells, clamped to 25. Example: from 19 (T), 26 becomes 25.
	        if (action == 6 || keyCode == 56) {
	            if (this.cursor / this.columns == this.rows - 1) {
	                this.cursor %= this.columns;
	                return;
	            }
	            this.cursor += this.columns;
	            if (this.cursor >= this.letterTotal) {
	                this.cursor = this.letterTotal - 1;
	                return;
	            }
	            return;
	        }
	    }

	    /**
	     * Returns -1005 when a letter cell was hit and the cursor moved there, otherwise -1000.
	     * Either way the result goes to game.resolveHit.
	     */
	    public final int handlePointer(int x, int y) {
	        int i = -1000;
	        int i1 = -1;
	        int i2 = -1;
	        if (x >= this.hitBounds[0] && x < this.hitBounds[0] + this.hitBounds[2] && y >= this.hitBounds[1] && y < this.hitBounds[1] + this.hitBounds[3]) {
	            int i3 = this.columns - 1;
	            while (i3 >= 0) {
	                // Both column edges are inclusive and the search runs from the right, so a
	                // point on a shared edge picks the higher column; rows below work the same
	                // way.
	                if (x >= this.hitBounds[0] + i3 * (this.cellWidth + this.gap) && x <= this.hitBounds[0] + (i3 + 1) * (this.cellWidth + this.gap)) {
	                    i1 = i3;
	                    break;
	                }
	                i3--;
	            }
	            int i4 = this.rows - 1;
	            while (i4 >= 0) {
	                int i5;
	                if (y >= this.hitBounds[1] + i4 * (this.game.textRenderer.getLineHeight() + this.gap) && y <= this.hitBounds[1] + (i5 = i4 + 1) * (this.game.textRenderer.getLineHeight() + this.gap)) {
	                    i2 = i4;
	                    break;
	                }
	                i4--;
	            }
	            int i6;
	            // A hit in the empty cells past Z, such as row 3 column 6 (index 27), leaves the
	            // cursor and the -1000 result unchanged.
	            if (i1 >= 0 && i2 >= 0 && (i6 = i2 * this.columns + i1) < this.letterTotal) {
	                this.cursor = i6;
	                i = -1005;
	            }
	        }
	        return this.game.resolveHit(x, y, i);
	    }
}
