package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * The columns of a result: the list of their descriptions, which {@link LoadResultSetMetaData}
 * reports to the application. Columns past the visible count are hidden ones the driver adds for itself (the
 * key of an updatable result).
 */
public class ResultSetMetaDataImpl
{
    private static String footprint = "$Revision: #1 $";

    private final ArrayList columns = new ArrayList();
    /**
     * -1 until setVisibleCount is called; until then no column counts as hidden.
     */
    private int visibleCount = -1;
    private ErrorFactory errorFactory;

    public ResultSetMetaDataImpl()
    {
    }

    public void setErrorFactory(ErrorFactory errorFactory)
    {
        this.errorFactory = errorFactory;
    }

    public void addColumn(BaseColumnInfo column)
    {
        columns.add(column);
    }

    /** Marks the columns from <i>count</i> + 1 on as hidden. */
    public void setVisibleCount(int count)
    {
        visibleCount = count;
    }

    /** The number of columns: mode 0 the visible ones, 1 all, hidden ones included, 3 the key columns. */
    public int getColumnCount(int mode)
    {
        // Without a visible count, mode 0 gives every column, as mode 1 does. Any mode other than
        // 0 and 3 gives all columns.
        if (mode == 0 && visibleCount != -1)
            return visibleCount;
        if (mode == 3) {
            int keys = 0;
            for (int i = 0; i < columns.size(); i++)
                if (((BaseColumnInfo) columns.get(i)).isKey)
                    keys++;
            return keys;
        }
        return columns.size();
    }

    /** Column <i>index</i> (from 1). */
    public BaseColumnInfo getColumn(int index) throws SQLException
    {
        // Without an error factory the exception is built here with SQL state 07009, so lookups
        // still fail cleanly before setErrorFactory is called.
        if (index < 1 || index > columns.size()) {
            if (errorFactory == null)
                throw new SQLException("Invalid column index: " + index, "07009");
            throw errorFactory.createException(6069, new String[] {"column " + index});
        }
        return (BaseColumnInfo) columns.get(index - 1);
    }

    /** The column (from 1) whose label, else whose name, is <i>name</i> (case ignored), or 0. */
    public int findColumn(String name)
    {
        // Labels of all visible columns are tried before any name, so a label match wins over an
        // earlier column's name. Hidden columns are never found.
        for (int i = 0; i < getColumnCount(0); i++) {
            BaseColumnInfo c = (BaseColumnInfo) columns.get(i);
            if (name.equalsIgnoreCase(c.label))
                return i + 1;
        }
        for (int i = 0; i < getColumnCount(0); i++) {
            BaseColumnInfo c = (BaseColumnInfo) columns.get(i);
            if (name.equalsIgnoreCase(c.columnName) || name.equalsIgnoreCase(c.name))
                return i + 1;
        }
        return 0;
    }

    /** The description of a column of values of internal type <i>type</i> (the elements of an array). */
    public static BaseColumnInfo describe(int type)
    {
        BaseColumnInfo c = new BaseColumnInfo();
        c.reset();
        // All three names are the same, so findColumn finds the column by label or by name.
        c.name = c.columnName = c.label = "COLUMN_VALUE";
        c.setJdbcType(jdbcTypeOf(type));
        c.writable = false;
        return c;
    }

    /** The JDBC type of values of internal type <i>type</i> (see BaseData.create). */
    public static int jdbcTypeOf(int type)
    {
        switch (type) {
            case 1: return Types.TINYINT;
            case 2: case 102: case 108: return Types.VARBINARY;
            case 3: return Types.SMALLINT;
            case 4: return Types.INTEGER;
            case 5: return Types.BIGINT;
            case 6: return Types.REAL;
            case 7: return Types.DOUBLE;
            case 8: case 21: return Types.DECIMAL;
            case 9: return Types.BIT;
            case 11: return Types.DATE;
            case 12: return Types.TIME;
            case 13: case 103: case 109: case 111: case 112: case 113: case 115: case 116: case 117: return Types.TIMESTAMP;
            case 14: case 16: return Types.LONGVARBINARY;
            case 17: case 18: return Types.LONGVARCHAR;
            case 19: return Types.BLOB;
            case 20: return Types.CLOB;
            case 22: return Types.ARRAY;
            case 23: return Types.STRUCT;
            // Any other internal type, an unknown one included, reads as VARCHAR.
            default: return Types.VARCHAR;
        }
    }
}
