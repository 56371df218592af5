/*
 * Answers the JDBC metadata questions about a result set's columns by reading the ColumnInfo that
 * the column list holds for a 1-based index. Each per-column method first goes through column(),
 * which checks the index against getColumnCount(), so an out-of-range index ends in an error and
 * never reaches the list. Most answers are read straight from a ColumnInfo field. Others are
 * worked out from the column's java.sql.Types code, or are fixed values. The object is filled
 * either by the two-argument constructor or by the no-argument constructor followed by init, and
 * until one of them has run columns is null.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The java.sql.ResultSetMetaData of a result set, read from its column descriptions.
 */
public class BaseResultSetMetaData implements ResultSetMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The list every per-column answer reads; the 1-based index is passed to getColumn as it is.
     */
    private ColumnInfoList columns;
    private ErrorFactory exceptions;

    public BaseResultSetMetaData(ColumnInfoList columns, ErrorFactory exceptions)
    {
        this.columns = columns;
        this.exceptions = exceptions;
    }

    /** For the class creator, which makes the object first and then calls init. */
    public BaseResultSetMetaData()
    {
    }

    /** The columns come as the ColumnInfoList they are described by. */
    public void init(Object columns, ErrorFactory exceptions)
    {
        this.columns = (ColumnInfoList) columns;
        this.exceptions = exceptions;
    }

    /**
     * Valid indexes run from 1 to getColumnCount(). With 3 columns, 0 and 4 both throw the error
     * with the index as its text argument, and 1 to 3 go on to the list.
     */
    private ColumnInfo column(int index) throws SQLException
    {
        if (index < 1 || index > getColumnCount())
            throw exceptions.createException(6032, new String[] {String.valueOf(index)}, "07009");
        return columns.getColumn(index);
    }

    public int getColumnCount() throws SQLException
    {
        return columns.size();
    }

    /** An identity column: the server fills it in. */
    public boolean isAutoIncrement(int column) throws SQLException
    {
        return column(column).isIdentity;
    }

    public boolean isCaseSensitive(int column) throws SQLException
    {
        // Only the character and CLOB types count as case sensitive; numbers, dates and binaries
        // answer false.
        int type = column(column).sqlType;
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
            || type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR || type == Types.CLOB;
    }

    public boolean isSearchable(int column) throws SQLException
    {
        // Long character and binary types and LOBs cannot be searched; every other type can,
        // BINARY and VARBINARY included.
        int type = column(column).sqlType;
        return type != Types.LONGVARBINARY && type != Types.LONGVARCHAR && type != Types.LONGNVARCHAR
            && type != Types.BLOB && type != Types.CLOB;
    }

    public boolean isCurrency(int column) throws SQLException
    {
        return false;
    }

    public int isNullable(int column) throws SQLException
    {
        // The boolean flag gives columnNullable or columnNoNulls; columnNullableUnknown is never
        // returned.
        return column(column).nullable ? columnNullable : columnNoNulls;
    }

    public boolean isSigned(int column) throws SQLException
    {
        switch (column(column).sqlType)
        {
            // TINYINT is not listed, so it answers false.
            case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
            case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException
    {
        ColumnInfo info = column(column);
        // Precision wins when it is positive. With precision 0 and length 8 the result is 8.
        return (info.precision > 0) ? info.precision : info.length;
    }

    public String getColumnLabel(int column) throws SQLException
    {
        ColumnInfo info = column(column);
        // A null or empty label falls back to the column name.
        return (info.label != null && info.label.length() > 0) ? info.label : info.name;
    }

    public String getColumnName(int column) throws SQLException
    {
        return column(column).name;
    }

    public String getSchemaName(int column) throws SQLException
    {
        // Called only for its index check; the answer is always empty.
        column(column);
        return "";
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
        return column(column).tableName;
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

    /** The server's name of the column's type, else the JDBC name. */
    public String getColumnTypeName(int column) throws SQLException
    {
        // A type name from the server wins. Otherwise the public constants of java.sql.Types are
        // searched for one whose value equals the code, so a column typed Types.VARCHAR gives
        // "VARCHAR".
        if (column(column).typeName != null)
            return column(column).typeName;
        int type = column(column).sqlType;
        java.lang.reflect.Field[] fields = Types.class.getFields();
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                // getInt(null) reads the static constant; an IllegalAccessException skips to the
                // next field.
                if (fields[i].getInt(null) == type)
                    return fields[i].getName();
            }
            catch (IllegalAccessException e)
            {
            }
        }
        // No constant has the code.
        return "OTHER";
    }

    public boolean isReadOnly(int column) throws SQLException
    {
        // An empty table name makes the column read-only, and isWritable returns the opposite.
        return column(column).tableName.length() == 0;
    }

    public boolean isWritable(int column) throws SQLException
    {
        return !isReadOnly(column);
    }

    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        return false;
    }

    public String getColumnClassName(int column) throws SQLException
    {
        // "[B" is the JVM's name for byte[]. TINYINT maps to Integer, and every type not listed,
        // CHAR and NCLOB among them, maps to String.
        switch (column(column).sqlType)
        {
            case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "java.lang.Integer";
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
            default: return "java.lang.String";
        }
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // WrapperSupport returns null when this object cannot be given as iface, and that becomes
        // an error.
        if (o == null)
            throw exceptions.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }
}
