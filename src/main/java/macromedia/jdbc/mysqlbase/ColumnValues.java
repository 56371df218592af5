package macromedia.jdbc.mysqlbase;

/**
 * One row of values; a null field yields a null column through FieldListCursor.
 */
public class ColumnValues
{
	private static String footprint = "$Revision: #1 $";

	public String stringValue;
	public Short shortValue;
	public Integer intValue;
	public String dateString;
	public String timeString;
	public String timestampString;
	public Short smallIntValue;
	public Boolean boolValue;
	public Short tinyIntValue;
	public Boolean flagValue;
	public Boolean nullableFlag;
	public Boolean unsignedFlag;
	public String bytesValue;
	public Short precision;
	public Short scale;
	public Integer length;
}
