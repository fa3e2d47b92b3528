/*
 * Checks the pack decompressor against one hand-made input and three malformed ones. It then reads
 * the shipped round and tutorial boards out of their packs. board() parses each entry, and
 * consistent() and the backtracking solutions() confirm that every round's givens agree with its
 * stored solution and admit exactly one solution.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/** The pack format and the puzzle and tutorial data shipped in it. */
public class PackDataTest {
	@Test
	public void decompressorReadsPackBitsAndRefusesOtherData() throws IOException {
		byte[] packed = { 'P', 'B', 0, 0, 0, 7, 2, 'a', 'b', 'c', -3, 'z', -128 };
		// The four bytes after PB hold the unpacked length, 7 here, which matches the seven-byte
		// result.
		assertArrayEquals("abczzzz".getBytes(), Decompressor.decompress(packed));
		byte[][] bad = { { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, // a PNG, stored as is in a pack
				{ 'P', 'B', 0, 0, 0, 9, 2, 'a', 'b', 'c' }, // shorter than its length
				{ 'P', 'B', 0, 0, 0, 3, 5, 'a' } }; // cut off in a literal run
		for (int i = 0; i < bad.length; i++) {
			try {
				Decompressor.decompress(bad[i]);
				fail("case " + i);
			} catch (IOException expected) {
			}
		}
	}

	/**
	 * Entry layout: row count, column count (9), nine bytes this test skips, then rows × 9 cell
	 * bytes. A round entry holds 18 rows, givens then solution. A tutorial entry holds 27, and
	 * only the first nine are checked.
	 */
	private static byte[][] board(ResourcePack pack, String key, int rows) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(pack.getEntry(key)));
		assertEquals(rows, in.readInt());
		assertEquals(9, in.readInt());
		in.skipBytes(9);
		byte[][] cells = new byte[rows][9];
		for (int r = 0; r < rows; r++) {
			in.readFully(cells[r]);
		}
		return cells;
	}

	/** Each digit at most once in its row, column and box. */
	private static boolean consistent(byte[][] g) {
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				for (int k = 0; g[r][c] > 0 && k < 9; k++) {
					// k walks the cell's row, column and 3×3 box in one loop. For r = 4, c = 7, k
					// = 5 the box cell is (3 + 1, 6 + 2) = (4, 8). Empty cells (0) are skipped, so
					// partial grids can be checked.
					int br = r / 3 * 3 + k / 3, bc = c / 3 * 3 + k % 3;
					if ((k != c && g[r][k] == g[r][c]) || (k != r && g[k][c] == g[r][c])
							|| ((br != r || bc != c) && g[br][bc] == g[r][c])) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Fills the first empty cell in row-major order with 1 to 9, recursing on each consistent
	 * choice with only the count still wanted. It then clears the cell, so the grid comes back
	 * unchanged, and a full grid counts as one. With limit 2, a result of 1 means the puzzle is
	 * unique.
	 */
	private static int solutions(byte[][] g, int limit) {
		for (int i = 0; i < 81; i++) {
			if (g[i / 9][i % 9] == 0) {
				int found = 0;
				for (byte v = 1; v <= 9 && found < limit; v++) {
					g[i / 9][i % 9] = v;
					if (consistent(g)) {
						found += solutions(g, limit - found);
					}
				}
				g[i / 9][i % 9] = 0;
				return found;
			}
		}
		return 1;
	}

	@Test
	public void everyRoundHasOneSolutionMatchingItsGivens() throws IOException {
		ResourcePack pack = new ResourcePack("/class.png");
		for (int round = 1; round <= 30; round++) {
			byte[][] cells = board(pack, "/" + round + ".tbd", 18);
			byte[][] givens = new byte[9][];
			byte[][] solution = new byte[9][];
			// arraycopy copies row references, so solutions() writes into cells' own rows while
			// searching and resets them before returning.
			System.arraycopy(cells, 0, givens, 0, 9);
			System.arraycopy(cells, 9, solution, 0, 9);
			for (int i = 0; i < 81; i++) {
				int given = givens[i / 9][i % 9];
				assertTrue(solution[i / 9][i % 9] >= 1 && solution[i / 9][i % 9] <= 9);
				assertTrue(given == 0 || given == solution[i / 9][i % 9]);
			}
			assertTrue(consistent(solution));
			assertEquals("round " + round, 1, solutions(givens, 2));
		}
	}

	@Test
	public void sixTutorialBoardsAreValid() throws IOException {
		ResourcePack pack = new ResourcePack("/study.png");
		for (int page = 1; page <= 6; page++) {
			byte[][] cells = board(pack, "/" + page + ".tbd", 27);
			byte[][] digits = new byte[9][];
			System.arraycopy(cells, 0, digits, 0, 9);
			assertTrue("page " + page, consistent(digits));
		}
	}
}
