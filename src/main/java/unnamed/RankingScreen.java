/*
 * Shows the per-round best-time table as a centred panel split into pages of
 * GameConfig.roundsPerPage rows. enter() sizes and centres the panel and resets paging. paint()
 * first plays a short opening in which two clipped copies of the panel widen from its left and
 * right edges, then draws the current page, sliding between the old and new page while a page
 * change runs. onKey() starts those slides and wraps the page index, or goes back to the main
 * menu. hitTest() checks the two arrow rectangles before falling back to the shared hit resolver.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

/*
 * 全部用户排行榜界面
 *
 */
public final class RankingScreen extends GameScreen {
    private int left = 0;	//窗体左
    private int top = 0;	//窗体上
    private int width = 0;	//面板宽
    private int height = 0;	//面板高
    /**
     * Number of opening-animation frames; paint draws the split panel while frame is below it, and
     * onKey ignores keys until then.
     */
    private byte totalFrames = 4;
    private int frame = 0;
    /**
     * Pages needed for all rounds, rounded up in enter().
     */
    private int pageCount = 0;
    
    /**
     * Page being slid out during a page change; it is drawn beside page until scrollStep reaches
     * scrollSteps.
     */
    private int prevPage = 0;
    private int page = 0;
    /**
     * Arrow animation counter, advanced once per painted frame after the opening.
     */
    private int pulse = 0;
    private int animSpeed = 2;
    /**
     * Passed to ArrayUtil.drawArrow on each paint and read by hitTest as x, y, width, height.
     */
    private int[] leftArrowBounds = null; //左
    private int[] rightArrowBounds = null;
    /**
     * A page slide lasts scrollSteps painted frames; scrollStep counts them and equals scrollSteps
     * when no slide is running.
     */
    private int scrollSteps = 4; 
    private int scrollStep = 0;  
    /**
     * +1 slides the pages right and -1 slides them left; onKey sets it.
     */
    private int scrollDir = 1; 
    private ScrollingText painter = null;	//滚动文字
    
    public RankingScreen(GameContext context, byte id) {
        this.context = context;
        this.screenId = id;
    }
    
    public final void enter() {
        context.switchScreen(this);
        //计算面板宽度
         if (context.screenWidth == 176) {
            // On a 176-pixel-wide screen the panel loses one probeWidth in total, elsewhere one on
            // each side; e.g. a 240-wide screen with probeWidth 12 gets a 216-wide panel at left
            // 12.
            width = context.screenWidth - (context.textRenderer.probeWidth);
        } else {
            width = (context.screenWidth - (context.textRenderer.probeWidth << 1));
        }
        // With line height 16 and 5 rows per page this gives 16 * 8 + 8 = 136.
        height = context.textRenderer.getLineHeight() * (3 + GameConfig.roundsPerPage) + (context.textRenderer.getLineHeight()>>1);  //高度=标题+边距+各回合行
        left = (context.screenWidth - width) >> 1;  //坐标
        top = (context.screenHeight - height) >> 1;
        
        page = 0;
        frame = 0;
        // Starting at scrollSteps means no slide on entry, so the first page is drawn still.
        scrollStep = scrollSteps;
        leftArrowBounds = ArrayUtil.ensureArray(leftArrowBounds);
        rightArrowBounds = ArrayUtil.ensureArray(rightArrowBounds);
        painter = new ScrollingText(context);
        // Ceiling division: e.g. 10 rounds at 4 per page give 2 full pages plus 1 for the
        // remainder, so 3.
        pageCount = GameConfig.roundCount / GameConfig.roundsPerPage;
        if (GameConfig.roundCount % GameConfig.roundsPerPage > 0) { pageCount++; }  //页数
    }
    
    private void drawTitle(Graphics g) {
        int titleWidth = context.textRenderer.getStringWidth("各回合TOP 1榜");
        // The title is centred horizontally in the panel and sits half a line below its top.
        int dx = left + (((width - titleWidth) >> 1));
        int dy = top + (context.textRenderer.getLineHeight() >> 1);
        painter.drawScrolling(g, dx, dy, 0xFFFFFF, 0xFF6A08, 0xDAEDF0, "各回合TOP 1榜");
    }
    
    /*
     * 绘制排行数据
     * page = 页号, sox = 水平偏移
     */
    private void drawRows(Graphics g, int page, int sox, int soy) {
        // The width of one "M" serves as the cell size for the number and name columns.
        int digitSize = context.textRenderer.getStringWidth("M");
        // The row width covers 3 cells for the number, maxLetters cells for the name, and 11 digit
        // cells for the time.
        int itemWidth = digitSize * (GameConfig.maxLetters + 3) + (context.digitFont.glyphSize[0] * 11); // 分数项宽: 序号 + 名字 + 时间(11格)
        // Centres the row block in the panel; sox shifts it sideways during a page slide.
        int originX = left + (((width - itemWidth) >> 1)) + sox;
        int originY = top + context.textRenderer.getLineHeight() + (context.textRenderer.getLineHeight()>>1);
        
        //横线
        ArrayUtil.drawBox(g, originX, originY + (context.textRenderer.getLineHeight() >> 1), itemWidth, 2, 0x000000,
                          0, 0, true);
        // Rows start one line below the rule.
        originY += context.textRenderer.getLineHeight() ;
        // Rows are drawn bottom-up, but each row's y depends only on ir, so the order does not
        // change the layout.
        for (int ir = GameConfig.roundsPerPage - 1; ir >= 0; ir--) {
            int sy = originY + (context.textRenderer.getLineHeight() * ir);
            // Rows are read straight from roundId; a partly filled last page leaves its rows past
            // roundCount empty.
            int roundId = (page * GameConfig.roundsPerPage) + ir;
            if (roundId >= GameConfig.roundCount) continue;
            //时分秒
            int totalMinutes = context.roundTimes[roundId] / 60;  //总分钟数
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            int seconds = context.roundTimes[roundId] % 60;
            
            // The digit count of hours decides where the time starts, so that it stays
            // right-aligned within its 11 cells.
            int hhlen = ("" + hours).length();			//小时的位数
            
            context.textRenderer.drawString(g, (roundId + 1) + "", originX, sy, 0x000000);
            String roundName = context.roundNames[roundId];
            
            // The name is centred in a field of maxLetters "M" widths after the three number
            // cells.
            int sx = originX + digitSize * 3 + (((digitSize * GameConfig.maxLetters) - context.textRenderer.getStringWidth(roundName)) >> 1);
            context.textRenderer.drawString(g, roundName, sx, sy, 0x000000);
            
            //绘制时间
            sx = originX + digitSize * 3 + digitSize * GameConfig.maxLetters + context.digitFont.glyphSize[0];
            // The cells are one gap, the hours, a separator, two minute digits, a separator and
            // two second digits. A 3-digit hour skips one leading cell, and a 1- or 2-digit hour
            // skips two and is drawn 2 wide, so e.g. hour 1 fills cells 4-5 and each layout ends
            // at cell 11. Hours of 4 or more digits get no shift.
            if(hhlen < 4) {
                if(hhlen == 3) { sx += context.digitFont.glyphSize[0]; }
                else { sx += context.digitFont.glyphSize[0] << 1; hhlen = 2;}
            }
            // Centres the digit glyphs vertically within the text line.
            sy += (context.textRenderer.getLineHeight() - context.digitFont.glyphSize[1]) >> 1;
            //时
            int x = sx;
            context.renderer.drawNumber(g, x, sy, hours, hhlen, true, context.digitFont);	//hhlen为其位数
            //:
            x += context.digitFont.glyphSize[0] * (hhlen + 1);
            //分
            context.renderer.drawNumber(g, x, sy, minutes, 2, true, context.digitFont);
            //'
            x += context.digitFont.glyphSize[0] * 3;
            //秒
            context.renderer.drawNumber(g, x, sy, seconds, 2, true, context.digitFont);
        }
    }
    
    // ========================== DRAW ==========================
    public final void paint(Graphics g) {
        // sox and soy stay 0 here; only the slide branch passes a nonzero horizontal offset.
        int sox = 0, soy = 0;
        context.renderer.drawBackground(g);
        if (frame < totalFrames) {
            // Each strip is (width/2)*frame/totalFrames wide; e.g. width 200 gives 0, 25, 50 and
            // 75 pixels over frames 0 to 3, so the full panel first appears in the normal branch.
            int w = (width >> 1) * frame / totalFrames, h = height;
            //左
            g.setClip(left, top, w, h);
            // The whole panel is drawn under the clip so only the left strip shows; the same
            // drawing is repeated under the right clip.
            context.renderer.drawPanel(g, left, top, width, height);
            drawTitle(g);
            drawRows(g, page, sox, soy);
            //清除
            g.setClip(0, 0, context.screenWidth, context.screenHeight);
            
            //右
            g.setClip(left + width - w, top, w, h);
            context.renderer.drawPanel(g, left, top, width, height);
            drawTitle(g);
            drawRows(g, page, sox, soy);
            //清除
            g.setClip(0, 0, context.screenWidth, context.screenHeight);
            
            // The opening returns early, so the arrows and soft keys appear only after it ends.
            frame++;
            return;
        }
        context.renderer.drawPanel(g, left, top, width, height);
        drawTitle(g);
        
        // With no slide in progress, only the current page is drawn.
        if (scrollStep >= scrollSteps) {
            drawRows(g, page, sox, soy);
        } else {
            // This is the offset of the outgoing page, and the incoming one sits one panel width
            // behind it. E.g. with width 200, scrollDir -1 and step 1, the old page is at -50 and
            // the new page at 150. At step 3 they are at -150 and 50, and the next frame draws
            // only the new page.
            int pm = (scrollDir * scrollStep * width / scrollSteps);
            //裁剪
            g.setClip(left + 1, top, width - 2, height);
            drawRows(g, page, pm + (-1 * scrollDir * width), soy);
            drawRows(g, prevPage, pm, soy);
            //清除
            g.setClip(0, 0, context.screenWidth, context.screenHeight);
            // Advanced once per paint, so a slide takes scrollSteps frames.
            scrollStep++;
        }
        //绘制指示
        pulse++;
        // The arrow pulse counter wraps at animSpeed * 3; e.g. with 2 it cycles through 0 to 5.
        pulse = pulse >= animSpeed * 3 ? 0 : pulse;
        int px = left;
        // The arrows are vertically centred on the panel at its left and right inner edges.
        int py = top + (height >> 1) - (context.arrowImages[0].getHeight() >> 1);
        ArrayUtil.drawArrow(g, 0, pulse, animSpeed, px, py, context.arrowImages[0], leftArrowBounds);
        px = left + width - context.arrowImages[1].getWidth();
        ArrayUtil.drawArrow(g, 1, pulse, animSpeed, px, py, context.arrowImages[1], rightArrowBounds);
        
        // Labels 0 and 4 go on the left and right soft keys; onKey acts only on the right one.
        context.renderer.drawSoftKeys(g, 0xFFFFFF, GameConfig.softKeyLabels[0], GameConfig.softKeyLabels[4], context.leftButtonRect, context.rightButtonRect, null,
                          screenId);//返回
    }
    
    // ========================== GUI ==========================
    public final void onKey(int key, String k, int type) {
        // Keys are ignored until the opening animation has finished.
        if (frame < totalFrames) {
            return;
        }
        //返回
        if (key == context.softRightKey) {
            context.renderer.refresh();
            // The main menu is fetched from screens[1] and entered before this screen drops its
            // references.
            MainMenuScreen mainMenuScreen = (MainMenuScreen) context.screens[1];
            mainMenuScreen.enter();
            // The arrow bounds are cleared on leaving; enter() must run again before hitTest, which
            // reads them without a null check.
            releaseRefs();
            return;
        }
        // Type 2 or key 4 moves to the next page, sliding left. A new press is ignored while a
        // slide runs, so page and prevPage stay matched to what is drawn.
        if (type == 2 || key == Canvas.KEY_NUM4) {
            if (scrollStep >= scrollSteps) {
                prevPage = page;
                page++;
                scrollDir = -1;
                scrollStep = 0;
                // Going past the last page wraps to 0; e.g. with 3 pages, page 2 goes to 0.
                page = page > pageCount - 1 ? 0 : page;
            }
        } else if (type == 5 || key == Canvas.KEY_NUM6) {
            if (scrollStep >= scrollSteps) {
                prevPage = page;
                page--;
                scrollDir = 1;
                scrollStep = 0;
                // Going below 0 wraps to the last page; e.g. with 3 pages, page 0 becomes 2.
                page = page < 0 ? pageCount - 1 : page;
            }
        }
    }
    
    /**
     * Drops the arrow rectangles and the scrolling painter when leaving; enter() sets them up
     * again.
     */
    private void releaseRefs(){
        leftArrowBounds = null;
        rightArrowBounds = null;
        painter = null;
    }
    
    /**
     * Returns -1003 inside the left arrow rectangle and -1004 inside the right one; otherwise it
     * returns what context.resolveHit gives with base -1000. Points on the edges count as inside.
     */
    public final int hitTest(int x, int y) {
        //边界必须>=0
        if (x >= leftArrowBounds[0] && x <= leftArrowBounds[0] + leftArrowBounds[2] &&
                y >= leftArrowBounds[1] && y <= leftArrowBounds[1] + leftArrowBounds[3] &&
                leftArrowBounds[0] >= 0 && leftArrowBounds[1] >= 0) {
            return -1003;
        }
        if (x >= rightArrowBounds[0] && x <= rightArrowBounds[0] + rightArrowBounds[2] &&
                   y >= rightArrowBounds[1]
                   && y <= rightArrowBounds[1] + rightArrowBounds[3] &&
                   rightArrowBounds[0] >= 0 && rightArrowBounds[1] >= 0) {
            return -1004;
        }
        
        //各菜单
        int index;
        index = context.resolveHit(x, y, -1000);
        
        return index;
    }
}
