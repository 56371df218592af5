/*
 * Exposes a callable statement belonging to a logical connection by forwarding each
 * CallableStatement-specific call to the statement held in the inherited delegate field. Each
 * method casts delegate to CallableStatement, passes its arguments through unchanged and returns
 * the delegate's result unchanged. A SQLException from the delegate is never rethrown as it is: it
 * goes to the inherited statementError, and the exception that call returns is the one thrown.
 * Only SQLException is intercepted, so runtime exceptions, such as a ClassCastException if
 * delegate holds a statement that is not callable, reach the caller untouched.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * A callable statement made through a logical connection.
 */
public class CallableWrapperJdbcx extends PooledPreparedStatement implements CallableStatement {

    private static String footprint = "$Revision: #1 $";

    /**
     * Does no setup and never calls init, so delegate keeps whatever value the superclass gives it
     * until init is called on this object.
     */
    public CallableWrapperJdbcx() {
    }

    /**
     * Takes a CallableStatement rather than a plain statement, which matches the cast to
     * CallableStatement that every method below applies to delegate.
     */
    public CallableWrapperJdbcx(SessionHandle session, CallableStatement statement) {
        init(session, statement);
    }

    /**
     * The pattern of every method below: cast, forward, and on SQLException throw what
     * statementError(e) returns instead of e, so failures of the physical statement pass through
     * the superclass's handling before the caller sees them.
     */
    public java.sql.Array getArray(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getArray(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Index-keyed form: a0 is the parameter position, counted from 1 as in JDBC, and it is not
     * range-checked here, so a bad index fails in the delegate and returns through statementError.
     */
    public java.sql.Array getArray(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getArray(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.math.BigDecimal getBigDecimal(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBigDecimal(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The second int is the scale: for example a0 = 2, a1 = 3 asks the delegate for parameter 2
     * with three digits after the decimal point, as the JDBC method of this shape defines.
     */
    public java.math.BigDecimal getBigDecimal(int a0, int a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBigDecimal(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * With no scale argument the value keeps the scale the delegate reports for that parameter.
     */
    public java.math.BigDecimal getBigDecimal(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBigDecimal(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Blob objects from the delegate are returned unwrapped, so later calls made on them do not
     * pass through statementError.
     */
    public java.sql.Blob getBlob(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBlob(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Blob getBlob(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBlob(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Primitive getters cannot return null; for an SQL NULL the JDBC contract yields false or
     * zero, so callers must ask wasNull on this same wrapper to tell the two cases apart.
     */
    public boolean getBoolean(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBoolean(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public boolean getBoolean(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBoolean(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Same NULL rule as getBoolean: an SQL NULL reads as 0, indistinguishable from a real zero
     * without wasNull.
     */
    public byte getByte(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getByte(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public byte getByte(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getByte(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The array is returned exactly as the delegate gives it; this wrapper makes no copy of it.
     */
    public byte[] getBytes(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBytes(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public byte[] getBytes(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getBytes(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The Reader comes straight from the delegate and is not wrapped, so reads on it bypass
     * statementError and an IOException from it reaches the caller directly.
     */
    public java.io.Reader getCharacterStream(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getCharacterStream(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getCharacterStream(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Like getBlob, the Clob is handed back unwrapped, and calls on it skip this wrapper's error
     * handling.
     */
    public java.sql.Clob getClob(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getClob(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Clob getClob(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getClob(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The Calendar is forwarded unchanged; JDBC uses it to build the date when the stored value
     * carries no time zone, so the same parameter can yield different Date values for different
     * calendars.
     */
    public java.sql.Date getDate(String a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getDate(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Date getDate(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getDate(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Date getDate(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getDate(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Date getDate(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getDate(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * An SQL NULL reads as 0.0 here; wasNull is the only way to tell it from a stored zero.
     */
    public double getDouble(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getDouble(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public double getDouble(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getDouble(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public float getFloat(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getFloat(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public float getFloat(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getFloat(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public int getInt(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getInt(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public int getInt(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getInt(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public long getLong(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getLong(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public long getLong(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getLong(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * National-character variant of getCharacterStream; the returned Reader is likewise unwrapped.
     */
    public java.io.Reader getNCharacterStream(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getNCharacterStream(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getNCharacterStream(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The NClob is returned unwrapped, so its own methods are not routed through statementError.
     */
    public java.sql.NClob getNClob(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getNClob(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.NClob getNClob(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getNClob(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Returns null for an SQL NULL, unlike the primitive getters, so no wasNull check is needed to
     * detect it.
     */
    public String getNString(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getNString(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public String getNString(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getNString(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Generic form: the delegate decides whether it can convert the value to class a1, and a
     * failed conversion comes back as the exception statementError builds.
     */
    public <T> T getObject(String a0, Class<T> a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getObject(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The map of SQL type names to Java classes is forwarded as given; this wrapper keeps no type
     * map of its own.
     */
    public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getObject(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public Object getObject(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getObject(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public <T> T getObject(int a0, Class<T> a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getObject(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getObject(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public Object getObject(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getObject(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Ref getRef(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getRef(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Ref getRef(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getRef(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.RowId getRowId(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getRowId(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.RowId getRowId(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getRowId(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.SQLXML getSQLXML(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getSQLXML(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getSQLXML(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * As with the other primitive getters, an SQL NULL yields 0 here.
     */
    public short getShort(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getShort(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public short getShort(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getShort(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public String getString(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getString(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public String getString(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getString(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Calendar variant: the time zone of a1 is applied by the delegate when building the Time.
     */
    public java.sql.Time getTime(String a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTime(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Time getTime(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTime(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Time getTime(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTime(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Time getTime(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTime(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Same Calendar rule as getDate: the delegate uses a1 when the stored timestamp carries no
     * zone of its own.
     */
    public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Timestamp getTimestamp(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTimestamp(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.Timestamp getTimestamp(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getTimestamp(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * A stored value that the delegate cannot turn into a java.net.URL fails there and is rethrown
     * through statementError.
     */
    public java.net.URL getURL(String a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getURL(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.net.URL getURL(int a0) throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).getURL(a0); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The String third argument is the SQL type name, used for user-defined and REF outputs; out
     * parameters must be registered before the statement runs so the getters above have a value to
     * read.
     */
    public void registerOutParameter(String a0, int a1, String a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).registerOutParameter(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Here the third int is the scale for DECIMAL and NUMERIC outputs:
     * registerOutParameter("total", Types.DECIMAL, 2), for example, asks for two digits after the
     * decimal point.
     */
    public void registerOutParameter(String a0, int a1, int a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).registerOutParameter(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void registerOutParameter(String a0, int a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).registerOutParameter(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void registerOutParameter(int a0, int a1, String a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).registerOutParameter(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void registerOutParameter(int a0, int a1, int a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).registerOutParameter(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Plain form with only the java.sql.Types code; the overloads differ only in whether a type
     * name or a scale follows, and each goes to the delegate method of the same shape.
     */
    public void registerOutParameter(int a0, int a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).registerOutParameter(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The three stream overloads map one to one onto the delegate's: an int length, a long length,
     * or none; a call with the literal 10 picks this int form, 10L picks the long one.
     */
    public void setAsciiStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setAsciiStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * With no length the delegate reads the stream to its end; the stream is neither read nor
     * closed in this class.
     */
    public void setAsciiStream(String a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setAsciiStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Named-parameter setters start here: a0 is the parameter's name, not a position, and as the
     * class is concrete the index-keyed setters from PreparedStatement must come from
     * PooledPreparedStatement.
     */
    public void setBigDecimal(String a0, java.math.BigDecimal a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBigDecimal(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBinaryStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBinaryStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBinaryStream(String a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBinaryStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The long tells the delegate how many bytes to take from the stream; the stream form of
     * setBlob takes no int length, unlike setBinaryStream.
     */
    public void setBlob(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBlob(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBlob(String a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBlob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Passes an existing Blob object rather than a stream; no copy is made here before forwarding.
     */
    public void setBlob(String a0, java.sql.Blob a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBlob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBoolean(String a0, boolean a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBoolean(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Primitive setters cannot express SQL NULL; use setNull with the parameter's name for that.
     */
    public void setByte(String a0, byte a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setByte(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The array is handed to the delegate as is, so changes to it after this call are not guarded
     * against here.
     */
    public void setBytes(String a0, byte[] a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setBytes(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setCharacterStream(String a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Reader form with a length in characters; the no-length overload below leaves the end to the
     * Reader.
     */
    public void setClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setClob(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setClob(String a0, java.sql.Clob a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The Calendar tells the delegate which time zone to use when storing the date; without it the
     * delegate uses its default.
     */
    public void setDate(String a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setDate(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setDate(String a0, java.sql.Date a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setDate(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setDouble(String a0, double a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setDouble(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setFloat(String a0, float a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setFloat(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The name a0 must match a parameter of the called procedure; an unknown name fails in the
     * delegate and is rethrown through statementError.
     */
    public void setInt(String a0, int a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setInt(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setLong(String a0, long a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setLong(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * National-character variant: the delegate receives the Reader and the length in characters
     * unchanged.
     */
    public void setNCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Stream form of setNClob with a character count; the NClob-object overload further down
     * passes an existing value instead.
     */
    public void setNClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNClob(String a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNClob(String a0, java.sql.NClob a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * National-character counterpart of setString, forwarded with the value untouched.
     */
    public void setNString(String a0, String a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNString(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The type name is required for user-defined and REF parameters; a1 is the java.sql.Types code
     * of the NULL being set.
     */
    public void setNull(String a0, int a1, String a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNull(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNull(String a0, int a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setNull(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * a2 is the target SQL type and a3 the scale, or the length for streams and readers; for
     * example setObject("rate", value, Types.DECIMAL, 4) asks for four digits after the decimal
     * point.
     */
    public void setObject(String a0, Object a1, int a2, int a3) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setObject(a0, a1, a2, a3); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Without a scale the delegate applies its own default for the target type a2.
     */
    public void setObject(String a0, Object a1, int a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setObject(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * With no target type the delegate chooses the SQL type from the Java class of a1.
     */
    public void setObject(String a0, Object a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setObject(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The RowId passed in should come from this same data source; the wrapper forwards it without
     * checking.
     */
    public void setRowId(String a0, java.sql.RowId a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setRowId(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * The SQLXML object is forwarded unchanged; it is not freed or closed here.
     */
    public void setSQLXML(String a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setSQLXML(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setShort(String a0, short a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setShort(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setString(String a0, String a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setString(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Calendar variant of setTime: the delegate uses a2's time zone when converting the value.
     */
    public void setTime(String a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setTime(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setTime(String a0, java.sql.Time a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setTime(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Same Calendar rule as setTime, applied to a full timestamp.
     */
    public void setTimestamp(String a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setTimestamp(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setTimestamp(String a0, java.sql.Timestamp a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setURL(String a0, java.net.URL a1) throws java.sql.SQLException {
        try { ((CallableStatement) delegate).setURL(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    /**
     * Reports on the last value read from the delegate, so it must follow a getter; since every
     * getter here forwards to that same delegate, only the most recent read, through this wrapper
     * or not, decides the answer.
     */
    public boolean wasNull() throws java.sql.SQLException {
        try { return ((CallableStatement) delegate).wasNull(); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

}
