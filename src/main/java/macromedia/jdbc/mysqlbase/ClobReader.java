package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Reads the characters of a native clob, from a start position for a length or to its end. In
 * this family the clob's writeChars(target, offset, position, count) is the call that fills an
 * array from the clob (positions from 1).
 */
public class ClobReader extends Reader
{
    private static String footprint = "$Revision: #1 $";

    private AbstractClob nativeClob;
    private ErrorFactory exceptions;
    /** 0-based position of the next char. */
    private long position;
    private long limit;

    /** If true, the native clob is freed when this reader closes. */
    public boolean freeOnClose;

    public ClobReader(NativeClobWrapper owner, AbstractClob nativeClob, ErrorFactory exceptions) throws SQLException
    {
        // The length is taken once, at construction, so chars appended later are not read.
        this(owner, nativeClob, 1, nativeClob.length(), exceptions);
    }

    public ClobReader(NativeClobWrapper owner, AbstractClob nativeClob, long start, long length, ErrorFactory exceptions)
    {
        this.nativeClob = nativeClob;
        this.exceptions = exceptions;
        // start is 1-based and position is 0-based. For start 1 and length 10, position is 0 and
        // limit is 10.
        this.position = start - 1;
        this.limit = start - 1 + length;
    }

    public int read(char[] buffer, int offset, int count) throws IOException
    {
        // After close the clob is gone, so a read fails with 6009.
        if (nativeClob == null)
            throw new IOException(exceptions.createException(6009).getMessage());
        if (position >= limit)
            return -1;
        // The cast is safe because limit - position is smaller than count, which is an int.
        if (count > limit - position)
            count = (int) (limit - position);
        if (count == 0)
            return 0;
        try
        {
            // writeChars expects a 1-based position, hence the + 1.
            int n = nativeClob.writeChars(buffer, offset, position + 1, count);
            // A result of 0 or less from the clob ends the stream even when limit is not reached.
            if (n <= 0)
                return -1;
            position += n;
            return n;
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Close can be called twice. The clob is dropped even when free fails, so any later read gives
     * 6009.
     */
    public void close() throws IOException
    {
        if (nativeClob == null)
            return;
        try
        {
            if (freeOnClose)
                nativeClob.free();
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            nativeClob = null;
        }
    }
}
