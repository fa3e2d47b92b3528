/*
 * Releases a screen's resources on a separate thread. It lowers that screen's frame delay to 70 ms
 * for the duration, calls release, runs a garbage collection, and then restores the previous
 * delay.
 */
package unnamed;

import app.game.GameContext;

/**
 * 释放屏幕资源的线程
 *
 */
public final class ScreenReleaser implements Runnable {

	private GameContext canvas = null;
	/** 屏幕索引 */
	private byte screenIndex = 0;

	/**
	 * 启动释放线程
	 * 
	 * @param canvas 游戏主画布
	 * @param screenIndex 屏幕索引（未使用，总是释放屏幕1）
	 */
	public ScreenReleaser(GameContext canvas, byte screenIndex) {
		this.canvas = canvas;
		// The index is set to 1 whatever is passed in, so screen 1 is always the one released.
		this.screenIndex = 1;
		// Memory Free Thread.
		new Thread(this).start();
	}

	public final void run() {
		int delay = canvas.screens[this.screenIndex].frameDelay;
		// 释放期间临时加快帧速
		canvas.screens[this.screenIndex].frameDelay = 70;
		canvas.screens[this.screenIndex].release();
		System.gc();
		canvas.screens[this.screenIndex].frameDelay = delay;
	}
}
