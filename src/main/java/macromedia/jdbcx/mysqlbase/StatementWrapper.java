/*
 * Forwards java.sql.Statement calls and the driver's ExtStatement calls to the driver statement
 * given to init. Each SQLException is passed through the owning SessionHandle's errorOccurred, so
 * link failures reach the pool. Calls that return result sets go through wrapResultSet, which asks
 * DriverUtils.classCreator for a wrapper tied to this statement and the session. Counts, flags and
 * warnings come back unwrapped. The wrapper keeps its own closed flag beside the delegate's state,
 * and init must run before any call.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbc.extensions.ExtStatement;
import macromedia.jdbc.mysqlbase.DriverUtils;
import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 * A statement made through a logical connection (SessionHandle): calls go to the driver's
 * statement, result sets come back wrapped so that getStatement gives this wrapper, and
 * getConnection gives the logical connection.
 */
public class StatementWrapper implements Statement, ExtStatement {

    private static String footprint = "$Revision: #1 $";

    /**
     * Owning logical connection: getConnection returns it, every result-set wrapper receives it,
     * and errorOccurred is called on it for every forwarded failure.
     */
    protected SessionHandle session;
    /**
     * Driver statement that does the actual work; it changes only when init is called again.
     */
    protected Statement delegate;
    /**
     * Set only by close. The forwarding methods do not consult it, so after close they still reach
     * the delegate, whose own state decides the outcome.
     */
    private boolean closed;

    /**
     * Leaves session and delegate null, so init must be called before use; otherwise every
     * forwarding method dereferences a null delegate.
     */
    public StatementWrapper() {
    }

    public StatementWrapper(SessionHandle session, Statement statement) {
        init(session, statement);
    }

    /**
     * Resets closed to false, so calling it again rebinds the wrapper to another session and
     * statement.
     */
    public void init(SessionHandle session, Statement statement) {
        this.session = session;
        this.delegate = statement;
        this.closed = false;
    }

    /**
     * A null result set stays null instead of being wrapped, for example getResultSet when the
     * current result is an update count. Otherwise each call makes a new wrapper, so two
     * getResultSet calls give two distinct wrapper objects.
     */
    protected ResultSet wrapResultSet(ResultSet resultSet) throws SQLException {
        return resultSet == null ? null : DriverUtils.classCreator.createResultSet(this, resultSet, session);
    }

    public void close() throws SQLException {
        // closed is set before the delegate is closed, so if delegate.close throws, the wrapper
        // still reports closed and a second close does not retry. Errors here bypass
        // session.errorOccurred.
        if (!closed) {
            closed = true;
            delegate.close();
        }
    }

    public boolean isClosed() throws SQLException {
        // Either this wrapper's own close or the delegate reporting closed, for example once
        // closeOnCompletion takes effect, makes this true.
        return closed || delegate.isClosed();
    }

    public java.sql.Connection getConnection() throws SQLException {
        // Returns the logical handle, not the physical connection, and does so even after this
        // statement or the session is closed; code that follows getConnection therefore stays on
        // the handle.
        return session;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // TypeChecks answers for this wrapper first; only if it says no is the delegate asked, and
        // exceptions from that call are not passed to errorOccurred.
        return TypeChecks.isInstance(iface, this) || delegate.isWrapperFor(iface);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A non-null cast of this wrapper is returned first; otherwise the delegate's unwrap
        // result is returned without any wrapping.
        T result = TypeChecks.castOrNull(iface, this);
        return result != null ? result : delegate.unwrap(iface);
    }

    /**
     * From here to the end, each method forwards to the delegate and rethrows any SQLException
     * through session.errorOccurred. An 08S01 during statement work is therefore reported to the
     * pool just as for connection calls.
     */
    public void addBatch(String a0) throws java.sql.SQLException {
        try { delegate.addBatch(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void cancel() throws java.sql.SQLException {
        try { delegate.cancel(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void clearBatch() throws java.sql.SQLException {
        try { delegate.clearBatch(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void clearWarnings() throws java.sql.SQLException {
        try { delegate.clearWarnings(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void closeOnCompletion() throws java.sql.SQLException {
        try { delegate.closeOnCompletion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The per-command update counts from the batch are returned as the delegate produced them.
     */
    public int[] executeBatch() throws java.sql.SQLException {
        try { return delegate.executeBatch(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet executeQuery(String a0) throws java.sql.SQLException {
        // Only executeQuery, getGeneratedKeys and getResultSet hand back result sets, so only they
        // go through wrapResultSet. The execute forms return just the flag, and the caller then
        // fetches the result through getResultSet.
        try { return wrapResultSet(delegate.executeQuery(a0)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int executeUpdate(String a0, int[] a1) throws java.sql.SQLException {
        try { return delegate.executeUpdate(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int executeUpdate(String a0, String[] a1) throws java.sql.SQLException {
        try { return delegate.executeUpdate(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int executeUpdate(String a0, int a1) throws java.sql.SQLException {
        try { return delegate.executeUpdate(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int executeUpdate(String a0) throws java.sql.SQLException {
        try { return delegate.executeUpdate(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean execute(String a0, int[] a1) throws java.sql.SQLException {
        try { return delegate.execute(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean execute(String a0, String[] a1) throws java.sql.SQLException {
        try { return delegate.execute(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean execute(String a0, int a1) throws java.sql.SQLException {
        try { return delegate.execute(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean execute(String a0) throws java.sql.SQLException {
        try { return delegate.execute(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getFetchDirection() throws java.sql.SQLException {
        try { return delegate.getFetchDirection(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getFetchSize() throws java.sql.SQLException {
        try { return delegate.getFetchSize(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException {
        try { return wrapResultSet(delegate.getGeneratedKeys()); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxFieldSize() throws java.sql.SQLException {
        try { return delegate.getMaxFieldSize(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxRows() throws java.sql.SQLException {
        try { return delegate.getMaxRows(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean getMoreResults() throws java.sql.SQLException {
        try { return delegate.getMoreResults(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean getMoreResults(int a0) throws java.sql.SQLException {
        try { return delegate.getMoreResults(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getQueryTimeout() throws java.sql.SQLException {
        try { return delegate.getQueryTimeout(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getResultSetConcurrency() throws java.sql.SQLException {
        try { return delegate.getResultSetConcurrency(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getResultSetHoldability() throws java.sql.SQLException {
        try { return delegate.getResultSetHoldability(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getResultSetType() throws java.sql.SQLException {
        try { return delegate.getResultSetType(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getResultSet() throws java.sql.SQLException {
        try { return wrapResultSet(delegate.getResultSet()); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getUpdateCount() throws java.sql.SQLException {
        try { return delegate.getUpdateCount(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        // Warnings come straight from the delegate, not wrapped.
        try { return delegate.getWarnings(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean isCloseOnCompletion() throws java.sql.SQLException {
        try { return delegate.isCloseOnCompletion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean isPoolable() throws java.sql.SQLException {
        try { return delegate.isPoolable(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setCursorName(String a0) throws java.sql.SQLException {
        try { delegate.setCursorName(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setEscapeProcessing(boolean a0) throws java.sql.SQLException {
        try { delegate.setEscapeProcessing(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setFetchDirection(int a0) throws java.sql.SQLException {
        try { delegate.setFetchDirection(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setFetchSize(int a0) throws java.sql.SQLException {
        try { delegate.setFetchSize(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setMaxFieldSize(int a0) throws java.sql.SQLException {
        try { delegate.setMaxFieldSize(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setMaxRows(int a0) throws java.sql.SQLException {
        try { delegate.setMaxRows(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setPoolable(boolean a0) throws java.sql.SQLException {
        try { delegate.setPoolable(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setQueryTimeout(int a0) throws java.sql.SQLException {
        try { delegate.setQueryTimeout(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getLongDataCacheSize() throws java.sql.SQLException {
        // The two ExtStatement methods cast the delegate, which requires the driver statement to
        // implement ExtStatement. A failed cast raises ClassCastException, which the SQLException
        // handler does not catch.
        try { return ((ExtStatement) delegate).getLongDataCacheSize(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void setLongDataCacheSize(int a0) throws java.sql.SQLException {
        try { ((ExtStatement) delegate).setLongDataCacheSize(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

}
