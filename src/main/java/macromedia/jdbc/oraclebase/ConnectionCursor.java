/*
 * Runs a query on a JDBC Connection and serves its rows as a forward-only Cursor. open creates a
 * statement, executes the SQL and copies each column's metadata into rowDescription. supports
 * moves the result set forward with next() one row at a time, and getSubRange reads values of the
 * current row with getObject. When next() reports the end, totalRows records how many rows were
 * read. The connection must be set before open, and commit closes the statement once the base
 * cursor is closed.
 */
package macromedia.jdbc.oraclebase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A cursor over the rows of a query run on a JDBC connection (any driver's): the rows are read
 * forward from its result set and handed out as data values.
 */
public class ConnectionCursor extends Cursor
{
    private static String footprint = "$Revision: #1 $";

    protected Connection connection;
    private Statement statement;
    private ResultSet rows;

    public ConnectionCursor()
    {
    }

    public ConnectionCursor(Connection connection)
    {
        init(connection);
    }

    public void init(Connection connection)
    {
        this.connection = connection;
    }

    /** Runs <i>sql</i>; its columns become the cursor's description. */
    public void open(String sql) throws SQLException
    {
        statement = connection.createStatement();
        rows = statement.executeQuery(sql);
        ResultSetMetaData md = rows.getMetaData();
        rowDescription = new ResultSetMetaDataImpl();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            BaseColumnInfo c = new BaseColumnInfo();
            c.reset();
            c.name = c.columnName = md.getColumnName(i);
            c.label = md.getColumnLabel(i);
            c.setJdbcType(md.getColumnType(i));
            c.dbTypeName = md.getColumnTypeName(i);
            c.precision = md.getPrecision(i);
            c.decimalDigits = md.getScale(i);
            c.nullability = md.isNullable(i);
            rowDescription.addColumn(c);
        }
        // Position 0 means before the first row; supports counts next() calls from here.
        rowPosition = 0;
    }

    /** Reads forward to <i>row</i>; rows already passed cannot be read again. */
    public boolean supports(int row) throws SQLException
    {
        // A forward-only read cannot return to passed rows, and before open there are no rows.
        if (row < rowPosition || rows == null)
            return false;
        while (rowPosition < row) {
            if (!rows.next()) {
                // For example, with three rows, supports(5) reads rows 1 to 3, the fourth next()
                // fails, totalRows becomes 3 and the position becomes 5.
                totalRows = rowPosition;
                rowPosition = row;
                return false;
            }
            rowPosition++;
        }
        return true;
    }

    public BaseData getSubRange(int column, int type) throws SQLException
    {
        Object value = rows.getObject(column);
        if (value == null) {
            // getObject returns no type for SQL NULL, so the null value takes the element type
            // mapped from the column's JDBC type.
            int t = BaseData.getElementTypeFor(rowDescription.getColumn(column).jdbcType);
            BaseData d = BaseData.create(t, null, null);
            d.setNull(t);
            return d;
        }
        // A type of 0 takes the type from the Java class of the value.
        return BaseData.create(type != 0 ? type : BaseData.typeOf(value), value, null);
    }

    public void commit() throws SQLException
    {
        if (closed)
            return;
        // The base commit marks the cursor closed and commits any cursor under it; closing the
        // statement then also closes its result set.
        super.commit();
        if (statement != null)
            statement.close();
    }
}
