/*
 * Opens a client TLS socket and can check that the server certificate names the expected host. The
 * socket is either a fresh connection to a host and port or a layer over an existing socket.
 * connectAndVerify decides whether certificate validation is on, then calls createSslSocket inside
 * a privileged block. createSslSocket builds key managers from a keystore and trust managers from
 * a truststore, or uses the accept-all managers when validation is off, and makes the socket from
 * a TLS context. connectAndVerify then sets client mode, limits the protocols and runs the
 * handshake. After that it compares the certificate's DNS name or subject with
 * HOSTNAMEINCERTIFICATE, may wrap the socket for protocol tracing, and turns on TCP no-delay.
 */
package macromedia.mysqlutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Creates SSL sockets and verifies the hostname in the server certificate
 * against the properties.
 */
public class SslSocketFactory
{
    private static String footprint = "$Revision: #1 $";

    // Used only when server certificate validation is switched off
    static TrustManager[] trustAllManagers =
        new TrustManager[] {
            new X509TrustManager()
            {
                public X509Certificate[] getAcceptedIssuers()
                {
                    // Doesn't really matter since we are trusting anything
                    return null; 
                }
                
                // The empty checks never throw, so every certificate chain is accepted;
                // createSslSocket installs these managers only when validation is off.
                public void checkClientTrusted(X509Certificate[] certs,
                                               String authType)
                {
                }
                
                public void checkServerTrusted(X509Certificate[] certs,
                                               String authType)
                {
                }
            }
        };
    
    /**
     * Creates an SSL socket and connects to the server.
     *
     * @param host Server host.
     * @param port Server port.
     * @param wrapped If null, a connection will be created to the specified
     * host, otherwise the socket is wrapped.
     * @param autoClose Wrapped socket is closed when the SSL socket is closed.
     * @param enabledProtocols Protocols to enable, or null to keep the
     *        defaults.
     * @param p Connection properties.  HOSTNAMEINCERTIFICATE names the
     *        hostname expected in the server certificate; "#SERVERNAME#"
     *        stands for <code>host</code>.
     */
    protected final static Socket
        connectAndVerify(final String host, final int port,
                         final Socket wrapped, final boolean autoClose,
                         final String[] enabledProtocols, final Properties p)
        throws ErrorCodeException
    {
        Socket result = null;
        try
        {
            // The anonymous action below captures these final locals.
            final String hostCopy = host;
            final int portCopy = port;
            final Socket wrappedCopy = wrapped;
            final boolean autoCloseCopy = autoClose;
            final Properties propsCopy = p;
            final String validateCert =
                p.getProperty("VALIDATESERVERCERTIFICATE");
            // Validation stays on unless VALIDATESERVERCERTIFICATE equals "false", ignoring case;
            // a missing value or any other text, such as "no", keeps it on.
            boolean s = true;
            if (validateCert != null &&  validateCert.equalsIgnoreCase("false"))
                s = false;
            final boolean validateServerCertificate = s;

            // An ErrorCodeException thrown by createSslSocket arrives wrapped in a
            // PrivilegedActionException and is unwrapped by the catch at the end of the outer try.
            result = (Socket)AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
                    public Object run()
                        throws ErrorCodeException
                    {
                        return createSslSocket(
                            hostCopy,
                            portCopy,
                            wrappedCopy,
                            autoCloseCopy,
                            validateServerCertificate,
                            propsCopy);
                    }
                });

            try
            {
                // The cast holds because createSslSocket returns only sockets made by an
                // SSLSocketFactory.
                SSLSocket sslSocket2 = (SSLSocket)result;
                // Client mode and the enabled protocols must be set before the handshake starts,
                // because they only affect handshakes begun after they are set.
                sslSocket2.setUseClientMode(true);
                if (enabledProtocols != null)
                    sslSocket2.setEnabledProtocols(enabledProtocols);
                // Forces the handshake now so the peer certificates exist for the name check
                // below; handshake failures come out as error 1039.
                sslSocket2.startHandshake();
                
                if (validateServerCertificate)
                {
                    // With no property, no name check is made, and an empty value also turns the
                    // check off. "#SERVERNAME#", in any case, becomes host; for example, host db1
                    // with the value #servername# gives cn db1.
                    String cn = p.getProperty("HOSTNAMEINCERTIFICATE");
                    if (cn != null)
                    {
                        if (cn.length() == 0)
                            cn = null;
                        else if (
                            cn.equalsIgnoreCase("#SERVERNAME#")
                            )
                            // The expected value is the host connected to
                            cn = host;
                    }

                    if (cn != null)
                    {
                        String verifyCN = null;
                        // The first entry in the peer chain is the server's own certificate.
                        X509Certificate certificate
                            = (X509Certificate)sslSocket2.getSession().getPeerCertificates()[0];
                            
                        // Try to get it from the Subject Alternative Names
                        try
                        {
                            // Take the alternative name of type 2 (DNS name) that matches,
                            // else the last one; each entry is an Integer type and value pair.
                            Collection c = certificate.getSubjectAlternativeNames();
                            // Example: SAN entries [1, a@x], [2, alpha], [2, beta] with cn beta
                            // stop at beta. With cn gamma, verifyCN stays beta, the last DNS
                            // entry, and the comparison below fails with 1045.
                            if (c != null)
                            {
                                Iterator it = c.iterator();
                                while (it.hasNext())
                                {
                                    List l = (List)it.next();
                                    if ( ( ((Integer)l.get(0)).intValue() ) == 2)
                                    {
                                        verifyCN = (String)l.get(1);
                                        if (verifyCN.equalsIgnoreCase(cn))
                                            break;
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }
                        // The subject name is used only when there is no DNS entry or the SAN
                        // lookup threw.
                        if (verifyCN == null)
                        {
                            // Try to get it from the Subject
                            String dname = certificate.getSubjectX500Principal().getName();
                            int pos = dname.indexOf("");
                            if (pos == -1)
                                pos = dname.indexOf("");
                            if (pos == -1)
                            {
                                String[] args = {
                                    dname
                                };
                                throw new ErrorCodeException(
                                    1044);
                            }
                            else
                            {
                                int endPos = dname.indexOf(',', pos);
                                // A subject that has no comma after the match fails with 1044
                                // instead of taking the rest of the string.
                                if (endPos == -1)
                                    throw new ErrorCodeException(
                                        1044);
                                else
                                    verifyCN = dname.substring(pos+3,endPos);
                            }
                        }
                        if (verifyCN == null)
                            throw new ErrorCodeException(1044);
                        // The comparison ignores case but otherwise needs an exact match, with no
                        // wildcard handling; on a mismatch, the error carries the certificate's
                        // name and the expected one.
                        if (!verifyCN.equalsIgnoreCase(cn))
                        {
                            String[] args = {verifyCN, cn};
                            throw new ErrorCodeException(
                                1045, args);
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // Failures during the handshake and while reading the session become error 1039
                // with the cause's message.
                throw new ErrorCodeException(
                    1039, e.getMessage());
            }

            // This uses get rather than getProperty, so only a value stored directly in p counts,
            // not one from its defaults. Tracing wraps the socket after verification, so the
            // handshake itself is not traced.
            String v = (String)p.get("DDTDBG.PROTOCOLTRACEENABLE");
            if (v != null && v.equalsIgnoreCase("true"))
                result = TraceSockets.traceSocket(result, p);
        }
        catch (PrivilegedActionException e)
        {
            // run declares only ErrorCodeException, so the cast holds.
            throw (ErrorCodeException)e.getException();
        }
        try
        {
            // A failure to set no-delay is ignored, and the socket is returned either way.
            result.setTcpNoDelay(true);
        }
        catch (Exception e)
        {
        }
        return result;
    }                                                            


    /**
     * Builds the TLS context and the socket but does not start a handshake. Every failure becomes
     * an ErrorCodeException: 1021 for an unknown host, and otherwise 1020 with the host, the port
     * and the message.
     */
    protected final static Socket createSslSocket(
        String host, int port, Socket wrapped, boolean autoClose,
        boolean validateServerCertificate,
        Properties p)
        throws ErrorCodeException
    {
        Socket result = null;
        try
        {
            // Get some key material from the keystore
            String keystoreParam;

            // The connection property wins; a missing or empty value falls back to the
            // javax.net.ssl system property, and the passwords below follow the same rule.
            keystoreParam = p.getProperty("KEYSTORE");
            if (keystoreParam == null || keystoreParam.length() == 0)
                keystoreParam = System.getProperty("javax.net.ssl.keyStore");
            KeyManager[] kms = null;

            // Without a keystore, kms stays null and SSLContext.init falls back to its default key
            // managers.
            if (keystoreParam != null)
            {
                // Only create the key manager if keystore is specified
                //
                
                // Get the password
                String password
                    = p.getProperty("KEYSTOREPASSWORD");
                if (password == null || password.length() == 0)
                    password = System.getProperty("javax.net.ssl.keyStorePassword");

                // A null password lets KeyStore.load open the store without checking its
                // integrity.
                char[] keystorePassword
                    = (password == null) ? null : password.toCharArray();
            
                // Only the system property sets the type; otherwise the platform default is used
                // unless the suffix test below selects PKCS12.
                String keystoreType
                    = System.getProperty("javax.net.ssl.keyStoreType");
                if (keystoreType == null)
                {
                    keystoreType = KeyStore.getDefaultType();
                    String ksLower = keystoreParam.toLowerCase();
                    if (ksLower.endsWith("") ||
                        ksLower.endsWith(""))
                    {
                        keystoreType = "PKCS12";
                    }
                }
                KeyStore ks = KeyStore.getInstance(keystoreType);
                File kf = new File(keystoreParam);
                ks.load(new FileInputStream(kf), keystorePassword);

                KeyManagerFactory kmf = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());

                // The key may be stored with a different password than the keystore
                String keyPassword
                    = p.getProperty("KEYPASSWORD");
                char[] kp;
                // If KEYPASSWORD is unset or empty, the keystore password also unlocks the private
                // keys; if it holds a value, that value is used for the keys instead.
                if (keyPassword == null || keyPassword.length() == 0)
                {
                    kp = keystorePassword;
                }
                else
                    kp = keyPassword.toCharArray();
                kmf.init(ks, kp);
                kms = kmf.getKeyManagers();
            }
            
            String truststoreParam;
            truststoreParam = p.getProperty("TRUSTSTORE");
            if (truststoreParam == null || truststoreParam.length() == 0)
                truststoreParam = System.getProperty("javax.net.ssl.trustStore");

            TrustManager[] tms = null;
            // With validation off, the accept-all managers are used and any truststore setting is
            // ignored.
            if (!validateServerCertificate)
                tms = trustAllManagers;
            else
            {
                // If validation is on but there is no truststore, tms stays null and SSLContext
                // uses its default trust managers.
                if (truststoreParam != null)
                {                
                    String password
                        = p.getProperty("TRUSTSTOREPASSWORD");
                    if (password == null || password.length() == 0)
                        password = System.getProperty("javax.net.ssl.trustStorePassword");
            
                    char[] truststorePassword =
                        (password == null) ? null : password.toCharArray();

                    // The truststore type comes only from the system property or the platform
                    // default; unlike the keystore, there is no suffix test.
                    String truststoreType
                        = System.getProperty("javax.net.ssl.trustStoreType");
                    if (truststoreType == null)
                        truststoreType = KeyStore.getDefaultType();
                    KeyStore ts = KeyStore.getInstance(truststoreType);
                    File tf = new File(truststoreParam);
                    ts.load(new FileInputStream(tf),
                            truststorePassword);
            
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(ts);
            
                    tms = tmf.getTrustManagers();
                }
            }

            SSLContext sslcontext =
                SSLContext.getInstance("TLS");            
            // A null SecureRandom lets the context use its default source of randomness.
            sslcontext.init(kms, tms, null);
            SSLSocketFactory sslFactory = sslcontext.getSocketFactory();
            // Wrapping puts TLS on top of an already connected socket; autoClose decides whether
            // closing the TLS socket also closes the wrapped one.
            if (wrapped == null)
                result = (SSLSocket)sslFactory.createSocket(host, port);
            else
                result = (SSLSocket)sslFactory.createSocket(wrapped,host,port,autoClose);
        }
        catch (UnknownHostException e)
        {
            // An unresolved host is reported with its name only.
            String[] args = new String[1];
            args[0] = host;
            throw new ErrorCodeException(
                1021, args);
        }
        catch (Exception e)
        {
            // Any other failure, such as a missing store file or a wrong password, becomes error
            // 1020 with the host, the port and the cause's message.
            String[] args = new String[3];
            args[0] = host;
            args[1] = String.valueOf(port);
            args[2] = e.getMessage();
            throw new ErrorCodeException(
                1020, args);
        }
        return result;
    }
}
