/*
 * Adds the JDBC 4.0 statement-listener and wrapper methods to the logging pooled-connection
 * wrapper, reusing its inherited spyLogger and realPooledConnection fields.
 */
package macromedia.jdbcspysybase;

import java.sql.SQLException;

import javax.sql.StatementEventListener;

import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * @see SpyLogger
 */
public class SpyPooledConnection40 extends SpyPooledConnection
{
    private static String     footprint = "$Revision: #1 $";

    // constructors
	public SpyPooledConnection40()
	{
		// Leaves both inherited fields unset, so init must run before any other call or the first
		// logging line throws NullPointerException.
		super();
	}

    @Override
    public void addStatementEventListener(StatementEventListener listener)
    {
        spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");

        // The listener is passed through as given: unlike connection event listeners, statement
        // listeners are never wrapped or tracked in hash.
        realPooledConnection.addStatementEventListener(listener);

        spyLogger.println("OK");
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener)
    {
        spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");

        realPooledConnection.removeStatementEventListener(listener);

        spyLogger.println("OK");

    }


    //-------------------------JDBC 4.0-----------------------------------
	public boolean isWrapperFor(Class<?> iface) 
	{

		return WrapperSupport.isWrapperFor(iface, this);

	}


    public <T> T unwrap(Class<T> iface) throws SQLException 
	{

		Object ret = WrapperSupport.unwrap(iface, this);
        // A null result from WrapperSupport becomes an SQLException naming the requested class.
        if (ret == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());

        return (T) ret;

	}

}
