/*
 * Converts between Java chars and two-byte UCS-2 units, high byte first by default and low byte
 * first after setLittleEndian. encodeString and the Reader transliterate split each char into two
 * bytes, and the InputStream transliterate widens each single input byte into a unit with a zero
 * high byte. decode and the returned Reader pair bytes back into chars through decodeChars.
 * wrapInputStream passes units through and swaps each pair when little-endian, so its output is
 * high byte first either way.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

// Ucs2Transliterator
//
// This implements a codec for the Unicode encoding UCS-2.
// This is fixed length 16-bit data encoding that translates directly
// to Java strings.
//
public class Ucs2Transliterator extends Transliterator {
    private static String footprint = "$Revision: #1 $";

    public Ucs2Transliterator() {
        resetBuffers();
        // The flag is read at each call, including inside Readers and streams already opened, so
        // setLittleEndian changes their byte order too.
        bigEndian = true;
    }

    public boolean isSingleByte() { return true; }

    public int getMaxBytesPerChar() { return 2; }

    public int getMaxCharsPerByte() { return 1; }

    public void setLittleEndian() { bigEndian = false; }

    public byte[] encodeString(String str) throws CodecException {
        if (lengthHolder == null)
            lengthHolder = new int[1];

        byte[] bytes = encodeString(str, lengthHolder);
        // Two bytes per char, so the count to keep is str.length() << 1.
        return BufferUtil.truncate (bytes, str.length() << 1);
    }

    public byte[] encodeString(String str, int[] length) throws CodecException {
        int len = str.length();
        
        ensureCapacity(len);
    
        str.getChars (0, len, charBuffer, 0);

        // Example: 'A' (U+0041) gives 00 41 when big-endian and 41 00 when little-endian; U+20AC
        // gives 20 AC or AC 20.
        if (bigEndian)
            for (int i = 0; i < len; i++)
            {
                char ch = charBuffer[i];
                byteBuffer[i << 1] = (byte)(ch >>> 8);
                byteBuffer[(i << 1) + 1] = (byte)ch;
            }
        else
            for (int i = 0; i < len; i++)
            {
                char ch = charBuffer[i];
                byteBuffer[i << 1] = (byte)ch;
                byteBuffer[(i << 1) + 1] = (byte)(ch >>> 8);
            }

        // length[0] is in bytes, twice the char count.
        length[0] = len << 1;
        return byteBuffer;
    }


    /**
     * octetsToRead counts input bytes; each one yields two output bytes.
     */
    public void transliterate(InputStream byteStream, int octetsToRead, OutputStream out)
    throws CodecException 
    {
        ensureCapacity (bufferSize);

        try {
            // The raw input is kept apart from byteBuffer, which receives twice as many bytes;
            // streamBuffer is allocated once at bufferSize and reused.
            if (streamBuffer == null)
                streamBuffer = new byte[bufferSize];

            while (octetsToRead > 0)
            {
                int count = Math.min (octetsToRead, bufferSize);
                count = byteStream.read (streamBuffer, 0, count);

                if (count == -1)
                    throw new CodecException (1002);

                // Each byte becomes a unit with a zero high byte: 0x41 gives 00 41 big-endian or
                // 41 00 little-endian.
                if (bigEndian)
                    for (int i = 0; i < count; i++)
                    {
                        byteBuffer[i << 1] = 0;
                        byteBuffer[(i << 1) + 1] = streamBuffer[i];
                    }
                else
                    for (int i = 0; i < count; i++)
                    {
                        byteBuffer[i << 1] = streamBuffer[i];
                        byteBuffer[(i << 1) + 1] = 0;
                    }

                out.write (byteBuffer, 0, count << 1);

                octetsToRead -= count;
            }
        } catch (IOException e) {
            throw CodecException.wrap (e.getMessage());
        }
    }

    /**
     * octetsToRead is decremented by chars read, and each char writes two bytes, so count << 1
     * bytes go out per pass.
     */
    public void transliterate(Reader reader, int octetsToRead, OutputStream out)
    throws CodecException 
    {
        ensureCapacity (bufferSize);

        try {
            while (octetsToRead > 0)
            {
                int count = Math.min (octetsToRead, bufferSize);
                count = reader.read (charBuffer, 0, count);

                if (count == -1)
                    throw new CodecException (1002);

                if (bigEndian)
                    for (int i = 0; i < count; i++)
                    {
                        char ch = charBuffer[i];
                        byteBuffer[i << 1] = (byte)(ch >>> 8);
                        byteBuffer[(i << 1) + 1] = (byte)ch;    
                    }
                else
                    for (int i = 0; i < count; i++)
                    {
                        char ch = charBuffer[i];
                        byteBuffer[i << 1] = (byte)ch;
                        byteBuffer[(i << 1) + 1] = (byte)(ch >>> 8);
                    }          

                out.write (byteBuffer, 0, count << 1);
                octetsToRead -= count;
            }
        } catch (IOException e) {
            throw CodecException.wrap (e.getMessage());
        }
    }

    /**
     * Reads chars byte pairs from offset and stores them from basePos. Big-endian takes the first
     * byte of a pair as the high byte, so 00 41 is 'A', while little-endian reads 41 00 as 'A'.
     * The masks stop sign extension of bytes above 0x7F.
     */
    private final void decodeChars(byte[] byteBuffer, int offset, char[] charBuffer, int basePos, int chars)
        {
        int i = 0, dst = 0;

        if (bigEndian)
            for (; dst < chars; dst++, i += 2) {
                charBuffer[dst+basePos] = (char) ((byteBuffer[offset+i] & 0xff) << 8 |
                                                  (byteBuffer[offset+1+i] & 0xff));
            }
        else
            for (; dst < chars; dst++, i += 2) {
                charBuffer[dst+basePos] = (char) ((byteBuffer[offset+1+i] & 0xff) << 8 |
                                                  (byteBuffer[offset+i] & 0xff));
            }
        }

    public String decode(byte[] bytes, int offset, int length)
        throws CodecException
    {
        if (length == 0)
            return EMPTY_STRING;

        // An odd length leaves its last byte undecoded: length 5 gives 2 chars.
        int chars = length/2;
        ensureCapacity(chars);
        decodeChars(bytes, offset, charBuffer, 0, chars);
        return new String(charBuffer, 0, chars);
    }

    public synchronized Reader openReader (final InputStream byteStream)
    throws CodecException
    {
        this.source = byteStream;

        class Ucs2Reader extends Reader {
            //
            // InputStream that we're wrapping
            //
            private InputStream input = source;

            //
            // scratch byte buffer
            //
            private byte[] byteBuffer;

            public int read() throws IOException {
                // Both bytes are read before the check, so a lone trailing byte at end of stream
                // is consumed and -1 is returned.
                int byte1 = input.read(), byte2 = input.read();

                if (byte1 == -1 || byte2 == -1)
                    return -1;

                if (bigEndian)
                    return (char)((byte1 & 0xff) << 8 | (byte2 & 0xff));
                else
                    return (char)((byte2 & 0xff) << 8 | (byte1 & 0xff));
            }

            public int read (char[] cbuf,  int off, int len) throws IOException 
            {
                // get byte buffer
                int bytesToRead = len << 1;
                // The scratch array grows to the largest byte count requested and is reused by
                // later reads.
                if (byteBuffer == null || byteBuffer.length < bytesToRead)
                    byteBuffer = new byte[bytesToRead];

                int bytesRead = input.read (byteBuffer, 0, bytesToRead);
                if (bytesRead <= 0)
                    return bytesRead;

                // An odd count is completed with the next byte so the pair is not lost.
                if ((bytesRead & 1) != 0) {
                    // The extra byte fits because bytesToRead is even, so an odd bytesRead is at
                    // most bytesToRead - 1.
                    int extra = input.read();
                    if (extra != -1)
                        byteBuffer[bytesRead++] = (byte)extra;
                }

                // If the extra read hit end of stream, bytesRead stays odd and halving drops the
                // unpaired byte.
                int chars = bytesRead/2;
                decodeChars(byteBuffer, 0, cbuf, off, chars);
                return chars;
            }

            public void close() throws IOException {
                input.close();
            }
        }

        return new Ucs2Reader();
    }

    public synchronized InputStream wrapInputStream(InputStream byteStream, int length) 
    throws CodecException 
    {
        this.source = byteStream;
        
        return new InputStream() {
            //
            // InputStream that we're wrapping
            //
            private InputStream input = source;

            public int read() throws IOException {
                throw new IOException ("Single byte reads are not supported by this InputStream derivative");
            }

            public int read (byte[] buffer, int offset, int length) throws IOException {
                // The request is rounded down to whole two-byte units; a length of 1 returns 0
                // without reading.
                int evenLength = length & (~1);

                if (evenLength == 0)
                    return 0;

                int count = evenLength;

                count = input.read (buffer, offset, count );

                // An odd count is completed with the next byte so pairs stay whole.
                if (count > 0 && (count & 1) != 0) {
                    // The extra byte fits because an odd count is below the even request.
                    int extra = input.read();
                    if (extra != -1)
                        buffer[offset + count++] = (byte)extra;
                }

                // Swapping each pair turns little-endian input into high-byte-first output. The i
                // + 1 < count test leaves a final odd byte, which remains when the extra read hit
                // end of stream, as it is. A count of -1 skips the loop and is returned as end of
                // stream.
                if (!bigEndian) // flip byte order of output
                    for ( int i = 0; i + 1 < count ; i += 2 )
                    {
                        byte b = buffer[offset];
                        buffer[offset] = buffer[offset + 1];
                        buffer[offset + 1] = b;

                        offset += 2;
                    }

                return count;
            }

            public void close() throws IOException {
                input.close();
            }
        };
    }

    /**
     * True means the high byte comes first; set in the constructor and cleared by setLittleEndian.
     */
    private boolean bigEndian;

    /**
     * Raw input buffer for the InputStream transliterate only.
     */
    private byte[] streamBuffer;

    /**
     * Set by openReader and wrapInputStream and read only while the returned object is being
     * built.
     */
    private InputStream source;

    /**
     * One-element out-parameter for the two-argument encodeString, allocated on first use.
     */
    private int[] lengthHolder;
}
