/*
 * Wraps a PooledConnection so that each pool operation writes an entry line before it runs and an
 * OK line after it succeeds, through a shared SpyLoggerForDataSource. Every method reads
 * realPooledConnection or spyLogger, so init must run first. The two-argument constructor calls
 * init, and the no-argument one leaves that to the caller. getConnection returns the real
 * connection after classCreator has turned it into a SpyConnection. When the logger is
 * initialized, connection event listeners are wrapped in SpyConnectionEventListener objects and
 * remembered in hash, so that removal can find the same wrapper. The extension methods only cast
 * and forward.
 */
package macromedia.jdbcspymysql;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbcx.mysqlbase.ConnectionSupplier;

/**
 * It implements both sets of same-named extension interfaces. Each extension method checks at run
 * time which one the wrapped object implements, and throws SQLException when the one it needs is
 * absent.
 */
public class SpyPooledConnection implements PooledConnection, ExtEmbeddedConnection, SlExtensionInterface, com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection, com.merant.SlExtensionInterface, ExtPooledConnection {
    /**
     * Every call is forwarded to this pooled connection; only init assigns it.
     */
    protected PooledConnection realPooledConnection;
    protected SpyLoggerForDataSource spyLogger;
    /**
     * Maps each listener the caller registered to the SpyConnectionEventListener that wraps it. It
     * is created only when the logger is initialized, and it is only read behind the same flag
     * check.
     */
    protected Hashtable hash;
    /**
     * Number printed by toString, taken from the class-wide counter Id. Because Id starts at 0,
     * the first object initialized gets 1.
     */
    private int id;
    private static int Id;
    private static String footprint = "$Revision: #2 $";
    
    /**
     * Leaves every field unset, so init must be called before any other method.
     */
    public SpyPooledConnection() {
    }
    
    public SpyPooledConnection(final PooledConnection pooledConnection, final SpyLoggerForDataSource spyLogger) {
        this.init(pooledConnection, spyLogger);
    }
    
    /**
     * Each call to init takes the next counter value, so calling it twice on one object gives that
     * object a new number.
     */
    public void init(final PooledConnection realPooledConnection, final SpyLoggerForDataSource spyLogger) {
        this.realPooledConnection = realPooledConnection;
        this.spyLogger = spyLogger;
        if (spyLogger.initialized) {
            this.hash = new Hashtable();
        }
        this.id = ++SpyPooledConnection.Id;
    }
    
    @Override
    public final Connection getConnection() throws SQLException {
        this.spyLogger.println("\n" + this + ".getConnection()");
        Connection realConnection = null;
        try {
            realConnection = this.realPooledConnection.getConnection();
        }
        catch (Throwable e) {
            // Any Throwable from the real pool, runtime errors included, is passed to the logger,
            // and what the logger returns is thrown. The wrapping and the OK line below are then
            // skipped.
            throw this.spyLogger.sqlException(e);
        }
        // The real connection is wrapped before it is returned, so this method never hands out the
        // unwrapped driver connection.
        final SpyConnection connection = SpyClassUtility.classCreator.createConnection(realConnection, this.spyLogger);
        this.spyLogger.println("OK (" + connection + ")");
        return connection;
    }
    
    public String getCurrentUser() throws SQLException {
        // The cast is unchecked: a real pooled connection that is not a ConnectionSupplier raises
        // ClassCastException. Neither of these two methods logs anything.
        return ((ConnectionSupplier)this.realPooledConnection).getCurrentUser();
    }
    
    public void setCurrentUser(final String s) throws SQLException {
        ((ConnectionSupplier)this.realPooledConnection).setCurrentUser(s);
    }
    
    @Override
    public final void close() throws SQLException {
        this.spyLogger.println("\n" + this + ".close()");
        try {
            this.realPooledConnection.close();
        }
        catch (Throwable e) {
            throw this.spyLogger.sqlException(e);
        }
        this.spyLogger.println("OK");
    }
    
    public void addConnectionEventListener(final ConnectionEventListener connectionEventListener) {
        this.spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");
        if (this.spyLogger.initialized) {
            // Adding the same listener again reuses its stored wrapper, so the real pool receives
            // the same wrapper object both times.
            SpyConnectionEventListener origListener = (SpyConnectionEventListener)this.hash.get(connectionEventListener);
            if (origListener == null) {
                origListener = new SpyConnectionEventListener(connectionEventListener, this, this.spyLogger);
                this.hash.put(connectionEventListener, origListener);
            }
            this.spyLogger.println("connectionEventListener = " + origListener + " = " + connectionEventListener);
            // The real pool sees the wrapper, not the caller's listener, which is why remove must
            // look the wrapper up by the original listener.
            this.realPooledConnection.addConnectionEventListener(origListener);
        }
        else {
            this.realPooledConnection.addConnectionEventListener(connectionEventListener);
        }
        this.spyLogger.println("OK");
    }
    
    public void removeConnectionEventListener(final ConnectionEventListener connectionEventListener) {
        this.spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");
        if (this.spyLogger.initialized) {
            final SpyConnectionEventListener wrappedListener = (SpyConnectionEventListener)this.hash.get(connectionEventListener);
            // A listener that has no wrapper, such as one added while the logger was
            // uninitialized, is passed straight through so that it can still be removed.
            if (wrappedListener == null) {
                this.spyLogger.println("connectionEventListener = (not registered) " + connectionEventListener);
                this.realPooledConnection.removeConnectionEventListener(connectionEventListener);
                this.spyLogger.println("OK");
                return;
            }
            this.spyLogger.println("connectionEventListener = " + wrappedListener);
            this.realPooledConnection.removeConnectionEventListener(wrappedListener);
            // The map entry is dropped only after the real pool has removed the wrapper; if that
            // removal throws, the entry stays.
            this.hash.remove(connectionEventListener);
        }
        else {
            this.realPooledConnection.removeConnectionEventListener(connectionEventListener);
        }
        this.spyLogger.println("OK");
    }
    
    /**
     * The imported ExtEmbeddedConnection is tried first, then the fully qualified one, and the
     * first match wins.
     */
    public boolean unlock(final String s) throws SQLException {
        if (this.realPooledConnection instanceof ExtEmbeddedConnection) {
            return ((ExtEmbeddedConnection)this.realPooledConnection).unlock(s);
        }
        if (this.realPooledConnection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) {
            return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)this.realPooledConnection).unlock(s);
        }
        throw new SQLException("This method cannot be called on this driver");
    }
    
    public void setApplicationId(final String s) throws SQLException {
        if (this.realPooledConnection instanceof SlExtensionInterface) {
            ((SlExtensionInterface)this.realPooledConnection).setApplicationId(s);
        }
        else {
            if (!(this.realPooledConnection instanceof com.merant.SlExtensionInterface)) {
                throw new SQLException("This method cannot be called on this driver");
            }
            ((com.merant.SlExtensionInterface)this.realPooledConnection).setApplicationId(s);
        }
    }
    
    /**
     * Unlike setApplicationId, this method accepts only the fully qualified SlExtensionInterface.
     */
    public void setOemId(final String s) throws SQLException {
        if (this.realPooledConnection instanceof com.merant.SlExtensionInterface) {
            ((com.merant.SlExtensionInterface)this.realPooledConnection).setOemId(s);
            return;
        }
        throw new SQLException("This method cannot be called on this driver");
    }
    
    @Override
    public String toString() {
        // For example, the third object initialized prints PooledConnection[3].
        return "PooledConnection[" + this.id + "]";
    }
    
    static {
        SpyPooledConnection.Id = 0;
    }

    /**
     * Statement event listeners pass through unwrapped, with no exception translation, unlike
     * connection event listeners.
     */
    public void addStatementEventListener(javax.sql.StatementEventListener listener)
    {
        this.spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");
        this.realPooledConnection.addStatementEventListener(listener);
        this.spyLogger.println("OK");
    }

    public void removeStatementEventListener(javax.sql.StatementEventListener listener)
    {
        this.spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");
        this.realPooledConnection.removeStatementEventListener(listener);
        this.spyLogger.println("OK");
    }
}
