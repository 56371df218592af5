/*
 * Lets an application use a CallableStatementBase as a JDBC CallableStatement while a
 * StatementPool keeps owning it. Each CallableStatement method casts the inherited statement field
 * to CallableStatementBase, calls the method of the same name with the same arguments, and returns
 * its result unchanged. The only behavior added is the NullPointerException catch, which swaps
 * that unchecked exception for the SQLException built by closedError(). The handle is bound either
 * by the two-argument constructor or by the no-argument constructor followed by init, and every
 * forwarding method relies on that binding having happened.
 */
package macromedia.jdbc.sybasebase;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * The handle of a pooled callable statement: PooledStatement's pooling (close gives the statement
 * back to the StatementPool) over a CallableStatementBase, with the CallableStatement methods
 * forwarded to it. A NullPointerException means close() has already run; each method then
 * reports error 6009.
 */
public class PooledCallableStatement extends PooledStatement implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Leaves the handle unbound. init has to attach a base statement and pool before any
     * forwarding method runs, because all of them reach the base only through the inherited
     * statement field.
     */
    public PooledCallableStatement() {
    }

    /**
     * Binds at construction through PooledStatement's constructor, so no later init call is
     * needed.
     */
    public PooledCallableStatement(CallableStatementBase base, StatementPool pool) {
        super(base, pool);
    }

    /** Two-phase construction, as the class creators use it. */
    public void init(CallableStatementBase base, StatementPool pool) {
        // Binds through the inherited attach instead of the superclass constructor. An instance
        // made with the no-argument constructor ends up tied to base and pool the way attach ties
        // them.
        attach(base, pool);
    }

    /**
     * Looks up the output parameter by name in the base statement. The cast assumes statement
     * holds a CallableStatementBase, which both the constructor and init require of their
     * argument.
     */
    public java.sql.Array getArray(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getArray(parameterName);
        } catch (NullPointerException e) {
            // Casting a null statement does not fail, but calling a method on it throws
            // NullPointerException, and the catch turns that into closedError()'s SQLException.
            // The catch covers the whole call, so a NullPointerException raised inside the base
            // statement's own method is reported the same way.
            throw closedError();
        }
    }

    /**
     * Index form, 1-based as in JDBC. Any range check on parameterIndex is left to the base
     * statement.
     */
    public java.sql.Array getArray(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getArray(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Whatever the base returns, null included, passes through unchanged.
     */
    public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBigDecimal(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The scale form, which JDBC marks deprecated, is forwarded with scale untouched. No rounding
     * happens in this handle.
     */
    public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBigDecimal(parameterIndex, scale);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Without a scale argument, the scale of the result is whatever the base statement produces.
     */
    public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBigDecimal(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The returned Blob is the base statement's own object, not wrapped by this handle.
     */
    public java.sql.Blob getBlob(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBlob(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Same forwarding by index; only the parameter lookup differs from the named form.
     */
    public java.sql.Blob getBlob(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBlob(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * A boolean cannot carry SQL NULL, so callers learn about NULL through wasNull(), which is
     * forwarded to the same base statement further down.
     */
    public boolean getBoolean(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBoolean(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form. For a NULL value it returns whatever primitive the base statement produces.
     */
    public boolean getBoolean(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBoolean(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Narrowing to byte, and any error for a value out of range, happen in the base statement.
     */
    public byte getByte(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getByte(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form. Conversion errors come from the base as SQLException and pass through, since the
     * catch names only NullPointerException.
     */
    public byte getByte(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getByte(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The array returned is the one the base statement hands out; this method makes no copy of it.
     */
    public byte[] getBytes(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBytes(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of the byte-array getter, with the same pass-through of the base's array.
     */
    public byte[] getBytes(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBytes(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The Reader comes from the base statement and is not wrapped. Reads made on it later go to
     * the base's Reader directly, outside this method's catch.
     */
    public java.io.Reader getCharacterStream(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getCharacterStream(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form, returning the same kind of unwrapped Reader.
     */
    public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getCharacterStream(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Clob by name, handed back unwrapped.
     */
    public java.sql.Clob getClob(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getClob(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Clob by index, handed back unwrapped.
     */
    public java.sql.Clob getClob(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getClob(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The Calendar goes to the base statement unchanged, which uses it when building the Date. A
     * null cal is passed on as is.
     */
    public java.sql.Date getDate(String parameterName, java.util.Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterName, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Without a Calendar, the time zone used is left to the base statement.
     */
    public java.sql.Date getDate(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form with a Calendar; both arguments reach the base unchanged.
     */
    public java.sql.Date getDate(int parameterIndex, java.util.Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterIndex, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form without a Calendar.
     */
    public java.sql.Date getDate(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * JDBC has getDouble return 0 for SQL NULL, so a caller must check wasNull() to tell NULL from
     * a real zero.
     */
    public double getDouble(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDouble(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form. The same wasNull() check applies, because both calls reach one base statement.
     */
    public double getDouble(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDouble(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Any narrowing from the server's numeric type to float happens in the base statement.
     */
    public float getFloat(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getFloat(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getFloat.
     */
    public float getFloat(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getFloat(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The primitive result hides NULL the same way getDouble does; wasNull() tells them apart.
     */
    public int getInt(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getInt(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form. Overflow of a wider server value into int is the base statement's concern.
     */
    public int getInt(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getInt(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named form of getLong, forwarded unchanged.
     */
    public long getLong(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getLong(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getLong.
     */
    public long getLong(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getLong(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Returns the base's Reader for national character data. As with getCharacterStream, the
     * Reader itself is not wrapped.
     */
    public java.io.Reader getNCharacterStream(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNCharacterStream(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getNCharacterStream.
     */
    public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNCharacterStream(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The NClob comes from the base statement's own NClob getter, unwrapped.
     */
    public java.sql.NClob getNClob(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNClob(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getNClob.
     */
    public java.sql.NClob getNClob(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNClob(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * National string by name. Character conversion is done in the base statement.
     */
    public String getNString(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNString(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getNString.
     */
    public String getNString(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNString(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The requested class is passed on, and the generic result T is returned without a further
     * cast here.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterName, type);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The type map is handed to the base unchanged. An empty or null map is interpreted there, not
     * here.
     */
    public Object getObject(String parameterName, java.util.Map<String, Class<?>> map) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterName, map);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named form without a map or class. The Java type of the result is chosen by the base
     * statement.
     */
    public Object getObject(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of the typed getObject.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterIndex, type);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form with a type map.
     */
    public Object getObject(int parameterIndex, java.util.Map<String, Class<?>> map) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterIndex, map);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form with no map or class.
     */
    public Object getObject(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Ref by name, forwarded unchanged.
     */
    public java.sql.Ref getRef(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRef(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Ref by index.
     */
    public java.sql.Ref getRef(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRef(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * RowId by name. Whether the base supports it is decided there, and any SQLException it throws
     * passes through.
     */
    public java.sql.RowId getRowId(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRowId(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * RowId by index.
     */
    public java.sql.RowId getRowId(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRowId(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * SQLXML by name. The object is built by the base statement.
     */
    public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getSQLXML(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * SQLXML by index.
     */
    public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getSQLXML(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Narrowing to short is done in the base statement.
     */
    public short getShort(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getShort(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getShort.
     */
    public short getShort(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getShort(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * String by name. A NULL output comes back as whatever the base returns, normally null.
     */
    public String getString(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getString(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getString.
     */
    public String getString(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getString(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Time by name, with the Calendar passed on for the base's time-zone handling.
     */
    public java.sql.Time getTime(String parameterName, java.util.Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterName, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Time by name without a Calendar.
     */
    public java.sql.Time getTime(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Time by index with a Calendar.
     */
    public java.sql.Time getTime(int parameterIndex, java.util.Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterIndex, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Time by index without a Calendar.
     */
    public java.sql.Time getTime(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Timestamp by name, with the Calendar passed on unchanged.
     */
    public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterName, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Timestamp by name without a Calendar.
     */
    public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Timestamp by index with a Calendar.
     */
    public java.sql.Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterIndex, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Timestamp by index without a Calendar.
     */
    public java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * URL by name. Building the URL object, and any failure doing so, happens in the base.
     */
    public java.net.URL getURL(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getURL(parameterName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index form of getURL.
     */
    public java.net.URL getURL(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getURL(parameterIndex);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Registers by name with a user type name. JDBC requires output parameters to be registered
     * before the statement runs, and the registration is made on the base statement, where the
     * getters above read it.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterName, sqlType, typeName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named registration with a scale, used for numeric output types.
     */
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterName, sqlType, scale);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named registration with only the SQL type.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterName, sqlType);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index registration with a user type name.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterIndex, sqlType, typeName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index registration with a scale.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterIndex, sqlType, scale);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Index registration with only the SQL type.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterIndex, sqlType);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The int length is passed on as int; it is not widened to the long overload.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setAsciiStream(parameterName, x, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The long length reaches the base unchanged. Any length the base cannot handle is rejected
     * there, not here.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setAsciiStream(parameterName, x, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * With no length, reading the stream to its end is left to the base statement.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setAsciiStream(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Sets a named input; a null x is passed on for the base to treat as NULL or reject.
     */
    public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBigDecimal(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Binary stream with an int length, kept as int.
     */
    public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBinaryStream(parameterName, x, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Binary stream with a long length.
     */
    public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBinaryStream(parameterName, x, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Binary stream with no length.
     */
    public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBinaryStream(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * A stream given as blob content with a long length. The stream is read by the base, not by
     * this handle.
     */
    public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBlob(parameterName, inputStream, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Blob content from a stream with no length.
     */
    public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBlob(parameterName, inputStream);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Sets an existing Blob by name, handed to the base as given.
     */
    public void setBlob(String parameterName, java.sql.Blob x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBlob(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named boolean input.
     */
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBoolean(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named byte input.
     */
    public void setByte(String parameterName, byte x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setByte(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * The array is passed by reference; whether the base copies it is decided there.
     */
    public void setBytes(String parameterName, byte[] x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBytes(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Character stream with an int length.
     */
    public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setCharacterStream(parameterName, reader, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Character stream with a long length.
     */
    public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setCharacterStream(parameterName, reader, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Character stream with no length.
     */
    public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException {
        try {
            ((CallableStatementBase) statement).setCharacterStream(parameterName, reader);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Clob content from a Reader with a long length.
     */
    public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setClob(parameterName, reader, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Clob content from a Reader with no length.
     */
    public void setClob(String parameterName, java.io.Reader reader) throws SQLException {
        try {
            ((CallableStatementBase) statement).setClob(parameterName, reader);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * An existing Clob set by name.
     */
    public void setClob(String parameterName, java.sql.Clob x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setClob(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Date input with a Calendar for the base's time-zone handling.
     */
    public void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal) throws SQLException {
        try {
            ((CallableStatementBase) statement).setDate(parameterName, x, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Date input without a Calendar.
     */
    public void setDate(String parameterName, java.sql.Date x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setDate(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named double input.
     */
    public void setDouble(String parameterName, double x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setDouble(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named float input.
     */
    public void setFloat(String parameterName, float x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setFloat(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named int input.
     */
    public void setInt(String parameterName, int x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setInt(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named long input.
     */
    public void setLong(String parameterName, long x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setLong(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * National character stream with a long length.
     */
    public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNCharacterStream(parameterName, value, length);
        } catch (NullPointerException e) {
            // Like every catch in this class, this reports only the missing-statement case.
            // SQLExceptions from a bad parameter name leave the method unchanged.
            throw closedError();
        }
    }

    /**
     * National character stream with no length.
     */
    public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNCharacterStream(parameterName, value);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * NClob content from a Reader with a long length.
     */
    public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNClob(parameterName, reader, length);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * NClob content from a Reader with no length.
     */
    public void setNClob(String parameterName, java.io.Reader reader) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNClob(parameterName, reader);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * An existing NClob set by name.
     */
    public void setNClob(String parameterName, java.sql.NClob value) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNClob(parameterName, value);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * National string input by name.
     */
    public void setNString(String parameterName, String value) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNString(parameterName, value);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * NULL with a user type name, for types the server names itself.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNull(parameterName, sqlType, typeName);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * NULL with only the SQL type.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNull(parameterName, sqlType);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Object input with a target type and scale. The conversion is done by the base statement.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        try {
            ((CallableStatementBase) statement).setObject(parameterName, x, targetSqlType, scale);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Object input with a target type but no scale.
     */
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).setObject(parameterName, x, targetSqlType);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Object input whose SQL type the base infers from the Java class of x.
     */
    public void setObject(String parameterName, Object x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setObject(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named RowId input.
     */
    public void setRowId(String parameterName, java.sql.RowId x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setRowId(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named SQLXML input. The object is handed over as given.
     */
    public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException {
        try {
            ((CallableStatementBase) statement).setSQLXML(parameterName, xmlObject);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named short input.
     */
    public void setShort(String parameterName, short x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setShort(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named string input.
     */
    public void setString(String parameterName, String x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setString(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Time input with a Calendar.
     */
    public void setTime(String parameterName, java.sql.Time x, java.util.Calendar cal) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTime(parameterName, x, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Time input without a Calendar.
     */
    public void setTime(String parameterName, java.sql.Time x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTime(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Timestamp input with a Calendar.
     */
    public void setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTimestamp(parameterName, x, cal);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Timestamp input without a Calendar.
     */
    public void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTimestamp(parameterName, x);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Named URL input.
     */
    public void setURL(String parameterName, java.net.URL val) throws SQLException {
        try {
            ((CallableStatementBase) statement).setURL(parameterName, val);
        } catch (NullPointerException e) {
            throw closedError();
        }
    }

    /**
     * Reports on the last value read from the base statement. Because every getter above forwards
     * to that same base, the answer covers getters called through this handle.
     */
    public boolean wasNull() throws SQLException {
        try {
            return ((CallableStatementBase) statement).wasNull();
        } catch (NullPointerException e) {
            // After close(), wasNull also fails with closedError()'s exception rather than
            // returning false.
            throw closedError();
        }
    }
}
