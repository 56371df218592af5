/*
 * Runs the client side of a Kerberos GSS-API handshake and, after each step, copies the realm,
 * user name and ticket details out of the JAAS Subject. The constructor finds a Subject, either
 * from the caller's access context or from LoginHelper, and builds an INITIATE_ONLY credential and
 * a context that requests mutual authentication. Each transform call takes the peer's token and
 * returns the next token to send. A null argument starts the exchange. The subject, context and
 * token fields are shared between the constructor and the privileged actions, so transform can
 * only follow construction. currentPrincipalName does its own Subject lookup and needs no
 * instance.
 */
package macromedia.db2util;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Principal;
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

/**
 * KerberosTransform runs the Kerberos GSS-API handshake for a DB2 service and keeps
 * the realm, user name and ticket details of the authenticated subject.
 *
 */
public class KerberosTransform extends ByteTransform {

    private static String footprint = "$Revision: #2 $";

    /**
     * Every GSS call runs under this Subject. It is set once in the constructor and scanned for
     * principals and tickets after each transform step.
     */
    private Subject subject;
    LoginHelper loginHelper;

    /**
     * One GSSManager is shared by all instances.
     */
    private static GSSManager gssManager = GSSManager.getInstance();
    private GSSName targetName;
    private GSSCredential credential;
    private GSSContext context;
    private static byte[] emptyBytes = new byte[0];

    /**
     * Holds the token in both directions: transform stores the incoming bytes here so the inner
     * action can read them, and the action overwrites the field with the output of initSecContext.
     */
    private byte[] token = null;

    /**
     * These are filled by transform only when a matching principal or ticket is found, so until
     * then they keep their defaults or the values from an earlier call.
     */
    private byte[] serviceSessionKey;
    private String realm;
    private String userName;
    private byte[] ticketEncoding= null;
    private byte[] ticketSessionKey = null;
    private long keyType;
    /**
     * Slot 1 holds the auth time, slot 2 the end time and slot 3 the renew-till time, in epoch
     * milliseconds. A time that is not present leaves its slot at zero.
     */
    private long[] ticketTimes = null;

    public KerberosTransform(final String serviceName) throws CodecException {
        super(serviceName);

        {
            try
            {
                // The captured context lets the privileged action return the Subject bound to the
                // caller.
                AccessControlContext accessControlContext = AccessController.getContext();
                subject = (Subject) AccessController.doPrivileged(
                             new PrivilegedExceptionAction<Object>()
                {
                    public Object run()  throws CodecException{
                        return Subject.getSubject(AccessController.getContext());
                    }
                }, accessControlContext
                );
                // No Subject is bound to the caller, so LoginHelper supplies one.
                if(subject == null)
                {
                    loginHelper = new LoginHelper();
                    subject  = loginHelper.getSubject();
                }

                // The GSS objects are created inside doAs so that the credential comes from this
                // Subject.
                Subject.doAs(subject, new PrivilegedExceptionAction<Object>() {
                    public Object run() throws GSSException {
                        targetName = gssManager.createName(key, null);
                        credential = gssManager.createCredential(GSSCredential.INITIATE_ONLY);
                        Oid krb5 = new Oid("1.2.840.113554.1.2.2");
                        context = gssManager.createContext(targetName, krb5, credential, GSSContext.DEFAULT_LIFETIME);
                        context.requestMutualAuth(true);
                        return null;
                    }
                }
                );
            }
            catch(java.lang.SecurityException sec)
            {
                // Both the security failure and the wrapped action failure surface as
                // CodecException 1026 carrying the underlying message.
                throw new CodecException(1026, sec.getMessage());
            }
            catch(java.security.PrivilegedActionException ex)
            {
                throw new CodecException(1026, ex.getException().getMessage());
            }
        }
    }

    public byte[] transform(byte[] srcBytes) throws CodecException {

        {
            // The field is used because the anonymous action must both read the input token and
            // replace it with the output.
            token = srcBytes;
            try {
                Subject.doAs(subject, new PrivilegedExceptionAction<Object>() {
                    public Object run() throws GSSException {
                        if (token == null)
                        {
                            // Delegation is requested only on the first step, before the first
                            // initSecContext call.
                            context.requestCredDeleg(true);
                            token = context.initSecContext(emptyBytes, 0, emptyBytes.length);
                        }
                        else
                        {
                            // Under the GSS-API, this returns null when no further token needs to
                            // be sent.
                            token = context.initSecContext(token, 0, token.length);
                        }

                        // fetch the realm and user name of the Kerberos principal
                        for(Iterator<?> itr = subject.getPrincipals().iterator(); itr.hasNext(); )
                        {
                            Object p = itr.next();
                            if(p instanceof KerberosPrincipal)
                            {
                                KerberosPrincipal kp = (KerberosPrincipal)p;
                                realm = kp.getRealm();
                                String userNameRealm = kp.getName();
                                int pos = userNameRealm.indexOf('@');
                                if (pos != -1)
                                    userName = userNameRealm.substring(0, pos);

                            }
                        }

                        // fetch the service session key and the ticket-granting ticket details
                        for(Iterator<?> itr = subject.getPrivateCredentials().iterator(); itr.hasNext(); )
                        {
                            Object c = itr.next();
                            if(c instanceof KerberosTicket)
                            {
                                KerberosTicket kCred = (KerberosTicket)c;
                                String server = kCred.getServer().getName();
                                // The realm comes from the principal loop above, so that loop has
                                // to run first. With key "db2/host" and realm "R", this matches
                                // the server name "db2/host@R".
                                if (server.compareTo(key + "@" + realm) == 0) {
                                    serviceSessionKey = kCred.getSessionKey().getEncoded();
                                } else if (server.startsWith("krbtgt")) {
                                    keyType = kCred.getSessionKeyType();
                                    ticketEncoding = kCred.getEncoded();
                                    ticketSessionKey = kCred.getSessionKey().getEncoded();
                                    ticketTimes = new long[4];
                                    Date time = kCred.getAuthTime();
                                    if (time != null) {
                                        ticketTimes[1] = ticketTimes[1] = time.getTime();
                                    }
                                    time = kCred.getEndTime();
                                    if (time != null) {
                                        ticketTimes[2] = time.getTime();
                                    }
                                    time = kCred.getRenewTill();
                                    if (time != null) {
                                        ticketTimes[3] = time.getTime();
                                    }
                                }
                            }
                        }

                        return token;
                    }
                }
                );
            }
            catch(java.security.PrivilegedActionException px)
            {
                // The cause is the exception thrown inside run, such as a GSSException.
                throw new CodecException(1026, px.getCause().getMessage());
            }
            // This is the same value the action returned, read back from the field.
            return token;
        }
    }

    /** get the current context's authenticated principal's name
     * @return the principal's name
     */
    public static String currentPrincipalName()
    {
        Subject subject = null;
        Set <?> principals = null;
        AccessControlContext accessControlContext = AccessController.getContext();

        try {
            subject = (Subject) AccessController.doPrivileged(
                             new PrivilegedExceptionAction<Object>() {

                public Object run()  throws CodecException{
                            return Subject.getSubject(AccessController.getContext());
                        }
            }, accessControlContext
            );
            if(subject == null)
            {
                LoginHelper loginHelper = new LoginHelper();
                subject  = loginHelper.getSubject();
            }

            principals = subject.getPrincipals();

            Principal p = null;
            for (Iterator <?>iter = principals.iterator(); iter.hasNext(); ) {
                p = (Principal) iter.next();

                if ( p instanceof KerberosPrincipal ) {
                    return ((KerberosPrincipal)p).getName();
                }

            }
        }catch(Exception e)
        {
            return "";
        }
        return "";
    }
}
