/*
 * Opens TLS client connections. connectSsl reads its settings from the connection Properties and
 * calls createSslSocket under a privileged block. createSslSocket builds an SSLContext from
 * optional key and trust stores and opens or wraps a socket. connectSsl then starts the handshake
 * and, when validation is on and a host name is configured, compares the certificate's first DNS
 * subject alternative name, or else its CN, with that host. The result may be wrapped for protocol
 * tracing, and TCP no-delay is set before it is returned.
 */
package macromedia.db2util;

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

public class SslSupport
{
	private static String footprint = "$Revision: #1 $";

	// used only when server certificate validation is switched off
	static TrustManager[] trustAll = new TrustManager[]
	{
		new X509TrustManager() 
		{
			public java.security.cert.X509Certificate[] getAcceptedIssuers()
			{
		 		return null;
			}
		 
			public void checkClientTrusted(X509Certificate[] certs, String authType)
			{
			}
		 
			// Returning without throwing accepts any server chain, so the handshake succeeds
			// without a trust store.
			public void checkServerTrusted(X509Certificate[] certs, String authType)
 			{
			}
		 }
	 };
	 
	/// Creates an SSL socket, performs the handshake and optionally checks the host name in the server certificate
	protected static final Socket 
	connectSsl(final String serverName, final int portNumber, final Socket sock, final boolean autoClose, final String[] enabledProtocols, final Properties props) throws CodecException
	{
		// Read with get rather than getProperty, so a defaults entry is not consulted; only
		// "true", in any case, turns tracing on.
		final String traceflag = (String)props.get("DDTDBG.PROTOCOLTRACEENABLE");
		// Validation is on by default; only "false", in any case, turns it off, so values like no
		// or 0 leave it on.
		boolean vsc = true;
		final String vsctmp = props.getProperty("VALIDATESERVERCERTIFICATE");
		if(vsctmp != null)
		{
			if(vsctmp.equalsIgnoreCase("false"))
				vsc = false;
		}
		
		final boolean validateServerCertificate = vsc;
		
		Socket left = null;
		try
		{	
			// Runs privileged because it may read store files and open a connection; a
			// CodecException thrown inside arrives wrapped and is unwrapped below.
			left = (Socket)AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				public Object
	        		run() throws CodecException
            	{
					return createSslSocket(serverName, portNumber, sock, autoClose, validateServerCertificate, props);
				}
			});
			
			try
			{
				SSLSocket sslsock = (SSLSocket)left;
				sslsock.setUseClientMode(true);
				if(enabledProtocols != null)
					sslsock.setEnabledProtocols(enabledProtocols);
				// Forced here so the peer certificates are in the session before the host check;
				// failures arrive as IOException and become error 1039.
				sslsock.startHandshake();
			
				if(validateServerCertificate)
				{
					// Absent or empty skips the host check, #SERVERNAME# means the name used to
					// connect, and any other value is compared as given.
					String serverhost = props.getProperty("HOSTNAMEINCERTIFICATE");

					if(serverhost != null)
					{
						if(serverhost.length() == 0)
							serverhost = null;
						else if(serverhost.equalsIgnoreCase("#SERVERNAME#"))
							serverhost = serverName;
					}
					
					if(serverhost != null)
					{
						// Only the first certificate, the server's own, is examined.
						X509Certificate cert = (X509Certificate)sslsock.getSession().getPeerCertificates()[0];

						// take the first DNS name (type 2) among the subject alternative names
						String commonName = null;
						// Any failure while reading the names counts as no DNS name, so the
						// subject CN is used instead.
						try
						{
							Collection subjectAlternateNames509 = cert.getSubjectAlternativeNames();
							if(subjectAlternateNames509 != null)
							{
								Iterator iter = subjectAlternateNames509.iterator();
								while(iter.hasNext())
								{
									List l = (List)iter.next();
									int t = ((Integer)l.get(0)).intValue();
									if(t == 2)
									{
										commonName = (String)l.get(1);
										break;
									}
								}
							}	
						}
						catch(Exception e)
						{								
							commonName = null;
						}	
							
						if(commonName == null)
						{
							// fall back to the CN attribute of the subject name
							String name = cert.getSubjectX500Principal().getName();
		                    
							// The CN value runs from after CN= to the next comma or the end;
							// CN=host1,O=Org gives host1. Only the upper- and lower-case spellings
							// are searched.
							int namLen = "CN=".length();
							int cn = name.indexOf("CN=");
							if(cn == -1)
								cn = name.indexOf("cn=");
		
							if(cn == -1)
							{
								String[] args = new String[1]; 
								args[0] = name;
								// A subject without a CN leaves nothing to compare, so the
								// connection fails with error 1044.
								throw new CodecException(1044);
							}
	                            
							int comma = name.indexOf(',', cn);
							if(comma == -1)
								comma = name.length();
							commonName = name.substring(cn + namLen, comma);
						}
	
						if(commonName == null)
							throw new CodecException(1044);
												
						// The whole name is compared, ignoring case; a mismatch reports both names
						// with error 1045.
						if(!commonName.equalsIgnoreCase(serverhost)) 
						{
							String[] args = new String[2]; 
							args[0] = commonName; 
							args[1] = serverhost;
							throw new CodecException(1045, args);
						}
	                     
					} 
				}
			}
			catch(IOException e)
			{
				throw new CodecException(1039, e.getMessage());
			}
			
			// Tracing wraps the socket only after the handshake and host check have passed.
			if(traceflag != null && traceflag.equalsIgnoreCase("true"))	
			{
				left = ProtocolTrace.createTracedSocket(left, props);
			}
		}
		catch(PrivilegedActionException e)
		{
			// run declares only CodecException, so that is the checked exception unwrapped here.
			throw (CodecException)e.getException();
		}
		
		try
		{
			// Best effort: a failure is ignored and the socket is still returned.
			left.setTcpNoDelay(true);
		}
		catch(Exception e){}	
        
        	return left;
	}
	
	
	protected final static Socket 
	createSslSocket(String serverName, int portNumber, Socket sock, boolean autoClose, boolean validateServerCertificates, Properties props) throws CodecException
	{
		try
		{
			// KEYSTORE, else the javax.net.ssl.keyStore system property; with neither set, kma
			// stays null when passed to SSLContext.init.
			String ks = props.getProperty("KEYSTORE");
			KeyManager[] kma = null;
			TrustManager[] tma = null;
			
			if(ks == null || ks.length() == 0)
				ks = System.getProperty("javax.net.ssl.keyStore");

			if(ks != null)
			{
				String tmp = props.getProperty("KEYSTOREPASSWORD");
				if(tmp == null || tmp.length() == 0)
					tmp = System.getProperty("javax.net.ssl.keyStorePassword");
				// KEYSTOREPASSWORD, else javax.net.ssl.keyStorePassword; with neither set, null is
				// passed to KeyStore.load.
				char[] ksp = tmp == null? null: tmp.toCharArray();
		
				// An explicit type wins; otherwise the platform default is used, or PKCS12 for
				// names ending .pfx or .p12 in any case, since the name is lower-cased first.
				String kst = System.getProperty("javax.net.ssl.keyStoreType");
				if(kst == null)
				{
					kst = KeyStore.getDefaultType();

					String ksLow = ks.toLowerCase();
					if(ksLow.endsWith(".pfx") || ksLow.endsWith(".p12"))
						kst = "PKCS12";
				}
				KeyStore keyStore = KeyStore.getInstance(kst); 

				File tidf = new File(ks);
				keyStore.load(new FileInputStream(tidf), ksp );
	
				String kma_algorithm = KeyManagerFactory.getDefaultAlgorithm(); 
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(kma_algorithm); 
				
				char[] kp;
				// A non-empty KEYPASSWORD unlocks the private keys; otherwise the store password
				// is reused.
				tmp = props.getProperty("KEYPASSWORD");
				if(tmp != null && tmp.length() != 0)
					kp = tmp.toCharArray();
				else
					kp = ksp;
					
				kmf.init(keyStore, kp);		
					
				kma = kmf.getKeyManagers();
			}

			ks = props.getProperty("TRUSTSTORE");
			if(ks == null || ks.length() == 0)
				ks = System.getProperty("javax.net.ssl.trustStore");
			
			// With validation off, trustAll replaces any trust store, even a configured one; with
			// validation on and no store, tma stays null for SSLContext.init.
			if(validateServerCertificates == false)
			{
				tma = trustAll;
			}
			else if(ks != null)
			{
				String tmp = props.getProperty("TRUSTSTOREPASSWORD");
				if(tmp == null || tmp.length() == 0)
					tmp = System.getProperty("javax.net.ssl.trustStorePassword");
				char[] ksp = tmp == null? null: tmp.toCharArray();
		
				// Unlike the key store, the trust store type is never inferred from the file name.
				String kst = System.getProperty("javax.net.ssl.trustStoreType");
				if(kst == null)
					kst = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(kst); 

				File tidf = new File(ks);
				keyStore.load(new FileInputStream(tidf), ksp );
	
				String tma_algorithm = TrustManagerFactory.getDefaultAlgorithm(); 
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tma_algorithm); 
				tmf.init(keyStore); 
				tma = tmf.getTrustManagers();
			}        

			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(kma, tma, null);
		
			SSLSocketFactory sf = sc.getSocketFactory();

			SSLSocket sslsock;
			// Without sock a new connection is opened; otherwise TLS is layered over sock, and
			// autoClose decides whether closing the TLS socket also closes sock.
			if(sock == null)
				sslsock = (SSLSocket)sf.createSocket(serverName, portNumber);
			else
				sslsock = (SSLSocket)sf.createSocket(sock, serverName, portNumber, autoClose); 
			
			return sslsock;
		}
		catch (UnknownHostException e)
		{
			// An unresolvable host gives error 1021 with the server name; any other failure, such
			// as a missing store file or a wrong password, gives 1020 with server, port and
			// message.
			String[] arg = new String[1]; 
			arg[0] = serverName;
			throw new CodecException(1021, arg);
		}
		catch(Exception e)
		{ 
			String[] args = new String[]{serverName, String.valueOf(portNumber), e.getMessage()}; 
			throw new CodecException(1020, args);
		}
	}
}
