/*
 * Encodes each char as two bytes, high byte first unless useLittleEndian has been called, and
 * decodes byte pairs back into chars. The encoders fill the base class byteBuffer and decodeBytes
 * fills charBuffer, each after ensureCapacity, then copy out the used part. openReader wraps a
 * stream in a Reader that decodes pairs the same way and checks bigEndian on every call.
 */
package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class Ucs2Codec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    private boolean bigEndian;
    /**
     * Passes the stream from openReader to the new reader's field initializer, under the codec's
     * lock.
     */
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
     * Affects every later encode and decode, including readers opened before the call.
     */
    public void useLittleEndian() {
        bigEndian = false;
    }

    public byte[] encodeString(String s)
    throws ErrorCodeException {
        if (lengthHolder == null) {
            lengthHolder = new int[1];
        }
        byte encoded[] = encodeStringWithLength(s, lengthHolder);
        // Copies 2 * s.length() bytes, the length encodeStringWithLength reports; "AB" gives 4.
        return ByteArrays.copyOf(encoded, s.length() << 1);
    }

    public byte[] encodeStringWithLength(String s, int lengthOut[])
    throws ErrorCodeException {
        int count = s.length();
        ensureCapacity(count);
        s.getChars(0, count, charBuffer, 0);
        if (bigEndian) {
            for (int index = 0; index < count; index++) {
                int ch = charBuffer[index];
                // Example: 0x00E9 is written as 00 E9 here and as E9 00 in the little-endian loop.
                byteBuffer[index << 1] = (byte) (ch >>> 8);
                byteBuffer[(index << 1) + 1] = (byte) ch;
            }

        } else {
            for (int index = 0; index < count; index++) {
                int ch = charBuffer[index];
                byteBuffer[index << 1] = (byte) ch;
                byteBuffer[(index << 1) + 1] = (byte) (ch >>> 8);
            }

        }
        // The returned byteBuffer is shared; only the first lengthOut[0] bytes belong to this
        // call.
        lengthOut[0] = count << 1;
        return byteBuffer;
    }

    public byte[] encodeChars(char chars[], int start, int count)
    throws ErrorCodeException {
        ensureCapacity(count);
        if (bigEndian) {
            for (int index = 0; index < count; index++) {
                int ch = chars[start++];
                byteBuffer[index << 1] = (byte) (ch >>> 8);
                byteBuffer[(index << 1) + 1] = (byte) ch;
            }

        } else {
            for (int index = 0; index < count; index++) {
                int ch = chars[start++];
                byteBuffer[index << 1] = (byte) ch;
                byteBuffer[(index << 1) + 1] = (byte) (ch >>> 8);
            }

        }
        return ByteArrays.copyOf(byteBuffer, count << 1);
    }

    /**
     * count is in chars, so 2 * count bytes are read from offset. Example: bytes 12 34 give 0x1234
     * big-endian and 0x3412 little-endian.
     */
    private final void decodeBytes(byte bytes[], int offset, char chars[], int charOffset, int count) {
        int byteIndex = 0;
        int charIndex = 0;
        if (bigEndian) {
            for (; charIndex < count; charIndex++) {
                chars[charIndex + charOffset] = (char) ((bytes[byteIndex + offset] & 0xff) << 8 | bytes[byteIndex + 1 + offset] & 0xff);
                byteIndex += 2;
            }

        } else {
            for (; charIndex < count; charIndex++) {
                chars[charIndex + charOffset] = (char) ((bytes[byteIndex + 1 + offset] & 0xff) << 8 | bytes[byteIndex + offset] & 0xff);
                byteIndex += 2;
            }

        }
    }

    public String decodeBytes(byte bytes[], int offset, int length)
    throws ErrorCodeException {
        if (length == 0) {
            return CharsetCodec.EMPTY_STRING;
        }
        // An odd length drops its last byte: 5 bytes give 2 chars.
        length /= 2;
        ensureCapacity(length);
        decodeBytes(bytes, offset, charBuffer, 0, length);
        return new String(charBuffer, 0, length);
    }

    public synchronized Reader openReader(InputStream in)
    throws ErrorCodeException {
        source = in;
        return new Reader() {

            private InputStream stream = source;
            private byte buffer[];

            public int read()
            throws IOException {
                // Both bytes are read before the end check, so a lone last byte is consumed and -1
                // returned.
                int first = stream.read();
                int second = stream.read();
                if (first == -1 || second == -1) {
                    return -1;
                }
                if (bigEndian) {
                    return (char) ((first & 0xff) << 8 | second & 0xff);
                }
                return (char) ((second & 0xff) << 8 | first & 0xff);
            }

            public int read(char chars[], int offset, int n)
            throws IOException {
                // n chars need 2 * n bytes, so the count doubles here and halves again after the
                // read.
                n <<= 1;
                if (buffer == null || buffer.length < n) {
                    buffer = new byte[n];
                }
                n = stream.read(buffer, 0, n);
                if (n <= 0) {
                    return n;
                }
                // An odd byte count is completed with one more byte from the stream; only at the
                // end of the stream is a lone last byte dropped.
                if ((n & 1) != 0) {
                    int extra = stream.read();
                    if (extra != -1) {
                        buffer[n++] = (byte) extra;
                    }
                }
                n /= 2;
                decodeBytes(buffer, 0, chars, offset, n);
                return n;
            }

            public void close()
            throws IOException {
                stream.close();
            }

        };
    }


}
