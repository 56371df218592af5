/*
 * Adds only finalization to WrappedResultSet; both constructors pass their arguments straight to
 * it.
 */
package macromedia.jdbcx.informixbase;

import java.sql.*;

/**
 * A WrappedResultSet that is closed when it is collected without having been closed.
 */
public class FinalizingResultSetWrapper extends WrappedResultSet {

    private static String footprint = "$Revision: #1 $";

    public FinalizingResultSetWrapper() {
    }

    public FinalizingResultSetWrapper(StatementWrapper statementWrapper, ResultSet resultSet, ConnectionContext connection) {
        super(statementWrapper, resultSet, connection);
    }

    public FinalizingResultSetWrapper(ResultSet resultSet, ConnectionContext connection) {
        super(resultSet, connection);
    }

    protected void finalize() throws Throwable {
        // An SQLException from close is ignored and super.finalize runs in finally, so a failed
        // close never stops the finalizer chain.
        try {
            close();
        } catch (SQLException e) {
        } finally {
            super.finalize();
        }
    }
}
