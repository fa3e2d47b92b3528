/*
 * Unpacks a 'PB' resource pack into a buffer of the length given in its header. It throws
 * IOException on a short or unmarked header, on any run that reads or writes past either array, or
 * when the output length differs from the header.
 */
package unnamed;

import java.io.IOException;

/**
 * 资源包解压：'P' 'B' 标记、4 字节大端原始长度，之后是 PackBits 数据。
 * 每段以一个有符号字节 n 开头：0..127 复制其后 n+1 个字节，-1..-127 把下一个字节重复 1-n 次，-128 跳过。
 */
public final class Decompressor {
	public static byte[] decompress(byte[] data) throws IOException {
		if (data == null || data.length < 6 || data[0] != 'P' || data[1] != 'B') {
			throw new IOException("not packed");
		}
		int size = ((data[2] & 0xFF) << 24) | ((data[3] & 0xFF) << 16) | ((data[4] & 0xFF) << 8)
				| (data[5] & 0xFF);
		byte[] out = new byte[size];
		int o = 0;
		int i = 6;
		try {
			while (i < data.length) {
				int n = data[i++];
				if (n >= 0) {
					// A literal run; n = 2 copies the next three bytes.
					System.arraycopy(data, i, out, o, n + 1);
					i += n + 1;
					o += n + 1;
				} else if (n != -128) {
					byte b = data[i++];
					// A repeat run; n = -3 writes the next byte 1 - (-3) = 4 times.
					for (int k = 1 - n; k > 0; k--) {
						out[o++] = b;
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IOException("broken pack");
		}
		if (o != size) {
			throw new IOException("broken pack");
		}
		return out;
	}
}
