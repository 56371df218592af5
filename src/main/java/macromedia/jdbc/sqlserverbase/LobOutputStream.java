package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * A LobOutputStream is used to write data to a Clob or a Blob.
 *
 */
public class LobOutputStream
extends OutputStream
{
    private static String footprint = "$Revision: #1 $";

    /** The owning Lob */
    private SqlServerBlob connection;

    /** A LobHandle representing the data for this Lob */
    private BlobAccessor lobHandle;

    /** The object for synchronization */
    private Object lock;

    /** The error factory */
    private ErrorFactory errors;

    /** The next position in the data to write */
    private long position;

    /**
     * Construct a new LobOutputStream
     *
     * @param conn      The owning Lob
     * @param lh        Lob handle for data to be written
     * @param position  The starting position for writing to the data.
     *                  This value is numbered from 1, not 0.
     * @param lock      The object on which this object is synchronizing
     * @param errors    The error factory
     */
    public LobOutputStream (SqlServerBlob conn,
                            BlobAccessor lh,
                            long position,
                            Object lock,
                            ErrorFactory errors)
    {
        connection = conn;
        lobHandle = lh;
        this.lock = lock;
        this.errors = errors;

        // Positions are numbered from 1; anything below 1 is raised to 1.
        if (position >= 1)
            this.position = position;
        else
            this.position = 1;
    }

    /**
     * Write a single byte to the Lob
     *
     * @param b     The byte to write
     *
     * @exception IOException from write
     */
    public void write (int b)
    throws IOException
    {
        // Only the low eight bits of b are written, as OutputStream requires.
        byte[]  buf = new byte[1];

        buf[0] = (byte) b;

        write (buf, 0, 1);
    }

    /**
     * Write an array of bytes to the Lob
     *
     * @param b     Bytes to write
     *
     * @exception IOException from write
     */
    public void write (byte[] b)
    throws IOException
    {
        write (b, 0, b.length);
    }

    /**
     * Write an array of bytes to the Lob
     *
     * @param b     Bytes to write
     * @param off   Offset from which the writing should start
     * @param len   Number of bytes to write
     *
     * @exception IOException from write
     */
    public void write (byte[] b, int off, int len)
    throws IOException
    {
        // The owner's lock serialises writes with other users of the same data.
        synchronized (lock)
        {
            // The open check comes first, so a closed stream fails even when len is 0.
            checkOpen ();

            if (len == 0)
                return;

            // A negative len is not rejected here; off + len can also overflow int for huge
            // values.
            if (off < 0 || off + len > b.length)
            {
                String[] args = new String[1];
                args[0] = new String ("write");
                Exception e = errors.createError (6069, args);
                throw new IOException (e.getMessage ());
            }

            try
            {
                int written = 0;
                written = lobHandle.writeAt (position, b, off, len);
                // Position advances by the bytes actually written, even when the short-write error
                // follows.
                position += written;

                // The object is of fixed size (does not change length
                // after creation.  Therefore, there is a need to throw an
                // exception if we try to write beyond the end of the Lob.
                if (written != len)
                    throw errors.createError (6079);
            }
            catch (SQLException w)
            {
                throw new IOException (w.getMessage ());
            }
        }
    }

    /**
     * Close the stream
     *
     * @exception IOException
     */
    public void close ()
    throws IOException
    {
       // Close only drops the handle, outside the lock; it may be called repeatedly.
       lobHandle = null;
    }

    /**
     * Check whether the stream is open
     *
     * @throws IOException if not open
     */
    final void checkOpen ()
    throws IOException
    {
        if (lobHandle == null)
        {
            Exception e = errors.createError (6009);
            throw new IOException (e.getMessage ());
        }
    }
} // End of class LobOutputStream
