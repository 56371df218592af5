package macromedia.informixutil;

import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * Opens driver socket connections and applies socket options from the connection properties.
 **/
public class SocketConnector
{
 private static java.lang.String footprint = "$Revision: #2 $";

 /**
  * Connects to the specified host through the specified port
  *
  * @param host	The fully qualified name or string representation of the IP address of
  *     a remote host computer.
  * @param port	The port number on the remote host to connect to.
  * @param conProperties	The connection properties; they select protocol tracing and
  *       additional socket options.
  *
  * @return a new stream connection socket connected to host on port.
  *
  * @exception DriverException If the connection cannot be opened or the trace cannot be set up.
  * @see java.net.Socket#Socket(java.lang.String, int)
  **/
 public static final Socket connect(final String host, final int port, Properties conProperties)
   throws DriverException
 {
  Socket s = null;
  try
  {
   s = (Socket)AccessController.doPrivileged(new PrivilegedExceptionAction()
   {
    public Object run() throws DriverException
    {
     return createSocket(host, port);
    }
   });
   String protocolTrace = (String) conProperties.get("DDTDBG.PROTOCOLTRACEENABLE");
   if (protocolTrace != null && protocolTrace.equalsIgnoreCase("true"))
    s = TraceSocketFactory.wrapTrace(s, conProperties);
  }
  catch (PrivilegedActionException e)
  {
   throw (DriverException)e.getException();
  }

  try
  {
      s.setTcpNoDelay(true);
  }
  catch(Exception e) { }	/* Doesn't cripple anything if it FAILs, so we won't get upset */

  try
  {
      String objFlag = (String)conProperties.get("TCPSOCKETLINGER");
      
	  if (objFlag != null)
	  {
		int lingerTicks = new Integer(objFlag).intValue();
	  	if (lingerTicks >= 0)
	    	s.setSoLinger(true, lingerTicks);
	  	else
	    	s.setSoLinger(false, lingerTicks);
	  }
  }
  catch(Exception e) { }	/* Doesn't cripple anything if it FAILs, so we won't get upset */

  return s;
 }

 public final static Socket createSocket(String host, int port) throws DriverException
 {
  Socket s = null;
  try
  {
   s = new Socket(host, port);
  }
  catch (UnknownHostException uhe)
  {
	String[] args = new String[1];
	args[0] = host;
   throw new DriverException(1021, args);
  }
  catch(Exception e)
  {
   String args[] = new String[3];
   args[0] = host;
   args[1] = String.valueOf(port);
   args[2] = e.getMessage();
   throw new DriverException(1020, args);
  }
  return s;
 }

	public static void applyBufferSizes(Socket s, Properties conProperties, int defaultSendBuffer, int defaultReceiveBuffer) 
	{
		/*
		 * Set the send socket buffer size
		 */
		int bufferSize = 0;
	    String objFlag = (String)conProperties.get("SOCKETSENDBUFFERSIZE");
		
		if (objFlag != null)
		{
			try
			{
				int parsedSize = Integer.parseInt(objFlag);
				if (parsedSize == -1)
					bufferSize = -1;
				else if (parsedSize > -1)
					bufferSize = parsedSize;
			}
			catch(Exception e) 
			{
			}
		}
		
		if (bufferSize == 0 && defaultSendBuffer > 0)
			bufferSize = defaultSendBuffer;

		if (bufferSize > 0)
		{
			try 
			{
				s.setSendBufferSize(bufferSize);
			} 
			catch (Exception e) {  } // IGNORE, doesn't cripple anything if it fails
		}
		
		/*
		 * Set the receive socket buffer size
		 */		
		bufferSize = 0;
	    objFlag = (String)conProperties.get("SOCKETRECEIVEBUFFERSIZE");
		
		if (objFlag != null)
		{
			try
			{
				int parsedSize = Integer.parseInt(objFlag);
				if (parsedSize == -1)
					bufferSize = -1;
				else if (parsedSize > -1)
					bufferSize = parsedSize;
			}
			catch(Exception e) 
			{
			}
		}		
		
		if (bufferSize == 0 && defaultReceiveBuffer > 0)
			bufferSize = defaultReceiveBuffer;
		
		if (bufferSize > 0)
		{
			try 
			{
				s.setReceiveBufferSize(bufferSize);
			}
			catch(Exception e) {  } //IGNORE, doesn't cripple anything if it fails
		}
	}
}
