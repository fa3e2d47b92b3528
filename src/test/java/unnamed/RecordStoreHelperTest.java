/*
 * Round-trips two record shapes through RecordStoreHelper. One is a mixed record of a leading int,
 * times, names and slots; the other is a plain int array. Each store is expected to start absent,
 * and each second save must replace the first rather than add to it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.game.GameDriver;

/** The record layouts the best times and the save slots rest on (RMS of the running MIDlet). */
public class RecordStoreHelperTest extends GameDriver {
	@Test
	public void mixedRecordKeepsItsLayoutAndIsOverwritten() {
		assertFalse(RecordStoreHelper.exists("t_base"));
		assertEquals("a missing store reads as -301", -301,
				RecordStoreHelper.loadMixed("t_base", new int[2], new String[2], new int[1]));
		RecordStoreHelper.saveMixed("t_base", 3, new int[] { 61, 0 }, new String[] { "ABC", "---" }, new int[] { 4 });
		RecordStoreHelper.saveMixed("t_base", 4, new int[] { 59, 7 }, new String[] { "XY", "---" }, new int[] { 5 });
		assertTrue(RecordStoreHelper.exists("t_base"));
		int[] times = new int[2];
		String[] names = new String[2];
		int[] slots = new int[1];
		// loadMixed returns the int given as saveMixed's second argument, 4 from the later save,
		// and fills the caller's arrays in place. For a missing store it returns -301 instead.
		assertEquals(4, RecordStoreHelper.loadMixed("t_base", times, names, slots));
		assertArrayEquals(new int[] { 59, 7 }, times);
		assertArrayEquals(new String[] { "XY", "---" }, names);
		assertArrayEquals(new int[] { 5 }, slots);
	}

	@Test
	public void intRecordRoundTripsAndMissingReadsNull() {
		assertNull(RecordStoreHelper.loadInts("t_save", 3));
		RecordStoreHelper.saveInts("t_save", new int[] { 1, 2, 3 });
		RecordStoreHelper.saveInts("t_save", new int[] { 7, 8, 9 });
		assertArrayEquals(new int[] { 7, 8, 9 }, RecordStoreHelper.loadInts("t_save", 3));
		// Asking for four ints from a three-int record gives null, not a partial array.
		assertNull("a record shorter than asked", RecordStoreHelper.loadInts("t_save", 4));
	}
}
