/*
 * Forwards each java.sql.ResultSet call to a wrapped result set and writes a trace of the call to
 * a SpyLogger. The trace has a header naming this object and the method, one line per argument,
 * and then either "OK" with the returned value or the SQLException that the logger builds when the
 * wrapped call throws. Each forwarding method except getStatement brackets the wrapped call with
 * enterCall and exitCall, and calls exitCall once on both the success and the failure path. Most
 * returned streams, LOBs, refs, arrays and objects pass through the logger's wrap methods before
 * the caller gets them. Metadata is wrapped through SpyClassUtility.creator, and the owning
 * statement is wrapped lazily and cached on the first getStatement call. An instance built with
 * the no-argument constructor needs initialize or initializeWithStatement before any forwarding
 * call, because those calls use the logger and the wrapped result set.
 */
package macromedia.jdbcspydb2;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.db2base.QueryResults;
import macromedia.jdbcx.db2base.ResultSetWrapper;

/** This decorating ResultSet wraps another ResultSet and logs
    its method calls and returns. The statement returned from
    getStatement is wrapped as well.
  */
public abstract class SpyResultSet implements java.sql.ResultSet
{
    /** Revision marker. */
    static private String footprint = "$Revision: #1 $";

    /** The wrapped result set. */
    public java.sql.ResultSet resultSet;

    /** The logging utility. */
    protected SpyLogger logger;

    /** Connection handed on to the wrapped statement. */
    private SpyConnection connection;

    /** Wrapped statement returned from getStatement. */
    private SpyStatement statement;

    /**
     * False until initializeWithStatement runs or getStatement runs once. After it turns true,
     * getStatement returns the cached statement field even when that field is null, so the wrapped
     * result set is asked for its statement at most once. initialize does not reset this flag.
     */
    private boolean statementLoaded;
    /**
     * Number shown by toString and so in each log line of this object. It is taken from the shared
     * instanceCount each time initialize runs: the first initialized wrapper is ResultSet[1] and
     * the next is ResultSet[2]. Initializing the same object again gives it a new number.
     */
    private int sequenceNumber;

    /** Instance count for numbering. */
    static private int instanceCount = 0;

    /** Default constructor. */
    public SpyResultSet () {
    }

    /**
     * Public constructor for a result set whose statement is not known. statementLoaded stays
     * false, so the first getStatement call asks the wrapped result set and builds a SpyStatement
     * for it.
     */
    public SpyResultSet
    (java.sql.ResultSet resultSet,
     SpyLogger spyLogger, SpyConnection spyConnection)
    throws SQLException
    {
        initialize
            (resultSet, spyLogger, spyConnection);
    }

    /** Initialize the result set.
     @param rs A result set.
     @param spyLogger The logger.
      */
    public void initialize
    (java.sql.ResultSet rs, SpyLogger spyLogger,
     SpyConnection spyConnection)
    throws SQLException
    {
        // The forwarding methods read this field on each call rather than keeping a copy, so
        // assigning another result set here sends all later calls to it.
        resultSet = rs;
        // Used only in getStatement, where it is handed to createStatement along with the logger.
        connection = spyConnection;
        logger = spyLogger;
        // Pre-increment of the static counter. With instanceCount at 0 the first call stores 1 and
        // leaves the counter at 1, so an initialized wrapper never carries the number 0.
        sequenceNumber = ++instanceCount;
    }

    /**
     * Package-private constructor for a result set whose statement wrapper is already known. It
     * goes through initializeWithStatement, so getStatement returns the given spyStatement and
     * never asks the wrapped result set.
     */
    SpyResultSet
    (SpyStatement spyStatement, java.sql.ResultSet rs,
     SpyLogger spyLogger, SpyConnection spyConnection)
    throws SQLException
    {
        initializeWithStatement(spyStatement, rs, spyLogger, spyConnection);
    }

    /** Initialize a result set together with its statement. */
    final void initializeWithStatement
    (SpyStatement spyStatement, java.sql.ResultSet rs, SpyLogger spyLogger,
     SpyConnection spyConnection)
    throws SQLException
    {
      // initialize runs first, so the logger, connection and sequence number are set exactly as
      // for the public constructor. The statement fields are then set on top of that.
      initialize(rs, spyLogger,spyConnection);
      // May be null. Because statementLoaded is set right after, a null here is what getStatement
      // returns, and the wrapped result set is never asked.
      statement = spyStatement;
      // Marks the statement as known, so getStatement will not replace spyStatement with a fresh wrapper.
      statementLoaded = true;
    }

    /** Move the cursor to the next row.
        @return true iff there were more rows.
     @exception SQLException
    */
    public final boolean next() throws SQLException {
        // The header uses toString, so for the third initialized wrapper it reads
        // ResultSet[3].next(). The leading newline keeps consecutive calls apart in the log.
        logger.println("\n" + this + ".next()");
        boolean result;
        // enterCall comes after the header and before the wrapped call. Both exit paths below call
        // exitCall exactly once, which keeps the logger's enter and exit counts balanced.
        logger.enterCall();
        try {
			// The catch below takes Throwable, not only SQLException, so runtime exceptions and
			// errors from the wrapped driver are also logged and rethrown as whatever
			// logger.sqlException returns.
			result = resultSet.next();
        } catch (Throwable t) {
            // exitCall must come before the rethrow; otherwise a failed call would leave the
            // bracket opened by enterCall unclosed.
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The boolean is logged, for example OK (false) once the cursor has moved past the last
        // row.
        logger.println("OK (" + result + ")");
        return result;
    }

    /** Close the result set.
	 @exception SQLException
    */
    public final void close() throws SQLException {
        // Only the wrapped result set is closed. The cached statement wrapper, the logger and the
        // connection reference stay in place.
        logger.println("\n" + this + ".close()");
        logger.enterCall();
		{
            try {
                // A failure during close is logged and converted just like a failure of any
                // getter.
                resultSet.close();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // close returns nothing, so only OK is logged.
            logger.println("OK");
		}
	}

    /** Check if the last column read was null.
     @return true iff it was.
    @exception SQLException
    */
    public final boolean wasNull() throws SQLException {
        // Reports on the last column read through the wrapped result set. Each getter here
        // forwards to that same object, so a getter on this wrapper followed by wasNull refers to
        // that getter's column.
        logger.println("\n" + this + ".wasNull()");
        boolean result;
        logger.enterCall();
		{
            try {
                // Calling wasNull through this wrapper adds a separate header and OK line to the
                // log, between the getter's trace and whatever follows.
                result = resultSet.wasNull();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a string column. */
    public final String getString(int i) throws SQLException {
        // Each index-based getter logs its header and then columnIndex = n before the wrapped
        // call, so a call that fails still leaves its argument in the log.
        logger.println("\n" + this + ".getString(int columnIndex)");
        logger.println("columnIndex = " + i);
        String result;
        logger.enterCall();
		{
            try {
                // The column index goes to the wrapped result set unchanged; this wrapper does no
                // range check and no conversion.
                result = resultSet.getString(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // String concatenation prints a null column as OK (null).
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get an integer column. */
    public final int getInt(int i) throws SQLException {
        // For SQL NULL the primitive getters return whatever the wrapped result set returns, often
        // 0. A real zero can only be told apart by a following wasNull call.
        logger.println("\n" + this + ".getInt(int columnIndex)");
        logger.println("columnIndex = " + i);
        int result;
        logger.enterCall();
		{
            try {
                result = resultSet.getInt(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // The int is logged in decimal through string concatenation.
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a double. */
    public final double getDouble(int i) throws SQLException {
        // Same bracket as getInt. The double is logged through its default string form, so 1.0E10
        // appears in scientific notation.
        logger.println("\n" + this + ".getDouble(int columnIndex)");
        logger.println("columnIndex = " + i);
        double result;
        logger.enterCall();
		{
            try {
                // Conversion from the column's SQL type to double is done by the wrapped result
                // set.
                result = resultSet.getDouble(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as raw bytes. */
    public final byte [] getBytes(int i) throws SQLException {
        // Raw bytes are fetched by index and returned as the same array the wrapped result set
        // produced.
        logger.println("\n" + this + ".getBytes(int columnIndex)");
        logger.println("columnIndex = " + i);
        byte [] result;
        logger.enterCall();
		{
            try {
                result = resultSet.getBytes(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // The array is logged through toHexString, because plain concatenation of a byte[]
            // would print only a type tag and hash code.
            logger.println("OK (" + logger.toHexString(result) + ")");
            return result;
		}
    }

    /** Get a column returned as a boolean. */
    public final boolean getBoolean(int i) throws SQLException {
        // A boolean column read by index. The wrapped driver decides which stored values count as
        // true.
        logger.println("\n" + this + ".getBoolean(int columnIndex)");
        logger.println("columnIndex = " + i);
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.getBoolean(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a byte. */
    public final byte getByte(int i) throws SQLException {
        // A single byte read by index and logged as a signed decimal, so 0xFF appears as -1.
        logger.println("\n" + this + ".getByte(int columnIndex)");
        logger.println("columnIndex = " + i);
        byte result;
        logger.enterCall();
		{
            try {
                result = resultSet.getByte(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a short. */
    public final short getShort(int i) throws SQLException {
        // A short read by index, logged in decimal.
        logger.println("\n" + this + ".getShort(int columnIndex)");
        logger.println("columnIndex = " + i);
        short result;
        logger.enterCall();
		{
            try {
                result = resultSet.getShort(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a long. */
    public final long getLong(int i) throws SQLException {
        // A long read by index, logged in decimal.
        logger.println("\n" + this + ".getLong(int columnIndex)");
        logger.println("columnIndex = " + i);
        long result;
        logger.enterCall();
		{
            try {
                result = resultSet.getLong(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a float. */
    public final float getFloat(int i) throws SQLException {
        // A float read by index, logged in its default string form.
        logger.println("\n" + this + ".getFloat(int columnIndex)");
        logger.println("columnIndex = " + i);
        float result;
        logger.enterCall();
		{
            try {
                result = resultSet.getFloat(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a math.BigDecimal.
     @deprecated
    */
    public final BigDecimal getBigDecimal
    (int i, int j)
    throws SQLException {
        // The deprecated two-argument form. Both the index and the requested scale are logged on
        // separate lines before forwarding.
        logger.println(
		"\n" + this + ".getBigDecimal(int columnIndex, int scale)");
        logger.println("columnIndex = " + i);
        logger.println("scale = " + j);
        BigDecimal result;
        logger.enterCall();
		{
            try {
                // The scale is passed through unchanged; any rounding to that scale is done by the
                // wrapped result set.
                result = resultSet.getBigDecimal(i, j);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a sql.Date. */
    public final java.sql.Date getDate(int i) throws SQLException {
        // A java.sql.Date read by index, logged through Date.toString, which prints yyyy-mm-dd.
        logger.println("\n" + this + ".getDate(int columnIndex)");
        logger.println("columnIndex = " + i);
        java.sql.Date result;
        logger.enterCall();
		{
            try {
                result = resultSet.getDate(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column returned as a sql.Time. */
    public final java.sql.Time getTime(int i)
    throws SQLException {
        // A java.sql.Time read by index, logged through its toString as hh:mm:ss.
        logger.println("\n" + this + ".getTime(int columnIndex)");
        logger.println("columnIndex = " + i);
        java.sql.Time result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTime(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a sql.Timestamp. */
    public final java.sql.Timestamp getTimestamp(int i) throws SQLException {
        // A Timestamp read by index. Its toString in the log includes fractional seconds.
        logger.println("\n" + this + ".getTimestamp(int columnIndex)");
        logger.println("columnIndex = " + i);
        java.sql.Timestamp result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTimestamp(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a stream of ASCII characters. */
    public final java.io.InputStream getAsciiStream (int i)
    throws SQLException {
        // An ASCII stream read by index. The stream itself is wrapped before it is returned.
        logger.println("\n" + this + ".getAsciiStream(int columnIndex)");
        logger.println("columnIndex = " + i);
        java.io.InputStream result;
        logger.enterCall();
		{
            try {
                result = resultSet.getAsciiStream(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			// Wrapping happens after exitCall and outside the try, so the logged and returned
			// value is whatever wrapObjectAlways gives back. The cast needs that value to still be
			// an InputStream; a ClassCastException here would escape without passing through
			// sqlException.
			result = (InputStream)logger.wrapObjectAlways(result);
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a stream of unicode characters.
     @deprecated
    */
    public final java.io.InputStream getUnicodeStream(int i)
    throws SQLException {
        // The deprecated unicode stream handles wrapping differently from the other stream
        // getters.
        logger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
        logger.println("columnIndex = " + i);
        java.io.InputStream result;
        logger.enterCall();
		{
            try {
                result = resultSet.getUnicodeStream(i);
                // Here the wrapping is conditional and inside the try. A SpyInputStream is made
                // only when logStreams is set and the stream is non-null, so a failure while
                // building it is logged and converted like a driver failure.
                if (logger.logStreams && result != null) {
                    result = new SpyInputStream(result, logger);
                }
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a stream of uninterpreted bytes. */
    public final java.io.InputStream getBinaryStream(int i)
    throws SQLException {
        // A binary stream read by index, wrapped the same way as getAsciiStream.
        logger.println("\n" + this + ".getBinaryStream(int columnIndex)");
        logger.println("columnIndex = " + i);
        java.io.InputStream result;
        logger.enterCall();
		{
            try {
                result = resultSet.getBinaryStream(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			// As with the ASCII stream, the returned stream may be a wrapper, and reads from it go
			// through whatever the logger put in front.
			result = (InputStream)logger.wrapObjectAlways(result);
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as an object. */
    public final Object getObject(int i)
    throws SQLException {
        // A column read as an Object by index. The concrete class depends on the wrapped driver
        // and the column's SQL type.
        logger.println("\n" + this + ".getObject(int columnIndex)");
        logger.println("columnIndex = " + i);
        Object o;
        logger.enterCall();
		{
            try {
                o = resultSet.getObject(i);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			// The object may be of any type, so wrapObjectAlways is applied without a cast, and
			// its result is both logged and returned.
			o = logger.wrapObjectAlways(o);
            logger.println("OK (" + o + ")");
            return o;
		}
    }

    /** Get a column as a string. */
    public final String getString(String columnName)
    throws SQLException {
        // Name-based getters log columnName = ... instead of an index. The name goes to the
        // wrapped result set unchanged, so case handling and errors for unknown names come from
        // the wrapped driver.
        logger.println("\n" + this + ".getString(String columnName)");
        logger.println("columnName = " + columnName);
        String result;
        logger.enterCall();
		{
            try {
                // An unknown name makes this call throw, and the catch turns that into the logged
                // SQLException.
                result = resultSet.getString(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a bool. */
    public final boolean getBoolean(String columnName)
    throws SQLException {
        // A boolean read by column name. The log shows the name exactly as the caller gave it.
        logger.println("\n" + this + ".getBoolean(String columnName)");
        logger.println("columnName = " + columnName);
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.getBoolean(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a byte. */
    public final byte getByte(String columnName)
    throws SQLException {
        // A byte read by column name, logged as a signed decimal.
        logger.println("\n" + this + ".getByte(String columnName)");
        logger.println("columnName = " + columnName);
        byte result;
        logger.enterCall();
		{
            try {
                result = resultSet.getByte(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a short. */
    public final short getShort(String columnName)
    throws SQLException {
        // A short read by column name.
        logger.println("\n" + this + ".getShort(String columnName)");
        logger.println("columnName = " + columnName);
        short result;
        logger.enterCall();
		{
            try {
                result = resultSet.getShort(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as an integer. */
    public final int getInt(String columnName)
    throws SQLException {
        // An int read by column name. As with getInt by index, SQL NULL comes back as whatever the
        // wrapped driver returns.
        logger.println("\n" + this + ".getInt(String columnName)");
        logger.println("columnName = " + columnName);
        int result;
        logger.enterCall();
		{
            try {
                result = resultSet.getInt(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a long. */
    public final long getLong(String columnName)
    throws SQLException {
        // A long read by column name.
        logger.println("\n" + this + ".getLong(String columnName)");
        logger.println("columnName = " + columnName);
        long result;
        logger.enterCall();
		{
            try {
                result = resultSet.getLong(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a float. */
    public final float getFloat(String columnName)
    throws SQLException {
        // A float read by column name.
        logger.println("\n" + this + ".getFloat(String columnName)");
        logger.println("columnName = " + columnName);
        float result;
        logger.enterCall();
		{
            try {
                result = resultSet.getFloat(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a double. */
    public final double getDouble(String columnName)
    throws SQLException {
        // A double read by column name, logged in its default string form.
        logger.println("\n" + this + ".getDouble(String columnName)");
        logger.println("columnName = " + columnName);
        double result ;
        logger.enterCall();
		{
            try {
                result = resultSet.getDouble(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a BigDecimal.
     @deprecated
    */
    public final BigDecimal getBigDecimal
    (String columnName, int scale)
    throws SQLException {
        // The deprecated BigDecimal-with-scale read by name. Both arguments are logged before the
        // wrapped call.
        logger.println(
		"\n" + this + ".getBigDecimal(String columnName, int scale)");
        logger.println("columnName = " + columnName);
        logger.println("scale = " + scale);
        BigDecimal result;
        logger.enterCall();
		{
            try {
                result = resultSet.getBigDecimal(columnName, scale);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as raw bytes. */
    public final byte [] getBytes(String columnName)
    throws SQLException {
        // Bytes read by column name. Only the log line is hex-formatted; the returned array is the
        // wrapped result set's.
        logger.println("\n" + this + ".getBytes(String columnName)");
        logger.println("columnName = " + columnName);
        byte [] result;
        logger.enterCall();
		{
            try {
                result = resultSet.getBytes(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // toHexString receives the raw result, which may be null when the column is SQL NULL.
            logger.println("OK (" + logger.toHexString(result) + ")");
            return result;
		}
    }

    /** Get a column as a sql.Date object. */
    public final java.sql.Date getDate(String columnName)
    throws SQLException {
        // A Date read by column name, logged as yyyy-mm-dd.
        logger.println("\n" + this + ".getDate(String columnName)");
        logger.println("columnName = " + columnName);
        java.sql.Date result;
        logger.enterCall();
		{
            try {
                result = resultSet.getDate(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a sql.Time object. */
    public final java.sql.Time getTime(String columnName)
    throws SQLException {
        // A Time read by column name.
        logger.println("\n" + this + ".getTime(String columnName)");
        logger.println("columnName = " + columnName);
        java.sql.Time result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTime(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a sql.Timestamp object. */
    public final java.sql.Timestamp getTimestamp(String columnName)
    throws SQLException {
        // A Timestamp read by column name, logged with fractional seconds.
        logger.println("\n" + this + ".getTimestamp(String columnName)");
        logger.println("columnName = " + columnName);
        java.sql.Timestamp result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTimestamp(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a stream of ASCII characters. */
    public final InputStream getAsciiStream(String columnName)
    throws SQLException {
        // An ASCII stream read by column name. The header text says int although the parameter is
        // a String name.
        logger.println("\n" + this + ".getAsciiStream(int columnName)");
        logger.println("columnName = " + columnName);
        InputStream result;
        logger.enterCall();
		{
            try {
                result = resultSet.getAsciiStream(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			// The stream is wrapped and cast exactly as in the index-based form, outside the try.
			result = (InputStream)logger.wrapObjectAlways(result);
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a unicode stream.
     @deprecated
    */
    public final InputStream getUnicodeStream(String columnName)
    throws SQLException {
        // The deprecated unicode stream read by name. Here too the SpyInputStream wrapping depends
        // on logStreams.
        logger.println("\n" + this + ".getUnicodeStream(int columnName)");
        logger.println("columnName = " + columnName);
        InputStream result;
        logger.enterCall();
		{
            try {
                result = resultSet.getUnicodeStream(columnName);
                // The null check prevents wrapping a missing stream, so a NULL column yields null
                // rather than an empty wrapper.
                if (logger.logStreams && result != null) {
                    result = new SpyInputStream(result, logger);
                }
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a binary stream. */
    public final InputStream getBinaryStream(String columnName)
    throws SQLException {
        // A binary stream read by column name, wrapped after exitCall as in the index form.
        logger.println("\n" + this + ".getBinaryStream(int columnName)");
        logger.println("columnName = " + columnName);
        InputStream result;
        logger.enterCall();
		{
            try {
                result = resultSet.getBinaryStream(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			result = (InputStream)logger.wrapObjectAlways(result);
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get warnings associated with this. */
    public final SQLWarning getWarnings()
    throws SQLException {
        // Reads the wrapped result set's warnings. The warning chain is logged in place of a
        // value.
        logger.println("\n" + this + ".getWarnings()");
        SQLWarning result;
        logger.enterCall();
		{
            try {
                result = resultSet.getWarnings();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // The chain goes to logWarning and then only OK is printed. The same SQLWarning
            // object, or null when there are none, is returned to the caller.
            logger.logWarning(result);
            logger.println("OK");
            return result;
		}
    }

    /** Clear reported warnings. */
    public final void clearWarnings()
    throws SQLException {
        // Clears warnings on the wrapped result set only; nothing is kept in this wrapper that
        // would need clearing.
        logger.println("\n" + this + ".clearWarnings()");
        logger.enterCall();
		{
            try {
                resultSet.clearWarnings();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Get the result set's cursor name. */
    public final String getCursorName()
    throws SQLException {
        // The cursor name comes from the wrapped result set and may be null when the driver has
        // none.
        logger.println("\n" + this + ".getCursorName()");
        String result;
        logger.enterCall();
		{
            try {
                result = resultSet.getCursorName();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get the result set metadata. */
    public final ResultSetMetaData getMetaData()
    throws SQLException {
        // Metadata is fetched inside the bracket and wrapped afterwards.
        logger.println("\n" + this + ".getMetaData()");
        ResultSetMetaData metaData;
        logger.enterCall();
		{
            try {
                metaData = resultSet.getMetaData();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // The shared creator wraps the metadata after exitCall, outside the try, so an
            // exception while building the wrapper is not converted by sqlException. Unlike the
            // statement, nothing is cached here: createResultSetMetaData runs on each getMetaData
            // call.
            SpyResultSetMetaData spyMetaData =
            SpyClassUtility.creator.createResultSetMetaData(metaData, logger);
            logger.println("OK (" + spyMetaData + ")");
            return spyMetaData;
		}
    }

    /** Get a column as an object. */
    public final Object getObject(String columnName)
    throws SQLException {
        // An Object read by column name, wrapped the same way as getObject by index.
        logger.println("\n" + this + ".getObject(String columnName)");
        logger.println("columnName = " + columnName);
        Object o;
        logger.enterCall();
		{
            try {
                o = resultSet.getObject(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			// The caller receives the value returned by wrapObjectAlways, not necessarily the
			// object the wrapped result set produced.
			o = logger.wrapObjectAlways(o);
            logger.println("OK (" + o + ")");
            return o;
		}
    }

    /** Get column number by name. */
    public final int findColumn(String columnName)
    throws SQLException {
        // Maps a column name to its index through the wrapped result set.
        logger.println("\n" + this + ".findColumn(String columnName)");
        logger.println("columnName = " + columnName);
        int result;
        logger.enterCall();
		{
            try {
                // The index from the wrapped result set is logged and returned unchanged. An
                // unknown name makes the wrapped call throw, and that reaches the caller through
                // sqlException.
                result = resultSet.findColumn(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get a column as a character stream. */
    public final Reader getCharacterStream(int columnIndex)
    throws SQLException {
        // A character stream read by index. The Reader is wrapped after the bracket closes.
        logger.println("\n" + this + ".getCharacterStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        Reader value;
        logger.enterCall();
		{
            try {
                value = resultSet.getCharacterStream(columnIndex);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			// The cast to Reader assumes wrapObjectAlways keeps the type. A ClassCastException
			// here falls outside the try.
			value = (Reader)logger.wrapObjectAlways(value);
			logger.println("OK (" + value + ")");
			return value;
		}
    }

    /** Get a column as a character stream by name. */
    public final Reader getCharacterStream(String columnName)
    throws SQLException {
        // A character stream read by column name, handled like the index form.
        logger.println(
		"\n" + this + ".getCharacterStream(String columnName)");
        logger.println("columnName = " + columnName);
        Reader value;
        logger.enterCall();
		{
            try {
                value = resultSet.getCharacterStream(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			// Both the log line and the caller get the wrapped Reader, so the log shows the
			// wrapper's toString.
			value = (Reader)logger.wrapObjectAlways(value);
			logger.println("OK (" + value + ")");
			return value;
		}
    }

    /** Get a column as a bigDecimal. */
    public final BigDecimal getBigDecimal(int columnIndex)
    throws SQLException {
        // The BigDecimal read by index, with no scale argument. The value is logged with its
        // toString and returned without wrapping, unlike getObject.
        logger.println("\n" + this + ".getBigDecimal(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        BigDecimal value;
        logger.enterCall();
		{
            try {
                value = resultSet.getBigDecimal(columnIndex);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			logger.println("OK (" + value + ")");
			return value;
		}
    }

    /** Get a column as a bigDecimal by name. */
    public final BigDecimal getBigDecimal(String columnName)
    throws SQLException {
        // The BigDecimal read by column name, likewise unwrapped.
        logger.println("\n" + this + ".getBigDecimal(String columnName)");
        logger.println("columnName = " + columnName);
        BigDecimal value;
        logger.enterCall();
		{
            try {
                value = resultSet.getBigDecimal(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
			logger.println("OK (" + value + ")");
			return value;
		}
    }

    /** Get the state of the cursor. */
    public final boolean isBeforeFirst()
    throws SQLException {
        // The cursor-position predicates below each make one wrapped call and log the boolean
        // answer. They do not change the cursor, so they can be placed anywhere in the trace.
        logger.println("\n" + this + ".isBeforeFirst()");
        boolean result;
        logger.enterCall();
		{
            try {
                // For a result set with no rows, the answer of the wrapped driver is logged as
                // given.
                result = resultSet.isBeforeFirst();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get the state of the cursor. */
    public final boolean isAfterLast()
    throws SQLException {
        // Asks whether the wrapped cursor is past the last row.
        logger.println("\n" + this + ".isAfterLast()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.isAfterLast();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get the state of the cursor. */
    public final boolean isFirst()
    throws SQLException {
        // Asks whether the wrapped cursor is on the first row.
        logger.println("\n" + this + ".isFirst()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.isFirst();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get the state of the cursor. */
    public final boolean isLast()
    throws SQLException {
        // Asks whether the wrapped cursor is on the last row. The wrapped driver may have to read
        // ahead to answer.
        logger.println("\n" + this + ".isLast()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.isLast();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Move to before start position. */
    public final void beforeFirst()
    throws SQLException {
        // Moves the wrapped cursor before the first row. A forward-only wrapped result set may
        // reject this, and the rejection is logged and converted like any failure.
        logger.println("\n" + this + ".beforeFirst()");
        logger.enterCall();
		{
            try {
                resultSet.beforeFirst();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Move to after the last row. */
    public final void afterLast()
    throws SQLException {
        // Moves the wrapped cursor after the last row. Only OK is logged, since nothing is
        // returned.
        logger.println("\n" + this + ".afterLast()");
        logger.enterCall();
		{
            try {
                resultSet.afterLast();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Move to the first row. */
    public final boolean first()
    throws SQLException {
        // Moves to the first row. The returned boolean tells whether a row is there.
        logger.println("\n" + this + ".first()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.first();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // An empty result set gives OK (false) here.
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Move to the last row. */
    public final boolean last()
    throws SQLException {
        // Moves to the last row. As with first, the result is false when there are no rows.
        logger.println("\n" + this + ".last()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.last();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get the row number. */
    public final int getRow()
    throws SQLException {
        // Asks the wrapped cursor for its current row number.
        logger.println("\n" + this + ".getRow()");
        int result;
        logger.enterCall();
		{
            try {
                result = resultSet.getRow();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            // Under JDBC rules the wrapped result set reports 0 when there is no current row, and
            // that value is logged as OK (0).
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Move to a specified row. */
    public final boolean absolute(int row)
    throws SQLException {
        // Positions the cursor at an absolute row. The requested row is logged before the move.
        logger.println("\n" + this + ".absolute(int row)");
        logger.println("row = " + row);
        boolean result;
        logger.enterCall();
		{
            try {
                // The row number goes through unchanged, including negative values. Under JDBC
                // rules those count from the end, so absolute(-1) moves to the last row.
                result = resultSet.absolute(row);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Move to a specified row. */
    public final boolean relative(int rows)
    throws SQLException {
        // Moves the cursor by an offset. The offset is logged as rows = n.
        logger.println("\n" + this + ".relative(int rows)");
        logger.println("rows = " + rows);
        boolean result;
        logger.enterCall();
		{
            try {
                // relative(0) and negative offsets are forwarded as given; the wrapped cursor
                // decides whether they are valid.
                result = resultSet.relative(rows);
		    } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Move to the previous row. */
    public final boolean previous()
    throws SQLException {
        // Moves back one row. The boolean result tells whether the cursor is still on a row.
        logger.println("\n" + this + ".previous()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.previous();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Set fetch direction. */
    public final void setFetchDirection(int direction)
    throws SQLException {
        // Passes a fetch-direction hint to the wrapped result set.
        logger.println("\n" + this + ".setFetchDirection(int direction)");
        // The direction is logged as its raw int value, not as the name of the ResultSet constant.
        logger.println("direction = " + direction);
        logger.enterCall();
		{
            try {
                resultSet.setFetchDirection(direction);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Get fetch direction. */
    public final int getFetchDirection()
    throws SQLException {
        // Reads the fetch direction back as a raw int.
        logger.println("\n" + this + ".getFetchDirection()");
        int result;
        logger.enterCall();
		{
            try {
                result = resultSet.getFetchDirection();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Set the current fetch size. */
    public final void setFetchSize(int fetchSize)
    throws SQLException {
        // The log labels the fetch size rows in both the header and the argument line, so
        // searching for fetchSize will not find this call.
        logger.println("\n" + this + ".setFetchSize(int rows)");
        logger.println("rows = " + fetchSize);
        logger.enterCall();
		{
            try {
                // The size is only a hint to the wrapped driver. Zero and out-of-range values are
                // accepted or rejected there, not here.
                resultSet.setFetchSize(fetchSize);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Get the current fetch size. */
    public final int getFetchSize()
    throws SQLException {
        // Reads the current fetch size from the wrapped result set.
        logger.println("\n" + this + ".getFetchSize()");
        int result;
        logger.enterCall();
		{
            try {
                result = resultSet.getFetchSize();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get the result set type. */
    public final int getType()
    throws SQLException {
        // Reports the result set type as a raw int constant. It is logged numerically.
        logger.println("\n" + this + ".getType()");
        int result;
        logger.enterCall();
		{
            try {
                result = resultSet.getType();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Get the current concurrency mode. */
    public final int getConcurrency()
    throws SQLException {
        // Reports the concurrency mode as a raw int constant.
        logger.println("\n" + this + ".getConcurrency()");
        int result;
        logger.enterCall();
		{
            try {
                result = resultSet.getConcurrency();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Check whether the row has been updated. */
    public final boolean rowUpdated()
    throws SQLException {
        // The three row-state predicates below forward to the wrapped result set and log its
        // boolean answer for the current row.
        logger.println("\n" + this + ".rowUpdated()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.rowUpdated();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Check whether the row has been inserted. */
    public final boolean rowInserted()
    throws SQLException {
        // Asks whether the current row was inserted.
        logger.println("\n" + this + ".rowInserted()");
        boolean result;
        logger.enterCall();
		{
            try {
                result = resultSet.rowInserted();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Check whether the row has been deleted. */
    public final boolean rowDeleted()
    throws SQLException {
        // Asks whether the current row was deleted.
        logger.println("\n" + this + ".rowDeleted()");
        boolean result;
        logger.enterCall();
		{
			try {
                result = resultSet.rowDeleted();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /** Null a column's data. */
    public final void updateNull(int columnIndex)
    throws SQLException {
        // The index-based update methods below change only the wrapped result set's current or
        // insert row. Nothing reaches the database until insertRow or updateRow is called.
        logger.println("\n" + this + ".updateNull(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
		{
            try {
                // Sets the column to SQL NULL in the wrapped row buffer.
                resultSet.updateNull(columnIndex);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a bool. */
    public final void updateBoolean (int columnIndex, boolean x)
    throws SQLException {
        // Update methods log the new value before the wrapped call, so the log shows attempted
        // values even when the update is rejected.
        logger.println(
		"\n" + this + ".updateBoolean(int columnIndex, boolean x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateBoolean(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a byte. */
    public final void updateByte (int columnIndex, byte x)
    throws SQLException {
        // Writes a byte into the current row by index, with the value logged as a signed decimal.
        logger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateByte(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a short. */
    public final void updateShort (int columnIndex, short x)
    throws SQLException {
        // Writes a short into the current row by index.
        logger.println(
		"\n" + this + ".updateShort(int columnIndex, short x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateShort(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as an integer.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateInt (int columnIndex, int x)
    throws SQLException {
        // Writes an int by index. The index and value are logged before the wrapped call.
        logger.println("\n" + this + ".updateInt(int columnIndex, int x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateInt(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a long.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateLong (int columnIndex, long x)
    throws SQLException {
        // Writes a long by index.
        logger.println("\n" + this + ".updateLong(int columnIndex, long x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateLong(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a float.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateFloat (int columnIndex, float x)
    throws SQLException {
        // Writes a float by index, with the value logged in its default string form.
        logger.println(
		"\n" + this + ".updateFloat(int columnIndex, float x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateFloat(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a double.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateDouble (int columnIndex, double x)
    throws SQLException {
        // Writes a double by index.
        logger.println(
		"\n" + this + ".updateDouble(int columnIndex, double x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateDouble(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column with a BigDecimal.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateBigDecimal (int columnIndex, BigDecimal x)
    throws SQLException {
        // Writes a BigDecimal by index. A null value is logged as x = null and forwarded
        // unchanged.
        logger.println("\n" + this +
		".updateBigDecimal(int columnIndex, BigDecimal x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateBigDecimal(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column with a string value.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateString (int columnIndex, String x)
    throws SQLException {
        // Writes a String by index. The whole string goes into the log, however long it is.
        logger.println(
		"\n" + this + ".updateString(int columnIndex, String x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateString(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a byte array.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateBytes (int columnIndex, byte[] x)
    throws SQLException {
        // Writes a byte array by index. The header string has no closing parenthesis.
        logger.println(
		"\n" + this + ".updateBytes(int columnIndex, byte[] x");
        logger.println("columnIndex = " + columnIndex);
        // The array is hex-formatted for the log before the call, and the same array reference is
        // passed on.
        logger.println("x = " + logger.toHexString(x));
        logger.enterCall();
		{
            try {
                resultSet.updateBytes(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a date value.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateDate (int columnIndex, java.sql.Date x)
    throws SQLException {
        // Writes a Date by index, logged as yyyy-mm-dd.
        logger.println(
"\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateDate(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column with a time value.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateTime (int columnIndex, java.sql.Time x)
    throws SQLException {
        // Writes a Time by index.
        logger.println(
"\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateTime(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with a timestamp value.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateTimestamp (int columnIndex, java.sql.Timestamp x)
    throws SQLException {
        // Writes a Timestamp by index, logged with fractional seconds.
        logger.println("\n" + this +
		".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateTimestamp(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with an ASCII stream.
	@param columnIndex The column.
	@param x The value.
	@param length The length to send.
    */
    public final void updateAsciiStream (int columnIndex, java.io.InputStream x,
    int length) throws SQLException {
		// The argument is wrapped before anything is logged, so the x = line shows the wrapper and
		// the wrapped result set reads through it. wrapObject runs outside enterCall and the try,
		// so a failure there is not logged or converted.
		x = (InputStream)logger.wrapObject(x);
        logger.println("\n" + this +
		".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
		{
            try {
                // The int length is forwarded unchanged. How many bytes are read from the wrapped
                // stream is up to the wrapped driver.
                resultSet.updateAsciiStream(columnIndex, x, length);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with a binary stream.
	@param columnIndex The column.
	@param x The value.
	@param length The length to send.
     */
    public final void updateBinaryStream (
		int columnIndex, java.io.InputStream x, int length)
    throws SQLException {
		// Same ordering as updateAsciiStream: the stream is wrapped first, and that wrapper is the
		// one logged and forwarded.
		x = (InputStream)logger.wrapObject(x);
        logger.println(
"\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
		{
            try {
                resultSet.updateBinaryStream(columnIndex, x, length);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with a character stream.
	@param columnIndex The column.
	@param x The value.
	@param length The length of the stream.
     */
    public final void updateCharacterStream (
		int columnIndex, java.io.Reader x, int length)
    throws SQLException {
		// The Reader is wrapped with wrapObject, and the cast assumes the wrapper is still a
		// Reader.
		x = (Reader)logger.wrapObject(x);
        logger.println("\n" + this +
		".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
		{
            try {
                // The wrapped result set consumes the wrapped Reader, so characters read from the
                // caller's Reader pass through the logger's wrapper.
                resultSet.updateCharacterStream(columnIndex, x, length);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with an object.
	@param columnIndex The column.
	@param x The value.
	@param scale The scale.
     */
    public final void updateObject
    (int columnIndex, Object x, int scale) throws SQLException {
		// Values of any type go through wrapObject. The object passed to the wrapped result set is
		// what that call returns, not necessarily the caller's object.
		x = logger.wrapObject(x);
        logger.println(
"\n" + this + ".updateObject(int columnIndex, Object x, int scale)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("scale = " + scale);
        logger.enterCall();
		{
            try {
                // The scale is passed through unchanged; how it applies depends on the object's
                // type and the wrapped driver.
                resultSet.updateObject(columnIndex, x, scale);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update the object data.
	@param columnIndex The column.
	@param x The value.
     */
    public final void updateObject
    (int columnIndex, Object x) throws SQLException {
		// The two-argument form wraps the value in the same way, with no scale argument.
		x = logger.wrapObject(x);
        logger.println(
"\n" + this + ".updateObject(int columnIndex, Object x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateObject(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Null a column's data. */
    public final void updateNull(String columnName)
    throws SQLException {
        // The name-based update methods below mirror the index-based ones and log columnName in
        // place of columnIndex.
        logger.println("\n" + this + ".updateNull(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
		{
            try {
                // Sets the named column to SQL NULL in the wrapped row buffer.
                resultSet.updateNull(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a bool. */
    public final void updateBoolean (String columnName, boolean x)
    throws SQLException {
        // Writes a boolean into the named column.
        logger.println(
		"\n" + this + ".updateBoolean(String columnName, boolean x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateBoolean(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a byte. */
    public final void updateByte (String columnName, byte x)
    throws SQLException {
        // Writes a byte into the named column.
        logger.println("\n" + this + ".updateByte(String columnName, byte x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateByte(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a short. */
    public final void updateShort (String columnName, short x)
    throws SQLException {
        // Writes a short into the named column.
        logger.println(
		"\n" + this + ".updateShort(String columnName, short x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateShort(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as an integer. */
    public final void updateInt (String columnName, int x)
    throws SQLException {
        // Writes an int into the named column.
        logger.println(
		"\n" + this + ".updateInt(String columnName, int x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateInt(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a long.
	@param columnName The column.
	@param x The value.
     */
    public final void updateLong (String columnName, long x)
    throws SQLException {
        // Writes a long into the named column.
        logger.println(
		"\n" + this + ".updateLong(String columnName, long x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateLong(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a float.
	@param columnName The column.
	@param x The value.
     */
    public final void updateFloat (String columnName, float x)
    throws SQLException {
        // Writes a float into the named column.
        logger.println(
		"\n" + this + ".updateFloat(String columnName, float x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateFloat(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a double.
	@param columnName The column.
	@param x The value.
     */
    public final void updateDouble (String columnName, double x)
    throws SQLException {
        // Writes a double into the named column.
        logger.println(
		"\n" + this + ".updateDouble(String columnName, double x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateDouble(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column with a BigDecimal.
	@param columnName The column.
	@param x The value.
     */
    public final void updateBigDecimal (String columnName, BigDecimal x)
    throws SQLException {
        // Writes a BigDecimal into the named column.
        logger.println("\n" + this +
		".updateBigDecimal(String columnName, BigDecimal x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateBigDecimal(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column with a string value.
	@param columnName The column.
	@param x The value.
     */
    public final void updateString (String columnName, String x)
    throws SQLException {
        // Writes a String into the named column. The full text is logged.
        logger.println(
		"\n" + this + ".updateString(String columnName, String x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateString(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a byte array.
	@param columnName The column.
	@param x The value.
     */
    public final void updateBytes (String columnName, byte[] x)
    throws SQLException {
        // Writes a byte array into the named column. As in the index form, the bytes are logged in
        // hex.
        logger.println(
		"\n" + this + ".updateBytes(String columnName, byte[] x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + logger.toHexString(x));
        logger.enterCall();
		{
            try {
                resultSet.updateBytes(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column as a date value.
	@param columnName The column.
	@param x The value.
     */
    public final void updateDate (String columnName, java.sql.Date x)
    throws SQLException {
        // Writes a Date into the named column.
        logger.println("\n" +
		this + ".updateDate(String columnName, java.sql.Date x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateDate(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update a column with a time value.
	@param columnName The column.
	@param x The value.
     */
    public final void updateTime (String columnName, java.sql.Time x)
    throws SQLException {
        // Writes a Time into the named column.
        logger.println(
"\n" + this + ".updateTime(String columnName, java.sql.Time x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateTime(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with a timestamp value.
	@param columnName The column.
	@param x The value.
     */
    public final void updateTimestamp
    (String columnName, java.sql.Timestamp x)
    throws SQLException {
        // Writes a Timestamp into the named column.
        logger.println("\n" + this +
			".updateTimestamp(String columnName, java.sql.Timestamp x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateTimestamp(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with an ASCII stream.
	@param columnName The column.
	@param x The value.
	@param length The length to send.
    */
    public final void updateAsciiStream
    (String columnName, java.io.InputStream x, int length)
    throws SQLException {
		// The stream is wrapped before logging, exactly as in the index-based updateAsciiStream.
		x = (InputStream)logger.wrapObject(x);
        logger.println("\n" + this +
		".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
		{
            try {
                resultSet.updateAsciiStream(columnName, x, length);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with a binary stream.
	@param columnName The column.
	@param x The value.
	@param length The length to send.
     */
    public final void updateBinaryStream
    (String columnName, InputStream x, int length)
    throws SQLException {
		// The binary stream is wrapped before logging and forwarding.
		x = (InputStream)logger.wrapObject(x);
        logger.println("\n" +
		this + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
		{
            try {
                resultSet.updateBinaryStream(columnName, x, length);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with a character stream.
	@param columnName The column.
	@param x The value.
	@param length The length of the stream.
     */
    public final void updateCharacterStream (String columnName, Reader x,
    int length) throws SQLException {
		// The Reader is wrapped before logging and forwarding, and cast back to Reader.
		x = (Reader)logger.wrapObject(x);
        logger.println("\n" + this +
		".updateCharacterStream(String columnName, java.io.Reader x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
		{
            try {
                resultSet.updateCharacterStream(columnName, x, length);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update with an object.
	@param columnName The column.
	@param x The value.
	@param scale The scale.
     */
    public final void updateObject
    (String columnName, Object x, int scale) throws SQLException {
		// The value is passed through wrapObject, and the scale is forwarded unchanged.
		x = logger.wrapObject(x);
        logger.println(
"\n" + this + ".updateObject(String columnName, Object x, int scale)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.println("scale = " + scale);
        logger.enterCall();
		{
            try {
                resultSet.updateObject(columnName, x, scale);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Update the object data.
	@param columnName The column.
	@param x The value.
     */
    public final void updateObject
    (String columnName, Object x) throws SQLException {
		// The value is passed through wrapObject before being logged and forwarded.
		x = logger.wrapObject(x);
        logger.println(
"\n" + this + ".updateObject(String columnName, Object x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
		{
            try {
                resultSet.updateObject(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Insert the contents of the insert row.
        @exception SQLException
     */
    public final void insertRow()
    throws SQLException {
        // Inserts the insert row through the wrapped result set. This is the call that sends the
        // buffered update values of the insert row.
        logger.println("\n" + this + ".insertRow()");
        logger.enterCall();
		{
            try {
                resultSet.insertRow();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Write the updates of the current row.
        @exception SQLException
     */
    public final void updateRow()
    throws SQLException {
        // Writes the buffered column updates of the current row through the wrapped result set.
        logger.println("\n" + this + ".updateRow()");
        logger.enterCall();
		{
            try {
                resultSet.updateRow();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Delete the current row.
        @exception SQLException
     */
    public final void deleteRow()
    throws SQLException {
        // Deletes the current row in the wrapped result set. Afterwards rowDeleted reports on the
        // same wrapped row.
        logger.println("\n" + this + ".deleteRow()");
        logger.enterCall();
		{
            try {
                resultSet.deleteRow();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Refresh the row.
        @exception SQLException
     */
    public final void refreshRow()
    throws SQLException {
        // Re-reads the current row from the wrapped result set, replacing any values it buffered.
        logger.println("\n" + this + ".refreshRow()");
        logger.enterCall();
		{
            try {
                resultSet.refreshRow();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Called to undo result set updates.
        @exception SQLException
     */
    public final void cancelRowUpdates()
    throws SQLException {
        // Drops the wrapped result set's buffered updates for the current row. It must come before
        // updateRow to have any effect.
        logger.println("\n" + this + ".cancelRowUpdates()");
        logger.enterCall();
		{
            try {
                resultSet.cancelRowUpdates();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Move to the insert row.
        @exception SQLException
     */
    public final void moveToInsertRow()
    throws SQLException {
        // Moves the wrapped cursor to the insert row. The update methods then fill that row until
        // insertRow.
        logger.println("\n" + this + ".moveToInsertRow()");
        logger.enterCall();
		{
            try {
                resultSet.moveToInsertRow();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Move to the current row.
        @exception SQLException
     */
    public final void moveToCurrentRow()
    throws SQLException {
        // Returns the wrapped cursor from the insert row to the row it was on before.
        logger.println("\n" + this + ".moveToCurrentRow()");
        logger.enterCall();
		{
            try {
                resultSet.moveToCurrentRow();
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Get the statement associated with this result set.
     */
    public final Statement getStatement()
    throws SQLException {
        // This method calls neither enterCall nor exitCall and has no try. An exception from the
        // wrapped getStatement or from createStatement reaches the caller as thrown, without going
        // through sqlException.
        logger.println("\n" + this + ".getStatement()");
		// Only the first call on a wrapper built without a statement asks the wrapped result set.
		// Later calls reuse the cached wrapper, so the caller sees the same SpyStatement object
		// each time.
		if (!statementLoaded) {
			Statement uStatement = resultSet.getStatement();
			// A null statement from the wrapped result set leaves the field null, and no wrapper
			// is created.
			if (uStatement != null) {
				statement = SpyClassUtility.creator.createStatement
				(uStatement, logger, connection);
			}
			// The flag is set even when no statement came back, so a null answer is cached and the
			// wrapped result set is not asked again.
			statementLoaded = true;
		}
        logger.println("OK (" + statement + ")");
        return statement;
    }

    /**
     * The type map is logged through its toString and forwarded as given. The result is wrapped
     * like the plain getObject.
     */
    public final Object getObject(int i, Map map)
    throws SQLException
    {
        logger.println("\n" + this + ".getObject(int columnIndex, java.util.Map map)");
        logger.println("columnIndex = " + i);
        logger.println("map = " + map);
        Object result;
        logger.enterCall();
        try {
            result = resultSet.getObject(i, map);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		// The value is wrapped after exitCall. An exception from wrapObjectAlways would leave the
		// try without conversion.
		result = logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * A Ref read by index. The returned Ref is replaced by whatever wrapObjectAlways returns.
     */
    public final Ref getRef(int i)
    throws SQLException
    {
        logger.println("\n" + this + ".getRef(int columnIndex)");
        logger.println("columnIndex = " + i);
        Ref result;
        logger.enterCall();
        try {
            result = resultSet.getRef(i);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		// The cast to Ref requires the wrapper to implement Ref.
		result = (Ref)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * A Blob read by index, handed back wrapped so that later Blob calls can pass through the
     * logger's wrapper.
     */
    public final Blob getBlob(int i)
    throws SQLException
    {
        logger.println("\n" + this + ".getBlob(int columnIndex)");
        logger.println("columnIndex = " + i);
        Blob result;
        logger.enterCall();
        try {
            result = resultSet.getBlob(i);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		// The cast to Blob sits outside the try, like the other post-call wraps.
		result = (Blob)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * A Clob read by index, wrapped the same way as a Blob.
     */
    public final Clob getClob(int i)
    throws SQLException
    {
        logger.println("\n" + this + ".getClob(int columnIndex)");
        logger.println("columnIndex = " + i);
        Clob result;
        logger.enterCall();
        try {
            result = resultSet.getClob(i);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		result = (Clob)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * An SQL Array read by index, wrapped before it is returned.
     */
    public final Array getArray(int i)
    throws SQLException
    {
        logger.println("\n" + this + ".getArray(int columnIndex)");
        logger.println("columnIndex = " + i);
        Array result;
        logger.enterCall();
        try {
            result = resultSet.getArray(i);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		result = (Array)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * The name-based form of getObject with a type map; it logs the map and wraps the result.
     */
    public final Object getObject(String columnName, Map map)
    throws SQLException
    {
        logger.println("\n" + this + ".getObject(String columnName, java.util.Map map)");
        logger.println("columnName = " + columnName);
        logger.println("map = " + map);
        Object result;
        logger.enterCall();
        try {
            result = resultSet.getObject(columnName, map);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		result = logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * A Ref read by column name. It is cast through the fully qualified java.sql.Ref, which is the
     * same type as the imported Ref.
     */
    public final Ref getRef(String colName)
    throws SQLException
    {
        logger.println("\n" + this + ".getRef(String columnName)");
        logger.println("columnName = " + colName);
        Ref result;
        logger.enterCall();
        try {
            result = resultSet.getRef(colName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		result = (java.sql.Ref)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * A Blob read by column name, wrapped after the bracket.
     */
    public final Blob getBlob(String colName)
    throws SQLException
    {
        logger.println("\n" + this + ".getBlob(String columnName)");
        logger.println("columnName = " + colName);
        Blob result;
        logger.enterCall();
        try {
            result = resultSet.getBlob(colName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		result = (Blob)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * A Clob read by column name, wrapped after the bracket.
     */
    public final Clob getClob(String colName)
    throws SQLException
    {
        logger.println("\n" + this + ".getClob(String columnName)");
        logger.println("columnName = " + colName);
        Clob result;
        logger.enterCall();
        try {
            result = resultSet.getClob(colName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		result = (Clob)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * An SQL Array read by column name, wrapped after the bracket.
     */
    public final Array getArray(String colName)
    throws SQLException
    {
        logger.println("\n" + this + ".getArray(String columnName)");
        logger.println("columnName = " + colName);
        Array result;
        logger.enterCall();
        try {
            result = resultSet.getArray(colName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
		result = (Array)logger.wrapObjectAlways(result);
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * The Calendar is forwarded as is and logged through its toString, which prints the whole
     * calendar state. The returned Date is not wrapped.
     */
    public final java.sql.Date getDate(int columnIndex, Calendar cal)
    throws SQLException {
        logger.println("\n" + this +
			".getDate(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);
        Date result;
        logger.enterCall();
		{
            try {
                result = resultSet.getDate(columnIndex, cal);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A Date read by name with a Calendar. The Calendar only guides how the wrapped driver builds
     * the value.
     */
    public final java.sql.Date getDate(String columnName, Calendar cal)
    throws SQLException {
        logger.println("\n" + this +
			".getDate(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + cal);
        Date result;
        logger.enterCall();
		{
            try {
                result = resultSet.getDate(columnName, cal);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A Time read by index with a Calendar. Both arguments are logged.
     */
    public final Time getTime(int columnIndex, Calendar cal)
    throws SQLException {
        logger.println("\n" + this +
			".getTime(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);
        Time result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTime(columnIndex, cal);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A Time read by name with a Calendar.
     */
    public final Time getTime(String columnName, Calendar cal)
    throws SQLException {
        logger.println("\n" + this +
			".getTime(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + cal);
        Time result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTime(columnName, cal);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A Timestamp read by index with a Calendar.
     */
    public final Timestamp getTimestamp(int columnIndex, Calendar cal)
    throws SQLException {
        logger.println("\n" + this +
			".getTimestamp(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);
        Timestamp result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTimestamp(columnIndex, cal);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A Timestamp read by name with a Calendar.
     */
    public final Timestamp getTimestamp(String columnName, Calendar cal)
    throws SQLException {
        logger.println("\n" + this +
			".getTimestamp(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + cal);
        Timestamp result;
        logger.enterCall();
		{
            try {
                result = resultSet.getTimestamp(columnName, cal);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A URL read by index, logged through URL.toString and returned without wrapping.
     */
    public final java.net.URL getURL(int column)
    throws java.sql.SQLException
    {
		// Declared before the header is logged. It is assigned only inside the try, so the
		// definite-assignment rule holds on the return path.
		java.net.URL result;
        logger.println("\n" + this + ".getURL(int columnIndex)");
        logger.println("columnIndex = " + column);
		logger.enterCall();
		{
            try {
                result = resultSet.getURL(column);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A URL read by column name. A malformed stored value surfaces from the wrapped call and is
     * converted in the catch.
     */
    public final java.net.URL getURL(String columnName)
    throws java.sql.SQLException
    {
		java.net.URL result;
        logger.println("\n" + this + ".getURL(String columnName)");
        logger.println("columnName = " + columnName);
		logger.enterCall();
		{
            try {
                result = resultSet.getURL(columnName);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK (" + result + ")");
            return result;
		}
    }

    /**
     * A Ref written by index. It is wrapped with wrapObject, the same way as the Object-valued
     * update methods.
     */
    public final void updateRef(int columnIndex, java.sql.Ref x)
    throws java.sql.SQLException
    {
		// The cast assumes wrapObject returns a Ref. It runs before the header, outside the try.
		x = (java.sql.Ref)logger.wrapObject(x);
        logger.println("\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateRef(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /**
     * A Ref written by column name, wrapped the same way.
     */
    public final void updateRef(String columnName, java.sql.Ref x)
    throws java.sql.SQLException
    {
		x = (java.sql.Ref)logger.wrapObject(x);
        logger.println("\n" + this + ".updateRef(String columnName, java.sql.Ref x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateRef(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /**
     * A Blob written by index. The Blob goes through wrapObject before logging.
     */
    public final void updateBlob(int columnIndex, java.sql.Blob x)
    throws java.sql.SQLException
    {
		x = (Blob)logger.wrapObject(x);
        logger.println("\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateBlob(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /**
     * A Blob written by column name, wrapped before logging.
     */
    public final void updateBlob(String columnName, java.sql.Blob x)
    throws java.sql.SQLException
    {
		x = (Blob)logger.wrapObject(x);
        logger.println("\n" + this + ".updateBlob(String columnName, java.sql.Blob x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateBlob(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /**
     * A Clob written by index, wrapped before logging.
     */
    public final void updateClob(int columnIndex, java.sql.Clob x)
    throws java.sql.SQLException
    {
		x = (Clob)logger.wrapObject(x);
        logger.println("\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateClob(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /**
     * A Clob written by column name, wrapped before logging.
     */
    public final void updateClob(String columnName, java.sql.Clob x)
    throws java.sql.SQLException
    {
		x = (Clob)logger.wrapObject(x);
        logger.println("\n" + this + ".updateClob(String columnName, java.sql.Clob x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateClob(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /**
     * An SQL Array written by index, wrapped before logging.
     */
    public final void updateArray(int columnIndex, Array x)
    throws java.sql.SQLException
    {
		x = (Array)logger.wrapObject(x);
        logger.println("\n" + this + ".updateArray(int columnIndex, java.sql.Array x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateArray(columnIndex, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /**
     * An SQL Array written by column name, wrapped before logging.
     */
    public final void updateArray(String columnName, Array x)
    throws java.sql.SQLException
    {
		x = (Array)logger.wrapObject(x);
        logger.println("\n" + this + ".updateArray(String columnName, java.sql.Array x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
		logger.enterCall();
		{
            try {
                resultSet.updateArray(columnName, x);
            } catch (Throwable t) {
                logger.exitCall();
                throw logger.sqlException(t);
            }
            logger.exitCall();
            logger.println("OK");
		}
    }

    /** Get the result set as a string. */
    public final String toString() {
        // Depends only on sequenceNumber. A wrapper built with the no-argument constructor and not
        // yet initialized prints as ResultSet[0].
        return "ResultSet[" + sequenceNumber + "]";
    }
    // The methods below forward by casting the wrapped result set to
    // one of the driver's own result set classes.

    public int getHoldability() throws java.sql.SQLException
    {
	// From here on the methods are not final, unlike those above, so subclasses may override them.
	// This one logs only OK, not the holdability value.
	int result;
	logger.println("\n" + this + ".getHoldability()");
	logger.enterCall();
    try {
            // When the wrapped object is not an ResultSetWrapper, it is cast to QueryResults. An
            // object of neither type throws ClassCastException, which the catch turns into a
            // SQLException through sqlException.
            if(resultSet instanceof ResultSetWrapper)
                result = ((ResultSetWrapper)resultSet).getHoldability();
            else
                result = ((QueryResults)resultSet).getHoldability();
        }
    catch (Throwable t)
        {
            // A ClassCastException from the driver casts lands here too and leaves as an
            // SQLException.
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    return result;
    }

    public Reader getNCharacterStream(int i) throws java.sql.SQLException
    {
	// Starts as null, but on return it always holds the driver's answer, since the only other path
	// throws. The Reader is returned without wrapping, unlike getCharacterStream.
	Reader result = null;
	logger.println("\n" + this + ".getNCharacterStream(int columnIndex)");
	logger.println("columnIndex = " + i);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                result = ((ResultSetWrapper)resultSet).getNCharacterStream(i);
            else
                result = ((QueryResults)resultSet).getNCharacterStream(i);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    return result;
    }

    public Reader getNCharacterStream(String columnLabel) throws java.sql.SQLException
    {
	// Reads a national character stream by label through the driver cast. It is logged as OK only
	// and not wrapped.
	Reader result = null;
	logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
	logger.println("columnLabel = " + columnLabel);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                result = ((ResultSetWrapper)resultSet).getNCharacterStream(columnLabel);
            else
                result = ((QueryResults)resultSet).getNCharacterStream(columnLabel);
    }
    catch (Throwable t)
    {
            logger.exitCall();
            throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return result;
    }

    public String getNString(int columnIndex) throws java.sql.SQLException
    {
	// Reads a national string by index. The string value itself is not written to the log, only
	// OK.
	String result = null;
	logger.println("\n" + this + ".getNString(int columnIndex)");
	logger.println("columnIndex = " + columnIndex);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                result = ((ResultSetWrapper)resultSet).getNString(columnIndex);
            else
                result = ((QueryResults)resultSet).getNString(columnIndex);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    return result;
    }

    public String getNString(String columnLabel) throws java.sql.SQLException
    {
	// Reads a national string by label through the same cast dispatch. The value is not logged.
	String result = null;
	logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
	logger.println("columnLabel = " + columnLabel);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                result = ((ResultSetWrapper)resultSet).getNString(columnLabel);
            else
                result = ((QueryResults)resultSet).getNString(columnLabel);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    return result;
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x)
	throws java.sql.SQLException
    {
	// Unlike the int-length stream updates above, the no-length forms log and forward the caller's
	// stream without wrapObject.
	logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("x = " + x);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnIndex, x);
            else
                ((QueryResults)resultSet).updateAsciiStream(columnIndex, x);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x)
	throws java.sql.SQLException
    {
	// Sends an ASCII stream with no length by label. The stream is forwarded as received.
	logger.println("\n" + this +
		".updateAsciiStream(String columnLabel, InputStream x)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("x = " + x);
	logger.enterCall();
    try {
			if(resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnLabel, x);
            else
                ((QueryResults)resultSet).updateAsciiStream(columnLabel, x);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length)
	throws java.sql.SQLException
    {
	// The long length stays a long all the way to the driver class, with no narrowing to int here.
	logger.println("\n" + this +
	".updateAsciiStream(int columnIndex, InputStream x, long length)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("x = " + x);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnIndex,x, length);
            else
                ((QueryResults)resultSet).updateAsciiStream(columnIndex,x, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length)
	throws java.sql.SQLException
    {
	// Sends an ASCII stream with a long length by label. The stream is not wrapped.
	logger.println("\n" + this +
	".updateAsciiStream(String columnLabel, InputStream x, long length)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("x = " + x);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateAsciiStream(columnLabel,x, length);
            else
                ((QueryResults)resultSet).updateAsciiStream(columnLabel,x, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x)
	throws java.sql.SQLException
    {
	// Sends a binary stream with no length by index. The driver reads it until it ends.
	logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("x = " + x);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBinaryStream(columnIndex, x);
            else
                ((QueryResults)resultSet).updateBinaryStream(columnIndex, x);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x)
	throws java.sql.SQLException
    {
	// Sends a binary stream with no length by label.
	logger.println("\n" + this +
		".updateBinaryStream(String columnLabel, InputStream x)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("x = " + x);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateBinaryStream(columnLabel, x);
            else
                ((QueryResults)resultSet).updateBinaryStream(columnLabel, x);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length)
	throws java.sql.SQLException
    {
	// Sends a binary stream with a long length by index. The stream is forwarded unwrapped.
	logger.println("\n" + this +
	".updateBinaryStream(int columnIndex, InputStream x, long length)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("x = " + x);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateBinaryStream(columnIndex,x, length);
            else
                ((QueryResults)resultSet).updateBinaryStream(columnIndex, x, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length)
	throws java.sql.SQLException
    {
	// Sends a binary stream with a long length by label.
	logger.println("\n" + this +
	".updateBinaryStream(String columnLabel, InputStream x, long length)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("x = " + x);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateBinaryStream(columnLabel,x, length);
            else
                ((QueryResults)resultSet).updateBinaryStream(columnLabel,x, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }


    public void updateBlob(int columnIndex, java.io.InputStream inputStream)
	throws java.sql.SQLException
    {
	// Fills a Blob column from an InputStream instead of a Blob object. Unlike updateBlob with a
	// Blob argument, no wrapping is applied.
	logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("inputStream = " + inputStream);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateBlob(columnIndex, inputStream);
            else
                ((QueryResults)resultSet).updateBlob(columnIndex, inputStream);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream)
	throws java.sql.SQLException
    {
	// Fills a Blob column by label from a stream with no length.
	logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("inputStream = " + inputStream);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateBlob(columnLabel, inputStream);
            else
                ((QueryResults)resultSet).updateBlob(columnLabel, inputStream);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length)
	throws java.sql.SQLException
    {
	// Fills a Blob column by index from a stream limited to the given long length.
	logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("inputStream = " + inputStream);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateBlob(columnIndex, inputStream, length);
            else
                ((QueryResults)resultSet).updateBlob(columnIndex, inputStream, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length)
	throws java.sql.SQLException
    {
	// Fills a Blob column by label from a stream with a long length.
	logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("inputStream = " + inputStream);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateBlob(columnLabel, inputStream, length);
            else
                ((QueryResults)resultSet).updateBlob(columnLabel, inputStream, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x)
	throws java.sql.SQLException
    {
	// Sends a character stream with no length by index. Unlike the int-length form, the Reader is
	// not wrapped.
	logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("x = " + x);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x);
            else
                ((QueryResults)resultSet).updateCharacterStream(columnIndex, x);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader)
	throws java.sql.SQLException
    {
	// Sends a character stream with no length by label. It is logged under the name reader.
	logger.println("\n" + this +
	".updateCharacterStream(String columnLabel, Reader reader)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader);
            else
                ((QueryResults)resultSet).updateCharacterStream(columnLabel, reader);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public  void updateCharacterStream(int columnIndex, java.io.Reader x, long length)
	throws java.sql.SQLException
    {
	// Sends a character stream with a long length by index, unwrapped.
	logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x, long length)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("x = " + x);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x, length);
            else
                ((QueryResults)resultSet).updateCharacterStream(columnIndex, x, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public  void updateCharacterStream(String columnLabel, java.io.Reader reader, long length)
	throws java.sql.SQLException
    {
	// Sends a character stream with a long length by label, unwrapped.
	logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader, long length)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader, length);
            else
                ((QueryResults)resultSet).updateCharacterStream(columnLabel, reader, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateClob(int columnIndex,  java.io.Reader reader)
	throws java.sql.SQLException
    {
	// Fills a Clob column from a Reader instead of a Clob object. The Reader is not wrapped.
	logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("reader = " + reader);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateClob(columnIndex, reader);
            else
                ((QueryResults)resultSet).updateClob(columnIndex, reader);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public  void updateClob(String columnLabel,  java.io.Reader reader)
	throws java.sql.SQLException
    {
	// Fills a Clob column by label from a Reader with no length.
	logger.println("\n" + this + ".updateClob(String columnLabel,  Reader reader)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateClob(columnLabel, reader);
            else
                ((QueryResults)resultSet).updateClob(columnLabel, reader);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public  void updateClob(int columnIndex, java.io.Reader reader, long length)
	throws java.sql.SQLException
    {
	// Fills a Clob column by index from a Reader limited to a long length.
	logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader, long length)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("reader = " + reader);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateClob(columnIndex, reader, length);
            else
                ((QueryResults)resultSet).updateClob(columnIndex, reader, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public  void updateClob(String columnLabel, java.io.Reader reader, long length)
	throws java.sql.SQLException
    {
	// Fills a Clob column by label from a Reader with a long length.
	logger.println("\n" + this + ".updateClob(String columnLabel, Reader reader, long length)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateClob(columnLabel, reader, length);
            else
                ((QueryResults)resultSet).updateClob(columnLabel, reader, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }


    public void updateNCharacterStream(int columnIndex, java.io.Reader x)
	throws java.sql.SQLException
    {

	// Sends a national character stream by index. The argument x is logged under the label reader.
	logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("reader = " + x);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex, x);
            else
                ((QueryResults)resultSet).updateNCharacterStream(columnIndex, x);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader)
	throws java.sql.SQLException
    {

	// Sends a national character stream by label with no length.
	logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel, reader);
            else
                ((QueryResults)resultSet).updateNCharacterStream(columnLabel, reader);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }


    public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length)
	throws java.sql.SQLException
    {

	// Sends a national character stream by index with a long length.
	logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x, long length)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("x = " + x);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex, x, length);
            else
                ((QueryResults)resultSet).updateNCharacterStream(columnIndex, x, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length)
	throws java.sql.SQLException
    {

	// Sends a national character stream by label with a long length.
	logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader, long length)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel, reader, length);
            else
                ((QueryResults)resultSet).updateNCharacterStream(columnLabel, reader, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNClob(int columnIndex, java.io.Reader reader)
	throws java.sql.SQLException
    {

	// Fills an NClob column by index from a Reader. No NClob object is involved, so nothing is
	// wrapped.
	logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("reader = " + reader);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader);
            else
                ((QueryResults)resultSet).updateNClob(columnIndex, reader);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNClob(String columnLabel, java.io.Reader reader)
	throws java.sql.SQLException
    {

	// Fills an NClob column by label from a Reader.
	logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader);
            else
                ((QueryResults)resultSet).updateNClob(columnLabel, reader);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNClob(int columnIndex, java.io.Reader reader, long length)
	throws java.sql.SQLException
    {

	// Fills an NClob column by index from a Reader limited to a long length.
	logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("reader = " + reader);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader, length);
            else
                ((QueryResults)resultSet).updateNClob(columnIndex, reader, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNClob(String columnLabel, java.io.Reader reader, long length)
	throws java.sql.SQLException
    {

	// Fills an NClob column by label from a Reader with a long length.
	logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("reader = " + reader);
	logger.println("length = " + length);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader, length);
            else
                ((QueryResults)resultSet).updateNClob(columnLabel, reader, length);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNString(int columnIndex, String nString)
	throws java.sql.SQLException
    {

	// Writes a national string by index. The string is logged in full before forwarding.
	logger.println("\n" + this + ".updateNString(int columnIndex, String nString)");
	logger.println("columnIndex = " + columnIndex);
	logger.println("nString = " + nString);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNString(columnIndex, nString);
            else
                ((QueryResults)resultSet).updateNString(columnIndex, nString);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public void updateNString(String columnLabel, String nString)
	throws java.sql.SQLException
    {

	// Writes a national string by label, logged in full before forwarding.
	logger.println("\n" + this + ".updateNString(String columnLabel, String nString)");
	logger.println("columnLabel = " + columnLabel);
	logger.println("nString = " + nString);
	logger.enterCall();
    try {
            if(resultSet instanceof ResultSetWrapper)
                ((ResultSetWrapper)resultSet).updateNString(columnLabel, nString);
            else
                ((QueryResults)resultSet).updateNString(columnLabel, nString);
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    }

    public boolean isClosed() throws java.sql.SQLException
    {
	// The default false is always overwritten, or the method throws. The closed state is logged
	// only as OK.
	boolean result = false;
	logger.println("\n" + this + ".isClosed()");
	logger.enterCall();
    try {
            // The answer comes from the wrapped driver object. This wrapper keeps no closed flag
            // of its own, so calling close here and then isClosed asks the same object.
            if(resultSet instanceof ResultSetWrapper)
                result = ((ResultSetWrapper)resultSet).isClosed();
            else
                result = ((QueryResults)resultSet).isClosed();
        }
    catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
    logger.exitCall();
    logger.println("OK");
    return result;
    }

    /**
     * Forwarded through the ResultSet interface rather than the driver casts. The result is
     * neither wrapped nor passed through the logger, unlike getObject without a Class.
     */
    public <T> T getObject(int i, Class<T> type)
    throws SQLException
    {
        logger.println("\n" + this + ".getObject(int columnIndex, Class type)");
        logger.println("columnIndex = " + i);
        logger.println("type = " + type);
        T result;
        logger.enterCall();
        try {
            result = resultSet.getObject(i, type);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * The label-based typed getObject, forwarded and returned the same way without wrapping.
     */
    public <T> T getObject(String columnLabel, Class<T> type)
    throws SQLException
    {
        logger.println("\n" + this + ".getObject(String columnLabel, Class type)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("type = " + type);
        T result;
        logger.enterCall();
        try {
            result = resultSet.getObject(columnLabel, type);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
}
