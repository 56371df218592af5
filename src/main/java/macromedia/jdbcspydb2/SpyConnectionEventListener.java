package macromedia.jdbcspydb2;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * JDBCSpy implementation of @link javax.sql.ConnectionEventListener.
 * It delegates to a wrapped ConnectionEventListener instance,
 * but logs all activity to a SpyLogger instance.
 */
public class SpyConnectionEventListener implements ConnectionEventListener
{
  private static String footprint = "$Revision: #1 $";
    
	// ////////////////////////////////////
	//
	// Fields
	//
	// ////////////////////////////////////

	private ConnectionEventListener listener;
	/**
	 * Events passed on to the wrapped listener name this spy pooled connection as their source,
	 * not the driver's.
	 */
	private SpyPooledConnection pooledConnection;
	private SpyLogger logger;

	private int instanceNumber;
	/**
	 * Shared counter with no synchronization, so concurrent constructors may give two listeners
	 * the same number.
	 */
	private static int instanceCount = 0;

	// ////////////////////////////////////
	//
	// Constructor
	//
	// ////////////////////////////////////

	public SpyConnectionEventListener(ConnectionEventListener listener, SpyPooledConnection pooledConnection,
			SpyLogger logger) {
		this.listener = listener;
		this.pooledConnection = pooledConnection;
		this.logger = logger;
		// Pre-increment makes numbering start at 1.
		instanceNumber = ++instanceCount;
	}

	// ////////////////////////////////////
	//
	// Implementation of ConnectionEventListener methods
	//
	// ////////////////////////////////////

	public final void connectionClosed(ConnectionEvent connectionEvent) {
		logger.println(this + ".connectionClosed(ConnectionEvent connectionEvent)");
		// A fresh event is built so the listener sees the spy pooled connection as the source
		// rather than the inner one.
		ConnectionEvent newConnectionEvent = new ConnectionEvent(pooledConnection);
		listener.connectionClosed(newConnectionEvent);
	}

	public final void connectionErrorOccurred(ConnectionEvent connectionEvent) {
		logger.println(this + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
		logger.println("connectionEvent.getSQLException() = "
			+ connectionEvent.getSQLException());
		// The SQLException from the incoming event is carried over so the listener still receives
		// the original error.
		ConnectionEvent newConnectionEvent = new ConnectionEvent(pooledConnection, connectionEvent
			.getSQLException());
		listener.connectionErrorOccurred(newConnectionEvent);
	}

	// ////////////////////////////////////
	//
	// Object methods
	//
	// ////////////////////////////////////

	/**
	 * Returns a String that represents the value of this object.<br>
	 * The format of the String is:<br>
	 * 
	 * <blockquote><code>ConnectionEventListener[<i>n</i>]</blockquote>
	 * <br>where <i>n</i> is the instance number of this ConnectionEventListener
	 * instance.
	 */
	public final String toString() {
		return "ConnectionEventListener[" + instanceNumber + "]";
	}

}
