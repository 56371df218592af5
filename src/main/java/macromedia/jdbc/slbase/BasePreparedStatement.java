/*
 * Prepares the SQL through implStatement when the statement is built, then collects parameter
 * values by 1-based position and sends them at execution. Each setter creates a fresh
 * BaseParameter at its position, growing the parameters and outputs arrays together. execute
 * requires every position up to the highest one set to hold a value, then passes both arrays to
 * executePrepared. addBatch stores a snapshot of the array, and executeBatch sends all snapshots
 * in one call and then empties the list. Positions flagged in outputs are kept by clearParameters.
 */
package macromedia.jdbc.slbase;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * java.sql.PreparedStatement of the driver: the SQL is prepared at construction; the parameter
 * values are kept as BaseParameters and sent at execution.
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement
{
	protected String sql;
	/**
	 * parameters and outputs are indexed by position minus 1 and always have the same length,
	 * because checkIndex grows both in the same step.
	 */
	protected BaseParameter[] parameters = new BaseParameter[0];
	protected boolean[] outputs = new boolean[0];
	/**
	 * Each entry is a shallow clone of parameters taken by addBatch. This is enough because every
	 * setter puts a new BaseParameter in the slot instead of changing the old one, so later sets
	 * do not alter a queued set.
	 */
	private ArrayList batchSets = new ArrayList();

	BasePreparedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency)
		throws SQLException
	{
		super(connection, resultSetType, resultSetConcurrency);
		this.sql = sql;
		// A prepare failure is thrown out of the constructor, so no statement object is produced.
		implStatement.prepare(sql);
	}

	/**
	 * The BaseData type values of a JDBC type are sent in.
	 */
	static int baseTypeOf(int sqlType)
	{
		// Any type not listed, such as VARCHAR or CHAR, falls back to STRING. TINYINT and SMALLINT
		// share INTEGER. REAL maps to FLOAT while JDBC FLOAT, which is double precision, maps to
		// DOUBLE.
		switch (sqlType)
		{
		case Types.BIT:
		case Types.BOOLEAN:
			return BaseData.BOOLEAN;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return BaseData.INTEGER;
		case Types.BIGINT:
			return BaseData.LONG;
		case Types.REAL:
			return BaseData.FLOAT;
		case Types.FLOAT:
		case Types.DOUBLE:
			return BaseData.DOUBLE;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return BaseData.BIGDECIMAL;
		case Types.BINARY:
		case Types.VARBINARY:
			return BaseData.BYTES;
		case Types.LONGVARBINARY:
			return BaseData.BINARYSTREAM;
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
			return BaseData.CHARACTERSTREAM;
		case Types.DATE:
			return BaseData.DATE;
		case Types.TIME:
			return BaseData.TIME;
		case Types.TIMESTAMP:
			return BaseData.TIMESTAMP;
		case Types.BLOB:
			return BaseData.BLOB;
		case Types.CLOB:
		case Types.NCLOB:
			return BaseData.CLOB;
		default:
			return BaseData.STRING;
		}
	}

	protected void checkIndex(int index) throws SQLException
	{
		checkOpen();
		if (index < 1)
			throw exceptions.getException(6007, Integer.toString(index));
		// Both arrays grow to exactly the index asked for. For example, with length 2, setInt(5,
		// ...) grows them to 5 and leaves positions 3 and 4 null. execute and addBatch then refuse
		// with 6012 for position 3 until it is set.
		if (index > parameters.length)
		{
			BaseParameter[] p = new BaseParameter[index];
			System.arraycopy(parameters, 0, p, 0, parameters.length);
			parameters = p;
			boolean[] o = new boolean[index];
			System.arraycopy(outputs, 0, o, 0, outputs.length);
			outputs = o;
		}
	}

	protected BaseParameter param(int index, int sqlType) throws SQLException
	{
		checkIndex(index);
		// A new object replaces whatever was at the position, so the old value and scale are
		// dropped. Callers such as setBigDecimal set the scale on the returned object afterwards.
		BaseParameter p = new BaseParameter(baseTypeOf(sqlType), null, connection, sqlType);
		parameters[index - 1] = p;
		return p;
	}

	// ------------------------------------------------------------ execution

	public boolean execute() throws SQLException
	{
		checkOpen();
		// Results and warnings from the previous run are discarded before the check and the round
		// trip.
		clearResults();
		warnings.clear();
		// The message 6012 names the first unset position, counted from 1.
		for (int i = 0; i < parameters.length; i++)
			if (parameters[i] == null)
				throw exceptions.getException(6012, Integer.toString(i + 1));
		try
		{
			implStatement.executePrepared(parameters, outputs);
			return takeResult();
		}
		catch (SQLException e)
		{
			// executionFailed runs before the same exception is rethrown unchanged.
			executionFailed(e);
			throw e;
		}
	}

	public ResultSet executeQuery() throws SQLException
	{
		// A false return means the first result is not a result set, so 6010 is thrown.
		// currentResultSet is read only after a true return.
		if (!execute())
			throw exceptions.getException(6010);
		return currentResultSet;
	}

	public int executeUpdate() throws SQLException
	{
		if (execute())
			throw exceptions.getException(6011);
		// A negative update count such as -1 is reported as 0.
		return Math.max(updateCount, 0);
	}

	public void addBatch() throws SQLException
	{
		checkOpen();
		for (int i = 0; i < parameters.length; i++)
			if (parameters[i] == null)
				throw exceptions.getException(6012, Integer.toString(i + 1));
		// The snapshot holds the current BaseParameter objects. A later setter replaces slots in
		// parameters, not in the snapshot.
		batchSets.add(parameters.clone());
	}

	public void clearBatch() throws SQLException
	{
		checkOpen();
		batchSets.clear();
	}

	public int[] executeBatch() throws SQLException
	{
		checkOpen();
		clearResults();
		try
		{
			// An empty batch returns an empty array without calling the driver.
			if (batchSets.isEmpty())
				return new int[0];
			// A copy of the list is passed, so the clear in finally does not empty the list the
			// driver received.
			return implStatement.executePreparedBatch(new ArrayList(batchSets));
		}
		catch (SQLException e)
		{
			executionFailed(e);
			throw e;
		}
		finally
		{
			// The queue is emptied on success and on failure alike, so after a failed batch the
			// sets must be added again.
			batchSets.clear();
		}
	}

	/**
	 * The forms that take SQL text are refused with notSupported, since this statement runs only
	 * its prepared SQL.
	 */
	public boolean execute(String sql) throws SQLException { throw exceptions.notSupported("PreparedStatement.execute(String)"); }
	public ResultSet executeQuery(String sql) throws SQLException { throw exceptions.notSupported("PreparedStatement.executeQuery(String)"); }
	public int executeUpdate(String sql) throws SQLException { throw exceptions.notSupported("PreparedStatement.executeUpdate(String)"); }
	public void addBatch(String sql) throws SQLException { throw exceptions.notSupported("PreparedStatement.addBatch(String)"); }

	public void clearParameters() throws SQLException
	{
		checkOpen();
		// Only input positions are cleared. For example, outputs [false, true, false] leaves
		// parameters [null, p2, null], and the trim below cuts both arrays to length 2.
		for (int i = 0; i < parameters.length; i++)
			if (!outputs[i])
				parameters[i] = null;
		// Positions set beyond the last output parameter go with their values.
		int keep = parameters.length;
		while (keep > 0 && !outputs[keep - 1])
			keep--;
		parameters = Arrays.copyOf(parameters, keep);
		outputs = Arrays.copyOf(outputs, keep);
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		// The column description comes from the prepared statement, so metadata is available
		// before any execution.
		return new BaseResultSetMetaData(implStatement.getResultColumns(), exceptions);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		checkOpen();
		return new BaseParameterMetaData(implStatement.getParameterColumns(), exceptions);
	}

	// ------------------------------------------------------------ setters

	public void setNull(int i, int sqlType) throws SQLException { param(i, sqlType).setNull(baseTypeOf(sqlType)); }
	/**
	 * The type name is ignored, and only the JDBC type code is recorded.
	 */
	public void setNull(int i, int sqlType, String typeName) throws SQLException { setNull(i, sqlType); }
	public void setBoolean(int i, boolean x) throws SQLException { param(i, Types.BIT).setBoolean(x); }
	/**
	 * byte and short are widened and stored as INTEGER data, but the parameter keeps TINYINT or
	 * SMALLINT as its sqlType.
	 */
	public void setByte(int i, byte x) throws SQLException { param(i, Types.TINYINT).setInteger(x); }
	public void setShort(int i, short x) throws SQLException { param(i, Types.SMALLINT).setInteger(x); }
	public void setInt(int i, int x) throws SQLException { param(i, Types.INTEGER).setInteger(x); }
	public void setLong(int i, long x) throws SQLException { param(i, Types.BIGINT).setLong(x); }
	public void setFloat(int i, float x) throws SQLException { param(i, Types.REAL).setFloat(x); }
	public void setDouble(int i, double x) throws SQLException { param(i, Types.DOUBLE).setDouble(x); }

	public void setBigDecimal(int i, BigDecimal x) throws SQLException
	{
		BaseParameter p = param(i, Types.NUMERIC);
		p.setBigDecimal(x);
		// The scale is recorded only for a non-null value. For example, 12.340 records scale 3.
		if (x != null)
			p.setScale(x.scale());
	}

	public void setString(int i, String x) throws SQLException { param(i, Types.VARCHAR).setString(x); }
	public void setNString(int i, String x) throws SQLException { setString(i, x); }
	public void setBytes(int i, byte[] x) throws SQLException { param(i, Types.VARBINARY).setBytes(x); }
	public void setDate(int i, Date x) throws SQLException { param(i, Types.DATE).setDate(x); }
	public void setTime(int i, Time x) throws SQLException { param(i, Types.TIME).setTime(x); }
	public void setTimestamp(int i, Timestamp x) throws SQLException { param(i, Types.TIMESTAMP).setTimestamp(x); }

	/**
	 * Cloning keeps the caller's calendar unchanged. The clone then yields the fields of instant d
	 * as seen in cal's time zone.
	 */
	private static Calendar fields(java.util.Date d, Calendar cal)
	{
		Calendar c = (Calendar) cal.clone();
		c.setTime(d);
		return c;
	}

	public void setDate(int i, Date x, Calendar cal) throws SQLException
	{
		if (x == null || cal == null)
		{
			setDate(i, x);
			return;
		}
		Calendar c = fields(x, cal);
		// Those fields are rebuilt in the default time zone. The deprecated constructor takes the
		// year minus 1900 and a 0-based month, which is what Calendar.MONTH already gives.
		setDate(i, new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
	}

	public void setTime(int i, Time x, Calendar cal) throws SQLException
	{
		if (x == null || cal == null)
		{
			setTime(i, x);
			return;
		}
		Calendar c = fields(x, cal);
		// Only hour, minute and second are carried over, so milliseconds are dropped.
		setTime(i, new Time(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
	}

	public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException
	{
		if (x == null || cal == null)
		{
			setTimestamp(i, x);
			return;
		}
		Calendar c = fields(x, cal);
		// Nanoseconds are copied from x because Calendar fields stop at seconds.
		setTimestamp(i, new Timestamp(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
			c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), x.getNanos()));
	}

	public void setAsciiStream(int i, InputStream x, int length) throws SQLException { setAsciiStream(i, x, (long) length); }

	public void setAsciiStream(int i, InputStream x, long length) throws SQLException
	{
		// The length-less overload passes -1 as the length to the wrapper.
		param(i, Types.LONGVARCHAR).setASCIIStream((x == null) ? null : new BaseInputStreamWrapper(x, length));
	}

	public void setAsciiStream(int i, InputStream x) throws SQLException { setAsciiStream(i, x, -1L); }

	public void setUnicodeStream(int i, InputStream x, int length) throws SQLException
	{
		if (!connection.implConnection.shouldExposeGetSetUnicodeStream())
			throw exceptions.notSupported("setUnicodeStream");
		// UTF-16BE uses 2 bytes per character, so the byte length is halved into a character
		// length. For example, 10 bytes become 5 characters, and an odd byte length rounds down.
		setCharacterStream(i, (x == null) ? null : new InputStreamReader(x, StandardCharsets.UTF_16BE), length / 2);
	}

	public void setBinaryStream(int i, InputStream x, int length) throws SQLException { setBinaryStream(i, x, (long) length); }

	public void setBinaryStream(int i, InputStream x, long length) throws SQLException
	{
		param(i, Types.LONGVARBINARY).setBinaryStream((x == null) ? null : new BaseInputStreamWrapper(x, length));
	}

	public void setBinaryStream(int i, InputStream x) throws SQLException { setBinaryStream(i, x, -1L); }

	public void setCharacterStream(int i, Reader x, int length) throws SQLException { setCharacterStream(i, x, (long) length); }

	public void setCharacterStream(int i, Reader x, long length) throws SQLException
	{
		param(i, Types.LONGVARCHAR).setCharacterStreamReader((x == null) ? null : new BaseCharacterStreamWrapper(x, length));
	}

	public void setCharacterStream(int i, Reader x) throws SQLException { setCharacterStream(i, x, -1L); }
	public void setNCharacterStream(int i, Reader x, long length) throws SQLException { setCharacterStream(i, x, length); }
	public void setNCharacterStream(int i, Reader x) throws SQLException { setCharacterStream(i, x, -1L); }

	public void setBlob(int i, Blob x) throws SQLException
	{
		// Only Blob objects are refused when the connection reports no LOB support. The
		// InputStream overloads go to setBinaryStream without this check.
		if (!connection.implConnection.supportsLobs())
			throw exceptions.notSupported("setBlob");
		param(i, Types.BLOB).setBlob(x);
	}

	public void setBlob(int i, InputStream x, long length) throws SQLException { setBinaryStream(i, x, length); }
	public void setBlob(int i, InputStream x) throws SQLException { setBinaryStream(i, x, -1L); }

	public void setClob(int i, Clob x) throws SQLException
	{
		if (!connection.implConnection.supportsLobs())
			throw exceptions.notSupported("setClob");
		param(i, Types.CLOB).setClob(x);
	}

	public void setClob(int i, Reader x, long length) throws SQLException { setCharacterStream(i, x, length); }
	public void setClob(int i, Reader x) throws SQLException { setCharacterStream(i, x, -1L); }
	/**
	 * NClob extends Clob, so it goes through setClob and its LOB check.
	 */
	public void setNClob(int i, NClob x) throws SQLException { setClob(i, x); }
	public void setNClob(int i, Reader x, long length) throws SQLException { setCharacterStream(i, x, length); }
	public void setNClob(int i, Reader x) throws SQLException { setCharacterStream(i, x, -1L); }

	public void setObject(int i, Object x) throws SQLException
	{
		// No SQL type can be chosen for a bare null, so 6018 is thrown. setNull or the overloads
		// that take a target type accept null.
		if (x == null)
			throw exceptions.getException(6018, "null object without a type");
		// Byte and Short go through setInt, so they are recorded as INTEGER rather than TINYINT or
		// SMALLINT. The java.time types are turned into their java.sql counterparts, and any class
		// not listed ends in 6006.
		if (x instanceof String) setString(i, (String) x);
		else if (x instanceof BigDecimal) setBigDecimal(i, (BigDecimal) x);
		else if (x instanceof BigInteger) setBigDecimal(i, new BigDecimal((BigInteger) x));
		else if (x instanceof Integer || x instanceof Short || x instanceof Byte) setInt(i, ((Number) x).intValue());
		else if (x instanceof Long) setLong(i, ((Long) x).longValue());
		else if (x instanceof Float) setFloat(i, ((Float) x).floatValue());
		else if (x instanceof Double) setDouble(i, ((Double) x).doubleValue());
		else if (x instanceof Boolean) setBoolean(i, ((Boolean) x).booleanValue());
		else if (x instanceof byte[]) setBytes(i, (byte[]) x);
		else if (x instanceof Date) setDate(i, (Date) x);
		else if (x instanceof Time) setTime(i, (Time) x);
		else if (x instanceof Timestamp) setTimestamp(i, (Timestamp) x);
		else if (x instanceof java.time.LocalDate) setDate(i, Date.valueOf((java.time.LocalDate) x));
		else if (x instanceof java.time.LocalTime) setTime(i, Time.valueOf((java.time.LocalTime) x));
		else if (x instanceof java.time.LocalDateTime) setTimestamp(i, Timestamp.valueOf((java.time.LocalDateTime) x));
		else if (x instanceof Blob) setBlob(i, (Blob) x);
		else if (x instanceof Clob) setClob(i, (Clob) x);
		else if (x instanceof InputStream) setBinaryStream(i, (InputStream) x);
		else if (x instanceof Reader) setCharacterStream(i, (Reader) x);
		else
			throw exceptions.getException(6006, x.getClass().getName());
	}

	public void setObject(int i, Object x, int targetSqlType) throws SQLException
	{
		// A scale of 0 means a NUMERIC or DECIMAL target rounds to a whole number. For example,
		// 2.5 becomes 3 under HALF_UP.
		setObject(i, x, targetSqlType, 0);
	}

	/**
	 * Sets the value converted to the JDBC type given.
	 */
	public void setObject(int i, Object x, int targetSqlType, int scale) throws SQLException
	{
		if (x == null)
		{
			setNull(i, targetSqlType);
			return;
		}
		// The value is first stored in a scratch BaseData by its Java class. It is then read back
		// with the getter for the target's base type, so BaseData's getters do the conversion and
		// throw when it cannot be done.
		BaseData value = new BaseData(BaseData.STRING, null, connection);
		setValue(value, x);
		BaseParameter p = param(i, targetSqlType);
		switch (baseTypeOf(targetSqlType))
		{
		case BaseData.BOOLEAN: p.setBoolean(value.getBoolean(exceptions)); break;
		case BaseData.INTEGER: p.setInteger(value.getInteger(exceptions)); break;
		case BaseData.LONG: p.setLong(value.getLong(exceptions)); break;
		case BaseData.FLOAT: p.setFloat(value.getFloat(exceptions)); break;
		case BaseData.DOUBLE: p.setDouble(value.getDouble(exceptions)); break;
		case BaseData.BIGDECIMAL:
		{
			BigDecimal bd = value.getBigDecimal(exceptions);
			// For example, 1.235 with scale 2 becomes 1.24. The scale of the rounded value is then
			// recorded on the parameter.
			if (targetSqlType == Types.NUMERIC || targetSqlType == Types.DECIMAL)
				bd = bd.setScale(scale, java.math.RoundingMode.HALF_UP);
			p.setBigDecimal(bd);
			p.setScale(bd.scale());
			break;
		}
		case BaseData.BYTES: p.setBytes(value.getBytes(exceptions)); break;
		// Streams are taken with length -1, the same value the length-less setters pass.
		case BaseData.BINARYSTREAM: p.setBinaryStream(value.getBinaryStream(-1, null, exceptions)); break;
		case BaseData.CHARACTERSTREAM: p.setCharacterStreamReader(value.getCharacterStreamReader(-1, null, exceptions)); break;
		case BaseData.DATE: p.setDate(value.getDate(exceptions)); break;
		case BaseData.TIME: p.setTime(value.getTime(exceptions)); break;
		case BaseData.TIMESTAMP: p.setTimestamp(value.getTimestamp(exceptions)); break;
		case BaseData.BLOB: p.setBlob(value.getBlob(exceptions)); break;
		case BaseData.CLOB: p.setClob(value.getClob(exceptions)); break;
		default: p.setString(value.getString(exceptions)); break;
		}
	}

	/**
	 * Unlike the one-argument setObject, this chain has no java.time branches. Those values, and
	 * any other class, fall to the last branch and are stored as their toString text.
	 */
	private void setValue(BaseData d, Object x) throws SQLException
	{
		if (x instanceof String) d.setString((String) x);
		else if (x instanceof BigDecimal) d.setBigDecimal((BigDecimal) x);
		else if (x instanceof BigInteger) d.setBigDecimal(new BigDecimal((BigInteger) x));
		else if (x instanceof Integer || x instanceof Short || x instanceof Byte) d.setInteger(((Number) x).intValue());
		else if (x instanceof Long) d.setLong(((Long) x).longValue());
		else if (x instanceof Float) d.setFloat(((Float) x).floatValue());
		else if (x instanceof Double) d.setDouble(((Double) x).doubleValue());
		else if (x instanceof Boolean) d.setBoolean(((Boolean) x).booleanValue());
		else if (x instanceof byte[]) d.setBytes((byte[]) x);
		else if (x instanceof Date) d.setDate((Date) x);
		else if (x instanceof Time) d.setTime((Time) x);
		else if (x instanceof Timestamp) d.setTimestamp((Timestamp) x);
		else if (x instanceof Blob) d.setBlob((Blob) x);
		else if (x instanceof Clob) d.setClob((Clob) x);
		else if (x instanceof InputStream) d.setBinaryStream((InputStream) x);
		else if (x instanceof Reader) d.setCharacterStreamReader((Reader) x);
		else d.setString(x.toString());
	}

	public void setRef(int i, Ref x) throws SQLException { throw exceptions.notSupported("setRef"); }
	public void setArray(int i, Array x) throws SQLException { throw exceptions.notSupported("setArray"); }
	/**
	 * A URL is sent as its string form, and a null URL becomes a null string.
	 */
	public void setURL(int i, URL x) throws SQLException { setString(i, (x == null) ? null : x.toString()); }
	public void setRowId(int i, RowId x) throws SQLException { throw exceptions.notSupported("setRowId"); }
	public void setSQLXML(int i, SQLXML x) throws SQLException { throw exceptions.notSupported("setSQLXML"); }
}
