/*
 * Wraps a JDBC Connection and writes a trace of each call: the method name, its arguments, and
 * then "OK" with the result. If the call throws, any Throwable is turned into an SQLException by
 * the logger. Statements and metadata it returns are wrapped again through
 * SpyClassUtility.classCreator with the same logger and this connection, so tracing carries on
 * through them. init must run before any traced call, because it sets the wrapped connection, the
 * logger and the connection number. init starts with a logger built on this connection and
 * switches to the caller's logger only when a ddtc probe call returns the expected value.
 * Extension calls are cast to driver interfaces, trying LogicalConnection first and BaseConnection
 * otherwise.
 */
package macromedia.jdbcspysybase;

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
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbcx.sybasebase.LogicalConnection;
import macromedia.sybaseutil.DataUtils;

public abstract class SpyConnection implements Connection, ExtConnection, BaseConnectionInternal, ExtEmbeddedConnection, ExtLogControl, SlExtensionInterface, com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection, com.merant.SlExtensionInterface
{
	/**
	 * The driver connection that every traced call delegates to. It is set only by init and stays
	 * null until init runs.
	 */
	protected Connection connection;
	/**
	 * Destination of all trace lines. init replaces it, and it is the logger handed to every
	 * statement and metadata wrapper created afterwards, so one logger serves the whole tree of
	 * objects.
	 */
	protected SpyLogger logger;
	/**
	 * Number shown by toString as "Connection[n]", which prefixes every trace line so output from
	 * several connections can be told apart.
	 */
	private int connectionNumber;
	/**
	 * Static counter shared by every instance of every subclass. init pre-increments it, so the
	 * first connection gets 1, the second 2, and so on for the life of the class loader.
	 */
	private static int connectionCounter;
    private static String footprint="$Revision: #5 $";

	/**
	 * Leaves connection and logger null. A subclass or caller must call init before any traced
	 * method, since each one dereferences logger first and would fail with NullPointerException.
	 */
	public SpyConnection()
	{
	}

    /**
     * Performs the full setup through init, including the ddtc probe against the server.
     */
    public SpyConnection(Connection connection, SpyLogger logger)
	{
        init(connection, logger);
    }

	/**
	 * Returns the inner connection's own getConnection result only when the wrapped object
	 * implements BaseConnectionInternal, and null otherwise. Nothing is logged, and there is no
	 * enterCall/exitCall bracket.
	 */
	public Connection getConnection() throws SQLException
	{
		Connection conn = null;
		if (connection instanceof BaseConnectionInternal)
			conn = ((BaseConnectionInternal)connection).getConnection();
		return conn;
	}

    /**
     * Traced under the factory call name rather than this method's name. The result of
     * getConnection is cast to BaseConnection outside any try block, so a ClassCastException
     * reaches the caller as it is, without passing through logger.sqlException.
     */
    public DDBulkLoad getBulkLoad() throws SQLException {
		logger.println("\nDDBulkLoadFactory.getInstance(Connection con)");
		logger.println("con = " + this);
		SpyBulkLoad spyBulkLoad = new SpyBulkLoad((BaseConnection)getConnection(), logger);
		logger.println("OK (" + spyBulkLoad  + ")");
		return spyBulkLoad;
    }
         
    /** 
     * Method to initialize logging to a system stream.
     *
     * @param connection connection
     * @param logger logger
     */
    public void init(Connection connection, SpyLogger logger)
	{
        // Stored first, because the probe below calls prepareCall directly on this field.
        this.connection = connection;
        // A logger built on this connection is set before the probe runs. If the probe fails or
        // its reply does not match, this logger stays in place for the life of the connection.
        this.logger=createLogger();
        // Pre-increment, so numbering starts at 1 and no two connections made in this class loader
        // share a number.
        connectionNumber=++connectionCounter;

        // Probe the server with ddtc; only a matching reply switches to the given logger
        try
        {
        	// Sent straight to the wrapped connection rather than through this.prepareCall, so no
        	// trace lines come from this wrapper for the probe. The SQL text must match the string
        	// tested in prepareCall exactly.
        	CallableStatement statement = connection.prepareCall("--!ddtc!\n{call ddtc(?)}");
        	long l;
        	// A fresh random value per probe means the expected reply differs on every connection,
        	// so a fixed reply cannot match each time.
        	l = new Random().nextLong();
        	statement.setLong(1,l);
        	statement.execute();
        	// The procedure's output parameter is read back from the same position 1 that carried
        	// the input.
        	long l2 = statement.getLong(1);
        	statement.close();
        	
        	// The reply must equal the sent value XOR-ed with the constant and then divided by 3,
        	// using long integer division that truncates toward zero. Any other reply leaves the
        	// logger from createLogger in place and skips all of the connection summary below.
        	if (l2 == (l ^ 0x1b69b4be052fab1L) / 3)
        	{
            	
        		// From here on, every trace line, including those from getMetaData just below,
        		// goes to the caller's logger.
        		this.logger = logger;
        		// Goes through this wrapper's getMetaData, which returns a SpyDatabaseMetaData
        		// from classCreator; the cast depends on that. It also means the getMetaData call
        		// itself is traced.
        		SpyDatabaseMetaData dbmd = (SpyDatabaseMetaData) getMetaData();
        		String url = dbmd.getURL();
        		String driverName = dbmd.getDriverName();
        		String driverversion = dbmd.getDriverVersion();
        		String dbProdName = dbmd.getDatabaseProductName();
        		String dbProdVer = dbmd.getDatabaseProductVersion();
        		logger.println("\nConnection Options : ");
        		// The URL is split on ";" to list connection options. For "jdbc:x:db;A=1;B=2", the
        		// first token "jdbc:x:db" is dropped and the loop prints "A=1" and "B=2". A URL
        		// with no ";" prints no options.
        		StringTokenizer options = new StringTokenizer(url, ";");
        		// ignore the first token since that is just the url
        		options.nextToken();
        		// Each option is printed on its own line with two tabs of indent.
        		while( options.hasMoreTokens())
        		{
        			logger.println("\t\t" + options.nextToken().toString());
        		}
        		// The four descriptive values come from the metadata wrapper fetched above, so
        		// each lookup is traced before its summary line is printed.
        		logger.println("Driver Name = " + driverName);
        		logger.println("Driver Version = " + driverversion);
        		logger.println("Database Name = " + dbProdName);
        		logger.println("Database Version = " + dbProdVer);
        	}
        }
        catch (SQLException ex)
        {
            //ddtc is not defined, no need to set up logging
        }
    }

    /**
     * Sets the flag on whichever logger init left in place. A probe statement's own logger from
     * prepareCall is a separate object and is not affected.
     */
    public void setEnableLogging(boolean l)
    {
        logger.enabled=l;
    }

    /**
     * Reads the flag from the connection's current logger only.
     */
    public boolean getEnableLogging()
    {
        return logger.enabled;
    }

    /**
     * Each call builds a new SpyConnectionClosure bound to this connection. init uses one as the
     * default logger, and prepareCall makes a separate one for the probe SQL.
     */
    private final SpyLogger createLogger()
    {
        return new SpyConnectionClosure(this);
    }

	/**
	 * The cast to ExtConnection sits inside the try, so a wrapped connection that lacks the
	 * interface yields a ClassCastException. That exception is converted by logger.sqlException
	 * like any driver error.
	 */
	public void abortConnection() throws SQLException
	{
		// Every traced method follows this order: method name, then arguments, then enterCall, the
		// delegated call, and exitCall on both the success and failure paths. Only after that
		// comes the "OK" line or the converted exception, so enterCall and exitCall stay paired.
		logger.println("\n" + this + ".abortConnection()");
		logger.enterCall();

		try
        {
	        ((ExtConnection)connection).abortConnection();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	// logger.sqlException turns any Throwable, including runtime errors, into an
        	// SQLException. A caller therefore sees only SQLException from traced methods, apart
        	// from failures outside the try.
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	/**
	 * final, so subclasses cannot skip the tracing. The returned object is a SpyStatement wrapper,
	 * not the driver's statement.
	 */
	public final Statement createStatement() throws SQLException
	{
		logger.println("\n" + this + ".createStatement()");
		logger.enterCall();
		Statement underlyingStmt;
		try
		{
			underlyingStmt = connection.createStatement();
		} catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		// Wrapping happens after exitCall and outside the try, so a failure inside classCreator is
		// not converted or bracketed. The wrapper receives this connection, presumably so the
		// statement can report it as its owner.
		SpyStatement embeddedStmt = SpyClassUtility.classCreator.createStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Same pattern as createStatement, with the SQL text logged before the call so it appears in
	 * the trace even if preparation fails.
	 */
	public final PreparedStatement prepareStatement(String sql)
			throws SQLException
	{
		logger.println("\n" + this + ".prepareStatement(String sql)");
		logger.println("sql = " + sql);
		logger.enterCall();
		PreparedStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareStatement(sql);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		SpyPreparedStatement embeddedStmt = SpyClassUtility.classCreator.createPreparedStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Chooses a logger per call: the exact probe SQL used by init gets a fresh closure logger, and
	 * every other SQL uses the connection's logger.
	 */
	public final CallableStatement prepareCall(String sql) throws SQLException
	{
        SpyLogger callLogger;
        // the ddtc probe gets its own logger instead of the connection's logger
        if( "--!ddtc!\n{call ddtc(?)}".equals(sql) )
        {
            // The probe statement is logged through its own closure logger, so its lines do not
            // follow the connection's current logger or its enabled flag.
            callLogger = createLogger();
        }
        else
        {
            callLogger = logger;
        }
        callLogger.println("\n" + this + ".prepareCall(String sql)");
        callLogger.println("sql = " + sql);
        callLogger.enterCall();
        
		CallableStatement underlyingStmt;
		try
		{
			// On failure, the catch below exits and converts through the connection's logger
			// rather than callLogger.
			underlyingStmt = connection.prepareCall(sql);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        
        callLogger.exitCall();
		
        // The statement is wrapped with callLogger, so later calls on a probe statement keep logging to
        // the probe's own logger.
        SpyCallableStatement embeddedStmt = SpyClassUtility.classCreator.createCallableStatement(underlyingStmt, callLogger, this);
		callLogger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Returns the driver's translation of the SQL unchanged and logs it as the result.
	 */
	public final String nativeSQL(String sql) throws SQLException
	{
		logger.println("\n" + this + ".nativeSQL(String sql)");
		logger.println("sql = " + sql);
		logger.enterCall();
		String underlyingVal;
		try
        {
			underlyingVal = connection.nativeSQL(sql);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The new value is logged before the call, so a rejected change still shows the value that was
	 * attempted.
	 */
	public final void setAutoCommit(boolean autoCommit) throws SQLException
	{
		logger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
		logger.println("autoCommit = " + autoCommit);
		logger.enterCall();
		try
        {
			connection.setAutoCommit(autoCommit);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	public final boolean getAutoCommit() throws SQLException
	{
		logger.println("\n" + this + ".getAutoCommit()");
		logger.enterCall();
		boolean underlyingVal;
		try
        {
			underlyingVal = connection.getAutoCommit();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * Traced like the other no-argument calls; a failed commit ends as an SQLException from
	 * logger.sqlException.
	 */
	public final void commit() throws SQLException
	{
		logger.println("\n" + this + ".commit()");
		logger.enterCall();
		try
        {
			connection.commit();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	public final void rollback() throws SQLException
	{
		logger.println("\n" + this + ".rollback()");
		logger.enterCall();
		try
        {
			connection.rollback();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Closes the wrapped connection first. The log writer is closed only after success and after
	 * the "OK" line is written, so the final line reaches the output. A failed close throws before
	 * the writer is touched.
	 */
	public final void close() throws SQLException
	{
		logger.println("\n" + this + ".close()");
		logger.enterCall();
		try
        {
			connection.close();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");

        // A data-source logger keeps its writer open, since that writer is not owned by this
        // single connection. Any other logger's writer is closed here, and a null writer is
        // skipped.
        if (!(logger instanceof macromedia.jdbcspysybase.SpyLoggerForDataSource))
        {
			PrintWriter writer = logger.getWriter();
			if (writer != null) writer.close();
        }
	}



	/**
	 * Like the other getters, it logs the returned value in the "OK (...)" line.
	 */
	public final boolean isClosed() throws SQLException
	{
		logger.println("\n" + this + ".isClosed()");
		logger.enterCall();
		boolean underlyingVal;
		try
        {
			underlyingVal = connection.isClosed();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The driver metadata is wrapped as SpyDatabaseMetaData using the current logger. init depends
	 * on this wrapping when it reads the URL and driver details.
	 */
	public final DatabaseMetaData getMetaData() throws SQLException
	{
		logger.println("\n" + this + ".getMetaData()");
		logger.enterCall();
		DatabaseMetaData underlyingMetaData;
		try
        {
			underlyingMetaData = connection.getMetaData();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		SpyDatabaseMetaData embeddedMetaData = SpyClassUtility.classCreator.createDatabaseMetaData(underlyingMetaData, logger, this);
		logger.println("OK (" + embeddedMetaData + ")");
		return embeddedMetaData;
	}

	/**
	 * Passed straight through; whether the driver honours read-only is up to the wrapped
	 * connection.
	 */
	public final void setReadOnly(boolean readOnly) throws SQLException
	{
		logger.println("\n" + this + ".setReadOnly(boolean readOnly)");
		logger.println("readOnly = " + readOnly);
		logger.enterCall();
		try
        {
			connection.setReadOnly(readOnly);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	public final boolean isReadOnly() throws SQLException
	{
		logger.println("\n" + this + ".isReadOnly()");
		logger.enterCall();
		boolean underlyingVal;
		try
        {
			underlyingVal = connection.isReadOnly();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * A null catalog is logged as "catalog = null" and passed on unchanged.
	 */
	public final void setCatalog(String catalog) throws SQLException
	{
		logger.println("\n" + this + ".setCatalog(String catalog)");
		logger.println("catalog = " + catalog);
		logger.enterCall();
		try
        {
			connection.setCatalog(catalog);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	public final String getCatalog() throws SQLException
	{
		logger.println("\n" + this + ".getCatalog()");
		logger.enterCall();
		String underlyingVal;
		try
        {
			underlyingVal = connection.getCatalog();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The level is logged as its raw int, for example 2 for TRANSACTION_READ_COMMITTED, not as a
	 * constant name.
	 */
	public final void setTransactionIsolation(int level) throws SQLException
	{
		logger.println("\n" + this + ".setTransactionIsolation(int level)");
		logger.println("level = " + level);
		logger.enterCall();
		try
        {
			connection.setTransactionIsolation(level);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The "OK" line shows the raw int level.
	 */
	public final int getTransactionIsolation() throws SQLException
	{
		logger.println("\n" + this + ".getTransactionIsolation()");
		logger.enterCall();
		int underlyingVal;
		try
        {
			underlyingVal = connection.getTransactionIsolation();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The warning chain goes to logger.logWarnings and is then returned as the same object,
	 * unwrapped.
	 */
	public final SQLWarning getWarnings() throws SQLException
	{
		logger.println("\n" + this + ".getWarnings()");
		logger.enterCall();
		SQLWarning underlyingWarning;
		try
        {
			underlyingWarning = connection.getWarnings();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.logWarnings(underlyingWarning);
		logger.println("OK");
		return underlyingWarning;
	}

	/**
	 * The clear is traced like any other call, even when there are no warnings.
	 */
	public final void clearWarnings() throws SQLException
	{
		logger.println("\n" + this + ".clearWarnings()");
		logger.enterCall();
		try
        {
			connection.clearWarnings();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The argument lines in this overload and the other multi-argument overloads start with "\n"
	 * plus the connection name, for example "\nConnection[3]resultSetType = 1003". The
	 * single-argument methods print plain "name = value" lines.
	 */
	public final Statement createStatement(int resultSetType,  int resultSetConcurrency) throws SQLException
	{
		logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

		logger.enterCall();
		Statement underlyingStmt;
		try
		{
			underlyingStmt = connection.createStatement(resultSetType, resultSetConcurrency);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		SpyStatement embeddedStmt = SpyClassUtility.classCreator.createStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Same format as the two-argument createStatement, with the SQL line added.
	 */
	public final PreparedStatement prepareStatement(String sql, 
												   int resultSetType, 
												   int resultSetConcurrency)
			throws SQLException
	{
		logger.println("\n" + this
				+ ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

		logger.enterCall();
		PreparedStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		SpyPreparedStatement embeddedStmt = SpyClassUtility.classCreator.createPreparedStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Unlike the one-argument prepareCall, this overload always uses the connection's logger, even
	 * for the probe SQL.
	 */
	public final CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException
	{
		logger.println("\n" + this
				+ ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

		logger.enterCall();
		CallableStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareCall(sql, resultSetType,
					resultSetConcurrency);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		SpyCallableStatement embeddedStmt = SpyClassUtility.classCreator.createCallableStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * The raw Map is returned unwrapped, and its toString is what appears in the trace.
	 */
	public final  Map getTypeMap() throws SQLException
	{
		logger.println("\n" + this + ".getTypeMap()");
		logger.enterCall();
		Map underlyingVal;
		try
		{
			underlyingVal = connection.getTypeMap();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The map is logged through its toString before being passed on.
	 */
	public final void setTypeMap(Map map)
			throws SQLException
	{
		logger.println("\n" + this + ".setTypeMap(java.util.Map map)");
		logger.println("map = " + map);
		logger.enterCall();
		try
		{
			connection.setTypeMap(map);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The holdability is logged as its raw int, for example 1 for HOLD_CURSORS_OVER_COMMIT.
	 */
	public final void setHoldability(int holdability) throws SQLException
	{
		logger.println("\n" + this + ".setHoldability(int holdability)");
		logger.println("holdability = " + holdability);
		logger.enterCall();
		try
		{
			connection.setHoldability(holdability);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	public final int getHoldability() throws SQLException
	{
		logger.println("\n" + this + ".getHoldability()");
		logger.enterCall();
		int underlyingVal;
		try
		{
			underlyingVal = connection.getHoldability();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The driver's Savepoint is returned unwrapped, so it can be passed as is to
	 * rollback(Savepoint) and releaseSavepoint on this wrapper.
	 */
	public final Savepoint setSavepoint() throws SQLException
	{
		logger.println("\n" + this + ".setSavepoint()");
		logger.enterCall();
		Savepoint underlyingVal;
		try
		{
			underlyingVal = connection.setSavepoint();
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The name is logged before the call, so a failed attempt still records it.
	 */
	public final Savepoint setSavepoint(String name) throws SQLException
	{
		logger.println("\n" + this + ".setSavepoint(String name)");
		logger.println("name = " + name);
		logger.enterCall();
		Savepoint underlyingVal;
		try
		{
			underlyingVal = connection.setSavepoint(name);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK (" + underlyingVal + ")");
		return underlyingVal;
	}

	/**
	 * The savepoint is logged through its toString. It reaches the driver as the same object
	 * setSavepoint returned.
	 */
	public final void rollback(Savepoint savepoint) throws SQLException
	{
		logger.println("\n" + this + ".rollback(Savepoint savepoint)");
		logger.println("savepoint = " + savepoint);
		logger.enterCall();
		try
		{
			connection.rollback(savepoint);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		logger.println("OK");
	}

	/**
	 * Traced like rollback(Savepoint), with the savepoint's toString logged before the call.
	 */
	public final void releaseSavepoint(Savepoint savepoint)
			throws SQLException
	{
		logger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");

		logger.println("savepoint = " + savepoint);
		logger.enterCall();
		try
		{
			connection.releaseSavepoint(savepoint);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();

		logger.println("OK");
	}


    /**
     * The three-argument form adds a holdability line in the same prefixed format.
     */
    public final Statement createStatement(int resultSetType,
									  int resultSetConcurrency,
									  int resultSetHoldability)
			throws SQLException
	{
		logger.println("\n" + this
				+ ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

		logger.enterCall();
		Statement underlyingStmt;
		try
		{
			underlyingStmt = connection.createStatement(resultSetType,
					resultSetConcurrency, resultSetHoldability);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();

		SpyStatement embeddedStmt = SpyClassUtility.classCreator.createStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Traced in the same prefixed format as the other multi-argument overloads, with the SQL line
	 * first.
	 */
	public final PreparedStatement prepareStatement(String sql,
												   int resultSetType,
												   int resultSetConcurrency,
												   int resultSetHoldability)
			throws SQLException
	{
		logger.println("\n" + this
				+ ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

		logger.enterCall();
		PreparedStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareStatement(sql, resultSetType,
					resultSetConcurrency, resultSetHoldability);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();

		SpyPreparedStatement embeddedStmt = SpyClassUtility.classCreator.createPreparedStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Like the other multi-argument overload, it uses the connection's logger for any SQL,
	 * including the probe text.
	 */
	public final CallableStatement prepareCall(String sql,
											  int resultSetType,
											  int resultSetConcurrency,
											  int resultSetHoldability)
			throws SQLException
	{
		logger.println("\n" + this
				+ ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

		logger.enterCall();
		CallableStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareCall(sql, resultSetType,
					resultSetConcurrency, resultSetHoldability);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
		SpyCallableStatement embeddedStmt = SpyClassUtility.classCreator.createCallableStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * The key flag is logged as a raw int, for example 1 for Statement.RETURN_GENERATED_KEYS.
	 */
	public final PreparedStatement prepareStatement(String sql,
            int autoGeneratedKeys)
			throws SQLException
	{
		logger.println("\n" + this
				+ ".prepareStatement(String sql, int autoGeneratedKeys)");

		logger.println("sql = " + sql);
		logger.println("autoGeneratedKeys = " + autoGeneratedKeys);

		logger.enterCall();
		PreparedStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareStatement(sql, autoGeneratedKeys);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();

		SpyPreparedStatement embeddedStmt = SpyClassUtility.classCreator.createPreparedStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * The index array is printed through logger.arrayToString, so the values themselves are shown
	 * rather than the array reference.
	 */
	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		logger.println("\n" + this
				+ ".prepareStatement(String sql, int[] columnIndexes)");

		logger.println("sql = " + sql);
		logger.println("columnIndexes = " + logger.arrayToString(columnIndexes));

		logger.enterCall();
		PreparedStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareStatement(sql, columnIndexes);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();

		SpyPreparedStatement embeddedStmt = SpyClassUtility.classCreator.createPreparedStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * The names are printed through logger.arrayToString in the same way as the index overload.
	 */
	public final PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		logger.println("\n" + this
				+ ".prepareStatement(String sql, String[] columnNames)");

		logger.println("sql = " + sql);
		logger.println("columnNames = " + logger.arrayToString(columnNames));

		logger.enterCall();
		PreparedStatement underlyingStmt;
		try
		{
			underlyingStmt = connection.prepareStatement(sql, columnNames);
        }
        catch (Throwable t)
        {
        	logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();

		SpyPreparedStatement embeddedStmt = SpyClassUtility.classCreator.createPreparedStatement(underlyingStmt, logger, this);
		logger.println("OK (" + embeddedStmt + ")");
		return embeddedStmt;
	}

	/**
	 * Not traced. The imported ExtEmbeddedConnection is tried first and the fully qualified one
	 * second. If the wrapped connection implements neither, an SQLException is thrown without any
	 * log line.
	 */
	public boolean unlock(String lockName) throws SQLException {
		if (connection instanceof ExtEmbeddedConnection)
			return ((ExtEmbeddedConnection)connection).unlock(lockName);

		if (connection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)
			return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)connection).unlock(lockName);

		throw new SQLException("This method cannot be called on this driver");		
	}

	/**
	 * The ellefen interface is tried first and the merant interface second. Neither path is logged.
	 */
	public void setApplicationId(String applicationId) throws SQLException {
		if (connection instanceof SlExtensionInterface)
		{
			((SlExtensionInterface)connection).setApplicationId(applicationId);
		} else if (connection instanceof com.merant.SlExtensionInterface)
		{
			((com.merant.SlExtensionInterface)connection).setApplicationId(applicationId);
		} else
		{
			throw new SQLException("This method cannot be called on this driver");		
		}
	}

	/**
	 * Only the merant interface is checked here. A connection with only the ellefen
	 * SlExtensionInterface is rejected.
	 */
	public void setOemId(String oemId) throws SQLException {

		if (!(connection instanceof com.merant.SlExtensionInterface))
		{
			throw new SQLException("This method cannot be called on this driver");		
		}

		((com.merant.SlExtensionInterface)connection).setOemId(oemId);
	}

	/**
	 * final, so every trace line keeps the "Connection[n]" form. n is the number fixed by init.
	 */
	public final String toString()
    {
        return "Connection[" + connectionNumber + "]";
    }

    /**
     * This and the other ExtConnection setters and getters below cast inside the try. A connection
     * without that interface ends as a converted SQLException, and the "OK" line is never printed.
     */
    public void setAttribute(String attrName, Object attrValue)
        throws SQLException
    {
        logger.println("\n" + this + ".setAttribute(String attrName, Object attrValue)");
        logger.println("attrName = " + attrName);
        logger.println("attrValue = " + attrValue);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setAttribute(attrName, attrValue);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * The attribute value is returned as the same object the driver gave, and is logged through
     * its toString.
     */
    public Object getAttribute(String attrName)
        throws SQLException
    {
        logger.println("\n" + this + ".getAttribute(String attrName)");
        logger.println("attrName = " + attrName);
        logger.enterCall();
        Object rc;

        try
        {
            rc = ((ExtConnection)connection).getAttribute(attrName);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
        return rc;
    }

	/**
	 * The name is logged before delegation, so it is recorded even when the driver rejects it.
	 */
	public void setClientApplicationName(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setClientApplicationName(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setClientApplicationName(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Returns exactly what the driver reports, and logs it in the "OK" line.
	 */
	public String getClientApplicationName()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getClientApplicationName()");
        logger.enterCall();
        String rc;

        try
        {
            rc = ((ExtConnection)connection).getClientApplicationName();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}


	/**
	 * Traced like setClientApplicationName, with the same "name = " argument line.
	 */
	public void setApplicationName(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setApplicationName(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setApplicationName(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Traced like getClientApplicationName.
	 */
	public String getApplicationName()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getApplicationName()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getApplicationName();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}


	/**
	 * Traced like the other client setters, with the name logged before the cast and call.
	 */
	public void setClientHostName(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setClientHostName(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setClientHostName(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Traced like the other client getters, with the driver's value in the "OK" line.
	 */
	public String getClientHostName()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getClientHostName()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getClientHostName();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}


	/**
	 * The header names the argument "user", but the value line is printed as "name = ".
	 */
	public void setClientUser(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setClientUser(String user)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setClientUser(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Returns the driver's value unchanged.
	 */
	public String getClientUser()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getClientUser()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getClientUser();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}


	/**
	 * Traced like the other client setters.
	 */
	public void setClientAccountingInfo(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setClientAccountingInfo(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setClientAccountingInfo(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Traced like the other client getters.
	 */
	public String getClientAccountingInfo()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getClientAccountingInfo()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getClientAccountingInfo();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}

	
	/**
	 * Traced like the client accounting setter, but calls the driver's non-client
	 * setAccountingInfo.
	 */
	public void setAccountingInfo(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setAccountingInfo(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setAccountingInfo(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Reads the non-client accounting value, separate from getClientAccountingInfo.
	 */
	public String getAccountingInfo()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getAccountingInfo()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getAccountingInfo();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}

	
	/**
	 * Traced like the other client setters.
	 */
	public void setClientProgramID(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setClientProgramID(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setClientProgramID(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Traced like the other client getters.
	 */
	public String getClientProgramID()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getClientProgramID()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getClientProgramID();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}

	
	/**
	 * Calls the driver's setProgramID, separate from setClientProgramID.
	 */
	public void setProgramID(java.lang.String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".setProgramID(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setProgramID(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
	}

	/**
	 * Reads the value set through setProgramID.
	 */
	public String getProgramID()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getProgramID()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getProgramID();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}

	/**
	 * This method and the setCurrentUser, resetUser and supportsReauthentication methods below are
	 * synchronized on this wrapper. Calls among them on one connection run one at a time, but they
	 * do not block the unsynchronized methods.
	 */
	public synchronized String getCurrentUser() throws SQLException {
        logger.println("\n" + this + ".getCurrentUser()");
        logger.enterCall();
        String rc;
        try
        {
            rc = ((ExtConnection)connection).getCurrentUser();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}
	
	/**
	 * The user name is logged in the trace before the driver is asked to switch users.
	 */
	public synchronized void setCurrentUser(String username) throws SQLException {
        logger.println("\n" + this + ".setCurrentUser(String username)");
        logger.println("username = " + username);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setCurrentUser(username);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
	}  
    
	/**
	 * The properties are logged through their toString, so every entry in reAuthnProps appears in
	 * the trace.
	 */
	public synchronized void setCurrentUser(String username, Properties reAuthnProps) throws SQLException {
        logger.println("\n" + this + ".setCurrentUser(String username,Properties options)");
        logger.println("username = " + username);
        logger.println("options = " + reAuthnProps);
		
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setCurrentUser(username, reAuthnProps);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
	}  
    
	/**
	 * The Subject is logged through its toString before delegation.
	 */
	public synchronized void setCurrentUser(Subject subj) throws SQLException {
        logger.println("\n" + this + ".setCurrentUser(Subject subject)");
        logger.println("subject = " + subj);
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setCurrentUser(subj);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
		
	}  
    
	/**
	 * Logs both the Subject and the properties before the call, in the same way as the other
	 * overloads.
	 */
	public synchronized void setCurrentUser(Subject subj, Properties reAuthnProps) throws SQLException {
        logger.println("\n" + this + ".setCurrentUser(Subject subject,Properties options)");
        logger.println("subject = " + subj);
        logger.println("options = " + reAuthnProps);
		
        logger.enterCall();
        try
        {
            ((ExtConnection)connection).setCurrentUser(subj, reAuthnProps);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
	}  
	/**
	 * Traced with no arguments; the driver decides which user the connection returns to.
	 */
	public synchronized void resetUser() throws SQLException {
        logger.println("\n" + this + ".resetUser()");
        logger.enterCall();
		
        try
        {
            ((ExtConnection)connection).resetUser();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
	}  
    
	/**
	 * The boolean answer is logged in the "OK" line.
	 */
	public synchronized boolean supportsReauthentication() throws SQLException {
        logger.println("\n" + this + ".supportsReauthentication()");
        logger.enterCall();
        boolean rc;
		
        try
        {
            rc = ((ExtConnection)connection).supportsReauthentication();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
  		return rc;
	}  
    
    /**
     * Not traced and not bracketed. A failed cast or driver error reaches the caller unconverted,
     * unlike the traced ExtConnection methods.
     */
    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
    	return((ExtConnection)connection).getStatementPoolMonitor();
    }

	/**
	 * Any null name or value is logged as "null" and passed on.
	 */
	public String getClientInfo(String name)
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getClientInfo(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        String value;
        try
        {
             // LogicalConnection is checked first. Any other connection is cast to
             // BaseConnection, and if that cast fails, the catch below reports it as an
             // SQLException.
             if( connection instanceof LogicalConnection )
            	  value = ((LogicalConnection) connection).getClientInfo(name);
              else
            	  value = ((BaseConnection) connection).getClientInfo(name);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + value + ")");
        return value;
	}

	/**
	 * The whole Properties object returned by the driver is logged and returned as the same
	 * object.
	 */
	public Properties getClientInfo()
		throws java.sql.SQLException
	{
        logger.println("\n" + this + ".getClientInfo()");
        logger.enterCall();
        Properties props;
        try
        {
             if( connection instanceof LogicalConnection )
            	  props = ((LogicalConnection) connection).getClientInfo();
              else
            	  props = ((BaseConnection) connection).getClientInfo();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + props + ")");
        return props;
	}

	/**
	 * The method's signature allows only SQLClientInfoException, so the converted SQLException's
	 * message, state and code are copied into one. The failed-properties map is left null, and the
	 * SQLException is attached as the cause.
	 */
	public void setClientInfo(String name, String value)
		throws java.sql.SQLClientInfoException
	{
        logger.println("\n" + this + ".setClientInfo(String name, String value)");
        logger.println("name = " + name);
        logger.println("value = " + value);
        logger.enterCall();
        try
        {
            if( connection instanceof LogicalConnection )
            	  ((LogicalConnection) connection).setClientInfo(name, value);
            else
            	  ((BaseConnection) connection).setClientInfo(name, value);
      }
        catch (Throwable t)
        {
            logger.exitCall();
            SQLException se = logger.sqlException(t);
            throw new java.sql.SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
        }
        logger.exitCall();
        logger.println("OK");
	}
   
	/**
	 * Failures are converted to SQLClientInfoException in the same way as the single-name
	 * overload.
	 */
	public void setClientInfo(Properties properties)
		throws java.sql.SQLClientInfoException
	{
        logger.println("\n" + this + ".setClientInfo(Properties properties)");
        logger.println("properties = " + properties);
        logger.enterCall();
        try
        {
            if( connection instanceof LogicalConnection )
          	  ((LogicalConnection) connection).setClientInfo(properties);
            else
          	  ((BaseConnection) connection).setClientInfo(properties);
       	}
        catch (Throwable t)
        {
            logger.exitCall();
            SQLException se = logger.sqlException(t);
            throw new java.sql.SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
        }
        logger.exitCall();
        logger.println("OK");
	}
	
	/**
	 * The timeout is passed through unchanged, and the driver defines its unit and its range.
	 */
	public final boolean isValid(int timeout)throws SQLException {
		logger.println("\n" + this + ".isValid(int timeout)");
		logger.println("timeout = " + timeout);
		logger.enterCall();
		boolean isValid;
		try {
			if (connection instanceof LogicalConnection)
				isValid = ((LogicalConnection) connection)
						.isValid(timeout);
			else
				isValid = ((BaseConnection) connection)
						.isValid(timeout);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + isValid + ")");
		return isValid;
	}
	
	/**
	 * The elements line concatenates the array itself, so the trace shows the array reference
	 * rather than its contents, unlike createArray, which prints each element. The "OK" line shows
	 * no value.
	 */
	public Array createArrayOf(String typeName, Object[] elements)
	throws SQLException 
	{
		logger.println("\n" + this + ".createArrayOf(String typeName, Object[] elements)");
		logger.println("typeName = " + typeName);
		logger.println("elements = " + elements);
		logger.enterCall();
		// The null start is always replaced by the driver's result or left behind by a thrown
		// exception, so null is returned only if the driver itself returns null.
		Array array = null;
		try {
			if (connection instanceof LogicalConnection)
				array = ((LogicalConnection) connection)
						.createArrayOf(typeName, elements);
			else
				array = ((BaseConnection) connection).createArrayOf(typeName,
						elements);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
		return array;
	}
	
	/**
	 * The created Blob is returned as the driver's object, and only "OK" is logged.
	 */
	public Blob createBlob() throws SQLException 
	{
		logger.println("\n" + this + ".createBlob() ");
		logger.enterCall();
		Blob blob = null;
		try {
			if (connection instanceof LogicalConnection)
				blob = ((LogicalConnection) connection).createBlob();
			else
				blob = ((BaseConnection) connection).createBlob();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
		return blob;
	}
	
	/**
	 * Unlike createBlob, the Clob's toString is included in the "OK" line.
	 */
	public Clob createClob() throws SQLException 
	{
		logger.println("\n" + this + ".createClob()");
		logger.enterCall();
		Clob clob = null;
		try {
			if (connection instanceof LogicalConnection)
				clob = ((LogicalConnection) connection)
						.createClob();
			else
				clob = ((BaseConnection) connection).createClob();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + clob + ")");
		return clob;
	}
	
	/**
	 * Prints an object array with n*3 spaces of indent, for example 0 at the top level and 3 for
	 * one level of nesting. Struct attributes and Array contents recurse at n+1, so their element
	 * lines are indented 3 more. Nothing is logged for an empty array.
	 */
	private final void printObjectArray(Object[] objects, int n) throws SQLException
	{
		// The indent string is built once per call and reused for every element line at this
		// depth.
		char spaces[] = new char[ n*3 ];
		for( int i=0; i < n*3; i++ )
			spaces[i] = ' ';
		String tabstr = new String(spaces);
		
		// A null array prints a single "null" line at the current indent and stops.
		if( objects == null )
		{
			logger.println(tabstr + "null");
			return;
		}
		for( int i=0; i < objects.length; i++)
		{
			Object element = objects[i];
			// Each element gets an index header such as "[0]:", and its detail line follows,
			// indented 3 more spaces.
			logger.println(tabstr + "[" + i + "]:");
			
			if( element == null )
			{
				logger.println(tabstr + "   null");
			}
			else if( element instanceof java.sql.Struct )
			{
				logger.println(tabstr + "   " + "Object implements java.sql.Struct");
				printObjectArray( ((java.sql.Struct)element).getAttributes(), n+1 );
			}
			else if( element instanceof java.sql.Array )
			{
				logger.println(tabstr + "   " + "Object implements java.sql.Array");
				// getArray must return an Object[]. A primitive array would make this cast throw
				// ClassCastException, which leaves the method unconverted because printing happens
				// outside the traced try.
				printObjectArray( (Object[])((java.sql.Array)element).getArray(), n+1 );
			}
			else if( element instanceof Clob )
			{
				Clob clob = (Clob)element;
				// Clob positions start at 1, so this reads the whole text. The long length is cast
				// to int before the call.
				String output = clob.getSubString(1L, (int)clob.length() );
				logger.println(tabstr + "   " + output);
			}
			else if( element instanceof Blob )
			{
				Blob blob = (Blob)element;
				// The whole Blob is read from position 1 and rendered as text by
				// DataUtils.bytesToString over the full buffer length.
				byte buf[] = blob.getBytes( 1L, (int)blob.length() );
				String output = DataUtils.bytesToString(buf, buf.length);
				logger.println(tabstr + "   " + output );
			}
			else
			{
				// Any other type prints its class and then its toString on separate lines.
				logger.println(tabstr + "   " + element.getClass() );
				logger.println(tabstr + "   " + element.toString() );
			}
		}
		
	}
	
	/**
	 * The attributes are printed in full before enterCall. Reading Clob or Blob contents during
	 * printing therefore happens even if the struct creation later fails, and any errors it raises
	 * are not converted by logger.sqlException.
	 */
	public Struct createStruct(String typeName, Object[] attributes)
	throws SQLException 
	{
		logger.println("\n" + this + ".createStruct(String typeName, Object[] attributes)");
		logger.println("typeName = " + typeName);
		logger.println("attributes:");
		printObjectArray(attributes,0);

		logger.enterCall();
		Struct struct = null;
		try {
			if (connection instanceof LogicalConnection)
				struct = ((LogicalConnection) connection)
						.createStruct(typeName, attributes);
			else
				struct = ((BaseConnection) connection).createStruct(
						typeName, attributes);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
		return struct;
	}
	
	/**
	 * Unlike createArrayOf, each element is printed in detail through printObjectArray before the
	 * driver call.
	 */
	public Array createArray(String typeName, Object[] elements)
	throws SQLException 
	{
		logger.println("\n" + this + ".createArray(String typeName, Object[] elements)");
		logger.println("typeName = " + typeName);
		logger.println("elements:");
		printObjectArray(elements, 0);

		logger.enterCall();
		Array array = null;
		try {
			if (connection instanceof LogicalConnection)
				array = ((LogicalConnection) connection).createArray(
						typeName, elements);
			else
				array = ((BaseConnection) connection).createArray(
						typeName, elements);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
		return array;
	}	 
	
	/**
	 * The charset name is returned, but the "OK" line does not include it.
	 */
	public String getCommunicationCharset()throws java.sql.SQLException
	{
		logger.println("\n" + this + ".getCommunicationCharset()");
		logger.enterCall();
		String commCharset = null;
		try {
			if (connection instanceof LogicalConnection)
				commCharset = ((LogicalConnection) connection)
						.getCommunicationCharset();
			else
				commCharset = ((BaseConnection) connection)
						.getCommunicationCharset();
		}
		catch (Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
        logger.println("OK");
        return commCharset;
	}
	
	/**
	 * The argument-free header is printed before enterCall, as elsewhere, and the result is again
	 * left out of the "OK" line.
	 */
	public String getUnicodeCommunicationCharset()throws java.sql.SQLException
	{
		logger.println("\n" + this + ".getUnicodeCommunicationCharset()");
		String unicodeCommCharset = null;
		logger.enterCall();
		try
		{if (connection instanceof LogicalConnection)
			unicodeCommCharset = ((LogicalConnection)connection).getUnicodeCommunicationCharset();
		else
			unicodeCommCharset = ((BaseConnection)connection).getUnicodeCommunicationCharset();
		} catch (Throwable t)
		{
			  logger.exitCall();
			  throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
		return unicodeCommCharset;
	}
	
	/**
	 * The initial 0 is always overwritten by the driver's value or left behind when the call
	 * throws, so 0 is returned only if the driver reports 0.
	 */
	public int getNetworkTimeout()throws SQLException
	{
		logger.println("\n" + this + ".getNetworkTimeout()");
		logger.enterCall();
		int networkTimeout = 0;
		try
		{
			if (connection instanceof LogicalConnection)
				networkTimeout = ((LogicalConnection)  connection).getNetworkTimeout();
			else
				networkTimeout = ((BaseConnection) connection).getNetworkTimeout();
		} catch (Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + networkTimeout + ")");
		return networkTimeout;
		
	}
	
	/**
	 * This int-only overload goes through LogicalConnection or BaseConnection. The standard
	 * two-argument form further down calls the Connection interface directly.
	 */
	public void setNetworkTimeout(int milliseconds)throws SQLException
	{
		logger.println("\n" + this + ".setNetworkTimeout()");
		logger.println("milliseconds = " + milliseconds);
		logger.enterCall();
		try
		{
			if (connection instanceof LogicalConnection)
				((LogicalConnection)connection).setNetworkTimeout(milliseconds);
			else
				((BaseConnection) connection).setNetworkTimeout(milliseconds);
		} 
		catch (Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();	
		logger.println("OK");		
	}

	/**
	 * Called through the plain Connection interface, with no driver-specific cast.
	 */
	public String getSchema() throws SQLException
	{
		logger.println("\n" + this + ".getSchema()");
		logger.enterCall();
		String schema;
		try
		{
			schema = connection.getSchema();
		} catch (Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + schema + ")");
		return schema;
	}

	/**
	 * The schema name is logged before the change is attempted.
	 */
	public void setSchema(String schema) throws SQLException
	{
		logger.println("\n" + this + ".setSchema(String schema)");
		logger.println("schema = " + schema);
		logger.enterCall();
		try
		{
			connection.setSchema(schema);
		} catch (Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The standard JDBC abort, separate from abortConnection above. The executor is logged through
	 * its toString.
	 */
	public void abort(java.util.concurrent.Executor executor) throws SQLException
	{
		logger.println("\n" + this + ".abort(Executor executor)");
		logger.println("executor = " + executor);
		logger.enterCall();
		try
		{
			connection.abort(executor);
		} catch (Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * The standard JDBC form. The executor and the timeout are both logged before delegating
	 * through the Connection interface.
	 */
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
	{
		logger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
		logger.println("executor = " + executor);
		logger.println("milliseconds = " + milliseconds);
		logger.enterCall();
		try
		{
			connection.setNetworkTimeout(executor, milliseconds);
		} catch (Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
	}
}
