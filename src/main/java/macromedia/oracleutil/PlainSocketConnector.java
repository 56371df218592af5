package macromedia.oracleutil;

import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * Supplies the code needed to set up TCP sockets within the client
 * connection portion of the JDBC driver.
 */
public class PlainSocketConnector
{
    private static String footprint = "$Revision: #2 $";

	/**
	 * Return a TCP <code>Socket</code> connected to host:port.
	 * @param host name of the IP host to connect to
	 * @param port TCP port to connect to
	 * @param ddsParameters properties
	 * @return new outbound TCP socket to be used for a connection
	 */
	public static final Socket connect(final String host, final int port, Properties ddsParameters)
        throws CodecException
	{
		Socket rootSock;
		
		try
		{
			rootSock = (Socket) AccessController.doPrivileged
			(
				new PrivilegedExceptionAction()
				{
					public Object run() throws CodecException
					{
						return openSocket(host, port);
					}
				}
			);
	
			String protocolTraceEnabled = (String) ddsParameters.get("DDTDBG.PROTOCOLTRACEENABLE");
			if (protocolTraceEnabled != null && protocolTraceEnabled.equalsIgnoreCase("true"))
			{
				rootSock = TraceSocketFactory.wrapWithTrace(rootSock, ddsParameters);				
			}

		}
		catch (PrivilegedActionException pae)
		{
			throw (CodecException) pae.getException();
		}

		try
		{
			rootSock.setTcpNoDelay(true);
		}
		catch (Exception se)
		{
		}

        try
        {
            String tcpSockLinger = (String) ddsParameters.get("TCPSOCKETLINGER");
            if (tcpSockLinger != null)
            {
                int time = new Integer(tcpSockLinger);
                if (time >= 0)
                    rootSock.setSoLinger(true, time);
                else
                    rootSock.setSoLinger(false, time);
            }
        }
        catch (Exception se)
        {
        }

        return rootSock;
	}

	/**
	 * Return an SSL <code>Socket</code> connected to host:port.
	 * @param host name of the IP host to connect to
	 * @param port TCP port to connect to
	 * @param ddsParameters property bag
	 * @return new outbound SSL socket
	 */
	public static final Socket connectSsl(final String host, final int port, 
		Properties ddsParameters) throws CodecException
	{
		try
		{
			return SslConnector.connectSsl(host, port, null, false, null, ddsParameters);
		}
		catch (NoClassDefFoundError cnfe)
		{
			throw new CodecException(1043);
		}
	}

	/**
	 * Return an outbound TCP <code>Socket</code> to host:port.
	 * @param host name of the IP host to connect to
	 * @param port TCP port to connect to
	 * @return new outbound TCP socket
	 */
	public static final Socket openSocket(final String host, final int port)
        throws CodecException
	{
		Socket managedSocket;
		
		try
		{
			managedSocket = new Socket(host, port);
			return managedSocket;
		}
		catch (UnknownHostException uhe)
		{
			String[] templates = new String[1];
			templates[0] = host;
			throw new CodecException(1021, templates);
		}
		catch (Exception nsae)
		{					
			String[] templates = new String[3];
			templates[0] = host;
			templates[1] = String.valueOf(port);
			templates[2] =  nsae.getMessage();
			throw new CodecException(1020, templates);
		}		
	}
    
    public static void applyBufferSizes(Socket sock, Properties ddsParameters, int recvBuffSize, int sendBuffSize)
    {
        int userSendBuffSize = 0;
        String sendSize = (String) ddsParameters.get("SOCKETSENDBUFFERSIZE");
        if (sendSize != null)
        {
            try
            {
                int usize = Integer.parseInt(sendSize);
                if (usize == -1)
                    userSendBuffSize = -1;
                else if (usize > -1)
                    userSendBuffSize = usize;
            }
            catch (Exception xe)
            {
            }
        }
        
        if (userSendBuffSize == 0 && sendBuffSize > 0)
            userSendBuffSize = sendBuffSize;
            
        if (userSendBuffSize > 0)
        {
            try
            {
                sock.setSendBufferSize(userSendBuffSize);
            }
            catch (Exception xe)
            {
                // Buffer sizes are optional optimizations; ignore failures.
            }
        }
        
        int userReceiveBuffSize = 0;
        String receiveSize = (String) ddsParameters.get("SOCKETRECEIVEBUFFERSIZE");
        if (receiveSize != null)
        {
            try
            {
                int usize = Integer.parseInt(receiveSize);
                if (usize == -1)
                    userReceiveBuffSize = -1;
                else if (usize > -1)
                    userReceiveBuffSize = usize;
            }
            catch (Exception xe)
            {
            }
        }
        
        if (userReceiveBuffSize == 0 && recvBuffSize > 0)
            userReceiveBuffSize = recvBuffSize;
            
        if (userReceiveBuffSize > 0)
        {
            try
            {
                sock.setReceiveBufferSize(userReceiveBuffSize);
            }
            catch (Exception xe)
            {
                // Buffer sizes are optional optimizations; ignore failures.
            }
        }
    }
}
