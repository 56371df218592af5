package macromedia.jdbc.sequelink.utilities;

/**
 * Growable array of long values for the rows of one fetch: add appends, get reads by row, reset
 * empties it and keeps the storage.
 */
public class LongArray
{
	protected long[] values = new long[16];
	protected int count;

	public void add(long value)
	{
		if (count == values.length)
		{
			// Doubling from 16 never leaves the array at zero length.
			long[] grown = new long[count * 2];
			System.arraycopy(values, 0, grown, 0, count);
			values = grown;
		}
		values[count++] = value;
	}

	public long get(int index)
	{
		// Only the rows added since the last reset are readable.
		if (index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index);
		return values[index];
	}

	public int size()
	{
		return count;
	}

	public void reset()
	{
		count = 0;
	}
}
