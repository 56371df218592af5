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
 * A prepared statement created through a connection handle of a pooled connection. Closing it
 * tells the pooled connection, which informs its statement event listeners.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement, BasePreparedStatementWrapper {

    private static String footprint = "$Revision: #1 $";

    public PreparedStatementWrapper() {
    }

    public PreparedStatementWrapper(ConnectionContext connection, PreparedStatement statement) {
        init(connection, statement);
    }

    public void init(ConnectionContext connection, PreparedStatement statement) {
        super.init(connection, statement);
    }

    final PreparedStatement prepared() throws SQLException {
        return (PreparedStatement) statement();
    }

    public void close() throws SQLException {
        if (statement == null)
            return;
        super.close();
        connection.pooledConnection.statementClosed(this);
    }

    public void addBatch() throws SQLException {
        prepared().addBatch();
    }

    public void clearParameters() throws SQLException {
        prepared().clearParameters();
    }

    public boolean execute() throws SQLException {
        return prepared().execute();
    }

    public ResultSet executeQuery() throws SQLException {
        return wrapResult(prepared().executeQuery());
    }

    public int executeUpdate() throws SQLException {
        return prepared().executeUpdate();
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return prepared().getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return prepared().getParameterMetaData();
    }

    public void setArray(int p0, Array p1) throws SQLException {
        prepared().setArray(p0, p1);
    }

    public void setAsciiStream(int p0, InputStream p1) throws SQLException {
        prepared().setAsciiStream(p0, p1);
    }

    public void setAsciiStream(int p0, InputStream p1, int p2) throws SQLException {
        prepared().setAsciiStream(p0, p1, p2);
    }

    public void setAsciiStream(int p0, InputStream p1, long p2) throws SQLException {
        prepared().setAsciiStream(p0, p1, p2);
    }

    public void setBigDecimal(int p0, BigDecimal p1) throws SQLException {
        prepared().setBigDecimal(p0, p1);
    }

    public void setBinaryStream(int p0, InputStream p1) throws SQLException {
        prepared().setBinaryStream(p0, p1);
    }

    public void setBinaryStream(int p0, InputStream p1, int p2) throws SQLException {
        prepared().setBinaryStream(p0, p1, p2);
    }

    public void setBinaryStream(int p0, InputStream p1, long p2) throws SQLException {
        prepared().setBinaryStream(p0, p1, p2);
    }

    public void setBlob(int p0, InputStream p1) throws SQLException {
        prepared().setBlob(p0, p1);
    }

    public void setBlob(int p0, Blob p1) throws SQLException {
        prepared().setBlob(p0, p1);
    }

    public void setBlob(int p0, InputStream p1, long p2) throws SQLException {
        prepared().setBlob(p0, p1, p2);
    }

    public void setBoolean(int p0, boolean p1) throws SQLException {
        prepared().setBoolean(p0, p1);
    }

    public void setByte(int p0, byte p1) throws SQLException {
        prepared().setByte(p0, p1);
    }

    public void setBytes(int p0, byte[] p1) throws SQLException {
        prepared().setBytes(p0, p1);
    }

    public void setCharacterStream(int p0, Reader p1) throws SQLException {
        prepared().setCharacterStream(p0, p1);
    }

    public void setCharacterStream(int p0, Reader p1, int p2) throws SQLException {
        prepared().setCharacterStream(p0, p1, p2);
    }

    public void setCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        prepared().setCharacterStream(p0, p1, p2);
    }

    public void setClob(int p0, Reader p1) throws SQLException {
        prepared().setClob(p0, p1);
    }

    public void setClob(int p0, Clob p1) throws SQLException {
        prepared().setClob(p0, p1);
    }

    public void setClob(int p0, Reader p1, long p2) throws SQLException {
        prepared().setClob(p0, p1, p2);
    }

    public void setDate(int p0, Date p1) throws SQLException {
        prepared().setDate(p0, p1);
    }

    public void setDate(int p0, Date p1, Calendar p2) throws SQLException {
        prepared().setDate(p0, p1, p2);
    }

    public void setDouble(int p0, double p1) throws SQLException {
        prepared().setDouble(p0, p1);
    }

    public void setFloat(int p0, float p1) throws SQLException {
        prepared().setFloat(p0, p1);
    }

    public void setInt(int p0, int p1) throws SQLException {
        prepared().setInt(p0, p1);
    }

    public void setLong(int p0, long p1) throws SQLException {
        prepared().setLong(p0, p1);
    }

    public void setNCharacterStream(int p0, Reader p1) throws SQLException {
        prepared().setNCharacterStream(p0, p1);
    }

    public void setNCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        prepared().setNCharacterStream(p0, p1, p2);
    }

    public void setNClob(int p0, Reader p1) throws SQLException {
        prepared().setNClob(p0, p1);
    }

    public void setNClob(int p0, NClob p1) throws SQLException {
        prepared().setNClob(p0, p1);
    }

    public void setNClob(int p0, Reader p1, long p2) throws SQLException {
        prepared().setNClob(p0, p1, p2);
    }

    public void setNString(int p0, String p1) throws SQLException {
        prepared().setNString(p0, p1);
    }

    public void setNull(int p0, int p1) throws SQLException {
        prepared().setNull(p0, p1);
    }

    public void setNull(int p0, int p1, String p2) throws SQLException {
        prepared().setNull(p0, p1, p2);
    }

    public void setObject(int p0, Object p1) throws SQLException {
        prepared().setObject(p0, p1);
    }

    public void setObject(int p0, Object p1, int p2) throws SQLException {
        prepared().setObject(p0, p1, p2);
    }

    public void setObject(int p0, Object p1, int p2, int p3) throws SQLException {
        prepared().setObject(p0, p1, p2, p3);
    }

    public void setRef(int p0, Ref p1) throws SQLException {
        prepared().setRef(p0, p1);
    }

    public void setRowId(int p0, RowId p1) throws SQLException {
        prepared().setRowId(p0, p1);
    }

    public void setSQLXML(int p0, SQLXML p1) throws SQLException {
        prepared().setSQLXML(p0, p1);
    }

    public void setShort(int p0, short p1) throws SQLException {
        prepared().setShort(p0, p1);
    }

    public void setString(int p0, String p1) throws SQLException {
        prepared().setString(p0, p1);
    }

    public void setTime(int p0, Time p1) throws SQLException {
        prepared().setTime(p0, p1);
    }

    public void setTime(int p0, Time p1, Calendar p2) throws SQLException {
        prepared().setTime(p0, p1, p2);
    }

    public void setTimestamp(int p0, Timestamp p1) throws SQLException {
        prepared().setTimestamp(p0, p1);
    }

    public void setTimestamp(int p0, Timestamp p1, Calendar p2) throws SQLException {
        prepared().setTimestamp(p0, p1, p2);
    }

    public void setURL(int p0, URL p1) throws SQLException {
        prepared().setURL(p0, p1);
    }

    public void setUnicodeStream(int p0, InputStream p1, int p2) throws SQLException {
        prepared().setUnicodeStream(p0, p1, p2);
    }
}
