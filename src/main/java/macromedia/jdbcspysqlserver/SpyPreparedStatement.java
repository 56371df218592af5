/*
 * Wraps a driver PreparedStatement so that the calls made through it are written to a SpyLogger
 * before and after they are forwarded. A traced method prints a header naming this instance and
 * the method signature, then one "name = value" line per argument. It then calls enterCall,
 * forwards to delegate and calls exitCall, and prints "OK", or "OK (result)" when something is
 * returned. Any Throwable from the forwarded call is routed through logger.sqlException and
 * rethrown after exitCall. Result sets and metadata are handed back as spy wrappers, and several
 * object and stream arguments are replaced by logger.wrapObject's result before forwarding.
 * initialize must run before any traced call, because it sets delegate and the inherited logger
 * and connection that every traced method reads.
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import macromedia.jdbc.sqlserverbase.BaseStatement2;
import macromedia.jdbcx.sqlserverbase.PreparedStatementWrapper;

// Traces every call on the wrapped PreparedStatement, with its arguments and result, to the spy logger.
public abstract class SpyPreparedStatement extends SpyStatement implements PreparedStatement
{

    /**
     * Leaves delegate null and instanceNumber2 at zero. The object cannot make traced calls until
     * initialize is called on it, because each forwarding step dereferences delegate.
     */
    public SpyPreparedStatement()
    {
    }

    /**
     * Builds and initializes in one step, so the instance takes its number from the shared counter
     * at construction time.
     */
    public SpyPreparedStatement(PreparedStatement preparedstatement, SpyLogger spylogger, SpyConnection spyconnection)
    {
        initialize(preparedstatement, spylogger, spyconnection);
    }

    /**
     * Binds this wrapper to the driver statement, logger and connection, and takes a fresh number
     * from the class-wide counter. The inherited statement field gets the same object as delegate,
     * so code working through either field reaches the one driver statement. The pre-increment
     * starts numbering at 1: the first wrapper initialized becomes PreparedStatement[1], the next
     * PreparedStatement[2]. Calling initialize a second time on the same object gives it a new
     * number.
     */
    public void initialize(PreparedStatement preparedstatement, SpyLogger spylogger, SpyConnection spyconnection)
    {
        delegate = preparedstatement;
        statement = preparedstatement;
        logger = spylogger;
        connection = spyconnection;
        instanceNumber2 = ++instanceCount6;
    }

    /**
     * Traces the query and returns a spy result set in place of the driver's, so calls on that
     * result set can be traced as well. The spy is built with this wrapper as its statement and
     * with the same logger and connection.
     */
    public final ResultSet executeQuery()
        throws SQLException
    {
        // The leading newline opens a fresh block in the log for each call. The header reads like
        // PreparedStatement[3].executeQuery(), using toString below.
        logger.println((new StringBuffer()).append("\n").append(this).append(".executeQuery()").toString());
        logger.enterCall();
        ResultSet resultSet;
        try
        {
            resultSet = delegate.executeQuery();
        }
        catch(Throwable throwable)
        {
            // exitCall runs before the rethrow, so the failure path also matches the earlier
            // enterCall with one exitCall. Errors and runtime exceptions are caught here too and
            // also pass through logger.sqlException.
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        // exitCall comes before the result is wrapped. A failure inside createResultSet therefore
        // does not go through sqlException, and enterCall and exitCall are already paired by then.
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.instance.createResultSet(this, resultSet, logger, connection);
        // The result line prints the spy wrapper through its own toString, not the driver's result
        // set object.
        logger.println((new StringBuffer()).append("OK (").append(spyResultSet).append(")").toString());
        return spyResultSet;
    }

    /**
     * Forwards the update and logs the count the driver returns. For example, an update touching 3
     * rows ends its block with "OK (3)".
     */
    public final int executeUpdate()
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".executeUpdate()").toString());
        logger.enterCall();
        int i;
        try
        {
            i = delegate.executeUpdate();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuffer()).append("OK (").append(i).append(")").toString());
        return i;
    }

    /**
     * Logs the driver's boolean answer, which is whether the first result is a result set, as "OK
     * (true)" or "OK (false)". Results are not fetched or wrapped here.
     */
    public final boolean execute()
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".execute()").toString());
        logger.enterCall();
        boolean result;
        try
        {
            result = delegate.execute();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuffer()).append("OK (").append(result).append(")").toString());
        return result;
    }

    /**
     * sqlType is appended as a raw int, so a java.sql.Types constant appears in the log as its
     * number rather than its name.
     */
    public final void setNull(int parameterIndex, int sqlType)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setNull(int parameterIndex, int sqlType)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("sqlType = ").append(sqlType).toString());
        logger.enterCall();
        try
        {
            delegate.setNull(parameterIndex, sqlType);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Adds a typeName line to the two-argument form's output. A null typeName prints as "typeName
     * = null" and is still forwarded unchanged.
     */
    public final void setNull(int paramIndex, int sqlType, String typeName)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setNull(int paramIndex, int sqlType, String typeName)").toString());
        logger.println((new StringBuffer()).append("paramIndex = ").append(paramIndex).toString());
        logger.println((new StringBuffer()).append("sqlType = ").append(sqlType).toString());
        logger.println((new StringBuffer()).append("typeName = ").append(typeName).toString());
        logger.enterCall();
        try
        {
            delegate.setNull(paramIndex, sqlType, typeName);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Follows the pattern shared by the scalar setters below: header, one line per argument,
     * enterCall, forward, exitCall, then a bare "OK" because nothing is returned. For
     * setBoolean(1, true) on instance 1 the block is the header
     * PreparedStatement[1].setBoolean(int parameterIndex, boolean x), then parameterIndex = 1, x =
     * true and OK.
     */
    public final void setBoolean(int parameterIndex, boolean x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBoolean(int parameterIndex, boolean x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setBoolean(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setByte(int parameterIndex, byte value)
        throws SQLException
    {
        // The header and argument line call the value x to match the interface signature, even
        // though the Java parameter here is named value.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setByte(int parameterIndex, byte x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(value).toString());
        logger.enterCall();
        try
        {
            delegate.setByte(parameterIndex, value);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Like setByte, the value is logged under the name x. A short is appended in decimal, so
     * (short) -5 logs as x = -5.
     */
    public final void setShort(int parameterIndex, short value)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setShort(int parameterIndex, short x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(value).toString());
        logger.enterCall();
        try
        {
            delegate.setShort(parameterIndex, value);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setInt(int parameterIndex, int x)
        throws SQLException
    {
        // The index is logged exactly as given, before forwarding. setInt(2, 42) writes
        // parameterIndex = 2 and x = 42. An index the driver rejects still appears in the log,
        // followed by the exception from sqlException instead of OK.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setInt(int parameterIndex, int x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setInt(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * A long is appended in full decimal with no suffix, so 9000000000L logs as x = 9000000000.
     */
    public final void setLong(int parameterIndex, long x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setLong(int parameterIndex, long x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setLong(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Floats use Java's float-to-string form, so 0.1f logs as 0.1 and NaN as NaN.
     */
    public final void setFloat(int parameterIndex, float x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setFloat(int parameterIndex, float x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setFloat(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Doubles use Java's double-to-string form, which switches to exponent notation for large
     * values; 1e10 logs as x = 1.0E10.
     */
    public final void setDouble(int parameterIndex, double x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setDouble(int parameterIndex, double x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setDouble(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The BigDecimal is appended through its toString, which can use exponent notation for some
     * scales. A null value logs as x = null and is forwarded unchanged.
     */
    public final void setBigDecimal(int parameterIndex, BigDecimal x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBigDecimal(int parameterIndex, BigDecimal x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setBigDecimal(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setString(int parameterIndex, String x)
        throws SQLException
    {
        // The text is logged verbatim without quotes, so a null argument and the four-letter text
        // null produce the same x = null line.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setString(int parameterIndex, String x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setString(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The log line goes through logger.toHex instead of the array's default identity string. The
     * array itself is forwarded to the driver unchanged.
     */
    public final void setBytes(int parameterIndex, byte bytes[])
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBytes(int parameterIndex, byte[] x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(logger.toHex(bytes)).toString());
        logger.enterCall();
        try
        {
            delegate.setBytes(parameterIndex, bytes);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * A java.sql.Date is appended through its toString, which gives the yyyy-mm-dd form.
     */
    public final void setDate(int parameterIndex, Date x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setDate(int parameterIndex, java.sql.Date x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setDate(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * A java.sql.Time is appended in hh:mm:ss form, so any milliseconds carried by the value do
     * not appear in the log.
     */
    public final void setTime(int parameterIndex, Time x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setTime(int parameterIndex, java.sql.Time x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setTime(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Timestamp's toString includes fractional seconds, so sub-second detail, such as a time
     * logged as 12:00:00.5, is kept in the log.
     */
    public final void setTimestamp(int parameterIndex, Timestamp x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setTimestamp(int parameterIndex, java.sql.Timestamp x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setTimestamp(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setAsciiStream(int parameterIndex, InputStream x, int length)
        throws SQLException
    {
        // Wrapping comes first, and the object wrapObject returns, not the caller's stream, is
        // both printed and handed to the driver. The cast sits before enterCall and outside the
        // try, so a ClassCastException here would leave without touching the enter/exit pair.
        InputStream wrappedStream = (InputStream)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(wrappedStream).toString());
        // length is an int in this overload. The long-length setAsciiStream further down is a
        // separate method with different handling of the stream.
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            delegate.setAsciiStream(parameterIndex, wrappedStream, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setUnicodeStream(int parameterIndex, InputStream x, int length)
        throws SQLException
    {
        // Same order as setAsciiStream: the stream is wrapped, and the wrapped form is logged and
        // then forwarded with the int length.
        InputStream wrappedStream = (InputStream)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(wrappedStream).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            delegate.setUnicodeStream(parameterIndex, wrappedStream, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setBinaryStream(int parameterIndex, InputStream x, int length)
        throws SQLException
    {
        // The caller's stream is replaced by wrapObject's result. Compare the long-length
        // setBinaryStream below, which logs and forwards the caller's stream as given.
        InputStream wrappedStream = (InputStream)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(wrappedStream).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            delegate.setBinaryStream(parameterIndex, wrappedStream, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * There are no arguments to log, so the block holds only the header and OK. A driver failure
     * still goes through exitCall and sqlException.
     */
    public final void clearParameters()
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".clearParameters()").toString());
        logger.enterCall();
        try
        {
            delegate.clearParameters();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
        throws SQLException
    {
        // The wrapped value is kept in a separate local, so the caller's x is used only as
        // wrapObject's input. The wrapped value is what is logged and forwarded along with
        // targetSqlType and scale.
        Object wrapped = logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setObject(int parameterIndex, Object x, int targetSqlType, int scale)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(wrapped).toString());
        logger.println((new StringBuffer()).append("targetSqlType = ").append(targetSqlType).toString());
        logger.println((new StringBuffer()).append("scale = ").append(scale).toString());
        logger.enterCall();
        try
        {
            delegate.setObject(parameterIndex, wrapped, targetSqlType, scale);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setObject(int parameterIndex, Object x, int targetSqlType)
        throws SQLException
    {
        // The parameter is reassigned, so from here on x refers to the wrapped value in both the
        // log line and the delegate call.
        x = logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setObject(int parameterIndex, Object x, int targetSqlType)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        // targetSqlType is logged as its raw int code, like sqlType in setNull.
        logger.println((new StringBuffer()).append("targetSqlType = ").append(targetSqlType).toString());
        logger.enterCall();
        try
        {
            delegate.setObject(parameterIndex, x, targetSqlType);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setObject(int parameterIndex, Object x)
        throws SQLException
    {
        // Reassigns x as the three-argument form does. With no target type given, the driver works
        // from whatever value wrapObject returned.
        x = logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setObject(int parameterIndex, Object x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setObject(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Adds the current parameter set to the driver's batch. The parameter values were logged by
     * their setters and are not repeated in this block.
     */
    public final void addBatch()
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".addBatch()").toString());
        logger.enterCall();
        try
        {
            delegate.addBatch();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setCharacterStream(int parameterIndex, Reader x, int length)
        throws SQLException
    {
        // The reader is cast back from wrapObject's Object result before enterCall. A wrong type
        // would raise ClassCastException outside the try, without an enterCall to balance.
        Reader wrappedReader = (Reader)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setCharacterStream(int parameterIndex, java.io.Reader x, int length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(wrappedReader).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            delegate.setCharacterStream(parameterIndex, wrappedReader, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setRef(int parameterIndex, Ref x)
        throws SQLException
    {
        // Ref, Blob, Clob and Array arguments are replaced by wrapObject's result before logging,
        // the same way the int-length streams are.
        x = (Ref)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setRef(int parameterIndex, Ref x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setRef(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setBlob(int parameterIndex, Blob x)
        throws SQLException
    {
        // A null Blob still goes through wrapObject. Whatever it returns for null is what gets
        // logged and forwarded.
        x = (Blob)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBlob(int parameterIndex, Blob x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setBlob(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setClob(int parameterIndex, Clob x)
        throws SQLException
    {
        // The Clob is swapped for its wrapped form before the header is printed, so the x line
        // shows the wrapper.
        x = (Clob)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setClob(int parameterIndex, Clob x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setClob(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setArray(int parameterIndex, Array x)
        throws SQLException
    {
        // The Array is swapped for its wrapped form, then logged and forwarded.
        x = (Array)logger.wrapObject(x);
        logger.println((new StringBuffer()).append("\n").append(this).append(".setArray(int parameterIndex, Array x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setArray(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * JDBC lets a driver return null when the column shape is not known yet. The null check passes
     * that through as null, logging OK (null) instead of building a spy.
     */
    public final ResultSetMetaData getMetaData()
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".getMetaData()").toString());
        logger.enterCall();
        ResultSetMetaData metaData;
        try
        {
            metaData = delegate.getMetaData();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // Stays null unless the driver returned metadata, which keeps createResultSetMetaData from
        // receiving null.
        SpyResultSetMetaData spyMetaData = null;
        if(metaData != null)
            spyMetaData = SpyClassUtility.instance.createResultSetMetaData(metaData, logger);
        logger.println((new StringBuffer()).append("OK (").append(spyMetaData).append(")").toString());
        return spyMetaData;
    }

    public final void setDate(int parameterIndex, Date x, Calendar cal)
        throws SQLException
    {
        // The Calendar is appended through its own toString, which lists its fields at length. The
        // Calendar itself is forwarded unchanged.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.println((new StringBuffer()).append("cal = ").append(cal).toString());
        logger.enterCall();
        try
        {
            delegate.setDate(parameterIndex, x, cal);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setTime(int parameterIndex, Time x, Calendar cal)
        throws SQLException
    {
        // Same as the Date-with-Calendar form. The Time is shown as hh:mm:ss and the Calendar as
        // its full string.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.println((new StringBuffer()).append("cal = ").append(cal).toString());
        logger.enterCall();
        try
        {
            delegate.setTime(parameterIndex, x, cal);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
        throws SQLException
    {
        // Logs the Timestamp with fractional seconds, plus the Calendar's string, before
        // forwarding both unchanged.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.println((new StringBuffer()).append("cal = ").append(cal).toString());
        logger.enterCall();
        try
        {
            delegate.setTimestamp(parameterIndex, x, cal);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public final void setURL(int parameterIndex, URL x)
        throws SQLException
    {
        // The URL is appended through its toString, which gives its external string form.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setURL(int parameterIndex, java.net.URL x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            delegate.setURL(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Unlike getMetaData, this method has no null check. The driver's result goes straight to
     * SpyLoader.wrap, and wrap's return value is both logged and returned.
     */
    public final ParameterMetaData getParameterMetaData()
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".getParameterMetaData()").toString());
        logger.enterCall();
        ParameterMetaData parameterMetaData;
        try
        {
            parameterMetaData = delegate.getParameterMetaData();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ParameterMetaData spyParameterMetaData = SpyLoader.wrap(parameterMetaData, logger);
        logger.println((new StringBuffer()).append("OK (").append(spyParameterMetaData).append(")").toString());
        return spyParameterMetaData;
    }

    /**
     * Serves as the prefix of every log header, so the instance number set by initialize is what
     * ties a block of lines to one statement. An object built with the no-arg constructor and
     * never initialized prints PreparedStatement[0].
     */
    public String toString()
    {
        return (new StringBuffer()).append("PreparedStatement[").append(instanceNumber2).append("]").toString();
    }

    /**
     * Unlike the setters above, this method and the ones below are not final. They log and forward
     * the stream or reader as given, without wrapObject.
     */
    public void setAsciiStream(int parameterIndex, InputStream x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setAsciiStream(int parameterIndex, InputStream x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        // Both branches sit inside the try. A delegate that is neither type fails with
        // ClassCastException, which is caught, followed by exitCall and passed to sqlException
        // like a driver error.
        try
        {
            // The JDBC 4 setters are reached through the driver's own statement types.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setAsciiStream(parameterIndex, x);
            else
                ((BaseStatement2)delegate).setAsciiStream(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * This overload takes a long length, so values above Integer.MAX_VALUE, such as 3000000000,
     * are logged and forwarded intact.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setAsciiStream(int parameterIndex, InputStream x, long length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            // Uses the same two-way dispatch as the one-argument form and passes the long length
            // through unchanged.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setAsciiStream(parameterIndex, x, length);
            else
                ((BaseStatement2)delegate).setAsciiStream(parameterIndex, x, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The stream is printed through its own toString, since nothing wraps it, and then forwarded
     * by type dispatch.
     */
    public void setBinaryStream(int parameterIndex, InputStream x)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBinaryStream(int parameterIndex, InputStream x)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.enterCall();
        try
        {
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setBinaryStream(parameterIndex, x);
            else
                ((BaseStatement2)delegate).setBinaryStream(parameterIndex, x);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBinaryStream(int parameterIndex, InputStream x, long length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("x = ").append(x).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            // The long-length binary setter forwards the caller's stream directly. Its int-length
            // counterpart above forwards wrapObject's result instead.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setBinaryStream(parameterIndex, x, length);
            else
                ((BaseStatement2)delegate).setBinaryStream(parameterIndex, x, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Passes a stream to fill a Blob parameter. The log line is labelled inputStream, after this
     * parameter's name, rather than x.
     */
    public void setBlob(int parameterIndex, InputStream inputStream)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBlob(int parameterIndex, InputStream inputStream)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("inputStream = ").append(inputStream).toString());
        logger.enterCall();
        try
        {
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setBlob(parameterIndex, inputStream);
            else
                ((BaseStatement2)delegate).setBlob(parameterIndex, inputStream);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setBlob(int parameterIndex, InputStream inputStream, long length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("inputStream = ").append(inputStream).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            // Same dispatch with the long length. A length the driver rejects shows in the log
            // before the error passes through sqlException.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setBlob(parameterIndex, inputStream, length);
            else
                ((BaseStatement2)delegate).setBlob(parameterIndex, inputStream, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The reader is logged under the label value and forwarded unwrapped through the driver's own
     * statement types.
     */
    public void setCharacterStream(int parameterIndex, Reader value)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setCharacterStream(int parameterIndex, Reader value)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("value = ").append(value).toString());
        logger.enterCall();
        try
        {
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setCharacterStream(parameterIndex, value);
            else
                ((BaseStatement2)delegate).setCharacterStream(parameterIndex, value);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setCharacterStream(int parameterIndex, Reader value, long length)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setCharacterStream(int parameterIndex, Reader value, long length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("value = ").append(value).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            // Long-length reader overload. The length line is printed before enterCall, so it
            // appears even if the forwarded call fails.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setCharacterStream(parameterIndex, value, length);
            else
                ((BaseStatement2)delegate).setCharacterStream(parameterIndex, value, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setClob(int parameterIndex, Reader reader)
        throws SQLException
    {
        // Fills a Clob parameter from a reader. The reader is labelled reader in the log and is
        // not wrapped.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setClob(int parameterIndex, Reader reader)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("reader = ").append(reader).toString());
        logger.enterCall();
        try
        {
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setClob(parameterIndex, reader);
            else
                ((BaseStatement2)delegate).setClob(parameterIndex, reader);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setClob(int parameterIndex, Reader reader, long length)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setClob(int parameterIndex, Reader reader, long length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("reader = ").append(reader).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            // Forwards the reader and long length through the matching driver type, in the same
            // way as the one-argument setClob.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setClob(parameterIndex, reader, length);
            else
                ((BaseStatement2)delegate).setClob(parameterIndex, reader, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setNCharacterStream(int parameterIndex, Reader value)
        throws SQLException
    {
        // National-character variant of setCharacterStream, traced the same way, with the reader
        // logged under the label value.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setNCharacterStream(int parameterIndex, Reader value)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("value = ").append(value).toString());
        logger.enterCall();
        try
        {
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setNCharacterStream(parameterIndex, value);
            else
                ((BaseStatement2)delegate).setNCharacterStream(parameterIndex, value);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setNCharacterStream(int parameterIndex, Reader value, long length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("value = ").append(value).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            // Long-length national-character stream. The length is logged and forwarded unchanged
            // through the type dispatch.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setNCharacterStream(parameterIndex, value, length);
            else
                ((BaseStatement2)delegate).setNCharacterStream(parameterIndex, value, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setNClob(int parameterIndex, Reader reader)
        throws SQLException
    {
        // Fills an NClob parameter from a reader. As with setClob, the reader is logged and
        // forwarded without wrapObject.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setNClob(int parameterIndex, Reader reader)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("reader = ").append(reader).toString());
        logger.enterCall();
        try
        {
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setNClob(parameterIndex, reader);
            else
                ((BaseStatement2)delegate).setNClob(parameterIndex, reader);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setNClob(int parameterIndex, Reader reader, long length)
        throws SQLException
    {
        logger.println((new StringBuffer()).append("\n").append(this).append(".setNClob(int parameterIndex, Reader reader, long length)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("reader = ").append(reader).toString());
        logger.println((new StringBuffer()).append("length = ").append(length).toString());
        logger.enterCall();
        try
        {
            // Same dispatch as the one-argument setNClob, with the long length added to both the
            // log and the call.
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setNClob(parameterIndex, reader, length);
            else
                ((BaseStatement2)delegate).setNClob(parameterIndex, reader, length);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setNString(int parameterIndex, String value)
        throws SQLException
    {
        // Logged verbatim like setString, but forwarded through the driver's own statement types
        // instead of the PreparedStatement interface.
        logger.println((new StringBuffer()).append("\n").append(this).append(".setNString(int parameterIndex, String value)").toString());
        logger.println((new StringBuffer()).append("parameterIndex = ").append(parameterIndex).toString());
        logger.println((new StringBuffer()).append("value = ").append(value).toString());
        logger.enterCall();
        try
        {
            if(delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper)delegate).setNString(parameterIndex, value);
            else
                ((BaseStatement2)delegate).setNString(parameterIndex, value);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The driver statement that each traced method forwards to. It is protected so subclasses can
     * reach it, and it is assigned in initialize.
     */
    protected PreparedStatement delegate;
    /**
     * This object's number, shown by toString. It is zero until initialize runs.
     */
    private int instanceNumber2;
    private static String footprint = "$Revision: #1 $";
    /**
     * Class-wide counter, shared by this class and its subclasses, that holds the last number
     * handed out. The next initialize increments it first, so numbers start at 1.
     */
    private static int instanceCount6 = 0;

}
