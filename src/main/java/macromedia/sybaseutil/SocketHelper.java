package macromedia.sybaseutil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Opens the socket to the server, plain or SSL, and sets its options.
 */
public class SocketHelper
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * A connect that fails throws 1001; timeoutSeconds 0 waits as long as the system does.
	 */
	public static Socket createSocket(String host, int port, int timeoutSeconds) throws UtilException
	{
		// Created unconnected so that connect can take a timeout.
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(host, port), timeoutSeconds * 1000);
			return socket;
		}
		catch (IOException exc)
		{
			// Closed on failure so the socket is not left open.
			try { socket.close(); } catch (IOException ignore) { }
			throw new UtilException(1001, exc.getMessage());
		}
	}

	/**
	 * An SSL socket over base, or over a new plain connection when base is null, with the given
	 * protocols enabled and the handshake done. Without validation any server certificate is
	 * accepted; with it the JVM's trust store decides.
	 */
	public static Socket createSslSocket(String host, int port, Socket base, boolean validate,
										 String[] protocols, int timeoutSeconds) throws UtilException
	{
		// A given base is used as it is; timeoutSeconds only applies to a new connection.
		if (base == null)
			base = createSocket(host, port, timeoutSeconds);
		try
		{
			SSLSocketFactory factory;
			if (validate)
				factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			else
			{
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new X509TrustManager()
				{
					public void checkClientTrusted(X509Certificate[] chain, String authType) { }
					public void checkServerTrusted(X509Certificate[] chain, String authType) { }
					public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
				} }, null);
				factory = context.getSocketFactory();
			}
			// With autoClose true, closing the SSL socket also closes base.
			SSLSocket ssl = (SSLSocket) factory.createSocket(base, host, port, true);
			// Null keeps the factory's default protocols; an unknown name throws
			// IllegalArgumentException, reported as 1001.
			if (protocols != null)
				ssl.setEnabledProtocols(protocols);
			// The handshake is done here so that its failures show as 1001 now, not on the first
			// read or write.
			ssl.startHandshake();
			return ssl;
		}
		catch (GeneralSecurityException exc)
		{
			throw new UtilException(1001, exc.getMessage());
		}
		catch (IOException exc)
		{
			throw new UtilException(1001, exc.getMessage());
		}
		catch (IllegalArgumentException exc)
		{
			throw new UtilException(1001, exc.getMessage());
		}
	}

	/**
	 * No delay and keep-alive on; a read timeout and buffer sizes when they are above 0.
	 * Options the system refuses are left as they are.
	 */
	public static void configureSocket(Socket socket, int readTimeoutSeconds, int receiveBufferSize,
									   int sendBufferSize)
	{
		// One refused option also skips the options after it.
		try
		{
			// Small requests go out at once instead of waiting to be merged.
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			// 0 or less leaves the current read timeout unchanged.
			if (readTimeoutSeconds > 0)
				socket.setSoTimeout(readTimeoutSeconds * 1000);
			if (receiveBufferSize > 0)
				socket.setReceiveBufferSize(receiveBufferSize);
			if (sendBufferSize > 0)
				socket.setSendBufferSize(sendBufferSize);
		}
		catch (SocketException exc)
		{
			// The defaults stay in force.
		}
	}
}
