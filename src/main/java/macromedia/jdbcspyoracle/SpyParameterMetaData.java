/*
 * Wraps a ParameterMetaData so that each call is logged as it is passed on. Every method prints
 * the call and its argument, brackets the delegate call with the logger's beginCall and endCall,
 * and prints OK with the result. A failure goes through the logger's sqlException, which logs it
 * and returns a SQLException to throw, or rethrows unchecked exceptions and errors itself. Logger
 * and delegate are set only by the two-argument constructor or initialize, which must run before
 * any call.
 */
package macromedia.jdbcspyoracle;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public abstract class SpyParameterMetaData implements ParameterMetaData
{
    private static String footprint = "$Revision: #1 $";
    private SpyLogger logger;
    private ParameterMetaData delegate;
    private int id;

    /**
     * Shared by all instances. Each initialize takes the next number, starting at 1, so ids tell
     * instances apart in the log.
     */
    private static int instanceCounter = 0;

    /**
     * Leaves logger and delegate null, so initialize has to follow before any other method is
     * used.
     */
    public SpyParameterMetaData()
    {
    }

    public SpyParameterMetaData(ParameterMetaData s, SpyLogger logger)
    {
        initialize( s, logger );
    }

  public void initialize( ParameterMetaData s, SpyLogger logger)
    {
        this.delegate = s;
        this.logger = logger;
        this.id = ++instanceCounter;
    }

	public final int getParameterCount() throws SQLException
	{
		// The leading newline makes println put a blank line before the prefixed entry, setting
		// each call apart from earlier output.
		logger.println("\n" + this + ".getParameterCount()");

		logger.beginCall();
        int result;
		try
		{
			result = delegate.getParameterCount();
		}
		catch (Throwable ex)
		{
			// endCall also runs on the failure path, so every beginCall is matched however the
			// delegate returns.
			logger.endCall();
			// A SQLException is rethrown with its stack trace refilled here, while any other
			// checked throwable is wrapped in a new SQLException built from its text.
			throw logger.sqlException(ex);
		}
		logger.endCall();

		logger.println("OK (" + result + ")");

		return result;
	}

 	public final int isNullable(int param) throws SQLException
	{
		logger.println("\n" + this + ".isNullable(int param)");
		logger.println("param = " + param);

		logger.beginCall();
		int result;
		try
		{
			result = delegate.isNullable(param);
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();
		
		logger.println("OK (" + result + ")");
		return result;
	}

 	public final boolean isSigned(int param) throws SQLException
	{
		logger.println("\n" + this + ".isSigned(int param)");
		logger.println("param = " + param);

		logger.beginCall();
		boolean result;
		try
		{
			result = delegate.isSigned(param);
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();		

		logger.println("OK (" + result + ")");
		return result;
	}

 	public final int getPrecision(int param) throws SQLException
	{
		logger.println("\n" + this + ".getPrecision(int param)");
		logger.println("param = " + param);

		logger.beginCall();
		int result;
		try
		{
			result = delegate.getPrecision(param);
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();
		
		logger.println("OK (" + result + ")");
		return result;
	}


 	public final int getScale(int param) throws SQLException
	{
		logger.println("\n" + this + ".getScale(int param)");
		logger.println("param = " + param);

		logger.beginCall();
		int result;
		try
		{
			result = delegate.getScale(param);		
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();
		
		logger.println("OK (" + result + ")");
		return result;
	}

 	public final int getParameterType(int param) throws SQLException
	{
		logger.println("\n" + this + ".getParameterType(int param)");
		logger.println("param = " + param);

		logger.beginCall();
		int result;
		try
		{
			result = delegate.getParameterType(param);
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();
		
		logger.println("OK (" + result + ")");
		return result;
	}

 	public final String getParameterTypeName(int param) throws SQLException
	{
		logger.println("\n" + this + ".getParameterTypeName(int param)");
		logger.println("param = " + param);

		logger.beginCall();
		String result;
		try
		{
			result = delegate.getParameterTypeName(param);
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();

		logger.println("OK (" + result + ")");		
		return result;
	}

 	public final String getParameterClassName(int param) throws SQLException
	{
		logger.println("\n" + this + ".getParameterClassName(int param)");
		logger.println("param = " + param);

		logger.beginCall();
		String result;
		try
		{
			result = delegate.getParameterClassName(param);
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();

		logger.println("OK (" + result + ")");		
		return result;
	}

  /**
   * Follows the same log, delegate, log pattern as the other methods; the result is logged as a
   * plain number.
   */
  public final int getParameterMode(int param)  throws SQLException
 	{
 		logger.println("\n" + this + ".getParameterMode(int param)");
 		logger.println("param = " + param);
 
 		logger.beginCall();
 		int result;
 		try
 		{
 			result = delegate.getParameterMode(param);
 		}
 		catch (Throwable ex)
 		{
 			logger.endCall();
 			throw logger.sqlException(ex);
 		}
 		logger.endCall();
 
 		logger.println("OK (" + result + ")");		
 		return result;
 	}

    //      ---------------------------------------------------------------
    //      general java.lang object methods
    //      ---------------------------------------------------------------

     public final String toString()
    {
       // Example: the third instance initialized prints as ParameterMetaData[3], and this text
       // prefixes every call logged for it.
       return "ParameterMetaData[" + id + "]";
    }
}
