package macromedia.jdbc.sybasebase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

/*******************************************************************************
 *  Driver implementation of the JDBC Blob interface.
 *  Wraps a BlobBase and keeps track of the input and output streams opened on
 *  it; an open stream is closed when a new one is opened or the blob is freed.
 * 
 ******************************************************************************/

public class SybaseBlob implements Blob
{
    // The VM footprint
    private static String footprint = "$Revision: #1 $";
    
    // The concrete implementation of the blob
    private BlobBase blob;
    
    // The currently open InputStream
    private InputStream inputStream;

    // The currently open outputStream. Implemented as an instance of one of 
    // the blob outputStreams
    private OutputStream outputStream;
    
    // Flags whether or not to wrap the native blob to make it searchable
    // True if the searchable wrapper is deferred, false if it is applied right away
    private boolean deferWrap;    

    // The driver Connection
    BaseConnection connection;
    
    // The synchronization lock for this object
    Object lock;
    
    // The exception factory
    ErrorFactory exceptions;
    
    
    /***************************************************************************
     * Convenience constructor. Defers the searchable wrapping of the BlobBase
     * @param blob The native blob
     * @param connection The driver Connection
     * @param exceptions The exception factory
     **************************************************************************/
    public SybaseBlob(BlobBase blob, BaseConnection connection, ErrorFactory exceptions) 
    		throws SQLException
    {
        // The three-argument constructor has already set connection and lock; these assignments
        // repeat that and change nothing.
        this(blob, connection, true, exceptions);
        this.connection = connection;
        if (connection != null)
            lock = connection;
        else
            lock = this;
    }
        
    /***************************************************************************
     * Full constructor
     * @param blob The native blob
     * @param connection The driver Connection
     * @param deferWrap Decides if the BlobBase should be wrapped or not
     * @param exceptions The exception factory
     **************************************************************************/
    public SybaseBlob(BlobBase blob, BaseConnection connection, boolean deferWrap, 
            ErrorFactory exceptions) throws SQLException
    {
		// Both checks run before any field is set, so a null blob or exception factory fails
		// before wrapBlob dereferences blob.
		Preconditions.check("Must supply a native Blob implementation", blob != null);
		Preconditions.check("Must supply a ErrorFactory object", exceptions != null);
        this.blob = blob;
        this.deferWrap = deferWrap;
        this.exceptions = exceptions;
        inputStream = null;
        outputStream = null;
        this.connection = connection;
        // Synchronizing on the connection serializes blob calls with the other work on that
        // connection; without a connection the blob locks itself.
        if (connection != null)
            lock = connection;
        else
            lock = this;
        // This must run after deferWrap is assigned, because wrapBlob reads it to decide whether
        // to add the searchable wrapper.
        wrapBlob();
    }

    
    /***************************************************************************
     * Get the underlying blob
     * @return The inner-most blob
     **************************************************************************/
    public BlobBase unwrap()
    {
        // Follows getInner through every ChainedBlob layer, so the offset and searchable wrappers
        // added by wrapBlob are skipped and the native blob is returned.
        BlobBase theBlob = blob;
        while(theBlob instanceof ChainedBlob)
        {
            theBlob = ((ChainedBlob) theBlob).getInner();
        }
        return theBlob;
    }
    

    /***************************************************************************
     * Helper to get the length
     * @return The length of the BLOB
     * @throws SQLException 
     **************************************************************************/
    public long length() throws SQLException
    {
        synchronized (lock)
        {
            // Fails with 6009 after free or a dead connection, and when the implementation
            // connection's state is 1.
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            long val = 0;
            try
            {
                val = blob.length();
            }
            catch(SQLException exception)
            {
                // A dead connection is cut off and blob is set to null, so every later call on
                // this object fails the 6009 check instead of reaching the server.
                if (connection != null && connection.isConnectionDead(exception))
                {
                    connection.setImplConnection((BaseImplConnection) null);
                    blob = null;
                    throw exceptions.createException(6150);
                }
                throw exception;
            }
            return val;
        }
    }
    
    
    /***************************************************************************
     * Get a copy of the blob as a byte array
     * @param pos The first byte to copy
     * @param len The max number of bytes to return
     * @return Byte Array.  May be smaller than expected
     * @throws SQLException 
     **************************************************************************/
    public byte[] getBytes(long pos, int len) throws SQLException 
    {
        // Positions are 1-based, so 0 is rejected; len 0 is allowed and yields an empty array.
        if (pos <= 0 || len < 0) 
        {
            String[] data = new String[1];
            data[0] = "Blob.getBytes";
            throw exceptions.createException(6069, data);
        }            
        synchronized (lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            
            long blobLeft = length();
            
            // pos - 1 equal to the length is allowed and gives an empty array. For example, length
            // 10 with pos 11 returns zero bytes, while pos 12 throws 6077.
            if ((pos - 1) > blobLeft)
                throw exceptions.createException(6077);
            
            // Clamps the request to the bytes left. For example, length 10, pos 8 and len 5 gives
            // len = 10 - 7 = 3.
            if ((pos -1) + len > blobLeft) 
            {
                try 
                {
                    len = new Long(blobLeft - (pos -1)).intValue();
                }
                catch(Exception exception)
                {
                    // The exception is created but never thrown, so len keeps its unclamped value
                    // when this path is taken.
                    exceptions.createException(6065);
                }
            }
            byte[] data = new byte[len];
            try
            {
                blob.readAt(data, 0, pos, len);
            }
            catch(SQLException exception)
            {
                if (connection != null && connection.isConnectionDead(exception))
                {
                    connection.setImplConnection((BaseImplConnection) null);
                    blob = null;
                    throw exceptions.createException(6150);
                }
                throw exception;
            }
            return data;
        }
    }
    
    
    /***************************************************************************
     * Return a stream that allows to retrieve the data from the Blob
     * @return Input stream interface to read the data.  
     * @throws SQLException 
     **************************************************************************/
    public InputStream getBinaryStream() throws SQLException
    {
        InputStream in = null;
        synchronized(lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            // Buffer the stream; the unwrapped blob's base offset is used as
            // buffer size when it is above 100
            BlobInputStream blobin = new BlobInputStream(this, blob, exceptions);
            // A stream from getBinaryStream takes the blob's own read-only flag, while openStream
            // lets the caller choose.
            blobin.readOnly = blob.isReadOnly();
            InputStream buffer = null;
            // A base offset above 100 is also used as the buffer size; otherwise
            // BufferedInputStream uses its default size.
            if ((int)unwrap().getBaseOffset() > 100)
                buffer = new BufferedInputStream(blobin, (int) unwrap().getBaseOffset());
            else
                buffer = new BufferedInputStream(blobin);                

            long len = blob.length();
            // Replacing the stream closes any earlier input stream on this blob, so only one
            // reader is open at a time.
            setInputStream(new LimitedInputStream(buffer, len, connection, exceptions));
            return inputStream;
        }        
    }


    /***************************************************************************
     * Return a stream that allows to retrieve the data from the Blob
     * @param readOnly Whether the stream is read-only
     * @return Input stream interface to read the data
     * @throws SQLException 
     **************************************************************************/
    public InputStream openStream(boolean readOnly) throws SQLException
    {
        InputStream in = null;
        synchronized(lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            // Buffer the stream; the unwrapped blob's base offset is used as
            // buffer size when it is above 100
            BlobInputStream blobin = new BlobInputStream(this, blob, exceptions);
            blobin.readOnly = readOnly;
            InputStream buffer = null;
            // The buffer size rule matches getBinaryStream.
            if ((int)unwrap().getBaseOffset() > 100)
                buffer = new BufferedInputStream(blobin, (int) unwrap().getBaseOffset());
            else
                buffer = new BufferedInputStream(blobin);                

            long len = blob.length();
            setInputStream(new LimitedInputStream(buffer, len, connection, exceptions));
            return inputStream;
        }        
    }

    
    /***************************************************************************
     * Return the position in this BLOB at which a pattern begins.
     * @param pattern The pattern to search for
     * @param pos The position to start searching
     * @return The position of the pattern in the blob
     * @throws SQLException 
     **************************************************************************/
    public long position(byte[] pattern, long pos) throws SQLException
    {
		if (pattern == null || pos <= 0)
		{
            String data[] = new String[1];
            data[0] = "Blob.position";
            throw exceptions.createException(6069, data);
		}
        // Checked before taking the lock; length() takes the same lock, which is reentrant.
        if (pos > length())
            throw exceptions.createException(6077); 
        
        // Apply the deferred wrapping before the first search
        if (deferWrap)
        {
            deferWrap = false;
            wrapBlob();
        }

        synchronized (lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            
            long retval = -1;
            try
            {
                retval = blob.indexOf(pattern, pos);
            }
            catch(SQLException exception)
            {
                if (connection != null && connection.isConnectionDead(exception))
                {
                    connection.setImplConnection((BaseImplConnection) null);
                    blob = null;
                    throw exceptions.createException(6150);
                }
                throw exception;
            }
            return retval;
        }
    }

    
    /***************************************************************************
     * This method returns the position at which the specified Blob pattern appears
     * in the SQL BLOB value represented by this Blob object.
     * @param The Blob object designating the Blob value for which to search
     * @param The position in the Blob value at which to begin searching; the first position is 1 
     * @returns long The position at which the pattern starts
     * @throws SQLException 
     **************************************************************************/
    public long position(Blob pattern, long pos) throws SQLException
    {
		if (pattern == null || pos <= 0)
		{
            String data[] = new String[1];
            data[0] = "Blob.position";
            throw exceptions.createException(6069, data);
		}
        if (pos > length())
            throw exceptions.createException(6077); 
        
        // Apply the deferred wrapping before the first search
        if (deferWrap)
        {
            deferWrap = false;
            wrapBlob();
        }

        synchronized (lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            
            int len = -1;
            try
            {
                // A pattern longer than Integer.MAX_VALUE does not fit a byte array, so a
                // conversion failure becomes 6064.
                len = new Long(pattern.length()).intValue();
            }
            catch (Exception exception)
            {
                throw exceptions.createException(6064);
            }
            long retval = -1;
            try
            {
                // Reads the whole pattern blob, starting at its position 1, into memory before
                // searching.
                retval = blob.indexOf(pattern.getBytes(1, len), pos);
            }
            catch(SQLException exception)
            {
                if (connection != null && connection.isConnectionDead(exception))
                {
                    connection.setImplConnection((BaseImplConnection) null);
                    blob = null;
                    throw exceptions.createException(6150);
                }
                throw exception;
            }
            return retval;
        }
        
    }

    
    /***************************************************************************
     * Write binary data into the BLOB
     * @param pos The 1-based offset at which to start
     * @param src The byte array to write into the blob
     * @return int The number of bytes written
     * @throws SQLException 
     **************************************************************************/
	public int setBytes(long pos, byte[] src) throws SQLException
	{
        // A null src throws NullPointerException here, before any validation.
        return setBytes(pos, src, 0, src.length);
    }
    

    /***************************************************************************
     * Write binary data into the BLOB
     * @param pos The starting offset.  Should be 1-based
     * @param src The byte stream to write into the BLOB
     * @param offset The index in the array to start writing
     * @param len The maximum number of bytes to write
     * @throws SQLException 
     **************************************************************************/
    public int setBytes(long pos, byte[] src, int offset, int len) throws SQLException
    {
        synchronized (lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            // A zero-length write returns 0 before the arguments are checked, so even pos 0 is
            // accepted when len is 0.
            if (len == 0)
                return 0;
            // A negative len is not rejected here and is passed on to writeAt.
            if (pos <= 0 || offset < 0 || (offset + len) > src.length)
            {
                String[] data = new String[1];
                data[0] = "setBytes";
                throw exceptions.createException(6069, data);
            }
            int ret = 0;
            try
            {
                ret = blob.writeAt(pos, src, offset, len);
            }
            catch(SQLException exception)
            {
                if (connection != null && connection.isConnectionDead(exception))
                {
                    connection.setImplConnection((BaseImplConnection) null);
                    blob = null;
                    throw exceptions.createException(6150);
                }
                throw exception;
            }
            return ret;
        }
    }
    
    
    /***************************************************************************
     * This function provides an output stream object that can be used to write
     * bytes into the Blob from a specified position.
     * @param pos The position where writing into the Blob must begin. The first position is 1. 
     * @return An OutputStream object that can be used to write bytes into this Blob.
     * @throws SQLException 
     **************************************************************************/
    public OutputStream setBinaryStream(long pos) throws SQLException
    {
        synchronized (lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            if (pos <= 0)
            {
                String[] data = new String[1];
                data[0] = "setBinaryStream";
                throw exceptions.createException(6069, data);
            }
            BlobOutputStream out = new BlobOutputStream(this, blob, pos, lock, exceptions);
            // Opening a new output stream closes the previous one on this blob.
            setOutputStream(out);
            return out;
        }
    }
    
    
    /***************************************************************************
     * Trim the blob to a certain length
     * @throws SQLException 
     **************************************************************************/
    public void truncate(long len) throws SQLException
    {

        synchronized (lock)
        {
            if (blob == null || 
               (connection != null && (connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
                throw exceptions.createException(6009);
            // Only shrinking is allowed; len equal to the current length is accepted and leaves
            // the blob unchanged.
            if (len < 0 || len > length())
            {
                String[] data = new String[1];
                data[0] = "truncate";
                throw exceptions.createException(6069, data);
            }
            try
            {
                blob.truncate(len);
            }
            catch(SQLException exception)
            {
                if (connection != null && connection.isConnectionDead(exception))
                {
                    connection.setImplConnection((BaseImplConnection) null);
                    blob = null;
                    throw exceptions.createException(6150);
                }
                throw exception;
            }	
        }
    }
    
    
    /***************************************************************************
     * Close open streams and release the blob
     * @throws SQLException 
     **************************************************************************/
    private final void releaseStreams() throws SQLException
    {
        // The streams are closed before sync so that their pending data can reach the blob before
        // it is released.
        setInputStream((InputStream) null);
        setOutputStream((OutputStream) null);
        // A second call finds blob null and only clears the already null streams, so repeated free
        // calls have no further effect.
        if (blob != null)
        {
            blob.sync();
            blob = null;
        }
        
    }

    
    /***************************************************************************
     * Wrap the native blob with an offset blob if its base offset is greater
     * than 0, and with a searchable blob if wrapping is not deferred and the
     * blob is not streamed.
     * @throws SQLException 
     **************************************************************************/
    private final void wrapBlob() throws SQLException
    {        
        // The offset wrapper goes innermost, so the searchable wrapper on top of it sees
        // offset-adjusted positions.
        int offset = new Long(blob.getBaseOffset()).intValue();    
        if (offset > 0)
            blob = new OffsetBlob(offset, blob, exceptions);
        // Streamed blobs are never given the searchable cache.
        if (!deferWrap && !blob.isStreamed()) 
            blob = new SearchableCachedBlob(blob, exceptions);
    }
    

    /***************************************************************************
     * Set the current input stream, and close the old one if necessary
     * @param in The new InputStream
     **************************************************************************/
    private final void setInputStream(InputStream in)
    {
        if (inputStream != null)
        {
            try
            {
                // Close failures are dropped so that replacing or releasing a stream never throws.
                inputStream.close();
            }
            catch(IOException exception)
            {
                // Ignore the exception; we are just cleaning up
            }
        }
        inputStream = in;
    }
    

    /***************************************************************************
     * Set the current output stream, and close the old one if necessary
     * @param out The new output stream
     **************************************************************************/
    private final void setOutputStream(OutputStream out)
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            }
            catch(IOException exception)
            {
                // Ignore the exception; we are just cleaning up
            }
        }
        outputStream = out;
    }
    
  
	/**
	* This method frees the Blob object and releases the resources that it holds.
	* The object is invalid once free method is called. If free is called multiple 
	* times, subsequent calls free are ignored.
	*/
     public void free()
                    throws SQLException
 	{
        releaseStreams();
	}
	
/**
 * Not supported; always throws an exception.
 */
     public java.io.InputStream getBinaryStream(long pos, long len)
                                         throws SQLException
 	{
        String methodName = "Blob.getBinaryStream()";
        String args[] = {
             methodName
        };
	throw exceptions.createException(6137, args);
	}

    
}
