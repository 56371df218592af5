/*
 * Presents an implementation result (BaseResultSet) through the JDBC ResultSet interface. Cursor
 * moves are passed on to results, while rowNumber and afterLast keep the position that getRow,
 * isFirst and the other position queries answer from. Every getter goes through column(), which
 * checks state and index, fetches a ColumnValue asked for a type code and records lastWasNull
 * before the typed accessor converts it. Label forms resolve the index with findColumn and
 * delegate to the index form. One of the init methods must run before any other call, either from
 * a constructor or after the no-argument one.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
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
 * The java.sql.ResultSet the driver hands out: it moves over the rows of an implementation
 * result (BaseResultSet) and reads the values from the ColumnValue holders it returns, with the
 * column descriptions of the statement. It is read-only; an updatable cursor is a subclass.
 */
public class ExtendedResultSet implements java.sql.ResultSet {

    private static String footprint = "$Revision: #1 $";

    /** The statement that produced the rows (null for a result the driver builds itself). */
    protected LoadStatement statement;

    /** The implementation result the rows come from. */
    protected BaseResultSet results;

    /** The descriptions of the columns, numbered from 1. */
    public ResultDescriptor columnInfo;

    /**
     * Both come from the statement in init, or from the connection in initialize; with a null
     * statement, init leaves them as they were, so a result of no statement needs initialize.
     */
    protected BaseConnection connection;
    protected ErrorBuilder errors;
    protected boolean closed;
    /**
     * Set by each column() call and read by wasNull and the typed getters, so it describes only
     * the most recently read column.
     */
    protected boolean lastWasNull;
    /**
     * Counts rows from 1 as next() advances, and 0 means before the first row. Once next() finds
     * no row, afterLast is set while rowNumber keeps the last row's number: after 3 rows it stays
     * 3, and getRow answers 0.
     */
    protected int rowNumber;
    protected boolean afterLast;
    /**
     * The direction is both kept here and passed to results; the fetch size is only kept here.
     */
    protected int fetchDirection = FETCH_FORWARD;
    protected int fetchSize;
    /**
     * Only cleared in this class; getWarnings answers null while it is unset.
     */
    protected WarningCollector warnings;

    /**
     * Leaves every field unset; init or initialize must run before any other method is used.
     */
    public ExtendedResultSet() {
    }

    public ExtendedResultSet(LoadStatement statement, BaseResultSet results) {
        init(statement, results);
    }

    /** The failover session and the recovery of a failover result set (RetryingResultSet). */
    protected FailoverSession session;
    protected ResultSetRecovery recovery;

    /**
     * Does the same as the two-argument form, then keeps the failover session.
     */
    public ExtendedResultSet(LoadStatement statement, FailoverSession options, BaseResultSet results) {
        init(statement, options, results);
    }

    public void init(LoadStatement statement, FailoverSession options, BaseResultSet results) {
        init(statement, results);
        session = options;
        // A ResultSetRecovery is built only when a session is given; without one, both session and
        // recovery stay null.
        if (options != null)
            recovery = new ResultSetRecovery(this, options);
    }

    /**
     * Ties the result set to its statement and implementation result; the column descriptions
     * are those of the implementation statement (the reflective class creator calls this after
     * the no-argument constructor).
     */
    public void init(LoadStatement statement, BaseResultSet results) {
        this.statement = statement;
        this.results = results;
        // When the implementation statement is null or has no descriptor, an empty
        // ResultDescriptor stands in, so columnInfo is not left null.
        ResultDescriptor columns = (results.statement != null) ? results.statement.getResultDescriptor() : null;
        this.columnInfo = (columns != null) ? columns : new ResultDescriptor();
        if (statement != null) {
            connection = statement.connection;
            errors = statement.exceptions;
        }
        // Position and closed flag are reset here, so calling init again starts the object over on
        // the given result.
        closed = false;
        rowNumber = 0;
        afterLast = false;
    }

    /**
     * A result set of no statement over rows the driver holds (an array's elements,
     * ArrayLocator), described by the given columns.
     */
    public void initialize(BaseConnection connection, ResultDescriptor columns, BaseResultSet results) {
        // init runs first and then its column descriptions and error source are replaced; in the
        // other order init would overwrite the given columns.
        init(null, results);
        this.columnInfo = columns;
        this.connection = connection;
        this.errors = connection.exceptions;
    }

    /**
     * The value of a column of the current row, asked for as the given BaseData type code;
     * records whether it is NULL.
     */
    protected ColumnValue column(int columnIndex, int typeCode) throws SQLException {
        checkOpen();
        // Indexes run from 1 to the column count: with 3 columns, both 0 and 4 fail with the index
        // error, which carries the index as text.
        if (columnIndex < 1 || columnIndex > columnInfo.getColumnCount(0))
            throw errors.newSqlException(6102, new String[] { String.valueOf(columnIndex) });
        // There is no current row before the first next() or once the end has been passed.
        if (rowNumber == 0 || afterLast)
            throw errors.newSqlException(6059);
        ColumnValue v = results.getColumn(columnIndex, typeCode);
        // A null holder counts as SQL NULL too, which is why every typed getter tests lastWasNull
        // before it touches v.
        lastWasNull = (v == null) || v.isNull();
        return v;
    }

    protected void checkOpen() throws SQLException {
        if (closed)
            throw errors.newSqlException(6009);
    }

    /**
     * A new value for a column of the current row or the insert row, written by updateRow or
     * insertRow (an updatable result keeps it; others refuse it).
     */
    protected void update(int columnIndex, Object x) throws SQLException {
        checkOpen();
        if (columnIndex < 1 || columnIndex > columnInfo.getColumnCount(0))
            throw errors.newSqlException(6102, new String[] { String.valueOf(columnIndex) });
        // The column's own valueType is the default, and it is used for a null value (updateNull).
        // A non-null value takes the first code typesOf reports for its Java class, and a class
        // typesOf does not know is refused.
        int typeCode = columnInfo.getColumn(columnIndex).valueType;
        if (x != null) {
            int[] types = PreparedStatementBase.typesOf(x);
            if (types == null)
                throw errors.newSqlException(6024);
            typeCode = types[0];
        }
        // The new holder goes to results, which keeps it until updateRow or insertRow writes it.
        results.setColumn(columnIndex, ColumnValue.create(typeCode, x, connection));
    }

    protected void notUpdatable() throws SQLException {
        // The open check comes first, so a closed set reports that it is closed rather than that
        // it is not updatable.
        checkOpen();
        throw errors.newSqlException(6056);
    }

    private static Timestamp toTimestamp(DateTimeValue value) {
        if (value == null)
            return null;
        // The nanoseconds are set after the Timestamp is built from milliseconds, which keep only
        // millisecond precision, so the holder's full fraction survives.
        Timestamp ts = new Timestamp(value.getTimeMillis());
        ts.setNanos(value.getNanos());
        return ts;
    }

    public boolean next() throws SQLException {
        checkOpen();
        // Once past the end it stays there without asking results again.
        if (afterLast)
            return false;
        if (results.next()) {
            rowNumber++;
            return true;
        }
        // rowNumber is left on the last row read, which previous() and relative() use to step
        // back.
        afterLast = true;
        return false;
    }

    public void close() throws SQLException {
        // A second close does nothing, so results is closed only once.
        if (closed)
            return;
        closed = true;
        results.close();
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public boolean wasNull() throws SQLException {
        checkOpen();
        return lastWasNull;
    }

    public int findColumn(String columnLabel) throws SQLException {
        checkOpen();
        int count = columnInfo.getColumnCount(0);
        // There are two passes. The first matches labels (the column name where there is no label)
        // and the second matches plain names, both ignoring case. The first match in column order
        // wins, so with two columns labelled ID the lower index is returned. No match raises the
        // index error with the label.
        for (int i = 1; i <= count; i++) {
            ColumnInfo c = columnInfo.getColumn(i);
            String label = (c.columnLabel != null) ? c.columnLabel : c.columnName;
            if (label != null && label.equalsIgnoreCase(columnLabel))
                return i;
        }
        for (int i = 1; i <= count; i++) {
            ColumnInfo c = columnInfo.getColumn(i);
            if (c.columnName != null && c.columnName.equalsIgnoreCase(columnLabel))
                return i;
        }
        throw errors.newSqlException(6102, new String[] { columnLabel });
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        return new LoadResultSetMetaData(columnInfo, errors);
    }

    public Statement getStatement() throws SQLException {
        checkOpen();
        // a pooled statement answers through the handle the application holds
        if (statement != null && statement.wrapped)
            return statement.wrapper;
        // Null for a result of no statement, as initialize builds.
        return (Statement) statement;
    }

    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return (warnings == null) ? null : warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
        warnings = null;
    }

    public String getCursorName() throws SQLException {
        checkOpen();
        return (results.statement != null) ? results.statement.getCursorName() : null;
    }

    public int getRow() throws SQLException {
        checkOpen();
        // Answers 0 after the end even though rowNumber still holds the last row.
        return afterLast ? 0 : rowNumber;
    }

    public boolean isBeforeFirst() throws SQLException {
        checkOpen();
        // For an empty result, this and isAfterLast both answer false once next() has returned
        // false, because rowNumber stays 0.
        return rowNumber == 0 && !afterLast;
    }

    public boolean isAfterLast() throws SQLException {
        checkOpen();
        return afterLast && rowNumber > 0;
    }

    public boolean isFirst() throws SQLException {
        checkOpen();
        return rowNumber == 1 && !afterLast;
    }

    public boolean isLast() throws SQLException {
        checkOpen();
        if (getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        // Asks results whether a row after the current one exists: on row 5 of 5, position 6 is
        // not valid, so the answer is true.
        return !afterLast && rowNumber > 0 && !results.isPositionValid(rowNumber + 1);
    }

    /** Moves to an absolute row (scrollable results only). */
    public boolean absolute(int row) throws SQLException {
        checkOpen();
        // Every explicit move fails this way on a forward-only result; only next() and seekRow
        // read forward there.
        if (getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        // a negative row counts back from the end: -1 is the last row
        if (row < 0 && last())
            row += rowNumber + 1;
        // For absolute(-2) on 10 rows, last() lands on row 10 and row becomes -2 + 11 = 9. If
        // last() finds no row, row stays negative and is handled as before the first row.
        if (row > 0 && results.absolute(row)) {
            rowNumber = row;
            afterLast = false;
            return true;
        }
        // Zero and rows that are still negative mean before the first row; a row past the end, or
        // one that results rejects, reads forward to after the last row.
        if (row <= 0) {
            rowNumber = 0;
            afterLast = false;
            results.beforeFirst();
        } else {
            // after the last row, which previous() goes back to
            while (next())
                ;
        }
        return false;
    }

    /**
     * Puts fresh rows of the same request on the given row by reading forward from the start
     * (any result type; the failover recovery's repositioning).
     */
    void seekRow(int row) throws SQLException {
        // Counts rows with fetchNext(1) rather than next(), so it needs no scrollable result.
        // seekRow(3) reads three rows and leaves rowNumber at 3; if the rows run out first,
        // afterLast is set and rowNumber holds the rows read.
        rowNumber = 0;
        afterLast = false;
        while (rowNumber < row) {
            if (!results.fetchNext(1)) {
                afterLast = true;
                return;
            }
            rowNumber++;
        }
    }

    public boolean relative(int rows) throws SQLException {
        // From after the end the base is one past the last row: after 10 rows, relative(-1) asks
        // for absolute(10). Negative totals are clamped to 0, which absolute treats as before the
        // first row.
        return absolute(Math.max((afterLast ? rowNumber + 1 : rowNumber) + rows, 0));
    }

    public boolean first() throws SQLException {
        return absolute(1);
    }

    public boolean previous() throws SQLException {
        checkOpen();
        if (getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        // From after the end it goes back to the last row, which rowNumber still holds; otherwise
        // it steps one back, and from row 1 it goes to 0, before the first row, returning false.
        return absolute(afterLast ? rowNumber : Math.max(rowNumber - 1, 0));
    }

    public boolean last() throws SQLException {
        checkOpen();
        if (getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        // afterLast is cleared so next() reads on instead of stopping at once; absolute(rowNumber)
        // then puts results on the row found. On an empty result rowNumber is 0, so the answer is
        // false.
        afterLast = false;
        while (next())
            ;
        return absolute(rowNumber);
    }

    public void beforeFirst() throws SQLException {
        checkOpen();
        if (getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        rowNumber = 0;
        afterLast = false;
        // results is repositioned as well, so the next next() returns row 1 again.
        results.beforeFirst();
    }

    public void afterLast() throws SQLException {
        checkOpen();
        if (getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        // Reads the remaining rows with next(), which leaves rowNumber on the last row with
        // afterLast set.
        while (next())
            ;
    }

    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        // Forward is always accepted; any other direction only on a scrollable result.
        if (direction != FETCH_FORWARD && getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        fetchDirection = direction;
        results.setDirection(direction);
    }

    public int getFetchDirection() throws SQLException {
        checkOpen();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        // Zero is accepted. The value is only stored, and nothing here passes it to results.
        if (rows < 0)
            throw errors.newSqlException(6125, new String[] { "fetch size" });
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        checkOpen();
        return fetchSize;
    }

    public int getType() throws SQLException {
        // There is no open check, so the type can be read after close.
        return results.getType();
    }

    /** Only an updatable result (UpdatableResultSet) takes row changes; the cursors are read only. */
    public int getConcurrency() throws SQLException {
        // Any concurrency results reports other than updatable is shown as read-only.
        return (results.getConcurrency() == CONCUR_UPDATABLE) ? CONCUR_UPDATABLE : CONCUR_READ_ONLY;
    }

    public int getHoldability() throws SQLException {
        checkOpen();
        // Always answers hold-over-commit; no setting is consulted.
        return HOLD_CURSORS_OVER_COMMIT;
    }

    public boolean rowUpdated() throws SQLException {
        checkOpen();
        return false;
    }

    public boolean rowInserted() throws SQLException {
        checkOpen();
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        checkOpen();
        // Unlike rowUpdated and rowInserted, which answer false, this asks results.
        return results.rowDeleted();
    }

    /** Fetches the current row again (a sensitive result selects it again by its key). */
    public void refreshRow() throws SQLException {
        checkOpen();
        if (getType() == TYPE_FORWARD_ONLY)
            throw errors.newSqlException(6079);
        // Does nothing before the first row or after the end; otherwise it puts results on the
        // same row again so the row is read anew.
        if (rowNumber > 0 && !afterLast)
            results.absolute(rowNumber);
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return getObject(columnIndex);
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(columnLabel);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        Object value = getObject(columnIndex);
        // The natural object is returned when it is already of the asked class, or null. For the
        // listed classes the typed getter reads the column again: an int column asked for as Long
        // gives an Integer first, which is not a Long, so getLong converts. Any other class is
        // refused.
        if (value == null || type.isInstance(value))
            return type.cast(value);
        if (type == String.class)
            return type.cast(getString(columnIndex));
        if (type == Integer.class)
            return type.cast(Integer.valueOf(getInt(columnIndex)));
        if (type == Long.class)
            return type.cast(Long.valueOf(getLong(columnIndex)));
        if (type == Short.class)
            return type.cast(Short.valueOf(getShort(columnIndex)));
        if (type == Double.class)
            return type.cast(Double.valueOf(getDouble(columnIndex)));
        if (type == Float.class)
            return type.cast(Float.valueOf(getFloat(columnIndex)));
        if (type == Boolean.class)
            return type.cast(Boolean.valueOf(getBoolean(columnIndex)));
        if (type == BigDecimal.class)
            return type.cast(getBigDecimal(columnIndex));
        if (type == Date.class)
            return type.cast(getDate(columnIndex));
        if (type == Time.class)
            return type.cast(getTime(columnIndex));
        if (type == Timestamp.class)
            return type.cast(getTimestamp(columnIndex));
        if (type == byte[].class)
            return type.cast(getBytes(columnIndex));
        throw errors.newSqlException(6024);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        checkOpen();
        // Always refused once the set is open; the name in the message tells which call it was.
        throw errors.newSqlException(6137, new String[] { "ResultSet.getRef" });
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return getRef(findColumn(columnLabel));
    }

    public java.sql.Array getArray(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 0);
        // Asks for code 0, as getObject does, and lets the holder build the array with this
        // result's statement.
        return lastWasNull ? null : v.getArray(0, statement);
    }

    public java.sql.Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    public URL getURL(int columnIndex) throws SQLException {
        // Reads the text form. A null stays null, and text that is not a well-formed URL raises
        // error 6024, the same one getObject(Class) raises for a class it cannot make.
        String text = getString(columnIndex);
        if (text == null)
            return null;
        try {
            return new URL(text);
        } catch (java.net.MalformedURLException e) {
            throw errors.newSqlException(6024);
        }
    }

    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        checkOpen();
        throw errors.newSqlException(6137, new String[] { "ResultSet.getRowId" });
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        return getRowId(findColumn(columnLabel));
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 20);
        // Reads with the code getClob uses and turns the raw holder into an NClob through
        // ValueConverter.
        return lastWasNull ? null : ValueConverter.getNClob(v.getValueHolder(), connection, errors);
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 10);
        return lastWasNull ? null : ValueConverter.getSQLXML(v.getValueHolder(), connection, errors);
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return getSQLXML(findColumn(columnLabel));
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Answers only for interfaces and classes this object itself implements; unwrap refuses
        // every other one.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errors.newSqlException(6137, new String[] { "ResultSet.unwrap" });
    }

    public String getString(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 10);
        // A maxLength of -1 is passed, so the text is not cut.
        return lastWasNull ? null : v.getString(-1, errors);
    }

    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 9);
        // SQL NULL reads as false here, as the number getters give 0 and the object getters null;
        // callers must use wasNull to tell NULL from a real false or 0.
        return lastWasNull ? false : v.getBoolean(errors);
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 1);
        return lastWasNull ? 0 : v.getByte(errors);
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 3);
        return lastWasNull ? 0 : v.getShort(errors);
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 4);
        // Converting an out-of-range or non-numeric value is left to the holder, which reports
        // through errors.
        return lastWasNull ? 0 : v.getInt(errors);
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 5);
        return lastWasNull ? 0 : v.getLong(errors);
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 6);
        return lastWasNull ? 0 : v.getFloat(errors);
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 7);
        return lastWasNull ? 0 : v.getDouble(errors);
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 8);
        return lastWasNull ? null : v.getBigDecimal(errors);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 2);
        return lastWasNull ? null : v.getBytes(-1, errors);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 11);
        // Code 11 is the date code that DateData also sets.
        return lastWasNull ? null : v.getDate(errors);
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Time getTime(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 12);
        return lastWasNull ? null : v.getTime(errors);
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 13);
        // The holder's DateTimeValue goes through toTimestamp so its nanoseconds are kept.
        return lastWasNull ? null : toTimestamp(v.getTimestamp(errors));
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 15);
        return lastWasNull ? null : v.getAsciiStream(-1, connection, errors);
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 14);
        return lastWasNull ? null : v.getBinaryStream(-1, connection, errors);
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 18);
        return lastWasNull ? null : v.getCharacterStream(-1, connection, errors);
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 19);
        return lastWasNull ? null : v.getBlob(connection, errors);
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 20);
        return lastWasNull ? null : v.getClob(connection, errors);
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    public String getNString(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 10);
        // Same code and path as getString.
        return lastWasNull ? null : v.getString(-1, errors);
    }

    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 18);
        return lastWasNull ? null : v.getCharacterStream(-1, connection, errors);
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    public Object getObject(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 0);
        // the value as the class getColumnClassName names for the column's JDBC type
        return lastWasNull ? null : v.getValueHolder().getObject(ValueSource.objectTypeFor(columnInfo.getColumn(columnIndex).sqlType), -1, -1, connection, errors);
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        ColumnValue v = column(columnIndex, 8);
        // The scale goes to the holder, which rounds or pads the decimal itself.
        return lastWasNull ? null : v.getBigDecimal(scale, errors);
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        ColumnValue v = column(columnIndex, 11);
        // The Calendar goes to the holder unchanged, which uses it to read the value in that
        // calendar's zone.
        return lastWasNull ? null : v.getDate(cal, errors);
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        ColumnValue v = column(columnIndex, 12);
        return lastWasNull ? null : v.getTime(cal, errors);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        ColumnValue v = column(columnIndex, 13);
        return lastWasNull ? null : toTimestamp(v.getTimestamp(cal, errors));
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        ColumnValue v = column(columnIndex, 15);
        return lastWasNull ? null : v.getAsciiStream(-1, connection, errors);
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        // Each update method hands its value to update(), which checks the index and builds the
        // holder; primitives arrive boxed, so updateInt(2, 7) passes an Integer.
        update(columnIndex, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        // These forms are refused on every result set of this class, whatever its concurrency.
        notUpdatable();
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        notUpdatable();
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        notUpdatable();
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        notUpdatable();
    }

    public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
        notUpdatable();
    }

    public void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
        notUpdatable();
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        notUpdatable();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        notUpdatable();
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        notUpdatable();
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        notUpdatable();
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        // Only a BigDecimal is rescaled, rounding half up: 2.345 with scaleOrLength 2 becomes
        // 2.35. Other values pass unchanged, and the length is not used.
        update(columnIndex, (x instanceof BigDecimal) ? ((BigDecimal) x).setScale(scaleOrLength, java.math.RoundingMode.HALF_UP) : x);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        update(findColumn(columnLabel), (x instanceof BigDecimal) ? ((BigDecimal) x).setScale(scaleOrLength, java.math.RoundingMode.HALF_UP) : x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        notUpdatable();
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        notUpdatable();
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        notUpdatable();
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        notUpdatable();
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        notUpdatable();
    }

    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
        notUpdatable();
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
        notUpdatable();
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        notUpdatable();
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        notUpdatable();
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        notUpdatable();
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        notUpdatable();
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        notUpdatable();
    }

    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
        notUpdatable();
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        notUpdatable();
    }

    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
        notUpdatable();
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        // Unlike the forms that take a length, this stream goes to update(), so it is accepted
        // only if typesOf knows the stream's class.
        update(columnIndex, x);
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateClob(String columnLabel, Reader x) throws SQLException {
        update(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        notUpdatable();
    }

    public void updateNClob(String columnLabel, Reader x) throws SQLException {
        notUpdatable();
    }

    public void updateNull(int columnIndex) throws SQLException {
        // A null value keeps the column's own valueType for the new holder.
        update(columnIndex, null);
    }

    public void updateNull(String columnLabel) throws SQLException {
        update(findColumn(columnLabel), null);
    }

    public void insertRow() throws SQLException {
        checkOpen();
        // Changing rows is the work of results; this class checks only that the set is open.
        results.insertRow();
    }

    public void updateRow() throws SQLException {
        checkOpen();
        results.updateRow();
    }

    public void deleteRow() throws SQLException {
        checkOpen();
        results.deleteRow();
    }

    public void cancelRowUpdates() throws SQLException {
        // There is no open check of its own. On a read-only set, notUpdatable runs that check and
        // then throws, so pending values are cleared only on an updatable one.
        if (getConcurrency() == CONCUR_READ_ONLY)
            notUpdatable();
        results.clearPendingValues();
    }

    public void moveToInsertRow() throws SQLException {
        checkOpen();
        // The insert row and the return to the current row are kept by results; rowNumber does not
        // change.
        results.moveToInsertRow();
    }

    public void moveToCurrentRow() throws SQLException {
        checkOpen();
        results.moveToCurrentRow();
    }
}
