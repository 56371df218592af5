package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

/**
 * A ClobReader extends Reader and is built on top of a
 * ClobBase instance.
 *
*/
public class ClobReader extends Reader
{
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
     * Construct a ClobReader.  The Clob and Factory
     * specified here must not be null.
     *
     * @param owner SybaseClob owning this Stream.
     * @param nativeClob Clob implementation to use in this stream.
     * @param exceptions ErrorFactory for this stream.
     */
    public ClobReader(SybaseClob owner, ClobBase nativeClob, ErrorFactory exceptions) throws SQLException
    {
        Preconditions.check("Must supplay a BaseImplClob derivative", nativeClob != null);
        Preconditions.check("Must supply an exception generator", exceptions != null);

        this.owner = owner;
        this.position = 0;
        this.nativeClob = nativeClob;
        this.exceptions = exceptions;
        this.length = nativeClob.length();
    }

    /**
     * Construct a ClobReader over Length characters starting at StartPosition.
     * The Clob and Factory specified here must not be null.
     *
     * @param owner SybaseClob owning this Stream.
     * @param nativeClob Clob implementation to use in this stream.
     * @param exceptions ErrorFactory for this stream.
     */
    public ClobReader(SybaseClob owner, ClobBase nativeClob, long StartPosition, long Length, ErrorFactory exceptions) throws SQLException
    {
        Preconditions.check("Must supplay a BaseImplClob derivative", nativeClob != null);
        Preconditions.check("Must supply an exception generator", exceptions != null);

        this.owner = owner;
        // Stored 0-based. For example, StartPosition 3 with Length 5 reads positions 3 to 7 and
        // sets the end to 7.
        this.position = StartPosition - 1;
        this.nativeClob = nativeClob;
        this.exceptions = exceptions;
        this.length = (StartPosition - 1) + Length;
    }

    
    //
    // Implementation of Reader abstract methods.
    //

    /**
     * Read a single character from the Clob and
     * advance the offset.
     */
    public int read() throws IOException {
        char[] array = new char[ 1 ];
        
        // Abort if we are already at the end of the stream
        if (this.position >= this.length) {
            return -1;
        }
        
        try {
            int char_read = 0;
            int value = -1;
            
            char_read = nativeClob.readAt(array, 0, position + 1, 1);
            
            // If 0 was read, then return -1.
            if (char_read == 0) {
                value = -1;
            }
            else {
                // The full char value is returned, as with read(char[],
                // ...).
                value = (int)array[ 0 ];
            }

			
            if (value != -1)
            	// Update the current position.
                position += 1;
           
            
            return value;
        }
        catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Called by the JDBC layer to read data from the Clob stream.  The
     * argument is returned with the data read.  The actually number of characters
     * read is returned and the offset in the Clob is updated.
     */
    public int read(char[] array) throws IOException
    {
        return read(array, 0, array.length);    
    }
    
    /**
     * Called by the JDBC layer to read data from the Clob stream.  The
     * argument is returned with the data read.  The actually number of characters
     * read is returned and the offset in the Clob is updated.
     */
    public int read(char[] array, int offset, int length) throws IOException {
        // Abort if we are already at the end of the stream
        if (this.position >= this.length) {
            return -1;
        }
        
        // If too many characters requested, return only what is left
        long retrieveLen = this.length - this.position;
        
        if (retrieveLen < Integer.MAX_VALUE) {
            Long longTmp = new Long(retrieveLen);
            int len = longTmp.intValue();
            
            if (length > len) {
                length = len;
            }
        }
        
        try {
            // Retrieve the characters requested from the Clob.
            int number_read = length;
            // If readAt returns 0 before the end, this returns 0 rather than -1, and callers may
            // loop.
            number_read = nativeClob.readAt(array, offset,  position + 1, length);
            
            // Update the current position.
            this.position += number_read;
            
            return number_read;
        }
        catch (SQLException e) {
        	// The stack trace is printed before the error is rethrown as an IOException with only
        	// the message.
        	e.printStackTrace();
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
            if (this.closeNativeOnClose)
                nativeClob.sync();
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
