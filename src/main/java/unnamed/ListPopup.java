/*
 * Shows a centered list panel that slides in from one side, moves a highlight by key or pointer,
 * and reports the pick to the screen that was current when it opened. openWithTitle records that
 * screen in previousId, sizes the panel from the text metrics and makes it visible. paint then
 * slides it in over animSteps frames, and onKey ignores all keys until the slide is done.
 * Confirming calls that screen's onResult with selectedIndex, and cancelling calls it with -100.
 * In both cases setActive(false) first drops the items, the hit box and the highlighter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

public final class ListPopup extends GameScreen
{
	public boolean visible;
	private String title;
	private String[] items;
	private int selectedIndex;
	/**
	 * Hit box of the item rows only, as {x, top, width, height}; the title and padding rows are
	 * not in it.
	 */
	private int[] bounds;
	/**
	 * Always 1 or -1 after openWithTitle; sets which side the slide starts from.
	 */
	private int direction;
	private int maxWidth;
	private int menuX;
	private int menuY;
	private int startX;
	private int menuWidth;
	private int menuHeight;
	private int itemsTop;
	private ScrollingText highlighter;
	private byte animSteps;
	private byte animStep;

	public ListPopup(GameContext aContext, byte screenIndex)
	{
		visible = false;
		title = null;
		items = null;
		selectedIndex = 0;
		bounds = null;
		direction = 0;
		maxWidth = 0;
		menuX = 0;
		menuY = 0;
		startX = 0;
		menuWidth = 0;
		menuHeight = 0;
		itemsTop = 0;
		highlighter = null;
		animSteps = 4;
		animStep = 0;
		context = aContext;
		screenId = -1;
	}

	/**
	 * Opens the list with no title, so the panel has no heading or rule rows.
	 */
	public final void open(String[] aItems, int aDirection)
	{
		openWithTitle(null, aItems, aDirection);
	}

	public final void openWithTitle(String aTitle, String[] aItems, int aDirection)
	{
		previousId = context.currentScreen;
		title = aTitle;
		items = aItems;
		direction = (aDirection > 0 ? 1 : -1);
		selectedIndex = 0;
		context.renderer.refresh();
		setActive(true);
		animStep = 0;
		int i = 0;
		// Panel height in text lines: one blank line above and below the items, plus two more for
		// a title. With 3 items and a line height of 12, that is 60 pixels, or 84 with a title.
		if (title == null)
			menuHeight = ((items.length + 2) * context.textRenderer.getLineHeight());
		else
			menuHeight = ((items.length + 2 + 2) * context.textRenderer.getLineHeight());
		if (title == null)
			maxWidth = 0;
		else
			maxWidth = context.textRenderer.getStringWidth(title);
		i = 0;
		while (i < items.length)
		{
			int j = context.textRenderer.getStringWidth(items[i]);
			if (maxWidth < j)
				maxWidth = j;
			i++;
		}
		// Pads the widest string, title included, by probeWidth on each side.
		menuWidth = (maxWidth + (context.textRenderer.probeWidth << 1));
		// Direction -1 (any non-positive value) starts off the left side; 1 starts from the right
		// edge.
		if (direction == -1)
			startX = (direction * menuWidth);
		else
			startX = context.screenWidth;
		// The shift binds looser than the minus, so this is (screen - panel) / 2, which centers
		// the panel.
		menuX = (context.screenWidth - menuWidth >> 1);
		menuY = (context.screenHeight - menuHeight >> 1);
		if (title == null)
			itemsTop = (menuY + context.textRenderer.getLineHeight());
		else
			itemsTop = (menuY + context.textRenderer.getLineHeight() * 3);
		bounds = ArrayUtil.ensureArray(bounds);
		bounds[0] = menuX;
		bounds[1] = itemsTop;
		bounds[2] = menuWidth;
		bounds[3] = (items.length * context.textRenderer.getLineHeight());
		highlighter = new ScrollingText(context);
	}

	private void setActive(boolean aActive)
	{
		visible = aActive;
		if (!visible)
		{
			items = null;
			bounds = null;
			highlighter = null;
		}
	}

	public final void paint(Graphics aGraphics)
	{
		if (!visible)
			return;
		int i = menuX;
		int j = menuY;
		int k = 0;
		int m = 0;
		// slide the panel in over the first frames
		if (animStep < animSteps)
		{
			// Moves linearly from startX toward menuX over the frames. With screen 240 and panel
			// 80, menuX is 80. From the left the frames are -80, -40, 0, 40, and from the right
			// 240, 200, 160, 120. The next frame takes menuX directly.
			i = startX + -1 * direction * animStep * (menuX + menuWidth) / animSteps;
			animStep = (byte)(animStep + 1);
		}
		context.renderer.drawPanel(aGraphics, i, j, menuWidth, menuHeight);
		if (title != null)
		{
			k = i + (menuWidth - context.textRenderer.getStringWidth(title) >> 1);
			m = j + context.textRenderer.getLineHeight();
			context.textRenderer.drawOutlined(aGraphics, title, k, m, 16777215, 16738824);
			k = i + (context.textRenderer.probeWidth >> 1);
			// Puts the two-pixel rule in the middle of the line after the title, inset by half of
			// probeWidth on each side.
			m += context.textRenderer.getLineHeight() + (context.textRenderer.getLineHeight() - 2 >> 1);
			aGraphics.setColor(0);
			aGraphics.drawLine(k, m, k + (menuWidth - context.textRenderer.probeWidth), m);
			aGraphics.drawLine(k, m + 1, k + (menuWidth - context.textRenderer.probeWidth), m + 1);
		}
		int n = 0;
		while (n < items.length)
		{
			k = i + (menuWidth - context.textRenderer.getStringWidth(items[n]) >> 1);
			m = itemsTop + n * context.textRenderer.getLineHeight();
			if (n == selectedIndex)
				highlighter.drawScrolling(aGraphics, k, m, 16723976, 16723976, 16777215, items[n]);
			else
				context.textRenderer.drawString(aGraphics, items[n], k, m, 7368816);
			n++;
		}
		context.renderer.drawSoftKeys(aGraphics, 16777215, GameConfig.softKeyLabels[2], GameConfig.softKeyLabels[4], context.leftButtonRect, context.rightButtonRect, null, screenId);
	}

	public final void onKey(int aKey, String aKeyChar, int aAction)
	{
		if (!visible)
			return;
		// Keys are dropped while the panel is still sliding.
		if (animStep < animSteps)
			return;
		// MIDP UP or LEFT, or keypad 2 or 4, moves the highlight up and wraps from the first item
		// to the last.
		if ((aAction == 1) || (aAction == 2) || (aKey == 50) || (aKey == 52))
			selectedIndex = (selectedIndex <= 0 ? items.length - 1 : selectedIndex - 1);
		else if ((aAction == 6) || (aAction == 5) || (aKey == 54) || (aKey == 56))
			selectedIndex = (selectedIndex >= items.length - 1 ? 0 : selectedIndex + 1);
		else if ((aKey == context.softLeftKey) || (aAction == 8) || (aKey == 53))
		{
			// Closing before the callback keeps selectedIndex, since setActive clears only items,
			// bounds and highlighter. If the caller reopens a popup inside onResult, that new
			// popup is not hidden afterwards.
			setActive(false);
			context.screens[previousId].onResult(selectedIndex);
		}
		else if (aKey == context.softRightKey)
		{
			setActive(false);
			context.screens[previousId].onResult(-100);
		}
	}

	public final int hitTest(int x, int y)
	{
		if ((x >= bounds[0]) && (x < bounds[0] + bounds[2]) && (y >= bounds[1]) && (y < bounds[1] + bounds[3]) && (bounds[0] >= 0) && (bounds[1] >= 0))
		{
			// Row from pixel offset; with top 100 and line height 12, y = 130 gives row 2.
			int i = (y - bounds[1]) / context.textRenderer.getLineHeight();
			// Tapping the row already highlighted confirms it with -1005. Any other row only moves
			// the highlight and falls through to the context's hit test.
			if (i == selectedIndex)
				return -1005;
			selectedIndex = i;
		}
		return context.resolveHit(x, y, -1000);
	}

	public final void dismiss()
	{
		if (!visible)
			return;
	}
}
