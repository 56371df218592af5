/*
 * Every column getter goes through value(), which checks that the result is open and on a row,
 * fetches the value from the cursor and records whether it was NULL; the getter then returns a
 * default for NULL or asks the value to convert itself. A forward-only result counts its own
 * position in forwardRow and applies the statement's row limit; scrollable results hand every move
 * and position query to the cursor. Every update method ends in update(), which wraps the Java
 * value in a BaseData and stores it in the cursor. The row actions (insertRow, updateRow,
 * deleteRow) call the cursor's prepare methods. Label overloads resolve the label with findColumn
 * and call the index overload. init or initialize must run before any other call.
 */
package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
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
 * The driver's java.sql.ResultSet over the rows of a row source (BaseRowCursor): a column's value
 * is cursor.getValue(column, the column's internal data code) and is converted by the value
 * (BaseData). Moves go to the cursor; a forward-only result accepts next only. Changes are handed
 * to the cursor as values (setColumnValue) and applied by it (prepareUpdate/Insert/Delete): only
 * an updatable row source (UpdatableRowCache) accepts them, the others refuse with 6062.
 */
public class ArrayResultSet implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Used to build values and streams and to answer getHoldability; set by initialize.
     */
    public BaseConnection connection;
    /** The statement the rows belong to; null for the rows of an Array. */
    public ScrollableRowSet statement;
    /** The columns of the rows. */
    public ColumnMetaData columnInfo;
    /**
     * The row source that every value read and every scrollable move goes to; close closes it.
     */
    public BaseRowCursor cursor;
    /**
     * Copied from the connection in initialize; every error this class raises, except unwrap's, is
     * built through it, so it is null until initialize runs.
     */
    protected ErrorFactory errorFactory;
    /** Failover (RowSetAlt): whether a failed call may run again on a new link. */
    protected Reconnector reconnector = new Reconnector();

    /**
     * Starts forward-only; init takes the statement's type (possibly lowered to insensitive), and
     * initialize makes statement-less rows scrollable unless the cursor type is 1.
     */
    private int type = ResultSet.TYPE_FORWARD_ONLY;
    /**
     * Only init can raise this to the statement's concurrency, and only over an UpdatableRowCache;
     * update, checkUpdatable and the row actions all test it.
     */
    private int concurrency = ResultSet.CONCUR_READ_ONLY;
    /**
     * Once set, checkOpen throws 6060, so almost every method fails; close, isClosed, the wrapper
     * methods, getRef and getRowId do not check it.
     */
    private boolean closed;
    /**
     * Set by each call to value() and read right after it by the getter; wasNull returns whatever
     * the most recent read left here.
     */
    private boolean lastNull;
    /** The row number of a forward-only result (the cursor does not count those); -1 after the last. */
    private int forwardRow;
    /**
     * Only stored and returned; the cursor is never told about it.
     */
    private int fetchDirection = ResultSet.FETCH_FORWARD;
    private int fetchSize;
    /** The statement's row limit (Statement.setMaxRows; 0: none). */
    private int maxRows;
    private SQLWarning warnings;

    /**
     * Leaves every field at its default; init or initialize must follow before any other call,
     * since cursor, columnInfo and errorFactory are still null.
     */
    public ArrayResultSet()
    {
    }

    /**
     * Same as the no-argument constructor followed by init.
     */
    public ArrayResultSet(ScrollableRowSet statement, ColumnMetaData columns, BaseRowCursor rows) throws SQLException
    {
        init(statement, columns, rows);
    }

    /** The result set of a statement (the class creator's createRowSet). */
    public void init(ScrollableRowSet statement, ColumnMetaData columns, BaseRowCursor rows) throws SQLException
    {
        // Assigned before initialize so that its statement == null test is false and the
        // statement-less type rule is skipped for statement results.
        this.statement = statement;
        initialize(statement.connection, columns, rows);
        // Read after initialize has opened the rows, so the getSize check that follows sees the
        // opened cursor.
        this.type = statement.getResultSetType();
        // a scroll-sensitive statement's rows not kept sensitive (KeyLookupCursor: 1005) are insensitive
        if (type == ResultSet.TYPE_SCROLL_SENSITIVE && rows.getSize() != type)
            this.type = ResultSet.TYPE_SCROLL_INSENSITIVE;
        // rows BaseStatement left read only (no UpdatableRowCache over them) are read only
        this.concurrency = (rows instanceof UpdatableRowCache) ? statement.getResultSetConcurrency() : ResultSet.CONCUR_READ_ONLY;
        // A copy: later setFetchSize calls here change this result set only, not the statement.
        this.fetchSize = statement.getFetchSize();
        // Read from the statement's field once; only next enforces it, and only for forward-only
        // results.
        this.maxRows = statement.maxRows;
    }

    /** Rows that belong to no statement (the rows of an Array). */
    public void initialize(BaseConnection connection, ColumnMetaData columns, BaseRowCursor rows) throws SQLException
    {
        // Sets the shared fields; init calls it too, then replaces type and concurrency with the
        // statement's.
        this.connection = connection;
        this.errorFactory = connection.errorFactory;
        this.columnInfo = columns;
        this.cursor = rows;
        // For rows without a statement: a cursor type of 1 keeps the default forward-only type,
        // and any other cursor type makes the result scroll-insensitive.
        if (rows.getCursorType() != 1 && statement == null)
            this.type = ResultSet.TYPE_SCROLL_INSENSITIVE;
        // Opened last, after the fields it may need are set; opened here rather than in the
        // constructor so both the statement and Array paths open exactly once.
        rows.open();
    }

    //-------------------------------------------------------------------------
    // values

    private void checkOpen() throws SQLException
    {
        // 6060 for any use after close.
        if (closed)
            throw errorFactory.createException(6060);
    }

    /** The value of the column on the current row; remembers whether it was null. */
    private BaseData value(int column) throws SQLException
    {
        checkOpen();
        // The column description is looked up before the row check, so its data code can be passed
        // to the cursor.
        ColumnDescription c = columnInfo.getColumn(column);
        // 6061 when before the first row, after the last, or on a deleted row (see onRow).
        if (!onRow())
            throw errorFactory.createException(6061);
        BaseData v = cursor.getValue(column, c.dataCode);
        // Both a missing value object and a value that reports isNull count as SQL NULL; lastNull
        // is set before the caller converts, so each getter can test it instead of v.
        lastNull = (v == null || v.isNull());
        return v;
    }

    private boolean onRow() throws SQLException
    {
        // forwardRow is 0 before the first next and -1 after the end, so only a positive count
        // means a row is current.
        if (type == ResultSet.TYPE_FORWARD_ONLY)
            return forwardRow > 0;
        // A row the cursor marks deleted counts as no row, so reading from it throws 6061 like
        // reading before the first row.
        return cursor.getCurrentRow() > 0 && !cursor.isRowDeleted();
    }

    public boolean wasNull() throws SQLException
    {
        checkOpen();
        return lastNull;
    }

    public String getString(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // On NULL, v may itself be null, so the conversion is skipped and null returned.
        return lastNull ? null : v.getString(-1, errorFactory);
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // Primitive getters return false or 0 for NULL; wasNull tells that apart from a real zero.
        return lastNull ? false : v.getBoolean(errorFactory);
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getByte(errorFactory);
    }

    public short getShort(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getShort(errorFactory);
    }

    public int getInt(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getInt(errorFactory);
    }

    public long getLong(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getLong(errorFactory);
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getFloat(errorFactory);
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? 0 : v.getDouble(errorFactory);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBigDecimal(errorFactory);
    }

    @SuppressWarnings("deprecation")
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        // Rounds half up to the given scale: 2.345 with scale 2 gives 2.35, and with scale 0 gives
        // 2.
        BigDecimal d = getBigDecimal(columnIndex);
        return (d == null) ? null : d.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // Character data gives the bytes of the column's character set.
        return lastNull ? null : v.getBytes(-1, columnInfo.getColumn(columnIndex).codec, errorFactory);
    }

    public java.sql.Date getDate(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getDate(-1, errorFactory);
    }

    public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getDateWithCalendar(-1, cal, errorFactory);
    }

    public Time getTime(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getTime(-1, errorFactory);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getTimeWithCalendar(-1, cal, errorFactory);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // The value converts to the driver's date-time form first, which then gives the Timestamp.
        return lastNull ? null : v.getDateTime(-1, errorFactory).toTimestamp();
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getDateTimeWithCalendar(-1, cal, errorFactory).toTimestamp();
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getAsciiStream(-1, connection, errorFactory);
    }

    @SuppressWarnings("deprecation")
    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getUnicodeStream(-1, connection, errorFactory);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBinaryStream(-1, connection, errorFactory);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getCharacterStream(-1, connection, errorFactory);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        // No separate national-character path: the column is read exactly as getCharacterStream
        // reads it.
        return getCharacterStream(columnIndex);
    }

    public String getNString(int columnIndex) throws SQLException
    {
        return getString(columnIndex);
    }

    public Object getObject(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        if (lastNull)
            return null;
        ColumnDescription c = columnInfo.getColumn(columnIndex);
        // The column's JDBC type is mapped to the driver's type code, and the value builds the
        // Java object for that type, with the column's precision.
        return v.getObjectWithType(TypeMapper.fromSqlType(c.jdbcType), -1, c.precision, connection, errorFactory);
    }

    /** Only the standard mapping is known here; a map asking for another class is refused. */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        // A null or empty map means the standard mapping and is accepted; any non-empty map is
        // refused with 6003, even if it names standard classes.
        if (map != null && !map.isEmpty())
            throw errorFactory.createException(6003, new String[] {"ResultSet.getObject(int, Map)"});
        return getObject(columnIndex);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        // 6125 names the argument "type" when no class is given.
        if (type == null)
            throw errorFactory.createException(6125, new String[] {"type"});
        Object o;
        // Boxed types go through the primitive getters, which turn NULL into 0 or false; the final
        // lastNull test turns those back into null, so getObject(1, Integer.class) on a NULL
        // column gives null, not 0.
        if (type == String.class) o = getString(columnIndex);
        else if (type == Integer.class) o = Integer.valueOf(getInt(columnIndex));
        else if (type == Long.class) o = Long.valueOf(getLong(columnIndex));
        else if (type == Short.class) o = Short.valueOf(getShort(columnIndex));
        else if (type == Byte.class) o = Byte.valueOf(getByte(columnIndex));
        else if (type == Boolean.class) o = Boolean.valueOf(getBoolean(columnIndex));
        else if (type == Double.class) o = Double.valueOf(getDouble(columnIndex));
        else if (type == Float.class) o = Float.valueOf(getFloat(columnIndex));
        else if (type == BigDecimal.class) o = getBigDecimal(columnIndex);
        else if (type == byte[].class) o = getBytes(columnIndex);
        else if (type == java.sql.Date.class) o = getDate(columnIndex);
        else if (type == Time.class) o = getTime(columnIndex);
        else if (type == Timestamp.class) o = getTimestamp(columnIndex);
        else if (type == Blob.class) o = getBlob(columnIndex);
        else if (type == Clob.class) o = getClob(columnIndex);
        else if (type == NClob.class) o = getNClob(columnIndex);
        else if (type == SQLXML.class) o = getSQLXML(columnIndex);
        else
        {
            // Any other class gets no conversion: the standard getObject result must already be an
            // instance, else 6024.
            o = getObject(columnIndex);
            if (o != null && !type.isInstance(o))
                throw errorFactory.createException(6024);
        }
        // Each branch reads the column exactly once through value(), so lastNull here belongs to
        // this column.
        return (lastNull) ? null : type.cast(o);
    }

    public Blob getBlob(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getBlob(connection, errorFactory);
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : v.getClob(connection, errorFactory);
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // NClob and SQLXML are built from the value by LobValueFactory, not by the value itself as
        // Blob and Clob are.
        return lastNull ? null : LobValueFactory.getNClob(v, connection, errorFactory);
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        return lastNull ? null : LobValueFactory.getSQLXML(v, connection, errorFactory);
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        // The column's standard object must already be a java.sql.Array; any other non-null object
        // gives 6024.
        Object o = getObject(columnIndex);
        if (o == null || o instanceof Array)
            return (Array) o;
        throw errorFactory.createException(6024);
    }

    public URL getURL(int columnIndex) throws SQLException
    {
        // The column's text is parsed as a URL; text that does not parse gives 6030 carrying that
        // text.
        String s = getString(columnIndex);
        if (s == null)
            return null;
        try
        {
            return new URL(s);
        }
        catch (MalformedURLException e)
        {
            throw errorFactory.createException(6030, new String[] {s});
        }
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
        // Always refused with 6003, before any open or column check.
        throw errorFactory.createException(6003, new String[] {"ResultSet.getRef"});
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
        throw errorFactory.createException(6003, new String[] {"ResultSet.getRowId"});
    }

    public int findColumn(String columnLabel) throws SQLException
    {
        checkOpen();
        // A result of 0 means no column matches the label; it becomes 6125 with SQL state 42S22.
        int column = columnInfo.findColumn(columnLabel);
        if (column == 0)
            throw errorFactory.createException(6125, new String[] {"column " + columnLabel}, "42S22");
        return column;
    }

    //-------------------------------------------------------------------------
    // moves

    private void checkScrollable() throws SQLException
    {
        checkOpen();
        // Scroll-only moves are refused with 6063 on a forward-only result.
        if (type == ResultSet.TYPE_FORWARD_ONLY)
            throw errorFactory.createException(6063);
    }

    public boolean next() throws SQLException
    {
        checkOpen();
        // Scrollable results leave counting and limits to the cursor.
        if (type != ResultSet.TYPE_FORWARD_ONLY)
            return cursor.next();
        // After the end, further calls return false without asking the cursor again.
        if (forwardRow < 0)
            return false;
        // The limit is tested before cursor.next, so the cursor never moves past it: with maxRows
        // 2, after two rows forwardRow is 2, the third call fails the 2 < 2 test and ends the
        // result.
        if ((maxRows == 0 || forwardRow < maxRows) && cursor.next())
        {
            forwardRow++;
            return true;
        }
        // -1 marks the end: isAfterLast then answers true, getRow answers 0 and onRow refuses
        // reads.
        forwardRow = -1;
        return false;
    }

    public boolean previous() throws SQLException
    {
        checkScrollable();
        // Scrollable results only; the cursor decides the result.
        return cursor.previous();
    }

    public boolean absolute(int row) throws SQLException
    {
        checkScrollable();
        // Negative and zero rows are passed to the cursor as they come; this class adds no range
        // check.
        return cursor.absolute(row);
    }

    public boolean relative(int rows) throws SQLException
    {
        checkScrollable();
        return cursor.relative(rows);
    }

    public boolean first() throws SQLException
    {
        checkScrollable();
        return cursor.first();
    }

    public boolean last() throws SQLException
    {
        checkScrollable();
        return cursor.last();
    }

    public void beforeFirst() throws SQLException
    {
        checkScrollable();
        cursor.beforeFirst();
    }

    public void afterLast() throws SQLException
    {
        checkScrollable();
        cursor.afterLast();
    }

    public boolean isBeforeFirst() throws SQLException
    {
        checkOpen();
        // Unlike isAfterLast and isFirst, this has no forward-only answer and throws 6063.
        if (type == ResultSet.TYPE_FORWARD_ONLY)
            throw errorFactory.createException(6063);
        return cursor.isBeforeFirst();
    }

    public boolean isAfterLast() throws SQLException
    {
        checkOpen();
        // Forward-only: true only once next has returned false.
        if (type == ResultSet.TYPE_FORWARD_ONLY)
            return forwardRow < 0;
        return cursor.isAfterLast();
    }

    public boolean isFirst() throws SQLException
    {
        checkOpen();
        // Forward-only: true only on the row reached by the first successful next.
        if (type == ResultSet.TYPE_FORWARD_ONLY)
            return forwardRow == 1;
        return cursor.isFirst();
    }

    public boolean isLast() throws SQLException
    {
        // Requires a scrollable result (6063 otherwise), since a forward-only count cannot tell
        // whether more rows follow.
        checkScrollable();
        return cursor.isLast();
    }

    public int getRow() throws SQLException
    {
        checkOpen();
        // The -1 end marker is shown as 0, as JDBC expects when there is no current row.
        if (type == ResultSet.TYPE_FORWARD_ONLY)
            return Math.max(forwardRow, 0);
        return cursor.getCurrentRow();
    }

    /** Puts the result on the row (1-based); a forward-only result can only move ahead to it. */
    void positionAt(int row) throws SQLException
    {
        // Scrollable results jump with absolute; forward-only ones call next until the row is
        // reached or the rows end: from row 1 to row 3 takes two next calls. A target behind the
        // current row leaves the position unchanged.
        checkOpen();
        if (type != ResultSet.TYPE_FORWARD_ONLY)
        {
            cursor.absolute(row);
            return;
        }
        while (forwardRow >= 0 && forwardRow < row && next())
        {
        }
    }

    //-------------------------------------------------------------------------
    // changes (applied by an updatable row source)

    private void update(int columnIndex, Object x) throws SQLException
    {
        checkOpen();
        // 6062 on a read-only result, before the value is built.
        if (concurrency != ResultSet.CONCUR_UPDATABLE)
            throw errorFactory.createException(6062);
        ColumnDescription c = columnInfo.getColumn(columnIndex);
        BaseData data;
        // A null Java value becomes a value created for the column's mapped type; anything else,
        // including the stream wrappers from limit, is converted by BaseData.createFromObject. The
        // cursor keeps it for the following row action.
        if (x == null)
        {
            data = BaseData.createOfType(TypeMapper.fromSqlType(c.jdbcType), connection);
        }
        else
        {
            data = BaseData.createFromObject(x, connection);
        }
        cursor.setColumnValue(columnIndex, data);
    }

    private InputStream limit(InputStream in, long length)
    {
        // Wraps the stream so that only length bytes are taken; a null stream stays null and so
        // updates the column to NULL.
        return (in == null) ? null : new BlobInputStream(in, length, connection, errorFactory);
    }

    private Reader limit(Reader in, long length) throws SQLException
    {
        // The Reader counterpart of limit: only length chars are taken, and a null reader means
        // NULL.
        return (in == null) ? null : new LengthLimitedReader(in, length, connection, errorFactory);
    }

    public void updateNull(int columnIndex) throws SQLException
    {
        update(columnIndex, null);
    }

    private void checkUpdatable() throws SQLException
    {
        // Shared by the row actions: open and updatable, else 6060 or 6062.
        checkOpen();
        if (concurrency != ResultSet.CONCUR_UPDATABLE)
            throw errorFactory.createException(6062);
    }

    public void insertRow() throws SQLException
    {
        checkUpdatable();
        // The row actions apply the values gathered by the update methods; what is sent and when
        // is the cursor's business.
        cursor.prepareInsert();
    }

    public void updateRow() throws SQLException
    {
        checkUpdatable();
        cursor.prepareUpdate();
    }

    public void deleteRow() throws SQLException
    {
        checkUpdatable();
        cursor.prepareDelete();
    }

    public void refreshRow() throws SQLException
    {
        // Needs a scrollable result; it clears the cursor's row flags rather than re-reading the
        // row here.
        checkScrollable();
        cursor.clearRowFlags();
    }

    public void cancelRowUpdates() throws SQLException
    {
        checkUpdatable();
        // Drops the values set by the update methods since the last row action.
        cursor.clearPendingValues();
    }

    public void moveToInsertRow() throws SQLException
    {
        checkUpdatable();
        // The cursor switches to its insert row; values set afterwards go to the row insertRow
        // adds.
        cursor.enterInsertMode();
    }

    public void moveToCurrentRow() throws SQLException
    {
        checkUpdatable();
        // Leaves the insert row for the row that was current before.
        cursor.exitInsertMode();
    }

    public boolean rowUpdated() throws SQLException
    {
        checkOpen();
        // Always false after the open check; only rowDeleted asks the cursor.
        return false;
    }

    public boolean rowInserted() throws SQLException
    {
        checkOpen();
        return false;
    }

    public boolean rowDeleted() throws SQLException
    {
        checkOpen();
        // The same flag onRow tests, so a row reported deleted here also refuses reads.
        return cursor.isRowDeleted();
    }

    //-------------------------------------------------------------------------
    // the result set itself

    public void close() throws SQLException
    {
        // Repeated closes do nothing; closed is set before the cursor closes, so the result counts
        // as closed even if cursor.close throws.
        if (closed)
            return;
        closed = true;
        cursor.close();
        // Rows of an Array have no statement to tell.
        if (statement != null)
            statement.resultClosed(this);
    }

    public boolean isClosed() throws SQLException
    {
        // Answers without checkOpen, so it works after close.
        return closed;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        // Returns what is stored here; nothing in this class adds warnings, and clearWarnings only
        // empties the field.
        return warnings;
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        warnings = null;
    }

    public String getCursorName() throws SQLException
    {
        checkOpen();
        return cursor.getCursorName();
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // The column list itself serves as the metadata object; no copy is made.
        return columnInfo;
    }

    public Statement getStatement() throws SQLException
    {
        checkOpen();
        // Null for the rows of an Array.
        return statement;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        checkOpen();
        // Any direction is stored on a scrollable result; a forward-only result accepts only
        // FETCH_FORWARD, else 6063.
        if (direction != ResultSet.FETCH_FORWARD && type == ResultSet.TYPE_FORWARD_ONLY)
            throw errorFactory.createException(6063);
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
        // Negative sizes give 6125; 0 is accepted.
        if (rows < 0)
            throw errorFactory.createException(6125, new String[] {"fetch size " + rows});
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        checkOpen();
        return fetchSize;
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
        // Not kept per result set: every call asks the connection.
        return connection.getHoldability();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Decided by TypeChecks against this object alone; no wrapped object is consulted.
        return TypeChecks.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        T result = TypeChecks.castOrNull(iface, this);
        // A plain SQLException, not one from errorFactory, when this object is not of the
        // requested class.
        if (result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return result;
    }

    //-------------------------------------------------------------------------
    // the same by column label, and the update methods

    public String getString(String columnLabel) throws SQLException
    {
        // The label is resolved first, so an unknown label throws 6125 before any value is read
        // and lastNull keeps its previous value.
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

    public byte[] getBytes(String columnLabel) throws SQLException
    {
        return getBytes(findColumn(columnLabel));
    }

    public java.sql.Date getDate(String columnLabel) throws SQLException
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

    @SuppressWarnings("deprecation")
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

    public Ref getRef(String columnLabel) throws SQLException
    {
        // Resolves the label and then fails with 6003 like the index form.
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

    public URL getURL(String columnLabel) throws SQLException
    {
        return getURL(findColumn(columnLabel));
    }

    public RowId getRowId(String columnLabel) throws SQLException
    {
        return getRowId(findColumn(columnLabel));
    }

    public NClob getNClob(String columnLabel) throws SQLException
    {
        return getNClob(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        return getSQLXML(findColumn(columnLabel));
    }

    public String getNString(String columnLabel) throws SQLException
    {
        return getNString(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        return getNCharacterStream(findColumn(columnLabel));
    }

    public java.sql.Date getDate(String columnLabel, Calendar cal) throws SQLException
    {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException
    {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
    {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    @SuppressWarnings("deprecation")
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
    {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
    {
        return getObject(findColumn(columnLabel), map);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        return getObject(findColumn(columnLabel), type);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        // Primitive updates are boxed and converted like any other object by update.
        update(columnIndex, Boolean.valueOf(x));
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        // Label update overloads resolve the label, then take the index path with all its checks.
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        update(columnIndex, Byte.valueOf(x));
    }

    public void updateByte(String columnLabel, byte x) throws SQLException
    {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
        update(columnIndex, Short.valueOf(x));
    }

    public void updateShort(String columnLabel, short x) throws SQLException
    {
        updateShort(findColumn(columnLabel), x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException
    {
        update(columnIndex, Integer.valueOf(x));
    }

    public void updateInt(String columnLabel, int x) throws SQLException
    {
        updateInt(findColumn(columnLabel), x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException
    {
        update(columnIndex, Long.valueOf(x));
    }

    public void updateLong(String columnLabel, long x) throws SQLException
    {
        updateLong(findColumn(columnLabel), x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        update(columnIndex, Float.valueOf(x));
    }

    public void updateFloat(String columnLabel, float x) throws SQLException
    {
        updateFloat(findColumn(columnLabel), x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        update(columnIndex, Double.valueOf(x));
    }

    public void updateDouble(String columnLabel, double x) throws SQLException
    {
        updateDouble(findColumn(columnLabel), x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
    {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException
    {
        updateString(findColumn(columnLabel), x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        // The array is handed to BaseData.createFromObject as given.
        update(columnIndex, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        updateBytes(findColumn(columnLabel), x);
    }

    public void updateDate(int columnIndex, java.sql.Date x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateDate(String columnLabel, java.sql.Date x) throws SQLException
    {
        updateDate(findColumn(columnLabel), x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException
    {
        updateTime(findColumn(columnLabel), x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        updateTimestamp(findColumn(columnLabel), x);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException
    {
        updateObject(findColumn(columnLabel), x);
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        // Passed to update like any object; whether a Ref can be stored depends on
        // BaseData.createFromObject.
        update(columnIndex, x);
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        updateRef(findColumn(columnLabel), x);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException
    {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateArray(String columnLabel, Array x) throws SQLException
    {
        updateArray(findColumn(columnLabel), x);
    }

    public void updateNString(int columnIndex, String x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateNString(String columnLabel, String x) throws SQLException
    {
        updateNString(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x);
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
    {
        updateSQLXML(findColumn(columnLabel), x);
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        // Same path as updateRef: no RowId-specific handling here.
        update(columnIndex, x);
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        updateRowId(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        // The int length is widened to long for the same wrapper the long overload uses.
        update(columnIndex, limit(x, length));
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        update(columnIndex, limit(x, length));
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        // Without a length the stream is stored as is, with no wrapper limiting what is read.
        update(columnIndex, x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        update(columnIndex, limit(x, length));
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        update(columnIndex, limit(x, length));
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        // Length-bounded through LengthLimitedReader, like the Clob and NClob overloads with a
        // length.
        update(columnIndex, limit(x, length));
    }

    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        update(columnIndex, limit(x, length));
    }

    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        // No length: the reader goes to update unwrapped.
        update(columnIndex, x);
    }

    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x);
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        // Same wrapping as updateCharacterStream with a length.
        update(columnIndex, limit(x, length));
    }

    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        updateNCharacterStream(findColumn(columnLabel), x);
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        // A stream Blob update is a byte stream limited to length, exactly like
        // updateBinaryStream.
        update(columnIndex, limit(x, length));
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x, length);
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
        // A Reader Clob update is a limited character stream, the same as updateCharacterStream.
        update(columnIndex, limit(x, length));
    }

    public void updateClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateClob(findColumn(columnLabel), x, length);
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateClob(String columnLabel, Reader x) throws SQLException
    {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
    {
        // Same path as updateClob with a Reader; no national-character handling here.
        update(columnIndex, limit(x, length));
    }

    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x, length);
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, x);
    }

    public void updateNClob(String columnLabel, Reader x) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x);
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        // Stored through update like updateObject(int, Object).
        update(columnIndex, x);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        updateObject(findColumn(columnLabel), x, scaleOrLength);
    }

    public void updateNull(String columnLabel) throws SQLException
    {
        // An unknown label fails in findColumn before the concurrency check in update.
        updateNull(findColumn(columnLabel));
    }

}
