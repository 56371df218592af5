/*
 * Wraps a driver Statement so that each call passed on to it is written to a SpyLogger before and
 * after it runs. The methods that reach the driver follow one sequence: print the call and its
 * arguments, call beginCall, call the wrapped statement, call endCall, then print OK with the
 * result. On any Throwable they call endCall first and then throw whatever logger.sqlException
 * returns. Result sets coming back from the driver are handed to SpyClassUtility.creator, which
 * wraps them together with this statement, the logger and the connection. The three protected
 * fields are set by init, and every method except toString needs them set before it runs.
 */
package macromedia.jdbcspyoracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import macromedia.jdbc.extensions.ExtStatement;
import macromedia.jdbc.oraclebase.ResultSetSource;
import macromedia.jdbcx.oraclebase.StatementWrapper;

/**
 * Abstract, and SpyStatement40 extends it with isWrapperFor and unwrap; most methods here are
 * final, so a subclass cannot override their logging sequence.
 */
public abstract class SpyStatement implements Statement, ExtStatement {
    private static String footprint;
    /**
     * The driver statement each call is forwarded to. isClosed, setPoolable and isPoolable also
     * cast it to StatementWrapper or ResultSetSource, and the long-data cache methods cast it to
     * ExtStatement.
     */
    protected Statement statement;
    /**
     * Takes every log line and brackets each driver call with beginCall and endCall; it also
     * builds the exception that is thrown when a driver call fails.
     */
    protected SpyLogger logger;
    /**
     * The spy connection that getConnection returns and that is handed to every wrapped result
     * set, so callers get the SpyConnection rather than the driver's connection.
     */
    protected SpyConnection connection;
    // Number shown in toString(), assigned from the class-wide counter
    private int serialNumber;
    /**
     * Shared by all SpyStatement instances, subclasses included; init pre-increments it, so the
     * first initialised statement gets number 1.
     */
    private static int instanceCount;
    
    static {
        SpyStatement.footprint = "$Revision: #1 $";
        SpyStatement.instanceCount = 0;
    }
    
    /**
     * Leaves statement, logger and connection null and the number at 0. init must therefore run
     * before any other method, and until then toString prints Statement[0].
     */
    public SpyStatement() {
        this.serialNumber = 0;
    }
    
    public SpyStatement(final Statement statement, final SpyLogger logger, final SpyConnection spyConnection) {
        this.serialNumber = 0;
        this.init(statement, logger, spyConnection);
    }
    
    /**
     * Every call takes the next counter value, so calling init again on the same object renumbers
     * it. For example, after two statements have been initialised, the next init sets serialNumber
     * to 3 and log lines read Statement[3].executeQuery(String sql).
     */
    public void init(final Statement statement, final SpyLogger logger, final SpyConnection spyConnection) {
        this.statement = statement;
        this.logger = logger;
        this.connection = spyConnection;
        this.serialNumber = ++SpyStatement.instanceCount;
    }
    
    public final ResultSet executeQuery(final String s) throws SQLException {
        // The leading newline starts a fresh block in the log for each call, and concatenating
        // this goes through toString, so the line names the statement by its number.
        this.logger.println("\n" + this + ".executeQuery(String sql)");
        this.logger.println("sql = " + s);
        ResultSet spyResultSet = null;
        // beginCall comes after the arguments are logged and just before the driver call, so the
        // bracket covers only the driver's work.
        this.logger.beginCall();
        try {
            spyResultSet = this.statement.executeQuery(s);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        // This endCall sits outside the try because the catch always throws, so exactly one
        // endCall runs on each path.
        this.logger.endCall();
        // The driver's result set is replaced by a SpyResultSet built from this statement, the
        // logger and the spy connection, and the caller receives that wrapper.
        spyResultSet = SpyClassUtility.creator.newResultSet(this, spyResultSet, this.logger, this.connection);
        this.logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    
    public final int executeUpdate(final String s) throws SQLException {
        this.logger.println("\n" + this + ".executeUpdate(String sql)");
        this.logger.println("sql = " + s);
        // The 0 is never returned; the catch always throws, so rowCount holds the driver's count
        // whenever the method returns.
        int rowCount = 0;
        this.logger.beginCall();
        try {
            rowCount = this.statement.executeUpdate(s);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }
    
    /**
     * Following JDBC, true means the first result is a result set to fetch with getResultSet, and
     * false means getUpdateCount holds a count; the flag is returned unchanged.
     */
    public final boolean execute(final String s) throws SQLException {
        this.logger.println("\n" + this + ".execute(String sql)");
        this.logger.println("sql = " + s);
        boolean hasResultSet;
        this.logger.beginCall();
        try {
            hasResultSet = this.statement.execute(s);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + hasResultSet + ")");
        return hasResultSet;
    }
    
    /**
     * Only the driver statement is closed. The spy keeps its fields, so later calls on it still
     * log and are still forwarded to the closed driver statement.
     */
    public final void close() throws SQLException {
        this.logger.println("\n" + this + ".close()");
        this.logger.beginCall();
        try {
            this.statement.close();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final int getMaxFieldSize() throws SQLException {
        this.logger.println("\n" + this + ".getMaxFieldSize()");
        this.logger.beginCall();
        int maxFieldSize;
        try {
            maxFieldSize = this.statement.getMaxFieldSize();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + maxFieldSize + ")");
        return maxFieldSize;
    }
    
    public final void setMaxFieldSize(final int n) throws SQLException {
        this.logger.println("\n" + this + ".setMaxFieldSize(int max)");
        // Arguments are logged before beginCall, so the value shows in the log even when the
        // driver rejects it.
        this.logger.println("max = " + n);
        this.logger.beginCall();
        try {
            this.statement.setMaxFieldSize(n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final int getMaxRows() throws SQLException {
        this.logger.println("\n" + this + ".getMaxRows()");
        this.logger.beginCall();
        int maxRows;
        try {
            maxRows = this.statement.getMaxRows();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + maxRows + ")");
        return maxRows;
    }
    
    public final void setMaxRows(final int n) throws SQLException {
        this.logger.println("\n" + this + ".setMaxRows(int max)");
        this.logger.println("max = " + n);
        this.logger.beginCall();
        try {
            this.statement.setMaxRows(n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final void setEscapeProcessing(final boolean b) throws SQLException {
        this.logger.println("\n" + this + ".setEscapeProcessing(boolean enable)");
        this.logger.println("enable = " + b);
        this.logger.beginCall();
        try {
            this.statement.setEscapeProcessing(b);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final int getQueryTimeout() throws SQLException {
        this.logger.println("\n" + this + ".getQueryTimeout()");
        this.logger.beginCall();
        int queryTimeout;
        try {
            queryTimeout = this.statement.getQueryTimeout();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + queryTimeout + ")");
        return queryTimeout;
    }
    
    public final void setQueryTimeout(final int n) throws SQLException {
        this.logger.println("\n" + this + ".setQueryTimeout(int seconds)");
        // The value is passed through without any range check, so the driver alone decides what a
        // negative or zero timeout means.
        this.logger.println("seconds = " + n);
        this.logger.beginCall();
        try {
            this.statement.setQueryTimeout(n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final void cancel() throws SQLException {
        this.logger.println("\n" + this + ".cancel()");
        this.logger.beginCall();
        try {
            this.statement.cancel();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final SQLWarning getWarnings() throws SQLException {
        this.logger.println("\n" + this + ".getWarnings()");
        this.logger.beginCall();
        SQLWarning warnings;
        try {
            warnings = this.statement.getWarnings();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        // The driver's warning object, which may be null, goes to logWarnings and is then returned
        // as is, not wrapped; unlike the other getters, the OK line shows no value.
        this.logger.logWarnings(warnings);
        this.logger.println("OK");
        return warnings;
    }
    
    public final void clearWarnings() throws SQLException {
        this.logger.println("\n" + this + ".clearWarnings()");
        this.logger.beginCall();
        try {
            this.statement.clearWarnings();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final void setCursorName(final String s) throws SQLException {
        this.logger.println("\n" + this + ".setCursorName(String name)");
        this.logger.println("name = " + s);
        this.logger.beginCall();
        try {
            this.statement.setCursorName(s);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final ResultSet getResultSet() throws SQLException {
        this.logger.println("\n" + this + ".getResultSet()");
        this.logger.beginCall();
        ResultSet resultSet;
        try {
            resultSet = this.statement.getResultSet();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        SpyResultSet spyResultSet = null;
        // A null from the driver, meaning there is no current result set, stays null and is logged
        // as OK (null) instead of being wrapped.
        if (resultSet != null) {
            spyResultSet = SpyClassUtility.creator.newResultSet(this, resultSet, this.logger, this.connection);
        }
        this.logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    
    public final int getUpdateCount() throws SQLException {
        this.logger.println("\n" + this + ".getUpdateCount()");
        this.logger.beginCall();
        int updateCount;
        try {
            updateCount = this.statement.getUpdateCount();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        // JDBC uses -1 here for no more results or a result set; the value is logged and returned
        // exactly as the driver gave it.
        this.logger.println("OK (" + updateCount + ")");
        return updateCount;
    }
    
    public final boolean getMoreResults() throws SQLException {
        this.logger.println("\n" + this + ".getMoreResults()");
        this.logger.beginCall();
        boolean moreResults;
        try {
            // The spy holds no result state of its own, so moving to the next result needs nothing
            // here beyond forwarding.
            moreResults = this.statement.getMoreResults();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + moreResults + ")");
        return moreResults;
    }
    
    public final void setFetchDirection(final int n) throws SQLException {
        this.logger.println("\n" + this + ".setFetchDirection(int direction)");
        this.logger.println("direction = " + n);
        this.logger.beginCall();
        try {
            this.statement.setFetchDirection(n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final int getFetchDirection() throws SQLException {
        this.logger.println("\n" + this + ".getFetchDirection()");
        this.logger.beginCall();
        int fetchDirection;
        try {
            fetchDirection = this.statement.getFetchDirection();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + fetchDirection + ")");
        return fetchDirection;
    }
    
    public final void setFetchSize(final int n) throws SQLException {
        this.logger.println("\n" + this + ".setFetchSize(int rows)");
        this.logger.println("rows = " + n);
        this.logger.beginCall();
        try {
            this.statement.setFetchSize(n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final int getFetchSize() throws SQLException {
        this.logger.println("\n" + this + ".getFetchSize()");
        this.logger.beginCall();
        int fetchSize;
        try {
            fetchSize = this.statement.getFetchSize();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + fetchSize + ")");
        return fetchSize;
    }
    
    public final int getResultSetConcurrency() throws SQLException {
        this.logger.println("\n" + this + ".getResultSetConcurrency()");
        this.logger.beginCall();
        int resultSetConcurrency;
        try {
            resultSetConcurrency = this.statement.getResultSetConcurrency();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + resultSetConcurrency + ")");
        return resultSetConcurrency;
    }
    
    public final int getResultSetType() throws SQLException {
        this.logger.println("\n" + this + ".getResultSetType()");
        this.logger.beginCall();
        int resultSetType;
        try {
            resultSetType = this.statement.getResultSetType();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + resultSetType + ")");
        return resultSetType;
    }
    
    public final void addBatch(final String s) throws SQLException {
        this.logger.println("\n" + this + ".addBatch(String sql)");
        // Each batched string is logged as it is added, so the log shows the whole batch before
        // executeBatch runs.
        this.logger.println("sql = " + s);
        this.logger.beginCall();
        try {
            this.statement.addBatch(s);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final void clearBatch() throws SQLException {
        this.logger.println("\n" + this + ".clearBatch()");
        this.logger.beginCall();
        try {
            this.statement.clearBatch();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    public final int[] executeBatch() throws SQLException {
        this.logger.println("\n" + this + ".executeBatch()");
        this.logger.beginCall();
        int[] executeBatch;
        try {
            executeBatch = this.statement.executeBatch();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        // The per-command counts, one entry per batched command in order, are formatted by
        // intArrayToString only for the log; the same array is returned.
        this.logger.println("OK (" + this.logger.intArrayToString(executeBatch) + ")");
        return executeBatch;
    }
    
    /**
     * No driver call is made, so there is no beginCall/endCall pair and no catch; the result is
     * the SpyConnection given to init, not the driver statement's own connection.
     */
    public final Connection getConnection() throws SQLException {
        this.logger.println("\n" + this + ".getConnection()");
        this.logger.println("OK (" + this.connection + ")");
        return this.connection;
    }
    
    public final boolean getMoreResults(final int n) throws SQLException {
        this.logger.println("\n" + this + ".getMoreResults(int current)");
        // current is the JDBC flag for what to do with the open result set; it is logged and
        // forwarded unchanged.
        this.logger.println("current = " + n);
        this.logger.beginCall();
        boolean moreResults;
        try {
            moreResults = this.statement.getMoreResults(n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + moreResults + ")");
        return moreResults;
    }
    
    public final ResultSet getGeneratedKeys() throws SQLException {
        this.logger.println("\n" + this + ".getGeneratedKeys()");
        this.logger.beginCall();
        ResultSet generatedKeys;
        try {
            generatedKeys = this.statement.getGeneratedKeys();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        SpyResultSet spyResultSet = null;
        // Null handling matches getResultSet: only a non-null driver result is wrapped, otherwise
        // null is returned.
        if (generatedKeys != null) {
            spyResultSet = SpyClassUtility.creator.newResultSet(this, generatedKeys, this.logger, this.connection);
        }
        this.logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    
    public final int executeUpdate(final String s, final int n) throws SQLException {
        this.logger.println("\n" + this + ".executeUpdate(String sql, int autoGeneratedKeys)");
        this.logger.println("sql = " + s);
        this.logger.println("autoGeneratedKeys = " + n);
        this.logger.beginCall();
        int rowCount;
        try {
            rowCount = this.statement.executeUpdate(s, n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }
    
    public final int executeUpdate(final String s, final int[] array) throws SQLException {
        this.logger.println("\n" + this + ".executeUpdate(String sql, int[] columnIndexes)");
        this.logger.println("sql = " + s);
        // Only the log line is formatted by intArrayToString; the driver receives the original
        // array.
        this.logger.println("columnIndexes = " + this.logger.intArrayToString(array));
        this.logger.beginCall();
        int rowCount;
        try {
            rowCount = this.statement.executeUpdate(s, array);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }
    
    public final int executeUpdate(final String s, final String[] array) throws SQLException {
        this.logger.println("\n" + this + ".executeUpdate(String sql, String[] columnNames)");
        this.logger.println("sql = " + s);
        // stringArrayToString formats the column names for the log; the array itself reaches the
        // driver unchanged.
        this.logger.println("columnNames = " + this.logger.stringArrayToString(array));
        this.logger.beginCall();
        int rowCount;
        try {
            rowCount = this.statement.executeUpdate(s, array);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }
    
    public final boolean execute(final String s, final int n) throws SQLException {
        this.logger.println("\n" + this + ".execute(String sql, int autoGeneratedKeys)");
        this.logger.println("sql = " + s);
        this.logger.println("autoGeneratedKeys = " + n);
        this.logger.beginCall();
        boolean hasResultSet;
        try {
            hasResultSet = this.statement.execute(s, n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + hasResultSet + ")");
        return hasResultSet;
    }
    
    public final boolean execute(final String s, final int[] array) throws SQLException {
        this.logger.println("\n" + this + ".execute(String sql, int[] columnIndexes)");
        this.logger.println("sql = " + s);
        this.logger.println("columnIndexes = " + this.logger.intArrayToString(array));
        this.logger.beginCall();
        boolean hasResultSet;
        try {
            hasResultSet = this.statement.execute(s, array);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + hasResultSet + ")");
        return hasResultSet;
    }
    
    public final boolean execute(final String s, final String[] array) throws SQLException {
        this.logger.println("\n" + this + ".execute(String sql, String[] columnNames)");
        this.logger.println("sql = " + s);
        // Logged the same way as the executeUpdate overload that takes column names; the flag
        // returned has the same meaning as in execute(String).
        this.logger.println("columnNames = " + this.logger.stringArrayToString(array));
        this.logger.beginCall();
        boolean hasResultSet;
        try {
            hasResultSet = this.statement.execute(s, array);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + hasResultSet + ")");
        return hasResultSet;
    }
    
    public final int getResultSetHoldability() throws SQLException {
        this.logger.println("\n" + this + ".getResultSetHoldability()");
        this.logger.beginCall();
        int resultSetHoldability;
        try {
            resultSetHoldability = this.statement.getResultSetHoldability();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + resultSetHoldability + ")");
        return resultSetHoldability;
    }
    
    public final int getLongDataCacheSize() throws SQLException {
        this.logger.println("\n" + this + ".getLongDataCacheSize()");
        this.logger.beginCall();
        int longDataCacheSize;
        try {
            // The cast requires the driver statement to implement ExtStatement; if it does not,
            // the ClassCastException lands in the catch below like any driver error.
            longDataCacheSize = ((ExtStatement)this.statement).getLongDataCacheSize();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK (" + longDataCacheSize + ")");
        return longDataCacheSize;
    }
    
    /**
     * Uses the same ExtStatement cast as the getter, and the cache size goes to the driver
     * unchecked.
     */
    public final void setLongDataCacheSize(final int n) throws SQLException {
        this.logger.println("\n" + this + ".setLongDataCacheSize(int cacheSize)");
        this.logger.println("cacheSize = " + n);
        this.logger.beginCall();
        try {
            ((ExtStatement)this.statement).setLongDataCacheSize(n);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    /**
     * Used as the prefix of every log line, so the calls of different statements can be told apart
     * by number; it reads no driver state and logs nothing.
     */
    public String toString() {
        return "Statement[" + this.serialNumber + "]";
    }
    
    /**
     * The answer comes from StatementWrapper or ResultSetSource rather than through the Statement
     * interface; unlike most methods here, this one is not final.
     */
    public boolean isClosed() throws SQLException {
        this.logger.println("\n" + this + ".isClosed()");
        this.logger.beginCall();
        boolean closed;
        try {
            // The wrapped statement is either a pooled statement or a plain driver statement
            if (this.statement instanceof StatementWrapper) {
                closed = ((StatementWrapper)this.statement).isClosed();
            }
            else {
                // A statement that is neither type fails this cast, and the ClassCastException is
                // reported through logger.sqlException like a driver error.
                closed = ((ResultSetSource)this.statement).isClosed();
            }
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        // Only OK is printed, so the returned flag does not appear in the log.
        this.logger.println("OK");
        return closed;
    }
    
    public void setPoolable(final boolean b) throws SQLException {
        this.logger.println("\n" + this + ".setPoolable(boolean poolable)");
        this.logger.println("poolable = " + b);
        this.logger.beginCall();
        try {
            // Same two-way dispatch as isClosed; the flag is logged before the driver is reached,
            // so it is recorded even if the cast fails.
            if (this.statement instanceof StatementWrapper) {
                ((StatementWrapper)this.statement).setPoolable(b);
            }
            else {
                ((ResultSetSource)this.statement).setPoolable(b);
            }
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }
    
    /**
     * Dispatches like isClosed and, like it, logs OK without the returned flag.
     */
    public boolean isPoolable() throws SQLException {
        this.logger.println("\n" + this + ".isPoolable()");
        this.logger.beginCall();
        boolean poolable;
        try {
            if (this.statement instanceof StatementWrapper) {
                poolable = ((StatementWrapper)this.statement).isPoolable();
            }
            else {
                poolable = ((ResultSetSource)this.statement).isPoolable();
            }
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
        return poolable;
    }

    /**
     * Forwarded through the plain Statement interface, unlike the pooling methods above, so there
     * is no cast here that could fail.
     */
    public void closeOnCompletion() throws SQLException {
        this.logger.println("\n" + this + ".closeOnCompletion()");
        this.logger.beginCall();
        try {
            this.statement.closeOnCompletion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }

    public boolean isCloseOnCompletion() throws SQLException {
        this.logger.println("\n" + this + ".isCloseOnCompletion()");
        this.logger.beginCall();
        boolean result;
        try {
            result = this.statement.isCloseOnCompletion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        // Unlike isClosed and isPoolable, the flag is printed in the OK line.
        this.logger.println("OK (" + result + ")");
        return result;
    }
}
