package macromedia.jdbcx.sqlserverbase;

import java.sql.*;

/**
 * A prepared statement made through a ProtocolConnection; closing it is reported to the pooled
 * connection's statement listeners.
 */
public class PreparedStatementWrapper extends PooledStatementWrapper implements PreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public PreparedStatementWrapper(ProtocolConnection parent, PreparedStatement statement)
    {
        super(parent, statement);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public PreparedStatementWrapper()
    {
    }

    public void init(ProtocolConnection parent, PreparedStatement statement)
    {
        super.init(parent, statement);
    }

    SQLException fail(SQLException e)
    {
        parent.pooled.statementError(this, e);
        return super.fail(e);
    }

    public void close() throws SQLException
    {
        boolean wasOpen = !isClosed();
        super.close();
        if (wasOpen)
            parent.pooled.statementClosed(this);
    }

    public void addBatch() throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).addBatch(); } catch (SQLException e) { throw fail(e); }
    }

    public void clearParameters() throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).clearParameters(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean execute() throws SQLException
    {
        check();
        try { return ((PreparedStatement) statement).execute(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet executeQuery() throws SQLException
    {
        check();
        try { return wrapResultSet(((PreparedStatement) statement).executeQuery()); } catch (SQLException e) { throw fail(e); }
    }

    public int executeUpdate() throws SQLException
    {
        check();
        try { return ((PreparedStatement) statement).executeUpdate(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        check();
        try { return ((PreparedStatement) statement).getMetaData(); } catch (SQLException e) { throw fail(e); }
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        check();
        try { return ((PreparedStatement) statement).getParameterMetaData(); } catch (SQLException e) { throw fail(e); }
    }

    public void setArray(int p0, Array p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setArray(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(int p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setAsciiStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setAsciiStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBigDecimal(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(int p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBinaryStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBinaryStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(int p0, java.io.InputStream p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(int p0, java.io.InputStream p1, long p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBlob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(int p0, Blob p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBlob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBoolean(int p0, boolean p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBoolean(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setByte(int p0, byte p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setByte(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setBytes(int p0, byte[] p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setBytes(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(int p0, Clob p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setDate(int p0, Date p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setDate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setDate(int p0, Date p1, java.util.Calendar p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setDate(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setDouble(int p0, double p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setDouble(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setFloat(int p0, float p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setFloat(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setInt(int p0, int p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setInt(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setLong(int p0, long p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setLong(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNCharacterStream(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNCharacterStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(int p0, java.io.Reader p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(int p0, java.io.Reader p1, long p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNClob(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(int p0, NClob p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNClob(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNString(int p0, String p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNull(int p0, int p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNull(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNull(int p0, int p1, String p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setNull(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(int p0, Object p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setObject(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(int p0, Object p1, int p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setObject(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setObject(int p0, Object p1, int p2, int p3) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setObject(p0, p1, p2, p3); } catch (SQLException e) { throw fail(e); }
    }

    public void setRef(int p0, Ref p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setRef(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setRowId(int p0, RowId p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setRowId(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setSQLXML(int p0, SQLXML p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setSQLXML(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setShort(int p0, short p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setShort(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setString(int p0, String p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setString(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(int p0, Time p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTime(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(int p0, Time p1, java.util.Calendar p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTime(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(int p0, Timestamp p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTimestamp(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(int p0, Timestamp p1, java.util.Calendar p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setTimestamp(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

    public void setURL(int p0, java.net.URL p1) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setURL(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setUnicodeStream(int p0, java.io.InputStream p1, int p2) throws SQLException
    {
        check();
        try { ((PreparedStatement) statement).setUnicodeStream(p0, p1, p2); } catch (SQLException e) { throw fail(e); }
    }

}
