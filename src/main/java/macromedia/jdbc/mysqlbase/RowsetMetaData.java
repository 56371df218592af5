package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The columns of a result as UpdatableRowCache builds its UPDATE, INSERT and DELETE statements
 * from them: which 0 and 1 count all columns, which 3 the columns that identify a row (those
 * whose values compare exactly: ColumnDescription.exact).
 */
public interface RowsetMetaData
{
    ColumnDescription getColumn(int column) throws SQLException;

    /**
     * Only the which values 0, 1 and 3 are given a meaning above.
     */
    int getColumnCount(int which);
}
