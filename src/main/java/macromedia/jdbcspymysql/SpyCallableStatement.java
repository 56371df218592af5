/*
 * Wraps a driver CallableStatement so that each call made through it is written to a SpyLogger
 * trace and then forwarded to the wrapped statement. Most methods follow one sequence: print a
 * header naming the wrapper and method, print one line per argument, call beginCall, invoke the
 * same method on the wrapped statement, call endCall on both the normal and the failing path, then
 * print OK with the result if there is one. Any Throwable from the forwarded call goes to
 * spyLogger.sqlException, and whatever that returns is thrown instead. Ref, Blob, Clob, Array and
 * plain object results pass through spyLogger.wrapAlways before they are returned. The older
 * object and stream setters pass their argument through spyLogger.wrapIfEnabled before logging and
 * forwarding it. init must run before any other call, because it installs the wrapped statement
 * and the logger that every method uses.
 */
package macromedia.jdbcspymysql;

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

import macromedia.jdbc.mysqlbase.CallableStatementBase;
import macromedia.jdbcx.mysqlbase.CallableWrapperJdbcx;

/**
 * Declared abstract, so instances exist only through subclasses. It extends SpyPreparedStatement,
 * which supplies the delegate, realStatement, spyLogger and spyConnection fields that init
 * assigns. Nearly every CallableStatement method here is final, so a subclass can add behaviour
 * but cannot change how these calls are traced.
 */
public
abstract class SpyCallableStatement
    extends SpyPreparedStatement
    implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The wrapped driver statement, typed as CallableStatement so that the callable-only methods
     * can be forwarded without a cast. init stores the same object in the inherited delegate and
     * realStatement fields, and the later methods rely on those fields holding this same
     * reference.
     */
    protected CallableStatement statement;

    /**
     * Sequence number that init gives to this wrapper and that toString prints. It lets a reader
     * of the trace tell apart the blocks written by different statement wrappers.
     */
    private int instanceNumber;
    /**
     * Class-wide counter that starts at 0 and is incremented before it is assigned, so the first
     * wrapper to run init gets number 1, the next gets 2, and so on. This class never decrements
     * or resets it, so numbers are not reused when statements close.
     */
    private static int instanceCount = 0;

    /**
     * Leaves every field unset. An instance built this way must have init called on it before any
     * other method, because each traced method dereferences spyLogger and statement straight away.
     */
    SpyCallableStatement() {
    }

    /**
     * Builds a ready-to-use wrapper in one step by handing all three arguments to init. The
     * numbering done in init therefore happens during construction.
     */
    public
    SpyCallableStatement
        ( CallableStatement statement,
          SpyLogger spyLogger,
          SpyConnection spyConnection
          )
    {
        init( statement, spyLogger, spyConnection );
    }

    /**
     * Public, so a wrapper built with the no-argument constructor can be set up afterwards.
     * Calling it a second time re-targets the wrapper at a new statement, logger and connection,
     * and also gives it a new, higher instance number.
     */
    public
    void
    init
        ( CallableStatement statement,
          SpyLogger spyLogger,
          SpyConnection spyConnection
          )
    {
        // The statement is stored three times: here for the typed calls in this class, and in the
        // inherited delegate and realStatement fields. The JDBC 4 methods near the end test
        // delegate but cast statement, which only works while both fields hold this same object.
        this.statement = statement;
        super.delegate = statement;
        this.realStatement = statement;
        // Every traced method prints through this logger and calls beginCall and endCall on it. A
        // null logger therefore makes the first traced call fail before anything reaches the
        // driver.
        this.spyLogger = spyLogger;
        this.spyConnection = spyConnection;

        //
        // Number this instance; the number is shown by toString().
        //

        instanceNumber = ++instanceCount;
    }

    /**
     * Traces and forwards the registration of an OUT parameter by position. On wrapper 1, with
     * parameterIndex 2 and sqlType 4, the trace reads: a blank line,
     * CallableStatement[1].registerOutParameter(int parameterIndex, int sqlType), parameterIndex =
     * 2, sqlType = 4, and finally OK once the driver returns.
     */
    public
    final
    void
    registerOutParameter( int parameterIndex, int sqlType )
        throws SQLException
    {
        // The leading newline separates this call's block from the one before it. Concatenating
        // this calls toString, so the wrapper number opens each block.
        spyLogger.println( "\n" + this + ".registerOutParameter" +
                           "(int parameterIndex, int sqlType)" );

        // Arguments are logged before the driver is called, so a call that fails still leaves its
        // inputs in the trace.
        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.println( "sqlType = " + sqlType );
        // beginCall comes after all argument lines and just before the forwarded call, so only the
        // driver's own work falls between beginCall and endCall.
        spyLogger.beginCall();

        try
        {
            // The index and type are passed through unchanged. Range checks, such as an index of 0
            // or one past the last parameter, are left to the driver, and its exception takes the
            // catch path below.
            statement.registerOutParameter( parameterIndex, sqlType );
        }
        catch( Throwable t )
        {
            // endCall runs before the throw so that beginCall and endCall stay paired even when
            // the driver fails.
            spyLogger.endCall();
            // Any Throwable is caught here, including runtime exceptions and errors, not only
            // SQLException. It is handed to spyLogger.sqlException, and the value that method
            // returns is what the caller receives as the thrown exception.
            throw spyLogger.sqlException( t);
        }

        // This endCall is reached only when the driver call returns normally. Between this one and
        // the one in the catch block, exactly one endCall follows each beginCall.
        spyLogger.endCall();

        // OK is printed only on success. A failed call leaves its argument lines with no OK after
        // them.
        spyLogger.println( "OK" );
    }

    /**
     * Same trace-and-forward sequence, with scale logged on its own line after sqlType. The scale
     * is passed on as given, so a negative or unsuitable value is judged by the driver, not here.
     */
    public
    final
    void
    registerOutParameter( int parameterIndex, int sqlType, int scale )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".registerOutParameter" +
                           "(int parameterIndex, int sqlType, int scale)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.println( "sqlType = " + sqlType );
        spyLogger.println( "scale = " + scale );
        spyLogger.beginCall();

        try
        {
            // The three arguments go to the driver in the order the caller gave them. This method
            // neither reorders nor checks them.
            statement.registerOutParameter( parameterIndex, sqlType, scale );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Variant that takes a type name. typeName is joined into the log with string concatenation,
     * so a null name is written as typeName = null and is still forwarded to the driver.
     */
    public
    final
    void
    registerOutParameter( int parameterIndex, int sqlType, String typeName )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".registerOutParameter" +
                           "(int parameterIndex, int sqlType, String typeName)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.println( "sqlType = " + sqlType );
        spyLogger.println( "typeName = " + typeName );
        spyLogger.beginCall();

        try
        {
            statement.registerOutParameter( parameterIndex, sqlType, typeName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Reports whether the last OUT parameter read was SQL NULL. It keeps no state of its own and
     * simply asks the driver, so it only means something right after one of the getters below. The
     * answer is logged as OK (true) or OK (false).
     */
    public
    final
    boolean
    wasNull()
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".wasNull()" );

        // Declared before the try so it can be returned after endCall. The compiler accepts the
        // later read only because every path through the catch block throws.
        boolean result;

        spyLogger.beginCall();

        try
        {
            // This is the only statement inside the try, so an exception raised here always goes
            // through the endCall-then-sqlException path.
            result = statement.wasNull();
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The result is logged after endCall, so formatting it for the trace is not counted inside
        // the bracketed driver call.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Reads an OUT parameter as a String by position. The value is logged inside OK (...), so a
     * null result appears as OK (null), and a string such as abc appears as OK (abc) with no
     * quotes around it.
     */
    public
    final
    String
    getString( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getString" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        // Declared after beginCall, unlike in wasNull. Where a local is declared makes no
        // difference to the trace.
        String result;

        try
        {
            result = statement.getString( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // Plain concatenation logs the full string, however long, as part of a single trace line.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Boolean getter by position. When the parameter is SQL NULL, the driver decides which boolean
     * comes back, and the trace shows that value rather than null; call wasNull to tell the two
     * cases apart.
     */
    public
    final
    boolean
    getBoolean( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBoolean" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        boolean result;

        try
        {
            result = statement.getBoolean( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // A primitive result can never be null here, so the OK line always carries true or false.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Byte getter by position. Java bytes are signed, so a stored value of 255 read as a byte is
     * logged and returned as -1, because decimal concatenation prints the signed value.
     */
    public
    final
    byte
    getByte( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getByte" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        byte result;

        try
        {
            result = statement.getByte( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The byte is widened and printed in decimal, not in hex as getBytes prints its arrays.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Short getter by position, with the same trace shape as getByte. For example, a result of 300
     * is logged as OK (300) and returned unchanged.
     */
    public
    final
    short
    getShort( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getShort" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        short result;

        try
        {
            result = statement.getShort( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Int getter by position. A result of 42 is logged as OK (42) and returned as the same
     * primitive; nothing is boxed or converted on the way back.
     */
    public
    final
    int
    getInt( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getInt" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        int result;

        try
        {
            result = statement.getInt( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // Primitive getters log their value directly. An SQL NULL shows up as whatever number the
        // driver returns, which wasNull can then confirm.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Long getter by position. Long values are printed in full decimal, so 9223372036854775807
     * appears as written, without an L suffix.
     */
    public
    final
    long
    getLong( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getLong" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        long result;

        try
        {
            result = statement.getLong( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Float getter by position. Java's float-to-string rules decide the log text: 1.5f is logged
     * as OK (1.5), and very large or very small values use exponent notation such as 1.0E10.
     */
    public
    final
    float
    getFloat( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getFloat" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        float result;

        try
        {
            result = statement.getFloat( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // A NaN or infinite result from the driver is logged as OK (NaN) or OK (Infinity) and
        // returned as it is.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Double getter by position. It follows the same formatting rules as getFloat, but at double
     * precision, so 0.1 is logged as OK (0.1).
     */
    public
    final
    double
    getDouble( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getDouble" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        double result;

        try
        {
            result = statement.getDouble( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Older getter that also takes a scale. Both the index and the scale are logged before the
     * call. The value comes back as the driver produced it at that scale and is logged through
     * BigDecimal's toString, which may use exponent notation, for example 1E+3.
     */
    public
    final
    BigDecimal
    getBigDecimal( int parameterIndex, int scale )
                    throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBigDecimal" +
                           "(int parameterIndex, int scale)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.println( "scale = " + scale );
        spyLogger.beginCall();

        BigDecimal result;

        try
        {
            // The scale goes to the driver untouched, and any rounding to that scale happens
            // there.
            result = statement.getBigDecimal( parameterIndex, scale );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Byte-array getter by position. The array is returned as the driver gave it; only the trace
     * line shows it through bytesToHex.
     */
    public
    final
    byte[]
    getBytes( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBytes" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        // The same array reference that the driver returned is both logged and handed to the
        // caller.
        byte[] result;

        try
        {
            result = statement.getBytes( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The array is formatted through spyLogger.bytesToHex rather than by concatenation, which
        // for an array would print only its type and identity hash, not its contents.
        spyLogger.println( "OK (" + spyLogger.bytesToHex( result ) + ")" );

        return result;
    }

    /**
     * Date getter by position. java.sql.Date's toString prints the value as yyyy-mm-dd, so a
     * result for the 3rd of March in year 2000 would be logged as OK (2000-03-03), and a null as
     * OK (null).
     */
    public
    final
    Date
    getDate( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getDate" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Date result;

        try
        {
            result = statement.getDate( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The result is logged and returned unchanged. Unlike the LOB getters, no wrapping step is
        // applied to a Date.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Time getter by position. java.sql.Time prints as hh:mm:ss, so any fractional seconds the
     * driver keeps do not appear in the trace.
     */
    public
    final
    Time
    getTime( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTime" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Time result;

        try
        {
            result = statement.getTime( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Timestamp getter by position. java.sql.Timestamp prints as yyyy-mm-dd hh:mm:ss followed by
     * the fraction, so sub-second precision does appear in the trace.
     */
    public
    final
    Timestamp
    getTimestamp( int parameterIndex )
                   throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTimestamp" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Timestamp result;

        try
        {
            result = statement.getTimestamp( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // Logged through Timestamp's toString in the default time zone of the JVM doing the
        // logging.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Object getter by position. Unlike the scalar getters, it passes the driver's value through
     * spyLogger.wrapAlways before logging and returning it, so the caller receives what wrapAlways
     * returns, not necessarily the driver's own object.
     */
    public
    final
    Object
    getObject( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getObject" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Object result;

        try
        {
            result = statement.getObject( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The wrapping runs after endCall and outside the try. If wrapAlways throws, that
        // exception skips the sqlException conversion and reaches the caller as thrown.
        result = spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    public
    final
    BigDecimal
    getBigDecimal( int parameterIndex )
                    throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBigDecimal" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        BigDecimal result;

        try
        {
            result = statement.getBigDecimal( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Object getter with a type map. The map is logged through its toString, so a null map is
     * logged as map = null and forwarded as null. The result is wrapped the same way as in the
     * one-argument form.
     */
    public
    final
    Object
    getObject( int parameterIndex, Map map )
               throws SQLException
    {
        spyLogger.println( "\n" + this + ".getObject" +
                           "(int parameterIndex, java.util.Map map)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        // Map is a raw type here, matching the signature this method overrides, so no generic
        // checking applies to its entries.
        spyLogger.println( "map = " + map );
        spyLogger.beginCall();

        Object result;

        try
        {
            result = statement.getObject( parameterIndex, map );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // Because the result is declared Object, no cast is needed after wrapAlways. In getRef,
        // getBlob, getClob and getArray a cast follows the same call.
        result = spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Ref getter by position. The driver's Ref goes through wrapAlways and is cast back to Ref.
     * The log then shows the returned object's toString rather than the driver's.
     */
    public
    final
    Ref
    getRef( int parameterIndex )
             throws SQLException
    {
        spyLogger.println( "\n" + this + ".getRef" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Ref result;

        try
        {
            result = statement.getRef( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The cast requires wrapAlways to return a Ref when given one. If it returned anything
        // else, ClassCastException would be raised here, after endCall and outside the try, so it
        // would not pass through sqlException.
        result = (Ref) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Blob getter by position, with the same wrap-and-cast step as getRef. Later calls made on the
     * returned Blob go to whatever object wrapAlways produced.
     */
    public
    final
    Blob
    getBlob( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBlob" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Blob result;

        try
        {
            result = statement.getBlob( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The cast to Blob depends on wrapAlways keeping the Blob type for a Blob input.
        result = (Blob) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Clob getter by position. The Clob is wrapped and cast the same way as Blob, and the OK line
     * shows the wrapped object's toString.
     */
    public
    final
    Clob
    getClob( int parameterIndex )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getClob" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Clob result;

        try
        {
            result = statement.getClob( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // A null result from the driver is passed to wrapAlways as it is, and whatever comes back
        // is cast and logged.
        result = (Clob) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Array getter by position. Here Array is java.sql.Array, as the import shows, not
     * java.lang.reflect.Array; it is wrapped and cast back the same way.
     */
    public
    final
    Array
    getArray( int parameterIndex )
               throws SQLException
    {
        spyLogger.println( "\n" + this + ".getArray" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        Array result;

        try
        {
            result = statement.getArray( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The cast targets java.sql.Array, so wrapAlways must return an object of that interface
        // type.
        result = (Array) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Date getter that takes a Calendar. The calendar is logged through its own toString, which
     * makes this block longer than the plain getDate trace. The calendar is forwarded so the
     * driver can use it when it builds the date.
     */
    public
    final
    Date
    getDate
        ( int parameterIndex,
          Calendar cal
           )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getDate" +
                           "(int parameterIndex, java.util.Calendar cal)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        // Calendar.toString lists its fields, so this argument line can run long in the trace.
        spyLogger.println( "cal = " + cal );
        spyLogger.beginCall();

        Date result;

        try
        {
            result = statement.getDate( parameterIndex, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Time getter that takes a Calendar. It follows the same pattern as the Calendar form of
     * getDate, and a null calendar is logged as cal = null and forwarded as null.
     */
    public
    final
    Time
    getTime
        ( int parameterIndex,
          Calendar cal
           )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTime" +
                           "(int parameterIndex, java.util.Calendar cal)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.println( "cal = " + cal );
        spyLogger.beginCall();

        Time result;

        try
        {
            result = statement.getTime( parameterIndex, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Timestamp getter that takes a Calendar. Both arguments appear in the trace before the call,
     * and the result is printed in Timestamp's yyyy-mm-dd hh:mm:ss.f form.
     */
    public
    final
    Timestamp
    getTimestamp
        ( int parameterIndex,
          Calendar cal
           )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTimestamp" +
                           "(int parameterIndex, java.util.Calendar cal)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.println( "cal = " + cal );
        spyLogger.beginCall();

        Timestamp result;

        try
        {
            result = statement.getTimestamp( parameterIndex, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * By-name form of OUT-parameter registration. The name is logged exactly as given and
     * forwarded; if the driver rejects the name, its exception goes through the usual catch path.
     */
    public
    final
    void
    registerOutParameter
        ( String parameterName,
          int sqlType
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".registerOutParameter" +
                           "(String parameterName, int sqlType)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "sqlType = " + sqlType );
        spyLogger.beginCall();

        try
        {
            statement.registerOutParameter( parameterName, sqlType );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * By-name registration with a scale. The three argument lines appear in the same order as the
     * parameters.
     */
    public
    final
    void
    registerOutParameter
        ( String parameterName,
          int sqlType,
          int scale
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".registerOutParameter" +
                           "(String parameterName, int sqlType, int scale)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "sqlType = " + sqlType );
        spyLogger.println( "scale = " + scale );
        spyLogger.beginCall();

        try
        {
            statement.registerOutParameter( parameterName, sqlType, scale );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * By-name registration with a type name. Both strings are logged raw, so a null in either
     * appears as null in the trace.
     */
    public
    final
    void
    registerOutParameter
        ( String parameterName,
          int sqlType,
          String typeName
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".registerOutParameter" +
                           "(String parameterName, int sqlType, String typeName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "sqlType = " + sqlType );
        spyLogger.println( "typeName = " + typeName );
        spyLogger.beginCall();

        try
        {
            statement.registerOutParameter( parameterName, sqlType, typeName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * URL getter by position. The URL is logged through its toString, which prints the full URL
     * text, and a null result is logged as OK (null).
     */
    public
    final
    URL
    getURL( int parameterIndex )
             throws SQLException
    {
        spyLogger.println( "\n" + this + ".getURL" +
                           "(int parameterIndex)" );

        spyLogger.println( "parameterIndex = " + parameterIndex );
        spyLogger.beginCall();

        // Written as the fully qualified java.net.URL, which is the same type as the imported URL
        // used elsewhere in this class.
        java.net.URL result;

        try
        {
            result = statement.getURL( parameterIndex );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Sets an input parameter by name to a URL. The URL is logged through its toString and
     * forwarded without being wrapped.
     */
    public
    final
    void
    setURL
        ( String parameterName,
          URL x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setURL" +
                           "(String parameterName, java.net.URL x)" );

        spyLogger.println( "parameterName = " + parameterName );
        // Setters log their value before the call, so the trace records what was sent even when
        // the driver rejects it.
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setURL( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Sets a named parameter to SQL NULL of the given type code. The code is logged as a bare
     * number, so reading it requires the java.sql.Types constants.
     */
    public
    final
    void
    setNull
        ( String parameterName,
          int sqlType
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setNull" +
                           "(String parameterName, int sqlType)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "sqlType = " + sqlType );
        spyLogger.beginCall();

        try
        {
            statement.setNull( parameterName, sqlType );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named boolean setter. The trace shows x = true or x = false, then OK on success.
     */
    public
    final
    void
    setBoolean
        ( String parameterName,
          boolean x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setBoolean" +
                           "(String parameterName, boolean x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setBoolean( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named byte setter. A negative byte such as -128 is logged in signed decimal.
     */
    public
    final
    void
    setByte
        ( String parameterName,
          byte x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setByte" +
                           "(String parameterName, byte x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setByte( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named short setter, with the same trace shape as the other primitive setters.
     */
    public
    final
    void
    setShort
        ( String parameterName,
          short x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setShort" +
                           "(String parameterName, short x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setShort( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named int setter. For example, setInt("qty", 7) on wrapper 3 logs
     * CallableStatement[3].setInt(String parameterName, int x), parameterName = qty, x = 7, then
     * OK.
     */
    public
    final
    void
    setInt
        ( String parameterName,
          int x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setInt" +
                           "(String parameterName, int x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setInt( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named long setter. The full value is written in decimal before it is sent.
     */
    public
    final
    void
    setLong
        ( String parameterName,
          long x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setLong" +
                           "(String parameterName, long x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setLong( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named float setter. The value is logged by Java's float-to-string rules, so 0.1f appears as
     * 0.1.
     */
    public
    final
    void
    setFloat
        ( String parameterName,
          float x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setFloat" +
                           "(String parameterName, float x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setFloat( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named double setter, traced the same way as setFloat but at double precision.
     */
    public
    final
    void
    setDouble
        ( String parameterName,
          double x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setDouble" +
                           "(String parameterName, double x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setDouble( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named BigDecimal setter. The value is logged through BigDecimal's toString, so a null x is
     * logged as null and still forwarded.
     */
    public
    final
    void
    setBigDecimal
        ( String parameterName,
          BigDecimal x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setBigDecimal" +
                           "(String parameterName, BigDecimal x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setBigDecimal( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named String setter. The text is written into the trace as it is, without quoting or
     * escaping, so a value that contains a newline spreads over several trace lines.
     */
    public
    final
    void
    setString
        ( String parameterName,
          String x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setString" +
                           "(String parameterName, String x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setString( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named byte-array setter. The array is shown through bytesToHex, not concatenation, and the
     * same array reference is forwarded.
     */
    public
    final
    void
    setBytes
        ( String parameterName,
          byte[] x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setBytes" +
                           "(String parameterName, byte[] x)" );

        spyLogger.println( "parameterName = " + parameterName );
        // Hex formatting applies only to the trace; the driver receives the caller's original
        // array.
        spyLogger.println( "x = " + spyLogger.bytesToHex( x ) );
        spyLogger.beginCall();

        try
        {
            statement.setBytes( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named Date setter. The date is logged as yyyy-mm-dd through java.sql.Date's toString.
     */
    public
    final
    void
    setDate
        ( String parameterName,
          Date x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setDate" +
                           "(String parameterName, java.sql.Date x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setDate( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named Time setter. The value is logged through Time's toString and forwarded unchanged.
     */
    public
    final
    void
    setTime
        ( String parameterName,
          Time x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setTime" +
                           "(String parameterName, java.sql.Time x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setTime( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named Timestamp setter. Fractional seconds appear in the logged value.
     */
    public
    final
    void
    setTimestamp
        ( String parameterName,
          Timestamp x
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setTimestamp" +
                           "(String parameterName, java.sql.Timestamp x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setTimestamp( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named ASCII stream setter with an int length. The caller's stream is first replaced by what
     * wrapIfEnabled returns, and then that replacement is both logged and handed to the driver.
     */
    public
    final
    void
    setAsciiStream
        ( String parameterName,
          InputStream x,
          int length
           )
        throws SQLException
    {
        // Runs before the header is printed, so the wrapping happens outside the beginCall and
        // endCall bracket. The cast requires the returned object to still be an InputStream.
        x = (InputStream) spyLogger.wrapIfEnabled( x );

        spyLogger.println( "\n" + this + ".setAsciiStream" +
                           "(String parameterName, java.io.InputStream x, int length)" );

        spyLogger.println( "parameterName = " + parameterName );
        // This logs the possibly wrapped stream's toString, not the stream's contents.
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.beginCall();

        try
        {
            statement.setAsciiStream( parameterName, x, length );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named binary stream setter. It uses the same wrapIfEnabled step as setAsciiStream, and the
     * int length is logged and forwarded unchanged.
     */
    public
    final
    void
    setBinaryStream
        ( String parameterName,
          InputStream x,
          int length
           )
        throws SQLException
    {
        // Reassigns the parameter, so from here on every use of x, including the driver call,
        // refers to the wrapped stream.
        x = (InputStream) spyLogger.wrapIfEnabled( x );

        spyLogger.println( "\n" + this + ".setBinaryStream" +
                           "(String parameterName, java.io.InputStream x, int length)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.beginCall();

        try
        {
            statement.setBinaryStream( parameterName, x, length );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named object setter with a target type and scale. x goes through wrapIfEnabled first, and
     * because the parameter type is Object, no cast is needed afterwards.
     */
    public
    final
    void
    setObject
        ( String parameterName,
          Object x,
          int targetSqlType,
          int scale
           )
        throws SQLException
    {
        // Wrapping is applied whatever the runtime type of x is. What comes back, and whether it
        // is the same object, is decided by wrapIfEnabled.
        x = spyLogger.wrapIfEnabled( x );

        spyLogger.println( "\n" + this + ".setObject" +
                           "(String parameterName, Object x, int targetSqlType, int scale)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "targetSqlType = " + targetSqlType );
        spyLogger.println( "scale = " + scale );
        spyLogger.beginCall();

        try
        {
            statement.setObject( parameterName, x, targetSqlType, scale );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Three-argument form of the named object setter. It uses the same wrapping step; only the
     * scale line is left out of the trace.
     */
    public
    final
    void
    setObject
        ( String parameterName,
          Object x,
          int targetSqlType
           )
        throws SQLException
    {
        x = spyLogger.wrapIfEnabled( x );

        spyLogger.println( "\n" + this + ".setObject" +
                           "(String parameterName, Object x, int targetSqlType)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "targetSqlType = " + targetSqlType );
        spyLogger.beginCall();

        try
        {
            statement.setObject( parameterName, x, targetSqlType );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Two-argument form of the named object setter. The driver infers the SQL type from the
     * possibly wrapped x.
     */
    public
    final
    void
    setObject
        ( String parameterName,
          Object x
           )
        throws SQLException
    {
        x = spyLogger.wrapIfEnabled( x );

        spyLogger.println( "\n" + this + ".setObject" +
                           "(String parameterName, Object x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setObject( parameterName, x );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named character stream setter with an int length. The Reader is wrapped the same way the
     * InputStream setters wrap their stream.
     */
    public
    final
    void
    setCharacterStream
        ( String parameterName,
          Reader x,
          int length
           )
        throws SQLException
    {
        // The cast requires wrapIfEnabled to return a Reader when it is given one.
        x = (Reader) spyLogger.wrapIfEnabled( x );

        spyLogger.println( "\n" + this + ".setCharacterStream" +
                           "(String parameterName, java.io.Reader x, int length)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.beginCall();

        try
        {
            statement.setCharacterStream( parameterName, x, length );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named Date setter with a Calendar. The header and argument lines are identical to the
     * two-argument setDate, and there is no line for cal, but cal is still passed to the driver.
     */
    public
    final
    void
    setDate
        ( String parameterName,
          Date x,
          Calendar cal
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setDate" +
                           "(String parameterName, java.sql.Date x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            // cal reaches the driver here even though it is not printed, so a trace reader cannot
            // tell this overload from the two-argument one.
            statement.setDate( parameterName, x, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named Time setter with a Calendar. The trace matches the two-argument form, and the calendar
     * is forwarded.
     */
    public
    final
    void
    setTime
        ( String parameterName,
          Time x,
          Calendar cal
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setTime" +
                           "(String parameterName, java.sql.Time x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setTime( parameterName, x, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named Timestamp setter with a Calendar. It is traced like setTimestamp without a calendar,
     * while the driver still receives cal.
     */
    public
    final
    void
    setTimestamp
        ( String parameterName,
          Timestamp x,
          Calendar cal
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setTimestamp" +
                           "(String parameterName, java.sql.Timestamp x)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "x = " + x );
        spyLogger.beginCall();

        try
        {
            statement.setTimestamp( parameterName, x, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Named setNull that takes a type name. All three arguments are logged, and the type name is
     * written raw, so a null one is logged as null.
     */
    public
    final
    void
    setNull
        ( String parameterName,
          int sqlType,
          String typeName
           )
        throws SQLException
    {
        spyLogger.println( "\n" + this + ".setNull" +
                           "(String parameterName, int sqlType, String typeName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "sqlType = " + sqlType );
        spyLogger.println( "typeName = " + typeName );
        spyLogger.beginCall();

        try
        {
            statement.setNull( parameterName, sqlType, typeName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK" );
    }

    /**
     * Reads a named OUT parameter as a String. A null result is logged as OK (null).
     */
    public
    final
    String
    getString( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getString" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        String result;

        try
        {
            result = statement.getString( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // The result is logged before it is returned, so the trace and the caller see the same
        // value.
        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named boolean getter. For an SQL NULL it logs whichever boolean the driver returns, as in
     * the positional form.
     */
    public
    final
    boolean
    getBoolean( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBoolean" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        boolean result;

        try
        {
            result = statement.getBoolean( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named byte getter. The signed decimal value is logged.
     */
    public
    final
    byte
    getByte( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getByte" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        byte result;

        try
        {
            result = statement.getByte( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named short getter, with the same shape as the other named primitive getters.
     */
    public
    final
    short
    getShort( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getShort" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        short result;

        try
        {
            result = statement.getShort( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named int getter. A result of 42 is logged as OK (42) and returned.
     */
    public
    final
    int
    getInt( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getInt" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        int result;

        try
        {
            result = statement.getInt( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named long getter. The full decimal value appears in the OK line.
     */
    public
    final
    long
    getLong( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getLong" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        long result;

        try
        {
            result = statement.getLong( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named float getter. Formatting follows Java's float-to-string rules, so NaN is logged as
     * NaN.
     */
    public
    final
    float
    getFloat( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getFloat" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        float result;

        try
        {
            result = statement.getFloat( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named double getter, traced like getFloat at double precision.
     */
    public
    final
    double
    getDouble( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getDouble" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        double result;

        try
        {
            result = statement.getDouble( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named byte-array getter. The result is shown through bytesToHex and returned as the same
     * reference.
     */
    public
    final
    byte[]
    getBytes( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBytes" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        byte[] result;

        try
        {
            result = statement.getBytes( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // Hex formatting is only for the trace line; the caller gets the driver's array untouched.
        spyLogger.println( "OK (" + spyLogger.bytesToHex( result ) + ")" );

        return result;
    }

    /**
     * Named Date getter. The result is logged in yyyy-mm-dd form through java.sql.Date's toString.
     */
    public
    final
    Date
    getDate( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getDate" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Date result;

        try
        {
            result = statement.getDate( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Time getter. The value is logged as hh:mm:ss.
     */
    public
    final
    Time
    getTime( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTime" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Time result;

        try
        {
            result = statement.getTime( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Timestamp getter. The value is logged with its fractional seconds.
     */
    public
    final
    Timestamp
    getTimestamp( String parameterName )
                   throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTimestamp" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Timestamp result;

        try
        {
            result = statement.getTimestamp( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named object getter. As in the positional form, the driver's value is replaced by what
     * wrapAlways returns before it is logged and returned.
     */
    public
    final
    Object
    getObject( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getObject" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Object result;

        try
        {
            result = statement.getObject( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // Like the positional form, this step sits outside the try, so an exception from
        // wrapAlways is not turned into an exception by sqlException.
        result = spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named BigDecimal getter. The result is logged through BigDecimal's toString, which may use
     * exponent notation.
     */
    public
    final
    BigDecimal
    getBigDecimal( String parameterName )
                    throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBigDecimal" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        BigDecimal result;

        try
        {
            result = statement.getBigDecimal( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named object getter with a type map. Both the name and the map are logged, and the result is
     * wrapped through wrapAlways.
     */
    public
    final
    Object
    getObject( String parameterName, Map map )
               throws SQLException
    {
        spyLogger.println( "\n" + this + ".getObject" +
                           "(String parameterName, java.util.Map map)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "map = " + map );
        spyLogger.beginCall();

        Object result;

        try
        {
            result = statement.getObject( parameterName, map );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        result = spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Ref getter. The result is wrapped and cast back to Ref, exactly as in the positional
     * version.
     */
    public
    final
    Ref
    getRef( String parameterName )
             throws SQLException
    {
        spyLogger.println( "\n" + this + ".getRef" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Ref result;

        try
        {
            result = statement.getRef( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        // ClassCastException here would come from a non-Ref return from wrapAlways and would not
        // be converted by sqlException.
        result = (Ref) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Blob getter. It applies the wrap-and-cast step that the positional getBlob uses.
     */
    public
    final
    Blob
    getBlob( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getBlob" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Blob result;

        try
        {
            result = statement.getBlob( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        result = (Blob) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Clob getter. The wrapped Clob is what the caller receives.
     */
    public
    final
    Clob
    getClob( String parameterName )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getClob" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Clob result;

        try
        {
            result = statement.getClob( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        result = (Clob) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named java.sql.Array getter. The result is wrapped and cast back to that interface.
     */
    public
    final
    Array
    getArray( String parameterName )
               throws SQLException
    {
        spyLogger.println( "\n" + this + ".getArray" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        Array result;

        try
        {
            result = statement.getArray( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        result = (Array) spyLogger.wrapAlways( result );

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Date getter with a Calendar. The calendar is logged through its toString before the
     * call.
     */
    public
    final
    Date
    getDate
        ( String parameterName,
          Calendar cal
           )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getDate" +
                           "(String parameterName, java.util.Calendar cal)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "cal = " + cal );
        spyLogger.beginCall();

        Date result;

        try
        {
            result = statement.getDate( parameterName, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Time getter with a Calendar. Both arguments appear in the trace before the call is
     * forwarded.
     */
    public
    final
    Time
    getTime
        ( String parameterName,
          Calendar cal
           )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTime" +
                           "(String parameterName, java.util.Calendar cal)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "cal = " + cal );
        spyLogger.beginCall();

        Time result;

        try
        {
            result = statement.getTime( parameterName, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named Timestamp getter with a Calendar, following the same pattern as the positional
     * Calendar form.
     */
    public
    final
    Timestamp
    getTimestamp
        ( String parameterName,
          Calendar cal
           )
              throws SQLException
    {
        spyLogger.println( "\n" + this + ".getTimestamp" +
                           "(String parameterName, java.util.Calendar cal)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.println( "cal = " + cal );
        spyLogger.beginCall();

        Timestamp result;

        try
        {
            result = statement.getTimestamp( parameterName, cal );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Named URL getter. The full URL text is logged.
     */
    public
    final
    URL
    getURL( String parameterName )
             throws SQLException
    {
        spyLogger.println( "\n" + this + ".getURL" +
                           "(String parameterName)" );

        spyLogger.println( "parameterName = " + parameterName );
        spyLogger.beginCall();

        URL result;

        try
        {
            result = statement.getURL( parameterName );
        }
        catch( Throwable t )
        {
            spyLogger.endCall();
            throw spyLogger.sqlException( t);
        }

        spyLogger.endCall();

        spyLogger.println( "OK (" + result + ")" );

        return result;
    }

    /**
     * Final, so subclasses cannot change the label that begins every trace block. For the fifth
     * wrapper to run init it returns CallableStatement[5].
     */
    public
    final
    String
    toString()
    {
        // Prints only the sequence number, not the SQL or the wrapped statement, which keeps each
        // header line short.
        return "CallableStatement[" + instanceNumber + "]";
    }

    /*
     * The methods below call through whichever driver interface
     * the wrapped statement implements.
     */

    public java.io.Reader getCharacterStream(
        final int parameterIndex) throws java.sql.SQLException
    {
        // Positional getCharacterStream. The local starts as null, but it is read only after the
        // try has assigned it, because the catch always throws.
        java.io.Reader result = null;
        spyLogger.println("\n" + this + ".getCharacterStream" + "(int parameterIndex)" );
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.beginCall();
        try
        {
            // init puts the same object in delegate and statement, so this test on delegate
            // decides which type statement is cast to: CallableWrapperJdbcx when it matches,
            // otherwise CallableStatementBase. A statement that is neither fails the cast inside
            // the try, so that ClassCastException goes through endCall and sqlException like a
            // driver error.
            if(delegate instanceof CallableWrapperJdbcx)
            {
                // This cast is applied to statement, not delegate; it succeeds because both fields
                // refer to the object just tested.
                result = ((CallableWrapperJdbcx)statement).getCharacterStream(parameterIndex);
            }
            else
            {
                // Reached for any statement that is not a CallableWrapperJdbcx, including a null
                // one, where the cast succeeds but the call then raises a NullPointerException
                // inside the try.
                result = ((CallableStatementBase)statement).getCharacterStream(parameterIndex);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           // The parameter is named exception here rather than t, but it is converted the same way
           // as in the methods above.
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        // Prints a bare OK without the returned Reader, unlike the older getters, which print
        // their result.
        spyLogger.println("OK");
        return result;
    }

    public java.io.Reader getCharacterStream(
        final java.lang.String parameterName) throws java.sql.SQLException
    {
        // Named getCharacterStream. It follows the same dispatch and trace shape as the positional
        // form.
        java.io.Reader result = null;
        spyLogger.println("\n" + this + ".getCharacterStream" + "(String parameterName)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.beginCall();
        try
        {

            // The choice between the two interfaces is made again on every call, not cached, so it
            // follows whatever delegate holds at that moment.
            if(delegate instanceof CallableWrapperJdbcx)
            {
                result = ((CallableWrapperJdbcx)statement).getCharacterStream(parameterName);
            }
            else
            {
                result = ((CallableStatementBase)statement).getCharacterStream(parameterName);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
        return result;
    }

    public java.io.Reader getNCharacterStream(
        final int parameterIndex) throws java.sql.SQLException
    {
        // Positional getNCharacterStream. It uses the same type test, and its trace ends in a bare
        // OK.
        java.io.Reader result = null;
        spyLogger.println("\n" + this + ".getNCharacterStream" + "(int parameterIndex)" );
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.beginCall();
        try
        {

            // Same dispatch as getCharacterStream: the CallableWrapperJdbcx branch is taken when
            // delegate is one, and the CallableStatementBase cast is used otherwise.
            if(delegate instanceof CallableWrapperJdbcx)
            {
                result = ((CallableWrapperJdbcx)statement).getNCharacterStream(parameterIndex);
            }
            else
            {
                result = ((CallableStatementBase)statement).getNCharacterStream(parameterIndex);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
        return result;
    }

    public java.io.Reader getNCharacterStream(
        final java.lang.String parameterName) throws java.sql.SQLException
    {
        // Named getNCharacterStream. The returned Reader is passed straight back, with no
        // wrapAlways step.
        java.io.Reader result = null;
        spyLogger.println("\n" + this + ".getNCharacterStream" + "(String parameterName)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                result = ((CallableWrapperJdbcx)statement).getNCharacterStream(parameterName);
            }
            else
            {
                result = ((CallableStatementBase)statement).getNCharacterStream(parameterName);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
        return result;
    }

    public java.lang.String getNString(
        final int parameterIndex) throws java.sql.SQLException
    {
        // Positional getNString. Even though the result is a String, the OK line does not include
        // it.
        java.lang.String result = null;
        spyLogger.println("\n" + this + ".getNString" + "(int parameterIndex)" );
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                // Both branches forward the same index; only the static type used to make the call
                // differs.
                result = ((CallableWrapperJdbcx)statement).getNString(parameterIndex);
            }
            else
            {
                result = ((CallableStatementBase)statement).getNString(parameterIndex);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
        return result;
    }

    public java.lang.String getNString(
        final java.lang.String parameterName) throws java.sql.SQLException
    {
        // Named getNString, with the same dispatch and a bare OK at the end.
        java.lang.String result = null;
        spyLogger.println("\n" + this + ".getNString" + "(String parameterName)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                result = ((CallableWrapperJdbcx)statement).getNString(parameterName);
            }
            else
            {
                result = ((CallableStatementBase)statement).getNString(parameterName);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
        return result;
    }

    public void setAsciiStream(
        final java.lang.String parameterName,
        final java.io.InputStream x) throws java.sql.SQLException
    {
        // Named setAsciiStream without a length. Unlike the int-length overload above, x is
        // forwarded exactly as given, with no wrapIfEnabled step.
        spyLogger.println("\n" + this + ".setAsciiStream" + "(String parameterName, InputStream x)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("x = " + x);
        spyLogger.beginCall();
        try
        {
            // The method returns nothing, so both branches only forward the call; a failure in
            // either is handled by the shared catch.
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setAsciiStream(parameterName, x);
            }
            else
            {
                ((CallableStatementBase)statement).setAsciiStream(parameterName, x);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setAsciiStream(
        final java.lang.String parameterName,
        final java.io.InputStream x,
        final long length) throws java.sql.SQLException
    {
        // Named setAsciiStream with a long length. Both the stream and the length are logged
        // before dispatch, and the stream is not wrapped.
        spyLogger.println("\n" + this + ".setAsciiStream" + "(String parameterName, InputStream x, long length)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.beginCall();
        try
        {
        // The if statement sits directly inside the try, so a failed cast on either branch also
        // takes the catch path.
        if(delegate instanceof CallableWrapperJdbcx)
        {
            ((CallableWrapperJdbcx)statement).setAsciiStream(parameterName, x, length);
        }
        else
        {
            ((CallableStatementBase)statement).setAsciiStream(parameterName, x, length);
        }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setBinaryStream(
        final java.lang.String parameterName,
        final java.io.InputStream x) throws java.sql.SQLException
    {
        // Named setBinaryStream without a length. The stream is logged through its toString and
        // forwarded unwrapped.
        spyLogger.println("\n" + this + ".setBinaryStream" + "(String parameterName, InputStream x)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("x = " + x);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setBinaryStream(parameterName, x);
            }
            else
            {
                ((CallableStatementBase)statement).setBinaryStream(parameterName, x);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setBinaryStream(
        final java.lang.String parameterName,
        final java.io.InputStream x,
        final long length) throws java.sql.SQLException
    {
        // Named setBinaryStream with a long length. Like the other JDBC 4 setters here, it is not
        // final, so a subclass may override it.
        spyLogger.println("\n" + this + ".setBinaryStream" + "(String parameterName, InputStream x, long length)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setBinaryStream(parameterName, x, length);
            }
            else
            {
                ((CallableStatementBase)statement).setBinaryStream(parameterName, x, length);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setBlob(
        final java.lang.String parameterName,
        final java.sql.Blob x) throws java.sql.SQLException
    {
        // Named setBlob that takes a Blob. The Blob is logged through its toString and passed on
        // as given.
        spyLogger.println("\n" + this + ".setBlob" + "(String parameterName, Blob x)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("x = " + x);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setBlob(parameterName, x);
            }
            else
            {
                ((CallableStatementBase)statement).setBlob(parameterName, x);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setBlob(
        final java.lang.String parameterName,
        final java.io.InputStream inputStream) throws java.sql.SQLException
    {
        // Named setBlob that takes an InputStream. The argument line is labelled inputStream,
        // after the parameter name.
        spyLogger.println("\n" + this + ".setBlob" + "(String parameterName, InputStream inputStream)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("inputStream = " + inputStream);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setBlob(parameterName, inputStream);
            }
            else
            {
                ((CallableStatementBase)statement).setBlob(parameterName, inputStream);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setBlob(
        final java.lang.String parameterName,
        final java.io.InputStream inputStream,
        final long length) throws java.sql.SQLException
    {
        // Named setBlob with a stream and a long length. All three arguments are logged in order
        // before dispatch.
        spyLogger.println("\n" + this + ".setBlob" + "(String parameterName, InputStream inputStream, long length)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("inputStream = " + inputStream);
        spyLogger.println("length = " + length);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setBlob(parameterName, inputStream, length);
            }
            else
            {
                ((CallableStatementBase)statement).setBlob(parameterName, inputStream, length);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setCharacterStream(
        final java.lang.String parameterName,
        final java.io.Reader reader) throws java.sql.SQLException
    {
        // Named setCharacterStream without a length. The Reader is not passed through
        // wrapIfEnabled, unlike the int-length overload.
        spyLogger.println("\n" + this + ".setCharacterStream" + "(String parameterName, Reader reader)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("reader = " + reader);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setCharacterStream(parameterName, reader);
            }
            else
            {
                ((CallableStatementBase)statement).setCharacterStream(parameterName, reader);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setCharacterStream(
        final java.lang.String parameterName,
        final java.io.Reader reader,
        final long length) throws java.sql.SQLException
    {
        // Named setCharacterStream with a long length. It uses the same dispatch as the other JDBC
        // 4 methods.
        spyLogger.println("\n" + this + ".setCharacterStream" + "(String parameterName, Reader reader, long length)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("reader = " + reader);
        spyLogger.println("length = " + length);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setCharacterStream(parameterName, reader, length);
            }
            else
            {
                ((CallableStatementBase)statement).setCharacterStream(parameterName, reader, length);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setClob(
        final java.lang.String parameterName,
        final java.sql.Clob x) throws java.sql.SQLException
    {
        // Named setClob that takes a Clob. The Clob is logged and forwarded unchanged.
        spyLogger.println("\n" + this + ".setClob" + "(String parameterName, Clob x)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("x = " + x);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setClob(parameterName, x);
            }
            else
            {
                ((CallableStatementBase)statement).setClob(parameterName, x);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setClob(
        final java.lang.String parameterName,
        final java.io.Reader reader) throws java.sql.SQLException
    {
        // Named setClob that takes a Reader. The reader's toString is logged, not the characters
        // it would supply.
        spyLogger.println("\n" + this + ".setClob" + "(String parameterName, Reader reader)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("reader = " + reader);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setClob(parameterName, reader);
            }
            else
            {
                ((CallableStatementBase)statement).setClob(parameterName, reader);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setClob(
        final java.lang.String parameterName,
        final java.io.Reader reader,
        final long length) throws java.sql.SQLException
    {
        // Named setClob with a Reader and a long length. The length is logged exactly as given and
        // forwarded.
        spyLogger.println("\n" + this + ".setClob" + "(String parameterName, Reader reader, long length)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("reader = " + reader);
        spyLogger.println("length = " + length);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setClob(parameterName, reader, length);
            }
            else
            {
                ((CallableStatementBase)statement).setClob(parameterName, reader, length);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setNCharacterStream(
        final java.lang.String parameterName,
        final java.io.Reader value) throws java.sql.SQLException
    {
        // Named setNCharacterStream without a length. The argument is logged under the label
        // value.
        spyLogger.println("\n" + this + ".setNCharacterStream" + "(String parameterName, Reader value)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("value = " + value);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setNCharacterStream(parameterName, value);
            }
            else
            {
                ((CallableStatementBase)statement).setNCharacterStream(parameterName, value);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setNCharacterStream(
        final java.lang.String parameterName,
        final java.io.Reader value,
        final long length) throws java.sql.SQLException
    {
        // Named setNCharacterStream with a long length. Its trace order and catch handling match
        // the other setters.
        spyLogger.println("\n" + this + ".setNCharacterStream" + "(String parameterName, Reader value, long length)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("value = " + value);
        spyLogger.println("length = " + length);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setNCharacterStream(parameterName, value, length);
            }
            else
            {
                ((CallableStatementBase)statement).setNCharacterStream(parameterName, value, length);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setNClob(
        final java.lang.String parameterName,
        final java.io.Reader reader) throws java.sql.SQLException
    {
        // Named setNClob that takes a Reader. The call is dispatched through whichever interface
        // the delegate matches.
        spyLogger.println("\n" + this + ".setNClob" + "(String parameterName, Reader reader)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("reader = " + reader);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setNClob(parameterName, reader);
            }
            else
            {
                ((CallableStatementBase)statement).setNClob(parameterName, reader);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setNClob(
        final java.lang.String parameterName,
        final java.io.Reader reader,
        final long length) throws java.sql.SQLException
    {
        // Named setNClob with a Reader and a long length. All three arguments are logged before
        // the call.
        spyLogger.println("\n" + this + ".setNClob" + "(String parameterName, Reader reader, long length)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("reader = " + reader);
        spyLogger.println("length = " + length);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setNClob(parameterName, reader, length);
            }
            else
            {
                ((CallableStatementBase)statement).setNClob(parameterName, reader, length);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

    public void setNString(
        final java.lang.String parameterName,
        final java.lang.String value) throws java.sql.SQLException
    {
        // Named setNString. The string is written raw into the trace, so a null is logged as value
        // = null.
        spyLogger.println("\n" + this + ".setNString" + "(String parameterName, String value)" );
        spyLogger.println("parameterName = " + parameterName);
        spyLogger.println("value = " + value);
        spyLogger.beginCall();
        try
        {
            if(delegate instanceof CallableWrapperJdbcx)
            {
                ((CallableWrapperJdbcx)statement).setNString(parameterName, value);
            }
            else
            {
                ((CallableStatementBase)statement).setNString(parameterName, value);
            }
        }
        catch(final java.lang.Throwable exception)
        {
           spyLogger.endCall();
           throw spyLogger.sqlException(exception);
        }
        spyLogger.endCall();
        spyLogger.println("OK");
    }

	// JDBC 4.1 methods.

	public <T> T getObject(int parameterIndex, Class<T> type) throws java.sql.SQLException {
		// Positional getObject with a target class. It calls statement directly, without the
		// instanceof dispatch, and unlike the other getObject forms it does not pass the result
		// through wrapAlways.
		spyLogger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("type = " + type);
		spyLogger.beginCall();
		T result;
		try {
			// The generic call returns T, so the driver's conversion to the requested class is
			// what the caller receives.
			result = statement.getObject(parameterIndex, type);
		} catch (Throwable x) {
			spyLogger.endCall();
			throw spyLogger.sqlException(x);
		}
		spyLogger.endCall();
		// The result is logged through its toString, so a null is logged as OK (null).
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public <T> T getObject(String parameterName, Class<T> type) throws java.sql.SQLException {
		// Named getObject with a target class, traced and forwarded like the positional form, also
		// without wrapping.
		spyLogger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("type = " + type);
		spyLogger.beginCall();
		T result;
		try {
			// Both the name and the requested class go to the driver unchanged, and any conversion
			// failure there takes the catch path.
			result = statement.getObject(parameterName, type);
		} catch (Throwable x) {
			spyLogger.endCall();
			throw spyLogger.sqlException(x);
		}
		spyLogger.endCall();
		spyLogger.println("OK (" + result + ")");
		return result;
	}
}
