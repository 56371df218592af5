/*
 * Adds a finalizer to ResultSetWrapper that calls close when the garbage collector finalizes the
 * object; an SQLException from close is dropped, so finalization goes on.
 */
package macromedia.jdbcx.db2base;

import java.sql.*;

/**
 * A ResultSetWrapper that is closed when it is collected without having been closed.
 */
public class FinalizingResultSetWrapper extends ResultSetWrapper {

    private static String footprint = "$Revision: #1 $";

    public FinalizingResultSetWrapper() {
    }

    public FinalizingResultSetWrapper(StatementWrapper statementWrapper, ResultSet resultSet, ConnectionWrapper connection) {
        super(statementWrapper, resultSet, connection);
    }

    public FinalizingResultSetWrapper(ResultSet resultSet, ConnectionWrapper connection) {
        super(resultSet, connection);
    }

    protected void finalize() throws Throwable {
        try {
            close();
        } catch (SQLException e) {
        } finally {
            // Runs even if close throws something other than SQLException.
            super.finalize();
        }
    }
}
