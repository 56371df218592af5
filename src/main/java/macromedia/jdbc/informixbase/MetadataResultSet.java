/*
 * Presents a ColumnMetadataList as a result set. The constructor takes the row count from the list
 * and sets currentRow to 0. getColumn then maps a column number to one field of the current row
 * and wraps it in a ColumnValue with a fixed type code.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Result set over a {@link ColumnMetadataList}.
 */
public class MetadataResultSet extends BaseResultSet {
	private ColumnMetadataList metadata;
	private static String footprint = "$Revision: #1 $";

	public MetadataResultSet(ColumnMetadataList list) {
		this.metadata = list;
		this.currentRow = 0;
		this.rowCount = list.getCount();
	}

	public void reset() throws SQLException {
	}

	public int getMode() {
		return 2;
	}

	/**
	 * Get the value of a column of the current row.
	 * 
	 */
	public ColumnValue getColumn(int index, int type) throws SQLException {
		int colnum = index;
		// Row numbers start at 1, while list entries start at 0.
		ColumnMetadata current = metadata.get(currentRow - 1);
		ColumnValue getIt = null;
		
		// Columns 1 to 15 follow the field order of ColumnMetadata, and column 18 reads maxLength.
		// The type argument is not used.
		switch (colnum) {
		case 1:
			getIt = ColumnValue.of(10, current.columnName, null);
			
			break;

		case 2:
			getIt = ColumnValue.of(3, current.dataType, null);

			break;

		case 3:
			getIt = ColumnValue.of(4, current.columnSize, null);

			break;

		case 4:
			getIt = ColumnValue.of(10, current.tableName, null);

			break;

		case 5:
			getIt = ColumnValue.of(10, current.ownerName, null);

			break;

		case 6:
			getIt = ColumnValue.of(10, current.label, null);

			break;

		case 7:
			getIt = ColumnValue.of(3, current.scale, null);

			break;

		case 8:
			getIt = ColumnValue.of(9, current.nullable, null);

			break;

		case 9:
			getIt = ColumnValue.of(3, current.radix, null);

			break;

		case 10:
			getIt = ColumnValue.of(9, current.autoIncrement, null);

			break;

		case 11:
			getIt = ColumnValue.of(9, current.readOnly, null);

			break;

		case 12:
			getIt = ColumnValue.of(9, current.searchable, null);

			break;

		case 13:
			getIt = ColumnValue.of(10, current.typeName, null);

			break;

		case 14:
			getIt = ColumnValue.of(3, current.ordinal, null);

			break;

		case 15:
			getIt = ColumnValue.of(3, current.decimalDigits, null);

			break;

		// These two columns have no backing field and always yield a null value with code 4.
		case 16:
		case 17:
			getIt = ColumnValue.of(4, (Object) null, (BaseConnection) null);

			break;

		case 18:
			getIt = ColumnValue.of(4, current.maxLength, null);

			break;

		// Any other column number returns null instead of throwing.
		default:
			break;
		}
		return getIt;
	}
}
