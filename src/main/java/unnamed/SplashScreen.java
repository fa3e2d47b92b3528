/*
 * Runs the start-up sequence. While state is 0, paint shows a logo, optionally preceded by an
 * intro image, and update counts ticks up to delay before moving to the music question in state 1.
 * On its second painted frame, paint also loads the saved round times, names and save slots into
 * the context, builds the slot labels and enforces a play-count limit that can shut the game down.
 * In state 1 only the soft keys act: the left one starts music, and both enter the main menu and
 * set state 2.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.game.GameConfig;
import app.game.GameContext;
import app.game.GameScreen;

/*
 * 开场动画/游戏Logo 界面
 *
 */
public final class SplashScreen extends GameScreen {
    private byte state = 0;	//状态 0显示logo 1询问是否播放音乐 2结束
    private Image logo = null;	//logo 图像
    private byte introDone = 0;	//开场动画是否完成
    /**
     * Ticks the logo stays up; paint recomputes it when /logo.png is loaded.
     */
    private int delay = 20;	//延时
    private int ticks = 0;	//计时
    /**
     * Painted frames in state 0; save data is read when it reaches 2.
     */
    private int frames = 0;
    /**
     * Created on the first logo load and used for the text under the logo and for the music
     * prompt; it is dropped after the music choice.
     */
    private ScrollingText painter = null;
    
    public SplashScreen(GameContext context, byte id) {
        this.context = context;
        this.screenId = id;
    }
    
    public final void paint(Graphics g) {
        int stx = 0, sty = 0, ox = 0, oy = 0;
        
        //绘制背景
        ArrayUtil.drawBox(g, stx, sty, context.screenWidth, context.screenHeight, 0, ox, oy, true);
        if (state == 0) {
            try {
                // The logo is reloaded whenever update has dropped it, which happens at the end of
                // the intro and when state 0 ends.
                if (logo == null) {
                    if (painter == null) {
                        painter = new ScrollingText(context);
                    }
                    // With savedSettings[3] set, the first pass shows the resource image; once introDone
                    // is 1 the logo is reloaded here as /logo.png, so the splash runs twice.
                    if (GameConfig.savedSettings[3] == 1 && introDone == 0) {
                        logo = Image.createImage(GameConfig.dialogMessages[2]);
                    } else {
                        logo = Image.createImage("/logo.png");
                        // The logo stays up for the text width plus two scroll steps, divided by
                        // the step; e.g. width 112 and step 4 give (112 + 8) / 4 = 30 ticks.
                        delay = (context.textRenderer.getStringWidth("游戏.娱乐.生活") + (painter.step << 1)) / painter.step;
                    }
                    
                    // The cover image is loaded once per context. If its size differs from the
                    // screen, the screen size is taken from the image and the drawing origin is
                    // moved so the image is centred in the design area; e.g. design width 240 and
                    // image width 176 give offsetX 32.
                    if(context.coverImage == null) {
                        context.coverImage = Image.createImage("/cover.png");
                        if(context.screenWidth != context.coverImage.getWidth() || context.screenHeight != context.coverImage.getHeight()) {
                            context.screenWidth = context.coverImage.getWidth();
                            context.screenHeight = context.coverImage.getHeight();
                            //重新设置坐标
                            context.offsetX = (short) (GameConfig.designWidth - context.screenWidth >> 1);
                            context.offsetY = (short) (GameConfig.designHeight - context.screenHeight >> 1);
                            //背景图像裁剪
                            g.translate(context.offsetX, context.offsetY);
                            g.setClip(0, 0, context.screenWidth, context.screenHeight);
                        }
                    }
                    
                }

                //第二帧时读取存档
                frames++;
                // Save data is read on the second frame, after the first frame has drawn the logo.
                if (frames == 2) {
                    
                    //读取各回合时间
                    context.playCount = 0;
                    // Every array gets defaults first, so a new record store is written with round
                    // times 0, names "---" and all slots 0.
                    context.roundTimes = new int[GameConfig.roundCount]; //各回合时间
                    context.roundNames = new String[GameConfig.roundCount]; //各回合NAME
                    context.saveScores = new int[GameConfig.saveSlotCount]; //游戏记录 0为空
                    context.saveLabels = new String[GameConfig.saveSlotCount]; //显示用
                    for (int i = 0; i < context.roundTimes.length; i++) {
                        context.roundTimes[i] = 0;
                        context.roundNames[i] = "---";
                    }
                    for (int i = 0; i < context.saveScores.length; i++) {
                        context.saveScores[i] = 0;
                    }
                    String recordName = "sd_base";
                    // An existing record supplies playCount and fills the arrays; otherwise the
                    // defaults are saved under the same record name.
                    if (RecordStoreHelper.exists(recordName)) {
                        context.playCount = RecordStoreHelper.loadMixed(recordName, context.roundTimes, context.roundNames, context.saveScores);  //读取游戏信息
                    } else {
                        RecordStoreHelper.saveMixed(recordName, context.playCount, context.roundTimes, context.roundNames, context.saveScores); //创建新的数据
                    }
                    
                    //生成各记录的显示文字
                    for (int i = 0; i < GameConfig.saveSlotCount; i++) {
                        // A score of 0 marks an empty slot. Other slots show their number, the
                        // round label and the score; e.g. slot 2 with score 7 reads "2." +
                        // roundLabel + " 7".
                        if (context.saveScores[i] == 0) {
                            context.saveLabels[i] = (i + 1) + ".(  空  )";
                        } else {
                            context.saveLabels[i] = (i + 1) + "." + GameConfig.roundLabel + " " + context.saveScores[i];
                        }
                    }
                    
                    // A positive savedSettings[2] limits how many times the game may start. E.g.
                    // with a limit of 5, a stored playCount of 5 shuts the game down, while 3 is
                    // raised to 4 and saved, leaving 1 shown as remaining.
                    if(GameConfig.savedSettings[2] > 0) {
                        if(context.playCount >= GameConfig.savedSettings[2]) {
                            context.shutdown();
                            return;
                        }
                        //记录已体验次数
                        context.playCount++;
                        RecordStoreHelper.saveMixed(recordName, context.playCount, context.roundTimes, context.roundNames, context.saveScores); 
                    }
                    
                    //设置获取装备次序
                    if(GameConfig.savedSettings[5] == 1) {
                        GameConfig.menuOrder = null;
                        // This order replaces the configured one and is used only when savedSettings[5]
                        // is 1.
                        GameConfig.menuOrder = new byte[]{0,1,3,4,5,6,7,2};
                    }
    
                }
            } catch (Exception e) {
                // Any failure while loading images or records is printed, and painting continues
                // with whatever was already set.
                e.printStackTrace();
            }
            if (GameConfig.savedSettings[3] == 1 && introDone == 0) {
                // During the intro the screen is filled with the colour in savedSettings[4], and
                // the image is centred with anchor 0x3, which is HCENTER | VCENTER.
                ArrayUtil.drawBox(g, stx, sty, context.screenWidth, context.screenHeight, GameConfig.savedSettings[4], ox, oy, true);
                g.drawImage(logo, context.screenWidth >> 1, context.screenHeight >> 1, 0x3);
            } else {
                g.drawImage(logo, context.screenWidth >> 1, context.screenHeight >> 1, 0x3);
                int dx = (int)(context.screenWidth - context.textRenderer.getStringWidth("游戏.娱乐.生活")) >> 1;
                // dy is the bottom edge of the centred logo, so the text starts right under it.
                int dy = (int)((context.screenHeight - logo.getHeight()) >> 1) + logo.getHeight();
                painter.drawScrolling(g, dx, dy, 0x4FB8E8, 0x4FB8E8, 0x000000, "游戏.娱乐.生活");
                //次数
                if(GameConfig.savedSettings[2] <= 0 || frames < 2) return;
                String s1 = "余下体验次数: " + (GameConfig.savedSettings[2] - context.playCount);
                int w1 = context.textRenderer.getStringWidth(s1);
                int dx1 = (int)(context.screenWidth - w1) >> 1;
                int dy1 = dy + context.textRenderer.getLineHeight();
                context.textRenderer.drawString(g, s1, dx1, dy1, 0xFF0000);
            }
        } else {
            // Any state other than 0 draws the music prompt with the two soft-key labels.
            String s1 = "开启音乐?";
            int w1 = context.textRenderer.getStringWidth(s1);
            int h1 = context.textRenderer.getLineHeight();
            int dx = (int)(context.screenWidth - w1) >> 1;
            int dy = (int)(context.screenHeight - h1) >> 1;
            painter.drawScrolling(g, dx, dy, 0xFFFFFF, 0xFFFFFF, 0x000000, s1);
            context.renderer.drawSoftKeys(g, 0xFFFFFF, GameConfig.softKeyLabels[5], GameConfig.softKeyLabels[6], context.leftButtonRect, context.rightButtonRect, null, screenId);
        }
    }
    
    public final void onKey(int key, String keyName, int type) {
        // Keys do nothing while the logo is showing.
        if (state == 0) {
            return;
        }
        if (state == 1) {
            // normalizeKey may reset context.softLeftKey and softRightKey before the comparison,
            // so the pressed code can decide which pair counts.
            int keyCode = normalizeKey(key);
            if (keyCode != context.softLeftKey && keyCode != context.softRightKey) {
                return;
            }
            if (keyCode == context.softLeftKey) {//确定播放音乐
                context.musicPlayer.play();
            }
            // Both soft keys lead to the main menu; only the left one starts music first.
            MainMenuScreen menu = (MainMenuScreen) context.screens[1];
            menu.enter();
            
            new ScreenReleaser(context, (byte) 1);
            
            logo = null;
            painter = null;
            
            // In state 2, onKey matches neither branch, so further keys are ignored.
            state = 2;
        }
    }
    
    /**
     * Hits are left entirely to the shared resolver with base -1000.
     */
    public final int hitTest(int x, int y) {
        return context.resolveHit(x, y, -1000);
    }
    
    public final void update() {
    	// Only state 0 is timed; the other states wait for a key.
    	if(state == 0) {
    		if (GameConfig.savedSettings[3] == 1 && introDone == 0) {
    			ticks++;
    			// At the end of the intro only introDone changes; state stays 0, so paint loads
    			// /logo.png on the next frame and the timer runs again from 0.
    			if (ticks >= delay) {
    				introDone = 1;
    				ticks = 0;
    				logo = null;
    				System.gc();
    			}
    		}else{
    			// With no intro, or once it is done, delay ticks lead to the music question; ticks
    			// is not reset here because state 0 ends.
    			ticks++;
    			if (ticks >= delay) {
    				state = 1;
    				logo = null;
    				System.gc();
    			}
    		}
    	}
    }
    
    /*
     * 根据按键识别左右软键并记录, 返回原键值
     */
    private int normalizeKey(int k) {
        // Stays 0 if getGameAction throws, and 0 then adopts the matched pair below.
        int preValue = 0;
        // Candidate left/right soft-key code pairs; the first pair containing k is checked and the
        // loop stops there.
        int[][] KEY_PRS = {
            {105, 106}, {21, 22}, {-1, -4}, {-6, -7},
            {-21, -22}, {-202, -203}
        };
        for (byte i = 0; i < KEY_PRS.length; i++) {
            if (k != KEY_PRS[i][0] && k != KEY_PRS[i][1]) {
                continue;
            }
            try {
                preValue = ((Canvas) context).getGameAction(k);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 8 is Canvas.FIRE, and a code reporting FIRE adopts its pair only if it is -1 or -4.
            // Any result outside the other game actions (UP, LEFT, RIGHT, DOWN, GAME_A to GAME_D),
            // e.g. 0, also adopts the pair. A code that maps to one of those leaves the soft keys
            // unchanged.
            if (preValue == 8) {
                if (k == -1 || k == -4) {
                    context.softLeftKey = KEY_PRS[i][0];
                    context.softRightKey = KEY_PRS[i][1];
                }
            } else if (preValue != 9 && preValue != 1 && preValue != 10
                       && preValue != 2 && preValue != 5 && preValue != 11
                       && preValue != 6 && preValue != 12) {
                context.softLeftKey = KEY_PRS[i][0];
                context.softRightKey = KEY_PRS[i][1];
            }
            break;
        }
        return k;
    }
    
}
