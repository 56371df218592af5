package macromedia.jdbc.oracle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.SQLException;

import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * The server's NUMBER format: an exponent byte and up to 20 base-100 digits. Zero is the single
 * byte 0x80. A positive value has exponent byte 0xC1 + e (the value is d1.d2d3... times 100^e)
 * and digits stored as d + 1; a negative value has exponent byte 0x3E - e, digits stored as
 * 101 - d and, when fewer than 20 digits, a closing byte 0x66. The encoders write at offset and
 * return the number of bytes written.
 */
public final class NumberCodec
{
    private static String footprint = "$Revision: #1 $";

    static final int MAX_DIGITS = 20;

    /**
     * int and long values always lie within the range, so they skip checkRange.
     */
    public static int encodeInt(byte[] buffer, int offset, int value)
    {
        return encode(buffer, offset, BigDecimal.valueOf(value));
    }

    public static int encodeLong(byte[] buffer, int offset, long value)
    {
        return encode(buffer, offset, BigDecimal.valueOf(value));
    }

    public static int encodeDecimal(byte[] buffer, int offset, BigDecimal value,
                                    OracleImplConnection connection, ErrorFactory errorFactory)
        throws SQLException
    {
        checkRange(value, errorFactory);
        return encode(buffer, offset, value);
    }

    /**
     * Encodes the number written in text; text that is no number gives error 6024.
     */
    public static int encodeNumber(byte[] buffer, int offset, String value,
                                   OracleImplConnection connection, ErrorFactory errorFactory)
        throws SQLException
    {
        BigDecimal number;
        try
        {
            // Surrounding whitespace is allowed.
            number = new BigDecimal(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw errorFactory.createErrorCode(6024);
        }
        return encodeDecimal(buffer, offset, number, connection, errorFactory);
    }

    /**
     * Values beyond the format's range (magnitude from 1E-130 to below 1E126) give error 6104.
     */
    private static void checkRange(BigDecimal value, ErrorFactory errorFactory) throws SQLException
    {
        if (value.signum() == 0)
            return;
        // magnitude is the power of ten of the leading digit: 12345 (precision 5, scale 0) gives
        // 4, and 0.001 (precision 1, scale 3) gives -3.
        int magnitude = value.precision() - value.scale() - 1;
        if (magnitude >= 126 || magnitude < -130)
            throw errorFactory.createErrorCode(6104);
    }

    private static int encode(byte[] buffer, int offset, BigDecimal value)
    {
        if (value.signum() == 0)
        {
            buffer[offset] = (byte) 0x80;
            return 1;
        }
        // Trailing zeros are stripped so that no zero pairs are stored at the end: 1200 becomes
        // digits "12" with point 4, one digit 12 and exponent 1.
        BigDecimal magnitude = value.abs().stripTrailingZeros();
        String digits = magnitude.unscaledValue().toString();
        int point = digits.length() - magnitude.scale();
        // An odd point count gets a leading zero so that the pairs line up with the decimal point:
        // 123.45 becomes "012345", with pairs 01 23 45, point 4 and exponent 1.
        boolean padded = (point % 2) != 0;
        if (padded)
        {
            digits = "0" + digits;
            point++;
        }
        if (digits.length() % 2 != 0)
            digits = digits + "0";
        int count = digits.length() / 2;
        if (count > MAX_DIGITS)
        {
            // Round to what 20 base-100 digits hold and start again.
            MathContext context = new MathContext(padded ? 2 * MAX_DIGITS - 1 : 2 * MAX_DIGITS,
                                                  RoundingMode.HALF_UP);
            return encode(buffer, offset, value.round(context));
        }
        int exponent = point / 2 - 1;
        boolean negative = value.signum() < 0;
        // For example, -5 becomes 0x3E, 96 and the closing 0x66.
        buffer[offset] = (byte) (negative ? 0x3E - exponent : 0xC1 + exponent);
        for (int i = 0; i < count; i++)
        {
            int d = Integer.parseInt(digits.substring(2 * i, 2 * i + 2));
            buffer[offset + 1 + i] = (byte) (negative ? 101 - d : d + 1);
        }
        int length = 1 + count;
        // A 20-digit negative value has no closing byte, so decode then stops at length.
        if (negative && count < MAX_DIGITS)
            buffer[offset + length++] = (byte) 0x66;
        return length;
    }

    /**
     * Decodes length bytes from offset; null for the infinities, which BigDecimal cannot hold.
     */
    static BigDecimal decode(byte[] data, int offset, int length)
    {
        int first = data[offset] & 0xFF;
        if (length == 1 && first == 0x80)
            return BigDecimal.ZERO;
        boolean negative = (first & 0x80) == 0;
        // Negative infinity is the single byte 0, and positive infinity is the bytes 0xFF 0x65.
        if ((negative && length == 1 && first == 0)
            || (!negative && first == 0xFF && length == 2 && (data[offset + 1] & 0xFF) == 0x65))
            return null;
        int exponent = negative ? 0x3E - first : first - 0xC1;
        StringBuilder digits = new StringBuilder(2 * length);
        int count = 0;
        for (int i = 1; i < length; i++)
        {
            int b = data[offset + i] & 0xFF;
            if (negative && b == 0x66)
                break;
            int d = negative ? 101 - b : b - 1;
            if (d < 10)
                digits.append('0');
            digits.append(d);
            count++;
        }
        if (count == 0)
            return BigDecimal.ZERO;
        // The pairs read as one integer times 100^(exponent - count + 1): 0xC2 0x0D gives 12 times
        // 100^1 = 1200.
        BigDecimal value = new BigDecimal(new BigInteger(digits.toString()))
            .scaleByPowerOfTen(2 * (exponent - count + 1));
        return negative ? value.negate() : value;
    }

    /**
     * Decodes to a long, dropping any fraction; values outside the long range give error 6104.
     */
    public static long decodeLong(byte[] data, int length, ErrorFactory errorFactory)
        throws SQLException
    {
        // longValue drops any fraction, rounding toward zero.
        BigDecimal value = decode(data, 0, length);
        if (value == null || value.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0
            || value.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0)
        {
            if (errorFactory != null)
                throw errorFactory.createErrorCode(6104);
            // Without an error factory the infinities give Long.MAX_VALUE or Long.MIN_VALUE. Other
            // out-of-range values go through longValue, which keeps only the low 64 bits.
            return (value == null) ? ((data[0] & 0x80) != 0 ? Long.MAX_VALUE : Long.MIN_VALUE)
                : value.longValue();
        }
        return value.longValue();
    }

    public static double decodeDouble(byte[] data, int length)
    {
        BigDecimal value = decode(data, 0, length);
        if (value == null)
            return ((data[0] & 0x80) != 0) ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
        return value.doubleValue();
    }

    /**
     * Decodes to plain decimal text, with at least scale digits after the point when scale > 0.
     */
    public static String decodeToString(byte[] data, int offset, int length, int scale,
                                        OracleImplConnection connection)
    {
        BigDecimal value = decode(data, offset, length);
        if (value == null)
            return ((data[offset] & 0x80) != 0) ? "Infinity" : "-Infinity";
        // The scale is only ever raised, never rounded down: with scale 2, 1.5 gives "1.50" and
        // 1.234 stays "1.234".
        value = value.stripTrailingZeros();
        if (scale > 0 && value.scale() < scale)
            value = value.setScale(scale);
        return value.toPlainString();
    }
}
