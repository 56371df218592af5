package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A Reader over a value's characters that knows their total length (-1 when
 * unknown), stops after <code>limit</code> characters (the statement's
 * maximum field size; -1 for none) and fails once its connection is closed.
 */
public class TrackingReader extends Reader
{
    private static String footprint = "$Revision: #1 $";

    /** Total number of characters, -1 when unknown. */
    public long length;
    /** Number of characters handed out at most, -1 for no limit. */
    public long limit = -1;

    private Reader source;
    private final BaseConnection connection;
    private final ErrorFactory errorFactory;
    private long position;

    public TrackingReader(Reader source, long length, BaseConnection connection, ErrorFactory errorFactory)
    {
        this.source = source;
        this.length = length;
        this.connection = connection;
        this.errorFactory = errorFactory;
    }

    /** The number of characters the reader delivers: the total length cut at the limit. */
    public long getLength()
    {
        // For example, length 10000 with limit 4096 gives 4096, and an unknown length (-1) with
        // limit 4096 also gives 4096.
        if (limit >= 0 && (length < 0 || length > limit))
            return limit;
        return length;
    }

    /**
     * Makes the length known before the value is bound: a reader of unknown length is read into
     * memory.
     */
    public void prepare() throws SQLException
    {
        // A known length needs no buffering, and the source is left as it is.
        if (length >= 0)
            return;
        try {
            java.io.CharArrayWriter all = new java.io.CharArrayWriter();
            char[] chunk = new char[4096];
            for (int n; (n = source.read(chunk)) > 0; )
                all.write(chunk, 0, n);
            source.close();
            // The buffered copy replaces the source, so the whole value is held in memory from
            // here on.
            source = new java.io.CharArrayReader(all.toCharArray());
            // length becomes the number of characters actually read.
            length = all.size();
        } catch (IOException e) {
            throw errorFactory.fromException(e);
        }
    }

    public int read(char[] buffer, int offset, int count) throws IOException
    {
        checkOpen();
        // A zero-length request returns 0 before the limit check, even when the limit is reached.
        if (count == 0)
            return 0;
        if (limit >= 0) {
            if (position >= limit)
                return -1;
            // For example, limit 100, position 90 and count 50 read at most 10 characters.
            count = (int) Math.min(count, limit - position);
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
            // Every read checks the connection first. Reader methods can only throw IOException,
            // so error 6009 is wrapped in one.
            if (connection != null && connection.isClosed())
                throw errorFactory.createErrorCode(6009);
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
