/*
 * Spies on an XA connection. init stores the real connection and the data-source logger, and
 * getXAResource returns the real XA resource wrapped in a SpyXAResource so that its calls are
 * logged too.
 */
package macromedia.jdbcspysybase;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class SpyXAConnection
  extends SpyPooledConnection40
  implements XAConnection
{
  private static String footprint = "$Revision: #1 $";
  private XAConnection wrappedXAConnection;
  private int connectionId;
  private static int instanceCount = 0;

  public void init(XAConnection xaConnection, SpyLoggerForDataSource dslog)
  {
    wrappedXAConnection = xaConnection;
    // The same object is also stored as the inherited pooled connection, so inherited
    // pooled-connection methods reach it.
    realPooledConnection = xaConnection;
    spyLogger = dslog;
    hash = new Hashtable<>();
    connectionId = (++instanceCount);
  }

  public XAResource getXAResource()
    throws SQLException
  {
    spyLogger.println("\n" + this + ".getXAResource()");
    Object result = null;
    // Unlike the statement spy, no enterCall or exitCall brackets this call.
    try
    {
      result = wrappedXAConnection.getXAResource();
    }
    catch (Throwable t)
    {
      throw spyLogger.sqlException(t);
    }
    Object spyXAResource = new SpyXAResource((XAResource)result, spyLogger);
    spyLogger.println("OK (" + spyXAResource + ")");
    return (XAResource)spyXAResource;
  }

  public final String toString()
  {
    return "XAConnection[" + connectionId + "]";
  }
}
