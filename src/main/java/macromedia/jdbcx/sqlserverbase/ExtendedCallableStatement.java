/*
 * Exposes a callable statement through a ProtocolConnection. Each method first calls the inherited
 * check(), then casts the inherited statement to CallableStatement and calls the same method on
 * it. Any SQLException from that call is replaced by whatever the inherited fail returns.
 * Index-based setters and the execute methods are not declared here and come from
 * PreparedStatementWrapper. Callers still need the JDBC order: register OUT parameters and set
 * inputs, execute, then read outputs, calling wasNull right after a read.
 */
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
        // PreparedStatementWrapper keeps the statement in its statement field, and every cast
        // below relies on it being this CallableStatement.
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
        // Objects made through the no-argument constructor need this call before any other method,
        // because the casts below need the statement given here.
        super.init(parent, statement);
    }

    public Array getArray(int parameterIndex) throws SQLException
    {
        // check() runs before the delegate is touched, so a call it rejects never reaches the
        // wrapped statement. Indexes are 1-based positions of the ? markers; in {? = call f(?)},
        // index 1 is the return value.
        check();
        try { return ((CallableStatement) statement).getArray(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Array getArray(String parameterName) throws SQLException
    {
        // The named form addresses the procedure's declared parameter by name instead of by marker
        // position.
        check();
        try { return ((CallableStatement) statement).getArray(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        // Returns null for SQL NULL, unlike the primitive getters, which return 0 or false.
        check();
        try { return ((CallableStatement) statement).getBigDecimal(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        // JDBC marks this scale overload as deprecated. The scale is passed through unchanged, and
        // no rounding happens here.
        check();
        try { return ((CallableStatement) statement).getBigDecimal(parameterIndex, scale); } catch (SQLException e) { throw fail(e); }
    }

    public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        // Named form of the BigDecimal read, also null for SQL NULL.
        check();
        try { return ((CallableStatement) statement).getBigDecimal(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public Blob getBlob(int parameterIndex) throws SQLException
    {
        // The Blob comes straight from the wrapped statement and is not wrapped on the way out.
        check();
        try { return ((CallableStatement) statement).getBlob(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBlob(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        // SQL NULL reads as false, so only a following wasNull call tells it apart from a real
        // false.
        check();
        try { return ((CallableStatement) statement).getBoolean(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getBoolean(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBoolean(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        // SQL NULL reads as 0 here as well.
        check();
        try { return ((CallableStatement) statement).getByte(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public byte getByte(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getByte(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        // Returns null for SQL NULL; the array is whatever the wrapped statement returns.
        check();
        try { return ((CallableStatement) statement).getBytes(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public byte[] getBytes(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getBytes(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        // The Reader is the wrapped statement's own object, so reading it runs on the underlying
        // statement directly.
        check();
        try { return ((CallableStatement) statement).getCharacterStream(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getCharacterStream(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getCharacterStream(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getClob(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getClob(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Date here is java.sql.Date, from the java.sql.* import.
     */
    public Date getDate(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDate(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(int parameterIndex, java.util.Calendar cal) throws SQLException
    {
        // The Calendar form lets the driver build the value in cal's time zone instead of the JVM
        // default.
        check();
        try { return ((CallableStatement) statement).getDate(parameterIndex, cal); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDate(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public Date getDate(String parameterName, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDate(parameterName, cal); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * SQL NULL reads as 0.0.
     */
    public double getDouble(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDouble(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public double getDouble(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getDouble(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getFloat(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public float getFloat(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getFloat(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Worked example: after registerOutParameter(1, Types.INTEGER) on {? = call p(?)} and execute,
     * getInt(1) returns the procedure's return status, which is how SQLServerXAResource reads its
     * XA code.
     */
    public int getInt(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getInt(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public int getInt(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getInt(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getLong(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public long getLong(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getLong(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The N-prefixed getters are the national-character forms, reading NCHAR, NVARCHAR and NCLOB
     * values.
     */
    public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNCharacterStream(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.io.Reader getNCharacterStream(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNCharacterStream(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNClob(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNClob(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNString(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public String getNString(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getNString(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The Java type returned follows the SQL type registered for the parameter.
     */
    public Object getObject(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Converts to the requested class; this overload belongs to the JDBC 4.1 interface.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(parameterIndex, type); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The map gives Java classes for user-defined SQL types, keyed by type name.
     */
    public Object getObject(int parameterIndex, java.util.Map<String, Class<?>> map) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(parameterIndex, map); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(parameterName, type); } catch (SQLException e) { throw fail(e); }
    }

    public Object getObject(String parameterName, java.util.Map<String, Class<?>> map) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getObject(parameterName, map); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns a REF value, or null for SQL NULL.
     */
    public Ref getRef(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRef(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRef(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns a ROWID value, or null for SQL NULL.
     */
    public RowId getRowId(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRowId(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getRowId(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns an XML value as SQLXML, or null for SQL NULL.
     */
    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getSQLXML(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getSQLXML(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getShort(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public short getShort(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getShort(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns null for SQL NULL, so no wasNull call is needed to detect it.
     */
    public String getString(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getString(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public String getString(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getString(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Time is java.sql.Time; the Calendar overload below supplies a time zone the same way as for
     * dates.
     */
    public Time getTime(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(int parameterIndex, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(parameterIndex, cal); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public Time getTime(String parameterName, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTime(parameterName, cal); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns a java.sql.Timestamp, or null for SQL NULL.
     */
    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(parameterIndex, cal); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    public Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getTimestamp(parameterName, cal); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Reads a DATALINK parameter as a java.net.URL.
     */
    public java.net.URL getURL(int parameterIndex) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getURL(parameterIndex); } catch (SQLException e) { throw fail(e); }
    }

    public java.net.URL getURL(String parameterName) throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).getURL(parameterName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Must be called before execute for each OUT or INOUT parameter; sqlType is a java.sql.Types
     * constant such as Types.INTEGER.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(parameterIndex, sqlType); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The scale is the number of digits right of the decimal point, for NUMERIC and DECIMAL
     * outputs.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(parameterIndex, sqlType, scale); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * typeName names a user-defined or REF type, for outputs whose SQL type alone does not
     * identify them.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(parameterIndex, sqlType, typeName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Named registration, matching a parameter name declared by the procedure.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(parameterName, sqlType); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(parameterName, sqlType, scale); } catch (SQLException e) { throw fail(e); }
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).registerOutParameter(parameterName, sqlType, typeName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * With no length given, the stream is read until its end.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setAsciiStream(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The int and long length overloads differ only in the width of length.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setAsciiStream(parameterName, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setAsciiStream(parameterName, x, length); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Sets a named input. Index-based setters such as setBigDecimal(int, BigDecimal) are
     * inherited, not declared here.
     */
    public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBigDecimal(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The stream is passed on as is, so it must stay open until the statement has read it.
     */
    public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBinaryStream(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBinaryStream(parameterName, x, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBinaryStream(parameterName, x, length); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Sends a stream as BLOB data; the length overload below gives the byte count in advance.
     */
    public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBlob(parameterName, inputStream); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBlob(parameterName, inputStream, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBlob(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Named setters mirror the indexed ones and go to the same wrapped statement.
     */
    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBoolean(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setByte(String parameterName, byte x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setByte(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The byte array is handed to the wrapped statement as given.
     */
    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setBytes(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The Reader supplies character data; the overloads below add an int or long length.
     */
    public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setCharacterStream(parameterName, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setCharacterStream(parameterName, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setCharacterStream(parameterName, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Sends a Reader as CLOB data, unlike setCharacterStream, which leaves the SQL type to the
     * driver.
     */
    public void setClob(String parameterName, java.io.Reader reader) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setClob(parameterName, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setClob(parameterName, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setClob(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Without a Calendar, the driver uses the JVM's default time zone.
     */
    public void setDate(String parameterName, Date x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setDate(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setDate(String parameterName, Date x, java.util.Calendar cal) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setDate(parameterName, x, cal); } catch (SQLException e) { throw fail(e); }
    }

    public void setDouble(String parameterName, double x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setDouble(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setFloat(String parameterName, float x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setFloat(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setInt(String parameterName, int x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setInt(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setLong(String parameterName, long x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setLong(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNCharacterStream(parameterName, value); } catch (SQLException e) { throw fail(e); }
    }

    public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNCharacterStream(parameterName, value, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(String parameterName, java.io.Reader reader) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNClob(parameterName, reader); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNClob(parameterName, reader, length); } catch (SQLException e) { throw fail(e); }
    }

    public void setNClob(String parameterName, NClob value) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNClob(parameterName, value); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Sends national-character data, as opposed to setString.
     */
    public void setNString(String parameterName, String value) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNString(parameterName, value); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * sqlType is the java.sql.Types code of the NULL being sent.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNull(parameterName, sqlType); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * typeName is needed when the NULL is of a user-defined or REF type.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setNull(parameterName, sqlType, typeName); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The SQL type is chosen from the Java class of x.
     */
    public void setObject(String parameterName, Object x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setObject(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * targetSqlType asks the driver to convert x to that java.sql.Types type.
     */
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setObject(parameterName, x, targetSqlType); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * scale applies to DECIMAL and NUMERIC targets, giving the digits after the decimal point.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setObject(parameterName, x, targetSqlType, scale); } catch (SQLException e) { throw fail(e); }
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setRowId(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setSQLXML(parameterName, xmlObject); } catch (SQLException e) { throw fail(e); }
    }

    public void setShort(String parameterName, short x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setShort(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Sets a named String input.
     */
    public void setString(String parameterName, String x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setString(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(String parameterName, Time x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTime(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setTime(String parameterName, Time x, java.util.Calendar cal) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTime(parameterName, x, cal); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTimestamp(parameterName, x); } catch (SQLException e) { throw fail(e); }
    }

    public void setTimestamp(String parameterName, Timestamp x, java.util.Calendar cal) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setTimestamp(parameterName, x, cal); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Sends a java.net.URL value as a DATALINK.
     */
    public void setURL(String parameterName, java.net.URL val) throws SQLException
    {
        check();
        try { ((CallableStatement) statement).setURL(parameterName, val); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Reports whether the last OUT value read through this statement was SQL NULL, so it belongs
     * straight after getInt, getBoolean or another primitive getter.
     */
    public boolean wasNull() throws SQLException
    {
        check();
        try { return ((CallableStatement) statement).wasNull(); } catch (SQLException e) { throw fail(e); }
    }

}
