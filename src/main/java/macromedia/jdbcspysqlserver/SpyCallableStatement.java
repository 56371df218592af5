/*
 * Records every CallableStatement call made on it in a SpyLogger trace and forwards the call to a
 * wrapped statement. initialize stores that statement in delegate and in the inherited delegate
 * and statement fields. It has to run before any other method, because each one starts by printing
 * through logger. A method prints a blank line, this object's toString and its signature, then one
 * line per argument. It then calls logger.enterCall, forwards the call, calls logger.exitCall and
 * prints OK, with the result where there is one. If the wrapped call throws anything, exitCall
 * still runs and logger.sqlException's result is thrown instead.
 */
package macromedia.jdbcspysqlserver;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.sqlserverbase.CallableStatementBase;
import macromedia.jdbcx.sqlserverbase.ExtendedCallableStatement;

/**
 * Abstract, so only subclasses are created. The index- and name-based getters, setters and
 * registerOutParameter overloads are final, as is toString. The Reader, NString, stream, Blob,
 * Clob and NClob methods and the Class-typed getObject overloads are not final, so a subclass may
 * override them.
 */
public abstract class SpyCallableStatement extends SpyPreparedStatement implements
        CallableStatement {
    private static String footprint;
    /**
     * Typed as CallableStatement so that the callable-only methods can be forwarded without casts.
     * It hides the inherited field of the same name, and initialize points both at the same
     * object.
     */
    protected CallableStatement delegate;
    /**
     * Sequence number taken from instanceCount in initialize and shown by toString, so that log
     * blocks from different statements can be told apart. For example, the third statement
     * initialized prints as CallableStatement[3].
     */
    private int instanceNumber;
    /**
     * One counter shared by all instances of this class and its subclasses. It counts initialize
     * calls, not constructions, so an object made with the no-argument constructor takes no number
     * until initialize runs.
     */
    private static int instanceCount;

    /**
     * Leaves this class's delegate unset and instanceNumber at 0, so toString gives
     * CallableStatement[0] until initialize is called. Callers using this constructor must call
     * initialize before any JDBC method.
     */
    SpyCallableStatement() {
    }

    /**
     * Does all of its setup through initialize. An instance built this way ends in the same state
     * as one built with the no-argument constructor and then passed to initialize.
     */
    public SpyCallableStatement(CallableStatement callablestatement, SpyLogger spylogger, SpyConnection spyconnection) {
        initialize(callablestatement, spylogger, spyconnection);
    }

    /**
     * Can run more than once. Each call replaces the wrapped statement, logger and connection and
     * draws a new number. For example, calling it twice on one object moves its label from
     * CallableStatement[4] to CallableStatement[5] if no other statement was initialized in
     * between.
     */
    public void initialize(CallableStatement callablestatement, SpyLogger spylogger, SpyConnection spyconnection) {
        delegate = callablestatement;
        // The inherited field is set as well. The instanceof checks in the Reader and stream
        // methods below read that field while their casts use this class's delegate, and both
        // refer to the one statement set here.
        super.delegate = callablestatement;
        statement = callablestatement;
        logger = spylogger;
        connection = spyconnection;
        // Pre-increment, so the first statement initialized gets 1, not 0. A label showing 0
        // therefore marks an object whose initialize never ran.
        instanceNumber = ++instanceCount;
    }

    /**
     * Logs the index and the java.sql.Types code as a bare integer (for example, sqlType = 4 for
     * INTEGER), then registers the output parameter on the wrapped statement. After execution, the
     * value is read back through the get methods of this class.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        // The leading newline puts a blank line before each call's block. Appending this calls
        // toString, so the header reads like CallableStatement[2].registerOutParameter(int
        // parameterIndex, int sqlType).
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".registerOutParameter(int parameterIndex, int sqlType)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        // enterCall and exitCall bracket only the forwarded call: the argument lines above print
        // before it and the OK line after it. Every path out of the try below calls exitCall
        // exactly once.
        logger.enterCall();
        try {
            delegate.registerOutParameter(parameterIndex, sqlType);
        } catch (Throwable throwable) {
            // exitCall runs before the exception is built, which keeps the enter and exit calls
            // paired when the delegate fails. OK is not printed on this path, so a header with no
            // OK line after it marks a failed call.
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // Registrations and setters print a bare OK. Getters print OK followed by the result in
        // parentheses.
        logger.println("OK");
    }

    /**
     * Same as the two-argument form, but also logs and passes scale, the count of digits after the
     * decimal point for NUMERIC or DECIMAL outputs. The three values are printed on separate lines
     * in argument order.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType, int scale)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".registerOutParameter(int parameterIndex, int sqlType, int scale)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        logger.println((new StringBuilder()).append("scale = ").append(scale)
            .toString());
        logger.enterCall();
        try {
            delegate.registerOutParameter(parameterIndex, sqlType, scale);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Form for user-defined or REF output types. A null typeName appears in the log as the text
     * null, because StringBuilder.append prints a null reference that way, and it is passed to the
     * driver unchanged.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType, String typeName)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".registerOutParameter(int parameterIndex, int sqlType, String typeName)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        logger.println((new StringBuilder()).append("typeName = ").append(typeName)
            .toString());
        logger.enterCall();
        try {
            delegate.registerOutParameter(parameterIndex, sqlType, typeName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Reports whether the last value read through a get method was SQL NULL. getInt and the other
     * primitive getters return 0 or false for NULL, so in a trace this logged true or false is
     * what tells the two cases apart.
     */
    public final boolean wasNull() throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".wasNull()").toString());
        logger.enterCall();
        // Declared outside the try so it can be logged and returned after it. The compiler accepts
        // the later use because every path through the catch ends in a throw, so the variable is
        // assigned whenever the code below runs.
        boolean result;
        try {
            result = delegate.wasNull();
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // The result is appended inside parentheses, for example OK (true).
        logger.println((new StringBuilder()).append("OK (").append(result)
            .append(")").toString());
        return result;
    }

    /**
     * The returned String is logged inside the OK line, so a NULL output parameter shows as OK
     * (null). The string goes back to the caller exactly as the delegate returned it.
     */
    public final String getString(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getString(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        String result;
        try {
            result = delegate.getString(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append
                (")").toString());
        return result;
    }

    /**
     * Forwards by index and logs the primitive result. Unlike the object getters, there is no wrap
     * step, so the value returned is exactly what the delegate produced.
     */
    public final boolean getBoolean(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getBoolean(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        boolean result;
        try {
            result = delegate.getBoolean(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result)
            .append(")").toString());
        return result;
    }

    /**
     * The byte is promoted to int when appended, so it is logged as a signed decimal. For example,
     * a stored 0xFF comes back and is printed as -1.
     */
    public final byte getByte(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getByte(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        byte byteValue;
        try {
            byteValue = delegate.getByte(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(byteValue)
            .append(")").toString());
        return byteValue;
    }

    /**
     * Same pattern as getByte: the short is promoted to int for StringBuilder.append and logged in
     * decimal with its sign.
     */
    public final short getShort(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getShort(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        short shortValue;
        try {
            shortValue = delegate.getShort(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(shortValue)
            .append(")").toString());
        return shortValue;
    }

    /**
     * The result is kept in j and logged as a decimal int. A 0 here may stand for SQL NULL, which
     * only a following wasNull call shows.
     */
    public final int getInt(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getInt(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        int j;
        try {
            j = delegate.getInt(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(j).append
                (")").toString());
        return j;
    }

    /**
     * Forwards by index; the long is logged over its full range with no suffix. For example,
     * Long.MAX_VALUE prints as 9223372036854775807.
     */
    public final long getLong(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getLong(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        long result;
        try {
            result = delegate.getLong(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * StringBuilder.append(float) uses Float.toString, so 0.1f logs as 0.1. Magnitudes of ten
     * million or more switch to exponent form, such as 1.0E10.
     */
    public final float getFloat(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getFloat(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        float result;
        try {
            result = delegate.getFloat(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append
                (")").toString());
        return result;
    }

    /**
     * Logged through Double.toString, so NaN and Infinity appear as those words, and a value of
     * 1e7 or more appears in exponent form as 1.0E7.
     */
    public final double getDouble(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getDouble(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        double result;
        try {
            result = delegate.getDouble(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * Overload that also takes a scale. Both the index and the scale are logged and passed through
     * unchanged. The BigDecimal is printed with its toString, which may use exponent notation: an
     * unscaled value of 1 with scale -3 prints as 1E+3.
     */
    public final BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getBigDecimal(int parameterIndex, int scale)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("scale = ").append(scale)
            .toString());
        logger.enterCall();
        BigDecimal result;
        try {
            result = delegate.getBigDecimal(parameterIndex, scale);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (result).append(")").toString());
        return result;
    }

    /**
     * Returns the same array reference the delegate gave back; only the logged form of it is
     * converted.
     */
    public final byte[] getBytes(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getBytes(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        byte[] bytes;
        try {
            bytes = delegate.getBytes(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // toHex is used because appending a byte[] directly to a StringBuilder would print only
        // the array type and an identity hash, not its contents.
        logger.println((new StringBuilder()).append("OK (").append
                (logger.toHex(bytes)).append(")").toString());
        return bytes;
    }

    /**
     * java.sql.Date is logged through its toString, which gives only the year, month and day in
     * the JVM default zone.
     */
    public final Date getDate(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getDate(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Date date;
        try {
            date = delegate.getDate(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(date)
            .append(")").toString());
        return date;
    }

    /**
     * java.sql.Time is logged as hours, minutes and seconds, so any fraction of a second in the
     * returned value does not appear in the trace.
     */
    public final Time getTime(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getTime(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Time time;
        try {
            time = delegate.getTime(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(time)
            .append(")").toString());
        return time;
    }

    /**
     * Timestamp.toString includes fractional seconds, so unlike getTime the trace shows sub-second
     * precision for the returned value.
     */
    public final Timestamp getTimestamp(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getTimestamp(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Timestamp timestamp;
        try {
            timestamp = delegate.getTimestamp(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (timestamp).append(")").toString());
        return timestamp;
    }

    /**
     * The driver's object passes through logger.wrapObjectAlways before it is logged and returned.
     * The caller may therefore receive a wrapper rather than the driver's own object, and the log
     * line shows that returned value's toString.
     */
    public final Object getObject(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getObject(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // Runs after exitCall and outside the try, so it is not counted as part of the bracketed
        // delegate call.
        result = logger.wrapObjectAlways(result);
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * Here the scale comes from the stored value itself, unlike the two-argument overload above.
     * The result is returned without a wrap step.
     */
    public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getBigDecimal(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        BigDecimal result;
        try {
            result = delegate.getBigDecimal(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (result).append(")").toString());
        return result;
    }

    /**
     * The type map is logged with Map.toString, which lists each SQL type name with its Java
     * class, and is passed to the delegate as given. A null map logs as map = null.
     */
    public final Object getObject(int parameterIndex, Map map) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getObject(int parameterIndex, java.util.Map map)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("map = ").append(map)
            .toString());
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(parameterIndex, map);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // As in getObject(int), the wrapped value is the one that is logged and returned.
        result = logger.wrapObjectAlways(result);
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * The cast after wrapObjectAlways requires the wrapper returned for a Ref to be a Ref itself.
     * The log line shows the returned object's toString.
     */
    public final Ref getRef(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getRef(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Ref ref;
        try {
            ref = delegate.getRef(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ref = (Ref)logger.wrapObjectAlways(ref);
        logger.println((new StringBuilder()).append("OK (").append(ref)
            .append(")").toString());
        return ref;
    }

    /**
     * The Blob is wrapped like Ref and cast back to Blob. No bytes are read from it here; only its
     * toString reaches the trace.
     */
    public final Blob getBlob(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getBlob(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Blob blob;
        try {
            blob = delegate.getBlob(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        blob = (Blob)logger.wrapObjectAlways(blob);
        logger.println((new StringBuilder()).append("OK (").append(blob)
            .append(")").toString());
        return blob;
    }

    /**
     * Same shape as getBlob, for character large objects. The content is not read here; the caller
     * reads it from the returned, possibly wrapped, Clob.
     */
    public final Clob getClob(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getClob(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Clob clob;
        try {
            clob = delegate.getClob(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        clob = (Clob)logger.wrapObjectAlways(clob);
        logger.println((new StringBuilder()).append("OK (").append(clob)
            .append(")").toString());
        return clob;
    }

    /**
     * Returns the SQL ARRAY as a java.sql.Array after the wrap step. Its elements are neither
     * fetched nor logged here.
     */
    public final Array getArray(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getArray(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        Array array;
        try {
            array = delegate.getArray(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        array = (Array)logger.wrapObjectAlways(array);
        logger.println((new StringBuilder()).append("OK (").append(array)
            .append(")").toString());
        return array;
    }

    /**
     * The Calendar is forwarded so the driver can build the date in that calendar's zone.
     * Calendar.toString prints all of its fields on one log line.
     */
    public final Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getDate(int parameterIndex, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        Date date;
        try {
            date = delegate.getDate(parameterIndex, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(date)
            .append(")").toString());
        return date;
    }

    /**
     * The logged time is produced by Time.toString in the JVM default zone, even when the driver
     * used the Calendar's zone to build the value.
     */
    public final Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getTime(int parameterIndex, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        Time time;
        try {
            time = delegate.getTime(parameterIndex, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(time)
            .append(")").toString());
        return time;
    }

    /**
     * The returned Timestamp is a point in time. Its log line renders it in the JVM default zone,
     * whatever zone cal carried.
     */
    public final Timestamp getTimestamp(int parameterIndex, Calendar cal)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getTimestamp(int parameterIndex, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        Timestamp timestamp;
        try {
            timestamp = delegate.getTimestamp(parameterIndex, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (timestamp).append(")").toString());
        return timestamp;
    }

    /**
     * Name-based form. The name is logged and passed through as given; matching it to a procedure
     * parameter is left to the delegate.
     */
    public final void registerOutParameter(String parameterName, int sqlType)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".registerOutParameter(String parameterName, int sqlType)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        logger.enterCall();
        try {
            delegate.registerOutParameter(parameterName, sqlType);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based form with scale. The three arguments are printed in the order they are passed,
     * then registered on the delegate.
     */
    public final void registerOutParameter(String parameterName, int sqlType, int scale)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".registerOutParameter(String parameterName, int sqlType, int scale)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        logger.println((new StringBuilder()).append("scale = ").append(scale)
            .toString());
        logger.enterCall();
        try {
            delegate.registerOutParameter(parameterName, sqlType, scale);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Mirrors the index-based overload with a name in place of the index. The sqlType code and
     * typeName are logged and forwarded unchanged.
     */
    public final void registerOutParameter(String parameterName, int sqlType, String typeName)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".registerOutParameter(String parameterName, int sqlType, String typeName)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        logger.println((new StringBuilder()).append("typeName = ").append(typeName)
            .toString());
        logger.enterCall();
        try {
            delegate.registerOutParameter(parameterName, sqlType, typeName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The result is logged through URL.toString, its full external form, and returned without
     * wrapping.
     */
    public final URL getURL(int parameterIndex) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getURL(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    parameterIndex).toString());
        logger.enterCall();
        URL url;
        try {
            url = delegate.getURL(parameterIndex);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(url)
            .append(")").toString());
        return url;
    }

    /**
     * First of the name-based setters. Each one logs the name and then the value under the label
     * x, forwards the call, and prints a bare OK because setters return nothing.
     */
    public final void setURL(String parameterName, URL x) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setURL(String parameterName, java.net.URL x)").toString
                ());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setURL(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Logs sqlType as the raw integer code, then has the delegate set the named parameter to SQL
     * NULL of that type.
     */
    public final void setNull(String parameterName, int sqlType) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setNull(String parameterName, int sqlType)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        logger.enterCall();
        try {
            delegate.setNull(parameterName, sqlType);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The boolean is logged as true or false and forwarded unchanged.
     */
    public final void setBoolean(String parameterName, boolean x) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setBoolean(String parameterName, boolean x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setBoolean(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Java parameter is named byteValue, but the log line uses the label x to match the
     * signature text printed above it.
     */
    public final void setByte(String parameterName, byte byteValue) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setByte(String parameterName, byte x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(byteValue)
            .toString());
        logger.enterCall();
        try {
            delegate.setByte(parameterName, byteValue);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Like setByte, the value is logged under the label x, as a signed decimal.
     */
    public final void setShort(String parameterName, short shortValue) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setShort(String parameterName, short x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(shortValue)
            .toString());
        logger.enterCall();
        try {
            delegate.setShort(parameterName, shortValue);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The int is logged in decimal under x and passed to the delegate without conversion.
     */
    public final void setInt(String parameterName, int x) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setInt(String parameterName, int x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setInt(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The long is logged over its full range and forwarded unchanged.
     */
    public final void setLong(String parameterName, long x) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setLong(String parameterName, long x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setLong(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Logged through Float.toString, so the trace shows the shortest decimal that identifies the
     * float, not the exact binary value.
     */
    public final void setFloat(String parameterName, float x) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setFloat(String parameterName, float x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setFloat(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Logged through Double.toString, in the same way that getDouble logs its results, so values
     * set and read back can be compared line for line.
     */
    public final void setDouble(String parameterName, double x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setDouble(String parameterName, double x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setDouble(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * x is logged with BigDecimal.toString, so a value with a negative scale may appear in
     * exponent form, for example 1E+3.
     */
    public final void setBigDecimal(String parameterName, BigDecimal x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setBigDecimal(String parameterName, BigDecimal x)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append
                (x).toString());
        logger.enterCall();
        try {
            delegate.setBigDecimal(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The String is appended in full to the log line built here, and a null x is logged as null
     * before being passed on unchanged.
     */
    public final void setString(String parameterName, String x) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setString(String parameterName, String x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setString(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * As in getBytes, the array is logged through toHex instead of being appended, because
     * appending would print only its identity. The array itself goes to the driver unchanged.
     */
    public final void setBytes(String parameterName, byte bytes[])
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setBytes(String parameterName, byte[] x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append
                (logger.toHex(bytes)).toString());
        logger.enterCall();
        try {
            delegate.setBytes(parameterName, bytes);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * java.sql.Date.toString gives only year, month and day, so that is all of x that the trace
     * shows.
     */
    public final void setDate(String parameterName, Date x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setDate(String parameterName, java.sql.Date x)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setDate(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * java.sql.Time is logged as hours, minutes and seconds; the value passed to the driver is the
     * one given by the caller.
     */
    public final void setTime(String parameterName, Time x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setTime(String parameterName, java.sql.Time x)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setTime(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Timestamp.toString includes fractional seconds, so the full precision of x appears in the
     * trace.
     */
    public final void setTimestamp(String parameterName, Timestamp x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setTimestamp(String parameterName, java.sql.Timestamp x)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append
                (x).toString());
        logger.enterCall();
        try {
            delegate.setTimestamp(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The stream is passed through logger.wrapObject before anything else, and the cast requires
     * the result to be an InputStream.
     */
    public final void setAsciiStream(String parameterName, InputStream x, int length)
        throws SQLException {
        // Because the wrap comes first, both the logged x and the stream that the driver reads are
        // whatever wrapObject returned.
        x = (InputStream)logger.wrapObject(x);
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setAsciiStream(String parameterName, java.io.InputStream x, int length)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append
                (x).toString());
        logger.println((new StringBuilder()).append("length = ").append(length)
            .toString());
        logger.enterCall();
        try {
            delegate.setAsciiStream(parameterName, x, length);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Same wrap-then-log order as the ASCII stream setter. The int length is logged on its own
     * line and forwarded with the stream.
     */
    public final void setBinaryStream(String parameterName, InputStream x, int length)
        throws SQLException {
        x = (InputStream)logger.wrapObject(x);
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setBinaryStream(String parameterName, java.io.InputStream x, int length)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append
                (x).toString());
        logger.println((new StringBuilder()).append("length = ").append(length)
            .toString());
        logger.enterCall();
        try {
            delegate.setBinaryStream(parameterName, x, length);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * x passes through logger.wrapObject first, so the log shows, and the driver receives, the
     * value wrapObject returned. targetSqlType is logged as the raw java.sql.Types code and scale
     * as given.
     */
    public final void setObject(String parameterName, Object x, int targetSqlType, int scale)
        throws SQLException {
        x = logger.wrapObject(x);
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setObject(String parameterName, Object x, int targetSqlType, int scale)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.println((new StringBuilder()).append("targetSqlType = ").append(
                    targetSqlType).toString());
        logger.println((new StringBuilder()).append("scale = ").append(scale)
            .toString());
        logger.enterCall();
        try {
            delegate.setObject(parameterName, x, targetSqlType, scale);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Form without scale. It applies the same wrap step to x before logging and forwarding.
     */
    public final void setObject(String parameterName, Object x, int targetSqlType)
        throws SQLException {
        x = logger.wrapObject(x);
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setObject(String parameterName, Object x, int targetSqlType)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.println((new StringBuilder()).append("targetSqlType = ").append(
                    targetSqlType).toString());
        logger.enterCall();
        try {
            delegate.setObject(parameterName, x, targetSqlType);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The driver chooses the SQL type from x's Java class. Since wrapObject may replace x, the
     * driver sees the class of the object it returned.
     */
    public final void setObject(String parameterName, Object x)
        throws SQLException {
        x = logger.wrapObject(x);
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setObject(String parameterName, Object x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            delegate.setObject(parameterName, x);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Reader is wrapped and cast back to Reader before being logged and forwarded. The
     * overload further down that takes a long length does neither.
     */
    public final void setCharacterStream(String parameterName, Reader x, int length)
        throws SQLException {
        x = (Reader)logger.wrapObject(x);
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setCharacterStream(String parameterName, java.io.Reader x, int length)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.println((new StringBuilder()).append("length = ").append(length)
            .toString());
        logger.enterCall();
        try {
            delegate.setCharacterStream(parameterName, x, length);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Calendar gives the driver a zone for converting x. The date and the Calendar are each
     * logged through their own toString.
     */
    public final void setDate(String parameterName, Date x, Calendar cal)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setDate(String parameterName, java.sql.Date x, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        try {
            delegate.setDate(parameterName, x, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Calendar form of setTime. x and cal are logged on separate lines and forwarded together.
     */
    public final void setTime(String parameterName, Time x, Calendar cal)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setTime(String parameterName, java.sql.Time x, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        try {
            delegate.setTime(parameterName, x, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The parameters have short names here, but the printed labels stay parameterName, x and cal,
     * as in the other setters, so traces read the same.
     */
    public final void setTimestamp(String s, Timestamp timestamp,
        Calendar calendar) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    s).toString());
        logger.println((new StringBuilder()).append("x = ").append
                (timestamp).toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (calendar).toString());
        logger.enterCall();
        try {
            delegate.setTimestamp(s, timestamp, calendar);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Form for user-defined and REF types. typeName is logged after the sqlType code, and a null
     * typeName is printed as null and passed on unchanged.
     */
    public final void setNull(String parameterName, int sqlType, String typeName)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".setNull(String parameterName, int sqlType, String typeName)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("sqlType = ").append(sqlType)
            .toString());
        logger.println((new StringBuilder()).append("typeName = ").append(typeName)
            .toString());
        logger.enterCall();
        try {
            delegate.setNull(parameterName, sqlType, typeName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Name-based version of getString(int). The value is echoed as OK (value), and a NULL output
     * shows as OK (null).
     */
    public final String getString(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getString(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        String result;
        try {
            result = delegate.getString(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append
                (")").toString());
        return result;
    }

    /**
     * Looks up the output parameter by name; the primitive result is logged as true or false and
     * returned without a wrap step.
     */
    public final boolean getBoolean(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getBoolean(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        boolean result;
        try {
            result = delegate.getBoolean(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result)
            .append(")").toString());
        return result;
    }

    /**
     * Signed like the index form: a stored 0xFF is logged and returned as -1.
     */
    public final byte getByte(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getByte(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        byte byteValue;
        try {
            byteValue = delegate.getByte(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(byteValue)
            .append(")").toString());
        return byteValue;
    }

    /**
     * The short result is logged as a signed decimal and returned as the delegate produced it.
     */
    public final short getShort(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getShort(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        short shortValue;
        try {
            shortValue = delegate.getShort(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(shortValue)
            .append(")").toString());
        return shortValue;
    }

    /**
     * A 0 result may stand for SQL NULL; the trace only separates the two if wasNull is called
     * next.
     */
    public final int getInt(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getInt(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        int result;
        try {
            result = delegate.getInt(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result)
            .append(")").toString());
        return result;
    }

    /**
     * The long result is logged in decimal and returned unchanged.
     */
    public final long getLong(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getLong(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        long result;
        try {
            result = delegate.getLong(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * Float.toString is used for the log, so large values show in exponent form, such as 1.0E10.
     */
    public final float getFloat(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getFloat(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        float result;
        try {
            result = delegate.getFloat(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append
                (")").toString());
        return result;
    }

    /**
     * NaN and the infinities are logged as words; other values follow Double.toString.
     */
    public final double getDouble(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getDouble(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        double result;
        try {
            result = delegate.getDouble(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * Uses toHex for the log line, for the same reason as getBytes(int), and returns the array
     * reference it received.
     */
    public final byte[] getBytes(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getBytes(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        byte[] bytes;
        try {
            bytes = delegate.getBytes(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (logger.toHex(bytes)).append(")").toString());
        return bytes;
    }

    /**
     * Named form of getDate. The result is logged as year, month and day through Date.toString.
     */
    public final Date getDate(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getDate(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Date date;
        try {
            date = delegate.getDate(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(date)
            .append(")").toString());
        return date;
    }

    /**
     * Named form of getTime. Fractions of a second do not appear in the logged text.
     */
    public final Time getTime(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getTime(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Time time;
        try {
            time = delegate.getTime(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(time)
            .append(")").toString());
        return time;
    }

    /**
     * Named form of getTimestamp. The logged text includes fractional seconds.
     */
    public final Timestamp getTimestamp(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getTimestamp(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Timestamp timestamp;
        try {
            timestamp = delegate.getTimestamp(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (timestamp).append(")").toString());
        return timestamp;
    }

    /**
     * Applies wrapObjectAlways after exitCall, like getObject(int), so the caller and the log both
     * see the possibly wrapped object.
     */
    public final Object getObject(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getObject(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        result = logger.wrapObjectAlways(result);
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * Scale comes from the stored value. The result is neither wrapped nor converted before it is
     * logged and returned.
     */
    public final BigDecimal getBigDecimal(String parameterName)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getBigDecimal(String parameterName)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        BigDecimal result;
        try {
            result = delegate.getBigDecimal(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (result).append(")").toString());
        return result;
    }

    /**
     * The map is logged through Map.toString and forwarded as given. The result goes through the
     * same wrap step as the other Object-returning getters.
     */
    public final Object getObject(String parameterName, Map map)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getObject(String parameterName, java.util.Map map)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("map = ").append(map)
            .toString());
        logger.enterCall();
        Object result;
        try {
            result = delegate.getObject(parameterName, map);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        result = logger.wrapObjectAlways(result);
        logger.println((new StringBuilder()).append("OK (").append(result).
            append(")").toString());
        return result;
    }

    /**
     * The wrapped result is cast back to Ref, which requires wrapObjectAlways to return a Ref for
     * a Ref argument.
     */
    public final Ref getRef(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getRef(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Ref ref;
        try {
            ref = delegate.getRef(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ref = (Ref)logger.wrapObjectAlways(ref);
        logger.println((new StringBuilder()).append("OK (").append(ref)
            .append(")").toString());
        return ref;
    }

    /**
     * Wraps the Blob and casts it back. Only its toString is logged, and none of its bytes are
     * read here.
     */
    public final Blob getBlob(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getBlob(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Blob blob;
        try {
            blob = delegate.getBlob(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        blob = (Blob)logger.wrapObjectAlways(blob);
        logger.println((new StringBuilder()).append("OK (").append(blob)
            .append(")").toString());
        return blob;
    }

    /**
     * Wraps the Clob and casts it back. Reading its characters is left to the caller.
     */
    public final Clob getClob(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getClob(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Clob clob;
        try {
            clob = delegate.getClob(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        clob = (Clob)logger.wrapObjectAlways(clob);
        logger.println((new StringBuilder()).append("OK (").append(clob)
            .append(")").toString());
        return clob;
    }

    /**
     * Wraps the Array and casts it back. Its elements are not fetched here.
     */
    public final Array getArray(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getArray(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Array array;
        try {
            array = delegate.getArray(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        array = (Array)logger.wrapObjectAlways(array);
        logger.println((new StringBuilder()).append("OK (").append(array)
            .append(")").toString());
        return array;
    }

    /**
     * Calendar form of the named getDate. The Calendar is logged with all its fields and forwarded
     * as given.
     */
    public final Date getDate(String parameterName, Calendar cal)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getDate(String parameterName, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        Date date;
        try {
            date = delegate.getDate(parameterName, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(date)
            .append(")").toString());
        return date;
    }

    /**
     * The logged time comes from Time.toString in the JVM default zone, whatever zone cal used.
     */
    public final Time getTime(String parameterName, Calendar cal)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getTime(String parameterName, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        Time time;
        try {
            time = delegate.getTime(parameterName, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(time)
            .append(")").toString());
        return time;
    }

    /**
     * The Timestamp is rendered in the JVM default zone for the log, independent of cal.
     */
    public final Timestamp getTimestamp(String parameterName, Calendar cal)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getTimestamp(String parameterName, java.util.Calendar cal)")
                .toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("cal = ").append
                (cal).toString());
        logger.enterCall();
        Timestamp timestamp;
        try {
            timestamp = delegate.getTimestamp(parameterName, cal);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append
                (timestamp).append(")").toString());
        return timestamp;
    }

    /**
     * Named form of getURL. The result is logged in its external form and returned unwrapped.
     */
    public final URL getURL(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append
                (
                    ".getURL(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        URL url;
        try {
            url = delegate.getURL(parameterName);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuilder()).append("OK (").append(url)
            .append(")").toString());
        return url;
    }

    /**
     * Used in every header line. It prints only the sequence number, not the SQL or the
     * parameters, for example CallableStatement[7], or CallableStatement[0] before initialize has
     * run.
     */
    public final String toString() {
        return (new StringBuilder()).append("CallableStatement[").append(
                instanceNumber).append("]").toString();
    }

    /**
     * Calls the driver's own getCharacterStream through one of two driver types rather than
     * through the CallableStatement reference. It logs only OK, not the Reader.
     */
    public Reader getCharacterStream(int idx) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getCharacterStream(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    idx).toString());
        logger.enterCall();
        Reader retObj = null;
        try {
            // The instanceof test reads the inherited field while the cast uses this class's
            // delegate; initialize sets both to the same object. A delegate of neither driver type
            // fails the CallableStatementBase cast inside the try, so that failure is also thrown
            // as logger.sqlException's result.
            if (super.delegate instanceof ExtendedCallableStatement)
                retObj = ((ExtendedCallableStatement)delegate)
                    .getCharacterStream(idx);
            else
                retObj = ((CallableStatementBase)delegate)
                    .getCharacterStream(idx);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // The Reader is returned unwrapped and is not logged, so the trace shows only that the
        // call succeeded.
        logger.println("OK");
        return retObj;
    }

    /**
     * Named form of getCharacterStream. It uses the same two-way dispatch and returns the Reader
     * without logging or wrapping it.
     */
    public Reader getCharacterStream(String parameterName) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getCharacterStream(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Reader retObj = null;
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                retObj = ((ExtendedCallableStatement)delegate)
                    .getCharacterStream(parameterName);
            else
                retObj = ((CallableStatementBase)delegate)
                    .getCharacterStream(parameterName);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
        return retObj;
    }

    /**
     * National-character Reader by index. It is dispatched through ExtendedCallableStatement or
     * CallableStatementBase, like the other methods in this group.
     */
    public Reader getNCharacterStream(int idx)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getNCharacterStream(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    idx).toString());
        logger.enterCall();
        Reader retObj = null;
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                retObj = ((ExtendedCallableStatement)delegate)
                    .getNCharacterStream(idx);
            else
                retObj = ((CallableStatementBase)delegate)
                    .getNCharacterStream(idx);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
        return retObj;
    }

    /**
     * Named form of getNCharacterStream. Only OK is logged on success.
     */
    public Reader getNCharacterStream(String parameterName)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getNCharacterStream(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        Reader retObj = null;
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                retObj = ((ExtendedCallableStatement)delegate)
                    .getNCharacterStream(parameterName);
            else
                retObj = ((CallableStatementBase)delegate)
                    .getNCharacterStream(parameterName);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
        return retObj;
    }

    /**
     * Unlike getString, the returned String is not echoed in the log; the trace records only that
     * the call succeeded.
     */
    public String getNString(int idx) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getNString(int parameterIndex)").toString());
        logger.println((new StringBuilder()).append("parameterIndex = ").append(
                    idx).toString());
        logger.enterCall();
        String retObj = null;
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                retObj = ((ExtendedCallableStatement)delegate)
                    .getNString(idx);
            else
                retObj = ((CallableStatementBase)delegate).getNString(idx);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
        return retObj;
    }

    /**
     * Named form of getNString. The value goes back to the caller without being logged.
     */
    public String getNString(String parameterName)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".getNString(String parameterName)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.enterCall();
        String retObj = null;
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                retObj = ((ExtendedCallableStatement)delegate)
                    .getNString(parameterName);
            else
                retObj = ((CallableStatementBase)delegate)
                    .getNString(parameterName);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
        return retObj;
    }

    /**
     * Unlike the int-length overload above, this stream is neither wrapped nor cast before
     * logging. It reaches the driver exactly as the caller passed it.
     */
    public void setAsciiStream(String parameterName, InputStream x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setAsciiStream(String parameterName, InputStream x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setAsciiStream
                    (parameterName, x);
            else
                ((CallableStatementBase)delegate).setAsciiStream(
                        parameterName, x);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The length is a long here and is logged in full. The int-length overload above is a separate
     * final method that also wraps the stream.
     */
    public void setAsciiStream(String parameterName, InputStream x, long length)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setAsciiStream(String parameterName, InputStream x, long length)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.println((new StringBuilder()).append("length = ").append(
                    length).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setAsciiStream
                    (parameterName, x, length);
            else
                ((CallableStatementBase)delegate).setAsciiStream(
                        parameterName, x, length);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Binary stream without a length. It is logged through its toString and forwarded unwrapped
     * through the two-way dispatch.
     */
    public void setBinaryStream(String parameterName, InputStream x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setBinaryStream(String parameterName, InputStream x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setBinaryStream
                    (parameterName, x);
            else
                ((CallableStatementBase)delegate).setBinaryStream
                    (parameterName, x);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Long-length binary stream. The stream, the length and the name are logged on three lines
     * before the dispatch.
     */
    public void setBinaryStream(String parameterName, InputStream x, long length)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setBinaryStream(String parameterName, InputStream x, long length)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.println((new StringBuilder()).append("length = ").append(
                    length).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setBinaryStream
                    (parameterName, x, length);
            else
                ((CallableStatementBase)delegate).setBinaryStream
                    (parameterName, x, length);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Passes an existing Blob through unchanged. The trace shows only its toString, not its bytes.
     */
    public void setBlob(String parameterName, Blob x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setBlob(String parameterName, Blob x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setBlob(parameterName,
                        x);
            else
                ((CallableStatementBase)delegate).setBlob(parameterName, x);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Blob content comes from a stream. The stream is logged under the label inputStream and
     * is not wrapped.
     */
    public void setBlob(String parameterName, InputStream inputStream)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setBlob(String parameterName, InputStream inputStream)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("inputStream = ").append(
                    inputStream).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setBlob(parameterName,
                        inputStream);
            else
                ((CallableStatementBase)delegate).setBlob(parameterName,
                        inputStream);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Stream-backed Blob with a long length. The three arguments are logged, then forwarded
     * through the dispatch.
     */
    public void setBlob(String parameterName, InputStream inputStream, long length)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setBlob(String parameterName, InputStream inputStream, long length)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("inputStream = ").append(
                    inputStream).toString());
        logger.println((new StringBuilder()).append("length = ").append(
                    length).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setBlob(parameterName,
                        inputStream, length);
            else
                ((CallableStatementBase)delegate).setBlob(parameterName,
                        inputStream, length);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Reader with no length. The log label is reader rather than x, and the Reader is forwarded
     * unwrapped.
     */
    public void setCharacterStream(String parameterName, Reader reader)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setCharacterStream(String parameterName, Reader reader)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("reader = ").append(
                    reader).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setCharacterStream
                    (parameterName, reader);
            else
                ((CallableStatementBase)delegate).setCharacterStream
                    (parameterName, reader);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Long-length Reader. Unlike the int-length setCharacterStream above, it skips the wrap step.
     */
    public void setCharacterStream(String parameterName, Reader reader, long length)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setCharacterStream(String parameterName, Reader reader, long length)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("reader = ").append(
                    reader).toString());
        logger.println((new StringBuilder()).append("length = ").append(
                    length).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setCharacterStream
                    (parameterName, reader, length);
            else
                ((CallableStatementBase)delegate).setCharacterStream
                    (parameterName, reader, length);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Passes an existing Clob through unchanged. Only its toString is logged.
     */
    public void setClob(String parameterName, Clob x)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setClob(String parameterName, Clob x)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("x = ").append(x)
            .toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setClob(parameterName,
                        x);
            else
                ((CallableStatementBase)delegate).setClob(parameterName, x);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The Clob content comes from a Reader, which is logged and forwarded without wrapping.
     */
    public void setClob(String parameterName, Reader reader)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setClob(String parameterName, Reader reader)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("reader = ").append(
                    reader).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setClob(parameterName,
                        reader);
            else
                ((CallableStatementBase)delegate).setClob(parameterName,
                        reader);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Reader-backed Clob with a long length. All three arguments are printed before the dispatch.
     */
    public void setClob(String parameterName, Reader reader, long length)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setClob(String parameterName, Reader reader, long length)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("reader = ").append(
                    reader).toString());
        logger.println((new StringBuilder()).append("length = ").append(
                    length).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setClob(parameterName,
                        reader, length);
            else
                ((CallableStatementBase)delegate).setClob(parameterName,
                        reader, length);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * National-character Reader without a length. It is logged under the label value and forwarded
     * unchanged.
     */
    public void setNCharacterStream(String parameterName, Reader value)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setNCharacterStream(String parameterName, Reader value)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("value = ").append(
                    value).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate)
                    .setNCharacterStream(parameterName, value);
            else
                ((CallableStatementBase)delegate).setNCharacterStream
                    (parameterName, value);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * National-character Reader with a long length. The two-way dispatch passes all three
     * arguments.
     */
    public void setNCharacterStream(String parameterName, Reader value,
                                    long length) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setNCharacterStream(String parameterName, Reader value, long length)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("value = ").append(
                    value).toString());
        logger.println((new StringBuilder()).append("length = ").append(
                    length).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate)
                    .setNCharacterStream(parameterName, value, length);
            else
                ((CallableStatementBase)delegate).setNCharacterStream
                    (parameterName, value, length);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * NClob content from a Reader. It is logged under the label reader and not wrapped.
     */
    public void setNClob(String parameterName, Reader reader)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setNClob(String parameterName, Reader reader)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("reader = ").append(
                    reader).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setNClob(parameterName,
                        reader);
            else
                ((CallableStatementBase)delegate).setNClob(parameterName,
                        reader);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Reader-backed NClob with a long length. The length is logged in full before forwarding.
     */
    public void setNClob(String parameterName, Reader reader, long length)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setNClob(String parameterName, Reader reader, long length)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("reader = ").append(
                    reader).toString());
        logger.println((new StringBuilder()).append("length = ").append(
                    length).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setNClob(parameterName,
                        reader, length);
            else
                ((CallableStatementBase)delegate).setNClob(parameterName,
                        reader, length);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Unlike the getNString methods, the value is logged here, under the label value, before it is
     * passed to the driver.
     */
    public void setNString(String parameterName, String value)
        throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(
                    ".setNString(String parameterName, String value)").toString());
        logger.println((new StringBuilder()).append("parameterName = ").append(
                    parameterName).toString());
        logger.println((new StringBuilder()).append("value = ").append(
                    value).toString());
        logger.enterCall();
        try {
            if (super.delegate instanceof ExtendedCallableStatement)
                ((ExtendedCallableStatement)delegate).setNString(parameterName,
                        value);
            else
                ((CallableStatementBase)delegate).setNString(parameterName,
                        value);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    static {
        // instanceCount is set to 0 when the class is initialized, the same as its default, so
        // numbering starts at 1 with the first initialize call.
        footprint = "$Revision: #1 $";
        macromedia.jdbcspysqlserver.SpyCallableStatement.
            instanceCount = 0;
    }

    // JDBC 4.1 methods.

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        // Builds its lines by string concatenation rather than StringBuilder, with the same
        // output. The typed result is logged and returned as the delegate gave it, without the
        // wrapObjectAlways step that the other getObject overloads apply.
        logger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
        logger.println("parameterIndex = " + parameterIndex);
        // Class.toString prints the type with a class or interface prefix, for example class
        // java.lang.String.
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try {
            result = delegate.getObject(parameterIndex, type);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // A null result logs as OK (null), since concatenation prints a null reference as the word
        // null.
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Named form of the typed getObject. It logs the name and the requested Class, and returns the
     * delegate's result without wrapping.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        logger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
        logger.println("parameterName = " + parameterName);
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try {
            result = delegate.getObject(parameterName, type);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
}
