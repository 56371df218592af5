package macromedia.jdbcspydb2;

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

import javax.security.auth.Subject;

import macromedia.db2util.StreamUtil;
import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtLogControl;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.jdbcx.db2base.ConnectionWrapper;

public abstract class SpyConnection
    implements Connection, ExtConnection, BaseConnectionInternal,
               ExtEmbeddedConnection, ExtLogControl, SlExtensionInterface,
               com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection, com.merant.SlExtensionInterface
{
    static private String footprint = "$Revision: #5 $";

    protected java.sql.Connection connection;
    protected SpyLogger logger;
    private int connectionId;
    static private int connectionCount = 0;

    //create empty object
    //
    public SpyConnection()
    {
    }

    /**
     * Runs the same setup as init, including the server probe, so creating the wrapper costs one
     * round trip.
     */
    public SpyConnection(final java.sql.Connection connection, final SpyLogger logger)
    {
        this.init(connection, logger);
    }

    /**
     * Returns null when the wrapped connection does not implement BaseConnectionInternal, so
     * callers must check for null.
     */
    public Connection getConnection() throws SQLException
    {
        if (connection instanceof BaseConnectionInternal)
            return ((BaseConnectionInternal)connection).getConnection();
        else
            return null;
    }

    // Create Bulkload instance
    //
    public DDBulkLoad getBulkLoad() throws java.sql.SQLException
    {
        logger.println("\nDDBulkLoadFactory.getInstance(Connection con)");
        logger.println("con = " + this);
        // The cast assumes the unwrapped connection is a db2base BaseConnection; if getConnection
        // returned null, the bulk load would be built on null.
        SpyBulkLoad spyObj = new SpyBulkLoad((BaseConnection)this.getConnection(), logger);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    //initialiser for java.sql connection
    //
    public void init(final java.sql.Connection connection, final SpyLogger logger)
    {
        //Use a separate logger until the server has answered the ddtc probe...
        //
        this.connection = connection;
        // Until the probe below succeeds, all tracing goes to a private closure logger, so the
        // caller's logger sees nothing from a server that fails the probe.
        this.logger     = createLogger();
        // Ids start at 1 and are shared by all instances through the static counter; toString
        // shows this id, so log lines from different connections can be told apart.
        connectionId    = ++connectionCount;

        // Any SQLException from the probe or the metadata calls ends init quietly. The wrapper
        // stays usable, but logging stays on the closure logger.
        try
        {
            //If server doesn't support ddtc escape return immediately
            //
            final CallableStatement ddtcStatement = connection.prepareCall("--!ddtc!\n{call ddtc(?)}");
            // A fresh random value per connection means a fixed reply cannot pass the check below.
            final long r = (new java.util.Random()).nextLong();
            ddtcStatement.setLong(1, r);
            ddtcStatement.execute();
            final long value = ddtcStatement.getLong(1);
            ddtcStatement.close();
            // The server must return (r XOR the constant) / 3 using Java long arithmetic: the XOR
            // can give a negative number and the division rounds toward zero. Any other reply
            // leaves the closure logger in place.
            final long key = r ^ 0x1b69b4be052fab1L;
            final long expected = key / 3;
            if (value != expected) return;

            //If get here then we know that server supports ddtc escape
            //
            this.logger = logger;

            // The cast relies on getMetaData always returning the spy wrapper made by
            // SpyClassUtility.creator.
            final SpyDatabaseMetaData spyMeta = (SpyDatabaseMetaData)getMetaData();
            final String url        = spyMeta.getURL();
            final String driverName = spyMeta.getDriverName();
            final String driverVer  = spyMeta.getDriverVersion();
            final String dbName     = spyMeta.getDatabaseProductName();
            final String dbVer      = spyMeta.getDatabaseProductVersion();

            // Dump the connection properties
            //
            logger.println("\nConnection Options : ");
            // The URL is split on ';'. The first piece is taken as the prefix and each later piece
            // is logged as one connection option.
            final java.util.StringTokenizer strToken = new java.util.StringTokenizer(url, ";");

        	//Skip the first token, which is the URL prefix,
        	//and head straight into the list of props
        	//
            strToken.nextToken();

        	//All the URL properties
            while(strToken.hasMoreTokens())
            {
            	logger.println("\t\t" + strToken.nextToken().toString());
            }

        	// All the database properties
            logger.println("Driver Name = " + driverName);
            logger.println("Driver Version = " + driverVer);
            logger.println("Database Name = " + dbName);
            logger.println("Database Version = " + dbVer);
        }
        catch (java.sql.SQLException e)
        {
            //ignore
            return;
        }
    }

    /**
     * Changes the flag on whichever logger is current at the time; after a failed probe, that is
     * the closure logger.
     */
    public void setEnableLogging(boolean enableLogging)
    {
        logger.enabled = enableLogging;
    }

    public boolean getEnableLogging()
    {
        return logger.enabled;
    }

    /**
     * Each call gives a new logger bound to this wrapper. It is used for the probe phase and for
     * the probe's own prepareCall.
     */
    private final SpyLogger createLogger()
    {
        return new SpyConnectionClosure(this);
    }

    /**
     */
    public void abortConnection()
        throws SQLException
    {
        logger.println("\n" + this + ".abortConnection()");
        logger.enterCall();

        // The cast throws ClassCastException if the driver lacks ExtConnection. The Throwable
        // handler turns that into an SQLException through the logger.
        try {
            ((ExtConnection)connection).abortConnection();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Creates a <code>Statement</code> whose class and behaviour is dependent on the underlying <code>Connection</code>
     * that was used to create it.
     * @return A new instance implementing interface <code>java.sql.Statement</code>
     * @exception SQLException If the underlying connection fails.
     * @see Statement
     */
    public final Statement createStatement()
        throws SQLException
    {
        logger.println("\n" + this + ".createStatement()");
        logger.enterCall();

        // Every delegating method follows the same pattern: print the call, enterCall, delegate,
        // then exitCall on both the success and failure paths, so the logger's call nesting stays
        // balanced.
        Statement rv;
        try {
            rv = connection.createStatement();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            // Throwable is caught so that runtime errors from the driver also reach the caller as
            // SQLExceptions built by the logger.
            throw logger.sqlException(e);
        }

        logger.exitCall();

        // The returned statement is a spy that shares this logger and points back to this wrapper,
        // not to the raw driver statement.
        SpyStatement spyObj = SpyClassUtility.creator.createStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    /**
     * Creates a <code>PreparedStatement</code> whose class and behaviour is dependent on the underlying
     * <code>Connection</code> that was used to create it.
     * @param str The SQL statement to be prepared.
     * @return A new instance implementing interface <code>java.sql.PreparedStatement</code>
     * @exception SQLException If the underlying connection fails.
     * @see PreparedStatement
     */
	public final PreparedStatement prepareStatement(String str)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareStatement(String sql)");
        logger.println("sql = " + str);
        logger.enterCall();

        PreparedStatement rv;
        try {
            rv = connection.prepareStatement(str);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyPreparedStatement spyObj = SpyClassUtility.creator.createPreparedStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    /**
     * Creates a <code>CallableStatement</code> for the given SQL.
     * @param str A string representing a procedure call
     * @return A <code>CallableStatement</code> object
     */
    public final	CallableStatement prepareCall(String str) throws SQLException
    {
        //The ddtc probe issued by init gets its own logger instead of the connection's one
        //
        final SpyLogger tempLogger;
        // The probe is traced with a separate logger so its calls stay out of the connection's
        // log.
        if ("--!ddtc!\n{call ddtc(?)}".equals(str)) tempLogger = createLogger();
        else tempLogger = logger;

        tempLogger.println("\n" + this + ".prepareCall(String sql)");
        tempLogger.println("sql = " + str);
        tempLogger.enterCall();

        java.sql.CallableStatement rv;
        try {
            rv = connection.prepareCall(str);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        tempLogger.exitCall();

        SpyCallableStatement spyObj = SpyClassUtility.creator.createCallableStatement(rv, tempLogger, this);
        tempLogger.println("OK (" + spyObj + ")");
        return spyObj;
	}

    /**
     * Converts the given string into the native SQL grammar of the driver.
     * @param str The string to be converted
     * @return A string that has been mapped to the SQL grammar for the driver
     * @exception SQLException If the underlying connection fails.
     */
    final public String nativeSQL(String str) throws SQLException
    {
        logger.println("\n" + this + ".nativeSQL(String sql)");
        logger.println("sql = " + str);
        logger.enterCall();

        String rv;
        try {
            rv = connection.nativeSQL(str);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Turns <code>AutoCommit</code> mode on or off.
     * @param b true to enable <code>AutoCommit</code> mode; false to disable it
     * @exception SQLException If the underlying connection fails.
     */
	final public void setAutoCommit(boolean b) throws SQLException
    {
        logger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
        logger.println("autoCommit = " + b);
        logger.enterCall();

        try {
            connection.setAutoCommit(b);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
     * Returns the state of <code>AutoCommit</code> mode.
     * @return <code>True</code> if <code>AutoCommit</code> mode is enabled; <code>false</code> if disabled.
     * @exception SQLException If the underlying connection fails.
     * @see #setAutoCommit
     */
	final public boolean getAutoCommit()
        throws SQLException
    {
        logger.println("\n" + this + ".getAutoCommit()");
        logger.enterCall();

        boolean rv;
        try {
            rv = connection.getAutoCommit();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Commits the current transaction.
     * @exception SQLException If the underlying connection fails.
     */
	final public void commit()
        throws SQLException
    {
        logger.println("\n" + this + ".commit()");
        logger.enterCall();

        try {
            connection.commit();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Rolls back the current transaction.
     * @exception SQLException If the underlying connection fails.
     */
	final public void rollback()
        throws SQLException
    {
        logger.println("\n" + this + ".rollback()");
        logger.enterCall();

        try {
            connection.rollback();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Closes the underlying <code>Connection</code> and, unless logging goes to a data source logger, the log writer.
     * @exception SQLException
     */
	final public void close()
        throws SQLException
    {
        logger.println("\n" + this + ".close()");
        logger.enterCall();

        try {
            connection.close();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");

        // The writer is closed only for loggers that are not tied to a data source, since a data
        // source logger may be shared with other connections.
        if (!(logger instanceof SpyLoggerForDataSource))
        {
            PrintWriter logWriter = logger.getWriter();
            // After this, later calls on this wrapper log to a closed writer.
            if (logWriter != null) logWriter.close();
        }
    }

	/**
     * Returns <code>true</code> if this <code>connection</code> is closed; false if it is still open
     * @return <code>True</code> if the connection is closed; <code>false</code> if it still open
     */
	final public boolean isClosed()
        throws SQLException
    {
        logger.println("\n" + this + ".isClosed()");
        logger.enterCall();

        boolean rv;
        try {
            rv = connection.isClosed();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Gets the metadata regarding this <code>Connection</code>'s database.
     * @return A <code>DatabaseMetaData</code> object
     * @exception SQLException If the underlying connection fails.
     */
	final public DatabaseMetaData getMetaData()
        throws SQLException
    {
        logger.println("\n" + this + ".getMetaData()");
        logger.enterCall();

        DatabaseMetaData rv;
        try {
            rv = connection.getMetaData();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        // The spy metadata object is what init casts to SpyDatabaseMetaData; this factory call
        // must keep returning that type.
        SpyDatabaseMetaData spyObj = SpyClassUtility.creator.createDatabaseMetaData(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    /**
     * Puts this <code>connection</code> in read-only mode.
     * @param b <code>True</code> enables read-only mode; <code>false</code> disables it
     * @exception SQLException If the underlying connection fails.
     */
	final public void setReadOnly(boolean b)
        throws SQLException
    {
        logger.println("\n" + this + ".setReadOnly(boolean readOnly)");
        logger.println("readOnly = " + b);
        logger.enterCall();

        try {
            connection.setReadOnly(b);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
     * Returns whether this <code>connection</code> is read only.
     * @return <code>True</code> if it is read-only <code>false</code> if not
     * @exception SQLException If the underlying connection fails.
     */
	final public boolean isReadOnly()
        throws SQLException
    {
        logger.println("\n" + this + ".isReadOnly()");
        logger.enterCall();

        boolean rv;
        try {
            rv = connection.isReadOnly();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Sets the catalog name in order to select a subspace of this <code>Connection</code> object's database in which
     * to work.
     * @param str The name of the catalog
     * @exception SQLException If the underlying connection fails.
     */
	final public void setCatalog(String str)
        throws SQLException
    {
        logger.println("\n" + this + ".setCatalog(String catalog)");
        logger.println("catalog = " + str);
        logger.enterCall();

        try {
            connection.setCatalog(str);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Returns the current catalog name of the database in which to work.
     * @return The name of the catalog
     * @exception SQLException If the underlying connection fails.
     */
	final public String getCatalog()
        throws SQLException
    {
        logger.println("\n" + this + ".getCatalog()");
        logger.enterCall();

        String rv;
        try {
            rv = connection.getCatalog();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Sets this <code>Connection</code> object's transaction isolation.
     * @param level The desired transaction isolation level
     * @exception SQLException If the underlying connection fails.
     * @see #getTransactionIsolation
     */
	final public void setTransactionIsolation(int level)
        throws SQLException
    {
        logger.println("\n" + this + ".setTransactionIsolation(int level)");
        logger.println("level = " + level);
        logger.enterCall();

        try {
            connection.setTransactionIsolation(level);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

	/**
     * Gets this <code>Connection</code> object's current transaction isolation level.
     * @return The transaction isolation level
     * @exception SQLException
     * @see #setTransactionIsolation
     */
	final public int getTransactionIsolation()
        throws SQLException
    {
        logger.println("\n" + this + ".getTransactionIsolation()");
        logger.enterCall();

        int rv;
        try {
            rv = connection.getTransactionIsolation();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Returns the warnings of the underlying <code>Connection</code> and logs them.
     * @exception SQLException If the underlying connection fails.
     */
	final public SQLWarning getWarnings()
        throws SQLException
    {
        logger.println("\n" + this + ".getWarnings()");
        logger.enterCall();

        SQLWarning rv;
        try {
            rv = connection.getWarnings();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        // Each warning in the chain is logged before the chain is returned unchanged; a null chain
        // is passed to the logger as is.
        logger.logWarning(rv);
        logger.println("OK");
        return rv;
    }

    /**
     * Clears all warnings against this <code>Connection</code> object.
     * @exception SQLException If the underlying connection fails.
     */
	final public void clearWarnings()
        throws SQLException
    {
        logger.println("\n" + this + ".clearWarnings()");
        logger.enterCall();

        try {
            connection.clearWarnings();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    final public Statement createStatement(int type, int concurency)
        throws SQLException
    {
        logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
        logger.println("\n" + this + "resultSetType = " + type);
        logger.println("\n" + this + "resultSetConcurrency = " + concurency);
        logger.enterCall();

        Statement rv;
        try {
            rv = connection.createStatement(type, concurency);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyStatement spyObj = SpyClassUtility.creator.createStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    final public PreparedStatement prepareStatement(String str, int type, int concurency)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
        logger.println("\n" + this + "sql = " + str);
        logger.println("\n" + this + "resultSetType = " + type);
        logger.println("\n" + this + "resultSetConcurrency = " + concurency);
        logger.enterCall();

        PreparedStatement rv;
        try {
            rv = connection.prepareStatement(str, type, concurency);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyPreparedStatement spyObj = SpyClassUtility.creator.createPreparedStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    final public CallableStatement prepareCall(String str, int type, int concurency)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
        logger.println("\n" + this + "sql = " + str);
        logger.println("\n" + this + "resultSetType = " + type);
        logger.println("\n" + this + "resultSetConcurrency = " + concurency);
        logger.enterCall();

        java.sql.CallableStatement rv;
        try {
            rv = connection.prepareCall(str, type, concurency);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyCallableStatement spyObj = SpyClassUtility.creator.createCallableStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    final public Map getTypeMap()
        throws SQLException
    {
        logger.println("\n" + this + ".getTypeMap()");
        logger.enterCall();

        Map rv;
        try {
            rv = connection.getTypeMap();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    final public void setTypeMap(Map map)
        throws SQLException
    {
        logger.println("\n" + this + ".setTypeMap(java.util.Map map)");
        logger.println("map = " + map);
        logger.enterCall();

        try {
            connection.setTypeMap(map);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Sets a default holdablity for <code>ResultSet</code> objects generated from this <code>Connection</code> object.
     * @param val A <code>ResultSet</code> holdability constant; one of <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code>
     *   or <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * @exception SQLException If the underlying connection fails.
     */
    final public void setHoldability(int val)
        throws SQLException
    {
        logger.println("\n" + this + ".setHoldability(int holdability)");
        logger.println("holdability = " + val);
        logger.enterCall();

        try {
            connection.setHoldability(val);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Gets the default holdability for <code>ResultSet</code> objects generated from this <code>Connection</code> object.
     * @return The <code>ResultSet</code> holdability, one of the following constants: <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code>,
     *   <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>.
     * @exception SQLException If the underlying connection fails.
     */
    final public int getHoldability()
        throws SQLException
    {
        logger.println("\n" + this + ".getHoldability()");
        logger.enterCall();

        int rv;
        try {
            rv = connection.getHoldability();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Creates an unnamed <code>Savepoint</code> object in the current transaction, then returns that object.
     * @return A <code>Savepoint</code> object representing the save point.
     * @exception SQLException If the underlying connection fails.
     */
    final public Savepoint setSavepoint()
        throws SQLException
    {
        logger.println("\n" + this + ".setSavepoint()");
        logger.enterCall();

        Savepoint rv;
        try {
            rv = connection.setSavepoint();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Creates a named <code>Savepoint</code> object in the current transaction, then returns that object.
     * @param name A name for the <code>Savepoint</code> object.
     * @return A <code>Savepoint</code> object representing the save point.
     * @exception SQLException If the underlying connection fails.
     */
    final public Savepoint setSavepoint(String name)
        throws SQLException
    {
        logger.println("\n" + this + ".setSavepoint(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        Savepoint rv;
        try {
            rv = connection.setSavepoint(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Undoes all changes made after the given <code>Savepoint</code> object was set.
     * @param savepoint The <code>Savepoint</code> object to roll back to.
     * @exception SQLException If the underlying connection fails.
     * @see #setSavepoint()
     * @see #setSavepoint(String name)
     */
    final public void rollback(Savepoint savepoint)
        throws SQLException
    {
        logger.println("\n" + this + ".rollback(Savepoint savepoint)");
        logger.println("savepoint = " + savepoint);
        logger.enterCall();

        try {
            connection.rollback(savepoint);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Removes the given <code>Savepoint</code> object from the current transaction
     * @param savepoint The <code>Savepoint</code> object to be removed.
     * @exception SQLException If the underlying connection fails.
     * @see #setSavepoint()
     * @see #setSavepoint(String name)
     */
     final public void releaseSavepoint(Savepoint savepoint)
        throws SQLException
    {
        logger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");
        logger.println("savepoint = " + savepoint);
        logger.enterCall();

        try {
            connection.releaseSavepoint(savepoint);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Creates a <code>Statement</code> whose class and behaviour is dependent on the underlying <code>Connection</code>
     * that was used to create it. This method allows you to specify the <code>ResultSet</code> attributes for the
     * <code>ResulSet</code> that is returned by calls through the created <code>Statement</code>
     * @param resultSetType Can have the values:
     *     TYPE_FORWARD_ONLY
     *     TYPE_SCROLL_INSENSITIVE
     *     TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency Can have the values:
     * 	   CONCUR_READ_ONLY
     * 	   CONCUR_UPDATABLE
     * @param resultSetHoldability Can have the values:
     * 	   HOLD_CURSORS_OVER_COMMIT
     * 	   CLOSE_CURSORS_AT_COMMIT
     * @return A new instance implementing interface <code>java.sql.Statement</code>
     * @exception SQLException If the underlying connection fails.
     *
     */
  	final public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        logger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
        logger.enterCall();

        Statement rv;
        try {
            rv = connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyStatement spyObj = SpyClassUtility.creator.createStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    /**
     * Creates a <code>PreparedStatement</code> whose class and behaviour is dependent on the underlying
     * <code>Connection</code> that was used to create it. This method allows you to specify the
     * <code>ResultSet</code> attributes for the <code>ResulSet</code> that is returned by calls through the created
     * <code>Statement</code>
     * @param sql The SQL statement to be prepared.
     * @param resultSetType Can have the values:
     * 	   TYPE_FORWARD_ONLY
     * 	   TYPE_SCROLL_INSENSITIVE
     * 	   TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency Can have the values:
     * 	   CONCUR_READ_ONLY
     * 	   CONCUR_UPDATABLE
     * @param resultSetHoldability Can have the values:
     * 	   HOLD_CURSORS_OVER_COMMIT
     * 	   CLOSE_CURSORS_AT_COMMIT
     * @return A new instance implementing interface <code>java.sql.PreparedStatement</code>
     * @exception SQLException If the underlying connection fails.
     * @see PreparedStatement
     */
	final public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
        logger.enterCall();

        PreparedStatement rv;
        try {
            rv = connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyPreparedStatement spyObj = SpyClassUtility.creator.createPreparedStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    /**
     * Creates a <code>CallableStatement</code> with the given <code>ResultSet</code> attributes.
     * @param sql A string representing a procedure call
     * @return A <code>CallableStatement</code> object
     */
    final public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
        logger.println("\n" + this + "sql = " + sql);
        logger.println("\n" + this + "resultSetType = " + resultSetType);
        logger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
        logger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
        logger.enterCall();

        CallableStatement rv;
        try {
           rv = connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyCallableStatement spyObj = SpyClassUtility.creator.createCallableStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

	/**
     * Creates a default <code>PreparedStatement</code> object that has the capability to retrieve auto-generated keys.
     * @param sql A <code>String</code> object that is the SQL statement to be sent to the database; may contain one or
     *     more '?' IN parameters
     * @param autoGeneratedKeys A flag indicating whether auto-generated keys should be returned; one of
     *     <UL> 
     *     <LI> <code>Statement.RETURN_GENERATED_KEYS</code> 
     *     <LI> <code>Statement.NO_GENERATED_KEYS</code>
     *     </UL>
     * @return A <code>PreparedStatement</code> object that is capable of returning auto-generated keys
     * @throws SQLException If the underlying connection fails.
     */
     final public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)");
        logger.println("sql = " + sql);
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        logger.enterCall();

        PreparedStatement rv;
        try {
            rv = connection.prepareStatement(sql, autoGeneratedKeys);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        SpyPreparedStatement spyObj = SpyClassUtility.creator.createPreparedStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    /**
     * Creates a default <code>PreparedStatement</code> object that can return the columns specified.
     * @param sql An SQL statement with any number of placeholders for parameters.
     * @param columnIndexes An array of column indexes from the table being accessed via <code>sql</code> which
     *     indicate the columns for which generated keys should be retrieved.
     * @return A new <code>PreparedStatement</code> object which will retrieve the column values specified
     * @exception SQLException If the underlying connection fails.
     */
	final public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareStatement(String sql, int[] columnIndexes)");
        logger.println("sql = " + sql);
        // Arrays are logged with logger helpers because printing an array directly would only show
        // its identity hash.
        logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));
        logger.enterCall();

        PreparedStatement rv;
        try {
            rv = connection.prepareStatement(sql, columnIndexes);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyPreparedStatement spyObj = SpyClassUtility.creator.createPreparedStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    /**
     * Creates a default <code>PreparedStatement</code> object that will return the columns specified.
     * @param sql An SQL statement with any number of placeholders for parameters.
     * @param columnNames An array of column names from the table being accessed via <code>sql</code> which indicate the
     *     columns for which generated keys should be retrieved.
     * @return A new <code>PreparedStatement</code> object which will retrieve the column values specified
     * @exception SQLException If the underlying connection fails.
     */
	final public PreparedStatement prepareStatement(String sql, String[] columnNames)
        throws SQLException
    {
        logger.println("\n" + this + ".prepareStatement(String sql, String[] columnNames)");
        logger.println("sql = " + sql);
        logger.println("columnNames = " + logger.stringArrayToString(columnNames));
        logger.enterCall();

        PreparedStatement rv;
        try {
            rv = connection.prepareStatement(sql, columnNames);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        SpyPreparedStatement spyObj = SpyClassUtility.creator.createPreparedStatement(rv, logger, this);
        logger.println("OK (" + spyObj + ")");
        return spyObj;
    }

    public boolean unlock(String password)
        throws java.sql.SQLException
    {
    	// The extension interfaces are tried in a fixed order; if the driver implements neither,
    	// an SQLException is thrown.
    	if (connection instanceof ExtEmbeddedConnection)
    		return ((ExtEmbeddedConnection)connection).unlock(password);
    	else if (connection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)
            return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)connection).unlock(password);
    	else
    		throw new SQLException("This method cannot be called on this driver");
    }

    public void setApplicationId(String applicationId)
        throws java.sql.SQLException
    {
    	// The first interface is tried before the second; if neither matches, the call fails with
    	// an SQLException.
    	if (connection instanceof SlExtensionInterface)
    		((SlExtensionInterface)connection).setApplicationId(applicationId);
    	else if (connection instanceof com.merant.SlExtensionInterface)
    	   ((com.merant.SlExtensionInterface)connection).setApplicationId(applicationId);
    	else throw new SQLException("This method cannot be called on this driver");
    }

    public void setOemId(String oemId)
        throws java.sql.SQLException
    {
 	   // Only the second extension interface offers setOemId, so drivers implementing only the
 	   // first one are rejected here.
 	   if (connection instanceof com.merant.SlExtensionInterface)
        ((com.merant.SlExtensionInterface)connection).setOemId(oemId);
 	   else throw new SQLException("This method cannot be called on this driver");
    }

    /**
     * Contains only the connection id, so the logs never carry URL or user details from this
     * wrapper.
     */
    final public String toString()
    {
        return "Connection[" + connectionId + "]";
    }

	/**
     * Sets additional user-defined connection type attributes on the connection
     * @param name - attribute name
     * @param value - attribute value
     */
    public void setAttribute(String name, Object value) throws SQLException
    {
        logger.println("\n" + this + ".setAttribute(String attrName, Object attrValue)");
        logger.println("attrName = " + name);
        logger.println("attrValue = " + value);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setAttribute(name, value);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Gets attribute set on connection
     * @param name - attribute name
     * @return value Object of attribute returned
     */
    public Object getAttribute(String name) throws SQLException
    {
        logger.println("\n" + this + ".getAttribute(String attrName)");
        logger.println("attrName = " + name);
        logger.enterCall();

        Object rv;
        try {
            rv = ((ExtConnection)connection).getAttribute(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setClientApplicationName(String name)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setClientApplicationName(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setClientApplicationName(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientApplicationName()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getClientApplicationName()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getClientApplicationName();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setApplicationName(String name)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setApplicationName(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setApplicationName(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getApplicationName()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getApplicationName()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getApplicationName();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();

        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setClientHostName(String name)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setClientHostName(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setClientHostName(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientHostName()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getClientHostName()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getClientHostName();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setClientUser(String user)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setClientUser(String user)");
        logger.println("name = " + user);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setClientUser(user);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientUser()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getClientUser()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getClientUser();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setClientAccountingInfo(String name)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setClientAccountingInfo(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setClientAccountingInfo(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientAccountingInfo()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getClientAccountingInfo()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getClientAccountingInfo();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setAccountingInfo(String name)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setAccountingInfo(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setAccountingInfo(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getAccountingInfo()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getAccountingInfo()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getAccountingInfo();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setClientProgramID(String name)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setClientProgramID(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setClientProgramID(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getClientProgramID()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getClientProgramID()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getClientProgramID();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public void setProgramID(String name)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setProgramID(String name)");
        logger.println("name = " + name);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setProgramID(name);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public String getProgramID()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getProgramID()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getProgramID();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * This method and the other user-switch methods are synchronized on the wrapper, so they
     * cannot run at the same time through the same wrapper.
     */
    public synchronized String getCurrentUser()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".getCurrentUser()");
        logger.enterCall();

        String rv;
        try {
            rv = ((ExtConnection)connection).getCurrentUser();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public synchronized void setCurrentUser(String user)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setCurrentUser(String username)");
        logger.println("username = " + user);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setCurrentUser(user);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized void setCurrentUser(String user, Properties options)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setCurrentUser(String username,Properties options)");
        logger.println("username = " + user);
        logger.println("options = " + options);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setCurrentUser(user, options);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized void setCurrentUser(Subject subject)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setCurrentUser(Subject subject)");
        logger.println("subject = " + subject);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setCurrentUser(subject);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized void setCurrentUser(Subject subject, Properties options)
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".setCurrentUser(Subject subject,Properties options)");
        logger.println("subject = " + subject);
        logger.println("options = " + options);
        logger.enterCall();

        try {
            ((ExtConnection)connection).setCurrentUser(subject, options);
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized void resetUser()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".resetUser()");
        logger.enterCall();

        try {
            ((ExtConnection)connection).resetUser();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK");
    }

    public synchronized boolean supportsReauthentication()
        throws java.sql.SQLException
    {
        logger.println("\n" + this + ".supportsReauthentication()");
        logger.enterCall();

        boolean rv;
        try {
            rv = ((ExtConnection)connection).supportsReauthentication();
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    /**
     * Nothing is logged here; the monitor comes straight from the driver and a failed cast escapes
     * as ClassCastException.
     */
    public ExtStatementPoolMonitor getStatementPoolMonitor()
        throws java.sql.SQLException
    {
        return ((ExtConnection)connection).getStatementPoolMonitor();
    }

  public String getClientInfo(String name)
    throws SQLException
  {
    logger.println("\n" + this + ".getClientInfo(String name)");
    logger.println("name = " + name);
    logger.enterCall();

    String result = null;
    try {
      // ConnectionWrapper is checked first; any other driver is cast to db2base BaseConnection,
      // and a wrong type becomes an SQLException through the Throwable handler.
      if (connection instanceof ConnectionWrapper)
        result = ((ConnectionWrapper)connection).getClientInfo(name);
      else {
        result = ((macromedia.jdbc.db2base.BaseConnection)connection).getClientInfo(name);
      }
        
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }

    logger.exitCall();

    logger.println("OK (" + result + ")");
    return result;
  }

  public Properties getClientInfo()
    throws SQLException
  {
    logger.println("\n" + this + ".getClientInfo()");
    logger.enterCall();

    Properties result = null;
    try {
      if (connection instanceof ConnectionWrapper)
        result = ((ConnectionWrapper)connection).getClientInfo();
      else {
        result = ((macromedia.jdbc.db2base.BaseConnection)connection).getClientInfo();
      }        
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }

    logger.exitCall();

    logger.println("OK (" + result + ")");
    return result;
  }

  public void setClientInfo(String name, String value)
    throws java.sql.SQLClientInfoException
  {
    logger.println("\n" + this + ".setClientInfo(String name, String value)");
    logger.println("name = " + name);
    logger.println("value = " + value);
    logger.enterCall();

    try {
      if (connection instanceof ConnectionWrapper)
        ((ConnectionWrapper)connection).setClientInfo(name, value);
      else {
        ((macromedia.jdbc.db2base.BaseConnection)connection).setClientInfo(name, value);
      }
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       SQLException se = logger.sqlException(e);
       throw new java.sql.SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
    }

    logger.exitCall();
    logger.println("OK");
    
  }

  public void setClientInfo(Properties properties)
    throws java.sql.SQLClientInfoException
  {
    logger.println("\n" + this + ".setClientInfo(Properties properties)");
    logger.println("properties = " + properties);
    logger.enterCall();

    try {
      if (connection instanceof ConnectionWrapper)
        ((ConnectionWrapper)connection).setClientInfo(properties);
      else {
        ((macromedia.jdbc.db2base.BaseConnection)connection).setClientInfo(properties);
      }
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       SQLException se = logger.sqlException(e);
       throw new java.sql.SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
    }

    logger.exitCall();
    logger.println("OK");
    
  }

  final public boolean isValid(int timeout)
    throws java.sql.SQLException
  {
        logger.println("\n" + this + ".isValid(int timeout)");
        logger.println("timeout = " + timeout);
        logger.enterCall();

        boolean rv;
        try {
          if (connection instanceof ConnectionWrapper)
            rv = ((ConnectionWrapper)connection).isValid(timeout);
          else {
            rv = ((macromedia.jdbc.db2base.BaseConnection)connection).isValid(timeout);
          }
        } catch (java.lang.Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return rv;
  }
  
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException
  {
    logger.println("\n" + this + ".createArrayOf(String typeName, Object[] elements)");
    logger.println("typeName = " + typeName);
    // This logs the array's identity, not its elements; createArray and createStruct use dumpArray
    // instead.
    logger.println("elements = " + elements);
    logger.enterCall();

    Array array = null;
    try {
      if (connection instanceof ConnectionWrapper)
        array = ((ConnectionWrapper)connection).createArrayOf(typeName, elements);
      else {
        array = ((macromedia.jdbc.db2base.BaseConnection)connection).createArrayOf(typeName, elements);
      }
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }

    logger.exitCall();
    logger.println("OK");
    return array;
  }

  public Blob createBlob()
    throws SQLException
  {
    logger.println("\n" + this + ".createBlob() ");
    logger.enterCall();

    Blob result = null;
    try {
      if (connection instanceof ConnectionWrapper)
        result = ((ConnectionWrapper)connection).createBlob();
      else {
        result = ((macromedia.jdbc.db2base.BaseConnection)connection).createBlob();
      }
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }

    logger.exitCall();
    logger.println("OK");
    return result;
  }

  public Clob createClob()
    throws SQLException
  {
    logger.println("\n" + this + ".createClob()");
    logger.enterCall();

    Clob result = null;
    try {
      if (connection instanceof ConnectionWrapper)
        result = ((ConnectionWrapper)connection).createClob();
      else {
        result = ((macromedia.jdbc.db2base.BaseConnection)connection).createClob();
      }
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }

    logger.exitCall();
    logger.println("OK (" + result + ")");
    return result;
  }
  
  // Logs the given values, indented by tab levels, recursing into structs and arrays
  private final void dumpArray(Object[] array, int tab) throws SQLException
  {
    String t;

    // The indent is three spaces per level, so level 2 gives six spaces.
    char[] buf = new char[tab * 3];
    for (int i = 0; i < tab * 3; i++)
      buf[i] = ' ';
    t = new String(buf);

    // A null array prints one "null" line at the current indent rather than throwing.
    if (array == null)
    {
      logger.println(t + "null");
    }
    else
    {
      for (int i = 0; i < array.length; i++)
      {
        Object attrib = array[i];
        logger.println(t + "[" + i + "]:");
        if (attrib == null)
        {
           logger.println(t + "   null");
        }
        else if (attrib instanceof Struct)
        {
           logger.println(t + "   Object implements java.sql.Struct");
           // Nested structs and arrays are logged one level deeper. Deep nesting deepens the
           // recursion, and each level reads values from the driver.
           dumpArray(((Struct)attrib).getAttributes(), tab + 1);
        }
        else if (attrib instanceof Array)
        {
           logger.println(t + "   Object implements java.sql.Array");
           // The cast assumes getArray returns an Object array; a primitive array would throw
           // ClassCastException.
           dumpArray((Object[])((Array)attrib).getArray(), tab + 1);
        }
        else if (attrib instanceof Clob)
        {
           Clob clob = (Clob)attrib;
           // Clob and Blob contents are read in full, from position 1, and logged. The length is
           // cast to int, so values over Integer.MAX_VALUE do not fit.
           logger.println(t + "   " + clob.getSubString(1, (int)clob.length()));
        }
        else if (attrib instanceof Blob)
        {
           Blob blob = (Blob)attrib;
           byte value[] = blob.getBytes(1, (int)blob.length());
           // Blob bytes are turned into text by StreamUtil over the whole array.
           logger.println(t + "   " + StreamUtil.bytesToString(value, value.length));
        }
        else
        {
           // Other values print their class and then their toString, on separate lines.
           logger.println(t + "   " + attrib.getClass());
           logger.println(t + "   " + attrib.toString());
        }
      }
    }
  }
  
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException
  {
    logger.println("\n" + this + ".createStruct(String typeName, Object[] attributes)");
    logger.println("typeName = " + typeName);
    logger.println("attributes:");
    // Attributes are dumped before enterCall, so a failure while reading a Clob or Blob leaves
    // without touching the call nesting and is not turned into an SQLException by the logger.
    dumpArray(attributes, 0);
    logger.enterCall();

    Struct struct = null;
    
    try {
      if (connection instanceof ConnectionWrapper)
        struct = ((ConnectionWrapper)connection).createStruct(typeName, attributes);
      else if (struct == null)
        struct = ((macromedia.jdbc.db2base.BaseConnection)connection).createStruct(typeName, attributes);
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    
    logger.exitCall();
    logger.println("OK");
    return struct;
  }

  public Array createArray(String typeName, Object[] elements) throws SQLException
  {
    logger.println("\n" + this + ".createArray(String typeName, Object[] elements)");
    logger.println("typeName = " + typeName);
    logger.println("elements:");
    // Same ordering as createStruct: elements are dumped before the call is entered.
    dumpArray(elements, 0);
    logger.enterCall();

    Array array = null;
    
    try {
      if (connection instanceof ConnectionWrapper)
        array = ((ConnectionWrapper)connection).createArray(typeName, elements);
      else if (array == null)
        array = ((macromedia.jdbc.db2base.BaseConnection)connection).createArray(typeName, elements);
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    
    logger.exitCall();
    logger.println("OK");
    return array;
  }

  public String getCommunicationCharset() throws SQLException
  {
    logger.println("\n" + this + ".getCommunicationCharset()");
    logger.enterCall();

    String charset = null;
    try {
      if (connection instanceof ConnectionWrapper)
        charset =((ConnectionWrapper)connection).getCommunicationCharset();
      else
        charset =((macromedia.jdbc.db2base.BaseConnection)connection).getCommunicationCharset();

    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK");
    return charset;
  }

  public String getUnicodeCommunicationCharset() throws SQLException
  {
    logger.println("\n" + this + ".getUnicodeCommunicationCharset()");
    logger.enterCall();

    String charset = null;
    try {
      if (connection instanceof ConnectionWrapper)
        charset =((ConnectionWrapper)connection).getUnicodeCommunicationCharset();
      else 
        charset =((macromedia.jdbc.db2base.BaseConnection)connection).getUnicodeCommunicationCharset();

    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK");
    return charset;

  }

  public int getNetworkTimeout() throws SQLException
  {
    logger.println("\n" + this + ".getNetworkTimeout()");
    logger.enterCall();

    // Stays 0 only if the delegate call throws, and in that case the exception is rethrown.
    int timeout = 0;
    try {
      if (connection instanceof ConnectionWrapper)
        timeout =((ConnectionWrapper)connection).getNetworkTimeout();
      else 
        timeout =((macromedia.jdbc.db2base.BaseConnection)connection).getNetworkTimeout();
     } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK (" + timeout + ")");
    return timeout;
  }
  
  public void setNetworkTimeout(int millis) throws SQLException
  {
    // The log label leaves out the parameter, but the value is logged on the next line.
    logger.println("\n" + this + ".setNetworkTimeout()");
    logger.println("milliseconds = " + millis);
    logger.enterCall();

    try {
      if (connection instanceof ConnectionWrapper)
        ((ConnectionWrapper)connection).setNetworkTimeout(millis);
      else 
        ((macromedia.jdbc.db2base.BaseConnection)connection).setNetworkTimeout(millis);

    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK");
    return;
  }

  public String getSchema() throws SQLException
  {
    logger.println("\n" + this + ".getSchema()");
    logger.enterCall();

    String schema;
    try {
      schema = connection.getSchema();
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK (" + schema + ")");
    return schema;
  }

  public void setSchema(String schema) throws SQLException
  {
    logger.println("\n" + this + ".setSchema(String schema)");
    logger.println("schema = " + schema);
    logger.enterCall();

    try {
      connection.setSchema(schema);
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public void abort(java.util.concurrent.Executor executor) throws SQLException
  {
    logger.println("\n" + this + ".abort(Executor executor)");
    logger.println("executor = " + executor);
    logger.enterCall();

    try {
      connection.abort(executor);
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public void setNetworkTimeout(java.util.concurrent.Executor executor, int millis) throws SQLException
  {
    logger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
    logger.println("executor = " + executor);
    logger.println("milliseconds = " + millis);
    logger.enterCall();

    try {
      connection.setNetworkTimeout(executor, millis);
    } catch (java.lang.Throwable e) {
       logger.exitCall();
       throw logger.sqlException(e);
    }
    logger.exitCall();
    logger.println("OK");
  }
}
