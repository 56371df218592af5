/*
 * Gives a connection handle of a pooled connection a CallableStatement: each method of the
 * interface is forwarded unchanged to the driver's callable statement, reached through callable(),
 * and returns whatever that statement returns or throws. init hands the wrapped statement and the
 * connection context to the PreparedStatementWrapper base, so the inherited prepared-statement
 * methods and these callable ones act on one shared statement. A wrapper must be bound through the
 * two-argument constructor or through init before any forwarding call. Nothing here converts
 * values, checks parameters or catches SQLException.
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
 * A callable statement created through a connection handle of a pooled connection.
 */
public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement {

    private static String footprint = "$Revision: #1 $";

    /**
     * Leaves the wrapper unbound. A caller creating it this way must call init with the connection
     * context and the callable statement before any getter, setter or registerOutParameter, since
     * each of them reaches the statement through callable().
     */
    public CallableStatementWrapper() {
    }

    /**
     * Binds at construction through the same init, so both ways of creating the wrapper end in the
     * same state.
     */
    public CallableStatementWrapper(ConnectionContext connection, CallableStatement statement) {
        init(connection, statement);
    }

    /**
     * Accepts only a CallableStatement, though it passes it on through the base class's init.
     * Taking the statement in this narrower type is what lets callable() cast it back later.
     */
    public void init(ConnectionContext connection, CallableStatement statement) {
        super.init(connection, statement);
    }

    /**
     * Recovers the callable type of the statement held by the base class. It is final, so
     * subclasses cannot replace this cast point. A ClassCastException here would mean the base was
     * bound to a statement that is not a CallableStatement.
     */
    final CallableStatement callable() throws SQLException {
        return (CallableStatement) statement();
    }

    /**
     * The OUT-parameter getters start here. Each comes in a by-name and a by-index form, and both
     * go straight to the same method of the wrapped statement. Index numbering (from 1 under JDBC)
     * and name matching are therefore whatever that statement applies.
     */
    public Array getArray(String parameterName) throws SQLException {
        return callable().getArray(parameterName);
    }

    public Array getArray(int parameterIndex) throws SQLException {
        return callable().getArray(parameterIndex);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return callable().getBigDecimal(parameterName);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return callable().getBigDecimal(parameterIndex);
    }

    /**
     * The scale form is the older JDBC variant that asks for a given number of digits after the
     * decimal point. It is passed through like the others, so the rounding is done by the wrapped
     * statement.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return callable().getBigDecimal(parameterIndex, scale);
    }

    public Blob getBlob(String parameterName) throws SQLException {
        return callable().getBlob(parameterName);
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        return callable().getBlob(parameterIndex);
    }

    /**
     * For primitive results such as this one, JDBC returns a default (false or zero) when the
     * parameter is SQL NULL. wasNull, forwarded below, is the way to tell the two apart.
     */
    public boolean getBoolean(String parameterName) throws SQLException {
        return callable().getBoolean(parameterName);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return callable().getBoolean(parameterIndex);
    }

    public byte getByte(String parameterName) throws SQLException {
        return callable().getByte(parameterName);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return callable().getByte(parameterIndex);
    }

    /**
     * The wrapper neither copies nor wraps the returned arrays, streams or LOBs; the caller gets
     * exactly the object the wrapped statement returns.
     */
    public byte[] getBytes(String parameterName) throws SQLException {
        return callable().getBytes(parameterName);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return callable().getBytes(parameterIndex);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        return callable().getCharacterStream(parameterName);
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return callable().getCharacterStream(parameterIndex);
    }

    public Clob getClob(String parameterName) throws SQLException {
        return callable().getClob(parameterName);
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        return callable().getClob(parameterIndex);
    }

    public Date getDate(String parameterName) throws SQLException {
        return callable().getDate(parameterName);
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return callable().getDate(parameterIndex);
    }

    /**
     * The Calendar forms hand the Calendar on unchanged, and the time-zone handling it selects
     * happens in the wrapped statement.
     */
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return callable().getDate(parameterName, cal);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return callable().getDate(parameterIndex, cal);
    }

    public double getDouble(String parameterName) throws SQLException {
        return callable().getDouble(parameterName);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return callable().getDouble(parameterIndex);
    }

    public float getFloat(String parameterName) throws SQLException {
        return callable().getFloat(parameterName);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return callable().getFloat(parameterIndex);
    }

    public int getInt(String parameterName) throws SQLException {
        return callable().getInt(parameterName);
    }

    public int getInt(int parameterIndex) throws SQLException {
        return callable().getInt(parameterIndex);
    }

    public long getLong(String parameterName) throws SQLException {
        return callable().getLong(parameterName);
    }

    public long getLong(int parameterIndex) throws SQLException {
        return callable().getLong(parameterIndex);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return callable().getNCharacterStream(parameterName);
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return callable().getNCharacterStream(parameterIndex);
    }

    public NClob getNClob(String parameterName) throws SQLException {
        return callable().getNClob(parameterName);
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        return callable().getNClob(parameterIndex);
    }

    public String getNString(String parameterName) throws SQLException {
        return callable().getNString(parameterName);
    }

    public String getNString(int parameterIndex) throws SQLException {
        return callable().getNString(parameterIndex);
    }

    public Object getObject(String parameterName) throws SQLException {
        return callable().getObject(parameterName);
    }

    public Object getObject(int parameterIndex) throws SQLException {
        return callable().getObject(parameterIndex);
    }

    /**
     * The Class-typed forms are generic: the wrapped statement does the conversion to T, and this
     * method returns its result without a cast of its own.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return callable().getObject(parameterName, type);
    }

    /**
     * The Map form passes the caller's map from SQL type names to Java classes unchanged; this
     * class holds no map of its own.
     */
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return callable().getObject(parameterName, map);
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return callable().getObject(parameterIndex, type);
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        return callable().getObject(parameterIndex, map);
    }

    public Ref getRef(String parameterName) throws SQLException {
        return callable().getRef(parameterName);
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        return callable().getRef(parameterIndex);
    }

    /**
     * The RowId, SQLXML and national-character getters are JDBC 4 methods and are forwarded in the
     * same way as the older ones.
     */
    public RowId getRowId(String parameterName) throws SQLException {
        return callable().getRowId(parameterName);
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        return callable().getRowId(parameterIndex);
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return callable().getSQLXML(parameterName);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return callable().getSQLXML(parameterIndex);
    }

    public short getShort(String parameterName) throws SQLException {
        return callable().getShort(parameterName);
    }

    public short getShort(int parameterIndex) throws SQLException {
        return callable().getShort(parameterIndex);
    }

    public String getString(String parameterName) throws SQLException {
        return callable().getString(parameterName);
    }

    public String getString(int parameterIndex) throws SQLException {
        return callable().getString(parameterIndex);
    }

    public Time getTime(String parameterName) throws SQLException {
        return callable().getTime(parameterName);
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return callable().getTime(parameterIndex);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return callable().getTime(parameterName, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return callable().getTime(parameterIndex, cal);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return callable().getTimestamp(parameterName);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return callable().getTimestamp(parameterIndex);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return callable().getTimestamp(parameterName, cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return callable().getTimestamp(parameterIndex, cal);
    }

    public URL getURL(String parameterName) throws SQLException {
        return callable().getURL(parameterName);
    }

    public URL getURL(int parameterIndex) throws SQLException {
        return callable().getURL(parameterIndex);
    }

    /**
     * Under JDBC, registration must come before the statement is executed for the matching OUT
     * value to be readable. The wrapper keeps no record of it, so keeping that order is up to the
     * caller.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        callable().registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The typeName forms serve user-defined and REF types, and the scale forms serve NUMERIC and
     * DECIMAL. All six registerOutParameter variants forward their arguments in the same order.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        callable().registerOutParameter(parameterName, sqlType, typeName);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        callable().registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType, typeName);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * Setters by parameter name begin here; the by-index setters come from
     * PreparedStatementWrapper. Both sets act on the one wrapped statement, so any rule about
     * mixing names and indexes is left to that statement.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        callable().setAsciiStream(parameterName, x);
    }

    /**
     * The int and long length overloads are distinct JDBC methods and are forwarded separately, so
     * a length above Integer.MAX_VALUE (2147483647) reaches the statement only through the long
     * form.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        callable().setAsciiStream(parameterName, x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        callable().setAsciiStream(parameterName, x, length);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        callable().setBigDecimal(parameterName, x);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        callable().setBinaryStream(parameterName, x);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        callable().setBinaryStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        callable().setBinaryStream(parameterName, x, length);
    }

    /**
     * The stream forms of setBlob hand over the InputStream itself, and the wrapped statement does
     * the reading.
     */
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        callable().setBlob(parameterName, inputStream);
    }

    public void setBlob(String parameterName, Blob x) throws SQLException {
        callable().setBlob(parameterName, x);
    }

    /**
     * The length is passed as given; what happens when the stream ends early or runs longer is up
     * to the wrapped statement.
     */
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        callable().setBlob(parameterName, inputStream, length);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
        callable().setBoolean(parameterName, x);
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        callable().setByte(parameterName, x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        callable().setBytes(parameterName, x);
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        callable().setCharacterStream(parameterName, reader);
    }

    /**
     * The Reader-based setters follow the same split into no-length, int and long forms as the
     * stream setters, each reaching its own method on the wrapped statement.
     */
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        callable().setCharacterStream(parameterName, reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        callable().setCharacterStream(parameterName, reader, length);
    }

    public void setClob(String parameterName, Reader reader) throws SQLException {
        callable().setClob(parameterName, reader);
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        callable().setClob(parameterName, x);
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        callable().setClob(parameterName, reader, length);
    }

    public void setDate(String parameterName, Date x) throws SQLException {
        callable().setDate(parameterName, x);
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        callable().setDate(parameterName, x, cal);
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        callable().setDouble(parameterName, x);
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        callable().setFloat(parameterName, x);
    }

    public void setInt(String parameterName, int x) throws SQLException {
        callable().setInt(parameterName, x);
    }

    public void setLong(String parameterName, long x) throws SQLException {
        callable().setLong(parameterName, x);
    }

    public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
        callable().setNCharacterStream(parameterName, value);
    }

    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
        callable().setNCharacterStream(parameterName, value, length);
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException {
        callable().setNClob(parameterName, reader);
    }

    public void setNClob(String parameterName, NClob value) throws SQLException {
        callable().setNClob(parameterName, value);
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        callable().setNClob(parameterName, reader, length);
    }

    public void setNString(String parameterName, String value) throws SQLException {
        callable().setNString(parameterName, value);
    }

    /**
     * setNull needs the SQL type code from java.sql.Types; the typeName form adds the type name
     * for user-defined and REF parameters.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException {
        callable().setNull(parameterName, sqlType);
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        callable().setNull(parameterName, sqlType, typeName);
    }

    public void setObject(String parameterName, Object x) throws SQLException {
        callable().setObject(parameterName, x);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        callable().setObject(parameterName, x, targetSqlType);
    }

    /**
     * Under JDBC the scale applies to DECIMAL and NUMERIC targets, and it is forwarded untouched
     * along with the target type.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        callable().setObject(parameterName, x, targetSqlType, scale);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        callable().setRowId(parameterName, x);
    }

    /**
     * The SQLXML object is normally created through the connection under JDBC; it is passed on
     * exactly as received.
     */
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        callable().setSQLXML(parameterName, xmlObject);
    }

    public void setShort(String parameterName, short x) throws SQLException {
        callable().setShort(parameterName, x);
    }

    public void setString(String parameterName, String x) throws SQLException {
        callable().setString(parameterName, x);
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        callable().setTime(parameterName, x);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        callable().setTime(parameterName, x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        callable().setTimestamp(parameterName, x);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        callable().setTimestamp(parameterName, x, cal);
    }

    public void setURL(String parameterName, URL val) throws SQLException {
        callable().setURL(parameterName, val);
    }

    /**
     * Reports whether the last OUT parameter read was SQL NULL. Every getter above goes to the
     * same wrapped statement, so the answer refers to the last getter called through this wrapper,
     * as long as no other code reads from that statement in between.
     */
    public boolean wasNull() throws SQLException {
        return callable().wasNull();
    }
}
