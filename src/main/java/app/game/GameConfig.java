package app.game;

public final class GameConfig {
	// --- screen config const
	public static int designWidth = 240;
	public static int designHeight = 320;

	// --- menu text
	public static final String[] mainMenuItems = { "开始游戏", "继续游戏", "音乐设置",
			"TOP 1 榜", "游戏帮助", "游戏关于", "更多游戏", "退出游戏", "快速入门" };
	/**
	 * Values index mainMenuItems. Index 6 never appears, so that item is not listed in this order.
	 */
	public static byte[] menuOrder = { 0, 1, 3, 4, 5, 7, 2, 8 };
	public static final String[] pauseMenuItems = { "继续游戏", "暂停游戏", "重新开始",
			"保存进度", "声音设置", "游戏帮助", "返回主菜单" };
	public static final String[] buttonLabels = { null, "菜单", "确定", "退出",
			"返回", "是", "否", "保存", "清除", "继续", "放弃", "提示", "擦除" };

	public static String modeName = "ROUND";
	public static byte difficulty = 3;
	/** 输入姓名提示文字 */
	public static String namePrompt = "请输入姓名: ";

	/**
	 * 设置参数：
	 * [0] 游戏帧刷新速度
	 * [1] 绘图模式
	 */
	public static int[] savedSettings = new int[8];

	/** 玩家姓名 */
	public static String[] playerNameSlots = new String[6];

	public final static byte[] rowCounts = { 5, 3, 3 };
	public final static byte[][] layoutTable = {{0, 1, 2, 2, 3, 3, 3, 4, 4, 4, 4}, {0, 1, 2}, {0, 0, 1, 1, 2, 2}};

	// --- misc

	public static int colorPrimary = 0xf8d18a;
	public static int colorAccent = 0x00EE00;
	public static int colorWhite = 0xffffff;

	public static int cellSize = 30;
	public static int pageSize = 6;

	/**
	 * Static fields initialise in textual order, so pageSize must stay declared above these. With
	 * pageSize 6 both are 9.
	 */
	public static int gridColumns = pageSize + 3;
	public static int gridRows = pageSize + 3;

	public static byte maxLives = 5;

	private static int innerPadding = 1 + cellSize;
	/**
	 * With a 9 x 9 grid this is 4 + 81 = 85.
	 */
	public static int tileCount = 4 + gridColumns * gridRows;
}
