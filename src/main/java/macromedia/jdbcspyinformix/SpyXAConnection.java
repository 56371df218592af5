/*
 * Wraps a real XAConnection so that requests for its XAResource are logged and the resource handed
 * back is itself a logging SpyXAResource. init must run before getXAResource; it also fills the
 * inherited pooled-connection fields, so that the base class works on the same underlying
 * connection.
 */
package macromedia.jdbcspyinformix;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class SpyXAConnection extends SpyPooledConnection implements XAConnection
{
	private static String		footprint		= "$Revision: #1 $";
	private XAConnection		xaConnection;
	private int					connectionId;
	/**
	 * Shared across instances; each init takes the next number, starting at 1.
	 */
	private static int			instanceCount = 0;

	public void init(XAConnection conn, SpyLoggerForDataSource spy)
	{
		xaConnection		= conn;
		realPooledConnection = xaConnection;
		spyLogger			= spy;
		hash				= new Hashtable<>();
		connectionId		= ++instanceCount;
	}
	
	public XAResource getXAResource() throws SQLException
	{
		XAResource originalResource;
		SpyXAResource spyResource;
		spyLogger.println(new StringBuffer().append("\n").append(this).append(".getXAResource()").toString());
		// Unlike the statement wrappers, no beginCall and endCall bracket surrounds this delegate
		// call; a failure is converted by the logger and rethrown.
		try
		{
			originalResource = xaConnection.getXAResource();
		}
		catch( Throwable t )
		{
			throw spyLogger.sqlException(t);
		}
		spyResource = new SpyXAResource(originalResource,spyLogger);
		spyLogger.println(new StringBuffer().append("OK (").append(spyResource).append(")").toString());
		return(spyResource);
	}
	
	public final String toString()
	{
		return new StringBuffer().append("XAConnection[").append(connectionId).append("]").toString();	
	}
}
