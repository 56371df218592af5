/*
 * Writes bytes into a large object through a BlobSource, starting at a 1-based position that
 * advances by the bytes each write stores. Every write holds the shared lock. close drops the
 * writer, so any later write fails in checkOpen. SQL errors become IOExceptions that carry only
 * the message, because OutputStream methods may only throw IOException.
 */
package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

public class LobOutputStream extends OutputStream
{
    private static String footprint = "$Revision: #1 $";
    
    private BlobAdapter handle;
    private BlobSource writer;
    private Object lock;
    private ErrorFactory errorFactory;
    private long position;

    public LobOutputStream(BlobAdapter handle, BlobSource writer, long position, Object lock, 
                           ErrorFactory errorFactory)
    {
        this.handle = handle;
        this.writer = writer;
        this.lock = lock;
        this.errorFactory = errorFactory;

        // Positions below 1 are raised to 1.
        if (position >= 1)
            this.position = position;
        else
            this.position = 1;
    }

    public void write(int b) throws IOException
    {
        byte[] buffer = new byte[1];

        // Only the low eight bits of b are kept.
        buffer[0] = (byte)b;

        write(buffer, 0, 1);
    }

    public void write(byte[] buffer) throws IOException
    {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int index, int length) throws IOException
    {
        synchronized (lock)
        {
            // This check runs before the zero-length shortcut, so even an empty write on a closed
            // stream fails.
            checkOpen();

            if (length == 0)
                return;

            if (index < 0 || index + length > buffer.length)
            {
                String[] args = new String[1];
                args[0] = new String("write");
                SQLException sqlException = errorFactory.createException(6069, args);
                throw new IOException(sqlException.getMessage());
            }
            
            try
            {
                int bytesWritten = writer.writeAt(position, buffer, index, length);
                // The position moves by the bytes actually written before the short-write check,
                // so a partial write still advances it.
                position += bytesWritten;
                
                if (bytesWritten != length)
                    throw errorFactory.createException(6079);
            }
            catch (SQLException ex)
            {
                throw new IOException(ex.getMessage());
            }
        }
    }

    public void close() throws IOException
    {
        writer = null;
    }

    final void checkOpen() throws IOException
    {
        if (writer == null)
        {
            SQLException sqlException = errorFactory.createException(6009);
            throw new IOException(sqlException.getMessage());
        }
    }
}
