package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * A cached clob that can search its characters.
 */
public class BufferedClob extends CachedClob
{
   private static String footprint = "$Revision: #1 $";

   public BufferedClob(ClobBase aClob, ErrorFactory eg)
   {
      super(aClob, eg);
   }

   /**
    * The 1-based position of the first occurrence of sTest at or after offset, or -1.
    */
   public long indexOf(String sTest, long offset) throws SQLException
   {
      long length = length();
      // Offsets are 1-based and must fit in an int for buffer indexing.
      if (offset > Integer.MAX_VALUE || offset < 1)
         throw exceptionGenerator.createException(6068);
      if (offset > length)
         return -1;

      // Loads everything from offset to the end of the clob.
      fillWindow(offset, (int) (length - offset + 1));
      char[] chars = getBuffer();
      int patternLength = sTest.length();
      // Stops when fewer characters remain than the pattern has. An empty pattern matches at
      // offset.
      for (long start = offset; start + patternLength - 1 <= length; start++)
      {
         int i = 0;
         while (i < patternLength && chars[(int) start + i] == sTest.charAt(i))
            i++;
         if (i == patternLength)
            return start;
      }
      return -1;
   }

   // Mark streamable clobs as streamable.
   public boolean isStreamed() { return true; }
}
