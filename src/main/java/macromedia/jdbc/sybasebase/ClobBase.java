/*
 * Abstract char-based large object that concrete and chained clobs extend. Subclasses supply
 * reading, writing, truncation, length and sync, while search, base offset and streaming default
 * to unsupported, 0 and false. Every instance must carry an ErrorFactory for building exceptions.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

public abstract class ClobBase
{
   private static String footprint = "$Revision: #1 $";

   /**
    * Used by subclasses to create and translate SQLExceptions; it is never null after
    * construction.
    */
   protected ErrorFactory exceptionGenerator;

   // Mark streamable clobs as streamable in derived classes
   public boolean isStreamed() { return false; }

   public ClobBase(ErrorFactory eg)
   {
      Preconditions.check("Must supply an exception generator", eg != null);
      exceptionGenerator = eg;
   }

   /**
    * Throws createException(6003) unless a subclass overrides it.
    */
   public long indexOf(String sTest, long offset)
      throws SQLException
   {
      // Not supported unless overridden
      throw exceptionGenerator.createException(6003);
   }

   // Returns the offset if this is a Sub-Clob or 0 otherwise
   public long getBaseOffset() { return 0; }
   

   public abstract int readAt(char[] your_buffer, int loadOffset, long yourOffset, int numCharsToRead)  throws SQLException;

   public abstract int writeAt(long yourOffset, char[] your_buffer, int sourceOffset, int numCharsToWrite) throws SQLException;
   public abstract void truncate(long length) throws SQLException;
   public abstract long length() throws SQLException;
   public abstract void sync() throws SQLException;
}
