package macromedia.jdbc.sequelink.utilities;

/**
 * Growable array of int values for the rows of one fetch: add appends, get reads by row, reset
 * empties it and keeps the storage.
 */
public class IntArray
{
	protected int[] values = new int[16];
	protected int count;

	public void add(int value)
	{
		if (count == values.length)
		{
			// Grows by doubling; 16 slots become 32 on the seventeenth add.
			int[] grown = new int[count * 2];
			System.arraycopy(values, 0, grown, 0, count);
			values = grown;
		}
		values[count++] = value;
	}

	public int get(int index)
	{
		// Checked against count, so slots left over after reset are not readable.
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
