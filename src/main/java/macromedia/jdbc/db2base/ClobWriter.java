package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Writes to a CLOB through its ClobSource at a one-based position that advances with each
 * write. All writes are serialized on the shared lock.
 */
public class ClobWriter extends Writer
{
    private static String footprint = "$Revision: #1 $";

    private ClobAdapter handle;
    private ClobSource writer;
    private ErrorFactory errorFactory;
    private long position;

    public ClobWriter(ClobAdapter handle, ClobSource writer, long position, Object lock,
                      ErrorFactory errorFactory)
    {
        super(lock);
        this.handle = handle;
        this.writer = writer;
        this.errorFactory = errorFactory;
        // Positions below 1 are clamped to 1, the first character.
        this.position = (position >= 1) ? position : 1;
    }

    public void write(char[] buffer, int index, int length) throws IOException
    {
        // The lock comes from the caller, so writes are serialized with anything else holding it.
        synchronized (lock)
        {
            if (writer == null)
                throw new IOException(errorFactory.createException(6009).getMessage());
            // An empty write returns before the bounds check, even with a bad index.
            if (length == 0)
                return;
            if (index < 0 || index + length > buffer.length)
                throw new IOException(errorFactory.createException(6069, new String[] {"write"}).getMessage());
            try
            {
                int written = writer.setChars(position, buffer, index, length);
                // The position advances by what was written even on a short write, before 6079 is
                // raised. A retry therefore continues after the written part.
                position += written;
                if (written != length)
                    throw errorFactory.createException(6079);
            }
            catch (SQLException ex)
            {
                throw new IOException(ex.getMessage());
            }
        }
    }

    /**
     * Nothing is buffered, since each write goes straight to the source, so flush has nothing to
     * do.
     */
    public void flush()
    {
    }

    /**
     * Closing only drops the writer; later writes fail, and closing twice has no effect.
     */
    public void close()
    {
        writer = null;
    }
}
