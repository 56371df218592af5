/*
 * Wraps a physical PreparedStatement that was handed out through a pooled logical connection. Each
 * JDBC call first runs the inherited check, then goes to the wrapped statement, and any
 * SQLException is routed through fail. fail reports the error to the pooled connection of the
 * ProtocolConnection parent before the superclass handles it, and close reports closing only when
 * the handle goes from open to closed. Only executeQuery's result passes through the inherited
 * wrapResultSet; metadata objects and plain values come back as the wrapped statement gives them.
 * The object is built by the two-argument constructor, or by the no-argument constructor followed
 * by init; the delegates then read the inherited statement, and fail and close read the parent.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.*;

/**
 * A prepared statement made through a ProtocolConnection; closing it is reported to the pooled
 * connection's statement listeners.
 */
public class PreparedStatementWrapper extends PooledStatementWrapper implements PreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Both references go to the superclass. The casts in the methods below depend on the statement
     * given here being a PreparedStatement, which this parameter type enforces.
     */
    public PreparedStatementWrapper(ProtocolConnection parent, PreparedStatement statement)
    {
        super(parent, statement);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public PreparedStatementWrapper()
    {
    }

    /**
     * After the no-argument constructor, this must run before any other method, because check,
     * fail, close and every delegate read the parent and statement that this call hands to the
     * superclass.
     */
    public void init(ProtocolConnection parent, PreparedStatement statement)
    {
        super.init(parent, statement);
    }

    /**
     * Notifies parent.pooled of the error, with this wrapper as the source, before the superclass
     * sees it. Callers throw whatever super.fail returns, so the exception the caller finally gets
     * is decided there.
     */
    SQLException fail(SQLException e)
    {
        parent.pooled.statementError(this, e);
        return super.fail(e);
    }

    public void close() throws SQLException
    {
        // Read before super.close so the report below fires only when this call is the one that
        // closed the handle. Closing an already closed wrapper reports nothing, and if super.close
        // throws, no close is reported either.
        boolean wasOpen = !isClosed();
        super.close();
        if (wasOpen)
            parent.pooled.statementClosed(this);
    }

    /**
     * In every delegate here, check runs outside the try, so any SQLException from check itself
     * bypasses fail and is not reported to parent.pooled.
     */
    public void addBatch() throws SQLException
    {
        check();
        // Queues the parameters currently set on the wrapped statement. The batch belongs to that
        // statement, not to this wrapper.
        try { ((PreparedStatement) statement).addBatch(); } catch (SQLException e) { throw fail(e); }
    }

    public void clearParameters() throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).clearParameters(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the wrapped statement's flag unchanged. Per JDBC, true means the first result is a
     * result set; false means an update count or no result.
     */
    public boolean execute() throws SQLException
    {
        check();
        try { return ((PreparedStatement) statement).execute(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet executeQuery() throws SQLException
    {
        check();
        // If executeQuery throws, wrapResultSet never runs and the error goes to fail instead.
        try { return wrapResultSet(((PreparedStatement) statement).executeQuery()); } catch (SQLException e) { throw fail(e); }
    }

    public int executeUpdate() throws SQLException
    {
        check();
        // The row count is passed back exactly as the wrapped statement reports it. For statements
        // that return nothing, JDBC specifies 0.
        try { return ((PreparedStatement) statement).executeUpdate(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        check();
        // The metadata object is returned as the wrapped statement produced it, not wrapped, so
        // calls made on it do not go through check or fail.
        try { return ((PreparedStatement) statement).getMetaData(); } catch (SQLException e) { throw fail(e); }
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        check();
        // Also returned unwrapped. The parameter positions it describes are the same 1-based
        // indexes the setters below take.
        try { return ((PreparedStatement) statement).getParameterMetaData(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Setters take JDBC's 1-based parameterIndex and pass it on untouched. This wrapper does no
     * range check, so an index of 0, or one past the last marker, is left to the wrapped
     * statement, and any error it raises is reported through fail.
     */
    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setArray(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException
    {
        check();
        // Overloads without a length leave the length to the wrapped statement; per JDBC, data is
        // read until the end of the stream.
        try { ((PreparedStatement) statement).setAsciiStream(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
    {
        check();
        // The int and long length overloads are forwarded separately, so the wrapped statement
        // sees exactly the overload the caller chose.
        try { ((PreparedStatement) statement).setAsciiStream(parameterIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setAsciiStream(parameterIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws SQLException
    {
        check();
        // The value is passed as the caller's reference. This wrapper keeps no copy of any
        // parameter.
        try { ((PreparedStatement) statement).setBigDecimal(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBinaryStream(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBinaryStream(parameterIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBinaryStream(parameterIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException
    {
        check();
        // Stream-based Blob and Clob setters hand the stream itself to the wrapped statement,
        // which may read it only at execution, so the caller should keep it open until then.
        try { ((PreparedStatement) statement).setBlob(parameterIndex, inputStream); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBlob(parameterIndex, inputStream, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        check();
        // This form forwards an existing Blob object rather than a stream.
        try { ((PreparedStatement) statement).setBlob(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        check();
        // Primitive setters forward the value unchanged; any conversion to the SQL type happens in
        // the wrapped statement.
        try { ((PreparedStatement) statement).setBoolean(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setByte(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBytes(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setCharacterStream(parameterIndex, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setCharacterStream(parameterIndex, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setCharacterStream(parameterIndex, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setClob(parameterIndex, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setClob(parameterIndex, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setClob(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        check();
        // Without a Calendar, JDBC builds the value in the default time zone. The overload below
        // passes the caller's Calendar so the value is built in that calendar's zone instead.
        try { ((PreparedStatement) statement).setDate(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setDate(int parameterIndex, Date x, java.util.Calendar cal) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setDate(parameterIndex, x, cal); } catch (SQLException e) { throw fail(e); }
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setDouble(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setFloat(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setInt(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setLong(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException
    {
        check();
        // Per JDBC, the N-prefixed setters are for national character parameters. They are
        // forwarded like the others.
        try { ((PreparedStatement) statement).setNCharacterStream(parameterIndex, value); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNCharacterStream(parameterIndex, value, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNClob(parameterIndex, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNClob(parameterIndex, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNClob(parameterIndex, value); } catch (SQLException e) { throw fail(e); }
    }

    public void setNString(int parameterIndex, String value) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNString(parameterIndex, value); } catch (SQLException e) { throw fail(e); }
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        check();
        // sqlType is a java.sql.Types code; this wrapper does not check it.
        try { ((PreparedStatement) statement).setNull(parameterIndex, sqlType); } catch (SQLException e) { throw fail(e); }
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        check();
        // Per JDBC, typeName names a user-defined or REF type and is ignored for other types.
        try { ((PreparedStatement) statement).setNull(parameterIndex, sqlType, typeName); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setObject(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setObject(parameterIndex, x, targetSqlType); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
    {
        check();
        // Per JDBC, scaleOrLength is the scale for DECIMAL and NUMERIC targets and the length for
        // stream or reader values. It is passed on untouched.
        try { ((PreparedStatement) statement).setObject(parameterIndex, x, targetSqlType, scaleOrLength); } catch (SQLException e) { throw fail(e); }
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setRef(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setRowId(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setSQLXML(parameterIndex, xmlObject); } catch (SQLException e) { throw fail(e); }
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setShort(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setString(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTime(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(int parameterIndex, Time x, java.util.Calendar cal) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTime(parameterIndex, x, cal); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTimestamp(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(int parameterIndex, Timestamp x, java.util.Calendar cal) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTimestamp(parameterIndex, x, cal); } catch (SQLException e) { throw fail(e); }
    }

    public void setURL(int parameterIndex, java.net.URL x) throws SQLException
    {
        check();
        // The URL is forwarded as an object; this wrapper neither validates it nor opens it.
        try { ((PreparedStatement) statement).setURL(parameterIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
    {
        check();
        // Deprecated in JDBC, but it is still an abstract member of PreparedStatement and so must
        // be implemented. It is forwarded like every other setter, including the call to fail on
        // error.
        try { ((PreparedStatement) statement).setUnicodeStream(parameterIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

}
