package macromedia.mysqlutil;

import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

//! <summary>
//!     For consolidation of simple socket control I/O.
//! </summary>

public class SocketConnector
{
    private static String footprint =
        "$Revision: #2 $";

    /**
     * Privileged call to create a socket.
     *
     * @param host     the host name to attempt a connection to
     * @param port     the port to connect on
     * @param props    connection properties
     * @return         a newly created socket connected to host "host" and port "port"
     * @exception      ErrorCodeException  if connection could not be established
     */
    public static final Socket createSocket(final String host,
                                            final int port,
                                            final Properties props) throws ErrorCodeException {
        Socket sock = null;

        try {
            // The connect runs inside doPrivileged so it can succeed under a security manager even
            // when the calling code lacks socket permission.
            sock = (Socket)
                        AccessController.doPrivileged(
                        new PrivilegedExceptionAction() {
                            public Object run() throws ErrorCodeException {
                                return connect(host, port);
                            }
                        });


            // Tracing wraps the socket only when the property is exactly "true" in any case; a
            // missing or other value keeps the plain socket.
            String traceOption = (String)props.get("DDTDBG.PROTOCOLTRACEENABLE");
            if (traceOption != null) {
                if (traceOption.equalsIgnoreCase("true")) {
                    sock = TraceSockets.traceSocket(sock, props);
                }
            }
        }
        catch (PrivilegedActionException e) {
            // Only ErrorCodeException can escape run(), so the wrapped exception is always one and
            // the cast holds.
            throw (ErrorCodeException) e.getException();
        }

        // Set socketTcpNoDelay
        try {
            // TCP_NODELAY is best effort; a socket that rejects it is still returned.
            sock.setTcpNoDelay(true);
        } catch (Exception ee) {
            // ignore
        }

        // Set socketLingerValue
        try {
            // A non-numeric value throws inside the try and leaves linger untouched. Zero enables
            // linger with a zero timeout; a negative value turns linger off.
            String socketLingerTimeout = (String)props.get("TCPSOCKETLINGER");
            if (socketLingerTimeout != null) {
                int socketLingerValue = (new Integer(socketLingerTimeout)).intValue();
                if (socketLingerValue >=0){
                    sock.setSoLinger(true, socketLingerValue);
                }else{
                    sock.setSoLinger(false, socketLingerValue);
                }
            }
        } catch (Exception ee) {
            // ignore
        }
        return sock;
    }
    /**
     * Creates a socket on top of an existing socket, optionally with SSL.
     *
     * @param host     the host name to attempt a connection to
     * @param port     the port to connect on
     * @param realSocket    the underlying socket
     * @param enableSSL     whether SSL is used
     * @param reqCertStatus certificate status holder
     * @param props    connection properties
     * @return         the resulting socket
     * @exception      ErrorCodeException  if the SSL classes are not available
     */
    public static final Socket createSocketWithProxy(final String host,
                                            final int port,
					    final Socket realSocket,
					    final boolean enableSSL,
					    final String[] reqCertStatus,
                                            final Properties props) throws ErrorCodeException {
        Socket localTrustSocket = null;

        try {
	    // NoClassDefFoundError means the SSL classes cannot be loaded and becomes error 1043;
	    // other errors pass through unchanged.
	    localTrustSocket = SslSocketFactory.connectAndVerify(host,port,realSocket, enableSSL,reqCertStatus, props);
        }
        catch(NoClassDefFoundError cde)
        {
          throw new ErrorCodeException(1043);
        }

        return localTrustSocket;
    }


    /**
     * Actual call to create a socket.
     *
     * @param host     the host name to attempt a connection to
     * @param port     the port to connect on
     * @return         a newly created socket connected to host "host" and port "port"
     * @exception      ErrorCodeException  if connection could not be established
     */
    public static final Socket connect(String host, int port) throws ErrorCodeException {
        Socket sock = null;
        try {
            // Unknown hosts map to 1021 with the host name; every other failure maps to 1020 with
            // host, port and message.
            sock = new Socket(host, port);
        } catch (UnknownHostException uhe) {
            throw new ErrorCodeException(1021,
                    new String[] {host});
        } catch (Exception e) {
            throw new ErrorCodeException(1020,
                    new String[] {host, Integer.toString(port), e.getMessage()});
        }
        return sock;
    }

    // Set socket buffer sizes. A property value of -1 means the size
    // is left unset; 0 or no property falls back to the server size.
    public static void configureBuffers(Socket sock, Properties props,
            int serverReceiveBufferSize, int serverSendBufferSize) {
        String option;
        int parm;

        // -----------
        // SEND
        parm = 0;
        // Example: "-1" keeps parm at -1 so no size is set; "0", values below -1, a bad number or
        // no property leave 0, which then takes the server size if positive.
        option = (String)props.get("SOCKETSENDBUFFERSIZE");
        if (option != null) {
            try {
                int num = Integer.parseInt(option);
                if (num == -1) {
                    parm = -1;
                } else if (num > -1) {
                    parm = num;
                }
            } catch (Exception ee) {
                // ignore bad parameters
            }
        }

        if (parm == 0 && serverSendBufferSize > 0) {
            parm = serverSendBufferSize;
        }

        // Sizes are hints only; a rejected size is ignored.
        if (parm > 0) {
            try {
                sock.setSendBufferSize(parm);
            } catch (Exception ee) {
                // ignore
            }
        }

        // -------------
        // RECEIVE
        parm = 0;
        option = (String)props.get("SOCKETRECEIVEBUFFERSIZE");
        if (option != null) {
            try {
                int num = Integer.parseInt(option);
                if (num == -1) {
                    parm = -1;
                } else if (num > -1) {
                    parm = num;
                }
            } catch (Exception ee) {
                // ignore bad parameters
            }
        }

        if (parm == 0 && serverReceiveBufferSize > 0) {
            parm = serverReceiveBufferSize;
        }

        if (parm > 0) {
            try {
                sock.setReceiveBufferSize(parm);
            } catch (Exception ee) {
                // ignore
            }
        }

    }
}
