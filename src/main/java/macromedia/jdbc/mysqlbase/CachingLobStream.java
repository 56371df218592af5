package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import macromedia.mysqlutil.Assertions;

/**
 * CachingLobStream caches the bytes read from its delegate.
 */
public class CachingLobStream extends DelegatingBlob 
{
   /** Version footprint */
   private static String footprint = "$Revision: #1 $";
   /**
    * -1 in both bounds marks an empty cache; cacheEnd is inclusive.
    */
   private int cacheStart = -1;
   private int cacheEnd = -1;
   private byte[] cache = null;

    //-------------------------------------------------------------------------
    public CachingLobStream(LobStream lobStream, ErrorFactory exceptionGenerator)
    {
        super(lobStream, exceptionGenerator);
    }
    /**
     * The "readBytes" is invoked with a starting offset and the number
     * of bytes to copy into the buffer. Before copying the bytes into the
     * buffer, the cache is refilled.
     */
    public int readBytes(byte buf[], int off, long offset, int len)
	throws SQLException
    {
      // Fills the requested range first, so the copy below reads only bytes already cached.
      fillCache(offset, len);
      int intOffset = new Long(offset).intValue();
      // The cache is indexed by the LOB offset itself, so offset 5 is cache[5].
      System.arraycopy(cache, intOffset, buf, off, len);
      return len;
    }

    /**
     * A mutator invalidates the cache 
     */
    public int writeBytes(long writeOffset, byte[] bytesToWrite, int offset, int numBytes)
	throws SQLException
    {
      // Any write empties the cache by resetting both bounds and dropping the array, so the next read reallocates it.
      cacheStart = -1;
      cacheEnd = -1;
      cache = null;
      return super.delegate.writeBytes(writeOffset, bytesToWrite, offset, numBytes);
    }

    /**
     * Returns the cache.
     */
    protected byte[] getCache()
    { 
      return cache;
    }

    /** 
     * Refill the cache when necessary.
     * On exit, we are guranteed to have complete contents of the
     * blockOffset:blockOffset + numBytes in the cache.
     * If blockOffset < cacheStart, read some bytes 
     */
    protected void fillCache(long blobOffset, int numBytesToRead)
	throws  SQLException
    {
      // numBytesToRead represents the length of the block of bytes
      // being refilled.
      Assertions.check("blobOffset must be positive", blobOffset > 0);
      Assertions.check("numBytesToRead must be non-negative", numBytesToRead >= 0);
      allocateCache();

      // Offsets must fit an int, because the cache is a single array indexed by offset.
      if (blobOffset + numBytesToRead > Integer.MAX_VALUE) {
	  throw exceptionGenerator.createException(6066);
      }
      
      int blockOffset = (new Long(blobOffset)).intValue();
      int blockEnd = (new Long(blobOffset + numBytesToRead)).intValue();
      if (cacheStart != -1 && cacheEnd != -1) {
	// The cache has been initilized.
	if (blockOffset < cacheStart) {
	  // Only the gap below the cache is read, for example offset 3 with cacheStart 10 reads 7
	  // bytes.
	  int myNumBytesToRead = cacheStart - blockOffset;
	  if (myNumBytesToRead > 0) {
	    //read bytes blockoffest to cacheStart into cache
			super.delegate.readBytes(cache, blockOffset, blockOffset, myNumBytesToRead);
			cacheStart = blockOffset;
		
	  }
	} 

	if (blockEnd > cacheEnd) {
	  // Reading resumes after the inclusive end, so the block reads cacheEnd+1 up to blockEnd-1.
	  int myBlockOffset = cacheEnd+1;
	  int myNumBytesToRead = blockEnd - myBlockOffset;  
	  if (myNumBytesToRead > 0)
		{
		  //read the bytes cacheEnd + 1 to blockend into the cache and update cache end
          super.delegate.readBytes(cache, myBlockOffset, myBlockOffset, myNumBytesToRead);
		  cacheEnd = blockEnd - 1;
				}
	     
	} 

      } else {
	// The cache is empty.
	Assertions.check("Invalid Cache State", (cacheStart == -1)
		     && (cacheEnd == -1));
	int myNumBytesToRead = blockEnd - blockOffset;  
	if (myNumBytesToRead > 0)
	{
	   // read the bytes from blockoffset to blockend  into the cache and update cache start and end
	  super.delegate.readBytes(cache, blockOffset, blockOffset, myNumBytesToRead);
	  cacheStart = blockOffset;
	  cacheEnd = blockEnd - 1;	   
	} 
      }
    }

    private final void allocateCache()
               throws SQLException
    {
	// Allocate storage.
	if (this.cache == null) {
	  int numBytes = 0;
	  try {
	    // The whole LOB length is allocated at once; a lookup failure becomes error 6066.
	    numBytes = (new Long(this.delegate.getLength())).intValue();
	  } catch (Exception e) {
    throw exceptionGenerator.createException(6066);
	  }
		// One extra byte allows the 1-based positions up to the LOB length to serve as indexes.
		this.cache = new byte[numBytes + 1];
	}
    }
}
