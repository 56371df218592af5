package macromedia.sqlserverutil;

import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public class SocketConnector 
{
	private static String footprint = "$Revision: #2 $";

	public static final Socket connect(String host, int port, Properties connectProperties) 
		throws CodecException
	{
		String traceEnable = null;

	    	Socket sock = null;
			try{
			sock = (Socket)AccessController.doPrivileged(
	    		new PrivilegedExceptionAction()
				{
    	    		public Object run() throws CodecException
    	    	{		
					return openSocket( host, port);
				}
    	    });

			traceEnable = (String)connectProperties.get("DDTDBG.PROTOCOLTRACEENABLE");
			if(traceEnable != null && traceEnable.equalsIgnoreCase("true"))
   				sock = TraceSocketFactory.wrapSocket(sock, connectProperties);
		} 
		catch(PrivilegedActionException privilegedActionException)
		{
			throw (CodecException) privilegedActionException.getException();
		}

		// turn off the Nagle algorithm. 
		try
		{
			sock.setTcpNoDelay(true);
		}
		catch(Exception e)
		{
			// ignored
		}
		
		try
		{
			// if connect property set, then do so
			String soLing = (String)connectProperties.get("TCPSOCKETLINGER");
			if (soLing != null)
			{
				int sLingerVal = (new Integer(soLing)).intValue();
				if (sLingerVal >= 0) 
					sock.setSoLinger(true,sLingerVal);
				else 
					sock.setSoLinger(false,sLingerVal);
			} 
		}
		catch(Exception e)
		{
			// ignored
		}
		
		return sock;
	}

	public static final Socket connectThrough(String host, int port, Socket sock, boolean isSec,
											  String[] urlProtocolAndProxyHostAndPort,
											  Properties connectProperties) throws CodecException
	{
		Socket sock2 = null;
        try
        {
			sock2 = ProxyConnector.connect(host, port, sock, isSec,
										   urlProtocolAndProxyHostAndPort,
										   connectProperties);
		}

        catch(NoClassDefFoundError e)
        {
            throw new CodecException(1043);
        }
		return sock2;
	}

	public static final Socket openSocket(String hostNameOrAddrString, int port) throws CodecException
	{
	    	Socket sock = null;
		try
		{
			sock = new Socket(hostNameOrAddrString, port);
		}
		catch(UnknownHostException e)
		{
			String embedStr[] = new String[1];
			embedStr[0] = hostNameOrAddrString;
			throw new CodecException(1021, embedStr);	
		}
		catch(Exception e)
		{
			String embedStr[] = new String[3];
			embedStr[0] = hostNameOrAddrString;
			embedStr[1] = String.valueOf(port);
			embedStr[2] = e.getMessage();
	          
			throw new CodecException(1020, embedStr);
		}

		return sock;
	}

	// Sets the socket send and receive buffer sizes. The SOCKETSENDBUFFERSIZE and
	// SOCKETRECEIVEBUFFERSIZE properties override the given defaults; a value of -1
	// leaves the system's buffer size untouched.
	public static void setBufferSizes( Socket sock, Properties connectProperties, 
										int defaultRcvBuffSizeInBytes, 
										int defaultSendBufferSizeInBytes)
	{
		
		int requestedSendBufferSizeInBytes = 0;

		// check for the send buffer property
		String sendPropertyStr = (String)connectProperties.get("SOCKETSENDBUFFERSIZE");
		if(sendPropertyStr !=null)
		{
			try
			{
				int sendPropertyInt = Integer.parseInt(sendPropertyStr);
				if(sendPropertyInt == -1)
				{
					// special case for no buffer set
					requestedSendBufferSizeInBytes = -1;
				}
				else if(sendPropertyInt > -1)
				{
					requestedSendBufferSizeInBytes = sendPropertyInt;
				}
			}
			catch(Exception e)
			{
				// bogus value for this property.
			}
		}

		// if we don't have a requested Send buffer size, use the caller's default
		if(requestedSendBufferSizeInBytes == 0 && defaultSendBufferSizeInBytes > 0 )
			requestedSendBufferSizeInBytes = defaultSendBufferSizeInBytes;
		
		// if a size was requested or defaulted, then set it here.
		if (requestedSendBufferSizeInBytes > 0)
		{
			try
			{
				sock.setSendBufferSize(requestedSendBufferSizeInBytes);
			}
			catch(Exception e)
			{
				// ignored
			}
		}
		
		// now for the receive buffer size
	
		int requestedRcvBufferSizeInBytes = 0;

		// check for the receive buffer property
		String rcvPropertyStr = (String)connectProperties.get("SOCKETRECEIVEBUFFERSIZE");
		if(rcvPropertyStr != null)
		{
			try
			{
				int rcvPropertyInt = Integer.parseInt(rcvPropertyStr);
				if(rcvPropertyInt == -1)
				{
					// special case for no buffer set
					requestedRcvBufferSizeInBytes = -1;
				}
				else if(rcvPropertyInt > -1)
				{
					requestedRcvBufferSizeInBytes = rcvPropertyInt;
				}
			}
			catch(Exception e)
			{
				// invalid property value specified
			}
		}

		// if we don't have a requested Receive buffer size, use the caller's default
		if(requestedRcvBufferSizeInBytes == 0 && defaultRcvBuffSizeInBytes > 0 )
			requestedRcvBufferSizeInBytes = defaultRcvBuffSizeInBytes;

		if(requestedRcvBufferSizeInBytes > 0)
		{
			try
			{
				sock.setReceiveBufferSize(requestedRcvBufferSizeInBytes);
			}
			catch(Exception e)
			{
				// ignored
			}
		}
	}
	
}
