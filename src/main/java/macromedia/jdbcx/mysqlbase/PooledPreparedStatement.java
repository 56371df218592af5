/*
 * Wraps a PreparedStatement obtained through a pooled session so that each JDBC call is forwarded
 * to the statement held in delegate, while closing and failures are also reported to the session's
 * supplier. Every forwarding method casts delegate to PreparedStatement and calls the same method
 * with the same arguments. On SQLException it routes the error through statementError, which
 * informs the supplier first and then the session, and throws what the session returns. close
 * notifies the supplier only on the change from open to closed. A session and a PreparedStatement
 * delegate must be in place before any statement method is called.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A prepared statement made through a logical connection. Closing it is reported to the pool's
 * statement listeners (statementClosed), an error to statementErrorOccurred.
 */
public class PooledPreparedStatement extends StatementWrapper implements PreparedStatement {

    private static String footprint = "$Revision: #1 $";

    /**
     * Does no setup of its own, so the casts below need delegate to hold a PreparedStatement, and
     * session to be set, before any other method runs, for example through init.
     */
    public PooledPreparedStatement() {
    }

    /**
     * Hands both values to the inherited init; the statement passed here is what every method
     * later casts delegate back to.
     */
    public PooledPreparedStatement(SessionHandle session, PreparedStatement statement) {
        init(session, statement);
    }

    public void close() throws SQLException {
        // Open state is read before super.close because afterwards isClosed would report true. For
        // example, the first close sees wasOpen true and notifies; a second close sees false and
        // sends no second statementClosed.
        boolean wasOpen = !isClosed();
        super.close();
        // If super.close throws, this line is never reached, so a failed close sends no
        // statementClosed.
        if (wasOpen)
            session.getSupplier().statementClosed(this);
    }

    /** The error goes to the statement listeners as well as to the connection's. */
    SQLException statementError(SQLException e) {
        // The supplier hears of the error before the session does. The exception is returned
        // rather than thrown so each caller can write throw statementError(e) and the compiler
        // sees the method end there.
        session.getSupplier().statementErrorOccurred(this, e);
        // Callers throw whatever errorOccurred returns, so the exception the application sees is
        // the session's result and not necessarily e itself.
        return session.errorOccurred(e);
    }

    public void addBatch() throws java.sql.SQLException {
        // Only SQLException is caught in these forwarders. A RuntimeException, such as a
        // ClassCastException when delegate is not a PreparedStatement, passes straight out without
        // reaching statementError.
        try { ((PreparedStatement) delegate).addBatch(); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void clearParameters() throws java.sql.SQLException {
        // Clearing is left entirely to the driver; this layer keeps no copy of bound parameters.
        try { ((PreparedStatement) delegate).clearParameters(); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.ResultSet executeQuery() throws java.sql.SQLException {
        // The driver's result set passes through wrapResultSet inside the try, so an SQLException
        // raised while wrapping is also reported through statementError.
        try { return wrapResultSet(((PreparedStatement) delegate).executeQuery()); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public int executeUpdate() throws java.sql.SQLException {
        // The update count from the driver is returned unchanged.
        try { return ((PreparedStatement) delegate).executeUpdate(); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public boolean execute() throws java.sql.SQLException {
        // The flag from the driver is returned as is; unlike executeQuery, no result set is
        // wrapped on this path.
        try { return ((PreparedStatement) delegate).execute(); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
        // The metadata object comes back from the driver unwrapped, so it is not passed through
        // wrapResultSet or any other wrapper.
        try { return ((PreparedStatement) delegate).getMetaData(); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
        // Like getMetaData, returned straight from the driver without wrapping.
        try { return ((PreparedStatement) delegate).getParameterMetaData(); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setArray(int a0, java.sql.Array a1) throws java.sql.SQLException {
        // Parameter index a0 goes through unchanged, so numbering from 1 and any range check are
        // the driver's, and an out-of-range index surfaces as a reported SQLException.
        try { ((PreparedStatement) delegate).setArray(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        // The int, long and no-length stream overloads each call the matching overload, so the
        // driver chooses how the length is used.
        try { ((PreparedStatement) delegate).setAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setAsciiStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        // No length is passed, so the driver decides how much of the stream to read.
        try { ((PreparedStatement) delegate).setAsciiStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBigDecimal(int a0, java.math.BigDecimal a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setBigDecimal(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setBinaryStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setBinaryStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
        // The three setBlob forms, two taking streams and one taking a Blob, each forward to the
        // same form on the driver.
        try { ((PreparedStatement) delegate).setBlob(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setBlob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setBlob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBoolean(int a0, boolean a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setBoolean(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setByte(int a0, byte a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setByte(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setBytes(int a0, byte[] a1) throws java.sql.SQLException {
        // A null array is passed to the driver as is; this layer does not turn it into setNull.
        try { ((PreparedStatement) delegate).setBytes(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setClob(int a0, java.sql.Clob a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setDate(int a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException {
        // The Calendar is handed through untouched, so time-zone handling of the date is the
        // driver's.
        try { ((PreparedStatement) delegate).setDate(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setDate(int a0, java.sql.Date a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setDate(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setDouble(int a0, double a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setDouble(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setFloat(int a0, float a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setFloat(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setInt(int a0, int a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setInt(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setLong(int a0, long a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setLong(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setNCharacterStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setNCharacterStream(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setNClob(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setNClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setNClob(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNString(int a0, String a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setNString(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNull(int a0, int a1, String a2) throws java.sql.SQLException {
        // Both setNull forms forward the SQL type code in a1 without checking it; the
        // three-argument form also passes the type name.
        try { ((PreparedStatement) delegate).setNull(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setNull(int a0, int a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setNull(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setObject(int a0, Object a1, int a2, int a3) throws java.sql.SQLException {
        // The target type in a2 and the scale or length in a3 are forwarded untouched for the
        // driver to interpret.
        try { ((PreparedStatement) delegate).setObject(a0, a1, a2, a3); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setObject(int a0, Object a1, int a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setObject(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setObject(int a0, Object a1) throws java.sql.SQLException {
        // With no target type, mapping the Java object to an SQL type is left to the driver.
        try { ((PreparedStatement) delegate).setObject(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setRef(int a0, java.sql.Ref a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setRef(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setRowId(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setSQLXML(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setShort(int a0, short a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setShort(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setString(int a0, String a1) throws java.sql.SQLException {
        // A null string is forwarded as is rather than rewritten as setNull.
        try { ((PreparedStatement) delegate).setString(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setTime(int a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setTime(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setTime(int a0, java.sql.Time a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setTime(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setTimestamp(int a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException {
        // As with setDate, the Calendar goes to the driver untouched.
        try { ((PreparedStatement) delegate).setTimestamp(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setTimestamp(int a0, java.sql.Timestamp a1) throws java.sql.SQLException {
        try { ((PreparedStatement) delegate).setTimestamp(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setURL(int a0, java.net.URL a1) throws java.sql.SQLException {
        // The URL object is forwarded without being opened or checked here.
        try { ((PreparedStatement) delegate).setURL(a0, a1); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

    public void setUnicodeStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
        // This JDBC method is deprecated, but it is still forwarded so code that calls it keeps
        // working through the pool.
        try { ((PreparedStatement) delegate).setUnicodeStream(a0, a1, a2); } catch (java.sql.SQLException e) { throw statementError(e); }
    }

}
