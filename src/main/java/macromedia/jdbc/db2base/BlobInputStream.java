/*
 * Streams a BLOB by asking its BlobSource for bytes at a one-based position that advances with
 * each read; skip, mark and reset move only that position. Closing drops the source, so later
 * reads fail, and when flag is set it also frees the owning Blob.
 */
package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Reads a BLOB through its BlobSource from the first byte on. When flag is set, closing the
 * stream also releases the Blob it was opened on.
 */
public class BlobInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private BlobAdapter owner;
    private BlobSource source;
    private ErrorFactory errorFactory;
    /** One-based position of the next byte. */
    private long position = 1;
    private long markPosition = 1;

    /** Release the owning Blob on close. */
    public boolean flag;

    public BlobInputStream(BlobAdapter owner, BlobSource source, ErrorFactory errorFactory)
    {
        this.owner = owner;
        this.source = source;
        this.errorFactory = errorFactory;
    }

    public int read() throws IOException
    {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Masking with 0xFF returns bytes as 0 to 255, so a byte of 0xFF is not taken for the -1
        // that ends the data.
        return (n <= 0) ? -1 : (one[0] & 0xFF);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        if (source == null)
            throw new IOException(errorFactory.createException(6009).getMessage());
        if (length == 0)
            return 0;
        try
        {
            // The position moves only by the count actually read, so after a short read the next
            // read starts at the right byte.
            int n = source.readAt(buffer, offset, position, length);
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

    public long skip(long n) throws IOException
    {
        if (n <= 0)
            return 0;
        // Only the position moves, with no check against the BLOB's length, so the whole n is
        // reported as skipped.
        position += n;
        return n;
    }

    public boolean markSupported()
    {
        return true;
    }

    public void mark(int readLimit)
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
        // Clearing source first makes a second close return at once and makes reads fail with
        // error 6009, even if freeing the Blob then throws.
        source = null;
        if (flag)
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
