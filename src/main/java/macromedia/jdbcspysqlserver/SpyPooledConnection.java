/*
 * Wraps a javax.sql.PooledConnection so that each call is written to a SpyLoggerForDataSource and
 * then forwarded to the real pooled connection. getConnection wraps the connection it returns
 * through the SpyClassUtility factory with the same logger, so logging carries on to the
 * connections a pool hands out. When the logger reports initialized, connection event listeners
 * are wrapped in SpyConnectionEventListener objects. These wrappers are kept in a Hashtable keyed
 * by the caller's listener, so a later remove can find the wrapper that was actually registered.
 * The vendor extension methods forward only when the real connection implements the matching
 * interface, and otherwise throw SQLException.
 */
package macromedia.jdbcspysqlserver;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbcx.sqlserverbase.BasePooledConnection;

public abstract class SpyPooledConnection
    implements PooledConnection, ExtEmbeddedConnection, SlExtensionInterface, com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection
    , com.merant.SlExtensionInterface, ExtPooledConnection 
{
    
    // Static Variables

    private static String footprint = "$Revision: #2 $";

    // Instance Variables

    protected PooledConnection realPooledConnection;
    /**
     * Logger shared with the connections created by getConnection; every traced method prints
     * through it.
     */
    protected SpyLoggerForDataSource spyLogger;
    /**
     * Maps each caller listener to its SpyConnectionEventListener wrapper; it is created in init
     * only when spyLogger.initialized is true, and both listener methods test that same flag
     * before using it.
     */
    protected Hashtable hash;
    private int id;

    /**
     * Shared counter behind id; init pre-increments it, so the first instance gets 1, the second
     * 2, and so on.
     */
    private static int nextId = 0;


    // Constructors


    public SpyPooledConnection()
    {
    }


    public
    SpyPooledConnection(PooledConnection pooledconnection, SpyLoggerForDataSource spyloggerfordatasource)
    {
        // The no-argument constructor skips this step, so an instance built that way needs init
        // before any other call, since every method dereferences spyLogger or
        // realPooledConnection.
        init(pooledconnection, spyloggerfordatasource);
    }


    public void
    init(PooledConnection pooledconnection, SpyLoggerForDataSource spyloggerfordatasource)
    {
        realPooledConnection = pooledconnection;
        spyLogger = spyloggerfordatasource;
		if(spyLogger.initialized) {
			hash = new Hashtable();
		}
		// Each init call takes a new number, so calling init twice on one object changes the id
		// that toString shows.
		id = ++nextId;
    }


    // Connection Methods


    public final Connection
    getConnection()
        throws SQLException
    {
        spyLogger.println("\n" + this + ".getConnection()");
        Connection connection;
        try
        {
            connection = realPooledConnection.getConnection();
        }
        catch(Throwable throwable)
        {
            // Any failure, checked or not, is handed to the logger, and the caller sees the
            // exception the logger builds; the OK line is not printed.
            throw spyLogger.sqlException(throwable);
        }
		// The result is wrapped with the same logger so that calls on the returned connection are
		// traced too; the log line shows the wrapper's own toString.
		SpyConnection spyConnection = SpyClassUtility.factory.createConnection(connection, spyLogger);
		spyLogger.println("OK (" + spyConnection + ")");
        return spyConnection;
    }

        /**
         * Returns the current user.
         * @return the current user of the underlying BasePooledConnection
         */
	public String getCurrentUser() throws SQLException {		
		// The cast requires the wrapped object to be a BasePooledConnection; any other type makes
		// this method and setCurrentUser throw ClassCastException.
		return ((BasePooledConnection) realPooledConnection).getCurrentUser();
	}
	
	/**
	* Sets the current user to p_currentUser.
	* @param p_currentUser -- the new current user.
	* 
	*/
	public void setCurrentUser( String p_currentUser) throws SQLException {		
		((BasePooledConnection) realPooledConnection).setCurrentUser(p_currentUser);
	}

    public final void
    close()
        throws SQLException
    {
        spyLogger.println("\n" + this + ".close()");
        try
        {
            realPooledConnection.close();
        }
        catch(Throwable throwable)
        {
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.println("OK");
    }


    public void
    addConnectionEventListener(ConnectionEventListener connectioneventlistener)
    {
        spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");
		if(spyLogger.initialized) {
			SpyConnectionEventListener spyConnectionEventListener =
				(SpyConnectionEventListener) hash.get(connectioneventlistener);
            // One wrapper per distinct listener: adding the same listener again reuses the stored
            // wrapper, so the real connection is handed the same wrapper object again. Hashtable
            // refuses null keys, so a null listener here throws NullPointerException.
            if (spyConnectionEventListener == null)
            {
                spyConnectionEventListener = new SpyConnectionEventListener(connectioneventlistener, this, spyLogger);
                hash.put(connectioneventlistener, spyConnectionEventListener);
            }
            spyLogger.println("connectionEventListener = " + spyConnectionEventListener + " = " + connectioneventlistener);
            realPooledConnection.addConnectionEventListener(spyConnectionEventListener);
        }
		else
		{
            realPooledConnection.addConnectionEventListener(connectioneventlistener);
		}
		spyLogger.println("OK");
    }


    public void
    removeConnectionEventListener(ConnectionEventListener connectioneventlistener)
    {
        spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");
		if(spyLogger.initialized) {
			SpyConnectionEventListener spyConnectionEventListener =
				(SpyConnectionEventListener) hash.get(connectioneventlistener);
            // A listener with no stored wrapper was either never added here or was added while the
            // logger was not initialized, so the raw listener is removed from the real connection
            // instead.
            if(spyConnectionEventListener == null)
            {
                spyLogger.println("connectionEventListener = (not registered) " + connectioneventlistener);
                realPooledConnection.removeConnectionEventListener(connectioneventlistener);
                spyLogger.println("OK");
                return;
            }
            spyLogger.println("connectionEventListener = " + spyConnectionEventListener);
            realPooledConnection.removeConnectionEventListener(spyConnectionEventListener);
            // The mapping is dropped only after the wrapper has been removed from the real
            // connection, so a later add of the same listener builds a fresh wrapper.
            hash.remove(connectioneventlistener);
        }
		else
		{
            realPooledConnection.removeConnectionEventListener(connectioneventlistener);
		}
		spyLogger.println("OK");
    }

    /**
     * Passes the unlock request on to the underlying pooled connection
     * @throws SQLException 
     */
    public boolean unlock(String p_lockPassword) throws SQLException {
           // The two extension interfaces are tried in order and the first one the real connection
           // implements handles the call; if neither matches, the call fails with SQLException.
           if (realPooledConnection instanceof ExtEmbeddedConnection) {
              return ((ExtEmbeddedConnection)realPooledConnection).unlock(p_lockPassword);
           }
           else if (realPooledConnection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) { 
              return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)realPooledConnection).unlock(p_lockPassword);
           }
           else {
              throw new SQLException("This method cannot be called on this driver");
           }
        }
 	
         /**
          * SlExtensionInterface
          * @throws SQLException 
          */
    public void setApplicationId(String p_applicationID) throws SQLException {           
       if (realPooledConnection instanceof SlExtensionInterface) {
          ((SlExtensionInterface)realPooledConnection).setApplicationId(p_applicationID); 
       }
       else if (realPooledConnection instanceof com.merant.SlExtensionInterface) { 
          ((com.merant.SlExtensionInterface)realPooledConnection).setApplicationId(p_applicationID); 
       }
       else {
          throw new SQLException("This method cannot be called on this driver");
       }
    }
    
    /**
     * SlExtensionInterface
     * @throws SQLException 
     */
    public void setOemId(String p_OemId) 
      throws SQLException 
    {
       // Unlike setApplicationId, only the com.merant interface is checked here, so a real
       // connection implementing just the other SlExtensionInterface gets the SQLException.
       if (realPooledConnection instanceof com.merant.SlExtensionInterface) { 
          ((com.merant.SlExtensionInterface)realPooledConnection).setOemId(p_OemId); 
       }
       else {
          throw new SQLException("This method cannot be called on this driver");
       }        
    }
    
    public String
    toString()
    {
        // Gives names such as PooledConnection[3], which every log line of this class uses to tell
        // instances apart.
        return "PooledConnection[" + id + "]";
    }

}
