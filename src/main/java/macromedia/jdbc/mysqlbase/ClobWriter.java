/*
 * Stores chars into the native clob at a running 1-based position through readChars, and moves the
 * position by what each call stored. Writes hold the lock given to the constructor. Close only
 * drops the clob reference, so any later write fails with 6009.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Writes characters into a native clob from a position (from 1) on. In this family the clob's
 * readChars(position, source, offset, count) is the call that stores chars into the clob.
 */
public class ClobWriter extends Writer
{
    private static String footprint = "$Revision: #1 $";

    private AbstractClob nativeClob;
    private ErrorFactory exceptions;
    private long position;

    public ClobWriter(NativeClobWrapper owner, AbstractClob nativeClob, long start, Object lock, ErrorFactory exceptions)
    {
        super(lock);
        this.nativeClob = nativeClob;
        this.exceptions = exceptions;
        // A start below 1 is raised to 1, so a start of 0 or -5 writes from the first char.
        this.position = start >= 1 ? start : 1;
    }

    public void write(char[] chars, int offset, int count) throws IOException
    {
        synchronized (lock)
        {
            if (nativeClob == null)
                throw new IOException(exceptions.createException(6009).getMessage());
            if (count == 0)
                return;
            if (offset < 0 || count < 0 || offset + count > chars.length)
                throw new IOException(exceptions.createException(6069, new String[] {"write"}).getMessage());
            try
            {
                int written = nativeClob.readChars(position, chars, offset, count);
                // The position moves by what was stored before the short-write check, so a partial
                // write still counts: with count 10 and 7 stored, 6079 is raised and the next
                // write begins 7 chars on.
                position += written;
                if (written != count)
                    throw new IOException(exceptions.createException(6079).getMessage());
            }
            catch (SQLException e)
            {
                throw new IOException(e.getMessage());
            }
        }
    }

    public void flush() throws IOException
    {
    }

    public void close() throws IOException
    {
        nativeClob = null;
    }
}
