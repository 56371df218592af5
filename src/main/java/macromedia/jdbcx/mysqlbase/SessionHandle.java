/*
 * Presents a pooled physical connection to the application as a java.sql.Connection plus the
 * driver's ExtConnection calls, forwarding each call through physical(). physical() refuses work
 * once the handle is closed, then asks the ConnectionSupplier for its current physical connection.
 * Most forwarding methods catch SQLException and rethrow it through errorOccurred, so link
 * failures reach the supplier before the caller sees them. Statements, prepared and callable
 * statements and metadata are handed to DriverUtils.classCreator together with this handle, so the
 * objects the application receives keep routing through it. The only state is the supplier, the
 * error factory and a closed flag; init must run before use, and closeHandle sets the flag at most
 * once.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.mysqlbase.BaseConnection;
import macromedia.jdbc.mysqlbase.DriverUtils;
import macromedia.jdbc.mysqlbase.ErrorFactory;
import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 * A logical connection handed out by a ConnectionSupplier. Calls go to the physical connection;
 * statements and metadata come back wrapped, so that they report to this handle. close gives the
 * physical connection back to the pool (connectionClosed); after that every call fails with
 * 08003. A lost link (SQL state 08S01) is reported to the pool's listeners.
 */
public class SessionHandle implements java.sql.Connection, ExtConnection {

    private static String footprint = "$Revision: #1 $";

    /**
     * Source of the physical connection for every forwarded call and target of the pool
     * notifications; isClosed also reads its physicalConnection field directly.
     */
    protected ConnectionSupplier supplier;
    /**
     * Used only by physical() to build the exception raised once the handle is closed.
     */
    protected ErrorFactory errorFactory;
    /**
     * Set by closeHandle and reset by init. physical() checks it, so once it is true every
     * forwarding call fails before the physical connection is reached.
     */
    private boolean closed;

    /**
     * Leaves supplier and errorFactory null, so init must be called before any forwarding method;
     * otherwise physical() dereferences a null supplier.
     */
    public SessionHandle() {
    }

    public SessionHandle(ConnectionSupplier supplier, ErrorFactory errorFactory) {
        // Same as the no-argument constructor followed by init.
        init(supplier, errorFactory);
    }

    /**
     * Can also reinitialise an existing handle: closed goes back to false, so a handle closed
     * earlier becomes usable again with the given supplier.
     */
    public void init(ConnectionSupplier supplier, ErrorFactory errorFactory) {
        this.supplier = supplier;
        this.errorFactory = errorFactory;
        this.closed = false;
    }

    /**
     * The physical connection is looked up afresh on each call rather than cached, so every call
     * uses whatever connection the supplier holds at that moment. The closed check comes first so
     * a closed handle never reaches the supplier. The exception it raises is thrown inside each
     * caller's try block, so it also passes through errorOccurred, which rethrows it unchanged
     * because its state is not 08S01.
     */
    private BaseConnection physical() throws SQLException {
        if (closed)
            throw errorFactory.createException(6106, "08003");
        return supplier.getPhysicalConnection();
    }

    /** Reports a fatal error to the pool; returns the exception for the caller to throw. */
    SQLException errorOccurred(SQLException e) {
        // The constant is the receiver of equals, so a null SQL state gives false instead of a
        // NullPointerException. Only 08S01 goes to the supplier; any other exception comes back
        // untouched, and the handle's closed flag is not changed either way.
        String state = e.getSQLState();
        if ("08S01".equals(state))
            supplier.connectionErrorOccurred(e);
        return e;
    }

    ConnectionSupplier getSupplier() {
        return supplier;
    }

    /** Closes this handle; with notify the pool's listeners learn that it was closed. */
    void closeHandle(boolean notify) {
        // The check makes closing idempotent: a second call neither changes state nor notifies the
        // supplier again. With notify false the handle is still marked closed, but
        // supplier.connectionClosed is never called.
        if (!closed) {
            closed = true;
            if (notify)
                supplier.connectionClosed(this);
        }
    }

    /**
     * Does not go through physical(), so closing an already closed handle is silent instead of
     * raising 08003. Nothing here calls close on the physical connection itself.
     */
    public void close() throws SQLException {
        closeHandle(true);
    }

    public boolean isClosed() throws SQLException {
        // Unlike the forwarding methods, this never throws 08003. It short-circuits on the
        // handle's own flag, then on a missing physical connection, checked before isClosed so a
        // null is never dereferenced. It reads supplier.physicalConnection directly instead of
        // calling getPhysicalConnection. Any one of the three conditions makes the handle report
        // closed.
        return closed || supplier.physicalConnection == null || supplier.physicalConnection.isClosed();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // TypeChecks decides first against this handle itself; only if it says no is physical()
        // asked, which throws 08003 on a closed handle. Exceptions from this method are not passed
        // through errorOccurred.
        return TypeChecks.isInstance(iface, this) || physical().isWrapperFor(iface);
    }

    /**
     * Same order as isWrapperFor: a non-null cast of this handle wins. Otherwise the request goes
     * to the physical connection, and whatever it returns is handed back without wrapping and
     * without error reporting.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T result = TypeChecks.castOrNull(iface, this);
        return result != null ? result : physical().unwrap(iface);
    }

    /**
     * The four wrap helpers give this handle to DriverUtils.classCreator, so the objects they
     * return are tied to it. They run only after the physical call has succeeded, so a failed
     * create leaves nothing to wrap.
     */
    private Statement wrapStatement(Statement statement) {
        return DriverUtils.classCreator.createStatementWrapper(this, statement);
    }

    private PreparedStatement wrapPrepared(PreparedStatement statement) {
        return DriverUtils.classCreator.createPreparedStatement(this, statement);
    }

    private CallableStatement wrapCallable(CallableStatement statement) {
        return DriverUtils.classCreator.createCallableStatement(this, statement);
    }

    private DatabaseMetaData wrapMetaData(DatabaseMetaData metaData) {
        // Here the metadata comes first and the handle second, the reverse of the argument order
        // used by the three statement factories above.
        return DriverUtils.classCreator.createMetaDataWrapper(metaData, this);
    }

    /**
     * Every method from here through setTypeMap follows one pattern. It gets the physical
     * connection (08003 once closed), calls the same method with the same arguments, and rethrows
     * any SQLException through errorOccurred, so an 08S01 reaches the supplier first.
     */
    public void abort(java.util.concurrent.Executor a0) throws java.sql.SQLException {
        try { physical().abort(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void clearWarnings() throws java.sql.SQLException {
        try { physical().clearWarnings(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void commit() throws java.sql.SQLException {
        try { physical().commit(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Array createArrayOf(String a0, Object[] a1) throws java.sql.SQLException {
        try { return physical().createArrayOf(a0, a1); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    /**
     * LOBs, arrays, structs, client info, warnings, savepoints and the type map come back exactly
     * as the physical connection returns them; in this class only statements and metadata are
     * wrapped.
     */
    public java.sql.Blob createBlob() throws java.sql.SQLException {
        try { return physical().createBlob(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Clob createClob() throws java.sql.SQLException {
        try { return physical().createClob(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.NClob createNClob() throws java.sql.SQLException {
        try { return physical().createNClob(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
        try { return physical().createSQLXML(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    /**
     * The three createStatement forms pass their result-set type, concurrency and holdability
     * arguments through unchanged and wrap the result via wrapStatement.
     */
    public java.sql.Statement createStatement() throws java.sql.SQLException {
        try { return wrapStatement(physical().createStatement()); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Statement createStatement(int a0, int a1, int a2) throws java.sql.SQLException {
        try { return wrapStatement(physical().createStatement(a0, a1, a2)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Statement createStatement(int a0, int a1) throws java.sql.SQLException {
        try { return wrapStatement(physical().createStatement(a0, a1)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Struct createStruct(String a0, Object[] a1) throws java.sql.SQLException {
        try { return physical().createStruct(a0, a1); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public boolean getAutoCommit() throws java.sql.SQLException {
        try { return physical().getAutoCommit(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getCatalog() throws java.sql.SQLException {
        try { return physical().getCatalog(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.util.Properties getClientInfo() throws java.sql.SQLException {
        try { return physical().getClientInfo(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getClientInfo(String a0) throws java.sql.SQLException {
        try { return physical().getClientInfo(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public int getHoldability() throws java.sql.SQLException {
        try { return physical().getHoldability(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    /**
     * A new metadata wrapper is made on every call; nothing is cached on the handle.
     */
    public java.sql.DatabaseMetaData getMetaData() throws java.sql.SQLException {
        try { return wrapMetaData(physical().getMetaData()); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public int getNetworkTimeout() throws java.sql.SQLException {
        try { return physical().getNetworkTimeout(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getSchema() throws java.sql.SQLException {
        try { return physical().getSchema(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public int getTransactionIsolation() throws java.sql.SQLException {
        try { return physical().getTransactionIsolation(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.util.Map<String, Class<?>> getTypeMap() throws java.sql.SQLException {
        try { return physical().getTypeMap(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        try { return physical().getWarnings(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public boolean isReadOnly() throws java.sql.SQLException {
        try { return physical().isReadOnly(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public boolean isValid(int a0) throws java.sql.SQLException {
        try { return physical().isValid(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String nativeSQL(String a0) throws java.sql.SQLException {
        try { return physical().nativeSQL(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    /**
     * Callable statements are wrapped through wrapCallable and prepared ones through wrapPrepared.
     * The SQL text and any key-column, type, concurrency or holdability arguments pass through
     * unchanged.
     */
    public java.sql.CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws java.sql.SQLException {
        try { return wrapCallable(physical().prepareCall(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.CallableStatement prepareCall(String a0, int a1, int a2) throws java.sql.SQLException {
        try { return wrapCallable(physical().prepareCall(a0, a1, a2)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.CallableStatement prepareCall(String a0) throws java.sql.SQLException {
        try { return wrapCallable(physical().prepareCall(a0)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.PreparedStatement prepareStatement(String a0, int[] a1) throws java.sql.SQLException {
        try { return wrapPrepared(physical().prepareStatement(a0, a1)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.PreparedStatement prepareStatement(String a0, String[] a1) throws java.sql.SQLException {
        try { return wrapPrepared(physical().prepareStatement(a0, a1)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws java.sql.SQLException {
        try { return wrapPrepared(physical().prepareStatement(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.PreparedStatement prepareStatement(String a0, int a1, int a2) throws java.sql.SQLException {
        try { return wrapPrepared(physical().prepareStatement(a0, a1, a2)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.PreparedStatement prepareStatement(String a0, int a1) throws java.sql.SQLException {
        try { return wrapPrepared(physical().prepareStatement(a0, a1)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.PreparedStatement prepareStatement(String a0) throws java.sql.SQLException {
        try { return wrapPrepared(physical().prepareStatement(a0)); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void releaseSavepoint(java.sql.Savepoint a0) throws java.sql.SQLException {
        try { physical().releaseSavepoint(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void rollback() throws java.sql.SQLException {
        try { physical().rollback(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void rollback(java.sql.Savepoint a0) throws java.sql.SQLException {
        try { physical().rollback(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setAutoCommit(boolean a0) throws java.sql.SQLException {
        try { physical().setAutoCommit(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setCatalog(String a0) throws java.sql.SQLException {
        try { physical().setCatalog(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setHoldability(int a0) throws java.sql.SQLException {
        try { physical().setHoldability(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws java.sql.SQLException {
        try { physical().setNetworkTimeout(a0, a1); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setReadOnly(boolean a0) throws java.sql.SQLException {
        try { physical().setReadOnly(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Savepoint setSavepoint() throws java.sql.SQLException {
        try { return physical().setSavepoint(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Savepoint setSavepoint(String a0) throws java.sql.SQLException {
        try { return physical().setSavepoint(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setSchema(String a0) throws java.sql.SQLException {
        try { physical().setSchema(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setTransactionIsolation(int a0) throws java.sql.SQLException {
        try { physical().setTransactionIsolation(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setTypeMap(java.util.Map<String, Class<?>> a0) throws java.sql.SQLException {
        try { physical().setTypeMap(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    /**
     * The ExtConnection methods from here through supportsReauthentication cast the physical
     * connection, which requires the supplier's connection to implement ExtConnection. A failed
     * cast raises ClassCastException, which the catch does not handle since it takes only
     * SQLException.
     */
    public void abortConnection() throws java.sql.SQLException {
        try { ((ExtConnection) physical()).abortConnection(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public java.sql.Array createArray(String a0, Object[] a1) throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).createArray(a0, a1); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getAccountingInfo() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getAccountingInfo(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getApplicationName() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getApplicationName(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public Object getAttribute(String a0) throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getAttribute(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getClientAccountingInfo() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getClientAccountingInfo(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getClientApplicationName() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getClientApplicationName(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getClientHostName() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getClientHostName(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getClientProgramID() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getClientProgramID(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getClientUser() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getClientUser(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getCommunicationCharset() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getCommunicationCharset(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getCurrentUser() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getCurrentUser(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getProgramID() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getProgramID(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public macromedia.jdbc.extensions.ExtStatementPoolMonitor getStatementPoolMonitor() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getStatementPoolMonitor(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public String getUnicodeCommunicationCharset() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).getUnicodeCommunicationCharset(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void resetUser() throws java.sql.SQLException {
        try { ((ExtConnection) physical()).resetUser(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setAccountingInfo(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setAccountingInfo(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setApplicationName(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setApplicationName(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setAttribute(String a0, Object a1) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setAttribute(a0, a1); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setClientAccountingInfo(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setClientAccountingInfo(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setClientApplicationName(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setClientApplicationName(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setClientHostName(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setClientHostName(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setClientProgramID(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setClientProgramID(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setClientUser(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setClientUser(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setCurrentUser(String a0, java.util.Properties a1) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setCurrentUser(a0, a1); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setCurrentUser(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setCurrentUser(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject a0, java.util.Properties a1) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setCurrentUser(a0, a1); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setCurrentUser(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    /**
     * This single-argument form is the ExtConnection method. The executor-taking form above is the
     * JDBC one, and each reaches its own method on the physical connection.
     */
    public void setNetworkTimeout(int a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setNetworkTimeout(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public void setProgramID(String a0) throws java.sql.SQLException {
        try { ((ExtConnection) physical()).setProgramID(a0); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    public boolean supportsReauthentication() throws java.sql.SQLException {
        try { return ((ExtConnection) physical()).supportsReauthentication(); } catch (java.sql.SQLException e) { throw errorOccurred(e); }
    }

    /**
     * JDBC lets this method throw only SQLClientInfoException, so errorOccurred is not used. A
     * SQLClientInfoException passes through as is. Any other SQLException, including the 08003
     * from a closed handle, is rebuilt with its message, SQL state, vendor code and cause, and a
     * null map of failed properties. An 08S01 raised here therefore does not reach the supplier.
     */
    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        try {
            physical().setClientInfo(name, value);
        } catch (java.sql.SQLClientInfoException e) {
            throw e;
        } catch (SQLException e) {
            throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    }

    /**
     * Same conversion as the single-property form, applied when a whole Properties set is passed.
     */
    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
        try {
            physical().setClientInfo(properties);
        } catch (java.sql.SQLClientInfoException e) {
            throw e;
        } catch (SQLException e) {
            throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    }
}
