package macromedia.jdbcx.informixbase;

import java.sql.*;

/**
 * A StatementWrapper that is closed when it is collected without having been closed.
 */
public class FinalizingStatementWrapper extends StatementWrapper {

    private static String footprint = "$Revision: #1 $";

    public FinalizingStatementWrapper() {
    }

    public FinalizingStatementWrapper(ConnectionContext connection, Statement statement) {
        super(connection, statement);
    }

    protected void finalize() throws Throwable {
        try {
            // The wrapper is closed before super.finalize runs. A failed close is swallowed so
            // that super.finalize still runs.
            close();
        } catch (SQLException e) {
        } finally {
            super.finalize();
        }
    }
}
