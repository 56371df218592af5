/*
 * Converts between Java chars and single bytes. Encoding keeps only the low eight bits of each
 * char, and decoding widens each byte to a char from 0 to 255. The encode, decode and
 * transliterate methods share the inherited charBuffer and byteBuffer, so a byteBuffer returned by
 * encodeString can be overwritten by the next call on the same instance. openReader and
 * wrapInputStream store the given stream in source, and the object they return copies it into its
 * own input field when it is built. wrapInputStream turns each source byte into a two-byte UTF-16
 * unit, high byte first, with a zero high byte.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

// AsciiTransliterator
//
// This class implements a simple ASCII codec.
// Java strings transliterate directly to bytes in the output stream,
// by dropping the high byte.
//
public class AsciiTransliterator extends Transliterator {
    private static String footprint = "$Revision: #1 $";

    public AsciiTransliterator() {
        resetBuffers();
    }

    public boolean isSingleByte() { return true; }

    public int getMaxBytesPerChar() { return 1; }

    public int getMaxCharsPerByte() { return 1; }

    public byte[] encodeString(String str) throws CodecException {
        if (lengthHolder == null)
            lengthHolder = new int[1];

        byte[] bytes = encodeString(str, lengthHolder);
        // The encoded bytes sit in the shared byteBuffer, which can be longer than the string; one
        // byte per char makes str.length() the byte count to keep.
        return BufferUtil.truncate (bytes, str.length());
    }

    /**
     * Narrows each char to one byte by a cast, so U+00E9 gives 0xE9 but U+263A keeps only 0x3A;
     * length[0] receives the byte count, and the returned array is the shared buffer, meaningful
     * only up to that count.
     */
    public byte[] encodeString(String str, int[] length) throws CodecException {
        int len = str.length();
        
        ensureCapacity(len);
    
        str.getChars (0, len, charBuffer, 0);
    
        for (int i = 0; i < len; i++)
            byteBuffer[i] = (byte)charBuffer[i];

        length[0] = len;
        return byteBuffer;
    }

    /**
     * Copies octetsToRead bytes unchanged from byteStream to out in chunks of at most bufferSize;
     * a short read just leaves more for the next pass, end of stream before the count is met
     * throws CodecException 1002, and an IOException is rewrapped with its message.
     */
    public void transliterate(InputStream byteStream, int octetsToRead, OutputStream out)
    throws CodecException 
    {
        ensureCapacity (bufferSize);

        try {
            while (octetsToRead > 0)
            {
                int count = Math.min (octetsToRead, bufferSize);
                count = byteStream.read (byteBuffer, 0, count);
                
                if (count == -1)
                    throw new CodecException (1002);
                
                out.write (byteBuffer, 0, count);
                octetsToRead -= count;
            }
        } catch (IOException e) {
            throw CodecException.wrap (e.getMessage());
        }
    }

    /**
     * Each char read is narrowed to its low byte, so one byte is written per char, and
     * octetsToRead is decremented by chars read.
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
                
                for (int i = 0; i < count; i++)
                    byteBuffer[i] = (byte)charBuffer[i];

                out.write (byteBuffer, 0, count);
                octetsToRead -= count;
            }
        } catch (IOException e) {
            throw CodecException.wrap (e.getMessage());
        }
    }

    /**
     * The & 0xff stops sign extension: byte 0xE9 is -23 as a Java byte and would become U+FFE9
     * without the mask, but becomes U+00E9 with it.
     */
    private final void copyBytesToChars(
        byte[] byteBuffer, int offset, char[] charBuffer, 
        int startChar, int numChars)
    {
        for (int i = 0; i < numChars; i++)
            charBuffer[i + startChar] = (char)(byteBuffer[i + offset] & 0xff);
    }

    public String decode(byte[] bytes, int offset, int length)
    throws CodecException
    {
        // A zero length returns EMPTY_STRING at once without touching the buffers.
        if (length == 0)
            return EMPTY_STRING;

        ensureCapacity (length);

        copyBytesToChars (bytes, offset, charBuffer, 0, length);

        return new String (charBuffer, 0, length);
    }

    /**
     * The method is synchronized so that another openReader or wrapInputStream call cannot replace
     * source between the store below and its capture into the new reader's input field.
     */
    public synchronized Reader openReader (final InputStream byteStream)
    throws CodecException
    {
        this.source = byteStream;

        class AsciiReader extends Reader {
            //
            // InputStream that we're wrapping
            //
            private InputStream input = source;

            //
            // scratch byte buffer
            //
            private byte[] byteBuffer;

            public int read() throws IOException {
                int ch;

                if ((ch = input.read()) == -1)
                    return -1;

                return (char)(ch & 0xff);
            }

            public int read (char[] cbuf,  int off, int len) throws IOException {
                // The scratch array grows to the largest len requested and is reused by later
                // reads on this reader.
                if (byteBuffer == null || byteBuffer.length < len)
                    byteBuffer = new byte[len];

                int bytesRead = input.read (byteBuffer, 0, len);

                // A 0 or -1 from the stream is passed on as it is, -1 meaning end of stream.
                if (bytesRead <= 0)
                    return bytesRead;

                copyBytesToChars (byteBuffer, 0, cbuf, off, bytesRead);

                return bytesRead;
            }

            public void close() throws IOException {
                input.close();
            }
        }

        return new AsciiReader();
    }

    /**
     * Synchronized for the same reason as openReader: source is stored and then captured by the
     * new stream's field initializer.
     */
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
                // Clearing bit 0 rounds the request down to whole two-byte units, so a request for
                // 1 byte returns 0 without reading.
                int evenLength = length & (~1);

                if (evenLength == 0)
                    return 0;

                // Each source byte becomes two output bytes, so only half the room is read, into
                // the front of the caller's buffer.
                int count = evenLength / 2;

                int bytesRead = input.read (buffer, offset, count );

                if (bytesRead == -1)
                    return -1;

                //
                // now expand the bytes by putting filler bytes
                //
                int dst = offset + (bytesRead << 1) - 1;

                for (int i = bytesRead - 1; i >= 0; i--)
                {
                    buffer[dst--] = buffer[offset + i];
                    buffer[dst--] = (0);
                }

                return bytesRead << 1;
            }

            public void close() throws IOException {
                input.close();
            }
        };
    }

    /**
     * Set by openReader and wrapInputStream and read only while the returned object is being
     * built.
     */
    private InputStream source;

    /**
     * One-element out-parameter for the two-argument encodeString, allocated on first use and
     * reused.
     */
    private int[] lengthHolder;
}
