/*
 * Opens or reuses a socket to the proxy, sends an HTTP CONNECT for host:port, and reads the reply
 * up to its empty line. A 2xx status leaves the socket as a raw tunnel to host. An I/O failure or
 * a non-2xx status becomes CodecException 1020, carrying host, port and the status or error
 * message.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;

import javax.net.ssl.SSLSocketFactory;

/**
 * Opens a tunnel to host:port through an HTTP proxy (CONNECT request). The proxy is given as
 * { protocol, proxyHost, proxyPort }; sock, when not null, is already connected to the proxy.
 * With isSec the tunnel is wrapped in SSL.
 */
public final class ProxyConnector
{
    private static String footprint = "$Revision: #1 $";

    public static Socket connect(String host, int port, Socket sock, boolean isSec,
                                 String[] urlProtocolAndProxyHostAndPort,
                                 Properties connectProperties) throws CodecException
    {
        String proxyHost = urlProtocolAndProxyHostAndPort[1];
        int proxyPort = Integer.parseInt(urlProtocolAndProxyHostAndPort[2]);
        if (sock == null)
            sock = SocketConnector.openSocket(proxyHost, proxyPort);

        try
        {
            OutputStream out = sock.getOutputStream();
            String request = "CONNECT " + host + ":" + port + " HTTP/1.0\r\n"
                + "Host: " + host + ":" + port + "\r\n\r\n";
            out.write(request.getBytes("ISO-8859-1"));
            out.flush();

            // status line and headers, up to the empty line
            InputStream in = sock.getInputStream();
            StringBuffer line = new StringBuffer();
            String status = null;
            for (;;)
            {
                // Reads one byte at a time, so nothing past the header block is taken from the
                // stream the caller goes on to use. A stream that ends inside the headers throws
                // 1002.
                int c = in.read();
                if (c == -1)
                    throw new CodecException(1002);
                if (c == '\n')
                {
                    // trim drops the '\r' of each CRLF. The first line is the status; later lines
                    // are headers and are skipped until a blank one.
                    String text = line.toString().trim();
                    line.setLength(0);
                    if (status == null)
                        status = text;
                    else if (text.length() == 0)
                        break;
                }
                else
                    line.append((char) c);
            }

            String[] parts = status.split(" ");
            // "HTTP/1.0 200 Connection established" splits so that parts[1] is "200", which
            // passes.
            if (parts.length < 2 || !parts[1].startsWith("2"))
                throw new CodecException(1020, new String[] { host, String.valueOf(port), status });

            if (isSec)
                return ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(sock, host, port, true);
            return sock;
        }
        catch (IOException e)
        {
            throw new CodecException(1020, new String[] { host, String.valueOf(port), e.getMessage() });
        }
    }
}
