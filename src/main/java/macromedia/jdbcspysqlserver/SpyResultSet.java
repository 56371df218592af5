/*
 * Forwards every JDBC result-set call to a driver result set held in delegate and traces each one
 * through a SpyLogger: a header naming this instance and the method, one line per argument, then
 * either an OK line with the result or the throwable converted by logger.sqlException. Instances
 * must be set up through initialize or initializeForStatement before any other call, because every
 * method reads the delegate and logger those fill in. Returned objects that carry further calls,
 * such as streams, LOBs, metadata and the owning statement, are passed through the logger or the
 * factory before being handed back. The JDBC 4 methods near the end pick one of two driver classes
 * by instanceof before calling.
 */
package macromedia.jdbcspysqlserver;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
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
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.sqlserverbase.ArrayResultSet;
import macromedia.jdbcx.sqlserverbase.ExtendedResultSet;

public abstract class SpyResultSet implements ResultSet {
    /**
     * Driver result set that receives every forwarded call. It is public and is reassigned by
     * initialize. The JDBC 4 methods cast it to ExtendedResultSet or ArrayResultSet, while the
     * older methods use it only through the ResultSet interface.
     */
    public ResultSet delegate;
    /**
     * Receives all trace output and supplies the wrapping and exception-conversion helpers. It is
     * null until initialize runs, so any traced method called before then throws
     * NullPointerException at its first println, outside any try block.
     */
    protected SpyLogger logger;
    /**
     * Spy connection handed to the factory when getStatement wraps the delegate's statement on
     * demand; getStatement is its only reader here.
     */
    private SpyConnection connection;
    /**
     * Cached spy statement that getStatement returns. It can stay null when the delegate reports
     * no statement or when initializeForStatement was given null.
     */
    private SpyStatement statement;
    /**
     * Set to true once statement holds its final value, either by initializeForStatement or after
     * the first successful lookup in getStatement. From then on the delegate is not asked for its
     * statement again.
     */
    private boolean statementResolved;
    /**
     * Label printed by toString at the head of every trace block, taken from instanceCount when
     * initialize runs.
     */
    private int instanceNumber;
    /**
     * Shared by all instances and subclasses and pre-incremented, so the first initialized result
     * set is numbered 1, the second 2, and so on. Calling initialize again on the same object
     * takes a fresh number.
     */
    private static int instanceCount = 0;

    private static String footprint = "$Revision: #1 $";
    
    /**
     * Leaves delegate and logger null. Callers must follow it with initialize or
     * initializeForStatement before any traced method, since each of those dereferences logger
     * first.
     */
    public SpyResultSet() {
    }
    
    /**
     * Runs initialize at once. No statement is recorded, so statementResolved stays false and
     * getStatement asks the delegate on first use.
     */
    public SpyResultSet(ResultSet rs, SpyLogger log, SpyConnection conn) throws SQLException {
        initialize(rs, log, conn);
    }

    /**
     * Binds the delegate, connection and logger and assigns the next instance number. It leaves
     * statement and statementResolved alone, so an object that is initialized again keeps any
     * statement resolved earlier.
     */
    public void initialize(ResultSet rs, SpyLogger log, SpyConnection conn) throws SQLException {
        delegate = rs;
        this.connection = conn;
        this.logger = log;
        // Pre-increment: if two result sets were initialized before this one, it gets 3 and its
        // trace lines start with ResultSet[3].
        instanceNumber = ++instanceCount;
    }
    
    /**
     * Package-private route for callers that already know which spy statement produced the rows;
     * getStatement then skips its lookup on the delegate.
     */
    SpyResultSet(SpyStatement spyStmt, ResultSet rs, SpyLogger log, SpyConnection conn) throws SQLException {
        initializeForStatement(spyStmt, rs, log, conn);
    }

    /**
     * Final, so subclasses cannot change the order: initialize runs first and numbers the
     * instance, then the statement is fixed and marked resolved. getStatement afterwards returns
     * spyStmt without consulting the delegate, even when spyStmt is null.
     */
    final void initializeForStatement(SpyStatement spyStmt, ResultSet rs, SpyLogger log, SpyConnection conn)
            throws SQLException {
        initialize(rs, log, conn);
        this.statement = spyStmt;
        this.statementResolved = true;
    }


    /**
     * Template for nearly every traced method below: print a header, bracket the delegate call
     * with enterCall and exitCall, then print OK with the result. On the third instance with rows
     * left the trace is a blank line, then ResultSet[3].next(), then OK (true).
     */
    public final boolean next() throws SQLException {
        // The leading newline sets each call's block apart in the trace. this renders through
        // toString as ResultSet[n], not through the delegate.
        logger.println("\n" + this + ".next()");
        // enterCall comes after the header, so the header is written before the bracketed region
        // opens. Each path below reaches exitCall exactly once.
        logger.enterCall();
        boolean result;
        try {
            result = delegate.next();
        } catch (Throwable t) {
            // exitCall has to run here, before the throw, because the normal-path exitCall below
            // is skipped once the exception propagates. Without it the bracket opened by enterCall
            // would stay open.
            logger.exitCall();
            // sqlException returns the exception that is thrown; the wrapper throws that instead
            // of rethrowing t, so callers see what the logger builds from the driver's failure.
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // Printed only after exitCall and only on success; a call that throws never prints OK.
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Forwards close with no bookkeeping of its own: the cached statement and the instance number
     * stay. Later calls are still forwarded to the closed delegate, which decides how to react.
     */
    public final void close() throws SQLException {
        logger.println("\n" + this + ".close()");
        logger.enterCall();
        try {
            delegate.close();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Reports on whichever column the delegate read last. Every getter here forwards to the same
     * delegate, so a getter called through this wrapper followed by wasNull refer to the same
     * read.
     */
    public final boolean wasNull() throws SQLException {
        logger.println("\n" + this + ".wasNull()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.wasNull();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The column index is passed unchanged; the returned string is printed inside parentheses, so
     * a SQL NULL shows as OK (null) through string concatenation.
     */
    public final String getString(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getString(int columnIndex)");
        // Each argument gets its own name = value line before the bracketed call, so the argument
        // is in the trace even when the delegate throws.
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        String result;
        try {
            result = delegate.getString(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Primitive results are printed through string concatenation: reading column 2 holding 42
     * traces columnIndex = 2, then OK (42). A SQL NULL arrives as whatever primitive the delegate
     * returns, so only wasNull tells it apart.
     */
    public final int getInt(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getInt(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        int result;
        try {
            result = delegate.getInt(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The logged text uses Java's double formatting, so 1.5 prints as OK (1.5) and one hundred
     * million prints as OK (1.0E8).
     */
    public final double getDouble(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getDouble(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        double result;
        try {
            result = delegate.getDouble(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Gets the column's bytes from the delegate and returns that same array reference to the
     * caller, without copying it.
     */
    public final byte[] getBytes(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBytes(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        byte result[];
        try {
            result = delegate.getBytes(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The array is logged through logger.toHex, because concatenating a byte[] directly would
        // print its type and identity hash rather than its contents.
        logger.println("OK" + " (" + logger.toHex(result) + ")");
        return result;
    }

    /**
     * Logs OK (true) or OK (false). No wrapping step follows, since a primitive result carries no
     * further calls to trace.
     */
    public final boolean getBoolean(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBoolean(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        boolean result;
        try {
            result = delegate.getBoolean(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The byte is printed as a signed decimal, so a column byte with every bit set traces as OK
     * (-1).
     */
    public final byte getByte(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getByte(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        byte result;
        try {
            result = delegate.getByte(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Any narrowing to short is done by the delegate; this wrapper only prints the value it gets
     * back in decimal.
     */
    public final short getShort(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getShort(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        short result;
        try {
            result = delegate.getShort(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Long values are printed in full through concatenation, with no rounding on the way to the
     * log; for example 9007199254740993 appears exactly as OK (9007199254740993).
     */
    public final long getLong(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getLong(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        long result;
        try {
            result = delegate.getLong(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The logged text uses Java float formatting, so 0.1f prints as OK (0.1) even though the
     * stored binary value is not exactly one tenth.
     */
    public final float getFloat(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getFloat(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        float result;
        try {
            result = delegate.getFloat(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Both the column and the requested scale are logged before the call. The scale reaches the
     * delegate untouched, so any rounding to that scale is the delegate's, and the trace shows the
     * result through BigDecimal.toString.
     */
    public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(int columnIndex, int scale)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("scale = " + scale);
        logger.enterCall();
        BigDecimal result;
        try {
            result = delegate.getBigDecimal(columnIndex, scale);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * java.sql.Date prints in year-month-day form, and a null column prints as OK (null).
     */
    public final Date getDate(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getDate(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Date result;
        try {
            result = delegate.getDate(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * java.sql.Time prints as hours, minutes and seconds, so any milliseconds the returned value
     * holds do not appear in the trace.
     */
    public final Time getTime(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getTime(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Time result;
        try {
            result = delegate.getTime(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Timestamp's toString includes the fractional seconds, so the trace shows the full fraction
     * the delegate returned.
     */
    public final Timestamp getTimestamp(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Timestamp result;
        try {
            result = delegate.getTimestamp(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The driver's stream is replaced after exitCall by whatever logger.wrapObjectAlways returns,
     * and that replacement is both logged and returned, so the caller's reads go through the
     * replacement.
     */
    public final InputStream getAsciiStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getAsciiStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        InputStream result;
        try {
            result = delegate.getAsciiStream(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The cast back to InputStream sits outside the try, so the replacement must still be an
        // InputStream; a ClassCastException here would not pass through logger.sqlException, and
        // exitCall has already run.
        result = (InputStream) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Unlike the other stream getters, this one wraps inside the try, and only when
     * logger.wrapStreams is set. A failure while building the SpyInputStream is therefore
     * converted by logger.sqlException just like a driver failure.
     */
    public final InputStream getUnicodeStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        InputStream result;
        try {
            result = delegate.getUnicodeStream(columnIndex);
            // The null check keeps a SQL NULL column from being wrapped, so the caller still gets
            // null. When wrapStreams is false the driver's own stream is returned as it is.
            if (logger.wrapStreams && result != null)
                result = new SpyInputStream(result, logger);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Gets the driver's binary stream, then replaces it after exitCall with whatever
     * logger.wrapObjectAlways returns. The OK line prints that replacement's toString, not the
     * driver stream's.
     */
    public final InputStream getBinaryStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBinaryStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        InputStream result;
        try {
            result = delegate.getBinaryStream(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (InputStream) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Any type can come back, so the generic wrapObjectAlways decides what, if anything, to
     * substitute. No cast is needed, because the declared return type is Object.
     */
    public final Object getObject(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getObject(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The column name is logged verbatim and no lookup is done here, so resolving the name, and
     * how letter case matters, are left to the delegate.
     */
    public final String getString(String columnName) throws SQLException {
        logger.println("\n" + this + ".getString(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        String result;
        try {
            result = delegate.getString(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * An unknown column name fails inside the delegate call, within the try, so it is converted by
     * logger.sqlException like any other driver error and prints no OK line.
     */
    public final boolean getBoolean(String columnName) throws SQLException {
        logger.println("\n" + this + ".getBoolean(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        boolean result;
        try {
            result = delegate.getBoolean(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a byte by column name. A negative value prints with its sign, for example OK (-128),
     * exactly as the int-index overload prints it.
     */
    public final byte getByte(String columnName) throws SQLException {
        logger.println("\n" + this + ".getByte(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        byte result;
        try {
            result = delegate.getByte(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a short by column name. The header names the String overload, so a trace tells which
     * overload the caller used.
     */
    public final short getShort(String columnName) throws SQLException {
        logger.println("\n" + this + ".getShort(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        short result;
        try {
            result = delegate.getShort(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads an int by column name. A column named qty holding 7 traces columnName = qty, then OK
     * (7).
     */
    public final int getInt(String columnName) throws SQLException {
        logger.println("\n" + this + ".getInt(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        int result;
        try {
            result = delegate.getInt(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a long by column name and prints it in decimal; a SQL NULL shows as whatever long the
     * delegate returns, so only wasNull tells it apart.
     */
    public final long getLong(String columnName) throws SQLException {
        logger.println("\n" + this + ".getLong(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        long result;
        try {
            result = delegate.getLong(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a float by column name; the OK line uses Java float formatting, for example OK (2.5).
     */
    public final float getFloat(String columnName) throws SQLException {
        logger.println("\n" + this + ".getFloat(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        float result;
        try {
            result = delegate.getFloat(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a double by column name; very large or very small magnitudes print in E notation, for
     * example OK (1.0E-5).
     */
    public final double getDouble(String columnName) throws SQLException {
        logger.println("\n" + this + ".getDouble(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        double result;
        try {
            result = delegate.getDouble(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Logs the column name and the scale separately, then forwards both unchanged; any rounding to
     * that scale is the delegate's.
     */
    public final BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(String columnName, int scale)");
        logger.println("columnName = " + columnName);
        logger.println("scale = " + scale);
        logger.enterCall();
        BigDecimal result;
        try {
            result = delegate.getBigDecimal(columnName, scale);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The array returned is the delegate's own reference and is logged through logger.toHex, the
     * same as in the int-index overload.
     */
    public final byte[] getBytes(String columnName) throws SQLException {
        logger.println("\n" + this + ".getBytes(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        byte result[];
        try {
            result = delegate.getBytes(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + logger.toHex(result) + ")");
        return result;
    }

    /**
     * Reads a date by name; the value passes through unwrapped because java.sql.Date carries no
     * further driver calls to trace.
     */
    public final Date getDate(String columnName) throws SQLException {
        logger.println("\n" + this + ".getDate(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Date result;
        try {
            result = delegate.getDate(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a time by name; as with the index overload, the trace shows no fractional seconds.
     */
    public final Time getTime(String columnName) throws SQLException {
        logger.println("\n" + this + ".getTime(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Time result;
        try {
            result = delegate.getTime(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a timestamp by name; the trace prints the full fractional seconds through Timestamp's
     * toString.
     */
    public final Timestamp getTimestamp(String columnName) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Timestamp result;
        try {
            result = delegate.getTimestamp(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Post-call wrapping as in getAsciiStream(int): the replacement from wrapObjectAlways is cast,
     * logged and returned, with the cast outside the try.
     */
    public final InputStream getAsciiStream(String columnName) throws SQLException {
        logger.println("\n" + this + ".getAsciiStream(int columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        InputStream result;
        try {
            result = delegate.getAsciiStream(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (InputStream) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Wraps conditionally inside the try, as the index overload does: only when logger.wrapStreams
     * is set and the column was not NULL.
     */
    public final InputStream getUnicodeStream(String columnName) throws SQLException {
        logger.println("\n" + this + ".getUnicodeStream(int columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        InputStream result;
        try {
            result = delegate.getUnicodeStream(columnName);
            if (logger.wrapStreams && result != null)
                result = new SpyInputStream(result, logger);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Gets the binary stream by name and returns the replacement from wrapObjectAlways, which is
     * also what gets logged.
     */
    public final InputStream getBinaryStream(String columnName) throws SQLException {
        logger.println("\n" + this + ".getBinaryStream(int columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        InputStream result;
        try {
            result = delegate.getBinaryStream(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (InputStream) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The warning chain is handed to logger.logWarnings instead of being concatenated into the OK
     * line, then returned as it is. A null chain still reaches logWarnings, so that method must
     * accept null.
     */
    public final SQLWarning getWarnings() throws SQLException {
        logger.println("\n" + this + ".getWarnings()");
        logger.enterCall();
        SQLWarning result;
        try {
            result = delegate.getWarnings();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.logWarnings(result);
        logger.println("OK");
        return result;
    }

    /**
     * Clears warnings on the delegate only; this wrapper keeps no warning state of its own, so a
     * later getWarnings sees exactly what the delegate holds.
     */
    public final void clearWarnings() throws SQLException {
        logger.println("\n" + this + ".clearWarnings()");
        logger.enterCall();
        try {
            delegate.clearWarnings();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The cursor name string is printed as returned; a delegate with no named cursor shows
     * whatever it returns, null included, as OK (null).
     */
    public final String getCursorName() throws SQLException {
        logger.println("\n" + this + ".getCursorName()");
        logger.enterCall();
        String result;
        try {
            result = delegate.getCursorName();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Gets the delegate's metadata, then, after exitCall, passes it to
     * SpyClassUtility.factory.wrapResultSetMetaData with this logger. The factory's result is what
     * is logged and returned, and the factory call sits outside the try, so its exceptions are not
     * converted.
     */
    public final ResultSetMetaData getMetaData() throws SQLException {
        logger.println("\n" + this + ".getMetaData()");
        logger.enterCall();
        ResultSetMetaData result;
        try {
            result = delegate.getMetaData();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = SpyClassUtility.factory.wrapResultSetMetaData(result, logger);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Same substitution as getObject(int): the delegate's value goes through wrapObjectAlways
     * before it is logged and returned.
     */
    public final Object getObject(String columnName) throws SQLException {
        logger.println("\n" + this + ".getObject(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Returns the delegate's index for a name, for example OK (3) for the third column. That index
     * can be passed straight to the int overloads in this class.
     */
    public final int findColumn(String columnName) throws SQLException {
        logger.println("\n" + this + ".findColumn(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        int result;
        try {
            result = delegate.findColumn(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The driver's Reader is replaced after exitCall by wrapObjectAlways's result and cast back to
     * Reader outside the try, so the replacement must still be a Reader.
     */
    public final Reader getCharacterStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getCharacterStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Reader result;
        try {
            result = delegate.getCharacterStream(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (Reader) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Reads a character stream by name, with the same post-call wrapping and cast as the index
     * overload.
     */
    public final Reader getCharacterStream(String columnName) throws SQLException {
        logger.println("\n" + this + ".getCharacterStream(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Reader result;
        try {
            result = delegate.getCharacterStream(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (Reader) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * This overload takes no scale, so the value keeps the precision the delegate chose.
     * BigDecimal.toString may use exponent notation, so a value with unscaled 1 and scale -3
     * prints as OK (1E+3).
     */
    public final BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        BigDecimal result;
        try {
            result = delegate.getBigDecimal(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Name-based overload with no scale: it forwards the name and prints the value through
     * BigDecimal.toString.
     */
    public final BigDecimal getBigDecimal(String columnName) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        BigDecimal result;
        try {
            result = delegate.getBigDecimal(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * A cursor-position query answered by the delegate; this wrapper keeps no cursor state, so the
     * answer always reflects the delegate's position.
     */
    public final boolean isBeforeFirst() throws SQLException {
        logger.println("\n" + this + ".isBeforeFirst()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.isBeforeFirst();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Also answered by the delegate. After next has returned false on a non-empty result set the
     * standard answer is true, and the trace shows OK (true).
     */
    public final boolean isAfterLast() throws SQLException {
        logger.println("\n" + this + ".isAfterLast()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.isAfterLast();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Asks the delegate whether the cursor is on the first row; true only while positioned on row
     * 1.
     */
    public final boolean isFirst() throws SQLException {
        logger.println("\n" + this + ".isFirst()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.isFirst();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Asks the delegate whether the cursor is on the last row; the delegate may need to look ahead
     * to answer, and that cost is not visible in the trace.
     */
    public final boolean isLast() throws SQLException {
        logger.println("\n" + this + ".isLast()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.isLast();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Moves the delegate's cursor before the first row. There is no return value, so success is
     * logged as a bare OK.
     */
    public final void beforeFirst() throws SQLException {
        logger.println("\n" + this + ".beforeFirst()");
        logger.enterCall();
        try {
            delegate.beforeFirst();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Moves the delegate's cursor past the last row and logs a bare OK; on a forward-only delegate
     * the failure is converted in the catch.
     */
    public final void afterLast() throws SQLException {
        logger.println("\n" + this + ".afterLast()");
        logger.enterCall();
        try {
            delegate.afterLast();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The returned boolean tells whether the cursor landed on a row, so an empty result set traces
     * OK (false).
     */
    public final boolean first() throws SQLException {
        logger.println("\n" + this + ".first()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.first();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Moves to the last row; as with first, an empty result set yields OK (false).
     */
    public final boolean last() throws SQLException {
        logger.println("\n" + this + ".last()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.last();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Row numbers start at 1 in JDBC, and the delegate returns 0 when the cursor is on no row, so
     * a trace of OK (0) means the cursor was before the first row, after the last, or on no row.
     */
    public final int getRow() throws SQLException {
        logger.println("\n" + this + ".getRow()");
        logger.enterCall();
        int result;
        try {
            result = delegate.getRow();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The row number is logged before forwarding. Negative values count back from the end in JDBC,
     * so absolute(-1) is forwarded as -1, and the returned boolean reports whether the cursor
     * landed on a row.
     */
    public final boolean absolute(int row) throws SQLException {
        logger.println("\n" + this + ".absolute(int row)");
        logger.println("row = " + row);
        logger.enterCall();
        boolean result;
        try {
            result = delegate.absolute(row);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * rows may be negative or zero; relative(0) is forwarded like any other value, and the
     * delegate decides how to treat it.
     */
    public final boolean relative(int rows) throws SQLException {
        logger.println("\n" + this + ".relative(int rows)");
        logger.println("rows = " + rows);
        logger.enterCall();
        boolean result;
        try {
            result = delegate.relative(rows);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Moves the delegate's cursor back one row; the boolean is false once the cursor has moved
     * before the first row.
     */
    public final boolean previous() throws SQLException {
        logger.println("\n" + this + ".previous()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.previous();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The direction is the raw int constant and is logged as a number, for example direction =
     * 1000 for ResultSet.FETCH_FORWARD.
     */
    public final void setFetchDirection(int direction) throws SQLException {
        logger.println("\n" + this + ".setFetchDirection(int direction)");
        logger.println("direction = " + direction);
        logger.enterCall();
        try {
            delegate.setFetchDirection(direction);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The current direction comes back as the same int constant, so OK (1000) means FETCH_FORWARD.
     */
    public final int getFetchDirection() throws SQLException {
        logger.println("\n" + this + ".getFetchDirection()");
        logger.enterCall();
        int result;
        try {
            result = delegate.getFetchDirection();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * A fetch-size hint forwarded unchanged; zero and negative values are not filtered here, so
     * any rejection comes from the delegate and is converted in the catch.
     */
    public final void setFetchSize(int rows) throws SQLException {
        logger.println("\n" + this + ".setFetchSize(int rows)");
        logger.println("rows = " + rows);
        logger.enterCall();
        try {
            delegate.setFetchSize(rows);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Prints the delegate's current fetch size, for example OK (0) when no hint is in effect and
     * the delegate reports zero.
     */
    public final int getFetchSize() throws SQLException {
        logger.println("\n" + this + ".getFetchSize()");
        logger.enterCall();
        int result;
        try {
            result = delegate.getFetchSize();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The type comes back as its JDBC int constant, so the trace shows, for example, OK (1003) for
     * TYPE_FORWARD_ONLY.
     */
    public final int getType() throws SQLException {
        logger.println("\n" + this + ".getType()");
        logger.enterCall();
        int result;
        try {
            result = delegate.getType();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Concurrency prints as its constant: OK (1007) for CONCUR_READ_ONLY, OK (1008) for
     * CONCUR_UPDATABLE.
     */
    public final int getConcurrency() throws SQLException {
        logger.println("\n" + this + ".getConcurrency()");
        logger.enterCall();
        int result;
        try {
            result = delegate.getConcurrency();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Asks whether the delegate detected an update to the current row; the answer comes wholly
     * from the delegate.
     */
    public final boolean rowUpdated() throws SQLException {
        logger.println("\n" + this + ".rowUpdated()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.rowUpdated();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Asks whether the delegate detected an insert of the current row, with no state kept in this
     * wrapper.
     */
    public final boolean rowInserted() throws SQLException {
        logger.println("\n" + this + ".rowInserted()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.rowInserted();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Asks whether the delegate detected a deletion of the current row, again without any state
     * kept here.
     */
    public final boolean rowDeleted() throws SQLException {
        logger.println("\n" + this + ".rowDeleted()");
        logger.enterCall();
        boolean result;
        try {
            result = delegate.rowDeleted();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Marks the column for NULL in the delegate's pending row changes; nothing is written until
     * updateRow or insertRow is called.
     */
    public final void updateNull(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".updateNull(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        try {
            delegate.updateNull(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The value is logged as x = true or x = false before the delegate stages it.
     */
    public final void updateBoolean(int columnIndex, boolean x) throws SQLException {
        logger.println("\n" + this + ".updateBoolean(int columnIndex, boolean x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateBoolean(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The trace labels the parameter x to match the other update methods, though the Java name is
     * value; a byte of 255 unsigned is logged as -1.
     */
    public final void updateByte(int columnIndex, byte value) throws SQLException {
        logger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + value);
        logger.enterCall();
        try {
            delegate.updateByte(columnIndex, value);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a short for the current or insert row; it is logged in decimal under the name x.
     */
    public final void updateShort(int columnIndex, short value) throws SQLException {
        logger.println("\n" + this + ".updateShort(int columnIndex, short x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + value);
        logger.enterCall();
        try {
            delegate.updateShort(columnIndex, value);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages an int: updateInt(2, 42) traces columnIndex = 2, x = 42, then OK.
     */
    public final void updateInt(int columnIndex, int x) throws SQLException {
        logger.println("\n" + this + ".updateInt(int columnIndex, int x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateInt(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a long; the full value is logged before the call, so it appears even if the delegate
     * rejects it.
     */
    public final void updateLong(int columnIndex, long x) throws SQLException {
        logger.println("\n" + this + ".updateLong(int columnIndex, long x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateLong(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a float; the logged text is Java's float formatting of x.
     */
    public final void updateFloat(int columnIndex, float x) throws SQLException {
        logger.println("\n" + this + ".updateFloat(int columnIndex, float x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateFloat(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a double; the logged text is Java's double formatting of x.
     */
    public final void updateDouble(int columnIndex, double x) throws SQLException {
        logger.println("\n" + this + ".updateDouble(int columnIndex, double x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateDouble(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a BigDecimal; a null x is logged as x = null and forwarded as it is.
     */
    public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        logger.println("\n" + this + ".updateBigDecimal(int columnIndex, BigDecimal x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateBigDecimal(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a string; the full text goes into the trace, so long values make long log lines.
     */
    public final void updateString(int columnIndex, String x) throws SQLException {
        logger.println("\n" + this + ".updateString(int columnIndex, String x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateString(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The byte array is logged through logger.toHex before the call and is passed on as the same
     * reference, so changes the caller makes to it afterwards are not reflected in the trace.
     */
    public final void updateBytes(int columnIndex, byte bytes[]) throws SQLException {
        logger.println("\n" + this + ".updateBytes(int columnIndex, byte[] x");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + logger.toHex(bytes));
        logger.enterCall();
        try {
            delegate.updateBytes(columnIndex, bytes);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a date; it is logged through java.sql.Date's toString and forwarded unchanged.
     */
    public final void updateDate(int columnIndex, Date date) throws SQLException {
        logger.println("\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + date);
        logger.enterCall();
        try {
            delegate.updateDate(columnIndex, date);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a time; the logged form shows no fractional seconds, though the object passed on
     * keeps whatever it holds.
     */
    public final void updateTime(int columnIndex, Time time) throws SQLException {
        logger.println("\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + time);
        logger.enterCall();
        try {
            delegate.updateTime(columnIndex, time);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a timestamp, logged with its fractional seconds and forwarded unchanged.
     */
    public final void updateTimestamp(int columnIndex, Timestamp timestamp) throws SQLException {
        logger.println("\n" + this + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + timestamp);
        logger.enterCall();
        try {
            delegate.updateTimestamp(columnIndex, timestamp);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The caller's stream is replaced by whatever logger.wrapObject returns before anything is
     * logged, and the delegate reads from the replacement. This happens before enterCall and
     * outside the try, so a failure in wrapObject is neither bracketed nor converted.
     */
    public final void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        x = (InputStream) logger.wrapObject(x);
        logger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            delegate.updateAsciiStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Same argument wrapping as updateAsciiStream: x is replaced through wrapObject first, and the
     * length is logged and forwarded as an int.
     */
    public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        x = (InputStream) logger.wrapObject(x);
        logger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            delegate.updateBinaryStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Reader argument is replaced through wrapObject before logging, so the trace shows the
     * replacement's toString and the delegate reads from it.
     */
    public final void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        reader = (Reader) logger.wrapObject(reader);
        logger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            delegate.updateCharacterStream(columnIndex, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Whatever wrapObject returns for x is both logged and forwarded. The scale is passed as
     * given, and the delegate decides how it applies to the value's type.
     */
    public final void updateObject(int columnIndex, Object x, int scale) throws SQLException {
        x = logger.wrapObject(x);
        logger.println("\n" + this + ".updateObject(int columnIndex, Object x, int scale)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("scale = " + scale);
        logger.enterCall();
        try {
            delegate.updateObject(columnIndex, x, scale);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Same as the scaled overload without a scale: x goes through wrapObject, is logged, then
     * staged on the delegate.
     */
    public final void updateObject(int columnIndex, Object x) throws SQLException {
        x = logger.wrapObject(x);
        logger.println("\n" + this + ".updateObject(int columnIndex, Object x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateObject(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based NULL update; an unknown name is rejected inside the delegate call and converted
     * in the catch.
     */
    public final void updateNull(String columnName) throws SQLException {
        logger.println("\n" + this + ".updateNull(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        try {
            delegate.updateNull(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a boolean by column name; column name and value each get their own line before the
     * call.
     */
    public final void updateBoolean(String columnName, boolean x) throws SQLException {
        logger.println("\n" + this + ".updateBoolean(String columnName, boolean x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateBoolean(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a byte by name, logged in signed decimal under the label x.
     */
    public final void updateByte(String columnName, byte value) throws SQLException {
        logger.println("\n" + this + ".updateByte(String columnName, byte x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + value);
        logger.enterCall();
        try {
            delegate.updateByte(columnName, value);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a short by name, logged in decimal under the label x.
     */
    public final void updateShort(String columnName, short value) throws SQLException {
        logger.println("\n" + this + ".updateShort(String columnName, short x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + value);
        logger.enterCall();
        try {
            delegate.updateShort(columnName, value);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages an int by name: updateInt("qty", 7) traces columnName = qty, x = 7, then OK.
     */
    public final void updateInt(String columnName, int x) throws SQLException {
        logger.println("\n" + this + ".updateInt(String columnName, int x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateInt(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a long by name, logged in full.
     */
    public final void updateLong(String columnName, long x) throws SQLException {
        logger.println("\n" + this + ".updateLong(String columnName, long x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateLong(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a float by name, logged with Java float formatting.
     */
    public final void updateFloat(String columnName, float x) throws SQLException {
        logger.println("\n" + this + ".updateFloat(String columnName, float x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateFloat(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a double by name, logged with Java double formatting.
     */
    public final void updateDouble(String columnName, double x) throws SQLException {
        logger.println("\n" + this + ".updateDouble(String columnName, double x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateDouble(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a BigDecimal by name; a null value is logged as x = null and forwarded as it is.
     */
    public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
        logger.println("\n" + this + ".updateBigDecimal(String columnName, BigDecimal x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateBigDecimal(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a string by name; the whole string is written to the trace.
     */
    public final void updateString(String columnName, String x) throws SQLException {
        logger.println("\n" + this + ".updateString(String columnName, String x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateString(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Logs the array through toHex, then forwards the same array reference by name.
     */
    public final void updateBytes(String columnName, byte bytes[]) throws SQLException {
        logger.println("\n" + this + ".updateBytes(String columnName, byte[] x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + logger.toHex(bytes));
        logger.enterCall();
        try {
            delegate.updateBytes(columnName, bytes);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a date by name; the value is forwarded without wrapping because it carries no driver
     * calls.
     */
    public final void updateDate(String columnName, Date date) throws SQLException {
        logger.println("\n" + this + ".updateDate(String columnName, java.sql.Date x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + date);
        logger.enterCall();
        try {
            delegate.updateDate(columnName, date);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a time by name; as with the index overload, the logged text drops fractional seconds.
     */
    public final void updateTime(String columnName, Time time) throws SQLException {
        logger.println("\n" + this + ".updateTime(String columnName, java.sql.Time x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + time);
        logger.enterCall();
        try {
            delegate.updateTime(columnName, time);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stages a timestamp by name, logged with its fractional seconds.
     */
    public final void updateTimestamp(String columnName, Timestamp timestamp) throws SQLException {
        logger.println("\n" + this + ".updateTimestamp(String columnName, java.sql.Timestamp x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + timestamp);
        logger.enterCall();
        try {
            delegate.updateTimestamp(columnName, timestamp);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based twin of updateAsciiStream(int, ...): the stream is replaced through wrapObject
     * before logging, outside the try.
     */
    public final void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
        x = (InputStream) logger.wrapObject(x);
        logger.println("\n" + this + ".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            delegate.updateAsciiStream(columnName, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The binary stream is replaced through wrapObject before it is logged and before the delegate
     * reads it.
     */
    public final void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
        x = (InputStream) logger.wrapObject(x);
        logger.println("\n" + this + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            delegate.updateBinaryStream(columnName, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Reader is replaced through wrapObject, logged, then forwarded with the int length.
     */
    public final void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
        reader = (Reader) logger.wrapObject(reader);
        logger.println("\n" + this + ".updateCharacterStream(String columnName, java.io.Reader x, int length)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            delegate.updateCharacterStream(columnName, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * x passes through wrapObject before it is logged; the scale is forwarded as given.
     */
    public final void updateObject(String columnName, Object x, int scale) throws SQLException {
        x = logger.wrapObject(x);
        logger.println("\n" + this + ".updateObject(String columnName, Object x, int scale)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.println("scale = " + scale);
        logger.enterCall();
        try {
            delegate.updateObject(columnName, x, scale);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * x passes through wrapObject, then is logged and staged on the delegate under the column
     * name.
     */
    public final void updateObject(String columnName, Object x) throws SQLException {
        x = logger.wrapObject(x);
        logger.println("\n" + this + ".updateObject(String columnName, Object x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.updateObject(columnName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Writes the staged insert row through the delegate; a rejected insert is converted in the
     * catch and prints no OK line.
     */
    public final void insertRow() throws SQLException {
        logger.println("\n" + this + ".insertRow()");
        logger.enterCall();
        try {
            delegate.insertRow();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Sends the staged changes for the current row to the delegate and logs a bare OK on success.
     */
    public final void updateRow() throws SQLException {
        logger.println("\n" + this + ".updateRow()");
        logger.enterCall();
        try {
            delegate.updateRow();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Deletes the current row through the delegate; afterwards rowDeleted reports whatever the
     * delegate decides.
     */
    public final void deleteRow() throws SQLException {
        logger.println("\n" + this + ".deleteRow()");
        logger.enterCall();
        try {
            delegate.deleteRow();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Reloads the current row in the delegate; any values staged through the update methods are
     * the delegate's to keep or drop.
     */
    public final void refreshRow() throws SQLException {
        logger.println("\n" + this + ".refreshRow()");
        logger.enterCall();
        try {
            delegate.refreshRow();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Discards the staged changes in the delegate. This wrapper holds no copy of them, so nothing
     * else needs resetting.
     */
    public final void cancelRowUpdates() throws SQLException {
        logger.println("\n" + this + ".cancelRowUpdates()");
        logger.enterCall();
        try {
            delegate.cancelRowUpdates();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Moves the delegate to its insert row; later update calls then stage values for insertRow.
     */
    public final void moveToInsertRow() throws SQLException {
        logger.println("\n" + this + ".moveToInsertRow()");
        logger.enterCall();
        try {
            delegate.moveToInsertRow();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Returns the delegate from the insert row to the row it was on before moveToInsertRow.
     */
    public final void moveToCurrentRow() throws SQLException {
        logger.println("\n" + this + ".moveToCurrentRow()");
        logger.enterCall();
        try {
            delegate.moveToCurrentRow();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Resolves the owning statement on demand: the first call fetches the delegate's statement,
     * wraps it through the factory with this logger and connection, and caches it. There is no
     * enterCall, exitCall or catch here, so a driver exception propagates unconverted and leaves
     * statementResolved false, and the next call tries again.
     */
    public final Statement getStatement() throws SQLException {
        logger.println("\n" + this + ".getStatement()");
        if (!statementResolved) {
            Statement stmt = delegate.getStatement();
            // A null statement is cached as null, and statementResolved still becomes true, so the
            // delegate is not asked again.
            if (stmt != null)
                statement = SpyClassUtility.factory.wrapStatement(stmt, logger, connection);
            statementResolved = true;
        }
        // Logs the cached value on every call, including repeat calls that never reach the
        // delegate.
        logger.println("OK (" + statement + ")");
        return statement;
    }

    /**
     * The type map is logged through its toString and passed unchanged. The result is substituted
     * through wrapObjectAlways, as in getObject(int).
     */
    public final Object getObject(int columnIndex, Map map) throws SQLException {
        logger.println("\n" + this + ".getObject(int columnIndex, java.util.Map map)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("map = " + map);
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(columnIndex, map);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The Ref is replaced after exitCall through wrapObjectAlways and cast back outside the try;
     * the replacement is logged and returned.
     */
    public final Ref getRef(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getRef(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Ref ref;
        try {
            ref = delegate.getRef(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        ref = (Ref) logger.wrapObjectAlways(ref);
        logger.println("OK" + " (" + ref + ")");
        return ref;
    }

    /**
     * The Blob is replaced through wrapObjectAlways and cast back to Blob, so the replacement must
     * still be a Blob.
     */
    public final Blob getBlob(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBlob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Blob result;
        try {
            result = delegate.getBlob(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (Blob) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The Clob is replaced through wrapObjectAlways, and the replacement is what the caller reads
     * from.
     */
    public final Clob getClob(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getClob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Clob clob;
        try {
            clob = delegate.getClob(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        clob = (Clob) logger.wrapObjectAlways(clob);
        logger.println("OK" + " (" + clob + ")");
        return clob;
    }

    /**
     * The SQL Array is replaced through wrapObjectAlways and cast back; a null column stays null
     * only if wrapObjectAlways returns null for null.
     */
    public final Array getArray(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getArray(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Array result;
        try {
            result = delegate.getArray(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (Array) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Name-based getObject with a type map; the map is logged and forwarded unchanged, and the
     * result is substituted through wrapObjectAlways.
     */
    public final Object getObject(String columnName, Map map) throws SQLException {
        logger.println("\n" + this + ".getObject(String columnName, java.util.Map map)");
        logger.println("columnName = " + columnName);
        logger.println("map = " + map);
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(columnName, map);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Gets a Ref by name with the same post-call substitution and cast as the index overload.
     */
    public final Ref getRef(String columnName) throws SQLException {
        logger.println("\n" + this + ".getRef(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Ref ref;
        try {
            ref = delegate.getRef(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        ref = (Ref) logger.wrapObjectAlways(ref);
        logger.println("OK" + " (" + ref + ")");
        return ref;
    }

    /**
     * Gets a Blob by name; the returned replacement is what later reads go through.
     */
    public final Blob getBlob(String columnName) throws SQLException {
        logger.println("\n" + this + ".getBlob(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Blob result;
        try {
            result = delegate.getBlob(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (Blob) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Gets a Clob by name, replaced through wrapObjectAlways after exitCall.
     */
    public final Clob getClob(String columnName) throws SQLException {
        logger.println("\n" + this + ".getClob(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Clob clob;
        try {
            clob = delegate.getClob(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        clob = (Clob) logger.wrapObjectAlways(clob);
        logger.println("OK" + " (" + clob + ")");
        return clob;
    }

    /**
     * Gets an SQL Array by name, replaced and cast outside the try as in the index overload.
     */
    public final Array getArray(String columnName) throws SQLException {
        logger.println("\n" + this + ".getArray(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        Array result;
        try {
            result = delegate.getArray(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        result = (Array) logger.wrapObjectAlways(result);
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The Calendar is logged through its toString, which is long, and forwarded unchanged; the
     * delegate uses it when building the date.
     */
    public final Date getDate(int columnIndex, Calendar calendar) throws SQLException {
        logger.println("\n" + this + ".getDate(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + calendar);
        logger.enterCall();
        Date result;
        try {
            result = delegate.getDate(columnIndex, calendar);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Name-based date read with a Calendar; the wrapper adds nothing to the conversion.
     */
    public final Date getDate(String columnName, Calendar calendar) throws SQLException {
        logger.println("\n" + this + ".getDate(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + calendar);
        logger.enterCall();
        Date result;
        try {
            result = delegate.getDate(columnName, calendar);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Time read with a Calendar that is forwarded as given; a null calendar is logged as cal =
     * null and passed on.
     */
    public final Time getTime(int columnIndex, Calendar calendar) throws SQLException {
        logger.println("\n" + this + ".getTime(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + calendar);
        logger.enterCall();
        Time result;
        try {
            result = delegate.getTime(columnIndex, calendar);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Name-based time read with a Calendar; the Calendar is logged in full before the call.
     */
    public final Time getTime(String columnName, Calendar calendar) throws SQLException {
        logger.println("\n" + this + ".getTime(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + calendar);
        logger.enterCall();
        Time result;
        try {
            result = delegate.getTime(columnName, calendar);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Timestamp read with a Calendar; the trace prints the result with its fractional seconds.
     */
    public final Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(int columnIndex, java.util.Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + calendar);
        logger.enterCall();
        Timestamp result;
        try {
            result = delegate.getTimestamp(columnIndex, calendar);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Name-based timestamp read with a Calendar, forwarded unchanged.
     */
    public final Timestamp getTimestamp(String columnName, Calendar calendar) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(String columnName, java.util.Calendar cal)");
        logger.println("columnName = " + columnName);
        logger.println("cal = " + calendar);
        logger.enterCall();
        Timestamp result;
        try {
            result = delegate.getTimestamp(columnName, calendar);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }
    /**
     * The URL is returned without wrapping; its toString is what appears in the OK line.
     */
    public final URL getURL(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getURL(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        URL result;
        try {
            result = delegate.getURL(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * Name-based URL read; a column the delegate cannot turn into a URL fails inside the try and
     * is converted.
     */
    public final URL getURL(String columnName) throws SQLException {
        logger.println("\n" + this + ".getURL(String columnName)");
        logger.println("columnName = " + columnName);
        logger.enterCall();
        URL result;
        try {
            result = delegate.getURL(columnName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK" + " (" + result + ")");
        return result;
    }

    /**
     * The Ref argument is replaced through wrapObject before logging and forwarding, outside the
     * try.
     */
    public final void updateRef(int columnIndex, Ref ref) throws SQLException {
        ref = (Ref) logger.wrapObject(ref);
        logger.println("\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + ref);
        logger.enterCall();
        try {
            delegate.updateRef(columnIndex, ref);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based Ref update; the Ref is replaced through wrapObject first.
     */
    public final void updateRef(String columnName, Ref ref) throws SQLException {
        ref = (Ref) logger.wrapObject(ref);
        logger.println("\n" + this + ".updateRef(String columnName, java.sql.Ref x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + ref);
        logger.enterCall();
        try {
            delegate.updateRef(columnName, ref);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Blob argument is replaced through wrapObject, so the delegate receives the replacement.
     */
    public final void updateBlob(int columnIndex, Blob blob) throws SQLException {
        blob = (Blob) logger.wrapObject(blob);
        logger.println("\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + blob);
        logger.enterCall();
        try {
            delegate.updateBlob(columnIndex, blob);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based Blob update; the replacement from wrapObject is logged and forwarded.
     */
    public final void updateBlob(String columnName, Blob blob) throws SQLException {
        blob = (Blob) logger.wrapObject(blob);
        logger.println("\n" + this + ".updateBlob(String columnName, java.sql.Blob x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + blob);
        logger.enterCall();
        try {
            delegate.updateBlob(columnName, blob);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Clob argument is replaced through wrapObject before it is logged and forwarded.
     */
    public final void updateClob(int columnIndex, Clob clob) throws SQLException {
        clob = (Clob) logger.wrapObject(clob);
        logger.println("\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + clob);
        logger.enterCall();
        try {
            delegate.updateClob(columnIndex, clob);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based Clob update; the Clob goes through wrapObject before it is logged.
     */
    public final void updateClob(String columnName, Clob clob) throws SQLException {
        clob = (Clob) logger.wrapObject(clob);
        logger.println("\n" + this + ".updateClob(String columnName, java.sql.Clob x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + clob);
        logger.enterCall();
        try {
            delegate.updateClob(columnName, clob);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The SQL Array argument is replaced through wrapObject, then logged and forwarded.
     */
    public final void updateArray(int columnIndex, Array array) throws SQLException {
        array = (Array) logger.wrapObject(array);
        logger.println("\n" + this + ".updateArray(int columnIndex, java.sql.Array x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + array);
        logger.enterCall();
        try {
            delegate.updateArray(columnIndex, array);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based Array update with the same wrapObject step.
     */
    public final void updateArray(String columnName, Array array) throws SQLException {
        array = (Array) logger.wrapObject(array);
        logger.println("\n" + this + ".updateArray(String columnName, java.sql.Array x)");
        logger.println("columnName = " + columnName);
        logger.println("x = " + array);
        logger.enterCall();
        try {
            delegate.updateArray(columnName, array);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Final, so every subclass labels its trace the same way. The label depends only on the
     * instance number, for example ResultSet[7], never on the delegate.
     */
    public final String toString() {
        return "ResultSet[" + instanceNumber + "]";
    }

    // The methods below dispatch to whichever of the driver's two result set types the delegate is.
    public int getHoldability() throws SQLException
    {
        // The holdability constant is returned, but the OK line does not print it, unlike the
        // older getters.
        logger.println("\n" + this + ".getHoldability()");
        logger.enterCall();
        int result = 0;
        try {
            // A delegate that is not an ExtendedResultSet goes to the ArrayResultSet branch; one
            // that is neither fails that cast, and the ClassCastException is caught below and
            // rethrown through logger.sqlException.
            if (delegate instanceof ExtendedResultSet)
                result = ((ExtendedResultSet) delegate).getHoldability();
            else
                result = ((ArrayResultSet)delegate).getHoldability();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return result;
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        // Returns the driver's Reader as it is, with no wrapObjectAlways step as in
        // getCharacterStream, and the OK line omits the reader.
        logger.println("\n" + this + ".getNCharacterStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        Reader result = null;
        try {
            if (delegate instanceof ExtendedResultSet)
                result = ((ExtendedResultSet) delegate).getNCharacterStream(columnIndex);
            else
                result = ((ArrayResultSet)delegate).getNCharacterStream(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return result;
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        // Name-based N character stream; the Reader is returned unwrapped and not printed.
        logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        logger.enterCall();
        Reader result = null;
        try {
            if (delegate instanceof ExtendedResultSet)
                result =((ExtendedResultSet) delegate).getNCharacterStream(columnLabel);
            else
                result = ((ArrayResultSet)delegate).getNCharacterStream(columnLabel);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return result;
    }

    public String getNString(int columnIndex) throws SQLException
    {
        // Returns the national-character string from whichever driver class the delegate is,
        // without printing it in the OK line.
        logger.println("\n" + this + ".getNString(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        String result = null;
        try {
            if (delegate instanceof ExtendedResultSet)
                result = ((ExtendedResultSet) delegate).getNString(columnIndex);
            else
                result = ((ArrayResultSet)delegate).getNString(columnIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return result;
    }

    public String getNString(String columnLabel) throws SQLException
    {
        // Name-based NString read; dispatch and logging match the index overload.
        logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        logger.enterCall();
        String result = null;
        try {
            if (delegate instanceof ExtendedResultSet)
                result = ((ExtendedResultSet) delegate).getNString(columnLabel);
            else
                result = ((ArrayResultSet)delegate).getNString(columnLabel);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return result;
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        // The stream is forwarded as the caller gave it, without the wrapObject step of the
        // length-taking int overload, and is logged through its own toString.
        logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateAsciiStream(columnIndex, x);
            else
                ((ArrayResultSet)delegate).updateAsciiStream(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        // Name-based ASCII stream update with no length; the caller's stream reaches the delegate
        // directly.
        logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateAsciiStream(columnLabel, x);
            else
                ((ArrayResultSet)delegate).updateAsciiStream(columnLabel, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        // Takes a long length, which is logged and forwarded unchanged; the stream is not wrapped
        // first.
        logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateAsciiStream(columnIndex, x, length);
            else
                ((ArrayResultSet)delegate).updateAsciiStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        // Name-based ASCII update with a long length, dispatched by delegate class.
        logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateAsciiStream(columnLabel, x, length);
            else
                ((ArrayResultSet)delegate).updateAsciiStream(columnLabel, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        // Binary stream update with no length; the caller's stream is forwarded directly to the
        // driver class.
        logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBinaryStream(columnIndex, x);
            else
                ((ArrayResultSet)delegate).updateBinaryStream(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        // Name-based binary stream update with no length, forwarded without wrapping.
        logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBinaryStream(columnLabel, x);
            else
                ((ArrayResultSet)delegate).updateBinaryStream(columnLabel, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateBinaryStream(int columnIndex, InputStream x,
            long length) throws SQLException {
            // long-length binary update; the length is logged before dispatch and forwarded
            // unchanged.
            logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBinaryStream(columnIndex, x, length);
            else
                ((ArrayResultSet)delegate).updateBinaryStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
    }

    public void updateBinaryStream(String columnLabel, InputStream x,
            long length) throws SQLException {
            // Name-based binary update with a long length; a failure in either driver branch is
            // converted in the catch.
            logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBinaryStream(columnLabel, x, length);
            else
                ((ArrayResultSet)delegate).updateBinaryStream(columnLabel, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        // Fills a BLOB from a stream; the trace labels the argument inputStream, and the stream is
        // not wrapped.
        logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("inputStream = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBlob(columnIndex, x);
            else
                ((ArrayResultSet)delegate).updateBlob(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException
    {
        // Name-based BLOB update from a stream, forwarded unwrapped to whichever driver class the
        // delegate is.
        logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("inputStream = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBlob(columnLabel, x);
            else
                ((ArrayResultSet)delegate).updateBlob(columnLabel, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        // BLOB from a stream with a long length, both logged before dispatch.
        logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("inputStream = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBlob(columnIndex, x, length);
            else
                ((ArrayResultSet)delegate).updateBlob(columnIndex, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        // Name-based BLOB update with a long length; logging and dispatch match the index
        // overload.
        logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("inputStream = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateBlob(columnLabel, x, length);
            else
                ((ArrayResultSet)delegate).updateBlob(columnLabel, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        // Character stream update with no length; the Reader is forwarded as the caller gave it.
        logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateCharacterStream(columnIndex, x);
            else
                ((ArrayResultSet)delegate).updateCharacterStream(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        // Name-based character stream update with no length; the trace labels the argument reader.
        logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateCharacterStream(columnLabel, reader);
            else
                ((ArrayResultSet)delegate).updateCharacterStream(columnLabel, reader);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }
    
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        // Character stream update with a long length, forwarded without the wrapObject step of the
        // int-length overloads.
        logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateCharacterStream(columnIndex, x, length);
            else
                ((ArrayResultSet)delegate).updateCharacterStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        // Name-based character stream update with a long length.
        logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateCharacterStream(columnLabel, reader, length);
            else
                ((ArrayResultSet)delegate).updateCharacterStream(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException
    {
        // Fills a CLOB from a Reader with no length; the Reader is forwarded unwrapped.
        logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateClob(columnIndex, reader);
            else
                ((ArrayResultSet)delegate).updateClob(columnIndex, reader);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException
    {
        // Name-based CLOB update from a Reader, dispatched by delegate class.
        logger.println("\n" + this + ".updateClob(String columnLabel,  Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateClob(columnLabel, reader);
            else
                ((ArrayResultSet)delegate).updateClob(columnLabel, reader);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        // CLOB update from a Reader with a long length, both logged before the call.
        logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateClob(columnIndex, reader, length);
            else
                ((ArrayResultSet)delegate).updateClob(columnIndex, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        // Name-based CLOB update with a long length.
        logger.println("\n" + this + ".updateClob(String columnLabel, Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateClob(columnLabel, reader, length);
            else
                ((ArrayResultSet)delegate).updateClob(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        // N character stream update with no length; the trace labels the argument reader though
        // the Java name is x.
        logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + x);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNCharacterStream(columnIndex, x);
            else
                ((ArrayResultSet)delegate).updateNCharacterStream(columnIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        // Name-based N character stream update with no length.
        logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNCharacterStream(columnLabel, reader);
            else
                ((ArrayResultSet)delegate).updateNCharacterStream(columnLabel, reader);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        // N character stream update with a long length, logged as x and length.
        logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNCharacterStream(columnIndex, x, length);
            else
                ((ArrayResultSet)delegate).updateNCharacterStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        // Name-based N character stream update with a long length.
        logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNCharacterStream(columnLabel, reader, length);
            else
                ((ArrayResultSet)delegate).updateNCharacterStream(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException
    {
        // Fills an NCLOB from a Reader with no length, forwarded unwrapped.
        logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNClob(columnIndex, reader);
            else
                ((ArrayResultSet)delegate).updateNClob(columnIndex, reader);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException
    {
        // Name-based NCLOB update from a Reader.
        logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNClob(columnLabel, reader);
            else
                ((ArrayResultSet)delegate).updateNClob(columnLabel, reader);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        // NCLOB update with a long length; both values appear in the trace before dispatch.
        logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNClob(columnIndex, reader, length);
            else
                ((ArrayResultSet)delegate).updateNClob(columnIndex, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        // Name-based NCLOB update with a long length.
        logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNClob(columnLabel, reader, length);
            else
                ((ArrayResultSet)delegate).updateNClob(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNString(int columnIndex, String nString) throws SQLException
    {
        // Stages a national-character string; the value is logged in full before dispatch.
        logger.println("\n" + this + ".updateNString(int columnIndex, String nString)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("nString = " + nString);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNString(columnIndex, nString);
            else
                ((ArrayResultSet)delegate).updateNString(columnIndex, nString);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void updateNString(String columnLabel, String nString) throws SQLException
    {
        // Name-based NString update, dispatched like the others in this group.
        logger.println("\n" + this + ".updateNString(String columnLabel, String nString)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("nString = " + nString);
        logger.enterCall();
        try {
            if (delegate instanceof ExtendedResultSet)
                ((ExtendedResultSet) delegate).updateNString(columnLabel, nString);
            else
                ((ArrayResultSet)delegate).updateNString(columnLabel, nString);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public boolean isClosed() throws SQLException
    {
        // Asks the delegate rather than tracking close() here, so a delegate closed by other
        // means, such as its statement closing, also reports true; the OK line omits the answer.
        logger.println("\n" + this + ".isClosed()");
        logger.enterCall();
        boolean result = false;
        try {
            if (delegate instanceof ExtendedResultSet)
                result = ((ExtendedResultSet) delegate).isClosed();
            else
                result = ((ArrayResultSet) delegate).isClosed();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return result;
    }

    // JDBC 4.1 methods.

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        // Calls through the ResultSet interface directly, with no instanceof dispatch, and returns
        // the converted value without wrapObjectAlways, so a requested type such as Blob.class
        // comes back unwrapped. Unlike the group above, the OK line prints the result.
        logger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try {
            result = delegate.getObject(columnIndex, type);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        // Name-based typed read; as in the index overload, the delegate does the conversion and
        // the result is returned and logged unwrapped.
        logger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try {
            result = delegate.getObject(columnLabel, type);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
}
