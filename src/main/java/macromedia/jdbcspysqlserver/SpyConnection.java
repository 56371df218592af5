package macromedia.jdbcspysqlserver;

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
import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbcx.sqlserverbase.ProtocolConnection;
import macromedia.sqlserverutil.StreamUtil;

/**
 * SpyConnection.java
 * <P>
 *
 * This class wraps a JDBC object and
 * 1) displays the method call to a text file or stream
 * 2) displays return values to a text file of stream
 *
 */

public abstract class SpyConnection
    implements Connection,
               ExtConnection,
               BaseConnectionInternal,
               ExtEmbeddedConnection,
               ExtLogControl,
               SlExtensionInterface,
               com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
               com.merant.SlExtensionInterface
               {
                private static String footprint = "$Revision: #5 $";
    // Delegate for this object
    protected Connection delegate;

    /**
     * Current log sink. It is passed by reference to SpyClassUtility.factory.wrap for each
     * statement and metadata object created here, and init may replace it after the ddtc check.
     */
    protected SpyLogger logger;

    // Connection ID
    private int connectionId;

    // A connection sequence counter
    private static int connectionCount;

  /**
   * Leaves delegate and logger null. init must be called before any other method, or the first
   * logger.println or delegate call fails with a NullPointerException.
   */
  public SpyConnection () { 
  }

  /**
   * Equivalent to constructing an empty wrapper and then calling init with the same two arguments.
   */
  public SpyConnection (Connection connection, SpyLogger log)
  {

    init(connection, log);
    }

    // Since this driver is acts as a pass thru driver, 
    // it needs to have access to the underlying driver connection

  public Connection getConnection() throws SQLException {
    // The underlying connection can be handed back only when the delegate itself implements
    // BaseConnectionInternal. Any other delegate yields null, which getBulkLoad then passes
    // through its BaseConnection cast unchanged.
    if(delegate instanceof BaseConnectionInternal) {
      return ((BaseConnectionInternal)delegate).getConnection();
    } else
      return null;
  }

  @Override
public DDBulkLoad getBulkLoad() throws SQLException {
    // Logged in the form of a factory call rather than a connection method, with no enterCall or
    // exitCall around it. The loader is built over the connection from getConnection, not over
    // this wrapper, and it shares this connection's logger.
    logger.println( "\nDDBulkLoadFactory.getInstance(Connection con)" );
    logger.println( "con = " + this );
    SpyBulkLoad bl = new SpyBulkLoad( (BaseConnection)getConnection(), logger );
    logger.println( "OK (" + bl + ")" );
    return bl;
  }

    /**
     * Order matters. The delegate and the internal logger are set first, so nothing can log into a
     * null logger. The id is assigned before the ddtc check, so any line written during the check
     * already carries the right Connection[n] name.
     */
    public void init(Connection connection, final SpyLogger log) {
    delegate = connection;
    // createLogger binds a new SpyConnectionClosure to this wrapper. That logger stays in force
    // unless the check below succeeds.
    logger = createLogger();
    // Pre-increment, so ids run 1, 2, 3 in the order init is called. close does not reset the
    // counter and ids are never reused.
    connectionId = ++connectionCount;
    // The caller's logger is only used when the server answers the ddtc check
    // with the expected value; otherwise the internal logger stays in place.
    try {
     // The call goes to the raw connection parameter, not through this wrapper's prepareCall. The
     // statement is therefore never wrapped or traced by this class.
     String macro = "--!ddtc!\n{call ddtc(?)}";
     CallableStatement cs = connection.prepareCall(macro);
     // A fresh random 64-bit value is sent as the only parameter, and the procedure's answer is
     // read back from the same index 1 after execute.
     long val = (new Random()).nextLong();
     cs.setLong(1, val);
     cs.execute();
     long res = cs.getLong(1);
     // The expected answer is computed locally from the value that was sent: XOR with the fixed
     // constant, then long division by 3. Division truncates toward zero, so an intermediate of 10
     // gives 3 and one of -10 gives -3.
     val = val ^ 0x1B69B4BE052FAB1L;
     val = val/3L;
     cs.close();
     // Only an exact match switches to the caller's logger. A mismatch falls through without any
     // message and leaves the internal logger in place.
     if(res == val) {
       logger = log;
       // Extract and print metadata
       SpyDatabaseMetaData metaData = (SpyDatabaseMetaData) this.getMetaData();
       String url = metaData.getURL();
       String driverName = metaData.getDriverName();
       String driverVer = metaData.getDriverVersion();
       String dbName  = metaData.getDatabaseProductName();
       String dbVer   = metaData.getDatabaseProductVersion();
       logger.println("\nConnection Options : ");
       StringTokenizer tokens = new StringTokenizer(url, ";");
       tokens.nextToken();
       while(tokens.hasMoreTokens())
         logger.println("\t\t" + tokens.nextToken().toString());
       logger.println ("Driver Name = " + driverName);
       logger.println ("Driver Version = " + driverVer);
       logger.println ("Database Name = " + dbName);
       logger.println ("Database Version = " + dbVer);
     }
    } catch (SQLException ex) { }
    }
   
   /**
    * Sets the flag on the logger object now held. Any statement or metadata wrapper that was given
    * the same logger instance sees the change as well.
    */
   public void setEnableLogging(boolean b){
     logger.enabled = b;
   }
   /**
    * Reports the flag of the current logger; the connection has no flag of its own.
    */
   public boolean getEnableLogging() {
     return logger.enabled;
   }
   /**
    * Used by init and by prepareCall for the ddtc text. Each call builds a new
    * SpyConnectionClosure bound to this wrapper.
    */
   private final SpyLogger createLogger() {
     return new SpyConnectionClosure(this);
   }

    /**
     * Close this connection, and release any resources that it holds.
     */
  public void abortConnection() throws SQLException {
    logger.println("\n" + this + ".abortConnection()");
    // enterCall and exitCall bracket only the delegate call. Each exit path calls exitCall once,
    // before the exception is converted or the OK line is printed, and the methods below repeat
    // this pattern.
    logger.enterCall();
    // The cast sits inside the try. A delegate that is not an ExtConnection therefore throws a
    // ClassCastException, which is passed to logger.sqlException like any other failure.
    try {
      ((ExtConnection)delegate).abortConnection();
    } catch (Throwable e) {
      logger.exitCall();
      // Any throwable, checked or unchecked, goes through the logger's conversion, and the
      // converted exception is what the caller receives.
      throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK");
  }


    /**
     * A connection has several methods that return SQL statement objects.  
     * These methods return SpyXXX objects to be used by the client in place of the
     * objects that the underlying connection returns.
     */

    /**
     * Creates an Statement object for sending SQL statements to the database.
     */
  public final Statement createStatement()
           throws SQLException {

        // The call line is written before the delegate runs. A call that fails or blocks still
        // leaves its name in the log.
        logger.println("\n" + this + ".createStatement()");
        logger.enterCall();
        Statement resultObject;

        try {
            resultObject = delegate.createStatement();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      // Wrapping happens after exitCall. The caller receives the spy instead of the driver's
      // statement, together with this connection's logger and a reference back to this wrapper.
      SpyStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        // The OK line prints the spy's own toString, which is the name later entries for this
        // statement use.
        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

    /**
     * Creates an PreparedStatement object for sending parameterized SQL statements to the database.
      * @param sql	a SQL Parameterized statement
     */
  public final PreparedStatement prepareStatement(String sql)
           throws SQLException {

        logger.println("\n" + this + ".prepareStatement(String sql)");
        // The SQL text is printed exactly as given, including any literal values written into it.
        logger.println("sql = " + sql);
        logger.enterCall();
        PreparedStatement resultObject;

        try {
            resultObject = delegate.prepareStatement(sql);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      // The caller gets the spy, not the driver's prepared statement, so later calls on it pass
      // through the wrapper built with this logger.
      SpyPreparedStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

    /**
     * Creates an CallableStatement object for calling database stored procedures.
      * @param sql	The Stored procedure call in the form {call Stored procedure name (parameters)} or {? = call Stored procedure name (parameters)}
     */
  public final CallableStatement prepareCall(String sql)
           throws SQLException {
// Supressing logging of the connection logging request
        SpyLogger currentLogger = logger;
        // Only the exact text that init sends matches, including its leading marker line and the
        // newline. Any other SQL, even with different spacing, is logged to the connection's
        // current logger.
        if("--!ddtc!\n{call ddtc(?)}".equals(sql)) {
          // A new closure logger serves this one call. The ddtc statement and the spy returned for
          // it write there instead of to the connection's current logger.
          currentLogger = createLogger();
        }

        currentLogger.println("\n" + this + ".prepareCall(String sql)");
        currentLogger.println("sql = " + sql);
        currentLogger.enterCall();
        CallableStatement resultObject;

        try {
            resultObject = delegate.prepareCall(sql);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        currentLogger.exitCall();
      // The chosen logger, normal or separate, is also given to the wrapped statement, so the
      // statement's later calls go to the same place.
      SpyCallableStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, currentLogger, this);

        currentLogger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

	/**
	 * Convert the SQL statement into native syntax as the driver would send it to the server.
	 * @param sql	The input SQL query statement
	 */
  public final String nativeSQL(String sql)
           throws SQLException {

        // The delegate's translation is returned unchanged and printed in the OK line, so the log
        // shows both the input SQL and the driver's native form.
        logger.println("\n" + this + ".nativeSQL(String sql)");
        logger.println("sql = " + sql);
        logger.enterCall();
        String resultObject;

        try {
            resultObject = delegate.nativeSQL(sql);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

    /**
     * Set the auto-commit mode for this connection .
     */
  public final void setAutoCommit(boolean autoCommit)
           throws SQLException {

        logger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
        // The flag is printed as true or false before the call. If the delegate rejects it, the
        // log holds the attempted value followed by the converted exception.
        logger.println("autoCommit = " + autoCommit);
        logger.enterCall();
        try {
            delegate.setAutoCommit(autoCommit);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Query the auto-commit mode for this connection .
     */
  public final boolean getAutoCommit()
           throws SQLException {

        // The value is read from the delegate on each call; this wrapper keeps no copy of the
        // auto-commit state.
        logger.println("\n" + this + ".getAutoCommit()");
        logger.enterCall();
        boolean resultObject;

        try {
            resultObject = delegate.getAutoCommit();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Commits the current transaction.  All changes made since the last Commit / Rollback is permanently recorded in the database.
	 */
  public final void commit()
           throws SQLException {

        // Forwarded without any check of auto-commit mode. If the delegate refuses a commit, that
        // refusal is what appears in the log.
        logger.println("\n" + this + ".commit()");
        logger.enterCall();
        try {
            delegate.commit();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Rollsback the current transaction and undoes all changes made during this transaction.
	 */
  public final void rollback()
           throws SQLException {

        // Same bracket as commit. There is no savepoint argument; the overload that takes one is
        // further down.
        logger.println("\n" + this + ".rollback()");
        logger.enterCall();
        try {
            delegate.rollback();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Closes the connection instance.
	 */
  public final void close()
           throws SQLException {

        // The delegate is closed first. The writer below is closed only on success, because a
        // failure throws out of the catch before reaching that step.
        logger.println("\n" + this + ".close()");
        logger.enterCall();
        try {
            delegate.close();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        // OK is written before the writer is closed, so the line still reaches the output.
        logger.println("OK");
      // Close the logger's writer unless the logger belongs to a data source.
     if(!(logger instanceof SpyLoggerForDataSource)) {
       // A logger whose getWriter returns null is skipped, so close does not fail for a logger
       // without a writer.
       PrintWriter pw = logger.getWriter();
       if(pw != null)
         pw.close();
     }
    }

	/**
	 * Returns TRUE if the connection is closed. FALSE otherwise.
	 */
  public final boolean isClosed()
           throws SQLException {

        // Traced like any other call, so code that polls isClosed adds one entry per poll.
        logger.println("\n" + this + ".isClosed()");
        logger.enterCall();
        boolean resultObject;

        try {
            resultObject = delegate.isClosed();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Gets metadata for this connection object.
	 */
  public final DatabaseMetaData getMetaData()
           throws SQLException {

        logger.println("\n" + this + ".getMetaData()");
        logger.enterCall();
        DatabaseMetaData resultObject;

        try {
            resultObject = delegate.getMetaData();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      // init depends on this wrapping, because it casts the result of getMetaData back to
      // SpyDatabaseMetaData.
      SpyDatabaseMetaData resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

	/*
	 * Make the connection read-only if true.
	 */
  public final void setReadOnly(boolean readOnly)
           throws SQLException {

        logger.println("\n" + this + ".setReadOnly(boolean readOnly)");
        // The flag is printed as true or false. Whether the mode is honoured depends on the
        // delegate.
        logger.println("readOnly = " + readOnly);
        logger.enterCall();
        try {
            delegate.setReadOnly(readOnly);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Returns the current state of this connection - readonly or read-write.
	 */
  public final boolean isReadOnly()
           throws SQLException {

        logger.println("\n" + this + ".isReadOnly()");
        logger.enterCall();
        boolean resultObject;

        try {
            // The answer comes from the delegate on each call, not from the last value passed to
            // setReadOnly.
            resultObject = delegate.isReadOnly();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Set the default catalog name to be used by the connection.
	 */
  public final void setCatalog(String catalog)
           throws SQLException {

        logger.println("\n" + this + ".setCatalog(String catalog)");
        // A null catalog is logged as catalog = null and forwarded as null.
        logger.println("catalog = " + catalog);
        logger.enterCall();
        try {
            delegate.setCatalog(catalog);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Get the current catalog name being used by the connection.
	 */
  public final String getCatalog()
           throws SQLException {

        logger.println("\n" + this + ".getCatalog()");
        logger.enterCall();
        String resultObject;

        try {
            resultObject = delegate.getCatalog();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        // A null result from the delegate is printed as OK (null) and returned unchanged.
        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Sets the transaction isolation level.
	 */
  public final void setTransactionIsolation(int level)
           throws SQLException {

        logger.println("\n" + this + ".setTransactionIsolation(int level)");
        // The level is logged as its raw int, so Connection.TRANSACTION_READ_COMMITTED appears as
        // 2.
        logger.println("level = " + level);
        logger.enterCall();
        try {
            delegate.setTransactionIsolation(level);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Get the current transaction isolation level.
	 */
  public final int getTransactionIsolation()
           throws SQLException {

        logger.println("\n" + this + ".getTransactionIsolation()");
        logger.enterCall();
        int resultObject;

        try {
            resultObject = delegate.getTransactionIsolation();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        // Printed as the raw int as well, e.g. 8 for Connection.TRANSACTION_SERIALIZABLE.
        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Retrieve the first warning associated with any operations on the Connection instance.
	 */
  public final SQLWarning getWarnings()
           throws SQLException {

        logger.println("\n" + this + ".getWarnings()");
        logger.enterCall();
        java.sql.SQLWarning warning;

        try {
            warning = delegate.getWarnings();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

    // logWarnings records the chain after exitCall and before OK. The same SQLWarning object is
    // returned, so the caller still receives the whole chain.
    logger.logWarnings(warning);
        logger.println("OK");
        return warning;
    }

	/**
	 * Clears all warnings reported for the current connection instance.
	 */
  public final void clearWarnings()
           throws SQLException {

        logger.println("\n" + this + ".clearWarnings()");
        logger.enterCall();
        try {
            // Forwarded as is. Warnings already returned by getWarnings remain in the log after
            // they are cleared on the delegate.
            delegate.clearWarnings();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Creates an Statement object for sending SQL statements to the database.
      * @param resultSetType	the result set type
      * @param resultSetConcurrency	the result set concurrency
     */
  public final Statement createStatement(final int resultSetType, final int resultSetConcurrency)
           throws SQLException {

        logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
        // Unlike the one-argument calls, each parameter line begins with a newline and the
        // connection name with no separator. The log shows, for example,
        // Connection[2]resultSetType = 1003 as its own paragraph.
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.enterCall();
        Statement resultObject;

        try {
            // The int codes are passed through unchecked. Any validation of type and concurrency
            // is left to the delegate.
            resultObject = delegate.createStatement(resultSetType, resultSetConcurrency);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

    /**
     * Creates an PreparedStatement object for sending parameterized SQL statements to the database.
      * @param sql	a SQL statement that may contain one or more ?'s
      * @param resultSetType	the result set type
      * @param resultSetConcurrency	the result set concurrency
     */
  public final PreparedStatement prepareStatement(String sql, final int resultSetType, final int resultSetConcurrency)
           throws SQLException {

        logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
        // Same parameter format as the two-argument createStatement: each value is prefixed with a
        // newline and the connection name.
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.enterCall();
        PreparedStatement resultObject;

        try {
            resultObject = delegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyPreparedStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

    /**
     * Creates an CallableStatement object for calling database stored procedures.
      * @param resultSetType	the result set type
      * @param sql	The Stored procedure call in the form {call Stored procedure name (parameters)} or {? = call Stored procedure name (parameters)}
      * @param resultSetConcurrency	the result set concurrency
     */
  public final CallableStatement prepareCall(String sql, final int resultSetType, final int resultSetConcurrency)
           throws SQLException {

        // Unlike the one-argument prepareCall, this overload has no ddtc check and always logs to
        // the connection's current logger.
        logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.enterCall();
        CallableStatement resultObject;

        try {
            resultObject = delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyCallableStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

	/**
	 * Get the type-map associated with the connection.
	 */
  public final Map getTypeMap()
           throws SQLException {

        logger.println("\n" + this + ".getTypeMap()");
        logger.enterCall();
        Map resultObject;

        try {
            resultObject = delegate.getTypeMap();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        // The map is printed with its own toString, so the entries appear in {name=class ...}
        // form.
        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Set the type-map associated with the connection.
	 */
  public final void setTypeMap(java.util.Map map)
           throws SQLException {

        logger.println("\n" + this + ".setTypeMap(java.util.Map map)");
        // The map is forwarded as given. The log line uses its toString, so a null map appears as
        // map = null.
        logger.println("map = " + map);
        logger.enterCall();
        try {
            delegate.setTypeMap(map);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Change the holdability of ResultSets associated with the connection.
	 */
  public final void setHoldability(int holdability)
           throws SQLException {

        logger.println("\n" + this + ".setHoldability(int holdability)");
        // Raw int again: ResultSet.HOLD_CURSORS_OVER_COMMIT is logged as 1 and
        // ResultSet.CLOSE_CURSORS_AT_COMMIT as 2.
        logger.println("holdability = " + holdability);
        logger.enterCall();
        try {
            delegate.setHoldability(holdability);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Get the holdability of ResultSets associated with the connection.
	 */
  public final int getHoldability()
           throws SQLException {

        logger.println("\n" + this + ".getHoldability()");
        logger.enterCall();
        int resultObject;

        try {
            resultObject = delegate.getHoldability();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Creates a new unnamed Savepoint instance.
	 */
  public final java.sql.Savepoint setSavepoint()
           throws SQLException {

        logger.println("\n" + this + ".setSavepoint()");
        logger.enterCall();
        Savepoint resultObject;

        try {
            resultObject = delegate.setSavepoint();
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        // The savepoint is returned unwrapped. Later rollback(Savepoint) and releaseSavepoint
        // calls therefore pass the driver's own object straight back to the delegate.
        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Creates a named Savepoint instance.
	 */
  public final java.sql.Savepoint setSavepoint(String name)
           throws SQLException {

        logger.println("\n" + this + ".setSavepoint(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        Savepoint resultObject;

        try {
            resultObject = delegate.setSavepoint(name);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        // The name is logged before the call and the driver's savepoint object after it, so a
        // failed creation still shows the requested name.
        logger.println("OK (" + resultObject + ")");
        return resultObject;
    }

	/**
	 * Rolls back the operations performed until the specified Savepoint instance.
	 */
  public final void rollback(Savepoint savepoint)
           throws SQLException {

        logger.println("\n" + this + ".rollback(Savepoint savepoint)");
        // The savepoint's toString is logged, so these lines can be matched with the OK line of
        // the setSavepoint call that created it.
        logger.println("savepoint = " + savepoint);
        logger.enterCall();
        try {
            delegate.rollback(savepoint);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
	 * Removes the specified Savepoint instance.
	 */
  public final void releaseSavepoint(Savepoint savepoint)
           throws SQLException {

        logger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");
        // Forwarded unchanged. After a successful release the delegate owns any further checks on
        // that savepoint.
        logger.println("savepoint = " + savepoint);
        logger.enterCall();
        try {
            delegate.releaseSavepoint(savepoint);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Creates an Statement object for sending SQL statements to the database.
      * @param resultSetType	the result set type
      * @param resultSetConcurrency	the result set concurrency
      * @param resultSetHoldability	the result set holdability
     */
  public final Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
           throws SQLException {

        // Same three-value format as the other overloads: each value is on its own line, prefixed
        // by a newline and the connection name.
        logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
        logger.enterCall();
        Statement resultObject;

        try {
            resultObject = delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

    /**
     * Creates an PreparedStatement object for sending parameterized SQL statements to the database.
      * @param sql	a SQL statement that may contain one or more ?'s
      * @param resultSetType	the result set type
      * @param resultSetConcurrency	the result set concurrency
      * @param resultSetHoldability	the result set holdability
     */
  public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
           throws SQLException {

        // Each of the four arguments gets its own newline-prefixed line tagged with the connection
        // name before the call is made.
        logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
        logger.enterCall();
        PreparedStatement resultObject;

        try {
            resultObject = delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyPreparedStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

    /**
     * Creates an CallableStatement object for calling database stored procedures.
      * @param resultSetConcurrency	the result set concurrency
      * @param resultSetType	the result set type
      * @param sql	The Stored procedure call in the form {call Stored procedure name (parameters)} or {? = call Stored procedure name (parameters)}
      * @param resultSetHoldability	the result set holdability
     */
  public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
           throws SQLException {

        // No ddtc handling here either; only the one-argument prepareCall has it.
        logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
        logger.enterCall();
        CallableStatement resultObject;

        try {
            resultObject = delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyCallableStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

	/**
	 * Same as other implementation of JDBC methods that generates an auto generated keys.
	 */
  public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
           throws SQLException {

        logger.println("\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)");
        logger.println("sql = " + sql);
        // Logged as the raw flag, so Statement.RETURN_GENERATED_KEYS appears as 1 and
        // Statement.NO_GENERATED_KEYS as 2.
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        logger.enterCall();
        PreparedStatement resultObject;

        try {
            resultObject = delegate.prepareStatement(sql, autoGeneratedKeys);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyPreparedStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

	/**
	 * Same as other implementation for specifying columns to return auto generated keys.
	 */
  public final PreparedStatement prepareStatement(String sql, int[] columnIndexes)
           throws SQLException {

        logger.println("\n" + this + ".prepareStatement(String sql, int[] columnIndexes)");
        logger.println("sql = " + sql);
        // intArrayToString is needed here, because concatenating an int array would print only its
        // type and identity hash.
        logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));
        logger.enterCall();
        PreparedStatement resultObject;

        try {
            resultObject = delegate.prepareStatement(sql, columnIndexes);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyPreparedStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

	/**
	 * Same as other implementation for specifying columns to return auto generated keys.
	 */
  public final PreparedStatement prepareStatement(String sql, String[] columnNames)
           throws SQLException {

        logger.println("\n" + this + ".prepareStatement(String sql, String[] columnNames)");
        logger.println("sql = " + sql);
        // stringArrayToString is used for the same reason: plain concatenation would not show the
        // names.
        logger.println("columnNames = " + logger.stringArrayToString(columnNames));
        logger.enterCall();
        PreparedStatement resultObject;

        try {
            resultObject = delegate.prepareStatement(sql, columnNames);
        } catch (Throwable ex) {
            logger.exitCall();
            throw logger.sqlException(ex);
        }

        logger.exitCall();

      SpyPreparedStatement resultObjectSpy = SpyClassUtility.factory.wrap(resultObject, logger, this);

        logger.println("OK (" + resultObjectSpy + ")");
        return resultObjectSpy;
    }

    @Override
    public boolean unlock(String unlockKey) throws SQLException{
    // The com.ellefen interface is tried first and the older com.merant one second. A delegate with
    // neither is rejected with an SQLException. This path is not logged.
    if(delegate instanceof ExtEmbeddedConnection) {
        return ((ExtEmbeddedConnection)delegate).unlock(unlockKey);
    } else if( delegate instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) {
          return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)delegate).unlock(unlockKey);
    } else throw new SQLException("This method cannot be called on this driver");
    }

  @Override
public void setApplicationId(String applicationId)
    throws SQLException {
    // Same two-step lookup as unlock: com.ellefen first, then com.merant.
    if(delegate instanceof SlExtensionInterface) {
      ((SlExtensionInterface)delegate).setApplicationId(applicationId);
    } else if( delegate instanceof com.merant.SlExtensionInterface) {
        ((com.merant.SlExtensionInterface)delegate).setApplicationId(applicationId);
    } else throw new SQLException("This method cannot be called on this driver");
  }

    @Override
    public void setOemId(String oemId) throws SQLException{
      // Only the com.merant interface offers setOemId, so there is no com.ellefen branch here.
      if( delegate instanceof com.merant.SlExtensionInterface) {
          ((com.merant.SlExtensionInterface)delegate).setOemId(oemId);
      } else throw new SQLException("This method cannot be called on this driver");
    }

  /**
   * Used as the prefix of every log line, so changing this format changes every entry. It reads
   * only connectionId and never touches the delegate.
   */
  public final String toString()  {
      return "Connection[" + connectionId + "]";
  }


    /**
     * Like the other ExtConnection forwarders down to supportsReauthentication, it casts inside
     * the try. A delegate without ExtConnection therefore shows up as a converted SQLException
     * rather than an uncaught cast failure.
     */
    public void setAttribute(String attrName, Object attrValue) throws SQLException {
        logger.println("\n"+this+".setAttribute(String attrName, Object attrValue)");
        logger.println("attrName = "+attrName);
        // The value is printed with its toString, so a null value appears as attrValue = null.
        logger.println("attrValue = "+attrValue);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setAttribute(attrName, attrValue);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public Object getAttribute(String attrName) throws SQLException {
        logger.println("\n"+this+".getAttribute(String attrName)");
        logger.println("attrName = "+attrName);
        logger.enterCall();

        Object resultObject;

        try
        {
            // The result is returned as the delegate gave it, with no conversion; only its
            // toString goes into the log.
            resultObject = ((ExtConnection) delegate).getAttribute(attrName);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * Calls a separate delegate method from setApplicationName. This wrapper does not link the two
     * values in any way.
     */
    public void setClientApplicationName(String name) throws SQLException {
        logger.println("\n"+this+".setClientApplicationName(String name)");
        logger.println("name = "+name);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setClientApplicationName(name);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientApplicationName() throws SQLException {
        logger.println("\n"+this+".getClientApplicationName()");
        logger.enterCall();

        String resultObject;

        try
        {
            // Read from the delegate on each call; nothing is cached in this wrapper.
            resultObject = ((ExtConnection) delegate).getClientApplicationName();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }


    /**
     * Calls a delegate method distinct from setClientApplicationName.
     */
    public void setApplicationName(String name) throws SQLException {
        logger.println("\n"+this+".setApplicationName(String name)");
        logger.println("name = "+name);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setApplicationName(name);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getApplicationName() throws SQLException {
        logger.println("\n"+this+".getApplicationName()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getApplicationName();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * The host name is logged exactly as given before it is forwarded.
     */
    public void setClientHostName(String name) throws SQLException {
        logger.println("\n"+this+".setClientHostName(String name)");
        logger.println("name = "+name);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setClientHostName(name);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientHostName() throws SQLException {
        logger.println("\n"+this+".getClientHostName()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getClientHostName();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * The user value is logged before the call and then forwarded unchanged.
     */
    public void setClientUser(String user) throws SQLException {
        logger.println("\n"+this+".setClientUser(String user)");
        logger.println("name = "+user);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setClientUser(user);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientUser() throws SQLException {
        logger.println("\n"+this+".getClientUser()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getClientUser();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * Calls a delegate method distinct from setAccountingInfo, in the same way as the
     * application-name pair.
     */
    public void setClientAccountingInfo(String name) throws SQLException {
        logger.println("\n"+this+".setClientAccountingInfo(String name)");
        logger.println("name = "+name);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setClientAccountingInfo(name);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientAccountingInfo() throws SQLException {
        logger.println("\n"+this+".getClientAccountingInfo()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getClientAccountingInfo();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * Calls a delegate method distinct from setClientAccountingInfo.
     */
    public void setAccountingInfo(String name) throws SQLException {
        logger.println("\n"+this+".setAccountingInfo(String name)");
        logger.println("name = "+name);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setAccountingInfo(name);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getAccountingInfo() throws SQLException {
        logger.println("\n"+this+".getAccountingInfo()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getAccountingInfo();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * Calls a delegate method distinct from setProgramID.
     */
    public void setClientProgramID(String name) throws SQLException {
        logger.println("\n"+this+".setClientProgramID(String name)");
        logger.println("name = "+name);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setClientProgramID(name);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientProgramID() throws SQLException {
        logger.println("\n"+this+".getClientProgramID()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getClientProgramID();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * Calls a delegate method distinct from setClientProgramID.
     */
    public void setProgramID(String name) throws SQLException {
        logger.println("\n"+this+".setProgramID(String name)");
        logger.println("name = "+name);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setProgramID(name);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getProgramID() throws SQLException {
        logger.println("\n"+this+".getProgramID()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getProgramID();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * synchronized locks this wrapper, so the user and reauthentication methods here cannot
     * interleave with each other on one connection. The other forwarders are not synchronized and
     * are not held back by them.
     */
    public synchronized String getCurrentUser() throws SQLException {
        logger.println("\n"+this+".getCurrentUser()");
        logger.enterCall();

        String resultObject;

        try
        {
            resultObject = ((ExtConnection) delegate).getCurrentUser();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

    /**
     * Holds the same lock as getCurrentUser. A switch and a read through this wrapper therefore
     * run one after the other.
     */
    public synchronized void setCurrentUser(String username) throws SQLException {
        logger.println("\n"+this+".setCurrentUser(String username)");
        logger.println("username = "+username);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setCurrentUser(username);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized void setCurrentUser(String username, Properties options) throws SQLException {
        logger.println("\n"+this+".setCurrentUser(String username,Properties options)");
        logger.println("username = "+username);
        // The Properties object is logged with its toString, so every option is printed in
        // key=value form.
        logger.println("options = "+options);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setCurrentUser(username, options);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized void setCurrentUser(Subject subject) throws SQLException {
        logger.println("\n"+this+".setCurrentUser(Subject subject)");
        // The Subject is printed with its own toString before being forwarded under the wrapper's
        // lock.
        logger.println("subject = "+subject);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setCurrentUser(subject);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized void setCurrentUser(Subject subject, Properties options) throws SQLException {
        logger.println("\n"+this+".setCurrentUser(Subject subject,Properties options)");
        logger.println("subject = "+subject);
        logger.println("options = "+options);
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).setCurrentUser(subject, options);
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Forwarded under the same lock as the setCurrentUser overloads.
     */
    public synchronized void resetUser() throws SQLException {
        logger.println("\n"+this+".resetUser()");
        logger.enterCall();

        try
        {
            ((ExtConnection) delegate).resetUser();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized boolean supportsReauthentication() throws SQLException {
        logger.println("\n"+this+".supportsReauthentication()");
        logger.enterCall();

        boolean resultObject;

        try
        {
            // The answer comes from the delegate on each call; the wrapper keeps nothing.
            resultObject = ((ExtConnection) delegate).supportsReauthentication();
        }
        catch (Throwable exception)
        {
            logger.exitCall();
            throw logger.sqlException(exception);
        }

        logger.exitCall();
        logger.println("OK ("+resultObject+")");

        return resultObject;
    }

   @Override
public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException{
       // Not logged, and the cast is outside any try. A delegate that is not an ExtConnection
       // throws ClassCastException directly to the caller.
       return ((ExtConnection) delegate).getStatementPoolMonitor();
   }

  @Override
public String getClientInfo(String name) throws SQLException {
    logger.println( "\n" + this + ".getClientInfo(String name)");
    logger.println( "name = " +  name);
    logger.enterCall();
    String rc;

        try {
            // ProtocolConnection is tested first. Any other delegate is cast to BaseConnection
            // inside the try, so a delegate that is neither becomes a converted SQLException. The
            // same dispatch is used through setNetworkTimeout(int).
            if(delegate instanceof ProtocolConnection) {
                 rc = ((ProtocolConnection)delegate).getClientInfo(name);
        	} else {
                 rc = ((BaseConnection)delegate).getClientInfo(name);
            }
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException( t );
        }
    logger.exitCall();
    // The value is printed only after exitCall, and the log shows the delegate's answer as given.
    logger.println( "OK " + "(" + rc + ")" );
    return rc;
  }

  @Override
public Properties getClientInfo() throws SQLException {
    logger.println( "\n" + this + ".getClientInfo()" );
    logger.enterCall();
    Properties rc;

        try {
            if(delegate instanceof ProtocolConnection) {
                rc = ((ProtocolConnection)delegate).getClientInfo();
            } else {
                rc = ((BaseConnection)delegate).getClientInfo();
            }
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException( t );
        }
    logger.exitCall();
    // All properties are printed at once through the Properties toString.
    logger.println( "OK " + "(" + rc + ")" );
    return rc;
  }

  @Override
public void setClientInfo( 
    String name, 
    String value )
    throws java.sql.SQLClientInfoException
  {
    logger.println( "\n" + this + ".setClientInfo(String name, String value)" );
    logger.println( "name = " +  name );
    logger.println( "value = " + value );
    logger.enterCall();

        try {
            if(delegate instanceof ProtocolConnection) {
                ((ProtocolConnection)delegate).setClientInfo(name, value);
        	} else {
                ((BaseConnection)delegate).setClientInfo(name, value);
            }
        } catch( Throwable t ) {
            logger.exitCall();
            // Converted first through logger.sqlException so the usual logging runs, then
            // repackaged as SQLClientInfoException, because the signature allows only that type.
            // Message, SQLState and vendor code carry over, the failed-properties map is null, and
            // the converted exception is kept as the cause.
            SQLException e = logger.sqlException( t );
            throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    logger.exitCall();
    logger.println( "OK" );
  }

  @Override
public void setClientInfo( Properties properties )
    throws java.sql.SQLClientInfoException
  {
        logger.println( "\n" + this + ".setClientInfo(Properties properties)" );
        logger.println( "properties = " + properties );
        logger.enterCall();
        try {
            if(delegate instanceof ProtocolConnection) {
                ((ProtocolConnection)delegate).setClientInfo( properties );
        	} else {
                    ((BaseConnection)delegate).setClientInfo( properties );
            }
        } catch( Throwable t ) {
            logger.exitCall();
            SQLException e = logger.sqlException( t );
            // Same repackaging as the single-name overload, for the same reason.
            throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    logger.exitCall();
    logger.println( "OK" );
    }

  @Override
public final boolean isValid(int timeout) throws SQLException {
    logger.println( "\n" + this + ".isValid(int timeout)" );
    // The timeout is passed through untouched. JDBC treats it as seconds, with 0 meaning no limit,
    // and leaves any range check to the delegate.
    logger.println( "timeout = " + timeout );
    logger.enterCall();
    boolean rc;
    try {
        if(delegate instanceof ProtocolConnection) {
            rc = ((ProtocolConnection)delegate).isValid(timeout);
        } else {
            rc = ((BaseConnection)delegate).isValid( timeout );
        }
    }
    catch( Throwable t ) {
      logger.exitCall();
      throw logger.sqlException( t );
    }
    logger.exitCall();
    logger.println( "OK " + "(" + rc + ")" );
    return rc;
  }

  @Override
public Array createArrayOf(String typename, Object [] elements)
        throws SQLException{
    logger.println( "\n" + this + ".createArrayOf(String typeName, Object[] elements)" );
    logger.println( "typeName = " +  typename );
    // The array is concatenated directly, so this line shows its type and identity hash rather
    // than the element values. createArray below prints them with printArray.
    logger.println( "elements = " + elements );
    logger.enterCall();
    Array rc = null;
    try {
        if(delegate instanceof ProtocolConnection) {
            rc = ((ProtocolConnection)delegate).createArrayOf(typename, elements);
        } else {
            rc = ((BaseConnection)delegate).createArrayOf(typename, elements);
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    logger.println( "OK" );
    return rc;
    }

  @Override
public Blob createBlob()throws SQLException{
    logger.println( "\n" + this + ".createBlob() " );
    logger.enterCall();
    Blob blob = null;
    try {
        if(delegate instanceof ProtocolConnection) {
           blob = ((ProtocolConnection)delegate).createBlob();
        } else {
          blob =  ((BaseConnection)delegate).createBlob();
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    // Only OK is printed, so the log does not show which Blob object came back.
    logger.println( "OK" );
    return blob;
    }
  @Override
public Clob createClob()throws SQLException{
    logger.println( "\n" + this + ".createClob()" );
    logger.enterCall();
    Clob rc = null;
    try {
        if(delegate instanceof ProtocolConnection) {
           rc = ((ProtocolConnection)delegate).createClob();
        } else {
          rc =((BaseConnection)delegate).createClob();
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    // Unlike createBlob, the returned Clob's toString is included in the OK line.
    logger.println( "OK " + "(" + rc + ")" );

    return rc;
  }

  //Prints the passed in Object[] to logger
  private final void printArray(Object[] array, int depth) throws SQLException {

    // The indent is three spaces per depth level: depth 0 gives none and depth 2 gives six. Each
    // element's value line gets three more spaces than its [i]: label.
    char[] ca = new char[depth*3];
    for(int i = 0; i< depth*3; i++)
      ca[i] = ' ';
    String propTabs = new String(ca);

    // A null array prints one null line at the current indent and stops. This also covers a Struct
    // with null attributes or an Array whose getArray returns null.
    if( array == null) {
      logger.println(propTabs + "null");
      return;
    }

    for( int i = 0; i < array.length; i++) {
      Object o = array[i];
      logger.println(propTabs + "[" + i + "]:");

      if(o == null) {
        logger.println(propTabs + "   null");
      } else if (o instanceof Struct) {
        logger.println(propTabs + "   Object implements java.sql.Struct");
        printArray(((Struct)o).getAttributes(), depth+1);
      } else if (o instanceof java.sql.Array) {
        logger.println(propTabs + "   Object implements java.sql.Array");
        // getArray's result is treated as an Object array and dumped element by element at the
        // next depth.
        printArray((Object[]) ((java.sql.Array)o).getArray(), depth+1);
      } else if (o instanceof Clob) {
        Clob c = (Clob)o;
        // JDBC LOB positions start at 1, so getSubString(1, length) reads the whole value as text.
        String s = c.getSubString( 1, (int)c.length() );
        logger.println(propTabs + "   " + s);
      } else if (o instanceof Blob) {
        Blob b = (Blob)o;
        // The whole Blob is read into memory, and all ba.length bytes are printed as hex through
        // StreamUtil.toHexString.
        byte [] ba = b.getBytes( 1, (int)b.length() );
        String hexStr = StreamUtil.toHexString( ba, ba.length );
        logger.println(propTabs + "   " + hexStr );
      } else {
        // Any other object prints its run-time class, then its toString, on two lines.
        logger.println(propTabs + "   " + o.getClass());
        logger.println(propTabs + "   " + o.toString() );
      }
    }
  }

  @Override
public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    logger.println( "\n" + this + ".createStruct(String typeName, Object[] attributes)" );
    logger.println( "typeName = " +  typeName );
    logger.println( "attributes:" );
    // printArray runs before enterCall. If reading a nested attribute throws, the exception leaves
    // before the bracket opens and the enter/exit pairing stays balanced.
    printArray(attributes, 0);
    logger.enterCall();
    Struct rc = null;
    try {
        if(delegate instanceof ProtocolConnection) {
           rc=((ProtocolConnection)delegate).createStruct(typeName, attributes);
        } else {
           rc = ((BaseConnection)delegate).createStruct(typeName, attributes);
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    logger.println( "OK" );
    return rc;
  }

  @Override
public Array createArray(String typeName, Object[] attributes) throws SQLException {
    logger.println( "\n" + this + ".createArray(String typeName, Object[] elements)" );
    logger.println( "typeName = " +  typeName );
    logger.println( "elements:" );
    // Same element dump and the same ordering before enterCall as in createStruct.
    printArray(attributes, 0);
    logger.enterCall();
    Array rc = null;
    try {
        if(delegate instanceof ProtocolConnection) {
           rc=((ProtocolConnection)delegate).createArray(typeName, attributes);
        } else {
           rc = ((BaseConnection)delegate).createArray(typeName, attributes);
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    logger.println( "OK" );
    return rc;
  }

  @Override
public String getCommunicationCharset() throws SQLException {
    logger.println( "\n" + this + ".getCommunicationCharset()" );
    logger.enterCall();
    String rc = null;
    try {
        if(delegate instanceof ProtocolConnection) {
           rc = ((ProtocolConnection)delegate).getCommunicationCharset();
        } else {
          rc =((BaseConnection)delegate).getCommunicationCharset();
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    // Only OK is logged; the charset name is returned but not printed.
    logger.println( "OK");
    return rc;
  }

  @Override
public String getUnicodeCommunicationCharset() throws SQLException {
    logger.println( "\n" + this + ".getUnicodeCommunicationCharset()" );
    logger.enterCall();
    String rc = null;
    try {
        if(delegate instanceof ProtocolConnection) {
           rc = ((ProtocolConnection)delegate).getUnicodeCommunicationCharset();
        } else {
          rc =((BaseConnection)delegate).getUnicodeCommunicationCharset();
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    // As with getCommunicationCharset, the returned name does not appear in the log.
    logger.println( "OK");
    return rc;
  }

  @Override
public int getNetworkTimeout() throws SQLException {
logger.println( "\n" + this + ".getNetworkTimeout()" );
    logger.enterCall();
    int rc = 0;
    try {
        if(delegate instanceof ProtocolConnection) {
           rc = ((ProtocolConnection)delegate).getNetworkTimeout();
        } else {
          rc =((BaseConnection)delegate).getNetworkTimeout();
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }
    logger.exitCall();
    // The delegate's value is logged as a plain int; rc starts at 0 but is always assigned or the
    // method throws.
    logger.println( "OK " + "(" + rc + ")" );
    return rc;
  }

  @Override
public void setNetworkTimeout(int timeout) throws SQLException {
// This single-argument overload dispatches on the delegate type. The Executor overload below
// instead calls the standard Connection method directly.
logger.println( "\n" + this + ".setNetworkTimeout()" );
logger.println( "milliseconds = " + timeout );
logger.enterCall();

    try {
        if(delegate instanceof ProtocolConnection) {
           ((ProtocolConnection)delegate).setNetworkTimeout(timeout);
    	} else {
          ((BaseConnection)delegate).setNetworkTimeout(timeout);
        }
    } catch( Throwable t ) {
        logger.exitCall();
        throw logger.sqlException( t );
    }

    logger.exitCall();
    logger.println( "OK" );
  }


    // JDBC 4.1 methods.

    public void setSchema(String schema) throws SQLException
    {
        // The JDBC 4.1 methods call the Connection interface on the delegate directly, with no
        // ProtocolConnection or BaseConnection dispatch.
        logger.println("\n" + this + ".setSchema(String schema)");
        logger.println("schema = " + schema);
        logger.enterCall();
        try {
            delegate.setSchema(schema);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public String getSchema() throws SQLException
    {
        logger.println("\n" + this + ".getSchema()");
        logger.enterCall();
        String result;
        try {
            result = delegate.getSchema();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // A null schema from the delegate is printed as OK (null) and returned as is.
        logger.println("OK (" + result + ")");
        return result;
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException
    {
        // Unlike abortConnection above, this goes through the standard Connection.abort and takes
        // an Executor, whose toString is logged.
        logger.println("\n" + this + ".abort(Executor executor)");
        logger.println("executor = " + executor);
        logger.enterCall();
        try {
            delegate.abort(executor);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
    {
        logger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
        logger.println("executor = " + executor);
        // The timeout is logged in milliseconds, as JDBC defines it for this method, and forwarded
        // unchanged together with the executor.
        logger.println("milliseconds = " + milliseconds);
        logger.enterCall();
        try {
            delegate.setNetworkTimeout(executor, milliseconds);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }
}
