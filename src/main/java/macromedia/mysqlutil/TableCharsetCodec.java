/*
 * Converts between chars and a one- or two-byte charset described by a text table resource named
 * after the charset. The constructor reuses arrays cached for that name, or parses the resource
 * with loadTable and caches the result, so codecs of one charset share the same arrays. Encoding
 * looks each char up in charToBytes and writes one byte, or two bytes high first when the entry is
 * above 255. Decoding pairs a lead byte with the next byte when multiByteToChar has a row for it,
 * and otherwise uses byteToChar; openReader decodes a stream the same way.
 */
package macromedia.mysqlutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.util.HashMap;

public class TableCharsetCodec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    /**
     * Indexed by char value, 65536 entries; a two-byte mapping is packed as first << 8 | second,
     * and entries the table does not set stay 63.
     */
    private int charToBytes[];
    /**
     * Indexed by byte; -1 for any byte that begins a two-byte mapping, and 63 where the table
     * gives no char.
     */
    private int byteToChar[];
    /**
     * A non-null row marks its index as a lead byte; rows exist only for lead bytes of two-byte
     * lines with flag 0, and their unset entries are 63.
     */
    private int multiByteToChar[][];
    /**
     * One-element out parameter reused by encodeString, created on first use.
     */
    private int lengthHolder[];
    /**
     * Keyed by charset name; every codec of that charset shares these arrays, so they must not
     * change after loading. Every access to the map holds the class lock.
     */
    private static HashMap tableCache;
    private String charsetName;
    /**
     * Hands the stream from openReader to the new reader's field initializer; openReader is
     * synchronized so another call cannot replace it in between.
     */
    private InputStream source;

    public TableCharsetCodec(String name)
    throws ErrorCodeException {
        charsetName = name;
        TableCache tablecache;
        // The class lock covers only the lookup; loading runs outside it, so two threads creating
        // the same charset at once can each parse the table, and the later cacheTable replaces the
        // earlier entry.
        synchronized (TableCharsetCodec.class) {
            if (tableCache == null) {
                tableCache = new HashMap();
            }
            tablecache = (TableCache) tableCache.get(name);
        }
        if (tablecache != null) {
            restoreTable(tablecache);
        } else {
            Object obj = null;
            BuildInfo buildinfo = new BuildInfo();
            // The resource is opened through ResourceProperties with the BuildInfo class and the
            // charset name; a failed privileged open and a null stream both throw 1005.
            ResourceProperties resourceproperties = new ResourceProperties(buildinfo.getClass(), name);
            InputStream inputstream;
            try {
                inputstream = resourceproperties.openStream();
            } catch (PrivilegedActionException privilegedactionexception) {
                throw new ErrorCodeException(1005, name);
            }
            if (inputstream == null) {
                throw new ErrorCodeException(1005, name);
            }
            try {
                InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "Cp1252");
                loadTable(new BufferedReader(inputstreamreader));
            } catch (UnsupportedEncodingException unsupportedencodingexception) {
                throw new ErrorCodeException(1007, "Cp1252");
            }
            cacheTable(name);
        }
        ensureCapacity(256);
    }

    private final void loadTable(BufferedReader reader)
    throws ErrorCodeException {
        try {
            // Every char starts as 63, so chars the table leaves out encode to that byte.
            charToBytes = new int[65536];
            for (int i = 0; i < 65536; i++) {
                charToBytes[i] = 63;
            }

            byteToChar = new int[256];
            for (int j = 0; j < 256; j++) {
                byteToChar[j] = 63;
            }

            multiByteToChar = new int[256][];
            String line;
            // Skips leading blank lines; the same skip ends each pass of the loop below.
            for (line = reader.readLine(); line != null && line.length() == 0; line = reader.readLine()) {
            }
            // each line maps <Uhhhh> to one or two hex bytes, followed by |n; n == 0 also maps the bytes back
            while (line != null) {
                // Example: "<U00E9> \xE9 |0" gives codePoint 0x00E9, firstByte 0xE9 and no second
                // escape, so charToBytes[0xE9] = 0xE9 and, with flag 0, byteToChar[0xE9] = 0x00E9.
                // A line not shaped <U....> throws 1034.
                if (line.charAt(0) != '<' || line.charAt(1) != 'U' || line.charAt(6) != '>') {
                    throw new ErrorCodeException(1034, charsetName);
                }
                int codePoint = Integer.parseInt(line.substring(2, 6), 16);
                int firstEscape = line.indexOf('\\', 6);
                if (firstEscape == -1 || line.charAt(firstEscape + 1) != 'x') {
                    throw new ErrorCodeException(1034, charsetName);
                }
                int firstByte = Integer.parseInt(line.substring(firstEscape + 2, firstEscape + 4), 16);
                int secondEscape = line.indexOf('\\', firstEscape + 4);
                // The flag search starts after the last byte escape; the single digit after '|' is
                // the flag, and any value but 0 makes the mapping encode-only.
                int flagIndex = line.indexOf('|', secondEscape != -1 ? secondEscape + 4 : firstEscape + 4);
                int flag = Integer.parseInt(line.substring(flagIndex + 1, flagIndex + 2));
                if (secondEscape == -1) {
                    charToBytes[codePoint] = firstByte;
                    if (flag == 0) {
                        byteToChar[firstByte] = codePoint;
                    }
                } else {
                    if (line.charAt(secondEscape + 1) != 'x') {
                        throw new ErrorCodeException(1034, charsetName);
                    }
                    int secondByte = Integer.parseInt(line.substring(secondEscape + 2, secondEscape + 4), 16);
                    // Example: "<U4E00> \xB0\xA1 |0" stores 0xB0A1 here, marks byteToChar[0xB0] as
                    // -1 and sets multiByteToChar[0xB0][0xA1] = 0x4E00.
                    charToBytes[codePoint] = firstByte << 8 | secondByte;
                    byteToChar[firstByte] = -1;
                    if (flag == 0) {
                        if (multiByteToChar[firstByte] == null) {
                            // A row is created on the first round-trip pair for this lead byte,
                            // with every entry starting at 63.
                            multiByteToChar[firstByte] = new int[256];
                            for (int l = 0; l < 256; l++) {
                                multiByteToChar[firstByte][l] = 63;
                            }

                        }
                        multiByteToChar[firstByte][secondByte] = codePoint;
                    }
                }
                for (line = reader.readLine(); line != null && line.length() == 0; line = reader.readLine()) {
                }
            }
        } catch (IOException ioexception) {
            throw new ErrorCodeException(1008, charsetName);
        }
    }

    /**
     * Stores references to this codec's arrays under name; later codecs of that charset take them
     * through restoreTable.
     */
    private final void cacheTable(Object name) {
        TableCache tablecache = new TableCache();
        tablecache.charToBytes = charToBytes;
        tablecache.byteToChar = byteToChar;
        tablecache.multiByteToChar = multiByteToChar;
        synchronized (TableCharsetCodec.class) {
            tableCache.put(name, tablecache);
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

    /**
     * Needs room for 2 * count bytes from byteOffset and returns the bytes written. Example: 'A'
     * mapped to 0x41 and a char mapped to 0xB0A1 write 41 B0 A1 and return 3.
     */
    private final int encodeInto(char chars[], int offset, int count, byte bytes[], int byteOffset)
    throws ErrorCodeException {
        int written = 0;
        for (int index = 0; index < count; index++) {
            char c = chars[offset + index];
            int mapped = charToBytes[c];
            if (mapped > 255) {
                bytes[byteOffset + written++] = (byte) (mapped >> 8 & 0xff);
                bytes[byteOffset + written++] = (byte) (mapped & 0xff);
            } else {
                bytes[byteOffset + written++] = (byte) mapped;
            }
        }

        return written;
    }

    /**
     * Copies to an array of the exact length, since encodeStringWithLength may return the shared
     * byteBuffer with leftover bytes past the end.
     */
    public byte[] encodeString(String s)
    throws ErrorCodeException {
        if (lengthHolder == null) {
            lengthHolder = new int[1];
        }
        byte encoded[] = encodeStringWithLength(s, lengthHolder);
        int length = lengthHolder[0];
        byte result[] = new byte[length];
        System.arraycopy(encoded, 0, result, 0, length);
        return result;
    }

    public byte[] encodeChars(char chars[], int offset, int count)
    throws ErrorCodeException {
        int length = count * maxBytesPerChar();
        // The base class byteBuffer is used when it holds count * 2 bytes, otherwise a temporary
        // array; either way a new array of the written length is returned.
        byte buffer[] = super.byteBuffer.length < length ? new byte[length] : super.byteBuffer;
        length = encodeInto(chars, offset, count, buffer, 0);
        byte result[] = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }

    public byte[] encodeStringWithLength(String s, int lengthOut[])
    throws ErrorCodeException {
        int count = s.length();
        int size = count * maxBytesPerChar();
        byte buffer[] = super.byteBuffer.length < size ? new byte[size] : super.byteBuffer;
        char chars[] = super.charBuffer.length < count ? new char[count] : super.charBuffer;
        s.getChars(0, count, chars, 0);
        lengthOut[0] = encodeInto(chars, 0, count, buffer, 0);
        // Only the first lengthOut[0] bytes are valid, and the buffer may be the shared one.
        return buffer;
    }

    /**
     * Returns the number of chars written from chars[charOffset]; chars needs room for length
     * chars. Example: bytes B0 A1 41 with a row for B0 give two chars, the row entry for A1 and
     * byteToChar[0x41].
     */
    private final int decodeInto(byte bytes[], int offset, int length, char chars[], int charOffset)
    throws ErrorCodeException {
        int written = 0;
        int consumed = 0;
        while (consumed < length) {
            int lead = bytes[consumed + offset] & 0xff;
            consumed++;
            if (multiByteToChar[lead] != null) {
                // A lead byte as the last byte of the range has no trail byte, so it throws.
                if (consumed >= length) {
                    throw ErrorCodeException.fromMessage("invalid encoded data");
                }
                int trail = bytes[consumed + offset] & 0xff;
                chars[charOffset + written++] = (char) multiByteToChar[lead][trail];
                consumed++;
            } else {
                chars[charOffset + written++] = (char) byteToChar[lead];
            }
        }
        return written;
    }

    public String decodeBytes(byte bytes[], int offset, int length)
    throws ErrorCodeException {
        // Each char takes at least one byte, so length chars are always enough.
        int count = length * 1;
        char chars[] = super.charBuffer.length < count ? new char[count] : super.charBuffer;
        count = decodeInto(bytes, offset, length, chars, 0);
        return new String(chars, 0, count);
    }

    /**
     * Each returned reader keeps its own stream and buffer but shares this codec's table arrays.
     */
    public synchronized Reader openReader(InputStream in)
    throws ErrorCodeException {
        source = in;
        return new Reader() {

            private InputStream stream = source;
            private byte buffer[];

            public int read()
            throws IOException {
                int lead = stream.read();
                if (lead == -1) {
                    return -1;
                }
                lead &= 0xff;
                if (multiByteToChar[lead] != null) {
                    int trail = stream.read() & 0xff;
                    return multiByteToChar[lead][trail];
                } else {
                    return byteToChar[lead];
                }
            }

            public int read(char chars[], int offset, int n)
            throws IOException {
                // At most n bytes are read, since each decodes to at least one char; one more
                // byte completes a lead byte left at the end of the read.
                if (buffer == null || buffer.length < n + 1) {
                    buffer = new byte[n + 1];
                }
                n = stream.read(buffer, 0, n);
                if (n <= 0) {
                    return n;
                }
                int pos = 0;
                // Walks the buffer by sequence width to find whether the last byte is a lead byte
                // whose trail was not read. Example: n = 3 and bytes 41 41 B0 with a row for B0
                // end at pos 4, so one more byte is read; 41 B0 A1 ends at pos 3 and reads
                // nothing.
                while (pos < n) {
                    pos += multiByteToChar[buffer[pos] & 0xff] != null ? 2 : 1;
                }
                if (pos > n) {
                    int trail = stream.read();
                    // At end of stream the lone lead byte stays, and decodeInto throws for it.
                    if (trail != -1) {
                        buffer[n++] = (byte) trail;
                    }
                }
                // Decoding errors are reported as an IOException.
                try {
                    return decodeInto(buffer, 0, n, chars, offset);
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
     * Holds one charset's three arrays as a tableCache value.
     */
    private class TableCache {

        int charToBytes[];
        int byteToChar[];
        int multiByteToChar[][];
    }
}
