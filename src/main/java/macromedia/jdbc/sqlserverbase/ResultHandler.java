/*
 * Exposes a pooled CallableStatementBase through the JDBC CallableStatement interface. Each
 * OUT-parameter getter, named-parameter setter and registerOutParameter overload casts the
 * inherited statement field to CallableStatementBase and passes its arguments and result through
 * unchanged. The statement and pool are bound by init, which hands both to
 * StatementWrapper.initialize; no other method here keeps state of its own. A NullPointerException
 * raised during a forwarded call becomes getStatementError(), so callers get an SQLException
 * rather than a runtime failure. SQLExceptions thrown by the wrapped statement pass through
 * untouched.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The pooled handle of a CallableStatementBase: StatementWrapper's handling of the statement
 * pool, and every CallableStatement call forwarded to the wrapped statement (error 6009 once the
 * handle is closed).
 */
public class ResultHandler extends StatementWrapper implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Builds a handle with no statement or pool. Nothing here calls init, so init must run before
     * any forwarding method is used, because none of them binds a statement by itself.
     */
    public ResultHandler()
    {
    }

    /**
     * Binds at once by calling init, so both this constructor and a later rebind of a no-arg
     * handle go through the same path into StatementWrapper.
     */
    public ResultHandler(CallableStatementBase statement, StatementPool pool)
    {
        init(statement, pool);
    }

    /**
     * Public so that a handle made with the no-arg constructor can be bound after construction.
     * The casts to CallableStatementBase in the forwarding methods rely on this parameter type.
     */
    public void init(CallableStatementBase statement, StatementPool pool)
    {
        // Storing the statement and pool is left wholly to StatementWrapper; this class declares
        // no instance fields of its own.
        initialize(statement, pool);
    }

    /**
     * This method sets the shape for every method below. The cast is unchecked at compile time, so
     * a statement of another type would throw ClassCastException, which the catch does not map;
     * only NullPointerException becomes the statement error.
     */
    public boolean getBoolean(int parameterIndex) throws SQLException {
        try {
            // The try covers the whole delegated call. A NullPointerException raised inside the
            // wrapped getBoolean is therefore reported as getStatementError(), the same as one
            // caused by a null statement reference.
            return ((CallableStatementBase) statement).getBoolean(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * This is the named variant. The name is passed on as given, and the wrapped statement matches
     * it to a declared parameter. An unknown name comes back as that statement's SQLException, not
     * as an error from this class.
     */
    public boolean getBoolean(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBoolean(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Byte, short, int, long, float and double getters come in index and name pairs. Each pair
     * forwards to the overload with the same signature, so index and name lookups never mix.
     */
    public byte getByte(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getByte(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public byte getByte(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getByte(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public short getShort(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getShort(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public short getShort(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getShort(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Under the JDBC contract, a primitive getter returns zero or false for SQL NULL. A caller
     * cannot tell NULL from a real 0 by the result alone and must ask wasNull(), which also
     * forwards to the same statement.
     */
    public int getInt(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getInt(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public int getInt(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getInt(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public long getLong(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getLong(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The index is passed through without a range check here. Validating it against the registered
     * parameters, for example rejecting 0 since parameters count from 1, is the wrapped
     * statement's job.
     */
    public long getLong(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getLong(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public float getFloat(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getFloat(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public float getFloat(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getFloat(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public double getDouble(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDouble(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public double getDouble(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDouble(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The array is whatever the wrapped statement returns. This method neither copies nor inspects
     * it.
     */
    public byte[] getBytes(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBytes(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBytes(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * This class declares setters only in the named form. Each passes name and value to the
     * wrapped overload with the same signature, without checking either.
     */
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBoolean(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setByte(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setShort(String parameterName, short x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setShort(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The second argument, whatever it is called, lands in the value position of
     * CallableStatement.setInt(String, int). The wrapped call receives it as the parameter's
     * value.
     */
    public void setInt(String parameterName, int sqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).setInt(parameterName, sqlType);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * As with setInt, the long called length is forwarded in the value position of setLong(String,
     * long). It becomes the named parameter's value, not a length.
     */
    public void setLong(String parameterName, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setLong(parameterName, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setFloat(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setDouble(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The type map is forwarded as is. Applying it to user-defined types is left to the wrapped
     * statement.
     */
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterIndex, map);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * T is fixed by the Class argument. The conversion, and any failure to convert, happen in the
     * wrapped getObject; this method adds no cast beyond the one to CallableStatementBase.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterIndex, type);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterName, type);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Object getObject(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Object getObject(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getObject(parameterName, map);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Ref and Array values are returned exactly as the wrapped statement builds them, with no
     * wrapping by this handle.
     */
    public Ref getRef(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRef(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Ref getRef(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRef(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Array getArray(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getArray(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Array getArray(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getArray(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * This is the only URL setter here. It takes the named form, like every other setter in this
     * class.
     */
    public void setURL(String parameterName, URL x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setURL(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The four getTimestamp overloads cover index or name, with or without a Calendar. Each maps
     * one-to-one onto the delegate's matching signature.
     */
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Under the JDBC contract, the Calendar supplies the time zone used to build the Timestamp. It
     * is passed on untouched, and the wrapped statement decides how to treat it.
     */
    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterName, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTimestamp(parameterIndex, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Strings and BigDecimals follow the same pattern: the delegate's value, including a null for
     * SQL NULL under JDBC, is returned unchanged.
     */
    public String getString(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getString(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public String getString(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getString(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBigDecimal(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * CallableStatement declares this two-int overload with a scale as its second argument. The
     * int is forwarded in that position whatever its name here, so getBigDecimal(2, 4) asks the
     * delegate for parameter 2 at scale 4.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int sqlType) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBigDecimal(parameterIndex, sqlType);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBigDecimal(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The Calendar variants of getTime behave like those of getTimestamp. The time zone they carry
     * is applied by the wrapped statement, not here.
     */
    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterName, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterIndex, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Time getTime(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Time getTime(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getTime(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTime(parameterName, x, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTime(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * setDate with and without a Calendar map onto separate delegate overloads. The two-argument
     * form is not routed through the three-argument one with a default Calendar.
     */
    public void setDate(String parameterName, Date x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setDate(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        try {
            ((CallableStatementBase) statement).setDate(parameterName, x, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The Date getters mirror the setters' split between index and name. The index form reads OUT
     * parameters by position, and the name form by declared name.
     */
    public Date getDate(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Date getDate(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterName, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getDate(parameterIndex, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * URL getters forward like the others. Turning the stored value into a URL is done by the
     * delegate.
     */
    public URL getURL(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getURL(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public URL getURL(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getURL(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Under JDBC, an OUT parameter must be registered before the statement runs for the getters
     * above to read it. All six overloads forward to the same statement, so index and name
     * registrations land on one object.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterIndex, sqlType, scale);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Under CallableStatement, the String form names a user-defined or REF type. The type code and
     * name are passed together without validation here.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterName, sqlType, typeName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterName, sqlType, scale);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The two-argument forms carry no scale or type name. Each goes to the matching two-argument
     * delegate overload rather than to a longer one with defaults.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterName, sqlType);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterIndex, sqlType, typeName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).registerOutParameter(parameterIndex, sqlType);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Reports on the last OUT parameter read through the wrapped statement. Every getter of this
     * handle forwards to that same object, so wasNull right after one of them gives that getter's
     * null status; any read in between changes the answer.
     */
    public boolean wasNull() throws SQLException {
        try {
            return ((CallableStatementBase) statement).wasNull();}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Blob and Clob values come straight from the delegate. Their content is not read or buffered
     * by this class.
     */
    public Blob getBlob(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBlob(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getBlob(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getClob(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Clob getClob(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getClob(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The typeName overload of setNull is forwarded with sqlType and typeName in the same order.
     * Whether typeName matters for a given type code is decided by the wrapped statement.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNull(parameterName, sqlType, typeName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNull(String parameterName, int sqlType) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNull(parameterName, sqlType);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * BigDecimal, String and byte[] setters pass the caller's object reference straight on. Any
     * copying or conversion happens in the wrapped statement.
     */
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBigDecimal(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setString(String parameterName, String x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setString(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBytes(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The Calendar form of setTimestamp is forwarded separately from the plain form. The two must
     * stay paired with their own delegate overloads.
     */
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTimestamp(parameterName, x, cal);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setTimestamp(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The three setAsciiStream overloads differ only in their length: none, int or long. Each goes
     * to the delegate overload with the same signature, so the int form is not widened to long
     * here.
     */
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setAsciiStream(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setAsciiStream(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setAsciiStream(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * setBinaryStream repeats the none, int and long split. A caller's choice of overload reaches
     * the delegate unchanged.
     */
    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBinaryStream(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBinaryStream(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBinaryStream(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * setObject without a type leaves it to the wrapped statement to infer the SQL type from x's
     * Java class.
     */
    public void setObject(String parameterName, Object x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setObject(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * In CallableStatement, the int of this three-argument overload is the target SQL type. It
     * travels to the delegate's setObject(String, Object, int) in that position, whatever it is
     * called here.
     */
    public void setObject(String parameterName, Object x, int scale) throws SQLException {
        try {
            ((CallableStatementBase) statement).setObject(parameterName, x, scale);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * With both ints present, the order is type code then scale. For example, setObject("p", v,
     * Types.DECIMAL, 2) reaches the delegate as exactly those four values.
     */
    public void setObject(String parameterName, Object x, int sqlType, int scale) throws SQLException {
        try {
            ((CallableStatementBase) statement).setObject(parameterName, x, sqlType, scale);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Character streams follow the same three-way length split as the byte streams. The Reader is
     * handed over without being read here.
     */
    public void setCharacterStream(String parameterName, Reader x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setCharacterStream(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setCharacterStream(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setCharacterStream(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * RowId values pass through in both directions: getters by index or name, the setter by name
     * only.
     */
    public RowId getRowId(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRowId(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public RowId getRowId(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getRowId(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setRowId(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The national-character setters, setNString and setNCharacterStream, forward to the
     * delegate's N-prefixed methods rather than the plain ones. Keep them distinct when editing.
     */
    public void setNString(String parameterName, String x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNString(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNCharacterStream(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNCharacterStream(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * setNClob accepts a Reader with or without a length, or an NClob. Each variant maps onto its
     * own delegate overload.
     */
    public void setNClob(String parameterName, Reader x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNClob(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNClob(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setNClob(String parameterName, Reader x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setNClob(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * setClob offers the same three forms as setNClob and forwards them to the non-national
     * delegate methods.
     */
    public void setClob(String parameterName, Reader x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setClob(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setClob(String parameterName, Reader x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setClob(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setClob(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * Under JDBC, with no length the stream is read to its end to find the size. This method only
     * hands the stream over.
     */
    public void setBlob(String parameterName, InputStream x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBlob(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBlob(parameterName, x, length);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setBlob(String parameterName, Blob x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setBlob(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * The NClob and SQLXML getters return the delegate's objects as they are, in both index and
     * name forms.
     */
    public NClob getNClob(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNClob(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNClob(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        try {
            ((CallableStatementBase) statement).setSQLXML(parameterName, x);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getSQLXML(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getSQLXML(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * getNString is the national counterpart of getString. It forwards to the delegate's
     * getNString, not to getString.
     */
    public String getNString(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNString(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public String getNString(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNString(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNCharacterStream(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getNCharacterStream(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getCharacterStream(parameterName);}
        catch (NullPointerException e) {throw getStatementError();}
    }

    /**
     * This is the last forwarding method. Any CallableStatement method added later needs the same
     * cast-and-catch shape to report a missing statement the same way.
     */
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        try {
            return ((CallableStatementBase) statement).getCharacterStream(parameterIndex);}
        catch (NullPointerException e) {throw getStatementError();}
    }
}
