package macromedia.db2util;

import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 *
 * Opens TCP/IP sockets to the server
 *
 */
public class SocketConnector
{
	private static String footprint = "$Revision: #2 $";

	/** Open a socket to the server
	 * 
	 * @param host Host name to attach
	 * @param port IP port number to use
	 * @param conn_props The clients connection properties, used for socket trace
	 * @return A new TCP/IP socket to the server.
	 * @exception CodecException if cannot connect to the server
	 */
	public static final Socket openSocket(final String host, final int port, final Properties conn_props)
		throws CodecException
	{
		Socket socket_opened = null;

		try
		{
			socket_opened = (Socket)AccessController.doPrivileged(
									new PrivilegedExceptionAction()
										{
											public Object run()
												throws CodecException
											{
												return( connectSocket( host, port) );
											}
										}
								);
			String socket_trace = (String)conn_props.get("DDTDBG.PROTOCOLTRACEENABLE");
			if( socket_trace != null && socket_trace.equalsIgnoreCase("true") )
			{
				socket_opened = ProtocolTrace.createTracedSocket( socket_opened, conn_props);
			}
		} catch (PrivilegedActionException e)
		{
			throw ( (CodecException)(e.getException()) );
		}

		try
		{
			socket_opened.setTcpNoDelay( true );
		}
		catch (Exception e)
		{
			// could not set the noDelay, not much we can do about it
		}

		try
		{
			//	set TCP socket linger time in seconds
			String linger_time = (String)conn_props.get("TCPSOCKETLINGER");
			if( linger_time != null )
			{
				int lingerSeconds = (new Integer( linger_time)).intValue();
				if (lingerSeconds >= 0)
				{
					socket_opened.setSoLinger( true, lingerSeconds );
				}
				else
				{
					socket_opened.setSoLinger( false, lingerSeconds );
				}
			}
		}
		catch (Exception e)
		{
			// could not set the linger time, not much we can do about it
		}

		return socket_opened;
	} // end openSocket()
	
	/** Open a socket to the server using a socket factory
	 * 
	 * @param host Host name to attach
	 * @param port IP port number to use
	 * @param conn_props The clients connection properties, used for socket trace
	 * @return A new TCP/IP socket to the server.
	 * @exception CodecException if the socket factory classes are missing or the connection fails
	 */
	public static final Socket openSocketWithFactory(final String host, final int port, final Properties conn_props)
	throws CodecException
	{
		try
		{
			return( SslSupport.connectSsl( host, port, null, false, null, conn_props ));
		} catch ( NoClassDefFoundError noDef ) 
		{
			throw new CodecException(1043);
		}
	} // end openSocketWithFactory()
	

	public static final Socket connectSocket( String host, int port)
		throws CodecException
	{
		Socket socket_opened = null;

		// open the data channel to the server
		try
		{
			socket_opened = new Socket( host, port);
		} catch (UnknownHostException e)
		{
			String[] host_data = new String[1];
			host_data[0] = host;
			throw new CodecException(1021, host_data);
		}
		catch (Exception e)
		{
			// report that the connection could not be opened
			String[] host_data = new String[3];
			host_data[0] = host;
			host_data[1] = (new Integer(port)).toString();
			host_data[2] = e.getMessage();
			throw new CodecException(1020, host_data);
		}

		return socket_opened;
	} // end connectSocket()

} // end class SocketConnector
