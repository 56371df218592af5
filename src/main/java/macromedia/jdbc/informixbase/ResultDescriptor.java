package macromedia.jdbc.informixbase;

import java.util.ArrayList;

/**
 * The column descriptions of a result (or of a statement's parameters), numbered from 1.
 * getColumnCount counts by kind: 1 the columns the application asked for (not the ones the
 * driver generated, such as a row key it appends), 3 the key columns, any other kind all of them.
 */
public class ResultDescriptor
{
	private static String footprint = "$Revision: #1 $";

	private ArrayList columns = new ArrayList();

	public ResultDescriptor()
	{
	}

	public void addColumn(ColumnInfo column)
	{
		columns.add(column);
	}

	public ColumnInfo getColumn(int index)
	{
		// Indexes are 1-based, so 0 or anything above the column count throws
		// IndexOutOfBoundsException.
		return (ColumnInfo) columns.get(index - 1);
	}

	public int getColumnCount(int kind)
	{
		if (kind != 1 && kind != 3)
			return columns.size();
		int count = 0;
		for (int i = 0; i < columns.size(); i++)
		{
			ColumnInfo column = (ColumnInfo) columns.get(i);
			// A column can be counted by one kind and not the other. For example, a generated key
			// column counts for kind 3 but not for kind 1.
			if ((kind == 1) ? !column.isGenerated : column.isKey)
				count++;
		}
		return count;
	}
}
