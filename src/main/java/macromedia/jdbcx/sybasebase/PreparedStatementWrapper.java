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

/**
 * A prepared statement of a pooled connection's handle.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    protected PreparedStatement prepared;

    public PreparedStatementWrapper()
    {
    }

    public PreparedStatementWrapper(LogicalConnection connection, PreparedStatement statement)
    {
        init(connection, statement);
    }

    public void init(LogicalConnection connection, PreparedStatement statement)
    {
        super.init(connection, statement);
        this.prepared = statement;
    }

    public void close() throws SQLException
    {
        if (closed)
            return;
        super.close();
        connection.pooledConnection.statementClosed(this);
    }

    public ResultSet executeQuery() throws SQLException
    {
        checkOpen();
        return wrap(prepared.executeQuery());
    }

    public int executeUpdate() throws SQLException
    {
        checkOpen();
        return prepared.executeUpdate();
    }

    public void setNull(int p0, int p1) throws SQLException
    {
        checkOpen();
        prepared.setNull(p0, p1);
    }

    public void setBoolean(int p0, boolean p1) throws SQLException
    {
        checkOpen();
        prepared.setBoolean(p0, p1);
    }

    public void setByte(int p0, byte p1) throws SQLException
    {
        checkOpen();
        prepared.setByte(p0, p1);
    }

    public void setShort(int p0, short p1) throws SQLException
    {
        checkOpen();
        prepared.setShort(p0, p1);
    }

    public void setInt(int p0, int p1) throws SQLException
    {
        checkOpen();
        prepared.setInt(p0, p1);
    }

    public void setLong(int p0, long p1) throws SQLException
    {
        checkOpen();
        prepared.setLong(p0, p1);
    }

    public void setFloat(int p0, float p1) throws SQLException
    {
        checkOpen();
        prepared.setFloat(p0, p1);
    }

    public void setDouble(int p0, double p1) throws SQLException
    {
        checkOpen();
        prepared.setDouble(p0, p1);
    }

    public void setBigDecimal(int p0, BigDecimal p1) throws SQLException
    {
        checkOpen();
        prepared.setBigDecimal(p0, p1);
    }

    public void setString(int p0, String p1) throws SQLException
    {
        checkOpen();
        prepared.setString(p0, p1);
    }

    public void setBytes(int p0, byte[] p1) throws SQLException
    {
        checkOpen();
        prepared.setBytes(p0, p1);
    }

    public void setDate(int p0, Date p1) throws SQLException
    {
        checkOpen();
        prepared.setDate(p0, p1);
    }

    public void setTime(int p0, Time p1) throws SQLException
    {
        checkOpen();
        prepared.setTime(p0, p1);
    }

    public void setTimestamp(int p0, Timestamp p1) throws SQLException
    {
        checkOpen();
        prepared.setTimestamp(p0, p1);
    }

    public void setAsciiStream(int p0, InputStream p1, int p2) throws SQLException
    {
        checkOpen();
        prepared.setAsciiStream(p0, p1, p2);
    }

    public void setUnicodeStream(int p0, InputStream p1, int p2) throws SQLException
    {
        checkOpen();
        prepared.setUnicodeStream(p0, p1, p2);
    }

    public void setBinaryStream(int p0, InputStream p1, int p2) throws SQLException
    {
        checkOpen();
        prepared.setBinaryStream(p0, p1, p2);
    }

    public void clearParameters() throws SQLException
    {
        checkOpen();
        prepared.clearParameters();
    }

    public void setObject(int p0, Object p1, int p2) throws SQLException
    {
        checkOpen();
        prepared.setObject(p0, p1, p2);
    }

    public void setObject(int p0, Object p1) throws SQLException
    {
        checkOpen();
        prepared.setObject(p0, p1);
    }

    public boolean execute() throws SQLException
    {
        checkOpen();
        return prepared.execute();
    }

    public void addBatch() throws SQLException
    {
        checkOpen();
        prepared.addBatch();
    }

    public void setCharacterStream(int p0, Reader p1, int p2) throws SQLException
    {
        checkOpen();
        prepared.setCharacterStream(p0, p1, p2);
    }

    public void setRef(int p0, Ref p1) throws SQLException
    {
        checkOpen();
        prepared.setRef(p0, p1);
    }

    public void setBlob(int p0, Blob p1) throws SQLException
    {
        checkOpen();
        prepared.setBlob(p0, p1);
    }

    public void setClob(int p0, Clob p1) throws SQLException
    {
        checkOpen();
        prepared.setClob(p0, p1);
    }

    public void setArray(int p0, Array p1) throws SQLException
    {
        checkOpen();
        prepared.setArray(p0, p1);
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        return prepared.getMetaData();
    }

    public void setDate(int p0, Date p1, Calendar p2) throws SQLException
    {
        checkOpen();
        prepared.setDate(p0, p1, p2);
    }

    public void setTime(int p0, Time p1, Calendar p2) throws SQLException
    {
        checkOpen();
        prepared.setTime(p0, p1, p2);
    }

    public void setTimestamp(int p0, Timestamp p1, Calendar p2) throws SQLException
    {
        checkOpen();
        prepared.setTimestamp(p0, p1, p2);
    }

    public void setNull(int p0, int p1, String p2) throws SQLException
    {
        checkOpen();
        prepared.setNull(p0, p1, p2);
    }

    public void setURL(int p0, URL p1) throws SQLException
    {
        checkOpen();
        prepared.setURL(p0, p1);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        checkOpen();
        return prepared.getParameterMetaData();
    }

    public void setRowId(int p0, RowId p1) throws SQLException
    {
        checkOpen();
        prepared.setRowId(p0, p1);
    }

    public void setNString(int p0, String p1) throws SQLException
    {
        checkOpen();
        prepared.setNString(p0, p1);
    }

    public void setNCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        prepared.setNCharacterStream(p0, p1, p2);
    }

    public void setNClob(int p0, NClob p1) throws SQLException
    {
        checkOpen();
        prepared.setNClob(p0, p1);
    }

    public void setClob(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        prepared.setClob(p0, p1, p2);
    }

    public void setBlob(int p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        prepared.setBlob(p0, p1, p2);
    }

    public void setNClob(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        prepared.setNClob(p0, p1, p2);
    }

    public void setSQLXML(int p0, SQLXML p1) throws SQLException
    {
        checkOpen();
        prepared.setSQLXML(p0, p1);
    }

    public void setObject(int p0, Object p1, int p2, int p3) throws SQLException
    {
        checkOpen();
        prepared.setObject(p0, p1, p2, p3);
    }

    public void setAsciiStream(int p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        prepared.setAsciiStream(p0, p1, p2);
    }

    public void setBinaryStream(int p0, InputStream p1, long p2) throws SQLException
    {
        checkOpen();
        prepared.setBinaryStream(p0, p1, p2);
    }

    public void setCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        checkOpen();
        prepared.setCharacterStream(p0, p1, p2);
    }

    public void setAsciiStream(int p0, InputStream p1) throws SQLException
    {
        checkOpen();
        prepared.setAsciiStream(p0, p1);
    }

    public void setBinaryStream(int p0, InputStream p1) throws SQLException
    {
        checkOpen();
        prepared.setBinaryStream(p0, p1);
    }

    public void setCharacterStream(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        prepared.setCharacterStream(p0, p1);
    }

    public void setNCharacterStream(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        prepared.setNCharacterStream(p0, p1);
    }

    public void setClob(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        prepared.setClob(p0, p1);
    }

    public void setBlob(int p0, InputStream p1) throws SQLException
    {
        checkOpen();
        prepared.setBlob(p0, p1);
    }

    public void setNClob(int p0, Reader p1) throws SQLException
    {
        checkOpen();
        prepared.setNClob(p0, p1);
    }
}
