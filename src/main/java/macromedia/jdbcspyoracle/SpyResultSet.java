package macromedia.jdbcspyoracle;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

import macromedia.jdbc.oraclebase.EmptyResultSet;
import macromedia.jdbcx.oraclebase.ResultSetWrapper;

/**
 * A wrapper class for the database ResultSet. Will pass SQL debug
 * information to the log file using the designated Logger.
 */
public abstract class SpyResultSet implements ResultSet
{
    private static String   footprint = "$Revision: #1 $";
    /**
     * The wrapped driver object receives every call. It is public and set in initialize.
     */
    public ResultSet        resultSet;
    protected SpyLogger     logger;
    private   SpyConnection connection;
    private   SpyStatement  statement;
    /**
     * This flag is true once statement holds its final value, which may be null. It lets
     * getStatement ask the driver at most once.
     */
    private   boolean       statementLoaded; // set after statement is loaded
    private   int           serialNumber;

    /**
     * This is a shared counter for every instance in the class loader. Serial numbers keep rising
     * for as long as the class stays loaded.
     */
    private static int      instanceCount = 0;

    /**
     * Constructor for an empty <code>SpyResultSet</code> 
     * that is initialized later.
     */
    public SpyResultSet() {}

    /**
     * Constructs a new SpyResultSet
     *
     * @param   rs   JDBC ResultSet to wrap
     * @param   l    the debugging Logger that will print logging
     *               information
     * @param   c    the Connection that generated the
     *               Statement that generated this ResultSet
     */
    public SpyResultSet(ResultSet rs, SpyLogger l, SpyConnection c)
    throws SQLException
    {
        // All setup happens in initialize, so a pooled instance can be set up the same way later.
        initialize(rs, l, c);
    }

    /**
     * Initializer for constructing or reuse
     */
    public void initialize(ResultSet rs, SpyLogger l, SpyConnection c)
    throws SQLException
    {
        // initialize does not reset statement or statementLoaded. A reused instance keeps whatever
        // statement was loaded before unless initWithStatement sets it again.
        resultSet    = rs;
        connection   = c;
        logger       = l;
        // Each initialize call, including reuse of an existing instance, takes the next value of
        // the class-wide counter. toString then shows it, so the first instance logs as
        // ResultSet[1], the second as ResultSet[2], and a reused instance gets a new number.
        serialNumber = ++instanceCount;
    }

    //--------------------------------------------------------------------------
    // Wrapper-specific methods not part of the specification

    /**
     * Constructs a new SpyResultSet for a specified SpyStatement
     *
     * @param   s    the SpyStatement that generated this ResultSet
     * @param   rs   JDBC ResultSet to wrap
     * @param   l    the debugging Logger that will print logging
     *               information
     * @param   c    the Connection that generated the
     *               Statement that generated this ResultSet
     */
    SpyResultSet(SpyStatement s, ResultSet rs, SpyLogger l, SpyConnection c)
    throws SQLException
    {
        // This package-private path is for statements that already know their spy wrapper, so
        // getStatement needs no lookup.
        initWithStatement(s,rs,l,c);
    }

    /**
     * Initializer for constructing or reuse, with a specified statement
     */
    final void initWithStatement(SpyStatement statement, ResultSet rs, SpyLogger l, SpyConnection c)
    throws SQLException
    {
        // initialize must run first because it assigns the logger and serial number. The statement
        // fields are set afterwards so that getStatement returns this statement rather than asking
        // the driver.
        initialize(rs,l,c);
        this.statement = statement;
        // Setting this flag stops getStatement from replacing the given statement with a newly
        // wrapped one, even if the given statement is null.
        this.statementLoaded = true;
    }

    //--------------------------------------------------------------------------

    /**
     * So we see if there is any more data available
     *
     * @return true if there is, false otherwise
     */
    public final boolean next()
    throws SQLException
    {
        boolean ret;

        // The two-step pattern used throughout starts here. First the call name and arguments are
        // logged, then beginCall marks the driver call. Every exit path, normal or thrown, calls
        // endCall exactly once before anything else is logged.
        logger.println("\n" + this + ".next()");

        logger.beginCall();

        try
        {
            ret = resultSet.next();
        }
        catch (Throwable t)
        {
            // endCall must run before the exception is converted, so that a failed call still
            // closes its begin/end pair. Any Throwable, including runtime errors from the driver,
            // leaves this method as the SQLException built by the logger.
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // The result is logged only after endCall, so logging time is not counted as part of the
        // driver call.
        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * So we can close the ResultSet
     */
    public final void close()
    throws SQLException
    {
        logger.println("\n" + this + ".close()");

        logger.beginCall();

        try
        {
            // Closing is passed straight to the driver. This wrapper keeps no state that needs
            // releasing.
            resultSet.close();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * So that we can check for a NULL entry
     *
     * @return true if NULL
     */
    public final boolean wasNull()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".wasNull()");

        logger.beginCall();

        try
        {
            // The answer refers to the last getter the driver ran. Calls made through this wrapper
            // reach the driver in the same order, so the answer is unchanged.
            ret = resultSet.wasNull();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * To get the value as a String
     *
     * @param columnIndex column index to return
     *
     * @return String value of the column
     */
    public final String getString(int columnIndex)
    throws SQLException
    {
        String ret;

        logger.println("\n" + this + ".getString(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            ret = resultSet.getString(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * To get the value as an int
     *
     * @param   columnIndex column to get the value
     *
     * @return  Column in int format
     */
    public final int getInt(int columnIndex)
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".getInt(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            ret = resultSet.getInt(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * To get the value as a double
     *
     * @param columnIndex column index to return
     *
     * @return double of return value
     */
    public final double getDouble(int columnIndex)
    throws SQLException
    {
        double d;

        logger.println("\n" + this + ".getDouble(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            d = resultSet.getDouble(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + d + ")");

        return d;
    }

    /**
     * To get the value as a byte array
     *
     * @param   columnIndex column to get the value
     *
     * @return  Column as a byte array
     */
    public final byte[] getBytes(int columnIndex)
    throws SQLException
    {
        byte[] obs;

        logger.println("\n" + this + ".getBytes(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            obs = resultSet.getBytes(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // The bytes are logged as hex after the call. The array returned is the driver's own, not
        // a copy.
        logger.println("OK (" + logger.bytesToHex(obs) + ")");

        return obs;
    }

    /**
     * To get the value as a boolean
     *
     * @param   columnIndex column to get the value
     *
     * @return  Column in boolean format
     */
    public final boolean getBoolean(int columnIndex)
    throws SQLException
    {
        boolean b;

        logger.println("\n" + this + ".getBoolean(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            b = resultSet.getBoolean(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + b + ")");

        return b;
    }

/**
 * So we can get byte <code>ResultSet</code> 
 *
 * @param   columnIndex to extract byte
 *
 * @return  byte
 */
    public final byte getByte(int columnIndex)
        throws SQLException
    {
        byte b;

        logger.println("\n" + this + ".getByte(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.beginCall();

        try
        {
            b = resultSet.getByte(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + b + ")");

        return b;
    }

    /**
     * To get the value as a short
     *
     * @param columnIndex column index to return
     *
     * @return short of return value
     */
    public final short getShort(int columnIndex)
    throws SQLException
    {
        short s;

        logger.println("\n" + this + ".getShort(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            s = resultSet.getShort(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + s + ")");

        return s;
    }

    /**
     * To get the value as a long
     *
     * @param columnIndex column index to return
     *
     * @return long of return value
     */
    public final long getLong(int columnIndex)
    throws SQLException
    {
        long l;

        logger.println("\n" + this + ".getLong(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            l = resultSet.getLong(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + l + ")");

        return l;
    }

    /**
     * To get the value as a float
     *
     * @param columnIndex column index to return
     *
     * @return float of return value
     */
    public final float getFloat(int columnIndex)
    throws SQLException
    {
        float f;

        logger.println("\n" + this + ".getFloat(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            f = resultSet.getFloat(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + f + ")");

        return f;
    }

    /**
     * To get a value as BigDecimal
     *
     * @param   columnIndex column index to return
     * @param   scale       the scale to return it as
     *
     * @return  BigDecimal of the return value
     */
    public final BigDecimal getBigDecimal(int columnIndex, int scale)
    throws SQLException
    {
        BigDecimal bd;

        logger.println("\n" + this + ".getBigDecimal(int columnIndex, int scale)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("scale = " + scale);

        logger.beginCall();

        try
        {
            // This is the deprecated scale overload, passed through as is. The scale is logged so
            // that rounding can be traced.
            bd = resultSet.getBigDecimal(columnIndex, scale);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + bd + ")");

        return bd;
    }

    /**
     * To convert a value as a Date object
     *
     * @param   columnIndex column index to return
     *
     * @return  Date object for column
     */
    public final Date getDate(int columnIndex)
    throws SQLException
    {
        Date d;

        logger.println("\n" + this + ".getDate(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            d = resultSet.getDate(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + d + ")");

        return d;
    }

    /**
     * To convert a value as a Time object
     *
     * @param   columnIndex column index to extract TIME
     *
     * @return  TIME for returned column
     */
    public final Time getTime(int columnIndex)
    throws SQLException
    {
        Time t;

        logger.println("\n" + this + ".getTime(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            t = resultSet.getTime(columnIndex);
        }
        catch (Throwable tt)
        {
            logger.endCall();
            throw logger.sqlException(tt);
        }

        logger.endCall();

        logger.println("OK (" + t + ")");

        return t;
    }

    /**
     * To convert a value as a TIMESTAMP object
     *
     * @param   columnIndex column index to extract TIME
     *
     * @return  TIMESTAMP for returned column
     */
    public final Timestamp getTimestamp(int columnIndex)
    throws SQLException
    {
        Timestamp ts;

        logger.println("\n" + this + ".getTimestamp(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            ts = resultSet.getTimestamp(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ts + ")");

        return ts;
    }

    /**
     * As a column to a stream of ASCII characters
     *
     * @param   columnIndex column index to return
     *
     * @return  The return stream
     */
    public final InputStream getAsciiStream(int columnIndex)
    throws SQLException
    {
        InputStream is;

        logger.println("\n" + this + ".getAsciiStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            is = resultSet.getAsciiStream(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        is = (InputStream) logger.wrapObjectUnconditional(is);

        logger.println("OK (" + is + ")");

        return is;
    }

    /**
     * As a column to a stream of Unicode characters
     *
     * @param   columnIndex column index to return
     *
     * @return  the return stream
     *
     * @deprecated
     */
    public final InputStream getUnicodeStream(int columnIndex)
    throws SQLException
    {
        InputStream is;

        logger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            is = resultSet.getUnicodeStream(columnIndex);
            // Wrapping happens only when stream logging is on and the driver returned a stream. In
            // every other case the caller gets the driver's stream itself. The other stream
            // getters use wrapObjectUnconditional instead.
            if (logger.logStreams && is != null)
            {
                is = new SpyInputStream(is, logger);
            }
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + is + ")");

        return is;
    }

    /**
     * As a column to a stream of uninterpreted bytes
     *
     * @param   columnIndex column index to return
     *
     * @return  the return stream
     */
    public final InputStream getBinaryStream(int columnIndex)
    throws SQLException
    {
        InputStream is;

        logger.println("\n" + this + ".getBinaryStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            is = resultSet.getBinaryStream(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        is = (InputStream) logger.wrapObjectUnconditional(is);

        logger.println("OK (" + is + ")");

        return is;
    }

    /**
     * As a column to into Object format
     *
     * @param   columnIndex column index to return
     *
     * @return  returned Object
     */
    public final Object getObject(int columnIndex)
    throws SQLException
    {
        Object o;

        logger.println("\n" + this + ".getObject(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            o = resultSet.getObject(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // A returned value that the logger knows how to wrap, such as a stream or LOB, comes back
        // as its spy wrapper. The caller may therefore not receive the driver's own object.
        o = logger.wrapObjectUnconditional(o);

        logger.println("OK (" + o + ")");

        return o;
    }

    /**
     * As a column to a string of Unicode chars
     *
     * @param   columnName name of the column to return as a String
     *
     * @return  String value
     */
    public final String getString(String columnName)
    throws SQLException
    {
        String ret;

        logger.println("\n" + this + ".getString(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            ret = resultSet.getString(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * To return a column as a boolean
     *
     * @param   columnName column to extract
     *
     * @return  boolean representation
     */
    public final boolean getBoolean(String columnName)
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".getBoolean(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            ret = resultSet.getBoolean(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

/**
 * Returns a byte representation of a ResultSet entry
 *
 * @param   columnName name of column
 *
 * @return  byte entry
 */
    public final byte getByte(String columnName)
        throws SQLException
    {
        byte ret;

        logger.println("\n" + this + ".getByte(String columnName)");
        logger.println("columnName = " + columnName);
        logger.beginCall();

        try
        {
            ret = resultSet.getByte(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Returns a <code>short</code> value from a column in
     * the current row of a <strong>ResultSet</strong>.
     *
     * @param   columnName name of column to extract
     *
     * @return  return short entry
     */
    public final short getShort(String columnName)
    throws SQLException
    {
        short ret;

        logger.println("\n" + this + ".getShort(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            ret = resultSet.getShort(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Returns that stored as an <code>int</code> in the
     * <strong>ResultSet</strong>
     *
     * @param   colName name of column
     *
     * @return  return 32-bit integer
     */
    public final int getInt(String colName)
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".getInt(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            ret = resultSet.getInt(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Returns a long value from the ResultSet
     *
     * @param   colName column to pull value
     *
     * @return  64-bit long
     */
    public final long getLong(String colName)
    throws SQLException
    {
        long ret;

        logger.println("\n" + this + ".getLong(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            ret = resultSet.getLong(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Returns a float to the calling JAVA program
     *
     * @param   colName column to return
     *
     * @return  32-bit float
     */
    public final float getFloat(String colName)
    throws SQLException
    {
        float ret;

        logger.println("\n" + this + ".getFloat(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            ret = resultSet.getFloat(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Returns a double value to the calling JAVA program
     *
     * @param   colName column to return
     *
     * @return  64-bit double
     */
    public final double getDouble(String colName)
    throws SQLException
    {
        double ret;

        logger.println("\n" + this + ".getDouble(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            ret = resultSet.getDouble(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Returns <code>BigDecimal</code> value of column
     *
     * @param   colName column to extract
     * @param   scale   return the value with this scale
     *
     * @return  BigDecimal representation
     */
    public final BigDecimal getBigDecimal(String colName, int scale)
    throws SQLException
    {
        BigDecimal bd;

        logger.println("\n" + this + ".getBigDecimal(String columnName, int scale)");
        logger.println("columnName = " + colName);
        logger.println("scale = " + scale);

        logger.beginCall();

        try
        {
            bd = resultSet.getBigDecimal(colName, scale);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + bd + ")");

        return bd;
    }

    /**
     * Returns a <code>byte</code> array representation
     * of the value in a column of the current row of a
     * <code>ResultSet</code>.
     *
     * @param   colName column to extract
     *
     * @return  byte array representing the value
     */
    public final byte[] getBytes(String colName)
    throws SQLException
    {
        byte[] bytes;

        logger.println("\n" + this + ".getBytes(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            bytes = resultSet.getBytes(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + logger.bytesToHex(bytes) + ")");

        return bytes;
    }

    /**
     * Returns a <code>java.sql.Date</code> value for a column
     *
     * @param   columnName column to extract
     *
     * @return  Date value
     */
    public final Date getDate(String columnName)
    throws SQLException
    {
        Date d;

        logger.println("\n" + this + ".getDate(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            d = resultSet.getDate(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + d + ")");

        return d;
    }

    /**
     * Returns a <code>Time</code> value for a column in
     * the current row of a <strong>ResultSet</strong>
     *
     * @param   colName column to extract
     *
     * @return  Time value
     */
    public final Time getTime(String colName)
    throws SQLException
    {
        Time t;

        logger.println("\n" + this + ".getTime(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            t = resultSet.getTime(colName);
        }
        catch (Throwable tt)
        {
            logger.endCall();
            throw logger.sqlException(tt);
        }

        logger.endCall();

        logger.println("OK (" + t + ")");

        return t;
    }

    /**
     * Return a <code>TIMESTAMP</code> value for a column
     *
     * @param   colName column to return a value
     *
     * @return  TIMESTAMP value
     */
    public final Timestamp getTimestamp(String colName)
    throws SQLException
    {
        Timestamp ts;

        logger.println("\n" + this + ".getTimestamp(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            ts = resultSet.getTimestamp(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ts + ")");

        return ts;
    }

    /**
     * Return a ASCII stream of characters
     *
     * @param   colName column to return
     *
     * @return  InputStream of ASCII chars
     */
    public final InputStream getAsciiStream(String colName)
    throws SQLException
    {
        InputStream is;

        // The header logged here is the text shown for this by-name call.
        logger.println("\n" + this + ".getAsciiStream(int columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            is = resultSet.getAsciiStream(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        is = (InputStream) logger.wrapObjectUnconditional(is);

        logger.println("OK (" + is + ")");

        return is;
    }

    /**
     * Returns a stream of Unicode data
     *
     * @param   colName column to return
     *
     * @return  return a Unicode stream
     *
     * @deprecated
     */
    public final InputStream getUnicodeStream(String colName)
    throws SQLException
    {
        InputStream is;

        logger.println("\n" + this + ".getUnicodeStream(int columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            is = resultSet.getUnicodeStream(colName);
            // This is the same conditional wrapping as the index form. A null stream or disabled
            // stream logging passes the driver's object through unchanged.
            if (logger.logStreams && is != null)
            {
                is = new SpyInputStream(is, logger);
            }

        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + is + ")");

        return is;
    }

    /**
     * Returns binary data that you could use as a
     * <code>InputStream</code>
     *
     * @param   colName column to return
     *
     * @return  returned binary data as <code>InputStream</code>
     */
    public final InputStream getBinaryStream(String colName)
    throws SQLException
    {
        InputStream is;

        logger.println("\n" + this + ".getBinaryStream(int columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            is = resultSet.getBinaryStream(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        is = (InputStream) logger.wrapObjectUnconditional(is);

        logger.println("OK (" + is + ")");

        return is;
    }

    /**
     * To return the first (and possibly only) SQLWarning for the ResultSet
     *
     * @return  the first SQLWarning, or null if there are none
     */
    public final SQLWarning getWarnings()
    throws SQLException
    {
        SQLWarning w;

        logger.println("\n" + this + ".getWarnings()");

        logger.beginCall();

        try
        {
            w = resultSet.getWarnings();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // Warnings are logged before the chain is returned. The chain itself is passed back as
        // received.
        logger.logWarnings(w);

        logger.println("OK");

        return w;
    }

    /**
     * So we can clean up and warnings we have found
     */
    public final void clearWarnings()
    throws SQLException
    {
        logger.println("\n" + this + ".clearWarnings()");

        logger.beginCall();

        try
        {
            resultSet.clearWarnings();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Return the name of the cursor
     *
     * @return   returns the cursor name
     */
    public final String getCursorName()
    throws SQLException
    {
        String name;

        logger.println("\n" + this + ".getCursorName()");

        logger.beginCall();

        try
        {
            name = resultSet.getCursorName();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + name + ")");

        return name;
    }

    /**
     * Returns the ResultSetMetaData for thie object.
     *
     * @return  the meta data object
     */
    public final ResultSetMetaData getMetaData()
    throws SQLException
    {
        SpyResultSetMetaData srsmd;
        ResultSetMetaData md;

        logger.println("\n" + this + ".getMetaData()");

        logger.beginCall();

        try
        {
            md = resultSet.getMetaData();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // Metadata is wrapped after endCall, so calls made on the returned object are logged as
        // well.
        srsmd = SpyClassUtility.creator.newResultSetMetaData(md, logger);

        logger.println("OK (" + srsmd + ")");

        return srsmd;
    }

    /**
     * Returns the <code>Object</code> in the current column
     *
     * @param   colName  column to return
     *
     * @return  returned object
     */
    public final Object getObject(String colName)
    throws SQLException
    {
        Object o;

        logger.println("\n" + this + ".getObject(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            o = resultSet.getObject(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        o = logger.wrapObjectUnconditional(o);

        logger.println("OK (" + o + ")");

        return o;
    }

    /**
     * Finds the index of a named column
     *
     * @param   col name of the column to find
     *
     * @return  column index
     */
    public final int findColumn(String col)
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".findColumn(String columnName)");
        logger.println("columnName = " + col);

        logger.beginCall();

        try
        {
            ret = resultSet.findColumn(col);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Returns a column as a character stream
     *
     * @param   columnIndex column index to return
     *
     * @return  returned value
     */
    public final Reader getCharacterStream(int columnIndex)
    throws SQLException
    {
        Reader r;

        logger.println("\n" + this + ".getCharacterStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            r = resultSet.getCharacterStream(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // Readers are wrapped after endCall, as with the streams, so that reads made later can be
        // logged.
        r = (Reader) logger.wrapObjectUnconditional(r);

        logger.println("OK (" + r + ")");

        return r;
    }

    /**
     * Returns a column as a character stream
     *
     * @param   colName column name to reference
     *
     * @return  returned value as a Reader
     */
    public final Reader getCharacterStream(String colName)
    throws SQLException
    {
        Reader r;

        logger.println("\n" + this + ".getCharacterStream(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            r = resultSet.getCharacterStream(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        r = (Reader) logger.wrapObjectUnconditional(r);

        logger.println("OK (" + r + ")");

        return r;
    }

    /**
     * Return a column as a BigDecimal
     *
     * @param   columnIndex index of column
     *
     * @return  BigDecimal presentation of the column
     */
    public final BigDecimal getBigDecimal(int columnIndex)
    throws SQLException
    {
        BigDecimal ret;

        logger.println("\n" + this + ".getBigDecimal(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            ret = resultSet.getBigDecimal(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Return a column as a BigDecimal
     *
     * @param   colName column name to return
     *
     * @return  BigDecimal presentation of the column
     */
    public final BigDecimal getBigDecimal(String colName)
    throws SQLException
    {
        BigDecimal bd;

        logger.println("\n" + this + ".getBigDecimal(String columnName)");
        logger.println("columnName = " + colName);

        logger.beginCall();

        try
        {
            bd = resultSet.getBigDecimal(colName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + bd + ")");

        return bd;
    }

    /**
     * Allows us to tell if we are at the start of the <code>ResultSet</code>
     *
     * @return  true if we are at the start
     */
    public final boolean isBeforeFirst()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".isBeforeFirst()");

        logger.beginCall();

        try
        {
            ret = resultSet.isBeforeFirst();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to tell if we are at the end of the <code>ResultSet</code>
     *
     * @return  true if we are at the end
     */
    public final boolean isAfterLast()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".isAfterLast()");

        logger.beginCall();

        try
        {
            ret = resultSet.isAfterLast();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to tell if we positioned at the first row
     *
     * @return  true if it is the first row
     */
    public final boolean isFirst()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".isFirst()");

        logger.beginCall();

        try
        {
            ret = resultSet.isFirst();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to tell if we positioned at the last row
     *
     * @return  true if it is the last row
     */
    public final boolean isLast()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".isLast()");

        logger.beginCall();

        try
        {
            ret = resultSet.isLast();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to be positioned before the first row
     */
    public final void beforeFirst()
    throws SQLException
    {
        logger.println("\n" + this + ".beforeFirst()");

        logger.beginCall();

        try
        {
            resultSet.beforeFirst();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to be position after the last row
     */
    public final void afterLast()
    throws SQLException
    {
        logger.println("\n" + this + ".afterLast()");

        logger.beginCall();

        try
        {
            resultSet.afterLast();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to be positioned at the first row
     *
     * @return  false if there are no rows in the ResultSet
     */
    public final boolean first()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".first()");

        logger.beginCall();

        try
        {
            ret = resultSet.first();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to be positioned at the last row
     *
     * @return  false if there are no rows in the ResultSet
     */
    public final boolean last()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".last()");

        logger.beginCall();

        try
        {
            ret = resultSet.last();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to determine out current position
     *
     * @return  int row number, 1 = first row
     */
    public final int getRow()
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".getRow()");

        logger.beginCall();

        try
        {
            ret = resultSet.getRow();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to be positioned at a specified row
     *
     * @param   row row position, first row = 1
     *
     * @return  false if the row is out of range
     */
    public final boolean absolute(int row)
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".absolute(int row)");
        logger.println("row = " + row);

        logger.beginCall();

        try
        {
            // Row numbers and their range rules are the driver's. This method only logs them.
            ret = resultSet.absolute(row);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to be positioned at a specified offset
     *
     * @param   rows how many rows to "jump", -1 = previous row
     *
     * @return  false if there is no row at the new position
     */
    public final boolean relative(int rows)
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".relative(int rows)");
        logger.println("rows = " + rows);

        logger.beginCall();

        try
        {
            ret = resultSet.relative(rows);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to go backwards to the previous row
     *
     * @return  false if it has gone past the start of the data
     */
    public final boolean previous()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".previous()");

        logger.beginCall();

        try
        {
            ret = resultSet.previous();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to tell the driver what fetch direction to use
     *
     * @param   fd fetch direction
     */
    public final void setFetchDirection(int fd)
    throws SQLException
    {
        logger.println("\n" + this + ".setFetchDirection(int direction)");
        logger.println("direction = " + fd);

        logger.beginCall();

        try
        {
            // The direction constant is passed through without being checked here. The driver
            // decides what is valid.
            resultSet.setFetchDirection(fd);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to tell us what direction we are using for fetching rows
     *
     * @return  the current direction
     */
    public final int getFetchDirection()
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".getFetchDirection()");

        logger.beginCall();

        try
        {
            ret = resultSet.getFetchDirection();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to give drivers an indication of how many rows to fetch at once
     *
     * @param   rows number of rows to fetch
     */
    public final void setFetchSize(int rows)
    throws SQLException
    {
        logger.println("\n" + this + ".setFetchSize(int rows)");
        logger.println("rows = " + rows);

        logger.beginCall();

        try
        {
            // A fetch size that the driver rejects surfaces as an SQLException through the handler
            // below.
            resultSet.setFetchSize(rows);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to tell what the current fetch size is
     *
     * @return  the number of rows to fetch
     */
    public final int getFetchSize()
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".getFetchSize()");

        logger.beginCall();

        try
        {
            ret = resultSet.getFetchSize();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to return the type of the ResultSet
     *
     * @return  the ResultSet type
     */
    public final int getType()
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".getType()");

        logger.beginCall();

        try
        {
            ret = resultSet.getType();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to return the concurrency mode of the ResultSet
     *
     * @return  the concurrency mode
     */
    public final int getConcurrency()
    throws SQLException
    {
        int ret;

        logger.println("\n" + this + ".getConcurrency()");

        logger.beginCall();

        try
        {
            ret = resultSet.getConcurrency();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to determine if the current row is updated
     *
     * @return  true if the row has been updated
     */
    public final boolean rowUpdated()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".rowUpdated()");

        logger.beginCall();

        try
        {
            ret = resultSet.rowUpdated();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to determine if the current row is inserted
     *
     * @return  true if the row has been inserted
     */
    public final boolean rowInserted()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".rowInserted()");

        logger.beginCall();

        try
        {
            ret = resultSet.rowInserted();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to determine if the current row is deleted
     *
     * @return  true if the row has been deleted
     */
    public final boolean rowDeleted()
    throws SQLException
    {
        boolean ret;

        logger.println("\n" + this + ".rowDeleted()");

        logger.beginCall();

        try
        {
            ret = resultSet.rowDeleted();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * Allows us to set a column to NULL
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     */
    public final void updateNull(int columnIndex)
    throws SQLException
    {
        logger.println("\n" + this + ".updateNull(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            resultSet.updateNull(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a boolean
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     *
     * @param   x           the new column value
     */
    public final void updateBoolean(int columnIndex, boolean x)
    throws SQLException
    {
        logger.println("\n" + this + ".updateBoolean(int columnIndex, boolean x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateBoolean(columnIndex, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

/**
 * So we can update a <code>ResultSet</code> 
 *
 * @param   columnIndex column index to update
 * @param   x           the byte to change
 */
    public final void updateByte(int columnIndex, byte x)
        throws SQLException
    {
        logger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.beginCall();

        try
        {
            resultSet.updateByte(columnIndex, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK");
    }

    /**
     * Allows us to specify a short value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateShort(int columnIndex, short column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateShort(int columnIndex, short x)");
        logger.println("columnIndex = " + columnIndex);
        // The log labels this argument x while the parameter is named column. The header and value
        // lines keep that wording.
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateShort(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a int value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateInt(int columnIndex, int column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateInt(int columnIndex, int x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateInt(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a long value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateLong(int columnIndex, long column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateLong(int columnIndex, long x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateLong(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a float value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateFloat(int columnIndex, float column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateFloat(int columnIndex, float x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateFloat(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a double value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateDouble(int columnIndex, double column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateDouble(int columnIndex, double x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateDouble(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a BigDecimal value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateBigDecimal(int columnIndex, BigDecimal column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateBigDecimal(int columnIndex, BigDecimal x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateBigDecimal(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a String value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateString(int columnIndex, String column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateString(int columnIndex, String x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateString(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a byte array value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateBytes(int columnIndex, byte[] column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateBytes(int columnIndex, byte[] x");
        logger.println("columnIndex = " + columnIndex);
        // The hex form of the array is logged before the driver sees it. The array itself is
        // passed on unchanged.
        logger.println("x = " + logger.bytesToHex(column));

        logger.beginCall();

        try
        {
            resultSet.updateBytes(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Date value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateDate(int columnIndex, java.sql.Date column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateDate(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Time value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateTime(int columnIndex, java.sql.Time column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateTime(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Timestamp value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateTimestamp(int columnIndex, java.sql.Timestamp column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateTimestamp(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a ascii stream value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     * @param   l           to read
     */
    public final void updateAsciiStream(int columnIndex, java.io.InputStream column, int l)
    throws SQLException
    {
        // The caller's stream is wrapped before it is logged and before it is handed to the
        // driver. The driver therefore reads through the wrapper, and the log line shows the
        // wrapper.
        column = (InputStream) logger.wrapObject(column);

        logger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);
        logger.println("length = " + l);

        logger.beginCall();

        try
        {
            resultSet.updateAsciiStream(columnIndex, column, l);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a binary stream value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     * @param   l           to read
     */
    public final void updateBinaryStream(int columnIndex, java.io.InputStream column, int l)
    throws SQLException
    {
        column = (InputStream) logger.wrapObject(column);

        logger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);
        logger.println("length = " + l);

        logger.beginCall();

        try
        {
            resultSet.updateBinaryStream(columnIndex, column, l);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a character stream value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     * @param   l           to read
     */
    public final void updateCharacterStream(int columnIndex, java.io.Reader column, int l)
    throws SQLException
    {
        column = (Reader) logger.wrapObject(column);

        logger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);
        logger.println("length = " + l);

        logger.beginCall();

        try
        {
            resultSet.updateCharacterStream(columnIndex, column, l);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Object value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     * @param   scale       set this as the scale
     */
    public final void updateObject(int columnIndex, Object column, int scale)
    throws SQLException
    {
        // The value is wrapped before logging and before the driver call, so the driver receives
        // the wrapped object.
        column = logger.wrapObject(column);

        logger.println("\n" + this + ".updateObject(int columnIndex, Object x, int scale)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);
        logger.println("scale = " + scale);

        logger.beginCall();

        try
        {
            resultSet.updateObject(columnIndex, column, scale);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Object value
     *
     * @param   columnIndex the index of the first column is 1, the second is 2, ...
     * @param   column      new column value
     */
    public final void updateObject(int columnIndex, Object column)
    throws SQLException
    {
        column = logger.wrapObject(column);

        logger.println("\n" + this + ".updateObject(int columnIndex, Object x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateObject(columnIndex, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a NULL value
     *
     * @param   columnName the name of first column
     */
    public final void updateNull(String columnName)
    throws SQLException
    {
        logger.println("\n" + this + ".updateNull(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            resultSet.updateNull(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a boolean value
     *
     * @param   columnName the name of the first column
     * @param   column     new column value
     */
    public final void updateBoolean(String columnName, boolean column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateBoolean(String columnName, boolean x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateBoolean(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

/**
 * So we can update a column of byte data
 *
 * @param   columnName column name in the ResultSet
 * @param   x          byte to set
 */
    public final void updateByte(String columnName, byte x)
        throws SQLException
    {
        logger.println("\n" + this + ".updateByte(String columnName, byte x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.beginCall();

        try
        {
            resultSet.updateByte(columnName, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK");
    }

    /**
     * Allows us to specify a short value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateShort(String columnName, short column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateShort(String columnName, short x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateShort(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a int value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateInt(String columnName, int column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateInt(String columnName, int x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateInt(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a long value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateLong(String columnName, long column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateLong(String columnName, long x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateLong(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a float value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateFloat(String columnName, float column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateFloat(String columnName, float x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateFloat(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a double value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateDouble(String columnName, double column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateDouble(String columnName, double x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateDouble(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a BigDecimal value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateBigDecimal(String columnName, BigDecimal column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateBigDecimal(String columnName, BigDecimal x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateBigDecimal(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a String value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateString(String columnName, String column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateString(String columnName, String x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateString(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a byte array value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateBytes(String columnName, byte[] column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateBytes(String columnName, byte[] x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + logger.bytesToHex(column));

        logger.beginCall();

        try
        {
            resultSet.updateBytes(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Date value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateDate(String columnName, java.sql.Date column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateDate(String columnName, java.sql.Date x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateDate(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Time value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateTime(String columnName, java.sql.Time column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateTime(String columnName, java.sql.Time x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateTime(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Timestamp value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateTimestamp(String columnName, java.sql.Timestamp column)
    throws SQLException
    {
        logger.println("\n" + this + ".updateTimestamp(String columnName, java.sql.Timestamp x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateTimestamp(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a ascii stream value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     * @param   l          to read
     */
    public final void updateAsciiStream(String columnName, java.io.InputStream column, int l)
    throws SQLException
    {
        column = (InputStream) logger.wrapObject(column);

        logger.println("\n" + this + ".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);
        logger.println("length = " + l);

        logger.beginCall();

        try
        {
            resultSet.updateAsciiStream(columnName, column, l);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a binary stream value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     * @param   l          to read
     */
    public final void updateBinaryStream(String columnName, java.io.InputStream column, int l)
    throws SQLException
    {
        column = (InputStream) logger.wrapObject(column);

        logger.println("\n" + this + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);
        logger.println("length = " + l);

        logger.beginCall();

        try
        {
            resultSet.updateBinaryStream(columnName, column, l);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a character stream value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     * @param   l          to read
     */
    public final void updateCharacterStream(String columnName, java.io.Reader column, int l)
    throws SQLException
    {
        column = (Reader) logger.wrapObject(column);

        logger.println("\n" + this + ".updateCharacterStream(String columnName, java.io.Reader x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);
        logger.println("length = " + l);

        logger.beginCall();

        try
        {
            resultSet.updateCharacterStream(columnName, column, l);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Object value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     * @param   scale      set this as the scale
     */
    public final void updateObject(String columnName, Object column, int scale)
    throws SQLException
    {
        column = logger.wrapObject(column);

        logger.println("\n" + this + ".updateObject(String columnName, Object x, int scale)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);
        logger.println("scale = " + scale);

        logger.beginCall();

        try
        {
            resultSet.updateObject(columnName, column, scale);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to specify a Object value
     *
     * @param   columnName columnn to be updated
     * @param   column     new column value
     */
    public final void updateObject(String columnName, Object column)
    throws SQLException
    {
        column = logger.wrapObject(column);

        logger.println("\n" + this + ".updateObject(String columnName, Object x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + column);

        logger.beginCall();

        try
        {
            resultSet.updateObject(columnName, column);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Inserts the contents of the insert row
     */
    public final void insertRow()
    throws SQLException
    {
        logger.println("\n" + this + ".insertRow()");

        logger.beginCall();

        try
        {
            // Row changes are the driver's work. The wrapper only brackets and logs the call.
            resultSet.insertRow();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Updates the database with the contents of the current row
     */
    public final void updateRow()
    throws SQLException
    {
        logger.println("\n" + this + ".updateRow()");

        logger.beginCall();

        try
        {
            resultSet.updateRow();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Deletes the current row
     */
    public final void deleteRow()
    throws SQLException
    {
        logger.println("\n" + this + ".deleteRow()");

        logger.beginCall();

        try
        {
            resultSet.deleteRow();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to reread the row, hoping to get new values that have
     * changed in the database
     */
    public final void refreshRow()
    throws SQLException
    {
        logger.println("\n" + this + ".refreshRow()");

        logger.beginCall();

        try
        {
            resultSet.refreshRow();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to cancel any changes that we have made
     */
    public final void cancelRowUpdates()
    throws SQLException
    {
        logger.println("\n" + this + ".cancelRowUpdates()");

        logger.beginCall();

        try
        {
            resultSet.cancelRowUpdates();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to move to a insert row, where data can be placed in it
     */
    public final void moveToInsertRow()
    throws SQLException
    {
        logger.println("\n" + this + ".moveToInsertRow()");

        logger.beginCall();

        try
        {
            resultSet.moveToInsertRow();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to move back from the insert row to the current row
     */
    public final void moveToCurrentRow()
    throws SQLException
    {
        logger.println("\n" + this + ".moveToCurrentRow()");

        logger.beginCall();

        try
        {
            resultSet.moveToCurrentRow();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
     * Allows us to get the statement which created this ResultSet
     */
    public final Statement getStatement()
    throws SQLException
    {
        logger.println("\n" + this + ".getStatement()");

        // The statement is looked up from the driver at most once. After the first call,
        // statementLoaded stays true even when the driver returned null, so later calls return
        // null without asking again. Instances built through initWithStatement already have the
        // flag set and never ask the driver.
        if (!statementLoaded)
        {
            // This call is not bracketed by beginCall and endCall. Any exception it throws leaves
            // the method as is, without being passed through logger.sqlException.
            Statement s = resultSet.getStatement();
            // The driver's Statement is wrapped so that calls made through it are logged too. A
            // null from the driver leaves the field null rather than wrapping it.
            if (s != null) statement = SpyClassUtility.creator.newStatement(s, logger, connection);
            statementLoaded = true;
        }

        logger.println("OK (" + statement + ")");

        return statement;
    }

    /**
     * The type map is logged through its toString. It is passed to the driver unchanged.
     */
    public final Object getObject(int columnIndex, Map map)
    throws SQLException
    {
        Object o;

        logger.println("\n" + this + ".getObject(int columnIndex, java.util.Map map)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("map = " + map);

        logger.beginCall();

        try
        {
            o = resultSet.getObject(columnIndex, map);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // A structured value from the map is wrapped after endCall, the same as the plain
        // getObject.
        o = logger.wrapObjectUnconditional(o);

        logger.println("OK (" + o + ")");

        return o;
    }

    public final Ref getRef(int columnIndex)
    throws SQLException
    {
        Ref ref;

        logger.println("\n" + this + ".getRef(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            ref = resultSet.getRef(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        ref = (Ref) logger.wrapObjectUnconditional(ref);

        logger.println("OK (" + ref + ")");

        return ref;
    }

    public final Blob getBlob(int columnIndex)
    throws SQLException
    {
        Blob blob;

        logger.println("\n" + this + ".getBlob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            blob = resultSet.getBlob(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        // LOBs are wrapped so that later reads and writes on them are also logged.
        blob = (Blob) logger.wrapObjectUnconditional(blob);

        logger.println("OK (" + blob + ")");

        return blob;
    }

    public final Clob getClob(int columnIndex)
    throws SQLException
    {
        Clob clob;

        logger.println("\n" + this + ".getClob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            clob = resultSet.getClob(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        clob = (Clob) logger.wrapObjectUnconditional(clob);

        logger.println("OK (" + clob + ")");

        return clob;
    }

    public final Array getArray(int columnIndex)
    throws SQLException
    {
        Array a;

        logger.println("\n" + this + ".getArray(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            a = resultSet.getArray(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        a = (Array) logger.wrapObjectUnconditional(a);

        logger.println("OK (" + a + ")");

        return a;
    }

    public final Object getObject(String columnName, Map map)
    throws SQLException
    {
        Object o;

        logger.println("\n" + this + ".getObject(String columnName, java.util.Map map)");
        logger.println("columnName = " + columnName);
        logger.println("map = " + map);

        logger.beginCall();

        try
        {
            o = resultSet.getObject(columnName, map);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        o = logger.wrapObjectUnconditional(o);

        logger.println("OK (" + o + ")");

        return o;
    }

    public final Ref getRef(String columnName)
    throws SQLException
    {
        Ref ref;

        logger.println("\n" + this + ".getRef(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            ref = resultSet.getRef(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        ref = (Ref) logger.wrapObjectUnconditional(ref);

        logger.println("OK (" + ref + ")");

        return ref;
    }

    public final Blob getBlob(String columnName)
    throws SQLException
    {
        Blob blob;

        logger.println("\n" + this + ".getBlob(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            blob = resultSet.getBlob(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        blob = (Blob) logger.wrapObjectUnconditional(blob);

        logger.println("OK (" + blob + ")");

        return blob;
    }

    public final Clob getClob(String columnName)
    throws SQLException
    {
        Clob clob;

        logger.println("\n" + this + ".getClob(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            clob = resultSet.getClob(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        clob = (Clob) logger.wrapObjectUnconditional(clob);

        logger.println("OK (" + clob + ")");

        return clob;
    }

    public final Array getArray(String columnName)
    throws SQLException
    {
        Array a;

        logger.println("\n" + this + ".getArray(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            a = resultSet.getArray(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        a = (Array) logger.wrapObjectUnconditional(a);

        logger.println("OK (" + a + ")");

        return a;
    }

    /**
     * The calendar is logged through its toString and passed on. Time zone handling is left to the
     * driver.
     */
    public final java.sql.Date getDate(int columnIndex, java.util.Calendar cal)
    throws SQLException
    {
        java.sql.Date d;

        logger.println("\n" + this + ".getDate(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);

        logger.beginCall();

        try
        {
            d = resultSet.getDate(columnIndex, cal);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + d + ")");

        return d;
    }

    public final java.sql.Date getDate(String columnName, java.util.Calendar cal)
    throws SQLException
    {
        java.sql.Date d;

        logger.println("\n" + this + ".getDate(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + cal);

        logger.beginCall();

        try
        {
            d = resultSet.getDate(columnName, cal);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + d + ")");

        return d;
    }

    public final java.sql.Time getTime(int columnIndex, java.util.Calendar cal)
    throws SQLException
    {
        java.sql.Time t;

        logger.println("\n" + this + ".getTime(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);

        logger.beginCall();

        try
        {
            t = resultSet.getTime(columnIndex, cal);
        }
        catch (Throwable tt)
        {
            logger.endCall();
            throw logger.sqlException(tt);
        }

        logger.endCall();

        logger.println("OK (" + t + ")");

        return t;
    }

    public final java.sql.Time getTime(String columnName, java.util.Calendar cal)
    throws SQLException
    {
        java.sql.Time t;

        logger.println("\n" + this + ".getTime(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + cal);

        logger.beginCall();

        try
        {
            t = resultSet.getTime(columnName, cal);
        }
        catch (Throwable tt)
        {
            logger.endCall();
            throw logger.sqlException(tt);
        }

        logger.endCall();

        logger.println("OK (" + t + ")");

        return t;
    }

    public final java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal)
    throws SQLException
    {
        java.sql.Timestamp t;

        logger.println("\n" + this + ".getTimestamp(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);

        logger.beginCall();

        try
        {
            t = resultSet.getTimestamp(columnIndex, cal);
        }
        catch (Throwable tt)
        {
            logger.endCall();
            throw logger.sqlException(tt);
        }

        logger.endCall();

        logger.println("OK (" + t + ")");

        return t;
    }

    public final java.sql.Timestamp getTimestamp(String columnName, java.util.Calendar cal)
    throws SQLException
    {
        java.sql.Timestamp t;

        logger.println("\n" + this + ".getTimestamp(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + cal);

        logger.beginCall();

        try
        {
            t = resultSet.getTimestamp(columnName, cal);
        }
        catch (Throwable tt)
        {
            logger.endCall();
            throw logger.sqlException(tt);
        }

        logger.endCall();

        logger.println("OK (" + t + ")");

        return t;
    }

    public final java.net.URL getURL(int columnIndex)
    throws SQLException
    {
        java.net.URL url;

        logger.println("\n" + this + ".getURL(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);

        logger.beginCall();

        try
        {
            // The URL is returned as the driver built it, with no wrapping.
            url = resultSet.getURL(columnIndex);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + url + ")");

        return url;
    }

    public final java.net.URL getURL(String columnName)
    throws SQLException
    {
        java.net.URL url;

        logger.println("\n" + this + ".getURL(String columnName)");
        logger.println("columnName = " + columnName);

        logger.beginCall();

        try
        {
            url = resultSet.getURL(columnName);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK (" + url + ")");

        return url;
    }

    public final void updateRef(int columnIndex, java.sql.Ref x)
    throws SQLException
    {
        // The Ref is wrapped before it is logged and before it is passed to the driver, as in the
        // other update methods that take an object.
        x = (Ref) logger.wrapObject(x);

        logger.println("\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateRef(columnIndex, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    public final void updateRef(String columnName, java.sql.Ref x)
    throws SQLException
    {
        x = (Ref) logger.wrapObject(x);

        logger.println("\n" + this + ".updateRef(String columnName, java.sql.Ref x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateRef(columnName, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    public final void updateBlob(int columnIndex, java.sql.Blob x)
    throws SQLException
    {
        // The Blob is wrapped before logging and before the driver call.
        x = (Blob) logger.wrapObject(x);

        logger.println("\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateBlob(columnIndex, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    public final void updateBlob(String columnName, java.sql.Blob x)
    throws SQLException
    {
        x = (Blob) logger.wrapObject(x);

        logger.println("\n" + this + ".updateBlob(String columnName, java.sql.Blob x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateBlob(columnName, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    public final void updateClob(int columnIndex, java.sql.Clob x)
    throws SQLException
    {
        x = (Clob) logger.wrapObject(x);

        logger.println("\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateClob(columnIndex, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    public final void updateClob(String columnName, java.sql.Clob x)
    throws SQLException
    {
        x = (Clob) logger.wrapObject(x);

        logger.println("\n" + this + ".updateClob(String columnName, java.sql.Clob x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateClob(columnName, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    public final void updateArray(int columnIndex, java.sql.Array x)
    throws SQLException
    {
        x = (Array) logger.wrapObject(x);

        logger.println("\n" + this + ".updateArray(int columnIndex, java.sql.Array x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateArray(columnIndex, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    public final void updateArray(String columnName, java.sql.Array x)
    throws SQLException
    {
        x = (Array) logger.wrapObject(x);

        logger.println("\n" + this + ".updateArray(String columnName, java.sql.Array x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);

        logger.beginCall();

        try
        {
            resultSet.updateArray(columnName, x);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();

        logger.println("OK");
    }

    //--------------------------------------------------------------------------
    // Wrapper-specific methods not part of the specification

    /**
     * @return  text identification of this class instance
     */
    public final String toString()
    {
        // The serial number is the only identity shown in the log. Every logged call line starts
        // with this text.
        return "ResultSet[" + serialNumber + "]";
    }

	/**
	* Retrieves the holdability of this <code>ResultSet</code> object
	* @return the holdability of this ResultSet
	* @exception SQLException if a database access error occurs
	*/
	public int getHoldability() 
		throws SQLException
	{
		// The initial 0 is only a placeholder. Every path either assigns ret or throws.
		int ret=0;
		logger.println("\n"+this+".getHoldability()");
		logger.beginCall();

		try
		{
			// The JDBC 3 and 4 methods are not called through the ResultSet interface. They are
			// sent to the driver's own ResultSetWrapper when the wrapped object is one. Any other
			// object is cast to EmptyResultSet. If it is neither type, the cast throws
			// ClassCastException, and the Throwable handler below turns that into an SQLException
			// after ending the call.
			if (resultSet instanceof ResultSetWrapper)
				ret = ((ResultSetWrapper)resultSet).getHoldability();
			else
				ret = ((EmptyResultSet)resultSet).getHoldability();
		}
		catch(Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// The holdability value is not written to the log, only OK.
		logger.println("OK");
		return ret;
	}
	
	/**
	* Retrieves the value of the designated column in the current row as a reader.
	* 
	* @param columnIndex - the first column is 1, the second is 2, 
	*	and so on; must be 1 or larger and equal to or less than
	* 	the number of columns in the ResultsSet.
	* @return the value in the specified column as Reader.
	* @throws SQLException if a database access error occurs.
	*/
	public Reader getNCharacterStream(int columnIndex)
		throws SQLException
	{
		logger.println("\n"+this+".getNCharacterStream(int "+ "columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Reader s = null;
		try
		{
			// Dispatch by concrete type works as in getHoldability. A wrapped set that is neither
			// ResultSetWrapper nor EmptyResultSet reaches the caller as an SQLException from the
			// failed cast.
			if (resultSet instanceof ResultSetWrapper)
				s = ((ResultSetWrapper)resultSet).getNCharacterStream(columnIndex);
			else
				s = ((EmptyResultSet)resultSet).getNCharacterStream(columnIndex);
		}
		catch(Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	
		logger.println("OK");
		return s;
	}
	
	/**
	* Retrieves the value of the designated column in the current row as a Reader.
	* 
	* @param columnLabel - the column label
	* @return the value in the specified column as Reader.
	* @throws SQLException if a database access error occurs.
	*/
	public Reader getNCharacterStream(String columnLabel)
		throws SQLException
	{
		logger.println("\n"+this+".getNCharacterStream(String "+ "columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.beginCall();
		Reader s = null;
		try
		{
			if (resultSet instanceof ResultSetWrapper)
				s = ((ResultSetWrapper)resultSet).getNCharacterStream(columnLabel);
			else
				s = ((EmptyResultSet)resultSet).getNCharacterStream(columnLabel);
		}
		catch(Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return s;
	}
	
	/**
	* Retrieves the value of the desginated column in the current row as a String
	* @param columnIndex - the first column is 1, the second is 2,
	*	and so on; must be greater than or equal to 1 and 
	*	must be less than or equal to the number of columns in 
	*	the ResultSet.
	* @return the column value.
	* @exception SQLException
	*/
	public String getNString(int columnIndex)
		throws SQLException
	{
		logger.println("\n"+this+".getNString(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		String s = null;
		try
		{
			// Dispatch by concrete type works as in getHoldability. The result is logged only as
			// OK; the returned string is not written to the log.
			if (resultSet instanceof ResultSetWrapper)
				s = ((ResultSetWrapper)resultSet).getNString(columnIndex);
			else
				s = ((EmptyResultSet)resultSet).getNString(columnIndex);
		}
		catch(Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return s;
	}
	
	/**
	* Retrieves the value of the desginated column in the current row as a String
	* @param columnLabel - the label for the column specified with the SQL 
	*	AS clause. If the SQL AS clause was not specified, then the label is the
	* 	name of the column.
	* @return the column value.
	* @exception SQLException
	*/
	public String getNString(String columnLabel)
		throws SQLException
	{
		logger.println("\n"+this+".getNCharacterStream(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.beginCall();
		String s = null;
		try
		{
			// Dispatch by concrete type works as in getHoldability. The header line printed above
			// this block is the text that appears in the log for this call.
			if (resultSet instanceof ResultSetWrapper)
				s = ((ResultSetWrapper)resultSet).getNString(columnLabel);
			else
				s = ((EmptyResultSet)resultSet).getNString(columnLabel);
		}
		catch(Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return s;
	}
	
	
	/**
	* Updates the designated column with an ascii stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param x - the new column value
	* @exception SQLException
	*/
	public void updateAsciiStream(int columnIndex, InputStream x) 
		throws SQLException
	{
		logger.println("\n"+this+".updateAsciiStream(int columnIndex, InputStream x)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("x = "+ x); 
		logger.beginCall(); 
		try 
		{ 
			// The stream goes to the driver as passed. Unlike the int-length overloads, it is not
			// passed through logger.wrapObject, so its reads are not traced.
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnIndex, x);
			else
				((EmptyResultSet)resultSet).updateAsciiStream(columnIndex, x);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
			
	/**
	* Updates the designated column with an ascii stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param x - the new column value
	* @exception SQLException
	*/
	public void updateAsciiStream(String columnLabel, InputStream x) 
		throws SQLException
	{
		logger.println("\n"+this+".updateAsciiStream(String columnLabel, InputStream x)");
		logger.println("columnLabel = " + columnLabel); 
		logger.println("x = "+ x); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnLabel, x);
			else
				((EmptyResultSet)resultSet).updateAsciiStream(columnLabel, x);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with an ascii stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param x - the new column value
	* @param length - the length fo the stream
	* @exception SQLException
	*/
	public void updateAsciiStream(int columnIndex, InputStream x, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateAsciiStream(int columnIndex, InputStream x, long length)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("x = "+ x); 
        logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnIndex, x, length);
			else
				((EmptyResultSet)resultSet).updateAsciiStream(columnIndex, x, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
			
	/**
	* Updates the designated column with an ascii stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param x - the new column value
	* @param length - the length fo the stream
	* @exception SQLException
	*/
	public void updateAsciiStream(String columnLabel, InputStream x, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateAsciiStream(String columnLabel, InputStream x, long length)");
		logger.println("columnLabel = " + columnLabel); 
		logger.println("x = "+ x); 
        logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnLabel, x, length);
			else
				((EmptyResultSet)resultSet).updateAsciiStream(columnLabel, x, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t); 
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a binary stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param x - the new column value
	* @exception SQLException
	*/
	public void updateBinaryStream(int columnIndex, InputStream x) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBinaryStream(int columnIndex, InputStream x)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("x = "+ x); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBinaryStream(columnIndex, x);
			else
				((EmptyResultSet)resultSet).updateBinaryStream(columnIndex, x);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
		
	/**
	* Updates the designated column with a binary stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param x - the new column value
	* @exception SQLException
	*/
	public void updateBinaryStream(String columnLabel, InputStream x) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBinaryStream(String columnLabel, InputStream x)");
		logger.println("columnLabel = "+ columnLabel);
		logger.println("x = "+ x); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBinaryStream(columnLabel, x);
			else
				((EmptyResultSet)resultSet).updateBinaryStream(columnLabel, x);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a binary stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param x - the new column value
	* @param length - the length fo the stream
	* @exception SQLException
	*/
	public void updateBinaryStream(int columnIndex, InputStream x, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBinaryStream(int columnIndex, InputStream x, long length)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("x = "+ x); 
        logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBinaryStream(columnIndex, x, length);
			else
				((EmptyResultSet)resultSet).updateBinaryStream(columnIndex, x, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
			
	/**
	* Updates the designated column with a binary stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param x - the new column value
	* @param length - the length fo the stream
	* @exception SQLException
	*/
	public void updateBinaryStream(String columnLabel, InputStream x, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBinaryStream(String columnLabel, InputStream x, long length)");
		logger.println("columnLabel = " + columnLabel); 
		logger.println("x = "+ x); 
        logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBinaryStream(columnLabel, x, length);
			else
				((EmptyResultSet)resultSet).updateBinaryStream(columnLabel, x, length);
		} 
		catch(Throwable t) 
		{
			logger.endCall();
			throw logger.sqlException(t); 
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Blob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param inputStream - the new column value
	* @exception SQLException
	*/
	public void updateBlob(int columnIndex, InputStream inputStream) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBlob(int columnIndex, InputStream inputStream)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("inputStream = "+ inputStream); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBlob(columnIndex, inputStream);
			else
				((EmptyResultSet)resultSet).updateBlob(columnIndex, inputStream);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
		
	/**
	* Updates the designated column with a Blob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param inputStream - the new column value
	* @exception SQLException
	*/
	public void updateBlob(String columnLabel, InputStream inputStream) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBlob(String columnLabel, InputStream inputStream)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("inputStream = "+ inputStream); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBlob(columnLabel, inputStream);
			else
				((EmptyResultSet)resultSet).updateBlob(columnLabel, inputStream);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Blob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param inputStream - the new column value
	* @param length - length of the blob
	* @exception SQLException
	*/
	public void updateBlob(int columnIndex, InputStream inputStream, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBlob(int columnIndex, InputStream inputStream, long length)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("inputStream = "+ inputStream); 
		logger.println("length = "+ length);
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBlob(columnIndex, inputStream, length);
			else
				((EmptyResultSet)resultSet).updateBlob(columnIndex, inputStream, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Blob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param inputStream - the new column value
	* @param length - length of the blob
	* @exception SQLException
	*/
	public void updateBlob(String columnLabel, InputStream inputStream, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateBlob(String columnLabel, InputStream inputStream, long length)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("inputStream = "+ inputStream); 
		logger.println("length = "+ length);
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBlob(columnLabel, inputStream, length);
			else
				((EmptyResultSet)resultSet).updateBlob(columnLabel, inputStream, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a character stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param x - the new column value
	* @exception SQLException
	*/
	public void updateCharacterStream(int columnIndex, Reader x) 
		throws SQLException
	{
		logger.println("\n"+this+".updateCharacterStream(int columnIndex, Reader x)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("x = "+ x); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x);
			else
				((EmptyResultSet)resultSet).updateCharacterStream(columnIndex, x);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
		
	/**
	* Updates the designated column with a character stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @exception SQLException
	*/
	public void updateCharacterStream(String columnLabel, Reader reader) 
		throws SQLException
	{
		logger.println("\n"+this+".updateCharacterStream(String columnLabel, Reader reader)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader); 
		logger.beginCall(); 
		try 
		{
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader);
			else
				((EmptyResultSet)resultSet).updateCharacterStream(columnLabel, reader);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall();
		logger.println("OK");
	}
		
	/**
	* Updates the designated column with a character stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param x - the new column value
	* @param length - length of the stream
	* @exception SQLException
	*/
	public void updateCharacterStream(int columnIndex, Reader x, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateCharacterStream(int columnIndex, Reader x, long length)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("x = "+ x); 
		logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x, length);
			else
				((EmptyResultSet)resultSet).updateCharacterStream(columnIndex, x, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall() ; 
		logger.println("OK");
	}
			
	/**
	* Updates the designated column with a character stream value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @param length - length of the stream
	* @exception SQLException
	*/
	public void updateCharacterStream(String columnLabel, Reader reader, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateCharacterStream(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader); 
		logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader, length);
			else
				((EmptyResultSet)resultSet).updateCharacterStream(columnLabel, reader, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param reader - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateClob(int columnIndex, Reader reader)
		throws SQLException
	{
		logger.println("\n"+this+".updateClob(int columnIndex, Reader reader)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("reader = "+ reader);
		logger.beginCall(); 
		try 
		{
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnIndex, reader);
			else
				((EmptyResultSet)resultSet).updateClob(columnIndex, reader);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateClob(String columnLabel, Reader reader) 
		throws SQLException
	{
		logger.println("\n"+this+".updateClob(String columnLabel,  Reader reader)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader);
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnLabel, reader);
			else
				((EmptyResultSet)resultSet).updateClob(columnLabel, reader);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall();
		logger.println("OK");
	}
		
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param reader - the new column value
	* @param length - length of the Clob
	* @throws SQLException if a database access error occurs.
	*/
	public void updateClob(int columnIndex, Reader reader, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateClob(int columnIndex, Reader reader, long length)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("reader = "+ reader);
		logger.println("length = "+ length);
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnIndex, reader, length);
			else
				((EmptyResultSet)resultSet).updateClob(columnIndex, reader, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t); 
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @param length - length of the Clob
	* @throws SQLException if a database access error occurs.
	*/
	public void updateClob(String columnLabel, Reader reader, long length)
		throws SQLException
	{
		logger.println("\n"+this+".updateClob(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader);
		logger.println("length = "+ length);
		logger.beginCall(); 
		try 
		{ 	
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnLabel, reader, length);
			else
				((EmptyResultSet)resultSet).updateClob(columnLabel, reader, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t); 
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Reader value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param reader - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNCharacterStream(int columnIndex, Reader reader) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNCharacterStream(int columnIndex, Reader x)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("reader = "+ reader); 
		logger.beginCall(); 
		try 
		{
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex,reader);
			else
				((EmptyResultSet)resultSet).updateNCharacterStream(columnIndex,reader);
		} 
		catch(Throwable t) 
		{
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall();
		logger.println("OK"); 
	}
		
	/**
	* Updates the designated column with a Reader value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNCharacterStream(String columnLabel, Reader reader) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNCharacterStream(String columnLabel, Reader reader)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel,reader);
			else
				((EmptyResultSet)resultSet).updateNCharacterStream(columnLabel,reader);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Reader value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param reader - the new column value
	* @param length - length of the stream
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNCharacterStream(int columnIndex, Reader reader, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNCharacterStream(int columnIndex, Reader x, long length)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("x = "+ reader); 
		logger.println("length = "+ length); 
		logger.beginCall(); 
		try {
			// Dispatch by concrete type works as in getHoldability. The reader is passed on
			// unwrapped.
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex, reader, length);
			else
				((EmptyResultSet)resultSet).updateNCharacterStream(columnIndex, reader, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t); 
		} 
		logger.endCall(); 
		logger.println("OK");
	}
			
	/**
	* Updates the designated column with a Reader value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @param length - length of the stream
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNCharacterStream(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader); 
		logger.println("length = "+ length); 
		logger.beginCall(); 
		try
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel, reader, length);
			else
				((EmptyResultSet)resultSet).updateNCharacterStream(columnLabel, reader, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t); 
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param reader - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNClob(int columnIndex, Reader reader) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNClob(int columnIndex, Reader reader)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("reader = "+ reader); 
		logger.beginCall(); 
		try
		{ 
		// Dispatch by concrete type works as in getHoldability.
		if (resultSet instanceof ResultSetWrapper)
			((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader);
		else
			((EmptyResultSet)resultSet).updateNClob(columnIndex, reader);
		}
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
		
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNClob(String columnLabel, Reader reader) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNClob(String columnLabel, Reader reader)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader); 
		logger.beginCall(); 
		try 
		{ 
		if (resultSet instanceof ResultSetWrapper)
			((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader);
		else
			((EmptyResultSet)resultSet).updateNClob(columnLabel, reader);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall(); 
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param reader - the new column value
	* @param length - length of the Clob
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNClob(int columnIndex, Reader reader, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNClob(int columnIndex, Reader reader, long length)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("reader = "+ reader); 
		logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader, length);
			else
				((EmptyResultSet)resultSet).updateNClob(columnIndex, reader, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
			
	/**
	* Updates the designated column with a Clob value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param reader - the new column value
	* @param length - length of the Clob
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNClob(String columnLabel, Reader reader, long length) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNClob(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("reader = "+ reader); 
		logger.println("length = "+ length); 
		logger.beginCall(); 
		try 
		{ 
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader, length);
			else
				((EmptyResultSet)resultSet).updateNClob(columnLabel, reader, length);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall(); 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a String value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnIndex - the first column is 1, the second is 2,
	* 	and so on
	* @param nString - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNString(int columnIndex, String nString) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNString(int columnIndex, String nString)");
		logger.println("columnIndex = "+ columnIndex); 
		logger.println("nString = "+ nString); 
		logger.beginCall(); 
		try 
		{
			// Dispatch by concrete type works as in getHoldability. The new value appears in the
			// log before the driver call.
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNString(columnIndex, nString);
			else
				((EmptyResultSet)resultSet).updateNString(columnIndex, nString);
		} 
		catch(Throwable t) 
		{
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall() ; 
		logger.println("OK");
	}
	
	/**
	* Updates the designated column with a String value.
	* The updateXXX() methods are used to update column values 
	* in the current row or the insert row. The updateXXX() methods 
	* do not update the underlying database; instead the updateRow() 
	* or insertRow() methods are called to update the database.
	* 
	* @param columnLabel - the column label
	* @param nString - the new column value
	* @throws SQLException if a database access error occurs.
	*/
	public void updateNString(String columnLabel, String nString) 
		throws SQLException
	{
		logger.println("\n"+this+".updateNString(String columnLabel, String nString)");
		logger.println("columnLabel = "+ columnLabel); 
		logger.println("nString = "+ nString); 
		logger.beginCall(); 
		try 
		{ 	
			if (resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNString(columnLabel, nString);
			else
				((EmptyResultSet)resultSet).updateNString(columnLabel, nString);
		} 
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		} 
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	* Retrieves whether this ResultSet has been closed.
	* @return true if the ResultSet is closed
	* @throws SQLException 
	*/
	public boolean isClosed() 
		throws SQLException
	{
		boolean b=false;
		logger.println("\n"+this+".isClosed()");
		logger.beginCall();
		try
		{
			// Dispatch by concrete type works as in getHoldability. The closed flag is returned
			// but not logged.
			if (resultSet instanceof ResultSetWrapper)
				b = ((ResultSetWrapper)resultSet).isClosed();
			else
				b = ((EmptyResultSet)resultSet).isClosed();
		}
		catch(Throwable t) 
		{ 
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return b;
	}

    public <T> T getObject(int columnIndex, Class<T> type)
    throws SQLException
    {
        T o;

        logger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("type = " + type);

        logger.beginCall();

        try
        {
            o = resultSet.getObject(columnIndex, type);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + o + ")");
        return o;
    }

    public <T> T getObject(String columnLabel, Class<T> type)
    throws SQLException
    {
        T o;

        logger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("type = " + type);

        logger.beginCall();

        try
        {
            o = resultSet.getObject(columnLabel, type);
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + o + ")");
        return o;
    }
}
