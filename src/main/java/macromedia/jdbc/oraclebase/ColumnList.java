/*
 * Keeps a list of BaseCsvColumn entries that share one column name, ordinal, connection and type
 * name, and grows it one VARCHAR column at a time; size reports the current count.
 */
package macromedia.jdbc.oraclebase;

final class ColumnList
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * appendColumn replaces this array with a new one, so a reference taken earlier does not see
	 * later columns.
	 */
	BaseCsvColumn[] columns;

    int		ordinal;
	private String	typeName;
	private String	columnName;
	private BaseConnection	connection;

	/**
	 * Constructor.
	 */
	ColumnList(BaseCsvColumn[] columns, String columnName, BaseConnection conn, int ordinal, String typeName)
	{
		this.ordinal = ordinal;
		this.columns = columns;
		this.columnName = columnName;
		this.connection = conn;
		this.typeName = typeName;
	}

	final int size()
	{
		return columns.length;
	}

	final void appendColumn()
	{
		int oldLen = columns.length;
		BaseCsvColumn[] tmpColumns = new BaseCsvColumn[oldLen + 1];
		BaseCsvColumn col = new BaseCsvColumn(columnName, connection, ordinal);
		// The stored type name is used as all three encodings of each new column.
		col.encoding = typeName;
		col.originalEncoding = typeName;
		col.clientEncoding = typeName;
		col.displaySize = 0;
		col.nullable = 1;
		col.sqlType = 12;				// java.sql.Types.VARCHAR;
		col.precision = 0;
		col.scale = 0;
		col.attributes = 0;
		col.searchable = true;

		// Now add the new column and replace the old ones.
		for (int i = 0; i < oldLen; i++)
			tmpColumns[i] = columns[i];
		// Appends after copying the old entries, e.g. 3 existing columns give a length-4 array
		// with the new column at index 3.
		tmpColumns[oldLen] = col;
		columns = tmpColumns;
	}
}
