/*
 * Wraps a JDBC connection so that each call made on it is written to a SpyLogger before and after
 * it is passed to the wrapped connection. Nearly every method follows one sequence: print the call
 * and its arguments, call beginCall, delegate, call endCall on success or failure, convert any
 * Throwable with logger.sqlException, then print OK with the result. Statements and metadata
 * returned by the wrapped connection are wrapped in turn through SpyClassUtility.classCreator,
 * which receives this connection's logger and this object, so they log to the same place. init
 * decides which logger is used: a separate SpyConnectionClosure logger until a ddtc challenge call
 * returns the expected response, and the logger passed in after that.
 */
package macromedia.jdbcspymysql;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.io.PrintWriter;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.security.auth.Subject;

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtLogControl;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.jdbc.mysqlbase.BaseConnection;
import macromedia.jdbcx.mysqlbase.SessionHandle;
import macromedia.mysqlutil.StreamHelper;

/**
 * Connection wrapper that logs each call made on the underlying connection.
 */
public abstract class SpyConnection 
	implements Connection , 
			   ExtConnection ,
			   BaseConnectionInternal,
			   com.ellefen.jdbc.extensions.ExtEmbeddedConnection,
			   ExtLogControl,
			   com.ellefen.jdbc.extensions.SlExtensionInterface,
			   com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
			   com.merant.SlExtensionInterface
{
	private static String footprint="$Revision: #5 $";

	/**
	 * Leaves connection, logger and connectionId unset, so init must run before any other method;
	 * nearly every method dereferences logger and connection.
	 */
	public SpyConnection()
	{ 
		super(); 
	}

	/**
	 * Hands all setup to init, so the id assignment and the ddtc check both happen during
	 * construction.
	 */
	public SpyConnection(
			Connection connection,
			SpyLogger logger)
	{
		init(connection, logger);	
	}

	/**
	 * Unwraps one level: returns the wrapped connection's own inner connection when it implements
	 * BaseConnectionInternal, and null otherwise. The result is neither logged nor wrapped.
	 */
	public Connection getConnection() throws SQLException
	{
	
	  if  ( this.connection instanceof BaseConnectionInternal )
	   {
		   return ((BaseConnectionInternal)this.connection).getConnection();
		}
	  return null; 	
	}
	
    /**
     * Logs the call, then builds the bulk loader around the unwrapped connection from
     * getConnection, cast to the MySQL base connection, and this wrapper's current logger, so the
     * loader writes to the same log as this connection.
     */
    public DDBulkLoad getBulkLoad()
    throws SQLException
    {
      String s = "\nDDBulkLoadFactory.getInstance(Connection con)";
      logger.println(s);
      logger.println("con = " + this);

      SpyBulkLoad spyldr = new SpyBulkLoad((macromedia.jdbc.mysqlbase.BaseConnection)this.getConnection(),logger);

      logger.println("OK (" + spyldr + ")");

      return spyldr;
    }
		
	/**
	 * The wrapped connection that every logged method delegates to; only init sets it.
	 */
	protected Connection connection;
	/**
	 * Current logger. init replaces it, and it is handed to every statement and metadata wrapper
	 * created here.
	 */
	protected SpyLogger logger;
    /**
     * Number shown by toString in every log line, taken from connectionCounter in init; stays 0 if
     * init never runs.
     */
    private int connectionId;
    /**
     * Class-wide count of init calls. It is pre-incremented, so the first connection gets id 1,
     * the second 2, and so on.
     */
    private static int connectionCounter = 0;

    /**
     * Stores the connection, assigns the id and runs the ddtc check. Until the check passes,
     * this.logger is a fresh SpyConnectionClosure logger. Only a matching response installs the
     * logger argument and prints the connection options, driver and database details. Any
     * SQLException from the check or from the metadata calls is swallowed. In that case the
     * closure logger stays in place and the connection can still be used.
     */
    public void init(
			Connection connection,
			SpyLogger logger)
    {
        this.connection = connection;
        // Use a separate logger until the ddtc check below succeeds.
        this.logger = createLogger();
        // Assigned before the check so that toString shows the correct id in every line logged
        // from here on.
        this.connectionId = ++SpyConnection.connectionCounter;
        
		try
		{
			// Prepared on the wrapped connection directly, not through this class's prepareCall,
			// so the call does not pass through the wrapper's logging path.
			CallableStatement stmt 
			= connection.prepareCall("--!ddtc!\n{call ddtc(?)}");
			
			// A new random value on each init, so the expected response differs from one
			// connection to the next.
			long challenge = new Random().nextLong();
			stmt.setLong(1, challenge);
			stmt.execute();
			// Reads the OUT value from the same parameter index that the challenge was bound to.
			long response = stmt.getLong(1);
			stmt.close();
			
			// Validate the response against the challenge
			long key1 = 0x1B69B4BE052FAB1L;
			// The expected response is the challenge XORed with key1, then divided by 3 with long
			// division, which truncates toward zero. For example, if challenge ^ key1 came to 10
			// the response must be 3, and for -10 it must be -3. Any other response keeps the
			// closure logger.
			if(response == (challenge ^ key1) / 3)
            {
                // The caller's logger is installed before getMetaData, so the metadata call below
                // is itself logged through it, and the printed details go to the same log.
                this.logger = logger;
                
                // Print out several lines of useful information
                SpyDatabaseMetaData spymd = 
                    (SpyDatabaseMetaData) getMetaData();
				String ddtc_URL = spymd.getURL();
				String ddtc_Driver_Name = spymd.getDriverName();
				String ddtc_Driver_Version = spymd.getDriverVersion();
				String ddtc_Database_Name =
					spymd.getDatabaseProductName();
				String ddtc_Database_Version =
					spymd.getDatabaseProductVersion();
				
				logger.println("\nConnection Options : ");
				// Skip the first token of the URL
				StringTokenizer URL = 
                    new StringTokenizer(ddtc_URL , ";");
				// Discards the first semicolon-separated token and prints each remaining one on
				// its own tab-indented line. For a URL of a;b=1;c=2 the printed lines are b=1 and
				// c=2.
				String t=URL.nextToken();
				while(URL.hasMoreTokens())
				{
					t=URL.nextToken();
					logger.println("\t\t"+t.toString());
									}
				logger.println("Driver Name = " + ddtc_Driver_Name);
				logger.println("Driver Version = " + ddtc_Driver_Version);
				logger.println("Database Name = " + ddtc_Database_Name);
				logger.println("Database Version = " +
					ddtc_Database_Version);
			}
		}
		catch (SQLException ignored)
		{
		}
    }
    
	/**
	 * Sets the enabled flag on whichever logger is current. Before a passing ddtc check, that is
	 * only the closure logger.
	 */
	public void setEnableLogging(boolean enable)
	{
		this.logger.enabled = enable;
	}
	
	/**
	 * Reads the flag from the current logger, which is not the one given to init if the ddtc check
	 * did not pass.
	 */
	public boolean getEnableLogging()
	{
		return this.logger.enabled;
	}
	
	/**
	 * Creates the separate logger used before the ddtc check succeeds and
	 * for the ddtc call itself.
	 */
	private final SpyLogger createLogger()
	{
		// Each call builds a new SpyConnectionClosure bound to this connection, so init and each
		// ddtc prepareCall get their own instance rather than sharing one.
		return new SpyConnectionClosure(this);
	}
	
	/**
	 * The cast to ExtConnection sits inside the try. A wrapped connection without that interface
	 * therefore fails with a ClassCastException that is converted by logger.sqlException after
	 * endCall, like any driver error.
	 */
	public void abortConnection() throws java.sql.SQLException
	{
		String s = "\n" + this + ".abortConnection()";
		logger.println(s);

		// beginCall and endCall bracket only the delegated call. endCall appears on both the
		// failure path and the success path so that every beginCall is matched; the same pairing
		// holds in every logged method below.
		logger.beginCall();
		try
		{		
			 ( (ExtConnection) connection).abortConnection();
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
	 * Returns the spy wrapper built by classCreator around the driver's statement. It passes this
	 * connection's logger and this object, so statement calls log under the same connection.
	 */
	public final Statement createStatement() throws java.sql.SQLException
	{
		String s = "\n" + this + ".createStatement()";
		logger.println(s);

		Statement statement;
		logger.beginCall();		
		try
		{
			statement = connection.createStatement();
		}
		catch (Throwable t)
		{
			logger.endCall();			
			throw logger.sqlException(t);
		}
		logger.endCall();	
				
		// Wrapping happens after endCall, outside the beginCall/endCall span. An exception from
		// classCreator therefore propagates without going through logger.sqlException.
		SpyStatement spyStatement = 
			SpyClassUtility.classCreator.createStatement(statement, logger, this);
		 		
		logger.println("OK (" + spyStatement + ")");

		return spyStatement;
	}

	/**
	 * Logs the SQL text before delegating. The result is wrapped as a SpyPreparedStatement that
	 * shares this connection's logger.
	 */
	public final PreparedStatement prepareStatement(String sql)
			throws java.sql.SQLException
	{
		String s = "\n" + this + ".prepareStatement(String sql)";
		logger.println(s);

		logger.println("sql = " + sql);
		PreparedStatement preparedStatement;

		logger.beginCall();		
		try
		{
			preparedStatement = connection.prepareStatement(sql);
		}
		catch (Throwable t)
		{
			logger.endCall();			
			throw logger.sqlException(t);
		}
		logger.endCall();
		
		SpyPreparedStatement spypreparedStatement =
			SpyClassUtility.classCreator.createPreparedStatement(preparedStatement, logger, this);				

		logger.println("OK (" + spypreparedStatement + ")");

		return spypreparedStatement;
	}
	
	/**
	 * Chooses a logger for each call. The exact ddtc check string gets a new closure logger, which
	 * is also handed to the callable statement wrapper. Any other SQL uses the connection's
	 * current logger. The match is exact, including the leading comment and the newline, so any
	 * variation in spacing or case is logged normally.
	 */
	public final CallableStatement prepareCall(String sql)
			throws java.sql.SQLException
	{
	    /*
	     * The ddtc check call gets a separate logger so that it is not
	     * logged with the connection's logger.
	     */
	     SpyLogger connectionLogger;
	     if("--!ddtc!\n{call ddtc(?)}".equals(sql))
	     	connectionLogger = createLogger();	   
	     else
	     	connectionLogger = this.logger;
	     
	    String s = "\n" + this + ".prepareCall(String sql)";
		connectionLogger.println(s);

		connectionLogger.println("sql = " + sql);
		CallableStatement callableStatement;
		connectionLogger.beginCall();
		try
		{
			callableStatement = connection.prepareCall(sql);
		}
		catch (Throwable t)
		{
			this.logger.endCall();						
			throw this.logger.sqlException(t);
		}
		connectionLogger.endCall();	
		
		// The callable statement wrapper receives connectionLogger. For the ddtc string, its
		// parameter and execute calls therefore also go to the separate logger.
		SpyCallableStatement spycallableStatement =
			SpyClassUtility.classCreator.createCallableStatement(callableStatement, connectionLogger, this);			

		connectionLogger.println("OK (" + spycallableStatement + ")");

		return spycallableStatement;	
	}
	
	/**
	 * Returns the driver's translation unchanged and echoes it in the OK line.
	 */
	public final String nativeSQL(String sql) throws java.sql.SQLException
	{
		String s = "\n" + this + ".nativeSQL(String sql)";
		logger.println(s);

		logger.println("sql = " + sql);

		String nativeSQL;
		logger.beginCall();
		try
		{
			nativeSQL = connection.nativeSQL(sql);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + nativeSQL + ")");
		return nativeSQL;
	}
	
	/**
	 * Logs the requested value, then delegates. Nothing is cached here, so getAutoCommit always
	 * asks the wrapped connection.
	 */
	public final void setAutoCommit(boolean autoCommit) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setAutoCommit(boolean autoCommit)";
		logger.println(s);

		logger.println("autoCommit = " + autoCommit);
		logger.beginCall();

		try
		{
			connection.setAutoCommit(autoCommit);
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
	 * The value comes from the wrapped connection on each call and is echoed in the OK line.
	 */
	public final boolean getAutoCommit() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getAutoCommit()";
		logger.println(s);

		boolean autoCommit;
		logger.beginCall();
		try
		{
			autoCommit = connection.getAutoCommit();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + autoCommit + ")");
		return autoCommit;
	}

	/**
	 * The OK line is printed only when the wrapped commit returns normally. A failure leaves the
	 * call line with no OK after it.
	 */
	public final void commit() throws java.sql.SQLException
	{
		String s = "\n" + this + ".commit()";
		logger.println(s);
		logger.beginCall();
		
		try
		{
			connection.commit();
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
	 * Rolls back through the wrapped connection; the savepoint overload further below logs the
	 * savepoint as well.
	 */
	public final void rollback() throws java.sql.SQLException
	{
		String s = "\n" + this + ".rollback()";
		logger.println(s);

		logger.beginCall();
		try
		{		
			connection.rollback();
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
	 * Closes the wrapped connection first and the log writer second, so the close call and its OK
	 * line are still written. The writer is closed only when the underlying close succeeds, and
	 * never for a SpyLoggerForDataSource logger, whose writer is left open.
	 */
	public final void close() throws java.sql.SQLException
	{
		String s = "\n" + this + ".close()";
		logger.println(s);

		logger.beginCall();
		try
		{
			connection.close();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK");

		// Also close the log file
		if (!(logger instanceof SpyLoggerForDataSource))
		{
			// getWriter may return null, in which case there is nothing to close.
			PrintWriter log = logger.getWriter();
			if (log != null)
			{
				log.close();
			}
		}
	}

	/**
	 * Even this status query is logged and bracketed with beginCall and endCall, like any other
	 * call.
	 */
	public final boolean isClosed() throws java.sql.SQLException
	{
		String s = "\n" + this + ".isClosed()";
		logger.println(s);

		logger.beginCall();
		boolean isClosed;
		try
		{
			isClosed = connection.isClosed();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + isClosed + ")");
		return isClosed;
	}

	/**
	 * Wraps the metadata in a SpyDatabaseMetaData. init relies on this, because it casts
	 * getMetaData's result to that type.
	 */
	public final DatabaseMetaData getMetaData() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getMetaData()";
		logger.println(s);

		DatabaseMetaData metaData;
		logger.beginCall();
		try
		{
			metaData = connection.getMetaData();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		SpyDatabaseMetaData spyMetaData =
			SpyClassUtility.classCreator.createDatabaseMetaData(metaData, logger, this);

		logger.println("OK (" + spyMetaData + ")");
		return spyMetaData;
	}

	/**
	 * Passes the flag straight through. isReadOnly reads it back from the wrapped connection
	 * rather than from any copy kept here.
	 */
	public final void setReadOnly(boolean readOnly) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setReadOnly(boolean readOnly)";
		logger.println(s);

		logger.println("readOnly = " + readOnly);

		logger.beginCall();
		try
		{		
			connection.setReadOnly(readOnly);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK");
	}

	public final boolean isReadOnly() throws java.sql.SQLException
	{
		String s = "\n" + this + ".isReadOnly()";
		logger.println(s);

		logger.beginCall();
		boolean isReadOnly;
		try
		{		
			isReadOnly = connection.isReadOnly();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + isReadOnly + ")");
		return isReadOnly;
	}

	/**
	 * A null catalog is printed as the text null and still passed on; the wrapped connection
	 * decides whether to accept it.
	 */
	public final void setCatalog(String catalog) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setCatalog(String catalog)";
		logger.println(s);

		logger.println("catalog = " + catalog);

		logger.beginCall();
		try
		{		
			connection.setCatalog(catalog);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK");
	}

	public final String getCatalog() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getCatalog()";
		logger.println(s);

		String catalog;
		logger.beginCall();
		try
		{		
			catalog = connection.getCatalog();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();
		
		logger.println("OK (" + catalog + ")");
		return catalog;
	}

	/**
	 * The level is logged as its raw int and is not checked here; for example,
	 * Connection.TRANSACTION_READ_COMMITTED prints as 2.
	 */
	public final void setTransactionIsolation(int level) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setTransactionIsolation(int level)";
		logger.println(s);

		logger.println("level = " + level);

		logger.beginCall();
		try
		{		
			connection.setTransactionIsolation(level);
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
	 * Returns the wrapped connection's level and echoes the raw int in the OK line.
	 */
	public final int getTransactionIsolation() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getTransactionIsolation()";
		logger.println(s);

		int level;
		logger.beginCall();
		try
		{		
			level = connection.getTransactionIsolation();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + level + ")");
		return level;
	}

	/**
	 * Passes the warning chain from the wrapped connection to logWarnings before returning it. The
	 * chain is returned unwrapped, and a null chain is still handed to logWarnings.
	 */
	public final SQLWarning getWarnings() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getWarnings()";
		logger.println(s);

		SQLWarning warning;
		logger.beginCall();
		try
		{		
			warning = connection.getWarnings();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		// Log this chain of warnings
		logger.logWarnings(warning);

		logger.println("OK");
		return warning;
	}

	/**
	 * Clears warnings on the wrapped connection; this wrapper keeps no warnings of its own.
	 */
	public final void clearWarnings() throws java.sql.SQLException
	{
		String s = "\n" + this + ".clearWarnings()";
		logger.println(s);

		logger.beginCall();
		try
		{		
			connection.clearWarnings();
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
	 * Each argument line is built from a newline, this toString and the argument name. For
	 * connection 1 and TYPE_FORWARD_ONLY, a blank line is followed by Connection[1]resultSetType =
	 * 1003.
	 */
	public final Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws java.sql.SQLException
	{
		String s = "\n" + this + 
			".createStatement(int resultSetType, int resultSetConcurrency)";
		logger.println(s);

		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

		Statement statement;
		logger.beginCall();
		try
		{
			statement = 
				connection.createStatement(resultSetType, resultSetConcurrency);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	
				
		SpyStatement spyStatement = 
			SpyClassUtility.classCreator.createStatement(statement, logger, this);				

		logger.println("OK (" + spyStatement + ")");

		return spyStatement;
	}

	/**
	 * Uses the same logging shape as the two-argument createStatement, plus the SQL text. The
	 * result shares this connection's logger through SpyPreparedStatement.
	 */
	public final PreparedStatement prepareStatement(
		String sql,
		int resultSetType,
		int resultSetConcurrency)
		throws java.sql.SQLException
	{
		String s = "\n" + this + 
			".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)";
		logger.println(s);

		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

		PreparedStatement preparedStatement;
		logger.beginCall();
		try
		{
			 preparedStatement = 
				connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	
				
		SpyPreparedStatement spypreparedStatement = 
		SpyClassUtility.classCreator.createPreparedStatement(preparedStatement,
				logger, this);

		logger.println("OK (" + spypreparedStatement + ")");

		return spypreparedStatement;	
	}

	/**
	 * Unlike prepareCall(String), this overload has no ddtc branch and always uses the
	 * connection's current logger.
	 */
	public final CallableStatement prepareCall(
		String sql,
		int resultSetType,
		int resultSetConcurrency)
		throws java.sql.SQLException
	{
		String s = "\n" + this + 
			".prepareCall(String sql, int resultSetType, int resultSetConcurrency)";
		logger.println(s);

		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

		CallableStatement callableStatement;
		logger.beginCall();
		try
		{
			callableStatement =
				connection.prepareCall(sql, resultSetType, resultSetConcurrency);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	
		
		SpyCallableStatement spycallableStatement =
			SpyClassUtility.classCreator.createCallableStatement(callableStatement, logger, this);				

		logger.println("OK (" + spycallableStatement + ")");

		return spycallableStatement;	
	}

	/**
	 * The map is returned as the wrapped connection gave it and printed through its own toString.
	 */
	public final Map getTypeMap() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getTypeMap()";
		logger.println(s);

		Map typeMap;
		logger.beginCall();
		try
		{
			typeMap = connection.getTypeMap();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + typeMap + ")");		
		return typeMap;
	}

	/**
	 * The map is printed through its toString before delegation, so a large map produces one long
	 * log line.
	 */
	public final void setTypeMap(Map map) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setTypeMap(java.util.Map map)";
		logger.println(s);

		logger.println("map = " + map);

		logger.beginCall();
		try
		{
			connection.setTypeMap(map);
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
	 * Logged as the raw int; for example, ResultSet.HOLD_CURSORS_OVER_COMMIT prints as 1.
	 */
	public final void setHoldability(int holdability) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setHoldability(int holdability)";
		logger.println(s);

		logger.println("holdability = " + holdability);

		logger.beginCall();
		try
		{
			connection.setHoldability(holdability);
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
	 * Returns the wrapped connection's holdability and echoes the raw int.
	 */
	public final int getHoldability() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getHoldability()";
		logger.println(s);

		logger.beginCall();
		int holdability;
		try
		{		
			holdability = connection.getHoldability();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + holdability + ")");
		return holdability;		
	}

	/**
	 * The driver's savepoint is returned as it is, not wrapped, so it can be passed back to
	 * rollback(Savepoint) or releaseSavepoint on this connection.
	 */
	public final Savepoint setSavepoint() throws java.sql.SQLException
	{
		String s = "\n" + this + ".setSavepoint()";
		logger.println(s);

		Savepoint savepoint;
		logger.beginCall();
		try
		{
			savepoint = connection.setSavepoint();
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + savepoint + ")");
		return savepoint;
	}

	/**
	 * The name is logged first; a null name is printed as null and still passed on.
	 */
	public final Savepoint setSavepoint(String name) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setSavepoint(String name)";
		logger.println(s);

		logger.println("name = " + name);

		Savepoint savepoint;
		logger.beginCall();
		try
		{		
			savepoint = connection.setSavepoint(name);
		}
		catch (Throwable t)
		{		
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + savepoint + ")");
		return savepoint;
	}

	/**
	 * The savepoint is printed through its own toString before the rollback is delegated.
	 */
	public final void rollback(Savepoint savepoint) throws java.sql.SQLException
	{
		String s = "\n" + this + ".rollback(Savepoint savepoint)";
		logger.println(s);

		logger.println("savepoint = " + savepoint);

		logger.beginCall();
		try
		{
			connection.rollback(savepoint);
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
	 * Logs the savepoint, then releases it on the wrapped connection; OK follows only if the
	 * release returns normally.
	 */
	public final void releaseSavepoint(Savepoint savepoint)
		throws java.sql.SQLException
	{
		String s = "\n" + this + ".releaseSavepoint(Savepoint savepoint)";
		logger.println(s);

		logger.println("savepoint = " + savepoint);

		logger.beginCall();
		try
		{		
			connection.releaseSavepoint(savepoint);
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
	 * The three-argument form. Holdability is logged next to type and concurrency in the same
	 * prefixed style.
	 */
	public final Statement createStatement(
		int resultSetType,
		int resultSetConcurrency,
		int resultSetHoldability)
		throws java.sql.SQLException
	{
		String s = "\n" + this + 
			".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)";
		logger.println(s);

		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

		Statement statement;
		logger.beginCall();
		try
		{
			statement = 
				connection.createStatement(
					resultSetType,
					resultSetConcurrency,
					resultSetHoldability);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	
		
		SpyStatement spyStatement = 
			SpyClassUtility.classCreator.createStatement(statement, logger, this);

		logger.println("OK (" + spyStatement + ")");

		return spyStatement;
	}

	/**
	 * Logs the SQL and all three result-set settings in the prefixed style, then wraps the result
	 * like the other prepareStatement overloads.
	 */
	public final PreparedStatement prepareStatement(
		String sql,
		int resultSetType,
		int resultSetConcurrency,
		int resultSetHoldability)
		throws java.sql.SQLException
	{
		String s = "\n" + this + 
			".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)";
		logger.println(s);

		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

		PreparedStatement preparedStatement;
		logger.beginCall();
		try
		{
			preparedStatement  =
				connection.prepareStatement(
					sql,
					resultSetType,
					resultSetConcurrency,
					resultSetHoldability);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	
				
		SpyPreparedStatement spypreparedStatement = 
			SpyClassUtility.classCreator.createPreparedStatement(
				preparedStatement,
				logger, this);

		logger.println("OK (" + spypreparedStatement + ")");

		return spypreparedStatement;
	}

	/**
	 * This overload also has no ddtc branch; it always uses the connection's current logger for
	 * both the log lines and the wrapper.
	 */
	public final CallableStatement prepareCall(
		String sql,
		int resultSetType,
		int resultSetConcurrency,
		int resultSetHoldability)
		throws java.sql.SQLException
	{
		String s = "\n" + this + 
			".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)";
		logger.println(s);

		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

		CallableStatement callableStatement;
		logger.beginCall();
		try
		{		
			callableStatement  =
				connection.prepareCall(
					sql,
					resultSetType,
					resultSetConcurrency,
					resultSetHoldability);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	
		
		SpyCallableStatement spycallableStatement =
			SpyClassUtility.classCreator.createCallableStatement(callableStatement, logger, this);

		logger.println("OK (" + spycallableStatement + ")");

		return spycallableStatement;
	}

	public final PreparedStatement prepareStatement(
		String sql,
		int autoGeneratedKeys)
		throws java.sql.SQLException
	{
		String s = "\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)";
		logger.println(s);

		logger.println("sql = " + sql);
		logger.println("autoGeneratedKeys = " + autoGeneratedKeys);

		PreparedStatement preparedStatement;
		logger.beginCall();
		try
		{		
			preparedStatement = 
				connection.prepareStatement(sql, autoGeneratedKeys);
		}
		catch (Throwable t)
		{
			logger.endCall();						
			throw logger.sqlException(t);
		}
		logger.endCall();	
		
		SpyPreparedStatement spypreparedStatement = 
			SpyClassUtility.classCreator.createPreparedStatement(
				preparedStatement,
				logger, this);		

		logger.println("OK (" + spypreparedStatement + ")");

		return spypreparedStatement;
	}

	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes)
		throws java.sql.SQLException
	{
		String s = "\n" + this + ".prepareStatement(String sql, int[] columnIndexes)";
		logger.println(s);

		logger.println("sql = " + sql);
		// The array is turned into text by logger.intArrayToString, because an array's default
		// toString shows only its type and identity.
		logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));

		PreparedStatement preparedStatement;
		logger.beginCall();
		try
		{		
			preparedStatement = 
				connection.prepareStatement(sql, columnIndexes);
		}
		catch (Throwable t)
		{
			logger.endCall();									
			throw logger.sqlException(t);
		}
		logger.endCall();	
		
		SpyPreparedStatement spypreparedStatement = 
			SpyClassUtility.classCreator.createPreparedStatement(
				preparedStatement,
				logger, this);			

		logger.println("OK (" + spypreparedStatement + ")");

		return spypreparedStatement;
	}

	/**
	 * Same shape as the int[] overload, with column names in place of indexes.
	 */
	public final PreparedStatement prepareStatement(String sql, String[] columnNames)
		throws java.sql.SQLException
	{
		String s = "\n" + this + ".prepareStatement(String sql, String[] columnNames)";
		logger.println(s);

		logger.println("sql = " + sql);
		// Column names go through logger.stringArrayToString so their contents, not the array
		// identity, reach the log.
		logger.println("columnNames = " + logger.stringArrayToString(columnNames));

		PreparedStatement preparedStatement;
		logger.beginCall();		
		try
		{		
			preparedStatement = 
				connection.prepareStatement(sql, columnNames);
		}
		catch (Throwable t)
		{
			logger.endCall();														
			throw logger.sqlException(t);
		}
		logger.endCall();	
		
		SpyPreparedStatement spypreparedStatement =
			SpyClassUtility.classCreator.createPreparedStatement(preparedStatement,
				logger, this);		
				
		logger.println("OK (" + spypreparedStatement + ")");

		return spypreparedStatement;
	}

	//
	// ExtEmbeddedConnection
	//
	public boolean unlock(String file_name) throws java.sql.SQLException
	{
		// Pass on to the internal connection
		if ( connection instanceof com.ellefen.jdbc.extensions.ExtEmbeddedConnection )
		 { 
			// Tries the ellefen interface first and the merant one second, so a connection that
			// implements both goes to the ellefen unlock. None of the three extension
			// pass-throughs here is logged or bracketed with beginCall and endCall.
			return ((ExtEmbeddedConnection)connection).unlock(file_name);
		 }
		else if ( connection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection )
		 { 
			return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)connection).unlock(file_name);
		 } 
		else
		{
			// Reached only when the wrapped connection implements neither embedded interface.
			throw new SQLException("This method cannot be called on this driver");	
		}
	}
	
	/**
	 * Uses the same two-step dispatch as unlock, ellefen before merant, with no logging.
	 */
	public void setApplicationId(String id) throws SQLException
	{
		// Pass on to the internal connection
		if ( connection instanceof com.ellefen.jdbc.extensions.SlExtensionInterface )
		{
			((SlExtensionInterface)connection).setApplicationId(id);
		} else if ( connection instanceof com.merant.SlExtensionInterface )
		{
			((com.merant.SlExtensionInterface)connection).setApplicationId(id);
		}
		else
		{
			throw new SQLException("This method cannot be called on this driver");	
		}	
	}

	// Passes on to the internal connection without logging.
	public void setOemId(String x) throws SQLException
	{
		// Pass on to the internal connection
		if ( connection instanceof com.merant.SlExtensionInterface )
		{
			((com.merant.SlExtensionInterface)connection).setOemId(x);
		} else
		{
			// setOemId exists only on the merant interface, so a connection that implements only
			// the ellefen one also ends here.
			throw new SQLException("This method cannot be called on this driver");	
		}	
	}

    /**
     * Final, and the prefix of every logged call line, so the log identifies calls only by
     * connection id; for example, Connection[3].commit().
     */
    public final String toString()
    {
        return "Connection[" + connectionId + "]";
    }
    
    
    //
    // Implementation-specific methods
    //
    
	public void setAttribute(String name, Object value) throws java.sql.SQLException
	{
		// The name and the value are both printed before the cast to ExtConnection. The cast sits
		// inside the try, so a connection lacking ExtConnection fails through logger.sqlException
		// like any driver error.
		String s = "\n" + this + ".setAttribute(String attrName, Object attrValue)";
		logger.println(s);

		logger.println("attrName = " + name);
		logger.println("attrValue = " + value);

		logger.beginCall();
		try
		{
			( (ExtConnection) connection).setAttribute(name, value);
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
	 * Returns whatever object the driver holds for the name, printed through its toString; null
	 * prints as null.
	 */
	public Object getAttribute(String attr) throws java.sql.SQLException
	{
		String s = "\n" + this + ".getAttribute(String attrName)";
		logger.println(s);

		logger.println("attrName = " + attr);

		Object attrValue;
		logger.beginCall();
		try
		{
			attrValue = ( (ExtConnection) connection).getAttribute(attr);
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + attrValue + ")");
		return attrValue;
	}

	/**
	 * This method and the client or application name, host, user, accounting and program id
	 * methods after it share one shape. Each logs the value, casts to ExtConnection inside the
	 * try, delegates, then logs OK or the value read back.
	 */
	public void setClientApplicationName(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setClientApplicationName(String name)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setClientApplicationName(value);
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
	 * The value is read from the wrapped connection on each call, not from anything set through
	 * this wrapper.
	 */
	public String getClientApplicationName() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getClientApplicationName()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getClientApplicationName();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}


	/**
	 * Separate from setClientApplicationName: each calls its own ExtConnection method, and this
	 * wrapper copies no value between them.
	 */
	public void setApplicationName(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setApplicationName(String name)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setApplicationName(value);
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
	 * Echoes the value returned by the wrapped connection, or null, in the OK line.
	 */
	public String getApplicationName() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getApplicationName()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getApplicationName();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}


	public void setClientHostName(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setClientHostName(String name)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setClientHostName(value);
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK");
	}
	
	
	public String getClientHostName() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getClientHostName()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getClientHostName();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}
	
	
	/**
	 * The value is printed under the label name, although it is the user value passed on to
	 * setClientUser.
	 */
	public void setClientUser(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setClientUser(String user)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setClientUser(value);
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
	 * Reads the client user back from the wrapped connection and echoes it.
	 */
	public String getClientUser() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getClientUser()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getClientUser();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}
	
	
	/**
	 * Same shape as the other client setters; the value is printed under the label name.
	 */
	public void setClientAccountingInfo(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setClientAccountingInfo(String name)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setClientAccountingInfo(value);
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK");
	}
	
	
	public String getClientAccountingInfo() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getClientAccountingInfo()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getClientAccountingInfo();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}
	
	/**
	 * Calls setAccountingInfo on the wrapped connection, which is a separate method from
	 * setClientAccountingInfo above.
	 */
	public void setAccountingInfo(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setAccountingInfo(String name)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setAccountingInfo(value);
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK");
	}
	
	
	public String getAccountingInfo() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getAccountingInfo()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getAccountingInfo();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}
	
	
	public void setClientProgramID(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setClientProgramID(String name)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setClientProgramID(value);
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK");
	}
	
	
	public String getClientProgramID() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getClientProgramID()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getClientProgramID();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}
	
	public void setProgramID(String value) throws java.sql.SQLException
	{
		String s = "\n" + this + ".setProgramID(String name)";
		logger.println(s);

		logger.println("name = " + value);
		logger.beginCall();
		try
		{
			((ExtConnection) connection).setProgramID(value);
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
	 * Last of the client and program getters; the value is echoed exactly as the wrapped
	 * connection returns it.
	 */
	public String getProgramID() throws java.sql.SQLException
	{
		String s = "\n" + this + ".getProgramID()";
		logger.println(s);

		String value;
		logger.beginCall();
		try
		{
			value = ((ExtConnection) connection).getProgramID();
		}
		catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();	

		logger.println("OK (" + value + ")");
		return value;
	}

	//
    // Reauthentication Support
    //

    /**
     * Get the current user for this connection.
     *
     * @return the current user of this connection
     * @exception SQLException
     */
    synchronized public String getCurrentUser()
    throws SQLException {
            // The reauthentication methods are synchronized on this wrapper, so only one of them
            // runs at a time for each connection. The other logged methods take no lock here.
            String s = "\n" + this + ".getCurrentUser()";
            logger.println(s);

            String value;
            logger.beginCall();
            try {
                value = ((ExtConnection) connection).getCurrentUser();
            } catch (Throwable t) {
                logger.endCall();
                throw logger.sqlException(t);
            }
            logger.endCall();

            logger.println("OK (" + value + ")");

            return value;
    }
    
    /**
     * Reauthenticates the current connection as the given user.
     * @param username	a String containing the username to be reauthenticated
     * @exception SQLException
     */
    synchronized public void setCurrentUser(String username) 
    throws SQLException {
        // The username is printed as given before the reauthentication is delegated.
        String s = "\n" + this + ".setCurrentUser(String username)";
            logger.println(s);
            logger.println("username = " + username);
            logger.beginCall();
            try {
                ((ExtConnection) connection).setCurrentUser(username);
            } catch (Throwable t) {
                logger.endCall();
                throw logger.sqlException(t);
            }
            logger.endCall();	

            logger.println("OK");
    }

    /**
     * Reauthenticates the current connection as the given user.
     *
     * @param username a String containing the username to be reauthenticated
     * @param options a Properties object containing other (driver specific)
     * user options
     * @exception SQLException
     */
    synchronized public void setCurrentUser(String username, Properties options)
    throws SQLException {
        // options is printed with Properties.toString, so every key and value in it appears in the
        // log.
        String s = "\n" + this + ".setCurrentUser(String username,Properties options)";
            logger.println(s);
            logger.println("username = " + username);
            logger.println("options = " + options);
            logger.beginCall();
            try {
                ((ExtConnection) connection).setCurrentUser(username,options);
            } catch (Throwable t) {
                logger.endCall();
                throw logger.sqlException(t);
            }
            logger.endCall();	

            logger.println("OK");
    }

    /**
     * Reauthenticates the current connection as the given subject.
     * @param subject the Subject to be reauthenticated
     * @exception SQLException
     */
    synchronized public void setCurrentUser(Subject subject)
    throws SQLException {
        // The Subject is printed through its own toString before it is passed on.
        String s = "\n" + this + ".setCurrentUser(Subject subject)";
            logger.println(s);
            logger.println("subject = " + subject);
            logger.beginCall();
            try {
                ((ExtConnection) connection).setCurrentUser(subject);
            } catch (Throwable t) {
                logger.endCall();
                throw logger.sqlException(t);
            }
            logger.endCall();	

            logger.println("OK");
    }

    /**
     * Reauthenticates the current connection as the given subject.
     * @param subject the Subject to be reauthenticated
     * @param options a Properties object containing other (driver specific)
     * user options
     * @exception SQLException
     */
    synchronized public void setCurrentUser(Subject subject, Properties options)
    throws SQLException {
        String s = "\n" + this + ".setCurrentUser(Subject subject,Properties options)";
            logger.println(s);
            logger.println("subject = " + subject);
            logger.println("options = " + options);
            logger.beginCall();
            try {
                ((ExtConnection) connection).setCurrentUser(subject,options);
            } catch (Throwable t) {
                logger.endCall();
                throw logger.sqlException(t);
            }
            logger.endCall();	

            logger.println("OK");
    }

    /**
     * Resets the reauthenticated user of this connection.
     * @exception SQLException
     */
    synchronized public void resetUser() throws SQLException {
        // Takes no arguments, so only the call line, and OK on success, are logged.
        String s = "\n" + this + ".resetUser()";
        logger.println(s);
        logger.beginCall();
        try {
                ((ExtConnection) connection).resetUser();
        } catch (Throwable t) {
                logger.endCall();
                throw logger.sqlException(t);
        }
        logger.endCall();	

        logger.println("OK");
    }

    /**
     * Checks to see if the server supports reauthentication.
     * @return true if reauthentication is supported
     * @exception SQLException
     */
    synchronized public boolean supportsReauthentication()
    throws SQLException {
        // The cast is still inside the try, so a connection without ExtConnection reports through
        // logger.sqlException rather than returning false.
        String s = "\n" + this + ".supportsReauthentication()";
        logger.println(s);
        logger.beginCall();
        boolean supportsReauth;
        try {
                supportsReauth = ((ExtConnection) connection).supportsReauthentication();
        } catch (Throwable t) {
                logger.endCall();
                throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + supportsReauth + ")");
        return supportsReauth;
    }

	/**
	 * The cast is outside any try. A wrapped connection without ExtConnection therefore throws
	 * ClassCastException directly, not an SQLException, and the monitor returned is not wrapped.
	 */
	public ExtStatementPoolMonitor getStatementPoolMonitor()
        throws SQLException {
    	// Passes on the call without logging it
    	return ((ExtConnection)connection).getStatementPoolMonitor();
    
	}
	
	 /**
	   *
	   * Gets a String containing the value for the named client info property
	   * of this connection.
	   *
	   * @param name a String containing a valid Client Info property name
	   *
	   * @return a String containing the value of the named property
	   *
	   * @exception SQLException
	   *
	   */
	 public String getClientInfo(java.lang.String name)
	    throws java.sql.SQLException{
	    String s = "\n" + this + ".getClientInfo(String name)";
	    logger.println(s);
	
	    logger.println("name = " + name);

	    String clientInfo;
	    logger.beginCall();
	    try
	    {
	    	// From here on, the JDBC 4 calls try SessionHandle first and otherwise cast to
	    	// BaseConnection. Both casts are inside the try, so a connection of neither type fails
	    	// through logger.sqlException.
	    	if (connection instanceof SessionHandle)
	    	{
	    		clientInfo = ((SessionHandle)connection).getClientInfo(name);
	    	}
	    	else
	    	{
	    		clientInfo = ((BaseConnection)connection).getClientInfo(name);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK (" + clientInfo + ")");
	    return clientInfo;
	  }


	  /**
	   *
	   * Returns a Properties object containing the client info properties
	   * of this connection.
	   *
	   * @return a Properties object containing all the client info properties
	   * of this connection
	   *
	   * @exception SQLException
	   *
	   */
	  public Properties getClientInfo()
	    throws java.sql.SQLException{
	    String s = "\n" + this + ".getClientInfo()";
	    logger.println(s);

	

	    // The Properties object is echoed in the OK line through its toString, which lists every
	    // pair it holds.
	    Properties clientInfo;
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		clientInfo = ((SessionHandle)connection).getClientInfo();
	    	}
	    	else
	    	{
	    		clientInfo = ((BaseConnection)connection).getClientInfo();
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK (" + clientInfo + ")");
	    return clientInfo;
	  }



	  /**
	   *
	   * Sets the value of the client info property specified by name to the
	   * value specified by value.
	   *
	   * @param name the name of the client info property
	   * @param value the value to set
	   *
	   * @exception SQLException
	   *
	   */
	  public void setClientInfo(String name, String value)
	    throws java.sql.SQLClientInfoException{
	    // Declared to throw only SQLClientInfoException, so a failure is first converted by
	    // logger.sqlException and then narrowed by toClientInfoException.
	    String s = "\n" + this + ".setClientInfo(String name, String value)";
	    logger.println(s);

	    logger.println("name = " + name);
	    logger.println("value = " + value);
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		((SessionHandle)connection).setClientInfo(name,value);
	    	}
	    	else
	    	{
	    		((BaseConnection)connection).setClientInfo(name,value);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw toClientInfoException(logger.sqlException(t));
	    }
	    logger.endCall();

	    logger.println("OK");
	  }

	  /**
	   *
	   * Sets the connection's client info properties.
	   *
	   * @param properties a Properties object containing the client info properties to be set
	   *
	   * @exception SQLException
	   *
	   */
	  public void setClientInfo(Properties properties)
	    throws java.sql.SQLClientInfoException{
	    // Logs the whole Properties object, then dispatches to SessionHandle or BaseConnection;
	    // failures are narrowed the same way as in the two-string overload.
	    String s = "\n" + this + ".setClientInfo(Properties properties)";
	    logger.println(s);

	    logger.println("properties = " + properties);
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		((SessionHandle)connection).setClientInfo(properties);
	    	}
	    	else
	    	{
	    		((BaseConnection)connection).setClientInfo(properties);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw toClientInfoException(logger.sqlException(t));
	    }
	    logger.endCall();

	    logger.println("OK");
	  }

	  /**
	   * Connection.setClientInfo may throw only SQLClientInfoException; other failures are carried
	   * in one as its cause.
	   */
	  private static java.sql.SQLClientInfoException toClientInfoException(SQLException e) {
	    // An exception that already has the right type is returned as it is. Otherwise its
	    // message, SQLState and vendor code are copied into a new SQLClientInfoException, with no
	    // failed-property map and the original exception as its cause.
	    if (e instanceof java.sql.SQLClientInfoException)
	      return (java.sql.SQLClientInfoException) e;
	    return new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
	  }

	  /**
	   *
	   * Returns whether the underlying connection is still valid.
	   * @param timeout time in seconds before the check times out
	   *
	   * @return true or false
	   *
	   * @exception SQLException
	   *
	   */
	 public final boolean isValid(int timeout)
	    throws java.sql.SQLException{
	    // The timeout is logged and passed on unchanged; 0 gets no special handling here.
	    String s = "\n" + this + ".isValid(int timeout)";
	    logger.println(s);

	    logger.println("timeout = " + timeout);
	    boolean valid;
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		valid = ((SessionHandle)connection).isValid(timeout);
	    	}
	    	else
	    	{
	    		valid = ((BaseConnection)connection).isValid(timeout);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK (" + valid + ")");
	    return valid;
	  }

	  /**
	   *
	   * Creates a Blob object.
	   *
	   * @return a Blob object
	   *
	   * @exception SQLException
	   *
	   */
	  public Blob createBlob()
	    throws java.sql.SQLException{
	    // Only OK is printed, not the Blob itself, whereas createClob echoes its result.
	    String s = "\n" + this + ".createBlob() ";
	    logger.println(s);
	    logger.beginCall();
	    Blob blob = null;
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		blob = ((SessionHandle)connection).createBlob();
	    	}
	    	else
	    	{
	    		blob = ((BaseConnection)connection).createBlob();
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK");
	    return blob;
	  }
	  /**
	   *
	   * Create a Clob object.
	   *
	   * @return a Clob object
	   * @exception SQLException
	   *
	   */
	  public Clob createClob()
	    throws java.sql.SQLException{
	    // Echoes the new Clob in the OK line through its toString.
	    String s = "\n" + this + ".createClob()";
	    logger.println(s);
	    logger.beginCall();
	    Clob clob = null;
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		clob = ((SessionHandle)connection).createClob();
	    	}
	    	else
	    	{
	    		clob = ((BaseConnection)connection).createClob();
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK (" + clob + ")");
	    return clob;
	  }
	  
	  /**
	   *
	   * Passes createArrayOf on to the underlying connection and returns
	   * its result.
	   *
	   * @param typeName a String the type this array maps to
	   * @param elements an Object array containing the elements in the array
	   * 
	   * @return the Array created by the underlying connection
	   * 
	   * @exception SQLException
	   *
	   */
	  public java.sql.Array createArrayOf(String typeName, Object[] elements)
	    throws java.sql.SQLException{
	    String s = "\n" + this + ".createArrayOf(String typeName, Object[] elements)";
	    logger.println(s);

	    logger.println("typeName = " + typeName);
	    // elements is printed with the array's default toString, which shows type and identity
	    // rather than contents; createArray and createStruct use logArray instead.
	    logger.println("elements = " + elements);
	    // arrayObj holds the result of the underlying call.
	    Array arrayObj = null;
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		arrayObj = ((SessionHandle)connection).createArrayOf(typeName,elements);
	    	}
	    	else
	    	{
	    		arrayObj = ((BaseConnection)connection).createArrayOf(typeName,elements);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	
	    logger.println("OK");
	    return arrayObj;
	  }
	  
	  /**
	   *
	   * Logs each element of the array, indented by level, descending into
	   * Struct and Array elements.
	   *
	   */
	  private final void logArray(Object[] objArray, int level) throws java.sql.SQLException{
		  // Builds an indent of three spaces per level: level 0 gives none, and level 2 gives six.
		  char[] chars = new char[level * 3]; /* three spaces of indent per level */
		  int i;
		  for (i = 0; i < level * 3; i++)
		    chars[i] = ' ';
		  String indent = new String(chars);
		  // A null array prints one null line at the current indent and stops.
		  if(objArray == null){
			  logger.println(indent + "null");
			  return;
		  }
		  // For each element, prints its index, then a line three spaces deeper. For {null, "x"}
		  // at level 0 the lines are [0]:, three spaces and null, [1]:, then class
		  // java.lang.String and x.
		  for (i=0;i<objArray.length;i++){
			  Object element = objArray[i];
			  logger.println(indent + "[" + i + "]:");
			  if (element == null){
				  logger.println(indent + "   null");
			  } else if (element instanceof java.sql.Struct){
				  logger.println(indent + "   Object implements java.sql.Struct");
				  // Struct attributes and Array contents recurse one level deeper, so each nesting
				  // step adds three spaces.
				  logArray(((java.sql.Struct)element).getAttributes(), level + 1);
			  }else if (element instanceof java.sql.Array){
				  logger.println(indent + "   Object implements java.sql.Array");
				  Object[] objarray = (Object[])((java.sql.Array)element).getArray();
				  logArray(objarray, level + 1);
			  }else if (element instanceof java.sql.Clob){
				  java.sql.Clob clob = (java.sql.Clob)element;
				  // Reads the whole Clob from position 1, JDBC's first character, with the length
				  // narrowed to int.
				  String str = clob.getSubString(1L, (int)clob.length());
				  logger.println(indent + "   " + str);
			  }else if (element instanceof java.sql.Blob){
				  java.sql.Blob blob = (java.sql.Blob)element;
				  byte[] bytes = blob.getBytes(1L, (int)blob.length());
				  // The bytes are turned into text by StreamHelper.bytesToString over their full
				  // length.
				  String str = StreamHelper.bytesToString(bytes, bytes.length);
				  logger.println(indent + "   " + str);
			  }else{	  
				  logger.println(indent + "   " + element.getClass());
				  logger.println(indent + "   " + element.toString());
			  }
		  }
	  }
	  public java.sql.Struct createStruct(String typeName, Object[] attributes)
	    throws java.sql.SQLException{
	    String s = "\n" + this + ".createStruct(String typeName, Object[] attributes)";
	    logger.println(s);

	    logger.println("typeName = " + typeName);
	    logger.println("attributes:");
	    // Attributes are logged before beginCall. An SQLException thrown while reading a nested
	    // Struct, Array, Clob or Blob leaves logArray outside the bracket, so no endCall is owed.
	    logArray(attributes, 0);
	    logger.beginCall();
	    Struct struct = null;
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		struct = ((SessionHandle)connection).createStruct(typeName,attributes);
	    	}
	    	else
	    	{
	    		struct = ((BaseConnection)connection).createStruct(typeName,attributes);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	
	    logger.println("OK");
	    return struct;
	  }
	  /**
	   * Unlike createArrayOf, logs every element through logArray before the driver's createArray
	   * is called.
	   */
	  public java.sql.Array createArray(String typeName, Object[] elements)
	    throws java.sql.SQLException{
	    String s = "\n" + this + ".createArray(String typeName, Object[] elements)";
	    logger.println(s);

	    logger.println("typeName = " + typeName);
	    logger.println("elements:");
	    logArray(elements, 0);
	    logger.beginCall();
	    Array array = null;
	    try
	    {
	    	if (connection instanceof SessionHandle)
	    	{
	    		array = ((SessionHandle)connection).createArray(typeName,elements);
	    	}
	    	else
	    	{
	    		array = ((BaseConnection)connection).createArray(typeName,elements);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK");
	    return array;
	  }
	  
	  /**
	   *
	   * Gets the Communication Charset of this connection.
	   *
	   * @return a String object containing the communication charset
	   * 
	   * @exception SQLException
	   * 
	   */
	  public String getCommunicationCharset()
	    throws java.sql.SQLException{
	    // The charset name is returned, but only OK is printed, not the value.
	    String s = "\n" + this + ".getCommunicationCharset()";
	    logger.println(s);
	
	    String value = null;
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle){
	    		value = ((SessionHandle)connection).getCommunicationCharset();
	    	}
	    	else{
	    		value = ((BaseConnection)connection).getCommunicationCharset();
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
	
	    logger.println("OK");
	    return value;

	  }
		  
	  /**
	   *
	   * Gets the Unicode Communication Charset of this connection.
	   *
	   * @return a String object containing the unicode communication charset name
	   * 
	   * @exception SQLException
	   * 
	   */
	  public String getUnicodeCommunicationCharset()
	    throws java.sql.SQLException{
	    // Like getCommunicationCharset, returns the name without echoing it in the log.
	    String s = "\n" + this + ".getUnicodeCommunicationCharset()";
	    logger.println(s);
		
	    String value = null;
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle){
	    		value = ((SessionHandle)connection).getUnicodeCommunicationCharset();
	    	}
	    	else{
	    		value = ((BaseConnection)connection).getUnicodeCommunicationCharset();
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
		
	    logger.println("OK");
	    return value;
	
	  }
	
	  /**
	   *
	   * Retrieves the current network timeout value for this connection.
	   *
	   * @return an int containing the network timeout value in milliseconds
	   * 
	   * @exception SQLException
	   * 
	   */
	  public int getNetworkTimeout()
	    throws java.sql.SQLException{
	    String s = "\n" + this + ".getNetworkTimeout()";
	    logger.println(s);
	
	    // The initial 0 is never returned: both branches assign the value, and the catch rethrows.
	    int value = 0;
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle){
	    		value = ((SessionHandle)connection).getNetworkTimeout();
	    	}
	    	else{
	    		value = ((BaseConnection)connection).getNetworkTimeout();
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
		
	    logger.println("OK (" + value + ")");
	    return value;
	    
	  }
	  /**
	   *
	   * Sets the network timeout value for this connection.
	   * 
	   * @exception SQLException
	   * 
	   */
	  public void setNetworkTimeout(int milliseconds)
	    throws java.sql.SQLException{
	    // This one-argument overload dispatches to SessionHandle or BaseConnection. The Executor
	    // overload at the end goes through the plain Connection interface instead.
	    String s = "\n" + this + ".setNetworkTimeout()";
	    logger.println(s);
		    
		logger.println("milliseconds = " + milliseconds);
	    logger.beginCall();
	    try
	    {
	    	if (connection instanceof SessionHandle){
	    		((SessionHandle)connection).setNetworkTimeout(milliseconds);
	    	}
	    	else{
	    		((BaseConnection)connection).setNetworkTimeout(milliseconds);
	    	}
	    }
	    catch (Throwable t)
	    {
	      logger.endCall();
	      throw logger.sqlException(t);
	    }
	    logger.endCall();
		
	    logger.println("OK");

	  }

	// JDBC 4.1 methods.

	public void setSchema(String schema) throws java.sql.SQLException {
		// The JDBC 4.1 methods from here call the wrapped connection through java.sql.Connection
		// directly, with no SessionHandle or BaseConnection dispatch.
		logger.println("\n" + this + ".setSchema(String schema)");
		logger.println("schema = " + schema);
		logger.beginCall();
		try {
			connection.setSchema(schema);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Returns the schema the wrapped connection reports and echoes it, or null, in the OK line.
	 */
	public String getSchema() throws java.sql.SQLException {
		logger.println("\n" + this + ".getSchema()");
		logger.beginCall();
		String result;
		try {
			result = connection.getSchema();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The executor is printed through its toString and handed on unchanged. The OK line follows as
	 * soon as the wrapped abort returns.
	 */
	public void abort(java.util.concurrent.Executor executor) throws java.sql.SQLException {
		logger.println("\n" + this + ".abort(Executor executor)");
		logger.println("executor = " + executor);
		logger.beginCall();
		try {
			connection.abort(executor);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Both the executor and the millisecond value are logged before the call is delegated.
	 */
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws java.sql.SQLException {
		logger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
		logger.println("executor = " + executor);
		logger.println("milliseconds = " + milliseconds);
		logger.beginCall();
		try {
			connection.setNetworkTimeout(executor, milliseconds);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}
}
