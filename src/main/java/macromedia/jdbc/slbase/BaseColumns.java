package macromedia.jdbc.slbase;

import java.util.ArrayList;

/**
 * The columns of a result, numbered from 1.
 */
public class BaseColumns
{
	private ArrayList columns = new ArrayList();

	public void add(BaseColumn col)
	{
		columns.add(col);
	}

	/**
	 * Number of columns after the first 'first' ones; count(0) is the number of all columns.
	 */
	public int count(int first)
	{
		// Never negative: with 5 columns, count(2) gives 3 and count(7) gives 0.
		return Math.max(0, columns.size() - first);
	}

	public BaseColumn get(int index)
	{
		// index is 1-based; 0 or past the end throws IndexOutOfBoundsException.
		return (BaseColumn) columns.get(index - 1);
	}

	/**
	 * Index of the column with this label or name (case ignored), -1 when none.
	 */
	public int find(String name)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			BaseColumn c = (BaseColumn) columns.get(i);
			// Label is tried before name. With duplicates, the lowest-numbered matching column
			// wins.
			if (name.equalsIgnoreCase(c.label) || name.equalsIgnoreCase(c.name))
				return i + 1;
		}
		return -1;
	}
}
