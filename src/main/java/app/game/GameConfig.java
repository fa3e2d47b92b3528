/*
 * Static settings shared by the whole game: design screen size, menu and soft-key label strings,
 * help and prompt texts, saved settings, colours, round counts and board size. Most fields are
 * mutable statics, so a change made at run time (as GameContext does to the design size) is seen
 * by every class that reads them later.
 */
package app.game;

public final class GameConfig {
	// --- screen config const
	public static int designWidth = 240;
	/**
	 * GameContext raises both design values to the real canvas size when the canvas is larger, so
	 * these are minimums rather than fixed sizes.
	 */
	public static int designHeight = 320;

	// --- menu text
	public static final String[] mainMenuItems = { "开始游戏", "继续游戏", "音乐设置",
			"TOP 1 榜", "游戏帮助", "游戏关于", "更多游戏", "退出游戏", "快速入门" };
	/**
	 * Each entry is an index into mainMenuItems; for example entry 6 holds 2, which picks the
	 * music-settings label.
	 */
	public static byte[] menuOrder = { 0, 1, 3, 4, 5, 7, 2, 8 };
	public static final String[] pauseMenuItems = { "继续游戏", "暂停游戏", "重新开始",
			"保存进度", "声音设置", "游戏帮助", "返回主菜单" };
	/**
	 * Indexed by the label ids PopupPanel hands to drawSoftKeys; id 0 yields null.
	 */
	public static final String[] softKeyLabels = { null, "菜单", "确定", "退出",
			"返回", "是", "否", "保存", "清除", "继续", "放弃", "提示", "擦除" };

	public static String roundLabel = "ROUND";
	public static byte maxLetters = 3;
	/** 输入姓名提示文字 */
	public static String labelText = "请输入姓名: ";
	/** [0] 游戏帮助 [1] 游戏关于 [2] 开场图片 [3] 更多游戏地址 [4] 棋盘提示 [5] 录入姓名提示 */
	public static String[] dialogMessages = {
			"规则:把数字1-9填入空格内,使每行、每列及每宫(底色不同的3x3区域)的数字都各出现一次.\n"
					+ "移动:方向键移动光标,到边缘后从另一边出现;点按格子可直接选中.\n"
					+ "填数:按数字键1-9,或点按棋盘下方的数字行.题目给出的数字不能修改.\n"
					+ "擦除:再按一次同一数字、按0键或右软键.\n"
					+ "过关:填满且全部正确即过关,计时停止.进入本回合TOP 1榜时可录入姓名.\n"
					+ "菜单:左软键打开游戏菜单,可继续、暂停、重新开始、保存进度、设置声音、查看帮助或返回主菜单.\n"
					+ "存档:共5个存档位,主菜单的继续游戏可读取存档,恢复已填数字、时间和光标.\n"
					+ "音乐:开始时或在音乐设置中选择是否播放背景音乐.\n"
					+ "暂停:游戏切换到后台时自动暂停,按软键继续.\n"
					+ "TOP 1榜:显示各回合最快时间和姓名,左右键翻页.\n"
					+ "快速入门:介绍六种解题技巧,左右键翻页,上下键滚动文字.",
			"数独 1.0\n经典9x9数独,共30回合,记录每回合最快时间.",
			"/logo.png",
			"http://localhost/",
			"数字键填数 0键擦除 左软键菜单",
			"方向键选字母 确定键录入 左软键保存 右软键清除" };

	/**
	 * 设置参数：
	 * [0] 游戏帧刷新速度
	 * [1] 绘图模式
	 */
	public static int[] savedSettings = { 80, 0, 0, 0, 0, 0, 0, 0 };

	/** 玩家姓名 */
	public static String[] playerNameSlots = new String[6];

	public final static byte[] starCounts = { 5, 3, 3 };
	public final static byte[][] layoutTable = {{0, 1, 2, 2, 3, 3, 3, 4, 4, 4, 4}, {0, 1, 2}, {0, 0, 1, 1, 2, 2}};

	// --- misc

	public static int boxColor = 0xf8d18a;
	public static int cellColor = 0x00EE00;
	public static int frameColor = 0xffffff;

	/**
	 * With six rounds per page, thirty rounds fill five pages.
	 */
	public static int roundCount = 30;
	public static int roundsPerPage = 6;

	public static int cols = 9;
	public static int rows = 9;

	public static byte saveSlotCount = 5;

	/**
	 * Evaluated once when the class loads: 4 + 9 * 9 = 85, so changing cols or rows later does not
	 * change it.
	 */
	public static int tileCount = 4 + cols * rows;
}
