package macromedia.sqlserverutil;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KerberosTicket;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Kerberos login through JAAS and GSS-API; each call to getSecurityToken performs one round of
 * context establishment with the named service.
 */
public class KerberosAuthenticator extends AuthenticatorBase
{
    private static String footprint="$Revision: #2 $";

  public KerberosAuthenticator(String serviceName)  throws CodecException
  {
    super(serviceName);
    try
    {
        // Current access control context, used to look up the active Subject.
        AccessControlContext context= AccessController.getContext();
        //An atomic operation to get the Subject associated with a Context via a PrivilegedAction.
        //Invoked within the given access control context.
        subject= (Subject) AccessController.doPrivileged(
        		new PrivilegedExceptionAction()
            {
               public Object run() throws CodecException
               {
                 return Subject.getSubject(AccessController.getContext());
               }
           }, context);
        // No Subject in the context: log in to obtain one.
        if (subject == null)
        {
            // loginHelper is set only here, which lets cleanup log out only a login this instance
            // made itself.
            loginHelper= new KerberosLogin();
            subject= loginHelper.login();
        }
        //Execute a block of code as a given Subject.
        Subject.doAs(subject,
        		new PrivilegedExceptionAction()
            {
               public Object run() throws GSSException
               {
                 // Create the name corresponding to the peer
                 peerName= gssManager.createName(KerberosAuthenticator.super.serviceName, null);
                 //Create a default credential
                 credential= gssManager.createCredential(1);//1 Credentials will be used to initiate security contexts.
                 //Create an Oid object from a string representation of its integer components
                 Oid oid= new Oid("1.2.840.113554.1.2.2");//Kerberos Mechanism OID
                 //Creates a GSSContext to establish a security context between the caller and a peer.
                 //Used on the initiator's side of a security context.
                 securityContext= gssManager.createContext(peerName, oid, credential, 0);
                 //Requests mutual authentication service.
                 securityContext.requestMutualAuth(true);
                 return null;
               }
           });
        } catch (SecurityException ex) {
			throw new CodecException(1026, ex.getMessage());
		} catch (PrivilegedActionException paex) {
			throw new CodecException(1026, (paex.getException()).getMessage());
		}
  }

  public byte[] getSecurityToken(byte[] inputToken)  throws CodecException
  {
    // A null input token marks the first round; the field is replaced by each round's output
    // token.
    this.token= inputToken;
    try
    {
        //Execute a block of code as a given Subject.
        Subject.doAs(subject,
        		new PrivilegedExceptionAction()
            {
               public Object run() throws GSSException
               {
                 if (getToken() == null)
                 {
                     	// First round: no incoming token yet.
                     // Request credential delegation.
                 	getSecurityContext().requestCredDeleg(true);
                     // First round: credential delegation must be requested before the first
                     // initSecContext call, so it is done only here, and an empty input array is
                     // passed.
                     setToken(getSecurityContext().initSecContext(getEmptyBytes(), 0, getEmptyBytes().length));
                 }
                 else
                 {
                     	// Later round: process the incoming token.
                     setToken(getSecurityContext().initSecContext(getToken(), 0, getToken().length));
                 }
                 KerberosPrincipal principal= null;
                 
                 //return the set of Principal objects contained in this Subject
                 Iterator  principals = (Iterator)getSubject().getPrincipals().iterator();
                 // When several Kerberos principals exist, the last one wins; names without '@'
                 // leave the user name unchanged.
                 while (principals.hasNext())
                 {
                     Object that= principals.next();
                     if (that instanceof KerberosPrincipal)
                     {
                       principal= (KerberosPrincipal) that;
                       setRealm(principal.getRealm());
                       String name= principal.getName();
                       int atIndex= name.indexOf('@');
                       if (atIndex != -1)
                         setUserName(name.substring(0, atIndex));
                     }
                }
                Iterator credentials = getSubject().getPrivateCredentials().iterator();
                while (credentials.hasNext())
                {
                 Object credential = credentials.next();
					if (credential instanceof KerberosTicket) {
						KerberosTicket kerberosTicket = (KerberosTicket) credential;
						String ticketServiceName = kerberosTicket.getServer().getName();

						// Matches only the ticket whose server name is exactly service@realm, so
						// the realm from the principal loop must already be set.
						if (ticketServiceName.compareTo(KerberosAuthenticator.super.serviceName + "@" + getRealm()) == 0) {
							setServiceSessionKey(kerberosTicket.getSessionKey().getEncoded());
						} else if (ticketServiceName.startsWith("krbtgt")) {

							setKeyType(kerberosTicket.getSessionKeyType());
							setTgtTicket(kerberosTicket.getEncoded());
							setTgtSessionKey(kerberosTicket.getSessionKey().getEncoded());

							// Index 0 stays 0; indexes 1 to 3 hold auth, end and renew-till times
							// in milliseconds, and any missing time also stays 0.
							setTicketTimes(new long[4]);

							java.util.Date authTime = kerberosTicket.getAuthTime();
							if (authTime != null) getTicketTimes()[1] = authTime.getTime();

							java.util.Date endTime = kerberosTicket.getEndTime();
							if (endTime != null) getTicketTimes()[2/*END*/] = endTime.getTime();

							java.util.Date renewTill = kerberosTicket.getRenewTill();
							if (renewTill != null) getTicketTimes()[3/*RENEW*/] = renewTill.getTime();
						}
					}
				}
                 return getToken();
               }
           });
        }
        catch (PrivilegedActionException paex)
        {
		// Only the cause's message is kept, the original stack trace is not.
		throw new CodecException(1026, (paex.getCause()).getMessage());
		}
    return this.token;
  }

/**
 * Tries every disposal step even if an earlier one fails, then throws the last error with earlier
 * ones chained behind it; chaining happens only on Java 1.5 or later, otherwise failures are
 * ignored.
 */
public void cleanup() throws CodecException {
  	CodecException ex1 = null;
  	try {
  		credential.dispose();
  	} catch (GSSException ex2) {
  		if (JavaVersion.getVersion() >= 1.5) {
  			ex1 = new CodecException(1000, ex2.getMessage());
  		}
  	}
  	try {
  		securityContext.dispose();
  	} catch (GSSException ex2) {
  		if (JavaVersion.getVersion() >= 1.5) {
  			ex1 = new CodecException(ex1, 1000, ex2.getMessage());
  		}
  	}

  	try {
  		// Only present when this instance did the login itself.
  		if (loginHelper != null) {
  			loginHelper.logout();
  		}
  	} catch (CodecException ex2) {
  		if (JavaVersion.getVersion() >= 1.5) {
  			ex2.initCause(ex1);
  			ex1 = ex2;
  		}
  	}
  	if (ex1 != null) {
  		throw ex1;
  	}
}

  /**
   * Returns an empty string both when no Kerberos principal is found and when anything fails,
   * including the login.
   */
  public static String currentPrincipalName()
  {
    AccessControlContext context= null;
    	//Return the current AccessControlContext.
      context= AccessController.getContext();
      
    	try
      {
        Subject subject= (Subject) AccessController.doPrivileged(
        		new PrivilegedExceptionAction()
            {
               @Override
			public Object run() throws CodecException
               {
                 return Subject.getSubject(AccessController.getContext());//get active Subject.
               }
           }, context);

        if (subject == null)
        {
            // The login made here is never logged out.
            subject= (new KerberosLogin()).login();
        }
        	//Get current principal name
        Iterator iterator1= subject.getPrincipals().iterator();
        Principal principal= null;
        while (iterator1.hasNext())
        {
        	principal= (Principal) iterator1.next();
            if (principal instanceof KerberosPrincipal)
            {
                return ((KerberosPrincipal) principal).getName();
            }
        }
      }
      	catch (Exception ex)
      {
      	return "";
      }
     return "";
   }

  {
	// Runs before every constructor body, so all these fields start out null.
	credential= null;
	securityContext= null;
	token= null;
	tgtTicket= null;
	tgtSessionKey= null;
	ticketTimes= null;
	loginHelper= null;
	peerName= null;
    }

	private Subject	subject;
	KerberosLogin loginHelper;
	private static GSSManager	gssManager = GSSManager.getInstance();
	private GSSName				peerName;
	private GSSCredential	credential;
	private GSSContext		securityContext;
	/**
	 * Shared zero-length input used for the first initSecContext round.
	 */
	private static byte[]		emptyBytes = new byte[0];
	private byte[]					token;
	private byte[]					serviceSessionKey;
	private String					realm;
	private String					userName;
	private byte[]					tgtTicket;
	private byte[]					tgtSessionKey;
	private long						keyType;
	private long[]					ticketTimes;

/**
 * @return the securityContext
 */
private GSSContext getSecurityContext() {
  return securityContext;
}

/**
 * @return the token
 */
private byte[] getToken() {
  return token;
}

/**
 * @param token
 *          the token to set
 */
private byte[] setToken(byte[] token) {
  this.token = token;
  return token;
}

/**
 * @return the emptyBytes
 */
private static byte[] getEmptyBytes() {
  return emptyBytes;
}

/**
 * @return the subject
 */
private Subject getSubject() {
  return subject;
}

/**
 * @param realm
 *          the realm to set
 */
private String setRealm(String realm) {
  this.realm = realm;
  return realm;
}

/**
 * @param userName
 *          the userName to set
 */
private String setUserName(String userName) {
  this.userName = userName;
  return userName;
}

/**
 * @return the realm
 */
private String getRealm() {
  return realm;
}

/**
 * @param serviceSessionKey
 *          the serviceSessionKey to set
 */
private byte[] setServiceSessionKey(byte[] serviceSessionKey) {
  this.serviceSessionKey = serviceSessionKey;
  return serviceSessionKey;
}

/**
 * @param keyType
 *          the keyType to set
 */
private long setKeyType(long keyType) {
  this.keyType = keyType;
  return keyType;
}

/**
 * @param tgtTicket
 *          the tgtTicket to set
 */
private byte[] setTgtTicket(byte[] tgtTicket) {
  this.tgtTicket = tgtTicket;
  return tgtTicket;
}

/**
 * @param tgtSessionKey
 *          the tgtSessionKey to set
 */
private byte[] setTgtSessionKey(byte[] tgtSessionKey) {
  this.tgtSessionKey = tgtSessionKey;
  return tgtSessionKey;
}

/**
 * @param ticketTimes
 *          the ticketTimes to set
 */
private long[] setTicketTimes(long[] ticketTimes) {
  this.ticketTimes = ticketTimes;
  return ticketTimes;
}

/**
 * @return the ticketTimes
 */
private long[] getTicketTimes() {
  return ticketTimes;
}

}
