/*
 * Forwards every blob operation unchanged to a wrapped BlobBase, so subclasses override only what
 * they alter. Chains can nest, because inner may itself be a ChainedBlob.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

public class ChainedBlob extends BlobBase
{
   private static String footprint = "$Revision: #1 $";

   /**
    * Subclasses call super.inner directly to reach the wrapped blob and bypass their own
    * overrides; the constructor rejects null.
    */
   protected BlobBase inner;
   
   public ChainedBlob(BlobBase blob, ErrorFactory eg)
   {
      super(eg);
      Preconditions.check("Must supply the Blob to chain to", blob != null);
      inner = blob;
   }

   public long length() throws SQLException
   {
      return inner.length();
   }
   
   public int readAt(byte[] your_buffer, int loadOffset, long yourOffset, int numBytesToRead) throws SQLException
   {
      return inner.readAt(your_buffer, loadOffset, yourOffset, numBytesToRead);
   }
   
   
   public int writeAt(long yourOffset, byte[] your_buffer, int sourceOffset, int numBytesToWrite) throws SQLException
   {
      return inner.writeAt(yourOffset, your_buffer, sourceOffset, numBytesToWrite);
   }
   
   
   public void truncate(long length) throws SQLException
   {
      inner.truncate(length);
   }
   
   
   public void sync() throws SQLException
   {
      inner.sync();
   }

   public boolean isStreamed()
   {
      return inner.isStreamed();
   }

   public long indexOf(byte[] buf, long offset) throws SQLException
   {
      return inner.indexOf(buf, offset);
   }

   public long getBaseOffset()
   {
      return inner.getBaseOffset();
   }

   public boolean isReadOnly()
   {
      return inner.isReadOnly();
   }

   /**
    * Package-level access to the wrapped blob, one level down only.
    */
   final BlobBase getInner() { return inner; }
}
