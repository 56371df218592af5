package macromedia.jdbcx.sqlserverbase;

import java.sql.*;

/**
 * A callable statement made through a ProtocolConnection.
 */
public class ExtendedCallableStatement extends PreparedStatementWrapper implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    public ExtendedCallableStatement(ProtocolConnection parent, CallableStatement statement)
    {
        super(parent, statement);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public ExtendedCallableStatement()
    {
    }

    public void init(ProtocolConnection parent, CallableStatement statement)
    {
        super.init(parent, statement);
    }

    public Array getArray(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getArray(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Array getArray(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getArray(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBigDecimal(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBigDecimal(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBigDecimal(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Blob getBlob(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBlob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Blob getBlob(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBlob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getBoolean(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBoolean(p0); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getBoolean(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBoolean(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getByte(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getByte(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBytes(p0); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBytes(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getClob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getClob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDate(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(int p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDate(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public double getDouble(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDouble(p0); } catch (SQLException e) { throw fail(e); }
    }

    public double getDouble(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDouble(p0); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getFloat(p0); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getFloat(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getInt(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getInt(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getInt(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getInt(p0); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getLong(p0); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getLong(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getNCharacterStream(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getNCharacterStream(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNCharacterStream(p0); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNClob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNClob(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(p0); } catch (SQLException e) { throw fail(e); }
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(p0); } catch (SQLException e) { throw fail(e); }
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Ref getRef(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRef(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Ref getRef(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRef(p0); } catch (SQLException e) { throw fail(e); }
    }

    public RowId getRowId(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRowId(p0); } catch (SQLException e) { throw fail(e); }
    }

    public RowId getRowId(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRowId(p0); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML getSQLXML(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getSQLXML(p0); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML getSQLXML(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getSQLXML(p0); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getShort(p0); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getShort(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getString(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String getString(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getString(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(int p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public java.net.URL getURL(int p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getURL(p0); } catch (SQLException e) { throw fail(e); }
    }

    public java.net.URL getURL(String p0) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getURL(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(int p0, int p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(int p0, int p1, int p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(int p0, int p1, String p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(String p0, int p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(String p0, int p1, int p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(String p0, int p1, String p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(String p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setAsciiStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBigDecimal(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(String p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBinaryStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(String p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(String p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBlob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(String p0, Blob p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBoolean(String p0, boolean p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBoolean(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setByte(String p0, byte p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setByte(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBytes(String p0, byte[] p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBytes(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(String p0, Clob p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setDate(String p0, Date p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setDate(String p0, Date p1, java.util.Calendar p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setDate(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setDouble(String p0, double p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setDouble(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setFloat(String p0, float p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setFloat(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setInt(String p0, int p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setInt(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setLong(String p0, long p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setLong(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(String p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(String p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(String p0, NClob p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNString(String p0, String p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNull(String p0, int p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNull(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNull(String p0, int p1, String p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNull(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(String p0, Object p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(String p0, Object p1, int p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setObject(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(String p0, Object p1, int p2, int p3) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setObject(p0, p1, p2, p3); } catch (SQLException e) { throw fail(e); }
    }

    public void setRowId(String p0, RowId p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setRowId(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setSQLXML(String p0, SQLXML p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setSQLXML(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setShort(String p0, short p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setShort(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setString(String p0, String p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(String p0, Time p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(String p0, Time p1, java.util.Calendar p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTime(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(String p0, Timestamp p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(String p0, Timestamp p1, java.util.Calendar p2) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTimestamp(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setURL(String p0, java.net.URL p1) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setURL(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public boolean wasNull() throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).wasNull(); } catch (SQLException e) { throw fail(e); }
    }

}
