/*
 * Answers JDBC questions about one result's columns by finding the column's description in a
 * ResultSetMetaDataImpl and returning one of its fields, or a fixed answer. init has to run,
 * directly or through the two-argument constructor, before any other method, since all of them
 * read columns, which the no-argument constructor leaves null. Each per-column method calls
 * columns.getColumn(column) first, so whatever that lookup does with a bad column number happens
 * even where the answer is a constant. getColumnClassName builds on getColumnType, and
 * getColumnLabel on getColumnName.
 */
package macromedia.jdbc.oraclebase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The JDBC ResultSetMetaData of a result, read from its column descriptions
 * ({@link ResultSetMetaDataImpl}).
 */
public class LoadResultSetMetaData implements ResultSetMetaData
{
    private static String footprint = "$Revision: #1 $";

    protected ResultSetMetaDataImpl columns;
    protected ErrorFactory errorFactory;

    /**
     * Builds an empty object for a later init call; until then every other method fails with
     * NullPointerException on the null columns field.
     */
    public LoadResultSetMetaData()
    {
    }

    public LoadResultSetMetaData(Object columns, ErrorFactory errorFactory)
    {
        init(columns, errorFactory);
    }

    /** <i>columns</i> is the ResultSetMetaDataImpl of the result. */
    public void init(Object columns, ErrorFactory errorFactory)
    {
        // The cast fails with ClassCastException for anything that is not a ResultSetMetaDataImpl;
        // a null argument passes the cast but then fails with NullPointerException at
        // setErrorFactory.
        this.columns = (ResultSetMetaDataImpl) columns;
        this.errorFactory = errorFactory;
        // Passes the same factory on to the column descriptions, so both objects hold one
        // ErrorFactory.
        this.columns.setErrorFactory(errorFactory);
    }

    public int getColumnCount() throws SQLException
    {
        return columns.getColumnCount(0);
    }

    public boolean isAutoIncrement(int column) throws SQLException
    {
        // The lookup runs only for its effect on the column number; the answer is false for every
        // column.
        columns.getColumn(column);
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException
    {
        return columns.getColumn(column).caseSensitive;
    }

    public boolean isSearchable(int column) throws SQLException
    {
        // searchable is numeric and any nonzero value counts, so 2 gives true and only 0 gives
        // false.
        return columns.getColumn(column).searchable != 0;
    }

    public boolean isCurrency(int column) throws SQLException
    {
        columns.getColumn(column);
        return false;
    }

    public int isNullable(int column) throws SQLException
    {
        // The stored number is returned unchanged, so callers read it against
        // ResultSetMetaData.columnNoNulls, columnNullable and columnNullableUnknown.
        return columns.getColumn(column).nullability;
    }

    public boolean isSigned(int column) throws SQLException
    {
        return columns.getColumn(column).signed;
    }

    public int getColumnDisplaySize(int column) throws SQLException
    {
        return columns.getColumn(column).displaySize;
    }

    public String getColumnLabel(int column) throws SQLException
    {
        BaseColumnInfo c = columns.getColumn(column);
        // Falls back to getColumnName, which looks the column up again; with label null,
        // columnName null and name "ID" the result is "ID".
        return c.label != null ? c.label : getColumnName(column);
    }

    public String getColumnName(int column) throws SQLException
    {
        BaseColumnInfo c = columns.getColumn(column);
        // columnName wins over name; when both are null the result is null.
        return c.columnName != null ? c.columnName : c.name;
    }

    public String getSchemaName(int column) throws SQLException
    {
        columns.getColumn(column);
        // Always the empty string rather than null, as for getTableName and getCatalogName.
        return "";
    }

    public int getPrecision(int column) throws SQLException
    {
        return columns.getColumn(column).precision;
    }

    public int getScale(int column) throws SQLException
    {
        return columns.getColumn(column).decimalDigits;
    }

    public String getTableName(int column) throws SQLException
    {
        columns.getColumn(column);
        return "";
    }

    public String getCatalogName(int column) throws SQLException
    {
        columns.getColumn(column);
        return "";
    }

    public int getColumnType(int column) throws SQLException
    {
        return columns.getColumn(column).jdbcType;
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        return columns.getColumn(column).dbTypeName;
    }

    public boolean isReadOnly(int column) throws SQLException
    {
        // Always the opposite of isWritable, while isDefinitelyWritable answers false for every
        // column.
        return !columns.getColumn(column).writable;
    }

    public boolean isWritable(int column) throws SQLException
    {
        return columns.getColumn(column).writable;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        columns.getColumn(column);
        return false;
    }

    public String getColumnClassName(int column) throws SQLException
    {
        // Maps the JDBC type code to the Java class name the JDBC standard gives it; REAL gives
        // Float while FLOAT and DOUBLE give Double, "[B" is the Class.getName form of byte[], and
        // any code not listed, such as Types.VARCHAR or Types.CHAR, falls to java.lang.String.
        switch (getColumnType(column)) {
            case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
            case Types.TINYINT: return "java.lang.Byte";
            case Types.SMALLINT: return "java.lang.Short";
            case Types.INTEGER: return "java.lang.Integer";
            case Types.BIGINT: return "java.lang.Long";
            case Types.REAL: return "java.lang.Float";
            case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
            case Types.NUMERIC: case Types.DECIMAL: return "java.math.BigDecimal";
            case Types.DATE: return "java.sql.Date";
            case Types.TIME: return "java.sql.Time";
            case Types.TIMESTAMP: return "java.sql.Timestamp";
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
            case Types.BLOB: return "java.sql.Blob";
            case Types.CLOB: return "java.sql.Clob";
            case Types.NCLOB: return "java.sql.NClob";
            case Types.ARRAY: return "java.sql.Array";
            case Types.STRUCT: return "java.sql.Struct";
            case Types.SQLXML: return "java.sql.SQLXML";
            case Types.ROWID: return "java.sql.RowId";
            case Types.OTHER: return "java.lang.Object";
            default: return "java.lang.String";
        }
    }

    public boolean isWrapperFor(Class<?> iface)
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        // The cast to T is unchecked, so a wrong type shows up as ClassCastException where the
        // caller uses the result.
        return (T) o;
    }
}
