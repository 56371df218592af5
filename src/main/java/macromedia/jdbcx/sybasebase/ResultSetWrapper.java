/*
 * Wraps a physical JDBC ResultSet so it can be handed out through a LogicalConnection and a
 * StatementWrapper. A wrapper is filled by one of the constructors or by init, which only store
 * the statement wrapper, the delegate and the connection. Each data, cursor, update and metadata
 * method first runs checkOpen, which has the logical connection check itself and then rejects a
 * wrapper already closed. It then forwards its arguments to the delegate and returns the
 * delegate's answer unchanged. getStatement answers the stored StatementWrapper instead of asking
 * the delegate, while close, isClosed, unwrap and isWrapperFor skip checkOpen; the only state kept
 * here is the closed flag, and cursor position, staged updates and warnings stay in the delegate.
 */
package macromedia.jdbcx.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * A result set of a pooled connection's handle: getStatement answers the statement wrapper.
 */
public class ResultSetWrapper implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Physical result set that receives every forwarded call; it is public, so it can be reached
     * without the wrapper, and closing the wrapper closes it too.
     */
    public ResultSet resultSet;
    /**
     * Returned by getStatement; stays null when the wrapper is filled through the two-argument
     * constructor or init, so getStatement then returns null.
     */
    protected StatementWrapper statement;
    /**
     * Used by checkOpen and to build the errors raised in checkOpen and unwrap; it must be set
     * before those run, since both dereference it directly.
     */
    protected LogicalConnection connection;
    /**
     * Set only by close and never cleared in this class; once true, checkOpen rejects calls even
     * if the delegate is still open.
     */
    protected boolean closed;

    /**
     * Leaves every field null and closed false; init must be called before any method that goes
     * through checkOpen, unwrap or close, since they dereference connection or resultSet.
     */
    public ResultSetWrapper()
    {
    }

    /**
     * Same as calling init with the three arguments; getStatement will answer the given statement
     * wrapper.
     */
    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, LogicalConnection connection)
    {
        init(statement, resultSet, connection);
    }

    /**
     * Goes through the two-argument init, so statement is left null and getStatement returns null
     * for this wrapper.
     */
    public ResultSetWrapper(ResultSet resultSet, LogicalConnection connection)
    {
        init(resultSet, connection);
    }

    /**
     * Only stores the three references; it does not reset closed, test any argument for null, or
     * call the delegate.
     */
    public void init(StatementWrapper statement, ResultSet resultSet, LogicalConnection connection)
    {
        this.statement = statement;
        this.resultSet = resultSet;
        this.connection = connection;
    }

    /**
     * Passes null as the statement, so a later getStatement returns null rather than the
     * delegate's own statement.
     */
    public void init(ResultSet resultSet, LogicalConnection connection)
    {
        init(null, resultSet, connection);
    }

    /**
     * The connection check runs first, so on a closed logical connection whatever
     * connection.checkOpen raises comes before this wrapper's own error. Only the closed flag is
     * tested here, not the delegate's isClosed, so a delegate closed elsewhere passes this check
     * and any error then comes from the delegate.
     */
    protected void checkOpen() throws SQLException
    {
        connection.checkOpen();
        // Error 6009 with SQLSTATE HY010 is built by the connection's errorFactory, so it takes
        // the same form as the connection's other errors.
        if (closed)
            throw connection.errorFactory.createException(6009, "HY010");
    }

    /**
     * Goes through checkOpen, so asking a closed wrapper for its statement fails even though the
     * delegate is never called.
     */
    public Statement getStatement() throws SQLException
    {
        checkOpen();
        return statement;
    }

    /**
     * Skips checkOpen, so a result set can still be closed after its logical connection has been
     * closed.
     */
    public void close() throws SQLException
    {
        // A repeated close returns here without calling the delegate a second time.
        if (closed)
            return;
        // Set before the delegate's close, so if that close throws, the wrapper still counts as
        // closed and a retry returns early at the check above.
        closed = true;
        resultSet.close();
    }

    /**
     * No checkOpen, so it answers on a closed connection too. With closed still false but the
     * delegate already closed, the result is true because the delegate's answer is ORed in.
     */
    public boolean isClosed() throws SQLException
    {
        return closed || resultSet.isClosed();
    }

    /**
     * Looks on the wrapper first and asks the delegate only when that lookup gives null, so a
     * non-null first result means the delegate is never consulted. A null from both lookups
     * becomes error 6069 with the argument unwrap. There is no checkOpen, so unwrapping still
     * works after close.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            o = WrapperSupport.unwrap(iface, resultSet);
        if (o == null)
            throw connection.errorFactory.createException(6069, new String[] {"unwrap"});
        // Class.cast checks the found object against the requested type and throws
        // ClassCastException if it does not match.
        return iface.cast(o);
    }

    /**
     * Same order as unwrap, and the || short-circuits so the delegate is asked only when the
     * wrapper is not a match; a miss gives false, not an error, and there is no checkOpen.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this) || WrapperSupport.isWrapperFor(iface, resultSet);
    }

    /**
     * Cursor position is held only by the delegate; the wrapper keeps no row number or position of
     * its own.
     */
    public boolean next() throws SQLException
    {
        checkOpen();
        return resultSet.next();
    }

    /**
     * Reports on the delegate's most recent column read; each getter here forwards to the same
     * delegate, so getInt through the wrapper followed by wasNull gives the delegate's answer for
     * that read.
     */
    public boolean wasNull() throws SQLException
    {
        checkOpen();
        return resultSet.wasNull();
    }

    public String getString(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getString(columnIndex);
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getBoolean(columnIndex);
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getByte(columnIndex);
    }

    public short getShort(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getShort(columnIndex);
    }

    public int getInt(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getInt(columnIndex);
    }

    public long getLong(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getLong(columnIndex);
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getFloat(columnIndex);
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getDouble(columnIndex);
    }

    /**
     * The deprecated scale overload is forwarded as is; the wrapper applies no scale or rounding
     * itself.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(columnIndex, scale);
    }

    /**
     * The array is handed back exactly as the delegate returns it; the wrapper itself copies
     * nothing.
     */
    public byte[] getBytes(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getBytes(columnIndex);
    }

    public Date getDate(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(columnIndex);
    }

    public Time getTime(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(columnIndex);
    }

    /**
     * Streams are handed back unwrapped, so reads on them do not pass through checkOpen.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getAsciiStream(columnIndex);
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getUnicodeStream(columnIndex);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getBinaryStream(columnIndex);
    }

    /**
     * Label-based overloads mirror the index-based ones; resolving the label, including case and
     * duplicate labels, is left to the delegate.
     */
    public String getString(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getString(columnLabel);
    }

    public boolean getBoolean(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getBoolean(columnLabel);
    }

    public byte getByte(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getByte(columnLabel);
    }

    public short getShort(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getShort(columnLabel);
    }

    public int getInt(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getInt(columnLabel);
    }

    public long getLong(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getLong(columnLabel);
    }

    public float getFloat(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getFloat(columnLabel);
    }

    public double getDouble(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getDouble(columnLabel);
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(columnLabel, scale);
    }

    public byte[] getBytes(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getBytes(columnLabel);
    }

    public Date getDate(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(columnLabel);
    }

    public Time getTime(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(columnLabel);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(columnLabel);
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getAsciiStream(columnLabel);
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getUnicodeStream(columnLabel);
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getBinaryStream(columnLabel);
    }

    /**
     * Warnings belong to the delegate; once this wrapper is closed, checkOpen throws instead of
     * returning them.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return resultSet.getWarnings();
    }

    /**
     * Clears the delegate's warning chain, the same chain getWarnings reads, so a following
     * getWarnings sees only later warnings.
     */
    public void clearWarnings() throws SQLException
    {
        checkOpen();
        resultSet.clearWarnings();
    }

    /**
     * The cursor name comes from the delegate; the stored statement wrapper plays no part.
     */
    public String getCursorName() throws SQLException
    {
        checkOpen();
        return resultSet.getCursorName();
    }

    /**
     * The metadata object is returned unwrapped, so calls on it do not go through this wrapper's
     * checks.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        return resultSet.getMetaData();
    }

    /**
     * Values are returned as the delegate builds them; an object such as a Blob or Clob is not
     * wrapped.
     */
    public Object getObject(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(columnIndex);
    }

    public Object getObject(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(columnLabel);
    }

    /**
     * Maps a label to a 1-based column index by the delegate's rules; that index works with every
     * index overload here, since they all reach the same delegate.
     */
    public int findColumn(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.findColumn(columnLabel);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getCharacterStream(columnIndex);
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getCharacterStream(columnLabel);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(columnLabel);
    }

    /**
     * Position queries need no wrapper state, so each only checks that the connection and wrapper
     * are open before asking the delegate.
     */
    public boolean isBeforeFirst() throws SQLException
    {
        checkOpen();
        return resultSet.isBeforeFirst();
    }

    public boolean isAfterLast() throws SQLException
    {
        checkOpen();
        return resultSet.isAfterLast();
    }

    public boolean isFirst() throws SQLException
    {
        checkOpen();
        return resultSet.isFirst();
    }

    public boolean isLast() throws SQLException
    {
        checkOpen();
        return resultSet.isLast();
    }

    /**
     * Scrolling depends on the delegate's type; on a forward-only delegate these calls fail inside
     * the delegate, not in checkOpen.
     */
    public void beforeFirst() throws SQLException
    {
        checkOpen();
        resultSet.beforeFirst();
    }

    public void afterLast() throws SQLException
    {
        checkOpen();
        resultSet.afterLast();
    }

    public boolean first() throws SQLException
    {
        checkOpen();
        return resultSet.first();
    }

    public boolean last() throws SQLException
    {
        checkOpen();
        return resultSet.last();
    }

    public int getRow() throws SQLException
    {
        checkOpen();
        return resultSet.getRow();
    }

    /**
     * Row numbers follow JDBC, where absolute(1) is the first row and absolute(-1) the last; the
     * number is passed through unchanged.
     */
    public boolean absolute(int row) throws SQLException
    {
        checkOpen();
        return resultSet.absolute(row);
    }

    /**
     * relative(0) is allowed and keeps the current row; the wrapper does no range checking of its
     * own.
     */
    public boolean relative(int rows) throws SQLException
    {
        checkOpen();
        return resultSet.relative(rows);
    }

    public boolean previous() throws SQLException
    {
        checkOpen();
        return resultSet.previous();
    }

    /**
     * Fetch hints go straight to the delegate and none are recorded here, so getFetchDirection and
     * getFetchSize read back the delegate's values.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
        checkOpen();
        resultSet.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException
    {
        checkOpen();
        return resultSet.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException
    {
        checkOpen();
        resultSet.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException
    {
        checkOpen();
        return resultSet.getFetchSize();
    }

    /**
     * Type and concurrency are whatever the delegate was created with; together they decide
     * whether the scroll and update methods here succeed.
     */
    public int getType() throws SQLException
    {
        checkOpen();
        return resultSet.getType();
    }

    public int getConcurrency() throws SQLException
    {
        checkOpen();
        return resultSet.getConcurrency();
    }

    /**
     * Row status flags come from the delegate and reflect updates made through this wrapper, since
     * those are forwarded to the same delegate.
     */
    public boolean rowUpdated() throws SQLException
    {
        checkOpen();
        return resultSet.rowUpdated();
    }

    public boolean rowInserted() throws SQLException
    {
        checkOpen();
        return resultSet.rowInserted();
    }

    public boolean rowDeleted() throws SQLException
    {
        checkOpen();
        return resultSet.rowDeleted();
    }

    /**
     * Update methods only stage a value in the delegate's current row or insert row; nothing is
     * written until updateRow or insertRow is called.
     */
    public void updateNull(int columnIndex) throws SQLException
    {
        checkOpen();
        resultSet.updateNull(columnIndex);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        checkOpen();
        resultSet.updateBoolean(columnIndex, x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        checkOpen();
        resultSet.updateByte(columnIndex, x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
        checkOpen();
        resultSet.updateShort(columnIndex, x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException
    {
        checkOpen();
        resultSet.updateInt(columnIndex, x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException
    {
        checkOpen();
        resultSet.updateLong(columnIndex, x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        checkOpen();
        resultSet.updateFloat(columnIndex, x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        checkOpen();
        resultSet.updateDouble(columnIndex, x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        checkOpen();
        resultSet.updateBigDecimal(columnIndex, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
        checkOpen();
        resultSet.updateString(columnIndex, x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        checkOpen();
        resultSet.updateBytes(columnIndex, x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        checkOpen();
        resultSet.updateDate(columnIndex, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        checkOpen();
        resultSet.updateTime(columnIndex, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        checkOpen();
        resultSet.updateTimestamp(columnIndex, x);
    }

    /**
     * Stream updates with an int length; the long-length overloads further down forward in the
     * same way.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(columnIndex, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(columnIndex, x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(columnIndex, x, length);
    }

    /**
     * scaleOrLength is passed through untouched; the wrapper does not interpret it.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(columnIndex, x, scaleOrLength);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(columnIndex, x);
    }

    public void updateNull(String columnLabel) throws SQLException
    {
        checkOpen();
        resultSet.updateNull(columnLabel);
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        checkOpen();
        resultSet.updateBoolean(columnLabel, x);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException
    {
        checkOpen();
        resultSet.updateByte(columnLabel, x);
    }

    public void updateShort(String columnLabel, short x) throws SQLException
    {
        checkOpen();
        resultSet.updateShort(columnLabel, x);
    }

    public void updateInt(String columnLabel, int x) throws SQLException
    {
        checkOpen();
        resultSet.updateInt(columnLabel, x);
    }

    public void updateLong(String columnLabel, long x) throws SQLException
    {
        checkOpen();
        resultSet.updateLong(columnLabel, x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException
    {
        checkOpen();
        resultSet.updateFloat(columnLabel, x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException
    {
        checkOpen();
        resultSet.updateDouble(columnLabel, x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
    {
        checkOpen();
        resultSet.updateBigDecimal(columnLabel, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException
    {
        checkOpen();
        resultSet.updateString(columnLabel, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        checkOpen();
        resultSet.updateBytes(columnLabel, x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException
    {
        checkOpen();
        resultSet.updateDate(columnLabel, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException
    {
        checkOpen();
        resultSet.updateTime(columnLabel, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        checkOpen();
        resultSet.updateTimestamp(columnLabel, x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(columnLabel, x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(columnLabel, x, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(columnLabel, reader, length);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(columnLabel, x, scaleOrLength);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(columnLabel, x);
    }

    /**
     * Sends the row staged after moveToInsertRow; checkOpen runs first, so a row staged before
     * close cannot be sent afterwards.
     */
    public void insertRow() throws SQLException
    {
        checkOpen();
        resultSet.insertRow();
    }

    /**
     * Writes the staged updates of the current row through the delegate; the wrapper keeps no copy
     * of them.
     */
    public void updateRow() throws SQLException
    {
        checkOpen();
        resultSet.updateRow();
    }

    public void deleteRow() throws SQLException
    {
        checkOpen();
        resultSet.deleteRow();
    }

    public void refreshRow() throws SQLException
    {
        checkOpen();
        resultSet.refreshRow();
    }

    /**
     * Discards staged updates in the delegate; per JDBC it only has an effect before updateRow is
     * called.
     */
    public void cancelRowUpdates() throws SQLException
    {
        checkOpen();
        resultSet.cancelRowUpdates();
    }

    /**
     * Insert-row positioning lives entirely in the delegate, and moveToCurrentRow below returns to
     * the row the delegate remembered.
     */
    public void moveToInsertRow() throws SQLException
    {
        checkOpen();
        resultSet.moveToInsertRow();
    }

    public void moveToCurrentRow() throws SQLException
    {
        checkOpen();
        resultSet.moveToCurrentRow();
    }

    /**
     * The type map is passed through unchanged; no map from the connection is added or merged.
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(columnIndex, map);
    }

    /**
     * Ref, Blob, Clob and Array values are handed back as the delegate returns them, so later
     * calls on them bypass checkOpen.
     */
    public Ref getRef(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getRef(columnIndex);
    }

    public Blob getBlob(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getBlob(columnIndex);
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getClob(columnIndex);
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getArray(columnIndex);
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(columnLabel, map);
    }

    public Ref getRef(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getRef(columnLabel);
    }

    public Blob getBlob(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getBlob(columnLabel);
    }

    public Clob getClob(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getClob(columnLabel);
    }

    public Array getArray(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getArray(columnLabel);
    }

    /**
     * The Calendar supplies the time zone used to build the value; it goes to the delegate
     * unchanged and the wrapper does not copy or reset it.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(columnIndex, cal);
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(columnLabel, cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(columnIndex, cal);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(columnLabel, cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(columnIndex, cal);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(columnLabel, cal);
    }

    /**
     * URL conversion is left to the delegate, including any error for a value that is not a valid
     * URL.
     */
    public URL getURL(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getURL(columnIndex);
    }

    public URL getURL(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getURL(columnLabel);
    }

    /**
     * Object-typed updates forward the given Ref, Blob, Clob or Array as is; the staging rules
     * match the other update methods.
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        checkOpen();
        resultSet.updateRef(columnIndex, x);
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        checkOpen();
        resultSet.updateRef(columnLabel, x);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(columnIndex, x);
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(columnLabel, x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(columnIndex, x);
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(columnLabel, x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        checkOpen();
        resultSet.updateArray(columnIndex, x);
    }

    public void updateArray(String columnLabel, Array x) throws SQLException
    {
        checkOpen();
        resultSet.updateArray(columnLabel, x);
    }

    /**
     * RowId support depends on the delegate; the wrapper adds no conversion.
     */
    public RowId getRowId(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getRowId(columnIndex);
    }

    public RowId getRowId(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getRowId(columnLabel);
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        checkOpen();
        resultSet.updateRowId(columnIndex, x);
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        checkOpen();
        resultSet.updateRowId(columnLabel, x);
    }

    /**
     * The holdability reported is the delegate's; the stored statement wrapper is not asked.
     */
    public int getHoldability() throws SQLException
    {
        checkOpen();
        return resultSet.getHoldability();
    }

    /**
     * National-character updates forward the string unchanged; the wrapper does no character
     * conversion.
     */
    public void updateNString(int columnIndex, String nString) throws SQLException
    {
        checkOpen();
        resultSet.updateNString(columnIndex, nString);
    }

    public void updateNString(String columnLabel, String nString) throws SQLException
    {
        checkOpen();
        resultSet.updateNString(columnLabel, nString);
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(columnIndex, nClob);
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(columnLabel, nClob);
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getNClob(columnIndex);
    }

    public NClob getNClob(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getNClob(columnLabel);
    }

    /**
     * SQLXML objects are returned unwrapped, so they are not tied to this wrapper's closed flag.
     */
    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getSQLXML(columnIndex);
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getSQLXML(columnLabel);
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
    {
        checkOpen();
        resultSet.updateSQLXML(columnIndex, xmlObject);
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
    {
        checkOpen();
        resultSet.updateSQLXML(columnLabel, xmlObject);
    }

    public String getNString(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getNString(columnIndex);
    }

    public String getNString(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getNString(columnLabel);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        checkOpen();
        return resultSet.getNCharacterStream(columnIndex);
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        checkOpen();
        return resultSet.getNCharacterStream(columnLabel);
    }

    /**
     * Long-length overloads pass the length as a long without narrowing, so a length above
     * Integer.MAX_VALUE reaches the delegate intact, unlike the int overloads earlier.
     */
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(columnIndex, x, length);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(columnLabel, reader, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(columnIndex, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(columnIndex, x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(columnIndex, x, length);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(columnLabel, x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(columnLabel, x, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(columnLabel, reader, length);
    }

    /**
     * Blob, Clob and NClob stream updates with a length; the wrapper reads nothing from the stream
     * itself, all reading is done by the delegate.
     */
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(columnIndex, inputStream, length);
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(columnLabel, inputStream, length);
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(columnIndex, reader, length);
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(columnLabel, reader, length);
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(columnIndex, reader, length);
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(columnLabel, reader, length);
    }

    /**
     * Length-less stream updates leave it to the delegate to read until the end of the stream.
     */
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(columnIndex, x);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(columnLabel, reader);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(columnIndex, x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(columnIndex, x);
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(columnIndex, x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(columnLabel, x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(columnLabel, x);
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(columnLabel, reader);
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(columnIndex, inputStream);
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(columnLabel, inputStream);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(columnIndex, reader);
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(columnLabel, reader);
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(columnIndex, reader);
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(columnLabel, reader);
    }

    /**
     * Typed getObject forwards the target class; which types convert, and the error for an
     * unsupported one, come from the delegate.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(columnIndex, type);
    }

    /**
     * Like every forwarding method here, it checks the logical connection, then this wrapper's
     * closed flag, then calls the delegate.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(columnLabel, type);
    }
}
