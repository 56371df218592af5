package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A cursor over values the driver already holds, one array of column values per row (the
 * generated ROWID or the values of a RETURNING clause).
 */
public class ValueCursor extends Cursor
{
    private static String footprint = "$Revision: #1 $";

    private final BaseData[][] rows;

    public ValueCursor(BaseData[][] rows)
    {
        // A null array is taken as no rows, which gives an empty cursor with no columns.
        this.rows = rows == null ? new BaseData[0][] : rows;
        totalRows = this.rows.length;
        rowDescription = new ResultSetMetaDataImpl();
        int columns = this.rows.length == 0 ? 0 : this.rows[0].length;
        for (int i = 0; i < columns; i++) {
            BaseColumnInfo column = new BaseColumnInfo();
            column.reset();
            column.name = column.columnName = column.label = "COLUMN" + (i + 1);
            // The first row sets each column's type, and a null value there takes internal type
            // 10.
            column.setJdbcType(ResultSetMetaDataImpl.jdbcTypeOf(this.rows[0][i] == null ? 10 : this.rows[0][i].getType()));
            rowDescription.addColumn(column);
        }
    }

    public boolean isScrollable()
    {
        return true;
    }

    public BaseData getSubRange(int column, int type) throws SQLException
    {
        // Both rowPosition and column count from 1.
        return rows[rowPosition - 1][column - 1];
    }
}
