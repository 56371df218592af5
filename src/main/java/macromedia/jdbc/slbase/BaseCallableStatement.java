/*
 * Extends the prepared statement with output parameters that are addressed by index.
 * registerOutParameter marks a slot in outputs and stores its SQL type in the parameter. param()
 * keeps that registered type when an input value is later set on the same slot. Each typed getter
 * goes through out(), which checks that the statement is open and the slot is registered, fetches
 * the value from the impl statement in the wanted BaseData type, and records whether it was null.
 * Every method that takes a parameter name throws the same not-supported exception.
 */
package macromedia.jdbc.slbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * java.sql.CallableStatement of the driver: a prepared statement whose registered parameters are
 * read back after execution. Parameters are addressed by index only.
 */
public class BaseCallableStatement extends BasePreparedStatement implements CallableStatement
{
	/**
	 * This is set by each out() call from the fetched value and returned by wasNull(); it stays
	 * false until an output has been read.
	 */
	private boolean wasNull;

	/**
	 * The SQL and the result-set type and concurrency go to the prepared statement unchanged.
	 */
	BaseCallableStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency)
		throws SQLException
	{
		super(connection, sql, resultSetType, resultSetConcurrency);
	}

	/**
	 * This builds the single exception that all of the name-based overloads below throw.
	 */
	private SQLException namedNotSupported()
	{
		return exceptions.notSupported("named parameters");
	}

	public void registerOutParameter(int i, int sqlType) throws SQLException
	{
		checkIndex(i);
		// A slot with no value yet gets a new BaseParameter carrying the SQL type, so a pure OUT
		// parameter still has a type; a slot already holding an input value keeps that value and
		// only takes the new SQL type.
		if (parameters[i - 1] == null)
			parameters[i - 1] = new BaseParameter(baseTypeOf(sqlType), null, connection, sqlType);
		else
			parameters[i - 1].sqlType = sqlType;
		// out() checks this mark before any value is fetched, and param() reads it to decide
		// whether to restore the registered type.
		outputs[i - 1] = true;
	}

	public void registerOutParameter(int i, int sqlType, int scale) throws SQLException
	{
		registerOutParameter(i, sqlType);
		// The scale goes onto the slot that the registration call above has just made sure exists.
		parameters[i - 1].setScale(scale);
	}

	public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException
	{
		// The type name is not used, so registration is the same as without it.
		registerOutParameter(i, sqlType);
	}

	/**
	 * Input values set after registration keep the parameter an output one.
	 */
	protected BaseParameter param(int index, int sqlType) throws SQLException
	{
		// The index is checked before outputs and parameters are read with index - 1.
		checkIndex(index);
		boolean out = outputs[index - 1];
		// The registered type is read before super.param runs, because the slot it returns carries
		// the input's type. For example, a parameter registered as DECIMAL and then given
		// setString gets the string value but keeps DECIMAL as its SQL type.
		int registered = (out && parameters[index - 1] != null) ? parameters[index - 1].getSqlType() : sqlType;
		BaseParameter p = super.param(index, sqlType);
		if (out)
			p.sqlType = registered;
		return p;
	}

	private BaseData out(int i, int type) throws SQLException
	{
		// A closed statement fails here before the index is examined.
		checkOpen();
		// Indices outside 1..outputs.length, and slots that were never registered, raise error
		// 6014 with the index. For example, getInt(3) on a call whose third parameter was only set
		// as input fails here.
		if (i < 1 || i > outputs.length || !outputs[i - 1])
			throw exceptions.getException(6014, Integer.toString(i));
		// The impl statement delivers the value in the BaseData type that the calling getter asks
		// for.
		BaseData d = implStatement.getOutData(i, type);
		// wasNull reflects only the most recent out() call, which is why every typed getter,
		// including the Calendar ones, reads through out().
		wasNull = d.isNull();
		return d;
	}

	public boolean wasNull() throws SQLException
	{
		checkOpen();
		return wasNull;
	}

	/**
	 * Each getter picks the BaseData type that matches its Java result and lets BaseData produce
	 * the value, reporting conversion errors through the statement's exceptions.
	 */
	public String getString(int i) throws SQLException { return out(i, BaseData.STRING).getString(exceptions); }
	/**
	 * The national-character getters reuse the plain ones; no separate conversion happens here.
	 */
	public String getNString(int i) throws SQLException { return getString(i); }
	public boolean getBoolean(int i) throws SQLException { return out(i, BaseData.BOOLEAN).getBoolean(exceptions); }
	/**
	 * Byte and short are read as integers and narrowed by a cast, so a value of 300 comes back
	 * from getByte as 44.
	 */
	public byte getByte(int i) throws SQLException { return (byte) out(i, BaseData.INTEGER).getInteger(exceptions); }
	public short getShort(int i) throws SQLException { return (short) out(i, BaseData.INTEGER).getInteger(exceptions); }
	public int getInt(int i) throws SQLException { return out(i, BaseData.INTEGER).getInteger(exceptions); }
	public long getLong(int i) throws SQLException { return out(i, BaseData.LONG).getLong(exceptions); }
	public float getFloat(int i) throws SQLException { return out(i, BaseData.FLOAT).getFloat(exceptions); }
	public double getDouble(int i) throws SQLException { return out(i, BaseData.DOUBLE).getDouble(exceptions); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return out(i, BaseData.BIGDECIMAL).getBigDecimal(exceptions); }

	public BigDecimal getBigDecimal(int i, int scale) throws SQLException
	{
		BigDecimal bd = getBigDecimal(i);
		// The value is rounded half up to the requested scale, so 2.345 with scale 2 gives 2.35; a
		// SQL NULL stays null.
		return (bd == null) ? null : bd.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int i) throws SQLException { return out(i, BaseData.BYTES).getBytes(exceptions); }
	public Date getDate(int i) throws SQLException { return out(i, BaseData.DATE).getDate(exceptions); }
	public Time getTime(int i) throws SQLException { return out(i, BaseData.TIME).getTime(exceptions); }
	public Timestamp getTimestamp(int i) throws SQLException { return out(i, BaseData.TIMESTAMP).getTimestamp(exceptions); }
	/**
	 * The plain value is read first, which also sets wasNull, and is then passed with cal to
	 * BaseResultSet.inCalendar.
	 */
	public Date getDate(int i, Calendar cal) throws SQLException { return BaseResultSet.inCalendar(getDate(i), cal); }
	public Time getTime(int i, Calendar cal) throws SQLException { return BaseResultSet.inCalendar(getTime(i), cal); }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return BaseResultSet.inCalendar(getTimestamp(i), cal); }

	public Object getObject(int i) throws SQLException
	{
		// The BaseData type comes from the SQL type stored in the slot through baseTypeOf; after
		// registration this is the registered type, because param() restores it.
		return out(i, BasePreparedStatement.baseTypeOf(parameters[i - 1].getSqlType())).getObject(exceptions);
	}

	/**
	 * The type map is not consulted, so the result is the same as getObject(i).
	 */
	public Object getObject(int i, Map map) throws SQLException { return getObject(i); }

	public Object getObject(int i, Class type) throws SQLException
	{
		// The object is read as getObject(i) reads it and then handed to BaseResultSet.convertTo
		// for the requested class.
		return BaseResultSet.convertTo(getObject(i), type, exceptions);
	}

	public Blob getBlob(int i) throws SQLException { return out(i, BaseData.BLOB).getBlob(exceptions); }
	public Clob getClob(int i) throws SQLException { return out(i, BaseData.CLOB).getClob(exceptions); }
	/**
	 * The cast holds when the Clob returned also implements NClob, as BaseClob does.
	 */
	public NClob getNClob(int i) throws SQLException { return (NClob) getClob(i); }
	public Reader getCharacterStream(int i) throws SQLException { return out(i, BaseData.CHARACTERSTREAM).getCharacterStreamReader(-1, null, exceptions); }
	public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
	/**
	 * Ref, Array, RowId and SQLXML outputs throw a not-supported exception without checking the
	 * index or reading the value.
	 */
	public Ref getRef(int i) throws SQLException { throw exceptions.notSupported("getRef"); }
	public Array getArray(int i) throws SQLException { throw exceptions.notSupported("getArray"); }
	public RowId getRowId(int i) throws SQLException { throw exceptions.notSupported("getRowId"); }
	public SQLXML getSQLXML(int i) throws SQLException { throw exceptions.notSupported("getSQLXML"); }

	public URL getURL(int i) throws SQLException
	{
		String s = getString(i);
		try
		{
			// A SQL NULL gives null. Text that is not a valid URL raises error 6006 naming URL
			// instead of the MalformedURLException.
			return (s == null) ? null : new URL(s);
		}
		catch (java.net.MalformedURLException e)
		{
			throw exceptions.getException(6006, "URL");
		}
	}

	/**
	 * Every overload that takes a parameter name fails at once with the named-parameters exception
	 * and leaves the parameters untouched; callers must use the index forms.
	 */
	public void setURL(String parameterName, URL x) throws SQLException { throw namedNotSupported(); }
	public void setNull(String parameterName, int sqlType) throws SQLException { throw namedNotSupported(); }
	public void setBoolean(String parameterName, boolean x) throws SQLException { throw namedNotSupported(); }
	public void setByte(String parameterName, byte x) throws SQLException { throw namedNotSupported(); }
	public void setShort(String parameterName, short x) throws SQLException { throw namedNotSupported(); }
	public void setInt(String parameterName, int x) throws SQLException { throw namedNotSupported(); }
	public void setLong(String parameterName, long x) throws SQLException { throw namedNotSupported(); }
	public void setFloat(String parameterName, float x) throws SQLException { throw namedNotSupported(); }
	public void setDouble(String parameterName, double x) throws SQLException { throw namedNotSupported(); }
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { throw namedNotSupported(); }
	public void setString(String parameterName, String x) throws SQLException { throw namedNotSupported(); }
	public void setBytes(String parameterName, byte[] x) throws SQLException { throw namedNotSupported(); }
	public void setDate(String parameterName, Date x) throws SQLException { throw namedNotSupported(); }
	public void setTime(String parameterName, Time x) throws SQLException { throw namedNotSupported(); }
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException { throw namedNotSupported(); }
	public void setObject(String parameterName, Object x) throws SQLException { throw namedNotSupported(); }
	public void setNString(String parameterName, String x) throws SQLException { throw namedNotSupported(); }
	public void setRowId(String parameterName, RowId x) throws SQLException { throw namedNotSupported(); }
	public void setNClob(String parameterName, NClob x) throws SQLException { throw namedNotSupported(); }
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException { throw namedNotSupported(); }
	public void setBlob(String parameterName, Blob x) throws SQLException { throw namedNotSupported(); }
	public void setClob(String parameterName, Clob x) throws SQLException { throw namedNotSupported(); }
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw namedNotSupported(); }
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException { throw namedNotSupported(); }
	public void setCharacterStream(String parameterName, Reader x) throws SQLException { throw namedNotSupported(); }
	public void setNCharacterStream(String parameterName, Reader x) throws SQLException { throw namedNotSupported(); }
	public void setClob(String parameterName, Reader x) throws SQLException { throw namedNotSupported(); }
	public void setBlob(String parameterName, InputStream x) throws SQLException { throw namedNotSupported(); }
	public void setNClob(String parameterName, Reader x) throws SQLException { throw namedNotSupported(); }
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { throw namedNotSupported(); }
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { throw namedNotSupported(); }
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { throw namedNotSupported(); }
	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException { throw namedNotSupported(); }
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { throw namedNotSupported(); }
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { throw namedNotSupported(); }
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { throw namedNotSupported(); }
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { throw namedNotSupported(); }
	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException { throw namedNotSupported(); }
	public void setClob(String parameterName, Reader x, long length) throws SQLException { throw namedNotSupported(); }
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException { throw namedNotSupported(); }
	public void setNClob(String parameterName, Reader x, long length) throws SQLException { throw namedNotSupported(); }
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw namedNotSupported(); }
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw namedNotSupported(); }
	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException { throw namedNotSupported(); }
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { throw namedNotSupported(); }
	/**
	 * The name-based getters also fail before any checks, so they do not change wasNull.
	 */
	public String getString(String parameterName) throws SQLException { throw namedNotSupported(); }
	public boolean getBoolean(String parameterName) throws SQLException { throw namedNotSupported(); }
	public byte getByte(String parameterName) throws SQLException { throw namedNotSupported(); }
	public short getShort(String parameterName) throws SQLException { throw namedNotSupported(); }
	public int getInt(String parameterName) throws SQLException { throw namedNotSupported(); }
	public long getLong(String parameterName) throws SQLException { throw namedNotSupported(); }
	public float getFloat(String parameterName) throws SQLException { throw namedNotSupported(); }
	public double getDouble(String parameterName) throws SQLException { throw namedNotSupported(); }
	public byte[] getBytes(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Date getDate(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Time getTime(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Timestamp getTimestamp(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Object getObject(String parameterName) throws SQLException { throw namedNotSupported(); }
	public BigDecimal getBigDecimal(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Ref getRef(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Blob getBlob(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Clob getClob(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Array getArray(String parameterName) throws SQLException { throw namedNotSupported(); }
	public URL getURL(String parameterName) throws SQLException { throw namedNotSupported(); }
	public RowId getRowId(String parameterName) throws SQLException { throw namedNotSupported(); }
	public NClob getNClob(String parameterName) throws SQLException { throw namedNotSupported(); }
	public SQLXML getSQLXML(String parameterName) throws SQLException { throw namedNotSupported(); }
	public String getNString(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Reader getNCharacterStream(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Reader getCharacterStream(String parameterName) throws SQLException { throw namedNotSupported(); }
	public Object getObject(String parameterName, Map map) throws SQLException { throw namedNotSupported(); }
	public Date getDate(String parameterName, Calendar cal) throws SQLException { throw namedNotSupported(); }
	public Time getTime(String parameterName, Calendar cal) throws SQLException { throw namedNotSupported(); }
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { throw namedNotSupported(); }
	public Object getObject(String parameterName, Class type) throws SQLException { throw namedNotSupported(); }
	/**
	 * Registering by name is refused as well, so an OUT parameter can only be registered by index.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException { throw namedNotSupported(); }
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw namedNotSupported(); }
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw namedNotSupported(); }
}
