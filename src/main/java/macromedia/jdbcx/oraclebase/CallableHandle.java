/*
 * Presents a driver CallableStatement through a ProtocolConnection: each CallableStatement method
 * casts the held delegate with callable(), forwards its arguments unchanged and returns the
 * delegate's result as is. Any NullPointerException raised by the forward, whether from a null
 * delegate or from inside the delegate, is replaced by the exception nullPointerException()
 * builds. Each SQLException goes to owner.reportException, and the exception that returns is the
 * one thrown. Instances come from the two-argument constructor or from the no-argument constructor
 * followed by init.
 */
package macromedia.jdbcx.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A callable statement made through a ProtocolConnection; see PreparedHandle.
 */
public class CallableHandle extends PreparedHandle
	implements CallableStatement
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * For the class creator, which makes the object first and then calls init.
	 */
	public CallableHandle()
	{
	}

	/**
	 * Equivalent to the no-argument constructor followed by init with the same two arguments.
	 */
	public CallableHandle(ProtocolConnection protocolConnection, CallableStatement callableStatement)
	{
		init(protocolConnection, callableStatement);
	}

	/**
	 * The only setup this class does; it hands the connection and statement to initialize in
	 * PreparedHandle, so on a no-argument instance it must be called before any forwarding method.
	 */
	public void init(ProtocolConnection protocolConnection, CallableStatement callableStatement)
	{
		initialize(protocolConnection, callableStatement);
	}

	/**
	 * A plain cast of the inherited delegate: a null delegate yields null, so the call that
	 * follows throws NullPointerException, which each method catches; a delegate of another type
	 * throws ClassCastException, which no handler here catches.
	 */
	private CallableStatement callable()
	{
		return (CallableStatement)delegate;
	}

	/**
	 * Name-based lookups are done by the delegate; the handle keeps no parameter map of its own,
	 * so a name the statement lacks fails there and arrives as a reported SQLException.
	 */
	public Array getArray(String parameterName) throws SQLException
	{
		try { return callable().getArray(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Indexes are passed as given, 1-based as in JDBC; for example getArray(0) fails in the
	 * delegate, goes through owner.reportException, and the exception it returns is thrown.
	 */
	public Array getArray(int parameterIndex) throws SQLException
	{
		try { return callable().getArray(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The delegate maps the name to its parameter; a value it cannot turn into a number fails
	 * there.
	 */
	public BigDecimal getBigDecimal(String parameterName) throws SQLException
	{
		try { return callable().getBigDecimal(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The scale overload, deprecated in CallableStatement, is still forwarded with scale
	 * unchanged, so any rounding is the delegate's; e.g. scale 2 asks for two digits after the
	 * point.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
	{
		try { return callable().getBigDecimal(parameterIndex, scale); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the delegate's BigDecimal as is; a SQL NULL comes back as null rather than zero.
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{
		try { return callable().getBigDecimal(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Blob comes straight from the delegate and is not wrapped by this class, so calls on it
	 * skip owner's exception reporting.
	 */
	public Blob getBlob(String parameterName) throws SQLException
	{
		try { return callable().getBlob(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * This handle keeps no record of the LOBs it hands out, so their lifetime is left to the
	 * caller and the delegate.
	 */
	public Blob getBlob(int parameterIndex) throws SQLException
	{
		try { return callable().getBlob(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * For SQL NULL a primitive getter returns false or 0 under JDBC rules, so callers check
	 * wasNull, which asks the same delegate.
	 */
	public boolean getBoolean(String parameterName) throws SQLException
	{
		try { return callable().getBoolean(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The conversion to boolean is the delegate's; under JDBC a numeric 0 reads as false and 1 as
	 * true.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		try { return callable().getBoolean(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte getByte(String parameterName) throws SQLException
	{
		try { return callable().getByte(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A value outside -128..127 is not narrowed here; whether it fails is up to the delegate.
	 */
	public byte getByte(int parameterIndex) throws SQLException
	{
		try { return callable().getByte(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The array is the delegate's return value, handed on without a copy made here.
	 */
	public byte[] getBytes(String parameterName) throws SQLException
	{
		try { return callable().getBytes(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns null for SQL NULL, so no wasNull check is needed for this getter.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		try { return callable().getBytes(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Reader is returned unwrapped, so errors raised while reading it later do not pass
	 * through these handlers.
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException
	{
		try { return callable().getCharacterStream(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException
	{
		try { return callable().getCharacterStream(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Clob getClob(String parameterName) throws SQLException
	{
		try { return callable().getClob(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Clob getClob(int parameterIndex) throws SQLException
	{
		try { return callable().getClob(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The calendar is forwarded for the delegate to build the date with, so its time zone, not the
	 * JVM default, decides the day when one is given.
	 */
	public Date getDate(String parameterName, Calendar cal) throws SQLException
	{
		try { return callable().getDate(parameterName, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Without a calendar the delegate uses the JVM's default time zone to build the date.
	 */
	public Date getDate(String parameterName) throws SQLException
	{
		try { return callable().getDate(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException
	{
		try { return callable().getDate(parameterIndex, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(int parameterIndex) throws SQLException
	{
		try { return callable().getDate(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Numeric getters do no conversion here; narrowing, such as reading a value 2.5 with getInt,
	 * is left to the delegate.
	 */
	public double getDouble(String parameterName) throws SQLException
	{
		try { return callable().getDouble(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public double getDouble(int parameterIndex) throws SQLException
	{
		try { return callable().getDouble(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Float results carry float precision, so a decimal such as 0.1 comes back only approximately;
	 * exact values need getBigDecimal.
	 */
	public float getFloat(String parameterName) throws SQLException
	{
		try { return callable().getFloat(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public float getFloat(int parameterIndex) throws SQLException
	{
		try { return callable().getFloat(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The int result crosses unchanged; an out parameter that does not fit an int is the
	 * delegate's to reject.
	 */
	public int getInt(String parameterName) throws SQLException
	{
		try { return callable().getInt(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getInt(int parameterIndex) throws SQLException
	{
		try { return callable().getInt(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public long getLong(String parameterName) throws SQLException
	{
		try { return callable().getLong(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Indexes here are the same positions used when the parameter was registered.
	 */
	public long getLong(int parameterIndex) throws SQLException
	{
		try { return callable().getLong(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * National-character variants are forwarded like the rest; which character set applies is the
	 * delegate's concern.
	 */
	public Reader getNCharacterStream(String parameterName) throws SQLException
	{
		try { return callable().getNCharacterStream(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		try { return callable().getNCharacterStream(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public NClob getNClob(String parameterName) throws SQLException
	{
		try { return callable().getNClob(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public NClob getNClob(int parameterIndex) throws SQLException
	{
		try { return callable().getNClob(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getNString(String parameterName) throws SQLException
	{
		try { return callable().getNString(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getNString(int parameterIndex) throws SQLException
	{
		try { return callable().getNString(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * JDBC 4.1 typed getter: the class argument fixes the return type, e.g. getObject("total",
	 * Long.class) yields a Long, or an SQLException from the delegate if it cannot convert.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException
	{
		try { return callable().getObject(parameterName, type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The type map, naming SQL user types and the Java classes to build, is passed on; this class
	 * neither reads nor keeps it.
	 */
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
	{
		try { return callable().getObject(parameterName, map); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * With no map or class, the Java type chosen for the value is the delegate's default mapping.
	 */
	public Object getObject(String parameterName) throws SQLException
	{
		try { return callable().getObject(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The delegate's result is returned as T with no cast here, so the result's type rests on the
	 * delegate honouring the class argument.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
	{
		try { return callable().getObject(parameterIndex, type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
	{
		try { return callable().getObject(parameterIndex, map); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Java class of the result follows the type given to registerOutParameter for that index.
	 */
	public Object getObject(int parameterIndex) throws SQLException
	{
		try { return callable().getObject(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Ref getRef(String parameterName) throws SQLException
	{
		try { return callable().getRef(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Ref getRef(int parameterIndex) throws SQLException
	{
		try { return callable().getRef(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * RowId, like the other returned objects, reaches the caller without a handle around it.
	 */
	public RowId getRowId(String parameterName) throws SQLException
	{
		try { return callable().getRowId(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public RowId getRowId(int parameterIndex) throws SQLException
	{
		try { return callable().getRowId(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The SQLXML object is returned as the delegate made it; reading or freeing it is up to the
	 * caller.
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException
	{
		try { return callable().getSQLXML(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException
	{
		try { return callable().getSQLXML(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public short getShort(String parameterName) throws SQLException
	{
		try { return callable().getShort(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public short getShort(int parameterIndex) throws SQLException
	{
		// The range is -32768..32767; a wider value is left to the delegate to narrow or reject.
		try { return callable().getShort(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Any text conversion of a non-character out parameter is done by the delegate.
	 */
	public String getString(String parameterName) throws SQLException
	{
		try { return callable().getString(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getString(int parameterIndex) throws SQLException
	{
		try { return callable().getString(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * As with getDate, a given calendar sets the zone used to build the time; the calendar forms
	 * differ from the others only in that argument.
	 */
	public Time getTime(String parameterName, Calendar cal) throws SQLException
	{
		try { return callable().getTime(parameterName, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(String parameterName) throws SQLException
	{
		try { return callable().getTime(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException
	{
		try { return callable().getTime(parameterIndex, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int parameterIndex) throws SQLException
	{
		try { return callable().getTime(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Timestamps keep their fractional seconds as the delegate returns them; this layer neither
	 * truncates nor rounds.
	 */
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
	{
		try { return callable().getTimestamp(parameterName, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException
	{
		try { return callable().getTimestamp(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
	{
		try { return callable().getTimestamp(parameterIndex, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		try { return callable().getTimestamp(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A value that is not a well-formed URL is reported by the delegate as SQLException and then
	 * goes through owner.reportException.
	 */
	public URL getURL(String parameterName) throws SQLException
	{
		try { return callable().getURL(parameterName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public URL getURL(int parameterIndex) throws SQLException
	{
		try { return callable().getURL(parameterIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The typeName form names a user-defined or REF type; the name is passed through as written.
	 */
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
	{
		try { callable().registerOutParameter(parameterName, sqlType, typeName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Scale is the number of digits after the point for NUMERIC or DECIMAL, e.g. 2 for a value
	 * such as 12.34; it is sent on unchecked.
	 */
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
	{
		try { callable().registerOutParameter(parameterName, sqlType, scale); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * sqlType is a java.sql.Types code, e.g. Types.INTEGER, passed to the delegate without
	 * validation.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException
	{
		try { callable().registerOutParameter(parameterName, sqlType); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		try { callable().registerOutParameter(parameterIndex, sqlType, typeName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same as the named form with scale, keyed by 1-based position instead of by name.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
	{
		try { callable().registerOutParameter(parameterIndex, sqlType, scale); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * registerOutParameter must come before the statement runs; the registration is held by the
	 * delegate, so it applies to executions of that same delegate.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
	{
		try { callable().registerOutParameter(parameterIndex, sqlType); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The int and long length overloads both exist because CallableStatement declares both; each
	 * passes its length through unchanged.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
	{
		try { callable().setAsciiStream(parameterName, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
	{
		try { callable().setAsciiStream(parameterName, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Without a length the delegate reads the stream to its end; this class never reads it.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException
	{
		try { callable().setAsciiStream(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
	{
		try { callable().setBigDecimal(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
	{
		try { callable().setBinaryStream(parameterName, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Only the long form can state lengths above Integer.MAX_VALUE, e.g. 3,000,000,000 bytes.
	 */
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
	{
		try { callable().setBinaryStream(parameterName, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The stream is read by the delegate, not here, so the caller must not close it until the
	 * statement has run.
	 */
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException
	{
		try { callable().setBinaryStream(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The length must match the number of bytes the stream yields; under JDBC a mismatch is an
	 * SQLException from the delegate, reported through owner.
	 */
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
	{
		try { callable().setBlob(parameterName, inputStream, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException
	{
		try { callable().setBlob(parameterName, inputStream); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A Blob made elsewhere is passed to the delegate as is, with no unwrapping done here.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException
	{
		try { callable().setBlob(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException
	{
		try { callable().setBoolean(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setByte(String parameterName, byte x) throws SQLException
	{
		try { callable().setByte(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A null array is passed on, so whether it binds SQL NULL or throws is decided by the
	 * delegate; a NullPointerException it raises becomes nullPointerException().
	 */
	public void setBytes(String parameterName, byte[] x) throws SQLException
	{
		try { callable().setBytes(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
	{
		try { callable().setCharacterStream(parameterName, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
	{
		try { callable().setCharacterStream(parameterName, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * As with the stream setters without a length, the Reader is consumed by the delegate, not by
	 * this class.
	 */
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException
	{
		try { callable().setCharacterStream(parameterName, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A Reader-based Clob is read by the delegate; with the length form, the reader must supply
	 * exactly that many characters.
	 */
	public void setClob(String parameterName, Reader reader, long length) throws SQLException
	{
		try { callable().setClob(parameterName, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(String parameterName, Reader reader) throws SQLException
	{
		try { callable().setClob(parameterName, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(String parameterName, Clob x) throws SQLException
	{
		try { callable().setClob(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The calendar's zone decides how the date is stored; a null calendar is forwarded rather than
	 * replaced here.
	 */
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
	{
		try { callable().setDate(parameterName, x, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Without a calendar the date is converted in the JVM's default zone.
	 */
	public void setDate(String parameterName, Date x) throws SQLException
	{
		try { callable().setDate(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDouble(String parameterName, double x) throws SQLException
	{
		try { callable().setDouble(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setFloat(String parameterName, float x) throws SQLException
	{
		try { callable().setFloat(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Primitive setters cannot carry SQL NULL; setNull is the way to bind it.
	 */
	public void setInt(String parameterName, int x) throws SQLException
	{
		try { callable().setInt(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setLong(String parameterName, long x) throws SQLException
	{
		try { callable().setLong(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
	{
		try { callable().setNCharacterStream(parameterName, value, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Without a length the delegate reads national characters until the Reader ends.
	 */
	public void setNCharacterStream(String parameterName, Reader value) throws SQLException
	{
		try { callable().setNCharacterStream(parameterName, value); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException
	{
		try { callable().setNClob(parameterName, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException
	{
		try { callable().setNClob(parameterName, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(String parameterName, NClob value) throws SQLException
	{
		try { callable().setNClob(parameterName, value); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Binds as national characters; as with every setter here, nothing is checked before the
	 * delegate sees the value.
	 */
	public void setNString(String parameterName, String value) throws SQLException
	{
		try { callable().setNString(parameterName, value); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * typeName is for user-defined and REF parameters set to NULL; for other types the
	 * two-argument form is enough.
	 */
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
	{
		try { callable().setNull(parameterName, sqlType, typeName); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * sqlType must be the parameter's java.sql.Types code, e.g. Types.VARCHAR, as JDBC requires
	 * for setNull.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException
	{
		try { callable().setNull(parameterName, sqlType); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * For DECIMAL and NUMERIC targets the scale gives the digits after the point, e.g. 3 binds 1.5
	 * as 1.500; for other types JDBC ignores it.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
	{
		try { callable().setObject(parameterName, x, targetSqlType, scale); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Java value is converted to targetSqlType by the delegate; an unsupported pair comes back
	 * as the delegate's SQLException.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
	{
		try { callable().setObject(parameterName, x, targetSqlType); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * With no target type the delegate picks the SQL type from the Java class of x.
	 */
	public void setObject(String parameterName, Object x) throws SQLException
	{
		try { callable().setObject(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A RowId is bound as given; whether it is valid for this statement is decided by the
	 * delegate.
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException
	{
		try { callable().setRowId(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
	{
		try { callable().setSQLXML(parameterName, xmlObject); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setShort(String parameterName, short x) throws SQLException
	{
		try { callable().setShort(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setString(String parameterName, String x) throws SQLException
	{
		try { callable().setString(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The calendar variants of setTime and setTimestamp pass the zone to the delegate, which uses
	 * it to convert before sending.
	 */
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
	{
		try { callable().setTime(parameterName, x, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTime(String parameterName, Time x) throws SQLException
	{
		try { callable().setTime(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
	{
		try { callable().setTimestamp(parameterName, x, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Nanoseconds in the Timestamp are passed on; how many the server keeps is up to the delegate.
	 */
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException
	{
		try { callable().setTimestamp(parameterName, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The URL object is bound unchanged; no string form is built here.
	 */
	public void setURL(String parameterName, URL val) throws SQLException
	{
		try { callable().setURL(parameterName, val); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reports whether the last value read from the delegate was SQL NULL, which is the last getter
	 * called here as long as nothing else reads from that statement.
	 */
	public boolean wasNull() throws SQLException
	{
		try { return callable().wasNull(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

}
