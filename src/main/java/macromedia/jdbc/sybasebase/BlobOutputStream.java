package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Provides output stream access to a BLOB column
 */
public class BlobOutputStream extends OutputStream
{
    private static String footprint = "$Revision: #1 $";       
    
    private SybaseBlob owner;           
    private BlobBase lobAccess;        
    private Object lock;
    private ErrorFactory messages;
    private long position;              //at least 1

    
    /**
     * Create a new output stream for the given BLOB value.
     */
    public BlobOutputStream(
        SybaseBlob    owner, 
        BlobBase      lobAccess,
        long          position,
        Object        lock, 
        ErrorFactory  messages)
    {
        this.owner = owner;
        this.lobAccess = lobAccess;
        this.lock = lock;
        this.messages = messages;
        
        // Positions below 1 become 1, as LOB positions count from 1.
        if (position >= 1)
          this.position = position; 
        else
          this.position = 1;
    }
    
    
    /**
     * Writes the byte to the logical access point and advances
     * the logical position.
     * 
     * @see java.io.OutputStream#write(int)
     */
    public void write(
        int         b) throws IOException
    {
        byte[] copyBytes = new byte[1];
        copyBytes[0] = (byte)b;
        write(copyBytes, 0, 1);
    }


    /**
     * Writes the byte[] to the logical access point and advances 
     * the logical position.
     * 
     * @see java.io.OutputStream#write(byte[])
     */
    public void write(
        byte[]      b) throws IOException
    {
        write(b, 0, b.length);
    }


    /**
     * Writes the byte[] to the logical access point and advances
     * the logical position.
     * 
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write(byte[] b, int off, int len) throws IOException
    {
        // The shared lock serializes writes with other users of the same LOB.
        synchronized (lock)
        {
            checkOpen();
            
            if (len == 0)
              return;

            //  Validate the range
            if (off < 0 || off + len > b.length)
            {
                String[] args = new String[1];    
                args[0] = new String("write");
                Exception exception = messages.createException(6069, args);
                throw new IOException(exception.getMessage());                    
            }
            
            //  Write the data to the requested position
            try
            {
                int bytesWritten = lobAccess.writeAt(position, b, off, len);

                // The position advances by what was written even when the write was short, before
                // the error is raised.
                position += bytesWritten;
                
                if (bytesWritten != len)
                  throw messages.createException(6079);
            }
            catch (SQLException x)
            {
                // SQL errors are turned into IOException to fit the OutputStream contract.
                throw new IOException(x.getMessage());
            }
        }
    }


    /**
     * Closes this stream; later writes fail.
     * 
     * @see java.io.OutputStream#close()
     */
    public void close() throws IOException
    {
        // Nulling the accessor marks the stream closed; checkOpen() then fails every later write.
        lobAccess = null;
    }

    /**
     * Determines if the stream is open.  If not throws an
     * IOException.
     */
    final void checkOpen() throws IOException
    {
        if (lobAccess == null)
        {
            Exception exception = messages.createException(6009);
            throw new IOException(exception.getMessage());
        }
    }
    
}
