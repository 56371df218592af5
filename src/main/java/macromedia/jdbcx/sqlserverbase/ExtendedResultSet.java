/*
 * Wraps a driver ResultSet so that its calls go through a ProtocolConnection. Most cursor, getter
 * and update methods first call the connection's check. They then forward the same arguments to
 * the held delegate, and if the delegate throws an SQLException they throw whatever the
 * connection's fail returns for it instead. A constructor or init stores the statement wrapper,
 * the delegate and the connection, and init must run before any other method because check and the
 * forwarding calls dereference those fields. close, isClosed, unwrap and isWrapperFor go to the
 * delegate without check or fail, and getStatement answers from the stored wrapper rather than
 * from the delegate.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.*;

/**
 * A result set obtained through a ProtocolConnection; getStatement gives the statement handle it
 * came from (null for metadata results).
 */
public class ExtendedResultSet implements ResultSet
{
    private static String footprint = "$Revision: #1 $";

    /** The driver's result set. */
    public ResultSet delegate;
    /**
     * Statement handle that getStatement gives back. It stays null when the object is bound
     * through the two-argument constructor or init(ResultSet, ProtocolConnection), because those
     * pass null here. No other method in this class reads it.
     */
    private PooledStatementWrapper statementWrapper;
    /**
     * Connection that the guarded methods defer to: check runs before forwarding, and fail
     * converts delegate exceptions. It is held by reference and consulted on each call, so check
     * and fail act on the connection as it is at that moment, not as it was when this object was
     * bound.
     */
    private ProtocolConnection parent;

    /**
     * Binds all three fields by handing them to init, so construction and later rebinding share
     * one assignment path.
     */
    public ExtendedResultSet(PooledStatementWrapper statementWrapper, ResultSet rs, ProtocolConnection parent)
    {
        init(statementWrapper, rs, parent);
    }

    /**
     * Builds a wrapper with no statement handle. init receives null for the wrapper, so
     * getStatement on this object returns null.
     */
    public ExtendedResultSet(ResultSet rs, ProtocolConnection parent)
    {
        init(null, rs, parent);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public ExtendedResultSet()
    {
    }

    /**
     * Overwrites all three fields, so calling it again on a live object rebinds it to a new
     * delegate and connection; this object simply drops the earlier delegate and does not close
     * it. Arguments are stored as given with no null checks, so a null rs or parent only surfaces
     * as a NullPointerException on the first guarded or forwarded call.
     */
    public void init(PooledStatementWrapper statementWrapper, ResultSet rs, ProtocolConnection parent)
    {
        this.statementWrapper = statementWrapper;
        this.delegate = rs;
        this.parent = parent;
    }

    /**
     * Two-argument counterpart of init for results that have no statement handle. It sets
     * statementWrapper to null, replacing any wrapper stored by an earlier init.
     */
    public void init(ResultSet rs, ProtocolConnection parent)
    {
        init(null, rs, parent);
    }

    /**
     * Precondition hook run before forwarding, and what it verifies is decided entirely by the
     * parent connection. The call sits outside each try block, so an SQLException thrown here
     * reaches the caller directly and is not passed to fail.
     */
    void check() throws SQLException
    {
        parent.check();
    }

    /**
     * Returns the exception to raise instead of throwing it, so callers write throw fail(e). The
     * compiler then sees each catch block end in a throw, which lets value-returning methods
     * compile without a dummy return. The exception thrown is the one the connection hands back,
     * which may differ from e.
     */
    SQLException fail(SQLException e)
    {
        return parent.fail(e);
    }

    /**
     * Runs check but answers from the stored field without asking the delegate, so the caller sees
     * the pooled wrapper, not the driver's own statement. Because the field is returned as a
     * Statement, PooledStatementWrapper must be a Statement subtype.
     */
    public Statement getStatement() throws SQLException
    {
        check();
        return statementWrapper;
    }

    /**
     * Tests this wrapper first, so unwrap(ResultSet.class) or unwrap(ExtendedResultSet.class)
     * returns this object and never the driver's result set. Only an interface this class does not
     * implement reaches the delegate. Neither check nor fail is involved, so a delegate exception
     * passes through unchanged.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        return delegate.unwrap(iface);
    }

    /**
     * Uses the same order as unwrap. The || short-circuits, so when this object already matches,
     * for example with ResultSet.class, the delegate is not called at all. Otherwise the
     * delegate's answer is returned as is, with no check beforehand.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this) || delegate.isWrapperFor(iface);
    }

    /**
     * Forwarded without check or fail, so closing is attempted whatever check would report, and a
     * delegate SQLException reaches the caller unchanged. Only the delegate is closed;
     * statementWrapper and parent stay referenced.
     */
    public void close() throws SQLException
    {
        delegate.close();
    }

    /**
     * Also unguarded. The answer comes straight from the delegate, so it reflects the driver
     * result set's state and can be asked without passing check.
     */
    public boolean isClosed() throws SQLException
    {
        return delegate.isClosed();
    }

    /**
     * Shows the pattern that every positioning, getter and update method below follows: check
     * first, then one forwarded call whose SQLException is replaced by fail's result. Row numbers
     * pass through untouched, so JDBC's rules apply: absolute(1) is the first row and absolute(-1)
     * is the last.
     */
    public boolean absolute(int row) throws SQLException
    {
        check();
        try { return delegate.absolute(row); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Moves past the last row, so a following previous lands on the last row; this lets a caller
     * walk the result backwards.
     */
    public void afterLast() throws SQLException
    {
        check();
        try { delegate.afterLast(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Lets a scrollable delegate be read again from the start, because the next call to next then
     * lands on the first row. On a forward-only delegate the call fails, and the error is reported
     * through fail.
     */
    public void beforeFirst() throws SQLException
    {
        check();
        try { delegate.beforeFirst(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Discards pending update calls on the delegate's current row. All updateXxx methods below
     * write to the same delegate, so this undoes changes made through this wrapper and through the
     * public delegate field alike.
     */
    public void cancelRowUpdates() throws SQLException
    {
        check();
        try { delegate.cancelRowUpdates(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Clears only the delegate's warning chain. This wrapper keeps no warnings of its own, so
     * getWarnings afterwards returns whatever the delegate reports.
     */
    public void clearWarnings() throws SQLException
    {
        check();
        try { delegate.clearWarnings(); } catch (SQLException e) { throw fail(e); }
    }

    public void deleteRow() throws SQLException
    {
        check();
        try { delegate.deleteRow(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Label lookup is left to the delegate, so the rules for case and duplicate labels are the
     * driver's. An unknown label surfaces as fail's exception.
     */
    public int findColumn(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.findColumn(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the delegate's boolean unchanged; under JDBC, false means there is no valid first
     * row, as with an empty result.
     */
    public boolean first() throws SQLException
    {
        check();
        try { return delegate.first(); } catch (SQLException e) { throw fail(e); }
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getArray(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Array getArray(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getArray(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The returned stream is the delegate's own object, and this wrapper neither wraps nor copies
     * it. Reads on the stream therefore bypass check and fail entirely.
     */
    public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getAsciiStream(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getAsciiStream(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(columnIndex, scale); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(columnLabel, scale); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getBinaryStream(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getBinaryStream(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The Blob is returned as the driver produced it, so later calls on that Blob go straight to
     * the driver object and are not routed through the connection.
     */
    public Blob getBlob(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getBlob(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Blob getBlob(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getBlob(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Primitive getters return the delegate's default for SQL NULL, such as false here or 0 for
     * getInt. Callers must follow with wasNull on this wrapper to tell the two apart.
     */
    public boolean getBoolean(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getBoolean(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getBoolean(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getBoolean(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getByte(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getByte(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getBytes(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getBytes(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getCharacterStream(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getCharacterStream(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getClob(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getClob(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Reports the delegate's concurrency mode, which decides whether the updateXxx, insertRow,
     * deleteRow and updateRow forwards below can succeed. With a read-only delegate those calls
     * fail, and the error comes back through fail.
     */
    public int getConcurrency() throws SQLException
    {
        check();
        try { return delegate.getConcurrency(); } catch (SQLException e) { throw fail(e); }
    }

    public String getCursorName() throws SQLException
    {
        check();
        try { return delegate.getCursorName(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Column indexes start at 1 under JDBC and are passed as given, so getDate(0) is rejected by
     * the delegate and reported through fail.
     */
    public Date getDate(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getDate(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The Calendar is handed to the delegate as is; this wrapper applies no time-zone conversion
     * of its own.
     */
    public Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return delegate.getDate(columnIndex, cal); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getDate(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return delegate.getDate(columnLabel, cal); } catch (SQLException e) { throw fail(e); }
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getDouble(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public double getDouble(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getDouble(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public int getFetchDirection() throws SQLException
    {
        check();
        try { return delegate.getFetchDirection(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Reads the hint from the delegate, so a value set through setFetchSize on this wrapper is
     * visible here; the wrapper stores no copy.
     */
    public int getFetchSize() throws SQLException
    {
        check();
        try { return delegate.getFetchSize(); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getFloat(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getFloat(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public int getHoldability() throws SQLException
    {
        check();
        try { return delegate.getHoldability(); } catch (SQLException e) { throw fail(e); }
    }

    public int getInt(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getInt(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public int getInt(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getInt(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getLong(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getLong(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The metadata object comes straight from the delegate, so calls on it are not routed through
     * check or fail.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        check();
        try { return delegate.getMetaData(); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getNCharacterStream(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getNCharacterStream(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getNClob(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getNClob(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getNString(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getNString(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Type mapping belongs to the delegate and this wrapper adds no conversion, so the returned
     * object is whatever class the driver picks for the column.
     */
    public Object getObject(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getObject(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The requested class travels to the delegate unchanged. An unsupported conversion raises an
     * SQLException there, and fail then replaces it.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        check();
        try { return delegate.getObject(columnIndex, type); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The type map is passed through untouched, so custom mappings apply only if the delegate
     * honours them.
     */
    public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException
    {
        check();
        try { return delegate.getObject(columnIndex, map); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getObject(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        check();
        try { return delegate.getObject(columnLabel, type); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException
    {
        check();
        try { return delegate.getObject(columnLabel, map); } catch (SQLException e) { throw fail(e); }
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getRef(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Ref getRef(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getRef(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the delegate's current row number, which is 0 under JDBC when there is no current
     * row, for example before the first call to next.
     */
    public int getRow() throws SQLException
    {
        check();
        try { return delegate.getRow(); } catch (SQLException e) { throw fail(e); }
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getRowId(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public RowId getRowId(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getRowId(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getSQLXML(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getSQLXML(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getShort(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getShort(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The label and index forms reach the same delegate column whenever findColumn maps that label
     * to that index, so both read the same value.
     */
    public String getString(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getString(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public String getString(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getString(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getTime(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return delegate.getTime(columnIndex, cal); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getTime(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return delegate.getTime(columnLabel, cal); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(columnIndex, cal); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(columnLabel, cal); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Scroll type of the delegate. The absolute, previous, relative, first and last moves and the
     * isXxx position checks depend on it, and on a forward-only delegate the backward moves fail
     * through fail.
     */
    public int getType() throws SQLException
    {
        check();
        try { return delegate.getType(); } catch (SQLException e) { throw fail(e); }
    }

    public java.net.URL getURL(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getURL(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.net.URL getURL(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getURL(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Still forwarded although JDBC deprecates it. Both the stream object and any error come from
     * the delegate.
     */
    public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        check();
        try { return delegate.getUnicodeStream(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        check();
        try { return delegate.getUnicodeStream(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The warning chain is the delegate's own object; no warnings from the connection or from this
     * wrapper are merged in.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        check();
        try { return delegate.getWarnings(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Valid only while the delegate sits on its insert row, which moveToInsertRow below reaches.
     * The values set by updateXxx calls beforehand are what the delegate inserts.
     */
    public void insertRow() throws SQLException
    {
        check();
        try { delegate.insertRow(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isAfterLast() throws SQLException
    {
        check();
        try { return delegate.isAfterLast(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isBeforeFirst() throws SQLException
    {
        check();
        try { return delegate.isBeforeFirst(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isFirst() throws SQLException
    {
        check();
        try { return delegate.isFirst(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isLast() throws SQLException
    {
        check();
        try { return delegate.isLast(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean last() throws SQLException
    {
        check();
        try { return delegate.last(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the delegate from the insert row to the row it was on when moveToInsertRow was
     * called. Under JDBC the call has no effect when the cursor is not on the insert row.
     */
    public void moveToCurrentRow() throws SQLException
    {
        check();
        try { delegate.moveToCurrentRow(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Parks the delegate on its insert row. Later updateXxx calls fill that row until insertRow or
     * moveToCurrentRow.
     */
    public void moveToInsertRow() throws SQLException
    {
        check();
        try { delegate.moveToInsertRow(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The main iteration call. check runs before every row advance, so a loop over this wrapper
     * consults the connection once per row, and the delegate's false at the end is returned
     * unchanged.
     */
    public boolean next() throws SQLException
    {
        check();
        try { return delegate.next(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean previous() throws SQLException
    {
        check();
        try { return delegate.previous(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Reloads the current row from the database through the delegate. Under JDBC, updates made on
     * that row but not yet written by updateRow are lost, so call updateRow first to keep them.
     */
    public void refreshRow() throws SQLException
    {
        check();
        try { delegate.refreshRow(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Moves by a signed offset from the current row: relative(2) from row 3 lands on row 5,
     * relative(-1) goes back one row, and relative(0) leaves the cursor where it is.
     */
    public boolean relative(int rows) throws SQLException
    {
        check();
        try { return delegate.relative(rows); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Whether rowDeleted, rowInserted and rowUpdated report true depends on the delegate's ability
     * to detect changes; the wrapper passes each answer along untouched.
     */
    public boolean rowDeleted() throws SQLException
    {
        check();
        try { return delegate.rowDeleted(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean rowInserted() throws SQLException
    {
        check();
        try { return delegate.rowInserted(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean rowUpdated() throws SQLException
    {
        check();
        try { return delegate.rowUpdated(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Direction constants such as FETCH_FORWARD are passed through, and the delegate decides
     * whether to accept a value.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
        check();
        try { delegate.setFetchDirection(direction); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Passes a hint that the delegate stores. Under JDBC, 0 leaves the choice to the driver, and a
     * negative value is rejected there and reported through fail.
     */
    public void setFetchSize(int rows) throws SQLException
    {
        check();
        try { delegate.setFetchSize(rows); } catch (SQLException e) { throw fail(e); }
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        check();
        try { delegate.updateArray(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateArray(String columnLabel, Array x) throws SQLException
    {
        check();
        try { delegate.updateArray(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The stream is handed to the delegate unread; this wrapper neither reads nor closes it.
     */
    public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The int and long length overloads are separate forwards, so each reaches the delegate's
     * matching overload. No widening from int to long happens here, and the length is not
     * validated by this wrapper.
     */
    public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(columnIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(columnIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(columnLabel, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(columnLabel, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException
    {
        check();
        try { delegate.updateBigDecimal(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException
    {
        check();
        try { delegate.updateBigDecimal(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(columnIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(columnIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(columnLabel, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(columnLabel, x, length); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The stream, stream-with-length and Blob forms each map one-to-one onto the delegate's
     * overload of the same shape, and none is rerouted to another form here.
     */
    public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException
    {
        check();
        try { delegate.updateBlob(columnIndex, inputStream); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException
    {
        check();
        try { delegate.updateBlob(columnIndex, inputStream, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        check();
        try { delegate.updateBlob(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException
    {
        check();
        try { delegate.updateBlob(columnLabel, inputStream); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException
    {
        check();
        try { delegate.updateBlob(columnLabel, inputStream, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException
    {
        check();
        try { delegate.updateBlob(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        check();
        try { delegate.updateBoolean(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        check();
        try { delegate.updateBoolean(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        check();
        try { delegate.updateByte(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateByte(String columnLabel, byte x) throws SQLException
    {
        check();
        try { delegate.updateByte(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The array reference is passed as given; this wrapper makes no copy of it.
     */
    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        check();
        try { delegate.updateBytes(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        check();
        try { delegate.updateBytes(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(columnIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(columnIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(columnLabel, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(columnLabel, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(columnLabel, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException
    {
        check();
        try { delegate.updateClob(columnIndex, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { delegate.updateClob(columnIndex, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        check();
        try { delegate.updateClob(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException
    {
        check();
        try { delegate.updateClob(columnLabel, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { delegate.updateClob(columnLabel, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException
    {
        check();
        try { delegate.updateClob(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        check();
        try { delegate.updateDate(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDate(String columnLabel, Date x) throws SQLException
    {
        check();
        try { delegate.updateDate(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        check();
        try { delegate.updateDouble(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDouble(String columnLabel, double x) throws SQLException
    {
        check();
        try { delegate.updateDouble(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        check();
        try { delegate.updateFloat(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateFloat(String columnLabel, float x) throws SQLException
    {
        check();
        try { delegate.updateFloat(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateInt(int columnIndex, int x) throws SQLException
    {
        check();
        try { delegate.updateInt(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateInt(String columnLabel, int x) throws SQLException
    {
        check();
        try { delegate.updateInt(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateLong(int columnIndex, long x) throws SQLException
    {
        check();
        try { delegate.updateLong(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateLong(String columnLabel, long x) throws SQLException
    {
        check();
        try { delegate.updateLong(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(columnIndex, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(columnLabel, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(columnLabel, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException
    {
        check();
        try { delegate.updateNClob(columnIndex, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { delegate.updateNClob(columnIndex, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException
    {
        check();
        try { delegate.updateNClob(columnIndex, nClob); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException
    {
        check();
        try { delegate.updateNClob(columnLabel, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { delegate.updateNClob(columnLabel, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException
    {
        check();
        try { delegate.updateNClob(columnLabel, nClob); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNString(int columnIndex, String nString) throws SQLException
    {
        check();
        try { delegate.updateNString(columnIndex, nString); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNString(String columnLabel, String nString) throws SQLException
    {
        check();
        try { delegate.updateNString(columnLabel, nString); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Sets the column to SQL NULL on the delegate's current or insert row. Like the other updates,
     * it reaches the database only after updateRow or insertRow.
     */
    public void updateNull(int columnIndex) throws SQLException
    {
        check();
        try { delegate.updateNull(columnIndex); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNull(String columnLabel) throws SQLException
    {
        check();
        try { delegate.updateNull(columnLabel); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The delegate chooses the SQL type from the Java class of x. The scaleOrLength overload below
     * passes its extra number unchanged.
     */
    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        check();
        try { delegate.updateObject(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Under JDBC, scaleOrLength means digits after the decimal point for a BigDecimal and data
     * length for an InputStream or Reader. For example, 2 with a BigDecimal keeps two decimal
     * places.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        check();
        try { delegate.updateObject(columnIndex, x, scaleOrLength); } catch (SQLException e) { throw fail(e); }
    }

    public void updateObject(String columnLabel, Object x) throws SQLException
    {
        check();
        try { delegate.updateObject(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        check();
        try { delegate.updateObject(columnLabel, x, scaleOrLength); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        check();
        try { delegate.updateRef(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        check();
        try { delegate.updateRef(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Writes every pending update on the current row to the database through the delegate. JDBC
     * does not allow it on the insert row, where insertRow is used instead.
     */
    public void updateRow() throws SQLException
    {
        check();
        try { delegate.updateRow(); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        check();
        try { delegate.updateRowId(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        check();
        try { delegate.updateRowId(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
    {
        check();
        try { delegate.updateSQLXML(columnIndex, xmlObject); } catch (SQLException e) { throw fail(e); }
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
    {
        check();
        try { delegate.updateSQLXML(columnLabel, xmlObject); } catch (SQLException e) { throw fail(e); }
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
        check();
        try { delegate.updateShort(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateShort(String columnLabel, short x) throws SQLException
    {
        check();
        try { delegate.updateShort(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
        check();
        try { delegate.updateString(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateString(String columnLabel, String x) throws SQLException
    {
        check();
        try { delegate.updateString(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        check();
        try { delegate.updateTime(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTime(String columnLabel, Time x) throws SQLException
    {
        check();
        try { delegate.updateTime(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        check();
        try { delegate.updateTimestamp(columnIndex, x); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        check();
        try { delegate.updateTimestamp(columnLabel, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Answers for the last getter the delegate served, whether that call came through this wrapper
     * or through the public delegate field. Call it right after the getter, because the next
     * getter replaces the answer.
     */
    public boolean wasNull() throws SQLException
    {
        check();
        try { return delegate.wasNull(); } catch (SQLException e) { throw fail(e); }
    }

}
