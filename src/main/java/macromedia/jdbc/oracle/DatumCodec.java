package macromedia.jdbc.oracle;

import macromedia.jdbc.oraclebase.SqlDateTime;

/**
 * The server's binary datum formats. BINARY_FLOAT and BINARY_DOUBLE hold the IEEE bits, most
 * significant byte first, with the sign bit set for positive values and every bit inverted for
 * negative ones, so that the bytes sort like the numbers. DATE is 7 bytes: century + 100,
 * year of century + 100, month, day, hour + 1, minute + 1, second + 1; TIMESTAMP adds 4 bytes
 * of nanoseconds. The encoders write at offset and return the number of bytes written.
 */
public final class DatumCodec
{
    private static String footprint = "$Revision: #1 $";

    /** Spaces that CHAR values are padded with; as many as the longest CHAR column has (2000). */
    public static final char[] blanks = new char[2000];

    static
    {
        java.util.Arrays.fill(blanks, ' ');
    }

    /**
     * A clear sign bit (positive) is set, and a set one (negative) inverts every bit. With width
     * 32, 1.0f (0x3F800000) becomes 0xBF800000 and -1.0f (0xBF800000) becomes 0x407FFFFF, which
     * sorts lower.
     */
    private static long toSortable(long bits, int width)
    {
        long sign = 1L << (width - 1);
        return ((bits & sign) == 0) ? (bits | sign) : ~bits;
    }

    /**
     * Reverses toSortable: a set sign bit marks a positive value and is cleared; otherwise every
     * bit is inverted back.
     */
    private static long fromSortable(long bits, int width)
    {
        long sign = 1L << (width - 1);
        return ((bits & sign) != 0) ? (bits & ~sign) : ~bits;
    }

    /**
     * Writes the count lowest bytes of value, most significant first.
     */
    private static void put(long value, byte[] buffer, int offset, int count)
    {
        for (int i = count - 1; i >= 0; i--)
        {
            buffer[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    /**
     * Reads from index 0, so the value must start the array.
     */
    private static long get(byte[] data, int count)
    {
        long value = 0;
        for (int i = 0; i < count; i++)
            value = (value << 8) | (data[i] & 0xFF);
        return value;
    }

    public static int encodeFloat(float value, byte[] buffer, int offset)
    {
        // The mask stops the int bits from sign-extending, so bit 31 is the sign bit toSortable
        // tests.
        put(toSortable(Float.floatToIntBits(value) & 0xFFFFFFFFL, 32), buffer, offset, 4);
        return 4;
    }

    public static int encodeDouble(double value, byte[] buffer, int offset)
    {
        put(toSortable(Double.doubleToLongBits(value), 64), buffer, offset, 8);
        return 8;
    }

    public static float decodeFloat(byte[] data)
    {
        // The cast drops the upper 32 bits that the inversion sets.
        return Float.intBitsToFloat((int) fromSortable(get(data, 4), 32));
    }

    public static double decodeDouble(byte[] data)
    {
        return Double.longBitsToDouble(fromSortable(get(data, 8), 64));
    }

    /**
     * Writes the 7 date bytes; the month of value counts from 0.
     */
    public static int encodeDate(SqlDateTime value, byte[] buffer, int offset)
    {
        // A year of the form 100 * c + y gives the bytes c + 100 and y + 100.
        int year = value.getYear();
        buffer[offset] = (byte) (year / 100 + 100);
        buffer[offset + 1] = (byte) (year % 100 + 100);
        buffer[offset + 2] = (byte) (value.getMonth() + 1);
        buffer[offset + 3] = (byte) value.getDay();
        buffer[offset + 4] = (byte) (value.getHour() + 1);
        buffer[offset + 5] = (byte) (value.getMinute() + 1);
        buffer[offset + 6] = (byte) (value.getSecond() + 1);
        return 7;
    }

    public static int encodeNanos(int nanos, byte[] buffer, int offset)
    {
        put(nanos & 0xFFFFFFFFL, buffer, offset, 4);
        return 4;
    }
}
