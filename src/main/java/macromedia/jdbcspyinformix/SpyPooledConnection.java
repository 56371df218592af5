/*
 * Wraps a driver PooledConnection so that each call is logged through a SpyLoggerForDataSource
 * before and after it is passed to the wrapped object. getConnection hands back a SpyConnection
 * built by SpyClassUtility.creator, so the logical connection keeps logging on the same logger.
 * init must run before any other method, because every method reads realPooledConnection and
 * spyLogger. In verbose mode, connection event listeners are swapped for
 * SpyConnectionEventListener wrappers. The wrappers are kept in a table keyed by the caller's
 * listener, so removal finds the wrapper that was registered. The extension methods pick whichever
 * extension interface the wrapped object implements, or throw SQLException.
 */
package macromedia.jdbcspyinformix;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import macromedia.jdbc.extensions.ExtPooledConnection;

public class SpyPooledConnection implements PooledConnection, ExtEmbeddedConnection, SlExtensionInterface,
		com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection, com.merant.SlExtensionInterface,
		ExtPooledConnection {
	private static String footprint = "$Revision: #2 $";

	/**
	 * The driver's pooled connection that every call is forwarded to; it stays null until init
	 * runs.
	 */
	protected PooledConnection realPooledConnection;

	protected SpyLoggerForDataSource spyLogger;

	/**
	 * Maps each caller listener to its SpyConnectionEventListener wrapper; init creates it only
	 * when the logger is verbose, and it is read only under the same verbose check.
	 */
	protected Hashtable hash;

	private int id;

	/**
	 * Shared counter behind id: init pre-increments it, so the first initialized instance gets 1,
	 * the next 2, and so on.
	 */
	private static int Id = 0;

	/**
	 * Sets no fields; init must be called before any other method.
	 */
	public SpyPooledConnection() {
	}

	public SpyPooledConnection(PooledConnection pooledConnection, SpyLoggerForDataSource spyLogger) {
		init(pooledConnection, spyLogger);
	}

	public void init(PooledConnection pooledConnection, SpyLoggerForDataSource spyLogger) {
		this.realPooledConnection = pooledConnection;
		this.spyLogger = spyLogger;

		if (spyLogger.verbose) {
			this.hash = new Hashtable();
		}

		this.id = ++Id;
	}

	public final Connection getConnection() throws SQLException {
		spyLogger.println("\n" + this + ".getConnection()");

		Connection connection;

		try {
			connection = realPooledConnection.getConnection();
		} catch (Throwable e) {
			// Any Throwable from the wrapped call, checked or not, is turned into a SQLException
			// by the logger and thrown, so the OK line is skipped.
			throw spyLogger.sqlException(e);
		}

		// The caller receives a SpyConnection rather than the driver's own connection object.
		SpyConnection spyConnection = SpyClassUtility.creator.createConnection(connection, spyLogger);

		spyLogger.println("OK (" + spyConnection + ")");

		return spyConnection;
	}

	public String getCurrentUser() throws SQLException {
		// The wrapped object must be this driver's pooled connection. Otherwise the cast throws
		// ClassCastException, not SQLException.
		return ((macromedia.jdbcx.informixbase.PooledConnection) realPooledConnection).getCurrentUser();
	}

	/**
	 * Same cast requirement as getCurrentUser: a wrapped object of another class gives
	 * ClassCastException.
	 */
	public void setCurrentUser(String user) throws SQLException {
		((macromedia.jdbcx.informixbase.PooledConnection) realPooledConnection).setCurrentUser(user);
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

		if (spyLogger.verbose) {
			// Reuses the wrapper already stored for this listener, so adding the same listener
			// twice registers one wrapper object twice with the real connection.
			SpyConnectionEventListener s = (SpyConnectionEventListener) hash.get(connectionEventListener);
			if (s == null) {
				s = new SpyConnectionEventListener(connectionEventListener, this, spyLogger);
				hash.put(connectionEventListener, s);
			}
			spyLogger.println("connectionEventListener = " + s + " = " + connectionEventListener);
			realPooledConnection.addConnectionEventListener(s);
		} else {
			realPooledConnection.addConnectionEventListener(connectionEventListener);
		}

		spyLogger.println("OK");
	}

	public void removeConnectionEventListener(ConnectionEventListener connectionEventListener) {

		spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");

		if (spyLogger.verbose) {
			SpyConnectionEventListener s = (SpyConnectionEventListener) hash.get(connectionEventListener);

			// No wrapper is stored for this listener, so the caller's own object is removed from
			// the real connection as given.
			if (s == null) {
				spyLogger.println("connectionEventListener = (not registered) " + connectionEventListener);
				realPooledConnection.removeConnectionEventListener(connectionEventListener);
				spyLogger.println("OK");
				return;
			}

			spyLogger.println("connectionEventListener = " + s);

			realPooledConnection.removeConnectionEventListener(s);
			// The entry is dropped only after the wrapper is unregistered; a later add builds a
			// fresh wrapper.
			hash.remove(connectionEventListener);
		} else {
			realPooledConnection.removeConnectionEventListener(connectionEventListener);
		}

		spyLogger.println("OK");
	}

	public boolean unlock(String lockedObject) throws SQLException {
		// The com.ellefen interface is tried first, then the com.merant one. SQLException is thrown
		// only when neither matches.
		if (this.realPooledConnection instanceof ExtEmbeddedConnection)
			return ((ExtEmbeddedConnection) this.realPooledConnection).unlock(lockedObject);
		else if (this.realPooledConnection instanceof com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection)
			return ((com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection) this.realPooledConnection)
					.unlock(lockedObject);

		// if we get here we could not cast the realPooledConnection to either of the
		// interfaces so we need to throw an exception
		else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	/**
	 * Tried in the same order as unlock: the com.ellefen interface, then the com.merant one.
	 */
	public void setApplicationId(String applicationId) throws SQLException {
		if (realPooledConnection instanceof SlExtensionInterface) {
			((SlExtensionInterface) realPooledConnection).setApplicationId(applicationId);
		} else if (realPooledConnection instanceof com.merant.SlExtensionInterface) {
			((com.merant.SlExtensionInterface) realPooledConnection).setApplicationId(applicationId);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	/**
	 * Only the com.merant interface is checked here; a wrapped object implementing just the
	 * com.ellefen one gets the SQLException.
	 */
	public void setOemId(String oemId) throws SQLException {
		if (realPooledConnection instanceof com.merant.SlExtensionInterface) {
			((com.merant.SlExtensionInterface) realPooledConnection).setOemId(oemId);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	public String toString() {
		// For example, the third instance to run init prints as PooledConnection[3].
		return "PooledConnection[" + id + "]";
	}

    public void addStatementEventListener(javax.sql.StatementEventListener listener)
    {
        // Statement event listeners go to the real connection unwrapped; there is no try block, so
        // a failure skips the OK line and propagates unconverted.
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
