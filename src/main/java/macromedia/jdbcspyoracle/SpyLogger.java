package macromedia.jdbcspyoracle;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.Properties;

/**
 * Base for the spy loggers; subclasses supply the writer, the call hooks and how a config object
 * is applied, while formatting and exception logging live here.
 */
public abstract class SpyLogger
{
    private static String footprint = "$Revision: #1 $";

    //  true if streams and readers should be wrapped for logging
    //
    public boolean logStreams;
    //  true if the data read from streams should be logged as well
    //
	public boolean logStreamData;
    //  true if blobs and clobs should be wrapped for logging
    //
	public boolean logLobs;

    //  how many chars to display per line of output.
    //      if set to zero no limit will be placed
    //
    protected int maxLength;

    //  true if we should put thread name in display
    //
    protected boolean logThread;

    //  true if we should prefix log message with a timestamp
    //
    protected boolean logTimestamp;

    //  if disabled nothing is written.
    //      default: enabled
    //
    boolean enabled = true;

    //      ---------------------------------------------------------------
    //      subclass responsibilities
    //      ---------------------------------------------------------------

    //  called before a call is passed on to the wrapped object
    //
    abstract void beginCall();

    //  called after a call to the wrapped object has returned or failed
    //
    abstract void endCall();

    //  get the stream to send output to.
    //  subclass may return null to not do any logging.
    //
    protected abstract PrintWriter getWriter();

    //  configure subclass, subclass may decide to ignore this
    //
    protected abstract void applyConfig(SpyConfigInterface c);

    //      ---------------------------------------------------------------
    //      output methods
    //      ---------------------------------------------------------------

    public final void println(String msg)
    {
        if ( !enabled )
            return;

        PrintWriter w = getWriter();
        if ( w == null )
            return;

        String thread = "";
        if ( logThread )
            thread = "(" + Thread.currentThread().getName() + ")";

        int n;
        StringBuffer sb = new StringBuffer(25);
        // Timestamp is built as (yyyy/MM/dd HH:mm:ss.SSS) from the local clock; the buffer stays
        // empty when timestamps are off.
        if ( logTimestamp )
        {
            Date now = new Date();
            sb.append('(');
            sb.append( now.getYear() + 1900 );
            sb.append('/');

            n = now.getMonth() + 1;
            if ( n < 10 )
                sb.append( '0' );
            sb.append( n );
            sb.append( '/' );

            n = now.getDate();
            if ( n < 10 )
                sb.append( '0' );
            sb.append( n );
            sb.append( ' ' );

            n = now.getHours();
            if ( n < 10 )
                sb.append( '0' );
            sb.append( n );
            sb.append( ':' );

            n = now.getMinutes();
            if ( n < 10 )
                sb.append( '0' );
            sb.append( n );
            sb.append( ':' );

            n = now.getSeconds();
            if ( n < 10 )
                sb.append( '0' );
            sb.append( n );
            sb.append( '.' );

            // Milliseconds are zero padded to three digits, so 7 prints as 007 and 45 as 045.
            n = (int)(now.getTime() % 1000);
            if ( n < 100 )
                sb.append( '0' );
            if ( n < 10 )
                sb.append( '0' );
            sb.append( n );

            sb.append( ')' );
        }

        // A leading newline is kept ahead of the prefix, so a new call starts a blank-separated
        // block while its prefix still begins the line.
        if ( msg.startsWith("\n") )
        {
            msg = msg.substring(1);
            msg = "\nspy" + thread + sb + ">> " + msg;
        }
        else
            msg = "spy" + thread + sb + ">> " + msg;

        // With maxLength 10 and a 14 char message, 9 chars are kept plus "..", giving 11 chars;
        // zero or less means no limit.
        if ( maxLength > 0 && msg.length() > maxLength )
        {
            //  we don't know what we are truncating so we
            //      don't print the last char either
            //
            String s = msg.substring( 0, maxLength - 1 );
            msg = s + "..";
        }

        w.println( msg );
        w.flush();
    }

    /**
     * Logs the failure and returns an SQLException for the caller to throw; runtime exceptions and
     * errors are rethrown here instead, so callers never wrap them.
     */
    public final SQLException sqlException(Throwable ex)
    {
        if ( ex instanceof SQLException )
        {
            logSqlExceptionChain( (SQLException) ex );
            logStackTrace( ex );

            //  refresh the stack trace before handing it back
            //
            return (SQLException)((Throwable)ex).fillInStackTrace();
        }
        else if ( ex instanceof RuntimeException )
        {
            println("***" + ex.toString() + "***");
            logStackTrace( ex );

            throw (RuntimeException)((Throwable)ex).fillInStackTrace();
        }
        else if ( ex instanceof Error )
        {
            println("***" + ex.toString() + "***");
            logStackTrace( ex );

            throw (Error)((Throwable)ex).fillInStackTrace();
        }
        else
        {
            // Checked exceptions that are not SQLExceptions are turned into a new SQLException
            // carrying only the text; the original stack trace is still logged.
            SQLException sqlEx = new SQLException( ex.toString() );
            logSqlExceptionChain( sqlEx );
            logStackTrace( ex );
            return sqlEx;
        }
    }

    /**
     * Walks the whole getNextException chain so every chained error gets its own line; update
     * counts are added for batch failures.
     */
    final void logSqlExceptionChain(SQLException ex)
    {
        while ( ex != null )
        {
            if ( ex instanceof BatchUpdateException )
            {
                BatchUpdateException bue = (BatchUpdateException) ex;
                int[] counts = bue.getUpdateCounts();
                println(ex + " getUpdateCounts()=" + intArrayToString(counts) +
                        " ErrorCode=" + ex.getErrorCode() + " SQLState=" + ex.getSQLState());
            }
            else
            {
                println(ex + " ErrorCode=" + ex.getErrorCode() + " SQLState=" + ex.getSQLState());
            }

            ex = ex.getNextException();
        }
    }

    /**
     * Stack traces bypass println, so no prefix, thread or truncation applies, but the enabled
     * flag and a null writer still suppress them.
     */
    final void logStackTrace(Throwable ex)
    {
        if ( !enabled )
            return;

        PrintWriter writer = getWriter();
        if ( writer != null )
        {
            ex.printStackTrace( writer );
            writer.flush();
        }
    }

    final void logWarnings(SQLWarning sw)
    {
        while ( sw != null )
        {
            println(sw.toString());
            sw = sw.getNextWarning();
        }
    }

    //      ---------------------------------------------------------------
    //      options
    //      ---------------------------------------------------------------

    public void setOptions(Properties p)
    {
        //  first check if there is a config class param
        //
        String classname = p.getProperty("configclass");
    	// Any failure while loading or applying the config class leaves the current settings
    	// untouched and logs nothing.
    	try
    	{
	        SpyConfigInterface c;
	        if ( classname != null )
	        {
	            // The named class must have a public no-argument constructor and implement
	            // SpyConfigInterface, otherwise the default config is not used either.
	            Class clazz = Class.forName(classname);
	            c = (SpyConfigInterface) clazz.newInstance();
	        }
	        else
	        {
	            c = new SpyConfig();
	        }
	        
	        c.setProperties(p);
	        
	        applyConfig(c);
    	}
    	catch(Exception ex)
    	{
    		//	all exceptions are caught and ignored here
    	}
    }

    //      ---------------------------------------------------------------
    //      stream and lob wrapping
    //      ---------------------------------------------------------------

    //  wraps the passed object in its appropriate logging object.
    //
    final Object wrapObject(Object input)
    {
        // Returns the input unchanged when the matching flag is off or the type is not a stream,
        // reader, blob or clob.
        if ( input instanceof InputStream )
        {
            if ( !this.logStreams || input instanceof SpyInputStream )
                return input;

            return new SpyInputStream( (InputStream) input, this );
        }
        else if ( input instanceof Reader )
        {
            if ( !this.logStreams || input instanceof SpyInputStream )
                return input;

            return new SpyReader( (Reader) input, this );
        }
        else if ( input instanceof Blob )
        {
            if ( !this.logLobs || input instanceof SpyInputStream )
                return input;

            return new SpyBlob( (Blob) input, this );
        }
        else if ( input instanceof Clob )
        {
            if ( !this.logLobs || input instanceof SpyInputStream )
                return input;

            return new SpyClob( (Clob) input, this );
        }
        else
            return input;
    }

	/**
	 * Same as wrapObject but without the SpyInputStream check, so an object that is already
	 * wrapped gets wrapped again.
	 */
	final Object wrapObjectUnconditional(Object input)
    {
        if ( input instanceof InputStream )
        {
            if ( !this.logStreams )
                return input;

            return new SpyInputStream( (InputStream) input, this );
        }
        else if ( input instanceof Reader )
        {
            if ( !this.logStreams )
                return input;

            return new SpyReader( (Reader) input, this );
        }
        else if ( input instanceof Blob )
        {
            if ( !this.logLobs )
                return input;

            return new SpyBlob( (Blob) input, this );
        }
        else if ( input instanceof Clob )
        {
            if ( !this.logLobs )
                return input;

            return new SpyClob( (Clob) input, this );
        }
        else
            return input;
    }


    //      ---------------------------------------------------------------
    //      utility helpers
    //      ---------------------------------------------------------------

    private final char[] hexDigits =
    {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    final String bytesToHex(byte[] data)
    {
        if ( data == null )
            return "null";

        int len = data.length;

        //      each byte is written as two hex chars, so with a limit set
        //          only half as many bytes are converted

        if ( maxLength != 0 )
            len = Math.min( len, maxLength/2 );

        StringBuffer buf = new StringBuffer( len << 1 );
        for ( int i = 0; i < len; i++ )
        {
            // High nibble first, masked so negative bytes still index 0 to 15.
            buf.append( hexDigits[ (data[i] >> 4) & 0xF ] );
            buf.append( hexDigits[ data[i] & 0xF ] );
        }
        return buf.toString();
    }

    final String intArrayToString(int[] array)
    {
        if ( array == null )
            return "null";

        StringBuffer s = new StringBuffer();
        s.append('{');

        int len = array.length;
        int lenMinusOne = len - 1;

        for (int i = 0; i < len; i++)
        {
            s.append( array[i] );

            // Commas go only between elements; an empty array gives "{}".
            if ( i < lenMinusOne )
                s.append(',');
        }

        s.append('}');

        return s.toString();
    }


    final String stringArrayToString(String[] array)
    {
        if ( array == null )
            return "null";

        StringBuffer s = new StringBuffer();
        s.append('{');

        int len = array.length;
        int lenMinusOne = len - 1;

        for (int i = 0; i < len; i++)
        {
            s.append( array[i] );

            if ( i < lenMinusOne )
                s.append(',');
        }

        s.append('}');

        return s.toString();
    }

}
