/*
 * Encodes and decodes a single-byte charset described by a 256-entry table that gives the char for
 * each byte value. Decoding indexes that table directly; encoding uses an inverse built by
 * buildIndex: a 256-entry array for chars below 256, plus a sorted list of the other chars
 * searched by binary search, with a default byte for any char not in the table. Tables come from a
 * named resource stream or from a caller's array, and the resulting arrays are kept in a
 * class-wide cache under that name or key, so later instances restore them instead of loading
 * again. Each char maps to one byte and back, so char and byte counts are always equal.
 */
package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;

public class TableCodec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    /**
     * Inverse for chars whose high byte is zero, indexed by the char itself; entries no byte maps
     * to hold defaultByte.
     */
    private byte[] charToByte;
    private char[] byteToChar;
    /**
     * sparseChars holds, sorted, the table chars above 255, and sparseBytes holds the byte for
     * each at the same index.
     */
    private byte[] sparseBytes;
    private char[] sparseChars;
    private int sparseCount;
    private byte defaultByte;
    /**
     * One-element out-parameter reused by encodeString, allocated on first use.
     */
    private int[] lengthOut;
    /**
     * Shared across instances; every access holds the class lock.
     */
    private static HashMap tableCache;
    private InputStream sourceStream;

    public TableCodec(String tableName) throws ErrorCodeException {
        TableSnapshot snapshot;
        // Only the cache lookup holds the class lock; loading and indexing run outside it.
        synchronized (TableCodec.class) {
            if (tableCache == null) {
                tableCache = new HashMap();
            }
            snapshot = (TableSnapshot) tableCache.get(tableName);
        }
        if (snapshot != null) {
            // A cache hit reuses the stored arrays, so no resource is opened.
            restoreTable(snapshot);
        } else {
            InputStream tableStream = null;
            // Allocated before loadTable, which fills it in place.
            byteToChar = new char[256];
            ResourceProperties resources = new ResourceProperties(new BuildInfo().getClass(), tableName);
            try {
                tableStream = resources.openStream();
            } catch (PrivilegedActionException e) {
                throw new ErrorCodeException(1005, tableName);
            }
            // A missing resource and a failed open both report error 1005 with the table name.
            if (tableStream == null) {
                throw new ErrorCodeException(1005, tableName);
            } else {
                loadTable(tableStream, tableName);
            }
            // The index must exist before cacheTable, which stores references to its arrays.
            buildIndex();
            cacheTable(tableName);
            try {
                // A failure to close is ignored once the table has been loaded.
                tableStream.close();
            } catch (Exception ex) {
            }
        }
        ensureDefaultCapacity();
    }

    /**
     * Builds a codec from a caller's table cached under key; on a cache hit the given table and
     * default byte are ignored and the cached arrays are used.
     */
    public TableCodec(String key, char[] decodingTable, byte defaultByte) throws ErrorCodeException {
        TableSnapshot snapshot;
        synchronized (TableCodec.class) {
            if (tableCache == null) {
                tableCache = new HashMap();
            }
            snapshot = (TableSnapshot) tableCache.get(key);
        }
        if (snapshot != null) {
            restoreTable(snapshot);
        } else {
            if (decodingTable.length != 256) {
                throw new ErrorCodeException(1008, "ctor 2");
            }
            // The caller's array is kept and cached as is, not copied.
            byteToChar = decodingTable;
            this.defaultByte = defaultByte;
            buildIndex();
            cacheTable(key);
        }
        ensureDefaultCapacity();
    }

    /**
     * Returns a codec only if the path is already cached, and otherwise returns null without
     * loading anything; the constructor call then restores the cached arrays.
     */
    public static TableCodec findTable(String tableResourcePath) throws ErrorCodeException {
        synchronized (TableCodec.class) {
            if (tableCache == null) {
                return null;
            }
            Object cached = tableCache.get(tableResourcePath);
            if (cached == null) {
                return null;
            }
        }
        return new TableCodec(tableResourcePath);
    }

    // Table format: 256 big-endian chars, then the default byte, then end of stream.
    private final void loadTable(InputStream tableStream, String name) throws ErrorCodeException {
        try {
            // Exactly 513 bytes are required, 256 pairs plus one default byte; e.g. the pair 0 and
            // 65 gives char 65 for that byte value. A short stream becomes error 1008.
            for (int i = 0; i < 256; i++) {
                int value = tableStream.read();
                if (value == -1) {
                    throw new IOException();
                }
                int loByte = tableStream.read();
                if (loByte == -1) {
                    throw new IOException();
                }
                byteToChar[i] = (char) ((value << 8) + loByte);
            }
            int value = tableStream.read();
            if (value == -1) {
                throw new IOException();
            }
            defaultByte = (byte) value;
            // Any byte after the default byte also makes the table invalid.
            if (tableStream.read() != -1) {
                throw new IOException();
            }
        } catch (IOException e) {
            throw new ErrorCodeException(1008, name);
        }
    }

    private final void buildIndex() {
        // First pass: fills the direct inverse with defaultByte and counts the table chars with a
        // nonzero high byte (mask 65280) to size the sparse arrays.
        sparseCount = 0;
        charToByte = new byte[256];
        for (int i = 0; i < 256; i++) {
            charToByte[i] = defaultByte;
            if ((byteToChar[i] & 65280) != 0) {
                sparseCount++;
            }
        }
        sparseBytes = new byte[sparseCount];
        sparseChars = new char[sparseCount];
        sparseCount = 0;
        for (int i = 0; i < 256; i++) {
            char value = byteToChar[i];
            // For chars below 256 the direct inverse gets the byte index; when two bytes give the
            // same char, the higher byte index wins because it is written last.
            if ((value & 65280) == 0) {
                charToByte[value] = (byte) i;
            } else {
                sparseChars[sparseCount] = value;
                sparseBytes[sparseCount] = (byte) i;
                sparseCount++;
            }
        }
        // The copies keep the original char-to-byte pairing, which sorting sparseChars alone would
        // lose.
        char[] sparseCharsCopy = new char[sparseCount];
        for (int i = 0; i < sparseCount; i++) {
            sparseCharsCopy[i] = sparseChars[i];
        }
        byte[] sparseBytesCopy = new byte[sparseCount];
        for (int i = 0; i < sparseCount; i++) {
            sparseBytesCopy[i] = sparseBytes[i];
        }
        // Sort the chars for binary search and keep their bytes aligned.
        Arrays.sort(sparseChars);
        // Each original char is found in the sorted array and its byte is moved to that index;
        // e.g. char 9000 at byte 130 and char 8000 at byte 140 sort to 8000, 9000, so sparseBytes
        // becomes 140, 130.
        for (int i = 0; i < sparseCount; i++) {
            int index = Arrays.binarySearch(sparseChars, sparseCharsCopy[i]);
            sparseBytes[index] = sparseBytesCopy[i];
        }
    }

    private final void cacheTable(Object key) {
        // The snapshot holds the same arrays, not copies, so every codec restored from this key
        // shares them.
        TableSnapshot snapshot = new TableSnapshot();
        snapshot.charToByte = charToByte;
        snapshot.byteToChar = byteToChar;
        snapshot.sparseBytes = sparseBytes;
        snapshot.sparseChars = sparseChars;
        snapshot.sparseCount = sparseCount;
        snapshot.defaultByte = defaultByte;
        synchronized (TableCodec.class) {
            tableCache.put(key, snapshot);
        }
    }

    private final void restoreTable(TableSnapshot snapshot) {
        charToByte = snapshot.charToByte;
        byteToChar = snapshot.byteToChar;
        sparseBytes = snapshot.sparseBytes;
        sparseChars = snapshot.sparseChars;
        sparseCount = snapshot.sparseCount;
        defaultByte = snapshot.defaultByte;
    }

    private final byte lookupSparse(char target) {
        // A miss returns defaultByte, the same byte the direct inverse gives for unmapped chars
        // below 256.
        int testIdx = Arrays.binarySearch(sparseChars, target);
        if (testIdx >= 0) {
            return sparseBytes[testIdx];
        }
        return defaultByte;
    }

    /**
     * One byte per char in both directions.
     */
    public int maxBytesPerChar() {
        return 1;
    }

    public int minBytesPerChar() {
        return 1;
    }

    public byte[] encodeString(String input) throws ErrorCodeException {
        // Lazy allocation lets repeated calls reuse one length holder.
        if (lengthOut == null) {
            lengthOut = new int[1];
        }
        byte[] buf = encodeStringWithLength(input, lengthOut);
        // The byte count equals the char count, so the shared buffer is cut to input.length()
        // bytes.
        return ByteArrays.truncate(buf, input.length());
    }

    public byte[] encodeChars(char[] chars, int start, int charLen) throws ErrorCodeException {
        ensureCapacity(charLen);
        for (int i = 0; i < charLen; i++) {
            char ch = chars[start++];
            // Chars below 256 use the direct inverse; the others go through the sparse binary
            // search.
            if ((ch & 65280) == 0) {
                byteBuffer[i] = charToByte[ch];
            } else {
                byteBuffer[i] = lookupSparse(ch);
            }
        }
        // The result is cut to charLen bytes, one per char.
        return ByteArrays.truncate(byteBuffer, charLen);
    }

    /**
     * Used by encodeStringWithLength; writes exactly charLen bytes starting at index 0 of
     * dstBytes.
     */
    private final void encodeInto(char[] srcChars, byte[] dstBytes, int charLen) {
        for (int i = 0; i < charLen; i++) {
            char ch = srcChars[i];
            if ((ch & 65280) == 0) {
                dstBytes[i] = charToByte[ch];
            } else {
                dstBytes[i] = lookupSparse(ch);
            }
        }
    }

    public byte[] encodeStringWithLength(String input, int[] bytesEncoded) throws ErrorCodeException {
        int charLen = input.length();
        ensureCapacity(charLen);
        input.getChars(0, charLen, charBuffer, 0);
        encodeInto(charBuffer, byteBuffer, charLen);
        // The returned array is the codec's shared buffer, and only its first charLen bytes belong
        // to this call.
        bytesEncoded[0] = charLen;
        return byteBuffer;
    }

    /**
     * Reads bytes from index 0 and writes chars at offset in the destination; the stream reader
     * uses this to fill the caller's array.
     */
    private final void decodeIntoOffset(byte[] srcBytes, char[] dstChars, int offset, int nBytes) {
        int i = 0;
        // Ten bytes per pass, then the tail loop; e.g. 23 bytes take two passes for 20 and three
        // single steps. The & 255 turns a signed byte into a table index, so -1 becomes 255.
        for (int remaining = nBytes; remaining >= 10; remaining -= 10) {
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
        }
        while (i < nBytes) {
            dstChars[i + offset] = byteToChar[srcBytes[i] & 255];
            i++;
        }
    }

    /**
     * Mirror of decodeIntoOffset: reads from offset in the source and writes from index 0, as
     * decodeBytes needs for a nonzero offset.
     */
    private final void decodeFromOffset(byte[] srcBytes, int offset, char[] dstChars, int nBytes) {
        int i = 0;
        for (int remaining = nBytes; remaining >= 10; remaining -= 10) {
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
        }
        while (i < nBytes) {
            dstChars[i] = byteToChar[srcBytes[i + offset] & 255];
            i++;
        }
    }

    /**
     * Variant with no offsets, used when decodeBytes is given offset 0.
     */
    private final void decodeInto(byte[] srcBytes, char[] dstChars, int nBytes) {
        int i = 0;
        for (int remaining = nBytes; remaining >= 10; remaining -= 10) {
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
        }
        while (i < nBytes) {
            dstChars[i] = byteToChar[srcBytes[i] & 255];
            i++;
        }
    }

    public String decodeBytes(byte[] bytes, int offset, int nBytes) throws ErrorCodeException {
        if (nBytes == 0) {
            return EMPTY_STRING;
        }
        // One char per byte, so the char buffer needs nBytes chars and the string has nBytes
        // chars.
        ensureCapacity(nBytes);
        if (offset == 0) {
            decodeInto(bytes, charBuffer, nBytes);
        } else {
            decodeFromOffset(bytes, offset, charBuffer, nBytes);
        }
        return new String(charBuffer, 0, nBytes);
    }

    public synchronized Reader openReader(final InputStream source) throws ErrorCodeException {
        // The lock covers handing the stream through sourceStream to the inner reader's field
        // initializer, so a concurrent call cannot replace it in between.
        sourceStream = source;
        Reader reader = new Reader() {
            private InputStream source = sourceStream;
            // Per-reader byte buffer, grown when a request is larger than it.
            private byte[] byteBuffer;

            public int read() throws IOException {
                int b = source.read();
                if (b == -1) {
                    return b;
                }
                // A table char is never negative, so it cannot be confused with the -1 end marker.
                return byteToChar[b & 255];
            }

            public int read(char[] chars, int offset, int len) throws IOException {
                if (byteBuffer == null || byteBuffer.length < len) {
                    byteBuffer = new byte[len];
                }
                int nBytes = source.read(byteBuffer, 0, len);
                // End of stream (-1) or a zero count is passed through unchanged.
                if (nBytes <= 0) {
                    return nBytes;
                }
                decodeIntoOffset(byteBuffer, chars, offset, nBytes);
                // One char per byte, so the byte count is also the char count.
                return nBytes;
            }

            public void close() throws IOException {
                source.close();
            }
        };
        return reader;
    }

    /**
     * Holds references to one table's arrays for the cache; restoreTable copies them back field by
     * field.
     */
    private class TableSnapshot {

        byte[] charToByte;
        char[] byteToChar;
        byte[] sparseBytes;
        char[] sparseChars;
        int sparseCount;
        byte defaultByte;

        TableSnapshot() {
        }
    }
}
