package macromedia.jdbc.mysqlbase;

import java.util.ArrayList;

/**
 * The column descriptions of a result. invalidate marks them changed after the rows have been
 * described (a column turned out not exact, for instance), so that a result set's metadata is
 * built again from them.
 */
public class ResultColumns
{
	private static String footprint = "$Revision: #1 $";

	private ArrayList columns = new ArrayList();
	public boolean changed;

	public void add(ColumnDescription column)
	{
		columns.add(column);
	}

	public void invalidate()
	{
		// Only ever sets the flag; nothing in this class clears it.
		changed = true;
	}

	/** The description of column (1-based). */
	public ColumnDescription getColumn(int column)
	{
		// Column 0 or one above size() throws IndexOutOfBoundsException.
		return (ColumnDescription) columns.get(column - 1);
	}

	public int size()
	{
		return columns.size();
	}
}
