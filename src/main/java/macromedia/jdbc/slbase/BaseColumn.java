package macromedia.jdbc.slbase;

/**
 * Description of one result column: its JDBC type, the BaseData type its values are delivered
 * in, and the metadata ResultSetMetaData reports.
 */
public class BaseColumn
{
	public int type;
	public int baseDataType;
	/**
	 * Catalog, schema and table names start as empty strings, while label, name and typeName start
	 * as null.
	 */
	public String catalogName = "";
	public int displaySize;
	public String label;
	public String name;
	public String typeName;
	public int precision;
	public int scale;
	public String schemaName = "";
	public String tableName = "";
	public boolean isAutoIncrement;
	public boolean isCaseSensitive;
	public boolean isCurrency;
	public boolean isDefinitelyWritable;
	/**
	 * Starts at 2 until the driver sets it.
	 */
	public int isNullable = 2;
	public boolean isReadOnly;
	public boolean isWritable;
	public int isSearchable;
	public boolean isSigned;
}
