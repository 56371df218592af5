/*
 * Exposes a BaseImplResultSet as a read-only JDBC result set whose position is kept in row, onRow
 * and afterLast. Forward-only results fetch position row + 1 from impl on each next. When the
 * driver's columns are sequential, next copies the whole row into rowCache. Scroll-insensitive
 * results create a BaseRowCache at construction, and every move goes through moveTo, which fills
 * the cache only as far as the target and respects maxRows. Getters go through data, which checks
 * the column and position, serves from rowCache when it is set and otherwise reads impl, and
 * records wasNull. keep gives a forward-only result a cache so it can outlive closing impl. Every
 * update method throws.
 */
package macromedia.jdbc.slbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * java.sql.ResultSet of the driver over a BaseImplResultSet: read only; forward only, or
 * scroll insensitive through a client-side copy of the rows (BaseRowCache).
 */
public class BaseResultSet implements ResultSet
{
	private BaseStatement statement;
	private BaseImplResultSet impl;
	private BaseColumns columns;
	private BaseExceptions exceptions;
	private BaseWarnings warnings;
	/**
	 * Values of the current row once they have been copied. When null, getters read impl directly.
	 */
	private BaseData[] rowCache;
	/**
	 * 1-based number of the current row, 0 before the first. After a cached move past the end it
	 * is count + 1.
	 */
	private int row;
	/**
	 * True only while positioned on a row. data() refuses to read otherwise.
	 */
	private boolean onRow;
	private boolean afterLast;
	private boolean closed;
	private boolean wasNull;
	/**
	 * Taken from the statement once at construction. Values above 0 cap the rows seen, and 0 means
	 * no cap.
	 */
	private int maxRows;
	/**
	 * Stored and returned only, with no effect on fetching here.
	 */
	private int fetchSize;
	private BaseRowCache cache;
	private boolean scrollable;
	// A forward-only result kept open: the rows read before its copy was made.
	private int base;

	BaseResultSet(BaseStatement statement, BaseImplResultSet impl, BaseColumns columns) throws SQLException
	{
		this.statement = statement;
		this.impl = impl;
		this.columns = columns;
		this.exceptions = statement.exceptions;
		// Each result set has its own warning chain, built on the statement's messages.
		this.warnings = new BaseWarnings(exceptions.getMessages());
		this.maxRows = statement.getMaxRows();
		// The type is fixed once here from the statement's resultSetType. Only scroll-insensitive
		// results get a cache at construction.
		scrollable = statement.resultSetType == TYPE_SCROLL_INSENSITIVE;
		if (scrollable)
			cache = newCache();
	}

	private BaseRowCache newCache() throws SQLException
	{
		// The cache reads from the same impl and columns and is bounded by the connection's
		// long-data cache size.
		return new BaseRowCache(impl, columns, statement.connection, exceptions,
			statement.connection.implConnection.getMaxLongDataFieldCacheSize());
	}

	/**
	 * getMoreResults(KEEP_CURRENT_RESULT): copies the rows not yet read (a forward-only result
	 * from its current row on) to the client and closes the result at the driver, which can then
	 * go on to the next result.
	 */
	void keep() throws SQLException
	{
		// Only a forward-only result that is not past its end needs a new cache. For example, on
		// row 5 base becomes 4, so the cache starts with the current row and row 5 is cache row 1.
		// Before the first row, base is 0.
		if (cache == null && !afterLast)
		{
			base = onRow ? row - 1 : row;
			cache = newCache();
			cache.startAt(base, onRow);
		}
		if (cache != null)
		{
			// Reading to the end pulls every remaining row into the cache while impl can still be
			// read, since impl is closed below.
			cachedCount();
			// The current row is re-read from the cache, so getters stop depending on impl.
			if (onRow)
				rowCache = cache.getRow(row - base);
		}
		// impl is closed even when no cache was made, which happens for a result already past its
		// end.
		impl.close();
	}

	/**
	 * Scroll-insensitive results: the number of rows held, reading up to n (and no more than
	 * maxRows).
	 */
	private int cachedUpTo(int n) throws SQLException
	{
		// For example, with maxRows 10 a request for row 50 is lowered to 10. fetchUpTo counts
		// from base, so base is subtracted from the request and added back to the answer. The
		// final min keeps the count within maxRows.
		if (maxRows > 0)
			n = Math.min(n, maxRows);
		int count = base + cache.fetchUpTo(n - base);
		return (maxRows > 0) ? Math.min(count, maxRows) : count;
	}

	private int cachedCount() throws SQLException
	{
		return cachedUpTo(Integer.MAX_VALUE);
	}

	/**
	 * Scroll-insensitive results: moves to row target (0 before the first, beyond the last after
	 * it).
	 */
	private boolean moveTo(int target) throws SQLException
	{
		checkOpen();
		rowCache = null;
		// A target of 0 or below means before the first row, with no fetch.
		if (target <= 0)
		{
			row = 0;
			onRow = false;
			afterLast = false;
			return false;
		}
		// For example, with 3 rows a target of 5 gives count 3, so row becomes 4 and afterLast is
		// set. A target of 2 loads cache row 2 - base.
		int count = cachedUpTo(target);
		if (target <= count)
		{
			row = target;
			onRow = true;
			afterLast = false;
			rowCache = cache.getRow(target - base);
			return true;
		}
		row = count + 1;
		onRow = false;
		afterLast = true;
		return false;
	}

	private void checkScrollable() throws SQLException
	{
		checkOpen();
		if (!scrollable)
			throw forwardOnly();
	}

	private void checkOpen() throws SQLException
	{
		if (closed)
			throw exceptions.getException(6004);
	}

	private SQLException readOnly()
	{
		return exceptions.notSupported("updatable result sets");
	}

	private SQLException forwardOnly()
	{
		return exceptions.getException(6009);
	}

	public boolean next() throws SQLException
	{
		checkOpen();
		// Cached results, whether scrollable or kept by keep(), move through moveTo, which applies
		// maxRows and the cache.
		if (cache != null)
			return moveTo(row + 1);
		if (afterLast)
			return false;
		// For example, with maxRows 3, next after row 3 returns false without fetching from impl.
		if (maxRows > 0 && row >= maxRows)
		{
			onRow = false;
			afterLast = true;
			return false;
		}
		// The row is asked for by its absolute 1-based position.
		onRow = impl.fetchAtPosition(row + 1);
		rowCache = null;
		if (onRow)
		{
			row++;
			// Sequential columns may be read only once and in order, so the row is copied now and
			// getters can read columns in any order and more than once.
			if (impl.getColumnAccess() == BaseImplResultSet.ACCESS_SEQUENTIAL)
				cacheRow();
		}
		else
			afterLast = true;
		return onRow;
	}

	/**
	 * Reads the whole row in column order, for drivers whose columns can be read only once.
	 */
	private void cacheRow() throws SQLException
	{
		int n = columns.count(0);
		rowCache = new BaseData[n];
		for (int i = 1; i <= n; i++)
		{
			// Each column is read with its declared base data type, in column order. The value is
			// copied into a new BaseData that no longer depends on impl.
			BaseData d = impl.getData(i, columns.get(i).baseDataType);
			Object value = d.isNull() ? null : d.getObject(exceptions);
			rowCache[i - 1] = new BaseData(d.getType(), value, statement.connection);
			// A null value is marked null with the column's type so wasNull and typed getters
			// treat it as SQL NULL.
			if (value == null)
				rowCache[i - 1].setNull(d.getType());
		}
	}

	private BaseData data(int column, int type) throws SQLException
	{
		checkOpen();
		// The column range is checked first (6005), then the position (6008).
		if (column < 1 || column > columns.count(0))
			throw exceptions.getException(6005, Integer.toString(column));
		if (!onRow)
			throw exceptions.getException(6008);
		BaseData d = (rowCache != null) ? rowCache[column - 1] : impl.getData(column, type);
		// Every getter records here whether its value was SQL NULL, which is what wasNull reports.
		wasNull = d.isNull();
		return d;
	}

	/**
	 * Used when the statement closes its results. Unlike close(), it does not call back into the
	 * statement, and a second call does nothing.
	 */
	void closeFromStatement() throws SQLException
	{
		if (closed)
			return;
		closed = true;
		if (cache != null)
			cache.close();
		impl.close();
	}

	public void close() throws SQLException
	{
		if (closed)
			return;
		closeFromStatement();
		// The statement is told only when the application closes the result set itself.
		statement.resultSetClosed(this);
	}

	public boolean isClosed() throws SQLException
	{
		return closed;
	}

	public boolean wasNull() throws SQLException
	{
		checkOpen();
		return wasNull;
	}

	// ------------------------------------------------------------ getters by index

	public String getString(int i) throws SQLException { return data(i, BaseData.STRING).getString(exceptions); }
	public String getNString(int i) throws SQLException { return getString(i); }
	public boolean getBoolean(int i) throws SQLException { return data(i, BaseData.BOOLEAN).getBoolean(exceptions); }
	/**
	 * byte and short are plain narrowing casts. For example, 300 read as a byte gives 44.
	 */
	public byte getByte(int i) throws SQLException { return (byte) data(i, BaseData.INTEGER).getInteger(exceptions); }
	public short getShort(int i) throws SQLException { return (short) data(i, BaseData.INTEGER).getInteger(exceptions); }
	public int getInt(int i) throws SQLException { return data(i, BaseData.INTEGER).getInteger(exceptions); }
	public long getLong(int i) throws SQLException { return data(i, BaseData.LONG).getLong(exceptions); }
	public float getFloat(int i) throws SQLException { return data(i, BaseData.FLOAT).getFloat(exceptions); }
	public double getDouble(int i) throws SQLException { return data(i, BaseData.DOUBLE).getDouble(exceptions); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return data(i, BaseData.BIGDECIMAL).getBigDecimal(exceptions); }

	public BigDecimal getBigDecimal(int i, int scale) throws SQLException
	{
		BigDecimal bd = getBigDecimal(i);
		// For example, 2.345 with scale 2 gives 2.35.
		return (bd == null) ? null : bd.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int i) throws SQLException { return data(i, BaseData.BYTES).getBytes(exceptions); }
	public Date getDate(int i) throws SQLException { return data(i, BaseData.DATE).getDate(exceptions); }
	public Time getTime(int i) throws SQLException { return data(i, BaseData.TIME).getTime(exceptions); }
	public Timestamp getTimestamp(int i) throws SQLException { return data(i, BaseData.TIMESTAMP).getTimestamp(exceptions); }
	public Date getDate(int i, Calendar cal) throws SQLException { return inCalendar(getDate(i), cal); }
	public Time getTime(int i, Calendar cal) throws SQLException { return inCalendar(getTime(i), cal); }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return inCalendar(getTimestamp(i), cal); }
	public InputStream getAsciiStream(int i) throws SQLException { return data(i, BaseData.ASCIISTREAM).getASCIIStream(exceptions); }

	public InputStream getUnicodeStream(int i) throws SQLException
	{
		if (!statement.connection.implConnection.shouldExposeGetSetUnicodeStream())
			throw exceptions.notSupported("getUnicodeStream");
		String s = getString(i);
		// The string is encoded as UTF-16BE, 2 bytes per character, which mirrors
		// setUnicodeStream.
		return (s == null) ? null : new java.io.ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
	}

	public InputStream getBinaryStream(int i) throws SQLException { return data(i, BaseData.BINARYSTREAM).getBinaryStream(-1, null, exceptions); }
	public Reader getCharacterStream(int i) throws SQLException { return data(i, BaseData.CHARACTERSTREAM).getCharacterStreamReader(-1, null, exceptions); }
	public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
	public Blob getBlob(int i) throws SQLException { return data(i, BaseData.BLOB).getBlob(exceptions); }
	public Clob getClob(int i) throws SQLException { return data(i, BaseData.CLOB).getClob(exceptions); }
	public NClob getNClob(int i) throws SQLException { return (NClob) getClob(i); }

	public Object getObject(int i) throws SQLException
	{
		checkOpen();
		// The range is checked here because columns.get(i) is read before data() runs its own
		// check.
		if (i < 1 || i > columns.count(0))
			throw exceptions.getException(6005, Integer.toString(i));
		// The column's declared base type decides the Java class returned.
		return data(i, columns.get(i).baseDataType).getObject(exceptions);
	}

	/**
	 * The type map is ignored.
	 */
	public Object getObject(int i, Map map) throws SQLException { return getObject(i); }

	public Object getObject(int i, Class type) throws SQLException
	{
		if (type == String.class) return getString(i);
		// The primitive getters give 0 or false for SQL NULL, so wasNull decides whether the boxed
		// result is null.
		if (type == Integer.class) { int v = getInt(i); return wasNull ? null : Integer.valueOf(v); }
		if (type == Long.class) { long v = getLong(i); return wasNull ? null : Long.valueOf(v); }
		if (type == Double.class) { double v = getDouble(i); return wasNull ? null : Double.valueOf(v); }
		if (type == Float.class) { float v = getFloat(i); return wasNull ? null : Float.valueOf(v); }
		if (type == Boolean.class) { boolean v = getBoolean(i); return wasNull ? null : Boolean.valueOf(v); }
		if (type == BigDecimal.class) return getBigDecimal(i);
		if (type == byte[].class) return getBytes(i);
		if (type == Date.class) return getDate(i);
		if (type == Time.class) return getTime(i);
		if (type == Timestamp.class) return getTimestamp(i);
		if (type == Blob.class) return getBlob(i);
		if (type == Clob.class) return getClob(i);
		// Any other class goes through convertTo on the plain getObject value.
		return convertTo(getObject(i), type, exceptions);
	}

	public Ref getRef(int i) throws SQLException { throw exceptions.notSupported("getRef"); }
	public Array getArray(int i) throws SQLException { throw exceptions.notSupported("getArray"); }
	public RowId getRowId(int i) throws SQLException { throw exceptions.notSupported("getRowId"); }
	public SQLXML getSQLXML(int i) throws SQLException { throw exceptions.notSupported("getSQLXML"); }

	public URL getURL(int i) throws SQLException
	{
		String s = getString(i);
		try
		{
			return (s == null) ? null : new URL(s);
		}
		catch (java.net.MalformedURLException e)
		{
			// A string that is not a valid URL raises 6006.
			throw exceptions.getException(6006, "URL");
		}
	}

	/**
	 * Reads the value's fields in the default time zone and builds the same fields in the
	 * calendar's time zone.
	 */
	static Date inCalendar(Date d, Calendar cal)
	{
		// The year, month and day are read in the default zone and set as midnight in cal's zone.
		// clear() zeroes the time fields, and the clone keeps the caller's calendar unchanged.
		if (d == null || cal == null)
			return d;
		Calendar c = (Calendar) cal.clone();
		c.clear();
		c.set(d.getYear() + 1900, d.getMonth(), d.getDate());
		return new Date(c.getTimeInMillis());
	}

	static Time inCalendar(Time t, Calendar cal)
	{
		if (t == null || cal == null)
			return t;
		Calendar c = (Calendar) cal.clone();
		c.clear();
		// The time is placed on the epoch day the code fixes, with the same hour, minute and
		// second in cal's zone. Milliseconds are dropped.
		c.set(1970, 0, 1, t.getHours(), t.getMinutes(), t.getSeconds());
		return new Time(c.getTimeInMillis());
	}

	static Timestamp inCalendar(Timestamp ts, Calendar cal)
	{
		if (ts == null || cal == null)
			return ts;
		// All fields, including nanoseconds, are passed with the calendar to BaseTimestamp.
		return new BaseTimestamp(ts.getYear(), ts.getMonth(), ts.getDate(), ts.getHours(), ts.getMinutes(),
			ts.getSeconds(), ts.getNanos(), cal);
	}

	/**
	 * getObject(..., Class): the value when it already has the class asked for.
	 */
	static Object convertTo(Object value, Class type, BaseExceptions exceptions) throws SQLException
	{
		// Only an exact class match and three java.time conversions are done. Anything else raises
		// 6006 naming the class asked for.
		if (value == null || type.isInstance(value))
			return value;
		if (type == java.time.LocalDate.class && value instanceof Date)
			return ((Date) value).toLocalDate();
		if (type == java.time.LocalTime.class && value instanceof Time)
			return ((Time) value).toLocalTime();
		if (type == java.time.LocalDateTime.class && value instanceof Timestamp)
			return ((Timestamp) value).toLocalDateTime();
		throw exceptions.getException(6006, type.getName());
	}

	/**
	 * Every label form resolves its column through findColumn first, so an unknown label throws
	 * 6013 before any read.
	 */
	public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
	public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
	public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
	public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
	public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
	public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
	public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
	public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
	public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
	public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
	public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
	public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
	public InputStream getAsciiStream(String columnLabel) throws SQLException { return getAsciiStream(findColumn(columnLabel)); }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { return getUnicodeStream(findColumn(columnLabel)); }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { return getBinaryStream(findColumn(columnLabel)); }
	public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
	public Reader getCharacterStream(String columnLabel) throws SQLException { return getCharacterStream(findColumn(columnLabel)); }
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
	public Ref getRef(String columnLabel) throws SQLException { return getRef(findColumn(columnLabel)); }
	public Blob getBlob(String columnLabel) throws SQLException { return getBlob(findColumn(columnLabel)); }
	public Clob getClob(String columnLabel) throws SQLException { return getClob(findColumn(columnLabel)); }
	public Array getArray(String columnLabel) throws SQLException { return getArray(findColumn(columnLabel)); }
	public URL getURL(String columnLabel) throws SQLException { return getURL(findColumn(columnLabel)); }
	public RowId getRowId(String columnLabel) throws SQLException { return getRowId(findColumn(columnLabel)); }
	public NClob getNClob(String columnLabel) throws SQLException { return getNClob(findColumn(columnLabel)); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { return getSQLXML(findColumn(columnLabel)); }
	public String getNString(String columnLabel) throws SQLException { return getNString(findColumn(columnLabel)); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { return getNCharacterStream(findColumn(columnLabel)); }
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return getBigDecimal(findColumn(columnLabel), scale); }
	public Object getObject(String columnLabel, Map map) throws SQLException { return getObject(findColumn(columnLabel), map); }
	public Date getDate(String columnLabel, Calendar cal) throws SQLException { return getDate(findColumn(columnLabel), cal); }
	public Time getTime(String columnLabel, Calendar cal) throws SQLException { return getTime(findColumn(columnLabel), cal); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { return getTimestamp(findColumn(columnLabel), cal); }
	public Object getObject(String columnLabel, Class type) throws SQLException { return getObject(findColumn(columnLabel), type); }

	public int findColumn(String columnLabel) throws SQLException
	{
		checkOpen();
		int i = columns.find(columnLabel);
		// find returns less than 1 when no column matches the label.
		if (i < 1)
			throw exceptions.getException(6013, columnLabel);
		return i;
	}

	// ------------------------------------------------------------ position

	public boolean isBeforeFirst() throws SQLException
	{
		checkOpen();
		if (cache != null)
			return row == 0 && cachedUpTo(1) > 0;
		// An empty forward-only result sets afterLast on its first next, so it stops counting as
		// before the first row.
		return row == 0 && !afterLast;
	}

	public boolean isAfterLast() throws SQLException
	{
		checkOpen();
		// An empty cached result is never after its last row. For example, with no rows a move to
		// 1 sets afterLast, but the count is 0 so this returns false.
		if (cache != null)
			return afterLast && cachedCount() > 0;
		// row > 0 means at least one row was read before the end was reached.
		return afterLast && row > 0;
	}

	public boolean isFirst() throws SQLException { checkOpen(); return onRow && row == 1; }

	public boolean isLast() throws SQLException
	{
		checkScrollable();
		// One row beyond the current one is asked for. For example, on row 3 of 3, cachedUpTo(4)
		// returns 3, so the row is the last.
		return onRow && cachedUpTo(row + 1) == row;
	}

	public void beforeFirst() throws SQLException { checkScrollable(); moveTo(0); }
	/**
	 * Moving to count + 1 lands after the last row.
	 */
	public void afterLast() throws SQLException { checkScrollable(); moveTo(cachedCount() + 1); }
	public boolean first() throws SQLException { checkScrollable(); return moveTo(1); }
	/**
	 * On an empty result this moves to 0, before the first row, and returns false.
	 */
	public boolean last() throws SQLException { checkScrollable(); return moveTo(cachedCount()); }
	public int getRow() throws SQLException { checkOpen(); return onRow ? row : 0; }

	public boolean absolute(int row) throws SQLException
	{
		checkScrollable();
		if (row >= 0)
			return moveTo(row);
		// A negative row counts from the end. With 10 rows, -1 gives 10 and -11 gives 0, before
		// the first row. Anything lower is clamped to 0.
		return moveTo(Math.max(cachedCount() + 1 + row, 0));
	}

	public boolean relative(int rows) throws SQLException
	{
		checkScrollable();
		// Moves below the first row clamp to before it, and moves past the end land after the last
		// row.
		return moveTo(Math.max(this.row + rows, 0));
	}

	public boolean previous() throws SQLException
	{
		checkScrollable();
		// From after the last row, row is count + 1, so this moves to the last row.
		return moveTo(Math.max(row - 1, 0));
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		checkOpen();
		// The direction is only validated: a non-forward direction is refused on forward-only
		// results and is not stored.
		if (direction != FETCH_FORWARD && !scrollable)
			throw forwardOnly();
	}

	public int getFetchDirection() throws SQLException { checkOpen(); return FETCH_FORWARD; }

	public void setFetchSize(int rows) throws SQLException
	{
		checkOpen();
		// A negative size is refused with 6018, and 0 is accepted.
		if (rows < 0)
			throw exceptions.getException(6018, "fetchSize");
		fetchSize = rows;
	}

	public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
	public int getType() throws SQLException { checkOpen(); return scrollable ? TYPE_SCROLL_INSENSITIVE : TYPE_FORWARD_ONLY; }
	public int getConcurrency() throws SQLException { checkOpen(); return CONCUR_READ_ONLY; }
	public int getHoldability() throws SQLException { checkOpen(); return statement.connection.getHoldability(); }
	public boolean rowUpdated() throws SQLException { checkOpen(); return false; }
	public boolean rowInserted() throws SQLException { checkOpen(); return false; }
	public boolean rowDeleted() throws SQLException { checkOpen(); return false; }
	public SQLWarning getWarnings() throws SQLException { checkOpen(); return warnings.get(); }
	public void clearWarnings() throws SQLException { checkOpen(); warnings.clear(); }
	public String getCursorName() throws SQLException { throw exceptions.notSupported("getCursorName"); }

	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		return new BaseResultSetMetaData(columns, exceptions);
	}

	public Statement getStatement() throws SQLException
	{
		checkOpen();
		// Statements the driver uses internally are hidden, so their result sets report no
		// statement.
		return statement.isInternal() ? null : statement;
	}

	// ------------------------------------------------------------ updates (read only)

	public void updateNull(int columnIndex) throws SQLException { throw readOnly(); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw readOnly(); }
	public void updateByte(int columnIndex, byte x) throws SQLException { throw readOnly(); }
	public void updateShort(int columnIndex, short x) throws SQLException { throw readOnly(); }
	public void updateInt(int columnIndex, int x) throws SQLException { throw readOnly(); }
	public void updateLong(int columnIndex, long x) throws SQLException { throw readOnly(); }
	public void updateFloat(int columnIndex, float x) throws SQLException { throw readOnly(); }
	public void updateDouble(int columnIndex, double x) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw readOnly(); }
	public void updateString(int columnIndex, String x) throws SQLException { throw readOnly(); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw readOnly(); }
	public void updateDate(int columnIndex, Date x) throws SQLException { throw readOnly(); }
	public void updateTime(int columnIndex, Time x) throws SQLException { throw readOnly(); }
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw readOnly(); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw readOnly(); }
	public void updateObject(int columnIndex, Object x) throws SQLException { throw readOnly(); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { throw readOnly(); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { throw readOnly(); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { throw readOnly(); }
	public void updateArray(int columnIndex, Array x) throws SQLException { throw readOnly(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { throw readOnly(); }
	public void updateNString(int columnIndex, String x) throws SQLException { throw readOnly(); }
	public void updateNClob(int columnIndex, NClob x) throws SQLException { throw readOnly(); }
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
	public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
	public void updateClob(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
	public void updateNClob(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
	public void updateNull(String columnLabel) throws SQLException { throw readOnly(); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw readOnly(); }
	public void updateByte(String columnLabel, byte x) throws SQLException { throw readOnly(); }
	public void updateShort(String columnLabel, short x) throws SQLException { throw readOnly(); }
	public void updateInt(String columnLabel, int x) throws SQLException { throw readOnly(); }
	public void updateLong(String columnLabel, long x) throws SQLException { throw readOnly(); }
	public void updateFloat(String columnLabel, float x) throws SQLException { throw readOnly(); }
	public void updateDouble(String columnLabel, double x) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw readOnly(); }
	public void updateString(String columnLabel, String x) throws SQLException { throw readOnly(); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw readOnly(); }
	public void updateDate(String columnLabel, Date x) throws SQLException { throw readOnly(); }
	public void updateTime(String columnLabel, Time x) throws SQLException { throw readOnly(); }
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw readOnly(); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw readOnly(); }
	public void updateObject(String columnLabel, Object x) throws SQLException { throw readOnly(); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { throw readOnly(); }
	public void updateBlob(String columnLabel, Blob x) throws SQLException { throw readOnly(); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { throw readOnly(); }
	public void updateArray(String columnLabel, Array x) throws SQLException { throw readOnly(); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { throw readOnly(); }
	public void updateNString(String columnLabel, String x) throws SQLException { throw readOnly(); }
	public void updateNClob(String columnLabel, NClob x) throws SQLException { throw readOnly(); }
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
	public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
	public void updateClob(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
	public void updateNClob(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
	public void insertRow() throws SQLException { throw readOnly(); }
	public void updateRow() throws SQLException { throw readOnly(); }
	public void deleteRow() throws SQLException { throw readOnly(); }
	public void refreshRow() throws SQLException { throw readOnly(); }
	public void cancelRowUpdates() throws SQLException { throw readOnly(); }
	public void moveToInsertRow() throws SQLException { throw readOnly(); }
	public void moveToCurrentRow() throws SQLException { throw readOnly(); }

	public Object unwrap(Class iface) throws SQLException
	{
		if (iface.isInstance(this))
			return this;
		// Only this object itself can be unwrapped. Any other interface raises 6018 naming it.
		throw exceptions.getException(6018, iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
