package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Codecs are converters between streams of characters and byte streams.
 * AsciiCodec maps each char to its low byte and each byte to the char
 * with the same unsigned value.
 */
//! <summary>
//!     For consolidation of ascii conversions based on a string of bytes.
//! </summary>
public class AsciiCodec extends CharsetCodec
{
    private static String footprint =
        "$Revision: #1 $";

    // a preallocated/preinitialized array
    private int[] lengthHolder;

    // stream handed to the most recently opened reader
    private InputStream inputStream;

    public AsciiCodec() {
        ensureDefaultCapacity();
    }

    public int maxBytesPerChar() {
        return 1;       // 1 bytes per character
    }
    public int minBytesPerChar() {
        return 1;       // 1 bytes per character
    }

    public byte[] encodeString(String s) throws ErrorCodeException {
        if (lengthHolder == null) {
            lengthHolder = new int[1];
        }
        // The shared byteBuffer may be longer than the string, so it is cut to s.length(); one
        // char always gives one byte.
        return ByteArrays.truncate(encodeStringWithLength(s, lengthHolder),
                                                s.length());
    }

    public byte[] encodeChars(char[] a, int start, int len) throws ErrorCodeException
    {
        ensureCapacity(len);
        for (int i = 0; i < len; i++) {
            // Casting to byte keeps only the low 8 bits, so chars above 0xFF lose data silently.
            byteBuffer[i] =  (byte) a[start + i];
        }
        // The returned array may be the shared byteBuffer itself and can be overwritten by the
        // next call.
        return ByteArrays.truncate(byteBuffer, len);
    }

    /**
     * Convert a String to bytes.
     * The bytes are returned in the byte buffer. The user
     * must not assume that the buffer is the minimal size
     * expected and must remember to use the length in the array
     *
     * @param src String that is the source of the characters
     * @param lenHolder buffer used to return the actual number
     *                  of converted characters
     * @return the bytes obtained from the string
     */

    public byte[] encodeStringWithLength(String src,
                                         int[] lenHolder) throws ErrorCodeException {
        int len = src.length();
        ensureCapacity(len);

        src.getChars(0, len, charBuffer, 0);
        for (int i = 0; i < len; i++) {
            byteBuffer[i] =  (byte) charBuffer[i];
        }
        lenHolder[0] = len;
        return byteBuffer;
    }

    private final void copyBytesToChars(byte[] a, int start, char[] ca, int s, int len)  {
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF maps bytes 0x80 to 0xFF to chars U+0080 to U+00FF rather than to
            // negative values.
            ca[i+s] = (char) (a[i + start] & 0xFF);
        }
    }

    public String decodeBytes(byte[] a, int start, int len) throws ErrorCodeException {
        // An empty input returns the shared empty string without touching the buffers.
        if (len == 0) {
            return EMPTY_STRING;
        }
        ensureCapacity(len);
        copyBytesToChars(a, start, charBuffer, 0, len);
        return new String(charBuffer, 0, len);

    }

    // The returned reader picks up the stream stored in this codec when
    // it is created, so opening readers is synchronized.
    synchronized public Reader openReader(final InputStream in) throws ErrorCodeException {

        this.inputStream = in;

        return new Reader() {

            // get stream of enclosing converter class ONCE
            private  InputStream input = inputStream;
            private byte[] bytes;

            public int read() throws IOException
            {
                // simple optimization for read one character
                int val;

                val = input.read();
                if (val == -1) {
                    return -1;
                } else {
                    return (char)(val & 0xFF);
                }

            }

            // a blocking read on CONVERTING stream
            public int read(char buffer[], int offset, int len) throws IOException {

                // reset byte buffer if it's too small
                if (bytes == null || bytes.length < len) {
                    // The reader's own byte array grows to the largest request and is reused after
                    // that.
                    bytes = new byte[len];
                }

                int count = input.read(bytes, 0, len);

                // EOF?
                if (count <= 0) {
                    // Returns 0 or -1 as the stream gave it; -1 signals end of stream.
                    return count;
                }

                AsciiCodec.this.copyBytesToChars(bytes, 0, buffer, offset, count);
                return count;
            }


            public void close() throws IOException {
                input.close();
            }
        };

    }
}
