/*
 * Main menu screen that also loads the game's shared images into the context. release loads each
 * image group only while its context field is still null, raises renderer.progress as it goes, and
 * ends at 100. enter switches to this screen, fading in on a fresh entry. paint then plays four
 * opening frames before drawing a five-row wheel of labels inside a band, with an arrow above and
 * below. onKey turns a selection into another screen, the save-slot popup or a dialog. onResult
 * handles the save-slot popup's answer, and onChoice handles the answers to the music and exit
 * dialogs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

public final class MainMenuScreen extends GameScreen
{
	/**
	 * Frame counter for the arrows; it runs from 0 to 3 * cycle - 1, so 0 to 5 with cycle 2.
	 */
	private int   tick;
	private int   cycle;
	/**
	 * -1 while the fade-in runs and 0 while the menu is shown.
	 */
	private byte  state;
	/**
	 * An index into GameConfig.menuOrder, not into mainMenuItems; the order table maps it to the
	 * label and to the action taken on select.
	 */
	private int   selectedIndex;
	/**
	 * Filled by drawArrow for the upper arrow and read by hitTest, as x, y, width and height.
	 */
	private int[] backRect;
	private int[] menuRect;
	/**
	 * Hit box of the centered entry: paint sets its x and width from the label and its height to
	 * two text lines.
	 */
	private int[] activeRect;
	private byte  introSteps;
	private int   introIndex;
	/**
	 * Pixel shift of the wheel after a move; paint steps it by scrollSpeed each frame until it
	 * reaches 0.
	 */
	private int   scrollOffset;
	private byte  scrollSpeed;
	private ScrollingText menuRenderer;
	/**
	 * Set to -1 just before the save-slot popup opens; onResult acts only while it is -1.
	 */
	private byte  lastSlot;

	public MainMenuScreen(GameContext aContext, byte screenIndex)
	{
		tick = 0;
		cycle = 2;
		state = 0;
		selectedIndex = 0;
		backRect = null;
		menuRect = null;
		activeRect = null;
		introSteps = 4;
		introIndex = 0;
		scrollOffset = 0;
		scrollSpeed = 4;
		menuRenderer = null;
		lastSlot = -1;
		context = aContext;
		screenId = screenIndex;
	}

	public final void enter()
	{
		context.switchScreen(this);
		// Only a fresh entry (previousId 0) plays the fade-in and builds a new renderer;
		// returning from another screen goes straight to the menu.
		if (previousId == 0)
		{
			state = -1;
			menuRenderer = new ScrollingText(context);
		}
		else
		{
			state = 0;
		}
		introIndex = 0;
		// ensureArray is given the current arrays, so repeated entries pass the same fields back
		// in.
		backRect = ArrayUtil.ensureArray(backRect);
		menuRect = ArrayUtil.ensureArray(menuRect);
		activeRect = ArrayUtil.ensureArray(activeRect);
	}

	public final void release()
	{
		int i = 0;
		int j = 0;
		// Progress starts at 2, and each loaded group adds 3.
		context.renderer.progress = 2;
		try
		{
			if (context.coverImage == null)
			{
				context.coverImage = Image.createImage("/cover.png");
				context.renderer.progress += 3;
			}
			// Help board and study data load in this block, so they load only on the first pass
			// that finds numberImages null.
			if (context.numberImages == null)
			{
				context.numberImages = new Image[7];
				i = 0;
				while (i < context.numberImages.length)
				{
					// Loads the files /1.png through /7.png into slots 0 to 6.
					context.numberImages[i] = Image.createImage("/" + (i + 1) + ".png");
					context.renderer.progress += 3;
					i++;
				}
				ResourcePack pack1 = new ResourcePack("/number1.png");
				context.fixedDigits = new Image[9];
				i = 1;
				while (i < 10)
				{
					context.fixedDigits[(i - 1)] = pack1.getImage("/" + i + ".png");
					i++;
				}
				pack1.release();
				context.renderer.progress += 3;
				ResourcePack pack2 = new ResourcePack("/number2.png");
				context.inputDigits = new Image[9];
				i = 1;
				while (i < 10)
				{
					context.inputDigits[(i - 1)] = pack2.getImage("/" + i + ".png");
					i++;
				}
				pack2.release();
				context.renderer.progress += 3;
				ResourcePack pack3 = new ResourcePack("/star1.png");
				context.star1 = new Image[GameConfig.starCounts[0]];
				i = 0;
				while (i < GameConfig.starCounts[0])
				{
					context.star1[i] = pack3.getImage("/s" + i + ".png");
					i++;
				}
				pack3.release();
				context.renderer.progress += 3;
				ResourcePack pack4 = new ResourcePack("/star2.png");
				context.star2 = new Image[GameConfig.starCounts[1]];
				i = 0;
				while (i < GameConfig.starCounts[1])
				{
					context.star2[i] = pack4.getImage("/s" + i + ".png");
					i++;
				}
				pack4.release();
				context.renderer.progress += 3;
				ResourcePack pack5 = new ResourcePack("/star3.png");
				context.star3 = new Image[GameConfig.starCounts[2]];
				i = 0;
				while (i < GameConfig.starCounts[2])
				{
					context.star3[i] = pack5.getImage("/s" + i + ".png");
					i++;
				}
				pack5.release();
				context.renderer.progress += 3;
				SudokuHelpScreen helpScreen;
				(helpScreen = (SudokuHelpScreen)context.screens[3]).loadBoardData();
				helpScreen.loadStudyData();
			}
			if (context.overlay == null)
			{
				context.overlay = new FrameSet();
				context.renderer.loadFrame(context.overlay, 2, 2, "/frame.png");
				context.renderer.progress += 3;
				context.fog = Image.createImage("/fog.png");
				context.fog2 = Image.createImage("/fog2.png");
				context.renderer.progress += 3;
				context.timeIcon = Image.createImage("/time.png");
				context.levelIcon = Image.createImage("/round.png");
				context.arrowImages = new Image[4];
				i = 0;
				while (i < 4)
				{
					context.arrowImages[i] = Image.createImage("/p" + i + ".png");
					i++;
				}
				context.renderer.progress += 3;
				context.digitFont = new FrameSet();
				context.renderer.loadFrame(context.digitFont, 1, 10, "/middennumber.png");
				context.numberFont = new FrameSet();
				context.renderer.loadFrame(context.numberFont, 1, 10, "/middennumber2.png");
				context.markFont = new FrameSet();
				context.renderer.loadFrame(context.markFont, 1, 10, "/smallnumber.png");
				context.smallNumbers2 = new FrameSet();
				context.renderer.loadFrame(context.smallNumbers2, 1, 10, "/smallnumber2.png");
				context.renderer.progress += 3;
			}
			context.renderer.init();
			context.renderer.prepare();
			context.renderer.finish();
			// The highlight starts on menuOrder entry 1 if any save slot has a positive score, and
			// on entry 0 otherwise.
			selectedIndex = 0;
			i = 0;
			while (i < GameConfig.saveSlotCount)
			{
				if (context.saveScores[i] > 0)
				{
					selectedIndex = 1;
					break;
				}
				i++;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Set even after a caught exception, so whatever waits on progress still sees loading end.
		context.renderer.progress = 100;
	}

	public final void paint(Graphics aGraphics)
	{
		switch (state)
		{
		case -1:
			if (context.renderer.advanceFade(aGraphics, 0))
			{
				state = 0;
			}
			return;
		case 0:
			context.renderer.paintFade(aGraphics);
			if (context.renderer.phase == 0)
			{
				String[] labels = GameConfig.mainMenuItems;
				byte[] order = GameConfig.menuOrder;
				// Band holds three rows of line height plus 4, plus 4 pixels. With line height 12
				// it is 52 pixels and sits 18 pixels above the bottom of the screen.
				int bandHeight = 4 + 3 * (context.textRenderer.getLineHeight() + 4);
				int bandTop = context.screenHeight - bandHeight - (context.textRenderer.getLineHeight() + (context.textRenderer.getLineHeight() >> 1));
				if (introIndex < introSteps)
				{
					// opening animation: short line, full-width line, half-height band, full band
					aGraphics.setColor(0);
					switch (introIndex)
					{
					case 0:
						{
							int third = context.screenWidth / 3;
							int midY = bandTop + (bandHeight >> 1);
							aGraphics.drawLine(third, midY, third + third, midY);
							break;
						}
					case 1:
						{
							int midY = bandTop + (bandHeight >> 1);
							aGraphics.drawLine(0, midY, context.screenWidth, midY);
							break;
						}
					case 2:
						{
							int half = bandHeight >> 1;
							context.renderer.drawTiled(aGraphics, 0, bandTop + (bandHeight - half >> 1), context.screenWidth, half, context.fog);
							break;
						}
					case 3:
						context.renderer.drawTiled(aGraphics, 0, bandTop, context.screenWidth, bandHeight, context.fog);
						break;
					default:
						break;
					}
					// Each opening frame draws one stage and returns. onKey and hitTest ignore
					// input until all four have been shown.
					introIndex++;
					return;
				}
				context.renderer.drawTiled(aGraphics, 0, bandTop, context.screenWidth, bandHeight, context.fog);
				aGraphics.setClip(0, bandTop, context.screenWidth, bandHeight);
				// Row 0 starts one line above the band and is clipped. Row 2 lands at bandTop +
				// lineHeight + 8, which is 20 with line height 12, so it is centered in the
				// 52-pixel band.
				int firstY = bandTop - context.textRenderer.getLineHeight() - 4;
				// five visible rows, the selected entry in the middle, wrapping around the menu
				for (int row = 0; row < 5; row++)
				{
					int index = selectedIndex + (row - 2);
					// Wraps both ways. With 9 entries and selection 0, rows 0 and 1 show entries 7
					// and 8, and row 4 shows entry 2.
					String label = labels[order[(index < 0 ? order.length + index : index) % order.length]];
					int width = context.textRenderer.getStringWidth(label);
					int x = context.screenWidth - width >> 1;
					int y = firstY + 4 + row * (context.textRenderer.getLineHeight() + 4) + scrollOffset;
					if (row == 2)
					{
						activeRect[0] = x;
						activeRect[2] = width;
						menuRenderer.drawScrolling(aGraphics, x, y, 0, 16738824, 16777215, label);
					}
					else
					{
						context.textRenderer.drawOutlined(aGraphics, label, x, y, 16777215, 16738824);
					}
				}
				if (scrollOffset != 0)
				{
					// Offsets are multiples of scrollSpeed, so this stepping stops exactly at 0.
					scrollOffset = (scrollOffset > 0 ? scrollOffset - scrollSpeed : scrollOffset + scrollSpeed);
				}
				activeRect[1] = (bandTop + (bandHeight - (context.textRenderer.getLineHeight() << 1) >> 1));
				activeRect[3] = (context.textRenderer.getLineHeight() << 1);
				aGraphics.setClip(0, 0, context.screenWidth, context.screenHeight);
				tick += 1;
				tick = (tick >= 3 * cycle ? 0 : tick);
				int arrowX = context.screenWidth - context.arrowImages[2].getWidth() >> 1;
				int arrowY = bandTop - context.arrowImages[2].getHeight();
				// Passing tick and cycle animates the arrows; backRect and menuRect go to
				// drawArrow alongside them.
				ArrayUtil.drawArrow(aGraphics, 2, tick, cycle, arrowX, arrowY, context.arrowImages[2], backRect);
				ArrayUtil.drawArrow(aGraphics, 3, tick, cycle, arrowX, bandTop + bandHeight, context.arrowImages[3], menuRect);
			}
			break;
		}
	}

	public final void onKey(int keyCode, String keyChar, int gameAction)
	{
		// Keys count only once the renderer's phase is 0 and the opening frames have finished.
		if (context.renderer.phase != 0)
		{
			return;
		}
		if (introIndex < introSteps)
			return;
		switch (state)
		{
		case 0:
			if ((gameAction == 8) || (keyCode == 53))
			{
				// Clearing introIndex makes the opening frames play again when the menu is painted
				// next.
				introIndex = 0;
				switch (GameConfig.menuOrder[selectedIndex])
				{
				case 0:
					context.renderer.refresh();
					RoundSelectScreen roundScreen;
					(roundScreen = (RoundSelectScreen)context.screens[4]).show();
					break;
				case 3:
					context.renderer.refresh();
					RankingScreen rankScreen;
					(rankScreen = (RankingScreen)context.screens[2]).enter();
					break;
				case 8:
					context.renderer.refresh();
					SudokuHelpScreen helpScreen;
					(helpScreen = (SudokuHelpScreen)context.screens[3]).initLayout();
					break;
				case 1:
					context.renderer.refresh();
					lastSlot = -1;
					// Slides in from the left. lastSlot is reset so that onResult treats the
					// answer as a save slot.
					context.menu.openWithTitle("请选择游戏存档", context.saveLabels, -1);
					break;
				case 2:
					context.renderer.refresh();
					context.panel.show("开启音乐?", (byte)2, (byte)1, (byte)5, (byte)6);
					break;
				case 4:
					context.renderer.refresh();
					context.panel.show(GameConfig.dialogMessages[0], (byte)0, (byte)1, (byte)0, (byte)4);
					break;
				case 5:
					context.renderer.refresh();
					context.panel.showFull(GameConfig.dialogMessages[1], (byte)0, (byte)1, (byte)0, (byte)4, true, null);
					break;
				case 6:
					try
					{
						((MIDlet)context.midlet).platformRequest(GameConfig.dialogMessages[3]);
					}
					catch (Exception ex)
					{
					}
					break;
				case 7:
					context.renderer.refresh();
					context.panel.show("确认退出游戏吗?", (byte)2, (byte)1, (byte)5, (byte)6);
				}
				break;
			}
			// Up (MIDP UP or keypad 2) is taken only when the wheel is at rest.
			if ((gameAction == 1) || (keyCode == 50))
			{
				if (scrollOffset == 0)
				{
					selectedIndex -= 1;
					if (selectedIndex < 0)
						selectedIndex = (GameConfig.menuOrder.length - 1);
					// Rounded down to a multiple of scrollSpeed. With line height 13, the 17-pixel
					// step becomes 16. Stepping 17 by 4 would go past 0 and swing around it
					// forever. The negative start draws the shifted labels where they were and
					// then slides them into place.
					scrollOffset = (-1 * (context.textRenderer.getLineHeight() + 4) / scrollSpeed * scrollSpeed);
				}
				break;
			}
			// Down (MIDP DOWN or keypad 8) mirrors the up move, with a positive offset.
			if (((gameAction == 6) || (keyCode == 56)) && (scrollOffset == 0))
			{
				selectedIndex += 1;
				if (selectedIndex >= GameConfig.menuOrder.length)
					selectedIndex = 0;
				scrollOffset = ((context.textRenderer.getLineHeight() + 4) / scrollSpeed * scrollSpeed);
			}
			break;
		}
	}

	// -1005 selects the highlighted entry, -1001/-1002 hit the arrows, -1000 is no hit
	public final int hitTest(int x, int y)
	{
		switch (state)
		{
		case 0:
			if (introIndex < introSteps)
				return -1000;
			if (scrollOffset != 0)
				return -1000;
			// Bounds here are inclusive on all sides, and the centered entry is checked before the
			// arrows. Taps are refused during the opening frames and while the wheel is moving.
			if ((x >= activeRect[0]) && (x <= activeRect[0] + activeRect[2]) && (y >= activeRect[1]) && (y <= activeRect[1] + activeRect[3]) && (activeRect[0] >= 0) && (activeRect[1] >= 0))
				return -1005;
			if ((x >= backRect[0]) && (x <= backRect[0] + backRect[2]) && (y >= backRect[1]) && (y <= backRect[1] + backRect[3]) && (backRect[0] >= 0) && (backRect[1] >= 0))
				return -1001;
			if ((x >= menuRect[0]) && (x <= menuRect[0] + menuRect[2]) && (y >= menuRect[1]) && (y <= menuRect[1] + menuRect[3]) && (menuRect[0] >= 0) && (menuRect[1] >= 0))
				return -1002;
			break;
		}
		return -1000;
	}

	public final void onResult(int result)
	{
		if (lastSlot == -1)
		{
			// A slot index opens the game from that save unless the slot's score is 0. A negative
			// answer, such as the popup's cancel value -100, only refreshes the screen.
			if (result >= 0)
			{
				if (context.saveScores[result] == 0)
				{
					context.panel.show("此存档为空!", (byte)2, (byte)1, (byte)0, (byte)4);
					return;
				}
				BoardScreen boardScreen;
				(boardScreen = (BoardScreen)context.screens[5]).enterGame(1, result);
			}
			else
			{
				context.renderer.refresh();
			}
		}
	}

	public final void onChoice(int keyCode)
	{
		switch (state)
		{
		case 0:
			// Dispatches on the entry that opened the dialog. keyCode 0, the first choice, starts
			// the music or shuts the game down. Any other answer stops the music or just closes
			// the dialog.
			switch (GameConfig.menuOrder[selectedIndex])
			{
			case 1:
			case 4:
			case 5:
				context.renderer.refresh();
				break;
			case 2:
				context.renderer.refresh();
				if (keyCode == 0)
					context.musicPlayer.play();
				else
					context.musicPlayer.stop();
				break;
			case 7:
				context.renderer.refresh();
				if (keyCode == 0)
					context.shutdown();
				break;
			}
		}
	}
}
