package macromedia.jdbc.sequelink.utilities;

/**
 * Growable array of double values for the rows of one fetch: add appends, get reads by row, reset
 * empties it and keeps the storage.
 */
public class DoubleArray
{
	protected double[] values = new double[16];
	protected int count;

	public void add(double value)
	{
		if (count == values.length)
		{
			// Capacity doubles from the initial 16, so n adds cost about log2(n/16) copies.
			double[] grown = new double[count * 2];
			System.arraycopy(values, 0, grown, 0, count);
			values = grown;
		}
		values[count++] = value;
	}

	public double get(int index)
	{
		// Indexes from count up are rejected even though the backing array holds them.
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
