/*
 * Exposes the driver's CallableStatement through a pooled connection's logical handle. Each method
 * declared here calls checkOpen and only then forwards to the same-named method of the wrapped
 * statement, returning its result unchanged. init must run first, either directly or through the
 * two-argument constructor; it hands the connection and statement to PreparedStatementWrapper.init
 * and keeps the statement in callable for the calls the prepared-statement interface lacks.
 * Values, exceptions and returned objects such as Blob, Clob and Reader pass through as the driver
 * gives them.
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
 * A callable statement of a pooled connection's handle.
 */
public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement
{
    /**
     * Holds revision text; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * This is the same object handed to the superclass in init, held with the CallableStatement
     * type so the out-parameter and named-parameter calls reach it without a cast. It is null
     * until init runs.
     */
    protected CallableStatement callable;

    /**
     * Leaves callable unset, so init must be called before any other method; otherwise the first
     * forwarded call throws NullPointerException once checkOpen lets it through.
     */
    public CallableStatementWrapper()
    {
    }

    /**
     * Equivalent to the no-argument constructor followed by init.
     */
    public CallableStatementWrapper(LogicalConnection connection, CallableStatement statement)
    {
        init(connection, statement);
    }

    /**
     * Being public, init lets an instance from the no-argument constructor be bound to a
     * connection and statement after creation.
     */
    public void init(LogicalConnection connection, CallableStatement statement)
    {
        // The superclass gets the statement first, so its prepared-statement methods forward to
        // the same driver object that callable refers to.
        super.init(connection, statement);
        this.callable = statement;
    }

    /**
     * JDBC requires out parameters to be registered before execution. parameterIndex is 1-based,
     * and sqlType is a java.sql.Types value such as Types.INTEGER.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        // checkOpen runs first in every method here, so any error it raises stops the call before
        // the driver statement is touched.
        checkOpen();
        callable.registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * This scale form is for DECIMAL and NUMERIC outputs and gives the digits kept right of the
     * decimal point; for example, scale 2 suits amounts like 12.35.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        checkOpen();
        callable.registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * wasNull answers for the last getter read from callable; because every getter here goes to
     * that same object, the pairing holds across this wrapper.
     */
    public boolean wasNull() throws SQLException
    {
        checkOpen();
        return callable.wasNull();
    }

    public String getString(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getString(parameterIndex);
    }

    /**
     * Under JDBC a SQL NULL makes the primitive getters return false or 0, so callers must check
     * wasNull to tell NULL from a real false or 0.
     */
    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getBoolean(parameterIndex);
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getByte(parameterIndex);
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getShort(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getInt(parameterIndex);
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getLong(parameterIndex);
    }

    public float getFloat(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getFloat(parameterIndex);
    }

    public double getDouble(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getDouble(parameterIndex);
    }

    /**
     * The scale variant is deprecated in JDBC in favor of the one-argument getBigDecimal.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        checkOpen();
        return callable.getBigDecimal(parameterIndex, scale);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getBytes(parameterIndex);
    }

    /**
     * Without a Calendar, the driver builds the Date in the JVM's default time zone.
     */
    public Date getDate(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getDate(parameterIndex);
    }

    public Time getTime(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getTime(parameterIndex);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getTimestamp(parameterIndex);
    }

    /**
     * The Java type returned follows the registered out-parameter type under the driver's default
     * JDBC mapping.
     */
    public Object getObject(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getObject(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getBigDecimal(parameterIndex);
    }

    /**
     * map names the classes for user-defined SQL types; an entry for the parameter's type makes
     * the driver return that class instead of the default mapping.
     */
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        checkOpen();
        return callable.getObject(parameterIndex, map);
    }

    public Ref getRef(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getRef(parameterIndex);
    }

    /**
     * The Blob comes straight from the driver statement without wrapping, so calls on it go to the
     * driver without checkOpen.
     */
    public Blob getBlob(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getBlob(parameterIndex);
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getClob(parameterIndex);
    }

    /**
     * The Array holds a SQL ARRAY output, and its elements are read through the driver's own Array
     * object.
     */
    public Array getArray(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getArray(parameterIndex);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        checkOpen();
        return callable.getDate(parameterIndex, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        checkOpen();
        return callable.getTime(parameterIndex, cal);
    }

    /**
     * cal supplies the zone used when the database stores none. For example, a stored 10:00 read
     * with a UTC Calendar gives the instant 10:00 UTC, while a default-zone read gives 10:00 local
     * time.
     */
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        checkOpen();
        return callable.getTimestamp(parameterIndex, cal);
    }

    /**
     * typeName is the fully qualified SQL type name, used for user-named outputs such as REF,
     * STRUCT or DISTINCT.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        checkOpen();
        callable.registerOutParameter(parameterIndex, sqlType, typeName);
    }

    /**
     * The String overloads address parameters by name rather than by 1-based position; JDBC
     * forbids mixing names and indexes in one statement's calls.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        checkOpen();
        callable.registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        checkOpen();
        callable.registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        checkOpen();
        callable.registerOutParameter(parameterName, sqlType, typeName);
    }

    /**
     * getURL returns a java.net.URL for a DATALINK output; a driver without DATALINK support
     * raises SQLException.
     */
    public URL getURL(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getURL(parameterIndex);
    }

    /**
     * Named setters fill IN and INOUT parameters; registering an INOUT parameter as an out
     * parameter too lets its value be read back after execution.
     */
    public void setURL(String parameterName, URL val) throws SQLException
    {
        checkOpen();
        callable.setURL(parameterName, val);
    }

    /**
     * setNull gives SQL NULL for the named parameter; sqlType is a java.sql.Types value.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        checkOpen();
        callable.setNull(parameterName, sqlType);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        checkOpen();
        callable.setBoolean(parameterName, x);
    }

    public void setByte(String parameterName, byte x) throws SQLException
    {
        checkOpen();
        callable.setByte(parameterName, x);
    }

    public void setShort(String parameterName, short x) throws SQLException
    {
        checkOpen();
        callable.setShort(parameterName, x);
    }

    public void setInt(String parameterName, int x) throws SQLException
    {
        checkOpen();
        callable.setInt(parameterName, x);
    }

    public void setLong(String parameterName, long x) throws SQLException
    {
        checkOpen();
        callable.setLong(parameterName, x);
    }

    public void setFloat(String parameterName, float x) throws SQLException
    {
        checkOpen();
        callable.setFloat(parameterName, x);
    }

    public void setDouble(String parameterName, double x) throws SQLException
    {
        checkOpen();
        callable.setDouble(parameterName, x);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
    {
        checkOpen();
        callable.setBigDecimal(parameterName, x);
    }

    public void setString(String parameterName, String x) throws SQLException
    {
        checkOpen();
        callable.setString(parameterName, x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        checkOpen();
        callable.setBytes(parameterName, x);
    }

    public void setDate(String parameterName, Date x) throws SQLException
    {
        checkOpen();
        callable.setDate(parameterName, x);
    }

    public void setTime(String parameterName, Time x) throws SQLException
    {
        checkOpen();
        callable.setTime(parameterName, x);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        checkOpen();
        callable.setTimestamp(parameterName, x);
    }

    /**
     * The int-length stream setters pass length unchanged, and the driver reads that many bytes
     * from x; for example, length 100 consumes 100 bytes.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        checkOpen();
        callable.setAsciiStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        checkOpen();
        callable.setBinaryStream(parameterName, x, length);
    }

    /**
     * Under JDBC, scale applies only to DECIMAL and NUMERIC targets and is ignored for other
     * types.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        checkOpen();
        callable.setObject(parameterName, x, targetSqlType, scale);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        checkOpen();
        callable.setObject(parameterName, x, targetSqlType);
    }

    /**
     * Without a target type, the driver picks the SQL type from the Java class of x.
     */
    public void setObject(String parameterName, Object x) throws SQLException
    {
        checkOpen();
        callable.setObject(parameterName, x);
    }

    /**
     * For Reader-based setters, length counts characters, not bytes.
     */
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
    {
        checkOpen();
        callable.setCharacterStream(parameterName, reader, length);
    }

    /**
     * cal gives the time zone for writing the value; for example, a UTC Calendar stores midnight
     * UTC of the given day.
     */
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
    {
        checkOpen();
        callable.setDate(parameterName, x, cal);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
    {
        checkOpen();
        callable.setTime(parameterName, x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
    {
        checkOpen();
        callable.setTimestamp(parameterName, x, cal);
    }

    /**
     * typeName names a user-defined or REF type for the NULL, and sqlType gives its Types code.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        checkOpen();
        callable.setNull(parameterName, sqlType, typeName);
    }

    /**
     * Named getters read out-parameter values after execution under the same rules as the indexed
     * ones, including wasNull for NULLs.
     */
    public String getString(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getString(parameterName);
    }

    public boolean getBoolean(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getBoolean(parameterName);
    }

    public byte getByte(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getByte(parameterName);
    }

    public short getShort(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getShort(parameterName);
    }

    /**
     * A NULL int output reads as 0, so a procedure returning NULL and one returning 0 look alike
     * without wasNull.
     */
    public int getInt(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getInt(parameterName);
    }

    public long getLong(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getLong(parameterName);
    }

    public float getFloat(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getFloat(parameterName);
    }

    public double getDouble(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getDouble(parameterName);
    }

    /**
     * The byte array is the one the driver returns; this wrapper neither copies it nor checks its
     * length.
     */
    public byte[] getBytes(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getBytes(parameterName);
    }

    public Date getDate(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getDate(parameterName);
    }

    public Time getTime(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getTime(parameterName);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getTimestamp(parameterName);
    }

    public Object getObject(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getObject(parameterName);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getBigDecimal(parameterName);
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
    {
        checkOpen();
        return callable.getObject(parameterName, map);
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getRef(parameterName);
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getBlob(parameterName);
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getClob(parameterName);
    }

    public Array getArray(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getArray(parameterName);
    }

    /**
     * The Calendar-taking named getters use cal's zone, as the indexed ones do.
     */
    public Date getDate(String parameterName, Calendar cal) throws SQLException
    {
        checkOpen();
        return callable.getDate(parameterName, cal);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException
    {
        checkOpen();
        return callable.getTime(parameterName, cal);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
    {
        checkOpen();
        return callable.getTimestamp(parameterName, cal);
    }

    public URL getURL(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getURL(parameterName);
    }

    /**
     * RowId, NClob, SQLXML and the N-prefixed methods below are JDBC 4.0 additions and are
     * forwarded the same way.
     */
    public RowId getRowId(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getRowId(parameterIndex);
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getRowId(parameterName);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        checkOpen();
        callable.setRowId(parameterName, x);
    }

    /**
     * setNString sends the value as national character data (NCHAR, NVARCHAR or LONGNVARCHAR under
     * JDBC) rather than through the connection's default character conversion.
     */
    public void setNString(String parameterName, String value) throws SQLException
    {
        checkOpen();
        callable.setNString(parameterName, value);
    }

    /**
     * The long-length overloads accept lengths over Integer.MAX_VALUE, such as 3,000,000,000
     * characters, which the int overloads cannot express.
     */
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
    {
        checkOpen();
        callable.setNCharacterStream(parameterName, value, length);
    }

    public void setNClob(String parameterName, NClob value) throws SQLException
    {
        checkOpen();
        callable.setNClob(parameterName, value);
    }

    /**
     * setClob with a Reader tells the driver to send the characters as CLOB data, unlike
     * setCharacterStream, which may send them as LONGVARCHAR.
     */
    public void setClob(String parameterName, Reader reader, long length) throws SQLException
    {
        checkOpen();
        callable.setClob(parameterName, reader, length);
    }

    /**
     * setBlob with a stream likewise marks the data to be sent as a BLOB.
     */
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
    {
        checkOpen();
        callable.setBlob(parameterName, inputStream, length);
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException
    {
        checkOpen();
        callable.setNClob(parameterName, reader, length);
    }

    public NClob getNClob(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getNClob(parameterIndex);
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getNClob(parameterName);
    }

    /**
     * SQLXML objects passed in or read out go straight between the caller and the driver
     * statement.
     */
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
    {
        checkOpen();
        callable.setSQLXML(parameterName, xmlObject);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getSQLXML(parameterIndex);
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getSQLXML(parameterName);
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getNString(parameterIndex);
    }

    public String getNString(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getNString(parameterName);
    }

    /**
     * Readers from these getters belong to the driver statement, and nothing in this class closes
     * them.
     */
    public Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getNCharacterStream(parameterIndex);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getNCharacterStream(parameterName);
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        checkOpen();
        return callable.getCharacterStream(parameterIndex);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        checkOpen();
        return callable.getCharacterStream(parameterName);
    }

    /**
     * Blob and Clob objects pass to the driver as given; this class neither unwraps nor copies
     * them.
     */
    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        checkOpen();
        callable.setBlob(parameterName, x);
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        checkOpen();
        callable.setClob(parameterName, x);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        checkOpen();
        callable.setAsciiStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        checkOpen();
        callable.setBinaryStream(parameterName, x, length);
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        checkOpen();
        callable.setCharacterStream(parameterName, reader, length);
    }

    /**
     * The no-length stream setters leave the driver to read until the end of the stream, for
     * example a stream of unknown size from a file or socket.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        checkOpen();
        callable.setAsciiStream(parameterName, x);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        checkOpen();
        callable.setBinaryStream(parameterName, x);
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        checkOpen();
        callable.setCharacterStream(parameterName, reader);
    }

    public void setNCharacterStream(String parameterName, Reader value) throws SQLException
    {
        checkOpen();
        callable.setNCharacterStream(parameterName, value);
    }

    public void setClob(String parameterName, Reader reader) throws SQLException
    {
        checkOpen();
        callable.setClob(parameterName, reader);
    }

    /**
     * Without a length, the driver reads the stream to its end for the BLOB value.
     */
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException
    {
        checkOpen();
        callable.setBlob(parameterName, inputStream);
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException
    {
        checkOpen();
        callable.setNClob(parameterName, reader);
    }

    /**
     * getObject with a Class asks the driver to convert the value to that type, such as
     * Integer.class; an unsupported conversion fails with SQLException from the driver.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        checkOpen();
        return callable.getObject(parameterIndex, type);
    }

    /**
     * Named form of the typed getObject, forwarded the same way.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        checkOpen();
        return callable.getObject(parameterName, type);
    }
}
