/*
 * Answers ResultSetMetaData calls from a ResultColumns list. Each per-column getter goes through
 * getColumn, which checks the 1-based index and returns that ColumnDescription, then reads one of
 * its fields, with null strings turned into empty ones. The list comes from the constructor or,
 * for the rows of an Array, is replaced by setTypeInfo with a single column. findColumn and
 * getColumnCount(int) serve the RowsetMetaData side: they find a column by label or name and count
 * the exact columns.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The column descriptions of a result set (its java.sql.ResultSetMetaData), handed with the rows
 * to the result set the class creator builds (createRowSet). The columns are the ColumnDescription
 * of the statement's ResultColumns; the rows of an Array have one column (setTypeInfo).
 */
public class ColumnMetaData implements ResultSetMetaData, RowsetMetaData
{
    private static String footprint = "$Revision: #1 $";

    private ResultColumns columns;
    private ErrorFactory errorFactory;

    public ColumnMetaData()
    {
    }

    public ColumnMetaData(ResultColumns columns, ErrorFactory errorFactory)
    {
        this.columns = columns;
        this.errorFactory = errorFactory;
    }

    /** The one column of the rows of an Array. */
    public void setTypeInfo(ColumnDescription column)
    {
        // Discards any earlier list, so after this call the metadata has exactly one column.
        columns = new ResultColumns();
        columns.add(column);
    }

    public ResultColumns getColumns()
    {
        return columns;
    }

    /** The description of column (1-based); 6125 for a column that does not exist. */
    public ColumnDescription getColumn(int column) throws SQLException
    {
        // A null list counts as no columns; with four columns, index 0 or 5 fails with SQLState
        // 07009.
        if (columns == null || column < 1 || column > columns.size())
        {
            // Without an error factory, as after the no-argument constructor, a plain SQLException
            // with the same state is thrown instead.
            if (errorFactory != null)
                throw errorFactory.createException(6125, new String[] {"column index " + column}, "07009");
            throw new SQLException("Invalid argument: column index " + column, "07009");
        }
        return columns.getColumn(column);
    }

    /** The 1-based number of the column with the label (or else the name), ignoring case; 0 if none. */
    public int findColumn(String label)
    {
        int count = (columns == null) ? 0 : columns.size();
        // All labels are searched before any name is, so a label match beats an earlier column
        // whose name matches: with column 1 labelled total and named amount, and column 2 labelled
        // amount, findColumn("AMOUNT") returns 2.
        for (int i = 1; i <= count; i++)
        {
            ColumnDescription c = columns.getColumn(i);
            if (label.equalsIgnoreCase(c.columnLabel))
                return i;
        }
        for (int i = 1; i <= count; i++)
        {
            ColumnDescription c = columns.getColumn(i);
            if (label.equalsIgnoreCase(c.columnName))
                return i;
        }
        return 0;
    }

    /** 3: the columns that identify a row (exact); otherwise all columns (RowsetMetaData). */
    public int getColumnCount(int which)
    {
        int count = (columns == null) ? 0 : columns.size();
        // Any selector other than 3 returns the full column count.
        if (which != 3)
            return count;
        int keys = 0;
        // Counts the columns whose exact flag is set; ColumnDescription sets it to true by
        // default, so flags true, false, true give 2.
        for (int i = 1; i <= count; i++)
            if (columns.getColumn(i).exact)
                keys++;
        return keys;
    }

    public int getColumnCount() throws SQLException
    {
        return (columns == null) ? 0 : columns.size();
    }

    public boolean isAutoIncrement(int column) throws SQLException
    {
        return getColumn(column).autoIncrement;
    }

    public boolean isCaseSensitive(int column) throws SQLException
    {
        return getColumn(column).isCaseSensitive();
    }

    public boolean isSearchable(int column) throws SQLException
    {
        return getColumn(column).searchable != 0;
    }

    public boolean isCurrency(int column) throws SQLException
    {
        return false;
    }

    public int isNullable(int column) throws SQLException
    {
        return getColumn(column).nullable;
    }

    public boolean isSigned(int column) throws SQLException
    {
        return getColumn(column).signed;
    }

    public int getColumnDisplaySize(int column) throws SQLException
    {
        return getColumn(column).displaySize;
    }

    public String getColumnLabel(int column) throws SQLException
    {
        ColumnDescription c = getColumn(column);
        // A null or empty label falls back to the column name, and then to an empty string if the
        // name is null too.
        return (c.columnLabel == null || c.columnLabel.length() == 0) ? nonNull(c.columnName) : c.columnLabel;
    }

    public String getColumnName(int column) throws SQLException
    {
        return nonNull(getColumn(column).columnName);
    }

    public String getSchemaName(int column) throws SQLException
    {
        return "";
    }

    public int getPrecision(int column) throws SQLException
    {
        return getColumn(column).precision;
    }

    public int getScale(int column) throws SQLException
    {
        return getColumn(column).scale;
    }

    public String getTableName(int column) throws SQLException
    {
        return nonNull(getColumn(column).tableName);
    }

    /** MySQL's catalog is the database. */
    public String getCatalogName(int column) throws SQLException
    {
        return nonNull(getColumn(column).catalogName);
    }

    public int getColumnType(int column) throws SQLException
    {
        return getColumn(column).jdbcType;
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        return nonNull(getColumn(column).typeName);
    }

    /**
     * Columns are reported as not read-only and writable, but never as definitely writable.
     */
    public boolean isReadOnly(int column) throws SQLException
    {
        return false;
    }

    public boolean isWritable(int column) throws SQLException
    {
        return true;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        return false;
    }

    /**
     * Maps the column's java.sql.Types code to the class name of its values: TINYINT and SMALLINT
     * also report Integer, the binary types report the byte-array name [B, and any code not
     * listed, such as VARCHAR, reports String.
     */
    public String getColumnClassName(int column) throws SQLException
    {
        switch (getColumn(column).jdbcType)
        {
        case java.sql.Types.BIT:
        case java.sql.Types.BOOLEAN: return "java.lang.Boolean";
        case java.sql.Types.TINYINT:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.INTEGER: return "java.lang.Integer";
        case java.sql.Types.BIGINT: return "java.lang.Long";
        case java.sql.Types.REAL: return "java.lang.Float";
        case java.sql.Types.FLOAT:
        case java.sql.Types.DOUBLE: return "java.lang.Double";
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL: return "java.math.BigDecimal";
        case java.sql.Types.DATE: return "java.sql.Date";
        case java.sql.Types.TIME: return "java.sql.Time";
        case java.sql.Types.TIMESTAMP: return "java.sql.Timestamp";
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY: return "[B";
        case java.sql.Types.BLOB: return "java.sql.Blob";
        case java.sql.Types.CLOB: return "java.sql.Clob";
        default: return "java.lang.String";
        }
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return TypeChecks.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // A null result from castOrNull is reported as an SQLException naming the requested class.
        T result = TypeChecks.castOrNull(iface, this);
        if (result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return result;
    }

    /**
     * Lets the string getters return an empty string instead of null for a field that is not set.
     */
    private static String nonNull(String s)
    {
        return (s == null) ? "" : s;
    }
}
