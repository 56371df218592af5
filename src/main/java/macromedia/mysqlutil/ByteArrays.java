package macromedia.mysqlutil;

/**
 * Array helpers of the codecs.
 */
public class ByteArrays {

    private static String footprint = "$Revision: #1 $";

    /** A new array of the given length with the leading bytes of the source. */
    public static byte[] copyOf(byte[] source, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, 0, result, 0, Math.min(length, source.length));
        return result;
    }

    /** A copy of the first length bytes (the source is often a reused buffer). */
    public static byte[] truncate(byte[] source, int length) {
        return copyOf(source, length);
    }
}
