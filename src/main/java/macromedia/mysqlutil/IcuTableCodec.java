/*
 * Converts between chars and a one- or two-byte code page using tables read from a named text
 * resource. The constructor either takes the three tables from a class-wide cache or has loadTable
 * parse the resource and then caches them, so codecs of one name share the same arrays and nothing
 * may change them afterwards. Encoding looks each char up in unicodeToCode and writes a lead byte
 * when the code exceeds 255. Decoding treats a byte that has a doubleByteToChar row as a lead byte
 * and reads its trail, and maps other bytes through singleByteToChar. Values without a mapping
 * come out as '?'.
 */
package macromedia.mysqlutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.HashMap;

/**
 * Code page codec driven by a mapping resource beside BuildInfo, one or two bytes per char.
 * Lines have the form "<Uxxxx> \xNN[\xNN] |flag"; only flag 0 lines are used for decoding.
 * Tables are loaded once per name and shared.
 */
public class IcuTableCodec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";

    /**
     * Indexed by char value; a code above 255 packs the lead byte shifted left 8 with the trail
     * byte.
     */
    private int[] unicodeToCode;
    /** -1 marks the lead byte of a double-byte code. */
    private int[] singleByteToChar;
    /** One 256-entry row per lead byte, null for bytes that start no pair. */
    private int[][] doubleByteToChar;
    private String tableName;

    private static HashMap tableCache;

    public IcuTableCodec(String tableName) throws ErrorCodeException {
        this.tableName = tableName;
        Object[] cached;
        // Only the cache lookup and the later put are locked; loading runs outside the lock, so
        // two threads building the same name may both load, and the later put is kept.
        synchronized (IcuTableCodec.class) {
            if (tableCache == null)
                tableCache = new HashMap();
            cached = (Object[]) tableCache.get(tableName);
        }
        if (cached != null) {
            unicodeToCode = (int[]) cached[0];
            singleByteToChar = (int[]) cached[1];
            doubleByteToChar = (int[][]) cached[2];
        } else {
            // The resource is looked up relative to BuildInfo's class; an open that fails or finds
            // nothing gives error 1005.
            ResourceProperties resources = new ResourceProperties(new BuildInfo().getClass(), tableName);
            InputStream in;
            try {
                in = resources.openStream();
            } catch (PrivilegedActionException e) {
                throw new ErrorCodeException(1005, tableName);
            }
            if (in == null)
                throw new ErrorCodeException(1005, tableName);
            try {
                // Cp1252 missing from the runtime gives 1007; the stream is closed on every path.
                loadTable(new BufferedReader(new InputStreamReader(in, "Cp1252")));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new ErrorCodeException(1007, "Cp1252");
            } finally {
                try { in.close(); } catch (IOException e) { }
            }
            synchronized (IcuTableCodec.class) {
                // Reached only after a complete load; a parse error throws first, so a broken
                // table never enters the cache.
                tableCache.put(tableName, new Object[] { unicodeToCode, singleByteToChar, doubleByteToChar });
            }
        }
        ensureDefaultCapacity();
    }

    private void loadTable(BufferedReader reader) throws ErrorCodeException {
        // Every char and byte starts at '?', so anything absent from the table encodes and decodes
        // to '?'.
        unicodeToCode = new int[65536];
        for (int i = 0; i < 65536; i++)
            unicodeToCode[i] = '?';
        singleByteToChar = new int[256];
        for (int i = 0; i < 256; i++)
            singleByteToChar[i] = '?';
        doubleByteToChar = new int[256][];
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.length() == 0)
                    continue;
                // Each non-empty line must begin with <U, four hex digits and >, or the load fails
                // with 1034.
                if (line.length() < 7 || line.charAt(0) != '<' || line.charAt(1) != 'U' || line.charAt(6) != '>')
                    throw new ErrorCodeException(1034, tableName);
                int unicode = Integer.parseInt(line.substring(2, 6), 16);
                int slash = line.indexOf('\\', 6);
                if (slash == -1 || line.charAt(slash + 1) != 'x')
                    throw new ErrorCodeException(1034, tableName);
                // For "<U00E9> \xE9 |0": unicode 0xE9, slash at 8, code 0xE9, no second backslash,
                // the bar found from 12 at 13, flag 0.
                int code = Integer.parseInt(line.substring(slash + 2, slash + 4), 16);
                int second = line.indexOf('\\', slash + 4);
                int pipe = line.indexOf('|', second == -1 ? slash + 4 : second + 4);
                int flag = Integer.parseInt(line.substring(pipe + 1, pipe + 2));
                if (second == -1) {
                    // Lines of any flag fill the encode side; only flag 0 lines fill the decode
                    // side, so other flags map chars to codes but not back.
                    unicodeToCode[unicode] = code;
                    if (flag == 0)
                        singleByteToChar[code] = unicode;
                } else {
                    if (line.charAt(second + 1) != 'x')
                        throw new ErrorCodeException(1034, tableName);
                    int trail = Integer.parseInt(line.substring(second + 2, second + 4), 16);
                    // For "<U4E00> \x88\xEA |0" this stores 0x88EA, marks 0x88 as a lead byte and
                    // sets row 0x88, entry 0xEA to 0x4E00.
                    unicodeToCode[unicode] = (code << 8) | trail;
                    singleByteToChar[code] = -1;
                    if (flag == 0) {
                        if (doubleByteToChar[code] == null) {
                            doubleByteToChar[code] = new int[256];
                            for (int i = 0; i < 256; i++)
                                doubleByteToChar[code][i] = '?';
                        }
                        doubleByteToChar[code][trail] = unicode;
                    }
                }
            }
        } catch (IOException e) {
            throw new ErrorCodeException(1008, tableName);
        } catch (RuntimeException e) {
            throw new ErrorCodeException(1034, tableName);
        }
    }

    public int maxBytesPerChar() {
        return 2;
    }

    public int minBytesPerChar() {
        return 1;
    }

    private int encodeTableChars(char[] ca, int off, int len, byte[] ba) {
        int b = 0;
        for (int i = 0; i < len; i++) {
            int val = unicodeToCode[ca[off + i]];
            // The lead byte goes first, then the low byte; a code of 255 or less writes one byte.
            if (val > 255)
                ba[b++] = (byte) (val >> 8);
            ba[b++] = (byte) val;
        }
        return b;
    }

    public byte[] encodeChars(char[] a, int start, int len) throws ErrorCodeException {
        ensureByteCapacity(len);
        int n = encodeTableChars(a, start, len, byteBuffer);
        // byteBuffer is reused by later calls, so the result is copied to its exact length.
        return ByteArrays.copyOf(byteBuffer, n);
    }

    public byte[] encodeString(String s) throws ErrorCodeException {
        int[] l = new int[1];
        return ByteArrays.copyOf(encodeStringWithLength(s, l), l[0]);
    }

    public byte[] encodeStringWithLength(String s, int[] l) throws ErrorCodeException {
        int len = s.length();
        ensureCapacity(len);
        s.getChars(0, len, charBuffer, 0);
        // Returns the shared byteBuffer itself; only the first l[0] bytes are valid, and the next
        // encode overwrites them.
        l[0] = encodeTableChars(charBuffer, 0, len, byteBuffer);
        return byteBuffer;
    }

    private int decodeTableBytes(byte[] bytes, int offset, int len, char[] dest, int destOff)
        throws ErrorCodeException {
        int c = 0;
        for (int i = 0; i < len; i++) {
            int ch = bytes[offset + i] & 0xFF;
            // A byte with a row is taken as a lead byte, so the byte after it is consumed as the
            // trail.
            if (doubleByteToChar[ch] != null) {
                // A lead byte at the end of the input has no trail and is an error.
                if (++i >= len)
                    throw ErrorCodeException.fromMessage("invalid encoded data");
                dest[destOff + c++] = (char) doubleByteToChar[ch][bytes[offset + i] & 0xFF];
            } else {
                dest[destOff + c++] = (char) singleByteToChar[ch];
            }
        }
        return c;
    }

    public String decodeBytes(byte[] a, int start, int len) throws ErrorCodeException {
        // Each byte yields at most one char, so len chars is the most the output can need.
        ensureCharCapacity(len);
        return new String(charBuffer, 0, decodeTableBytes(a, start, len, charBuffer, 0));
    }

    public Reader openReader(final InputStream in) throws ErrorCodeException {
        return new Reader() {
            // Returns at most one char per call however large len is, reading one or two bytes for
            // it.
            public int read(char[] cbuf, int off, int len) throws IOException {
                int b = in.read();
                if (b == -1)
                    return -1;
                if (len == 0)
                    return 0;
                int ch = b & 0xFF;
                if (doubleByteToChar[ch] != null) {
                    int trail = in.read();
                    // The stream ending after a lead byte is thrown as an IOException with the
                    // same message decodeTableBytes uses.
                    if (trail == -1)
                        throw new IOException(ErrorCodeException.fromMessage("invalid encoded data").getMessage());
                    cbuf[off] = (char) doubleByteToChar[ch][trail & 0xFF];
                } else {
                    cbuf[off] = (char) singleByteToChar[ch];
                }
                return 1;
            }

            public void close() throws IOException {
                // Closing the reader closes the byte stream it reads.
                in.close();
            }
        };
    }
}
