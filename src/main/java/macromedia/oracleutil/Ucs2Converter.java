package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 *  Converts between Java chars and two-byte UCS-2 data.
 */
public class Ucs2Converter extends CharsetConverter {
    private static String footprint = "$Revision: #1 $";

    /**
     * The byte order defaults to big-endian.
     */
    public Ucs2Converter() {
        initBuffers();
        bigEndian = true;
    }

    public int maxBytesPerChar() {
        return 2;
    }

    public int minBytesPerChar() {
        // This reports a minimum of 1 even though every char uses 2 bytes; it only sizes
        // charBuffer in ensureCharBuffer.
        return 1;
    }

    public void setBigEndian() {
        bigEndian = true;
    }

    public void setLittleEndian() {
        bigEndian = false;
    }

    /**
     *  Converts source String into byte array.
     *
     *  @param input String to be converted
     *
     *  @return Converted byte array
     */
    public byte[] toBytes(String input) throws CodecException {
        if (lengthHolder == null) {
            lengthHolder = new int[1];
        }

        // The result is trimmed to 2 bytes per char; "ab" gives 4 bytes.
        return ArrayTrimmer.trim(toBytes(input, lengthHolder), input.length() << 1);
    }

    /**
     *  Converts Java string into byte array.
     *
     *  @param input Source string to be converted
     *  @param output Location to put converted bytes
     *  @param stringPos Place to begin encoding
     *  @return Number of BYTES converted (twice the string length)
     */
    public int encodeInto(String input, byte[] output, int stringPos)
        throws CodecException
    {
        int len = input.length();
        ensureCharBuffer(len);
        input.getChars(0, len, charBuffer, 0);

        if (bigEndian) {
          for (int i = 0; i < len; i++) {
            char c = charBuffer[i];
            // In big-endian order "A" (0x0041) is written as 00 41; in little-endian order it is
            // 41 00.
            output[stringPos + (i<<1)] = (byte)(c >>> 8);
            output[stringPos + (i<<1) + 1] = (byte)c;
          }
        }
        else {
          for (int i = 0; i < len; i++) {
            char c = charBuffer[i];
            output[stringPos + (i<<1)] = (byte)c;
            output[stringPos + (i<<1) + 1] = (byte)(c >>> 8);
          }
        }
        return len << 1;
    }

    /**
     *  Converts Java string into byte array.
     *
     *  @param input Source string to be converted
     *  @param outLength  An int array of at least size 1, indicating
     *         how much space is available in returned byte[].
     *
     *  @return Converted byte array
     */
    public byte[] toBytes(String input, int[] outLength)
        throws CodecException
    {
        int len = input.length();
        // ensureCapacity sizes byteBuffer at 2 bytes per char, which these writes need.
        ensureCapacity(len);
        input.getChars(0, len, charBuffer, 0);

        if (bigEndian) {
          for (int i = 0; i < len; i++) {
            char c = charBuffer[i];
            byteBuffer[i<<1] = (byte)(c >>> 8);
            byteBuffer[(i<<1) + 1] = (byte)c;
          }
        }
        else {
          for (int i = 0; i < len; i++) {
            char c = charBuffer[i];
            byteBuffer[i<<1] = (byte)c;
            byteBuffer[(i<<1) + 1] = (byte)(c >>> 8);
          }
        }
        // The reported length is in bytes, twice the char count.
        outLength[0] = len<<1;
        return byteBuffer;
    }

    /**
     *  Converts Java chars into UCS-2 bytes
     *
     *  @param input  Java chars to encode
     *  @param inPos  Location in input where we begin encoding.
     *  @param inLen  Number of characters to encode
     *
     *  @return Encoded bytes in the current byte order
     */
    public byte[] toBytes(char[] input, int inPos, int inLen)
        throws CodecException
    {
        ensureCapacity(inLen);

        if (bigEndian) {
          for (int i = 0; i < inLen; i++) {
            char c = input[inPos++];
            byteBuffer[i<<1] = (byte)(c >>> 8);
            byteBuffer[(i<<1) + 1] = (byte)c;
          }
        }
        else {
          for (int i = 0; i < inLen; i++) {
            char c = input[inPos++];
            byteBuffer[i<<1] = (byte)c;
            byteBuffer[(i<<1) + 1] = (byte)(c >>> 8);
          }
        }

        return ArrayTrimmer.trim(byteBuffer, inLen<<1);
    }

    /**
     *  Converts Java chars into byte array.
     *
     *  @param input         Source data to be converted
     *  @param inPos         Where to read chars
     *  @param inLen         Number of chars to convert
     *  @param output        Where to put converted bytes
     *  @param stringPos     Where to begin writing in output
     *  @return              Number of BYTES converted
     */
    public int encodeInto(char[] input, int inPos, int inLen,
                          byte[] output, int stringPos)
        throws CodecException
    {
        if (bigEndian) {
          for (int i = 0; i < inLen; i++) {
            char c = input[inPos++];
            output[stringPos + (i<<1)] = (byte)(c >>> 8);
            output[stringPos + (i<<1) + 1] = (byte)c;
          }
        }
        else {
          for (int i = 0; i < inLen; i++) {
            char c = input[inPos++];
            output[stringPos + (i<<1)] = (byte)c;
            output[stringPos + (i<<1) + 1] = (byte)(c >>> 8);
          }
        }
        return inLen << 1;
    }

    /**
     *  Converts the given UCS-2 bytes to Java unicode characters
     *
     *  @param input  UCS-2 sequence to be converted
     *  @param outBuffer  Place to put converted characters
     *  @param byteCount  Number of characters to produce
     */
    private final void copyBytesToChars(byte[] input, int bytePos,
                                        char[] outBuffer, int charPos,
                                        int byteCount)
    {
        // byteCount is a char count: each output char consumes 2 input bytes, so 2*byteCount bytes
        // must be readable.
        int i = 0;
        int j = 0;
        if (bigEndian) {
            for (; j < byteCount; j++) {
                outBuffer[j + charPos] =
                    (char)(((input[i + bytePos] & 0x000000FF) << 8) |
                           (input[i + bytePos + 1] & 0x000000FF));
                i += 2;
            }
        }
        else {
            for (; j < byteCount; j++) {
                outBuffer[j + charPos] =
                    (char)(((input[i + bytePos + 1] & 0x000000FF) << 8) |
                           (input[i + bytePos] & 0x000000FF));
                i += 2;
            }
        }
    }

    /**
     *  Converts the given bytes to a Java string
     *
     *  @param input  Bytes to be converted
     *  @param inOffset  Position to begin in input array
     *  @param inLength  Number of bytes to decode
     *
     *  @return Decoded string
     */
    public String decode(byte[] input, int inOffset, int inLength)
        throws CodecException
    {
        if (inLength == 0) {
            return emptyString;
        }
        else {
            // An odd trailing byte is dropped; 5 bytes decode to 2 chars.
            int len = inLength/2;
            ensureCapacity(len);
            copyBytesToChars(input, inOffset, charBuffer, 0, len);
            return new String(charBuffer, 0, len);
        }
    }

    /**
     *  Converts the given bytes into a char array
     *
     *  @param input       Bytes to be converted
     *  @param inOffset    Position to begin in input array
     *  @param inLength    Number of bytes to decode
     *  @param charBuffer  Where to store converted characters
     *  @param outOffset   Location to begin storing characters
     *
     *  @return Number of unicode characters produced
     */
    public int decodeInto(byte[] input, int inOffset, int inLength,
                          char[] charBuffer, int outOffset)
        throws CodecException
    {
        if (inLength == 0) {
            return 0;
        }
        else {
            int len = inLength / 2;
            // The cap uses the room left in charBuffer after outOffset.
            if (len > charBuffer.length - outOffset) {
                len = charBuffer.length - outOffset;
            }
            copyBytesToChars(input, inOffset, charBuffer, outOffset, len);
            return len;
        }
    }

    /**
     * Return a thread-safe reader
     */
    public synchronized Reader openReader(final InputStream in)
        throws CodecException
    {
        stream = in;
        return new Reader() {
            private InputStream strm = stream;
            private byte[] buf = null;

            public int read()
                throws IOException
            {
                int b1 = strm.read();
                int b2 = strm.read();
                // A lone final byte at end of stream is dropped, and -1 is returned.
                if (b1 == -1 || b2 == -1)
                    return -1;
                // The bigEndian field is read at each call, so changing the byte order affects
                // open readers.
                if (bigEndian)
                    return (char) (((b1 & 0xff) << 8) | (b2 & 0xff));
                return (char) (((b2 & 0xff) << 8) | (b1 & 0xff));
            }

            public int read(char[] cbuf, int off, int len)
                throws IOException
            {
                int nbytes = len << 1;
                if (buf == null || buf.length < nbytes)
                    buf = new byte[nbytes];

                int actual = strm.read(buf, 0, nbytes);
                if (actual <= 0)
                    return actual;

                // An odd byte count is completed with one more byte from the stream, so the last
                // byte is lost only at end of stream.
                if ((actual & 1) != 0) {
                    int extra = strm.read();
                    if (extra != -1)
                        buf[actual++] = (byte) extra;
                }
                actual /= 2;

                copyBytesToChars(buf, 0, cbuf, off, actual);

                return actual;
            }

            public void close()
                throws IOException
            {
                strm.close();
            }
        };
    }

    /**
     * Let Reader access the stream
     */
    private InputStream stream;

    /**
     * Indicate whether encoding and decoding is to
     * big endian (bigEndian == true) or little endian
     */
    private boolean bigEndian;

    /**
     * Length holder used by toBytes(String).
     */
    private int[] lengthHolder;
}
