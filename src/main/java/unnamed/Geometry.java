/*
 * Integer sine, cosine and direction in whole degrees. sin reduces any angle to 0..359 and folds
 * it into the first quadrant to index the table, cos shifts the angle by 90, and angle tries all
 * 360 degrees.
 */
package unnamed;

/**
 * 整数三角函数（角度制，结果放大 1024 倍）
 */
public final class Geometry {
	/** sin 0..90 度，放大 1024 倍 */
	private static final short[] SIN = { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230,
			248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527,
			543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
			784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943,
			949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016,
			1018, 1020, 1022, 1023, 1023, 1024, 1024 };

	public static int sin(int degrees) {
		degrees %= 360;
		if (degrees < 0) {
			degrees += 360;
		}
		// Folding example: 200 degrees falls in the third quadrant and returns -SIN[20].
		if (degrees <= 90) {
			return SIN[degrees];
		}
		if (degrees <= 180) {
			return SIN[180 - degrees];
		}
		if (degrees <= 270) {
			return -SIN[degrees - 180];
		}
		return -SIN[360 - degrees];
	}

	public static int cos(int degrees) {
		return sin(degrees + 90);
	}

	/**
	 * 从 (cx, cy) 指向 (x, y) 的角度 0..359，与 ArrayUtil.circleX/circleY 使用同一方向
	 */
	public static int angle(int cx, int cy, int x, int y) {
		int dx = x - cx;
		int dy = y - cy;
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		// Keeps the angle whose scaled (cos, sin) vector has the largest dot product with (dx,
		// dy). Ties keep the lower angle, so a zero vector gives 0.
		for (int a = 0; a < 360; a++) {
			long dot = (long) dx * cos(a) + (long) dy * sin(a);
			if (dot > bestDot) {
				bestDot = dot;
				best = a;
			}
		}
		return best;
	}
}
