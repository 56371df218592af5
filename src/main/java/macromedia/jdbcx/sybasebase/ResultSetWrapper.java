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

    public ResultSet resultSet;
    protected StatementWrapper statement;
    protected LogicalConnection connection;
    protected boolean closed;

    public ResultSetWrapper()
    {
    }

    public ResultSetWrapper(StatementWrapper statement, ResultSet resultSet, LogicalConnection connection)
    {
        init(statement, resultSet, connection);
    }

    public ResultSetWrapper(ResultSet resultSet, LogicalConnection connection)
    {
        init(resultSet, connection);
    }

    public void init(StatementWrapper statement, ResultSet resultSet, LogicalConnection connection)
    {
        this.statement = statement;
        this.resultSet = resultSet;
        this.connection = connection;
    }

    public void init(ResultSet resultSet, LogicalConnection connection)
    {
        init(null, resultSet, connection);
    }

    protected void checkOpen() throws SQLException
    {
        connection.checkOpen();
        if (closed)
            throw connection.errorFactory.createException(6009, "HY010");
    }

    public Statement getStatement() throws SQLException
    {
        checkOpen();
        return statement;
    }

    public void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        resultSet.close();
    }

    public boolean isClosed() throws SQLException
    {
        return closed || resultSet.isClosed();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            o = WrapperSupport.unwrap(iface, resultSet);
        if (o == null)
            throw connection.errorFactory.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this) || WrapperSupport.isWrapperFor(iface, resultSet);
    }

    public boolean next() throws SQLException
    {
        checkOpen();
        return resultSet.next();
    }

    public boolean wasNull() throws SQLException
    {
        checkOpen();
        return resultSet.wasNull();
    }

    public String getString(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getString(p0);
    }

    public boolean getBoolean(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBoolean(p0);
    }

    public byte getByte(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getByte(p0);
    }

    public short getShort(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getShort(p0);
    }

    public int getInt(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getInt(p0);
    }

    public long getLong(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getLong(p0);
    }

    public float getFloat(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getFloat(p0);
    }

    public double getDouble(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getDouble(p0);
    }

    public BigDecimal getBigDecimal(int p0, int p1) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(p0, p1);
    }

    public byte[] getBytes(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBytes(p0);
    }

    public Date getDate(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(p0);
    }

    public Time getTime(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(p0);
    }

    public Timestamp getTimestamp(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(p0);
    }

    public InputStream getAsciiStream(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getAsciiStream(p0);
    }

    public InputStream getUnicodeStream(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getUnicodeStream(p0);
    }

    public InputStream getBinaryStream(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBinaryStream(p0);
    }

    public String getString(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getString(p0);
    }

    public boolean getBoolean(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBoolean(p0);
    }

    public byte getByte(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getByte(p0);
    }

    public short getShort(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getShort(p0);
    }

    public int getInt(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getInt(p0);
    }

    public long getLong(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getLong(p0);
    }

    public float getFloat(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getFloat(p0);
    }

    public double getDouble(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getDouble(p0);
    }

    public BigDecimal getBigDecimal(String p0, int p1) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(p0, p1);
    }

    public byte[] getBytes(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBytes(p0);
    }

    public Date getDate(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(p0);
    }

    public Time getTime(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(p0);
    }

    public Timestamp getTimestamp(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(p0);
    }

    public InputStream getAsciiStream(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getAsciiStream(p0);
    }

    public InputStream getUnicodeStream(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getUnicodeStream(p0);
    }

    public InputStream getBinaryStream(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBinaryStream(p0);
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return resultSet.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        resultSet.clearWarnings();
    }

    public String getCursorName() throws SQLException
    {
        checkOpen();
        return resultSet.getCursorName();
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        return resultSet.getMetaData();
    }

    public Object getObject(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(p0);
    }

    public Object getObject(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(p0);
    }

    public int findColumn(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.findColumn(p0);
    }

    public Reader getCharacterStream(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getCharacterStream(p0);
    }

    public Reader getCharacterStream(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getCharacterStream(p0);
    }

    public BigDecimal getBigDecimal(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(p0);
    }

    public BigDecimal getBigDecimal(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBigDecimal(p0);
    }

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

    public boolean absolute(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.absolute(p0);
    }

    public boolean relative(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.relative(p0);
    }

    public boolean previous() throws SQLException
    {
        checkOpen();
        return resultSet.previous();
    }

    public void setFetchDirection(int p0) throws SQLException
    {
        checkOpen();
        resultSet.setFetchDirection(p0);
    }

    public int getFetchDirection() throws SQLException
    {
        checkOpen();
        return resultSet.getFetchDirection();
    }

    public void setFetchSize(int p0) throws SQLException
    {
        checkOpen();
        resultSet.setFetchSize(p0);
    }

    public int getFetchSize() throws SQLException
    {
        checkOpen();
        return resultSet.getFetchSize();
    }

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

    public void updateNull(int p0) throws SQLException
    {
        checkOpen();
        resultSet.updateNull(p0);
    }

    public void updateBoolean(int p0, boolean p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBoolean(p0, p1);
    }

    public void updateByte(int p0, byte p1) throws SQLException
    {
        checkOpen();
        resultSet.updateByte(p0, p1);
    }

    public void updateShort(int p0, short p1) throws SQLException
    {
        checkOpen();
        resultSet.updateShort(p0, p1);
    }

    public void updateInt(int p0, int p1) throws SQLException
    {
        checkOpen();
        resultSet.updateInt(p0, p1);
    }

    public void updateLong(int p0, long p1) throws SQLException
    {
        checkOpen();
        resultSet.updateLong(p0, p1);
    }

    public void updateFloat(int p0, float p1) throws SQLException
    {
        checkOpen();
        resultSet.updateFloat(p0, p1);
    }

    public void updateDouble(int p0, double p1) throws SQLException
    {
        checkOpen();
        resultSet.updateDouble(p0, p1);
    }

    public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBigDecimal(p0, p1);
    }

    public void updateString(int p0, String p1) throws SQLException
    {
        checkOpen();
        resultSet.updateString(p0, p1);
    }

    public void updateBytes(int p0, byte[] p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBytes(p0, p1);
    }

    public void updateDate(int p0, Date p1) throws SQLException
    {
        checkOpen();
        resultSet.updateDate(p0, p1);
    }

    public void updateTime(int p0, Time p1) throws SQLException
    {
        checkOpen();
        resultSet.updateTime(p0, p1);
    }

    public void updateTimestamp(int p0, Timestamp p1) throws SQLException
    {
        checkOpen();
        resultSet.updateTimestamp(p0, p1);
    }

    public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(p0, p1, p2);
    }

    public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(p0, p1, p2);
    }

    public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(p0, p1, p2);
    }

    public void updateObject(int p0, Object p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(p0, p1, p2);
    }

    public void updateObject(int p0, Object p1) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(p0, p1);
    }

    public void updateNull(String p0) throws SQLException
    {
        checkOpen();
        resultSet.updateNull(p0);
    }

    public void updateBoolean(String p0, boolean p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBoolean(p0, p1);
    }

    public void updateByte(String p0, byte p1) throws SQLException
    {
        checkOpen();
        resultSet.updateByte(p0, p1);
    }

    public void updateShort(String p0, short p1) throws SQLException
    {
        checkOpen();
        resultSet.updateShort(p0, p1);
    }

    public void updateInt(String p0, int p1) throws SQLException
    {
        checkOpen();
        resultSet.updateInt(p0, p1);
    }

    public void updateLong(String p0, long p1) throws SQLException
    {
        checkOpen();
        resultSet.updateLong(p0, p1);
    }

    public void updateFloat(String p0, float p1) throws SQLException
    {
        checkOpen();
        resultSet.updateFloat(p0, p1);
    }

    public void updateDouble(String p0, double p1) throws SQLException
    {
        checkOpen();
        resultSet.updateDouble(p0, p1);
    }

    public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBigDecimal(p0, p1);
    }

    public void updateString(String p0, String p1) throws SQLException
    {
        checkOpen();
        resultSet.updateString(p0, p1);
    }

    public void updateBytes(String p0, byte[] p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBytes(p0, p1);
    }

    public void updateDate(String p0, Date p1) throws SQLException
    {
        checkOpen();
        resultSet.updateDate(p0, p1);
    }

    public void updateTime(String p0, Time p1) throws SQLException
    {
        checkOpen();
        resultSet.updateTime(p0, p1);
    }

    public void updateTimestamp(String p0, Timestamp p1) throws SQLException
    {
        checkOpen();
        resultSet.updateTimestamp(p0, p1);
    }

    public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(p0, p1, p2);
    }

    public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(p0, p1, p2);
    }

    public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(p0, p1, p2);
    }

    public void updateObject(String p0, Object p1, int p2) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(p0, p1, p2);
    }

    public void updateObject(String p0, Object p1) throws SQLException
    {
        checkOpen();
        resultSet.updateObject(p0, p1);
    }

    public void insertRow() throws SQLException
    {
        checkOpen();
        resultSet.insertRow();
    }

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

    public void cancelRowUpdates() throws SQLException
    {
        checkOpen();
        resultSet.cancelRowUpdates();
    }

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

    public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(p0, p1);
    }

    public Ref getRef(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getRef(p0);
    }

    public Blob getBlob(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBlob(p0);
    }

    public Clob getClob(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getClob(p0);
    }

    public Array getArray(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getArray(p0);
    }

    public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(p0, p1);
    }

    public Ref getRef(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getRef(p0);
    }

    public Blob getBlob(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getBlob(p0);
    }

    public Clob getClob(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getClob(p0);
    }

    public Array getArray(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getArray(p0);
    }

    public Date getDate(int p0, Calendar p1) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(p0, p1);
    }

    public Date getDate(String p0, Calendar p1) throws SQLException
    {
        checkOpen();
        return resultSet.getDate(p0, p1);
    }

    public Time getTime(int p0, Calendar p1) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(p0, p1);
    }

    public Time getTime(String p0, Calendar p1) throws SQLException
    {
        checkOpen();
        return resultSet.getTime(p0, p1);
    }

    public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(p0, p1);
    }

    public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException
    {
        checkOpen();
        return resultSet.getTimestamp(p0, p1);
    }

    public URL getURL(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getURL(p0);
    }

    public URL getURL(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getURL(p0);
    }

    public void updateRef(int p0, Ref p1) throws SQLException
    {
        checkOpen();
        resultSet.updateRef(p0, p1);
    }

    public void updateRef(String p0, Ref p1) throws SQLException
    {
        checkOpen();
        resultSet.updateRef(p0, p1);
    }

    public void updateBlob(int p0, Blob p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(p0, p1);
    }

    public void updateBlob(String p0, Blob p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(p0, p1);
    }

    public void updateClob(int p0, Clob p1) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(p0, p1);
    }

    public void updateClob(String p0, Clob p1) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(p0, p1);
    }

    public void updateArray(int p0, Array p1) throws SQLException
    {
        checkOpen();
        resultSet.updateArray(p0, p1);
    }

    public void updateArray(String p0, Array p1) throws SQLException
    {
        checkOpen();
        resultSet.updateArray(p0, p1);
    }

    public RowId getRowId(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getRowId(p0);
    }

    public RowId getRowId(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getRowId(p0);
    }

    public void updateRowId(int p0, RowId p1) throws SQLException
    {
        checkOpen();
        resultSet.updateRowId(p0, p1);
    }

    public void updateRowId(String p0, RowId p1) throws SQLException
    {
        checkOpen();
        resultSet.updateRowId(p0, p1);
    }

    public int getHoldability() throws SQLException
    {
        checkOpen();
        return resultSet.getHoldability();
    }

    public void updateNString(int p0, String p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNString(p0, p1);
    }

    public void updateNString(String p0, String p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNString(p0, p1);
    }

    public void updateNClob(int p0, NClob p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(p0, p1);
    }

    public void updateNClob(String p0, NClob p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(p0, p1);
    }

    public NClob getNClob(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getNClob(p0);
    }

    public NClob getNClob(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getNClob(p0);
    }

    public SQLXML getSQLXML(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getSQLXML(p0);
    }

    public SQLXML getSQLXML(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getSQLXML(p0);
    }

    public void updateSQLXML(int p0, SQLXML p1) throws SQLException
    {
        checkOpen();
        resultSet.updateSQLXML(p0, p1);
    }

    public void updateSQLXML(String p0, SQLXML p1) throws SQLException
    {
        checkOpen();
        resultSet.updateSQLXML(p0, p1);
    }

    public String getNString(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getNString(p0);
    }

    public String getNString(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getNString(p0);
    }

    public Reader getNCharacterStream(int p0) throws SQLException
    {
        checkOpen();
        return resultSet.getNCharacterStream(p0);
    }

    public Reader getNCharacterStream(String p0) throws SQLException
    {
        checkOpen();
        return resultSet.getNCharacterStream(p0);
    }

    public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(p0, p1, p2);
    }

    public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(p0, p1, p2);
    }

    public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(p0, p1, p2);
    }

    public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(p0, p1, p2);
    }

    public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(p0, p1, p2);
    }

    public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(p0, p1, p2);
    }

    public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(p0, p1, p2);
    }

    public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(p0, p1, p2);
    }

    public void updateBlob(int p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(p0, p1, p2);
    }

    public void updateBlob(String p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(p0, p1, p2);
    }

    public void updateClob(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(p0, p1, p2);
    }

    public void updateClob(String p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(p0, p1, p2);
    }

    public void updateNClob(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(p0, p1, p2);
    }

    public void updateNClob(String p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(p0, p1, p2);
    }

    public void updateNCharacterStream(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(p0, p1);
    }

    public void updateNCharacterStream(String p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNCharacterStream(p0, p1);
    }

    public void updateAsciiStream(int p0, InputStream p1) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(p0, p1);
    }

    public void updateBinaryStream(int p0, InputStream p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(p0, p1);
    }

    public void updateCharacterStream(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(p0, p1);
    }

    public void updateAsciiStream(String p0, InputStream p1) throws SQLException
    {
        checkOpen();
        resultSet.updateAsciiStream(p0, p1);
    }

    public void updateBinaryStream(String p0, InputStream p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBinaryStream(p0, p1);
    }

    public void updateCharacterStream(String p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateCharacterStream(p0, p1);
    }

    public void updateBlob(int p0, InputStream p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(p0, p1);
    }

    public void updateBlob(String p0, InputStream p1) throws SQLException
    {
        checkOpen();
        resultSet.updateBlob(p0, p1);
    }

    public void updateClob(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(p0, p1);
    }

    public void updateClob(String p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateClob(p0, p1);
    }

    public void updateNClob(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(p0, p1);
    }

    public void updateNClob(String p0, Reader p1) throws SQLException
    {
        checkOpen();
        resultSet.updateNClob(p0, p1);
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(p0, p1);
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException
    {
        checkOpen();
        return resultSet.getObject(p0, p1);
    }
}
