/*
 * Wraps a JDBC Connection so that each call made through it is written to a SpyLogger and then
 * passed on to the wrapped connection. Statements and metadata that it returns are wrapped again,
 * so calls on them are logged too. Most methods follow one pattern: print the call and its
 * arguments, bracket the delegated call with beginCall and endCall, turn any Throwable into an
 * SQLException through the logger, then print OK with the result. init must run before any logged
 * method, because it sets the target, the logger and the id. During init, a probe call decides
 * which logger is kept, and on success the connection details are logged.
 */
package macromedia.jdbcspyoracle;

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
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbcx.oraclebase.ProtocolConnection;
import macromedia.oracleutil.CharUtil;

public abstract class SpyConnection
	implements Connection, ExtConnection, BaseConnectionInternal, ExtEmbeddedConnection, ExtLogControl, SlExtensionInterface, com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection, com.merant.SlExtensionInterface {
	private static String footprint = "$Revision: #5 $";
 
	/**
	 * The connection that every call is passed on to. A wrapper built with the no-argument
	 * constructor has it null until init is called.
	 */
	protected Connection target;
	/**
	 * Every method writes through this logger. init first sets it to a SpyConnectionLogger bound
	 * to this wrapper, and swaps in the caller's logger only when the probe reply matches.
	 * setEnableLogging and close act on whichever logger is current when they run.
	 */
	protected SpyLogger	logger;
	/**
	 * The per-instance number that toString prints as Connection[n]. It is assigned in init, so
	 * each log line can be traced to one wrapper.
	 */
	private int connectionId;
	/**
	 * Shared by all instances and pre-incremented in init, so the first wrapper initialised gets
	 * 1, the next 2, and so on. Calling init again on the same instance gives it a fresh number.
	 */
	private static int connectionCounter;
	
	/**
	 * Leaves target, logger and id unset. init must be called before any other method, because
	 * every logging method dereferences logger.
	 */
	public SpyConnection() {	
	}

	/**
	 * Builds and initialises in one step by handing both arguments to init, which may still keep
	 * its own default logger instead of the given one.
	 */
	public SpyConnection(Connection target, SpyLogger logger)
	{
		init(target, logger);
	}
	
   	/**
   	 * Returns the connection that the target reports when the target implements
   	 * BaseConnectionInternal. For any other target it returns null, not this wrapper. Nothing is
   	 * logged, and no beginCall or endCall is made.
   	 */
   	public Connection getConnection() throws SQLException
	{
		if (target instanceof BaseConnectionInternal)
			return ((BaseConnectionInternal)target).getConnection();
		return null;
	}
	
	/**
	 * Logs the call as a static factory call with this wrapper as the argument. It then wraps the
	 * connection from getConnection in a SpyBulkLoad that shares this logger.
	 */
	public DDBulkLoad getBulkLoad() throws SQLException
	{
		logger.println("\nDDBulkLoadFactory.getInstance(Connection con)");
		logger.println("con = " + this);
		// When the target is not a BaseConnectionInternal, getConnection gives null, and null is
		// what the SpyBulkLoad receives. Any other result that is not a BaseConnection makes this
		// cast throw ClassCastException, which is not caught here.
		SpyBulkLoad sb = new SpyBulkLoad((BaseConnection) getConnection(), logger);
		logger.println("OK (" + sb + ")");
		return sb;
	}
	
	/**
	 * Stores the target, installs a default logger and assigns the next id, then runs a probe
	 * through this wrapper's own prepareCall. The probe sends a random long to the ddtc procedure
	 * and reads a long back. It compares the reply with the sent value XORed with a fixed constant
	 * and then divided by 3. Only an exact match switches to the given logger and logs the URL
	 * options and the driver and database details. A mismatch, or any SQLException, leaves the
	 * default logger in place.
	 */
	public void init(Connection target, SpyLogger logger) 
	{
		this.target = target;
		// A logger has to exist before the probe, because prepareCall and getMetaData print
		// through it. Using the default here means nothing from this setup goes to the caller's
		// logger unless the reply matches.
		this.logger = createLogger();
		// Pre-increment, so ids start at 1 rather than 0.
		connectionId = ++connectionCounter;
		try
		{
			// Probe the ddtc procedure; the given logger is used only if the reply matches
			CallableStatement st = target.prepareCall("--!ddtc!\n{call ddtc(?)}");
			// A new random value on each init, so the expected reply differs from one connection
			// to the next.
			Random random = new Random();
			long value = random.nextLong();
			// The value goes in through parameter index 1, and after execute the reply is read
			// back from that same index.
			st.setLong(1, value);
			st.execute();
			long reply = st.getLong(1);
			// The statement is closed before the comparison, so it is released whether or not the
			// reply matches.
			st.close();
			// The parentheses make the XOR happen before the division. Java long division
			// truncates toward zero, so for a negative XOR result the quotient rounds up, not
			// down. For example, -7 / 3 gives -2.
			if (reply == (value ^ 0x01B69B4BE052FAB1L)/3)
			{
				// From this assignment on, every call is written to the caller's logger. That
				// includes the getMetaData call and the metadata getters below.
				this.logger = logger;
				// getMetaData always wraps its result in a SpyDatabaseMetaData from the creator,
				// which is what makes this cast hold.
				SpyDatabaseMetaData md = (SpyDatabaseMetaData) getMetaData();
				String dbURL = md.getURL();
				String driverName = md.getDriverName();
				String driverVer = md.getDriverVersion();
				String dbName = md.getDatabaseProductName();
				String dbVer = md.getDatabaseProductVersion();
				
				logger.println("\nConnection Options : ");
				
				// The URL is split on semicolons and the first token is dropped. For example, a
				// URL of the form prefix;a=1;b=2 prints a=1 and b=2, each on its own line. A URL
				// with no semicolon prints no option lines.
				StringTokenizer options = new StringTokenizer(dbURL, ";");
				// Skip the part of the URL before the first option
				options.nextToken();
				
				while (options.hasMoreTokens())
				{
					logger.println("\t\t" + options.nextToken().toString());
				}
								
				// These four values come from the wrapped metadata getters, so each one was
				// already logged as a call before it appears here.
				logger.println("Driver Name = " + driverName);
				logger.println("Driver Version = " + driverVer);
				logger.println("Database Name = " + dbName);
				logger.println("Database Version = " + dbVer);
			}
		}
		catch(SQLException e)
		{
			// Probe failed; keep the logger created above
		}
	}

	/**
	 * Sets the enabled flag on the current logger. After a matching probe that is the caller's
	 * logger; otherwise it is the default one built in init.
	 */
	public void setEnableLogging(boolean enable)
	{
		logger.enabled = enable;		
	}

	/**
	 * Reads the same flag from the current logger, so it reflects the last setEnableLogging on
	 * this wrapper.
	 */
	public boolean getEnableLogging() { return logger.enabled;}
	
	/**
	 * Returns a SpyConnectionLogger bound to this wrapper. It is used both as the default logger
	 * and for the ddtc probe.
	 */
	private final SpyLogger createLogger()
	{
		// Each call builds a new instance. prepareCall relies on this so that the probe statement
		// gets a logger separate from the field.
		return new SpyConnectionLogger(this);
	}
	
    /**
     * Needs a target that implements ExtConnection. The cast sits inside the try, so a target of
     * any other type gets a ClassCastException, which the logger turns into an SQLException.
     */
    public void abortConnection() throws SQLException {
        logger.println("\n" + this + ".abortConnection()");
        // beginCall and endCall bracket only the delegated call. The catch calls endCall before it
        // rethrows, so each beginCall is matched on both the success path and the failure path.
        logger.beginCall();
        try {
            ((ExtConnection) target).abortConnection();
        } catch (Throwable t) {
            logger.endCall();
            // sqlException converts any Throwable, runtime errors from the target included, into
            // the SQLException thrown here. Callers therefore see only SQLException from these
            // wrappers.
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
	}

	/**
	 * The Statement returned is a SpyStatement made by SpyClassUtility.creator. It shares this
	 * logger and is linked to this wrapper, so its own calls are logged in the same stream.
	 */
	public final Statement createStatement() throws SQLException {
		logger.println("\n" + this + ".createStatement()");
		logger.beginCall();
		Statement result;
		try {
			result = target.createStatement();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// Wrapping happens after endCall and outside the try, so a failure inside the creator is
		// not converted through sqlException.
		SpyStatement spyResult = SpyClassUtility.creator.newStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * Logs the SQL text before passing it on unchanged. The result is wrapped as a
	 * SpyPreparedStatement that uses this logger.
	 */
	public final PreparedStatement prepareStatement(String sql) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql)");
		logger.println("sql = " + sql);
		logger.beginCall();
		PreparedStatement result;
		try {
			result = target.prepareStatement(sql);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyPreparedStatement spyResult = SpyClassUtility.creator.newPreparedStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * Chooses a logger for each call. The exact probe text that init sends gets a newly built
	 * connection logger, and any other SQL uses the field. So the probe's prepare, execute and
	 * close do not go through the field's logger.
	 */
	public final CallableStatement prepareCall(String sql) throws SQLException {
		SpyLogger log;
		// The ddtc probe call gets its own logger
		if ("--!ddtc!\n{call ddtc(?)}".equals(sql))
		{
			log = createLogger();
		}
		else
		{
			log = logger;
		}
		log.println("\n" + this + ".prepareCall(String sql)");
		log.println("sql = " + sql);
		log.beginCall();
		CallableStatement result;
		try {
			result = target.prepareCall(sql);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		log.endCall();
		// The wrapped statement keeps the logger chosen above. Setting parameters, executing and
		// closing the probe are therefore logged through that same logger.
		SpyCallableStatement spyResult = SpyClassUtility.creator.newCallableStatement(result, log, this);
        log.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * Logs the SQL passed in and the driver's native form returned by the target. The returned
	 * string is passed back as is.
	 */
	public final String nativeSQL(String sql) throws SQLException {
		logger.println("\n" + this + ".nativeSQL(String sql)");
		logger.println("sql = " + sql);
		logger.beginCall();
		String result;
		try {
			result = target.nativeSQL(sql);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logs the requested flag, then passes it on. Any check of the value is left to the target.
	 */
	public final void setAutoCommit(boolean autoCommit) throws SQLException {
		logger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
		logger.println("autoCommit = " + autoCommit);
		logger.beginCall();
		try {
			target.setAutoCommit(autoCommit);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Returns the target's current auto-commit flag and logs it as the OK result.
	 */
	public final boolean getAutoCommit() throws SQLException {
		logger.println("\n" + this + ".getAutoCommit()");
		logger.beginCall();
		boolean result;
		try {
			result = target.getAutoCommit();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Commit and the other transaction calls below take no arguments, so only the call line and OK
	 * are logged.
	 */
	public final void commit() throws SQLException {
		logger.println("\n" + this + ".commit()");
		logger.beginCall();
		try {
			target.commit();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final void rollback() throws SQLException {
		logger.println("\n" + this + ".rollback()");
		logger.beginCall();
		try {
			target.rollback();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Closes the target first. Only after that succeeds is the logger's writer closed, so a failed
	 * close is rethrown and the writer stays open.
	 */
	public final void close() throws SQLException {
		logger.println("\n" + this + ".close()");
		logger.beginCall();
		try {
			target.close();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		// If we're dealing with a Datasource, don't close the writer... 
		if (!(logger instanceof SpyLoggerForDataSource))
		{
			PrintWriter writer = logger.getWriter();
			if (writer != null)
			{
				writer.close();
			}
		}
	}

	public final boolean isClosed() throws SQLException {
		logger.println("\n" + this + ".isClosed()");
		logger.beginCall();
		boolean result;
		try {
			result = target.isClosed();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Wraps the result in a SpyDatabaseMetaData that shares this logger. init depends on this
	 * wrapping when it casts the result.
	 */
	public final DatabaseMetaData getMetaData() throws SQLException {
		logger.println("\n" + this + ".getMetaData()");
		logger.beginCall();
		DatabaseMetaData result;
		try {
			result = target.getMetaData();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyDatabaseMetaData spyResult = SpyClassUtility.creator.newDatabaseMetaData(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	public final void setReadOnly(boolean readOnly) throws SQLException {
		logger.println("\n" + this + ".setReadOnly(boolean readOnly)");
		logger.println("readOnly = " + readOnly);
		logger.beginCall();
		try {
			target.setReadOnly(readOnly);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final boolean isReadOnly() throws SQLException {
		logger.println("\n" + this + ".isReadOnly()");
		logger.beginCall();
		boolean result;
		try {
			result = target.isReadOnly();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final void setCatalog(String catalog) throws SQLException {
		logger.println("\n" + this + ".setCatalog(String catalog)");
		logger.println("catalog = " + catalog);
		logger.beginCall();
		try {
			target.setCatalog(catalog);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final String getCatalog() throws SQLException {
		logger.println("\n" + this + ".getCatalog()");
		logger.beginCall();
		String result;
		try {
			result = target.getCatalog();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final void setTransactionIsolation(int level) throws SQLException {
		logger.println("\n" + this + ".setTransactionIsolation(int level)");
		logger.println("level = " + level);
		logger.beginCall();
		try {
			target.setTransactionIsolation(level);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final int getTransactionIsolation() throws SQLException {
		logger.println("\n" + this + ".getTransactionIsolation()");
		logger.beginCall();
		int result;
		try {
			result = target.getTransactionIsolation();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * logWarnings prints the warning chain after endCall. The SQLWarning returned is the target's
	 * own object, not wrapped.
	 */
	public final SQLWarning getWarnings() throws SQLException {
		logger.println("\n" + this + ".getWarnings()");
		logger.beginCall();
		SQLWarning result;
		try {
			result = target.getWarnings();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.logWarnings(result);
		logger.println("OK");
		return result;
	}

	/**
	 * Clears warnings on the target only; the logger keeps no copy of the warnings.
	 */
	public final void clearWarnings() throws SQLException {
		logger.println("\n" + this + ".clearWarnings()");
		logger.beginCall();
		try {
			target.clearWarnings();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Unlike the one-argument form, each parameter line here starts with a newline and this
	 * wrapper's name before the parameter name.
	 */
	public final Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.beginCall();
		Statement result;
		try {
			result = target.createStatement(resultSetType, resultSetConcurrency);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyStatement spyResult = SpyClassUtility.creator.newStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * Same layout as the three-argument createStatement, with the SQL text added before the two
	 * result-set settings.
	 */
	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.beginCall();
		PreparedStatement result;
		try {
			result = target.prepareStatement(sql, resultSetType, resultSetConcurrency);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyPreparedStatement spyResult = SpyClassUtility.creator.newPreparedStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * Result-set settings are logged and passed on. The returned statement always uses the field
	 * logger, because the probe check exists only in the one-argument prepareCall.
	 */
	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.beginCall();
		CallableStatement result;
		try {
			result = target.prepareCall(sql, resultSetType, resultSetConcurrency);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyCallableStatement spyResult = SpyClassUtility.creator.newCallableStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * The map is returned exactly as the target gave it, and the log shows its toString.
	 */
	public final Map getTypeMap() throws SQLException {
		logger.println("\n" + this + ".getTypeMap()");
		logger.beginCall();
		Map result;
		try {
			result = target.getTypeMap();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The map is printed through its toString before it is passed on; it is not copied here.
	 */
	public final void setTypeMap(Map map) throws SQLException {
		logger.println("\n" + this + ".setTypeMap(java.util.Map map)");
		logger.println("map = " + map);
		logger.beginCall();
		try {
			target.setTypeMap(map);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final void setHoldability(int holdability) throws SQLException {
		logger.println("\n" + this + ".setHoldability(int holdability)");
		logger.println("holdability = " + holdability);
		logger.beginCall();
		try {
			target.setHoldability(holdability);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final int getHoldability() throws SQLException {
		logger.println("\n" + this + ".getHoldability()");
		logger.beginCall();
		int result;
		try {
			result = target.getHoldability();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Savepoints are not wrapped. rollback(Savepoint) and releaseSavepoint therefore receive the
	 * target's own objects, as the target expects.
	 */
	public final Savepoint setSavepoint() throws SQLException {
		logger.println("\n" + this + ".setSavepoint()");
		logger.beginCall();
		Savepoint result;
		try {
			result = target.setSavepoint();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final Savepoint setSavepoint(String name) throws SQLException {
		logger.println("\n" + this + ".setSavepoint(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		Savepoint result;
		try {
			result = target.setSavepoint(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final void rollback(Savepoint savepoint) throws SQLException {
		logger.println("\n" + this + ".rollback(Savepoint savepoint)");
		logger.println("savepoint = " + savepoint);
		logger.beginCall();
		try {
			target.rollback(savepoint);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		logger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");
		logger.println("savepoint = " + savepoint);
		logger.beginCall();
		try {
			target.releaseSavepoint(savepoint);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Adds holdability to the settings logged. As in the other overloads, each parameter line
	 * carries the newline and the wrapper name.
	 */
	public final Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
		logger.beginCall();
		Statement result;
		try {
			result = target.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyStatement spyResult = SpyClassUtility.creator.newStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
		logger.beginCall();
		PreparedStatement result;
		try {
			result = target.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyPreparedStatement spyResult = SpyClassUtility.creator.newPreparedStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		logger.println("\n" + this + "sql = " + sql);
		logger.println("\n" + this + "resultSetType = " + resultSetType);
		logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
		logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
		logger.beginCall();
		CallableStatement result;
		try {
			result = target.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyCallableStatement spyResult = SpyClassUtility.creator.newCallableStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)");
		logger.println("sql = " + sql);
		logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
		logger.beginCall();
		PreparedStatement result;
		try {
			result = target.prepareStatement(sql, autoGeneratedKeys);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyPreparedStatement spyResult = SpyClassUtility.creator.newPreparedStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * The logger's intArrayToString renders the indexes for the log line before the array is
	 * passed on.
	 */
	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, int[] columnIndexes)");
		logger.println("sql = " + sql);
		logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));
		logger.beginCall();
		PreparedStatement result;
		try {
			result = target.prepareStatement(sql, columnIndexes);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyPreparedStatement spyResult = SpyClassUtility.creator.newPreparedStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * The column names are rendered with stringArrayToString, matching the handling of index
	 * arrays above.
	 */
	public final PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		logger.println("\n" + this + ".prepareStatement(String sql, String[] columnNames)");
		logger.println("sql = " + sql);
		logger.println("columnNames = " + logger.stringArrayToString(columnNames));
		logger.beginCall();
		PreparedStatement result;
		try {
			result = target.prepareStatement(sql, columnNames);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyPreparedStatement spyResult = SpyClassUtility.creator.newPreparedStatement(result, logger, this);
        logger.println("OK (" + spyResult + ")");
        return spyResult;
	}

	/**
	 * Tries the ellefen extension first and the merant one second. A target that implements neither
	 * gets an SQLException, and nothing is logged.
	 */
	public boolean unlock(java.lang.String p0) throws SQLException{
		// Exceptions from the target's unlock pass through as they are thrown, with no conversion
		// by the logger. That differs from the methods that wrap calls in a try.
		if (target instanceof ExtEmbeddedConnection)
			return ((ExtEmbeddedConnection)target).unlock(p0);
		else if (target instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)
			return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)target).unlock(p0);
		else
			throw new SQLException("This method cannot be called on this driver");
	}


	/**
	 * The same fallback order as unlock applies: ellefen first, then merant, else an SQLException.
	 */
	public void setApplicationId(java.lang.String p0) throws SQLException{
		// Only the first type test that matches decides which setApplicationId runs. A target
		// implementing both interfaces uses the first branch.
		if (target instanceof SlExtensionInterface)
			((SlExtensionInterface)target).setApplicationId(p0);
		else if (target instanceof com.merant.SlExtensionInterface)
			((com.merant.SlExtensionInterface)target).setApplicationId(p0);
		else
			throw new SQLException("This method cannot be called on this driver");
	}

	/**
	 * Only the package-qualified SlExtensionInterface is tried here. A target that implements only
	 * the imported one gets the SQLException.
	 */
	public void setOemId(String p0) throws SQLException {
		if (target instanceof com.merant.SlExtensionInterface)
			((com.merant.SlExtensionInterface)target).setOemId(p0);
		else
			throw new SQLException("This method cannot be called on this driver");	
	}
	
	/**
	 * Used as the receiver in every log line, for example Connection[3].commit(). It is final, so
	 * subclasses cannot change how calls are labelled.
	 */
	public final String toString()
	{
		return "Connection[" + connectionId + "]";
	}
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setAttribute(String, Object)
	 */
	public void setAttribute(String attrName, Object attrValue) throws SQLException {
		// Both the name and the value are printed through string concatenation before the cast. A
		// null value prints as null.
		logger.println("\n" + this + ".setAttribute(String attrName, Object attrValue)");
		logger.println("attrName = " + attrName);
		logger.println("attrValue = " + attrValue);
		logger.beginCall();
		try {
			((ExtConnection)target).setAttribute(attrName, attrValue);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getAttribute(String)
	 */
	public Object getAttribute(String attrName) throws SQLException {
		Object result;
		logger.println("\n" + this + ".getAttribute(String attrName)");
		logger.println("attrName = " + attrName);
		logger.beginCall();
		try {
			// The cast is inside the try, so a target that is not an ExtConnection is reported as
			// an SQLException through the logger.
			result = ((ExtConnection)target).getAttribute(attrName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientApplicationName(String)
	 */
	public void setClientApplicationName(String name) throws SQLException {
		// This and the following client and application setters and getters all cast to
		// ExtConnection inside the try. They differ only in the property passed on.
		logger.println("\n" + this + ".setClientApplicationName(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		try {
			((ExtConnection)target).setClientApplicationName(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientApplicationName()
	 */
	public String getClientApplicationName() throws SQLException {
		// Starts as null, but it is always replaced by the target's value or the method leaves by
		// throwing.
		String result = null;
		logger.println("\n" + this + ".getClientApplicationName()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getClientApplicationName();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setApplicationName(String)
	 */
	public void setApplicationName(String name) throws SQLException {
		logger.println("\n" + this + ".setApplicationName(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		try {
			((ExtConnection)target).setApplicationName(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getApplicationName()
	 */
	public String getApplicationName() throws SQLException {
		String result = null;
		logger.println("\n" + this + ".getApplicationName()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getApplicationName();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientHostName(String)
	 */
	public void setClientHostName(String name) throws SQLException {
		logger.println("\n" + this + ".setClientHostName(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		try {
			((ExtConnection)target).setClientHostName(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientHostName()
	 */
	public String getClientHostName() throws SQLException {
		String result = null;
		logger.println("\n" + this + ".getClientHostName()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getClientHostName();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientUser(String)
	 */
	public void setClientUser(String user) throws SQLException {
		logger.println("\n" + this + ".setClientUser(String user)");
		// The argument is printed under the label name, though the parameter is user.
		logger.println("name = " + user);
		logger.beginCall();
		try {
			((ExtConnection)target).setClientUser(user);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientUser()
	 */
	public String getClientUser() throws SQLException {
		String result = null;
		logger.println("\n" + this + ".getClientUser()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getClientUser();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientAccountingInfo(String)
	 */
	public void setClientAccountingInfo(String name) throws SQLException {
		logger.println("\n" + this + ".setClientAccountingInfo(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		try {
			((ExtConnection)target).setClientAccountingInfo(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientAccountingInfo()
	 */
	public String getClientAccountingInfo() throws SQLException {
		String result = null;
		logger.println("\n" + this + ".getClientAccountingInfo()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getClientAccountingInfo();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setAccountingInfo(String)
	 */
	public void setAccountingInfo(String name) throws SQLException {
		logger.println("\n" + this + ".setAccountingInfo(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		try {
			((ExtConnection)target).setAccountingInfo(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}

	/**
	 * Same pattern as setAccountingInfo: cast to ExtConnection inside the try, then log the
	 * returned string.
	 */
	public String getAccountingInfo() throws SQLException {
		String result = null;
		logger.println("\n" + this + ".getAccountingInfo()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getAccountingInfo();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientProgramID(String)
	 */
	public void setClientProgramID(String name) throws SQLException {
		// Logs the program id and passes it on unchanged.
		logger.println("\n" + this + ".setClientProgramID(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		try {
			((ExtConnection)target).setClientProgramID(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientProgramID()
	 */
	public String getClientProgramID() throws SQLException {
		String result = null;
		logger.println("\n" + this + ".getClientProgramID()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getClientProgramID();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setProgramID(String)
	 */
	public void setProgramID(String name) throws SQLException {
		logger.println("\n" + this + ".setProgramID(String name)");
		logger.println("name = " + name);
		logger.beginCall();
		try {
			((ExtConnection)target).setProgramID(name);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getProgramID()
	 */
	public String getProgramID() throws SQLException {
		String result = null;
		logger.println("\n" + this + ".getProgramID()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getProgramID();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#getCurrentUser()
	 */
	public synchronized String getCurrentUser() throws SQLException {
		// The user methods from here on are synchronized on this wrapper. On one wrapper they run
		// one at a time, and each one's log lines and target call stay together.
		String result = null;
		logger.println("\n" + this + ".getCurrentUser()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).getCurrentUser();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setCurrentUser(String)
	 */
	public synchronized void setCurrentUser(String username) throws SQLException {
		logger.println("\n" + this + ".setCurrentUser(String username)");
		// The username is written to the log in plain text before the target is called.
		logger.println("username = " + username);
		logger.beginCall();
		try {
			((ExtConnection)target).setCurrentUser(username);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setCurrentUser(String, Properties)
	 */
	public synchronized void setCurrentUser(String username, Properties options) throws SQLException{
		logger.println("\n" + this + ".setCurrentUser(String username,Properties options)");
		logger.println("username = " + username);
		// The options are printed through Properties.toString, so every key and value in them
		// appears in the log.
		logger.println("options = " + options);
		logger.beginCall();
		try {
			((ExtConnection)target).setCurrentUser(username, options);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setCurrentUser(Subject)
	 */
	public synchronized void setCurrentUser(Subject subject) throws SQLException {
		logger.println("\n" + this + ".setCurrentUser(Subject subject)");
		// The Subject is printed through its toString before it is passed on.
		logger.println("subject = " + subject);
		logger.beginCall();
		try {
			((ExtConnection)target).setCurrentUser(subject);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#setCurrentUser(Subject, Properties)
	 */
	public synchronized void setCurrentUser(Subject subject, Properties options) throws SQLException {
		logger.println("\n" + this + ".setCurrentUser(Subject subject,Properties options)");
		logger.println("subject = " + subject);
		logger.println("options = " + options);
		logger.beginCall();
		try {
			((ExtConnection)target).setCurrentUser(subject, options);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#resetUser()
	 */
	public synchronized void resetUser() throws SQLException {
		// Takes no arguments, so only the call line and OK are logged around the target's
		// resetUser.
		logger.println("\n" + this + ".resetUser()");
		logger.beginCall();
		try {
			((ExtConnection)target).resetUser();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");	
	}
	
	/**
	 * @see macromedia.jdbc.extensions.ExtConnection#supportsReauthentication()
	 */
	public synchronized boolean supportsReauthentication() throws SQLException {
		// Has no initial value because every path either assigns it from the target or throws.
		boolean result;
		logger.println("\n" + this + ".supportsReauthentication()");
		logger.beginCall();
		try {
			result = ((ExtConnection)target).supportsReauthentication();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
	
	/**
	 * Delegates to the wrapped connection without logging.
	 */
	public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
		// The cast is outside any try, so a target that is not an ExtConnection raises
		// ClassCastException directly rather than an SQLException. The call is not logged.
		return ((ExtConnection)target).getStatementPoolMonitor();
	}
	/**
	 * @see macromedia.jdbc.oraclebase.BaseConnection#getClientInfo(String)
	 */
    public String getClientInfo(String name) throws SQLException {
        // Tries ProtocolConnection first, and casts any other target to BaseConnection. A target
        // that is neither fails the cast inside the try and comes back as an SQLException.
        String result = null;
        logger.println("\n" + this + ".getClientInfo(String name)");
        logger.println("name = " + name);
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).getClientInfo(name);
            } else {
            result = ((BaseConnection)target).getClientInfo(name);
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#getClientInfo()
     */
    public Properties getClientInfo() throws SQLException {
        Properties result = null; 
        logger.println("\n" + this + ".getClientInfo()");
        logger.beginCall();
        try {
            // Same dispatch as the one-argument form. The whole Properties result is printed
            // through its toString.
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).getClientInfo();
            } else {
            result = ((BaseConnection)target).getClientInfo();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#setClientInfo(String, String)
     */
    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        
        // Logs both the name and the value, then dispatches through ProtocolConnection or
        // BaseConnection like the getters.
        logger.println("\n" + this + ".setClientInfo(String name, String value)");
        logger.println("name = " + name);
        logger.println("value = " + value);
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                ((ProtocolConnection) target).setClientInfo(name, value);
            } else {
            ((BaseConnection)target).setClientInfo(name, value);
            }
        } catch (Throwable t) {
            logger.endCall();
            // This method may only throw SQLClientInfoException. So the converted exception's
            // message, SQLState and error code are copied into one, with a null failed-property
            // map and the SQLException as its cause.
            SQLException se = logger.sqlException(t);
            throw new java.sql.SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
        }
        logger.endCall();
        logger.println("OK");
    }
    
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#setClientInfo(Properties)
     */
    public void  setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {
        logger.println("\n" + this + ".setClientInfo(Properties properties)");
        logger.println("properties = " + properties);
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                ((ProtocolConnection) target).setClientInfo(properties);
            } else {
            ((BaseConnection)target).setClientInfo(properties);
            }
        } catch (Throwable t) {
            logger.endCall();
            SQLException se = logger.sqlException(t);
            // Same conversion as in the single-property setter. Callers can reach the original
            // SQLException through getCause.
            throw new java.sql.SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
        }
        logger.endCall();
        logger.println("OK");
    }
    
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#isValid(int)
     */
    public final boolean isValid(int timeout) throws SQLException {
    
        // The timeout is logged and passed on without any range check, so zero or negative values
        // reach the target as given.
        boolean result = false;
        logger.println("\n" + this + ".isValid(int timeout)");
        logger.println("timeout = " + timeout);
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).isValid(timeout);
            } else {
                result =((BaseConnection)target).isValid(timeout);
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#createArrayOf(String, Object[])
     */
    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        Array result = null; 
        logger.println("\n" + this + ".createArrayOf(String typeName, Object[] elements)");
        logger.println("typeName = " + typeName);
        // Unlike createArray and createStruct, the elements are printed through the array's own
        // toString and not expanded with logArray.
        logger.println("elements = " + elements);
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).createArrayOf(typeName, elements);
            } else {
            result = ((BaseConnection)target).createArrayOf(typeName, elements);
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
        return result;
    }
    
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#createBlob()
     */
    public  Blob createBlob() throws SQLException {
        // Dispatches to the target's createBlob. Only OK is logged, not the Blob returned.
        Blob result = null;  
	    logger.println("\n" + this + ".createBlob() ");
	    logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).createBlob();
            } else {
            result = ((BaseConnection)target).createBlob();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
        return result;
    }
    
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#createClob()
     */
    public Clob createClob() throws SQLException {
        Clob result = null;
        logger.println("\n" + this + ".createClob()");
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).createClob();
            } else {
            result = ((BaseConnection)target).createClob();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // The Clob is printed through its toString on the OK line, unlike createBlob, which prints
        // only OK.
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Support routine to print the output of an array.
     * This routine calls itself recursively to traverse nested arrays
     */
    private final void logArray(Object[] value, int numTabs) throws SQLException {
        // Indentation is three spaces per level. numTabs 0 gives none, 1 gives three spaces and 2
        // gives six.
        char[] tabsArr = new char[numTabs*3];
        int i;
        for (i=0; i<numTabs*3; ++i) {
            tabsArr[i] = ' ';
        }
        String tabs = new String(tabsArr);
        // A null array prints a single null line at the current indent, and nothing more.
        if (value == null) {
            logger.println(tabs + "null");
        } else {
            for (i=0; i<value.length; ++i) {
                Object element = value[i];
                // Each element gets an index line, followed by its value indented three spaces
                // further.
                logger.println(tabs + "[" + i + "]:");
                if (element == null) {
                    logger.println(tabs + "   null");
                } else if (element instanceof java.sql.Struct) {
                    logger.println(tabs + "   Object implements java.sql.Struct");
                    // Struct attributes and Array contents recurse one level deeper. For example,
                    // a struct whose first attribute is a two-element array prints [0]: at the
                    // left margin, the attribute indices three spaces in, and the inner [0]: and
                    // [1]: six spaces in.
                    logArray(((java.sql.Struct)element).getAttributes(), numTabs+1);
                } else if (element instanceof java.sql.Array) {
                    logger.println(tabs + "   Object implements java.sql.Array");
                    // The cast assumes getArray returns an Object array. Any other array type
                    // makes it throw ClassCastException.
                    logArray((Object[])((java.sql.Array)element).getArray(), numTabs+1);
                } else if (element instanceof java.sql.Clob) {
                    Clob clobVal = (Clob)element;
                    // Reads the whole CLOB from position 1, the first position in JDBC, with its
                    // long length cast to int.
                    String sVal = clobVal.getSubString((long)1, (int)clobVal.length());
                    logger.println(tabs + "   " + sVal);
                } else if (element instanceof java.sql.Blob) {
                    Blob blobVal = (Blob)element;
                    byte[] bVal = blobVal.getBytes((long)1, (int)blobVal.length());
                    // BLOB bytes are turned into text with CharUtil.bytesToString over the full
                    // array before they are printed.
                    String sVal = CharUtil.bytesToString(bVal, bVal.length);
                    logger.println(tabs + "   " + sVal);
                } else {
                    // Any other value prints its runtime class on one line and its toString on the
                    // next.
                    logger.println(tabs + "   " + element.getClass());
                    logger.println(tabs + "   " + element.toString());
                }
            }
        }
    }
    
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#createStruct(String, Object[])
     */
    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        Struct result = null;
        logger.println("\n" + this + ".createStruct(String typeName, Object[] attributes)");
        logger.println("typeName = " + typeName);
		logger.println("attributes:");
		// Attributes are expanded before beginCall, so reading nested LOBs for the log happens
		// outside the bracket. An SQLException thrown while reading them reaches the caller before
		// the target is called.
		logArray(attributes, 0);
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).createStruct(typeName,attributes);
            } else {
            result =((BaseConnection)target).createStruct(typeName,attributes);
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
        return result;
    }
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#createArray(String, Object[])
     */
    public Array createArray(String typeName, Object[] elements) throws SQLException {
        Array result = null;
        logger.println("\n" + this + ".createArray(String typeName, Object[] elements)");
        logger.println("typeName = " + typeName);
		logger.println("elements:");
		// Same expansion as createStruct, applied to the array elements before the call is
		// bracketed.
		logArray(elements, 0);
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).createArray(typeName, elements);
            } else {
            result = ((BaseConnection)target).createArray(typeName, elements);
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
        return result;
    }
    /**
     * @see macromedia.jdbc.oraclebase.BaseConnection#getCommunicationCharset()
     */
    public String getCommunicationCharset()throws SQLException {
    
        String result = null;
        logger.println("\n" + this + ".getCommunicationCharset()");
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).getCommunicationCharset();
            } else {
            result = ((BaseConnection)target).getCommunicationCharset();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // The charset is returned but not printed on the OK line.
        logger.println("OK");
        return result;
    }
    
    /**
     * Same dispatch as getCommunicationCharset, but for the Unicode charset. Its result is also
     * left out of the log.
     */
    public String getUnicodeCommunicationCharset()throws SQLException {
        
        String result = null;
        logger.println("\n" + this + ".getUnicodeCommunicationCharset()");
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).getUnicodeCommunicationCharset();
            } else {
            result = ((BaseConnection)target).getUnicodeCommunicationCharset();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
        return result;
    }
    
    public int getNetworkTimeout()throws SQLException {
        
        // Starts at 0, but it is always replaced by the target's value or the method throws.
        int result = 0;
        logger.println("\n" + this + ".getNetworkTimeout()");
        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                result = ((ProtocolConnection) target).getNetworkTimeout();
            } else {
                result = ((BaseConnection)target).getNetworkTimeout();
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException {
        
        // The call line omits the parameter list; the value follows on its own line.
        logger.println("\n" + this + ".setNetworkTimeout()");
        logger.println("milliseconds = " + milliseconds);

        logger.beginCall();
        try {
            if (this.target instanceof ProtocolConnection) {
                ((ProtocolConnection) target).setNetworkTimeout(milliseconds);
            } else {
                ((BaseConnection)target).setNetworkTimeout(milliseconds);
            }
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");

    }

    /**
     * Calls the standard Connection method directly on the target without any cast, unlike the
     * client-info and charset methods above.
     */
    public String getSchema() throws SQLException {
        logger.println("\n" + this + ".getSchema()");
        logger.beginCall();
        String result;
        try {
            result = target.getSchema();
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Logs the schema name and passes it straight to the target's standard setSchema.
     */
    public void setSchema(String schema) throws SQLException {
        logger.println("\n" + this + ".setSchema(String schema)");
        logger.println("schema = " + schema);
        logger.beginCall();
        try {
            target.setSchema(schema);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }

    /**
     * The executor is logged through its toString and passed on unchanged to the target's abort.
     */
    public void abort(java.util.concurrent.Executor executor) throws SQLException {
        logger.println("\n" + this + ".abort(Executor executor)");
        logger.println("executor = " + executor);
        logger.beginCall();
        try {
            target.abort(executor);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }

    /**
     * This two-argument form goes straight to the standard JDBC method on the target. The
     * one-argument setNetworkTimeout above dispatches through ProtocolConnection or BaseConnection
     * instead.
     */
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        logger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
        logger.println("executor = " + executor);
        logger.println("milliseconds = " + milliseconds);
        logger.beginCall();
        try {
            target.setNetworkTimeout(executor, milliseconds);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }
}
