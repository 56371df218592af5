package macromedia.jdbcx.mysqlbase;

/**
 * A statement wrapper that closes its statement when it is collected without having been closed.
 */
public class StatementWrapperImpl extends StatementWrapper {

    private static String footprint = "$Revision: #1 $";

    public StatementWrapperImpl() {
    }

    public StatementWrapperImpl(SessionHandle session, java.sql.Statement statement) {
        super(session, statement);
    }

    /**
     * Closes a statement that was never closed. A failure to close is ignored so that
     * super.finalize still runs. A wrapper made by the no-argument constructor has no delegate and
     * is skipped.
     */
    protected void finalize() throws Throwable {
        try {
            if (delegate != null && !isClosed())
                close();
        } catch (java.sql.SQLException e) {
        }
        super.finalize();
    }
}
