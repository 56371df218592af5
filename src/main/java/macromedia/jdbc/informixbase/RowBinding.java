package macromedia.jdbc.informixbase;

/**
 * Where a scroll cursor stands on the server: the number (from 1) of the last row fetched.
 */
public class RowBinding
{
	private static String footprint = "$Revision: #1 $";

	private int position;

	/** The number of the row after the current one, which becomes current. */
	public int advance()
	{
		// Pre-increment: from 0, before the first row, the first advance gives row 1.
		return ++position;
	}

	/** Steps back after a fetch that found no row. */
	public void retreat()
	{
		// Never goes below 0, which is the position before the first row.
		if (position > 0)
			position--;
	}

	/** The row an absolute fetch found, which becomes current. */
	public void moveTo(int row)
	{
		position = row;
	}

	public int getPosition()
	{
		return position;
	}
}
