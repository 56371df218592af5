/*
 * Plain holder for one column's descriptive values; all fields are public, the numeric and flag
 * fields are boxed, and any field left unset stays null until MetadataResultSet reads it.
 */
package macromedia.jdbc.informixbase;

/**
 * 
 * One row of column information, served by {@link MetadataResultSet}.
 * 
 */
public class ColumnMetadata {
	public String columnName;
	public Short dataType;
	public Integer columnSize;
	public String tableName;
	public String ownerName;
	public String label;
	public Short scale;
	public Boolean nullable;
	public Short radix;
	public Boolean autoIncrement;
	public Boolean readOnly;
	public Boolean searchable;
	public String typeName;
	private static String footprint = "$Revision: #1 $";
	public Short ordinal;
	public Short decimalDigits;
	public Integer maxLength;

	public ColumnMetadata() {
	}
}
