/*
 * Adds the PreparedStatement calls to the statement wrapper that a connection handle of a pooled
 * connection hands out. Each call gets the driver's statement through prepared(), which casts what
 * the inherited statement() returns, and passes its arguments on unchanged. Only executeQuery
 * wraps its result, through the inherited wrapResult. An instance is built either by the
 * two-argument constructor or by the no-argument one followed by init. Closing runs the inherited
 * close first and then reports the wrapper to the pooled connection, whose statementClosed sends a
 * StatementEvent to each listener in a copy of its statement listener list.
 */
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

    /**
     * Leaves the fields at their defaults; init supplies the handle and the driver statement
     * afterwards.
     */
    public PreparedStatementWrapper() {
    }

    public PreparedStatementWrapper(ConnectionContext connection, PreparedStatement statement) {
        init(connection, statement);
    }

    /**
     * Stores the handle and statement through the superclass. Because the parameter is typed
     * PreparedStatement, the cast in prepared() holds for any statement stored this way.
     */
    public void init(ConnectionContext connection, PreparedStatement statement) {
        super.init(connection, statement);
    }

    /**
     * Every PreparedStatement method below goes through here, so whatever the inherited
     * statement() does for a closed wrapper applies to each of them before the cast.
     */
    final PreparedStatement prepared() throws SQLException {
        return (PreparedStatement) statement();
    }

    /**
     * Listeners hear of the close only after the inherited close returns: if that close throws,
     * the exception propagates and no StatementEvent is sent. The event carries this wrapper
     * rather than the driver's statement, so a listener sees the same object the application
     * closed.
     */
    public void close() throws SQLException {
        // With no statement stored, the call returns without reaching the inherited close or the
        // pooled connection, so no event is sent for it.
        if (statement == null)
            return;
        super.close();
        connection.pooledConnection.statementClosed(this);
    }

    /**
     * Adds the current parameter values to the batch; the setters below and this call reach the
     * same driver statement, so the values set through them are the ones added.
     */
    public void addBatch() throws SQLException {
        prepared().addBatch();
    }

    public void clearParameters() throws SQLException {
        prepared().clearParameters();
    }

    /**
     * Returns the driver's boolean as is; any result set it produces is reached through the
     * inherited methods, not here.
     */
    public boolean execute() throws SQLException {
        return prepared().execute();
    }

    /**
     * The only execution method whose result goes through wrapResult; execute and executeUpdate
     * hand back the driver's boolean and update count unchanged.
     */
    public ResultSet executeQuery() throws SQLException {
        return wrapResult(prepared().executeQuery());
    }

    public int executeUpdate() throws SQLException {
        return prepared().executeUpdate();
    }

    /**
     * Returns the driver's metadata object itself, not a wrapper, so it is not tied to this
     * wrapper's closed state.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return prepared().getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return prepared().getParameterMetaData();
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        prepared().setArray(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        prepared().setAsciiStream(parameterIndex, x);
    }

    /**
     * The int and long length overloads each go to the matching driver overload, so the driver
     * sees the caller's own length type; a length of 10 passed as an int reaches the int form.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        prepared().setAsciiStream(parameterIndex, x, length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        prepared().setAsciiStream(parameterIndex, x, length);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        prepared().setBigDecimal(parameterIndex, x);
    }

    /**
     * The length-less stream forms leave it to the driver to read until the stream ends; the forms
     * with a length pass the count through unchanged.
     */
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        prepared().setBinaryStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        prepared().setBinaryStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        prepared().setBinaryStream(parameterIndex, x, length);
    }

    /**
     * The InputStream and Blob forms of setBlob stay separate calls on the driver, so the driver
     * decides how each is sent.
     */
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        prepared().setBlob(parameterIndex, inputStream);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        prepared().setBlob(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        prepared().setBlob(parameterIndex, inputStream, length);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        prepared().setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        prepared().setByte(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        prepared().setBytes(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        prepared().setCharacterStream(parameterIndex, reader);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        prepared().setCharacterStream(parameterIndex, reader, length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        prepared().setCharacterStream(parameterIndex, reader, length);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        prepared().setClob(parameterIndex, reader);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        prepared().setClob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        prepared().setClob(parameterIndex, reader, length);
    }

    /**
     * The Calendar forms pass the caller's calendar on unchanged; the wrapper does no time zone
     * conversion of its own.
     */
    public void setDate(int parameterIndex, Date x) throws SQLException {
        prepared().setDate(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        prepared().setDate(parameterIndex, x, cal);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        prepared().setDouble(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        prepared().setFloat(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        prepared().setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        prepared().setLong(parameterIndex, x);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        prepared().setNCharacterStream(parameterIndex, value);
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        prepared().setNCharacterStream(parameterIndex, value, length);
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        prepared().setNClob(parameterIndex, reader);
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        prepared().setNClob(parameterIndex, value);
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        prepared().setNClob(parameterIndex, reader, length);
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        prepared().setNString(parameterIndex, value);
    }

    /**
     * The typeName form is forwarded with the name as given, so the driver decides how it is used.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        prepared().setNull(parameterIndex, sqlType);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        prepared().setNull(parameterIndex, sqlType, typeName);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        prepared().setObject(parameterIndex, x);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        prepared().setObject(parameterIndex, x, targetSqlType);
    }

    /**
     * scaleOrLength goes on as given; the wrapper does not check it against targetSqlType or the
     * value.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        prepared().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        prepared().setRef(parameterIndex, x);
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        prepared().setRowId(parameterIndex, x);
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        prepared().setSQLXML(parameterIndex, xmlObject);
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        prepared().setShort(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        prepared().setString(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        prepared().setTime(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        prepared().setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        prepared().setTimestamp(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        prepared().setTimestamp(parameterIndex, x, cal);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        prepared().setURL(parameterIndex, x);
    }

    /**
     * setUnicodeStream is deprecated in java.sql.PreparedStatement but is still forwarded like the
     * rest, so any refusal of it comes from the driver.
     */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        prepared().setUnicodeStream(parameterIndex, x, length);
    }
}
