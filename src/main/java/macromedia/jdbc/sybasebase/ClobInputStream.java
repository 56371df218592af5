package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.sybaseutil.DataUtils;
import macromedia.sybaseutil.Preconditions;

/**
 * A ClobInputStream implements InputStream and is built on top of a
 * ClobBase instance.
 *
*/
public class ClobInputStream extends InputStream {

    private static String footprint = "$Revision: #1 $";

    /**
     * The native Clob object driving this stream.
     */
    private ClobBase nativeClob;

    /**
     * The SybaseClob owning this Stream.
     */
    private SybaseClob owner;

    /**
     * Current offset in the Clob.
     */
    private long position;

    /**
     * End offset of the stream.
     */
    private long length;

    /**
     * Factory for producing exceptions.
     */
    ErrorFactory exceptions;

    /**
     * Set this if the native Clob is to be synchronized on close() of the stream.
     */
    public boolean closeNativeOnClose;

    /**
     * Construct a ClobInputStream.  The Clob and Factory
     * specified here must not be null.
     *
     * @param owner SybaseClob owning this Stream.
     * @param nativeClob Clob implementation to use in this stream.
     * @param exceptions ErrorFactory for this stream.
     */
    public ClobInputStream(SybaseClob owner, ClobBase nativeClob, ErrorFactory exceptions) throws SQLException
    {
        Preconditions.check("Must supplay a BaseImplClob derivative", nativeClob != null);
        Preconditions.check("Must supply an exception generator", exceptions != null);

        this.owner = owner;
        // The position is 0-based; readAt receives position + 1.
        this.position = 0;
        this.nativeClob = nativeClob;
        this.exceptions = exceptions;
        // The end is fixed at construction, so later truncation or growth of the clob is not seen
        // by this stream.
        this.length = nativeClob.length();
    }
    
    //
    // Implementation of InputStream abstract methods.
    //

    /**
     * Read a single character from the Clob and advance the offset.
     */
    public int read() throws IOException {
        char[] array = new char[ 1 ];
        
        // Abort if we are already at the end of the stream
        if (this.position >= this.length) {
            return -1;
        }
        
        try {
            int length = 0;
            int _byte = -1;
            
            // Returns the whole char value. A char above 255 is not masked to a byte value, as in
            // ClobReader.read.
            length = nativeClob.readAt(array, 0, this.position + 1, 1);
            
            // If 0 was read, then return -1.
            if (length == 0) {
                return -1;
            }
            else {
                _byte = (int)array[ 0 ];
                
                // Update the current position.
                this.position += 1;
            }
            
            return _byte;
        }
        catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Called by the JDBC layer to read data from the Clob stream.  The
     * argument is returned with the data read.  The actually number of bytes
     * read is returned and the offset in the Clob is updated.
     */
    public int  read(byte[] array) throws IOException
    {
        return read(array, 0, array.length);    
    }
    
    /**
     * Called by the JDBC layer to read data from the Clob stream.  The
     * argument is returned with the data read.  The actually number of bytes
     * read is returned and the offset in the Clob is updated.
     */
    public int  read(byte[] array, int offset, int length) throws IOException {
        // Abort if we are already at the end of the stream
        if (this.position >= this.length) {
            return -1;
        }
        
        // If too many bytes requested, return only what is left
        long retrieveLen = this.length - this.position;
        
        // Clamping applies only when the remainder fits in an int; otherwise the caller's length
        // is used as is.
        if (retrieveLen < Integer.MAX_VALUE) {
            Long longTmp = new Long(retrieveLen);
            int len = longTmp.intValue();
            
            if (length > len) {
                length = len;
            }
        }
        
        try {
            int number_read = 0;
            
            // Retrieve the bytes requested from the Clob.  readAt accepts a char[],
            // so convert back into byte[].
            char[] dest = new char[ length ];
            number_read = nativeClob.readAt(dest, 0, this.position + 1, length);
            DataUtils.copyCharsToBytes(dest, 0, array, offset, number_read);
            
            // Update the current position.
            this.position += number_read;
            
            return number_read;
        }
        catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }
    

    /**
     * Close the stream.
     */
    public void close() throws IOException
    {
        try
        {
            // Close never marks the stream closed; reads after close still work.
            if (this.closeNativeOnClose)
                nativeClob.sync();
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
