/*
 * Scans forward from start, clamped to 0, for the first byte equal to pattern[0]; later pattern
 * bytes are ignored.
 */
package macromedia.sybaseutil;

/**
 * Search for a pattern of one byte.
 */
public class SingleByteSearch implements UtilSearchStrategy
{
	private static String footprint = "$Revision: #1 $";

	public int search(byte[] source, byte[] pattern, int start) throws UtilException
	{
		byte wanted = pattern[0];
		for (int ix = Math.max(start, 0); ix < source.length; ix++)
			if (source[ix] == wanted)
				return ix;
		return -1;
	}
}
