package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * An InputStream over a value's bytes that knows their total length (-1 when
 * unknown), stops after <code>maxLength</code> bytes (the statement's maximum
 * field size; -1 for none) and fails once its connection is closed.
 */
public class TrackingInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    /** Total number of bytes, -1 when unknown. */
    public long length;
    /** Number of bytes handed out at most, -1 for no limit. */
    public long maxLength = -1;

    private final InputStream source;
    private final BaseConnection connection;
    private final ErrorFactory errorFactory;
    private long position;

    public TrackingInputStream(InputStream source, long length, BaseConnection connection, ErrorFactory errorFactory)
    {
        this.source = source;
        this.length = length;
        this.connection = connection;
        this.errorFactory = errorFactory;
    }

    /** The number of bytes the stream delivers: the total length cut at the limit. */
    public long getLength()
    {
        if (maxLength >= 0 && (length < 0 || length > maxLength))
            return maxLength;
        return length;
    }

    public int read() throws IOException
    {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return (n <= 0) ? -1 : (one[0] & 0xFF);
    }

    public int read(byte[] buffer, int offset, int count) throws IOException
    {
        checkOpen();
        if (count == 0)
            return 0;
        if (maxLength >= 0) {
            if (position >= maxLength)
                return -1;
            count = (int) Math.min(count, maxLength - position);
        }
        int n = source.read(buffer, offset, count);
        if (n > 0)
            position += n;
        return n;
    }

    public void close() throws IOException
    {
        source.close();
    }

    private void checkOpen() throws IOException
    {
        try {
            if (connection != null && connection.isClosed())
                throw errorFactory.createErrorCode(6009);
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
