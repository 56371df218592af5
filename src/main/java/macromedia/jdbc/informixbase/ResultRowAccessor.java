package macromedia.jdbc.informixbase;

import java.sql.SQLException;

public class ResultRowAccessor extends BaseResultSet
{
	private static String footprint = "$Revision: #1 $";

	private RowList rowList;
    /**
     * currentRow is 1-based, and 0 means before the first row. The row count is captured once, so
     * rows added to the list later are not counted.
     */
    public ResultRowAccessor(RowList rList)
	{


   rowList = rList;

	// Start before the first row; the row count comes from the list
	    currentRow = 0;
     	rowCount = rowList.size();

	}
	
	public void close()throws SQLException
	{
		
	}

	/**
	 * This reports 2 columns, although getColumn answers for indexes 1 to 4.
	 */
	public int getColumnCount()
	{
		return 2;
	}

	public ColumnValue getColumn(int colIndex, int szEntry) throws SQLException
	{
		// Calling this before the first advance, while currentRow is 0, asks the list for row -1.
		ResultRow row = rowList.getRow(currentRow - 1);
		ColumnValue colValue = null;

		switch (colIndex)
		{
			case 1:
				colValue = ColumnValue.create(10, row.colA, null);
				break;

			case 2:
                colValue = ColumnValue.create(4, row.colB, null);
				break;

			case 3:
				colValue = ColumnValue.create(10, row.colC, null);
                break;

			case 4:
				colValue = ColumnValue.create(10, row.colD, null);
                break;
		}
		// Any index outside 1 to 4 returns null.
		return colValue;
	}
}
