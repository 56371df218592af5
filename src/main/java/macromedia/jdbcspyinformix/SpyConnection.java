package macromedia.jdbcspyinformix;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.io.PrintWriter;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.security.auth.Subject;

import macromedia.informixutil.StreamFactory;
import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtLogControl;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbcx.informixbase.ProtocolConnection;

/**
 * Spy for java.sql.Connection and
 * macromedia.jdbc.extensions.ExtConnection
 */
public abstract class
SpyConnection
    implements
        java.sql.Connection,
        ExtConnection,
        BaseConnectionInternal,
        ExtEmbeddedConnection,
        ExtLogControl,
        SlExtensionInterface,
        com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
        com.merant.SlExtensionInterface {
    // ************************************************************
    // Constants
    // ************************************************************
    private static String footprint = "$Revision: #5 $";

    // ************************************************************
    // Instance variables
    // ************************************************************
    protected java.sql.Connection connection;
    protected SpyLogger logger;

    private int connectionId;

    // ************************************************************
    // Class variables
    // ************************************************************
    private static int connectionCount;

    // ************************************************************
    // Constructors
    // ************************************************************

    // Default constructor
	public SpyConnection() {
	}
    /**
     * Delegates to init, so the constructor itself makes a round trip to the database for the
     * check call.
     */
    public
    SpyConnection(
        java.sql.Connection connection,
        SpyLogger logger) {
        super();
        init(connection, logger);
    }
    
	public Connection getConnection() throws SQLException {
		// Only a BaseConnectionInternal can hand out its inner connection. For any other wrapped
		// type this returns null.
		if (connection instanceof BaseConnectionInternal) {
			return ((BaseConnectionInternal) connection).getConnection();
		}
		return null;
	}

	/**
	 * Logs under the factory-style name the caller used. The cast fails with ClassCastException if
	 * getConnection does not yield a BaseConnection, including when it returns null.
	 */
	public DDBulkLoad getBulkLoad() throws SQLException {
		DDBulkLoad l;
		logger.println("\nDDBulkLoadFactory.getInstance(Connection con)");
		logger.println("con = " + this);
		// The bulk loader wraps the inner driver connection, not this spy, while sharing this
		// connection's logger.
		l = new SpyBulkLoad( (BaseConnection) this.getConnection(), logger);
		logger.println("OK (" + l + ")");
        return l;

	}


	/**
	 * Wires the wrapper to a driver connection. The given logger is used only if the driver passes
	 * the ddtc check, so a non-matching driver is wrapped but logs only to the placeholder.
	 */
	public void init(java.sql.Connection connection,
        SpyLogger logger) {
        // The wrapped connection must be set before the check call below, because prepareCall
        // forwards to it.
        this.connection = connection;

        // Logger to use until we know which one to use
        this.logger = createLogger();

        // Generate a unique ID for the connection
        connectionId = ++connectionCount;

        try {
            // Send a random value through the DDTC call; only a matching
            // answer switches logging to the given logger
            CallableStatement cs = connection.prepareCall("--!ddtc!\n{call ddtc(?)}");
            // A fresh random value for each connection means a reply cannot match unless it was
            // computed from this exact value.
            Random rand = new Random();
            long newVal = rand.nextLong();

            cs.setLong(1, newVal);

            // If the driver does not know the ddtc call, an SQLException is thrown here and caught
            // below, so init still returns normally.
            cs.execute();

            long result = cs.getLong(1);
            // The statement is only closed on the success path. An exception before this line
            // leaves it to the driver to clean up.
            cs.close();

            // Check the DDTC response
            if (result == (newVal ^ 0x01b69b4be052fab1L)/3) {
                // The real logger is installed before getMetaData runs, so the metadata call and
                // the option lines below all go to it.
                this.logger = logger;
                // Get connection details for log
                SpyDatabaseMetaData md =
                    (SpyDatabaseMetaData)getMetaData();
                String url = md.getURL();
                String driverName = md.getDriverName();
                String driverVersion = md.getDriverVersion();
                String databaseProductName = md.getDatabaseProductName();
                String databaseProductVersion = md.getDatabaseProductVersion();

                logger.println("\nConnection Options : ");
                // The URL is split on ';', so every token after the first is logged as one
                // connection option.
                StringTokenizer tokenizer = new StringTokenizer(url,";");
                // The first token is the main URL and is not logged. If the URL has no ';', the
                // loop body never runs.
                tokenizer.nextToken(); // skip past main URL
                while (tokenizer.hasMoreTokens()) {
                    logger.println("\t\t" + tokenizer.nextToken().toString());
                }
                logger.println("Driver Name = " + driverName);
                logger.println("Driver Version = " + driverVersion);
                logger.println("Database Name = " + databaseProductName);
                logger.println("Database Version = " + databaseProductVersion);

            }
        }
        catch (SQLException sqle) {
            // The check failed; keep the placeholder logger
        }
    }


    // ************************************************************
    // Logger specific interface methods
    // ************************************************************

    /**
     * <P>
     * Sets connection's logging state.
     * @param enableLogging true if logging enabled, false otherwise.
     **/
    public void setEnableLogging(boolean enableLogging) {
        // This changes the current logger object. Before a successful check it toggles only the
        // placeholder.
        logger.enabled = enableLogging;
    }

    /**
     * <P>
     * Returns connection's logging state.
     * @return true if logging enabled, false otherwise.
     **/
    public boolean getEnableLogging() {
        return logger.enabled;
    }


    // ************************************************************
    // Internal methods
    // ************************************************************

    /**
     * <P>
     * Creates the placeholder SpyLogger used until the driver check in
     * init succeeds, and for the check's own call.
     * @return SpyLogger.
     **/
    private final SpyLogger createLogger() {
        // Each call makes a new closure bound to this connection. Instances are not shared.
        return new SpyConnectionClosure(this);
    }

    // JDBC Method Interface


    /**
     * <P>
     * Logs and calls ExtConnection.abortConnection().
     * <P>
     * Logs all thrown exceptions.
     * @see macromedia.jdbc.extensions.ExtConnection#abortConnection
     * @exception SQLException Thrown by underlying driver.
     **/
    public void
    abortConnection()
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".abortConnection()");

        // Call driver
        logger.beginCall();
        // Throwable is caught so that unchecked driver failures also end the timed call and reach
        // the caller as an SQLException built by the logger.
        try {
            ((ExtConnection)connection).abortConnection();
        }
        catch (Throwable th) {
            // endCall has to run before sqlException, so the call is closed in the log on both
            // paths.
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls Connection.createStatement().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.createStatement()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.Statement
    createStatement()
        throws SQLException {
        java.sql.Statement statement;

        // Log method call
        logger.println("\n" + this + ".createStatement()");

        // Call driver
        logger.beginCall();
        // Same wrap pattern as in every driver call here: begin, call, end on both paths, then
        // translate any Throwable.
        try {
            statement = connection.createStatement();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyStatement spyStatement =
            SpyClassUtility.creator.createStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }


    /**
     * <P>
     * Logs and calls Connection.prepareStatement(s).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareStatement(s)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.PreparedStatement
    prepareStatement(
        java.lang.String sql)
        throws SQLException {
        java.sql.PreparedStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareStatement(String sql)");
        logger.println("sql = " + sql);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareStatement(sql);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyPreparedStatement spyStatement = 
            SpyClassUtility.creator.createPreparedStatement(
                statement,
                logger,
                this
                );

        // Log SUCCESS and return SpyStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }


    /**
     * <P>
     * Logs and calls Connection.prepareCall(s).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareCall(s)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.CallableStatement
    prepareCall(
        java.lang.String sql)
        throws SQLException {
        SpyLogger activeLogger;
        // The text must match init's check SQL character for character, or the check call would be
        // logged to the real logger.
        if ("--!ddtc!\n{call ddtc(?)}".equals(sql)) {
            // The driver check call goes to a placeholder logger
            activeLogger = createLogger();
        }
        else {
            // Every other call logs to the connection's current logger.
            activeLogger = logger;
        }
        java.sql.CallableStatement statement;

        // Log method call
        activeLogger.println("\n" + this + ".prepareCall(String sql)");
        activeLogger.println("sql = " + sql);

        // Call driver
        activeLogger.beginCall();
        try {
            statement = connection.prepareCall(sql);
        }
        catch (Throwable th) {
            activeLogger.endCall();
            SQLException sqle = activeLogger.sqlException(th);
            throw sqle;
        }
        activeLogger.endCall();

        // Create return object
        SpyCallableStatement spyStatement =
            SpyClassUtility.creator.createCallableStatement(
                statement,
                activeLogger,
                this
                );

        // Log SUCCESS and return SpyStatement object
        activeLogger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }


    /**
     * <P>
     * Logs and calls Connection.nativeSQL(s).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.nativeSQL(s)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.lang.String
    nativeSQL(
        java.lang.String sql)
        throws SQLException {
        java.lang.String newSql;

        // Log method call
        logger.println("\n" + this + ".nativeSQL(String sql)");
        logger.println("sql = " + sql);

        // Call driver
        logger.beginCall();
        try {
            newSql = connection.nativeSQL(sql);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS and return
        logger.println(
            "OK (" +
            newSql +
            ")");
        return newSql;
    }


    /**
     * <P>
     * Logs and calls Connection.setAutoCommit().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setAutoCommit()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    setAutoCommit(
        boolean autoCommit)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
        logger.println("autoCommit = " + autoCommit);

        // Call driver
        logger.beginCall();
        try {
            connection.setAutoCommit(autoCommit);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls Connection.getAutoCommit().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.getAutoCommit()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public boolean
    getAutoCommit()
        throws SQLException {
        boolean autoCommit;

        // Log method call
        logger.println("\n" + this + ".getAutoCommit()");

        // Call driver
        logger.beginCall();
        try {
            autoCommit = connection.getAutoCommit();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + autoCommit + ")");
        return autoCommit;
    }


    /**
     * <P>
     * Logs and calls Connection.commit().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.commit()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    commit()
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".commit()");

        // Call driver
        logger.beginCall();
        try {
            connection.commit();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls Connection.rollback().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.rollback()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    rollback()
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".rollback()");

        // Call driver
        logger.beginCall();
        try {
            connection.rollback();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls Connection.close().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.close()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    close()
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".close()");

        // Call driver
        logger.beginCall();
        try {
            connection.close();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");

        // only when not logging for a data source
        if (!(logger instanceof SpyLoggerForDataSource)) {
            // If the driver close throws, control never reaches here and the writer stays open.
            PrintWriter writer = logger.getWriter();
            // The logger may have no writer, in which case nothing is closed.
            if (writer != null) {
                writer.close();
            }
        }
    }


    /**
     * <P>
     * Logs and calls Connection.isClosed().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.isClosed()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public boolean
    isClosed()
        throws SQLException {
        boolean closed;

        // Log method call
        logger.println("\n" + this + ".isClosed()");

        // Call driver
        logger.beginCall();
        try {
            closed = connection.isClosed();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println(
            "OK (" +
            closed +
            ")");
        return closed;
    }


    /**
     * <P>
     * Logs and calls Connection.getMetaData.
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.getMetaData()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.DatabaseMetaData
    getMetaData()
        throws SQLException {
        DatabaseMetaData metaData;

        // Log method call
        logger.println("\n" + this + ".getMetaData()");

        // Call driver
        logger.beginCall();
        try {
            metaData = connection.getMetaData();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyDatabaseMetaData spyDatabaseMetaData =
            SpyClassUtility.creator.createDatabaseMetaData(
                metaData,
                logger,
                this);

        // Log SUCCESS and return SpyDatabaseMetaData object
        logger.println(
            "OK (" +
            spyDatabaseMetaData +
            ")");
        return spyDatabaseMetaData;
    }


    /**
     * <P>
     * Logs and calls Connection.setReadOnly().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setReadOnly()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    setReadOnly(
        boolean readOnly)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setReadOnly(boolean readOnly)");
        logger.println("readOnly = " + readOnly);

        // Call driver
        logger.beginCall();
        try {
            connection.setReadOnly(readOnly);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls Connection.isReadOnly().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.isReadOnly()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public boolean
    isReadOnly()
        throws SQLException {
        boolean readOnly;

        // Log method call
        logger.println("\n" + this + ".isReadOnly()");

        // Call driver
        logger.beginCall();
        try {
            readOnly = connection.isReadOnly();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println(
            "OK (" +
            readOnly +
            ")");
        return readOnly;
    }


    /**
     * <P>
     * Logs and calls Connection.setCatalog().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setCatalog()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    setCatalog(
        java.lang.String catalog)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setCatalog(String catalog)");
        logger.println("catalog = " + catalog);

        // Call driver
        logger.beginCall();
        try {
            connection.setCatalog(catalog);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls Connection.getCatalog().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.getCatalog()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.lang.String
    getCatalog()
        throws SQLException {
        String catalog;

        // Log method call
        logger.println("\n" + this + ".getCatalog()");

        // Call driver
        logger.beginCall();
        try {
            catalog = connection.getCatalog();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println(
            "OK (" +
            catalog +
            ")");
        return catalog;
    }


    /**
     * <P>
     * Logs and calls Connection.setTransactionIsolation().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setTransactionIsolation()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    setTransactionIsolation(
        int level)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setTransactionIsolation(int level)");
        logger.println("level = " + level);

        // Call driver
        logger.beginCall();
        try {
            connection.setTransactionIsolation(level);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls Connection.getTransactionIsolation().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.getTransactionIsolation()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public int
    getTransactionIsolation()
        throws SQLException {
        int level;

        // Log method call
        logger.println("\n" + this + ".getTransactionIsolation()");

        // Call driver
        logger.beginCall();
        try {
            level = connection.getTransactionIsolation();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println(
            "OK (" +
            level +
            ")");
        return level;
    }


    /**
     * <P>
     * Logs and calls Connection.getWarnings().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.getWarnings()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.SQLWarning
    getWarnings()
        throws SQLException {
        SQLWarning warning;

        // Log method call
        logger.println("\n" + this + ".getWarnings()");

        // Call driver
        logger.beginCall();
        try {
            warning = connection.getWarnings();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.logWarnings(warning);
        logger.println("OK");
        return warning;
    }


    /**
     * <P>
     * Logs and calls Connection.clearWarnings().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.clearWarnings()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    clearWarnings()
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".clearWarnings()");

        // Call driver
        logger.beginCall();
        try {
            connection.clearWarnings();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }


    /**
     * <P>
     * Logs and calls
     * Connection.createStatement(resultSetType,resultSetConcurrency).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.createStatement(resultSetType,resultSetConcurrency)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.Statement
    createStatement(
        int resultSetType,
        int resultSetConcurrency)
        throws SQLException {
        java.sql.Statement statement;

        // Log method call
        logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
        // Parameters of these overloads are logged each on a new line prefixed with the connection
        // label, unlike the single-argument methods.
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.createStatement(resultSetType,resultSetConcurrency);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyStatement spyStatement =
            SpyClassUtility.creator.createStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }


    /**
     * <P>
     * Logs and calls
     * Connection.prepareStatement(sql,resultSetType,resultSetConcurrency).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareStatement(sql,resultSetType,resultSetConcurrency)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.PreparedStatement
    prepareStatement(
        java.lang.String sql,
        int resultSetType,
        int resultSetConcurrency)
        throws SQLException {
        java.sql.PreparedStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareStatement(sql,resultSetType,resultSetConcurrency);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyPreparedStatement spyStatement =
            SpyClassUtility.creator.createPreparedStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyPreparedStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }


    /**
     * <P>
     * Logs and calls
     * Connection.prepareCall(sql,resultSetType,resultSetConcurrency).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareCall(sql,resultSetType,resultSetConcurrency)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.CallableStatement
    prepareCall(
        java.lang.String sql,
        int resultSetType,
        int resultSetConcurrency)
        throws SQLException {
        java.sql.CallableStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareCall(sql,resultSetType,resultSetConcurrency);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyCallableStatement spyStatement =
            SpyClassUtility.creator.createCallableStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyCallableStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }


    /**
     * <P>
     * Logs and calls
     * Connection.getTypeMap().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.getTypeMap()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.util.Map
    getTypeMap()
        throws SQLException {
        java.util.Map typeMap;

        // Log method call
        logger.println("\n" + this + ".getTypeMap()");

        // Call driver
        logger.beginCall();
        try {
            typeMap = connection.getTypeMap();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS and return object
        logger.println(
            "OK (" +
            typeMap +
            ")");
        return typeMap;
    }


    /**
     * <P>
     * Logs and calls
     * Connection.setTypeMap(map).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setTypeMap(map)
     * @exception SQLException Thrown by underlying driver.
     * @param map A TypeMap object.
     **/
    final public void
    setTypeMap(
        java.util.Map map)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setTypeMap(java.util.Map map)");
        logger.println("map = " + map);

        // Call driver
        logger.beginCall();
        try {
            connection.setTypeMap(map);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }



    /**
     * <P>
     * Logs and calls
     * Connection.setHoldability(holdability).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setHoldability(holdability)
     * @exception SQLException Thrown by underlying driver.
     * @param holdability Result set holdability.
     **/
    final public void
    setHoldability(
        int holdability)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setHoldability(int holdability)");
        logger.println("holdability = " + holdability);

        // Call driver
        logger.beginCall();
        try {
            connection.setHoldability(holdability);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }

    /**
     * <P>
     * Logs and calls
     * Connection.getHoldability().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.getHoldability()
     * @exception SQLException Thrown by underlying driver.
     * @return Result set holdability.
     **/
    final public int
    getHoldability()
        throws SQLException {
        int holdability;

        // Log method call
        logger.println("\n" + this + ".getHoldability()");

        // Call driver
        logger.beginCall();
        try {
            holdability = connection.getHoldability();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println(
            "OK (" +
            holdability +
            ")");
        return holdability;
    }


    /**
     * <P>
     * Logs and calls
     * Connection.setSavepoint().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setSavepoint()
     * @exception SQLException Thrown by underlying driver.
     * @return Savepoint object.
     **/
    final public java.sql.Savepoint
    setSavepoint()
        throws SQLException {
        java.sql.Savepoint savepoint;

        // Log method call
        logger.println("\n" + this + ".setSavepoint()");

        // Call driver
        logger.beginCall();
        try {
            savepoint = connection.setSavepoint();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println(
            "OK (" +
            savepoint +
            ")");
        return savepoint;
    }

    /**
     * <P>
     * Logs and calls
     * Connection.setSavepoint(name).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.setSavepoint(name)
     * @exception SQLException Thrown by underlying driver.
     * @return Savepoint object.
     **/
    final public java.sql.Savepoint
    setSavepoint(
        java.lang.String name)
        throws SQLException {
        java.sql.Savepoint savepoint;

        // Log method call
        logger.println("\n" + this + ".setSavepoint(String name)");
        logger.println("name = " + name);
        // Call driver
        logger.beginCall();
        try {
            savepoint = connection.setSavepoint(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println(
            "OK (" +
            savepoint +
            ")");
        return savepoint;
    }


    /**
     * <P>
     * Logs and calls
     * Connection.rollback(savepoint).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.rollback(savepoint)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    rollback(
        Savepoint savepoint)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".rollback(Savepoint savepoint)");
        logger.println("savepoint = " + savepoint);
        // Call driver
        logger.beginCall();
        try {
            connection.rollback(savepoint);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }

    /**
     * <P>
     * Logs and calls
     * Connection.releaseSavepoint().
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.releaseSavepoint()
     * @exception SQLException Thrown by underlying driver.
     **/
    final public void
    releaseSavepoint(
        Savepoint savepoint)
        throws SQLException {
        // Log method call
        logger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");
        logger.println("savepoint = " + savepoint);
        // Call driver
        logger.beginCall();
        try {
            connection.releaseSavepoint(savepoint);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
    }

    /**
     * Logs and calls
     * Connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability)
     * @exception SQLException Thrown by underlying driver.
     * @return A Statement object.
     **/
    final public java.sql.Statement
    createStatement(
            int resultSetType,
            int resultSetConcurrency,
            int resultSetHoldability)


        throws SQLException {
        java.sql.Statement statement;

        // Log method call
        logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.createStatement(
                resultSetType,
                resultSetConcurrency,
                resultSetHoldability);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyStatement spyStatement =
            SpyClassUtility.creator.createStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }




    /**
     * <P>
     * Logs and calls
     * prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability.
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability)
     * @exception SQLException Thrown by underlying driver.
     * @return A PreparedStatement object.
     **/
    final public java.sql.PreparedStatement
    prepareStatement(
        java.lang.String sql,
        int resultSetType,
        int resultSetConcurrency,
        int resultSetHoldability)

        throws SQLException {
        java.sql.PreparedStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareStatement(
                sql,
                resultSetType,
                resultSetConcurrency,
                resultSetHoldability);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyPreparedStatement spyStatement =
            SpyClassUtility.creator.createPreparedStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyPreparedStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }




    /**
     * <P>
     * Logs and calls
     * Connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability)
     * @exception SQLException Thrown by underlying driver.
     * @return A CallableStatement object.
     **/
    final public java.sql.CallableStatement
    prepareCall(
            java.lang.String sql,
            int resultSetType,
            int resultSetConcurrency,
            int resultSetHoldability)

        throws SQLException {
        java.sql.CallableStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareCall(
                sql,
                resultSetType,
                resultSetConcurrency,
                resultSetHoldability);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyCallableStatement spyStatement =
            SpyClassUtility.creator.createCallableStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyCallableStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }

    /**
     * <P>
     * Logs and calls prepareStatement(sql, autoGeneratedKeys).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareStatement(sql, autoGeneratedKeys)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.PreparedStatement
    prepareStatement(
        java.lang.String sql,
        int autoGeneratedKeys)
        throws SQLException {
        java.sql.PreparedStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)");
        logger.println("sql = " + sql);
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareStatement(sql, autoGeneratedKeys);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyPreparedStatement spyStatement =
            SpyClassUtility.creator.createPreparedStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }


    /**
     * <P>
     * Logs and calls prepareStatement(sql, columnIndexes).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareStatement(sql, columnIndexes)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.PreparedStatement
    prepareStatement(
        java.lang.String sql,
        int[] columnIndexes)
        throws SQLException {
        java.sql.PreparedStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareStatement(String sql, int[] columnIndexes)");
        logger.println("sql = " + sql);
        // Arrays are passed through the logger's formatters because plain concatenation would
        // print only the array identity.
        logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareStatement(sql, columnIndexes);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyPreparedStatement spyStatement =
            SpyClassUtility.creator.createPreparedStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }



    /**
     * <P>
     * Logs and calls prepareStatement(sql, columnNames).
     * <P>
     * Logs all thrown exceptions.
     * @see java.sql.Connection#Connection.prepareStatement(sql, columnNames)
     * @exception SQLException Thrown by underlying driver.
     **/
    final public java.sql.PreparedStatement
    prepareStatement(
        java.lang.String sql,
        java.lang.String[] columnNames)
        throws SQLException {

        java.sql.PreparedStatement statement;

        // Log method call
        logger.println("\n" + this + ".prepareStatement(String sql, String[] columnNames)");
        logger.println("sql = " + sql);
        logger.println("columnNames = " + logger.stringArrayToString(columnNames));

        // Call driver
        logger.beginCall();
        try {
            statement = connection.prepareStatement(sql, columnNames);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Create return object
        SpyPreparedStatement spyStatement =
            SpyClassUtility.creator.createPreparedStatement(
                statement,
                logger,
                this);

        // Log SUCCESS and return SpyStatement object
        logger.println(
            "OK (" +
            spyStatement +
            ")");
        return spyStatement;
    }



    //
    // DataDirect Embedded Connection methods.
    //

    public boolean unlock(String name) throws java.sql.SQLException {
    	// Embedded unlock is not logged. It is tried on the newer interface first, then on the
    	// older package, and any other driver gets an SQLException.
    	if (connection instanceof ExtEmbeddedConnection)
    		return ((ExtEmbeddedConnection) connection).unlock(name);
    	else if (connection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)
    		return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) connection).unlock(name);
    	else
    		throw new SQLException("This method cannot be called on this driver");
    }


	public void setApplicationId(String applicationId) throws SQLException {
    	// Same fallback order as unlock. Nothing here is logged.
    	if (connection instanceof SlExtensionInterface)
    		((SlExtensionInterface) connection).setApplicationId(applicationId);
    	else if (connection instanceof com.merant.SlExtensionInterface)
    		((com.merant.SlExtensionInterface) connection).setApplicationId(applicationId);
    	else
    		throw new SQLException("This method cannot be called on this driver");
	}

	// OEM Methods
    //
	public void setOemId(String oemId) throws SQLException {
    	// Only the older interface carries setOemId, so a driver with just the newer one is
    	// rejected.
    	if (connection instanceof com.merant.SlExtensionInterface)
    		((com.merant.SlExtensionInterface) connection).setOemId(oemId);
    	else
    		throw new SQLException("This method cannot be called on this driver");
		
	}

    /**
     * Final so the label stays stable. Every log line for this connection is prefixed by it.
     */
    public final String toString() {
        return "Connection[" + connectionId + "]";
    }

    //
    //  macromedia.jdbc.extensions.ExtConnection methods
    //
	/**
	 * <p>Logs and calls ExtConnection.setAttribute(attrName, attrValue).
	 * @param attrName The name of the attribute.
	 * @param attrValue The object representing the value of the attribute
	 * @throws SQLException
	 *  @see macromedia.jdbc.extensions.ExtConnection#setAttribute
	 */
	public void setAttribute(String attrName,
			Object attrValue) throws SQLException {
        logger.println("\n" + this + ".setAttribute(String attrName, Object attrValue)");
        logger.println("attrName = " + attrName);
        logger.println("attrValue = " + attrValue);

        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setAttribute(attrName, attrValue);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}
	
	/**
	 * <P>Logs and calls ExtConnection.getAttribute(attrName).
	 * @param attrName The name of the attribute.
	 * @return value for that attribute.
	 * @throws SQLException
	 */
	public Object getAttribute(String attrName) throws SQLException {
		Object	value;

		// Log method call
        logger.println("\n" + this + ".getAttribute(String attrName)");
        logger.println("attrName = " + attrName);

        // Call driver
        logger.beginCall();
        try {
            value = ((ExtConnection)connection).getAttribute(attrName);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + value + ")");
        return value;
	}

	/*    (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientApplicationName(java.lang.String)
	 */
	public void setClientApplicationName(String name) throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setClientApplicationName(String name)");
        logger.println("name = " + name);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setClientApplicationName(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");

	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientApplicationName()
	 */
	public String getClientApplicationName() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getClientApplicationName()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getClientApplicationName();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#setApplicationName(java.lang.String)
	 */
	public void setApplicationName(String name) throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setApplicationName(String name)");
        logger.println("name = " + name);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setApplicationName(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#getApplicationName()
	 */
	public String getApplicationName() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getApplicationName()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getApplicationName();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientHostName(java.lang.String)
	 */
	public void setClientHostName(String name) throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setClientHostName(String name)");
        logger.println("name = " + name);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setClientHostName(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientHostName()
	 */
	public String getClientHostName() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getClientHostName()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getClientHostName();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientUser(java.lang.String)
	 */
	public void setClientUser(String user) throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setClientUser(String user)");
        logger.println("name = " + user);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setClientUser(user);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientUser()
	 */
	public String getClientUser() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getClientUser()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getClientUser();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientAccountingInfo(java.lang.String)
	 */
	public void setClientAccountingInfo(String name) throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setClientAccountingInfo(String name)");
        logger.println("name = " + name);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setClientAccountingInfo(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientAccountingInfo()
	 */
	public String getClientAccountingInfo() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getClientAccountingInfo()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getClientAccountingInfo();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}

	
	    
	/*
	** setAccountingInfo
	*/

	public void setAccountingInfo(String name) throws SQLException {
        logger.println("\n" + this + ".setAccountingInfo(String name)");
        logger.println("name = " + name);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setAccountingInfo(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}

	
	/*
	** getAccountingInfo
	*/

	public String getAccountingInfo() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getAccountingInfo()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getAccountingInfo();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#setClientProgramID(java.lang.String)
	 */
	public void setClientProgramID(String name) throws SQLException {
        // Log method call
        logger.println("\n" + this + ".setClientProgramID(String name)");
        logger.println("name = " + name);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setClientProgramID(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.extensions.ExtConnection#getClientProgramID()
	 */
	public String getClientProgramID() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getClientProgramID()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getClientProgramID();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}

    
	/*
	** setProgramID
	*/

	public void setProgramID(String name) throws SQLException {
        logger.println("\n" + this + ".setProgramID(String name)");
        logger.println("name = " + name);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setProgramID(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}

	
	/*
	** getProgramID
	*/
	public String getProgramID() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getProgramID()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getProgramID();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}


	/* 
	** ExtConnection, Get Current User
	*/
	
    public synchronized String getCurrentUser() throws SQLException {
		String	name;

		// Log method call
        logger.println("\n" + this + ".getCurrentUser()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).getCurrentUser();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}


	/* 
	** ExtConnection, SetCurrentUser(String username)
	*/
 	public synchronized void    setCurrentUser(String username) throws SQLException
 	{
        logger.println("\n" + this + ".setCurrentUser(String username)");
        logger.println("username = " + username);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setCurrentUser(username);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
  	}


	/* 
 	** ExtConnection, SetCurrentUser(String username, Properties options)
 	**
 	** @param username  The name of the user
 	** @param options   The options for this authentication
 	**
 	** @exception Throws a SQLException if the driver call fails.
 	*/
    public synchronized void setCurrentUser(String username, Properties options)
		throws SQLException
	{
        logger.println("\n" + this + ".setCurrentUser(String username,Properties options)");
        logger.println("username = " + username);
        logger.println("options = " + options);

        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setCurrentUser(username,options);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");	
	}


	/* 
	** ExtConnection, SetCurrentUser(Subject subject)
    **             
    ** @param subject  The JAAS Subject which contains the principals and credentials	
    **             
    ** @exception Throws a SQLException if the driver call fails.
    */ 
   	public synchronized void setCurrentUser(Subject subject)
		throws SQLException
	{
        logger.println("\n" + this + ".setCurrentUser(Subject subject)");
        logger.println("subject = " + subject);
        
        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setCurrentUser(subject);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");	}


	/* 
	** ExtConnection, SetCurrentUser(Subject subject, Properties options)
    **              
    ** @param subject 	The JAAS Subject which contains the principals and credentials
    ** @param options      The options for this authentication
    **                                                  
    ** @exception Throws a SQLException if the driver call fails.
 	*/
	public synchronized void setCurrentUser(Subject subject, Properties options)
	    throws SQLException
	{
        logger.println("\n" + this + ".setCurrentUser(Subject subject,Properties options)");
        logger.println("subject = " + subject);
        logger.println("options = " + options);

        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).setCurrentUser(subject, options);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");	}

	
	/* 
	** ExtConnection, resetUser()
    **  
    ** @exception Throws a SQLException if the reset fails   
 	*/
	public synchronized void resetUser() throws SQLException
	{
        logger.println("\n" + this + ".resetUser()");

        // Call driver
        logger.beginCall();
        try {
            ((ExtConnection)connection).resetUser();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}


	
	/* 
	** ExtConnection, supportsReauthentication()
    **   
    ** @return true if the connection supports reauthentication and false if not   
    */  
	public synchronized boolean supportsReauthentication() throws SQLException
	{
        boolean	name;

		// Log method call
        logger.println("\n" + this + ".supportsReauthentication()");

        // Call driver
        logger.beginCall();
        try {
            name = ((ExtConnection)connection).supportsReauthentication();
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + name + ")");
        return name;
	}		


	/*
	** ExtConnection, Get Statement Pool Monitor.
	*/

	public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
        // Returned directly without logging or wrapping, so monitor calls do not appear in the
        // log.
        return ((ExtConnection)connection).getStatementPoolMonitor();
	}
    
	
	public String getClientInfo(String name) throws java.sql.SQLException {
	    String	retValue;

	    // Log method call
        logger.println("\n" + this + ".getClientInfo(String name)");
        logger.println("name = " + name);

        // Call driver
        logger.beginCall();
        try {
        	// A ProtocolConnection is checked first. Anything else is cast to BaseConnection, and
        	// a connection of neither type fails with ClassCastException, which is reported as an
        	// SQLException.
        	if (connection instanceof macromedia.jdbcx.informixbase.ProtocolConnection)
	            retValue = ((macromedia.jdbcx.informixbase.ProtocolConnection) connection).getClientInfo(name);
        	else
        		retValue = ((macromedia.jdbc.informixbase.BaseConnection) connection).getClientInfo(name);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + retValue + ")");
        return retValue;
	}


	public java.util.Properties getClientInfo() throws java.sql.SQLException {
	    java.util.Properties	retValue;

	    // Log method call
        logger.println("\n" + this + ".getClientInfo()");


        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof macromedia.jdbcx.informixbase.ProtocolConnection)
	            retValue = ((macromedia.jdbcx.informixbase.ProtocolConnection) connection).getClientInfo();
        	else
        		retValue = ((macromedia.jdbc.informixbase.BaseConnection) connection).getClientInfo();

        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + retValue + ")");
        return retValue;
	}


	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        logger.println("\n" + this + ".setClientInfo(String name, String value)");
        logger.println("name = " + name);
        logger.println("value = " + value);

        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof macromedia.jdbcx.informixbase.ProtocolConnection)
	            ((macromedia.jdbcx.informixbase.ProtocolConnection)connection).setClientInfo(name, value);
        	else
        		((macromedia.jdbc.informixbase.BaseConnection) connection).setClientInfo(name, value);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw toClientInfoException(sqle);
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");
	}


	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
	{
        logger.println("\n" + this + ".setClientInfo(Properties properties)");
        logger.println("properties = " + properties);

        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof macromedia.jdbcx.informixbase.ProtocolConnection)
	            ((macromedia.jdbcx.informixbase.ProtocolConnection) connection).setClientInfo(properties);
        	else
        		((macromedia.jdbc.informixbase.BaseConnection) connection).setClientInfo(properties);
        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw toClientInfoException(sqle);
        }
        logger.endCall();
		
        // Log SUCCESS
        logger.println("OK");
	}


	public final boolean isValid(int timeout) throws java.sql.SQLException
	{
	    boolean	retValue;

        // Log method call
        logger.println("\n" + this + ".isValid(int timeout)");
        logger.println("timeout = " + timeout);

        logger.beginCall();
        try {
        	if (connection instanceof macromedia.jdbcx.informixbase.ProtocolConnection)
	            retValue = ((macromedia.jdbcx.informixbase.ProtocolConnection) connection).isValid(timeout);
        	else
        		retValue = ((macromedia.jdbc.informixbase.BaseConnection) connection).isValid(timeout);

        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK (" + retValue + ")");
        return retValue;
	}


	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        logger.println("\n" + this + ".createArrayOf(String typeName, Object[] elements)");
        logger.println("typeName = " + typeName);
        logger.println("elements = " + elements);
        
        // The value handed back is this local.
        Array array = null;

        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof ProtocolConnection)
	            array = ((ProtocolConnection) connection).createArrayOf(typeName, elements);
        	else
        		array = ((BaseConnection) connection).createArrayOf(typeName, elements);
        	

        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();	
        // Log SUCCESS
        logger.println("OK");	
        return array;
		
	}

	public Blob createBlob() throws SQLException {
        logger.println("\n" + this + ".createBlob() ");

        Blob retBlob = null;

        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof ProtocolConnection)
	            retBlob = ((ProtocolConnection) connection).createBlob();
        	else
        		retBlob = ((BaseConnection) connection).createBlob();

        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();
        // Log SUCCESS
        logger.println("OK");	
        return retBlob;
	}


	public Clob createClob() throws SQLException {
        logger.println("\n" + this + ".createClob()");

        Clob retClob = null;

        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof ProtocolConnection)
	            retClob = ((ProtocolConnection) connection).createClob();
        	else
        		retClob = ((BaseConnection) connection).createClob();

        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();
        // Log SUCCESS
        logger.println("OK (" + retClob + ")");	
        return retClob;
	}

	/**
	 * Logs each element at a depth of indentcount×3 spaces. For example, depth 2 gives a 6-space
	 * prefix. Structs and arrays recurse one level deeper, and a null array logs "null".
	 */
	private final void dumpArray( Object[] a, int indentcount )
    	throws SQLException
	{
		StringBuffer indent = new StringBuffer(indentcount*3);
		for ( int ii = 0; ii < indentcount*3; ii++ )
			indent.append(' ');
		String indentstr = new String(indent);


		if ( a == null ) {
			logger.println(indentstr + "null");
		}
		else {
			for ( int ii = 0; ii < a.length; ii++ ) {
				Object elem = a[ii];

				logger.println(indentstr + "[" + ii + "]:" );

				if ( elem == null ) {
					logger.println(indentstr + "   null" );
				}
				else if ( elem instanceof Struct ) {
					logger.println(indentstr + "   Object implements java.sql.Struct" );
					dumpArray( ((Struct)elem).getAttributes(), indentcount+1 );
				}
				else if ( elem instanceof Array ) {
					logger.println(indentstr + "   Object implements java.sql.Array" );
					// Assumes getArray returns an Object[]. A primitive array would throw
					// ClassCastException.
					dumpArray( (Object[])((Array)elem).getArray(), indentcount+1 );
				}
				else if ( elem instanceof Clob ) {
					// log the whole clob contents
					Clob v = (Clob)elem;
					// The length is cast to int and the whole value is read into memory. LOB
					// positions start at 1.
					String bytes = v.getSubString( 1, (int)v.length() );
					logger.println(indentstr + "   " + bytes );
				}
				else if ( elem instanceof Blob ) {
					// log the whole blob contents as a string
					Blob v = (Blob)elem;
					byte [] bytes = v.getBytes( 1, (int)v.length() );
					// Blob bytes are turned into text by StreamFactory for the log line only. The
					// element itself is left as it is.
					String string = StreamFactory.toHexString(bytes, bytes.length);
					logger.println(indentstr + "   " + string );
				}
				else {
					logger.println(indentstr + "   " + elem.getClass() );
					logger.println(indentstr + "   " + elem.toString() );
				}
			}
		}
	}

	  /**
     * Constructs a java.sql.Struct object from the given typeName and a collection of object attributes
     *
     * @param   typeName            The SQL fully qualified type name of the object.
     * @param   attributes  		The java Object attributes to be returned in the java.sql.Struct type
     * @return  Struct				A java.sql.Struct type
     * @exception SQLException      if an error occurs.
     *
     **/
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {

        logger.println("\n" + this + ".createStruct(String typeName, Object[] attributes)");
        logger.println("typeName = " + typeName);
        logger.println("attributes:" );
        // Attributes are dumped before the driver call, so the log shows the input even when
        // creation fails. Reading LOB contents can itself throw.
        dumpArray(attributes, 0);
        

        // Call driver
        logger.beginCall();
        Struct retStruct = null;
        try {
        	if (connection instanceof ProtocolConnection)
	            retStruct = ((ProtocolConnection) connection).createStruct(typeName, attributes);
        	else
        		retStruct = ((BaseConnection) connection).createStruct(typeName, attributes);

        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");	        return retStruct;
	}

	  /**
     * Constructs a java.sql.Array object from the given typeName and a collection of object elements
     *
     * @param   typeName            The SQL fully qualified type name of the elements of the array object.
     * @param   elements  			The java Object elements to be returned in the java.sql.Array
     * @return  Array				A java.sql.Array type
     * @exception SQLException      if an error occurs.
     *
     **/
	public Array createArray(String typeName, Object[] elements) throws SQLException {

        logger.println("\n" + this + ".createArray(String typeName, Object[] elements)");
        logger.println("typeName = " + typeName);
        logger.println("elements:" );
        // Same as createStruct: elements are logged in full before the driver sees them.
        dumpArray(elements, 0);

        // Call driver
        logger.beginCall();
        Array retArray = null;
        try {
        	if (connection instanceof ProtocolConnection)
	            retArray = ((ProtocolConnection) connection).createArray(typeName, elements);
        	else
        		retArray = ((BaseConnection) connection).createArray(typeName, elements);

        }
        catch (Throwable th) {
            logger.endCall();
            SQLException sqle = logger.sqlException(th);
            throw sqle;
        }
        logger.endCall();

        // Log SUCCESS
        logger.println("OK");	        return retArray;
	}
	/*
	 * Get communication charset
	 */
	
	public String getCommunicationCharset() throws SQLException {
	        logger.println("\n" + this + ".getCommunicationCharset()");
	        
	        // Call driver
	        logger.beginCall();
	        String retString = null;
	        try {
	        	if (connection instanceof ProtocolConnection)
		            retString = ((ProtocolConnection) connection).getCommunicationCharset();
	        	else
	        		retString = ((BaseConnection) connection).getCommunicationCharset();

	        }
	        catch (Throwable th) {
	            logger.endCall();
	            SQLException sqle = logger.sqlException(th);
	            throw sqle;
	        }
	        logger.endCall();

	        // Log SUCCESS
	        logger.println("OK");
	        return retString;
	}
	
	/*
	 * Get Unicode communication charset
	 */

	public String getUnicodeCommunicationCharset()
			throws SQLException {
		logger.println("\n" + this + ".getUnicodeCommunicationCharset()");
	        
        // Call driver
        logger.beginCall();
        String retString = null;
        try {
        	if (connection instanceof ProtocolConnection)
	            retString = ((ProtocolConnection) connection).getUnicodeCommunicationCharset();
        	else
        		retString = ((BaseConnection) connection).getUnicodeCommunicationCharset();

		} catch (Throwable th) {
			logger.endCall();
			SQLException sqle = logger.sqlException(th);
			throw sqle;
		}
		logger.endCall();

		// Log SUCCESS
		logger.println("OK");
		return retString;
	}
	
	/*
	 * Get network timeout
	 */
	
	public int getNetworkTimeout() throws SQLException {
		logger.println("\n" + this + ".getNetworkTimeout()");
	       
		// This stays 0 only if the driver call throws, and in that case it is never returned.
		int retValue = 0;
        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof ProtocolConnection)
	            retValue = ((ProtocolConnection) connection).getNetworkTimeout();
        	else
        		retValue = ((BaseConnection) connection).getNetworkTimeout();
		} catch (Throwable th) {
			logger.endCall();
			SQLException sqle = logger.sqlException(th);
			throw sqle;
		}
		logger.endCall();

		// Log SUCCESS
		logger.println( "OK (" + retValue + ")");
		return retValue;
	}

	/*
	 * Set network timeout
	 */
	
	public void setNetworkTimeout(int ms) throws SQLException {
		logger.println("\n" + this + ".setNetworkTimeout()");
        // The value is logged as milliseconds and passed through unchanged.
        logger.println("milliseconds = " + ms);
        
        // Call driver
        logger.beginCall();
        try {
        	if (connection instanceof ProtocolConnection)
	            ((ProtocolConnection) connection).setNetworkTimeout(ms);
        	else
        		((BaseConnection) connection).setNetworkTimeout(ms);
		} catch (Throwable th) {
			logger.endCall();
			SQLException sqle = logger.sqlException(th);
			throw sqle;
		}
		logger.endCall();

		// Log SUCCESS
		logger.println("OK");
	}

	// JDBC 4.1 methods.

	public void setSchema(String schema) throws java.sql.SQLException {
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

	public void abort(java.util.concurrent.Executor executor) throws java.sql.SQLException {
		logger.println("\n" + this + ".abort(java.util.concurrent.Executor executor)");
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

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws java.sql.SQLException {
		logger.println("\n" + this + ".setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds)");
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

	/**
	 * Connection.setClientInfo may throw only SQLClientInfoException; other failures are carried
	 * in one as its cause.
	 */
	private static java.sql.SQLClientInfoException toClientInfoException(SQLException e) {
		if (e instanceof java.sql.SQLClientInfoException)
			return (java.sql.SQLClientInfoException) e;
		return new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
	}
}
