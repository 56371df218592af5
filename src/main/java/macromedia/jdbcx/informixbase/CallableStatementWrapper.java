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
 * A callable statement created through a connection handle of a pooled connection.
 */
public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement {

    private static String footprint = "$Revision: #1 $";

    public CallableStatementWrapper() {
    }

    public CallableStatementWrapper(ConnectionContext connection, CallableStatement statement) {
        init(connection, statement);
    }

    public void init(ConnectionContext connection, CallableStatement statement) {
        super.init(connection, statement);
    }

    final CallableStatement callable() throws SQLException {
        return (CallableStatement) statement();
    }

    public Array getArray(String p0) throws SQLException {
        return callable().getArray(p0);
    }

    public Array getArray(int p0) throws SQLException {
        return callable().getArray(p0);
    }

    public BigDecimal getBigDecimal(String p0) throws SQLException {
        return callable().getBigDecimal(p0);
    }

    public BigDecimal getBigDecimal(int p0) throws SQLException {
        return callable().getBigDecimal(p0);
    }

    public BigDecimal getBigDecimal(int p0, int p1) throws SQLException {
        return callable().getBigDecimal(p0, p1);
    }

    public Blob getBlob(String p0) throws SQLException {
        return callable().getBlob(p0);
    }

    public Blob getBlob(int p0) throws SQLException {
        return callable().getBlob(p0);
    }

    public boolean getBoolean(String p0) throws SQLException {
        return callable().getBoolean(p0);
    }

    public boolean getBoolean(int p0) throws SQLException {
        return callable().getBoolean(p0);
    }

    public byte getByte(String p0) throws SQLException {
        return callable().getByte(p0);
    }

    public byte getByte(int p0) throws SQLException {
        return callable().getByte(p0);
    }

    public byte[] getBytes(String p0) throws SQLException {
        return callable().getBytes(p0);
    }

    public byte[] getBytes(int p0) throws SQLException {
        return callable().getBytes(p0);
    }

    public Reader getCharacterStream(String p0) throws SQLException {
        return callable().getCharacterStream(p0);
    }

    public Reader getCharacterStream(int p0) throws SQLException {
        return callable().getCharacterStream(p0);
    }

    public Clob getClob(String p0) throws SQLException {
        return callable().getClob(p0);
    }

    public Clob getClob(int p0) throws SQLException {
        return callable().getClob(p0);
    }

    public Date getDate(String p0) throws SQLException {
        return callable().getDate(p0);
    }

    public Date getDate(int p0) throws SQLException {
        return callable().getDate(p0);
    }

    public Date getDate(String p0, Calendar p1) throws SQLException {
        return callable().getDate(p0, p1);
    }

    public Date getDate(int p0, Calendar p1) throws SQLException {
        return callable().getDate(p0, p1);
    }

    public double getDouble(String p0) throws SQLException {
        return callable().getDouble(p0);
    }

    public double getDouble(int p0) throws SQLException {
        return callable().getDouble(p0);
    }

    public float getFloat(String p0) throws SQLException {
        return callable().getFloat(p0);
    }

    public float getFloat(int p0) throws SQLException {
        return callable().getFloat(p0);
    }

    public int getInt(String p0) throws SQLException {
        return callable().getInt(p0);
    }

    public int getInt(int p0) throws SQLException {
        return callable().getInt(p0);
    }

    public long getLong(String p0) throws SQLException {
        return callable().getLong(p0);
    }

    public long getLong(int p0) throws SQLException {
        return callable().getLong(p0);
    }

    public Reader getNCharacterStream(String p0) throws SQLException {
        return callable().getNCharacterStream(p0);
    }

    public Reader getNCharacterStream(int p0) throws SQLException {
        return callable().getNCharacterStream(p0);
    }

    public NClob getNClob(String p0) throws SQLException {
        return callable().getNClob(p0);
    }

    public NClob getNClob(int p0) throws SQLException {
        return callable().getNClob(p0);
    }

    public String getNString(String p0) throws SQLException {
        return callable().getNString(p0);
    }

    public String getNString(int p0) throws SQLException {
        return callable().getNString(p0);
    }

    public Object getObject(String p0) throws SQLException {
        return callable().getObject(p0);
    }

    public Object getObject(int p0) throws SQLException {
        return callable().getObject(p0);
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        return callable().getObject(p0, p1);
    }

    public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException {
        return callable().getObject(p0, p1);
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        return callable().getObject(p0, p1);
    }

    public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException {
        return callable().getObject(p0, p1);
    }

    public Ref getRef(String p0) throws SQLException {
        return callable().getRef(p0);
    }

    public Ref getRef(int p0) throws SQLException {
        return callable().getRef(p0);
    }

    public RowId getRowId(String p0) throws SQLException {
        return callable().getRowId(p0);
    }

    public RowId getRowId(int p0) throws SQLException {
        return callable().getRowId(p0);
    }

    public SQLXML getSQLXML(String p0) throws SQLException {
        return callable().getSQLXML(p0);
    }

    public SQLXML getSQLXML(int p0) throws SQLException {
        return callable().getSQLXML(p0);
    }

    public short getShort(String p0) throws SQLException {
        return callable().getShort(p0);
    }

    public short getShort(int p0) throws SQLException {
        return callable().getShort(p0);
    }

    public String getString(String p0) throws SQLException {
        return callable().getString(p0);
    }

    public String getString(int p0) throws SQLException {
        return callable().getString(p0);
    }

    public Time getTime(String p0) throws SQLException {
        return callable().getTime(p0);
    }

    public Time getTime(int p0) throws SQLException {
        return callable().getTime(p0);
    }

    public Time getTime(String p0, Calendar p1) throws SQLException {
        return callable().getTime(p0, p1);
    }

    public Time getTime(int p0, Calendar p1) throws SQLException {
        return callable().getTime(p0, p1);
    }

    public Timestamp getTimestamp(String p0) throws SQLException {
        return callable().getTimestamp(p0);
    }

    public Timestamp getTimestamp(int p0) throws SQLException {
        return callable().getTimestamp(p0);
    }

    public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException {
        return callable().getTimestamp(p0, p1);
    }

    public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException {
        return callable().getTimestamp(p0, p1);
    }

    public URL getURL(String p0) throws SQLException {
        return callable().getURL(p0);
    }

    public URL getURL(int p0) throws SQLException {
        return callable().getURL(p0);
    }

    public void registerOutParameter(String p0, int p1) throws SQLException {
        callable().registerOutParameter(p0, p1);
    }

    public void registerOutParameter(int p0, int p1) throws SQLException {
        callable().registerOutParameter(p0, p1);
    }

    public void registerOutParameter(String p0, int p1, String p2) throws SQLException {
        callable().registerOutParameter(p0, p1, p2);
    }

    public void registerOutParameter(String p0, int p1, int p2) throws SQLException {
        callable().registerOutParameter(p0, p1, p2);
    }

    public void registerOutParameter(int p0, int p1, String p2) throws SQLException {
        callable().registerOutParameter(p0, p1, p2);
    }

    public void registerOutParameter(int p0, int p1, int p2) throws SQLException {
        callable().registerOutParameter(p0, p1, p2);
    }

    public void setAsciiStream(String p0, InputStream p1) throws SQLException {
        callable().setAsciiStream(p0, p1);
    }

    public void setAsciiStream(String p0, InputStream p1, int p2) throws SQLException {
        callable().setAsciiStream(p0, p1, p2);
    }

    public void setAsciiStream(String p0, InputStream p1, long p2) throws SQLException {
        callable().setAsciiStream(p0, p1, p2);
    }

    public void setBigDecimal(String p0, BigDecimal p1) throws SQLException {
        callable().setBigDecimal(p0, p1);
    }

    public void setBinaryStream(String p0, InputStream p1) throws SQLException {
        callable().setBinaryStream(p0, p1);
    }

    public void setBinaryStream(String p0, InputStream p1, int p2) throws SQLException {
        callable().setBinaryStream(p0, p1, p2);
    }

    public void setBinaryStream(String p0, InputStream p1, long p2) throws SQLException {
        callable().setBinaryStream(p0, p1, p2);
    }

    public void setBlob(String p0, InputStream p1) throws SQLException {
        callable().setBlob(p0, p1);
    }

    public void setBlob(String p0, Blob p1) throws SQLException {
        callable().setBlob(p0, p1);
    }

    public void setBlob(String p0, InputStream p1, long p2) throws SQLException {
        callable().setBlob(p0, p1, p2);
    }

    public void setBoolean(String p0, boolean p1) throws SQLException {
        callable().setBoolean(p0, p1);
    }

    public void setByte(String p0, byte p1) throws SQLException {
        callable().setByte(p0, p1);
    }

    public void setBytes(String p0, byte[] p1) throws SQLException {
        callable().setBytes(p0, p1);
    }

    public void setCharacterStream(String p0, Reader p1) throws SQLException {
        callable().setCharacterStream(p0, p1);
    }

    public void setCharacterStream(String p0, Reader p1, int p2) throws SQLException {
        callable().setCharacterStream(p0, p1, p2);
    }

    public void setCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        callable().setCharacterStream(p0, p1, p2);
    }

    public void setClob(String p0, Reader p1) throws SQLException {
        callable().setClob(p0, p1);
    }

    public void setClob(String p0, Clob p1) throws SQLException {
        callable().setClob(p0, p1);
    }

    public void setClob(String p0, Reader p1, long p2) throws SQLException {
        callable().setClob(p0, p1, p2);
    }

    public void setDate(String p0, Date p1) throws SQLException {
        callable().setDate(p0, p1);
    }

    public void setDate(String p0, Date p1, Calendar p2) throws SQLException {
        callable().setDate(p0, p1, p2);
    }

    public void setDouble(String p0, double p1) throws SQLException {
        callable().setDouble(p0, p1);
    }

    public void setFloat(String p0, float p1) throws SQLException {
        callable().setFloat(p0, p1);
    }

    public void setInt(String p0, int p1) throws SQLException {
        callable().setInt(p0, p1);
    }

    public void setLong(String p0, long p1) throws SQLException {
        callable().setLong(p0, p1);
    }

    public void setNCharacterStream(String p0, Reader p1) throws SQLException {
        callable().setNCharacterStream(p0, p1);
    }

    public void setNCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        callable().setNCharacterStream(p0, p1, p2);
    }

    public void setNClob(String p0, Reader p1) throws SQLException {
        callable().setNClob(p0, p1);
    }

    public void setNClob(String p0, NClob p1) throws SQLException {
        callable().setNClob(p0, p1);
    }

    public void setNClob(String p0, Reader p1, long p2) throws SQLException {
        callable().setNClob(p0, p1, p2);
    }

    public void setNString(String p0, String p1) throws SQLException {
        callable().setNString(p0, p1);
    }

    public void setNull(String p0, int p1) throws SQLException {
        callable().setNull(p0, p1);
    }

    public void setNull(String p0, int p1, String p2) throws SQLException {
        callable().setNull(p0, p1, p2);
    }

    public void setObject(String p0, Object p1) throws SQLException {
        callable().setObject(p0, p1);
    }

    public void setObject(String p0, Object p1, int p2) throws SQLException {
        callable().setObject(p0, p1, p2);
    }

    public void setObject(String p0, Object p1, int p2, int p3) throws SQLException {
        callable().setObject(p0, p1, p2, p3);
    }

    public void setRowId(String p0, RowId p1) throws SQLException {
        callable().setRowId(p0, p1);
    }

    public void setSQLXML(String p0, SQLXML p1) throws SQLException {
        callable().setSQLXML(p0, p1);
    }

    public void setShort(String p0, short p1) throws SQLException {
        callable().setShort(p0, p1);
    }

    public void setString(String p0, String p1) throws SQLException {
        callable().setString(p0, p1);
    }

    public void setTime(String p0, Time p1) throws SQLException {
        callable().setTime(p0, p1);
    }

    public void setTime(String p0, Time p1, Calendar p2) throws SQLException {
        callable().setTime(p0, p1, p2);
    }

    public void setTimestamp(String p0, Timestamp p1) throws SQLException {
        callable().setTimestamp(p0, p1);
    }

    public void setTimestamp(String p0, Timestamp p1, Calendar p2) throws SQLException {
        callable().setTimestamp(p0, p1, p2);
    }

    public void setURL(String p0, URL p1) throws SQLException {
        callable().setURL(p0, p1);
    }

    public boolean wasNull() throws SQLException {
        return callable().wasNull();
    }
}
