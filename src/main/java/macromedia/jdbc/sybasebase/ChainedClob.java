/*
 * Each method of this clob hands its call unchanged to one wrapped clob, so a subclass only has to
 * override what it changes. The wrapped clob is set once in the constructor and is never null.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

/**
 * Passes every operation to the inner clob. Subclasses override the parts they change.
 */
public class ChainedClob extends ClobBase
{
   private static String footprint = "$Revision: #1 $";

   /**
    * Protected, so a subclass can call the wrapped clob directly and skip its own overrides.
    */
   protected ClobBase inner;

   public ChainedClob(ClobBase clob, ErrorFactory eg)
   {
      super(eg);
      // This check runs before the assignment, so the forwarding methods never need to test inner
      // for null.
      Preconditions.check("Must supply the Clob to chain to", clob != null);
      inner = clob;
   }

   public long length() throws SQLException
   {
      return inner.length();
   }

   public int readAt(char[] your_buffer, int loadOffset, long yourOffset, int numCharsToRead) throws SQLException
   {
      return inner.readAt(your_buffer, loadOffset, yourOffset, numCharsToRead);
   }

   public int writeAt(long yourOffset, char[] your_buffer, int sourceOffset, int numCharsToWrite) throws SQLException
   {
      return inner.writeAt(yourOffset, your_buffer, sourceOffset, numCharsToWrite);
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

   public long indexOf(String sTest, long offset) throws SQLException
   {
      return inner.indexOf(sTest, offset);
   }

   public long getBaseOffset()
   {
      return inner.getBaseOffset();
   }

   final ClobBase getInner() { return inner; }
}
