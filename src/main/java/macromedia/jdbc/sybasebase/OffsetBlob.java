package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * A blob whose data starts offset bytes into the inner blob: position 1 here is position
 * offset + 1 there.
 */
public class OffsetBlob extends ChainedBlob
{
   private static String footprint = "$Revision: #1 $";

   private int offset;

   public OffsetBlob(int offset, BlobBase blob, ErrorFactory eg)
   {
      super(blob, eg);
      this.offset = offset;
   }

   public long length() throws SQLException
   {
      // Never negative: an inner blob shorter than offset gives a length of 0.
      return Math.max(inner.length() - offset, 0);
   }

   public int readAt(byte[] your_buffer, int loadOffset, long yourOffset, int numBytesToRead) throws SQLException
   {
      // With offset 100, a read here at 5 reads the inner blob at 105.
      return inner.readAt(your_buffer, loadOffset, yourOffset + offset, numBytesToRead);
   }

   public int writeAt(long yourOffset, byte[] your_buffer, int sourceOffset, int numBytesToWrite) throws SQLException
   {
      // Writes shift the same way, so nothing here touches the first offset bytes of the inner
      // blob.
      return inner.writeAt(yourOffset + offset, your_buffer, sourceOffset, numBytesToWrite);
   }

   public void truncate(long length) throws SQLException
   {
      // The inner blob is cut at length + offset, so its first offset bytes are always kept.
      inner.truncate(length + offset);
   }

   /**
    * Positions found in the inner blob are given back relative to this one.
    */
   public long indexOf(byte[] buf, long position) throws SQLException
   {
      long found = inner.indexOf(buf, position + offset);
      // A negative not-found result passes through unchanged; a hit is moved back by offset.
      return (found < 0) ? found : found - offset;
   }

   /**
    * The offset is applied here, so this blob starts at 0.
    */
   public long getBaseOffset()
   {
      return 0;
   }
}
