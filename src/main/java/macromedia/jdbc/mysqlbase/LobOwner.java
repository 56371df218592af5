package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The statement whose result rows a row source (BaseParameter2 and its decorators) holds: it
 * describes the columns of those rows.
 */
public interface LobOwner
{
    /** Description of column (1-based) of the current result. */
    ConnectionSettings getColumnInfo(int column) throws SQLException;

    ConnectionSettings getColumn(int column) throws SQLException;

    /** Number of columns of the current result; the argument is not used. */
    int getColumnCount(int which) throws SQLException;
}
