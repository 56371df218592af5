/*
 * Holds the statement-event listeners of one pooled connection and sends statementClosed and
 * statementErrorOccurred events to each of them. closeStatements closes every tracked statement,
 * announcing the prepared ones, and then closes the result sets. handleErrors first reports a
 * connection error, then sends an error event for each prepared statement. Once any error event
 * has gone out, the errorOccurred flag stays set and later close events are dropped.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

public class StatementEventSupport
{

	public StatementEventSupport(PooledConnectionImpl connection)
	{
		this.pooledConnection = connection;
		this.listeners = new Vector();
	}

	/**
	 * Null and duplicate listeners are ignored, so a listener added twice is notified only once.
	 */
	public void addStatementEventListener(StatementEventListener listener)
	{
		if (listener == null)
			return;
		if (this.listeners.contains(listener))
		{
			return;
		} else
		{
			this.listeners.addElement(listener);
			return;
		}
	}

	public void removeStatementEventListener(StatementEventListener listener)
	{
		if (listener == null)
		{
			return;
		} else
		{
			this.listeners.removeElement(listener);
			return;
		}
	}

	final void fireStatementClosed(PreparedStatement statement)
		throws SQLException
	{
		if (this.errorOccurred)
		{
			return;
		} else
		{
			StatementEvent event = new StatementEvent(this.pooledConnection, statement);
			// The loop runs over a copy of the listener list, so a listener can add or remove
			// listeners during its callback without affecting this pass.
			Object[] listenerArray = this.listeners.toArray();
			for (int j = 0; j < listenerArray.length; j++)
				((StatementEventListener)listenerArray[j]).statementClosed(event);

			return;
		}
	}

	final void fireStatementErrorOccurred(PreparedStatement statement, SQLException e)
	{
		// Nothing in this class clears the flag, so after the first error this instance sends no
		// more statementClosed events.
		this.errorOccurred = true;
		StatementEvent event = new StatementEvent(this.pooledConnection, statement, e);
		Object[] listenerArray = this.listeners.toArray();
		for (int j = 0; j < listenerArray.length; j++)
			((StatementEventListener)listenerArray[j]).statementErrorOccurred(event);

	}

	/**
	 * Marks the pooled connection as having no open statements before closing anything. Only
	 * prepared statements produce a close event. A SQLException from any close ends the method,
	 * leaving later statements and all result sets unclosed.
	 */
	final void closeStatements(List statements, List resultSets)
		throws SQLException
	{
		((PooledConnectionImpl)this.pooledConnection).statementsOpen = false;
		Statement statement;
		for (Iterator iterator = statements.iterator(); iterator.hasNext();)
		{
			statement = (Statement)iterator.next();
			statement.close();
			if (statement instanceof PreparedStatement)
				fireStatementClosed((PreparedStatement)statement);
		}

		ResultSet resultSet;
		// The update clause of the loop closes each result set after the body fetches it.
		for (Iterator resultSetIterator = resultSets.iterator(); resultSetIterator.hasNext(); resultSet.close())
			resultSet = (ResultSet)resultSetIterator.next();

	}

	/**
	 * The connection error is reported even when statements is null; only the per-statement events
	 * need the list.
	 */
	final void handleErrors(SQLException e, List statements)
	{
		this.pooledConnection.fireConnectionError(e);
		if (statements == null)
			return;
		Iterator iterator = statements.iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			Statement statement = (Statement)iterator.next();
			if (statement instanceof PreparedStatement)
				fireStatementErrorOccurred((PreparedStatement)statement, e);
		} while (true);
	}

	private static String footprint = "$Revision: #1 $";
	PooledConnectionImpl pooledConnection;
	private Vector listeners;
	private boolean errorOccurred;

}
