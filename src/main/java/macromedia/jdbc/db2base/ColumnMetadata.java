/*
 * Holds a result's columns as ResultColumn objects in the order they were added, numbered from 1,
 * and answers the ResultSetMetaData calls from their fields. Every JDBC accessor goes through
 * column(), which turns a bad column number into an SQLException, built by the error factory when
 * one is set and otherwise carrying SQLState 07009. getColumn and findColumn return null or 0
 * instead of throwing. Some answers are fixed: no column is auto-increment or currency, and the
 * catalog name is always empty.
 */
package macromedia.jdbc.db2base;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The columns of a result (ResultColumn, 1-based), which the result set hands out as its
 * ResultSetMetaData.
 */
public class ColumnMetadata implements ResultSetMetaData
{
    private static String footprint = "$Revision: #1 $";

    private ArrayList columns = new ArrayList();

    /** Builds the errors for a column number out of range; null gives plain SQLExceptions. */
    public ErrorFactory exceptions;

    public ColumnMetadata()
    {
    }

    public void add(ResultColumn column)
    {
        columns.add(column);
    }

    public void addColumn(ResultColumn column)
    {
        columns.add(column);
    }

    /** The column (1-based); null when there is no such column. */
    public ResultColumn getColumn(int index)
    {
        // Index 0 or size + 1 gives null; index 1 maps to list slot 0.
        if (index < 1 || index > columns.size())
            return null;
        return (ResultColumn) columns.get(index - 1);
    }

    /**
     * The number of columns. kind 0 counts every column the server described, kind 3 those that
     * find a row again (updatable: the key columns of an updatable result).
     */
    public int getColumnCount(int kind)
    {
        // Any kind other than 3 counts every column, so kind 0 and any other value give the same
        // count.
        if (kind != 3)
            return columns.size();
        int n = 0;
        for (int i = 0; i < columns.size(); i++)
            if (((ResultColumn) columns.get(i)).updatable)
                n++;
        return n;
    }

    /** The 1-based number of the column with this label or name (ignoring case); 0 if none. */
    public int findColumn(String name)
    {
        // Labels of all columns are tried before any name. With column 1 named Y and labelled A,
        // and column 2 labelled Y, findColumn("Y") returns 2. Within each pass the first match
        // wins.
        for (int i = 0; i < columns.size(); i++)
            if (((ResultColumn) columns.get(i)).getColumnLabel().equalsIgnoreCase(name))
                return i + 1;
        for (int i = 0; i < columns.size(); i++)
            if (((ResultColumn) columns.get(i)).getColumnName().equalsIgnoreCase(name))
                return i + 1;
        return 0;
    }

    private ResultColumn column(int index) throws SQLException
    {
        ResultColumn c = getColumn(index);
        if (c == null)
        {
            if (exceptions != null)
                throw exceptions.createException(6102, new String[] { String.valueOf(index) });
            throw new SQLException("Column index out of range", "07009");
        }
        return c;
    }

    public int getColumnCount() throws SQLException
    {
        return columns.size();
    }

    public boolean isAutoIncrement(int column) throws SQLException
    {
        // The call only checks the range; the answer is always false.
        column(column);
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException
    {
        return column(column).isCaseSensitive();
    }

    public boolean isSearchable(int column) throws SQLException
    {
        int type = column(column).sqlType;
        // Only LOB and long types are reported as not searchable; every other code, unknown ones
        // included, counts as searchable.
        return type != java.sql.Types.BLOB && type != java.sql.Types.CLOB && type != java.sql.Types.NCLOB
                && type != java.sql.Types.LONGVARBINARY && type != java.sql.Types.LONGVARCHAR;
    }

    public boolean isCurrency(int column) throws SQLException
    {
        column(column);
        return false;
    }

    public int isNullable(int column) throws SQLException
    {
        return column(column).nullable;
    }

    public boolean isSigned(int column) throws SQLException
    {
        return column(column).isSigned();
    }

    public int getColumnDisplaySize(int column) throws SQLException
    {
        return column(column).getDisplaySize();
    }

    public String getColumnLabel(int column) throws SQLException
    {
        return column(column).getColumnLabel();
    }

    public String getColumnName(int column) throws SQLException
    {
        return column(column).getColumnName();
    }

    public String getSchemaName(int column) throws SQLException
    {
        // A missing schema is reported as the empty string, not null.
        String s = column(column).schemaName;
        return (s != null) ? s : "";
    }

    public int getPrecision(int column) throws SQLException
    {
        return column(column).precision;
    }

    public int getScale(int column) throws SQLException
    {
        return column(column).scale;
    }

    public String getTableName(int column) throws SQLException
    {
        String s = column(column).tableName;
        return (s != null) ? s : "";
    }

    public String getCatalogName(int column) throws SQLException
    {
        column(column);
        return "";
    }

    public int getColumnType(int column) throws SQLException
    {
        return column(column).sqlType;
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        ResultColumn c = column(column);
        // When the server gave no type name, the name is derived from the java.sql.Types code.
        return (c.typeName != null) ? c.typeName : SqlType.getName(c.sqlType);
    }

    public boolean isReadOnly(int column) throws SQLException
    {
        // Read-only is exactly the opposite of updatable; isWritable and isDefinitelyWritable both
        // return updatable, so they never differ.
        return !column(column).updatable;
    }

    public boolean isWritable(int column) throws SQLException
    {
        return column(column).updatable;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        return column(column).updatable;
    }

    public String getColumnClassName(int column) throws SQLException
    {
        return column(column).getClassName();
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
        // Only this object is checked; nothing wrapped inside it is consulted.
        return iface.isInstance(this);
    }

    public Object unwrap(Class iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        // This error is a plain SQLException and does not go through the error factory.
        throw new SQLException("Not a wrapper for " + iface.getName());
    }
}
