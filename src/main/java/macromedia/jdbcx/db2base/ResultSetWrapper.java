package macromedia.jdbcx.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.db2base.DriverSupport;
import macromedia.jdbc.db2base.WrapperUtil;

/**
 * A result set reached through a connection handle of a pooled connection; getStatement answers
 * with the statement wrapper (null for a metadata result set).
 */
public class ResultSetWrapper implements ResultSet {

    private static String footprint = "$Revision: #1 $";

    StatementWrapper statementWrapper;
    ConnectionWrapper connection;
    /** The driver's result set; null once this wrapper is closed. */
    public ResultSet resultSet;

    public ResultSetWrapper() {
    }

    public ResultSetWrapper(StatementWrapper statementWrapper, ResultSet resultSet, ConnectionWrapper connection) {
        initialize(statementWrapper, resultSet, connection);
    }

    public ResultSetWrapper(ResultSet resultSet, ConnectionWrapper connection) {
        initialize(resultSet, connection);
    }

    public void initialize(StatementWrapper statementWrapper, ResultSet resultSet, ConnectionWrapper connection) {
        this.statementWrapper = statementWrapper;
        this.resultSet = resultSet;
        this.connection = connection;
    }

    public void initialize(ResultSet resultSet, ConnectionWrapper connection) {
        initialize(null, resultSet, connection);
    }

    final ResultSet resultSet() throws SQLException {
        ResultSet physical = resultSet;
        if (physical == null)
            throw connection.closedError();
        return physical;
    }

    public void close() throws SQLException {
        if (resultSet == null)
            return;
        ResultSet physical = resultSet;
        resultSet = null;
        physical.close();
    }

    public boolean isClosed() throws SQLException {
        return resultSet == null || resultSet.isClosed();
    }

    public Statement getStatement() throws SQLException {
        resultSet();
        return statementWrapper;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperUtil.isCastable(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object intfObj = WrapperUtil.castOrNull(iface, this);
        if (intfObj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) intfObj;
    }

    public boolean absolute(int p0) throws SQLException {
        return resultSet().absolute(p0);
    }

    public void afterLast() throws SQLException {
        resultSet().afterLast();
    }

    public void beforeFirst() throws SQLException {
        resultSet().beforeFirst();
    }

    public void cancelRowUpdates() throws SQLException {
        resultSet().cancelRowUpdates();
    }

    public void clearWarnings() throws SQLException {
        resultSet().clearWarnings();
    }

    public void deleteRow() throws SQLException {
        resultSet().deleteRow();
    }

    public int findColumn(String p0) throws SQLException {
        return resultSet().findColumn(p0);
    }

    public boolean first() throws SQLException {
        return resultSet().first();
    }

    public Array getArray(String p0) throws SQLException {
        return resultSet().getArray(p0);
    }

    public Array getArray(int p0) throws SQLException {
        return resultSet().getArray(p0);
    }

    public InputStream getAsciiStream(String p0) throws SQLException {
        return resultSet().getAsciiStream(p0);
    }

    public InputStream getAsciiStream(int p0) throws SQLException {
        return resultSet().getAsciiStream(p0);
    }

    public BigDecimal getBigDecimal(String p0) throws SQLException {
        return resultSet().getBigDecimal(p0);
    }

    public BigDecimal getBigDecimal(int p0) throws SQLException {
        return resultSet().getBigDecimal(p0);
    }

    public BigDecimal getBigDecimal(String p0, int p1) throws SQLException {
        return resultSet().getBigDecimal(p0, p1);
    }

    public BigDecimal getBigDecimal(int p0, int p1) throws SQLException {
        return resultSet().getBigDecimal(p0, p1);
    }

    public InputStream getBinaryStream(String p0) throws SQLException {
        return resultSet().getBinaryStream(p0);
    }

    public InputStream getBinaryStream(int p0) throws SQLException {
        return resultSet().getBinaryStream(p0);
    }

    public Blob getBlob(String p0) throws SQLException {
        return resultSet().getBlob(p0);
    }

    public Blob getBlob(int p0) throws SQLException {
        return resultSet().getBlob(p0);
    }

    public boolean getBoolean(String p0) throws SQLException {
        return resultSet().getBoolean(p0);
    }

    public boolean getBoolean(int p0) throws SQLException {
        return resultSet().getBoolean(p0);
    }

    public byte getByte(String p0) throws SQLException {
        return resultSet().getByte(p0);
    }

    public byte getByte(int p0) throws SQLException {
        return resultSet().getByte(p0);
    }

    public byte[] getBytes(String p0) throws SQLException {
        return resultSet().getBytes(p0);
    }

    public byte[] getBytes(int p0) throws SQLException {
        return resultSet().getBytes(p0);
    }

    public Reader getCharacterStream(String p0) throws SQLException {
        return resultSet().getCharacterStream(p0);
    }

    public Reader getCharacterStream(int p0) throws SQLException {
        return resultSet().getCharacterStream(p0);
    }

    public Clob getClob(String p0) throws SQLException {
        return resultSet().getClob(p0);
    }

    public Clob getClob(int p0) throws SQLException {
        return resultSet().getClob(p0);
    }

    public int getConcurrency() throws SQLException {
        return resultSet().getConcurrency();
    }

    public String getCursorName() throws SQLException {
        return resultSet().getCursorName();
    }

    public Date getDate(String p0) throws SQLException {
        return resultSet().getDate(p0);
    }

    public Date getDate(int p0) throws SQLException {
        return resultSet().getDate(p0);
    }

    public Date getDate(String p0, Calendar p1) throws SQLException {
        return resultSet().getDate(p0, p1);
    }

    public Date getDate(int p0, Calendar p1) throws SQLException {
        return resultSet().getDate(p0, p1);
    }

    public double getDouble(String p0) throws SQLException {
        return resultSet().getDouble(p0);
    }

    public double getDouble(int p0) throws SQLException {
        return resultSet().getDouble(p0);
    }

    public int getFetchDirection() throws SQLException {
        return resultSet().getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return resultSet().getFetchSize();
    }

    public float getFloat(String p0) throws SQLException {
        return resultSet().getFloat(p0);
    }

    public float getFloat(int p0) throws SQLException {
        return resultSet().getFloat(p0);
    }

    public int getHoldability() throws SQLException {
        return resultSet().getHoldability();
    }

    public int getInt(String p0) throws SQLException {
        return resultSet().getInt(p0);
    }

    public int getInt(int p0) throws SQLException {
        return resultSet().getInt(p0);
    }

    public long getLong(String p0) throws SQLException {
        return resultSet().getLong(p0);
    }

    public long getLong(int p0) throws SQLException {
        return resultSet().getLong(p0);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return resultSet().getMetaData();
    }

    public Reader getNCharacterStream(String p0) throws SQLException {
        return resultSet().getNCharacterStream(p0);
    }

    public Reader getNCharacterStream(int p0) throws SQLException {
        return resultSet().getNCharacterStream(p0);
    }

    public NClob getNClob(String p0) throws SQLException {
        return resultSet().getNClob(p0);
    }

    public NClob getNClob(int p0) throws SQLException {
        return resultSet().getNClob(p0);
    }

    public String getNString(String p0) throws SQLException {
        return resultSet().getNString(p0);
    }

    public String getNString(int p0) throws SQLException {
        return resultSet().getNString(p0);
    }

    public Object getObject(String p0) throws SQLException {
        return resultSet().getObject(p0);
    }

    public Object getObject(int p0) throws SQLException {
        return resultSet().getObject(p0);
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        return resultSet().getObject(p0, p1);
    }

    public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException {
        return resultSet().getObject(p0, p1);
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        return resultSet().getObject(p0, p1);
    }

    public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException {
        return resultSet().getObject(p0, p1);
    }

    public Ref getRef(String p0) throws SQLException {
        return resultSet().getRef(p0);
    }

    public Ref getRef(int p0) throws SQLException {
        return resultSet().getRef(p0);
    }

    public int getRow() throws SQLException {
        return resultSet().getRow();
    }

    public RowId getRowId(String p0) throws SQLException {
        return resultSet().getRowId(p0);
    }

    public RowId getRowId(int p0) throws SQLException {
        return resultSet().getRowId(p0);
    }

    public SQLXML getSQLXML(String p0) throws SQLException {
        return resultSet().getSQLXML(p0);
    }

    public SQLXML getSQLXML(int p0) throws SQLException {
        return resultSet().getSQLXML(p0);
    }

    public short getShort(String p0) throws SQLException {
        return resultSet().getShort(p0);
    }

    public short getShort(int p0) throws SQLException {
        return resultSet().getShort(p0);
    }

    public String getString(String p0) throws SQLException {
        return resultSet().getString(p0);
    }

    public String getString(int p0) throws SQLException {
        return resultSet().getString(p0);
    }

    public Time getTime(String p0) throws SQLException {
        return resultSet().getTime(p0);
    }

    public Time getTime(int p0) throws SQLException {
        return resultSet().getTime(p0);
    }

    public Time getTime(String p0, Calendar p1) throws SQLException {
        return resultSet().getTime(p0, p1);
    }

    public Time getTime(int p0, Calendar p1) throws SQLException {
        return resultSet().getTime(p0, p1);
    }

    public Timestamp getTimestamp(String p0) throws SQLException {
        return resultSet().getTimestamp(p0);
    }

    public Timestamp getTimestamp(int p0) throws SQLException {
        return resultSet().getTimestamp(p0);
    }

    public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException {
        return resultSet().getTimestamp(p0, p1);
    }

    public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException {
        return resultSet().getTimestamp(p0, p1);
    }

    public int getType() throws SQLException {
        return resultSet().getType();
    }

    public URL getURL(String p0) throws SQLException {
        return resultSet().getURL(p0);
    }

    public URL getURL(int p0) throws SQLException {
        return resultSet().getURL(p0);
    }

    public InputStream getUnicodeStream(String p0) throws SQLException {
        return resultSet().getUnicodeStream(p0);
    }

    public InputStream getUnicodeStream(int p0) throws SQLException {
        return resultSet().getUnicodeStream(p0);
    }

    public SQLWarning getWarnings() throws SQLException {
        return resultSet().getWarnings();
    }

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

    public boolean next() throws SQLException {
        return resultSet().next();
    }

    public boolean previous() throws SQLException {
        return resultSet().previous();
    }

    public void refreshRow() throws SQLException {
        resultSet().refreshRow();
    }

    public boolean relative(int p0) throws SQLException {
        return resultSet().relative(p0);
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

    public void setFetchDirection(int p0) throws SQLException {
        resultSet().setFetchDirection(p0);
    }

    public void setFetchSize(int p0) throws SQLException {
        resultSet().setFetchSize(p0);
    }

    public void updateArray(String p0, Array p1) throws SQLException {
        resultSet().updateArray(p0, p1);
    }

    public void updateArray(int p0, Array p1) throws SQLException {
        resultSet().updateArray(p0, p1);
    }

    public void updateAsciiStream(String p0, InputStream p1) throws SQLException {
        resultSet().updateAsciiStream(p0, p1);
    }

    public void updateAsciiStream(int p0, InputStream p1) throws SQLException {
        resultSet().updateAsciiStream(p0, p1);
    }

    public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException {
        resultSet().updateAsciiStream(p0, p1, p2);
    }

    public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException {
        resultSet().updateAsciiStream(p0, p1, p2);
    }

    public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException {
        resultSet().updateAsciiStream(p0, p1, p2);
    }

    public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException {
        resultSet().updateAsciiStream(p0, p1, p2);
    }

    public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException {
        resultSet().updateBigDecimal(p0, p1);
    }

    public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException {
        resultSet().updateBigDecimal(p0, p1);
    }

    public void updateBinaryStream(String p0, InputStream p1) throws SQLException {
        resultSet().updateBinaryStream(p0, p1);
    }

    public void updateBinaryStream(int p0, InputStream p1) throws SQLException {
        resultSet().updateBinaryStream(p0, p1);
    }

    public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException {
        resultSet().updateBinaryStream(p0, p1, p2);
    }

    public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException {
        resultSet().updateBinaryStream(p0, p1, p2);
    }

    public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException {
        resultSet().updateBinaryStream(p0, p1, p2);
    }

    public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException {
        resultSet().updateBinaryStream(p0, p1, p2);
    }

    public void updateBlob(String p0, InputStream p1) throws SQLException {
        resultSet().updateBlob(p0, p1);
    }

    public void updateBlob(String p0, Blob p1) throws SQLException {
        resultSet().updateBlob(p0, p1);
    }

    public void updateBlob(int p0, InputStream p1) throws SQLException {
        resultSet().updateBlob(p0, p1);
    }

    public void updateBlob(int p0, Blob p1) throws SQLException {
        resultSet().updateBlob(p0, p1);
    }

    public void updateBlob(String p0, InputStream p1, long p2) throws SQLException {
        resultSet().updateBlob(p0, p1, p2);
    }

    public void updateBlob(int p0, InputStream p1, long p2) throws SQLException {
        resultSet().updateBlob(p0, p1, p2);
    }

    public void updateBoolean(String p0, boolean p1) throws SQLException {
        resultSet().updateBoolean(p0, p1);
    }

    public void updateBoolean(int p0, boolean p1) throws SQLException {
        resultSet().updateBoolean(p0, p1);
    }

    public void updateByte(String p0, byte p1) throws SQLException {
        resultSet().updateByte(p0, p1);
    }

    public void updateByte(int p0, byte p1) throws SQLException {
        resultSet().updateByte(p0, p1);
    }

    public void updateBytes(String p0, byte[] p1) throws SQLException {
        resultSet().updateBytes(p0, p1);
    }

    public void updateBytes(int p0, byte[] p1) throws SQLException {
        resultSet().updateBytes(p0, p1);
    }

    public void updateCharacterStream(String p0, Reader p1) throws SQLException {
        resultSet().updateCharacterStream(p0, p1);
    }

    public void updateCharacterStream(int p0, Reader p1) throws SQLException {
        resultSet().updateCharacterStream(p0, p1);
    }

    public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException {
        resultSet().updateCharacterStream(p0, p1, p2);
    }

    public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        resultSet().updateCharacterStream(p0, p1, p2);
    }

    public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException {
        resultSet().updateCharacterStream(p0, p1, p2);
    }

    public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        resultSet().updateCharacterStream(p0, p1, p2);
    }

    public void updateClob(String p0, Reader p1) throws SQLException {
        resultSet().updateClob(p0, p1);
    }

    public void updateClob(String p0, Clob p1) throws SQLException {
        resultSet().updateClob(p0, p1);
    }

    public void updateClob(int p0, Reader p1) throws SQLException {
        resultSet().updateClob(p0, p1);
    }

    public void updateClob(int p0, Clob p1) throws SQLException {
        resultSet().updateClob(p0, p1);
    }

    public void updateClob(String p0, Reader p1, long p2) throws SQLException {
        resultSet().updateClob(p0, p1, p2);
    }

    public void updateClob(int p0, Reader p1, long p2) throws SQLException {
        resultSet().updateClob(p0, p1, p2);
    }

    public void updateDate(String p0, Date p1) throws SQLException {
        resultSet().updateDate(p0, p1);
    }

    public void updateDate(int p0, Date p1) throws SQLException {
        resultSet().updateDate(p0, p1);
    }

    public void updateDouble(String p0, double p1) throws SQLException {
        resultSet().updateDouble(p0, p1);
    }

    public void updateDouble(int p0, double p1) throws SQLException {
        resultSet().updateDouble(p0, p1);
    }

    public void updateFloat(String p0, float p1) throws SQLException {
        resultSet().updateFloat(p0, p1);
    }

    public void updateFloat(int p0, float p1) throws SQLException {
        resultSet().updateFloat(p0, p1);
    }

    public void updateInt(String p0, int p1) throws SQLException {
        resultSet().updateInt(p0, p1);
    }

    public void updateInt(int p0, int p1) throws SQLException {
        resultSet().updateInt(p0, p1);
    }

    public void updateLong(String p0, long p1) throws SQLException {
        resultSet().updateLong(p0, p1);
    }

    public void updateLong(int p0, long p1) throws SQLException {
        resultSet().updateLong(p0, p1);
    }

    public void updateNCharacterStream(String p0, Reader p1) throws SQLException {
        resultSet().updateNCharacterStream(p0, p1);
    }

    public void updateNCharacterStream(int p0, Reader p1) throws SQLException {
        resultSet().updateNCharacterStream(p0, p1);
    }

    public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        resultSet().updateNCharacterStream(p0, p1, p2);
    }

    public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        resultSet().updateNCharacterStream(p0, p1, p2);
    }

    public void updateNClob(String p0, Reader p1) throws SQLException {
        resultSet().updateNClob(p0, p1);
    }

    public void updateNClob(String p0, NClob p1) throws SQLException {
        resultSet().updateNClob(p0, p1);
    }

    public void updateNClob(int p0, Reader p1) throws SQLException {
        resultSet().updateNClob(p0, p1);
    }

    public void updateNClob(int p0, NClob p1) throws SQLException {
        resultSet().updateNClob(p0, p1);
    }

    public void updateNClob(String p0, Reader p1, long p2) throws SQLException {
        resultSet().updateNClob(p0, p1, p2);
    }

    public void updateNClob(int p0, Reader p1, long p2) throws SQLException {
        resultSet().updateNClob(p0, p1, p2);
    }

    public void updateNString(String p0, String p1) throws SQLException {
        resultSet().updateNString(p0, p1);
    }

    public void updateNString(int p0, String p1) throws SQLException {
        resultSet().updateNString(p0, p1);
    }

    public void updateNull(String p0) throws SQLException {
        resultSet().updateNull(p0);
    }

    public void updateNull(int p0) throws SQLException {
        resultSet().updateNull(p0);
    }

    public void updateObject(String p0, Object p1) throws SQLException {
        resultSet().updateObject(p0, p1);
    }

    public void updateObject(int p0, Object p1) throws SQLException {
        resultSet().updateObject(p0, p1);
    }

    public void updateObject(String p0, Object p1, int p2) throws SQLException {
        resultSet().updateObject(p0, p1, p2);
    }

    public void updateObject(int p0, Object p1, int p2) throws SQLException {
        resultSet().updateObject(p0, p1, p2);
    }

    public void updateRef(String p0, Ref p1) throws SQLException {
        resultSet().updateRef(p0, p1);
    }

    public void updateRef(int p0, Ref p1) throws SQLException {
        resultSet().updateRef(p0, p1);
    }

    public void updateRow() throws SQLException {
        resultSet().updateRow();
    }

    public void updateRowId(String p0, RowId p1) throws SQLException {
        resultSet().updateRowId(p0, p1);
    }

    public void updateRowId(int p0, RowId p1) throws SQLException {
        resultSet().updateRowId(p0, p1);
    }

    public void updateSQLXML(String p0, SQLXML p1) throws SQLException {
        resultSet().updateSQLXML(p0, p1);
    }

    public void updateSQLXML(int p0, SQLXML p1) throws SQLException {
        resultSet().updateSQLXML(p0, p1);
    }

    public void updateShort(String p0, short p1) throws SQLException {
        resultSet().updateShort(p0, p1);
    }

    public void updateShort(int p0, short p1) throws SQLException {
        resultSet().updateShort(p0, p1);
    }

    public void updateString(String p0, String p1) throws SQLException {
        resultSet().updateString(p0, p1);
    }

    public void updateString(int p0, String p1) throws SQLException {
        resultSet().updateString(p0, p1);
    }

    public void updateTime(String p0, Time p1) throws SQLException {
        resultSet().updateTime(p0, p1);
    }

    public void updateTime(int p0, Time p1) throws SQLException {
        resultSet().updateTime(p0, p1);
    }

    public void updateTimestamp(String p0, Timestamp p1) throws SQLException {
        resultSet().updateTimestamp(p0, p1);
    }

    public void updateTimestamp(int p0, Timestamp p1) throws SQLException {
        resultSet().updateTimestamp(p0, p1);
    }

    public boolean wasNull() throws SQLException {
        return resultSet().wasNull();
    }
}
