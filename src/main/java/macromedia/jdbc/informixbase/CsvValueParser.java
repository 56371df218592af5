/*
 * Converts the text of a CSV field into numbers, bytes and date-time values, taking the field as
 * an offset and length into the column's char array or into a byte array read as ISO-8859-1. Each
 * public parser has a char and a byte overload that trim the field to a String and pass it to one
 * shared private parser, so both column kinds accept the same forms. Every integer width goes
 * through parseLong with its target's range, and float and double go through BigDecimal.
 */
package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads the values of a CSV field in place (BaseCsvColumn: characters, BaseCsvColumnBinary: the
 * bytes of an ASCII-compatible file): numbers, 0x-prefixed hex and the date-time forms
 * CsvExporter writes (yyyy-mm-dd, hh:mm:ss, yyyy-mm-dd hh:mm:ss[.f...]). Blanks around a value
 * are ignored; a value that does not read gives SQLSTATE 22018.
 */
final class CsvValueParser
{
	private static String footprint = "$Revision: #1 $";

	private CsvValueParser()
	{
	}

	private static String text(char[] data, int offset, int length)
	{
		return new String(data, offset, length).trim();
	}

	private static String text(byte[] data, int offset, int length)
	{
		// ISO-8859-1 maps each byte to the char of the same value, so the digits and separators of
		// an ASCII-compatible file read as those characters.
		return new String(data, offset, length, StandardCharsets.ISO_8859_1).trim();
	}

	private static SQLException badValue(String value)
	{
		// SQLSTATE 22018 is the standard class for a character value that does not cast; every
		// parse failure here reports it with the trimmed text.
		return new SQLException("Invalid value: " + value, "22018");
	}

	static boolean hasHexPrefix(char[] data, int offset, int length)
	{
		return length >= 2 && data[offset] == '0' && (data[offset + 1] == 'x' || data[offset + 1] == 'X');
	}

	static boolean hasHexPrefix(byte[] data, int offset, int length)
	{
		return length >= 2 && data[offset] == '0' && (data[offset + 1] == 'x' || data[offset + 1] == 'X');
	}

	/** Decodes length hex digits (two a byte) into target from targetOffset. */
	static void decodeHex(char[] data, int offset, int length, byte[] target, int targetOffset) throws SQLException
	{
		// Digits are taken in pairs, so with an odd length the last digit is dropped, e.g. "abc"
		// gives the single byte 0xAB. The caller must leave out any 0x prefix, since 'x' is no hex
		// digit, and size target to at least length / 2.
		for (int i = 0; i + 1 < length; i += 2)
		{
			int hi = Character.digit(data[offset + i], 16);
			int lo = Character.digit(data[offset + i + 1], 16);
			if (hi < 0 || lo < 0)
				throw badValue(new String(data, offset, length));
			target[targetOffset++] = (byte) ((hi << 4) | lo);
		}
	}

	static void decodeHex(byte[] data, int offset, int length, byte[] target, int targetOffset) throws SQLException
	{
		for (int i = 0; i + 1 < length; i += 2)
		{
			// A negative byte widens to a char of 0xFF80 or above, which Character.digit rejects,
			// so such bytes fail as bad values.
			int hi = Character.digit((char) data[offset + i], 16);
			int lo = Character.digit((char) data[offset + i + 1], 16);
			if (hi < 0 || lo < 0)
				throw badValue(text(data, offset, length));
			target[targetOffset++] = (byte) ((hi << 4) | lo);
		}
	}

	static BigDecimal parseBigDecimal(char[] data, int offset, int length) throws SQLException
	{
		return parseBigDecimal(text(data, offset, length));
	}

	static BigDecimal parseBigDecimal(byte[] data, int offset, int length) throws SQLException
	{
		return parseBigDecimal(text(data, offset, length));
	}

	private static BigDecimal parseBigDecimal(String v) throws SQLException
	{
		try
		{
			// BigDecimal takes forms such as "1e3" and "-0.5" but not "NaN" or "Infinity";
			// parseDouble and parseFloat go through here, so those spellings fail with 22018.
			return new BigDecimal(v);
		}
		catch (NumberFormatException e)
		{
			throw badValue(v);
		}
	}

	static double parseDouble(char[] data, int offset, int length) throws SQLException
	{
		return parseBigDecimal(data, offset, length).doubleValue();
	}

	static double parseDouble(byte[] data, int offset, int length) throws SQLException
	{
		return parseBigDecimal(data, offset, length).doubleValue();
	}

	static float parseFloat(char[] data, int offset, int length) throws SQLException
	{
		return parseBigDecimal(data, offset, length).floatValue();
	}

	static float parseFloat(byte[] data, int offset, int length) throws SQLException
	{
		return parseBigDecimal(data, offset, length).floatValue();
	}

	static long parseLong(char[] data, int offset, int length) throws SQLException
	{
		return parseLong(text(data, offset, length), Long.MIN_VALUE, Long.MAX_VALUE);
	}

	static long parseLong(byte[] data, int offset, int length) throws SQLException
	{
		return parseLong(text(data, offset, length), Long.MIN_VALUE, Long.MAX_VALUE);
	}

	private static long parseLong(String v, long min, long max) throws SQLException
	{
		try
		{
			// Long.parseLong takes a leading '+' or '-' but no decimal point, so "5.0" fails even
			// for a long.
			long n = Long.parseLong(v);
			// The range check keeps the later narrowing cast from wrapping: "300" for parseByte
			// reads as a long and fails here against 127 instead of becoming 44.
			if (n < min || n > max)
				throw badValue(v);
			return n;
		}
		catch (NumberFormatException e)
		{
			throw badValue(v);
		}
	}

	static int parseInt(char[] data, int offset, int length) throws SQLException
	{
		return (int) parseLong(text(data, offset, length), Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	static int parseInt(byte[] data, int offset, int length) throws SQLException
	{
		return (int) parseLong(text(data, offset, length), Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	static short parseShort(char[] data, int offset, int length) throws SQLException
	{
		return (short) parseLong(text(data, offset, length), Short.MIN_VALUE, Short.MAX_VALUE);
	}

	static short parseShort(byte[] data, int offset, int length) throws SQLException
	{
		return (short) parseLong(text(data, offset, length), Short.MIN_VALUE, Short.MAX_VALUE);
	}

	static byte parseByte(char[] data, int offset, int length) throws SQLException
	{
		return (byte) parseLong(text(data, offset, length), Byte.MIN_VALUE, Byte.MAX_VALUE);
	}

	static byte parseByte(byte[] data, int offset, int length) throws SQLException
	{
		return (byte) parseLong(text(data, offset, length), Byte.MIN_VALUE, Byte.MAX_VALUE);
	}

	static DateTimeValue parseTemporal(char[] data, int offset, int length) throws SQLException
	{
		return parseTemporal(text(data, offset, length));
	}

	static DateTimeValue parseTemporal(byte[] data, int offset, int length) throws SQLException
	{
		return parseTemporal(text(data, offset, length));
	}

	/** yyyy-mm-dd (midnight), hh:mm:ss (on 1970-01-01) or yyyy-mm-dd hh:mm:ss[.f...]. */
	private static DateTimeValue parseTemporal(String v) throws SQLException
	{
		try
		{
			Timestamp t;
			// Timestamp.valueOf rejects a bare date, hence the appended midnight; Time.valueOf
			// takes only hh:mm:ss, so a time with a fraction fails with 22018.
			if (v.length() == 10 && v.charAt(4) == '-')
				t = Timestamp.valueOf(v + " 00:00:00");
			else if (v.indexOf('-') < 0)
				t = new Timestamp(java.sql.Time.valueOf(v).getTime());
			else
				t = Timestamp.valueOf(v);
			return new DateTimeValue(t, null);
		}
		catch (IllegalArgumentException e)
		{
			throw badValue(v);
		}
	}
}
