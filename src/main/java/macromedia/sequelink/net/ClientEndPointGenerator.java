package macromedia.sequelink.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * Opens the client side of a connection for a network protocol name. SSL properties:
 * "ciphersuites" (comma list of suites to enable), "sslversions" (comma list of protocols),
 * "certificatecheck" (class name of an X509TrustManager that checks the server's certificate;
 * without it the JVM's default trust store is used and the server's host name must match the
 * certificate), "ssldebug" (value of javax.net.debug).
 * "logintimeout" (seconds) limits the connect and each read until the session's timeout is set
 * again.
 */
public class ClientEndPointGenerator {

    public static EndPoint MakeEndPoint(String protocol, String host, int port, Properties props)
	throws NetworkException {
	if (!EndPointUtilities.IsNetworkName(protocol))
	    throw NetMessage.Message.getNetworkException(7729, protocol);
	Socket socket;
	try {
	    // The timeout is in seconds turned into milliseconds; the default "0" sets no limit for
	    // the connect or the reads.
	    int timeout = Integer.parseInt(props.getProperty("logintimeout", "0")) * 1000;
	    socket = new Socket();
	    socket.connect(new InetSocketAddress(host, port), timeout);
	    // Reads use the login timeout until Session.setTimeout sets another one.
	    socket.setSoTimeout(timeout);
	    // Request packets are small, so Nagle's delay is turned off.
	    socket.setTcpNoDelay(true);
	} catch (IOException e) {
	    throw NetMessage.Message.getNetworkException(7730, host + ":" + port + " " + e.toString());
	}
	if (!EndPointUtilities.IsSSL(protocol))
	    return new SocketEndPoint(socket);
	try {
	    return new SocketEndPoint(makeSSLSocket(socket, host, port, props));
	} catch (Exception e) {
	    try {
		socket.close();
	    } catch (IOException ignore) {
	    }
	    throw NetMessage.Message.getNetworkException(7731, e.toString());
	}
    }

    private static Socket makeSSLSocket(Socket plain, String host, int port, Properties props)
	throws Exception {
	String debug = props.getProperty("ssldebug");
	if (debug != null)
	    System.setProperty("javax.net.debug", debug);
	TrustManager[] trust = null;
	String checker = props.getProperty("certificatecheck");
	if (checker != null)
	    trust = new TrustManager[] {
		(TrustManager) Class.forName(checker).getDeclaredConstructor().newInstance() };
	SSLContext ctx = SSLContext.getInstance("TLS");
	// Null trust managers make the context use the JVM's default trust store.
	ctx.init(null, trust, null);
	// With autoClose true, closing the SSL socket also closes the plain one under it.
	SSLSocket ssl = (SSLSocket) ctx.getSocketFactory().createSocket(plain, host, port, true);
	String suites = props.getProperty("ciphersuites");
	if (suites != null)
	    ssl.setEnabledCipherSuites(split(suites));
	String versions = props.getProperty("sslversions");
	if (versions != null)
	    ssl.setEnabledProtocols(split(versions));
	// Host names are checked only with the default trust store. A custom checker decides on the
	// certificate alone.
	if (checker == null) {
	    SSLParameters params = ssl.getSSLParameters();
	    params.setEndpointIdentificationAlgorithm("HTTPS");
	    ssl.setSSLParameters(params);
	}
	// An explicit handshake makes certificate and protocol failures show up here as 7731, not on
	// the first read.
	ssl.startHandshake();
	return ssl;
    }

    private static String[] split(String list) {
	// Commas and spaces both separate items and empty items are dropped, so "a, ,b" gives {"a",
	// "b"}.
	StringTokenizer st = new StringTokenizer(list, ", ");
	String[] items = new String[st.countTokens()];
	for (int i = 0; i < items.length; i++)
	    items[i] = st.nextToken();
	return items;
    }
}
