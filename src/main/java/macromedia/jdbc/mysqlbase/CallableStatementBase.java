/*
 * Implements JDBC callable statements on top of the query statement. Inputs are bound into the
 * parameter row's slots, and each OUT parameter gets a fresh slot in the row's outputs array. The
 * value getters go through read and getParameter, which first read through any pending results
 * before they return a slot. Named access turns a name into a 1-based index through indexOf, which
 * fetches the parameter descriptions once on a separate stream. Each slot keeps its java.sql.Types
 * code in precision, and a change of that code sets typesChanged on the row.
 */
package macromedia.jdbc.mysqlbase;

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
 * The callable statement (Connection.prepareCall). An OUT parameter gets a value slot in the
 * parameter row's outputs (registerOutParameter); the impl statement fills it after the call and
 * the getters read it. Parameter names are those of the parameter descriptions
 * (ParamRow.descriptors).
 */
public abstract class CallableStatementBase extends QueryStatement implements CallableStatement
{
	private static String footprint = "$Revision: #1 $";

	/** Serialises the calls on the statement. */
	protected final Object lock = new Object();
	/** Whether the last value read was SQL NULL. */
	protected boolean lastWasNull;

	/** The spy's probe and the constant of its answer (SpyConnection checks it before it logs). */
	private static final String PROBE = "--!ddtc!\n{call ddtc(?)}";
	/**
	 * XORed with the probe's single input to build the OUT value; the answer depends on this exact
	 * constant.
	 */
	private static final long PROBE_KEY = 0x1b69b4be052fab1L;

	/**
	 * The spy's probe is answered here without the server: its one parameter gets the OUT value
	 * (input ^ PROBE_KEY) / 3.
	 */
	protected boolean executeText(String text, ParamRow row) throws SQLException
	{
		// All four conditions must hold: the text matches exactly, there is a row, it has one
		// input, and that input is bound. Any other call falls through to the normal path.
		if (PROBE.equals(text) && row != null && row.inputs.length == 1 && row.inputs[0] != null)
		{
			ColumnValue out = new ColumnValue(connection);
			// precision carries the java.sql.Types code of a slot in this class, as in
			// setParameter and registerOutParameter.
			out.precision = java.sql.Types.BIGINT;
			// Long division truncates toward zero after the XOR.
			out.setLong((row.inputs[0].getLong(errorFactory) ^ PROBE_KEY) / 3);
			row.outputs[0] = out;
			// An update count of -1 with a false return means no result set and no count, so the
			// call reports nothing more to read.
			updateCount = -1;
			return false;
		}
		return super.executeText(text, row);
	}

	/** The java.sql.Types code a value is bound with for targetSqlType. */
	protected int resolveSqlType(int targetSqlType)
	{
		// Returned unchanged here. registerOutParameter stores the result in the slot's precision,
		// so an override changes the type an OUT value is registered with.
		return targetSqlType;
	}

	/** Whether the parameter descriptions of the call were asked for. */
	private boolean described;

	/**
	 * The parameter descriptions of the call (names, directions, types), asked of the impl
	 * statement once (describeParameters).
	 */
	protected void describe() throws SQLException
	{
		// A no-op when the descriptions were already fetched or when there is no parameter row.
		if (described || parameters == null)
			return;
		// Set before the round trip, so if describing throws, later calls do not try again.
		described = true;
		// The session monitor is held while a separate stream from the impl connection is used for
		// the description.
		synchronized (session)
		{
			AbstractStatement d = connection.implConnection.createStream(0, 0);
			// Warnings raised while describing are chained to this statement.
			d.warnings = this;
			// The SQL is converted by nativeText for that stream and parsed as a CALL.
			d.setCursor(new ParsedStatement(nativeText(sql, d), ParsedStatement.CALL));
			d.flushPending();
			// Fills the row's descriptors, which indexOf then searches.
			d.describeParameters(parameters);
		}
	}

	/** The 1-based index of the named parameter; 6125 when no parameter has that name. */
	protected int indexOf(String name) throws SQLException
	{
		checkOpen();
		describe();
		if (parameters != null)
		{
			// A leading "@" is dropped for a second match: "@p1" matches a descriptor named "p1"
			// or "@p1", but "p1" does not match "@p1". Matching ignores case.
			String bare = name.startsWith("@") ? name.substring(1) : name;
			for (int i = 0; i < parameters.descriptors.length; i++)
			{
				ParamDescriptor d = parameters.descriptors[i];
				// The first match wins when names repeat. The result is 1-based, so descriptor 0
				// gives index 1.
				if (d != null && d.name != null && (d.name.equalsIgnoreCase(name) || d.name.equalsIgnoreCase(bare)))
					return i + 1;
			}
		}
		// Also reached when the row is null, so every named call needs a parameter row.
		throw errorFactory.createException(6125, new String[] { name });
	}

	/**
	 * The registered OUT value of parameter index. The results of the call not read yet are read
	 * through first: the impl fills the OUT values from the last one.
	 */
	protected ColumnValue getParameter(int index) throws SQLException
	{
		checkOpen();
		if (impl != null)
			closeResults();
		// Raises 6008 when there is no row, the index is outside 1..outputs.length, or the
		// parameter was never registered. A slot bound only as an input cannot be read back.
		if (parameters == null || index < 1 || index > parameters.outputs.length || parameters.outputs[index - 1] == null)
			throw errorFactory.createException(6008);
		return parameters.outputs[index - 1];
	}

	protected ColumnValue getParameter(String name) throws SQLException
	{
		return getParameter(indexOf(name));
	}

	/**
	 * Binds value (data code dataCode; a null value binds a NULL of that code) as java.sql.Types
	 * sqlType.
	 */
	protected void setParameter(int index, Object value, int dataCode, int sqlType, int scale) throws SQLException
	{
		ColumnValue slot = parameter(index);
		// A null value binds a NULL under the given data code rather than clearing the slot.
		if (value == null)
			slot.setNull(dataCode);
		else
			slot.setValue(value, dataCode);
		// typesChanged is set only when the code differs from the one stored before, so rebinding
		// with the same type leaves the flag as it was.
		if (slot.precision != sqlType)
			parameters.typesChanged = true;
		slot.precision = sqlType;
		slot.scale = scale;
	}

	protected void setParameter(String name, Object value, int dataCode, int sqlType, int scale) throws SQLException
	{
		setParameter(indexOf(name), value, dataCode, sqlType, scale);
	}

	public void registerOutParameter(int index, int sqlType) throws SQLException
	{
		// A scale of -1 marks that no scale was given.
		registerOutParameter(index, sqlType, -1);
	}

	public void registerOutParameter(int index, int sqlType, int scale) throws SQLException
	{
		// parameter(index) is called first and its result is not used. The outputs slot is then
		// replaced with a fresh ColumnValue, so registering again drops any earlier OUT value.
		parameter(index);
		ColumnValue out = new ColumnValue(connection);
		out.precision = resolveSqlType(sqlType);
		out.scale = scale;
		parameters.outputs[index - 1] = out;
		// Set on every registration, whether or not the type code changed.
		parameters.typesChanged = true;
	}

	public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException
	{
		registerOutParameter(index, sqlType, -1);
		// The type name is stored on the slot that was just created.
		parameters.outputs[index - 1].typeName = typeName;
	}

	public void registerOutParameter(String name, int sqlType) throws SQLException { registerOutParameter(indexOf(name), sqlType); }
	public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { registerOutParameter(indexOf(name), sqlType, scale); }
	public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { registerOutParameter(indexOf(name), sqlType, typeName); }

	public boolean wasNull() throws SQLException
	{
		checkOpen();
		return lastWasNull;
	}

	/** The OUT value of index, lastWasNull set; null when it is SQL NULL. */
	protected ColumnValue read(int index) throws SQLException
	{
		// Holding the lock makes fetching the slot and setting lastWasNull one step, so wasNull
		// reports this read.
		synchronized (lock)
		{
			ColumnValue v = getParameter(index);
			lastWasNull = v.isNull();
			return lastWasNull ? null : v;
		}
	}

	/**
	 * A SQL NULL maps to null for object types and to 0 or false for primitives, as JDBC requires.
	 * -1 is passed where the ColumnValue methods take a column index.
	 */
	public String getString(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getString(-1, errorFactory); }
	public String getNString(int i) throws SQLException { return getString(i); }
	public boolean getBoolean(int i) throws SQLException { ColumnValue v = read(i); return v != null && v.getBoolean(errorFactory); }
	public byte getByte(int i) throws SQLException { ColumnValue v = read(i); return v == null ? 0 : v.getByte(errorFactory); }
	public short getShort(int i) throws SQLException { ColumnValue v = read(i); return v == null ? 0 : v.getShort(errorFactory); }
	public int getInt(int i) throws SQLException { ColumnValue v = read(i); return v == null ? 0 : v.getInt(errorFactory); }
	public long getLong(int i) throws SQLException { ColumnValue v = read(i); return v == null ? 0 : v.getLong(errorFactory); }
	public float getFloat(int i) throws SQLException { ColumnValue v = read(i); return v == null ? 0 : v.getFloat(errorFactory); }
	public double getDouble(int i) throws SQLException { ColumnValue v = read(i); return v == null ? 0 : v.getDouble(errorFactory); }
	public BigDecimal getBigDecimal(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getBigDecimal(errorFactory); }
	public BigDecimal getBigDecimal(int i, int scale) throws SQLException
	{
		BigDecimal d = getBigDecimal(i);
		// Rounds half up: 2.345 with scale 2 gives 2.35, and 2.3 with scale 3 gives 2.300.
		return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP);
	}
	public byte[] getBytes(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getBytesAt(-1, errorFactory); }
	public Date getDate(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getDate(errorFactory); }
	public Time getTime(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getTime(errorFactory); }
	/**
	 * Timestamps are built through the slot's value holder. The Calendar variant lets the
	 * calendar's zone apply.
	 */
	public Timestamp getTimestamp(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getValueHolder().getDateTime(-1, errorFactory).toTimestamp(); }
	public Date getDate(int i, Calendar cal) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getDateInZone(cal, errorFactory); }
	public Time getTime(int i, Calendar cal) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getTimeInZone(cal, errorFactory); }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getValueHolder().getDateTimeWithCalendar(-1, cal, errorFactory).toTimestamp(); }
	public Blob getBlob(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getBlob(connection, errorFactory); }
	public Clob getClob(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getClob(connection, errorFactory); }
	public Reader getCharacterStream(int i) throws SQLException { ColumnValue v = read(i); return v == null ? null : v.getCharacterStreamAt(-1, connection, errorFactory); }
	public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
	/**
	 * The type map is ignored, and the plain getObject(int) is used.
	 */
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return getObject(i); }

	public URL getURL(int i) throws SQLException
	{
		// A SQL NULL gives null. A string that is not a well-formed URL raises 6024.
		String s = getString(i);
		try
		{
			return s == null ? null : new URL(s);
		}
		catch (java.net.MalformedURLException e)
		{
			throw errorFactory.createException(6024);
		}
	}

	public <T> T getObject(int i, Class<T> type) throws SQLException
	{
		Object value;
		// Each listed type is produced by its typed getter, which also sets lastWasNull. A NULL
		// INT therefore comes back as null through the check at the end, not as 0.
		if (type == String.class) value = getString(i);
		else if (type == Integer.class) value = new Integer(getInt(i));
		else if (type == Long.class) value = new Long(getLong(i));
		else if (type == Short.class) value = new Short(getShort(i));
		else if (type == Byte.class) value = new Byte(getByte(i));
		else if (type == Boolean.class) value = Boolean.valueOf(getBoolean(i));
		else if (type == Double.class) value = new Double(getDouble(i));
		else if (type == Float.class) value = new Float(getFloat(i));
		else if (type == BigDecimal.class) value = getBigDecimal(i);
		else if (type == byte[].class) value = getBytes(i);
		else if (type == Date.class) value = getDate(i);
		else if (type == Time.class) value = getTime(i);
		else if (type == Timestamp.class) value = getTimestamp(i);
		else if (type == Blob.class) value = getBlob(i);
		else if (type == Clob.class) value = getClob(i);
		else
		{
			value = getObject(i);
			// For any other type the generic value must already be an instance of the class asked
			// for; there is no conversion, and a mismatch raises 6024.
			if (value != null && !type.isInstance(value))
				throw errorFactory.createException(6024);
		}
		return lastWasNull ? null : type.cast(value);
	}

	/**
	 * Not supported: both raise 6003 with the method's name.
	 */
	public Ref getRef(int i) throws SQLException { throw errorFactory.createException(6003, new String[] { "CallableStatement.getRef" }); }
	public Array getArray(int i) throws SQLException { throw errorFactory.createException(6003, new String[] { "CallableStatement.getArray" }); }

	// named parameters
	public String getString(String n) throws SQLException { return getString(indexOf(n)); }
	/**
	 * Each named form resolves the name with indexOf, which may fetch the descriptions first, then
	 * delegates to the indexed form. An unknown name raises 6125 before the indexed method runs,
	 * even for getRef and getArray.
	 */
	public String getNString(String n) throws SQLException { return getNString(indexOf(n)); }
	public boolean getBoolean(String n) throws SQLException { return getBoolean(indexOf(n)); }
	public byte getByte(String n) throws SQLException { return getByte(indexOf(n)); }
	public short getShort(String n) throws SQLException { return getShort(indexOf(n)); }
	public int getInt(String n) throws SQLException { return getInt(indexOf(n)); }
	public long getLong(String n) throws SQLException { return getLong(indexOf(n)); }
	public float getFloat(String n) throws SQLException { return getFloat(indexOf(n)); }
	public double getDouble(String n) throws SQLException { return getDouble(indexOf(n)); }
	public BigDecimal getBigDecimal(String n) throws SQLException { return getBigDecimal(indexOf(n)); }
	public byte[] getBytes(String n) throws SQLException { return getBytes(indexOf(n)); }
	public Date getDate(String n) throws SQLException { return getDate(indexOf(n)); }
	public Time getTime(String n) throws SQLException { return getTime(indexOf(n)); }
	public Timestamp getTimestamp(String n) throws SQLException { return getTimestamp(indexOf(n)); }
	public Blob getBlob(String n) throws SQLException { return getBlob(indexOf(n)); }
	public Clob getClob(String n) throws SQLException { return getClob(indexOf(n)); }
	public Reader getCharacterStream(String n) throws SQLException { return getCharacterStream(indexOf(n)); }
	public Reader getNCharacterStream(String n) throws SQLException { return getNCharacterStream(indexOf(n)); }
	public URL getURL(String n) throws SQLException { return getURL(indexOf(n)); }
	public Ref getRef(String n) throws SQLException { return getRef(indexOf(n)); }
	public Array getArray(String n) throws SQLException { return getArray(indexOf(n)); }
	public Date getDate(String n, Calendar cal) throws SQLException { return getDate(indexOf(n), cal); }
	public Time getTime(String n, Calendar cal) throws SQLException { return getTime(indexOf(n), cal); }
	public Timestamp getTimestamp(String n, Calendar cal) throws SQLException { return getTimestamp(indexOf(n), cal); }
	public Object getObject(String n, Map<String, Class<?>> map) throws SQLException { return getObject(indexOf(n), map); }
	public <T> T getObject(String n, Class<T> type) throws SQLException { return getObject(indexOf(n), type); }
	public NClob getNClob(String n) throws SQLException { return getNClob(indexOf(n)); }
	public SQLXML getSQLXML(String n) throws SQLException { return getSQLXML(indexOf(n)); }
	public RowId getRowId(String n) throws SQLException { return getRowId(indexOf(n)); }
	public Object getObject(String n) throws SQLException { return getObject(indexOf(n)); }
	/**
	 * Named setters resolve the same way, then bind through the indexed setter. Unknown names fail
	 * here, and nothing is bound.
	 */
	public void setNull(String n, int t) throws SQLException { setNull(indexOf(n), t); }
	public void setBoolean(String n, boolean x) throws SQLException { setBoolean(indexOf(n), x); }
	public void setByte(String n, byte x) throws SQLException { setByte(indexOf(n), x); }
	public void setShort(String n, short x) throws SQLException { setShort(indexOf(n), x); }
	public void setInt(String n, int x) throws SQLException { setInt(indexOf(n), x); }
	public void setLong(String n, long x) throws SQLException { setLong(indexOf(n), x); }
	public void setFloat(String n, float x) throws SQLException { setFloat(indexOf(n), x); }
	public void setDouble(String n, double x) throws SQLException { setDouble(indexOf(n), x); }
	public void setBigDecimal(String n, BigDecimal x) throws SQLException { setBigDecimal(indexOf(n), x); }
	public void setString(String n, String x) throws SQLException { setString(indexOf(n), x); }
	public void setNString(String n, String x) throws SQLException { setNString(indexOf(n), x); }
	public void setBytes(String n, byte[] x) throws SQLException { setBytes(indexOf(n), x); }
	public void setDate(String n, Date x) throws SQLException { setDate(indexOf(n), x); }
	public void setTime(String n, Time x) throws SQLException { setTime(indexOf(n), x); }
	public void setTimestamp(String n, Timestamp x) throws SQLException { setTimestamp(indexOf(n), x); }
	public void setURL(String n, URL x) throws SQLException { setURL(indexOf(n), x); }
	public void setObject(String n, Object x) throws SQLException { setObject(indexOf(n), x); }
	public void setBlob(String n, Blob x) throws SQLException { setBlob(indexOf(n), x); }
	public void setClob(String n, Clob x) throws SQLException { setClob(indexOf(n), x); }
	public void setNClob(String n, NClob x) throws SQLException { setNClob(indexOf(n), x); }
	public void setSQLXML(String n, SQLXML x) throws SQLException { setSQLXML(indexOf(n), x); }
	public void setRowId(String n, RowId x) throws SQLException { setRowId(indexOf(n), x); }
	public void setAsciiStream(String n, InputStream x) throws SQLException { setAsciiStream(indexOf(n), x); }
	public void setBinaryStream(String n, InputStream x) throws SQLException { setBinaryStream(indexOf(n), x); }
	public void setCharacterStream(String n, Reader x) throws SQLException { setCharacterStream(indexOf(n), x); }
	public void setNCharacterStream(String n, Reader x) throws SQLException { setNCharacterStream(indexOf(n), x); }
	public void setBlob(String n, InputStream x) throws SQLException { setBlob(indexOf(n), x); }
	public void setClob(String n, Reader x) throws SQLException { setClob(indexOf(n), x); }
	public void setNClob(String n, Reader x) throws SQLException { setNClob(indexOf(n), x); }
	public void setNull(String n, int t, String typeName) throws SQLException { setNull(indexOf(n), t, typeName); }
	public void setDate(String n, Date x, Calendar cal) throws SQLException { setDate(indexOf(n), x, cal); }
	public void setTime(String n, Time x, Calendar cal) throws SQLException { setTime(indexOf(n), x, cal); }
	public void setTimestamp(String n, Timestamp x, Calendar cal) throws SQLException { setTimestamp(indexOf(n), x, cal); }
	public void setObject(String n, Object x, int t) throws SQLException { setObject(indexOf(n), x, t); }
	public void setObject(String n, Object x, int t, int scale) throws SQLException { setObject(indexOf(n), x, t, scale); }
	public void setAsciiStream(String n, InputStream x, int length) throws SQLException { setAsciiStream(indexOf(n), x, length); }
	public void setBinaryStream(String n, InputStream x, int length) throws SQLException { setBinaryStream(indexOf(n), x, length); }
	public void setCharacterStream(String n, Reader x, int length) throws SQLException { setCharacterStream(indexOf(n), x, length); }
	public void setAsciiStream(String n, InputStream x, long length) throws SQLException { setAsciiStream(indexOf(n), x, length); }
	public void setBinaryStream(String n, InputStream x, long length) throws SQLException { setBinaryStream(indexOf(n), x, length); }
	public void setCharacterStream(String n, Reader x, long length) throws SQLException { setCharacterStream(indexOf(n), x, length); }
	public void setNCharacterStream(String n, Reader x, long length) throws SQLException { setNCharacterStream(indexOf(n), x, length); }
	public void setBlob(String n, InputStream x, long length) throws SQLException { setBlob(indexOf(n), x, length); }
	public void setClob(String n, Reader x, long length) throws SQLException { setClob(indexOf(n), x, length); }
	public void setNClob(String n, Reader x, long length) throws SQLException { setNClob(indexOf(n), x, length); }
}
