package macromedia.informixutil;

/**
 * Finds a pattern by comparing it at every start position (the pattern may have any length).
 */
public class DefaultSearchStrategy implements UtilSearchStrategy {
   private static String footprint = "$Revision: #1 $";

   /**
    * Returns the index of the first occurrence of search at or after start, or -1.
    */
   public int indexOf(byte[] source, byte[] search, int start) throws DriverException {
      // A negative start searches from the beginning.
      if (start < 0)
         start = 0;
      // An empty search matches at start whenever start <= source.length. The scan costs up to
      // source.length * search.length comparisons.
      int last = source.length - search.length;
      outer:
      for (int i = start; i <= last; i++) {
         for (int j = 0; j < search.length; j++) {
            if (source[i + j] != search[j])
               continue outer;
         }
         return i;
      }
      return -1;
   }

   public int indexOf(char[] source, char[] search, int start) throws DriverException {
      if (start < 0)
         start = 0;
      int last = source.length - search.length;
      outer:
      for (int i = start; i <= last; i++) {
         for (int j = 0; j < search.length; j++) {
            if (source[i + j] != search[j])
               continue outer;
         }
         return i;
      }
      return -1;
   }
}
