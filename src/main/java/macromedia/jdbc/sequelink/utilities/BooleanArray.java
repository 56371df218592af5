package macromedia.jdbc.sequelink.utilities;

/**
 * Growable array of boolean values for the rows of one fetch: add appends, get reads by row, reset
 * empties it and keeps the storage.
 */
public class BooleanArray
{
	protected boolean[] values = new boolean[16];
	protected int count;

	public void add(boolean value)
	{
		if (count == values.length)
		{
			// Capacity doubles, 16 to 32 to 64. The start size is never zero, so doubling always
			// makes room.
			boolean[] grown = new boolean[count * 2];
			System.arraycopy(values, 0, grown, 0, count);
			values = grown;
		}
		values[count++] = value;
	}

	public boolean get(int index)
	{
		// Only indexes below count are valid; slots beyond it may still hold values from before
		// reset.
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
