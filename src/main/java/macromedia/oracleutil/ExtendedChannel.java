/*
 * Produces authentication tokens by driving a GSS-API security context. The constructor logs in
 * once through JaasLogin and creates an initiator context that requests mutual authentication.
 * Each nextToken call then runs initSecContext under that Subject, passing in the server's last
 * token. dispose releases the context, so calls go constructor, repeated nextToken, then dispose.
 */
package macromedia.oracleutil;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Token channel over the VM's own Kerberos (GSS-API) support: the user is logged in through
 * JaasLogin and the tokens are those of a security context with the service named by the connect
 * option.
 */
public class ExtendedChannel extends SecurityTokenProvider
{
    private static String footprint = "$Revision: #1 $";

    private static final String KERBEROS_OID = "1.2.840.113554.1.2.2";

    private Subject subject;
    private GSSContext context;

    public ExtendedChannel(String connectOption)
        throws CodecException
    {
        subject = new JaasLogin().getSubject();
        try
        {
            GSSManager manager = GSSManager.getInstance();
            Oid kerberos = new Oid(KERBEROS_OID);
            // The connect option is read as a host-based service name, in the service@host form.
            GSSName service = manager.createName(connectOption, GSSName.NT_HOSTBASED_SERVICE);
            // null credentials ask for the default initiator credentials.
            context = manager.createContext(service, kerberos, null, GSSContext.DEFAULT_LIFETIME);
            context.requestMutualAuth(true);
        }
        catch (GSSException e)
        {
            throw new CodecException(1026, e.getMessage());
        }
    }

    public byte[] nextToken(final byte[] serverToken, int flags)
        throws CodecException
    {
        try
        {
            return (byte[]) Subject.doAs(subject, new PrivilegedExceptionAction()
            {
                public Object run() throws GSSException
                {
                    // The first call has no server token yet, so an empty array starts the
                    // exchange.
                    byte[] in = (serverToken == null) ? new byte[0] : serverToken;
                    // initSecContext returns null when there is no further token to send.
                    return context.initSecContext(in, 0, in.length);
                }
            });
        }
        catch (PrivilegedActionException e)
        {
            // getException() is the GSSException thrown inside run, so its message is reported
            // rather than the wrapper's.
            throw new CodecException(1026, e.getException().getMessage());
        }
    }

    public void dispose()
        throws CodecException
    {
        try
        {
            context.dispose();
        }
        catch (GSSException e)
        {
            throw new CodecException(1000, e.getMessage());
        }
    }
}
