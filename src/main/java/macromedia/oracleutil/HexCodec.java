package macromedia.oracleutil;

/**
 * Converts between bytes and upper-case hexadecimal digits held as ASCII bytes.
 */
public final class HexCodec
{
    private static String footprint = "$Revision: #1 $";

    private static final byte[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Writes two hex digits per byte of data into out, from out[0]; returns the digit count.
     */
    public static int encode(byte[] data, byte[] out)
    {
        for (int i = 0; i < data.length; i++)
        {
            // out must hold 2 * data.length bytes: {0x1F, (byte) 0xA0} writes '1','F','A','0' and
            // returns 4.
            out[i << 1] = DIGITS[(data[i] >> 4) & 0xF];
            out[(i << 1) + 1] = DIGITS[data[i] & 0xF];
        }
        return data.length << 1;
    }

    /**
     * Reads pairs of hex digits (either case) back into bytes; a trailing odd digit is ignored.
     */
    public static byte[] decode(byte[] hex)
    {
        byte[] out = new byte[hex.length >> 1];
        for (int i = 0; i < out.length; i++)
        {
            // Byte i comes from hex[2i] and hex[2i + 1]: "4f" gives 0x4F.
            out[i] = (byte) ((Character.digit((char) hex[i << 1], 16) << 4)
                | Character.digit((char) hex[(i << 1) + 1], 16));
        }
        return out;
    }
}
