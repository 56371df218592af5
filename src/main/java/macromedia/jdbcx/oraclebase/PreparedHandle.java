/*
 * Forwards every PreparedStatement call to the driver's statement kept in delegate and reports
 * back to the owning ProtocolConnection. Each method has the same shape: prepared() casts
 * delegate, the call goes to the driver, a NullPointerException is swapped for the exception that
 * nullPointerException() builds, and a SQLException goes through owner.reportException before it
 * is rethrown. That step may first fire a connection error event on the pooled connection. Of the
 * calls here, only executeQuery returns an object that is wrapped before the caller sees it. close
 * fires a statement closed event through the pooled connection, but only for the call that
 * actually took the statement from open to closed.
 */
package macromedia.jdbcx.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.oraclebase.ConnectionFactory;

/**
 * A prepared statement made through a ProtocolConnection: calls go to the driver's prepared
 * statement, result sets come back wrapped, errors go to the connection handle, and closing it
 * while the handle is open is announced to the pooled connection's statement event listeners.
 */
public class PreparedHandle extends UnwrappableStatement
	implements PreparedStatement
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * For the class creator, which makes the object first and then calls init.
	 */
	public PreparedHandle()
	{
	}

	/**
	 * Goes through the same init as the creator's two-step path, so both ways of building the
	 * object end in the same state.
	 */
	public PreparedHandle(ProtocolConnection protocolConnection, PreparedStatement jdbc1PreparedStatement)
	{
		init(protocolConnection, jdbc1PreparedStatement);
	}

	/**
	 * prepared() and every error path read delegate and owner, so an instance made by the
	 * no-argument constructor must not be used until init has run.
	 */
	public void init(ProtocolConnection protocolConnection, PreparedStatement jdbc1PreparedStatement)
	{
		initialize(protocolConnection, jdbc1PreparedStatement);
	}

	/**
	 * There is no null check here: once delegate is null, as after close, the cast returns null
	 * and the caller's method call throws the NullPointerException that each forwarding method
	 * turns into nullPointerException().
	 */
	private PreparedStatement prepared()
	{
		return (PreparedStatement)delegate;
	}

	/**
	 * A null result passes through unchanged. Any other result set is wrapped by the class creator
	 * together with this statement and owner, so the caller never holds the driver's result set
	 * directly.
	 */
	protected ResultSet wrap(ResultSet rs)
		throws SQLException
	{
		return (rs == null) ? null : ConnectionFactory.creator.newRowSetHandle(this, rs, owner);
	}

	/**
	 * The event is sent only when three things are true together: delegate was set before the
	 * call, it is null afterwards, and the owning handle is still open. A second close finds open
	 * false and sends nothing. A close that is part of the handle's own close finds owner closed,
	 * and the pooled connection's reset deals with that statement instead.
	 */
	public void close()
		throws SQLException
	{
		// This is recorded before super.close() because that call is expected to clear delegate,
		// and the test below needs the state from before it.
		boolean open = (delegate != null);
		super.close();
		// At the handle's own close the pooled connection sends the closed events itself.
		if (open && delegate == null && !owner.isClosed())
			owner.pooled.getStatementEvents().fireStatementClosed(this);
	}

	/**
	 * This is the pattern every forwarding method below repeats. The NullPointerException catch
	 * covers a closed statement (delegate null) as well as one raised inside the driver call. The
	 * SQLException catch rethrows the same exception object that reportException returns, after
	 * that method has looked at its SQL state.
	 */
	public void addBatch() throws SQLException
	{
		try { prepared().addBatch(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void clearParameters() throws SQLException
	{
		try { prepared().clearParameters(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Only the driver's boolean comes back. Nothing about any result set is wrapped or stored
	 * here.
	 */
	public boolean execute() throws SQLException
	{
		try { return prepared().execute(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * wrap runs inside the try, so a SQLException thrown while the wrapper is being built also
	 * goes through reportException.
	 */
	public ResultSet executeQuery() throws SQLException
	{
		try { return wrap(prepared().executeQuery()); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The driver's update count is returned exactly as the driver gives it.
	 */
	public int executeUpdate() throws SQLException
	{
		try { return prepared().executeUpdate(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The metadata object from the driver is returned as it is, without a wrapper from the class
	 * creator, unlike the result set from executeQuery.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		try { return prepared().getMetaData(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Like getMetaData, the driver's object is handed back without being wrapped.
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		try { return prepared().getParameterMetaData(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Parameter indexes and values are not checked here. Any range or type error comes from the
	 * driver as a SQLException and goes through reportException.
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException
	{
		try { prepared().setArray(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The int and long length overloads below each call the driver's overload with the same
	 * parameter type, so the value is never narrowed or widened here.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		try { prepared().setAsciiStream(parameterIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		try { prepared().setAsciiStream(parameterIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * This form has no length, so reading the whole stream is left to the driver.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
	{
		try { prepared().setAsciiStream(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
	{
		try { prepared().setBigDecimal(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		try { prepared().setBinaryStream(parameterIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		try { prepared().setBinaryStream(parameterIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
	{
		try { prepared().setBinaryStream(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The stream, reader and Blob overloads of setBlob each reach the driver's matching overload,
	 * which is picked by the static parameter types.
	 */
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
	{
		try { prepared().setBlob(parameterIndex, inputStream, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
	{
		try { prepared().setBlob(parameterIndex, inputStream); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException
	{
		try { prepared().setBlob(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		try { prepared().setBoolean(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setByte(int parameterIndex, byte x) throws SQLException
	{
		try { prepared().setByte(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		try { prepared().setBytes(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
	{
		try { prepared().setCharacterStream(parameterIndex, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	{
		try { prepared().setCharacterStream(parameterIndex, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
	{
		try { prepared().setCharacterStream(parameterIndex, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * As with setBlob, each setClob form goes to the driver overload with the same signature.
	 */
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		try { prepared().setClob(parameterIndex, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException
	{
		try { prepared().setClob(parameterIndex, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException
	{
		try { prepared().setClob(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Calendar, including null, is handed over as it is. How it affects the stored value is up
	 * to the driver.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
	{
		try { prepared().setDate(parameterIndex, x, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDate(int parameterIndex, Date x) throws SQLException
	{
		try { prepared().setDate(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDouble(int parameterIndex, double x) throws SQLException
	{
		try { prepared().setDouble(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setFloat(int parameterIndex, float x) throws SQLException
	{
		try { prepared().setFloat(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setInt(int parameterIndex, int x) throws SQLException
	{
		try { prepared().setInt(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setLong(int parameterIndex, long x) throws SQLException
	{
		try { prepared().setLong(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The N-prefixed setters below forward in the same way. Any conversion of national character
	 * data is done by the driver, not here.
	 */
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
	{
		try { prepared().setNCharacterStream(parameterIndex, value, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
	{
		try { prepared().setNCharacterStream(parameterIndex, value); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		try { prepared().setNClob(parameterIndex, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException
	{
		try { prepared().setNClob(parameterIndex, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException
	{
		try { prepared().setNClob(parameterIndex, value); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNString(int parameterIndex, String value) throws SQLException
	{
		try { prepared().setNString(parameterIndex, value); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The typeName is passed on unchanged together with sqlType. The two-argument form below
	 * leaves it out.
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		try { prepared().setNull(parameterIndex, sqlType, typeName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		try { prepared().setNull(parameterIndex, sqlType); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * scaleOrLength is passed to the driver as it is. This wrapper does not interpret it for any
	 * targetSqlType.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
	{
		try { prepared().setObject(parameterIndex, x, targetSqlType, scaleOrLength); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		try { prepared().setObject(parameterIndex, x, targetSqlType); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(int parameterIndex, Object x) throws SQLException
	{
		try { prepared().setObject(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * setRef, setRowId and setSQLXML forward their objects untouched. An object the driver cannot
	 * accept fails as a SQLException there.
	 */
	public void setRef(int parameterIndex, Ref x) throws SQLException
	{
		try { prepared().setRef(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException
	{
		try { prepared().setRowId(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
	{
		try { prepared().setSQLXML(parameterIndex, xmlObject); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setShort(int parameterIndex, short x) throws SQLException
	{
		try { prepared().setShort(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setString(int parameterIndex, String x) throws SQLException
	{
		try { prepared().setString(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
	{
		try { prepared().setTime(parameterIndex, x, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTime(int parameterIndex, Time x) throws SQLException
	{
		try { prepared().setTime(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * As with setDate and setTime, the Calendar form differs from the plain form only in the
	 * driver overload it calls.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
	{
		try { prepared().setTimestamp(parameterIndex, x, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		try { prepared().setTimestamp(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setURL(int parameterIndex, URL x) throws SQLException
	{
		try { prepared().setURL(parameterIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * This is the last forwarding method. It follows the same two catches, so closed-statement and
	 * driver errors reach the caller in the same way as for every other setter.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		try { prepared().setUnicodeStream(parameterIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

}
