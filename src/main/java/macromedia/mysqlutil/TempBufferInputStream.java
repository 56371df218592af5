package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;

//! <summary>
//!       The TempBufferInputStream subclass of InputStream reads from UtilTempBuffer.
//! </summary>
//! <remarks>
//!       No synchronization is done.
//! </remarks>

public class TempBufferInputStream extends InputStream
{
    private static String footprint =
        "$Revision: #1 $";


    // Data Members
    private UtilTempBuffer source;   // underlying temporary buffer which backs stuff up
    private int position;   // index of next byte to be read
    private long length;    // no of bytes in this stream

    // This class can wrap a UtilTempBuffer
    // The parameter buffer is the buffer to be wrapped.
    public TempBufferInputStream(UtilTempBuffer buffer)
    {
        super();

        source = buffer;
        position = 0;
        // The length is taken once here; data written to the buffer later is only seen after
        // reset().
        length = source.getLength();
    }

    // Methods Overridden

    public int read() throws IOException
    {
        // After close, position is -1 and length 0, so this check no longer ends the stream; the
        // null source then gives error 1017.
        if (position == length) {
            // We have read everything so return end of stream
            return -1;
        }
        try {
            byte b = source.readByte(position);
            position++;
            // coerce the element to be returned in the valid ubyte range
            return (int) b & 0xFF;
        } catch (ErrorCodeException ece) {
            throw new IOException(ece.getMessage());
        }
        catch(NullPointerException ne) {
            throw new IOException(errorMessage(1017));
        }
    }

    public int read(byte b[]) throws IOException
    {
        return read(b, 0, b.length);
    }

    /**
     * @param   b     destination buffer.
     * @param   offset      offset at which to start storing bytes.
     * @param   len     maximum number of bytes to read.
     * @return  the number of bytes read, or -1 if the end of the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read(byte b[], int offset, int len) throws IOException
    {
        // check for eof
        if (position == length) {
            return -1;
        }
        try {
            // The stream advances by the count readBytes returns, which may be less than len.
            int readAmt = source.readBytes(position, b, offset, len);
            // need to record so as to skip those (amt) bytes
            this.position += readAmt;
            return readAmt;
        } catch (ErrorCodeException ece) {
            throw new IOException(ece.getMessage());
        }
        catch(NullPointerException ne) {
            throw new IOException(errorMessage(1017));
        }
    }
    /**
     * Closes this input stream and drops the reference to the buffer.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void close() throws IOException
    {
        source = null;
        position = -1;
        length = 0;
    }

    /**
     * Rewinds the stream to the start of the buffer.
     */
    public void reset()
    {
        position = 0;
        // Throws NullPointerException when called after close, because source is null.
        length = source.getLength();
    }


    private final String errorMessage(int reason)
    {
        return new ErrorCodeException(reason).getMessage();
    }

}
