/*
 * Saves and loads small game data as a single record, with ID 1, in a named MIDP RecordStore.
 * Values are written with DataOutputStream and read back with DataInputStream in the same order.
 * Either an int array, or a session int followed by int, string and int arrays. Each save first
 * calls exists to choose between overwriting record 1 in an existing store and adding it to a new
 * one. The record holds no array lengths, so every load must be given the same sizes that were
 * saved. Failures are caught, printed, and the store closed through close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 记录存储辅助类
 * 
 */
public final class RecordStoreHelper {

    /**
     * 判断指定的记录存储是否存在
     *
     * @param name
     *            record name
     *
     * @return
     */
    public static boolean exists(String name) {
        // Opening with createIfNecessary false throws for a missing store, and the catch turns
        // that into false. A store that does open is closed at once, so its open count is left as
        // it was.
        try {
            RecordStore r = RecordStore.openRecordStore(name, false);

            if (r == null) {
                return false;
            }

            r.closeRecordStore();

            return true;
        } catch (Exception e) {
            // 不存在时打开失败
        }

        return false;
    }

    /**
     * Closes a store that an error left open.
     */
    private static void close(RecordStore r) {
        // Called only from catch blocks. Any exception from closing, such as for a store already
        // closed, is swallowed so it cannot replace the original error.
        try {
            if (r != null) {
                r.closeRecordStore();
            }
        } catch (Exception e) {
            // 已经关闭
        }
    }

    /**
     * Reads count big-endian ints from the start of record 1 into a new array. A 3-int load needs
     * at least 12 bytes; a shorter record ends in EOFException and a null result. Extra bytes are
     * ignored, and a missing store also gives null.
     */
    public static int[] loadInts(String name, int count) {
        int[] n = null;
        n = new int[count];
        RecordStore r = null;

        try {
            r = RecordStore.openRecordStore(name, false);

            if (r != null) {
                byte[] b = null;

                b = r.getRecord(1);

                ByteArrayInputStream bi = new ByteArrayInputStream(b);
                DataInputStream dt = new DataInputStream(bi);

                for (int i = 0; i < n.length; i++) {
                    n[i] = dt.readInt();
                }

                dt.close();
                bi.close();
                r.closeRecordStore();
            } else {
                n = null;
            }
        } catch (Exception e) {
            close(r);
            n = null;
            e.printStackTrace();
        }

        return n;
    }

    public static void saveInts(String name, int[] n) {
        RecordStore r = null;
        try {
            // An existing store has record 1 overwritten in place with setRecord. If that store
            // has no record 1, setRecord throws and the catch only logs it.
            if (exists(name)) {
                r = RecordStore.openRecordStore(name, true);

                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                DataOutputStream dt = new DataOutputStream(bo);

                // Each int becomes four big-endian bytes, so {1, 2} is stored as 8 bytes.
                for (int i = 0; i < n.length; i++) {
                    dt.writeInt(n[i]);
                }

                byte[] b = bo.toByteArray();

                r.setRecord(1, b, 0, b.length);
                dt.close();
                bo.close();

                r.closeRecordStore();
            } else {
                // A new store's first addRecord gets record ID 1, the ID every load reads.
                r = RecordStore.openRecordStore(name, true);

                if (r == null) {
                    return;
                }

                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                DataOutputStream dt = new DataOutputStream(bo);

                for (int i = 0; i < n.length; i++) {
                    dt.writeInt(n[i]);
                }

                byte[] b = bo.toByteArray();

                r.addRecord(b, 0, b.length);
                dt.close();
                bo.close();

                r.closeRecordStore();
            }
        } catch (Exception e) {
            close(r);
            e.printStackTrace();
        }
    }

    /**
     * Record layout is the session int, the n ints, each string as writeUTF (a two-byte length
     * then modified UTF-8), then the a ints. A null or null-holding array throws inside the try
     * and nothing is saved.
     */
    public static void saveMixed(String name, int session, int[] n, String[] s, int[] a) {
        RecordStore r = null;
        try {
            if (exists(name)) {
                r = RecordStore.openRecordStore(name, true);

                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                DataOutputStream dt = new DataOutputStream(bo);

                dt.writeInt(session);

                for (int i = 0; i < n.length; i++) {
                    dt.writeInt(n[i]);
                }

                for (int i = 0; i < s.length; i++) {
                    dt.writeUTF(s[i]);
                }

                for (int i = 0; i < a.length; i++) {
                    dt.writeInt(a[i]);
                }

                byte[] b = bo.toByteArray();

                r.setRecord(1, b, 0, b.length);
                dt.close();
                bo.close();

                r.closeRecordStore();
            } else {
                r = RecordStore.openRecordStore(name, true);

                if (r == null) {
                    return;
                }

                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                DataOutputStream dt = new DataOutputStream(bo);

                dt.writeInt(session);

                for (int i = 0; i < n.length; i++) {
                    dt.writeInt(n[i]);
                }

                for (int i = 0; i < s.length; i++) {
                    dt.writeUTF(s[i]);
                }

                for (int i = 0; i < a.length; i++) {
                    dt.writeInt(a[i]);
                }

                byte[] b = bo.toByteArray();

                r.addRecord(b, 0, b.length);
                dt.close();
                bo.close();

                r.closeRecordStore();
            }
        } catch (Exception e) {
            close(r);
            e.printStackTrace();
        }
    }

    /**
     * Fills the caller's arrays in place, in the order saveMixed wrote them, and returns the
     * stored session. -301 is returned when the store cannot be opened or any read fails, and the
     * arrays may then hold partly loaded values.
     */
    public static int loadMixed(String name, int[] n, String[] s, int[] a) {
        int session = -301;
        RecordStore r = null;

        try {
            r = RecordStore.openRecordStore(name, false);

            if (r != null) {
                byte[] b = null;

                b = r.getRecord(1);

                ByteArrayInputStream bi = new ByteArrayInputStream(b);
                DataInputStream dt = new DataInputStream(bi);

                session = dt.readInt();

                for (int i = 0; i < n.length; i++) {
                    n[i] = dt.readInt();
                }

                for (int i = 0; i < s.length; i++) {
                    s[i] = dt.readUTF();
                }

                for (int i = 0; i < a.length; i++) {
                    a[i] = dt.readInt();
                }

                dt.close();
                bi.close();
                r.closeRecordStore();
            }
        } catch (Exception e) {
            close(r);
            session = -301;
            e.printStackTrace();
        }

        return session;
    }
}
