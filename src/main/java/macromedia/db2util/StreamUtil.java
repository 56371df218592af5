package macromedia.db2util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Conversions between strings, characters, bytes and streams used by the value and LOB classes.
 * Character data kept as bytes is UTF-16 big-endian, two bytes per character.
 */
public class StreamUtil {

	private static String footprint = "$Revision: #1 $";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * The first length bytes as hexadecimal text, two digits per byte.
	 */
	public static String bytesToString(byte[] bytes, int length) {
		// Needs length <= bytes.length. Each byte gives two digits, so (byte) 0xA5 becomes "A5".
		char[] text = new char[length * 2];
		for (int i = 0; i < length; i++) {
			// A negative byte sign-extends on >> 4, but the mask keeps only the high nibble.
			text[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
			text[2 * i + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(text);
	}

	/**
	 * A stream of the string's characters, one byte per character (low 8 bits).
	 */
	public static InputStream toInputStream(String value) {
		int length = value.length();
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
			bytes[i] = (byte) value.charAt(i);
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * len characters from chars[offset] as UTF-16 big-endian bytes.
	 */
	public static byte[] encodeChars(char[] chars, int offset, int len) {
		// Two bytes per character, so 3 characters give 6 bytes. For example, 'A' becomes 0x00
		// 0x41.
		byte[] bytes = new byte[len << 1];
		for (int i = 0; i < len; i++) {
			char c = chars[offset + i];
			bytes[2 * i] = (byte) (c >> 8);
			bytes[2 * i + 1] = (byte) c;
		}
		return bytes;
	}

	/**
	 * Decodes byteCount UTF-16 big-endian bytes from bytes[byteOffset] into chars[charOffset];
	 * returns the number of characters written.
	 */
	public static int decodeBytes(byte[] bytes, int byteOffset, char[] chars, int charOffset, int byteCount) {
		// An odd byteCount drops its last byte. For example, 5 bytes give 2 characters.
		int n = byteCount >> 1;
		for (int i = 0; i < n; i++) {
			int b = byteOffset + 2 * i;
			// Masking with 0xFF keeps a negative byte from filling the high bits of the char.
			chars[charOffset + i] = (char) (((bytes[b] & 0xFF) << 8) | (bytes[b + 1] & 0xFF));
		}
		return n;
	}

	/**
	 * A copy of length bytes from bytes[offset].
	 */
	public static byte[] slice(byte[] bytes, int offset, int length) {
		byte[] result = new byte[length];
		// Fails with IndexOutOfBoundsException when offset + length runs past the end of bytes.
		System.arraycopy(bytes, offset, result, 0, length);
		return result;
	}
}
