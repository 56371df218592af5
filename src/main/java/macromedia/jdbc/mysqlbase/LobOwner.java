package macromedia.jdbc.mysqlbase;

/**
 * The statement whose result rows a row source (BaseRowCursor and its decorators) holds: it
 * describes the columns of those rows.
 */
public interface LobOwner
{
    /** Description of column (1-based) of the current result. */
    ColumnDescription getColumnInfo(int column);

    ColumnDescription getColumn(int column);

    /** Number of columns of the current result; the argument is not used. */
    int getColumnCount(int which);
}
