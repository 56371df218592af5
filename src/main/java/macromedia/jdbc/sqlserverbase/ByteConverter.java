package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Values from the stored bytes of a CSV field, which hold the value's text as CsvExporter wrote
 * it: numbers and date-times in their usual text, binary values as "0x" followed by two hex
 * digits a byte.
 */
final class ByteConverter {
    private static String footprint = "$Revision: #1 $";

    private static String text(byte[] data, int offset, int length) {
        // ISO-8859-1 maps each byte to one char, so byte offsets and lengths equal character ones.
        // trim drops the spaces around the field.
        return new String(data, offset, length, StandardCharsets.ISO_8859_1).trim();
    }

    private static SQLException invalid(String text, Exception e) {
        // SQLState 22018 is the standard class for a character value that cannot be cast.
        SQLException x = new SQLException("Invalid numeric value: " + text, "22018");
        if (e != null) {
            x.initCause(e);
        }
        return x;
    }

    static BigDecimal toBigDecimal(byte[] data, int offset, int length) throws SQLException {
        String t = text(data, offset, length);
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            throw invalid(t, e);
        }
    }

    static double toDouble(byte[] data, int offset, int length) throws SQLException {
        String t = text(data, offset, length);
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            throw invalid(t, e);
        }
    }

    static float toFloat(byte[] data, int offset, int length) throws SQLException {
        // Parsed as a double, then narrowed. A value beyond float range becomes an infinity, not
        // an error.
        return (float) toDouble(data, offset, length);
    }

    static long toLong(byte[] data, int offset, int length) throws SQLException {
        BigDecimal value = toBigDecimal(data, offset, length);
        try {
            // "12.0" gives 12. "12.5" and values outside long range fail.
            return value.longValueExact();
        } catch (ArithmeticException e) {
            throw invalid(value.toString(), e);
        }
    }

    static int toInt(byte[] data, int offset, int length) throws SQLException {
        long value = toLong(data, offset, length);
        // Narrowing and comparing back finds overflow. The short and byte checks below work the
        // same way: 70000 fails for short because (short) 70000 is 4464.
        if (value != (int) value) {
            throw invalid(String.valueOf(value), null);
        }
        return (int) value;
    }

    static short toShort(byte[] data, int offset, int length) throws SQLException {
        long value = toLong(data, offset, length);
        if (value != (short) value) {
            throw invalid(String.valueOf(value), null);
        }
        return (short) value;
    }

    static byte toByte(byte[] data, int offset, int length) throws SQLException {
        long value = toLong(data, offset, length);
        if (value != (byte) value) {
            throw invalid(String.valueOf(value), null);
        }
        return (byte) value;
    }

    /** A date (yyyy-mm-dd), a time (hh:mm:ss.n) or both, separated by a space. */
    static SqlDateTime toDateTime(byte[] data, int offset, int length) throws SQLException {
        String t = text(data, offset, length);
        int space = t.indexOf(' ');
        // The text is trimmed, so a space here always separates a date from a time. Without one,
        // the '-' of a date tells the two single forms apart.
        if (space > 0) {
            return SqlDateTime.fromParts(t.substring(0, space), t.substring(space + 1), 0);
        }
        return t.indexOf('-') != -1 ? SqlDateTime.fromParts(t, null, 0) : SqlDateTime.fromParts(null, t, 0);
    }

    /** Whether the value starts with the "0x" of the hex form. */
    static boolean hasByteOrderMark(byte[] data, int offset, int length) {
        return length >= 2 && data[offset] == '0' && (data[offset + 1] == 'x' || data[offset + 1] == 'X');
    }

    /** Decodes length hex digits at offset into length / 2 bytes at pos of dest. */
    static void copyBytes(byte[] data, int offset, int length, byte[] dest, int pos) {
        // Two digits make one byte, so "1F" gives 0x1F. An odd last digit is dropped, and dest
        // needs room for length / 2 bytes from pos.
        for (int i = 0; i + 1 < length; i += 2) {
            dest[pos++] = (byte) ((Character.digit((char) data[offset + i], 16) << 4)
                | Character.digit((char) data[offset + i + 1], 16));
        }
    }
}
