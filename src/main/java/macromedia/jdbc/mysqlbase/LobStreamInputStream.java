package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Reads the bytes of a blob's LOB stream from the start. For a writable LOB the length is
 * asked again on every read, since the blob may grow while the stream is open; otherwise it is
 * taken once.
 */
public class LobStreamInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private LobStream impl;
    private ErrorFactory exceptions;
    /** 0-based offset of the next byte (LobStream positions start at 1). */
    private long position;
    private long length = -1;

    /** The LOB may be written while this stream reads it. */
    public boolean writable;

    /**
     * owner is not kept.
     */
    public LobStreamInputStream(LobStreamBlob owner, LobStream impl, ErrorFactory exceptions)
    {
        this.impl = impl;
        this.exceptions = exceptions;
    }

    private long currentLength() throws SQLException
    {
        if (writable || length < 0)
            length = impl.getLength();
        return length;
    }

    public int read() throws IOException
    {
        // The 0xFF mask returns 0 to 255, so a data byte of -1 is not taken as end of stream.
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xFF;
    }

    public int read(byte[] buffer, int offset, int count) throws IOException
    {
        if (impl == null)
            throw new IOException(exceptions.createException(6009).getMessage());
        if (count == 0)
            return 0;
        try
        {
            long left = currentLength() - position;
            if (left <= 0)
                return -1;
            // For example, length 10, position 8 and count 5 shorten the read to 2 bytes.
            if (count > left)
                count = (int) left;
            int n = impl.readBytes(buffer, offset, position + 1, count);
            // A zero or negative count from impl ends the stream without moving position.
            if (n <= 0)
                return -1;
            position += n;
            return n;
        }
        catch (SQLException e)
        {
            // Only the message is carried over. The SQLException is not attached as the cause.
            throw new IOException(e.getMessage());
        }
    }

    public void close() throws IOException
    {
        // Only the reference is dropped and the LOB stream itself stays open. Later reads fail
        // with 6009.
        impl = null;
    }
}
