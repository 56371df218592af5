package macromedia.sqlserverutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between bytes, chars, hex text and streams.
 */
public final class StreamUtil
{
	private static String footprint = "$Revision: #1 $";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Two hex digits for each of the first length bytes.
	 */
	public static String bytesToString(byte[] bytes, int length)
	{
		// The output is twice as long: bytes {0x0A, 0xFF} give "0AFF".
		char[] out = new char[length << 1];
		for (int i = 0; i < length; i++)
		{
			// Masking after the shift keeps the sign extension of negative bytes out of the index.
			out[i << 1] = HEX[(bytes[i] >> 4) & 0x0F];
			out[(i << 1) + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(out);
	}

	public static String bytesToHex(byte[] bytes, int length)
	{
		return bytesToString(bytes, length);
	}

	public static String toHexString(byte[] bytes, int length)
	{
		return bytesToString(bytes, length);
	}

	/**
	 * One char for each byte (0-255).
	 */
	public static char[] bytesToChars(byte[] bytes, int offset, int length)
	{
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
			chars[i] = (char) (bytes[offset + i] & 0xFF);
		return chars;
	}

	/**
	 * One byte for each char (its low 8 bits).
	 */
	public static void charsToBytes(char[] chars, int charOffset, byte[] bytes, int byteOffset, int count)
	{
		for (int i = 0; i < count; i++)
			bytes[byteOffset + i] = (byte) chars[charOffset + i];
	}

	/**
	 * Big-endian UTF-16 units, two bytes for each char.
	 */
	public static byte[] toBytes(char[] chars, int offset, int count) throws CodecException
	{
		byte[] bytes = new byte[count << 1];
		for (int i = 0; i < count; i++)
		{
			char c = chars[offset + i];
			// 'A' (0x0041) gives the bytes 0x00, 0x41.
			bytes[i << 1] = (byte) (c >>> 8);
			bytes[(i << 1) + 1] = (byte) c;
		}
		return bytes;
	}

	/**
	 * Text of the first length bytes, read as UTF-8.
	 */
	public static String decodeBytes(byte[] bytes, int length)
	{
		return new String(bytes, 0, length, StandardCharsets.UTF_8);
	}

	/**
	 * A stream over the text as UTF-8 bytes.
	 */
	public static InputStream toInputStream(String s)
	{
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}
}
