/*
 * Caches a wrapped blob's bytes in one array sized to the whole blob, so repeated reads are served
 * from memory. Each read first calls fillWindow, which fetches from the inner blob only the part
 * of the requested range not yet loaded and widens the single contiguous window
 * windowStart..windowEnd, then copies straight out of the array. The array index equals the
 * 1-based blob offset. A write clears the window and the array before passing through to the inner
 * blob.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

public class CachedBlob extends ChainedBlob
{
   private static String footprint = "$Revision: #1 $";

   /**
    * Inclusive bounds of the loaded range, in blob offsets; -1 in both means nothing is loaded
    * yet.
    */
   private int windowStart = -1;
   private int windowEnd   = -1;
   private byte[] buffer   = null;
   
   public CachedBlob(BlobBase aBlob, ErrorFactory eg)
   {
       super(aBlob, eg);
   }
   
   public int readAt(byte[] your_buffer, int loadOffset, long yourOffset, int numBytesToRead) throws SQLException
   {
      fillWindow(yourOffset, numBytesToRead);
      // This narrowing cannot overflow because fillWindow already rejected offset plus count above
      // Integer.MAX_VALUE. The method returns the requested count, not what the inner blob
      // reported.
      int offset = new Long(yourOffset).intValue();
      System.arraycopy(buffer, offset, your_buffer, loadOffset, numBytesToRead);
      return numBytesToRead;
   }
   
   public int writeAt(long yourOffset, byte[] your_buffer, int sourceOffset, int numBytesToWrite) throws SQLException
   {
      // Any write drops the cache state: both window bounds and the array, which the next read
      // allocates again at the blob's new length.
      windowStart = -1;
      windowEnd = -1;
      buffer = null;
      return super.inner.writeAt(yourOffset, your_buffer, sourceOffset, numBytesToWrite);
   }
   
   // Exposed to subclasses for Sub-String and Search operations etc
   protected byte[] getBuffer() { return buffer; }
   
   // Expose this to subclasses because it may be useful to them
   protected void fillWindow(long blobOffset, int numBytesToRead) throws SQLException
   {
      Preconditions.check("blobOffset must be positive"        , blobOffset > 0 );
      Preconditions.check("numBytesToRead must be non-negative", numBytesToRead >= 0 );
   
      // Allocate the buffer
      allocateBuffer();
      
      if (blobOffset + numBytesToRead > Integer.MAX_VALUE) 
         throw exceptionGenerator.createException(6066);

      // bufferStart is inclusive and bufferEnd is exclusive: offset 1 with 4 bytes gives 1 and 5,
      // filling indices 1 to 4, while windowEnd stays inclusive.
      int bufferStart     = new Long(blobOffset).intValue();
      int bufferEnd       = new Long(blobOffset + numBytesToRead).intValue();
      
      if (windowStart != -1 && windowEnd != -1 )
      {
          if ( bufferStart < windowStart )
          {
             int gapLen = windowStart - bufferStart;
             if ( gapLen > 0 )
             {
                super.inner.readAt(buffer, bufferStart, bufferStart, gapLen);
                windowStart = bufferStart;
             }
          }
          
          // Extending from windowEnd + 1 also fills any gap between the old window and a request
          // lying wholly past it, which keeps the window contiguous: window 10..19 and a request
          // at 30 for 5 bytes reads 20..34.
          if ( bufferEnd > windowEnd )
          {
             int gapFromOffset = windowEnd + 1;
             int gapToOffset   = gapFromOffset;
             int gapLen        = bufferEnd - gapFromOffset;
             if ( gapLen > 0)
             {
                super.inner.readAt(buffer, gapFromOffset, gapToOffset, gapLen);
                windowEnd = bufferEnd -1;
             }
          }
      }
      else
      {
          Preconditions.check("Invalid Cache State", windowStart == -1 && windowEnd == -1);
          int gapLen = bufferEnd - bufferStart;
          if ( gapLen > 0 )
          {
             super.inner.readAt(buffer, bufferStart, bufferStart, gapLen);
             windowStart = bufferStart;
             windowEnd   = bufferEnd -1;
          }
      }
   }

   private final void allocateBuffer() throws SQLException
   {
      if (buffer == null)
      {
         int length = 0;
         
         try { length = new Long(super.inner.length()).intValue(); }
         catch (Exception e) { throw exceptionGenerator.createException(6066); }

         // Gets one extra slot because index 0 stays unused while offsets run from 1 to length; a
         // 100-byte blob gets 101 elements.
         buffer = new byte[length + 1];
      }
   }

}
