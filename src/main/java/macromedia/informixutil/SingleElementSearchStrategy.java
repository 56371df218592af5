/*
 * Finds the first index at or after start where a one-element pattern occurs, by scanning the
 * source element by element. A negative start counts as 0, and a start past the end gives -1.
 */
package macromedia.informixutil;

/**
 * Finds a pattern of exactly one element by a plain scan.
 */
public class SingleElementSearchStrategy implements UtilSearchStrategy {
   private static String footprint = "$Revision: #1 $";

   public int indexOf(byte[] source, byte[] search, int start) throws DriverException {
      // Longer or empty patterns are refused with error 1023 instead of being matched.
      if (search.length != 1)
         throw new DriverException(1023, "search pattern must have one element");
      byte b = search[0];
      for (int i = (start < 0 ? 0 : start); i < source.length; i++) {
         if (source[i] == b)
            return i;
      }
      return -1;
   }

   public int indexOf(char[] source, char[] search, int start) throws DriverException {
      if (search.length != 1)
         throw new DriverException(1023, "search pattern must have one element");
      char c = search[0];
      for (int i = (start < 0 ? 0 : start); i < source.length; i++) {
         if (source[i] == c)
            return i;
      }
      return -1;
   }
}
