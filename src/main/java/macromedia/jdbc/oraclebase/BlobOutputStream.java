package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * An OutputStream implementation that allows writing bytes
 * to a Lob locator on the server using a BlobSource object.
 *
 *@see    java.io.OutputStream
 */
public class BlobOutputStream
    extends OutputStream
{
    private static String footprint="$Revision: #1 $";
    /**
     * The source of the locator stream
     */
    private BlobSource lobWriter;

    /**
     * The lobLocator object around which the
     * stream is created
     */
    private NativeBlobWrapper lobLocator;

    /**
     * The position of the stream write pointer
     */
    private long position;

    /**
     * ErrorFactory required to throw exceptions
     */
    private ErrorFactory errors;

    /**
     * Lock object to synchronize writes against.
     */
    private Object lock;

    /**
     * Create a new BlobOutputStream on the specified NativeBlobWrapper
     * starting at the specified position.
     *<P>
     * @param lobLocator The NativeBlobWrapper object on which
     * the new stream is created.
     * @param lobWriter BlobSource which does the actual writing of the data
     * @param pos The initial position (1-based) at which the stream
     * will start writing bytes.
     * @param lock The object writes are synchronized on.
     * @param errors ErrorFactory used to create exceptions.
     */
    public BlobOutputStream(NativeBlobWrapper lobLocator,
                            BlobSource lobWriter, long pos,
                            Object lock, ErrorFactory errors)
    {
        this.lobLocator = lobLocator;
        this.lobWriter = lobWriter;
        this.lock = lock;
        this.errors = errors;

        // Positions are 1-based, so 0 or any negative start is raised to 1.
        if(pos >= 1)
        {
            this.position = pos;
        }
        else
        {
            this.position = 1;
        }
    }

    /**
     * Writes the specified byte to this stream. The general
     * contract for <code>write</code> is that one byte is
     * written to the output stream. The byte to be written
     * is the eight low-order bits of the argument <code>b</code>.
     * The 24 high-order bits of <code>b</code> are ignored.
     *
     * @param      b   the <code>byte</code>.
     * @exception  IOException  if an I/O error occurs. In particular,
     *             an <code>IOException</code> may occur if the
     *             output stream has been closed.
     */
    public void write(int b)
        throws IOException
    {
        // A single byte goes through the array path so that it gets the same locking, open check
        // and error handling.
        byte[] bB = new byte[1];
        bB[0] = (byte)b;
        write(bB, 0, 1);
    }

    /**
     * Writes an array to this stream. This is a method
     * equivalent to <code>write(b,0,b.length);</code>
     *
     * @param      b   byte array
     * @exception  IOException  if an I/O error occurs. In particular,
     *             an <code>IOException</code> may occur if the
     *             output stream has been closed.
     */
    public void write(byte[] b)
        throws IOException
    {
        write(b, 0, b.length);
    }

    /**
     * Writes a subarray to this stream.
     *
     * @param      b   the byte array.
     * @param      off   start offset.
     * @param      len   bytes to write.
     * @exception  IOException  if an I/O error occurs. In particular,
     *             an <code>IOException</code> may occur if the
     *             output stream has been closed.
     */
    public void write(byte[] b, int off, int len)
        throws IOException
    {
        // Writes on the shared lock are serialised, so the position read and its update cannot
        // interleave with another write.
        synchronized(lock)
        {
            checkOpen();

            // Nothing to do for a zero length write.
            if(len == 0)
            {
                return;
            }
            // A negative offset, or a range running past the end of the array, raises error 6069
            // naming "write".
            if((off < 0) || (off + len > b.length))
            {
                IOException excep =
                    new IOException(
                        this.errors.createErrorArgs(6069, new String[] {
                            new String("write") }).getMessage());
                throw excep;
            }

            try
            {
                int newByteCount = lobWriter.writeAt(position, b,
                                                    off, len);
                // The position is advanced by the bytes actually written before the short-write
                // check, so after error 6079 it still points past the data that did reach the
                // locator.
                position += newByteCount;

                // Writing fewer bytes than requested is an error.
                if(newByteCount != len)
                {
                    throw this.errors.createErrorCode(6079);
                }
            }
            catch(SQLException se)
            {
                // Only the message is kept. The SQLState and the original exception are not
                // carried into the IOException.
                IOException excep =
                    new IOException(se.getMessage());
                throw excep;
            }
        }
    }

    /**
     * close the stream.
     *
     * This method is not synchronized.
     */
    public void close()
        throws IOException
    {
        // Closing only drops the writer. Nothing is buffered, so there is nothing to flush. Later
        // writes fail in checkOpen with error 6009, and closing twice has no further effect.
        lobWriter = null;
    }

    /**
     * Checks whether the stream is open.
     *
     * @exception  IOException  if the stream was closed.
     */
    final void checkOpen()
        throws IOException
    {
        if(lobWriter == null)
        { throw new IOException(this.errors.createErrorCode(6009).getMessage()); }
    }
}
