/*
 * Converts between byte arrays, char arrays, strings and hex text, using static helpers that take
 * an explicit offset and length rather than a charset. Single-byte methods keep only the low 8
 * bits of each value, while the paired-byte methods build or split 16-bit chars in big-endian or
 * little-endian order. The methods share no state apart from the uppercase digit table used by
 * bytesToHex.
 */
package macromedia.oracleutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CharUtil {

	private static String footprint = "$Revision: #2 $";
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * This method is used to convert bytes to a string. Each byte value is
	 * placed in the lower 8 bits as a 2 byte CHAR.
	 */
	public static String bytesToString(byte[] bytes, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < chars.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes char 0x00FF rather than
			// 0xFFFF.
			chars[i] = (char) (bytes[i] & 0x000000FF);
		}
		return new String(chars);
	}
	
	public static String bytesToUtf16String(byte[] bytes, int length)
	{
		char[] chars = new char[length/2];
		// Pairs are read high byte first, so bytes 0x00, 0x41 give 'A'; length counts bytes, so
		// the result has length/2 chars.
		for (int i = 0, j = 0; i < length; i+=2, j++) {
			chars[j] = (char) (((bytes[i] & 0x000000FF)<<8) |
							   (bytes[i+1] & 0x000000FF) );
		}
		return new String(chars);
	}

	public static String bytesToHex(byte[] bytes, int length) {
		StringBuffer sb = new StringBuffer(length << 1);
		for (int i = 0; i < length; i++) {
			// Each byte gives two uppercase digits, high nibble first, so 0xAB appends "AB".
			sb.append(hexDigits[(bytes[i] >> 4) & 0x0f]);
			sb.append(hexDigits[bytes[i] & 0x0f]);
		}

		return sb.toString();
	}

        public static final String byteToHex(byte b)
        {
          char[] HEX_CHAR_TABLE =
          {'0', '1', '2', '3',
           '4', '5', '6', '7',
           '8', '9', 'a', 'b',
           'c', 'd', 'e', 'f'
          };

          char[] hex = new char[2];

          // Unlike bytesToHex this uses lowercase digits, so 0xAB gives "ab".
          hex[0] = HEX_CHAR_TABLE[(b >> 4) & 0x0f];
          hex[1] = HEX_CHAR_TABLE[b & 0x0f];
          return new String(hex);
        }

	public static final InputStream stringToInputStream(String str) {
		byte[] bytes = null;

		InputStream result = null;

		if (str != null) {

			char[] chars = str.toCharArray();

			bytes = new byte[chars.length];

			for (int i = 0; i < chars.length; i++) {
				// The cast keeps only the low byte of each char, so 'A' becomes 0x41 and a char
				// above 0xFF loses its high bits; a null string yields a null stream.
				bytes[i] = (byte) chars[i];
			}

			result = new ByteArrayInputStream(bytes);
		}

		return result;
	}

	public static char[] bytesToChars(byte[] bytes, int offset, int length) {
		char chars[] = new char[length];

		for (int i = 0; i < length; i++) {
			chars[i] = (char) (bytes[offset++] & 0x000000FF);
		}

		return chars;
	}

	public static void copyBytesToChars(byte[] bytes, int srcOffset,
			char[] chars, int destOffset, int length) {

		while (length-- > 0) {
			chars[destOffset++] = (char) (bytes[srcOffset++] & 0x000000FF);
		}
	}

	public static byte[] charsToBytesBE(char[] chars, int offset, int length) {
		byte bytes[] = new byte[length << 1];

		int index = 0;

		while (length-- > 0) {
			// Big-endian: 'A' (0x0041) is stored as 0x00 then 0x41, two bytes per char.
			bytes[index++] = (byte) (chars[offset] >> 8);
			bytes[index++] = (byte) chars[offset];
			offset++;
		}

		return bytes;
	}

	public static byte[] charsToBytesLE(char[] chars, int offset, int length) {
		byte bytes[] = new byte[length << 1];

		int index = 0;

		while (length-- > 0) {
			// Little-endian: 'A' is stored as 0x41 then 0x00.
			bytes[index++] = (byte) chars[offset];
			bytes[index++] = (byte) (chars[offset] >> 8);
			offset++;
		}

		return bytes;
	}

	public static void copyCharsToBytes(char[] chars, int srcOffset,
			byte[] bytes, int destOffset, int length) {

		while (length-- > 0) {
			bytes[destOffset++] = (byte) chars[srcOffset++];
		}
	}

	public static void copyBytesToCharsBE(byte[] bytes, int srcOffset,
			char[] chars, int destOffset, int length) {

		// Here length counts source bytes, so 6 bytes fill 3 chars.
		length = length / 2;

		while (length-- > 0) {
			chars[destOffset++] = (char) (((bytes[srcOffset++] & 0x000000FF) << 8)
					| (bytes[srcOffset++] & 0x000000FF));
		}
	}

	public static void copyBytesToCharsLE(byte[] bytes, int srcOffset,
			char[] chars, int destOffset, int length) {

		length = length / 2;

		while (length-- > 0) {
			// The second byte of each pair is the high byte, so 0x41, 0x00 gives 'A'.
			chars[destOffset++] = (char) (((bytes[srcOffset + 1] & 0x000000FF) << 8)
					| (bytes[srcOffset] & 0x000000FF));
			srcOffset += 2;
		}
	}

	public static byte nibbleToHexChar(byte nibble) {
		// Only the low 4 bits count, so 11 gives the ASCII code of 'B'.
		if ((nibble = (byte) (nibble & 0x0F)) < 10)
			return (byte) ('0' + nibble);

		return (byte) ('A' + nibble - 10);
	}

	public static void bytesToHexBytes(byte[] src, byte[] dest) {

		for (int i = 0; i < src.length; i++) {
			// dest must hold two bytes per source byte; source byte i fills dest[2i] and
			// dest[2i+1].
			dest[i << 1] = nibbleToHexChar((byte) ((src[i] & 0x00f0) >> 4));
			dest[(i << 1) + 1] = nibbleToHexChar((byte) (src[i] & 0x000f));
		}


	}
	
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length()/2];
		byte high;
		byte low;
		for (int i =0 ; i < hex.length()/2; i++) {
			// Each hex digit is parsed on its own and the pair is combined as high*16+low, so "7F"
			// gives 127; a trailing odd digit is ignored.
			high = Byte.parseByte(hex.substring(2*i, 2*i+1), 16);
			low = Byte.parseByte(hex.substring(2*i+1, 2*i+2), 16);
			bytes[i]=(byte)((high<<4) | (low));
		}
		return bytes;
	}

}
