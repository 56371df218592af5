/*
 * Turns the raw chars or bytes of one CSV field into Java values without first copying the field
 * out. Each public reader has a char[] and a byte[] overload, and both build a trimmed String and
 * hand it to one shared private parser. The byte overloads decode one byte to one char as
 * ISO-8859-1. Every integral reader goes through one long parser that also checks a range, so a
 * value out of range for the target type fails the same way as bad text. Each failed parse becomes
 * an SQLException with SQLSTATE 22018 that carries the text. Hex values are decoded pair by pair
 * straight into the caller's byte array.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Reads the values of a CSV field in place (BaseCsvColumn: characters, BaseCsvColumnBinary: the
 * bytes of an ASCII-compatible file) in the forms CsvWriter writes: numbers, binary values as hex
 * after 0x (the "byte order mark" the columns skip), dates yyyy-mm-dd, times hh:mm:ss and
 * date-times yyyy-mm-dd hh:mm:ss[.f...]. Blanks around a value are ignored; a value that does not
 * read gives SQLSTATE 22018.
 */
final class CsvDataUtil
{
    private static String footprint = "$Revision: #1 $";

    private CsvDataUtil()
    {
    }

    /**
     * String.trim drops every char up to U+0020 at both ends, so tabs and line ends around a value
     * are ignored as well as spaces.
     */
    private static String text(char[] data, int offset, int length)
    {
        return new String(data, offset, length).trim();
    }

    private static String text(byte[] data, int offset, int length)
    {
        // ISO-8859-1 maps each byte to the char with the same code, so one byte always gives one
        // char and an ASCII digit stays that digit.
        return new String(data, offset, length, StandardCharsets.ISO_8859_1).trim();
    }

    private static SQLException badValue(String value)
    {
        // Every parse failure in this class ends here, so all of them report SQLSTATE 22018 with
        // the offending text in the message.
        return new SQLException("Invalid value: " + value, "22018");
    }

    /** Whether the value starts with 0x. */
    static boolean hasByteOrderMark(char[] data, int offset, int length)
    {
        // Only the two-char prefix is checked, and a value shorter than two chars never has one;
        // the columns skip these chars before they decode the hex.
        return length >= 2 && data[offset] == '0' && (data[offset + 1] == 'x' || data[offset + 1] == 'X');
    }

    static boolean hasByteOrderMark(byte[] data, int offset, int length)
    {
        return length >= 2 && data[offset] == '0' && (data[offset + 1] == 'x' || data[offset + 1] == 'X');
    }

    /** Decodes length hex digits (two a byte) into target from targetOffset. */
    static void copyBytes(char[] data, int offset, int length, byte[] target, int targetOffset) throws SQLException
    {
        // Each pass reads a high nibble, then a low one: "4a" gives (4 << 4) | 10 = 74. target
        // needs room for length / 2 bytes from targetOffset. Bytes before a bad digit are already
        // written when the exception is thrown.
        for (int i = 0; i + 1 < length; i += 2)
        {
            int hi = Character.digit(data[offset + i], 16);
            int lo = Character.digit(data[offset + i + 1], 16);
            if (hi < 0 || lo < 0)
                throw badValue(new String(data, offset, length));
            target[targetOffset++] = (byte) ((hi << 4) | lo);
        }
    }

    static void copyBytes(byte[] data, int offset, int length, byte[] target, int targetOffset) throws SQLException
    {
        for (int i = 0; i + 1 < length; i += 2)
        {
            // A byte of 0x80 or above casts to a char from U+FF80 up, which Character.digit
            // rejects, so a non-ASCII byte fails instead of decoding.
            int hi = Character.digit((char) data[offset + i], 16);
            int lo = Character.digit((char) data[offset + i + 1], 16);
            if (hi < 0 || lo < 0)
                throw badValue(text(data, offset, length));
            target[targetOffset++] = (byte) ((hi << 4) | lo);
        }
    }

    static BigDecimal toBigDecimal(char[] data, int offset, int length) throws SQLException
    {
        return toBigDecimal(text(data, offset, length));
    }

    static BigDecimal toBigDecimal(byte[] data, int offset, int length) throws SQLException
    {
        return toBigDecimal(text(data, offset, length));
    }

    private static BigDecimal toBigDecimal(String v) throws SQLException
    {
        try
        {
            // BigDecimal also accepts exponent forms, so "1.5E3" reads as 1500 with its scale kept
            // from the text.
            return new BigDecimal(v);
        }
        catch (NumberFormatException e)
        {
            throw badValue(v);
        }
    }

    static double toDouble(char[] data, int offset, int length) throws SQLException
    {
        return toDouble(text(data, offset, length));
    }

    static double toDouble(byte[] data, int offset, int length) throws SQLException
    {
        return toDouble(text(data, offset, length));
    }

    private static double toDouble(String v) throws SQLException
    {
        try
        {
            // Double.parseDouble accepts forms such as 1e-3, NaN and Infinity as well as plain
            // decimals.
            return Double.parseDouble(v);
        }
        catch (NumberFormatException e)
        {
            throw badValue(v);
        }
    }

    static float toFloat(char[] data, int offset, int length) throws SQLException
    {
        // The value is parsed as a double and then narrowed, so "0.1" gives the float nearest the
        // double 0.1.
        return (float) toDouble(data, offset, length);
    }

    static float toFloat(byte[] data, int offset, int length) throws SQLException
    {
        return (float) toDouble(data, offset, length);
    }

    static long toLong(char[] data, int offset, int length) throws SQLException
    {
        return toLong(text(data, offset, length), Long.MIN_VALUE, Long.MAX_VALUE);
    }

    static long toLong(byte[] data, int offset, int length) throws SQLException
    {
        return toLong(text(data, offset, length), Long.MIN_VALUE, Long.MAX_VALUE);
    }

    private static long toLong(String v, long min, long max) throws SQLException
    {
        try
        {
            // Long.parseLong takes an optional sign but no decimal point or exponent, so "12.0"
            // fails. The range throw is not a NumberFormatException, so it passes the catch
            // unchanged.
            long n = Long.parseLong(v);
            if (n < min || n > max)
                throw badValue(v);
            return n;
        }
        catch (NumberFormatException e)
        {
            throw badValue(v);
        }
    }

    static int toInt(char[] data, int offset, int length) throws SQLException
    {
        // The range check done before the cast keeps the cast exact: "2147483648" fails with 22018
        // instead of wrapping to a negative int.
        return (int) toLong(text(data, offset, length), Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    static int toInt(byte[] data, int offset, int length) throws SQLException
    {
        return (int) toLong(text(data, offset, length), Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    static short toShort(char[] data, int offset, int length) throws SQLException
    {
        return (short) toLong(text(data, offset, length), Short.MIN_VALUE, Short.MAX_VALUE);
    }

    static short toShort(byte[] data, int offset, int length) throws SQLException
    {
        return (short) toLong(text(data, offset, length), Short.MIN_VALUE, Short.MAX_VALUE);
    }

    static byte toByte(char[] data, int offset, int length) throws SQLException
    {
        // Example: "200" parses as a long but is above Byte.MAX_VALUE (127), so it fails with
        // 22018 instead of becoming -56.
        return (byte) toLong(text(data, offset, length), Byte.MIN_VALUE, Byte.MAX_VALUE);
    }

    static byte toByte(byte[] data, int offset, int length) throws SQLException
    {
        return (byte) toLong(text(data, offset, length), Byte.MIN_VALUE, Byte.MAX_VALUE);
    }

    static DateTimeValue toDateTime(char[] data, int offset, int length) throws SQLException
    {
        return toDateTime(text(data, offset, length));
    }

    static DateTimeValue toDateTime(byte[] data, int offset, int length) throws SQLException
    {
        return toDateTime(text(data, offset, length));
    }

    /** A date (midnight), a time (on 1970-01-01) or both, separated by a blank. */
    private static DateTimeValue toDateTime(String v) throws SQLException
    {
        try
        {
            // A space after the first char splits the date from the time, and the time part is
            // trimmed again, so several blanks between them are allowed. With no space, a colon
            // marks a time alone, as in "10:20:30", and the date part passed is null. Anything
            // else is read as a date alone.
            int blank = v.indexOf(' ');
            if (blank > 0)
                return DateTimeValue.parseParts(v.substring(0, blank), v.substring(blank + 1).trim(), 0);
            if (v.indexOf(':') > 0)
                return DateTimeValue.parseParts(null, v, 0);
            return DateTimeValue.parseParts(v, null, 0);
        }
        catch (NumberFormatException e)
        {
            // Only a NumberFormatException is turned into 22018 here.
            throw badValue(v);
        }
    }
}
