/*
 * Decodes each byte through a 256-entry char table and encodes chars back to single bytes; the
 * table comes either from a named resource or from a caller's array. After loading, buildLookup
 * derives the reverse tables, and cacheTables stores all of them under the name so later instances
 * for that name reuse the same arrays. Encoding sends chars below 0x100 through a direct array and
 * the rest through a binary search, and any char missing from the table becomes defaultByte.
 * Encode and decode work in the reusable charBuffer and byteBuffer inherited from AbstractCodec.
 * The wrap methods return streams that decode lazily as they are read.
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Single-byte codec driven by a 256-entry table mapping each byte to a char; tables are cached per
 * name in a static map; every access to it holds the class lock.
 */
public class TableCodec extends AbstractCodec {
    static private String footprint = "$Revision: #1 $";
    /**
     * Indexed by a char below 0x100, giving its byte; every slot starts as defaultByte, so chars
     * absent from the table encode to it.
     */
    private byte[] lowTable;
    /**
     * Indexed by the unsigned byte value 0 to 255, giving the char that byte decodes to.
     */
    private char[] decodeTable;
    /**
     * Parallel to highChars: after buildLookup, highBytes[k] is the byte for highChars[k], and
     * highCount is the length of both.
     */
    private byte[] highBytes;
    private char[] highChars;
    private int highCount;
    /**
     * Byte written for any char the table cannot encode; it is taken from the resource's final
     * byte or from the constructor argument.
     */
    private byte defaultByte;
    /**
     * One-slot out-parameter reused by encode(String) so that each call avoids allocating one.
     */
    private int[] countBuf;
    private static HashMap tableCache;
    /**
     * Hand-off slot: the wrap methods set it while holding the instance lock, and each wrapper
     * copies it into its own field when it is built.
     */
    private InputStream source;

    /**
     * Arrays are shared by reference among all instances built for one name, so they must not be
     * changed once cached.
     */
    private class Tables {
        byte[] lowTable;
        char[] decodeTable;
        byte[] highBytes;
        char[] highChars;
        int highCount;
        byte defaultByte;
    }

    public TableCodec(String name) throws CodecException {
        super();
        Tables t;
        // The lookup and the later put are separate locked sections, so two threads that first use
        // a name at the same moment can both build tables, and the later put stays.
        synchronized (TableCodec.class) {
            if (tableCache == null) {
                tableCache = new HashMap();
            }
            t = (Tables) tableCache.get(name);
        }
        if (t != null)
            restoreTables(t);
        else {
            Object o = null;
            // Must exist before readTable fills it.
            decodeTable = new char[256];
            final Class c = new RevisionMarker().getClass();
            ResourceLoader getResource = new ResourceLoader(c, name);
            InputStream stream;
            try {
                stream = getResource.openStream();
            }
            catch (PrivilegedActionException e) {
                // Both a failed open and a missing resource are reported with code 1005 and the
                // name.
                throw new CodecException(1005, name);
            }
            if (stream == null)
                throw new CodecException(1005, name);
            // The order matters: buildLookup needs decodeTable and defaultByte from readTable, and
            // only then are the finished arrays cached.
            readTable(stream, name);
            buildLookup();
            cacheTables(name);
            try {
                // Errors on close are ignored because the tables are already built and cached.
                stream.close();
            }
            catch (Exception eClose) {
            }
        }
        ensureDefaultCapacity();
    }

    public TableCodec(String name, char[] data, byte badByte) throws CodecException {
        super();
        Tables t;
        synchronized (TableCodec.class) {
            if (tableCache == null) {
                tableCache = new HashMap();
            }
            t = (Tables) tableCache.get(name);
        }
        // When the name is already cached, data and badByte are ignored and the cached tables win.
        if (t != null)
            restoreTables(t);
        else {
            if (data.length != 256) {
                throw new CodecException(1008, "ctor 2");
            }
            // The caller's array is kept by reference and placed in the cache, so the caller must
            // not change it afterwards.
            decodeTable = data;
            defaultByte = badByte;
            buildLookup();
            cacheTables(name);
        }
        ensureDefaultCapacity();
    }

    /**
     * Returns null without opening any resource when the name is not cached; otherwise the
     * constructor finds the cached entry and restores it.
     */
    public static TableCodec stripComment(String name) throws CodecException {
        synchronized (TableCodec.class) {
            if (tableCache == null)
                return null;
            if (tableCache.get(name) == null)
                return null;
        }
        return new TableCodec(name);
    }

    /**
     * Expects exactly 513 bytes: 256 big-endian chars of two bytes each, then the default byte,
     * then end of stream. A shorter or longer stream fails with 1008. For example, pair i holding
     * 0x00 0x41 sets decodeTable[i] to 'A'.
     */
    private final void readTable(InputStream strm, String name) throws CodecException {
        try {
            int highByte, lowByte;
            for (int i = 0; i < 256; i++) {
                highByte = strm.read();
                if (highByte == -1)
                    throw new IOException();
                lowByte = strm.read();
                if (lowByte == -1)
                    throw new IOException();
                decodeTable[i] = (char) ((highByte << 8) + lowByte);
            }
            int badByte = strm.read();
            if (badByte == -1)
                throw new IOException();
            defaultByte = (byte) badByte;
            if (strm.read() != -1)
                throw new IOException();
        }
        catch (IOException e) {
            throw new CodecException(1008, name);
        }
    }

    // Characters below 0x100 are encoded through lowTable; the others are kept
    // sorted in highChars, with their bytes in highBytes, for binary search.
    private final void buildLookup() {
        highCount = 0;
        lowTable = new byte[256];

        for (int i = 0; i < 256; i++) {
            lowTable[i] = defaultByte;
            // The first pass only counts the chars of 0x100 and above, so that the parallel arrays
            // can be sized exactly.
            if ((decodeTable[i] & 0xFF00) != 0) {
                highCount++;
            }
        }
        highBytes = new byte[highCount];
        highChars = new char[highCount];
        highCount = 0;
        for (int i = 0; i < 256; i++) {
            char thisChar = decodeTable[i];
            if ((thisChar & 0xFF00) == 0) {
                // When two bytes decode to the same low char, the higher byte index wins because
                // it is written later; for example, if 0x41 and 0xC1 both give 'A', then
                // lowTable['A'] is 0xC1.
                lowTable[thisChar] = (byte) i;
            }
            else {
                highChars[highCount] = thisChar;
                highBytes[highCount] = (byte) i;
                highCount++;
            }
        }
        // Sorting highChars alone would break its pairing with highBytes, so the original order is
        // kept in copies. Each char is then found again by binary search, and its byte is moved to
        // the new position.
        char[] tempChars = new char[highCount];
        for (int i = 0; i < highCount; i++)
            tempChars[i] = highChars[i];
        byte[] tempBytes = new byte[highCount];
        for (int i = 0; i < highCount; i++)
            tempBytes[i] = highBytes[i];
        Arrays.sort(highChars);
        int index;
        for (int i = 0; i < highCount; i++) {
            index = Arrays.binarySearch(highChars, tempChars[i]);
            highBytes[index] = tempBytes[i];
        }
    }

    private final void cacheTables(Object name) {
        Tables t = new Tables();
        t.lowTable = lowTable;
        t.decodeTable = decodeTable;
        t.highBytes = highBytes;
        t.highChars = highChars;
        t.highCount = highCount;
        t.defaultByte = defaultByte;
        synchronized (TableCodec.class) {
            tableCache.put(name, t);
        }
    }

    private final void restoreTables(Tables t) {
        lowTable = t.lowTable;
        decodeTable = t.decodeTable;
        highBytes = t.highBytes;
        highChars = t.highChars;
        highCount = t.highCount;
        defaultByte = t.defaultByte;
    }

    /**
     * Reached only for chars of 0x100 and above; a negative search result means the char is not in
     * the table.
     */
    private final byte encodeChar(char c) {
        int index = Arrays.binarySearch(highChars, c);
        if (index >= 0)
            return highBytes[index];
        else
            return defaultByte;
    }

    public boolean isUnicode() {
        return true;
    }

    public int getBytesPerChar() {
        return 1;
    }

    public int getCharsPerUnit() {
        return 1;
    }

    public byte[] encode(String string) throws CodecException {
        if (countBuf == null)
            countBuf = new int[1];
        // One byte per char, so the string length is the exact byte count for trimming the shared
        // buffer.
        return ByteArrayUtil.truncate(encode(string, countBuf), string.length());
    }

    public byte[] encode(char[] chars, int offset, int n) throws CodecException {
        ensureCapacity(n);
        char c;
        for (int i = 0; i < n; i++) {
            // Input advances from offset, while output always starts at byteBuffer[0].
            c = chars[offset++];
            if ((c & 0xFF00) == 0)
                byteBuffer[i] = lowTable[c];
            else
                byteBuffer[i] = encodeChar(c);
        }
        return ByteArrayUtil.truncate(byteBuffer, n);
    }

    private final void encodeChars(char[] src, byte[] dest, int length) {
        char c;
        for (int i = 0; i < length; i++) {
            c = src[i];
            if ((c & 0xFF00) == 0)
                dest[i] = lowTable[c];
            else
                dest[i] = encodeChar(c);
        }
    }

    /**
     * Returns the shared byteBuffer, which is valid only until the next call; byteCount[0] is set
     * to the string length.
     */
    public byte[] encode(String string, int[] byteCount) throws CodecException {
        int length = string.length();
        ensureCapacity(length);
        string.getChars(0, length, charBuffer, 0);
        encodeChars(charBuffer, byteBuffer, length);
        byteCount[0] = length;
        return byteBuffer;
    }

    public void encodeTo(Reader reader, int n, OutputStream output) throws CodecException {
        // The buffers are sized once for chunkSize, and each pass converts at most that many
        // chars.
        ensureCapacity(chunkSize);
        try {
            while (n > 0) {
                int thisChunk = Math.min(n, chunkSize);
                int nRead = reader.read(charBuffer, 0, thisChunk);
                // A reader that ends before n chars have been read causes code 1002; IOExceptions
                // are rethrown through fromMessage.
                if (nRead != -1) {
                    encodeChars(charBuffer, byteBuffer, nRead);
                    output.write(byteBuffer, 0, nRead);
                    n -= nRead;
                }
                else {
                    throw new CodecException(1002);
                }
            }
        }
        catch (IOException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    private final void decodeChars(byte[] src, char[] dest, int charBufferOffset, int n) {
        int i = 0;
        int remaining = n;
        // Unrolled by ten with a plain tail loop: for n = 23 there are two unrolled passes and
        // then three tail steps.
        while (remaining >= 10) {
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
            remaining -= 10;
        }
        while (i < n) {
            dest[i + charBufferOffset] = decodeTable[src[i] & 0xFF];
            i++;
        }
    }

    /**
     * Writes each decoded char as two big-endian bytes, so dest needs 2n bytes from writePos.
     */
    private final void decodeBytes(byte[] src, byte[] dest, int writePos, int n) {
        char c;
        for (int i = 0; i < n; i++) {
            c = decodeTable[src[i] & 0xFF];
            dest[writePos++] = (byte) (c >> 8);
            dest[writePos++] = (byte) c;
        }
    }

    /**
     * Reads bytes from offset but writes chars from index 0.
     */
    private final void decodeAt(byte[] bytes, int offset, char[] chars, int n) {
        int i = 0;
        int remaining = n;
        while (remaining >= 10) {
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
            remaining -= 10;
        }
        while (i < n) {
            chars[i] = decodeTable[bytes[i + offset] & 0xFF];
            i++;
        }
    }

    /**
     * Used when the offset is zero, which drops the index addition from every step.
     */
    private final void decodeAll(byte[] bytes, char[] chars, int n) {
        int i = 0;
        int remaining = n;
        while (remaining >= 10) {
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
            remaining -= 10;
        }
        while (i < n) {
            chars[i] = decodeTable[bytes[i] & 0xFF];
            i++;
        }
    }

    /**
     * A zero length returns emptyString without touching the buffers; the String copies the chars,
     * so the buffer can be reused afterwards.
     */
    public String decode(byte[] bytes, int offset, int length) throws CodecException {
        if (length == 0)
            return emptyString;
        ensureCapacity(length);
        if (offset == 0)
            decodeAll(bytes, charBuffer, length);
        else
            decodeAt(bytes, offset, charBuffer, length);
        return new String(charBuffer, 0, length);
    }

    /**
     * Writes one char per byte from charBufferOffset, so the caller must leave room for length
     * chars; the return value always equals length.
     */
    public int decode(byte[] bytes, int offset, int length, char[] charBuffer, int charBufferOffset)
                       throws CodecException {
        if (length == 0) { return 0;
        }
        int charsToConvert = 32;
        int n = length;
        while (n > 0) {
            charBuffer[charBufferOffset++] = decodeTable[bytes[offset++] & 0xFF];
            n--;
        }
        return length;
    }

    /**
     * Synchronized so that another wrap call cannot overwrite the source slot between this
     * assignment and the wrapper's copy of it.
     */
    public synchronized Reader wrapReader(final InputStream input) throws CodecException {
        source = input;
        return new Reader() {
            private InputStream source = TableCodec.this.source;
            private byte[] byteBuffer;

            public int read() throws IOException {
                int c = source.read();
                if (c == -1)
                    return -1;
                else
                    return decodeTable[c & 0xFF];
            }

            public int read(char[] charBuffer, int offset, int length) throws IOException {
                // The private buffer grows to the request size, since each byte read yields
                // exactly one char.
                if (byteBuffer == null || byteBuffer.length < length) {
                    byteBuffer = new byte[length];
                }
                int bytesRead = source.read(byteBuffer, 0, length);
                if (bytesRead <= 0)
                    return bytesRead;
                else
                    decodeChars(byteBuffer, charBuffer, offset, bytesRead);
                return bytesRead;
            }

            public void close() throws IOException {
                source.close();
            }
        };
    }

    public synchronized InputStream wrapStream(final InputStream input, int bufferSize) throws CodecException {
        source = input;
        return new InputStream() {
            private InputStream source = TableCodec.this.source;
            private byte[] byteBuffer;

            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }

            public int read(byte[] buffer, int offset, int length) throws IOException {
                // Each source byte becomes two output bytes, so an odd length is rounded down: a
                // length of 7 gives 6, which reads at most 3 source bytes.
                int nBytes = length & ~1;
                if (nBytes == 0)
                    return 0;
                if (byteBuffer == null || byteBuffer.length < nBytes / 2) {
                    byteBuffer = new byte[nBytes / 2];
                }
                int bytesRead = source.read(byteBuffer, 0, nBytes / 2);
                if (bytesRead <= 0) {
                    return bytesRead;
                }
                decodeBytes(byteBuffer, buffer, offset, bytesRead);
                // Doubling turns the count of source bytes into the count of output bytes.
                return bytesRead << 1;
            }

            public void close() throws IOException {
                source.close();
            }
        };
    }
}
