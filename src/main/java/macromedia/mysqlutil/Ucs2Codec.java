package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Two bytes per char, big-endian unless useLittleEndian is called; surrogates pass through as
 * separate chars.
 */
public class Ucs2Codec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    private boolean bigEndian;
    private InputStream source;
    private int lengthHolder[];

    public Ucs2Codec() {
        super();
        ensureDefaultCapacity();
        bigEndian = true;
    }

    public int maxBytesPerChar() {
        return 2;
    }

    public int minBytesPerChar() {
        return 1;
    }

    /**
     * Readers already opened read this field on each call, so they switch too.
     */
    public void useLittleEndian() {
        bigEndian = false;
    }

    public byte[] encodeString(String s)
    throws ErrorCodeException {
        if (lengthHolder == null) {
            lengthHolder = new int[1];
        }
        byte abyte0[] = encodeStringWithLength(s, lengthHolder);
        // A copy is needed because byteBuffer is reused; "ab" gives 4 bytes.
        return ByteArrays.copyOf(abyte0, s.length() << 1);
    }

    public byte[] encodeStringWithLength(String s, int ai[])
    throws ErrorCodeException {
        int i = s.length();
        ensureCapacity(i);
        s.getChars(0, i, charBuffer, 0);
        if (bigEndian) {
            for (int k = 0; k < i; k++) {
                int j = charBuffer[k];
                byteBuffer[k << 1] = (byte) (j >>> 8);
                byteBuffer[(k << 1) + 1] = (byte) j;
            }

        } else {
            for (int l = 0; l < i; l++) {
                int i1 = charBuffer[l];
                byteBuffer[l << 1] = (byte) i1;
                byteBuffer[(l << 1) + 1] = (byte) (i1 >>> 8);
            }

        }
        // Byte count is twice the char count; the returned buffer is shared and may be longer.
        ai[0] = i << 1;
        return byteBuffer;
    }

    public byte[] encodeChars(char ac[], int i, int j)
    throws ErrorCodeException {
        ensureCapacity(j);
        if (bigEndian) {
            for (int l = 0; l < j; l++) {
                int k = ac[i++];
                byteBuffer[l << 1] = (byte) (k >>> 8);
                byteBuffer[(l << 1) + 1] = (byte) k;
            }

        } else {
            for (int i1 = 0; i1 < j; i1++) {
                int j1 = ac[i++];
                byteBuffer[i1 << 1] = (byte) j1;
                byteBuffer[(i1 << 1) + 1] = (byte) (j1 >>> 8);
            }

        }
        return ByteArrays.copyOf(byteBuffer, j << 1);
    }

    private final void decodeBytes(byte abyte0[], int i, char ac[], int j, int k) {
        int l = 0;
        int i1 = 0;
        if (bigEndian) {
            for (; i1 < k; i1++) {
                ac[i1 + j] = (char) ((abyte0[l + i] & 0xff) << 8 | abyte0[l + 1 + i] & 0xff);
                l += 2;
            }

        } else {
            for (; i1 < k; i1++) {
                ac[i1 + j] = (char) ((abyte0[l + 1 + i] & 0xff) << 8 | abyte0[l + i] & 0xff);
                l += 2;
            }

        }
    }

    public String decodeBytes(byte abyte0[], int i, int j)
    throws ErrorCodeException {
        if (j == 0) {
            return CharsetCodec.EMPTY_STRING;
        }
        // An odd trailing byte is dropped: 5 bytes decode to 2 chars.
        j /= 2;
        ensureCapacity(j);
        decodeBytes(abyte0, i, charBuffer, 0, j);
        return new String(charBuffer, 0, j);
    }

    /**
     * Synchronized so that source is handed to this reader's field before another call replaces
     * it.
     */
    public synchronized Reader openReader(InputStream inputstream)
    throws ErrorCodeException {
        source = inputstream;
        return new Reader() {

            private InputStream stream = source;
            private byte buffer[];

            public int read()
            throws IOException {
                int i = stream.read();
                int j = stream.read();
                // A lone final byte without its partner ends the stream.
                if (i == -1 || j == -1) {
                    return -1;
                }
                if (bigEndian) {
                    return (char) ((i & 0xff) << 8 | j & 0xff);
                }
                return (char) ((j & 0xff) << 8 | i & 0xff);
            }

            public int read(char ac[], int i, int j)
            throws IOException {
                // Two bytes are requested for each wanted char.
                j <<= 1;
                if (buffer == null || buffer.length < j) {
                    buffer = new byte[j];
                }
                j = stream.read(buffer, 0, j);
                if (j <= 0) {
                    return j;
                }
                // An odd byte count is completed with one more byte from the stream; only at the
                // end of the stream is a lone last byte dropped.
                if ((j & 1) != 0) {
                    int k = stream.read();
                    if (k != -1) {
                        buffer[j++] = (byte) k;
                    }
                }
                j /= 2;
                decodeBytes(buffer, 0, ac, i, j);
                return j;
            }

            public void close()
            throws IOException {
                stream.close();
            }

        };
    }


}
