/*
 * Reads a CLOB as characters through a ClobSource, tracking a one-based current position that
 * advances by the count each read returns, and an exclusive end position. Each read asks the
 * source for no more than what is left before the end. mark and reset only move the position.
 * Close drops the source, so later reads fail with error 6009, and frees the owning Clob when
 * releaseOnClose is set.
 */
package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Reads a CLOB through its ClobSource, from a one-based position and for a number of characters
 * (the whole value by default). When releaseOnClose is set, closing the reader also releases the
 * Clob it was opened on.
 */
public class ClobReader extends Reader
{
    private static String footprint = "$Revision: #1 $";

    private ClobAdapter owner;
    private ClobSource source;
    private ErrorFactory errorFactory;
    private long position;
    private long end;
    private long markPosition;

    /** Release the owning Clob on close. */
    public boolean releaseOnClose;

    public ClobReader(ClobAdapter owner, ClobSource source, ErrorFactory errorFactory)
    {
        this(owner, source, 1, Long.MAX_VALUE, errorFactory);
    }

    public ClobReader(ClobAdapter owner, ClobSource source, long pos, long length, ErrorFactory errorFactory)
    {
        this.owner = owner;
        this.source = source;
        this.errorFactory = errorFactory;
        this.position = pos;
        this.markPosition = pos;
        // end is exclusive: pos 1 and length 10 give end 11, so the last character read is at
        // position 10; Long.MAX_VALUE is kept as is because pos + length would overflow.
        this.end = (length == Long.MAX_VALUE) ? Long.MAX_VALUE : pos + length;
    }

    public int read(char[] buffer, int offset, int length) throws IOException
    {
        if (source == null)
            throw new IOException(errorFactory.createException(6009).getMessage());
        if (length == 0)
            return 0;
        if (position >= end)
            return -1;
        // Clips the request to what remains, e.g. position 9, end 11 and length 5 ask the source
        // for 2.
        if (end - position < length)
            length = (int) (end - position);
        try
        {
            int n = source.getChars(buffer, offset, position, length);
            // A zero or negative count from the source is taken as end of data, and the position
            // is left unchanged.
            if (n <= 0)
                return -1;
            position += n;
            return n;
        }
        catch (SQLException e)
        {
            // Reader methods may only throw IOException, so the SQLException is rewrapped and only
            // its message kept.
            throw new IOException(e.getMessage());
        }
    }

    public boolean markSupported()
    {
        return true;
    }

    /**
     * readAheadLimit is ignored: the source is addressed by position, so reset can return to the
     * mark after any amount of reading.
     */
    public void mark(int readAheadLimit)
    {
        markPosition = position;
    }

    public void reset()
    {
        position = markPosition;
    }

    public void close() throws IOException
    {
        if (source == null)
            return;
        // Clearing the source before freeing makes a second close return at once, so the owner is
        // freed at most once, even if free throws.
        source = null;
        if (releaseOnClose)
        {
            try
            {
                owner.free();
            }
            catch (SQLException e)
            {
                throw new IOException(e.getMessage());
            }
        }
    }
}
