package macromedia.informixutil;

/**
 * Helpers that cut a scratch byte array down to the part that was filled.
 */
public final class ByteArrays {
   private static String footprint = "$Revision: #1 $";

   /**
    * Returns a new array holding the first length bytes of source.
    */
   public static byte[] copyOf(byte[] source, int length) {
      byte[] result = new byte[length];
      // Fails with IndexOutOfBoundsException when length > source.length.
      System.arraycopy(source, 0, result, 0, length);
      return result;
   }

   /**
    * Returns source itself when it already has the given length, else a copy of its first
    * length bytes.
    */
   public static byte[] truncate(byte[] source, int length) {
      // The caller then shares source, so writes to the result change source too.
      if (source.length == length)
         return source;
      return copyOf(source, length);
   }

   /**
    * The same as truncate.
    */
   public static byte[] trim(byte[] source, int length) {
      return truncate(source, length);
   }
}
