package macromedia.jdbc.sqlserverbase;

/**
 * A growing byte array: the bytes of a CSV value that do not stay in the read buffer they were
 * found in (a value split over two reads, or one that must outlive the buffer).
 */
final class GrowableByteArray {
    private static String footprint = "$Revision: #1 $";
    private byte[] bytes;
    private int length;

    GrowableByteArray(int capacity) {
        // A capacity of 0 or less falls back to 64 bytes.
        bytes = new byte[capacity > 0 ? capacity : 64];
    }

    final void append(byte[] data, int offset, int count) {
        if (count == 0) {
            return;
        }
        if (length + count > bytes.length) {
            // Doubles, or grows to exactly what is needed: 64 bytes holding 60, appending 200,
            // gives 260. After release the size is 0, so the need alone decides.
            byte[] larger = new byte[Math.max(bytes.length << 1, length + count)];
            System.arraycopy(bytes, 0, larger, 0, length);
            bytes = larger;
        }
        System.arraycopy(data, offset, bytes, length, count);
        length += count;
    }

    /** The array holding the bytes; only the first getLength() of them belong to the value. */
    final byte[] getBytes() {
        return bytes;
    }

    final int getLength() {
        return length;
    }

    /**
     * The caller keeps length within getBytes().length, e.g. to drop trailing bytes.
     */
    final void setLength(int length) {
        this.length = length;
    }

    /** Empties the array and keeps it for the next value. */
    final void clear() {
        length = 0;
    }

    /** Empties the array and gives up its storage. */
    final void release() {
        bytes = new byte[0];
        length = 0;
    }
}
