/*
 * Wraps a physical PreparedStatement for a pooled connection's handle. Each JDBC call first runs
 * the inherited checkOpen and then forwards to the stored prepared statement, with query results
 * passed through the inherited wrap. Closing runs the statement wrapper's close and then tells the
 * handle's PooledConnectionBase, which sends a StatementEvent naming this wrapper to its statement
 * listeners. Instances come either from the two-argument constructor or from the no-argument one
 * followed by init, which must happen before any other call.
 */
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

    /**
     * The same object that init hands to the superclass, kept with its PreparedStatement type so
     * the parameter and execute calls need no cast.
     */
    protected PreparedStatement prepared;

    /**
     * Fields stay null until init is called.
     */
    public PreparedStatementWrapper()
    {
    }

    public PreparedStatementWrapper(LogicalConnection connection, PreparedStatement statement)
    {
        init(connection, statement);
    }

    /**
     * The superclass init runs first so that the inherited checkOpen, wrap and close have their
     * statement and connection. The typed copy is stored after it.
     */
    public void init(LogicalConnection connection, PreparedStatement statement)
    {
        super.init(connection, statement);
        this.prepared = statement;
    }

    public void close() throws SQLException
    {
        // Once the inherited closed flag is set, close does nothing, so listeners are not told
        // again.
        if (closed)
            return;
        // The superclass close runs before the event. If it throws, the exception leaves close and
        // no statement event is sent.
        super.close();
        // Reaches the pool through the handle's pooledConnection field. Nothing here checks
        // whether the handle itself is still open, so the event goes out either way.
        connection.pooledConnection.statementClosed(this);
    }

    public ResultSet executeQuery() throws SQLException
    {
        checkOpen();
        // The physical result set is passed through the inherited wrap before it reaches the
        // caller, while executeUpdate and execute return their plain values.
        return wrap(prepared.executeQuery());
    }

    public int executeUpdate() throws SQLException
    {
        checkOpen();
        return prepared.executeUpdate();
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        checkOpen();
        // Each setter follows this pattern, checked and then forwarded with the index and value
        // unchanged. JDBC parameter indexes start at 1.
        prepared.setNull(parameterIndex, sqlType);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        checkOpen();
        prepared.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        checkOpen();
        prepared.setByte(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        checkOpen();
        prepared.setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        checkOpen();
        prepared.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        checkOpen();
        prepared.setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        checkOpen();
        prepared.setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        checkOpen();
        prepared.setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        checkOpen();
        // A null value is forwarded as it is, leaving its handling to the physical statement.
        prepared.setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        checkOpen();
        prepared.setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        checkOpen();
        prepared.setBytes(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        checkOpen();
        prepared.setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        checkOpen();
        prepared.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        checkOpen();
        prepared.setTimestamp(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        checkOpen();
        // The int-length stream setters here, and the long-length and no-length overloads further
        // down, each go to the matching physical overload. This wrapper never reads the stream
        // itself.
        prepared.setAsciiStream(parameterIndex, x, length);
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        checkOpen();
        prepared.setUnicodeStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        checkOpen();
        prepared.setBinaryStream(parameterIndex, x, length);
    }

    public void clearParameters() throws SQLException
    {
        checkOpen();
        // Clears the values held by the physical statement. This wrapper stores no parameter
        // values of its own.
        prepared.clearParameters();
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        checkOpen();
        prepared.setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        checkOpen();
        prepared.setObject(parameterIndex, x);
    }

    public boolean execute() throws SQLException
    {
        checkOpen();
        // Returns the physical statement's flag directly. Any result set is fetched afterwards
        // through the inherited methods, which this class does not override.
        return prepared.execute();
    }

    public void addBatch() throws SQLException
    {
        checkOpen();
        // Adds the current parameter set to the physical statement's batch. Running the batch goes
        // through the inherited executeBatch.
        prepared.addBatch();
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        checkOpen();
        prepared.setCharacterStream(parameterIndex, reader, length);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        checkOpen();
        prepared.setRef(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        checkOpen();
        prepared.setBlob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        checkOpen();
        prepared.setClob(parameterIndex, x);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        checkOpen();
        prepared.setArray(parameterIndex, x);
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // Returns the physical ResultSetMetaData unwrapped, unlike the result set from
        // executeQuery.
        return prepared.getMetaData();
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        checkOpen();
        // The Calendar is passed on unchanged for the physical statement to use in its conversion.
        // The same holds for the time and timestamp forms below.
        prepared.setDate(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        checkOpen();
        prepared.setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        checkOpen();
        prepared.setTimestamp(parameterIndex, x, cal);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        checkOpen();
        // The type name form, used for user-defined and reference types, is forwarded the same
        // way.
        prepared.setNull(parameterIndex, sqlType, typeName);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        checkOpen();
        prepared.setURL(parameterIndex, x);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        checkOpen();
        // Parameter metadata also comes back unwrapped from the physical statement.
        return prepared.getParameterMetaData();
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        checkOpen();
        prepared.setRowId(parameterIndex, x);
    }

    public void setNString(int parameterIndex, String value) throws SQLException
    {
        checkOpen();
        prepared.setNString(parameterIndex, value);
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
        checkOpen();
        // The long-length national character stream goes straight to the physical overload with
        // the same signature.
        prepared.setNCharacterStream(parameterIndex, value, length);
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        checkOpen();
        prepared.setNClob(parameterIndex, value);
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        checkOpen();
        // The reader-based Clob form with a length is separate from the Clob object form above,
        // and each reaches its own physical overload.
        prepared.setClob(parameterIndex, reader, length);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        checkOpen();
        prepared.setBlob(parameterIndex, inputStream, length);
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        checkOpen();
        prepared.setNClob(parameterIndex, reader, length);
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        checkOpen();
        prepared.setSQLXML(parameterIndex, xmlObject);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
    {
        checkOpen();
        // The scaleOrLength argument is passed on unchanged, and its meaning depends on
        // targetSqlType.
        prepared.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        checkOpen();
        prepared.setAsciiStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        checkOpen();
        prepared.setBinaryStream(parameterIndex, x, length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        checkOpen();
        prepared.setCharacterStream(parameterIndex, reader, length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        checkOpen();
        // The no-length stream forms read until the stream ends, and the physical statement does
        // that reading.
        prepared.setAsciiStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        checkOpen();
        prepared.setBinaryStream(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
    {
        checkOpen();
        prepared.setCharacterStream(parameterIndex, reader);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        checkOpen();
        // No-length national character stream, forwarded like the other no-length forms.
        prepared.setNCharacterStream(parameterIndex, value);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
        checkOpen();
        prepared.setClob(parameterIndex, reader);
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
    {
        checkOpen();
        // No-length Blob from an InputStream, forwarded to the physical overload.
        prepared.setBlob(parameterIndex, inputStream);
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
        checkOpen();
        // No-length NClob from a Reader, the last of the forwarded setters.
        prepared.setNClob(parameterIndex, reader);
    }
}
