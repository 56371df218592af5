/*
 * Static helpers that turn the text of one CSV column into typed values, each with a char[]
 * overload and a byte[] overload over the same range. Numeric and date helpers build a trimmed
 * String and parse it with the standard library. Parse failures become SQLException with SQLState
 * 22018 for numbers and 22007 for dates. copyBytes decodes hexadecimal pairs but does not skip a
 * "0x" prefix itself: hasByteOrderMark only tests for one, and 'x' is not a hex digit, so decoding
 * would throw on it.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Converts the text of a CSV column, given as chars or as single-byte (ASCII) bytes, into values.
 * Binary columns are hexadecimal text, two characters per byte, optionally after a "0x" prefix
 * (CsvExporter writes them so).
 */
final class BinaryConverter {
	private static String footprint = "$Revision: #1 $";

	/** Whether hexadecimal text starts with the "0x" prefix, which counts as one byte. */
	static boolean hasByteOrderMark(char[] data, int offset, int length) {
		// The length check keeps both index reads inside the given range. Both "0x" and "0X" are
		// accepted.
		return length >= 2 && data[offset] == '0' && (data[offset + 1] == 'x' || data[offset + 1] == 'X');
	}

	static boolean hasByteOrderMark(byte[] data, int offset, int length) {
		return length >= 2 && data[offset] == '0' && (data[offset + 1] == 'x' || data[offset + 1] == 'X');
	}

	/**
	 * Decodes count hexadecimal characters into count / 2 bytes at target[targetOffset].
	 */
	static void copyBytes(char[] source, int offset, int count, byte[] target, int targetOffset) throws SQLException {
		// Reads the characters in pairs: "4A" gives (4 << 4) | 10 = 74, the byte 0x4A. With an odd
		// count the last character is not read.
		for (int i = 0; i + 1 < count; i += 2)
			target[targetOffset++] = (byte) ((hexDigit(source[offset + i]) << 4) | hexDigit(source[offset + i + 1]));
	}

	static void copyBytes(byte[] source, int offset, int count, byte[] target, int targetOffset) throws SQLException {
		for (int i = 0; i + 1 < count; i += 2)
			target[targetOffset++] = (byte) ((hexDigit((char) source[offset + i]) << 4) | hexDigit((char) source[offset + i + 1]));
	}

	private static int hexDigit(char c) throws SQLException {
		// Character.digit with radix 16 accepts upper and lower case and returns -1 for anything
		// else, which becomes SQLState 22018.
		int digit = Character.digit(c, 16);
		if (digit < 0)
			throw new SQLException("Invalid hexadecimal character: " + c, "22018");
		return digit;
	}

	private static String text(char[] data, int offset, int length) {
		// trim drops leading and trailing characters up to a space, so " 42 " parses as 42.
		return new String(data, offset, length).trim();
	}

	private static String text(byte[] data, int offset, int length) {
		// ISO-8859-1 maps each byte to the char of the same value, so ASCII text and its length
		// are kept unchanged.
		return new String(data, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
	}

	private static SQLException invalid(String text, NumberFormatException e) {
		return new SQLException("Invalid numeric value: " + text, "22018", e);
	}

	static BigDecimal toBigDecimal(char[] data, int offset, int length) throws SQLException {
		return toBigDecimal(text(data, offset, length));
	}

	static BigDecimal toBigDecimal(byte[] data, int offset, int length) throws SQLException {
		return toBigDecimal(text(data, offset, length));
	}

	private static BigDecimal toBigDecimal(String text) throws SQLException {
		try {
			// BigDecimal also accepts exponent forms such as "1.5E3".
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw invalid(text, e);
		}
	}

	static double toDouble(char[] data, int offset, int length) throws SQLException {
		return toDouble(text(data, offset, length));
	}

	static double toDouble(byte[] data, int offset, int length) throws SQLException {
		return toDouble(text(data, offset, length));
	}

	private static double toDouble(String text) throws SQLException {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw invalid(text, e);
		}
	}

	static float toFloat(char[] data, int offset, int length) throws SQLException {
		// Narrowing to float rounds the parsed double, and values beyond float range become
		// infinity.
		return (float) toDouble(text(data, offset, length));
	}

	static float toFloat(byte[] data, int offset, int length) throws SQLException {
		return (float) toDouble(text(data, offset, length));
	}

	static long toLong(char[] data, int offset, int length) throws SQLException {
		return toLong(text(data, offset, length));
	}

	static long toLong(byte[] data, int offset, int length) throws SQLException {
		return toLong(text(data, offset, length));
	}

	private static long toLong(String text) throws SQLException {
		try {
			// Long.parseLong rejects a decimal point, so "1.0" fails with 22018.
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw invalid(text, e);
		}
	}

	static int toInt(char[] data, int offset, int length) throws SQLException {
		return toInt(text(data, offset, length));
	}

	static int toInt(byte[] data, int offset, int length) throws SQLException {
		return toInt(text(data, offset, length));
	}

	private static int toInt(String text) throws SQLException {
		try {
			// "2147483648" exceeds the int range and throws, giving 22018 instead of wrapping.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw invalid(text, e);
		}
	}

	static short toShort(char[] data, int offset, int length) throws SQLException {
		return toShort(text(data, offset, length));
	}

	static short toShort(byte[] data, int offset, int length) throws SQLException {
		return toShort(text(data, offset, length));
	}

	private static short toShort(String text) throws SQLException {
		try {
			return Short.parseShort(text);
		} catch (NumberFormatException e) {
			throw invalid(text, e);
		}
	}

	static byte toByte(char[] data, int offset, int length) throws SQLException {
		return toByte(text(data, offset, length));
	}

	static byte toByte(byte[] data, int offset, int length) throws SQLException {
		return toByte(text(data, offset, length));
	}

	private static byte toByte(String text) throws SQLException {
		try {
			// The range is -128 to 127, so "128" fails with 22018.
			return Byte.parseByte(text);
		} catch (NumberFormatException e) {
			throw invalid(text, e);
		}
	}

	static DateTimeValue toDateTime(char[] data, int offset, int length) throws SQLException {
		return toDateTime(text(data, offset, length));
	}

	static DateTimeValue toDateTime(byte[] data, int offset, int length) throws SQLException {
		return toDateTime(text(data, offset, length));
	}

	/** A timestamp (yyyy-mm-dd hh:mm:ss[.f...]) or a date (yyyy-mm-dd) as written. */
	private static DateTimeValue toDateTime(String text) throws SQLException {
		try {
			// Ten characters or fewer is taken as the date form yyyy-mm-dd and turned into a
			// timestamp at midnight in the default time zone. Longer text must match the full
			// timestamp form.
			java.sql.Timestamp ts = (text.length() <= 10) ? new java.sql.Timestamp(java.sql.Date.valueOf(text).getTime())
				: java.sql.Timestamp.valueOf(text);
			return new DateTimeValue(ts, null);
		} catch (IllegalArgumentException e) {
			// Both valueOf methods signal a malformed text with IllegalArgumentException, reported
			// here with SQLState 22007.
			throw new SQLException("Invalid date or time value: " + text, "22007", e);
		}
	}
}
