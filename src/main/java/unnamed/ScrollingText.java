/*
 * Draws outlined text, then redraws it in the clip colour through a narrow window that moves right
 * by step pixels per call, giving a sweeping highlight. offset counts calls since the sweep last
 * restarted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameContext;

public final class ScrollingText {
    private GameContext context = null;
    private int offset = 0;
    public int step = 4;
    
    public ScrollingText(GameContext p) {
        context = p;
    }
    
    public final void drawScrolling(Graphics g, int x, int y,
            int color1, int color2, int clip, String text) {
        context.textRenderer.drawOutlined(g, text, x, y, color1, color2);

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // With step 4, a window width of 12 and x of 10, x1 is -2 at offset 0 and 18 at offset 5.
        // Once x1 reaches the text's right end, offset becomes -1 and the increment makes it 0,
        // restarting the sweep.
        int x1 = (x - context.textRenderer.probeWidth) + offset*step;
        int buffer[] = context.renderer.clipRect(
                x1, y,
                context.textRenderer.probeWidth, context.textRenderer.getLineHeight()+4,
                clipX, clipY, clipW, clipH);
        // A null window draws nothing more and leaves offset unchanged.
        if(buffer != null) {
            g.setClip(buffer[0], buffer[1], buffer[2], buffer[3]);
            context.textRenderer.drawOutlined(
                    g, text, x, y, clip, color2);

            if(x1 >= (x+context.textRenderer.getStringWidth(text)))
                offset = -1;

            offset++;

            g.setClip(clipX, clipY, clipW, clipH);
        }
    }
}
