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
        // A buffer of the same length is returned as is, not copied, so the caller and the writer
        // share one array.
        if (buffer.length == length)
            return buffer;

        // A length above buffer.length makes arraycopy throw.
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }

    /**
     * Returns a new array holding length bytes of buffer from offset.
     */
    public static byte[] copy(byte[] buffer, int offset, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(buffer, offset, result, 0, length);
        return result;
    }
}
