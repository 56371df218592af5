/*
 * Adds searching to the cached blob: indexOf loads everything from the start offset to the end of
 * the blob into the cache array, then runs a search strategy over that array.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.PatternSearch;
import macromedia.sybaseutil.SingleByteSearch;
import macromedia.sybaseutil.UtilException;
import macromedia.sybaseutil.UtilSearchStrategy;

public class SearchableCachedBlob extends CachedBlob
{
   private static String footprint = "$Revision: #1 $";

   private UtilSearchStrategy searchStrategy = new PatternSearch();
   
   public SearchableCachedBlob(BlobBase aBlob, ErrorFactory eg)
   {
      super(aBlob, eg);
   }

   // Search for next Occurrence of your_buffer
   public long indexOf(byte[] your_buffer, long blobOffset) throws SQLException
   {
      UtilSearchStrategy searchAlg = searchStrategy;
      
      // A one-byte pattern uses SingleByteSearch instead of PatternSearch.
      if ( your_buffer.length == 1) searchAlg = new SingleByteSearch();
      
      // An offset above Integer.MAX_VALUE fails with createException(6068) before any loading.
      if (blobOffset > Integer.MAX_VALUE) 
         throw exceptionGenerator.createException(6068);

      // Loads from blobOffset up to the blob's last byte before searching.
      fillWindow(blobOffset, new Long(length() - blobOffset +1).intValue());
      
      // The cache array is indexed by blob offset, so blobOffset is passed unchanged as the start
      // index; a blob of length 100 searched from offset 10 has bytes loaded at indices 10 to 100.
      try { return searchAlg.search(getBuffer(), your_buffer, new Long(blobOffset).intValue()); }
      catch (UtilException e) { throw exceptionGenerator.translateException(e); }
   }
      
   
   // Mark streamable blobs as streamable.
   public boolean isStreamed() { return true; }
}
