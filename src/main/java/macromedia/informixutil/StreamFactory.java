package macromedia.informixutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Conversions between bytes, characters and streams used by the value holders.
 */
public final class StreamFactory {
   private static String footprint = "$Revision: #1 $";

   private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

   /**
    * The first length bytes as hexadecimal text, two digits per byte.
    */
   public static String toHexString(byte[] bytes, int length) {
      char[] out = new char[length << 1];
      for (int i = 0, j = 0; i < length; i++) {
         // The mask hides the sign extension of negative bytes. For example, {0x0F, (byte) 0xF0}
         // gives "0FF0".
         out[j++] = hexDigits[(bytes[i] >> 4) & 0x0F];
         out[j++] = hexDigits[bytes[i] & 0x0F];
      }
      return new String(out);
   }

   /**
    * A stream over the characters of the string, one byte per character (ISO 8859-1; other
    * characters become '?').
    */
   public static InputStream toInputStream(String value) {
      byte[] bytes = new byte[value.length()];
      charsToBytes(value.toCharArray(), 0, bytes, 0, bytes.length);
      return new ByteArrayInputStream(bytes);
   }

   /**
    * Maps count bytes to characters one to one (ISO 8859-1).
    */
   public static void bytesToChars(byte[] src, int srcOffset, char[] dest, int destOffset, int count) {
      for (int i = 0; i < count; i++)
         dest[destOffset + i] = (char) (src[srcOffset + i] & 0xFF);
   }

   /**
    * Maps count characters to bytes one to one (ISO 8859-1; other characters become '?').
    */
   public static void charsToBytes(char[] src, int srcOffset, byte[] dest, int destOffset, int count) {
      for (int i = 0; i < count; i++) {
         char c = src[srcOffset + i];
         // For example, 'é' (0xE9) is kept and '€' (0x20AC) becomes '?'.
         dest[destOffset + i] = (c > 0xFF) ? (byte) '?' : (byte) c;
      }
   }

   /**
    * The characters as two bytes each, high byte first.
    */
   public static byte[] encode(char[] chars, int offset, int length) {
      byte[] out = new byte[length << 1];
      for (int i = 0, j = 0; i < length; i++) {
         char c = chars[offset + i];
         out[j++] = (byte) ((c >>> 8) & 0xFF);
         out[j++] = (byte) (c & 0xFF);
      }
      return out;
   }
}
