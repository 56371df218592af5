package macromedia.sybaseutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between bytes, chars and their text forms.
 */
public class DataUtils
{
	private static String footprint = "$Revision: #1 $";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * The first length bytes as hex digits, two per byte, e.g. {0x0A, 0xFF} gives "0AFF".
	 */
	public static String bytesToString(byte[] bytes, int length)
	{
		char[] text = new char[length * 2];
		for (int ix = 0; ix < length; ix++)
		{
			// High nibble first; the mask keeps the sign of bytes above 0x7F out of the table
			// index.
			text[ix * 2] = HEX[(bytes[ix] >> 4) & 0x0F];
			text[ix * 2 + 1] = HEX[bytes[ix] & 0x0F];
		}
		return new String(text);
	}

	/**
	 * Each byte becomes the char of the same code, 0 to 255.
	 */
	public static char[] bytesToChars(byte[] bytes, int offset, int length)
	{
		char[] chars = new char[length];
		// The mask maps byte 0xFF to char 255 instead of a sign-extended char.
		for (int ix = 0; ix < length; ix++)
			chars[ix] = (char) (bytes[offset + ix] & 0xFF);
		return chars;
	}

	/**
	 * Each char becomes its low byte.
	 */
	public static void copyCharsToBytes(char[] chars, int charOffset, byte[] bytes, int byteOffset, int length)
	{
		for (int ix = 0; ix < length; ix++)
			bytes[byteOffset + ix] = (byte) chars[charOffset + ix];
	}

	/**
	 * Each char as two bytes, high byte first.
	 */
	public static byte[] toBytes(char[] chars, int offset, int length)
	{
		byte[] bytes = new byte[length * 2];
		for (int ix = 0; ix < length; ix++)
		{
			// E.g. 'A' (0x0041) gives 0x00, 0x41.
			bytes[ix * 2] = (byte) (chars[offset + ix] >> 8);
			bytes[ix * 2 + 1] = (byte) chars[offset + ix];
		}
		return bytes;
	}

	/**
	 * The string as an ASCII stream, one byte per char; chars above 255 become '?'.
	 */
	public static InputStream toInputStream(String value)
	{
		// Null in, null out.
		if (value == null)
			return null;
		return new ByteArrayInputStream(value.getBytes(StandardCharsets.ISO_8859_1));
	}
}
