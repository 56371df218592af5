package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

/**
 * Base for blob storage. Offsets passed to readAt and writeAt start at 1 in the subclasses shown.
 */
public abstract class BlobBase
{
   private static String footprint = "$Revision: #1 $";
   
   protected ErrorFactory exceptionGenerator;

   // Mark streamable blobs as streamable in derived classes
   public boolean isStreamed() { return false; }

   public BlobBase(ErrorFactory eg)
   {
      // Every error raised later goes through this generator, so it must not be null.
      Preconditions.check("Must supply an exception generator", eg != null);
      exceptionGenerator = eg;
   }

   // Searches for the pattern starting at the given offset
   // If the passed pattern was not found -1 is returned
   public long indexOf(byte[] arrByteTest, long offset)
      throws SQLException
   {
      // Not supported unless overridden
      throw exceptionGenerator.createException(6003);
   }

   // Returns the offset if this is a Sub-Blob or 0 otherwise
   public long getBaseOffset() { return 0; }
   
   /**
    * Fills your_buffer starting at loadOffset, reading from blob position yourOffset. Returns the
    * number of bytes read.
    */
   public abstract int readAt(byte[] your_buffer
                            , int loadOffset 
                            , long yourOffset
                            , int numBytesToRead)  throws SQLException;

   public abstract int writeAt(long yourOffset
                             , byte[] your_buffer
                             , int sourceOffset
                             , int numBytesToWrite) throws SQLException;
   
   public abstract long length() throws SQLException;

   public abstract void truncate(long length) throws SQLException;

   /**
    *  Returns true if this Blob is Read Only.
    *
    * @return  True if Read Only.
    */
   public boolean isReadOnly() { return false; }

   public abstract void sync() throws SQLException;
}
