package macromedia.jdbcspysybase;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbcx.sybasebase.PooledConnectionBase;

/**
 * Logging wrapper around a PooledConnection. Each call is written to spyLogger and then forwarded
 * to realPooledConnection. Both the com.ellefen and com.merant extension interfaces are implemented,
 * and each call goes to whichever one the wrapped object implements.
 */
public abstract class SpyPooledConnection
    implements PooledConnection,
               ExtEmbeddedConnection,
               SlExtensionInterface,
               com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
               com.merant.SlExtensionInterface,
               ExtPooledConnection 
{

    // INSTANCE VARIABLES
    
    private static String footprint = "$Revision: #2 $";
    protected PooledConnection realPooledConnection;
    protected SpyLoggerForDataSource spyLogger;

    // Maps each registered listener to its spy wrapper
    protected Hashtable<ConnectionEventListener, SpyConnectionEventListener>  hash;
    
    private int id;   
    
    /**
     * Shared by all instances, so the first init gives id 1.
     */
    private static int Id = 0; // driver-wide ID counter

    // METHODS
    // This is for sub-class support.
    public SpyPooledConnection() {
    }

    public SpyPooledConnection(PooledConnection connection, SpyLoggerForDataSource spyLogger) {
        init(connection, spyLogger);
    }

    /**
     * Must run before any other method when the no-arg constructor was used. spyLogger is
     * dereferenced here, so it may not be null.
     */
    public void init(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger) {
        // post-construction
        this.realPooledConnection = realPooledConnection;
        this.spyLogger = spyLogger;
		
		// Listener wrappers are only kept when call logging is on
        if (spyLogger.logCalls) {
            // hash exists only if logCalls was true at this point. The listener methods read it
            // only under the same flag.
            hash = new Hashtable<ConnectionEventListener, SpyConnectionEventListener>();            
        }
        
		// Each init call takes the next number, so calling init twice on one object gives it a new
		// id.
		id = ++Id;
    }

    public final Connection getConnection() throws SQLException {
        spyLogger.println("\n" + this + ".getConnection()");
        Connection con;
        try {
            con = realPooledConnection.getConnection();
        } catch (Throwable t) {
            // Errors and runtime exceptions also go through sqlException. No wrapper is built when
            // the real call fails.
            throw spyLogger.sqlException(t);
        }
        // Every connection handed out is wrapped with the same logger, so calls on it are logged
        // too.
        Connection ret =
            SpyClassUtility.classCreator.createConnection(con, spyLogger);
        spyLogger.println("OK" + " (" + ret + ")");
        return ret;
    }

    
    public String getCurrentUser()  throws SQLException  {
        // Requires the wrapped connection to be a PooledConnectionBase, otherwise the cast throws
        // ClassCastException. Neither user method is logged.
        return ((PooledConnectionBase)realPooledConnection).getCurrentUser();
    }
    public void setCurrentUser(String user) throws SQLException {
       ((PooledConnectionBase)realPooledConnection).setCurrentUser(user);
    }        

    public final void close() throws SQLException {
        spyLogger.println("\n" + this + ".close()");

        try {

            realPooledConnection.close();

        } catch (Throwable t) {
            throw spyLogger.sqlException(t);
        }
        spyLogger.println("OK");
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");

        if (spyLogger.logCalls) {
            // One caller listener always maps to one wrapper, so remove can find the object the
            // real connection was given.
            SpyConnectionEventListener spyListener = hash.get(listener);
            if (spyListener == null) {
                spyListener = new SpyConnectionEventListener(listener, this, spyLogger);
                hash.put(listener, spyListener);
            }
            spyLogger.println("connectionEventListener = " + spyListener + " = " + listener);
            realPooledConnection.addConnectionEventListener(spyListener);
        } else {
            // Without call logging, the caller's listener is registered directly and hash is not
            // touched.
            realPooledConnection.addConnectionEventListener(listener);
        }
        
        spyLogger.println("OK");
    }

    public void removeConnectionEventListener(ConnectionEventListener
                                              listener) 
    {
        spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");
                
        if (spyLogger.logCalls) {
            SpyConnectionEventListener spyListener = hash.get(listener);
            // A listener with no wrapper is handed to the real connection unchanged, so the
            // removal still takes effect there.
            if (spyListener == null) {
                spyLogger.println("connectionEventListener = (not registered) " + listener);
                realPooledConnection.removeConnectionEventListener(listener);
                spyLogger.println("OK");
                return;
            }
            spyLogger.println("connectionEventListener = " + spyListener);
            realPooledConnection.removeConnectionEventListener(spyListener);
            // The entry is dropped after the real removal, so a later add builds a fresh wrapper.
            hash.remove(listener);
        } else {
            realPooledConnection.removeConnectionEventListener(listener);
        }
        
        spyLogger.println("OK");
    }


    
  /**
  * Unlocks the underlying connection with the given password.
  * 
  * @param lockPassword 
  * @return the result of the underlying connection's unlock
  */
  public boolean unlock(java.lang.String lockPassword)
      throws SQLException
  {
      if ( realPooledConnection instanceof ExtEmbeddedConnection)
         return ((ExtEmbeddedConnection)realPooledConnection).unlock(lockPassword);
      else if ( realPooledConnection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)
         return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)realPooledConnection).unlock(lockPassword);
      else
        throw new SQLException("This method cannot be called on this driver");
  } 

  
  /**Passes the application identifier to the underlying connection.
  * 
  * @param value The application identifier. 
  */
  public void setApplicationId(java.lang.String value)
      throws SQLException
  {
      if ( realPooledConnection instanceof SlExtensionInterface)
         ((SlExtensionInterface)realPooledConnection).setApplicationId(value);
      else if ( realPooledConnection instanceof com.merant.SlExtensionInterface)
         ((com.merant.SlExtensionInterface)realPooledConnection).setApplicationId(value);
      else
        throw new SQLException("This method cannot be called on this driver");
  }
  
  
  /**Passes the OEM identifier to the underlying connection.
  * 
  * @param value The OEM identifier. 
  */
  public void setOemId(java.lang.String value)
      throws SQLException
  { 
      // Only the com.merant interface is checked here. Any other wrapped connection gets the
      // SQLException.
      if ( realPooledConnection instanceof com.merant.SlExtensionInterface)
         ((com.merant.SlExtensionInterface)realPooledConnection).setOemId(value);
      else
        throw new SQLException("This method cannot be called on this driver");
  }


    //---------------------------------------------------------------------
    // Supporting methods for all classes.
    //---------------------------------------------------------------------

    public String toString() {
        // This is the prefix of every log line for this object, for example "PooledConnection[3]".
        return "PooledConnection[" + id + "]";
    }
}
