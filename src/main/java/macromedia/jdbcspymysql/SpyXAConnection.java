package macromedia.jdbcspymysql;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * The class has no constructor that sets up its fields, so init must be called before use. The
 * connection id comes from a counter kept separately from the one used for statements.
 */
public class SpyXAConnection extends SpyPooledConnection implements XAConnection
{
    /**
     * Version string for this Spy Layer.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * The real XAConnection this Spy Class is about.
     */
    private XAConnection realXAConnection;

    /**
     * Unique Id, used for logging
     */
    private int connectionId;

    /**
     * Connection instance counter, used for logging
     */
    private static int instanceCount = 0;


    /**
     *  Initialize the members of this class
     *
     * @param i_realXAConnection
     *            The real pooled connection (XAConnection) this Spy Class is
     *            about.
     * @param i_spyLogger
     *            The SpyLogger class used for logging
     */
    public void init(XAConnection i_realXAConnection, SpyLoggerForDataSource i_spyLogger)
    {
        realXAConnection = i_realXAConnection;
        // The same real connection is stored in both fields, so the inherited pooled-connection
        // methods and the XA methods act on one object.
        realPooledConnection = i_realXAConnection;
        spyLogger = i_spyLogger;
        // Each init starts with a fresh, empty table, which discards anything stored in the field
        // before.
        hash = new Hashtable<>();
        // This counter is static and unsynchronized, so ids increase with each init (1, 2, ...)
        // but may repeat if threads initialize at the same moment.
        connectionId = ++instanceCount;
    }



    // ************************************************************************
    //                              XAConnection
    // ************************************************************************

    /**
     *
     * Retrieves an XAResource object that the transaction manager will use
     * to manage this XAConnection object as a participant in a
     * distributed transaction.
     *
     * @return the XAResource object
     */
	public XAResource getXAResource() throws SQLException
    {
        spyLogger.println("\n" + this + ".getXAResource()");
        XAResource     realXAResource;
        SpyXAResource  spyXAResource;

        // Unlike the statement calls, there is no beginCall or endCall around this delegation. A
        // failure is only converted to an SQLException.
        try
        {
            realXAResource= realXAConnection.getXAResource();
        }
        catch (Throwable e)
        {
            throw spyLogger.sqlException(e);
        }
        // A new SpyXAResource wrapper is built on each call, so repeated calls return distinct
        // wrapper objects even if the real resource is the same.
        spyXAResource = new SpyXAResource(realXAResource, spyLogger);
        spyLogger.println("OK (" + spyXAResource + ")");
		return(spyXAResource);
  	}

    
    /**
     *  Returns the String representation for this Connection.
     *
     * @return The String representation.
     */
    public final String toString()
    {
        return "XAConnection[" + connectionId + "]" ;
    }

}
