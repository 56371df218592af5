package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

import macromedia.sybaseutil.DataUtils;

/**
 * A ClobOutputStream implements OutputStream and is built on top of a
 * ClobBase instance.
 *
*/
public class ClobOutputStream extends OutputStream {

    private static String footprint = "$Revision: #1 $";

    /**
     * The SybaseClob owning this Stream.
     */
    private SybaseClob owner;

    /**
     * The native Clob object driving this stream.
     */
    private ClobBase nativeClob;

    /**
     * Monitor object.
     */
    private Object lock;

    /**
     * Factory for producing exceptions.
     */
    private ErrorFactory exceptions;

    /**
     * Current Clob position
     */
    private long position;

    /**
     * Indicates if this stream has been closed or not.
     */
    private boolean closed;


    /**
     * Constructs a ClobOutputStream.
     *
     * @param owner SybaseClob owning this Stream.
     * @param nativeClob Clob implementation to use in this stream.
     * @param lock Monitor object
     * @param exceptions ErrorFactory for this stream.
     */
    public ClobOutputStream(SybaseClob owner,
                            ClobBase nativeClob,
                            long position,
                            Object lock,
                            ErrorFactory exceptions)
    {
        this.owner = owner;
        this.nativeClob = nativeClob;
        this.lock = lock;
        this.exceptions = exceptions;

        // Set the initial clob position.
        if (position >= 1) {
            this.position = position;
        }
        else {
            // Positions below 1 are raised to 1.
            this.position = 1;
        }

        // Indicate that this stream is open.
        closed = false;
    }

    //
    // Impelements abstract methods from OutputStream.
    //

    public void  write(int b) throws IOException
    {
        byte[] data = new byte[ 1 ];
        // Only the low 8 bits of b are written.
        data[0] = (byte)b;
        write(data, 0, 1);
    }


    public void  write(byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }


    public void  write(byte[] b, int off,
                        int len) throws IOException
    {
        synchronized(lock) {
            // Throw an exception if this stream is closed.
            checkOpen();
    
            if (len == 0) {
                return;
            }
    
            // A negative len is not rejected here.
            if (off < 0 || off + len > b.length) {
                String[] params = { new String( "write" ) };
                Exception except = exceptions.createException(
                                    6069, params );
                throw new IOException(except.getMessage());
            }
    
            try {
                int size = 0;
    
                // Convert the bytes array to a char array
                char[] charData = DataUtils.bytesToChars(b, off, len);
    
                // Write the bytes ane updated the position.
                size = nativeClob.writeAt(position, charData, 0, len);
    
                // The position advances by the requested length even when fewer chars were
                // written; the 6079 error is raised only after this update.
                position += len;
    
                if (size != len) {
                    throw exceptions.createException(6079);
                }
            }
            catch (SQLException e) {
                throw new IOException(e.getMessage());
            }
        }
    }


    /**
     * Dropping the clob reference is what makes checkOpen fail; the closed flag is never set.
     */
    public void  close() throws IOException
    {
        // Remove the reference to the clob.
        nativeClob = null;
    }

    //
    // Package methods.
    //

    final void  checkOpen() throws IOException
    {
        if (nativeClob == null) {
            Exception except = exceptions.createException(6009);
            throw new IOException(except.getMessage());
        }
    }
}
