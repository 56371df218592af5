/*
 * Puts a JDBC ResultSet over a CursorLink: positioning, value reads and row changes all go to the
 * cursor, and this class adds checks, limits and conversion. Each getter calls value(), which
 * checks that the result is open, that the column is in range and that there is a current row,
 * then reads the cursor's BaseData and records the null flag that the getter and wasNull read.
 * Forward-only results keep their own row counter for getRow, isFirst and isBeforeFirst, and the
 * statement's maxRows caps next(). Updates turn Java values into BaseData in update() and hand
 * them to cursor.setValue. A result is wired by a constructor, by init (which also opens the
 * cursor) or by initialize for array rows, which has no statement.
 */
package macromedia.jdbc.sybasebase;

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

import macromedia.sybaseutil.CharsetConverter;

/**
 * The driver's java.sql.ResultSet over the rows of a CursorLink. Values are read with
 * cursor.getColumnValue(column, the column's internal type) and converted by the value
 * (BaseData); changes go to the cursor as values (setValue) and are applied by it.
 */
public class ArrayResultSet extends ResultSetHandle implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Used for holdability, for building BaseData in update(), and for the stream wrappers; the
     * stream getters also receive it.
     */
    public BaseConnection connection;
    /**
     * Stays null for array results built by initialize; every use is guarded, and without it there
     * is no maxRows cap, no field-size limit, no warnings, and the type and concurrency come from
     * the cursor.
     */
    public ConnectionStatement statement;
    /**
     * Receives every move, read and change; for array results it is the ObjectArrayData itself.
     */
    public CursorLink cursor;
    /**
     * The factory for every error raised here; it comes from connection.exceptions or from
     * statement.exceptionFactory, depending on how the result was wired.
     */
    public ErrorFactory exceptions;

    /** Decides whether a failed call can be repeated after the connection is restored. */
    protected RecoveryHandler recoveryHandler = new RecoveryHandler();

    /**
     * Set once by close() and never cleared; validateOpen rejects almost every call after that.
     */
    private boolean closed;
    /**
     * Written by value() only after the cursor returns, so a read that fails its checks leaves the
     * flag from the previous read.
     */
    private boolean lastNull;
    /** The row number of a forward-only result (the cursor does not count those). */
    private int forwardRow;
    /** Whether a forward-only result has moved past its last row. */
    private boolean forwardEnded;
    /**
     * Lets value() read while on the insert row, where getRow() can be 0. Only moveToCurrentRow
     * clears it; insertRow leaves it set.
     */
    private boolean onInsertRow;
    /**
     * Only stored and reported; it is never passed to the cursor.
     */
    private int fetchDirection = ResultSet.FETCH_FORWARD;
    /**
     * Kept here for getFetchSize and copied into cursor.fetchSize when set.
     */
    private int fetchSize;

    /**
     * Leaves every field unset, so init or initialize must run before any other call.
     */
    public ArrayResultSet()
    {
    }

    /**
     * Takes the error factory from the connection. Unlike init, it neither opens the cursor nor
     * sets the columns.
     */
    public ArrayResultSet(BaseConnection connection, BaseStatement statement, CursorLink cursor) throws SQLException
    {
        this.connection = connection;
        this.statement = statement;
        this.exceptions = connection.exceptions;
        this.cursor = cursor;
        this.context = statement;
    }

    /**
     * Does all its work through init, so the cursor is opened during construction.
     */
    public ArrayResultSet(ConnectionStatement statement, ArrayMetaData info, CursorLink cursor) throws SQLException
    {
        init(statement, info, cursor);
    }

    /**
     * The connection and error factory come from the statement. Existing columns are kept when
     * info is null. cursor.open() runs last, after every field it may need has been set.
     */
    public void init(ConnectionStatement statement, ArrayMetaData info, CursorLink cursor) throws SQLException
    {
        this.statement = statement;
        this.context = statement;
        this.connection = statement.connection;
        this.exceptions = statement.exceptionFactory;
        this.cursor = cursor;
        if (info != null)
            this.columns = info.columns;
        cursor.open();
    }

    /** A result set over the elements of an array (Array.getResultSet). */
    public void initialize(BaseConnection connection, ArrayMetaData metaData, ObjectArrayData rows) throws SQLException
    {
        // No statement is set, so isForwardOnly() is false and every scroll method is allowed.
        // Giving the rows the same error factory makes their errors match this result's.
        this.connection = connection;
        this.exceptions = connection.exceptions;
        this.cursor = rows;
        this.columns = metaData.columns;
        rows.exceptions = exceptions;
    }

    /**
     * Whether a failed call may be repeated: only after a restored connection, which this driver
     * does not do (it has no failover), so no error is recoverable.
     */
    protected static class RecoveryHandler
    {
        /**
         * Returns false for every exception, so no call is ever repeated.
         */
        public boolean canRecover(SQLException e)
        {
            return false;
        }

        /**
         * Only checks the connection's state; it does not reopen anything.
         */
        public void recover(BaseConnection connection) throws SQLException
        {
            connection.validateState();
        }
    }

    /**
     * Every public call but close and isClosed checks this first; the error carries state HY010.
     */
    protected void validateOpen() throws SQLException
    {
        if (closed)
            throw exceptions.createException(6009, "HY010");
    }

    /**
     * Returns the exception rather than throwing it, so callers write "throw unsupported(...)". It
     * builds the same error as scrollable().
     */
    private SQLException unsupported(String method)
    {
        return exceptions.createException(6003, new String[] {method});
    }

    /**
     * Both the cursor and the statement must be forward-only. Example: a forward-only statement
     * over a scroll-insensitive cursor gives false, so row numbers come from the cursor. With no
     * statement the answer is always false.
     */
    private boolean isForwardOnly()
    {
        return cursor.getResultSetType() == ResultSet.TYPE_FORWARD_ONLY && statement != null
            && statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY;
    }

    /** The value of the column in the current row; sets the null flag. */
    protected BaseData value(int column) throws SQLException
    {
        // Checks run in order: open, column range, then position. A bad column is reported before
        // a missing row.
        validateOpen();
        if (column < 1 || column > columns.getCount(1))
            throw exceptions.createException(6032, new String[] {String.valueOf(column)}, "07009");
        // A row number of 0 means no current row: before the first next(), after a forward-only
        // result ends, or whatever the cursor reports as 0. The insert row is exempt.
        if (!onInsertRow && getRow() == 0)
            throw exceptions.createException(6076, "24000");
        // The cursor is asked for the column's declared internal type, not for the type the getter
        // will convert to.
        BaseData v = cursor.getColumnValue(column, columns.getColumn(column).dataType);
        // The cursor may return null, so callers check lastNull before they touch v.
        lastNull = (v == null) || v.isNull();
        return v;
    }

    /**
     * Returns -1 for "no limit", both without a statement and when maxFieldSize is 0. Example:
     * maxFieldSize 255 passes 255 to the conversion.
     */
    private int maxLength()
    {
        return (statement == null) ? -1 : ((statement.maxFieldSize == 0) ? -1 : statement.maxFieldSize);
    }

    /** The internal type of a Java value given to updateObject. */
    private static int typeOf(Object x)
    {
        if (x == null) return 0;
        if (x instanceof String) return 10;
        if (x instanceof Integer) return 4;
        if (x instanceof Short) return 3;
        if (x instanceof Byte) return 1;
        if (x instanceof Long) return 5;
        if (x instanceof Float) return 6;
        if (x instanceof Double) return 7;
        if (x instanceof BigDecimal) return 8;
        if (x instanceof Boolean) return 9;
        if (x instanceof byte[]) return 2;
        if (x instanceof Timestamp) return 13;
        if (x instanceof Date) return 11;
        if (x instanceof Time) return 12;
        if (x instanceof Blob) return 19;
        if (x instanceof Clob) return 20;
        if (x instanceof InputStream) return 14;
        if (x instanceof Reader) return 18;
        return 10;
    }

    /**
     * Unlike value(), this checks no row position. The cursor decides whether a change is allowed
     * at the current position.
     */
    private void update(int column, int type, Object x) throws SQLException
    {
        validateOpen();
        if (column < 1 || column > columns.getCount(1))
            throw exceptions.createException(6032, new String[] {String.valueOf(column)}, "07009");
        // For null the type argument is ignored and an empty value of the column's own dataType is
        // built. updateNull and every update method given null therefore store the same kind of
        // null.
        BaseData v = (x == null) ? BaseData.createEmpty(columns.getColumn(column).dataType, connection)
                                 : BaseData.create(type, x, connection);
        cursor.setValue(column, v);
    }

    // ------------------------------------------------------------------ navigation

    public boolean next() throws SQLException
    {
        // The maxRows cap is tested before cursor.next(), and the && stops the cursor from moving
        // once the cap is hit. Example: maxRows 2 after two rows gives getRow() 2, which is not
        // below 2, so false comes back and forwardEnded is set. A maxRows of 0 or less means no
        // cap.
        validateOpen();
        boolean on = (statement == null || statement.maxRows <= 0 || getRow() < statement.maxRows) && cursor.next();
        // The counter moves for every result type, but only forward-only results read it.
        if (on)
            forwardRow++;
        else
            forwardEnded = true;
        return on;
    }

    /**
     * A forward-only result fails in scrollable() before the cursor is touched.
     */
    public boolean previous() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.previous");
        return cursor.previous();
    }

    /**
     * Raises the same error as unsupported(), carrying the name of the JDBC method that was
     * called.
     */
    private void scrollable(String method) throws SQLException
    {
        if (isForwardOnly())
            throw exceptions.createException(6003, new String[] {method});
    }

    /**
     * A forward-only result answers from its own counter: true until the first next() succeeds,
     * and false after that, even once it has ended.
     */
    public boolean isBeforeFirst() throws SQLException
    {
        validateOpen();
        return isForwardOnly() ? (forwardRow == 0) : cursor.isBeforeFirst();
    }

    /**
     * There is no counter-based answer here, so a forward-only result gets the unsupported error.
     */
    public boolean isAfterLast() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.isAfterLast");
        return cursor.isAfterLast();
    }

    /**
     * A forward-only result answers from its own counter, which is 1 right after the first
     * successful next().
     */
    public boolean isFirst() throws SQLException
    {
        validateOpen();
        return isForwardOnly() ? (forwardRow == 1) : cursor.isFirst();
    }

    public boolean isLast() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.isLast");
        return cursor.isLast();
    }

    public void beforeFirst() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.beforeFirst");
        cursor.beforeFirst();
    }

    public void afterLast() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.afterLast");
        cursor.afterLast();
    }

    public boolean first() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.first");
        return cursor.first();
    }

    public boolean last() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.last");
        return cursor.last();
    }

    /**
     * A forward-only result reports 0 once it has ended, so value() refuses reads past the end.
     * Before that it reports its counter.
     */
    public int getRow() throws SQLException
    {
        validateOpen();
        return isForwardOnly() ? (forwardEnded ? 0 : forwardRow) : cursor.getRow();
    }

    /**
     * The cursor decides how a row number outside the result is treated.
     */
    public boolean absolute(int row) throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.absolute");
        return cursor.moveToRow(row);
    }

    /** Moves to row (1-based) without the scroll check (the driver's own positioning). */
    void setRowPosition(int row) throws SQLException
    {
        validateOpen();
        cursor.moveToRow(row);
    }

    public boolean relative(int rows) throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.relative");
        return cursor.relative(rows);
    }

    /**
     * A forward-only result accepts only FETCH_FORWARD; other results store any value without
     * checking it.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
        validateOpen();
        if (direction != ResultSet.FETCH_FORWARD && isForwardOnly())
            throw exceptions.createException(6069, new String[] {"setFetchDirection"});
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        validateOpen();
        return fetchDirection;
    }

    /**
     * Rejects only negative sizes; 0 is accepted and passed to the cursor as it is.
     */
    public void setFetchSize(int rows) throws SQLException
    {
        validateOpen();
        if (rows < 0)
            throw exceptions.createException(6069, new String[] {"setFetchSize"});
        fetchSize = rows;
        cursor.fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        validateOpen();
        return fetchSize;
    }

    /**
     * The statement's requested type wins unless it is scroll-sensitive or there is no statement.
     * Example: a scroll-sensitive request over a scroll-insensitive cursor reports the cursor's
     * scroll-insensitive type.
     */
    public int getType() throws SQLException
    {
        validateOpen();
        // A scroll-sensitive statement's result is one only when its rows can be read again.
        return (statement != null && statement.resultSetType != ResultSet.TYPE_SCROLL_SENSITIVE) ? statement.resultSetType : cursor.getResultSetType();
    }

    /**
     * The statement's requested concurrency is reported when there is one; otherwise the cursor's.
     */
    public int getConcurrency() throws SQLException
    {
        validateOpen();
        return (statement != null) ? statement.resultSetConcurrency : cursor.getConcurrency();
    }

    public int getHoldability() throws SQLException
    {
        validateOpen();
        return connection.getHoldability();
    }

    /**
     * Safe to call again: later calls return at once. closed is set before the cursor closes, so
     * if cursor.close() throws, the result still counts as closed but the statement is not told.
     */
    public void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        cursor.close();
        if (statement != null)
            statement.resultSetClosed(this);
    }

    /**
     * Skips validateOpen so that it still answers after close.
     */
    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    /**
     * Reports the flag from the most recent successful value() call, whichever getter made it.
     */
    public boolean wasNull() throws SQLException
    {
        validateOpen();
        return lastNull;
    }

    /**
     * Warnings belong to the statement, so every result of one statement shares them; without a
     * statement there are none.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        validateOpen();
        return (statement != null) ? statement.warnings.getWarnings() : null;
    }

    public void clearWarnings() throws SQLException
    {
        validateOpen();
        if (statement != null)
            statement.warnings.clearWarnings();
    }

    /**
     * The cursor's own name wins; the statement's name is used only when the cursor has none and a
     * statement exists.
     */
    public String getCursorName() throws SQLException
    {
        validateOpen();
        String name = cursor.getCursorName();
        return (name != null || statement == null) ? name : statement.getName();
    }

    /**
     * A new metadata object is built on each call from the current columns.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        validateOpen();
        return DriverSupport.classCreator.createResultSetMetaData(columns, exceptions);
    }

    public Statement getStatement() throws SQLException
    {
        validateOpen();
        return statement;
    }

    /**
     * Two full passes: every label is compared first, then every name, ignoring case, and the
     * first match in each pass wins. Example: with column 1 named "b" and column 2 labelled "B",
     * findColumn("b") returns 2. No match raises an error with state S1022.
     */
    public int findColumn(String columnLabel) throws SQLException
    {
        validateOpen();
        int count = columns.getCount(1);
        for (int i = 1; i <= count; i++)
            if (columns.getColumn(i).label.equalsIgnoreCase(columnLabel))
                return i;
        for (int i = 1; i <= count; i++)
            if (columns.getColumn(i).name.equalsIgnoreCase(columnLabel))
                return i;
        throw exceptions.createException(6032, new String[] {columnLabel}, "S1022");
    }

    // ------------------------------------------------------------------ values

    public String getString(int columnIndex) throws SQLException
    {
        // The statement's field-size limit goes to the conversion, which may cut the text to that
        // length.
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getString(maxLength(), exceptions);
    }

    public String getNString(int columnIndex) throws SQLException
    {
        return getString(columnIndex);
    }

    /**
     * A SQL NULL reads as false here, and as 0 in the numeric getters below, so callers must check
     * wasNull to tell it from a real value.
     */
    public boolean getBoolean(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? false : v.getBoolean(exceptions);
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getByte(exceptions);
    }

    public short getShort(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getShort(exceptions);
    }

    public int getInt(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getInt(exceptions);
    }

    public long getLong(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getLong(exceptions);
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getFloat(exceptions);
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getDouble(exceptions);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBigDecimal(exceptions);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBigDecimal(scale, exceptions);
    }

    /**
     * No charset converter is passed, so the value's own bytes are returned.
     */
    public byte[] getBytes(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBytes(maxLength(), (CharsetConverter) null, exceptions);
    }

    /**
     * A null Calendar is passed through, so the conversion chooses its default zone handling.
     */
    public Date getDate(int columnIndex) throws SQLException
    {
        return getDate(columnIndex, (Calendar) null);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getDate(maxLength(), cal, exceptions);
    }

    public Time getTime(int columnIndex) throws SQLException
    {
        return getTime(columnIndex, (Calendar) null);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getTime(maxLength(), cal, exceptions);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        return getTimestamp(columnIndex, (Calendar) null);
    }

    /** The value's date and time (DateTimeValue) as a Timestamp. */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        // The value is read as a DateTimeValue through getLocator; a null from that also gives a
        // null Timestamp.
        BaseData v = value(columnIndex);
        if (lastNull)
            return null;
        DateTimeValue dt = v.getLocator(maxLength(), cal, exceptions);
        return (dt == null) ? null : dt.toTimestamp();
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getAsciiStream(maxLength(), connection, exceptions);
    }

    /** Deprecated in JDBC: the bytes of the value as they are. */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        return getBinaryStream(columnIndex);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBinaryStream(maxLength(), connection, exceptions);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getCharacterStream(maxLength(), connection, exceptions);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        return getCharacterStream(columnIndex);
    }

    /**
     * The Java class is chosen from the column's SQL type through BaseData.getObjectType;
     * maxLength() and the -9999 argument are passed on unchanged.
     */
    public Object getObject(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getObject(BaseData.getObjectType(columns.getColumn(columnIndex).sqlType), maxLength(), -9999, connection, exceptions);
    }

    /**
     * The type map is ignored; the result is the same as getObject(columnIndex).
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        return getObject(columnIndex);
    }

    /**
     * A null type fails before any read. Known classes go to their typed getter, and the rest go
     * to getObject and must be an instance of the requested class. Example: Integer.class on a SQL
     * NULL makes getInt return 0, but lastNull is then true, so null is returned.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        if (type == null)
            throw exceptions.createException(6069, new String[] {"getObject"});
        Object result;
        if (type == String.class) result = getString(columnIndex);
        else if (type == Integer.class) result = new Integer(getInt(columnIndex));
        else if (type == Long.class) result = new Long(getLong(columnIndex));
        else if (type == Short.class) result = new Short(getShort(columnIndex));
        else if (type == Byte.class) result = new Byte(getByte(columnIndex));
        else if (type == Boolean.class) result = Boolean.valueOf(getBoolean(columnIndex));
        else if (type == Double.class) result = new Double(getDouble(columnIndex));
        else if (type == Float.class) result = new Float(getFloat(columnIndex));
        else if (type == BigDecimal.class) result = getBigDecimal(columnIndex);
        else if (type == byte[].class) result = getBytes(columnIndex);
        else if (type == Date.class) result = getDate(columnIndex);
        else if (type == Time.class) result = getTime(columnIndex);
        else if (type == Timestamp.class) result = getTimestamp(columnIndex);
        else if (type == Blob.class) result = getBlob(columnIndex);
        else if (type == Clob.class) result = getClob(columnIndex);
        else result = getObject(columnIndex);
        // This flag was set by the getter called just above, so it is the null state of this
        // column.
        if (lastNull)
            return null;
        if (!type.isInstance(result))
            throw exceptions.createException(6069, new String[] {type.getName()});
        return type.cast(result);
    }

    public Blob getBlob(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBlob(connection, exceptions);
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getClob(connection, exceptions);
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
        // A Clob that is already an NClob is returned cast; any other Clob makes the call fail as
        // unsupported.
        Clob clob = getClob(columnIndex);
        if (clob == null || clob instanceof NClob)
            return (NClob) clob;
        throw unsupported("ResultSet.getNClob");
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        // Only works when the converted object already implements Array; any other value is
        // refused as unsupported.
        Object o = getObject(columnIndex);
        if (o == null || o instanceof Array)
            return (Array) o;
        throw unsupported("ResultSet.getArray");
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
        validateOpen();
        throw unsupported("ResultSet.getRef");
    }

    public URL getURL(int columnIndex) throws SQLException
    {
        // A null column gives null before any URL is parsed; text that does not parse goes through
        // the factory's translateException.
        String s = getString(columnIndex);
        if (s == null)
            return null;
        try
        {
            return new URL(s);
        }
        catch (java.net.MalformedURLException e)
        {
            throw exceptions.translateException(e);
        }
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
        validateOpen();
        throw unsupported("ResultSet.getRowId");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        validateOpen();
        throw unsupported("ResultSet.getSQLXML");
    }

    // ------------------------------------------------------------------ changes

    public boolean rowUpdated() throws SQLException
    {
        validateOpen();
        return false;
    }

    public boolean rowInserted() throws SQLException
    {
        validateOpen();
        return false;
    }

    /** A row of a scroll-sensitive result deleted since the result was read. */
    public boolean rowDeleted() throws SQLException
    {
        // The answer is cursor.isReady(), unchanged.
        validateOpen();
        return cursor.isReady();
    }

    /**
     * No insert-row check is made here; the cursor decides whether the insert is allowed.
     */
    public void insertRow() throws SQLException
    {
        validateOpen();
        cursor.insertRow();
    }

    public void updateRow() throws SQLException
    {
        validateOpen();
        cursor.updateRow();
    }

    public void deleteRow() throws SQLException
    {
        validateOpen();
        cursor.deleteRow();
    }

    /** Reads the current row again from the cursor. */
    public void refreshRow() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.refreshRow");
        cursor.moveToRow(cursor.getRow());
    }

    public void cancelRowUpdates() throws SQLException
    {
        validateOpen();
        cursor.cancelRowUpdates();
    }

    /**
     * The flag is set only after the cursor moves, so a failed move leaves reads tied to the
     * current row.
     */
    public void moveToInsertRow() throws SQLException
    {
        validateOpen();
        cursor.moveToInsertRow();
        onInsertRow = true;
    }

    /**
     * The cursor is moved only when leaving the insert row; otherwise the call just clears the
     * flag.
     */
    public void moveToCurrentRow() throws SQLException
    {
        validateOpen();
        if (onInsertRow)
            cursor.moveToCurrentRow();
        onInsertRow = false;
    }

    /**
     * WrapperSupport gives null when neither this object nor anything it wraps matches, and that
     * null becomes an error.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            throw exceptions.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    // ------------------------------------------------------------------ by name, and updates

    public String getString(String columnLabel) throws SQLException
    {
        // Each by-label method resolves the label with findColumn first, so an unknown label fails
        // before any read or change.
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException
    {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException
    {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException
    {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException
    {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException
    {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException
    {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException
    {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel, int x) throws SQLException
    {
        return getBigDecimal(findColumn(columnLabel), x);
    }

    public byte[] getBytes(String columnLabel) throws SQLException
    {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException
    {
        return getDate(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel) throws SQLException
    {
        return getTime(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException
    {
        return getTimestamp(findColumn(columnLabel));
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException
    {
        return getAsciiStream(findColumn(columnLabel));
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException
    {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException
    {
        return getObject(findColumn(columnLabel));
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException
    {
        return getCharacterStream(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException
    {
        return getBigDecimal(findColumn(columnLabel));
    }

    public void updateNull(int columnIndex) throws SQLException
    {
        // The type code 0 is never used, because a null value always takes the createEmpty path in
        // update().
        update(columnIndex, 0, null);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        update(columnIndex, 9, Boolean.valueOf(x));
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        update(columnIndex, 1, new Byte(x));
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
        update(columnIndex, 3, new Short(x));
    }

    public void updateInt(int columnIndex, int x) throws SQLException
    {
        update(columnIndex, 4, new Integer(x));
    }

    public void updateLong(int columnIndex, long x) throws SQLException
    {
        update(columnIndex, 5, new Long(x));
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        update(columnIndex, 6, new Float(x));
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        update(columnIndex, 7, new Double(x));
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        update(columnIndex, 8, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
        update(columnIndex, 10, x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        update(columnIndex, 2, x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        update(columnIndex, 11, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        update(columnIndex, 12, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        // A Timestamp is wrapped in a DateTimeValue before BaseData.create, as updateObject does
        // for Timestamps.
        update(columnIndex, 13, (x == null) ? null : new DateTimeValue(x, null));
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        // The stream is wrapped with the given length; a null stream becomes an empty value of the
        // column's type.
        update(columnIndex, 15, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptions));
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        update(columnIndex, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptions));
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        update(columnIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptions));
    }

    public void updateObject(int columnIndex, Object x, int length) throws SQLException
    {
        // The length argument is ignored.
        updateObject(columnIndex, x);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        // A Timestamp is rewrapped as in updateTimestamp; any other value is passed as it is, with
        // its code from typeOf. Example: a Long gives code 5, the same code updateLong uses.
        update(columnIndex, typeOf(x), (x instanceof Timestamp) ? new DateTimeValue((Timestamp) x, null) : x);
    }

    public void updateNull(String columnLabel) throws SQLException
    {
        updateNull(findColumn(columnLabel));
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException
    {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateShort(String columnLabel, short x) throws SQLException
    {
        updateShort(findColumn(columnLabel), x);
    }

    public void updateInt(String columnLabel, int x) throws SQLException
    {
        updateInt(findColumn(columnLabel), x);
    }

    public void updateLong(String columnLabel, long x) throws SQLException
    {
        updateLong(findColumn(columnLabel), x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException
    {
        updateFloat(findColumn(columnLabel), x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException
    {
        updateDouble(findColumn(columnLabel), x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
    {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    public void updateString(String columnLabel, String x) throws SQLException
    {
        updateString(findColumn(columnLabel), x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        updateBytes(findColumn(columnLabel), x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException
    {
        updateDate(findColumn(columnLabel), x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException
    {
        updateTime(findColumn(columnLabel), x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        updateTimestamp(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateObject(String columnLabel, Object x, int length) throws SQLException
    {
        updateObject(findColumn(columnLabel), x, length);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException
    {
        updateObject(findColumn(columnLabel), x);
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> x) throws SQLException
    {
        return getObject(findColumn(columnLabel), x);
    }

    public Ref getRef(String columnLabel) throws SQLException
    {
        return getRef(findColumn(columnLabel));
    }

    public Blob getBlob(String columnLabel) throws SQLException
    {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(String columnLabel) throws SQLException
    {
        return getClob(findColumn(columnLabel));
    }

    public Array getArray(String columnLabel) throws SQLException
    {
        return getArray(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel, Calendar x) throws SQLException
    {
        return getDate(findColumn(columnLabel), x);
    }

    public Time getTime(String columnLabel, Calendar x) throws SQLException
    {
        return getTime(findColumn(columnLabel), x);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar x) throws SQLException
    {
        return getTimestamp(findColumn(columnLabel), x);
    }

    public URL getURL(String columnLabel) throws SQLException
    {
        return getURL(findColumn(columnLabel));
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        // Throws without validateOpen, so a closed result reports "unsupported" rather than
        // "closed".
        throw unsupported("ResultSet.updateRef");
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        updateRef(findColumn(columnLabel), x);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        update(columnIndex, 19, x);
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        update(columnIndex, 20, x);
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException
    {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        throw unsupported("ResultSet.updateArray");
    }

    public void updateArray(String columnLabel, Array x) throws SQLException
    {
        updateArray(findColumn(columnLabel), x);
    }

    public RowId getRowId(String columnLabel) throws SQLException
    {
        return getRowId(findColumn(columnLabel));
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        throw unsupported("ResultSet.updateRowId");
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        updateRowId(findColumn(columnLabel), x);
    }

    public void updateNString(int columnIndex, String x) throws SQLException
    {
        // Uses code 10, the same as updateString, so national strings take the plain string path.
        update(columnIndex, 10, x);
    }

    public void updateNString(String columnLabel, String x) throws SQLException
    {
        updateNString(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
        // Uses code 20, the same code as updateClob.
        update(columnIndex, 20, x);
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x);
    }

    public NClob getNClob(String columnLabel) throws SQLException
    {
        return getNClob(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        return getSQLXML(findColumn(columnLabel));
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
    {
        throw unsupported("ResultSet.updateSQLXML");
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
    {
        updateSQLXML(findColumn(columnLabel), x);
    }

    public String getNString(String columnLabel) throws SQLException
    {
        return getNString(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        return getNCharacterStream(findColumn(columnLabel));
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        // Takes a long length, and its Reader is wrapped just as with the int-length
        // character-stream update.
        update(columnIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptions));
    }

    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        update(columnIndex, 15, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptions));
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        update(columnIndex, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptions));
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        update(columnIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptions));
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        // A Blob given as a stream takes the binary-stream code 14, not the Blob code 19 that
        // updateBlob(int, Blob) uses.
        update(columnIndex, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptions));
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x, length);
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
        // Clob and NClob readers take the character-stream code 18, not the Clob code 20.
        update(columnIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptions));
    }

    public void updateClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateClob(findColumn(columnLabel), x, length);
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
    {
        update(columnIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptions));
    }

    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        // Without a length the Reader is passed unwrapped to BaseData.create; null still becomes
        // an empty value in update().
        update(columnIndex, 18, x);
    }

    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        updateNCharacterStream(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        update(columnIndex, 15, x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        // Without a length the stream is passed unwrapped, unlike the length-taking variants.
        update(columnIndex, 14, x);
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, 18, x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x);
    }

    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x);
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        // Without a length the stream is passed unwrapped, with the binary-stream code 14.
        update(columnIndex, 14, x);
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, 18, x);
    }

    public void updateClob(String columnLabel, Reader x) throws SQLException
    {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, 18, x);
    }

    public void updateNClob(String columnLabel, Reader x) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x);
    }

    /**
     * The label is resolved first; the class-checked conversion happens in the index-based
     * getObject.
     */
    public <T> T getObject(String columnLabel, Class<T> x) throws SQLException
    {
        return getObject(findColumn(columnLabel), x);
    }

}
