/*
 * Exposes a FieldList as a row cursor whose row count is fixed when it is built. getValue turns
 * one field of the current ColumnValues row, picked by column number, into a BaseData.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

public class FieldListCursor extends BaseRowCursor
{
	private static String footprint = "$Revision: #1 $";
	private FieldList fieldList;

	public FieldListCursor(FieldList fields)
	{
		fieldList = fields;
		// Starts before the first row: getValue reads the row at currentRow - 1, so the cursor
		// must be moved forward before any value is read.
		currentRow = 0;
		rowCount = fields.fieldCount();
	}


	public void reset() throws SQLException
	{
	}

	public int getCursorType()
	{
		return 2;
	}

	public BaseData getValue(int i, int columnNumber) throws SQLException
	{
		ColumnValues thisRow = fieldList.getField(currentRow - 1);
		BaseData col = null;

		// Column i picks the field, and the type code follows the field's Java type: 10 for
		// String, 3 for Short, 4 for Integer and 9 for Boolean. Any i outside 1 to 18 returns
		// null.
		switch (i)
		{
			case 1:
				col = BaseData.create(10, thisRow.stringValue, null);
				break;
			case 2:
				col = BaseData.create(3, thisRow.shortValue, null);
				break;
			case 3:
				col = BaseData.create(4, thisRow.intValue, null);
				break;
			case 4:
				col = BaseData.create(10, thisRow.dateString, null);
				break;
			case 5:
				col = BaseData.create(10, thisRow.timeString, null);
				break;
			case 6:
				col = BaseData.create(10, thisRow.timestampString, null);
				break;
			case 7:
				col = BaseData.create(3, thisRow.smallIntValue, null);
				break;
			case 8:
				col = BaseData.create(9, thisRow.boolValue, null);
				break;
			case 9:
				col = BaseData.create(3, thisRow.tinyIntValue, null);
				break;
			case 10:
				col = BaseData.create(9, thisRow.flagValue, null);
				break;
			case 11:
				col = BaseData.create(9, thisRow.nullableFlag, null);
				break;
			case 12:
				col = BaseData.create(9, thisRow.unsignedFlag, null);
				break;
			case 13:
				col = BaseData.create(10, thisRow.bytesValue, null);
				break;
			case 14:
				col = BaseData.create(3, thisRow.precision, null);
				break;
			case 15:
				col = BaseData.create(3, thisRow.scale, null);
				break;
			case 16:
			// Columns 16 and 17 have no field behind them and always yield a null column.
			case 17:
				col = BaseData.create(4, (Object) null, (BaseConnection) null);
				break;
			case 18:
				col = BaseData.create(4, thisRow.length, null);
				break;
		}
		return col;
	}
}
