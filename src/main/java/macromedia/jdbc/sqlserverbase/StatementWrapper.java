/*
 * Wraps a pooled BaseStatement2 from a StatementPool and forwards statement, prepared-statement
 * and parameter calls to it. Once close detaches the wrapper, the statement field is null, so a
 * forwarding call hits a NullPointerException and reports error 6009 instead. That error comes
 * from the errorFactory kept at initialize time. Under the connection's lock, close decides
 * whether the wrapped statement goes back to the pool or is closed outright, and then unlinks it
 * from the connection. The poolable flag here and statementPoolable on the wrapped statement drive
 * that choice, and setPoolable and isPoolable read and write both flags.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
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
import java.sql.Timestamp;
import java.util.Calendar;

public class StatementWrapper extends BaseStatement2 {
    private static String footprint = "$Revision: #4 $";
    /**
     * Receives the wrapped statement on close. Its usesStatementPoolable, size and maxSize decide
     * whether the statement is returned to the pool or closed outright.
     */
    StatementPool pool;

    /**
     * Target of the forwarding calls. It becomes null when close detaches it, and that null is
     * what makes later calls fail with error 6009.
     */
    BaseStatement2 statement;
    /**
     * Copied from the wrapped statement in initialize, so getStatementError can still build an
     * error after statement has been set to null.
     */
    ErrorFactory errorFactory;
    /**
     * Wrapper-level poolable setting, set to true by initialize. If it is false, close closes the
     * statement rather than pooling it. isPoolable reports it when the pool does not use
     * statementPoolable.
     */
    boolean poolable;

    /**
     * Leaves every field unset, so initialize must run before use: getStatementError reads
     * errorFactory and close reads pool.
     */
    StatementWrapper() {
    }

    /**
     * Forwards with no NullPointerException handling, so on a detached wrapper the exception
     * propagates rather than becoming error 6009.
     */
    protected void resetStatement() {
        statement.resetStatement();
    }

    /**
     * Binds a statement and pool at construction, with the same effect as calling initialize on a
     * wrapper made with the no-argument constructor.
     */
    StatementWrapper(BaseStatement2 statement, StatementPool pool) {
        initialize(statement, pool);
    }
    
    /**
     * Binds this wrapper to a statement and pool, clears the statement's standalone flag and
     * resets poolable to true. A wrapper that is initialized again therefore starts out poolable,
     * whatever setPoolable did before.
     */
    final void initialize(BaseStatement2 statement, StatementPool pool) {
        this.statement = statement;
        this.statement.standalone = false;
        this.pool = pool;
        errorFactory = statement.errorFactory;
        poolable = true;
    }
    
    /**
     * Builds the error that the forwarding methods throw once the wrapped statement is gone. It
     * depends only on errorFactory, never on statement, so it works after detach.
     */
    protected SQLException getStatementError() {
        return errorFactory.createError(6009);
    }

    /*
     * Close should put the underlying object back into the pool. This will be handled via the pool object.
     * */
    public void close() throws SQLException {
	    // A second close, or any close after the statement was detached, returns at once without
	    // error.
	    if (statement == null)
            return;
        // Any NullPointerException raised in this block, such as one from a missing connection or
        // pool, is caught and dropped, so close does not raise one.
        try {
            // Holds the connection's monitor across the pool-or-close decision and the removal
            // from openStatements, so other code synchronized on that connection sees both as one
            // step.
            synchronized(((DriverStatement)statement).connection) {
                // When implStatement or implConnection is null, or the connection's state is 1,
                // nothing is closed or pooled. Control then falls through to the detach block
                // below.
                if (((DriverStatement)statement).implStatement == null || ((DriverStatement)statement).connection.implConnection == null || ((DriverStatement)statement).connection.implConnection.state == 1)
                    ;
                else {
                    // Closes outright when this wrapper is not poolable. It also closes outright
                    // when the pool honours statementPoolable and either the statement's flag is
                    // false or the pool is full. For example, with maxSize 10 and size 10 the
                    // statement is closed; at size 9 with statementPoolable true it is returned.
                    // When usesStatementPoolable is false, only this wrapper's poolable flag
                    // counts.
                    if (!poolable || (pool.usesStatementPoolable() && (!statement.statementPoolable || pool.size == pool.maxSize))) {
                        statement.close();
                        // Returning here skips the detach block. statement, its wrapper link,
                        // inUse and its openStatements entry stay as they were after
                        // statement.close().
                        return;
                    }
                    else {
                        // In the remaining case the statement goes back to the pool, and is then
                        // detached from this wrapper below.
                        if (statement != null)
                            pool.returnStatement(statement);    // Return to pool
                    }
                }
                // Reached after a pool return, and also when the connection-state check above
                // skipped both closing and pooling.
                if (statement != null) {          // Detach the wrapped statement
                    if (((DriverStatement)statement).connection.poolQueue != null) {
                    }
                    
                    // Remove the reference from the connection.
                    if (((DriverStatement)statement).connection.openStatements != null)
                        ((DriverStatement)statement).connection.openStatements.remove(statement.statementId);
                    // Clears the links in both directions and marks the statement free for its
                    // next user. Nulling statement last is what turns later calls on this wrapper
                    // into error 6009.
                    statement.wrapper = null;
                    statement.inUse = false;
                    statement = null;
                }
            }
        } catch (NullPointerException e) {
        }
	}

    /**
     * Each forwarding method catches NullPointerException around the whole call. A
     * NullPointerException thrown from inside the wrapped statement is therefore also reported as
     * error 6009, the same as a detached wrapper.
     */
    public ResultSet executeQuery(String sql) throws SQLException  {
        try {
            return statement.executeQuery(sql);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Returns the wrapped statement's update count unchanged; this wrapper adds no counting of its
     * own.
     */
    public int executeUpdate(String sql) throws SQLException {
        try {
            return statement.executeUpdate(sql);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public boolean execute(String sql) throws SQLException{
        try {
            return statement.execute(sql);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Field-size and row limits are stored only on the wrapped statement, because this wrapper
     * keeps no copy. A pooled statement therefore carries them with it unless something resets it.
     */
    public int getMaxFieldSize() throws SQLException{
        try {
            return statement.getMaxFieldSize();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setMaxFieldSize(int max) throws SQLException {
        try {
            statement.setMaxFieldSize(max);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getMaxRows() throws SQLException {
        try {
            return statement.getMaxRows();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setMaxRows(int max) throws SQLException {
        try {
            statement.setMaxRows(max);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        try {
            statement.setEscapeProcessing(enable);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getQueryTimeout() throws SQLException {
        try {
            return statement.getQueryTimeout();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The timeout value goes to the wrapped statement, which keeps it. This wrapper starts no
     * timer of its own.
     */
    public void setQueryTimeout(int seconds) throws SQLException {
        try {
            statement.setQueryTimeout(seconds);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Unlike the other forwarders, cancel on a detached wrapper does nothing and raises no error,
     * so cancelling after close is a no-op.
     */
    public void cancel() throws SQLException{
        try {
            if (statement != null)
                statement.cancel();}
        catch (NullPointerException e) {}
    }

    /**
     * Warnings belong to the wrapped statement, so getWarnings and clearWarnings act on its list.
     * After detach they fail with error 6009 rather than returning an empty result.
     */
    public SQLWarning getWarnings() throws SQLException{
        try {
            return statement.getWarnings();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void clearWarnings() throws SQLException{
        try {
            statement.clearWarnings();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setCursorName(String name) throws SQLException {
        try {
            statement.setCursorName(name);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The result set comes straight from the wrapped statement, so its lifetime follows that
     * statement, not this wrapper.
     */
    public ResultSet getResultSet() throws SQLException {
        try {
            return statement.getResultSet();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getUpdateCount() throws SQLException {
        try {
            return statement.getUpdateCount();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public boolean getMoreResults() throws SQLException {
        try {
            return statement.getMoreResults();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setFetchDirection(int direction) throws SQLException {
        try {
            statement.setFetchDirection(direction);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getFetchDirection() throws SQLException {
        try {
            return statement.getFetchDirection();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Fetch direction and size pass through unchecked. Range validation, if any, happens in the
     * wrapped statement.
     */
    public void setFetchSize(int size) throws SQLException {
        try {
            statement.setFetchSize(size);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getFetchSize() throws SQLException {
        try {
            return statement.getFetchSize();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getResultSetConcurrency() throws SQLException {
        try {
            return statement.getResultSetConcurrency();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getResultSetType() throws SQLException {
        try {
            return statement.getResultSetType();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Batched SQL builds up in the wrapped statement. After detach, addBatch, clearBatch and
     * executeBatch fail with error 6009 without reaching it.
     */
    public void addBatch(String sql) throws SQLException {
        try {
            statement.addBatch(sql);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void clearBatch() throws SQLException {
        try {
            statement.clearBatch();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int[] executeBatch() throws SQLException {
        try {
            return statement.executeBatch();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Returns whatever the wrapped statement reports as its connection; the wrapper neither checks
     * nor substitutes it.
     */
    public Connection getConnection() throws SQLException {
        try {
            return statement.getConnection();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public boolean getMoreResults(int current) throws SQLException {
        try {
            return statement.getMoreResults(current);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        try {
            return statement.getGeneratedKeys();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return statement.executeUpdate(sql, autoGeneratedKeys);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        try {
            return statement.executeUpdate(sql,columnIndexes);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        try {
            return statement.executeUpdate(sql,columnNames);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException  {
        try {
            return statement.execute(sql, autoGeneratedKeys);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException  {
        try {
            return statement.execute(sql, columnIndexes);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException  {
        try {
            return statement.execute(sql, columnNames);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getResultSetHoldability() throws SQLException {
        try {
            return statement.getResultSetHoldability();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The parameterless executeQuery, executeUpdate and execute forward to the wrapped statement's
     * versions that take no SQL text, so they use the parameters set through the setters below.
     */
    public ResultSet executeQuery() throws SQLException {
        try {
            return statement.executeQuery();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int executeUpdate() throws SQLException {
        try {
            return statement.executeUpdate();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public boolean execute() throws SQLException {
        try {
            return statement.execute();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Parameter setters pass parameterIndex straight through. Any range check on it, and any
     * handling of a null value, is left to the wrapped statement.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        try {
            statement.setNull(parameterIndex, sqlType);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        try {
            statement.setNull(parameterIndex, sqlType, typeName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBoolean(int parameterIndex, boolean value) throws SQLException {
        try {
            statement.setBoolean(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setByte(int parameterIndex, byte value) throws SQLException {
        try {
            statement.setByte(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setShort(int parameterIndex, short value) throws SQLException {
        try {
            statement.setShort(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setInt(int parameterIndex, int value) throws SQLException {
        try {
            statement.setInt(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setLong(int parameterIndex, long value) throws SQLException {
        try {
            statement.setLong(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setFloat(int parameterIndex, float value) throws SQLException {
        try {
            statement.setFloat(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setDouble(int parameterIndex, double value) throws SQLException {
        try {
            statement.setDouble(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBigDecimal(int parameterIndex, BigDecimal decimal) throws SQLException {
        try {
            statement.setBigDecimal(parameterIndex, decimal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setString(int parameterIndex, String value) throws SQLException {
        try {
            statement.setString(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBytes(int parameterIndex, byte[] value) throws SQLException {
        try {
            statement.setBytes(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setDate(int parameterIndex, java.sql.Date date) throws SQLException {
        try {
            statement.setDate(parameterIndex, date);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setTime(int parameterIndex, java.sql.Time time) throws SQLException {
        try {
            statement.setTime(parameterIndex, time);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Date, time and timestamp values pass through without conversion. The Calendar overloads
     * further down forward cal unchanged as well.
     */
    public void setTimestamp(int parameterIndex, Timestamp timestamp) throws SQLException {
        try {
            statement.setTimestamp(parameterIndex, timestamp);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Int-length stream setters forward the stream and length as given. Whether and when the
     * stream is read is up to the wrapped statement.
     */
    public void setAsciiStream(int parameterIndex, InputStream stream,int length) throws SQLException {
        try {
            statement.setAsciiStream(parameterIndex, stream, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setUnicodeStream(int parameterIndex, InputStream stream, int length) throws SQLException {
        try {
            statement.setUnicodeStream(parameterIndex, stream, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBinaryStream(int parameterIndex, InputStream stream, int length) throws SQLException {
        try {
            statement.setBinaryStream(parameterIndex, stream, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Clears only the wrapped statement's bound values; batched entries are handled by clearBatch.
     */
    public void clearParameters() throws SQLException {
        try {
            statement.clearParameters();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Each setObject overload forwards its targetSqlType and scale arguments untouched, so type
     * conversion happens only in the wrapped statement.
     */
    public void setObject(int parameterIndex, Object value, int targetSqlType, int scale) throws SQLException {
        try {
            statement.setObject(parameterIndex, value, targetSqlType, scale);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setObject(int parameterIndex, Object value, int targetSqlType) throws SQLException {
        try {
            statement.setObject(parameterIndex, value, targetSqlType);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setObject(int parameterIndex, Object value) throws SQLException {
        try {
            statement.setObject(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void addBatch() throws SQLException {
        try {
            statement.addBatch();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        try {
            statement.setCharacterStream(parameterIndex, reader, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setRef(int parameterIndex, Ref ref) throws SQLException {
        try {
            statement.setRef(parameterIndex, ref);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBlob(int parameterIndex, Blob blob) throws SQLException {
        try {
            statement.setBlob(parameterIndex, blob);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setClob(int parameterIndex, Clob clob) throws SQLException {
        try {
            statement.setClob(parameterIndex, clob);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setArray(int parameterIndex, Array array) throws SQLException {
        try {
            statement.setArray(parameterIndex, array);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Result-set metadata is produced by the wrapped statement, so the wrapper has none of its own
     * to report after detach.
     */
    public ResultSetMetaData getMetaData() throws SQLException{
        try {
            return statement.getMetaData();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setDate(int parameterIndex, java.sql.Date date, Calendar cal) throws SQLException {
        try {
            statement.setDate(parameterIndex, date, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setTime(int parameterIndex, java.sql.Time time, Calendar cal) throws SQLException {
        try {
            statement.setTime(parameterIndex, time, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setTimestamp(int parameterIndex, Timestamp timestamp, Calendar cal) throws SQLException {
        try {
            statement.setTimestamp(parameterIndex, timestamp, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setURL(int parameterIndex, java.net.URL url) throws SQLException {
        try {
            statement.setURL(parameterIndex, url);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Parameter metadata likewise comes only from the wrapped statement and fails with error 6009
     * once detached.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        try {
            return statement.getParameterMetaData();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Driver-specific cache setting, forwarded and guarded in the same way as the JDBC setters.
     */
    public void setLongDataCacheSize(int size) throws SQLException {
        try {
            statement.setLongDataCacheSize(size);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getLongDataCacheSize() throws SQLException {
        try {
            return statement.getLongDataCacheSize();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Stream setter without a length; the wrapped statement alone decides how much of x to read.
     */
    public void setAsciiStream(int parameterIndex,
                               InputStream x) throws SQLException {
        try {
            statement.setAsciiStream(parameterIndex, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setAsciiStream(int parameterIndex,
                               InputStream x,
                               long length) throws SQLException {
        try {
            statement.setAsciiStream(parameterIndex, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBinaryStream(int parameterIndex,
                               InputStream x) throws SQLException {
        try {
            statement.setBinaryStream(parameterIndex, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The long-length overloads allow lengths beyond the int range of the older setters, and
     * forward length unchanged.
     */
    public void setBinaryStream(int parameterIndex,
                               InputStream x,
                               long length) throws SQLException {
        try {
            statement.setBinaryStream(parameterIndex, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Blob and Clob setters that take a stream or reader forward it without reading it here.
     */
    public void setBlob(int parameterIndex,
                        InputStream value) throws SQLException {
        try {
            statement.setBlob(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBlob(int parameterIndex,
                               InputStream value,
                               long length) throws SQLException {
        try {
            statement.setBlob(parameterIndex, value, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setCharacterStream(int parameterIndex,
                        Reader value) throws SQLException {
        try {
            statement.setCharacterStream(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setCharacterStream(int parameterIndex,
                                   Reader value,
                                   long length) throws SQLException {
        try {
            statement.setCharacterStream(parameterIndex, value, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setClob(int parameterIndex,
                                  Reader reader) throws SQLException {
        try {
            statement.setClob(parameterIndex, reader);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setClob(int parameterIndex,
                                  Reader reader,
                                  long length) throws SQLException {
        try {
            statement.setClob(parameterIndex, reader, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The national-character stream, NClob and NString setters follow the same pattern: forward
     * the call, and report a NullPointerException as error 6009.
     */
    public void setNCharacterStream(int parameterIndex,
                        Reader value) throws SQLException {
        try {
            statement.setNCharacterStream(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNCharacterStream(int parameterIndex,
                                   Reader value,
                                   long length) throws SQLException {
        try {
            statement.setNCharacterStream(parameterIndex, value, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNClob(int parameterIndex,
                                  Reader reader) throws SQLException {
        try {
            statement.setNClob(parameterIndex, reader);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNClob(int parameterIndex,
                                  Reader reader,
                                  long length) throws SQLException {
        try {
            statement.setNClob(parameterIndex, reader, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        try {
            statement.setNString(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }
    
    /**
     * Returns true for a detached wrapper instead of raising error 6009, so calling isClosed after
     * close reports closed rather than throwing.
     */
    public boolean isClosed() throws SQLException{
        try {
            return statement.isClosed();}
        catch (NullPointerException e) {return true;}
    }

    /**
     * Stores the poolable hint both on this wrapper and on the wrapped statement, so close and
     * isPoolable see it whichever flag the pool consults.
     */
    public void setPoolable(boolean poolable) throws SQLException{
        try {
            // Refuses the change with error 6009 when implStatement or implConnection is null or
            // the connection's state is 1. This is the same test close uses to skip pooling.
            if(((DriverStatement)statement).implStatement == null || ((DriverStatement)statement).connection.implConnection == null || ((DriverStatement)statement).connection.implConnection.state == 1)
                throw errorFactory.createError(6009);
            
            //set poolable
            this.poolable = poolable;

            // Mirror the setting on the wrapped statement.
            if (poolable) {
                statement.statementPoolable = true;
            } else {
                statement.statementPoolable = false;
            }

            // Record the call on the wrapped statement.
            if (((DriverStatement)statement).connection.failoverMode != 0 && (!statement.replaying)) {
                // When failoverMode is not 0, the call is stored in recordedCalls as a two-element
                // array of method name and argument. The replaying check stops a replay of
                // recorded calls from appending this call again.
                Object[] callParams = new Object[2];
                callParams[0] = new String("setPoolable");
                // The Boolean wrapper lets the primitive argument sit in the Object[] entry next
                // to the method name.
                callParams[1] = new Boolean(poolable);
                statement.recordedCalls.add(callParams);                        
            }
        }
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Reads the statement's statementPoolable when the pool honours it, and this wrapper's flag
     * otherwise. After setPoolable(false) both read false. A statementPoolable changed on the
     * statement by other code shows here only under a pool whose usesStatementPoolable is true.
     */
    public boolean isPoolable() throws SQLException{
        try {
            // Uses the same connection-state test as setPoolable, so the query fails with error
            // 6009 when implStatement or implConnection is null or the connection's state is 1.
            if(((DriverStatement)statement).implStatement == null || ((DriverStatement)statement).connection.implConnection == null || ((DriverStatement)statement).connection.implConnection.state == 1)
                throw errorFactory.createError(6009);
            if(pool.usesStatementPoolable()) {
        	    return statement.statementPoolable;
            } else {
                return poolable;
            }
        }
        catch (NullPointerException e) {throw getStatementError();}
    }
       
} // End StatementWrapper class
