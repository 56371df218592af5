package macromedia.jdbc.sequelink.utilities;

/**
 * Growable array of float values for the rows of one fetch: add appends, get reads by row, reset
 * empties it and keeps the storage.
 */
public class FloatArray
{
	protected float[] values = new float[16];
	protected int count;

	public void add(float value)
	{
		if (count == values.length)
		{
			// Doubling starts from 16, so 17 values need a 32-slot array.
			float[] grown = new float[count * 2];
			System.arraycopy(values, 0, grown, 0, count);
			values = grown;
		}
		values[count++] = value;
	}

	public float get(int index)
	{
		// Bounds are checked against count, not the array length.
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
