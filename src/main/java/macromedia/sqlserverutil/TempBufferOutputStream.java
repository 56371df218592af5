/*
 * Writes bytes into a UtilTempBuffer at a running offset, advancing by the count the buffer
 * reports and using its magnitude when that count is negative. A zero count means the buffer is
 * full and is raised as an IOException, and CodecException and NullPointerException from the
 * buffer also surface as IOException. close drops the buffer and sets offset to -1, so later
 * writes fail through the null buffer.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  TempBufferOutputStream wraps an output stream around a temp buffer.
 **/

public
class TempBufferOutputStream extends OutputStream
{ 
    private static String footprint = "$Revision: #1 $";

    public
    TempBufferOutputStream(UtilTempBuffer buffer)
    {
        this.buffer = buffer;
        offset = 0;
    }

    public void
    write(int b)
      throws IOException
    {
        try {
            int bytesWritten = buffer.writeByte(offset, (byte)b);
            if (bytesWritten < 0)
              bytesWritten = -bytesWritten;
            offset += bytesWritten;
            // Checked after offset moves, which is harmless since a zero count leaves offset
            // unchanged.
            if (bytesWritten == 0) {
                //there was no space left in the buffer
                throw new IOException(messageFor(1023, "The temp buffer is full"));
            }
        }
        catch (CodecException ce) {
            throw new IOException(ce.getMessage());
        }
        catch (NullPointerException npe) {
            // Reached when the stream has been closed and buffer is null.
            throw new IOException(messageFor(1017));
        }
    }

    public void
    write(byte[] b)
      throws IOException
    {
        write(b, 0, b.length);
    }

    public void
    write(byte[] b, int off, int len)
      throws IOException
    {
        try {
            int actLen = 0;
            actLen = buffer.writeBytes(offset, b, off, len);
            if (actLen<0)
              actLen = -actLen;
            offset += actLen;
            // len > 0 keeps an empty write from being reported as a full buffer.
            if (actLen == 0 && len > 0) {
                //there was no space left in the buffer
                throw new IOException(messageFor(1023, "The temp buffer is full"));
            }
        }
        catch (CodecException ce) {
            throw new IOException(ce.getMessage());
        }
        catch (NullPointerException npe) {
            throw new IOException(messageFor(1017));
        }
    }

    public void
    close()
      throws IOException
    {
        /* make sure that the state is as good as closed */
        buffer   = null;       // the buffer we're piping to
        offset   = -1;
    }

    private final String
    messageFor(int reason)
    {
        CodecException ce = new CodecException (reason);
        return ce.getMessage();
    }

    private final String
    messageFor(int reason, String info)
    {
        CodecException ce = new CodecException (reason, info);
        return ce.getMessage();
    }

    private UtilTempBuffer  buffer;   // the buffer we're piping to
    /**
     * Next write position in the buffer; starts at 0 and is -1 after close.
     */
    private int  offset;
}
