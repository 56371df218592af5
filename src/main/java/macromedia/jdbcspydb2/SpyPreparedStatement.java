/*
 * Records each PreparedStatement call an application makes and forwards it to a driver statement
 * held in delegate. Each JDBC method writes a header line made of the instance name and the method
 * signature, then one line per argument. It wraps the driver call in logger.enterCall and
 * logger.exitCall, and after a successful call writes "OK" with any result. When the driver
 * throws, exitCall still runs, and the Throwable is turned by logger.sqlException into the
 * exception the caller gets, so no "OK" line follows. Result sets and metadata come back as the
 * objects SpyClassUtility.creator builds from the driver's results. init must run before any other
 * method, because it is what sets delegate, logger and connection.
 */
package macromedia.jdbcspydb2;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import macromedia.jdbc.db2base.BaseStatement;
import macromedia.jdbcx.db2base.BasePreparedStatementWrapper;

/**
 * <P>This class implements {@link java.sql.PreparedStatement}</P>
 * 
 */
public abstract class SpyPreparedStatement extends SpyStatement implements PreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The driver statement that receives every forwarded call. Within this file only init assigns
     * it, and init also stores it in the inherited statement field.
     */
    protected PreparedStatement delegate;

    /**
     * The number shown by toString, taken from instanceCount when init runs. It tells apart the
     * log lines of different statements.
     */
    private int instanceId;

    /**
     * One counter shared by every instance of every subclass. Each init raises it by one before
     * assigning, so statements get 1, 2, 3 and so on in the order init runs. Nothing here resets
     * or lowers it.
     */
    private static int instanceCount=0;


    /**
     * Leaves delegate unset, so init must be called before any JDBC method, since they all read
     * delegate and logger.
     */
    public SpyPreparedStatement() { }

    /**
     * Has the same effect as the no-argument constructor followed by a call to init with these
     * three arguments.
     */
    public SpyPreparedStatement(PreparedStatement delegate, SpyLogger logger, SpyConnection conn)
    {
        init(delegate, logger, conn);
    }

    /**
     * Because it is public, init can be called again on a live object. That rebinds it to another
     * driver statement and gives it a new instanceId, so later log lines carry the new number.
     */
    public void init(PreparedStatement delegate, SpyLogger logger, SpyConnection conn)
    {
        this.delegate = delegate;
        // Points the inherited statement field at the same driver object, so both references name
        // one statement.
        this.statement = delegate;        
        this.logger = logger;
        this.connection = conn;        
        // A pre-increment: if instanceCount is 4, this statement gets id 5 and the counter stays
        // at 5.
        this.instanceId = ++instanceCount;
    }
    

    /**
     * The caller gets the object the creator builds from the driver's result set, with this
     * statement and its connection, and not the driver's result set itself. The "OK" line shows
     * that object's toString.
     */
    public final ResultSet executeQuery() throws SQLException
    {
        logger.println("\n" + this + ".executeQuery()");
        ResultSet rs=null;
        // Each success path and each failure path calls exitCall exactly once after this
        // enterCall, so the logger's call nesting stays balanced even when the driver throws.
        logger.enterCall();
        try { rs = delegate.executeQuery(); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        // The driver's result is handed to the creator as returned, including null; unlike
        // getMetaData, there is no null check here.
        SpyResultSet srs = SpyClassUtility.creator.createResultSet(this, rs, logger, this.connection);
        logger.println("OK (" + srs + ")");
        return srs;
    }

    /**
     * The driver's update count is returned unchanged. The 0 set beforehand is never returned,
     * because on failure the method throws before it reaches the return.
     */
    public final int executeUpdate() throws SQLException
    {
        logger.println("\n" + this + ".executeUpdate()");
        int i = 0;
        logger.enterCall();
        try { i = delegate.executeUpdate(); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK (" + i + ")");
        return i;
    }

    /**
     * Under JDBC, a true result means the first result is a ResultSet. Only the boolean is logged
     * and returned; no result object is fetched here.
     */
    public final boolean execute() throws SQLException
    {
        logger.println("\n" + this + ".execute()");
        boolean ret = false;
        logger.enterCall();
        try { ret = delegate.execute(); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The type code is logged as its raw int. For example, java.sql.Types.VARCHAR appears as
     * "sqlType = 12".
     */
    public final void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        logger.println("\n" + this + ".setNull(int parameterIndex, int sqlType)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("sqlType = " + sqlType);
        logger.enterCall();
        try { delegate.setNull(parameterIndex, sqlType); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * typeName is logged by string concatenation, so a null name shows as "typeName = null" and is
     * still passed to the driver.
     */
    public final void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
    {
        logger.println("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
        logger.println("paramIndex = " + paramIndex);
        logger.println("sqlType = " + sqlType);
        logger.println("typeName = " + typeName);
        logger.enterCall();
        try { delegate.setNull(paramIndex, sqlType, typeName); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Primitive setters like this one skip the wrapObject step. The value is logged and passed to
     * the driver exactly as received.
     */
    public final void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        logger.println("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setBoolean(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * A byte is logged as a signed decimal, so (byte) 0xFF appears as "x = -1".
     */
    public final void setByte(int parameterIndex, byte x) throws SQLException
    {
        logger.println("\n" + this + ".setByte(int parameterIndex, byte x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setByte(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setShort(int parameterIndex, short x) throws SQLException
    {
        logger.println("\n" + this + ".setShort(int parameterIndex, short x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setShort(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Logs the value in decimal and passes it unchanged.
     */
    public final void setInt(int parameterIndex, int x) throws SQLException
    {
        logger.println("\n" + this + ".setInt(int parameterIndex, int x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setInt(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setLong(int parameterIndex, long x) throws SQLException
    {
        logger.println("\n" + this + ".setLong(int parameterIndex, long x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setLong(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The value is logged through Float.toString, so 0.1f appears as "0.1" even though the stored
     * binary value is not exactly one tenth.
     */
    public final void setFloat(int parameterIndex, float x) throws SQLException
    {
        logger.println("\n" + this + ".setFloat(int parameterIndex, float x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setFloat(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Logged through Double.toString, so very large or small values use exponent form, for example
     * 1.0E10.
     */
    public final void setDouble(int parameterIndex, double x) throws SQLException
    {
        logger.println("\n" + this + ".setDouble(int parameterIndex, double x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setDouble(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The value is logged with BigDecimal.toString, which can use exponent notation. For example,
     * new BigDecimal("1E+3") logs as "x = 1E+3", not 1000. A null is logged as "null" and
     * forwarded.
     */
    public final void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        logger.println("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setBigDecimal(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The full string goes into the log with no truncation, so long values make long log lines. A
     * null is logged as "x = null".
     */
    public final void setString(int parameterIndex, String x) throws SQLException
    {
        logger.println("\n" + this + ".setString(int parameterIndex, String x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setString(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The array is logged through logger.toHexString, so the log shows its contents rather than
     * the default array identity text. The array itself is passed to the driver unchanged.
     */
    public final void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        logger.println("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + logger.toHexString(x));
        logger.enterCall();
        try { delegate.setBytes(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * java.sql.Date.toString gives the yyyy-mm-dd form, so only the date part of the value appears
     * in the log.
     */
    public final void setDate(int parameterIndex, Date x) throws SQLException
    {
        logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setDate(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * java.sql.Time.toString gives hh:mm:ss, so any milliseconds held by the value do not appear
     * in the log line.
     */
    public final void setTime(int parameterIndex, Time x) throws SQLException
    {
        logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setTime(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Timestamp.toString includes fractional seconds, so the log shows the nanosecond part that
     * the driver receives.
     */
    public final void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setTimestamp(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The stream handed to the driver is whatever logger.wrapObject returns for the caller's
     * stream, not the original reference.
     */
    public final void setAsciiStream(int parameterIndex, InputStream x, int length)
      throws SQLException
    {
        // Because the parameter itself is reassigned, the logged x and the driver's argument are
        // the same object. The cast is needed because wrapObject's result is typed more broadly
        // than InputStream.
        x = (InputStream)logger.wrapObject(x);
        logger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try { delegate.setAsciiStream(parameterIndex, x, length); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * JDBC deprecates setUnicodeStream. This method still forwards it exactly as setAsciiStream
     * does, with the same wrap step before logging.
     */
    public final void setUnicodeStream(int parameterIndex, InputStream x, int length)
      throws SQLException
    {
        x = (InputStream)logger.wrapObject(x);
        logger.println("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try { delegate.setUnicodeStream(parameterIndex, x, length); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Works like setAsciiStream: the stream is wrapped first, then the stream and the int length
     * are logged and forwarded.
     */
    public final void setBinaryStream(int parameterIndex, InputStream x, int length)
      throws SQLException
    {
        x = (InputStream)logger.wrapObject(x);
        logger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try { delegate.setBinaryStream(parameterIndex, x, length); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Takes no arguments, so only the header line and "OK" are written.
     */
    public final void clearParameters() throws SQLException
    {
        logger.println("\n" + this + ".clearParameters()");
        logger.enterCall();
        try { delegate.clearParameters(); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * wrapObject is applied to any Object value here. Since x is already typed Object, no cast is
     * needed before it is logged and forwarded along with targetSqlType and scale.
     */
    public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
      throws SQLException
    {
        x = logger.wrapObject(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("targetSqlType = " + targetSqlType);
        logger.println("scale = " + scale);
        logger.enterCall();
        try { delegate.setObject(parameterIndex, x, targetSqlType, scale); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Same wrap, log and forward sequence as the four-argument setObject, without a scale.
     */
    public final void setObject(int parameterIndex, Object x, int targetSqlType)
      throws SQLException
    {
        x = logger.wrapObject(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("targetSqlType = " + targetSqlType);
        logger.enterCall();
        try { delegate.setObject(parameterIndex, x, targetSqlType); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The driver infers the SQL type from the wrapped object, so what wrapObject returns can
     * affect the type the driver chooses.
     */
    public final void setObject(int parameterIndex, Object x) throws SQLException
    {
        x = logger.wrapObject(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setObject(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The parameter values added to the batch are not repeated here. They appear only in the
     * setter log lines written before this call.
     */
    public final void addBatch() throws SQLException
    {
        logger.println("\n" + this + ".addBatch()");
        logger.enterCall();
        try { delegate.addBatch(); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Reader is replaced by the result of wrapObject before it is logged, and the int length
     * is forwarded as given.
     */
    public final void setCharacterStream(int parameterIndex, Reader x, int length)
      throws SQLException
    {
        x = (Reader)logger.wrapObject(x);
        logger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try { delegate.setCharacterStream(parameterIndex, x, length); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Like the other object setters, the Ref is wrapped, logged and forwarded. The cast back to
     * Ref matches the declared type of the parameter.
     */
    public final void setRef(int parameterIndex, Ref x) throws SQLException
    {
        x = (Ref)logger.wrapObject(x);
        logger.println("\n" + this + ".setRef(int parameterIndex, Ref x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setRef(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Blob object is wrapped the same way before use. This overload differs from the
     * InputStream setBlob overloads further down, which pass their argument as given.
     */
    public final void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        x = (Blob)logger.wrapObject(x);
        logger.println("\n" + this + ".setBlob(int parameterIndex, Blob x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setBlob(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Wraps the Clob before it is logged and forwarded, in the same order as setBlob.
     */
    public final void setClob(int parameterIndex, Clob x) throws SQLException
    {
        x = (Clob)logger.wrapObject(x);
        logger.println("\n" + this + ".setClob(int parameterIndex, Clob x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setClob(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Array parameter goes through wrapObject before it is logged and passed to the driver.
     */
    public final void setArray(int parameterIndex, Array x) throws SQLException
    {
        x = (Array)logger.wrapObject(x);
        logger.println("\n" + this + ".setArray(int parameterIndex, Array x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setArray(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Returns null when the driver has no metadata, and the log then reads "OK (null)". Otherwise
     * it returns the creator's wrapper, built from the driver's metadata and logger only, without
     * this statement or its connection.
     */
    public final ResultSetMetaData getMetaData() throws SQLException
    {
        logger.println("\n" + this + ".getMetaData()");
        ResultSetMetaData rsmd=null;
        logger.enterCall();
        try { rsmd = delegate.getMetaData(); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        SpyResultSetMetaData srsmd=null;
        // Without this check the creator would be handed null. With it, a null result reaches the
        // caller unchanged.
        if (rsmd!=null) {
            srsmd = SpyClassUtility.creator.createResultSetMetaData(rsmd, logger);
        }
        logger.println("OK (" + srsmd + ")");
        return srsmd;
    }

    /**
     * The Calendar is logged with Calendar.toString, which lists every field, so this line can be
     * much longer than the date itself.
     */
    public final void setDate(int parameterIndex, Date x, Calendar cal)
      throws SQLException
    {
        logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.enterCall();
        try { delegate.setDate(parameterIndex, x, cal); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The same pattern as the Calendar overload of setDate: the time, then the full Calendar text,
     * are logged before forwarding.
     */
    public final void setTime(int parameterIndex, Time x, Calendar cal)
      throws SQLException
    {
        logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.enterCall();
        try { delegate.setTime(parameterIndex, x, cal); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Passes the timestamp and calendar to the driver unchanged; neither is wrapped.
     */
    public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
      throws SQLException
    {
        logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.enterCall();
        try { delegate.setTimestamp(parameterIndex, x, cal); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The URL is not wrapped. Its full text goes into the log through URL.toString.
     */
    public final void setURL(int parameterIndex, URL x) throws SQLException
    {
        logger.println("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try { delegate.setURL(parameterIndex, x); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * pmd is reassigned to the creator's result, so the value in the "OK" line is exactly the one
     * returned to the caller.
     */
    public final ParameterMetaData getParameterMetaData() throws SQLException
    {
        logger.println("\n" + this + ".getParameterMetaData()");
        ParameterMetaData pmd=null;
        logger.enterCall();
        try {  pmd = delegate.getParameterMetaData(); }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        // The driver's result goes through the spy creator even when it is null, so the caller receives
        // whatever that method returns for null.
        pmd = SpyClassUtility.creator.createParameterMetaData(pmd, logger);
        logger.println("OK (" + pmd + ")");
        return pmd;
    }


    /**
     * This text prefixes every header line. For example, the third statement to run init logs
     * "PreparedStatement[3].execute()". Unlike the JDBC methods it is not final, so a subclass can
     * change it.
     */
    public String toString() { return "PreparedStatement[" + instanceId + "]"; }
    
    /**
     * This and the later overloads are not final. They reach the driver through its concrete
     * classes: BasePreparedStatementWrapper when delegate is one, otherwise BaseStatement. If
     * delegate is neither, the cast throws ClassCastException inside the try, which goes through
     * the same exitCall and logger.sqlException path. These overloads skip wrapObject and pass the
     * caller's objects as given.
     */
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
    	logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {  
        	// Call the driver's statement classes directly for the newer setter overloads
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setAsciiStream(parameterIndex, x);
			else
				((BaseStatement) delegate).setAsciiStream(parameterIndex, x);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Uses the same two-way dispatch as the overload without a length, and forwards the long
     * length to whichever class is chosen.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
    	logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {  
        	// The stream is passed on together with the given length. The length appears in the
        	// log only through the logged
        	// call signature.
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setAsciiStream(parameterIndex, x, length);
			else
				((BaseStatement) delegate).setAsciiStream(parameterIndex, x, length);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * BasePreparedStatementWrapper is tested first. The BaseStatement cast is the fallback for
     * every other delegate.
     */
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
    	logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setBinaryStream(parameterIndex, x);
			else
				((BaseStatement) delegate).setBinaryStream(parameterIndex, x);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Logs and forwards the long length unchanged. A length larger than Integer.MAX_VALUE reaches
     * the driver as is, unlike the int-length overload above.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
    	logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
        		((BasePreparedStatementWrapper) delegate).setBinaryStream(parameterIndex, x, length);
        	else
        		((BaseStatement) delegate).setBinaryStream(parameterIndex, x, length);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * The stream parameter is logged as inputStream and handed directly to the chosen driver
     * class, with no wrapping step.
     */
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
    {
    	logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("inputStream = " + inputStream);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setBlob(parameterIndex, inputStream);
			else
				((BaseStatement) delegate).setBlob(parameterIndex, inputStream);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Like the two-argument setBlob, with the long length also logged on its own line before
     * dispatch.
     */
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
    	logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("inputStream = " + inputStream);
        logger.println("length = " + length);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
        		((BasePreparedStatementWrapper) delegate).setBlob(parameterIndex, inputStream, length);
        	else
        		((BaseStatement) delegate).setBlob(parameterIndex, inputStream, length);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * The Reader is logged under the name value and passed unwrapped. This differs from the
     * int-length setCharacterStream, which wraps its Reader first.
     */
    public void setCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
    	logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setCharacterStream(parameterIndex, value);
			else
				((BaseStatement) delegate).setCharacterStream(parameterIndex, value);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Dispatches by delegate type and forwards the long length that is logged just before.
     */
    public void setCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
    	logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.println("length = " + length);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setCharacterStream(parameterIndex, value, length);
			else
				((BaseStatement) delegate).setCharacterStream(parameterIndex, value, length);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * The Reader is logged as reader and passed as given to whichever concrete class matches
     * delegate.
     */
    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
    	logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setClob(parameterIndex, reader);
			else
				((BaseStatement) delegate).setClob(parameterIndex, reader);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Same as the two-argument setClob, with the long length logged and then forwarded with the
     * reader.
     */
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
    	logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
        		((BasePreparedStatementWrapper) delegate).setClob(parameterIndex, reader, length);
        	else
        		((BaseStatement) delegate).setClob(parameterIndex, reader, length);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * The national-character stream goes unwrapped to the driver class chosen by the instanceof
     * test.
     */
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
    	logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setNCharacterStream(parameterIndex, value);
			else
				((BaseStatement) delegate).setNCharacterStream(parameterIndex, value);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Logs the long length separately, then forwards value and length through the same dispatch.
     */
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
    	logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.println("length = " + length);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
        		((BasePreparedStatementWrapper) delegate).setNCharacterStream(parameterIndex, value, length);
        	else
        		((BaseStatement) delegate).setNCharacterStream(parameterIndex, value, length);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Forwards reader directly, choosing the wrapper or the base statement class by delegate's
     * runtime type.
     */
    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
    	logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
				((BasePreparedStatementWrapper) delegate).setNClob(parameterIndex, reader);
			else
				((BaseStatement) delegate).setNClob(parameterIndex, reader);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * Same as the two-argument setNClob, with the long length included in both the log and the
     * forwarded call.
     */
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
    	logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
        		((BasePreparedStatementWrapper) delegate).setNClob(parameterIndex, reader, length);
        	else
        		((BaseStatement) delegate).setNClob(parameterIndex, reader, length);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
    
    /**
     * The string is logged in full and passed unchanged through the same dispatch as the stream
     * overloads. A failed cast ends in the same catch as a driver error.
     */
    public void setNString(int parameterIndex, String value) throws SQLException
    {
    	logger.println("\n" + this + ".setNString(int parameterIndex, String value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.enterCall();
        try {  
        	if (delegate instanceof BasePreparedStatementWrapper)
        		((BasePreparedStatementWrapper) delegate).setNString(parameterIndex, value);
        	else
        		((BaseStatement) delegate).setNString(parameterIndex, value);
        }
        catch (Throwable t) { logger.exitCall(); throw logger.sqlException(t); }
        logger.exitCall();
        logger.println("OK");
    }
}
