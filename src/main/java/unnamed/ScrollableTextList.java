/*
 * Shows wrapped text in a fixed box and scrolls it one line at a time with a short slide.
 * configure wraps the text and fills layout. handleKey moves the first visible line and sets a
 * pixel offset that draw reduces by 5 each frame until it reaches zero, and further keys are
 * ignored until then. draw also shows animated up and down arrows while text lies beyond the box
 * and records their bounds for pickArrow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameContext;

public final class ScrollableTextList {
	private GameContext game = null;
    private byte scrollSpeed = 5;
    public int y = 0;
    private int x = 0;
    private int width = 0;
    private int height = 0;
    private int textColor = 0;
    private boolean centered = false;
    private String[] lines = null;
    /**
     * layout[1] is the first visible line, [2] the number of lines that fit, [3] the total number
     * of lines, [4] the slide offset in pixels and [5] the width used for centering.
     */
    public int[] layout = {0, 0, 0, 0, 0, 0, 0};
    private int animTick = 0;
    private int arrowFrames = 2;
    private int[] upArrowBounds = null;
    private int[] downArrowBounds = null;
    private byte direction = 1;

    public final void configure(GameContext context, int x, int y, int width, int height, String text, int color, boolean centered) {
        this.game = context;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.textColor = 0;
        this.centered = centered;
        this.lines = this.game.textRenderer.wrapText(text, this.width, true);
        this.layout[3] = this.lines.length;
        // Integer division, so a partial line does not count: height 100 with 16-pixel lines fits
        // 6.
        this.layout[2] = this.height / this.game.textRenderer.getLineHeight();
        this.layout[1] = 0;
        this.layout[0] = 0;
        this.layout[4] = 0;
        this.layout[5] = this.width;
        // Short text is centered vertically by moving y. Example: height 100 and 3 lines of 16
        // pixels move it down by (100-48)/2 = 26. A later setPosition overrides this.
        if (this.layout[3] < this.layout[2]) {
            this.y += this.height - this.layout[3] * this.game.textRenderer.getLineHeight() >> 1;
        }
        
        this.upArrowBounds = ArrayUtil.ensureArray(this.upArrowBounds);
        this.downArrowBounds = ArrayUtil.ensureArray(this.downArrowBounds);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void reset() {
        this.lines = null;
        this.upArrowBounds = null;
        this.downArrowBounds = null;
    }

    public final void draw(Graphics g) {
        int i = g.getClipX();
        int i1 = g.getClipY();
        int j = g.getClipWidth();
        int n = g.getClipHeight();
        int[] m;
        // Nothing is drawn unless the box overlaps the caller's clip.
        if ((m = this.game.renderer.clipRect(this.x, this.y, this.width, this.height, i, i1, j, n)) != null) {
            g.setClip(m[0], m[1], m[2], m[3]);
            int i2 = this.game.textRenderer.getLineHeight();
            int i3 = 0;
            int i4 = 0;
            // Starts one line above the first visible line, so that the line sliding out is still
            // drawn during the animation.
            int i5 = this.layout[1] - 1;
            while (i5 < this.layout[3]) {
                if (i5 >= 0) {
                    i3 = this.x;
                    // During a slide, lines are drawn at their old place and move toward the new
                    // one. Example: after scrolling down with 16-pixel lines, the offset goes -16,
                    // -11, -6 and -1, then 4 is clamped to 0.
                    i4 = this.y + (i5 - this.layout[1]) * i2 - this.direction * this.layout[4];
                    if (this.centered) {
                        i3 = this.x + (this.layout[5] - this.game.textRenderer.getStringWidth(this.lines[i5]) >> 1);
                    }
                    this.game.textRenderer.drawString(g, this.lines[i5], i3, i4, this.textColor);
                    // Stops after the line that reaches the bottom of the visible rows.
                    if (i4 + i2 > this.y + this.layout[2] * i2) {
                        break;
                    }
                }
                ++i5;
            }
            // Both branches add 5 to the offset and clamp it to 0 once it turns positive,
            // whichever way the text scrolled.
            if (this.direction == -1) {
                int[] nArr = this.layout;
                nArr[4] -= this.direction * this.scrollSpeed;
                if (this.direction * this.layout[4] < 0) {
                    this.layout[4] = 0;
                }
            } else {
                int[] nArr2 = this.layout;
                nArr2[4] += this.direction * this.scrollSpeed;
                if (this.direction * this.layout[4] > 0) {
                    this.layout[4] = 0;
                }
            }
            // The caller's clip is restored before the arrows are drawn, so they may sit outside
            // the text box.
            g.setClip(i, i1, j, n);
            ++this.animTick;
            // animTick cycles from 0 to 5 (arrowFrames times 3).
            this.animTick = (this.animTick >= this.arrowFrames * 3) ? 0 : this.animTick;
            i3 = this.x + (this.width - this.game.arrowImages[2].getWidth() >> 1);
            i4 = 0;
            // The up arrow appears only when lines lie above the first visible line.
            if (this.layout[1] > 0) {
                i4 = this.y + (i2 >> 1) - this.game.arrowImages[2].getHeight();
                ArrayUtil.drawArrow(g, 2, this.animTick, this.arrowFrames, i3, i4, this.game.arrowImages[2], this.upArrowBounds);
            } else {
                ArrayUtil.ensureArray(this.upArrowBounds);
            }
            // The down arrow appears only while lines remain below the visible ones.
            if (this.layout[1] + this.layout[2] < this.layout[3]) {
                i4 = this.y + this.height - (i2 >> 1);
                ArrayUtil.drawArrow(g, 3, this.animTick, this.arrowFrames, i3, i4, this.game.arrowImages[3], this.downArrowBounds);
            } else {
                ArrayUtil.ensureArray(this.downArrowBounds);
            }
        }
    }

    public final void handleKey(int keyCode, int action) {
        // While a slide is still running, keys are ignored, so each press moves at most one line.
        if (this.layout[4] != 0) {
            return;
        }
        if (action == 1 || keyCode == 50) {
            // keyHeldA is set even when the text is already at the top and does not move.
            this.game.keyHeldA = true;
            if (this.layout[1] > 0) {
                this.direction = -1;
                int[] nArr = this.layout;
                nArr[1] = nArr[1] - 1;
                // The offset starts at minus one line height in both directions; direction sets
                // its sign in draw.
                this.layout[4] = -1 * this.game.textRenderer.getLineHeight();
                return;
            }
            return;
        }
        if (action == 6 || keyCode == 56) {
            this.game.keyHeldB = true;
            if (this.layout[1] + this.layout[2] < this.layout[3]) {
                this.direction = 1;
                int[] nArr2 = this.layout;
                nArr2[1] = nArr2[1] + 1;
                this.layout[4] = -1 * this.game.textRenderer.getLineHeight();
                return;
            }
            return;
        }
    }

    public final int pickArrow(int x, int y) {
        // Edges are inclusive, and bounds with a negative x or y never match. Returns -1001 for
        // up, -1002 for down and -1000 for neither.
        if (x >= this.upArrowBounds[0] && x <= this.upArrowBounds[0] + this.upArrowBounds[2] && y >= this.upArrowBounds[1] && y <= this.upArrowBounds[1] + this.upArrowBounds[3] && this.upArrowBounds[0] >= 0 && this.upArrowBounds[1] >= 0) {
            return -1001;
        }
        if (x >= this.downArrowBounds[0] && x <= this.downArrowBounds[0] + this.downArrowBounds[2] && y >= this.downArrowBounds[1] && y <= this.downArrowBounds[1] + this.downArrowBounds[3] && this.downArrowBounds[0] >= 0 && this.downArrowBounds[1] >= 0) {
            return -1002;
        }
        return -1000;
    }
}
