/*
 * Implements java.sql.ResultSet over a Cursor that holds the rows: init fixes the options and the
 * cursor, moveTo and countRows track where the result stands, value reads one column of the
 * current row as BaseData, and update hands a new BaseData value to the cursor. The position state
 * is position, afterLast and rowCount; position and afterLast are assigned only in moveTo, and the
 * getters that return column data reach it through value, so a read outside a row fails before the
 * cursor is touched. Type and concurrency start from the options or the statement and are lowered
 * in setCursor when the cursor cannot scroll or change rows. The label forms resolve the label
 * with findColumn and then call the index forms. After close, or once the statement is closed,
 * validateState makes most methods throw.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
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
 * The driver's java.sql.ResultSet: reads the rows of a {@link Cursor}. Without rows (no cursor,
 * or one that has none) it is an empty result. Scrolling needs a cursor that can go back, changes
 * one that can change its rows; otherwise the result set is forward only or read only, with a
 * warning when the statement asked for more.
 */
public class EmptyResultSet implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /** The rows. */
    protected Cursor cursor;
    /** What gets the rows again after a recoverable failure (see {@link #isRecoverable}). */
    protected EmptyResultSet recovery;
    /** The statement the result belongs to, null for one the driver made itself. */
    protected ResultSetSource statement;
    /** The columns of the rows. */
    public ResultSetMetaDataImpl columns;
    /**
     * Passed to value conversions and streams; taken from the statement, or given directly for a
     * result the driver makes itself.
     */
    protected BaseConnection connection;
    protected ErrorFactory errorFactory;
    /**
     * For a statement result this is the statement's own listener object, so warnings 6203 and
     * 6204 added in setCursor land in the statement's chain; a driver-made result gets a listener
     * of its own.
     */
    protected DataListener warnings;

    /**
     * Forward only and read only hold only until an init method runs; init replaces the type, and
     * the statement form replaces concurrency too.
     */
    protected int type = ResultSet.TYPE_FORWARD_ONLY;
    protected int concurrency = ResultSet.CONCUR_READ_ONLY;
    protected int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    /**
     * Copied from the statement in init; maxRows above 0 caps the rows moveTo lets through, and
     * maxFieldSize above 0 becomes the limit returned by maxLength.
     */
    protected int fetchSize;
    protected int fetchDirection = ResultSet.FETCH_FORWARD;
    protected int maxRows;
    protected int maxFieldSize;

    /** Current row (from 1), 0 before the first row. */
    protected int position;
    /** Set once the position is after the last row. */
    protected boolean afterLast;
    /** The number of rows once known, else -1. */
    protected int rowCount = -1;
    /**
     * True from moveToInsertRow until the next move or moveToCurrentRow; while set, value refuses
     * to read and getRow reports 0.
     */
    protected boolean onInsertRow;
    /**
     * Set by each read through value; getObject(Class) checks it so a NULL column comes back as
     * null even through a primitive getter.
     */
    protected boolean wasNull;
    /**
     * Set by close and never cleared; validateState checks it first.
     */
    protected boolean closed;

    /**
     * Leaves every field at its default; errorFactory, warnings and columns stay null until an
     * init method runs, so the checks cannot be used before then.
     */
    public EmptyResultSet()
    {
    }

    /**
     * Same as calling init(statement, options, cursor) on a new result.
     */
    public EmptyResultSet(ResultSetSource statement, ResultOptions options, Cursor cursor) throws SQLException
    {
        init(statement, options, cursor);
    }

    /** A result over the rows of <i>cursor</i> that <i>statement</i> produced. */
    public void init(ResultSetSource statement, ResultOptions options, Cursor cursor) throws SQLException
    {
        // The statement must be non-null: its connection, error factory and warning listener are
        // read at once.
        this.statement = statement;
        this.connection = statement.connection;
        this.errorFactory = statement.errorFactory;
        this.warnings = statement.warnings;
        // An option wins only when non-zero, so 0 means take the statement's setting; for
        // holdability the fallback is the connection instead.
        type = options != null && options.resultSetType != 0 ? options.resultSetType : statement.resultSetType;
        concurrency = options != null && options.resultSetConcurrency != 0 ? options.resultSetConcurrency
            : statement.resultSetConcurrency;
        holdability = options != null && options.holdability != 0 ? options.holdability
            : connection.getHoldability();
        fetchSize = statement.fetchSize;
        fetchDirection = statement.fetchDirection;
        maxRows = statement.maxRows;
        maxFieldSize = statement.maxFieldSize;
        // Comes last because setCursor may lower the type and concurrency chosen above, and it
        // adds its warnings to the listener set above.
        setCursor(cursor);
    }

    /** A result the driver makes itself over <i>rows</i> described by <i>description</i>. */
    public void init(BaseConnection connection, ResultSetMetaDataImpl description, Cursor rows) throws SQLException
    {
        // No statement is set, so isRecoverable is false, getStatement returns null and close
        // reports to no one.
        this.connection = connection;
        this.errorFactory = connection.exceptions;
        // A listener of its own, so the warnings of this result are kept apart from any statement.
        this.warnings = new DataListener(errorFactory);
        // The description and session go onto the rows before setCursor, which reads the
        // description back from the cursor.
        if (rows != null) {
            rows.setDescription(description);
            rows.setSession(connection.context);
        }
        // Scrolling is requested; setCursor drops it to forward only with warning 6203 if the rows
        // cannot scroll.
        type = ResultSet.TYPE_SCROLL_INSENSITIVE;
        setCursor(rows);
        // With no rows setCursor made an empty description; the given one replaces it, so a result
        // without rows still reports its columns.
        if (rows == null && description != null) {
            columns = description;
            columns.setErrorFactory(errorFactory);
        }
    }

    /**
     * Installs the rows and lowers the requested type and concurrency to what the cursor can do,
     * adding a warning for each one lowered.
     */
    private void setCursor(Cursor rows) throws SQLException
    {
        cursor = rows;
        // The result handles the recovery of its own rows unless something else is set here later.
        recovery = this;
        // Null rows, or a cursor without a description, both end with an empty description, so
        // columns is never null after this method.
        columns = rows == null ? new ResultSetMetaDataImpl() : rows.getDescription();
        if (columns == null)
            columns = new ResultSetMetaDataImpl();
        columns.setErrorFactory(errorFactory);
        // No cursor means no rows: the count is known to be 0, so moveTo(1) goes straight to after
        // the last row without a cursor call.
        if (rows == null)
            rowCount = 0;
        // Example: a TYPE_SCROLL_INSENSITIVE request over a cursor whose isScrollable is false
        // becomes TYPE_FORWARD_ONLY, and the scroll methods then fail in checkScrollable; null
        // rows keep the requested type.
        if (type != ResultSet.TYPE_FORWARD_ONLY && rows != null && !rows.isScrollable()) {
            type = ResultSet.TYPE_FORWARD_ONLY;
            warnings.addWarning(6203);
        }
        // Cached rows do not see the changes of others (SelectCursor does: it reports 1005).
        if (type == ResultSet.TYPE_SCROLL_SENSITIVE && rows != null && rows.getPosition() != type)
            type = ResultSet.TYPE_SCROLL_INSENSITIVE;
        // Unlike the type check, a missing cursor also lowers concurrency, so CONCUR_UPDATABLE
        // implies a non-null cursor; the row-changing methods call the cursor right after
        // checkUpdatable on that basis.
        if (concurrency == ResultSet.CONCUR_UPDATABLE && (rows == null || !rows.isUpdatable())) {
            concurrency = ResultSet.CONCUR_READ_ONLY;
            warnings.addWarning(6204);
        }
    }

    // ------------------------------------------------------------------ helpers

    protected void validateState() throws SQLException
    {
        // A closed statement makes this result fail here even when close was never called on the
        // result itself.
        if (closed || (statement != null && statement.state == ConnectionContext.STATE_CLOSED))
            throw errorFactory.createException(6009);
        // The cursor then gets to refuse on its own terms.
        if (cursor != null)
            cursor.checkState();
    }

    /**
     * Fails with SQL state 24000 for a forward-only result, whether forward only was asked for or
     * set in setCursor.
     */
    private void checkScrollable() throws SQLException
    {
        validateState();
        if (type == ResultSet.TYPE_FORWARD_ONLY)
            throw errorFactory.createException(6203, "24000");
    }

    /**
     * Fails with 6204 unless concurrency is still CONCUR_UPDATABLE after setCursor.
     */
    private void checkUpdatable() throws SQLException
    {
        validateState();
        if (concurrency != ResultSet.CONCUR_UPDATABLE)
            throw errorFactory.createException(6204);
    }

    /** The most bytes or characters a value is cut to, -1 for no limit. */
    protected int maxLength()
    {
        // A maxFieldSize of 0 or less means no limit and is passed on as -1; 100 is passed on as
        // 100 to the string, byte and stream getters.
        return maxFieldSize > 0 ? maxFieldSize : -1;
    }

    /** The value of column <i>column</i> in the current row (null for SQL NULL); sets wasNull. */
    protected BaseData value(int column) throws SQLException
    {
        validateState();
        // Column numbers run from 1 to the column count; 0 or count + 1 fails with 6069 naming the
        // column.
        if (column < 1 || column > columns.getColumnCount(0))
            throw errorFactory.createException(6069, new String[] {"column " + column});
        // a row another statement deleted leaves a hole in a scroll-sensitive result
        if (onInsertRow || position < 1 || afterLast || cursor.rowDeleted())
            throw errorFactory.createException(6201, "24000");
        // Only reached on a real row, so cursor is non-null here: without a cursor moveTo never
        // leaves the result on a row.
        BaseData d = cursor.getSubRange(column, 0);
        // A missing value counts the same as a NULL one: the getter receives null and falls back
        // to its own default, such as 0 in getInt.
        wasNull = d == null || d.isNull();
        return wasNull ? null : d;
    }

    /** Sets the new value of <i>column</i> (internal type <i>dataType</i>, 0 for null). */
    protected void update(int column, int dataType, Object x) throws SQLException
    {
        // checkUpdatable comes first, so a read-only result fails with 6204 before the column
        // number is checked.
        checkUpdatable();
        if (column < 1 || column > columns.getColumnCount(0))
            throw errorFactory.createException(6069, new String[] {"column " + column});
        // Picks the BaseData to store: an object or collection the driver made gives its own data,
        // a null or untyped value takes the column's type, and anything else takes the type code
        // the caller passed.
        BaseData d;
        // an object or collection value the driver made holds its data already
        if (x instanceof OracleStruct)
            d = ((OracleStruct) x).getValue();
        else if (x instanceof OracleArray)
            d = ((OracleArray) x).getSource();
        else if (x == null || dataType == 0) {
            // updateNull, updateArray and updateRef pass type 0, and any null value lands here
            // too, so the value class comes from the column's JDBC type rather than from the
            // caller.
            int t = BaseData.getElementTypeFor(columns.getColumn(column).jdbcType);
            // a null object or collection has no value class of its own: a null text stands for it
            if (t == 22 || t == 23)
                t = 10;
            // Created empty, then filled: setNull for a null, setObject for a non-null value of an
            // untyped call, such as an Array the driver did not make.
            d = BaseData.create(t, null, connection);
            if (x == null)
                d.setNull(t);
            else
                d.setObject(t, x);
        } else
            d = BaseData.create(dataType, x, connection);
        // The cursor receives the value for this column; this method neither moves nor writes a
        // row.
        cursor.setAccessor(column, d);
    }

    /**
     * Moves the cursor to <i>row</i> (from 1; 0 before the first row); false and after the last
     * row when there is no such row.
     */
    protected boolean moveTo(int row) throws SQLException
    {
        // Every move leaves the insert row.
        onInsertRow = false;
        // Row 0 or less is before the first row; seek(0) puts the cursor at the same place
        // position now says.
        if (row < 1) {
            position = 0;
            afterLast = false;
            if (cursor != null)
                cursor.seek(0);
            return false;
        }
        // No cursor, a row past maxRows, or a row past a known count lands after the last row
        // without asking the cursor. Example: maxRows 10 with the count unknown, moveTo(11) sets
        // afterLast and position 11.
        if (cursor == null || (maxRows > 0 && row > maxRows) || (rowCount != -1 && row > rowCount)) {
            afterLast = true;
            // With a known count the position is one past it, so a result with 3 rows sits at 4,
            // and one with no rows at 1.
            position = rowCount != -1 ? rowCount + 1 : row;
            return false;
        }
        // The cursor says whether the row exists; a true answer leaves this result on that row.
        if (cursor.supports(row)) {
            position = row;
            afterLast = false;
            return true;
        }
        // Only a step of one onto a missing row proves where the rows end: on row 5, a failed
        // moveTo(6) sets rowCount to 5, while a failed jump from row 2 to row 9 shows only that
        // there are fewer than 9 rows and leaves the count unknown. A miss while already after the
        // last row proves nothing either.
        if (!afterLast && row <= position + 1)
            rowCount = row - 1;
        // The position keeps the row that was asked for, now marked as after the last row.
        position = row;
        afterLast = true;
        return false;
    }

    /** Moves to <i>row</i> (see moveTo) where the caller needs no answer. */
    void seekRow(int row) throws SQLException
    {
        // Package-level move for callers that ignore the answer; beforeFirst and afterLast use it.
        moveTo(row);
    }

    /** The number of rows; reads to the end when it is not known yet. */
    protected int countRows() throws SQLException
    {
        // A size the cursor already knows settles the count without reading any rows.
        if (rowCount == -1 && cursor != null && cursor.getSize() != -1)
            rowCount = cursor.getSize();
        // A scan below leaves the result after the last row, so last, afterLast, absolute and
        // previous move again after calling this.
        if (rowCount == -1) {
            // After a jump past the end the count can still be unknown; rewinding lets the scan
            // start from row 1 and step one row at a time, so its first miss sets rowCount.
            if (afterLast)
                moveTo(0);
            // Scans forward from the current row, or from row 1 when before the first. Example
            // with 3 rows, on row 3: moveTo(3) succeeds, moveTo(4) misses and sets rowCount to 3,
            // which ends the loop.
            int r = Math.max(position, 1);
            while (moveTo(r) && rowCount == -1)
                r++;
            // The scan can stop at the maxRows limit in moveTo without ever learning the count;
            // maxRows is then the answer.
            if (rowCount == -1 && maxRows > 0)
                return maxRows;
        }
        // Rows past maxRows stay hidden: with 50 rows and maxRows 10 this returns 10.
        if (maxRows > 0 && rowCount > maxRows)
            return maxRows;
        return rowCount;
    }

    /** Whether <i>e</i> may be recovered from by getting the rows again (see ResultSetSource). */
    public boolean isRecoverable(SQLException e)
    {
        // False for a result the driver made itself, which has no statement to get the rows from
        // again.
        return statement != null && statement.isRecoverable(e);
    }

    /** Gets the rows again in place of <i>lost</i> and goes back to the current row. */
    public void recover(Cursor lost) throws SQLException
    {
        // Rolls back the lost cursor first; a failure there is swallowed so that reopening still
        // happens.
        try {
            lost.rollback();
        } catch (SQLException e) {
            // the lost rows are given up anyway
        }
        // Reopens at the current row, or at 0 when after the last row, where position is not a
        // real row. statement is used without a null check; isRecoverable is false when there is
        // none.
        cursor = statement.reopen(afterLast ? 0 : position);
    }

    // ------------------------------------------------------------------ java.sql.ResultSet

    public boolean next() throws SQLException
    {
        // Once after the last row, next answers false without asking the cursor again; otherwise
        // it steps one row, so moveTo learns the count on the first miss.
        validateState();
        if (afterLast)
            return false;
        return moveTo(position + 1);
    }

    public void close() throws SQLException
    {
        // A second close does nothing.
        if (closed)
            return;
        closed = true;
        // The statement is told in the finally block, so it hears of the close even when commit on
        // the cursor throws; closed is already true by then.
        try {
            if (cursor != null)
                cursor.commit();
        } finally {
            if (statement != null)
                statement.resultClosed(this);
        }
    }

    public boolean wasNull() throws SQLException
    {
        validateState();
        return wasNull;
    }

    /**
     * Rounds half up to scale: 1.005 with scale 2 gives 1.01 and 2.5 with scale 0 gives 3; a
     * larger scale pads with zeros, and SQL NULL stays null.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        BigDecimal v = getBigDecimal(columnIndex);
        return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        // The characters of the string as UTF-16 big-endian bytes, two per character for text in
        // the Basic Multilingual Plane; SQL NULL gives null.
        String s = getString(columnIndex);
        return s == null ? null : new ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
    }

    public Object getObject(int columnIndex) throws SQLException
    {
        // validColumn runs before value only to get the column's JDBC type; both check the column
        // number.
        int jdbcType = validColumn(columnIndex).jdbcType;
        BaseData d = value(columnIndex);
        if (d == null)
            return null;
        // Array, struct and OTHER columns return the stored object itself; the others are
        // converted to the element type of the column's JDBC type and limited by maxLength.
        if (jdbcType == java.sql.Types.ARRAY || jdbcType == java.sql.Types.STRUCT || jdbcType == java.sql.Types.OTHER)
            return d.getObject();
        return d.convertTo(BaseData.getElementTypeFor(jdbcType), maxLength(), jdbcType, connection, errorFactory);
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        // The type map is not consulted; the result is that of getObject(columnIndex).
        return getObject(columnIndex);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        // A null class fails with 6069 before any column is read.
        if (type == null)
            throw errorFactory.createException(6069, new String[] {"getObject"});
        Object o;
        // Each listed class goes through its typed getter, so conversions match getInt, getString
        // and the rest; an unlisted class receives the plain getObject result.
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
        else if (type == Date.class) o = getDate(columnIndex);
        else if (type == Time.class) o = getTime(columnIndex);
        else if (type == Timestamp.class) o = getTimestamp(columnIndex);
        else if (type == Blob.class) o = getBlob(columnIndex);
        else if (type == Clob.class) o = getClob(columnIndex);
        else if (type == NClob.class) o = getNClob(columnIndex);
        else if (type == SQLXML.class) o = getSQLXML(columnIndex);
        else o = getObject(columnIndex);
        // wasNull from the getter turns NULL into null for the wrapper classes too: a NULL int
        // column read as Integer.class gives null, not 0.
        if (wasNull)
            return null;
        // The value must already be of the class asked for: for example java.util.UUID on a column
        // whose getObject returns a String fails with 6024.
        if (!type.isInstance(o))
            throw errorFactory.createException(6024);
        return type.cast(o);
    }

    /**
     * Checks state and column range and returns the column's description without reading the row.
     */
    private BaseColumnInfo validColumn(int columnIndex) throws SQLException
    {
        validateState();
        if (columnIndex < 1 || columnIndex > columns.getColumnCount(0))
            throw errorFactory.createException(6069, new String[] {"column " + columnIndex});
        return columns.getColumn(columnIndex);
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
        // Not provided: fails with 6003 naming the method, as getRowId and getCursorName do.
        throw errorFactory.createException(6003, new String[] {"ResultSet.getRef"});
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        if (d == null)
            return null;
        Object o = d.getObject();
        // The stored object must already be a java.sql.Array; any other value fails with 6024 and
        // is not converted.
        if (!(o instanceof Array))
            throw errorFactory.createException(6024);
        return (Array) o;
    }

    public URL getURL(int columnIndex) throws SQLException
    {
        String s = getString(columnIndex);
        try {
            // Text that is not a valid URL fails with 6024; SQL NULL gives null.
            return s == null ? null : new URL(s);
        } catch (MalformedURLException e) {
            throw errorFactory.createException(6024);
        }
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
        throw errorFactory.createException(6003, new String[] {"ResultSet.getRowId"});
    }

    public SQLWarning getWarnings() throws SQLException
    {
        validateState();
        // For a statement result this is the chain of the listener shared with the statement.
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        validateState();
        // Clears the shared listener, so for a statement result the statement's chain is emptied
        // as well.
        warnings.clearWarnings();
    }

    public String getCursorName() throws SQLException
    {
        throw errorFactory.createException(6003, new String[] {"ResultSet.getCursorName"});
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        validateState();
        // Returns a handle that the connection factory's creator makes around the column
        // description, not columns itself.
        return ConnectionFactory.creator.newObjectHandle(columns, errorFactory);
    }

    public int findColumn(String columnLabel) throws SQLException
    {
        validateState();
        // A null label counts as not found; a label for which columns.findColumn answers 0 fails
        // the same way, with 6202 naming the label.
        int i = columnLabel == null ? 0 : columns.findColumn(columnLabel);
        if (i == 0)
            throw errorFactory.createException(6202, new String[] {columnLabel});
        return i;
    }

    public boolean isBeforeFirst() throws SQLException
    {
        validateState();
        // False for a result without rows and for one without a cursor, even at position 0.
        return position == 0 && !afterLast && cursor != null && !cursor.isEmpty();
    }

    public boolean isAfterLast() throws SQLException
    {
        validateState();
        // A result without rows sits at position 1 after its last row, so position > 1 keeps this
        // false for it; with 3 rows the after-last position is 4.
        return afterLast && position > 1;
    }

    public boolean isFirst() throws SQLException
    {
        validateState();
        return position == 1 && !afterLast;
    }

    public boolean isLast() throws SQLException
    {
        validateState();
        // Before the first row, after the last row or on the insert row this is never the last
        // row.
        if (position < 1 || afterLast)
            return false;
        // cursor is non-null here, since without a cursor the result is never on a row.
        if (rowCount == -1 && cursor.getSize() != -1)
            rowCount = cursor.getSize();
        // With a count known or the maxRows limit reached, the last row is maxRows when that limit
        // hides rows, else the count: maxRows 10 with 50 rows gives 10, with 7 rows gives 7.
        if (rowCount != -1 || (maxRows > 0 && position >= maxRows))
            return position == (maxRows > 0 && (rowCount == -1 || rowCount > maxRows) ? maxRows : rowCount);
        // Otherwise it must look one row ahead and come back, which needs a scrollable cursor;
        // other cursors fail with 6003.
        if (!cursor.isScrollable())
            throw errorFactory.createException(6003, new String[] {"ResultSet.isLast"});
        int current = position;
        // Probes the next row, records the count when there is none, then asks for the current row
        // again so the cursor is back where position says.
        boolean more = cursor.supports(current + 1);
        if (!more)
            rowCount = current;
        cursor.supports(current);
        return !more;
    }

    public void beforeFirst() throws SQLException
    {
        checkScrollable();
        seekRow(0);
    }

    public void afterLast() throws SQLException
    {
        checkScrollable();
        // countRows may read to the end first; the target is one past the visible count, such as
        // 51 for 50 rows, which moveTo marks as after the last row.
        seekRow(countRows() + 1);
    }

    public boolean first() throws SQLException
    {
        checkScrollable();
        // For a result without rows this returns false and leaves it after its last row at
        // position 1.
        return moveTo(1);
    }

    public boolean last() throws SQLException
    {
        checkScrollable();
        // countRows already applies maxRows; with no rows this returns false without calling
        // moveTo.
        int n = countRows();
        return n > 0 && moveTo(n);
    }

    public int getRow() throws SQLException
    {
        validateState();
        // Also 0 before the first row, since position is 0 there.
        return afterLast || onInsertRow ? 0 : position;
    }

    public boolean absolute(int row) throws SQLException
    {
        checkScrollable();
        // Negative rows count back from the end: with 5 rows, -1 is row 5, -5 is row 1, and -6
        // goes before the first row and returns false.
        if (row < 0) {
            int n = countRows();
            if (n + row + 1 < 1) {
                moveTo(0);
                return false;
            }
            return moveTo(n + row + 1);
        }
        // absolute(0) goes before the first row and returns false through moveTo's row below 1
        // case.
        return moveTo(row);
    }

    public boolean relative(int rows) throws SQLException
    {
        checkScrollable();
        // Moving back from before the first row, or forward from after the last row, fails with
        // state 24000; relative(0) asks the cursor for the current row again.
        if (position < 1 && rows < 0 || afterLast && rows > 0)
            throw errorFactory.createException(6201, "24000");
        int target = position + rows;
        // Example: on row 3, relative(-5) targets -2, lands before the first row and returns
        // false.
        if (target < 1) {
            moveTo(0);
            return false;
        }
        return moveTo(target);
    }

    public boolean previous() throws SQLException
    {
        checkScrollable();
        // From after the last row previous goes to the last visible row, counting rows first if
        // the count is unknown.
        if (afterLast) {
            int n = countRows();
            return moveTo(n);
        }
        // From row 1 this is moveTo(0): before the first row, answering false.
        return moveTo(position - 1);
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        validateState();
        // Only the three JDBC fetch directions are accepted; any other value fails with 6069.
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
            && direction != ResultSet.FETCH_UNKNOWN)
            throw errorFactory.createException(6069, new String[] {"setFetchDirection"});
        // A forward-only result accepts only FETCH_FORWARD, failing with state 24000 otherwise.
        if (type == ResultSet.TYPE_FORWARD_ONLY && direction != ResultSet.FETCH_FORWARD)
            throw errorFactory.createException(6203, "24000");
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        validateState();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        validateState();
        // 0 is accepted; a negative size fails with 6069.
        if (rows < 0)
            throw errorFactory.createException(6069, new String[] {"setFetchSize"});
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        validateState();
        return fetchSize;
    }

    public int getType() throws SQLException
    {
        validateState();
        return type;
    }

    public int getConcurrency() throws SQLException
    {
        validateState();
        return concurrency;
    }

    public boolean rowUpdated() throws SQLException
    {
        validateState();
        // Without a cursor there is no row that could have changed, so this and the two checks
        // below answer false.
        return cursor != null && cursor.rowUpdated();
    }

    public boolean rowInserted() throws SQLException
    {
        validateState();
        return cursor != null && cursor.rowInserted();
    }

    public boolean rowDeleted() throws SQLException
    {
        validateState();
        return cursor != null && cursor.rowDeleted();
    }

    public void insertRow() throws SQLException
    {
        checkUpdatable();
        // insertRow needs the insert row, while updateRow, deleteRow and refreshRow need a current
        // row. Passing checkUpdatable means setCursor found a cursor, so cursor is non-null in
        // these methods.
        if (!onInsertRow)
            throw errorFactory.createException(6201, "24000");
        cursor.insertRow();
    }

    public void updateRow() throws SQLException
    {
        checkUpdatable();
        // Before the first row, after the last row or on the insert row there is no row to change:
        // state 24000.
        if (onInsertRow || position < 1 || afterLast)
            throw errorFactory.createException(6201, "24000");
        cursor.updateRow();
    }

    public void deleteRow() throws SQLException
    {
        checkUpdatable();
        if (onInsertRow || position < 1 || afterLast)
            throw errorFactory.createException(6201, "24000");
        cursor.deleteRow();
    }

    public void refreshRow() throws SQLException
    {
        checkUpdatable();
        if (onInsertRow || position < 1 || afterLast)
            throw errorFactory.createException(6201, "24000");
        cursor.refreshRow();
    }

    public void cancelRowUpdates() throws SQLException
    {
        checkUpdatable();
        // Only the insert row is refused here; any other position is passed on to the cursor.
        if (onInsertRow)
            throw errorFactory.createException(6201, "24000");
        cursor.cancelRowUpdates();
    }

    public void moveToInsertRow() throws SQLException
    {
        checkUpdatable();
        // The flag is set only after the cursor has moved, so a failing moveToInsertRow leaves the
        // result where it was.
        cursor.moveToInsertRow();
        onInsertRow = true;
    }

    public void moveToCurrentRow() throws SQLException
    {
        checkUpdatable();
        // The cursor is told only when the result is on the insert row; otherwise this just clears
        // the flag.
        if (onInsertRow)
            cursor.moveToCurrentRow();
        onInsertRow = false;
    }

    public Statement getStatement() throws SQLException
    {
        validateState();
        // Null for a result the driver made itself.
        return statement;
    }

    public int getHoldability() throws SQLException
    {
        validateState();
        return holdability;
    }

    public boolean isClosed() throws SQLException
    {
        // No state check, so this still answers after close.
        return closed;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // A null answer from WrapperSupport becomes an SQLException naming the requested class.
        if (o == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) o;
    }

    public String getString(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        // Limited to maxFieldSize when one is set; SQL NULL gives null.
        return d == null ? null : d.getString(maxLength(), errorFactory);
    }

    public String getString(String columnLabel) throws SQLException
    {
        // The label forms resolve the name with findColumn, which fails with 6202 for an unknown
        // label, and then call the index form.
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        // SQL NULL reads as false here and as 0 in the numeric getters below.
        return d == null ? false : d.getBoolean(errorFactory);
    }

    public boolean getBoolean(String columnLabel) throws SQLException
    {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? 0 : d.getByte(errorFactory);
    }

    public byte getByte(String columnLabel) throws SQLException
    {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? 0 : d.getShort(errorFactory);
    }

    public short getShort(String columnLabel) throws SQLException
    {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? 0 : d.getInt(errorFactory);
    }

    public int getInt(String columnLabel) throws SQLException
    {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? 0 : d.getLong(errorFactory);
    }

    public long getLong(String columnLabel) throws SQLException
    {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? 0 : d.getFloat(errorFactory);
    }

    public float getFloat(String columnLabel) throws SQLException
    {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? 0 : d.getDouble(errorFactory);
    }

    public double getDouble(String columnLabel) throws SQLException
    {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getBigDecimal(errorFactory);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException
    {
        return getBigDecimal(findColumn(columnLabel));
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getBytes(maxLength(), errorFactory);
    }

    public byte[] getBytes(String columnLabel) throws SQLException
    {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getDate(-1, errorFactory);
    }

    public Date getDate(String columnLabel) throws SQLException
    {
        return getDate(findColumn(columnLabel));
    }

    public Time getTime(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getTime(-1, errorFactory);
    }

    public Time getTime(String columnLabel) throws SQLException
    {
        return getTime(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        // The BaseData getter's timestamp value is turned into a java.sql.Timestamp with
        // toTimestamp; SQL NULL gives null.
        return d == null ? null : d.getTimestamp(-1, errorFactory).toTimestamp();
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException
    {
        return getTimestamp(findColumn(columnLabel));
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getAsciiStream(maxLength(), connection, errorFactory);
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException
    {
        return getAsciiStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getBinaryStream(maxLength(), connection, errorFactory);
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException
    {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getCharacterStream(maxLength(), connection, errorFactory);
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException
    {
        return getCharacterStream(findColumn(columnLabel));
    }

    public Blob getBlob(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getBlob(connection, errorFactory);
    }

    public Blob getBlob(String columnLabel) throws SQLException
    {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : d.getClob(connection, errorFactory);
    }

    public Clob getClob(String columnLabel) throws SQLException
    {
        return getClob(findColumn(columnLabel));
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        // NClob and SQLXML values are made by ValueConverter rather than by a BaseData getter.
        return d == null ? null : ValueConverter.toNClob(d, connection, errorFactory);
    }

    public NClob getNClob(String columnLabel) throws SQLException
    {
        return getNClob(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        return d == null ? null : ValueConverter.toSQLXML(d, connection, errorFactory);
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        return getSQLXML(findColumn(columnLabel));
    }

    public String getNString(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        // Read exactly as getString, with the same maxLength limit.
        return d == null ? null : d.getString(maxLength(), errorFactory);
    }

    public String getNString(String columnLabel) throws SQLException
    {
        return getNString(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        BaseData d = value(columnIndex);
        // Read exactly as getCharacterStream.
        return d == null ? null : d.getCharacterStream(maxLength(), connection, errorFactory);
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        return getNCharacterStream(findColumn(columnLabel));
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        // A null calendar falls back to the form without one, and so do the time and timestamp
        // forms below.
        if (cal == null)
            return getDate(columnIndex);
        BaseData d = value(columnIndex);
        return d == null ? null : d.getDate(-1, cal, errorFactory);
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException
    {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        if (cal == null)
            return getTime(columnIndex);
        BaseData d = value(columnIndex);
        return d == null ? null : d.getTime(-1, cal, errorFactory);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException
    {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        if (cal == null)
            return getTimestamp(columnIndex);
        BaseData d = value(columnIndex);
        return d == null ? null : d.getTimestamp(-1, cal, errorFactory).toTimestamp();
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
    {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
    {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException
    {
        return getObject(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
    {
        return getObject(findColumn(columnLabel), map);
    }

    public Ref getRef(String columnLabel) throws SQLException
    {
        return getRef(findColumn(columnLabel));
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

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        return getObject(findColumn(columnLabel), type);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        // The code passed to update names the value class that BaseData.create builds for a
        // non-null value.
        update(columnIndex, 9, Boolean.valueOf(x));
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        update(columnIndex, 1, Byte.valueOf(x));
    }

    public void updateByte(String columnLabel, byte x) throws SQLException
    {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
        update(columnIndex, 3, Short.valueOf(x));
    }

    public void updateShort(String columnLabel, short x) throws SQLException
    {
        updateShort(findColumn(columnLabel), x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException
    {
        update(columnIndex, 4, Integer.valueOf(x));
    }

    public void updateInt(String columnLabel, int x) throws SQLException
    {
        updateInt(findColumn(columnLabel), x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException
    {
        update(columnIndex, 5, Long.valueOf(x));
    }

    public void updateLong(String columnLabel, long x) throws SQLException
    {
        updateLong(findColumn(columnLabel), x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        update(columnIndex, 6, Float.valueOf(x));
    }

    public void updateFloat(String columnLabel, float x) throws SQLException
    {
        updateFloat(findColumn(columnLabel), x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        update(columnIndex, 7, Double.valueOf(x));
    }

    public void updateDouble(String columnLabel, double x) throws SQLException
    {
        updateDouble(findColumn(columnLabel), x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        update(columnIndex, 8, x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
    {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
        // A null passed to any updater takes the null branch in update, so the column's own type
        // decides the value class there, not the code given here.
        update(columnIndex, 10, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException
    {
        updateString(findColumn(columnLabel), x);
    }

    public void updateNString(int columnIndex, String x) throws SQLException
    {
        // National strings go through the same text type 10 as updateString.
        update(columnIndex, 10, x);
    }

    public void updateNString(String columnLabel, String x) throws SQLException
    {
        updateNString(findColumn(columnLabel), x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        update(columnIndex, 2, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        updateBytes(findColumn(columnLabel), x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        update(columnIndex, 11, x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException
    {
        updateDate(findColumn(columnLabel), x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        update(columnIndex, 12, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException
    {
        updateTime(findColumn(columnLabel), x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        update(columnIndex, 13, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        updateTimestamp(findColumn(columnLabel), x);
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

    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
        // Stored with the same type 20 as updateClob.
        update(columnIndex, 20, x);
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        // Type 0 sends the array into update's untyped branch, unless it is an OracleArray, whose
        // source data is stored as it is.
        update(columnIndex, 0, x);
    }

    public void updateArray(String columnLabel, Array x) throws SQLException
    {
        updateArray(findColumn(columnLabel), x);
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        update(columnIndex, 0, x);
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        updateRef(findColumn(columnLabel), x);
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        // A RowId is stored as its toString text with the text type 10.
        update(columnIndex, 10, x == null ? null : x.toString());
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        updateRowId(findColumn(columnLabel), x);
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
    {
        // The XML is passed on as its character stream, with the same type 18 as the
        // character-stream updaters.
        update(columnIndex, 18, x == null ? null : x.getCharacterStream());
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
    {
        updateSQLXML(findColumn(columnLabel), x);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        // BaseData.typeOf picks the type code from the object; a null x takes the null branch in
        // update whatever that code is.
        update(columnIndex, BaseData.typeOf(x), x);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException
    {
        updateObject(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        // The stream is wrapped with its declared length; the forms without a length pass -1.
        update(columnIndex, 17, x == null ? null : new LimitedInputStream(x, length, connection, errorFactory));
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        update(columnIndex, 17, x == null ? null : new LimitedInputStream(x, -1, connection, errorFactory));
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        // An int length is widened and passed to the long form.
        updateAsciiStream(columnIndex, x, (long) length);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        updateAsciiStream(findColumn(columnLabel), x, (long) length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        // Binary streams use type 14, the same type updateBlob uses for a stream.
        update(columnIndex, 14, x == null ? null : new LimitedInputStream(x, length, connection, errorFactory));
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        update(columnIndex, 14, x == null ? null : new LimitedInputStream(x, -1, connection, errorFactory));
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        updateBinaryStream(columnIndex, x, (long) length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        updateBinaryStream(findColumn(columnLabel), x, (long) length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        // A character stream is wrapped in a TrackingReader with its length, or -1 when none is
        // given.
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, length, connection, errorFactory));
    }

    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, -1, connection, errorFactory));
    }

    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        updateCharacterStream(columnIndex, x, (long) length);
    }

    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException
    {
        updateCharacterStream(findColumn(columnLabel), x, (long) length);
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, length, connection, errorFactory));
    }

    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, -1, connection, errorFactory));
    }

    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        updateNCharacterStream(findColumn(columnLabel), x);
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        // A Blob given as a stream is stored with the binary stream type 14, not the type 19 of
        // updateBlob(Blob).
        update(columnIndex, 14, x == null ? null : new LimitedInputStream(x, length, connection, errorFactory));
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x, length);
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        update(columnIndex, 14, x == null ? null : new LimitedInputStream(x, -1, connection, errorFactory));
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
        // A Clob given as a reader is stored with the character stream type 18, not the type 20 of
        // updateClob(Clob).
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, length, connection, errorFactory));
    }

    public void updateClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateClob(findColumn(columnLabel), x, length);
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, -1, connection, errorFactory));
    }

    public void updateClob(String columnLabel, Reader x) throws SQLException
    {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
    {
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, length, connection, errorFactory));
    }

    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x, length);
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException
    {
        update(columnIndex, 18, x == null ? null : new TrackingReader(x, -1, connection, errorFactory));
    }

    public void updateNClob(String columnLabel, Reader x) throws SQLException
    {
        updateNClob(findColumn(columnLabel), x);
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        // Only a BigDecimal uses scaleOrLength, rounded half up: 2.345 with 2 becomes 2.35; any
        // other value, streams included, ignores it.
        if (x instanceof BigDecimal)
            x = ((BigDecimal) x).setScale(scaleOrLength, java.math.RoundingMode.HALF_UP);
        updateObject(columnIndex, x);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        updateObject(findColumn(columnLabel), x, scaleOrLength);
    }

    public void updateNull(int columnIndex) throws SQLException
    {
        // Type 0 with null: update stores a null of the column's own type.
        update(columnIndex, 0, null);
    }

    public void updateNull(String columnLabel) throws SQLException
    {
        updateNull(findColumn(columnLabel));
    }
}
