package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.sybaseutil.DataBuffer;
import macromedia.sybaseutil.UtilException;

/**
 * This class is a simple input stream that provides
 * limits on and metadata about an InputStream.
 */
 
// !! NOTE !!
// Of methods that are not members of Object,
// synchronizing only external methods because protected methods (subclass calls)
//  must insist that the lock be held.  Calling a sync'd function from other sync'd
//  functions sets up for deadlock.


public class LimitedInputStream extends InputStream implements Marker
{
    private static String footprint = "$Revision: #1 $";
    
    BaseConnection connection; // if this is non-null, lock *is* connection.
    
    /** use connection or this as the mutex variable */
    Object lock;
    /**  the extent of bytes on the InputStream; -1 if unknown.
     */
    long length;
    long markPosition;
    long bytesRead = 0;
    /**
     * Long.MAX_VALUE leaves reads uncapped. Once bytesRead reaches limit, reads return -1.
     */
    long limit = Long.MAX_VALUE;
    boolean needsCheck = true;
    boolean closed = false;
    InputStream source;
    DataBuffer buffer;
    ErrorFactory context;

    /**
     * With a connection, every method locks on that connection, so stream access waits on anything
     * else holding its monitor. Without one the stream locks on itself.
     */
    public LimitedInputStream(
      InputStream inputStream, 
      long length,
      BaseConnection connection,
      ErrorFactory context 
    )
	{
		  super();
		  source = inputStream;
	      this.context = context;
	      this.length = length;
	      this.connection = connection;
	      markPosition = 0;
	      if (connection!=null) 
	      { // lock with the connection
	        lock = connection;
	      }
	      else
	      { // avoid the overhead of checks for null on every entry
	        lock = this;
	      }
      }

	/**
	 * Disables the check for the stream's open status.
	 */
	 final void disableCheck()
	 {
	   // After this, reads no longer check whether the stream or its connection is closed.
	   needsCheck = false;
	 }

	 /**
	  * Check if the stream or its connection has been closed, and raise an exception if so.
	  * @throws IOException if the stream has been closed, or the connection has been
	  * closed or released.
	  */
	 final void checkNotClosed() throws IOException
	 { // Optimization -- complex check only if connection is non-null.
	   // Fails after close, once the connection has no implConnection, or when its state is 1.
	   if (closed || (connection!= null && (connection.implConnection==null || connection.implConnection.state==BaseImplConnection.STATE_CLOSED)))
	   {
	     throw new IOException(
	       context.createException(6009).getMessage()
	     );
	   }
	 }
	
	// BEGIN inherited InputStream interface.
	
	/** Returns an estimate of the number of bytes that can be read (or skipped over)
	 * from this input stream without blocking by the next caller of a method for this
	 * input stream.
	 */
	 public int available() throws IOException
	 {
		synchronized(lock)
		{
			if (needsCheck) checkNotClosed();
			return source.available();
		}
	 }

	 /**
	  * Closes this input stream and releases any system resources associated with the stream.
	  */
	 public void close() throws IOException
	 {
		synchronized(lock)
		{
			// Repeated close calls do nothing. A UtilException from releasing the buffer is
			// ignored, so the stream still ends up closed.
			if (closed == false) 
			{
				source.close();
				closed=true;
				if (buffer != null)
				{
					try
					{
						buffer.release(true);
						buffer=null;
					}
					catch( UtilException e )
					{
					}
				}
			}
		}
	 }

	
	 /**
	  * Marks the current position in this input stream. A subsequent call to the reset
	  *  method repositions this stream at the last marked position so that subsequent 
	  * reads re-read the same bytes.
	  * The readLimit argument tells this input stream to allow that many bytes to 
	  * be read before the mark position gets invalidated.
	  */
	 public void mark(int  readLimit)
	 {
		synchronized(lock)
		{
			if (closed == false) 
			{
				source.mark(readLimit);
				// The byte count is remembered so reset can restore it along with the source
				// position.
				markPosition = bytesRead;
			}
		}
	 }
	
	
	/** Tests if this input stream supports the mark and reset methods
	 * Return: true if this stream type supports the mark and reset method; false otherwise.
	 */
	
	 public boolean markSupported()
	 {
		synchronized(lock)
		{
			if (!closed) return source.markSupported();
			else return false;
		}
	 }
	
	
	/** Reads the next byte of data from the input stream. The value byte is returned as 
	* an int in the range 0 to 255. If no byte is available because the end of the stream
	*  has been reached, the value -1 is returned.
	*/
	
	public int read() throws IOException
	{
		synchronized(lock)
		{ // only called on by somebody on whose behalf this lock is held.
			if (needsCheck) checkNotClosed();
			
			if (bytesRead == limit) return -1;
	
			int res = source.read();
			// With a known length the source must deliver exactly that many bytes. With length 10,
			// an 11th byte, or end of data after 8 bytes, raises IOException 6031. With length -1,
			// bytes are counted but not checked.
			if (length!=-1)
			{
				boolean offEnd=false;
				if (res!=-1)
				{
					bytesRead++;
					if (bytesRead>length) offEnd=true;
				}
				else if (bytesRead!=length)
				{ // exception until we run out of length!
					offEnd=true;
				}
				if (offEnd) throw new IOException(
					this.context.messages.getMessage(6031,null,false));
			}
			else if (res>-1) // -1 => EOF signalled by subtype.
			{
				bytesRead++;
			}
			return res;
		}
	}
	
	
	/** Reads some number of bytes from the input stream and stores them into the buffer
	 *  array b. The number of bytes actually read is returned as an integer. 
	 */
	public int read(byte  b[])
	throws IOException
	{
		synchronized(lock)
		{
			return read(b,0,b.length);
		}
	}
	
	/** Reads up to len bytes of data from the input stream into an array of bytes.
	*  An attempt is made to read as many as len bytes, but a smaller number may be read. 
	* The number of bytes actually read is returned as an integer. 
	*/
	public int read(byte b[],int off,int len)
	throws IOException
	{
		synchronized (lock)
		{
			// only called on by somebody on whose behalf this lock is held.
			if (needsCheck) checkNotClosed();

		    if (bytesRead>= limit) return -1;

	
			// Error 6065 when the array cannot hold len bytes from off, e.g. array length 10, off
			// 8, len 5.
			if (b.length - off < len)
				throw new IOException( context.createException(6065).getMessage());
			
			// The request is cut to what limit allows: with limit 100 and 90 already read, len 50
			// becomes 10.
			if (bytesRead+len>limit) len = new Long(limit-bytesRead).intValue();

			int res = source.read(b,off,len);
			if (length!=-1)
			{
				boolean offEnd=false;
				if (res!=-1)
				{
					bytesRead+=res;
					if (bytesRead>length) offEnd=true;
				}
				else if (bytesRead!=length)
				{ // exception until we run out of length!
					offEnd=true;
				}
				if (offEnd) 
				{
					throw new IOException(
						this.context.messages.getMessage(6031,null,false));
				}
			}
			else if (res>-1) // -1 => EOF signalled by subtype.
			{ // length unknown -- so EOF is -1.
				bytesRead+=res;
			}
			return res;
		}
	}
	
	
	/** Repositions this stream to the position at the time the mark method was last called
	 * on this input stream.
	 */
	
	public void reset()
	throws IOException
	{
		synchronized(lock)
		{
			if (needsCheck) checkNotClosed();
			source.reset();
			// Keeps the byte count in step with the rewound source so the length checks stay
			// correct.
			bytesRead = markPosition;
		}
	}
	
	
	/** Skips over and discards numSkipped bytes of data from this input stream.
	 * 
	 * Return: the actual number of bytes skipped.
	 */
	public long skip(long numSkipped)
	throws IOException
	{
		synchronized(lock)
		{
			if (needsCheck) checkNotClosed();
			long skipped = source.skip(numSkipped);
			bytesRead+=skipped;
			return skipped;
		}
    }
    
    /** Return the length of the data as indicated when it was
    * input (no blocking or buffering is done for this method)
    */
    public long getKnownLength()
    {
    	return length;
    }
    
    /**
     * Return the number of bytes of data.  Will read and buffer the data if
     * the initial length is not known; otherwise that is returned.
     */
    public long getTotalLength()
    throws SQLException
    {
      // Only an unknown length (-1) forces the whole value to be read and buffered.
      if (length == -1) loadIntoBuffer();
      return length;
    }
    
    /**
     * Accumulate the entire value into a Buffer and set source to
     * read from the buffer.
     */  
	public long loadIntoBuffer() throws SQLException
  {
    // Copies the source in 1024-byte chunks: 2500 bytes arrive as 1024, 1024 and 452, and length
    // ends at 2500. The local bytesRead shadows the field, so the field's read count is not
    // changed.
    try {
	    buffer = new DataBuffer(2048);
	// read the value bytes out of its source and into the buffer
	// read large blocks at a time.
	  length = 0;
	  byte[] byteout = new byte[1024];
	  int bytesRead = 0;
      while (bytesRead != -1)
      { 
        bytesRead =
          source.read(byteout);
        if (bytesRead != -1)
        {
          buffer.write(length, byteout,0,bytesRead); 
          length += bytesRead;      
        }
      }
      // The source is closed and replaced by a stream over the buffer. Later reads come from
      // memory, and close releases the buffer.
      source.close(); // close the source in case it hasn't been already. 
      // now read from the buffer.
      source = buffer.getInputStream(); 
    }
    catch( IOException e )
    { // this catches conditions from source.read
    	// IOException here and UtilException from the buffer both surface as SQLException
    	// through the context.
    	throw context.translateException( e );
    }
	catch( UtilException e )
	{ // this catches conditions from the buffer
	  throw context.translateException( e );
	}
    return length;
  }
    
	  
}
