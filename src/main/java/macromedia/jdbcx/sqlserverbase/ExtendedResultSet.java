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
    private PooledStatementWrapper statementWrapper;
    private ProtocolConnection parent;

    public ExtendedResultSet(PooledStatementWrapper statementWrapper, ResultSet rs, ProtocolConnection parent)
    {
        init(statementWrapper, rs, parent);
    }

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

    public void init(PooledStatementWrapper statementWrapper, ResultSet rs, ProtocolConnection parent)
    {
        this.statementWrapper = statementWrapper;
        this.delegate = rs;
        this.parent = parent;
    }

    public void init(ResultSet rs, ProtocolConnection parent)
    {
        init(null, rs, parent);
    }

    void check() throws SQLException
    {
        parent.check();
    }

    SQLException fail(SQLException e)
    {
        return parent.fail(e);
    }

    public Statement getStatement() throws SQLException
    {
        check();
        return statementWrapper;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        return delegate.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this) || delegate.isWrapperFor(iface);
    }

    public void close() throws SQLException
    {
        delegate.close();
    }

    public boolean isClosed() throws SQLException
    {
        return delegate.isClosed();
    }

    public boolean absolute(int p0) throws SQLException
    {
        check();
        try { return delegate.absolute(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void afterLast() throws SQLException
    {
        check();
        try { delegate.afterLast(); } catch (SQLException e) { throw fail(e); }
    }

    public void beforeFirst() throws SQLException
    {
        check();
        try { delegate.beforeFirst(); } catch (SQLException e) { throw fail(e); }
    }

    public void cancelRowUpdates() throws SQLException
    {
        check();
        try { delegate.cancelRowUpdates(); } catch (SQLException e) { throw fail(e); }
    }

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

    public int findColumn(String p0) throws SQLException
    {
        check();
        try { return delegate.findColumn(p0); } catch (SQLException e) { throw fail(e); }
    }

    public boolean first() throws SQLException
    {
        check();
        try { return delegate.first(); } catch (SQLException e) { throw fail(e); }
    }

    public Array getArray(int p0) throws SQLException
    {
        check();
        try { return delegate.getArray(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Array getArray(String p0) throws SQLException
    {
        check();
        try { return delegate.getArray(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getAsciiStream(int p0) throws SQLException
    {
        check();
        try { return delegate.getAsciiStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getAsciiStream(String p0) throws SQLException
    {
        check();
        try { return delegate.getAsciiStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int p0) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(String p0) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(String p0, int p1) throws SQLException
    {
        check();
        try { return delegate.getBigDecimal(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getBinaryStream(int p0) throws SQLException
    {
        check();
        try { return delegate.getBinaryStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getBinaryStream(String p0) throws SQLException
    {
        check();
        try { return delegate.getBinaryStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Blob getBlob(int p0) throws SQLException
    {
        check();
        try { return delegate.getBlob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Blob getBlob(String p0) throws SQLException
    {
        check();
        try { return delegate.getBlob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getBoolean(int p0) throws SQLException
    {
        check();
        try { return delegate.getBoolean(p0); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getBoolean(String p0) throws SQLException
    {
        check();
        try { return delegate.getBoolean(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(int p0) throws SQLException
    {
        check();
        try { return delegate.getByte(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(String p0) throws SQLException
    {
        check();
        try { return delegate.getByte(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(int p0) throws SQLException
    {
        check();
        try { return delegate.getBytes(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(String p0) throws SQLException
    {
        check();
        try { return delegate.getBytes(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(int p0) throws SQLException
    {
        check();
        try { return delegate.getCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(String p0) throws SQLException
    {
        check();
        try { return delegate.getCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(int p0) throws SQLException
    {
        check();
        try { return delegate.getClob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(String p0) throws SQLException
    {
        check();
        try { return delegate.getClob(p0); } catch (SQLException e) { throw fail(e); }
    }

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

    public Date getDate(int p0) throws SQLException
    {
        check();
        try { return delegate.getDate(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(int p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return delegate.getDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String p0) throws SQLException
    {
        check();
        try { return delegate.getDate(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return delegate.getDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public double getDouble(int p0) throws SQLException
    {
        check();
        try { return delegate.getDouble(p0); } catch (SQLException e) { throw fail(e); }
    }

    public double getDouble(String p0) throws SQLException
    {
        check();
        try { return delegate.getDouble(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getFetchDirection() throws SQLException
    {
        check();
        try { return delegate.getFetchDirection(); } catch (SQLException e) { throw fail(e); }
    }

    public int getFetchSize() throws SQLException
    {
        check();
        try { return delegate.getFetchSize(); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(int p0) throws SQLException
    {
        check();
        try { return delegate.getFloat(p0); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(String p0) throws SQLException
    {
        check();
        try { return delegate.getFloat(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getHoldability() throws SQLException
    {
        check();
        try { return delegate.getHoldability(); } catch (SQLException e) { throw fail(e); }
    }

    public int getInt(int p0) throws SQLException
    {
        check();
        try { return delegate.getInt(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getInt(String p0) throws SQLException
    {
        check();
        try { return delegate.getInt(p0); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(int p0) throws SQLException
    {
        check();
        try { return delegate.getLong(p0); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(String p0) throws SQLException
    {
        check();
        try { return delegate.getLong(p0); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        check();
        try { return delegate.getMetaData(); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getNCharacterStream(int p0) throws SQLException
    {
        check();
        try { return delegate.getNCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getNCharacterStream(String p0) throws SQLException
    {
        check();
        try { return delegate.getNCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(int p0) throws SQLException
    {
        check();
        try { return delegate.getNClob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(String p0) throws SQLException
    {
        check();
        try { return delegate.getNClob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(int p0) throws SQLException
    {
        check();
        try { return delegate.getNString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(String p0) throws SQLException
    {
        check();
        try { return delegate.getNString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(int p0) throws SQLException
    {
        check();
        try { return delegate.getObject(p0); } catch (SQLException e) { throw fail(e); }
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException
    {
        check();
        try { return delegate.getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException
    {
        check();
        try { return delegate.getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String p0) throws SQLException
    {
        check();
        try { return delegate.getObject(p0); } catch (SQLException e) { throw fail(e); }
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException
    {
        check();
        try { return delegate.getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException
    {
        check();
        try { return delegate.getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Ref getRef(int p0) throws SQLException
    {
        check();
        try { return delegate.getRef(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Ref getRef(String p0) throws SQLException
    {
        check();
        try { return delegate.getRef(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getRow() throws SQLException
    {
        check();
        try { return delegate.getRow(); } catch (SQLException e) { throw fail(e); }
    }

    public RowId getRowId(int p0) throws SQLException
    {
        check();
        try { return delegate.getRowId(p0); } catch (SQLException e) { throw fail(e); }
    }

    public RowId getRowId(String p0) throws SQLException
    {
        check();
        try { return delegate.getRowId(p0); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML getSQLXML(int p0) throws SQLException
    {
        check();
        try { return delegate.getSQLXML(p0); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML getSQLXML(String p0) throws SQLException
    {
        check();
        try { return delegate.getSQLXML(p0); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(int p0) throws SQLException
    {
        check();
        try { return delegate.getShort(p0); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(String p0) throws SQLException
    {
        check();
        try { return delegate.getShort(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getString(int p0) throws SQLException
    {
        check();
        try { return delegate.getString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getString(String p0) throws SQLException
    {
        check();
        try { return delegate.getString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(int p0) throws SQLException
    {
        check();
        try { return delegate.getTime(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(int p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return delegate.getTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String p0) throws SQLException
    {
        check();
        try { return delegate.getTime(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return delegate.getTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(int p0) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String p0) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return delegate.getTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public int getType() throws SQLException
    {
        check();
        try { return delegate.getType(); } catch (SQLException e) { throw fail(e); }
    }

    public java.net.URL getURL(int p0) throws SQLException
    {
        check();
        try { return delegate.getURL(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.net.URL getURL(String p0) throws SQLException
    {
        check();
        try { return delegate.getURL(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getUnicodeStream(int p0) throws SQLException
    {
        check();
        try { return delegate.getUnicodeStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.InputStream getUnicodeStream(String p0) throws SQLException
    {
        check();
        try { return delegate.getUnicodeStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public SQLWarning getWarnings() throws SQLException
    {
        check();
        try { return delegate.getWarnings(); } catch (SQLException e) { throw fail(e); }
    }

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

    public void moveToCurrentRow() throws SQLException
    {
        check();
        try { delegate.moveToCurrentRow(); } catch (SQLException e) { throw fail(e); }
    }

    public void moveToInsertRow() throws SQLException
    {
        check();
        try { delegate.moveToInsertRow(); } catch (SQLException e) { throw fail(e); }
    }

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

    public void refreshRow() throws SQLException
    {
        check();
        try { delegate.refreshRow(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean relative(int p0) throws SQLException
    {
        check();
        try { return delegate.relative(p0); } catch (SQLException e) { throw fail(e); }
    }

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

    public void setFetchDirection(int p0) throws SQLException
    {
        check();
        try { delegate.setFetchDirection(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setFetchSize(int p0) throws SQLException
    {
        check();
        try { delegate.setFetchSize(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void updateArray(int p0, Array p1) throws SQLException
    {
        check();
        try { delegate.updateArray(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateArray(String p0, Array p1) throws SQLException
    {
        check();
        try { delegate.updateArray(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException
    {
        check();
        try { delegate.updateBigDecimal(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException
    {
        check();
        try { delegate.updateBigDecimal(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(int p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { delegate.updateBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateBlob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(int p0, Blob p1) throws SQLException
    {
        check();
        try { delegate.updateBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(String p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { delegate.updateBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateBlob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBlob(String p0, Blob p1) throws SQLException
    {
        check();
        try { delegate.updateBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBoolean(int p0, boolean p1) throws SQLException
    {
        check();
        try { delegate.updateBoolean(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBoolean(String p0, boolean p1) throws SQLException
    {
        check();
        try { delegate.updateBoolean(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateByte(int p0, byte p1) throws SQLException
    {
        check();
        try { delegate.updateByte(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateByte(String p0, byte p1) throws SQLException
    {
        check();
        try { delegate.updateByte(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBytes(int p0, byte[] p1) throws SQLException
    {
        check();
        try { delegate.updateBytes(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateBytes(String p0, byte[] p1) throws SQLException
    {
        check();
        try { delegate.updateBytes(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(int p0, Clob p1) throws SQLException
    {
        check();
        try { delegate.updateClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateClob(String p0, Clob p1) throws SQLException
    {
        check();
        try { delegate.updateClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDate(int p0, Date p1) throws SQLException
    {
        check();
        try { delegate.updateDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDate(String p0, Date p1) throws SQLException
    {
        check();
        try { delegate.updateDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDouble(int p0, double p1) throws SQLException
    {
        check();
        try { delegate.updateDouble(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateDouble(String p0, double p1) throws SQLException
    {
        check();
        try { delegate.updateDouble(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateFloat(int p0, float p1) throws SQLException
    {
        check();
        try { delegate.updateFloat(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateFloat(String p0, float p1) throws SQLException
    {
        check();
        try { delegate.updateFloat(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateInt(int p0, int p1) throws SQLException
    {
        check();
        try { delegate.updateInt(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateInt(String p0, int p1) throws SQLException
    {
        check();
        try { delegate.updateInt(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateLong(int p0, long p1) throws SQLException
    {
        check();
        try { delegate.updateLong(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateLong(String p0, long p1) throws SQLException
    {
        check();
        try { delegate.updateLong(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateNCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateNClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(int p0, NClob p1) throws SQLException
    {
        check();
        try { delegate.updateNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { delegate.updateNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { delegate.updateNClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNClob(String p0, NClob p1) throws SQLException
    {
        check();
        try { delegate.updateNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNString(int p0, String p1) throws SQLException
    {
        check();
        try { delegate.updateNString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNString(String p0, String p1) throws SQLException
    {
        check();
        try { delegate.updateNString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNull(int p0) throws SQLException
    {
        check();
        try { delegate.updateNull(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void updateNull(String p0) throws SQLException
    {
        check();
        try { delegate.updateNull(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void updateObject(int p0, Object p1) throws SQLException
    {
        check();
        try { delegate.updateObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateObject(int p0, Object p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateObject(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateObject(String p0, Object p1) throws SQLException
    {
        check();
        try { delegate.updateObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateObject(String p0, Object p1, int p2) throws SQLException
    {
        check();
        try { delegate.updateObject(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRef(int p0, Ref p1) throws SQLException
    {
        check();
        try { delegate.updateRef(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRef(String p0, Ref p1) throws SQLException
    {
        check();
        try { delegate.updateRef(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRow() throws SQLException
    {
        check();
        try { delegate.updateRow(); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRowId(int p0, RowId p1) throws SQLException
    {
        check();
        try { delegate.updateRowId(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateRowId(String p0, RowId p1) throws SQLException
    {
        check();
        try { delegate.updateRowId(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateSQLXML(int p0, SQLXML p1) throws SQLException
    {
        check();
        try { delegate.updateSQLXML(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateSQLXML(String p0, SQLXML p1) throws SQLException
    {
        check();
        try { delegate.updateSQLXML(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateShort(int p0, short p1) throws SQLException
    {
        check();
        try { delegate.updateShort(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateShort(String p0, short p1) throws SQLException
    {
        check();
        try { delegate.updateShort(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateString(int p0, String p1) throws SQLException
    {
        check();
        try { delegate.updateString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateString(String p0, String p1) throws SQLException
    {
        check();
        try { delegate.updateString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTime(int p0, Time p1) throws SQLException
    {
        check();
        try { delegate.updateTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTime(String p0, Time p1) throws SQLException
    {
        check();
        try { delegate.updateTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTimestamp(int p0, Timestamp p1) throws SQLException
    {
        check();
        try { delegate.updateTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void updateTimestamp(String p0, Timestamp p1) throws SQLException
    {
        check();
        try { delegate.updateTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public boolean wasNull() throws SQLException
    {
        check();
        try { return delegate.wasNull(); } catch (SQLException e) { throw fail(e); }
    }

}
