package macromedia.jdbc.sequelink.utilities;

/**
 * Growable array of Object values for the rows of one fetch: add appends, get reads by row, reset
 * empties it and keeps the storage.
 */
public class ObjectArray
{
	protected Object[] values = new Object[16];
	protected int count;

	public void add(Object value)
	{
		if (count == values.length)
		{
			// Doubles from 16, so 33 values end in a 64-slot array.
			Object[] grown = new Object[count * 2];
			System.arraycopy(values, 0, grown, 0, count);
			values = grown;
		}
		values[count++] = value;
	}

	public Object get(int index)
	{
		// Checked against count; cleared slots beyond it are never returned.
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
		// References are dropped so the rows' objects can be collected.
		java.util.Arrays.fill(values, 0, count, null);
		count = 0;
	}
}
