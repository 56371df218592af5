/*
 * A java.sql.ResultSet that keeps no rows of its own: cursor moves, row changes and column values
 * all go to a BaseResultRow, and this class adds the JDBC checks around them. It is made ready by
 * one of three paths (init, the ConnectionBase constructor or initialize), and each of them ends
 * in rows.initialize(). Getters first call value(), which checks the open state, the column index
 * and the cursor position, fetches the column's BaseData and records whether it is NULL. The
 * getter then converts that value or returns the JDBC default for NULL. Updates wrap the Java
 * value in a BaseData and pass it to setColumn; label overloads resolve the index with findColumn.
 */
package macromedia.jdbc.sqlserverbase;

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

import macromedia.sqlserverutil.CharacterConverter;

/**
 * The driver's java.sql.ResultSet over the rows of a BaseResultRow (resultStream). Values are read
 * with resultStream.getChunk(column, the column's internal type) and converted by the value
 * (BaseData); changes go to the row source as values (setColumn) and are applied by it.
 * state and retryHandler are the open check and the retry handler RetryingResultSet uses around every call.
 */
public class ArrayResultSet implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Set from the connection wrapper in setUp or passed in to initialize; supplies holdability
     * and is handed to the stream, LOB and update conversions.
     */
    public BaseConnection connection;
    /**
     * May be null, as in a result set built through initialize; the getters then treat max rows
     * and max field size as 0 (no limit) and report no warnings.
     */
    public DriverStatement statement;
    /**
     * Owns the cursor position and the row data; value() rejects any row number below 1 from it,
     * so a readable row is numbered from 1.
     */
    public BaseResultRow resultStream;
    /**
     * The factory for the SQLExceptions this class throws, and the context given to the row source
     * and to each value conversion.
     */
    public ErrorFactory exceptions;
    /** The description of the columns (name, label, internal type, character set). */
    public ColumnInfoList columns;
    /** The rows the result reads, when it is made over a RowReader (bulk load, CSV). */
    public RowReader rowSource;

    /** The open state of this result set and of its connection; checked before every call. */
    public State state;
    /** Decides whether a failed call may be repeated after the connection is recovered. */
    protected RetryHandler retryHandler;

    /**
     * Written by each value() call; wasNull returns it, and getObject(int, Class) reads it after
     * the typed getter so that a NULL is not returned as a boxed 0.
     */
    private boolean lastNull;
    /**
     * Recorded so that moveToCurrentRow only asks the row source to leave the insert row after
     * moveToInsertRow has succeeded.
     */
    private boolean onInsertRow;
    /**
     * Only stored and returned; nothing here passes it to the row source.
     */
    private int fetchDirection = ResultSet.FETCH_FORWARD;
    /**
     * Only stored and returned; 0 is the starting value and a valid setting.
     */
    private int fetchSize;

    /**
     * Leaves each field unset, so init or initialize must run before any other call; until then
     * validateOpen fails on the null state.
     */
    public ArrayResultSet()
    {
    }

    /**
     * The form the class creators use: the statement's result, described by rowSource, read from row.
     */
    public ArrayResultSet(DriverStatement cursor, RowReader rowSource, BaseResultRow row) throws SQLException
    {
        // All setup is in init so that a result set made by name can take the same steps after
        // this constructor.
        init(cursor, rowSource, row);
    }

    /**
     * Sets up a result set made by name (ReflectiveClassCreator) like the constructor above.
     */
    public void init(DriverStatement cursor, RowReader rowSource, BaseResultRow row) throws SQLException
    {
        this.statement = cursor;
        this.rowSource = rowSource;
        // Columns described by a RowReader take precedence; without one, the statement's own
        // result columns are used.
        this.columns = (rowSource != null) ? describe(rowSource) : cursor.resultColumns;
        // Only fills in a missing statement on the row, so a statement the row already carries is
        // kept.
        if (row.statement == null)
            row.statement = cursor.implStatement;
        // Each result set made this way gets a fresh RetryHandler rather than sharing one with the
        // statement.
        setUp(cursor.connection.implConnection, new RetryHandler(), row);
    }

    public ArrayResultSet(ConnectionBase con, RetryHandler h, BaseResultRow rows) throws SQLException
    {
        // This path sets neither columns nor statement; the caller supplies the connection wrapper
        // and retry handler directly.
        setUp(con, h, rows);
    }

    private void setUp(ConnectionBase con, RetryHandler h, BaseResultRow rows) throws SQLException
    {
        // The error factory must be read before the State is built, because State keeps it to
        // raise its closed error.
        this.connection = con.connection;
        this.exceptions = con.exceptionGenerator;
        this.retryHandler = h;
        this.state = new State(con, exceptions);
        this.resultStream = rows;
        // Only fills in a context the rows do not already have, so a factory set by the row
        // source's creator is kept.
        if (rows.context == null)
            rows.context = exceptions;
        // Runs last, after the context is set, so the row source can raise errors through this
        // result set's factory while it starts.
        rows.initialize();
    }

    /** A result set over the elements of an array (Array.getResultSet). */
    public void initialize(BaseConnection connection, ColumnInfoList metaData, BaseResultRow rows) throws SQLException
    {
        // Unlike setUp, this path takes the BaseConnection itself and reaches the ConnectionBase
        // through implConnection for the open check.
        this.connection = connection;
        this.exceptions = connection.exceptions;
        this.retryHandler = new RetryHandler();
        this.state = new State(connection.implConnection, exceptions);
        this.columns = metaData;
        this.resultStream = rows;
        // Overwrites the rows' context even when one is already set, unlike setUp.
        rows.context = exceptions;
        rows.initialize();
    }

    /**
     * Whether the result set is closed, and whether its connection still is open.
     */
    public static class State
    {
        /**
         * Set by close and never cleared, so once closed the result set stays closed.
         */
        public boolean closed;
        private final ConnectionBase connection;
        private final ErrorFactory exceptions;

        public State(ConnectionBase connection, ErrorFactory exceptions)
        {
            this.connection = connection;
            this.exceptions = exceptions;
        }

        public void checkOpen() throws SQLException
        {
            // Fails both for a closed result set and for a connection whose state is 1, with error
            // 6009 and SQLSTATE HY010.
            if (closed || connection.state == 1)
                throw exceptions.createException(6009, "HY010");
        }
    }

    /**
     * The columns of a result read from a RowReader (its columns are numbered from 0).
     */
    private static ColumnInfoList describe(RowReader source) throws SQLException
    {
        // RowReader columns are numbered from 0 while the list is read back through
        // getColumn(1..size), so the column at source index 0 is JDBC column 1.
        ColumnInfoList list = new ColumnInfoList();
        int count = source.getColumnCount();
        for (int i = 0; i < count; i++)
        {
            ColumnInfo col = new ColumnInfo();
            col.name = source.getColumnName(i);
            // The label is the name, so findColumn finds these columns by either.
            col.label = col.name;
            col.sqlType = source.getColumnType(i);
            col.typeName = source.getColumnTypeName(i);
            // The internal type that value() later passes to getChunk comes from the JDBC type
            // alone.
            col.typeCode = BaseData.toInternalType(col.sqlType);
            col.precision = source.getPrecision(i);
            col.scale = source.getShortScale(i);
            col.nullable = source.isNullable(i);
            col.charSetName = source.getCharacterSetName(i);
            list.add(col);
        }
        return list;
    }

    /**
     * Protected so that a subclass can change or extend the check that the getters, navigation and
     * update methods make first.
     */
    protected void validateOpen() throws SQLException
    {
        state.checkOpen();
    }

    private SQLException unsupported(String method)
    {
        // Error 6003 carries the JDBC method name, for example "ResultSet.getRef".
        return exceptions.createException(6003, new String[] {method});
    }

    private boolean isForwardOnly()
    {
        // getLimit returns the result set type, so the check is true only for TYPE_FORWARD_ONLY
        // results.
        return resultStream.getLimit() == ResultSet.TYPE_FORWARD_ONLY;
    }

    private void scrollable(String method) throws SQLException
    {
        // Raises the same 6003 error as an unsupported method, naming the method the caller used.
        if (isForwardOnly())
            throw exceptions.createException(6003, new String[] {method});
    }

    private void checkColumn(int column) throws SQLException
    {
        // Indexes run from 1 to the column count: with three columns, 0 and 4 both fail with error
        // 6032 and SQLSTATE 07009, and the bad index is put in the message.
        if (column < 1 || column > columns.size())
            throw exceptions.createException(6032, new String[] {String.valueOf(column)}, "07009");
    }

    /** The value of the column in the current row; sets the null flag. */
    protected BaseData value(int column) throws SQLException
    {
        // The order matters: the open check comes before the index check, and both come before the
        // position check, so a closed result set reports closed rather than a bad column.
        validateOpen();
        checkColumn(column);
        // A row number below 1 means no current row (for example before the first next()), which
        // fails with 6042 and HY109.
        if (resultStream.getRow() < 1)
            throw exceptions.createException(6042, "HY109");
        // The row source returns the value converted to the column's internal type from the column
        // list.
        BaseData v = resultStream.getChunk(column, columns.getColumn(column).typeCode);
        // A missing chunk counts as NULL, so getters never call a conversion on a null reference.
        lastNull = (v == null) || v.isNull();
        return v;
    }

    private int maxLength() throws SQLException
    {
        // A max field size of 0 means no limit and is passed on as -1; a statement of 50 is passed
        // on as 50.
        int max = (statement == null) ? 0 : statement.getMaxFieldSize();
        return (max == 0) ? -1 : max;
    }

    /** The internal type of a Java value given to updateObject. */
    private static int typeOf(Object x)
    {
        // A Reader is tested first and mapped to 18, the code the character-stream updates use;
        // any other object gets the code BaseData derives from its class.
        return (x instanceof Reader) ? 18 : BaseData.typeCodeOf(x);
    }

    private void update(int column, int type, Object x) throws SQLException
    {
        // Checks run before the value is built, so a closed result set or a bad index fails
        // without creating a BaseData.
        validateOpen();
        checkColumn(column);
        BaseData v;
        if (x == null)
        {
            // A null update uses the column's own internal type and ignores the type argument,
            // which is why updateNull can pass 0.
            v = BaseData.create(columns.getColumn(column).typeCode, connection);
            v.setNull(columns.getColumn(column).typeCode);
        }
        else
            v = BaseData.createData(type, x, connection);
        // The value is only staged in the row source; it reaches the data when updateRow or
        // insertRow runs.
        resultStream.setColumn(column, v);
    }

    // ------------------------------------------------------------------ navigation

    public boolean next() throws SQLException
    {
        validateOpen();
        // A statement max rows of 0 or less means no limit.
        int maxRows = (statement == null) ? 0 : statement.getMaxRows();
        // With max rows 10, once the cursor stands on row 10 the next call moves after the last
        // row and returns false, even if the source has more rows.
        if (maxRows > 0 && resultStream.getRow() >= maxRows)
        {
            resultStream.moveAfterLast();
            return false;
        }
        return resultStream.moveNext();
    }

    public boolean previous() throws SQLException
    {
        validateOpen();
        // Backward moves are refused on a forward-only result; the same check guards the other
        // scroll methods below.
        scrollable("ResultSet.previous");
        return resultStream.movePrevious();
    }

    public boolean isBeforeFirst() throws SQLException
    {
        validateOpen();
        return resultStream.isBeforeFirst();
    }

    public boolean isAfterLast() throws SQLException
    {
        validateOpen();
        return resultStream.isAfterLast();
    }

    public boolean isFirst() throws SQLException
    {
        // isFirst has no scroll check, unlike isLast, so it also works on a forward-only result.
        validateOpen();
        return resultStream.isFirst();
    }

    public boolean isLast() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.isLast");
        return resultStream.isLast();
    }

    public void beforeFirst() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.beforeFirst");
        resultStream.moveBeforeFirst();
    }

    public void afterLast() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.afterLast");
        resultStream.moveAfterLast();
    }

    public boolean first() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.first");
        return resultStream.moveFirst();
    }

    public boolean last() throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.last");
        return resultStream.moveLast();
    }

    public int getRow() throws SQLException
    {
        validateOpen();
        return resultStream.getRow();
    }

    public boolean absolute(int row) throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.absolute");
        return resultStream.moveAbsolute(row);
    }

    /** Stands on the given row without the scroll check (the driver's own moves). */
    void setRowPosition(int row) throws SQLException
    {
        // Skips the scroll check so that driver code can position a forward-only result; package
        // access keeps it out of the JDBC interface.
        validateOpen();
        resultStream.fetch(row);
    }

    public boolean relative(int rows) throws SQLException
    {
        validateOpen();
        scrollable("ResultSet.relative");
        return resultStream.moveRelative(rows);
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        validateOpen();
        // A forward-only result accepts only FETCH_FORWARD; any other direction fails with 6069,
        // while scrollable results store what they are given.
        if (direction != ResultSet.FETCH_FORWARD && isForwardOnly())
            throw exceptions.createException(6069, new String[] {"setFetchDirection"});
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        validateOpen();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        validateOpen();
        // Only negative sizes are refused, so 0 is accepted.
        if (rows < 0)
            throw exceptions.createException(6069, new String[] {"setFetchSize"});
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        validateOpen();
        return fetchSize;
    }

    public int getType() throws SQLException
    {
        validateOpen();
        // The JDBC type is read from the row source's limit, the same value isForwardOnly tests.
        return resultStream.getLimit();
    }

    public int getConcurrency() throws SQLException
    {
        validateOpen();
        return resultStream.getConcurrency();
    }

    public int getHoldability() throws SQLException
    {
        validateOpen();
        // Holdability is the connection's, not set per result set.
        return connection.getHoldability();
    }

    public void close() throws SQLException
    {
        // No open check here, so close works after the connection has gone; a second call returns
        // at once.
        if (state.closed)
            return;
        // Marked closed before the row source is closed, so the result set counts as closed even
        // if resultStream.close throws.
        state.closed = true;
        resultStream.close();
        // Tells the owning statement this result set is closed; results with no statement skip the
        // call.
        if (statement != null)
            statement.resultSetClosed(this);
    }

    public boolean isClosed() throws SQLException
    {
        // Answers without the open check so it can be called after close or on a closed
        // connection.
        return state.closed;
    }

    public boolean wasNull() throws SQLException
    {
        validateOpen();
        return lastNull;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        validateOpen();
        // Warnings belong to the statement; a result set without one reports none.
        return (statement != null) ? statement.getWarnings() : null;
    }

    public void clearWarnings() throws SQLException
    {
        validateOpen();
        // Clearing affects the statement's warnings, which that statement's other results share.
        if (statement != null)
            statement.clearWarnings();
    }

    public String getCursorName() throws SQLException
    {
        validateOpen();
        return resultStream.getCursorName();
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        validateOpen();
        // A new metadata object on each call, built over the same column list.
        return new BaseResultSetMetaData(columns, exceptions);
    }

    public Statement getStatement() throws SQLException
    {
        validateOpen();
        return statement;
    }

    public int findColumn(String columnLabel) throws SQLException
    {
        validateOpen();
        // Labels are searched first, then names, both ignoring case; with duplicates the lowest
        // index wins.
        int count = columns.size();
        for (int i = 1; i <= count; i++)
            if (columnLabel.equalsIgnoreCase(columns.getColumn(i).label))
                return i;
        // The second loop lets a caller use the column name when a label differs, for example name
        // "sum_1" with label "total".
        for (int i = 1; i <= count; i++)
            if (columnLabel.equalsIgnoreCase(columns.getColumn(i).name))
                return i;
        // An unknown label fails with 6032 and SQLSTATE S1022.
        throw exceptions.createException(6032, new String[] {columnLabel}, "S1022");
    }

    // ------------------------------------------------------------------ values

    public String getString(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // Strings are cut to the statement's max field size when one is set.
        return lastNull ? null : v.getString(maxLength(), exceptions);
    }

    public String getNString(int columnIndex) throws SQLException
    {
        // No separate national-character path: the same conversion as getString.
        return getString(columnIndex);
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // The numeric and boolean getters return false or 0 for NULL, as JDBC requires; wasNull
        // tells that apart from a real 0.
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

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        BaseData v = value(columnIndex);
        // No character converter is given, so the value's conversion decides how text becomes
        // bytes.
        return lastNull ? null : v.getBytes(maxLength(), (CharacterConverter) null, exceptions);
    }

    public Date getDate(int columnIndex) throws SQLException
    {
        return getDate(columnIndex, (Calendar) null);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        BaseData v = value(columnIndex);
        // The Calendar is passed to the value's conversion; the one-argument form passes null.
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

    /** The value's date and time (SqlDateTime) as a Timestamp. */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        BaseData v = value(columnIndex);
        if (lastNull)
            return null;
        // The value converts to the driver's SqlDateTime first, and only that is turned into a
        // java.sql.Timestamp; a null conversion result becomes a null Timestamp.
        SqlDateTime dt = v.getTimestamp(maxLength(), cal, exceptions);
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
        // Returns the same stream as getBinaryStream, with no conversion to Unicode.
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

    public Object getObject(int columnIndex) throws SQLException
    {
        // The value is fetched here only for the NULL test; the date and time cases below call
        // their getters, which run value() again.
        BaseData v = value(columnIndex);
        if (lastNull)
            return null;
        // date and time values held in the server's form come back as their java.sql types
        switch (columns.getColumn(columnIndex).sqlType)
        {
            // Sending these types through the typed getters gives java.sql objects rather than the
            // raw form the value holds.
            case java.sql.Types.TIMESTAMP: return getTimestamp(columnIndex);
            case java.sql.Types.DATE: return getDate(columnIndex);
            case java.sql.Types.TIME: return getTime(columnIndex);
            default: return v.getObject();
        }
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        return getObject(columnIndex);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        // A null class is refused with 6069 before any column is read.
        if (type == null)
            throw exceptions.createException(6069, new String[] {"getObject"});
        Object result;
        // Each branch calls a typed getter, so a primitive getter's NULL default of 0 or false
        // would be boxed here if the lastNull test below did not follow.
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
        // Tested after the getter ran, since that getter's value() call set the flag: a NULL int
        // column gives null, not Integer 0.
        if (lastNull)
            return null;
        // A class not listed above goes through getObject(int); if the value is not an instance of
        // it, for example URL.class over a string column, error 6069 names the class.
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
        // Only a Clob that already is an NClob is returned; any other non-null Clob fails as
        // unsupported.
        Clob clob = getClob(columnIndex);
        if (clob == null || clob instanceof NClob)
            return (NClob) clob;
        throw unsupported("ResultSet.getNClob");
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        // Works only when the column's object is already an Array; a null column gives null.
        Object o = getObject(columnIndex);
        if (o == null || o instanceof Array)
            return (Array) o;
        throw unsupported("ResultSet.getArray");
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
        // The open check runs first, so a closed result set reports closed rather than
        // unsupported.
        validateOpen();
        throw unsupported("ResultSet.getRef");
    }

    public URL getURL(int columnIndex) throws SQLException
    {
        // The URL is parsed from the string form; a NULL column gives null without parsing.
        String s = getString(columnIndex);
        if (s == null)
            return null;
        try
        {
            return new URL(s);
        }
        catch (java.net.MalformedURLException e)
        {
            // A malformed URL is wrapped in an SQLException from the factory.
            throw exceptions.createException(e);
        }
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
        validateOpen();
        throw unsupported("ResultSet.getRowId");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        // The value is passed even when it is NULL; DataConverters decides what a NULL value
        // gives.
        return DataConverters.getSQLXML(value(columnIndex), connection, exceptions);
    }

    // ------------------------------------------------------------------ changes

    public boolean rowUpdated() throws SQLException
    {
        validateOpen();
        // Always false, as is rowInserted below; only deletions are reported from the row source.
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
        validateOpen();
        // The row source decides whether the current row was deleted.
        return resultStream.isRowDeleted();
    }

    public void insertRow() throws SQLException
    {
        validateOpen();
        resultStream.insertRow();
    }

    public void updateRow() throws SQLException
    {
        validateOpen();
        resultStream.updateRow();
    }

    public void deleteRow() throws SQLException
    {
        validateOpen();
        resultStream.deleteRow();
    }

    /** Reads the current row again from the row source. */
    public void refreshRow() throws SQLException
    {
        validateOpen();
        // Refreshing needs a scrollable result; a forward-only one fails with 6003.
        scrollable("ResultSet.refreshRow");
        resultStream.refresh();
    }

    public void cancelRowUpdates() throws SQLException
    {
        validateOpen();
        resultStream.cancelRowUpdates();
    }

    public void moveToInsertRow() throws SQLException
    {
        validateOpen();
        // The flag is set only after the row source succeeds, so a failed move leaves it false.
        resultStream.moveToInsertRow();
        onInsertRow = true;
    }

    public void moveToCurrentRow() throws SQLException
    {
        validateOpen();
        // Without a prior moveToInsertRow the call does nothing but the open check; the flag is
        // reset either way.
        if (onInsertRow)
            resultStream.moveToCurrentRow();
        onInsertRow = false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // Error 6069 when this result set neither is nor wraps the requested interface.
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
        // Each label overload resolves the index with findColumn first, so an unknown label fails
        // before any open or index check on the column.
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
        // The type argument 0 is never used, since a null value takes the column's own type in
        // update.
        update(columnIndex, 0, null);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        update(columnIndex, 9, Boolean.valueOf(x));
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        // Bytes are staged with internal type 1, which no getter here maps back.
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
        // A Timestamp is wrapped in the driver's SqlDateTime with no Calendar; null stays null so
        // update stages a NULL.
        update(columnIndex, 13, (x == null) ? null : new SqlDateTime(x, null));
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        // The stream is wrapped so that no more than the given length is read from it; ascii
        // streams use code 15 and binary streams 14.
        update(columnIndex, 15, (x == null) ? null : new LengthLimitedStream(x, length, connection, exceptions));
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        update(columnIndex, 14, (x == null) ? null : new LengthLimitedStream(x, length, connection, exceptions));
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        // Readers are wrapped to the given length and staged with code 18.
        update(columnIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptions));
    }

    public void updateObject(int columnIndex, Object x, int length) throws SQLException
    {
        // The length is ignored; the object is staged as in updateObject(int, Object).
        updateObject(columnIndex, x);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        // The type code is taken from the object as given, and only then is a Timestamp wrapped in
        // SqlDateTime.
        update(columnIndex, typeOf(x), (x instanceof Timestamp) ? new SqlDateTime((Timestamp) x, null) : x);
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
        // Throws at once, without the open check the getters make.
        throw unsupported("ResultSet.updateRef");
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        updateRef(findColumn(columnLabel), x);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        // A Blob is staged as it is with code 19; Clob and NClob use 20.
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
        // Staged with code 10, the same as updateString.
        update(columnIndex, 10, x);
    }

    public void updateNString(String columnLabel, String x) throws SQLException
    {
        updateNString(findColumn(columnLabel), x);
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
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
        // SQLXML values cannot be staged; the call always fails as unsupported.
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
        // The long-length forms wrap the stream or reader like the int forms.
        update(columnIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptions));
    }

    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        updateNCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        update(columnIndex, 15, (x == null) ? null : new LengthLimitedStream(x, length, connection, exceptions));
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        update(columnIndex, 14, (x == null) ? null : new LengthLimitedStream(x, length, connection, exceptions));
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
        // A Blob given as a stream is staged like a binary stream, code 14, not as a Blob.
        update(columnIndex, 14, (x == null) ? null : new LengthLimitedStream(x, length, connection, exceptions));
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        updateBlob(findColumn(columnLabel), x, length);
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
        // A Clob or NClob given as a Reader is staged like a character stream, code 18.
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
        // The forms without a length pass the reader or stream as it is, with no length wrapper.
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

    public <T> T getObject(String columnLabel, Class<T> x) throws SQLException
    {
        // Resolves the label, then applies the same conversions and NULL rule as getObject(int,
        // Class).
        return getObject(findColumn(columnLabel), x);
    }

}
