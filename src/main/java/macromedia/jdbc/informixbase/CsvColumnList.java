package macromedia.jdbc.informixbase;

/**
 * The columns of a CSV file as DelimitedParser fills them, one BaseCsvColumn a field, each with
 * a slot per row the parser holds. addColumn adds one more column like the others (the parser's
 * row count grows the list).
 */
final class CsvColumnList
{
	private static String footprint = "$Revision: #1 $";

	BaseCsvColumn columns[];
	private final String directory;
	private final BaseConnection connection;
	private final int slots;

	CsvColumnList(BaseCsvColumn[] columns, String directory, BaseConnection connection, int slots)
	{
		this.columns = columns;
		this.directory = directory;
		this.connection = connection;
		this.slots = slots;
	}

	final int size()
	{
		return columns.length;
	}

	final void addColumn()
	{
		// Each call grows the array by exactly one, and the new column gets the same directory,
		// connection and slot count as the others. Anyone holding the old array keeps the old
		// size.
		BaseCsvColumn[] grown = new BaseCsvColumn[columns.length + 1];
		System.arraycopy(columns, 0, grown, 0, columns.length);
		grown[columns.length] = new BaseCsvColumn(directory, connection, slots);
		columns = grown;
	}
}
