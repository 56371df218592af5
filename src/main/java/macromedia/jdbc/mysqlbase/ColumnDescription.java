package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.CharsetCodec;

/**
 * The description of one result column. catalogName is the database (MySQL's catalog) and
 * tableName the table, as MySqlColumnMetadata fills them from a column definition; nullable is
 * 0 (no), 1 (yes) or 2 (unknown); dataCode is the driver's internal data code; exact tells
 * whether values compare exactly (usable in a WHERE clause); codec is the codec of the column's
 * character data.
 */
public class ColumnDescription
{
	private static String footprint = "$Revision: #1 $";

	public String columnName;
	public String columnLabel;
	public String catalogName;
	public String tableName;
	public String serverTypeName;
	public int jdbcType;
	public String typeName;
	public int precision;
	public int scale;
	public int displaySize;
	public boolean signed;
	public boolean autoIncrement;
	/**
	 * Starts as 2 (unknown) until the column definition says otherwise.
	 */
	public int nullable = 2;
	public boolean caseSensitive;
	public int searchable;
	public int dataCode;
	/**
	 * Starts as true, so a column counts as identifying a row (getColumnCount(3)) unless this is
	 * cleared.
	 */
	public boolean exact = true;
	public CharsetCodec codec;
	public boolean useCursorFetch;
	public boolean allowLoadLocal;
	public boolean autoReconnect;
	public boolean useServerPrepare;

	public ColumnDescription()
	{
	}

	/** A column of the given java.sql.Types code, named after the type. */
	public ColumnDescription(int sqlType)
	{
		jdbcType = sqlType;
		try
		{
			// JDBCType.valueOf throws IllegalArgumentException for a code it does not know; such a
			// column gets an empty type name.
			typeName = java.sql.JDBCType.valueOf(sqlType).getName();
		}
		catch (IllegalArgumentException e)
		{
			typeName = "";
		}
	}

	/** Case sensitivity of the column's values. */
	public boolean isCaseSensitive() throws SQLException
	{
		return caseSensitive;
	}

	public String getServerTypeName()
	{
		return serverTypeName;
	}

	/** The length a value of this column is sent with when it is streamed (its display size). */
	public int getDisplaySize()
	{
		return displaySize;
	}
}
