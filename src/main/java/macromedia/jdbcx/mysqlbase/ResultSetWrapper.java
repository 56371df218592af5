/*
 * Presents a driver ResultSet to callers of a logical connection. It forwards each cursor move,
 * getter and updater to the held resultSet and returns the driver's answer unchanged. When a
 * forwarded call throws SQLException, the exception goes to the shared SessionHandle, and whatever
 * errorOccurred returns is thrown in its place, so the session sees each driver failure before the
 * caller does. An instance is built either through a constructor or through the no-arg constructor
 * followed by an init overload, and the fields must be set before any other call. Apart from
 * construction, getStatement, isWrapperFor and unwrap are the methods that skip that error path.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 * A result set obtained through a logical connection: calls go to the driver's result set;
 * getStatement gives the statement wrapper that produced it (null for metadata results).
 */
public class ResultSetWrapper implements ResultSet {

    private static String footprint = "$Revision: #1 $";

    /**
     * The driver's result set that every forwarding method calls. It is public, so outside code
     * can replace it after init, and later calls follow the new object. If it is null, any
     * forwarding call fails with NullPointerException, which is not a SQLException and so never
     * reaches the session.
     */
    public ResultSet resultSet;
    /**
     * Set only by init and never cleared, not even by close. It stays null when the two-argument
     * constructor or init was used.
     */
    protected StatementWrapper statement;
    /**
     * Receives every SQLException caught by the forwarding methods, and the value errorOccurred
     * returns is what the caller sees thrown. If this is null, a driver failure surfaces as
     * NullPointerException instead.
     */
    protected SessionHandle session;

    /**
     * Leaves all three fields null, so one of the init overloads has to run before any ResultSet
     * method. This lets an instance be created first and bound to a driver result set later.
     */
    public ResultSetWrapper() {
    }

    /**
     * Sets up the fields through init, so a subclass that overrides init also changes what this
     * constructor does.
     */
    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, SessionHandle session) {
        init(statement, resultSet, session);
    }

    /**
     * Goes through the two-argument init, which leaves statement null.
     */
    public ResultSetWrapper(ResultSet resultSet, SessionHandle session) {
        init(resultSet, session);
    }

    /**
     * Assigns the three references with no null check. It does not close a result set bound
     * earlier, so calling it again on a live object rebinds the wrapper and leaves the former
     * driver object to whoever still holds it.
     */
    public void init(StatementWrapper statement, ResultSet resultSet, SessionHandle session) {
        this.statement = statement;
        this.resultSet = resultSet;
        this.session = session;
    }

    /**
     * Routes through the three-argument init with a null statement, so both paths set the fields
     * in one place.
     */
    public void init(ResultSet resultSet, SessionHandle session) {
        init(null, resultSet, session);
    }

    /**
     * Returns true when TypeChecks.isInstance accepts this wrapper for iface, and only otherwise
     * asks the driver's result set. A SQLException from the driver's isWrapperFor goes straight to
     * the caller without passing through the session.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return TypeChecks.isInstance(iface, this) || resultSet.isWrapperFor(iface);
    }

    /**
     * Tries castOrNull on this wrapper first and returns that result when it is non-null. A null
     * result falls through to the driver's unwrap, whose SQLException reaches the caller directly,
     * not through errorOccurred.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T result = TypeChecks.castOrNull(iface, this);
        return result != null ? result : resultSet.unwrap(iface);
    }

    /**
     * Forwards the row number unchanged. Under JDBC, absolute(3) on a five-row result moves to row
     * 3, and absolute(-2) counts back from the end to row 4. A number beyond either end leaves the
     * cursor outside the rows and returns false.
     */
    public boolean absolute(int a0) throws java.sql.SQLException {
        // Every forwarding method follows this pattern. Only SQLException is caught, the session
        // receives it, and the object errorOccurred returns is thrown instead. Runtime exceptions
        // pass through untouched, and a successful call never touches the session.
        try { return resultSet.absolute(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Puts the driver cursor after the last row, so a following previous() lands on the last row.
     */
    public void afterLast() throws java.sql.SQLException {
        try { resultSet.afterLast(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void beforeFirst() throws java.sql.SQLException {
        try { resultSet.beforeFirst(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Drops update calls made on the current row since the last updateRow. Once updateRow has run,
     * there is nothing left for it to discard.
     */
    public void cancelRowUpdates() throws java.sql.SQLException {
        try { resultSet.cancelRowUpdates(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Acts on the driver's warning chain, the same chain getWarnings reads, so the two stay
     * consistent.
     */
    public void clearWarnings() throws java.sql.SQLException {
        try { resultSet.clearWarnings(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Closes the driver result set but keeps the reference in resultSet and leaves statement and
     * session as they were. Later calls therefore still reach the closed driver object, and any
     * SQLException it throws still passes through the session. A failure during close is reported
     * to the session as well.
     */
    public void close() throws java.sql.SQLException {
        try { resultSet.close(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Removes the current row through the driver. rowDeleted reports the effect afterwards on
     * drivers that detect deletions.
     */
    public void deleteRow() throws java.sql.SQLException {
        try { resultSet.deleteRow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Maps a column label to the 1-based index the int overloads take. For example, the label of
     * the second selected column yields 2. An unknown label becomes a SQLException routed to the
     * session.
     */
    public int findColumn(String a0) throws java.sql.SQLException {
        try { return resultSet.findColumn(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean first() throws java.sql.SQLException {
        try { return resultSet.first(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns the driver's Array object itself, not a wrapped one. Errors raised later by that
     * Array's own methods therefore do not pass through the session.
     */
    public java.sql.Array getArray(String a0) throws java.sql.SQLException {
        try { return resultSet.getArray(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Array getArray(int a0) throws java.sql.SQLException {
        try { return resultSet.getArray(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The stream comes straight from the driver. Any IOException raised while reading it never
     * reaches the session, which only sees SQLExceptions caught here.
     */
    public java.io.InputStream getAsciiStream(String a0) throws java.sql.SQLException {
        try { return resultSet.getAsciiStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.InputStream getAsciiStream(int a0) throws java.sql.SQLException {
        try { return resultSet.getAsciiStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The scale a1 is passed on untouched. A value the driver rejects comes back as a SQLException
     * and takes the session path like any other failure.
     */
    public java.math.BigDecimal getBigDecimal(String a0, int a1) throws java.sql.SQLException {
        try { return resultSet.getBigDecimal(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.math.BigDecimal getBigDecimal(String a0) throws java.sql.SQLException {
        try { return resultSet.getBigDecimal(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.math.BigDecimal getBigDecimal(int a0, int a1) throws java.sql.SQLException {
        try { return resultSet.getBigDecimal(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.math.BigDecimal getBigDecimal(int a0) throws java.sql.SQLException {
        try { return resultSet.getBigDecimal(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.InputStream getBinaryStream(String a0) throws java.sql.SQLException {
        try { return resultSet.getBinaryStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.InputStream getBinaryStream(int a0) throws java.sql.SQLException {
        try { return resultSet.getBinaryStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The Blob is the driver's own object, so later work on it goes directly to the driver rather
     * than through this wrapper.
     */
    public java.sql.Blob getBlob(String a0) throws java.sql.SQLException {
        try { return resultSet.getBlob(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Blob getBlob(int a0) throws java.sql.SQLException {
        try { return resultSet.getBlob(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Under JDBC, SQL NULL reads as false here, so wasNull is the way to tell a NULL from a stored
     * false.
     */
    public boolean getBoolean(String a0) throws java.sql.SQLException {
        try { return resultSet.getBoolean(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean getBoolean(int a0) throws java.sql.SQLException {
        try { return resultSet.getBoolean(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public byte getByte(String a0) throws java.sql.SQLException {
        try { return resultSet.getByte(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public byte getByte(int a0) throws java.sql.SQLException {
        try { return resultSet.getByte(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns null for SQL NULL, so for this getter no wasNull check is needed to detect it.
     */
    public byte[] getBytes(String a0) throws java.sql.SQLException {
        try { return resultSet.getBytes(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public byte[] getBytes(int a0) throws java.sql.SQLException {
        try { return resultSet.getBytes(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.Reader getCharacterStream(String a0) throws java.sql.SQLException {
        try { return resultSet.getCharacterStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException {
        try { return resultSet.getCharacterStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Like getBlob, the Clob comes back unwrapped, and its own methods talk to the driver
     * directly.
     */
    public java.sql.Clob getClob(String a0) throws java.sql.SQLException {
        try { return resultSet.getClob(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Clob getClob(int a0) throws java.sql.SQLException {
        try { return resultSet.getClob(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Reports the driver's value, either ResultSet.CONCUR_READ_ONLY or CONCUR_UPDATABLE. The
     * update, insert and delete methods below need CONCUR_UPDATABLE; otherwise their driver calls
     * fail through the session.
     */
    public int getConcurrency() throws java.sql.SQLException {
        try { return resultSet.getConcurrency(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getCursorName() throws java.sql.SQLException {
        try { return resultSet.getCursorName(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The Calendar gives the time zone the driver applies when the stored value carries none. The
     * same Calendar instance is passed on unchanged.
     */
    public java.sql.Date getDate(String a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return resultSet.getDate(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Date getDate(String a0) throws java.sql.SQLException {
        try { return resultSet.getDate(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Date getDate(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return resultSet.getDate(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Date getDate(int a0) throws java.sql.SQLException {
        try { return resultSet.getDate(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * SQL NULL reads as 0.0, so call wasNull right after this to tell it from a stored zero.
     */
    public double getDouble(String a0) throws java.sql.SQLException {
        try { return resultSet.getDouble(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public double getDouble(int a0) throws java.sql.SQLException {
        try { return resultSet.getDouble(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getFetchDirection() throws java.sql.SQLException {
        try { return resultSet.getFetchDirection(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getFetchSize() throws java.sql.SQLException {
        try { return resultSet.getFetchSize(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public float getFloat(String a0) throws java.sql.SQLException {
        try { return resultSet.getFloat(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public float getFloat(int a0) throws java.sql.SQLException {
        try { return resultSet.getFloat(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT as reported by the
     * driver.
     */
    public int getHoldability() throws java.sql.SQLException {
        try { return resultSet.getHoldability(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * For a NULL column this returns 0, and the next wasNull returns true. For a stored 0, wasNull
     * returns false.
     */
    public int getInt(String a0) throws java.sql.SQLException {
        try { return resultSet.getInt(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getInt(int a0) throws java.sql.SQLException {
        try { return resultSet.getInt(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public long getLong(String a0) throws java.sql.SQLException {
        try { return resultSet.getLong(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public long getLong(int a0) throws java.sql.SQLException {
        try { return resultSet.getLong(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Hands back the driver's ResultSetMetaData directly. Its methods are not wrapped, so their
     * SQLExceptions bypass the session.
     */
    public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
        try { return resultSet.getMetaData(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.Reader getNCharacterStream(String a0) throws java.sql.SQLException {
        try { return resultSet.getNCharacterStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException {
        try { return resultSet.getNCharacterStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.NClob getNClob(String a0) throws java.sql.SQLException {
        try { return resultSet.getNClob(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.NClob getNClob(int a0) throws java.sql.SQLException {
        try { return resultSet.getNClob(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getNString(String a0) throws java.sql.SQLException {
        try { return resultSet.getNString(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getNString(int a0) throws java.sql.SQLException {
        try { return resultSet.getNString(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Typed fetch, for example getObject("id", Long.class). The driver performs the conversion,
     * and a class it cannot produce yields a SQLException routed to the session.
     */
    public <T> T getObject(String a0, Class<T> a1) throws java.sql.SQLException {
        try { return resultSet.getObject(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The map from SQL type names to classes is forwarded as is. This wrapper never reads it.
     */
    public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException {
        try { return resultSet.getObject(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public Object getObject(String a0) throws java.sql.SQLException {
        try { return resultSet.getObject(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public <T> T getObject(int a0, Class<T> a1) throws java.sql.SQLException {
        try { return resultSet.getObject(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException {
        try { return resultSet.getObject(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public Object getObject(int a0) throws java.sql.SQLException {
        try { return resultSet.getObject(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Ref getRef(String a0) throws java.sql.SQLException {
        try { return resultSet.getRef(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Ref getRef(int a0) throws java.sql.SQLException {
        try { return resultSet.getRef(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The RowId is the driver's object and is returned unwrapped.
     */
    public java.sql.RowId getRowId(String a0) throws java.sql.SQLException {
        try { return resultSet.getRowId(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.RowId getRowId(int a0) throws java.sql.SQLException {
        try { return resultSet.getRowId(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns the 1-based current row, or 0 when the cursor is before the first row, after the
     * last row or on the insert row. After absolute(3) it returns 3.
     */
    public int getRow() throws java.sql.SQLException {
        try { return resultSet.getRow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.SQLXML getSQLXML(String a0) throws java.sql.SQLException {
        try { return resultSet.getSQLXML(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException {
        try { return resultSet.getSQLXML(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public short getShort(String a0) throws java.sql.SQLException {
        try { return resultSet.getShort(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public short getShort(int a0) throws java.sql.SQLException {
        try { return resultSet.getShort(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns the stored wrapper, never the driver's own Statement, so code that walks from a
     * result set back to its statement stays on the wrapper layer. No driver call is made, so this
     * never reaches errorOccurred and still answers after close.
     */
    public java.sql.Statement getStatement() throws java.sql.SQLException {
        return statement;
    }

    public String getString(String a0) throws java.sql.SQLException {
        try { return resultSet.getString(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getString(int a0) throws java.sql.SQLException {
        try { return resultSet.getString(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * As with getDate, the Calendar only supplies a time zone for values stored without one.
     */
    public java.sql.Time getTime(String a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return resultSet.getTime(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Time getTime(String a0) throws java.sql.SQLException {
        try { return resultSet.getTime(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Time getTime(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return resultSet.getTime(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Time getTime(int a0) throws java.sql.SQLException {
        try { return resultSet.getTime(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return resultSet.getTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Timestamp getTimestamp(String a0) throws java.sql.SQLException {
        try { return resultSet.getTimestamp(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return resultSet.getTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Timestamp getTimestamp(int a0) throws java.sql.SQLException {
        try { return resultSet.getTimestamp(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns TYPE_FORWARD_ONLY or one of the scrollable types. On a forward-only result,
     * absolute, first, last, previous and beforeFirst fail in the driver, and that failure is
     * routed to the session.
     */
    public int getType() throws java.sql.SQLException {
        try { return resultSet.getType(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * A value that is not a well-formed URL fails in the driver and reaches the caller through the
     * session.
     */
    public java.net.URL getURL(String a0) throws java.sql.SQLException {
        try { return resultSet.getURL(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.net.URL getURL(int a0) throws java.sql.SQLException {
        try { return resultSet.getURL(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Still declared by java.sql.ResultSet even though it is deprecated, so it must be implemented
     * here. It forwards like the other getters.
     */
    public java.io.InputStream getUnicodeStream(String a0) throws java.sql.SQLException {
        try { return resultSet.getUnicodeStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.io.InputStream getUnicodeStream(int a0) throws java.sql.SQLException {
        try { return resultSet.getUnicodeStream(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns the head of the driver's warning chain, or null when there is none. Warnings are
     * returned rather than thrown, so they never go through the session.
     */
    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        try { return resultSet.getWarnings(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Works only while the cursor is on the insert row. A typical sequence is moveToInsertRow,
     * updateInt(1, 5), insertRow, then moveToCurrentRow.
     */
    public void insertRow() throws java.sql.SQLException {
        try { resultSet.insertRow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Under JDBC this returns false for a result with no rows, even after next() has returned
     * false.
     */
    public boolean isAfterLast() throws java.sql.SQLException {
        try { return resultSet.isAfterLast(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Also returns false when the result has no rows, so it cannot be used to tell whether rows
     * exist.
     */
    public boolean isBeforeFirst() throws java.sql.SQLException {
        try { return resultSet.isBeforeFirst(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Asks the driver rather than keeping a flag of its own, so it reflects a close made through
     * this wrapper or directly on resultSet.
     */
    public boolean isClosed() throws java.sql.SQLException {
        try { return resultSet.isClosed(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean isFirst() throws java.sql.SQLException {
        try { return resultSet.isFirst(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean isLast() throws java.sql.SQLException {
        try { return resultSet.isLast(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean last() throws java.sql.SQLException {
        try { return resultSet.last(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns from the insert row to the row that was current before moveToInsertRow. It has no
     * effect when the cursor is not on the insert row.
     */
    public void moveToCurrentRow() throws java.sql.SQLException {
        try { resultSet.moveToCurrentRow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Moves to the driver's insert-row buffer. Updates made there only take effect through
     * insertRow.
     */
    public void moveToInsertRow() throws java.sql.SQLException {
        try { resultSet.moveToInsertRow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Returns true while a row is available and false once the cursor is past the last row. For an
     * empty result, the first call already returns false.
     */
    public boolean next() throws java.sql.SQLException {
        try { return resultSet.next(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Steps back one row and returns false once the cursor moves before the first row. It needs a
     * scrollable type.
     */
    public boolean previous() throws java.sql.SQLException {
        try { return resultSet.previous(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Reloads the current row from the database and discards unsaved updates to it. It is not
     * allowed on the insert row.
     */
    public void refreshRow() throws java.sql.SQLException {
        try { resultSet.refreshRow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Moves by an offset from the current row. From row 4, relative(-1) goes to row 3 and
     * relative(0) stays put. Moving past either end leaves the cursor outside the rows and returns
     * false.
     */
    public boolean relative(int a0) throws java.sql.SQLException {
        try { return resultSet.relative(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Whether a deleted row is still visible and detected depends on the driver and the result set
     * type.
     */
    public boolean rowDeleted() throws java.sql.SQLException {
        try { return resultSet.rowDeleted(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean rowInserted() throws java.sql.SQLException {
        try { return resultSet.rowInserted(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean rowUpdated() throws java.sql.SQLException {
        try { return resultSet.rowUpdated(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * A hint such as ResultSet.FETCH_FORWARD, passed on unchanged. A value the driver refuses
     * comes back as a SQLException through the session.
     */
    public void setFetchDirection(int a0) throws java.sql.SQLException {
        try { resultSet.setFetchDirection(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * A row-count hint. Under JDBC, 0 leaves the choice to the driver and a negative value is
     * refused.
     */
    public void setFetchSize(int a0) throws java.sql.SQLException {
        try { resultSet.setFetchSize(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateArray(String a0, java.sql.Array a1) throws java.sql.SQLException {
        try { resultSet.updateArray(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateArray(int a0, java.sql.Array a1) throws java.sql.SQLException {
        try { resultSet.updateArray(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The byte count a2 is forwarded as is. The int and long forms differ only in the width of
     * that count; for example, a stream over Integer.MAX_VALUE bytes needs the long form.
     */
    public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Without a length, the driver reads the stream until it ends.
     */
    public void updateAsciiStream(String a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { resultSet.updateAsciiStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { resultSet.updateAsciiStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws java.sql.SQLException {
        try { resultSet.updateBigDecimal(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws java.sql.SQLException {
        try { resultSet.updateBigDecimal(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBinaryStream(String a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { resultSet.updateBinaryStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { resultSet.updateBinaryStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Builds the Blob value from a stream of a2 bytes. The Blob overload below takes an existing
     * Blob instead.
     */
    public void updateBlob(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateBlob(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBlob(String a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { resultSet.updateBlob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBlob(String a0, java.sql.Blob a1) throws java.sql.SQLException {
        try { resultSet.updateBlob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateBlob(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { resultSet.updateBlob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException {
        try { resultSet.updateBlob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBoolean(String a0, boolean a1) throws java.sql.SQLException {
        try { resultSet.updateBoolean(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBoolean(int a0, boolean a1) throws java.sql.SQLException {
        try { resultSet.updateBoolean(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateByte(String a0, byte a1) throws java.sql.SQLException {
        try { resultSet.updateByte(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateByte(int a0, byte a1) throws java.sql.SQLException {
        try { resultSet.updateByte(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBytes(String a0, byte[] a1) throws java.sql.SQLException {
        try { resultSet.updateBytes(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateBytes(int a0, byte[] a1) throws java.sql.SQLException {
        try { resultSet.updateBytes(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Here the length counts characters, not bytes as in the binary and ASCII stream forms.
     */
    public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateClob(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateClob(String a0, java.sql.Clob a1) throws java.sql.SQLException {
        try { resultSet.updateClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateClob(int a0, java.sql.Clob a1) throws java.sql.SQLException {
        try { resultSet.updateClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateDate(String a0, java.sql.Date a1) throws java.sql.SQLException {
        try { resultSet.updateDate(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateDate(int a0, java.sql.Date a1) throws java.sql.SQLException {
        try { resultSet.updateDate(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateDouble(String a0, double a1) throws java.sql.SQLException {
        try { resultSet.updateDouble(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateDouble(int a0, double a1) throws java.sql.SQLException {
        try { resultSet.updateDouble(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateFloat(String a0, float a1) throws java.sql.SQLException {
        try { resultSet.updateFloat(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateFloat(int a0, float a1) throws java.sql.SQLException {
        try { resultSet.updateFloat(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Changes only the driver's row buffer. Nothing reaches the database until updateRow, or
     * insertRow when the cursor is on the insert row.
     */
    public void updateInt(String a0, int a1) throws java.sql.SQLException {
        try { resultSet.updateInt(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateInt(int a0, int a1) throws java.sql.SQLException {
        try { resultSet.updateInt(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateLong(String a0, long a1) throws java.sql.SQLException {
        try { resultSet.updateLong(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateLong(int a0, long a1) throws java.sql.SQLException {
        try { resultSet.updateLong(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateNCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateNCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateNCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateNCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateNClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNClob(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateNClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNClob(String a0, java.sql.NClob a1) throws java.sql.SQLException {
        try { resultSet.updateNClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { resultSet.updateNClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { resultSet.updateNClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException {
        try { resultSet.updateNClob(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNString(String a0, String a1) throws java.sql.SQLException {
        try { resultSet.updateNString(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNString(int a0, String a1) throws java.sql.SQLException {
        try { resultSet.updateNString(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Sets the column to SQL NULL in the row buffer. Since updateInt and the similar methods take
     * primitives, this is the only way to null such a column.
     */
    public void updateNull(String a0) throws java.sql.SQLException {
        try { resultSet.updateNull(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateNull(int a0) throws java.sql.SQLException {
        try { resultSet.updateNull(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * For decimal or numeric values, a2 is the number of digits after the decimal point. For
     * streams and readers it is the length.
     */
    public void updateObject(String a0, Object a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateObject(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateObject(String a0, Object a1) throws java.sql.SQLException {
        try { resultSet.updateObject(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateObject(int a0, Object a1, int a2) throws java.sql.SQLException {
        try { resultSet.updateObject(a0, a1, a2); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateObject(int a0, Object a1) throws java.sql.SQLException {
        try { resultSet.updateObject(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateRef(String a0, java.sql.Ref a1) throws java.sql.SQLException {
        try { resultSet.updateRef(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateRef(int a0, java.sql.Ref a1) throws java.sql.SQLException {
        try { resultSet.updateRef(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateRowId(String a0, java.sql.RowId a1) throws java.sql.SQLException {
        try { resultSet.updateRowId(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException {
        try { resultSet.updateRowId(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Writes the buffered updates of the current row to the database. It must not be called while
     * on the insert row.
     */
    public void updateRow() throws java.sql.SQLException {
        try { resultSet.updateRow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateSQLXML(String a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        try { resultSet.updateSQLXML(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        try { resultSet.updateSQLXML(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateShort(String a0, short a1) throws java.sql.SQLException {
        try { resultSet.updateShort(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateShort(int a0, short a1) throws java.sql.SQLException {
        try { resultSet.updateShort(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * A null a1 is forwarded and stored as SQL NULL by the driver under JDBC.
     */
    public void updateString(String a0, String a1) throws java.sql.SQLException {
        try { resultSet.updateString(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateString(int a0, String a1) throws java.sql.SQLException {
        try { resultSet.updateString(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateTime(String a0, java.sql.Time a1) throws java.sql.SQLException {
        try { resultSet.updateTime(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateTime(int a0, java.sql.Time a1) throws java.sql.SQLException {
        try { resultSet.updateTime(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * The Timestamp is forwarded without any time zone adjustment by this wrapper.
     */
    public void updateTimestamp(String a0, java.sql.Timestamp a1) throws java.sql.SQLException {
        try { resultSet.updateTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public void updateTimestamp(int a0, java.sql.Timestamp a1) throws java.sql.SQLException {
        try { resultSet.updateTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    /**
     * Answers for the most recent getter on the same driver result set. Because every getter here
     * forwards to that object, a wrapper getter followed by this call gives the matching answer.
     * Calling it before any getter is left for the driver to reject.
     */
    public boolean wasNull() throws java.sql.SQLException {
        try { return resultSet.wasNull(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

}
