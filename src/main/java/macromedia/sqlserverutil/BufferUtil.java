package macromedia.sqlserverutil;

/**
 * Byte array helpers.
 */
public final class BufferUtil {
    private static String footprint = "$Revision: #1 $";

    /**
     * A new array holding the first length bytes of buffer.
     */
    public static byte[] truncate(byte[] buffer, int length) {
        // length must not exceed buffer.length, or arraycopy throws IndexOutOfBoundsException.
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }
}
