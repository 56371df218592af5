package macromedia.jdbcx.oraclebase;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.ConnectionFactory;
import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * A physical connection kept for a pool. getConnection hands out a logical ProtocolConnection
 * (an earlier one is taken back); the handle runs its transaction calls through this object, so
 * that XAPooledConnection can refuse them while suspended. When the handle closes, reset closes
 * its statements and result sets, resets the session and tells the listeners.
 */
public class PooledConnectionImpl
	implements PooledConnection, ExtPooledConnection
{

	/**
	 * Leaves every field null until init is called.
	 */
	public PooledConnectionImpl()
	{
	}

	public PooledConnectionImpl(BaseConnection connection)
	{
		init(connection);
	}

	/**
	 * Replaces all state: registered listeners and any current handle are dropped. Must run before
	 * any other method, since they all use physicalConnection.
	 */
	public void init(BaseConnection connection)
	{
		physicalConnection = connection;
		exceptionFactory = connection.getExceptions();
		statementEvents = new StatementEventSupport(this);
		listeners = new Vector();
		currentHandle = null;
		statementsOpen = false;
	}

	public synchronized Connection getConnection()
		throws SQLException
	{
		if (isClosed())
			throw exceptionFactory.createException(6009);
		// A second getConnection takes the first handle back before a new one is made.
		if (currentHandle != null)
			currentHandle.invalidate();
		currentHandle = ConnectionFactory.creator.newProtocolConnection(this, exceptionFactory);
		return currentHandle;
	}

	public synchronized void close()
		throws SQLException
	{
		// Closing twice does nothing.
		if (isClosed())
			return;
		// The old handle is marked closed first, so it refuses calls before the physical
		// connection goes.
		if (currentHandle != null)
			currentHandle.invalidate();
		currentHandle = null;
		physicalConnection.closeConnection(false);
	}

	public boolean isClosed()
		throws SQLException
	{
		return physicalConnection.isClosed();
	}

	BaseConnection getPhysicalConnection()
	{
		return physicalConnection;
	}

	// transaction calls of the handle

	public synchronized boolean getAutoCommit()
		throws SQLException
	{
		return physicalConnection.getAutoCommit();
	}

	public synchronized void setAutoCommit(boolean autoCommit)
		throws SQLException
	{
		physicalConnection.setAutoCommit(autoCommit);
	}

	public synchronized void commit()
		throws SQLException
	{
		physicalConnection.commit();
	}

	public synchronized void rollback()
		throws SQLException
	{
		physicalConnection.rollback();
	}

	public Savepoint setSavepoint()
		throws SQLException
	{
		return physicalConnection.setSavepoint();
	}

	public Savepoint setSavepoint(String name)
		throws SQLException
	{
		return physicalConnection.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint)
		throws SQLException
	{
		physicalConnection.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint)
		throws SQLException
	{
		physicalConnection.releaseSavepoint(savepoint);
	}

	// giving the connection back

	/**
	 * Called when the handle closes, with the statements and result sets it left open.
	 */
	public void reset(List statements, List resultSets)
	{
		try {
			// Statements are closed before the session is reset, and both happen under the
			// physical connection's lock. afterReset runs after that lock is released, so
			// listeners are called without it held.
			synchronized (physicalConnection) {
				commonReset(statements, resultSets);
				physicalConnection.resetState(false);
			}
			// Reached only when closing and resetting both succeeded. On an SQLException the
			// listeners get no connectionClosed and currentHandle stays set; the exception goes to
			// handleErrors with the statements.
			afterReset();
		}
		catch (SQLException e) {
			handleErrors(e, statements);
		}
	}

	final void commonReset(List statements, List resultSets)
		throws SQLException
	{
		statementEvents.closeStatements(statements, resultSets);
	}

	/**
	 * The handle is gone: the listeners may hand the connection out again.
	 */
	final void afterReset()
	{
		// Cleared under this object's lock, the same one getConnection takes.
		synchronized (this) {
			currentHandle = null;
		}
		ConnectionEvent event = new ConnectionEvent(this);
		// The listeners are copied first, so one that adds or removes listeners from inside its
		// callback does not change this loop.
		Object[] listenerArray = listeners.toArray();
		for (int i = 0; i < listenerArray.length; i++)
			((ConnectionEventListener)listenerArray[i]).connectionClosed(event);
	}

	final void handleErrors(SQLException e, List statements)
	{
		statementEvents.handleErrors(e, statements);
	}

	void fireConnectionError(SQLException e)
	{
		ConnectionEvent event = new ConnectionEvent(this, e);
		// Same copy as afterReset: every listener present at the start is told of the error.
		Object[] listenerArray = listeners.toArray();
		for (int i = 0; i < listenerArray.length; i++)
			((ConnectionEventListener)listenerArray[i]).connectionErrorOccurred(event);
	}

	StatementEventSupport getStatementEvents()
	{
		return statementEvents;
	}

	// listeners

	public void addConnectionEventListener(ConnectionEventListener listener)
	{
		// Null and a listener already present are ignored, so each listener hears an event once.
		if (listener != null && !listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener)
	{
		// A listener that is not present is ignored.
		listeners.removeElement(listener);
	}

	public void addStatementEventListener(StatementEventListener listener)
	{
		statementEvents.addStatementEventListener(listener);
	}

	public void removeStatementEventListener(StatementEventListener listener)
	{
		statementEvents.removeStatementEventListener(listener);
	}

	// ExtPooledConnection

	public String getCurrentUser()
		throws SQLException
	{
		return physicalConnection.getCurrentUser();
	}

	public void setCurrentUser(String user)
		throws SQLException
	{
		physicalConnection.setCurrentUser(user);
	}

	private static String footprint = "$Revision: #1 $";
	protected BaseConnection physicalConnection;
	protected ErrorFactory exceptionFactory;
	/**
	 * Set and cleared by ProtocolConnection under its statement list's lock, not under this
	 * object's lock.
	 */
	boolean statementsOpen;
	private StatementEventSupport statementEvents;
	private Vector listeners;
	private ProtocolConnection currentHandle;
}
