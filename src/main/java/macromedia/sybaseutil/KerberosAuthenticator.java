/*
 * Runs the client side of a Kerberos handshake through the Java GSS-API. It works under a JAAS
 * Subject taken from the caller's access control context or, when there is none, from LoginHelper.
 * The constructor must finish first: it builds the server name, an initiate-only credential and a
 * context that requests mutual authentication. Each negotiate call then feeds the server's token
 * into that context. As a side effect, it copies realm, user name, service session key and
 * ticket-granting ticket data out of the Subject into fields. getPrincipalName is a separate
 * static lookup of the caller's Kerberos principal.
 */
package macromedia.sybaseutil;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KerberosTicket;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class KerberosAuthenticator extends AuthenticationBase {

    private static String footprint = "$Revision: #2 $";
    private Subject subject;
    LoginHelper login;
    private static GSSManager manager = GSSManager.getInstance();
    private GSSName serverName;
    private GSSCredential credential;
    private GSSContext context;

    private static byte[] emptyToken = new byte[0];
    private byte[] token = null;

    private byte[] sessionKey;
    private String realm;
    private String user;
    private byte[] tgt   = null;
    private byte[] tgtSessionKey = null;
    private long keyType;
    private long[] times = null;

    public KerberosAuthenticator(String serverPrincipal) throws UtilException {

	super( serverPrincipal );

	try {
	    AccessControlContext acc = AccessController.getContext();
	    subject = ( javax.security.auth.Subject )AccessController.doPrivileged( new PrivilegedExceptionAction() {
		public Object run() throws UtilException {
		    return( Subject.getSubject(AccessController.getContext()) );
		}
	    }, acc );
	    if( subject == null ) {
		login = new LoginHelper();
		subject = login.login();
	    }

	    // The GSS objects are created inside Subject.doAs so the GSS layer can find the
	    // credentials held in that Subject.
	    Subject.doAs( subject, new PrivilegedExceptionAction() {
		public Object run() throws GSSException {
		    serverName = manager.createName( principalName, null );
		    credential = manager.createCredential( GSSCredential.INITIATE_ONLY );
		    Oid mech = new Oid( "1.2.840.113554.1.2.2" );
		    context = manager.createContext( serverName, mech, credential, GSSContext.DEFAULT_LIFETIME );
		    context.requestMutualAuth( true );
		    return null;
   		}
   	    });
	}
	catch( SecurityException e ) {
	    // A SecurityException and a failure inside a privileged action are both reported as error
	    // 1026, carrying the underlying message.
	    throw new UtilException( 1026, e.getMessage() );
	}
	catch( PrivilegedActionException e ) {
	    throw new UtilException( 1026, e.getException().getMessage() );
	}
    }

    public byte[] negotiate( byte[] in ) throws UtilException {
	// token is a field so that the anonymous action can read the incoming token and replace it
	// with the outgoing one.
	token = in;
	try {
	    Subject.doAs( subject, new PrivilegedExceptionAction() {
		public Object run() throws GSSException {
		    // A null token marks the first round. Credential delegation is requested here, before
		    // the first initSecContext call, because GSS accepts such requests only before context
		    // establishment begins.
		    if( token == null ) {
			// No server token yet: start the handshake with an empty token.
			context.requestCredDeleg( true );
			token = context.initSecContext( emptyToken, 0, emptyToken.length );
		    }
		    else {
			token = context.initSecContext( token, 0, token.length );
		    }
		    // Principals are scanned before tickets because the service-ticket match below builds
		    // its name from realm. With several Kerberos principals the last one seen wins, and
		    // user is set only when the name contains '@'.
		    Iterator iter = subject.getPrincipals().iterator();
		    while( iter.hasNext() ) {
			Object entry = iter.next();
			if( entry instanceof KerberosPrincipal ) { 
			    KerberosPrincipal kp = (KerberosPrincipal)entry;
			    realm = kp.getRealm();
			    String fullName = kp.getName();
			    int i = fullName.indexOf( '@' );
			    if( i != -1 ) {
				user = fullName.substring( 0, i );
			    }
			}
		    }
		    iter = subject.getPrivateCredentials().iterator();
		    while( iter.hasNext() ) {
			Object entry = iter.next();
			if( entry instanceof KerberosTicket ) { 
			    KerberosTicket kt = (KerberosTicket)entry;
			    String ktServer = kt.getServer().getName();
			    // A ticket for principalName@realm supplies the service session key. A ticket
			    // whose server name starts with krbtgt supplies the TGT, its session key, key
			    // type, and the auth, end and renew-till times in milliseconds.
			    if( ktServer.compareTo( principalName + "@" + realm ) == 0 ) {
				sessionKey = kt.getSessionKey().getEncoded();
			    }
			    else if( ktServer.startsWith( "krbtgt" ) ) {
				keyType = kt.getSessionKeyType();
				tgt = kt.getEncoded();
				tgtSessionKey = kt.getSessionKey().getEncoded();
				times = new long[4];
				Date date = kt.getAuthTime();
				if( date != null ) times[1] = times[1] = date.getTime();
				date = kt.getEndTime();
				if( date != null ) times[2] = date.getTime();
				date = kt.getRenewTill();
				if( date != null ) times[3] = date.getTime();
			    }
			}
		    }
		    return token;
		}
	    });
	    // The result is whatever initSecContext produced, which is null when GSS has no token to
	    // send.
	    return( token );
	}
	catch( PrivilegedActionException e ) {
	    throw new UtilException( 1026, e.getCause().getMessage() );
	}
    }

    /**
     * Returns the name of the first KerberosPrincipal in the Subject's iteration order. It returns
     * an empty string when there is none, or when any step, including login, throws.
     */
    public static String getPrincipalName() {
        javax.security.auth.Subject subjectClient = null;
        AccessControlContext acc = AccessController.getContext();
        try {
                subjectClient = (javax.security.auth.Subject)AccessController.doPrivileged( new PrivilegedExceptionAction() {
                public Object run() throws UtilException {
                        return( Subject.getSubject(AccessController.getContext()) );
                }
        }, acc );
        if( subjectClient == null ) {
                LoginHelper login = new LoginHelper();
                subjectClient = login.login();
        }
	Set principals = subjectClient.getPrincipals();
	KerberosPrincipal kp = null;
	Iterator iter = principals.iterator();
	while( iter.hasNext() )
	{
		Object entry = iter.next();
		if( entry instanceof KerberosPrincipal ) { 
		    kp = (KerberosPrincipal)entry;
		    return kp.getName();
		}
	}
        }
        catch( Exception e ) {
		//something went wrong and we won't continue.
		return( "" );
        }
	return( "" );
    }
}
