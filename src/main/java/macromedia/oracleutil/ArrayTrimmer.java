package macromedia.oracleutil;

/**
 * Cuts a work buffer down to the bytes that were actually filled.
 */
public final class ArrayTrimmer
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Returns the first length bytes of buffer; the buffer itself when it already has that length.
     */
    public static byte[] trim(byte[] buffer, int length)
    {
        if (buffer.length == length)
            return buffer;

        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }
}
