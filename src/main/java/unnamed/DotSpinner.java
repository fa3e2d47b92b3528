/*
 * Draws ten square dots on a half ring around a center point and moves them one 18-degree slot
 * each time draw is called, so repeated frames make the ring spin. The game's renderer turns each
 * angle and the radius into screen coordinates, and ArrayUtil.drawBox paints the dots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameContext;

public final class DotSpinner {
	 private GameContext game = null;
	    private int radius = 10;
	    private int dotSize = 0;
	    private int highlight = 0;
	    private int phase = 0;
	    private short[] angles = {270, 288, 306, 324, 342, 0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 180, 198, 216, 234, 252};
	    private int[] colors = {16711680, 16743680, 16776960, 65280, 255, 0, 62271, 65535, 16711935, 8421504};

	    public DotSpinner(GameContext context, int radius, int size, int spacing, int highlight) {
	        // Whatever the other arguments hold, dots are always 4 pixels with no border, and all
	        // ten colors become 16777215 (white).
	        configure(context, radius, 4, 0, 16777215);
	    }

	    private void configure(GameContext game, int radius, int dotSize, int highlight, int color) {
	        this.game = game;
	        this.radius = radius;
	        this.dotSize = dotSize;
	        this.highlight = highlight;
	        if (color >= 0) {
	            for (int n = 0; n < this.colors.length; ++n) {
	                this.colors[n] = color;
	            }
	        }
	    }

	    public final void draw(Graphics g, int centerX, int centerY) {
	        for (int n = this.colors.length - 1; n >= 0; --n) {
	            // The index wraps at 20, the number of angle slots, so the ten dots fill ten
	            // neighbouring slots. Example: phase 15 and n 9 give (9+15)%20 = 4, which is angle
	            // 342.
	            int index = (n + this.phase) % (this.colors.length << 1);
	            int dx = this.game.renderer.circleX(centerX, this.radius, this.angles[index]);
	            int dy = this.game.renderer.circleY(centerY, this.radius, this.angles[index]);
	            // The bordered style needs at least 4 pixels so that the inner box, two pixels
	            // smaller each way, stays visible.
	            if (this.highlight != 0 && this.dotSize >= 4) {
	                ArrayUtil.drawBox(g, dx, dy, this.dotSize, this.dotSize, 16777215, 0, 0, true);
	                ArrayUtil.drawBox(g, dx + 1, dy + 1, this.dotSize - 2, this.dotSize - 2, this.colors[n], 0, 0, true);
	            } else {
	                ArrayUtil.drawBox(g, dx, dy, this.dotSize, this.dotSize, this.colors[n], 0, 0, true);
	            }
	        }
	        ++this.phase;
	        // phase runs from 0 to 19 and then wraps back to 0.
	        this.phase = (this.phase >= (this.colors.length << 1)) ? 0 : this.phase;
	    }

}
