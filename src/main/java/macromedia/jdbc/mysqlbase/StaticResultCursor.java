package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Rows held in memory as an array of value rows (the generated keys of a statement, for
 * instance). Column numbers are 1-based.
 */
public class StaticResultCursor extends BaseRowCursor
{
    private static String footprint = "$Revision: #1 $";
    private BaseData rows[][];

    public StaticResultCursor(BaseData rows[][])
    {
        this.rows = rows;
        // Position 0 is before the first row; rows are numbered 1 to rowCount.
        currentRow = 0;
        rowCount = rows.length;
    }

    public BaseData getValue(int column, int flags) throws SQLException
    {
        // Only a positioned row has values; before the first or after the last row there is none.
        if (currentRow < 1 || currentRow > rowCount) {
            return(null);
        }
        // Row n is rows[n - 1], and column n is at index n - 1.
        return(rows[currentRow - 1][column - 1]);
    }
}
