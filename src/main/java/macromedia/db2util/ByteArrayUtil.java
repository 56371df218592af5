package macromedia.db2util;

/**
 * Byte array helpers for the codecs.
 */
public class ByteArrayUtil {

	private static String footprint = "$Revision: #1 $";

	/**
	 * Returns a new array holding the first length bytes of buffer, so the codec's shared buffer
	 * can be reused.
	 */
	public static byte[] truncate(byte[] buffer, int length) {
		// A negative length throws here, and a length past buffer.length makes arraycopy throw; 0
		// gives an empty array.
		byte[] result = new byte[length];
		System.arraycopy(buffer, 0, result, 0, length);
		return result;
	}
}
