package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.DebugCheck;

/**
 * A wrapper BlobSource that caches bytes read from the underlying BlobSource, so reading the
 * same bytes again does not go back to the wrapped BlobSource. Writes go to the underlying
 * BlobSource and invalidate the cache.
 */
public class CachedBlob extends BlobWrapper {
	
    private static String footprint =
            "$Revision: #1 $";
    
	/**
	 * The position within the underlying BlobSource at which caching starts, -1 if nothing is cached.
	 */
	private int cacheStart = -1;

	/**
	 * The position within the underlying BlobSource at which caching ends, -1 if nothing is cached.
	 */
	private int cacheEnd = -1;
	
	/**
	 * The cache, allocated on first read.
	 */
	private byte[] cache = null;

	/**
	 * Creates a CachedBlob wrapping <code>blobSource</code>.
	 * 
	 * @param blobSource 	The BlobSource to wrap
	 */
	public CachedBlob(BlobSource blobSource, ErrorFactory exceptionGenerator){
		super(blobSource, exceptionGenerator);
	}
	
	/**
	 * Reads <code>numBytesToRead</code> into <code>storageBuffer</code> at <code>bufferOffset</code>
	 * starting the read at <code>blobOffset</code> in this BlobSource. Only the bytes not currently
	 * in the cache are read from the underlying <code>BlobSource</code>.
	 * 
     * @param 	storageBuffer		the <code>byte[]</code> into which the bytes will be copied
  	 * @param	bufferOffset		the index into storageBuffer
	 * @param 	blobOffset			the position within the BlobSource to read the bytes from
	 * @param 	numBytesToRead		the number of bytes to read
     * @return						the number of bytes read: <code>numBytesToRead</code>, less what lies
     * 								past the end of the blob
	 */
	public int readAt(byte[] storageBuffer, int bufferOffset, long blobOffset, int numBytesToRead) throws SQLException{
		
		// The request ends at the blob's end; the whole of it is loaded first, so the copy below
		// only reads cached bytes.
		allocateCache();
		numBytesToRead = (int) Math.max(0, Math.min(numBytesToRead, cache.length - blobOffset));
		fillCache(blobOffset, numBytesToRead);
		
		// The cache is indexed by blob offset, so index 0 is unused. e.g. reading 4 bytes at
		// offset 1 copies cache[1] to cache[4].
		int startOffset = new Long(blobOffset).intValue();
		System.arraycopy(cache,				//srcData
						 startOffset,   	//srcOffset
						 storageBuffer,  	//dest
						 bufferOffset, 		//destOffset
						 numBytesToRead);	//length
		return numBytesToRead;
	}
	
	/**
	 * Writes <code>numBytesToWrite</code> from a <code>byteBuffer</code> starting at <code>bufferOffset</code>
	 * to the underlying BlobSource starting at <code>writeOffset</code>.
	 * 
 	 * @param 	writeOffset 		the index into this BlobSource to start writing bytes
   	 * @param 	byteBuffer			the byte[] from which the bytes are to be copied
  	 * @param 	bufferOffset		the index into <code>byteBuffer</code> to begin reading bytes
	 * @param   numBytesToWrite		the number of bytes to write
	 * 
     * @return						the number of bytes written by the underlying BlobSource
	 */
	public int writeAt(long writeOffset, byte[] byteBuffer, int bufferOffset, int numBytesToWrite) throws SQLException{
		
		// Just invalidate the cache
		cacheStart = -1;
		cacheEnd = -1;
		cache = null;
		// With nothing cached, the next fillCache skips the cached-range branch and reads the
		// requested range from the wrapped source.
		return super.wrapped.writeAt(
						writeOffset,
				  byteBuffer,
				  bufferOffset,
				  numBytesToWrite);
	}
	
	/**
	 * Returns the cache.
	 */
	protected byte[] getCache(){
		return cache;
	}
	
	/**
	 * This function fills up the cache up to <code>blobOffset + numBytesToRead</code>.
	 * 
	 * @param blobOffset
	 * @param numBytesToRead
	 * @throws SQLException	If an error occurs.
	 */
	protected void fillCache(long blobOffset, int numBytesToRead) throws SQLException{
		//Sanity checks...
		DebugCheck.check("blobOffset must be positive", blobOffset > 0);
		DebugCheck.check("numBytesToRead must be non-negative", numBytesToRead >= 0);

		allocateCache();

		//Check that some intermediate overflows will not occur with 32bit ints
		if(blobOffset + numBytesToRead > Integer.MAX_VALUE)
			throw exceptionGenerator.createException(6066);

		//Do the fill
		int cacheOffset = new Long(blobOffset).intValue();
		// nextFreePos is one past the last requested byte, while cacheEnd is the last cached byte.
		// e.g. offset 10 and 5 bytes give nextFreePos 15 and cacheEnd 14.
		int nextFreePos = new Long(blobOffset + numBytesToRead).intValue();
		// The cached bytes stay one contiguous run from cacheStart to cacheEnd, so a request
		// outside it also fills the gap.
		if(cacheStart != -1 && cacheEnd != -1){ 
			//We have started caching
			
			//if the requested region starts before the current cacheStart then
			//the free space starts at the beginning of the requested region
			//up until the cacheStart
			if(cacheOffset < cacheStart){
				int freespace = cacheStart - cacheOffset;
				if(freespace > 0){
					super.wrapped.readAt(
							cache,
							cacheOffset,	//The cache offset is the same as the read offset
							cacheOffset,
							freespace);
					//Update the cacheStart
					cacheStart = cacheOffset;
				}
			}
			
			//Cache at the end
			//if the requested region ends after the current cacheEnd then
			//the free space starts at the cacheEnd up until the end of
			//the requested region.
			if(nextFreePos > this.cacheEnd){
				// e.g. cacheEnd 14 and nextFreePos 20 read 5 bytes starting at 15.
				int fillOffset = this.cacheEnd+1;
				int freespace = nextFreePos - fillOffset;
				if(freespace > 0){
					super.wrapped.readAt(
							cache,
							fillOffset,	//The cache offset is the same as the read offset
							fillOffset,
							freespace);
					//Update the cacheEnd
					this.cacheEnd = nextFreePos-1; 
				}
			}
		}
		else{	//Nothing is cached yet, so just cache up to the read position.
			DebugCheck.check("Invalid Cache State", cacheStart == -1 && cacheEnd == -1);
			int freespace = nextFreePos - cacheOffset;
			if(freespace > 0){
				super.wrapped.readAt(cache, cacheOffset, cacheOffset, freespace);
				
				//Update the cacheStart and cacheEnd
				this.cacheStart = cacheOffset;
				this.cacheEnd = nextFreePos - 1;
			}
		}
	}
	
	private final void allocateCache() throws SQLException {
		if(cache == null){
			int cacheLength;
			// Any failure from getSize surfaces as error 6066.
			try{
				cacheLength = new Long(super.wrapped.getSize()).intValue();
			}
			catch(Exception e){
				throw exceptionGenerator.createException(6066);
			}
			// One extra slot lets offsets 1 to size index the array directly.
			cache = new byte[cacheLength+1]; //Add one since the blob offset is indexed from 1
		}

	}
}
