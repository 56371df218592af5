/*
 * Abstracts one open connection: its byte streams, closing, a read timeout, and the local and
 * remote addresses and ports.
 */
package macromedia.sequelink.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * One open network connection.
 */
public interface EndPoint {

    /**
     * Failures are reported as NetworkException, not IOException.
     */
    public InputStream getInputStream() throws NetworkException;

    public OutputStream getOutputStream() throws NetworkException;

    public void close() throws NetworkException;

    /** Read timeout in milliseconds; 0 waits for ever. */
    public void setTimeout(int milliseconds) throws NetworkException;

    public InetAddress getLocalAddress();

    public int getLocalPort();

    public InetAddress getInetAddress();

    public int getPort();
}
