/*
 * Serves the rows of a ResultCursor as a java.sql.ResultSet. Every column read goes through
 * getValue: it checks that the set is open, that it stands on a row and that the column is in
 * range, reads the value with the column's type, and records wasNull for the typed getter that
 * called it. Forward-only sets count rows themselves, apply the maxRows limit and track the end.
 * Scrollable sets move the cursor and copy its position back through moved. Column updates are
 * held by the cursor and need CONCUR_UPDATABLE. Closing, or reading past the end, detaches from
 * the owning statement or closes it under closeOnCompletion.
 */
package macromedia.jdbc.db2base;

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
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The java.sql.ResultSet the driver hands out: the rows of a ResultCursor (implementation),
 * read forward, with the columns (ColumnMetadata) the cursor or the statement describes. Values
 * are read with the column's own value type and converted by BaseData.
 */
public class QueryResults implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /** The connection the rows come from. */
    public BaseConnection connection;

    /** The statement's helper (the recovery handler of the alternate result set). */
    public PoolableHelper handler;

    /** The statement that produced the rows; null for rows the driver built itself. */
    public StatementBridge statement;

    /** The rows. */
    public ResultCursor implementation;

    /** The columns of the rows. */
    public ColumnMetadata columns;

    /** The rows a scrollable result visited, by number (ChecksumResultSet notes each). */
    public java.util.LinkedList rowIndexes = new java.util.LinkedList();

    /**
     * The error factory of the statement or connection. It is also handed to the columns, so
     * metadata errors come from the same factory.
     */
    public ErrorFactory exceptions;

    /**
     * A collector made per result set. The cursor reports into it (setWarnings), and getWarnings
     * reads it.
     */
    protected WarningCollector warnings;
    protected int type = TYPE_FORWARD_ONLY;
    protected int concurrency = CONCUR_READ_ONLY;
    protected int fetchDirection = FETCH_FORWARD;
    protected int fetchSize;
    /**
     * 0 means no limit. On the forward-only path, next stops after this many rows without asking
     * the cursor for more.
     */
    protected int maxRows;
    /**
     * -1 means no limit. This value is the length limit handed to the string, byte, date and
     * stream getters.
     */
    protected int maxFieldSize = -1;

    /** The 1-based row the result set stands on; 0 before the first. */
    protected int row;
    /**
     * True only while standing on a row. getValue refuses every read while it is false.
     */
    protected boolean onRow;
    /**
     * Once set on the forward-only path, next returns false at once without touching the cursor
     * again.
     */
    protected boolean afterLast;
    protected boolean closed;
    /**
     * Set by every getValue, so a typed getter must read it right after its own getValue call.
     */
    protected boolean wasNull;

    public QueryResults()
    {
    }

    public QueryResults(StatementBridge bridge, PoolableHelper helper, ResultCursor cursor) throws SQLException
    {
        initialize(bridge, helper, cursor);
    }

    /**
     * Ties the rows to the statement that produced them; the statement's limits (max rows, max
     * field size, fetch size) apply to them.
     */
    public void initialize(StatementBridge bridge, PoolableHelper helper, ResultCursor cursor) throws SQLException
    {
        this.statement = bridge;
        this.handler = helper;
        this.implementation = cursor;
        this.connection = bridge.connection;
        this.exceptions = bridge.errorFactory;
        this.warnings = new WarningCollector(exceptions.getMessages());
        this.maxRows = bridge.maxRows;
        // A statement limit of zero or below is stored as -1, meaning no limit.
        this.maxFieldSize = (bridge.maxFieldSize > 0) ? bridge.maxFieldSize : -1;
        this.fetchSize = bridge.fetchSize;
        this.fetchDirection = bridge.fetchDirection;
        this.concurrency = bridge.resultSetConcurrency;
        this.type = bridge.resultSetType;
        // Columns set before initialize are kept; only otherwise does the cursor describe them.
        if (columns == null)
            columns = cursor.getColumnDescriptors();
        // Shares the error factory with the columns.
        columns.exceptions = exceptions;
        // Points the cursor at this set's collector, so its warnings surface through getWarnings.
        cursor.setWarnings(warnings);
    }

    /**
     * Rows the driver built itself (catalog results, the rows of an Array), with their columns.
     */
    public void initialize(BaseConnection connection, ColumnMetadata columns, ResultCursor cursor) throws SQLException
    {
        // Rows built by the driver have no statement. getStatement returns null, close leaves
        // every statement alone, and the limits keep their defaults (no row or field limit,
        // forward only, read only).
        this.connection = connection;
        this.exceptions = connection.exceptions;
        this.warnings = new WarningCollector(exceptions.getMessages());
        this.implementation = cursor;
        this.columns = columns;
        columns.exceptions = exceptions;
        cursor.setWarnings(warnings);
    }

    protected void checkOpen() throws SQLException
    {
        if (closed)
            throw exceptions.createException(6009);
    }

    /** The value of a column of the current row, read as the column's own type. */
    protected BaseData getValue(int column) throws SQLException
    {
        checkOpen();
        // Error 6064 covers any read outside a row: before the first call to next, after the end,
        // or after an end set by moveTo methods.
        if (!onRow)
            throw exceptions.createException(6064);
        // A column count of 0 means the columns cannot tell, and only the lower bound is checked.
        // Example: with 3 columns, column 4 raises 6102 carrying "4".
        int count = columns.getColumnCount(0);
        if (column < 1 || (count > 0 && column > count))
            throw exceptions.createException(6102, new String[] { String.valueOf(column) });
        ResultColumn c = columns.getColumn(column);
        // The value is read with the type its column's SQL type maps to. A column with no
        // description is read with code 10, the code ParameterValue.setString uses for text.
        int valueType = (c != null) ? SqlType.toValueType(c.sqlType) : 10;
        BaseData v = implementation.getValueAt(column, valueType);
        // A missing value and an SQL NULL both count as null.
        wasNull = (v == null || v.isNull());
        return v;
    }

    private int maxLength(int column)
    {
        return maxFieldSize;
    }

    /** The type a column's getObject converts to. */
    private int columnType(int column)
    {
        ResultColumn c = columns.getColumn(column);
        // With no description, getObject converts to Types.OTHER.
        return (c != null) ? SqlType.fromCode(c.sqlType) : Types.OTHER;
    }

    public boolean next() throws SQLException
    {
        checkOpen();
        // Scrollable sets let the cursor move, then copy its row, on-row state and end state back.
        if (type != TYPE_FORWARD_ONLY)
            return moved(implementation.next());
        if (afterLast)
            return false;
        // Example: with maxRows 2, the third call finds row 2 and ends without reading the cursor.
        // On this path the owning statement is not closed by closeOnEnd.
        if (maxRows > 0 && row >= maxRows)
        {
            onRow = false;
            afterLast = true;
            return false;
        }
        // The row counter grows only when the cursor really produced a row.
        if (implementation.advance(0))
        {
            row++;
            onRow = true;
            return true;
        }
        onRow = false;
        afterLast = true;
        // Reached only when the cursor itself ran out of rows.
        closeOnEnd();
        return false;
    }

    /** With closeOnCompletion, the statement closes once its last result set is done. */
    private void closeOnEnd() throws SQLException
    {
        // Only when the statement's current result set is this one, so an older set it replaced
        // cannot close it.
        if (statement != null && statement.closeOnCompletion && statement.resultSet == this)
            statement.close();
    }

    public void close() throws SQLException
    {
        // A second close does nothing, so the cursor is closed once.
        if (closed)
            return;
        closed = true;
        onRow = false;
        // The cursor is closed before the set detaches from its statement.
        implementation.close();
        // The statement forgets this set only if it is still its current one, then closes itself
        // under closeOnCompletion.
        if (statement != null && statement.resultSet == this)
        {
            statement.resultSet = null;
            if (statement.closeOnCompletion)
                statement.close();
        }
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

    public String getString(int column) throws SQLException
    {
        BaseData v = getValue(column);
        // Pattern shared by the getters: getValue sets wasNull, an SQL NULL returns the Java
        // default, and anything else is converted with the field size limit.
        return wasNull ? null : v.getString(maxLength(column), exceptions);
    }

    public boolean getBoolean(int column) throws SQLException
    {
        BaseData v = getValue(column);
        // Primitive getters return false or 0 for SQL NULL, so only wasNull tells a NULL from a
        // real zero.
        return wasNull ? false : v.getBoolean(exceptions);
    }

    public byte getByte(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? 0 : v.getByte(exceptions);
    }

    public short getShort(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? 0 : v.getShort(exceptions);
    }

    public int getInt(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? 0 : v.getInt(exceptions);
    }

    public long getLong(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? 0 : v.getLong(exceptions);
    }

    public float getFloat(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? 0 : v.getFloat(exceptions);
    }

    public double getDouble(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? 0 : v.getDouble(exceptions);
    }

    public BigDecimal getBigDecimal(int column, int scale) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getBigDecimal(scale, exceptions);
    }

    public BigDecimal getBigDecimal(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getBigDecimal(exceptions);
    }

    public byte[] getBytes(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getBytes(maxLength(column), exceptions);
    }

    public Date getDate(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getDate(maxLength(column), exceptions);
    }

    public Time getTime(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getTime(maxLength(column), exceptions);
    }

    public Timestamp getTimestamp(int column) throws SQLException
    {
        BaseData v = getValue(column);
        if (wasNull)
            return null;
        // The date-time value becomes a Timestamp. A conversion that yields nothing also gives
        // null.
        DateTimeValue t = v.getDateTime(maxLength(column), exceptions);
        return (t == null) ? null : t.toTimestamp();
    }

    public Date getDate(int column, Calendar cal) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getDateWithCalendar(maxLength(column), cal, exceptions);
    }

    public Time getTime(int column, Calendar cal) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getTimeWithCalendar(maxLength(column), cal, exceptions);
    }

    public Timestamp getTimestamp(int column, Calendar cal) throws SQLException
    {
        BaseData v = getValue(column);
        if (wasNull)
            return null;
        DateTimeValue t = v.getDateTimeWithCalendar(maxLength(column), cal, exceptions);
        return (t == null) ? null : t.toTimestamp();
    }

    public InputStream getAsciiStream(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getAsciiStream(maxLength(column), connection, exceptions);
    }

    public InputStream getUnicodeStream(int column) throws SQLException
    {
        String s = getString(column);
        // The text is encoded as UTF-16BE, two bytes per character of the basic plane. Example:
        // "AB" gives 4 bytes: 0x00 0x41 0x00 0x42.
        return (s == null) ? null : new java.io.ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
    }

    public InputStream getBinaryStream(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getBinaryStream(maxLength(column), connection, exceptions);
    }

    public Reader getCharacterStream(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getCharacterStream(maxLength(column), connection, exceptions, false);
    }

    public Reader getNCharacterStream(int column) throws SQLException
    {
        return getCharacterStream(column);
    }

    public String getNString(int column) throws SQLException
    {
        return getString(column);
    }

    public Object getObject(int column) throws SQLException
    {
        BaseData v = getValue(column);
        if (wasNull)
            return null;
        // NCLOB and SQLXML columns are wrapped by LobConversions. Every other type is converted by
        // BaseData with scale -1 and the field size limit.
        int t = columnType(column);
        if (t == Types.NCLOB)
            return LobConversions.toClob(v.getClob(connection, exceptions), connection, exceptions);
        if (t == Types.SQLXML)
            return LobConversions.toSQLXML(v.getObject(), connection, exceptions);
        return v.getObject(t, -1, maxLength(column), connection, exceptions);
    }

    public Object getObject(int column, Map map) throws SQLException
    {
        return getObject(column);
    }

    public <T> T getObject(int column, Class<T> type) throws SQLException
    {
        // A null class gives error 6069, naming "type".
        if (type == null)
            throw exceptions.createException(6069, new String[] { "type" });
        Object o;
        if (type == String.class)
            o = getString(column);
        else if (type == Integer.class)
            o = Integer.valueOf(getInt(column));
        else if (type == Long.class)
            o = Long.valueOf(getLong(column));
        else if (type == Short.class)
            o = Short.valueOf(getShort(column));
        else if (type == Byte.class)
            o = Byte.valueOf(getByte(column));
        else if (type == Boolean.class)
            o = Boolean.valueOf(getBoolean(column));
        else if (type == Double.class)
            o = Double.valueOf(getDouble(column));
        else if (type == Float.class)
            o = Float.valueOf(getFloat(column));
        else if (type == BigDecimal.class)
            o = getBigDecimal(column);
        else if (type == Date.class)
            o = getDate(column);
        else if (type == Time.class)
            o = getTime(column);
        else if (type == Timestamp.class)
            o = getTimestamp(column);
        else if (type == byte[].class)
            o = getBytes(column);
        else if (type == Blob.class)
            o = getBlob(column);
        else if (type == Clob.class)
            o = getClob(column);
        else if (type == NClob.class)
            o = getNClob(column);
        else if (type == SQLXML.class)
            o = getSQLXML(column);
        else
        {
            // Classes not listed use plain getObject, and a non-null result of another class gives
            // 6024.
            o = getObject(column);
            if (o != null && !type.isInstance(o))
                throw exceptions.createException(6024);
        }
        // wasNull is checked again because the primitive getters give 0 or false for NULL.
        // Example: Integer.class on an SQL NULL calls getInt, which returns 0, and the result here
        // is null.
        return wasNull ? null : type.cast(o);
    }

    public Blob getBlob(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getBlob(connection, exceptions);
    }

    public Clob getClob(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : v.getClob(connection, exceptions);
    }

    public NClob getNClob(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : LobConversions.toClob(v.getClob(connection, exceptions), connection, exceptions);
    }

    public SQLXML getSQLXML(int column) throws SQLException
    {
        BaseData v = getValue(column);
        return wasNull ? null : LobConversions.toSQLXML(v.getObject(), connection, exceptions);
    }

    public Ref getRef(int column) throws SQLException
    {
        throw unsupported("ResultSet.getRef");
    }

    public Array getArray(int column) throws SQLException
    {
        throw unsupported("ResultSet.getArray");
    }

    public RowId getRowId(int column) throws SQLException
    {
        throw unsupported("ResultSet.getRowId");
    }

    public URL getURL(int column) throws SQLException
    {
        // The column is read as text. Null gives null; text the URL class rejects gives 6024.
        String s = getString(column);
        if (s == null)
            return null;
        try
        {
            return new URL(s);
        }
        catch (java.net.MalformedURLException e)
        {
            throw exceptions.createException(6024);
        }
    }

    protected SQLException unsupported(String method)
    {
        // Error 6003 names the JDBC method. The forward-only refusals use the same code.
        return exceptions.createException(6003, new String[] { method });
    }

    public int findColumn(String name) throws SQLException
    {
        checkOpen();
        // Positions are 1-based, and 0 means no column matched, which gives 6085.
        int i = columns.findColumn(name);
        if (i == 0)
            throw exceptions.createException(6085);
        return i;
    }

    /**
     * The name-based getters resolve the name first. findColumn also checks that the set is open.
     */
    public String getString(String name) throws SQLException { return getString(findColumn(name)); }
    public boolean getBoolean(String name) throws SQLException { return getBoolean(findColumn(name)); }
    public byte getByte(String name) throws SQLException { return getByte(findColumn(name)); }
    public short getShort(String name) throws SQLException { return getShort(findColumn(name)); }
    public int getInt(String name) throws SQLException { return getInt(findColumn(name)); }
    public long getLong(String name) throws SQLException { return getLong(findColumn(name)); }
    public float getFloat(String name) throws SQLException { return getFloat(findColumn(name)); }
    public double getDouble(String name) throws SQLException { return getDouble(findColumn(name)); }
    public BigDecimal getBigDecimal(String name, int scale) throws SQLException { return getBigDecimal(findColumn(name), scale); }
    public BigDecimal getBigDecimal(String name) throws SQLException { return getBigDecimal(findColumn(name)); }
    public byte[] getBytes(String name) throws SQLException { return getBytes(findColumn(name)); }
    public Date getDate(String name) throws SQLException { return getDate(findColumn(name)); }
    public Time getTime(String name) throws SQLException { return getTime(findColumn(name)); }
    public Timestamp getTimestamp(String name) throws SQLException { return getTimestamp(findColumn(name)); }
    public Date getDate(String name, Calendar cal) throws SQLException { return getDate(findColumn(name), cal); }
    public Time getTime(String name, Calendar cal) throws SQLException { return getTime(findColumn(name), cal); }
    public Timestamp getTimestamp(String name, Calendar cal) throws SQLException { return getTimestamp(findColumn(name), cal); }
    public InputStream getAsciiStream(String name) throws SQLException { return getAsciiStream(findColumn(name)); }
    public InputStream getUnicodeStream(String name) throws SQLException { return getUnicodeStream(findColumn(name)); }
    public InputStream getBinaryStream(String name) throws SQLException { return getBinaryStream(findColumn(name)); }
    public Reader getCharacterStream(String name) throws SQLException { return getCharacterStream(findColumn(name)); }
    public Reader getNCharacterStream(String name) throws SQLException { return getNCharacterStream(findColumn(name)); }
    public String getNString(String name) throws SQLException { return getNString(findColumn(name)); }
    public Object getObject(String name) throws SQLException { return getObject(findColumn(name)); }
    public Object getObject(String name, Map map) throws SQLException { return getObject(findColumn(name), map); }
    public <T> T getObject(String name, Class<T> type) throws SQLException { return getObject(findColumn(name), type); }
    public Blob getBlob(String name) throws SQLException { return getBlob(findColumn(name)); }
    public Clob getClob(String name) throws SQLException { return getClob(findColumn(name)); }
    public NClob getNClob(String name) throws SQLException { return getNClob(findColumn(name)); }
    public SQLXML getSQLXML(String name) throws SQLException { return getSQLXML(findColumn(name)); }
    public Ref getRef(String name) throws SQLException { return getRef(findColumn(name)); }
    public Array getArray(String name) throws SQLException { return getArray(findColumn(name)); }
    public RowId getRowId(String name) throws SQLException { return getRowId(findColumn(name)); }
    public URL getURL(String name) throws SQLException { return getURL(findColumn(name)); }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // The metadata is the columns object itself, not a copy.
        return columns;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        warnings.clearWarnings();
    }

    public String getCursorName() throws SQLException
    {
        throw unsupported("ResultSet.getCursorName");
    }

    public Statement getStatement() throws SQLException
    {
        checkOpen();
        // The statement is returned only while it still has a connection handle; otherwise the
        // result is null.
        return (statement != null && statement.connectionHandle != null) ? statement : null;
    }

    public int getType() throws SQLException
    {
        checkOpen();
        return type;
    }

    public int getConcurrency() throws SQLException
    {
        checkOpen();
        return concurrency;
    }

    public int getHoldability() throws SQLException
    {
        checkOpen();
        // A set with no connection reports HOLD_CURSORS_OVER_COMMIT.
        return (connection != null) ? connection.getHoldability() : HOLD_CURSORS_OVER_COMMIT;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        checkOpen();
        // A forward-only set accepts only FETCH_FORWARD; a scrollable set accepts forward, reverse
        // or unknown. Example: a forward-only set given FETCH_REVERSE raises 6069.
        if (direction != FETCH_FORWARD && (type == TYPE_FORWARD_ONLY || (direction != FETCH_REVERSE && direction != FETCH_UNKNOWN)))
            throw exceptions.createException(6069, new String[] { "fetch direction" });
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        checkOpen();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        checkOpen();
        // The size must lie between 0 and maxRows when a limit is set. Example: with maxRows 100,
        // a size of 150 raises 6069.
        if (rows < 0 || (maxRows > 0 && rows > maxRows))
            throw exceptions.createException(6069, new String[] { "fetch size" });
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        checkOpen();
        return fetchSize;
    }

    /** The number of rows after which next reports the end (0 for no limit). */
    void setFetchRowLimit(int n) throws SQLException
    {
        checkOpen();
        // Any value is taken, and 0 removes the limit. Only the forward-only path of next reads
        // it.
        maxRows = n;
    }

    /*
     * Position: forward-only rows are read with next alone; the rows of a scrollable result set
     * (a cursor that keeps them) move with the cursor, and the result set takes its place from it.
     */

    private boolean moved(boolean on) throws SQLException
    {
        // All position state of a scrollable set is copied from the cursor here, so the set and
        // its cursor cannot disagree.
        onRow = on;
        row = implementation.getRow();
        afterLast = implementation.isAfterLast();
        return on;
    }

    /** Checks that the result set is open and scrollable. */
    protected void scrolling(String method) throws SQLException
    {
        checkOpen();
        // A forward-only set raises 6003, naming the method.
        if (type == TYPE_FORWARD_ONLY)
            throw forwardOnly(method);
    }

    public boolean isBeforeFirst() throws SQLException
    {
        checkOpen();
        if (type != TYPE_FORWARD_ONLY)
            return implementation.isBeforeFirst();
        // A forward-only set is before the first row only while nothing has been read and the end
        // has not been reached.
        return row == 0 && !afterLast;
    }

    public boolean isAfterLast() throws SQLException
    {
        checkOpen();
        // A forward-only set that ended without a single row is not reported as after the last
        // row. Example: an empty result whose next returned false leaves row 0, so this returns
        // false.
        return afterLast && (row > 0 || type != TYPE_FORWARD_ONLY);
    }

    public boolean isFirst() throws SQLException
    {
        checkOpen();
        // Taken from the row number alone, so it also works forward only.
        return onRow && row == 1;
    }

    public boolean isLast() throws SQLException
    {
        scrolling("ResultSet.isLast");
        // Scrollable sets only. The answer needs the cursor, and it is false when not on a row.
        return onRow && implementation.isLast();
    }

    public int getRow() throws SQLException
    {
        checkOpen();
        // Returns 0 when not on a row, even though row may still hold the last number read.
        return onRow ? row : 0;
    }

    protected SQLException forwardOnly(String method)
    {
        return exceptions.createException(6003, new String[] { method });
    }

    /**
     * After moving the cursor, moved(false) clears the on-row flag and copies the cursor's
     * position.
     */
    public void beforeFirst() throws SQLException { scrolling("ResultSet.beforeFirst"); implementation.beforeFirst(); moved(false); }
    public void afterLast() throws SQLException { scrolling("ResultSet.afterLast"); implementation.afterLast(); moved(false); }
    public boolean first() throws SQLException { scrolling("ResultSet.first"); return moved(implementation.first()); }
    public boolean last() throws SQLException { scrolling("ResultSet.last"); return moved(implementation.last()); }
    public boolean previous() throws SQLException { scrolling("ResultSet.previous"); return moved(implementation.previous()); }

    /**
     * Forward only: moving forward to a later row reads the rows in between; anything else is not
     * possible.
     */
    public boolean absolute(int target) throws SQLException
    {
        checkOpen();
        if (type != TYPE_FORWARD_ONLY)
            return moved(implementation.absolute(target));
        // Forward only: a target at or behind the current row, including a negative one, raises
        // 6003.
        if (target <= row)
            throw forwardOnly("ResultSet.absolute");
        boolean on = onRow;
        // Example: standing on row 2, absolute(5) calls next up to three times. If the rows run
        // out first, it returns false and the set is after the end.
        while (row < target && (on = next()))
            ;
        return on;
    }

    public boolean relative(int rows) throws SQLException
    {
        checkOpen();
        if (type != TYPE_FORWARD_ONLY)
            return moved(implementation.relative(rows));
        // Forward only: moving backwards, or moving while not on a row, raises 6003. A move of 0
        // reports true. Example: on row 3, relative(2) becomes absolute(5).
        if (rows < 0 || !onRow)
            throw forwardOnly("ResultSet.relative");
        return (rows == 0) ? true : absolute(row + rows);
    }

    /*
     * Updates: the rows of an updatable result set (UpdatableResultSet) take the new values of a
     * row and write them back; other result sets are read only.
     */

    protected SQLException readOnly()
    {
        return exceptions.createException(6076);
    }

    /** The rows, once the result set is open and updatable. */
    protected ResultCursor updatable() throws SQLException
    {
        checkOpen();
        // A set that is not CONCUR_UPDATABLE raises 6076.
        if (concurrency != CONCUR_UPDATABLE)
            throw readOnly();
        return implementation;
    }

    /**
     * Gives a column of the row (or of the insert row) a new value of the driver type valueType,
     * written by updateRow or insertRow.
     */
    protected void update(int c, int valueType, Object x) throws SQLException
    {
        ResultCursor rows = updatable();
        ResultColumn column = columns.getColumn(c);
        // A column the description lacks raises 6102, naming its position.
        if (column == null)
            throw exceptions.createException(6102, new String[] { String.valueOf(c) });
        // For null, the value's type comes from the column's SQL type and is set to NULL.
        // Otherwise the caller's type code is used. updateNull passes code 0 because the column
        // decides.
        BaseData v = BaseData.create((x == null) ? SqlType.toValueType(column.sqlType) : valueType, connection);
        if (x == null)
            v.setNull();
        else
            v.setObject(valueType, x);
        // The cursor holds the new value until updateRow or insertRow writes it, or
        // cancelRowUpdates drops it.
        rows.updateColumnValue(c, v);
    }

    public boolean rowUpdated() throws SQLException { checkOpen(); return implementation.rowUpdated(); }
    public boolean rowInserted() throws SQLException { checkOpen(); return false; }
    /** A row of a scroll-sensitive result that is gone when it is selected again was deleted. */
    public boolean rowDeleted() throws SQLException { checkOpen(); return type == TYPE_SCROLL_SENSITIVE && onRow && implementation.isExhausted(); }
    public void insertRow() throws SQLException { updatable().insertRow(); }
    public void updateRow() throws SQLException { updatable().updateRow(); }
    public void deleteRow() throws SQLException { updatable().deleteRow(); }
    /**
     * After the open check this always raises the read-only error, whatever the concurrency.
     */
    public void refreshRow() throws SQLException { checkOpen(); throw readOnly(); }
    public void cancelRowUpdates() throws SQLException { updatable().cancelRowUpdates(); }
    public void moveToInsertRow() throws SQLException { updatable().moveToInsertRow(); }
    public void moveToCurrentRow() throws SQLException { updatable().moveToCurrentRow(); }
    public void updateNull(int c) throws SQLException { update(c, 0, null); }
    /**
     * Each typed update passes the driver value code paired with its Java type. BaseData.create
     * and setObject interpret it.
     */
    public void updateBoolean(int c, boolean x) throws SQLException { update(c, 9, Boolean.valueOf(x)); }
    public void updateByte(int c, byte x) throws SQLException { update(c, 1, Byte.valueOf(x)); }
    public void updateShort(int c, short x) throws SQLException { update(c, 3, Short.valueOf(x)); }
    public void updateInt(int c, int x) throws SQLException { update(c, 4, Integer.valueOf(x)); }
    public void updateLong(int c, long x) throws SQLException { update(c, 5, Long.valueOf(x)); }
    public void updateFloat(int c, float x) throws SQLException { update(c, 6, Float.valueOf(x)); }
    public void updateDouble(int c, double x) throws SQLException { update(c, 7, Double.valueOf(x)); }
    public void updateBigDecimal(int c, BigDecimal x) throws SQLException { update(c, 8, x); }
    public void updateString(int c, String x) throws SQLException { update(c, 10, x); }
    public void updateNString(int c, String x) throws SQLException { update(c, 10, x); }
    public void updateBytes(int c, byte[] x) throws SQLException { update(c, 2, x); }
    public void updateDate(int c, Date x) throws SQLException { update(c, 11, x); }
    public void updateTime(int c, Time x) throws SQLException { update(c, 12, x); }
    public void updateTimestamp(int c, Timestamp x) throws SQLException { update(c, 13, x); }
    /**
     * The int-length forms widen the length to long.
     */
    public void updateAsciiStream(int c, InputStream x, int l) throws SQLException { updateAsciiStream(c, x, (long) l); }
    public void updateBinaryStream(int c, InputStream x, int l) throws SQLException { updateBinaryStream(c, x, (long) l); }
    public void updateCharacterStream(int c, Reader x, int l) throws SQLException { updateCharacterStream(c, x, (long) l); }
    /**
     * Streams and readers are wrapped together with their length. The forms without a length pass
     * -1.
     */
    public void updateAsciiStream(int c, InputStream x, long l) throws SQLException { update(c, 15, (x == null) ? null : new LimitedInputStream(x, l, connection, exceptions)); }
    public void updateBinaryStream(int c, InputStream x, long l) throws SQLException { update(c, 14, (x == null) ? null : new LimitedInputStream(x, l, connection, exceptions)); }
    public void updateCharacterStream(int c, Reader x, long l) throws SQLException { update(c, 18, (x == null) ? null : new TrackingReader(x, l, connection, exceptions)); }
    public void updateNCharacterStream(int c, Reader x, long l) throws SQLException { updateCharacterStream(c, x, l); }
    public void updateAsciiStream(int c, InputStream x) throws SQLException { updateAsciiStream(c, x, -1L); }
    public void updateBinaryStream(int c, InputStream x) throws SQLException { updateBinaryStream(c, x, -1L); }
    public void updateCharacterStream(int c, Reader x) throws SQLException { updateCharacterStream(c, x, -1L); }
    public void updateNCharacterStream(int c, Reader x) throws SQLException { updateCharacterStream(c, x, -1L); }
    /**
     * The scale is dropped, and the value is updated as updateObject(c, x) would.
     */
    public void updateObject(int c, Object x, int s) throws SQLException { updateObject(c, x); }
    /**
     * Date and Boolean get their codes directly; any other object gets the code BaseData.typeOf
     * gives.
     */
    public void updateObject(int c, Object x) throws SQLException { update(c, (x instanceof Date) ? 11 : (x instanceof Boolean) ? 9 : BaseData.typeOf(x), x); }
    public void updateRef(int c, Ref x) throws SQLException { checkOpen(); throw unsupported("ResultSet.updateRef"); }
    public void updateBlob(int c, Blob x) throws SQLException { update(c, 19, x); }
    /**
     * Stream and reader forms of the LOB updates go through the binary and character stream
     * updates.
     */
    public void updateBlob(int c, InputStream x, long l) throws SQLException { updateBinaryStream(c, x, l); }
    public void updateBlob(int c, InputStream x) throws SQLException { updateBinaryStream(c, x); }
    public void updateClob(int c, Clob x) throws SQLException { update(c, 20, x); }
    public void updateClob(int c, Reader x, long l) throws SQLException { updateCharacterStream(c, x, l); }
    public void updateClob(int c, Reader x) throws SQLException { updateCharacterStream(c, x); }
    public void updateNClob(int c, NClob x) throws SQLException { updateClob(c, x); }
    public void updateNClob(int c, Reader x, long l) throws SQLException { updateCharacterStream(c, x, l); }
    public void updateNClob(int c, Reader x) throws SQLException { updateCharacterStream(c, x); }
    public void updateArray(int c, Array x) throws SQLException { checkOpen(); throw unsupported("ResultSet.updateArray"); }
    public void updateRowId(int c, RowId x) throws SQLException { checkOpen(); throw unsupported("ResultSet.updateRowId"); }
    /**
     * SQLXML is stored as its string; null stores NULL.
     */
    public void updateSQLXML(int c, SQLXML x) throws SQLException { update(c, 10, (x == null) ? null : x.getString()); }
    /**
     * The name-based updates resolve the name with findColumn, then delegate to the position form.
     */
    public void updateNull(String n) throws SQLException { updateNull(findColumn(n)); }
    public void updateBoolean(String n, boolean x) throws SQLException { updateBoolean(findColumn(n), x); }
    public void updateByte(String n, byte x) throws SQLException { updateByte(findColumn(n), x); }
    public void updateShort(String n, short x) throws SQLException { updateShort(findColumn(n), x); }
    public void updateInt(String n, int x) throws SQLException { updateInt(findColumn(n), x); }
    public void updateLong(String n, long x) throws SQLException { updateLong(findColumn(n), x); }
    public void updateFloat(String n, float x) throws SQLException { updateFloat(findColumn(n), x); }
    public void updateDouble(String n, double x) throws SQLException { updateDouble(findColumn(n), x); }
    public void updateBigDecimal(String n, BigDecimal x) throws SQLException { updateBigDecimal(findColumn(n), x); }
    public void updateString(String n, String x) throws SQLException { updateString(findColumn(n), x); }
    public void updateNString(String n, String x) throws SQLException { updateNString(findColumn(n), x); }
    public void updateBytes(String n, byte[] x) throws SQLException { updateBytes(findColumn(n), x); }
    public void updateDate(String n, Date x) throws SQLException { updateDate(findColumn(n), x); }
    public void updateTime(String n, Time x) throws SQLException { updateTime(findColumn(n), x); }
    public void updateTimestamp(String n, Timestamp x) throws SQLException { updateTimestamp(findColumn(n), x); }
    public void updateAsciiStream(String n, InputStream x, int l) throws SQLException { updateAsciiStream(findColumn(n), x, l); }
    public void updateBinaryStream(String n, InputStream x, int l) throws SQLException { updateBinaryStream(findColumn(n), x, l); }
    public void updateCharacterStream(String n, Reader x, int l) throws SQLException { updateCharacterStream(findColumn(n), x, l); }
    public void updateAsciiStream(String n, InputStream x, long l) throws SQLException { updateAsciiStream(findColumn(n), x, l); }
    public void updateBinaryStream(String n, InputStream x, long l) throws SQLException { updateBinaryStream(findColumn(n), x, l); }
    public void updateCharacterStream(String n, Reader x, long l) throws SQLException { updateCharacterStream(findColumn(n), x, l); }
    public void updateNCharacterStream(String n, Reader x, long l) throws SQLException { updateNCharacterStream(findColumn(n), x, l); }
    public void updateAsciiStream(String n, InputStream x) throws SQLException { updateAsciiStream(findColumn(n), x); }
    public void updateBinaryStream(String n, InputStream x) throws SQLException { updateBinaryStream(findColumn(n), x); }
    public void updateCharacterStream(String n, Reader x) throws SQLException { updateCharacterStream(findColumn(n), x); }
    public void updateNCharacterStream(String n, Reader x) throws SQLException { updateNCharacterStream(findColumn(n), x); }
    public void updateObject(String n, Object x, int s) throws SQLException { updateObject(findColumn(n), x, s); }
    public void updateObject(String n, Object x) throws SQLException { updateObject(findColumn(n), x); }
    public void updateRef(String n, Ref x) throws SQLException { updateRef(findColumn(n), x); }
    public void updateBlob(String n, Blob x) throws SQLException { updateBlob(findColumn(n), x); }
    public void updateBlob(String n, InputStream x, long l) throws SQLException { updateBlob(findColumn(n), x, l); }
    public void updateBlob(String n, InputStream x) throws SQLException { updateBlob(findColumn(n), x); }
    public void updateClob(String n, Clob x) throws SQLException { updateClob(findColumn(n), x); }
    public void updateClob(String n, Reader x, long l) throws SQLException { updateClob(findColumn(n), x, l); }
    public void updateClob(String n, Reader x) throws SQLException { updateClob(findColumn(n), x); }
    public void updateNClob(String n, NClob x) throws SQLException { updateNClob(findColumn(n), x); }
    public void updateNClob(String n, Reader x, long l) throws SQLException { updateNClob(findColumn(n), x, l); }
    public void updateNClob(String n, Reader x) throws SQLException { updateNClob(findColumn(n), x); }
    public void updateArray(String n, Array x) throws SQLException { updateArray(findColumn(n), x); }
    public void updateRowId(String n, RowId x) throws SQLException { updateRowId(findColumn(n), x); }
    public void updateSQLXML(String n, SQLXML x) throws SQLException { updateSQLXML(findColumn(n), x); }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // A class this object is not an instance of gives error 6137, naming the method.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw exceptions.createException(6137, new String[] { "ResultSet.unwrap" });
    }
}
