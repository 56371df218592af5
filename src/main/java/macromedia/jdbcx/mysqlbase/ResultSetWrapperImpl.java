package macromedia.jdbcx.mysqlbase;

/**
 * A result set wrapper that closes its result set when it is collected without having been
 * closed.
 */
public class ResultSetWrapperImpl extends ResultSetWrapper {

    private static String footprint = "$Revision: #1 $";

    public ResultSetWrapperImpl() {
    }

    public ResultSetWrapperImpl(StatementWrapper statement, java.sql.ResultSet resultSet, SessionHandle session) {
        super(statement, resultSet, session);
    }

    public ResultSetWrapperImpl(java.sql.ResultSet resultSet, SessionHandle session) {
        super(resultSet, session);
    }

    /**
     * Runs at collection. It closes the driver result set only if it is still open. Any
     * SQLException is dropped, because a finalizer has no caller to report to. super.finalize runs
     * last, whatever happened before.
     */
    protected void finalize() throws Throwable {
        try {
            if (resultSet != null && !resultSet.isClosed())
                resultSet.close();
        } catch (java.sql.SQLException e) {
        }
        super.finalize();
    }
}
