package macromedia.jdbc.informixbase;

/**
 * One column of an exported CSV file as its XML description names it (CsvExporter): the bulk
 * data type code, its size, the character sets and whether it takes NULL.
 */
class BulkColumnInfo
{
	private static String footprint = "$Revision: #1 $";

	String label;
	/** The java.sql.Types code the source reported. */
	int sqlType;
	/** The bulk data type code (CsvExporter.toBulkType). */
	int dataType;
	int length;
	int precision;
	int scale;
	boolean nullable;
	/** The character set the source reported, and the one the CSV file holds the column in. */
	String sourceCharset;
	String charset;
}
