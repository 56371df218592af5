/*
 * Puts a result set reached through a pooled connection's handle behind a wrapper that forwards
 * each ResultSet call to the driver's result set held in the public resultSet field. Every
 * forwarding method first calls resultSet(), which throws the handle's closedError once the field
 * is null, so calls on a closed wrapper fail with that error rather than a NullPointerException.
 * close clears the field before closing the driver's result set. getStatement answers with the
 * statement wrapper given at init, null when built through initSimple, while unwrap and
 * isWrapperFor look only at this wrapper. Streams, LOBs and metadata come back from the driver
 * unwrapped.
 */
package macromedia.jdbcx.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.informixbase.DriverFactory;
import macromedia.jdbc.informixbase.WrapperHelper;

/**
 * A result set reached through a connection handle of a pooled connection; getStatement answers
 * with the statement wrapper (null for a metadata result set).
 */
public class WrappedResultSet implements ResultSet {

    private static String footprint = "$Revision: #1 $";

    /**
     * Returned by getStatement; null when the wrapper was set up through initSimple.
     */
    StatementWrapper statementWrapper;
    /**
     * Used here only to build the error thrown for calls made after close.
     */
    ConnectionContext connection;
    /** The driver's result set; null once this wrapper is closed. */
    public ResultSet resultSet;

    /**
     * For two-step construction; init or initSimple must follow before the wrapper is used.
     */
    public WrappedResultSet() {
    }

    public WrappedResultSet(StatementWrapper statementWrapper, ResultSet resultSet, ConnectionContext connection) {
        init(statementWrapper, resultSet, connection);
    }

    /**
     * A wrapper built this way has no statement wrapper, so getStatement on it returns null.
     */
    public WrappedResultSet(ResultSet resultSet, ConnectionContext connection) {
        initSimple(resultSet, connection);
    }

    /**
     * Sets all three fields with no null checks. A null resultSet makes the wrapper closed from
     * the start: close returns at once and every forwarding call throws the closed error.
     */
    public void init(StatementWrapper statementWrapper, ResultSet resultSet, ConnectionContext connection) {
        this.statementWrapper = statementWrapper;
        this.resultSet = resultSet;
        this.connection = connection;
    }

    /**
     * Delegates to init with a null statement wrapper, so both construction paths share one place
     * that sets the fields.
     */
    public void initSimple(ResultSet resultSet, ConnectionContext connection) {
        init(null, resultSet, connection);
    }

    /**
     * Reads the field once into a local, so the null test and the returned value are the same
     * reference even if close runs meanwhile on another thread. Example: after close, next()
     * arrives here, finds null, and throws connection.closedError() without calling into the
     * driver.
     */
    final ResultSet resultSet() throws SQLException {
        ResultSet physical = resultSet;
        if (physical == null)
            throw connection.closedError();
        return physical;
    }

    /**
     * Returns at once when already closed, so a second close does nothing and never reaches the
     * driver.
     */
    public void close() throws SQLException {
        if (resultSet == null)
            return;
        // The field is cleared before the driver's close, so if physical.close throws, the wrapper
        // still counts as closed and later calls fail with the closed error instead of reaching
        // the driver again.
        ResultSet physical = resultSet;
        resultSet = null;
        physical.close();
    }

    /**
     * Skips resultSet(), so it answers after close instead of throwing. It is true when this
     * wrapper was closed and also when the driver's result set reports itself closed, for example
     * after the driver closed it along with its statement. The short circuit keeps the second test
     * from running on null.
     */
    public boolean isClosed() throws SQLException {
        return resultSet == null || resultSet.isClosed();
    }

    /**
     * Calls resultSet() only for its closed check and drops the value, then returns the statement
     * wrapper rather than the driver's statement; the result is null for a wrapper made by
     * initSimple.
     */
    public Statement getStatement() throws SQLException {
        resultSet();
        return statementWrapper;
    }

    /**
     * Tests this wrapper, not the driver's result set, through WrapperHelper; it skips
     * resultSet(), so it still answers after close.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.canCast(iface, this);
    }

    /**
     * Asks WrapperHelper for this object cast to iface; a null answer becomes an SQLException
     * naming the class. Like isWrapperFor, it never reaches the driver's result set and works
     * after close.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object intfObj = WrapperHelper.castOrNull(iface, this);
        if (intfObj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) intfObj;
    }

    /**
     * row goes on unchanged; under JDBC a negative value counts from the end, so absolute(-1) asks
     * the driver for the last row.
     */
    public boolean absolute(int row) throws SQLException {
        return resultSet().absolute(row);
    }

    public void afterLast() throws SQLException {
        resultSet().afterLast();
    }

    public void beforeFirst() throws SQLException {
        resultSet().beforeFirst();
    }

    /**
     * Drops pending changes to the driver's current row; like every forwarding call here, it
     * throws the closed error once this wrapper is closed.
     */
    public void cancelRowUpdates() throws SQLException {
        resultSet().cancelRowUpdates();
    }

    /**
     * Clears the driver result set's warnings; it goes through resultSet(), so it too throws after
     * close.
     */
    public void clearWarnings() throws SQLException {
        resultSet().clearWarnings();
    }

    public void deleteRow() throws SQLException {
        resultSet().deleteRow();
    }

    /**
     * Returns the driver's 1-based index, which the int forms of the getters and updaters below
     * accept unchanged.
     */
    public int findColumn(String columnLabel) throws SQLException {
        return resultSet().findColumn(columnLabel);
    }

    public boolean first() throws SQLException {
        return resultSet().first();
    }

    /**
     * Each getter pair below takes a 1-based column index or a column label and returns what the
     * driver returns, with no conversion or wrapping here.
     */
    public Array getArray(String columnLabel) throws SQLException {
        return resultSet().getArray(columnLabel);
    }

    public Array getArray(int columnIndex) throws SQLException {
        return resultSet().getArray(columnIndex);
    }

    /**
     * Streams come straight from the driver's result set; the wrapper keeps no record of them, and
     * its close only closes the driver's result set.
     */
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return resultSet().getAsciiStream(columnLabel);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return resultSet().getAsciiStream(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return resultSet().getBigDecimal(columnLabel);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return resultSet().getBigDecimal(columnIndex);
    }

    /**
     * The scale forms are deprecated in java.sql.ResultSet but still forwarded, with the scale
     * unchanged.
     */
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return resultSet().getBigDecimal(columnLabel, scale);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return resultSet().getBigDecimal(columnIndex, scale);
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return resultSet().getBinaryStream(columnLabel);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return resultSet().getBinaryStream(columnIndex);
    }

    /**
     * LOB objects returned here are the driver's own, not wrappers.
     */
    public Blob getBlob(String columnLabel) throws SQLException {
        return resultSet().getBlob(columnLabel);
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        return resultSet().getBlob(columnIndex);
    }

    /**
     * Under JDBC the primitive getters give false or 0 for SQL NULL; wasNull, which asks the same
     * driver result set, tells the two apart.
     */
    public boolean getBoolean(String columnLabel) throws SQLException {
        return resultSet().getBoolean(columnLabel);
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        return resultSet().getBoolean(columnIndex);
    }

    public byte getByte(String columnLabel) throws SQLException {
        return resultSet().getByte(columnLabel);
    }

    public byte getByte(int columnIndex) throws SQLException {
        return resultSet().getByte(columnIndex);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return resultSet().getBytes(columnLabel);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        return resultSet().getBytes(columnIndex);
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return resultSet().getCharacterStream(columnLabel);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return resultSet().getCharacterStream(columnIndex);
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return resultSet().getClob(columnLabel);
    }

    public Clob getClob(int columnIndex) throws SQLException {
        return resultSet().getClob(columnIndex);
    }

    /**
     * Concurrency and the other result set properties below come from the driver; the wrapper
     * stores none of them.
     */
    public int getConcurrency() throws SQLException {
        return resultSet().getConcurrency();
    }

    public String getCursorName() throws SQLException {
        return resultSet().getCursorName();
    }

    public Date getDate(String columnLabel) throws SQLException {
        return resultSet().getDate(columnLabel);
    }

    public Date getDate(int columnIndex) throws SQLException {
        return resultSet().getDate(columnIndex);
    }

    /**
     * The Calendar forms pass the caller's calendar on unchanged; the wrapper does no time zone
     * work of its own.
     */
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return resultSet().getDate(columnLabel, cal);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return resultSet().getDate(columnIndex, cal);
    }

    public double getDouble(String columnLabel) throws SQLException {
        return resultSet().getDouble(columnLabel);
    }

    public double getDouble(int columnIndex) throws SQLException {
        return resultSet().getDouble(columnIndex);
    }

    public int getFetchDirection() throws SQLException {
        return resultSet().getFetchDirection();
    }

    /**
     * Reports the driver's current fetch size, including any value set through setFetchSize below.
     */
    public int getFetchSize() throws SQLException {
        return resultSet().getFetchSize();
    }

    public float getFloat(String columnLabel) throws SQLException {
        return resultSet().getFloat(columnLabel);
    }

    public float getFloat(int columnIndex) throws SQLException {
        return resultSet().getFloat(columnIndex);
    }

    public int getHoldability() throws SQLException {
        return resultSet().getHoldability();
    }

    public int getInt(String columnLabel) throws SQLException {
        return resultSet().getInt(columnLabel);
    }

    public int getInt(int columnIndex) throws SQLException {
        return resultSet().getInt(columnIndex);
    }

    public long getLong(String columnLabel) throws SQLException {
        return resultSet().getLong(columnLabel);
    }

    public long getLong(int columnIndex) throws SQLException {
        return resultSet().getLong(columnIndex);
    }

    /**
     * The driver's metadata object is returned directly, not wrapped, so it does not pass through
     * this wrapper's closed check on later calls.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return resultSet().getMetaData();
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return resultSet().getNCharacterStream(columnLabel);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return resultSet().getNCharacterStream(columnIndex);
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        return resultSet().getNClob(columnLabel);
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        return resultSet().getNClob(columnIndex);
    }

    public String getNString(String columnLabel) throws SQLException {
        return resultSet().getNString(columnLabel);
    }

    public String getNString(int columnIndex) throws SQLException {
        return resultSet().getNString(columnIndex);
    }

    /**
     * Objects come back as the driver builds them; the Map forms pass the caller's type map and
     * the Class forms the target type on with no check here.
     */
    public Object getObject(String columnLabel) throws SQLException {
        return resultSet().getObject(columnLabel);
    }

    public Object getObject(int columnIndex) throws SQLException {
        return resultSet().getObject(columnIndex);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return resultSet().getObject(columnLabel, type);
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return resultSet().getObject(columnLabel, map);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return resultSet().getObject(columnIndex, type);
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return resultSet().getObject(columnIndex, map);
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return resultSet().getRef(columnLabel);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        return resultSet().getRef(columnIndex);
    }

    /**
     * Under JDBC, 0 means there is no current row, for example before the first row or after the
     * last.
     */
    public int getRow() throws SQLException {
        return resultSet().getRow();
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        return resultSet().getRowId(columnLabel);
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        return resultSet().getRowId(columnIndex);
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return resultSet().getSQLXML(columnLabel);
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return resultSet().getSQLXML(columnIndex);
    }

    public short getShort(String columnLabel) throws SQLException {
        return resultSet().getShort(columnLabel);
    }

    public short getShort(int columnIndex) throws SQLException {
        return resultSet().getShort(columnIndex);
    }

    public String getString(String columnLabel) throws SQLException {
        return resultSet().getString(columnLabel);
    }

    public String getString(int columnIndex) throws SQLException {
        return resultSet().getString(columnIndex);
    }

    public Time getTime(String columnLabel) throws SQLException {
        return resultSet().getTime(columnLabel);
    }

    public Time getTime(int columnIndex) throws SQLException {
        return resultSet().getTime(columnIndex);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return resultSet().getTime(columnLabel, cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return resultSet().getTime(columnIndex, cal);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return resultSet().getTimestamp(columnLabel);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return resultSet().getTimestamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return resultSet().getTimestamp(columnLabel, cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return resultSet().getTimestamp(columnIndex, cal);
    }

    public int getType() throws SQLException {
        return resultSet().getType();
    }

    public URL getURL(String columnLabel) throws SQLException {
        return resultSet().getURL(columnLabel);
    }

    public URL getURL(int columnIndex) throws SQLException {
        return resultSet().getURL(columnIndex);
    }

    /**
     * getUnicodeStream is deprecated in java.sql.ResultSet but is still forwarded, so any refusal
     * comes from the driver.
     */
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return resultSet().getUnicodeStream(columnLabel);
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return resultSet().getUnicodeStream(columnIndex);
    }

    /**
     * Returns the driver result set's warnings, not a wrapped chain.
     */
    public SQLWarning getWarnings() throws SQLException {
        return resultSet().getWarnings();
    }

    /**
     * Under JDBC this needs the driver's cursor on the insert row, which moveToInsertRow sets on
     * the same driver result set.
     */
    public void insertRow() throws SQLException {
        resultSet().insertRow();
    }

    public boolean isAfterLast() throws SQLException {
        return resultSet().isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        return resultSet().isBeforeFirst();
    }

    public boolean isFirst() throws SQLException {
        return resultSet().isFirst();
    }

    public boolean isLast() throws SQLException {
        return resultSet().isLast();
    }

    public boolean last() throws SQLException {
        return resultSet().last();
    }

    public void moveToCurrentRow() throws SQLException {
        resultSet().moveToCurrentRow();
    }

    public void moveToInsertRow() throws SQLException {
        resultSet().moveToInsertRow();
    }

    /**
     * Moves the driver's cursor and returns false once past the last row. The wrapper keeps no
     * cursor state, so every getter reads the row the driver is on.
     */
    public boolean next() throws SQLException {
        return resultSet().next();
    }

    public boolean previous() throws SQLException {
        return resultSet().previous();
    }

    public void refreshRow() throws SQLException {
        resultSet().refreshRow();
    }

    /**
     * rows goes on unchanged; relative(-2) from row 5 asks the driver for row 3.
     */
    public boolean relative(int rows) throws SQLException {
        return resultSet().relative(rows);
    }

    public boolean rowDeleted() throws SQLException {
        return resultSet().rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        return resultSet().rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        return resultSet().rowUpdated();
    }

    /**
     * The direction is a hint passed on unchanged; getFetchDirection above reads back whatever the
     * driver kept.
     */
    public void setFetchDirection(int direction) throws SQLException {
        resultSet().setFetchDirection(direction);
    }

    /**
     * A value of 0 is passed on too; under JDBC it leaves the fetch size to the driver.
     */
    public void setFetchSize(int rows) throws SQLException {
        resultSet().setFetchSize(rows);
    }

    /**
     * Each update method below changes only the driver's current row or insert row; under JDBC,
     * updateRow or insertRow writes the change and cancelRowUpdates drops it.
     */
    public void updateArray(String columnLabel, Array x) throws SQLException {
        resultSet().updateArray(columnLabel, x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        resultSet().updateArray(columnIndex, x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        resultSet().updateAsciiStream(columnLabel, x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        resultSet().updateAsciiStream(columnIndex, x);
    }

    /**
     * The int and long length overloads each go to the matching driver overload, so a length
     * passed as an int reaches the driver's int form.
     */
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        resultSet().updateAsciiStream(columnLabel, x, length);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet().updateAsciiStream(columnLabel, x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        resultSet().updateAsciiStream(columnIndex, x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet().updateAsciiStream(columnIndex, x, length);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        resultSet().updateBigDecimal(columnLabel, x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        resultSet().updateBigDecimal(columnIndex, x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        resultSet().updateBinaryStream(columnLabel, x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        resultSet().updateBinaryStream(columnIndex, x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        resultSet().updateBinaryStream(columnLabel, x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet().updateBinaryStream(columnLabel, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        resultSet().updateBinaryStream(columnIndex, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet().updateBinaryStream(columnIndex, x, length);
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        resultSet().updateBlob(columnLabel, inputStream);
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        resultSet().updateBlob(columnLabel, x);
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        resultSet().updateBlob(columnIndex, inputStream);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        resultSet().updateBlob(columnIndex, x);
    }

    /**
     * The length forms pass the count through; the forms without one leave reading the stream to
     * its end to the driver.
     */
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        resultSet().updateBlob(columnLabel, inputStream, length);
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        resultSet().updateBlob(columnIndex, inputStream, length);
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        resultSet().updateBoolean(columnLabel, x);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        resultSet().updateBoolean(columnIndex, x);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        resultSet().updateByte(columnLabel, x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        resultSet().updateByte(columnIndex, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        resultSet().updateBytes(columnLabel, x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        resultSet().updateBytes(columnIndex, x);
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        resultSet().updateCharacterStream(columnLabel, reader);
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        resultSet().updateCharacterStream(columnIndex, x);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        resultSet().updateCharacterStream(columnLabel, reader, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet().updateCharacterStream(columnLabel, reader, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        resultSet().updateCharacterStream(columnIndex, x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        resultSet().updateCharacterStream(columnIndex, x, length);
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        resultSet().updateClob(columnLabel, reader);
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        resultSet().updateClob(columnLabel, x);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        resultSet().updateClob(columnIndex, reader);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        resultSet().updateClob(columnIndex, x);
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet().updateClob(columnLabel, reader, length);
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        resultSet().updateClob(columnIndex, reader, length);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        resultSet().updateDate(columnLabel, x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        resultSet().updateDate(columnIndex, x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        resultSet().updateDouble(columnLabel, x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        resultSet().updateDouble(columnIndex, x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        resultSet().updateFloat(columnLabel, x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        resultSet().updateFloat(columnIndex, x);
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        resultSet().updateInt(columnLabel, x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        resultSet().updateInt(columnIndex, x);
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        resultSet().updateLong(columnLabel, x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        resultSet().updateLong(columnIndex, x);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        resultSet().updateNCharacterStream(columnLabel, reader);
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        resultSet().updateNCharacterStream(columnIndex, x);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet().updateNCharacterStream(columnLabel, reader, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        resultSet().updateNCharacterStream(columnIndex, x, length);
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        resultSet().updateNClob(columnLabel, reader);
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        resultSet().updateNClob(columnLabel, nClob);
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        resultSet().updateNClob(columnIndex, reader);
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        resultSet().updateNClob(columnIndex, nClob);
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet().updateNClob(columnLabel, reader, length);
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        resultSet().updateNClob(columnIndex, reader, length);
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        resultSet().updateNString(columnLabel, nString);
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
        resultSet().updateNString(columnIndex, nString);
    }

    /**
     * Sets the column to SQL NULL in the driver's row buffer; like the other updates it is not
     * written until updateRow or insertRow.
     */
    public void updateNull(String columnLabel) throws SQLException {
        resultSet().updateNull(columnLabel);
    }

    public void updateNull(int columnIndex) throws SQLException {
        resultSet().updateNull(columnIndex);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        resultSet().updateObject(columnLabel, x);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        resultSet().updateObject(columnIndex, x);
    }

    /**
     * scaleOrLength goes on as given, with no check against the value's type.
     */
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        resultSet().updateObject(columnLabel, x, scaleOrLength);
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        resultSet().updateObject(columnIndex, x, scaleOrLength);
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        resultSet().updateRef(columnLabel, x);
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        resultSet().updateRef(columnIndex, x);
    }

    /**
     * Writes the pending updates through the driver's result set; the wrapper holds no copy of the
     * row.
     */
    public void updateRow() throws SQLException {
        resultSet().updateRow();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        resultSet().updateRowId(columnLabel, x);
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        resultSet().updateRowId(columnIndex, x);
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        resultSet().updateSQLXML(columnLabel, xmlObject);
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        resultSet().updateSQLXML(columnIndex, xmlObject);
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        resultSet().updateShort(columnLabel, x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        resultSet().updateShort(columnIndex, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        resultSet().updateString(columnLabel, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        resultSet().updateString(columnIndex, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        resultSet().updateTime(columnLabel, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        resultSet().updateTime(columnIndex, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        resultSet().updateTimestamp(columnLabel, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        resultSet().updateTimestamp(columnIndex, x);
    }

    /**
     * Reports on the last getter call that reached the driver result set; a getter that threw in
     * resultSet() after close never reached it, so it leaves the answer as it was.
     */
    public boolean wasNull() throws SQLException {
        return resultSet().wasNull();
    }
}
