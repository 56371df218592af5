package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * A ClobWriter implements Writer and is built on top of a
 * ClobBase instance.
 *
*/
public class ClobWriter extends Writer {
    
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
     * Constructs a ClobWriter.
     *
     * @param owner SybaseClob owning this Stream.
     * @param nativeClob Clob implementation to use in this stream.
     * @param lock Monitor object
     * @param exceptions ErrorFactory for this stream.
     */
    public ClobWriter(SybaseClob owner,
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
    // Impelements abstract methods from Writer.
    //
    
    public void  write(int c) throws IOException
    {
        char[] data = new char[ 1 ];
        // The int is narrowed to its low 16 bits.
        data[0] = (char)c;
        write(data, 0, 1);
    }
    
    
    public void  write(char[] cbuf) throws IOException
    {
        write(cbuf, 0, cbuf.length);
    }
    
    
    public void  write(char[] cbuf, int off,
                        int len) throws IOException
    {
        synchronized(lock) {
            // Throw an exception if this stream is closed.
            checkOpen();
            
            if (len == 0) {
                return;
            }
            
            if (off < 0 || off + len > cbuf.length) {
                String[] params = { new String( "write" ) };
                Exception except = exceptions.createException(
                                    6069, params );
                throw new IOException(except.getMessage());
            }
            
            try {
                int size = 0;
                
                // Write the characters and update the position.
                size = nativeClob.writeAt(position, cbuf, off, len);
                
                // Unlike ClobOutputStream, the position advances only by the chars actually
                // written.
                position += size;
                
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
     * Close only drops the reference; later writes fail in checkOpen with 6009.
     */
    public void  close() throws IOException
    {
        // Remove the reference to the clob.
        nativeClob = null;
    }
    
    /**
     * Writes go straight to the native clob, so there is nothing to flush.
     */
    public void flush() throws IOException
    {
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
