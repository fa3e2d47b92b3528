/*
 * Shows a centred, paged list of game rounds over the background, lets the player choose one with
 * keys or the pointer, then starts that round on the board screen or goes back to the main menu.
 * layout (called by show) must run before paint, onKey or hitTest, because it builds the hit-area
 * arrays and scrolling texts and sets page and selection. paint drives two animations: an opening
 * slide-out, then a sideways page scroll that onKey starts by resetting scrollStep. page and
 * selected are shared by paint, onKey and hitTest. Leaving the screen calls releaseRefs, so layout
 * must run again before the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

/**
 * 选关/局界面
 */
public final class RoundSelectScreen extends GameScreen {
    private int left = 0;             // 列表左上角
    private int top = 0;

    private int width = 0;            // 列表大小
    private int height = 0;

    /**
     * The opening animation is done once slideStep reaches this value; until then onKey ignores
     * all input.
     */
    private byte slideSteps = 4;      // 滑出滑入动画的帧数
    private int slideStep = 0;        // 滑出滑入动画的当前帧数

    private int pageCount = 0;        // 列表页数

    private int prevPage = 0;         // 翻页动画的前一页
    private int page = 0;             // 翻页动画的当前页
    private int frame = 0;            // 翻页箭头动画帧
    private int animSpeed = 2;        // 翻页箭头动画速度
    /**
     * hitTest reads these as x, y, width, height, and treats a negative x or y as no area.
     */
    private int[] leftArrowRect = null;   // 翻页箭头区域
    private int[] rightArrowRect = null;

    private int scrollSteps = 4;      // 翻页时文字滚动的帧数
    private int scrollStep = 0;       // 翻页时文字滚动的当前帧数
    private int scrollDir = 1;        // 翻页时文字滚动的方向（1 从左向右）

    private ScrollingText titleText = null;     // 标题滚动文字
    private ScrollingText selectedText = null;   // 选中项滚动文字

    private int selected = 0;         // 当前选中项
    private int[] itemRects = null;   // 选项区域

    public RoundSelectScreen(GameContext context, byte contextType) {
        this.context = context;
        this.screenId = contextType;
    }

    /**
     * 进入
     */
    public final void show() {
        layout(0);
    }

    /**
     * 布局
     */
    public final void layout(int incomingState) {
        context.switchScreen(this);

        // 列表的尺寸
        this.width = context.textRenderer.getStringWidth("请选择游戏回合局") + context.textRenderer.probeWidth;
        // Room for title, divider and padding plus one row per round, plus half a line; e.g. line
        // height 16 and 5 rounds per page give 16 * 8 + 8 = 136.
        this.height = context.textRenderer.getLineHeight() * (3 + GameConfig.roundsPerPage) +
                (context.textRenderer.getLineHeight() >> 1);
        // 列表居中显示
        this.left = (context.screenWidth - this.width) >> 1;
        this.top = (context.screenHeight - this.height) >> 1;

        // 选项复位并根据进入状态决定默认的选中项
        if (incomingState >= GameConfig.roundCount) incomingState = 0;
        // An incomingState past the last round has already been reset to 0 here, so the first
        // round is selected.
        slideStep = 0;
        // Setting scrollStep equal to scrollSteps means no page scroll is running, so paint draws
        // one page still.
        scrollStep = scrollSteps;
        // The round index splits into page and row; e.g. round 7 with 5 per page gives page 1, row
        // 2, which is the reverse of the index onKey passes to enterGame.
        page = incomingState / GameConfig.roundsPerPage;
        selected = incomingState % GameConfig.roundsPerPage;

        leftArrowRect = ArrayUtil.ensureArray(leftArrowRect);
        rightArrowRect = ArrayUtil.ensureArray(rightArrowRect);
        itemRects = ArrayUtil.ensureArray(itemRects);
        titleText = new ScrollingText(context);
        selectedText = new ScrollingText(context);

        // 生成页数
        pageCount = GameConfig.roundCount / GameConfig.roundsPerPage;
        // Rounds up: 12 rounds at 5 per page give 2 full pages plus 1 partial page, so 3.
        if (GameConfig.roundCount % GameConfig.roundsPerPage > 0) {
            pageCount += 1;
        }
    }

    /**
     * 绘制标题
     * @param g 环境
     */
    private void drawTitle(Graphics g) {
        String title = "请选择游戏回合局";
        // The title is centred within the list width, not the screen.
        int textX = left + ((width - context.textRenderer.getStringWidth(title)) >> 1);
        int textY = top + (context.textRenderer.getLineHeight() >> 1);
        titleText.drawScrolling(g, textX, textY, 0xffffff, 0xff6a08,
                0xdaedf0, title);
    }

    /**
     * 绘制翻页列表
     * @param g 环境
     * @param pageIndex 页码
     * @param xOffset x轴偏移
     * @param yOffset y轴偏移（未使用）
     */
    private void drawPageList(Graphics g, int pageIndex, int xOffset, int
            yOffset) {
        // 绘制分割线
        int lineWidth = width - context.textRenderer.probeWidth;
        // The divider is narrower than the list by probeWidth and centred, and moves with xOffset
        // during a page scroll.
        int lineLeft = left + ((width - lineWidth) >> 1) + xOffset;
        int lineTop = top + context.textRenderer.getLineHeight() + (context.textRenderer.getLineHeight() >> 1);
        // The 2-pixel divider sits half a line below lineTop; the rows start one full line below
        // lineTop.
        ArrayUtil.drawBox(g, lineLeft, lineTop + (context.textRenderer.getLineHeight() >> 1),
                lineWidth, 2, 0x0, 0x0, 0x0, true);

        // 绘制本页选项
        String dataCombineText = new StringBuffer().append(GameConfig.roundLabel)
                .append(" ").append(pageIndex * GameConfig.roundsPerPage + 1).toString();
        // The x position is measured from the page's first label, so every row shares that left
        // edge and longer numbers reach further right.
        int textX = left + ((width - context.textRenderer.getStringWidth(dataCombineText)) >> 1) +
                xOffset;
        int textY = lineTop + context.textRenderer.getLineHeight();
        String liText = null;
        // Only rowsOn(pageIndex) rows are drawn, so a partial last page shows fewer rows.
        for (int i = rowsOn(pageIndex) - 1; i >= 0; --i) {
            // 生成选项文字
            liText = new StringBuffer().append(GameConfig.roundLabel).append(" ")
                    .append(pageIndex * GameConfig.roundsPerPage + i + 1).toString();

            // 绘制文字
            int targetTextY = textY + i * context.textRenderer.getLineHeight();
            // selected is a row within a page, so during a page scroll the same row is highlighted
            // on both pages drawn.
            if (i == selected) {
                selectedText.drawScrolling(g, textX, targetTextY, 0xff3008,
                        0xff3008, 0xffffff, liText);
            } else {
                context.textRenderer.drawString(g, liText, textX, targetTextY,
                        0x707070);
            }
        }

        // 生成选项区域
        itemRects[0] = left;
        // The hit area is rewritten on every draw. Until the first paint, hitTest only sees
        // the values left by ensureArray.
        itemRects[1] = textY;
        // The height uses the current page's row count whatever pageIndex is being drawn, so the
        // tap area matches the page that takes input.
        itemRects[2] = width;
        itemRects[3] = rowsOn(page) * context.textRenderer.getLineHeight();
    }

    /**
     * 该页的回合数：回合总数不是每页回合数的倍数时，最后一页不满
     */
    private static int rowsOn(int pageIndex) {
        // The last page can be short: 12 rounds at 5 per page give min(5, 12 - 10) = 2 rows on
        // page 2.
        return Math.min(GameConfig.roundsPerPage, GameConfig.roundCount - pageIndex * GameConfig.roundsPerPage);
    }

    public final void paint(Graphics g) {
        int graphicX = 0;
        int graphicY = 0;
        // 绘制背景
        context.renderer.drawBackground(g);

        // 开场进入的滑动效果
        if (slideStep < slideSteps) {
            // 列表从两侧逐渐展开，裁剪区域随之扩大
            int quarterWidth = (width >> 1) * slideStep / slideSteps;

            // 从左侧滑出
            g.setClip(left, top, quarterWidth, height);
            // The left strip is clipped to quarterWidth, which is 0 at step 0 and half the width
            // at step 4; e.g. width 176 at step 2 of 4 shows 44 pixels.
            context.renderer.drawPanel(g, left, top, width, height);
            drawTitle(g);
            drawPageList(g, page, graphicX, graphicY);
            g.setClip(0, 0, context.screenWidth, context.screenHeight);

            // 从右侧滑出
            int betweenX = left + width - quarterWidth;
            // The right strip mirrors the left one, so the panel opens from both edges toward the
            // centre.
            g.setClip(betweenX, top, quarterWidth, height);
            context.renderer.drawPanel(g, left, top, width, height);
            drawTitle(g);
            drawPageList(g, page, graphicX, graphicY);
            // The clip is reset after each strip, or later drawing would stay confined to it.
            g.setClip(0, 0, context.screenWidth, context.screenHeight);

            // 下一帧
            ++slideStep;
        } else {

            // 绘制列表底板
            context.renderer.drawPanel(g, left, top, width, height);
            drawTitle(g);

            // 不翻页，直接显示列表
            if (scrollStep >= scrollSteps) {
                drawPageList(g, page, graphicX, graphicY);
            } // 翻页动画时，需要绘制两张进行过渡
            else {
                // On a next-page scroll (scrollDir -1, width 176, 4 steps) step 1 gives pageXOff
                // -44 and prevXOff 176, so the new page is drawn at 132 and the old one at -44.
                // Both move left until the scroll ends.
                int pageXOff = scrollDir * scrollStep * width / scrollSteps;
                int prevXOff = -1 * scrollDir * width;
                // The clip is one pixel inside each side so the sliding text does not cover the
                // panel edge.
                g.setClip(left + 1, top, width - 2, height);
                drawPageList(g, page, prevXOff + pageXOff, graphicY);
                drawPageList(g, prevPage, pageXOff, graphicY);
                g.setClip(0, 0, context.screenWidth, context.screenHeight);
                ++scrollStep;
            }
            ++frame;
            // frame cycles through 0 to animSpeed * 3 - 1, which is 0 to 5 at speed 2.
            frame = (frame >= animSpeed * 3) ? 0 : frame;

            // 绘制翻页箭头
            int arrowX = left;
            // Both arrows are centred vertically on the list, using the left arrow image's height.
            int arrowY = top + (height >> 1) - (context.arrowImages[0].getHeight() >>
                    1);
            ArrayUtil.drawArrow(g, 0, frame, animSpeed, arrowX, arrowY,
                    context.arrowImages[0], leftArrowRect);
            arrowX = left + width - context.arrowImages[1].getWidth();
            ArrayUtil.drawArrow(g, 1, frame, animSpeed, arrowX, arrowY,
                    context.arrowImages[1], rightArrowRect);

            // 提示
            context.renderer.drawSoftKeys(g, 0xffffff, GameConfig.softKeyLabels[2], GameConfig.softKeyLabels[4],
                    context.leftButtonRect, context.rightButtonRect, null, screenId);
        }
    }

    public final void onKey(int keyCode, String keyName, int eventType) {
        // 动画未结束时屏蔽按键消息
        if (slideStep < slideSteps) return;

        // 开始游戏
        if (keyCode == context.softLeftKey || eventType == 8 || keyCode == 53) {
            // The round index is page * roundsPerPage + selected; e.g. page 1, row 2 gives 7. The
            // screen's references are then released.
            BoardScreen boardScreen = (BoardScreen) context.screens[5];
            boardScreen.enterGame(0, page * GameConfig.roundsPerPage + selected);
            releaseRefs();
        }
        // 返回主菜单
        else if (keyCode == context.softRightKey) {
            // The renderer is refreshed before the main menu is entered.
            context.renderer.refresh();
            MainMenuScreen mainMenuScreen = (MainMenuScreen) context.screens[1];
            mainMenuScreen.enter();
            releaseRefs();
        }
        // 上移
        else if (eventType == 1 || keyCode == 50) {
            // Moving up from the first row wraps to the last row of this page, not to the previous
            // page.
            selected = selected > 0 ? selected - 1 : rowsOn(page) - 1;
        }
        // 下移
        else if (eventType == 6 || keyCode == 56) {
            selected = selected < rowsOn(page) - 1 ? selected + 1 : 0;
        }
        // 下一页
        else if (eventType == 2 || keyCode == 52) {

            // 动画缓冲时不能翻页
            if (scrollStep < scrollSteps) return;
            // 下一页
            prevPage = page;
            // Stepping past the last page wraps to page 0. scrollDir -1 makes paint slide the
            // content leftward.
            page++;
            scrollDir = -1;
            scrollStep = 0;
            // 最后一页切换到第一页
            page = page > pageCount - 1 ? 0 : page;
            // The row is clamped to the new page's size; e.g. row 4 on a 2-row last page becomes
            // row 1.
            selected = Math.min(selected, rowsOn(page) - 1);
        }
        // 上一页
        else if (eventType == 5 || keyCode == 54) {

            // 动画缓冲时不能翻页
            if (scrollStep < scrollSteps) return;

            // 上一页
            prevPage = page;
            // Going back from page 0 wraps to the last page. scrollDir 1 makes the content slide
            // rightward.
            page--;
            scrollDir = 1;
            scrollStep = 0;
            // 第一页切换到最后一页
            page = page < 0 ? pageCount - 1 : page;
            selected = Math.min(selected, rowsOn(page) - 1);
        }
    }

    /**
     * Arrow areas include their far edges while the item area excludes them. A tap on an arrow or
     * on the selected row returns its code; any other tap falls through to context.resolveHit.
     */
    public final int hitTest(int pointerX, int pointerY) {
        // 点到左侧箭头
        if (pointerX >= leftArrowRect[0] && pointerX <= leftArrowRect[0] +
                leftArrowRect[2] && pointerY >= leftArrowRect[1] &&
                pointerY <= leftArrowRect[1] + leftArrowRect[3] &&
                leftArrowRect[0] >= 0 && leftArrowRect[1] >= 0) {
            return -1003;
        }
        // 点到右侧箭头
        else if (pointerX >= rightArrowRect[0] && pointerX <=
                rightArrowRect[0] + rightArrowRect[2] && pointerY >=
                rightArrowRect[1] &&
                pointerY <= rightArrowRect[1] + rightArrowRect[3] &&
                rightArrowRect[0] >= 0 && rightArrowRect[1] >= 0) {
            return -1004;
        }
        // 点到选项
        else if (pointerX >= itemRects[0] && pointerX < itemRects[0] +
                itemRects[2] && pointerY >= itemRects[1] && pointerY <
                itemRects[1] + itemRects[3] &&
                itemRects[0] >= 0 && itemRects[1] >= 0) {
            // The row comes from the distance below the first row; e.g. pointerY 100, top 64 and
            // line height 16 give row 2. A tap on a new row only moves the selection.
            int targetItem = (pointerY - itemRects[1]) / context.textRenderer.getLineHeight();
            if (targetItem == selected) return -1005;
            selected = targetItem;
        }

        // 响应通用指针事件
        return context.resolveHit(pointerX, pointerY, -1000);
    }

    /**
     * 释放引用
     */
    private void releaseRefs() {
        // After this, paint or hitTest would dereference null until layout runs again.
        leftArrowRect = null;
        rightArrowRect = null;
        itemRects = null;
        titleText = null;
        selectedText = null;
    }
}
