/*
 * Wraps a PooledConnection so that each call is written to a SpyLoggerForDataSource and then
 * forwarded to the real object in realPooledConnection. Connections it hands out are wrapped again
 * through SpyClassUtility.creator. Connection event listeners are wrapped in
 * SpyConnectionEventListener objects, kept in a table keyed by the caller's listener so that
 * removal finds the same wrapper. The extension methods choose between the ellefen and merant
 * interfaces by testing the real object with instanceof. An instance built with the no-argument
 * constructor needs init before its logging and delegating methods are used, since they read
 * spyLogger and realPooledConnection.
 */
package macromedia.jdbcspyoracle;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbcx.oraclebase.PooledConnectionImpl;

public abstract class SpyPooledConnection implements PooledConnection, ExtEmbeddedConnection, SlExtensionInterface, com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection, com.merant.SlExtensionInterface, ExtPooledConnection {
	private static String footprint = "$Revision: #2 $";
	protected PooledConnection realPooledConnection;
	protected SpyLoggerForDataSource spyLogger;
	/**
	 * Maps each caller's listener to its SpyConnectionEventListener wrapper. It is created only
	 * when spyLogger.initialized is true at init, and the listener methods touch it only on their
	 * initialized branches.
	 */
	protected Hashtable hash;
	/**
	 * Number shown by toString, taken from Id on each init call: the first instance initialised
	 * gets 1, and calling init again on the same object gives it a fresh number.
	 */
	private int id;
	private static int Id = 0;

	public SpyPooledConnection() {
	}

	public SpyPooledConnection(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger) {
		init(realPooledConnection, spyLogger);
	}

	public void init(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger) {
		this.realPooledConnection = realPooledConnection;
		this.spyLogger = spyLogger;
		if (spyLogger.initialized)
			hash = new Hashtable();
		id = ++Id;
	}

	public final Connection getConnection() throws SQLException {
		spyLogger.println("\n" + this + ".getConnection()");
		Connection conn = null;

		// Any Throwable from the real pool, checked or not, leaves as the exception that
		// spyLogger.sqlException builds.
		try {
			conn = realPooledConnection.getConnection();
		} catch (Throwable e) {
			throw spyLogger.sqlException(e);
		}
		// The caller receives the spy wrapper rather than the driver's connection, so later calls
		// on that connection are logged too.
		SpyConnection connection = SpyClassUtility.creator.newConnection(conn, spyLogger);
		spyLogger.println("OK" + " (" + connection + ")");
		return connection;
	}

	public String getCurrentUser() throws SQLException {
		// Assumes the real object is a PooledConnectionImpl; any other type fails with
		// ClassCastException, and neither accessor logs anything.
		return ((PooledConnectionImpl) realPooledConnection).getCurrentUser();
	}
	public void setCurrentUser(String currentUser) throws SQLException {
		((PooledConnectionImpl) realPooledConnection).setCurrentUser(currentUser);
	}

	public final void close() throws SQLException {
		spyLogger.println("\n" + this + ".close()");
		try {
			realPooledConnection.close();
		} catch (Throwable e) {
			throw spyLogger.sqlException(e);
		}
		spyLogger.println("OK");
	}

	public void addConnectionEventListener(ConnectionEventListener connectionEventListener) {
		spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");
		if (spyLogger.initialized) {
			// Looking the listener up first means adding it twice reuses one wrapper, and the real
			// pool receives that same wrapper object on each add.
			SpyConnectionEventListener sceListener = (SpyConnectionEventListener) (hash.get(connectionEventListener));
			if (sceListener == null) {
				sceListener = new SpyConnectionEventListener(connectionEventListener, this, spyLogger);
				hash.put(connectionEventListener, sceListener);
			}
			spyLogger.println("connectionEventListener = " + sceListener + " = " + connectionEventListener);
			realPooledConnection.addConnectionEventListener(sceListener);
		} else {
			// Without an initialized logger the listener is passed through bare, because no table
			// exists.
			realPooledConnection.addConnectionEventListener(connectionEventListener);
		}
		spyLogger.println("OK");
	}

	public void removeConnectionEventListener(ConnectionEventListener connectionEventListener) {
		spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");
		if (spyLogger.initialized) {
			SpyConnectionEventListener sceListener = (SpyConnectionEventListener) (hash.get(connectionEventListener));
			// A listener with no wrapper in the table, such as one never added here, is passed to
			// the real pool as it is.
			if (sceListener == null) {
				spyLogger.println("connectionEventListener = (not registered) " + connectionEventListener);
				realPooledConnection.removeConnectionEventListener(connectionEventListener);
				spyLogger.println("OK");
				return;
			}
			spyLogger.println("connectionEventListener = " + sceListener);
			realPooledConnection.removeConnectionEventListener(sceListener);
			// Dropping the entry means a later add builds a new wrapper instead of reusing this
			// one.
			hash.remove(connectionEventListener);
		} else {
			realPooledConnection.removeConnectionEventListener(connectionEventListener);
		}
		spyLogger.println("OK");
	}

	// EXTENDED METHODS

	public boolean unlock(String unlockString) throws SQLException {
		// The ellefen interface is tried before the merant one. An object implementing neither gets
		// an SQLException.
		if (realPooledConnection instanceof com.ellefen.jdbc.extensions.ExtEmbeddedConnection) {
			return ((com.ellefen.jdbc.extensions.ExtEmbeddedConnection) realPooledConnection).unlock(unlockString);
		} else if (realPooledConnection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) {
			return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) realPooledConnection).unlock(unlockString);
		}
		throw new SQLException("This method cannot be called on this driver");
	}

	public void setApplicationId(String applicationId) throws SQLException {
		// Same precedence as unlock: the ellefen interface first, then the merant one.
		if (realPooledConnection instanceof com.ellefen.jdbc.extensions.SlExtensionInterface) {
			((com.ellefen.jdbc.extensions.SlExtensionInterface) realPooledConnection).setApplicationId(applicationId);
		} else if (realPooledConnection instanceof com.merant.SlExtensionInterface) {
			((com.merant.SlExtensionInterface) realPooledConnection).setApplicationId(applicationId);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	public void setOemId(String applicationId) throws SQLException {
		// Only the merant interface is checked, so a real object implementing only the ellefen
		// interface gets the SQLException.
		if (realPooledConnection instanceof com.merant.SlExtensionInterface) {
			((com.merant.SlExtensionInterface) realPooledConnection).setOemId(applicationId);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	public String toString() {
		// This label begins each logged call, for example PooledConnection[3].getConnection().
		return "PooledConnection[" + id + "]";
	}

}
