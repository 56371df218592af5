package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 *  Converts between Java chars and single bytes, one byte per character.
 */
public class AsciiConverter extends CharsetConverter {
    /**
     * Chars are narrowed to their low 8 bits on encode, so chars above 0xFF lose their high byte.
     */
    private static String footprint = "$Revision: #1 $";

    public AsciiConverter() {
        initBuffers();
    }

    /**
     *  Return maximum bytes per character of the codec
     *
     *  @return Maximum number of bytes per character
     */
    public int maxBytesPerChar() {
        return 1;
    }

    /**
     *  Return minimum bytes per character of the codec
     *
     *  @return Minimum number of bytes per character
     */
    public int minBytesPerChar() {
        return 1;
    }

    /**
     *  Converts source String into byte array.
     *
     *  @param input String to be converted
     *  @return Converted byte array
     */
    public byte[] toBytes(String input) throws CodecException {

        // The holder is kept across calls and shared, so this method is not thread-safe.
        if (outLength == null) {
            outLength = new int[1];
        }

        // toBytes(String, int[]) returns the shared byteBuffer; the result is trimmed to one byte
        // per char.
        return ArrayTrimmer.trim(toBytes(input, outLength), input.length());
    }

    /**
     *  Converts Java string into byte array.
     *
     *  @param input Source string to be converted
     */
    public int encodeInto(String input, byte[] output, int outStart)
        throws CodecException
    {
        int len = input.length();
        // Only the char buffer is ensured; output must hold outStart + len bytes.
        ensureCharBuffer(len);
        input.getChars(0, len, charBuffer, 0);
        for (int i = 0; i < len; i++) output[outStart + i] = (byte)charBuffer[i];
        return len;
    }

    /**
     *  Encodes the given char array.
     *
     *  @param input Source data to be converted
     *  @return Converted byte array
     */
    public byte[] toBytes(char[] input, int charPos, int charCount)
        throws CodecException
    {
        ensureCapacity(charCount);

        for (int i = 0; i < charCount; i++) {
            byteBuffer[i] = (byte)input[charPos + i];
        }

        return ArrayTrimmer.trim(byteBuffer, charCount);
    }

    /**
     *  Converts source chars into specified location.
     *
     *  @param input Source chars to be converted
     *  @param charPos Position in source to begin encoding
     *  @param charCount Number of characters to encode
     *  @param byteBuffer Where to put output bytes
     *  @param bytePos Place in byteBuffer to put encoded bytes
     *  @return Number of bytes written to byteBuffer
     */
    public int encodeInto(char[] input, int charPos, int charCount,
                          byte[] byteBuffer, int bytePos)
        throws CodecException
    {
        for (int i = 0; i < charCount; i++) {
            byteBuffer[bytePos + i] = (byte)input[charPos + i];
        }

        return charCount;
    }

    /**
     *  Converts a Java string into a byte array, one byte per char
     *
     *  @param input  Java string to be converted
     *  @param outLength  An int array of at least size 1, indicating
     *         how much space is available in returned byte[].
     *
     *  @return  converted byte array
     */
    public byte[] toBytes(String input, int[] outLength)
        throws CodecException
    {
        int len = input.length();
        ensureCapacity(len);
        input.getChars(0, len, charBuffer, 0);
        for (int i = 0; i < len; i++) byteBuffer[i] = (byte)charBuffer[i];
        outLength[0] = len;
        // Returns the internal buffer, which may be longer than len; only outLength[0] bytes are
        // valid, and the contents change on the next call.
        return byteBuffer;
    }

    /**
     *  Copies the given bytes as unsigned values into characters
     *
     *  @param input  Bytes to be converted
     *  @param outBuffer  Place to put converted characters
     */
    private final void copyBytesToChars(byte[] input, int bytePos,
                                        char[] outBuffer, int charPos,
                                        int byteCount)
    {
        for (int i = 0; i < byteCount; i++) {
            // Masking with 0xFF maps bytes as unsigned, so byte -1 becomes U+00FF.
            outBuffer[i + charPos] =
                (char)(input[i + bytePos] & 0x000000FF);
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
            ensureCapacity(inLength);
            copyBytesToChars(input, inOffset, charBuffer, 0, inLength);
            return new String(charBuffer, 0, inLength);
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
            // The length is capped by the whole input length, not by input.length minus inOffset,
            // and the output buffer size is not checked.
            if (inLength > input.length) {
                inLength = input.length;
            }

            copyBytesToChars(input, inOffset, charBuffer, outOffset, inLength);
            return inLength;
        }
    }

    /**
     * Return a thread-safe reader
     */
    public synchronized Reader openReader(final InputStream in)
        throws CodecException
    {
        // The stream is passed through the field, so the method is synchronized to keep concurrent
        // calls from swapping streams.
        stream = in;
        return new Reader() {
            private InputStream strm = stream;
            private byte[] buf = null;

            public int read()
                throws IOException
            {
                int b = strm.read();
                if (b == -1)
                    return -1;
                return (char) (b & 0xff);
            }

            public int read(char[] cbuf, int off, int len)
                throws IOException
            {
                // The scratch buffer grows to the largest len requested and is reused.
                if (buf == null || buf.length < len)
                    buf = new byte[len];
                int actual = strm.read(buf, 0, len);
                if (actual <= 0)
                    return actual;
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
     * Length holder used by toBytes(String).
     */
    private int[] outLength;
}
