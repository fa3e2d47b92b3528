/*
 * Scrolls one line of outlined text from right to left across a fixed-width strip, 3 pixels per
 * draw call, and restarts at the right edge once the text has fully left the left edge. configure
 * must run first, since it sets the context and places the text just past the right edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameContext;

public final class ScrollingText2 {
	  private GameContext game = null;
	    private int originX = 0;
	    private int originY = 0;
	    private int width = 0;
	    private String text = null;
	    private int textStyle = 0;
	    private int textFlags = 0;
	    private int scrollX = 0;

	    public final void configure(GameContext context, int x, int y, int width, String text, int style, int flags) {
	        this.game = context;
	        this.originX = x;
	        this.originY = y;
	        this.width = width;
	        this.text = text;
	        this.textStyle = style;
	        this.textFlags = flags;
	        this.scrollX = x + width;
	    }

	    public final void draw(Graphics g) {
	        int i = g.getClipX();
	        int i1 = g.getClipY();
	        int j = g.getClipWidth();
	        int n = g.getClipHeight();
	        int[] k;
	        // The clip strip is four pixels taller than a text line.
	        if ((k = this.game.renderer.clipRect(this.originX, this.originY, this.width, this.game.textRenderer.getLineHeight() + 4, i, i1, j, n)) != null) {
	            g.setClip(k[0], k[1], k[2], k[3]);
	            this.game.textRenderer.drawOutlined(g, this.text, this.scrollX, this.originY, this.textStyle, this.textFlags);
	            this.scrollX -= 3;
	            // Example: originX 10, width 100 and text 60 pixels wide restart at 110 once
	            // scrollX reaches -50 or less.
	            if (this.scrollX + this.game.textRenderer.getStringWidth(this.text) <= this.originX) {
	                this.scrollX = this.originX + this.width;
	            }
	            g.setClip(i, i1, j, n);
	        }
	    }
}
