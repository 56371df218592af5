/*
 * Implements EndPoint by handing each call to a socket it wraps, plain or already wrapped in SSL.
 * Each IOException becomes a NetworkException whose message carries the IOException's text.
 */
package macromedia.sequelink.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * EndPoint over a (plain or SSL) TCP socket.
 */
class SocketEndPoint implements EndPoint {

    private Socket socket;

    /**
     * Takes an already connected socket, as ClientEndPointGenerator.MakeEndPoint creates it.
     */
    SocketEndPoint(Socket socket) {
	this.socket = socket;
    }

    public InputStream getInputStream() throws NetworkException {
	try {
	    return socket.getInputStream();
	} catch (IOException e) {
	    throw NetMessage.Message.getNetworkException(7726, e.toString());
	}
    }

    public OutputStream getOutputStream() throws NetworkException {
	try {
	    return socket.getOutputStream();
	} catch (IOException e) {
	    throw NetMessage.Message.getNetworkException(7727, e.toString());
	}
    }

    public void close() throws NetworkException {
	try {
	    socket.close();
	} catch (IOException e) {
	    throw NetMessage.Message.getNetworkException(7728, e.toString());
	}
    }

    /**
     * With 0 reads wait for ever; otherwise a blocking read on the socket's input stream throws
     * SocketTimeoutException after that many milliseconds.
     */
    public void setTimeout(int milliseconds) throws NetworkException {
	try {
	    socket.setSoTimeout(milliseconds);
	} catch (IOException e) {
	    throw NetMessage.Message.getNetworkException(7728, e.toString());
	}
    }

    public InetAddress getLocalAddress() {
	return socket.getLocalAddress();
    }

    public int getLocalPort() {
	return socket.getLocalPort();
    }

    /**
     * Address and port of the remote end of the connection.
     */
    public InetAddress getInetAddress() {
	return socket.getInetAddress();
    }

    public int getPort() {
	return socket.getPort();
    }
}
