/*
 * Finds a byte pattern in a source array from a start index and returns its first index or -1. It
 * compares from the pattern's end and skips ahead using a table of last occurrences.
 */
package macromedia.sybaseutil;

/**
 * Pattern search that skips ahead by the last pattern byte (Horspool).
 */
public class PatternSearch implements UtilSearchStrategy
{
	private static String footprint = "$Revision: #1 $";

	public int search(byte[] source, byte[] pattern, int start) throws UtilException
	{
		int plen = pattern.length;
		if (plen == 0)
			return (start <= source.length) ? start : -1;
		int[] shift = new int[256];
		for (int ix = 0; ix < 256; ix++)
			shift[ix] = plen;
		// The last pattern byte is left out so that a match there still moves forward; for "abc",
		// 'a' shifts 2, 'b' 1, others 3.
		for (int ix = 0; ix < plen - 1; ix++)
			shift[pattern[ix] & 0xFF] = plen - 1 - ix;
		// A negative start searches from 0.
		int pos = Math.max(start, 0);
		while (pos + plen <= source.length)
		{
			int jx = plen - 1;
			while (jx >= 0 && source[pos + jx] == pattern[jx])
				jx--;
			if (jx < 0)
				return pos;
			pos += shift[source[pos + plen - 1] & 0xFF];
		}
		return -1;
	}
}
