/*
 * Wraps a PooledConnection so that calls from the pool are logged through a shared
 * SpyLoggerForDataSource, and the connections it hands out are wrapped as well. init must run
 * before use; it stores the delegate and logger, numbers the instance, and creates the listener
 * map only when the logger's trackListeners is on. With tracking, each ConnectionEventListener is
 * replaced by a SpyConnectionEventListener stored in the map, and removal finds that wrapper again
 * so the delegate drops the object it was given. Extension calls reach the delegate only when it
 * implements the matching interface, and throw SQLException otherwise.
 */
package macromedia.jdbcspydb2;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbcx.db2base.BasePooledConnection;

/**
 * <p>Wrapper around PooledConnection.</p>
 */
public abstract class SpyPooledConnection implements javax.sql.PooledConnection, com.ellefen.jdbc.extensions.ExtEmbeddedConnection,  com.ellefen.jdbc.extensions.SlExtensionInterface,
                        com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
                        com.merant.SlExtensionInterface, ExtPooledConnection {
 
    private static String footprint = "$Revision: #2 $";

    //--------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------

    /** Our delegate. */
    protected PooledConnection realPooledConnection;    
    
    protected SpyLoggerForDataSource spyLogger;

    /** <code>Map<ConnectionEventListener (for the target connection pool), SpyConnectionEventListener (for this pooled-connection wrapper)</code> */
    protected Hashtable hash;

    private int id;

    /**
     * Class-wide counter pre-incremented in init, so ids run 1, 2, 3 across all instances and show
     * up in every log line through toString.
     */
    private static int Id = 0;

    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------
    public SpyPooledConnection() {
    }
    
    public SpyPooledConnection(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger ) {
        init(realPooledConnection, spyLogger);        
    }

    /**
     * The no-arg constructor leaves every field null, so this must run first. hash is created only
     * if trackListeners is true at this moment, and add and remove check the flag again later, so
     * turning it from false to true afterwards sends them to a null map.
     */
    public void init( PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger ) {
        this.realPooledConnection = realPooledConnection;
        this.spyLogger = spyLogger;

        if ( spyLogger.trackListeners ) 
            hash = new Hashtable();

        id = ++Id;
    }

    /**
     * Creates a Connection.
     *
     * @return  Connection Wrapper for Connection returned by
     *          underlying traceable driver.
     *
     * @exception   SQLException
     */
    public final Connection getConnection() throws SQLException {
        // The real connection is obtained first and wrapped only afterwards, so the caller never
        // receives the unwrapped connection; a failure is converted by sqlException before any
        // wrapping.
        spyLogger.println("\n" + this + ".getConnection()");

        Connection rv;
        
        try {
            rv = realPooledConnection.getConnection();
        } catch ( Throwable t ) {
            throw spyLogger.sqlException( t );
        }

        // Wrap the connection.
        rv = SpyClassUtility.creator.createConnection(rv, spyLogger);

        // Logs the wrapper's own text, not the delegate's connection.
        spyLogger.println("OK (" + rv + ")");

        return rv;
    }


    /**
     * Get the current user from the underlying pooled connection.
     *
     * @return String containing the current user.
     * @throws SQLException thrown if an error occurs.
     */
    public String getCurrentUser() throws SQLException
    {
        // Casts the delegate, so a delegate that is not a BasePooledConnection throws
        // ClassCastException rather than SQLException; setCurrentUser below casts the same way.
        return ((BasePooledConnection)realPooledConnection).getCurrentUser();
    }

    /**
     * Set the current user on the underlying pooled connection.
     *
     * @param currentUser the current user
     * @throws SQLException thrown if an error occurs.
     */
    public void setCurrentUser(String currentUser) throws SQLException
    {
        ((BasePooledConnection)realPooledConnection).setCurrentUser(currentUser);
    }
    
    
    /**
     * Close connections.
     *
     * @exception   SQLException
     */
    public final void close() throws SQLException {
        spyLogger.println("\n" + this + ".close()");        
        try {
            realPooledConnection.close();
        } catch ( Throwable t ) {
            throw spyLogger.sqlException( t );
        }        
        spyLogger.println("OK");
    }

    /**
     * Adds a connection event listener.
     *
     * @param   connectionEventListener Listener.
     */
    public void addConnectionEventListener(ConnectionEventListener connectionEventListener) {
        spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");

        if ( spyLogger.trackListeners ) {
            // Looking up the listener first means adding it twice reuses one wrapper, which is
            // handed to the delegate again; a null listener makes Hashtable.get throw
            // NullPointerException.
            SpyConnectionEventListener listener2 = (SpyConnectionEventListener) hash.get( connectionEventListener ) ;
            if ( listener2 == null ) {
                listener2 = new SpyConnectionEventListener( connectionEventListener, this, spyLogger ) ;            
                hash.put( connectionEventListener, listener2 ) ;
            }
            // Logs the wrapper beside the original listener it stands for, so events logged by the
            // wrapper can be traced to that listener.
            spyLogger.println("connectionEventListener = " + listener2 + " = " + connectionEventListener);
            realPooledConnection.addConnectionEventListener(listener2);                        
        }
        else {
            // Without tracking, the listener passes to the delegate unwrapped and nothing is
            // recorded.
            realPooledConnection.addConnectionEventListener(connectionEventListener);
        }
        spyLogger.println("OK");        
    }
    
    /**
     * Remove a connection event listener.
     *
     * @param   connectionEventListener Listener.
     */
    public void removeConnectionEventListener(ConnectionEventListener connectionEventListener) {
        spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");
        if ( spyLogger.trackListeners ) {
            SpyConnectionEventListener listener2 = (SpyConnectionEventListener) hash.get( connectionEventListener ) ;
            // A listener never added through this wrapper is passed to the delegate unchanged, and
            // the method returns after logging OK.
            if ( listener2 == null ) {
                spyLogger.println("connectionEventListener = (not registered) " + connectionEventListener);
                realPooledConnection.removeConnectionEventListener(connectionEventListener);
                spyLogger.println("OK");
                return;
            }
            else {
                spyLogger.println("connectionEventListener = " + listener2);
                // The delegate holds the wrapper, so the wrapper is what gets removed; dropping
                // the map entry afterwards makes a later add create a fresh wrapper.
                realPooledConnection.removeConnectionEventListener(listener2);    
                hash.remove( connectionEventListener ) ;                                
            }
        } 
        else {
            realPooledConnection.removeConnectionEventListener(connectionEventListener);
        }
        spyLogger.println("OK");        
    }


	/**
	 * Tests the delegate against the two ExtEmbeddedConnection interfaces in the order the class
	 * declares them, and calls unlock on the first that matches.
	 */
	public boolean unlock(String sql) throws SQLException
	{
		if (realPooledConnection instanceof com.ellefen.jdbc.extensions.ExtEmbeddedConnection)
			return ((com.ellefen.jdbc.extensions.ExtEmbeddedConnection)realPooledConnection).unlock(sql);
		else if (realPooledConnection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) 
			return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)realPooledConnection).unlock(sql); 
		else
			throw new SQLException("This method cannot be called on this driver");	
	}

	public void setApplicationId(String id) throws SQLException
	{
		if (realPooledConnection instanceof com.ellefen.jdbc.extensions.SlExtensionInterface)
			((com.ellefen.jdbc.extensions.SlExtensionInterface)realPooledConnection).setApplicationId(id);
		else if (realPooledConnection instanceof com.merant.SlExtensionInterface)
			((com.merant.SlExtensionInterface)realPooledConnection).setApplicationId(id);
		else 	
			throw new SQLException("This method cannot be called on this driver");
	}

	/**
	 * Of the two SlExtensionInterface types tested in setApplicationId, only the second offers
	 * setOemId, so a delegate that implements only the first gets SQLException.
	 */
	public void setOemId(String id) throws SQLException
	{
		if (realPooledConnection instanceof com.merant.SlExtensionInterface)
			((com.merant.SlExtensionInterface)realPooledConnection).setOemId(id);
		else 	
			throw new SQLException("This method cannot be called on this driver");
	}

    

    /**
     * String representation of the Wrapper class.
     *
     * @return  String representation of the Wrapper class.
     */
    public String toString() {
        return "PooledConnection[" + this.id + "]";
    }
}
