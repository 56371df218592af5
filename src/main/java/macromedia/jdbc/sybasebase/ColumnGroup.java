/*
 * Keeps an array of columns and grows it one at a time. addColumn builds a column from the stored
 * url, connection and index, gives it the stored label as all three encodings plus fixed type
 * defaults, then swaps in an array one longer.
 */
package macromedia.jdbc.sybasebase;

final class ColumnGroup {
	private static String footprint = "$Revision: #1 $";
	BaseColumn columns[];
	int index;
	private String label;

	private String url;
	private BaseConnection connection;

	ColumnGroup(
		BaseColumn columns[],
		String url,
		BaseConnection connection,
		int index,
		String label) {
		this.index = index;
		this.columns = columns;
		this.url = url;
		this.connection = connection;
		this.label = label;
	}

	final int size() {
		return columns.length;
	}

	final void addColumn() {
		int oldsize = columns.length;
		BaseColumn newcolumns[] = new BaseColumn[oldsize + 1];
		BaseColumn column =
			new BaseColumn(
				url,
				connection,
				index);
		column.encoding = label;
		column.serverEncoding = label;
		column.clientEncoding = label;
		column.precision = 0;
		column.nullability = 1;
		column.sqlType = 12;
		column.scale = 0;
		column.displaySize = 0;
		column.maxLength = 0;
		column.signed = true;
		// Existing column references keep their positions; the new column always lands last.
		for (int i = 0; i < oldsize; i++)
			newcolumns[i] = columns[i];
		newcolumns[oldsize] = column;
		columns = newcolumns;
	}

}
