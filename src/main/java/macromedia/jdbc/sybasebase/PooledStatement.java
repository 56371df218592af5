/*
 * Wraps a BaseStatement taken from a StatementPool and forwards the JDBC statement and
 * prepared-statement calls to it, so that closing the wrapper can hand the statement back to the
 * pool instead of closing it. attach() binds the statement and the pool, captures the statement's
 * exception factory and marks the wrapper poolable. close() either closes the statement or checks
 * it into the pool, and unless it closed the statement itself, it clears the reference. Once the
 * reference is null, the forwarders turn the resulting NullPointerException into the error from
 * closedError(), cancel() does nothing and isClosed() returns true. At close time, the wrapper's
 * poolable flag, the statement's own flag and the pool's settings together decide whether the
 * statement is reused.
 */
package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Calendar;

public class PooledStatement extends BaseStatement {
    private static String footprint = "$Revision: #4 $";

    /**
     * The wrapped statement, set by attach() and nulled by close(); later calls rely on the null
     * value to detect that the wrapper is closed.
     */
    BaseStatement statement;
    /**
     * The pool that close() checks the statement into. close() also compares its size with its
     * capacity, and both close() and isPoolable() ask whether it honors the poolable hint.
     */
    StatementPool pool;
    /**
     * Copied from the wrapped statement's exceptionFactory in attach(); setPoolable() and
     * isPoolable() also use it directly to raise error 6009.
     */
    ErrorFactory errors;
    /**
     * Wrapper-level poolable flag, true after attach() and changed by setPoolable(). When it is
     * false and the connection is usable, close() closes the wrapped statement instead of pooling
     * it.
     */
    boolean poolable;

    /**
     * Leaves every field null for two-phase construction. attach() must run before any other call,
     * because even closedError() needs errors.
     */
    PooledStatement() {
    }

    public void reset() throws SQLException {
        statement.reset();
    }

    /**
     * One-step construction, equivalent to the no-argument constructor followed by attach(s, p).
     */
    PooledStatement(BaseStatement s, StatementPool p) {
        attach(s, p);
    }

    //overloaded setter for PooledStatement wrapper
    // in order to support 2-phase construction
    final void attach(BaseStatement s, StatementPool p) {

        statement = s;
        statement.standalone=false;
        pool = p;
        // The error factory is kept separately so closedError() still works after close() has
        // nulled the statement.
        errors = s.exceptionFactory;
        // Each attach starts with poolable set to true, so a wrapper that is attached again does
        // not keep an earlier setPoolable(false).
        poolable = true;
    }

    /**
     * Builds error 6009 from the factory captured in attach(). The forwarders throw it when the
     * wrapped statement is gone, and setPoolable() and isPoolable() raise the same code for an
     * unusable connection.
     */
    protected SQLException closedError() {
        return errors.createException(6009);
    }

    public void close() throws SQLException {
	// A second close(), or a close() after the reference was cleared, returns here without
	// touching the pool again.
	if (statement == null)
	    return;
        // A NullPointerException anywhere in this block, for example one from a missing
        // connection, is swallowed by the catch below, so close() does not report it.
        try {
            // Locks the statement's connection so that the usability check, the check-in and the
            // openStatements removal happen as one step with respect to other code that locks the
            // same connection object.
            synchronized (((ConnectionStatement)statement).connection) {
                // Only a statement whose connection is still usable goes back to the pool.
                if(!((ConnectionStatement)statement).closed && ((ConnectionStatement)statement).connection.link != null && (((ConnectionStatement)statement).connection.link).state != 1) {
                    // Because && binds tighter than ||, this reads !poolable ||
                    // (honorsPoolableHint() && (!statement.poolable || size == capacity)).
                    // Example: the wrapper is poolable, the pool honors the hint, the statement is
                    // poolable, and size and capacity are both 10; the pool is full, so the
                    // statement is closed. With a pool that does not honor the hint, only the
                    // wrapper flag counts, and a poolable wrapper's statement is checked in.
                    if(!poolable || pool.honorsPoolableHint() && (!statement.poolable || pool.size == pool.capacity)) {
                        statement.close();
                        return;
                    }
                    // A statement that is closed, or whose connection state is missing or
                    // has status 1, is neither closed nor checked in here; it only passes through
                    // the cleanup below.
                    if(statement != null)
                        pool.checkIn(statement);
                }
                
                // As soon as the the statement gets returned back to the pool,
                // it is available for consumption (from another thread).
                // Null out the instance variables.
                if(statement != null) {
                    if(((ConnectionStatement)statement).connection.trackedStatements != null) {
                    }
                    // Removes the statement from the connection's open-statement collection under
                    // its registrationKey; the null check covers connections that have no such
                    // collection.
                    if(((ConnectionStatement)statement).connection.openStatements != null)
                        ((ConnectionStatement)statement).connection.openStatements.remove(statement.registrationKey);
                    // Clearing the back link to this wrapper and the inUse flag lets the next
                    // borrower from the pool find the statement free; this wrapper must not touch
                    // it after this point.
                    statement.wrapper = null;
                    statement.inUse = false;
                    // With the reference null, close() returns early next time, and the forwarders
                    // report closedError().
                    statement = null;
                }
            }
        }
        catch(NullPointerException e) {
            // We may have already closed the statement.
        }
    }

    /**
     * Like the forwarders below, this depends on statement being null after close(). Dereferencing
     * it throws NullPointerException, which is rethrown as the error from closedError() instead of
     * reaching the caller.
     */
    public void closeOnCompletion() throws SQLException {
        try {
            statement.closeOnCompletion();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The close-on-completion setting is kept by the wrapped statement, not by this wrapper.
     */
    public boolean isCloseOnCompletion() throws SQLException {
        try {
            return statement.isCloseOnCompletion();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * ExtendedPooledStatement overrides this method and setSQLXML with versions that cast the
     * wrapped statement to ExtendedPlainStatement; here the call goes straight through
     * BaseStatement.
     */
    public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException {
        try {
            statement.setRowId(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setSQLXML(int parameterIndex, java.sql.SQLXML x) throws SQLException {
        try {
            statement.setSQLXML(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The ResultSet comes back exactly as the wrapped statement returns it; this class adds no
     * wrapper around it.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        try {
            return statement.executeQuery(sql);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }
    
    public int executeUpdate(String sql) throws SQLException {
        try {
            return statement.executeUpdate(sql);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public boolean execute(String sql) throws SQLException {
        try {
            return statement.execute(sql);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getMaxFieldSize() throws SQLException {
        try {
            return statement.getMaxFieldSize();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setMaxFieldSize(int max) throws SQLException {
        try {
            statement.setMaxFieldSize(max);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getMaxRows() throws SQLException {
        try {
            return statement.getMaxRows();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setMaxRows(int max) throws SQLException {
        try {
            statement.setMaxRows(max);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        try {
            statement.setEscapeProcessing(enable);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The timeout in seconds is read from and written to the wrapped statement; this wrapper keeps
     * no copy.
     */
    public int getQueryTimeout() throws SQLException {
        try {
            return statement.getQueryTimeout();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        try {
            statement.setQueryTimeout(seconds);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void cancel() throws SQLException {
        try {
            // Unlike the other forwarders, cancel() after close() is silent. The null check skips
            // the call, and the catch covers the reference being cleared by close() between the
            // check and the call.
            if (statement != null)
                statement.cancel();
        }
        catch(NullPointerException e) {
            // We may have already closed the statement.
        }
    }

    /**
     * Warnings belong to the wrapped statement, so its chain is returned as it is.
     */
    public SQLWarning getWarnings() throws SQLException {
        try {
            return statement.getWarnings();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void clearWarnings() throws SQLException {
        try {
            statement.clearWarnings();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setCursorName(String name) throws SQLException {
        try {
            statement.setCursorName(name);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public ResultSet getResultSet() throws SQLException {
        try {
            return statement.getResultSet();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getUpdateCount() throws SQLException {
        try {
            return statement.getUpdateCount();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Moves the wrapped statement to its next result; getResultSet() and getUpdateCount() above
     * then describe the new current result.
     */
    public boolean getMoreResults() throws SQLException {
        try {
            return statement.getMoreResults();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setFetchDirection(int direction) throws SQLException {
        try {
            statement.setFetchDirection(direction);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getFetchDirection() throws SQLException {
        try {
            return statement.getFetchDirection();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setFetchSize(int rows) throws SQLException {
        try {
            statement.setFetchSize(rows);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getFetchSize() throws SQLException {
        try {
            return statement.getFetchSize();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getResultSetConcurrency() throws SQLException {
        try {
            return statement.getResultSetConcurrency();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getResultSetType() throws SQLException {
        try {
            return statement.getResultSetType();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Batch entries accumulate in the wrapped statement until executeBatch() or clearBatch()
     * below.
     */
    public void addBatch(String sql) throws SQLException {
        try {
            statement.addBatch(sql);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void clearBatch() throws SQLException {
        try {
            statement.clearBatch();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int[] executeBatch() throws SQLException {
        try {
            return statement.executeBatch();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Returns whatever Connection the wrapped statement reports, with no wrapper-level substitute.
     */
    public Connection getConnection() throws SQLException {
        try {
            return statement.getConnection();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * current is passed through unchecked, so validating the Statement result-handling constant is
     * left to the wrapped statement.
     */
    public boolean getMoreResults(int current) throws SQLException {
        try {
            return statement.getMoreResults(current);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        try {
            return statement.getGeneratedKeys();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return statement.executeUpdate(sql, autoGeneratedKeys);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        try {
            return statement.executeUpdate(sql, columnIndexes);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        try {
            return statement.executeUpdate(sql, columnNames);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return statement.execute(sql, autoGeneratedKeys);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        try {
            return statement.execute(sql, columnIndexes);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        try {
            return statement.execute(sql, columnNames);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int getResultSetHoldability() throws SQLException {
        try {
            return statement.getResultSetHoldability();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    // Prepared statement

    public ResultSet executeQuery() throws SQLException {
        // The parameterless execute forms run whatever the wrapped statement was prepared with;
        // the wrapper holds no SQL of its own.
        try {
            return statement.executeQuery();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public int executeUpdate() throws SQLException {
        try {
            return statement.executeUpdate();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public boolean execute() throws SQLException {
        try {
            return statement.execute();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Parameter indexes are passed through unchanged, so any range check is left to the wrapped
     * statement.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        try {
            statement.setNull(parameterIndex, sqlType);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        try {
            statement.setNull(parameterIndex, sqlType, typeName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        try {
            statement.setBoolean(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        try {
            statement.setByte(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        try {
            statement.setShort(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        try {
            statement.setInt(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        try {
            statement.setLong(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        try {
            statement.setFloat(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        try {
            statement.setDouble(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        try {
            statement.setBigDecimal(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        try {
            statement.setString(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The byte array reference is passed on as it is; no copy is made here.
     */
    public void setBytes(int parameterIndex, byte x[]) throws SQLException {
        try {
            statement.setBytes(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
        try {
            statement.setDate(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setTime(int parameterIndex, java.sql.Time x) throws SQLException {
        try {
            statement.setTime(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException {
        try {
            statement.setTimestamp(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The int-length stream setters forward unchanged, as do the long-length and length-less
     * overloads further down.
     */
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        try {
            statement.setAsciiStream(parameterIndex, x, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        try {
            statement.setUnicodeStream(parameterIndex, x, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        try {
            statement.setBinaryStream(parameterIndex, x, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void clearParameters() throws SQLException {
        try {
            statement.clearParameters();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * scale is forwarded together with targetSqlType; the two-argument and one-argument overloads
     * below leave those choices to the wrapped statement.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        try {
            statement.setObject(parameterIndex, x, targetSqlType, scale);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        try {
            statement.setObject(parameterIndex, x, targetSqlType);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        try {
            statement.setObject(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Adds the parameter values currently set as one batch entry on the wrapped statement.
     */
    public void addBatch() throws SQLException {
        try {
            statement.addBatch();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        try {
            statement.setCharacterStream(parameterIndex, reader, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        try {
            statement.setRef(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        try {
            statement.setBlob(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        try {
            statement.setClob(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        try {
            statement.setArray(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            return statement.getMetaData();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The Calendar is forwarded with the value, and conversion against it is left to the wrapped
     * statement.
     */
    public void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException {
        try {
            statement.setDate(parameterIndex, x, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setTime(int parameterIndex, java.sql.Time x, Calendar cal) throws SQLException {
        try {
            statement.setTime(parameterIndex, x, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal) throws SQLException {
        try {
            statement.setTimestamp(parameterIndex, x, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        try {
            statement.setURL(parameterIndex, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        try {
            return statement.getParameterMetaData();
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    // Proprietary

    public void setLongDataCacheSize(int size) throws SQLException
    {
        // A driver-specific setting forwarded like the standard calls; the size is not checked
        // here.
        try
        {
            statement.setLongDataCacheSize(size);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public int getLongDataCacheSize() throws SQLException
    {
        try
        {
            return statement.getLongDataCacheSize();
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    /**
     * The stream overloads from here on take a long length or no length, and each goes to the
     * matching overload of the wrapped statement.
     */
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        try
        {
            statement.setAsciiStream(parameterIndex, x);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        try
        {
            statement.setAsciiStream(parameterIndex, x, length);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        try
        {
            statement.setBinaryStream(parameterIndex, x);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
       try
        {
            statement.setBinaryStream(parameterIndex, x, length);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    /**
     * The stream is handed over unread here; reading it is left to the wrapped statement.
     */
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
    {
        try
        {
            statement.setBlob(parameterIndex, inputStream);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        try
        {
            statement.setBlob(parameterIndex, inputStream, length);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
    {
        try
        {
            statement.setCharacterStream(parameterIndex, reader);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            statement.setCharacterStream(parameterIndex, reader, length);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
        try
        {
            statement.setClob(parameterIndex, reader);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            statement.setClob(parameterIndex, reader, length);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    /**
     * The NCharacterStream, NClob and NString setters forward like the rest; national-character
     * handling happens in the wrapped statement.
     */
    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException
    {
        try
        {
            statement.setNCharacterStream(parameterIndex, reader);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            statement.setNCharacterStream(parameterIndex, reader, length);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
        try
        {
            statement.setNClob(parameterIndex, reader);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            statement.setNClob(parameterIndex, reader, length);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public void setNString(int parameterIndex, String string) throws SQLException
    {
        try
        {
            statement.setNString(parameterIndex, string);
        }
        catch(NullPointerException e)
        {
            throw closedError();
        }
    }

    public boolean isClosed() throws SQLException
    {
        try {
            // While the reference is set, the answer is the wrapped statement's own closed state.
            return statement.isClosed(); 
        } catch (NullPointerException e) {
            return true;   //A null statement is def closed
        }
    }

    /**
     * Rejects the call with error 6009 when the statement is closed, the connection state is missing,
     * or the state has status 1. The flag is then set on both the wrapper and the statement.
     */
    public void setPoolable(boolean poolable) throws SQLException 
    {
        try
        {
            // These dereferences double as a closed check, because a null statement or connection
            // throws NullPointerException, which is caught below.
            if((((ConnectionStatement) statement).closed || ((ConnectionStatement) statement).connection.link == null || (((ConnectionStatement) statement).connection.link).state == 1))
            {
                throw errors.createException(6009);
            }
            // Both flags are updated. close() consults this wrapper flag first and the statement's
            // flag only when the pool honors the hint, and isPoolable() picks one of them by the
            // same test.
            this.poolable = poolable;
            if (poolable)
                statement.poolable = true;
            else
                statement.poolable = false;

            // Record the call so it can be replayed later.
            if(((ConnectionStatement) statement).connection.failoverMode != 0)
            {
                // No entry is added while the statement is replaying recorded calls, so replaying
                // this call does not record it a second time.
                if(!statement.replaying)
                {
                    // Each entry is a two-element array holding the method name and its boxed
                    // argument, for example {"setPoolable", Boolean.FALSE} for setPoolable(false).
                    Object[] setInvoc = new Object[2];
                    setInvoc[0] = new String("setPoolable");
                    setInvoc[1] = new Boolean(poolable);
                    statement.recordedInvocations.add(setInvoc);
                }
            }
        }
        catch(NullPointerException e)
        {
            // Whether a missing statement is caught by the check above or by a
            // NullPointerException, the caller sees error 6009 either way.
            throw closedError();
        }

    }

    public boolean isPoolable() throws SQLException 
    { 
        try
        {
            // Applies the same usability test as setPoolable(); a closed statement, or a
            // connection whose state is missing or has status 1, is rejected with error 6009.
            if((((ConnectionStatement) statement).closed || ((ConnectionStatement) statement).connection.link == null || (((ConnectionStatement) statement).connection.link).state == 1))
            {
                throw errors.createException(6009);
            }
            // The reported flag depends on the pool: a pool that honors the hint reports the
            // statement's flag, and any other pool reports the wrapper's. Example: right after
            // attach() the wrapper flag is true, so a pool that ignores the hint reports true even
            // if statement.poolable is false.
            if(pool.honorsPoolableHint())
            {
                return (statement.poolable);
            }
            else
		    return poolable;
        }
        catch(NullPointerException e)
        {
            // A null statement, as after close(), ends here with the exception from closedError().
            throw closedError();
        }
    }


}
