package macromedia.oracleutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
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
 * Supplies the code needed to set up SSL sockets, optionally layered over
 * existing TCP sockets.
 */
public class SslConnector
{
    private static String footprint = "$Revision: #1 $";

	/**
	 * Returns an <code>SSLSocket</code> connected to serverName:port.
	 * This will either create the socket or layer the SSL protocol on top of
	 * an existing client-server socket.  The <code>wrappedSocket</code> is
	 * that existing socket.  If non-<code>null</code> the SSL socket is
	 * layered on top of it.  If <code>null</code>, a new SSL socket is
	 * created.
	 * <p>
	 * @param serverName hostname
	 * @param port TCP port to connect to
	 * @param wrappedSocket an optional TCP socket that will be wrapped by
	 *  the SSLSocket.
	 * @param reconnect whether closing the SSL socket also closes the
	 * wrapped socket.
	 * @param pSslProtocols optional subset of protocols allowed.  If
	 * <code>null</code> the protocols the Java implementation prefers
	 * will be allowed.
	 * @param ddsParameters connection properties
	 * @return SSLSocket that is ready for use.
	 * @throws CodecException if the socket cannot be created, the handshake
	 * fails or the server certificate does not match the expected host name.
	 */
  protected static final Socket connectSsl(final String serverName, 
          final int port, final Socket wrappedSocket, final boolean reconnect, 
		final String[] pSslProtocols, final Properties ddsParameters) 
		throws CodecException
	{
		Socket rootSock = null;
		
		try
		{
            boolean doHostValidations = true;
            String valid = ddsParameters.getProperty("VALIDATESERVERCERTIFICATE");
            if (valid != null && valid.equalsIgnoreCase("false"))
                doHostValidations = false;
			final boolean validateCertificate = doHostValidations;
			
			rootSock = (Socket)
				AccessController.doPrivileged
				(
					new PrivilegedExceptionAction()
					{
						public Object run() throws CodecException
						{
							return createSslSocket(serverName, port,
								wrappedSocket, reconnect, 
                                validateCertificate,  ddsParameters);
						}
					}
				);
			
			try
			{
				SSLSocket per = (SSLSocket) rootSock;
				
				per.setUseClientMode(true);
				
				// Only alter the protocol list if asked to, otherwise leave
				// the default as provided by the JDK and SSLSocket class.
				if (pSslProtocols != null)
				{
					per.setEnabledProtocols(pSslProtocols);	
				}

				per.startHandshake();

                if (validateCertificate)
                {
                    String certHost = ddsParameters.getProperty("HOSTNAMEINCERTIFICATE");
                    if (certHost != null )
                    {
                        if ( certHost.length() == 0)
                            certHost = null;
                        else if (certHost.equalsIgnoreCase("#SERVERNAME#"))
                            certHost = serverName;
                    }

                    if (certHost != null)
                    {
                        X509Certificate serverCert = (X509Certificate)per.getSession().getPeerCertificates()[0];
                        // Use the DNS subject alternative name that matches, else the last one, else the subject name.
                        String dnName = null;
                        try
                        {
                            // getSubjectAlternativeNames returns lists of id-number, value.
                            // An id-number of 2 marks a DNS name.
                            Collection list  = serverCert.getSubjectAlternativeNames();
                            if (list != null)
                            {
                                Iterator it = list.iterator();
                                while (it.hasNext())
                                {
                                    List attribute = (List)it.next();
                                    if (((Integer)attribute.get(0)).intValue() == 2)
                                    {
                                        dnName=(String)attribute.get(1);
                                        if (dnName.equalsIgnoreCase(certHost))
                                            break;
                                    }
                                }
                            }
                        }
                        catch (Exception e) {  }

                        if ( dnName == null)
                        {
                            // Fall back to the subject name of the certificate.
                            String certSubject = serverCert.getSubjectX500Principal().getName();
                            int startIndex = certSubject.indexOf("CN=");
                            if (startIndex == -1)
                                startIndex = certSubject.indexOf("cn=");
                            if ( startIndex == -1)
                            {
                                String[] templates = new String[1];
                                templates[0] =  certSubject;
                                throw new CodecException(1044);
                            }
                            else
                            {
                                // locate the next attribute; the value ends there.
                                int endIndex = certSubject.indexOf(',', startIndex);
                                if (endIndex == -1)
                                    dnName = certSubject.substring(startIndex + 3);
                                else
                                    dnName = certSubject.substring(startIndex + 3, endIndex);
                            }
                        }

                        if (dnName == null)
                            throw new CodecException(1044);
                        else if (!dnName.equalsIgnoreCase(certHost))
                        {
                            String[] templates = new String[2];
                            templates[0] =  dnName;
                            templates[1] =   certHost;
                            throw new CodecException(1045, templates);
                        }
                    }
                }
			}
			catch (IOException ioe)
			{
				throw new CodecException(1039, ioe.getMessage());
			}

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
		
		return rootSock;
	}

	static TrustManager trustAllManagers[] =  
	{
		new X509TrustManager() 
		{
			public java.security.cert.X509Certificate[] getAcceptedIssuers() 
			{
					return null;
			}
		
			public void checkClientTrusted(
				java.security.cert.X509Certificate[] certs, String authType) 
			{
			}
		
			public void checkServerTrusted(
				java.security.cert.X509Certificate[] certs, String authType) 
            {
            }
        }	
	};
	
	protected static final Socket createSslSocket(final String serverName, 
		final int port, final Socket wrappedSocket, final boolean reconnect,
		final boolean validateCertificate, final Properties ddsParameters)
		throws CodecException
	{
		SSLContext sslContext;
		
		try
		{
			// The keystore comes from the connection properties or the
			// javax.net.ssl.keyStore system property.
			String keyStoreNameOrPath = ddsParameters.getProperty("KEYSTORE");
			if (keyStoreNameOrPath == null || keyStoreNameOrPath.length() == 0)
				keyStoreNameOrPath = System.getProperty("javax.net.ssl.keyStore");
				
			// If there is a keystore, set it up.  If there is no keystore
			// no need for keystore password, key manager, etc.
			KeyManager[] keyManagers = null;
			if (keyStoreNameOrPath != null)
			{
				// Fetch the keystore password, from the properties or not.
				String keyStorePassword = ddsParameters.getProperty("KEYSTOREPASSWORD");
				if (keyStorePassword == null || keyStorePassword.length() == 0)
					keyStorePassword = System.getProperty("javax.net.ssl.keyStorePassword");
				
				// Obtain the password as a character array.
				char passwordChars[] = keyStorePassword == null ? null : keyStorePassword.toCharArray();

				KeyStore keyStore;
				String type = System.getProperty("javax.net.ssl.keyStoreType");
				if (type == null)
				{
					type = KeyStore.getDefaultType();
					
					// Use PKCS12 for certain keystore file suffixes.
					String lcKeyStoreName = keyStoreNameOrPath.toLowerCase();
					if (lcKeyStoreName.endsWith("") || lcKeyStoreName.endsWith(""))
					{
						type = "PKCS12";
					}
				}
				
				// Create and fill the key store.
				keyStore = KeyStore.getInstance(type);
				File keyFile = new File(keyStoreNameOrPath);
				try (InputStream keyInputStream = new FileInputStream(keyFile))
				{
					keyStore.load(keyInputStream, passwordChars);
				}
				
				// Make and fill the key manager factory; the key password
				// defaults to the keystore password.
				KeyManagerFactory keyManagerFactory =
					KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				String keyPassword = ddsParameters.getProperty("KEYPASSWORD");
				if (keyPassword == null || keyPassword.length() == 0)
					keyManagerFactory.init(keyStore, passwordChars);
				else
					keyManagerFactory.init(keyStore, keyPassword.toCharArray());	
				
				keyManagers = keyManagerFactory.getKeyManagers();
			}

			// The truststore used to validate certificates comes from the
			// connection properties or the javax.net.ssl.trustStore system property.
			// Default is to validate the server certificate.
			String trustStoreName = ddsParameters.getProperty("TRUSTSTORE");
			if (trustStoreName == null || trustStoreName.length() == 0)
				trustStoreName = System.getProperty("javax.net.ssl.trustStore");

			TrustManager[] trustManagers = null;
			if (!validateCertificate)
			{
				// No validation requested: accept any server certificate.
				trustManagers = trustAllManagers;
			}
			else if (trustStoreName != null)
			{
				// Fetch the truststore password, from the properties or not.
				String trustStorePassword = ddsParameters.getProperty("TRUSTSTOREPASSWORD");
				if (trustStorePassword == null || trustStorePassword.length() == 0)
					trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");

				// Obtain the password as a character array.
				char passwordChars[] = trustStorePassword == null ? null : trustStorePassword.toCharArray();
			
				// Make the keystore and fill it by loading the store from the file.
				KeyStore trustKeyStore;
				
				String type = System.getProperty("javax.net.ssl.trustStoreType");
				if (type == null)
					type = KeyStore.getDefaultType();
			
				trustKeyStore = KeyStore.getInstance(type);
				File trustFile = new File(trustStoreName);
				try (InputStream trustInputStream = new FileInputStream(trustFile))
				{
					trustKeyStore.load(trustInputStream, passwordChars);
				}
			
				// Make a trust manager factory using the default algorithm
				// and use it to initialize the trust managers.
				TrustManagerFactory trustManagerFactory =
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagerFactory.init(trustKeyStore);
				trustManagers = trustManagerFactory.getTrustManagers();
			}

			// At this point we have the stores and managers needed (or not) to create a context.
			sslContext = SSLContext.getInstance("TLS");
			SecureRandom secureRandom = null;
			sslContext.init(keyManagers, trustManagers, secureRandom);
		
			// Get a socket factory and return a socket connected 
			// to the host, port determined by caller.

			SSLSocketFactory sslFactory = sslContext.getSocketFactory();
			SSLSocket sslSocket;
			if (wrappedSocket == null)
				sslSocket = (SSLSocket) sslFactory.createSocket(serverName, port);
			else
				sslSocket = (SSLSocket) sslFactory.createSocket(wrappedSocket, serverName, port, reconnect);
			
			return sslSocket;
		}
		catch (java.net.UnknownHostException uhe)
		{
			String[] templates = new String[1];
			templates[0] = serverName;
			throw new CodecException(1021, templates);
		}
		catch (Exception nsae)
		{					
			String[] templates = new String[3];
			templates[0] = serverName;
			templates[1] = String.valueOf(port);
			templates[2] =  nsae.getMessage();
			throw new CodecException(1020, templates);
		}		
	}
}
