/*
 * Newton's iteration starting from n, stopping once the estimate no longer shrinks: 10 gives 5,
 * then 3.
 */
package unnamed;

/**
 * 整数数学工具
 */
public final class MathUtil {
	/** 整数平方根（向下取整） */
	public static int sqrt(int n) {
		if (n <= 0) {
			return 0;
		}
		int x = n;
		int y = (x + 1) >> 1;
		while (y < x) {
			x = y;
			y = (x + n / x) >> 1;
		}
		return x;
	}
}
