package macromedia.mysqlutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.util.HashMap;

/**
 * Single- and double-byte codec driven by a mapping table resource named after the charset; tables
 * are shared through a static cache.
 */
public class TableCharsetCodec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    private int charToBytes[];
    private int byteToChar[];
    private int multiByteToChar[][];
    private int lengthHolder[];
    /**
     * Keyed by charset name; every codec of that charset shares these arrays, so they must not
     * change after loading. Every access to the map holds the class lock.
     */
    private static HashMap tableCache;
    private String charsetName;
    private InputStream source;

    /**
     * Loads the table on the first use of a name and reuses the cached arrays after that; a
     * missing resource raises 1005.
     */
    public TableCharsetCodec(String s)
    throws ErrorCodeException {
        charsetName = s;
        TableCache tablecache;
        synchronized (TableCharsetCodec.class) {
            if (tableCache == null) {
                tableCache = new HashMap();
            }
            tablecache = (TableCache) tableCache.get(s);
        }
        if (tablecache != null) {
            restoreTable(tablecache);
        } else {
            Object obj = null;
            BuildInfo buildinfo = new BuildInfo();
            ResourceProperties resourceproperties = new ResourceProperties(buildinfo.getClass(), s);
            InputStream inputstream;
            try {
                inputstream = resourceproperties.openStream();
            } catch (PrivilegedActionException privilegedactionexception) {
                throw new ErrorCodeException(1005, s);
            }
            if (inputstream == null) {
                throw new ErrorCodeException(1005, s);
            }
            try {
                // Table resources are read as Cp1252 text.
                InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "Cp1252");
                loadTable(new BufferedReader(inputstreamreader));
            } catch (UnsupportedEncodingException unsupportedencodingexception) {
                throw new ErrorCodeException(1007, "Cp1252");
            }
            cacheTable(s);
        }
        ensureCapacity(256);
    }

    private final void loadTable(BufferedReader bufferedreader)
    throws ErrorCodeException {
        try {
            // Unmapped chars encode as 63 ('?') and unmapped bytes decode as '?'.
            charToBytes = new int[65536];
            for (int i = 0; i < 65536; i++) {
                charToBytes[i] = 63;
            }

            byteToChar = new int[256];
            for (int j = 0; j < 256; j++) {
                byteToChar[j] = 63;
            }

            multiByteToChar = new int[256][];
            String s;
            for (s = bufferedreader.readLine(); s != null && s.length() == 0; s = bufferedreader.readLine()) {
            }
            // each line maps <Uhhhh> to one or two hex bytes, followed by |n; n == 0 also maps the bytes back
            while (s != null) {
                // The > at index 6 means the code point always has exactly four hex digits.
                if (s.charAt(0) != '<' || s.charAt(1) != 'U' || s.charAt(6) != '>') {
                    throw new ErrorCodeException(1034, charsetName);
                }
                int k = Integer.parseInt(s.substring(2, 6), 16);
                int i1 = s.indexOf('\\', 6);
                if (i1 == -1 || s.charAt(i1 + 1) != 'x') {
                    throw new ErrorCodeException(1034, charsetName);
                }
                int k1 = Integer.parseInt(s.substring(i1 + 2, i1 + 4), 16);
                int i2 = s.indexOf('\\', i1 + 4);
                // The |n flag is searched after the last \x byte, and only the one digit after |
                // is read.
                int j2 = s.indexOf('|', i2 != -1 ? i2 + 4 : i1 + 4);
                int k2 = Integer.parseInt(s.substring(j2 + 1, j2 + 2));
                if (i2 == -1) {
                    charToBytes[k] = k1;
                    if (k2 == 0) {
                        byteToChar[k1] = k;
                    }
                } else {
                    if (s.charAt(i2 + 1) != 'x') {
                        throw new ErrorCodeException(1034, charsetName);
                    }
                    int l2 = Integer.parseInt(s.substring(i2 + 2, i2 + 4), 16);
                    // A two-byte value is packed as lead << 8 | trail, so \x81\x40 stores 0x8140.
                    charToBytes[k] = k1 << 8 | l2;
                    // -1 marks a lead byte; decoding checks multiByteToChar before byteToChar.
                    byteToChar[k1] = -1;
                    if (k2 == 0) {
                        if (multiByteToChar[k1] == null) {
                            multiByteToChar[k1] = new int[256];
                            // Rows exist only for lead bytes of round-trip entries; unlisted trail
                            // bytes decode to '?'.
                            for (int l = 0; l < 256; l++) {
                                multiByteToChar[k1][l] = 63;
                            }

                        }
                        multiByteToChar[k1][l2] = k;
                    }
                }
                for (s = bufferedreader.readLine(); s != null && s.length() == 0; s = bufferedreader.readLine()) {
                }
            }
        } catch (IOException ioexception) {
            throw new ErrorCodeException(1008, charsetName);
        }
    }

    private final void cacheTable(Object obj) {
        TableCache tablecache = new TableCache();
        tablecache.charToBytes = charToBytes;
        tablecache.byteToChar = byteToChar;
        tablecache.multiByteToChar = multiByteToChar;
        synchronized (TableCharsetCodec.class) {
            tableCache.put(obj, tablecache);
        }
    }

    private final void restoreTable(TableCache tablecache) {
        charToBytes = tablecache.charToBytes;
        byteToChar = tablecache.byteToChar;
        multiByteToChar = tablecache.multiByteToChar;
    }

    public int maxBytesPerChar() {
        return 2;
    }

    public int minBytesPerChar() {
        return 1;
    }

    private final int encodeInto(char ac[], int i, int j, byte abyte0[], int k)
    throws ErrorCodeException {
        int l = 0;
        for (int i1 = 0; i1 < j; i1++) {
            char c = ac[i + i1];
            int j1 = charToBytes[c];
            // Values above 255 are written as two bytes, high byte first.
            if (j1 > 255) {
                abyte0[k + l++] = (byte) (j1 >> 8 & 0xff);
                abyte0[k + l++] = (byte) (j1 & 0xff);
            } else {
                abyte0[k + l++] = (byte) j1;
            }
        }

        return l;
    }

    public byte[] encodeString(String s)
    throws ErrorCodeException {
        if (lengthHolder == null) {
            lengthHolder = new int[1];
        }
        byte abyte0[] = encodeStringWithLength(s, lengthHolder);
        int i = lengthHolder[0];
        byte abyte1[] = new byte[i];
        System.arraycopy(abyte0, 0, abyte1, 0, i);
        return abyte1;
    }

    public byte[] encodeChars(char ac[], int i, int j)
    throws ErrorCodeException {
        // Sized for the worst case of two bytes per char; otherwise the shared byteBuffer is
        // reused.
        int k = j * maxBytesPerChar();
        byte abyte0[] = super.byteBuffer.length < k ? new byte[k] : super.byteBuffer;
        k = encodeInto(ac, i, j, abyte0, 0);
        byte abyte1[] = new byte[k];
        System.arraycopy(abyte0, 0, abyte1, 0, k);
        return abyte1;
    }

    public byte[] encodeStringWithLength(String s, int ai[])
    throws ErrorCodeException {
        int i = s.length();
        int j = i * maxBytesPerChar();
        byte abyte0[] = super.byteBuffer.length < j ? new byte[j] : super.byteBuffer;
        char ac[] = super.charBuffer.length < i ? new char[i] : super.charBuffer;
        s.getChars(0, i, ac, 0);
        ai[0] = encodeInto(ac, 0, i, abyte0, 0);
        // Only the first ai[0] bytes are valid, and the buffer may be the shared one.
        return abyte0;
    }

    private final int decodeInto(byte abyte0[], int i, int j, char ac[], int k)
    throws ErrorCodeException {
        int l = 0;
        int i1 = 0;
        while (i1 < j) {
            int j1 = abyte0[i1 + i] & 0xff;
            i1++;
            // A lead byte with a table row consumes the next byte too; a lead byte at the end
            // throws.
            if (multiByteToChar[j1] != null) {
                if (i1 >= j) {
                    throw ErrorCodeException.fromMessage("invalid encoded data");
                }
                int k1 = abyte0[i1 + i] & 0xff;
                ac[k + l++] = (char) multiByteToChar[j1][k1];
                i1++;
            } else {
                ac[k + l++] = (char) byteToChar[j1];
            }
        }
        return l;
    }

    public String decodeBytes(byte abyte0[], int i, int j)
    throws ErrorCodeException {
        // Each char takes at least one byte, so j chars are always enough.
        int k = j * 1;
        char ac[] = super.charBuffer.length < k ? new char[k] : super.charBuffer;
        k = decodeInto(abyte0, i, j, ac, 0);
        return new String(ac, 0, k);
    }

    public synchronized Reader openReader(InputStream inputstream)
    throws ErrorCodeException {
        source = inputstream;
        return new Reader() {

            private InputStream stream = source;
            private byte buffer[];

            public int read()
            throws IOException {
                int i = stream.read();
                if (i == -1) {
                    return -1;
                }
                i &= 0xff;
                // A lead byte pulls its trail byte within the same call.
                if (multiByteToChar[i] != null) {
                    int j = stream.read() & 0xff;
                    return multiByteToChar[i][j];
                } else {
                    return byteToChar[i];
                }
            }

            public int read(char ac[], int i, int j)
            throws IOException {
                // At most j bytes are read, since each decodes to at least one char; one more
                // byte completes a lead byte left at the end of the read.
                if (buffer == null || buffer.length < j + 1) {
                    buffer = new byte[j + 1];
                }
                j = stream.read(buffer, 0, j);
                if (j <= 0) {
                    return j;
                }
                int k = 0;
                while (k < j) {
                    k += multiByteToChar[buffer[k] & 0xff] != null ? 2 : 1;
                }
                if (k > j) {
                    int trail = stream.read();
                    if (trail != -1) {
                        buffer[j++] = (byte) trail;
                    }
                }
                // Decoding errors are reported as an IOException.
                try {
                    return decodeInto(buffer, 0, j, ac, i);
                } catch (ErrorCodeException errorcodeexception) {
                    throw new IOException(errorcodeexception.getMessage());
                }
            }

            public void close()
            throws IOException {
                stream.close();
            }

        };
    }


    /**
     * Holds the three tables for one charset in the static cache.
     */
    private class TableCache {

        int charToBytes[];
        int byteToChar[];
        int multiByteToChar[][];
    }
}
