package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ASCII view of a stream of single-byte characters: bytes below 0x80 pass as they are, every
 * other byte becomes '?'.
 */
public class TranscodingInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private final InputStream source;

    public TranscodingInputStream(InputStream source)
    {
        this.source = source;
    }

    public int read() throws IOException
    {
        int b = source.read();
        // End of stream (-1) is below 0x80, so it passes through unchanged.
        return (b < 0x80) ? b : '?';
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        // At end of stream n is -1 and the loop does nothing.
        int n = source.read(buffer, offset, length);
        for (int i = 0; i < n; i++)
        {
            // Tests the high bit, since bytes 0x80-0xFF are negative as byte values.
            if ((buffer[offset + i] & 0x80) != 0)
                buffer[offset + i] = (byte) '?';
        }
        return n;
    }

    public int available() throws IOException
    {
        return source.available();
    }

    public void close() throws IOException
    {
        source.close();
    }
}
