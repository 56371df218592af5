package macromedia.sybaseutil;

/**
 * Cuts work buffers down to the length of the data they hold.
 */
public class ArrayTrimmer
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * A new array with the first length bytes of source.
	 */
	public static byte[] trim(byte[] source, int length)
	{
		// A length of 0 gives an empty array; the result never shares storage with source.
		byte[] result = new byte[length];
		System.arraycopy(source, 0, result, 0, length);
		return result;
	}
}
