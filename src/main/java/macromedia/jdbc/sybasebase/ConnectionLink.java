package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.net.Socket;

/**
 * The state of a connection's link to the server. ErrorFactory sets state 1 when an error
 * reports the link lost (SQL state class 08) and then resets the link: the server side of the
 * connection is marked closed and its socket closed, so that later calls fail at once; the
 * pooled connection over the connection, if any, is told with that error.
 */
public class ConnectionLink
{
    private static String footprint = "$Revision: #1 $";

    /** 0 while the link is up, 1 once it is lost. */
    public int state;

    private BaseImplConnection implConnection;

    /** The pooled connection whose physical connection this is (null without one). */
    public macromedia.jdbcx.sybasebase.PooledConnectionBase pooledConnection;

    public ConnectionLink(BaseImplConnection implConnection)
    {
        this.implConnection = implConnection;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * Marks the connection closed and closes its socket. It does not change state; ErrorFactory
     * sets state 1 with setState.
     */
    public void reset()
    {
        // The connection is marked closed before its socket goes, so later calls fail on the
        // closed state and do not reach the socket.
        implConnection.state = BaseImplConnection.STATE_CLOSED;
        Socket socket = implConnection.getSocket();
        if (socket != null)
        {
            try
            {
                // Closing the socket also ends any read blocked on it. An IOException here is
                // dropped because the link is being given up anyway.
                socket.close();
            }
            catch (IOException e)
            {
                // The socket is unusable either way.
            }
        }
    }
}
