/*
 * Answers JDBC result set metadata questions by reading fields of the column descriptors held in a
 * BaseColumns list. Every per-column getter goes through one range check that maps the 1-based
 * JDBC index to a descriptor or raises an error from the shared exceptions object. Text fields
 * that JDBC expects as strings are passed through nz, so null becomes an empty string, while name
 * and type name are returned as stored.
 */
package macromedia.jdbc.slbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * java.sql.ResultSetMetaData from the result's BaseColumns.
 */
public class BaseResultSetMetaData implements ResultSetMetaData
{
	private BaseColumns columns;
	private BaseExceptions exceptions;

	BaseResultSetMetaData(BaseColumns columns, BaseExceptions exceptions)
	{
		// A null column list is replaced by a new BaseColumns, so later calls never dereference
		// null.
		this.columns = (columns == null) ? new BaseColumns() : columns;
		this.exceptions = exceptions;
	}

	private BaseColumn col(int column) throws SQLException
	{
		// Indexes are 1-based as in JDBC: with three columns, 1 to 3 pass, while 0 or 4 throw with
		// the index as text in the exception.
		if (column < 1 || column > columns.count(0))
			throw exceptions.getException(6005, Integer.toString(column));
		return columns.get(column);
	}

	public int getColumnCount() throws SQLException { return columns.count(0); }
	public boolean isAutoIncrement(int c) throws SQLException { return col(c).isAutoIncrement; }
	public boolean isCaseSensitive(int c) throws SQLException { return col(c).isCaseSensitive; }
	/**
	 * The searchable flag is stored as a number, and any nonzero value reports true.
	 */
	public boolean isSearchable(int c) throws SQLException { return col(c).isSearchable != 0; }
	public boolean isCurrency(int c) throws SQLException { return col(c).isCurrency; }
	public int isNullable(int c) throws SQLException { return col(c).isNullable; }
	public boolean isSigned(int c) throws SQLException { return col(c).isSigned; }
	public int getColumnDisplaySize(int c) throws SQLException { return col(c).displaySize; }

	public String getColumnLabel(int c) throws SQLException
	{
		BaseColumn col = col(c);
		// The label falls back to the name when it is null or empty: a column named "ID" with
		// label "" reports "ID".
		return (col.label == null || col.label.length() == 0) ? col.name : col.label;
	}

	public String getColumnName(int c) throws SQLException { return col(c).name; }
	public String getSchemaName(int c) throws SQLException { return nz(col(c).schemaName); }
	public int getPrecision(int c) throws SQLException { return col(c).precision; }
	public int getScale(int c) throws SQLException { return col(c).scale; }
	public String getTableName(int c) throws SQLException { return nz(col(c).tableName); }
	public String getCatalogName(int c) throws SQLException { return nz(col(c).catalogName); }
	public int getColumnType(int c) throws SQLException { return col(c).type; }
	public String getColumnTypeName(int c) throws SQLException { return col(c).typeName; }
	public boolean isReadOnly(int c) throws SQLException { return col(c).isReadOnly; }
	public boolean isWritable(int c) throws SQLException { return col(c).isWritable; }
	public boolean isDefinitelyWritable(int c) throws SQLException { return col(c).isDefinitelyWritable; }

	/**
	 * Maps null to "" for the schema, table and catalog getters.
	 */
	private static String nz(String s)
	{
		return (s == null) ? "" : s;
	}

	/**
	 * Java class of the values getObject returns for the column.
	 */
	public String getColumnClassName(int c) throws SQLException
	{
		// The class follows the driver's storage type, not the SQL type in getColumnType; "[B" is
		// the JVM name of byte[], and every unlisted storage type, including the character and
		// ASCII streams, reports String.
		switch (col(c).baseDataType)
		{
		case BaseData.BYTES:
		case BaseData.BINARYSTREAM: return "[B";
		case BaseData.INTEGER: return "java.lang.Integer";
		case BaseData.LONG: return "java.lang.Long";
		case BaseData.FLOAT: return "java.lang.Float";
		case BaseData.DOUBLE: return "java.lang.Double";
		case BaseData.BIGDECIMAL: return "java.math.BigDecimal";
		case BaseData.BOOLEAN: return "java.lang.Boolean";
		case BaseData.DATE: return "java.sql.Date";
		case BaseData.TIME: return "java.sql.Time";
		case BaseData.TIMESTAMP: return "java.sql.Timestamp";
		case BaseData.BLOB: return "java.sql.Blob";
		case BaseData.CLOB: return "java.sql.Clob";
		default: return "java.lang.String";
		}
	}

	public Object unwrap(Class iface) throws SQLException
	{
		// Only the object itself can be unwrapped, and only if it implements the requested
		// interface; anything else throws with the interface name.
		if (iface.isInstance(this))
			return this;
		throw exceptions.getException(6018, iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
