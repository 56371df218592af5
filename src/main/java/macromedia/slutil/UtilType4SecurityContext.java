package macromedia.slutil;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Kerberos security context built on JAAS and the GSS-API.
 */
public class UtilType4SecurityContext extends UtilSecurityContext
{
	private Subject subject;
	UtilSecurityLogin securityLogin;
	private static GSSManager manager = GSSManager.getInstance();

	private GSSName serverName;
	private GSSCredential creds;
	private GSSContext context;

	private static byte[] emptyToken = new byte[0];

	private byte[] token = null;

	public UtilType4SecurityContext(String servicePrincipalName) throws UtilException
	{
		super(servicePrincipalName);
		try
		{
			// Check to see if we are already running as a subject.
			AccessControlContext acc = AccessController.getContext();

			// An existing Subject from the caller's access context is reused; a login is made only
			// when there is none.
			subject =
				(Subject) AccessController.doPrivileged
				(
					new PrivilegedExceptionAction()
					{
						public Object run() throws UtilException
						{
							return Subject.getSubject(AccessController.getContext());
						}
					},
					acc
				);

			if (subject == null)
			{
				// securityLogin is set only here, which marks the login as owned by this context
				// so cleanup can log it out.
				securityLogin = new UtilSecurityLogin();
				subject = securityLogin.getSubject();
			}

			Subject.doAs
			(
				subject,
				new PrivilegedExceptionAction()
				{
					public Object run() throws GSSException
					{
						// The name is created with a null type, so the service principal string is
						// parsed by the default rules of the mechanism.
						serverName = manager.createName(UtilType4SecurityContext.this.servicePrincipalName, null);

						// Acquire our credentials.
						creds = manager.createCredential(GSSCredential.INITIATE_ONLY);

						// Acquire context.
						Oid krb5 = new Oid("1.2.840.113554.1.2.2");
						context = manager.createContext(serverName, krb5, creds, GSSContext.DEFAULT_LIFETIME);

						// Mutual authentication is turned off, so a false result from
						// getMutualAuthState is expected.
						context.requestMutualAuth(false);
						return null;
					}
				}
			);
		}
		catch (SecurityException e)
		{
			throw new UtilException(1026, e.getMessage());
		}
		catch (PrivilegedActionException pae)
		{
			throw new UtilException(1026, pae.getException().getMessage());
		}
	}

    /**
        Get a security token to send to the ODBC/JDBC server.
        <p>This method is called for both the initial token and the final token.
        @param inputToken the preceding token from the server
        @return the token to send to the ODBC/JDBC server.
	*/
    public byte[] getSecurityToken(byte[] inputToken) throws UtilException
	{
		// The token is kept in a field because the anonymous action can only write to fields, not
		// to local variables.
		token = inputToken;
		try
		{
			Subject.doAs
			(
				subject,
				new PrivilegedExceptionAction()
				{
					public Object run() throws GSSException
					{
						// A null input starts the exchange with an empty token.
						if (token == null)
							token = context.initSecContext(emptyToken, 0, emptyToken.length);
						else
							token = context.initSecContext(token, 0, token.length);

						return token;
					}
				}
			);
		}
		catch (PrivilegedActionException pae)
		{
			// getCause is used because PrivilegedActionException wraps the GSSException thrown by
			// the action.
			throw new UtilException(1026, pae.getCause().getMessage());
		}

		return token;
	}

	/**
	 * Delete the creds and context
	 */
	public void cleanup() throws UtilException
	{
		// Every step runs even if an earlier one fails, and the errors are chained so that the
		// last one thrown holds the others.
		UtilException sc = null;

		try
		{
			creds.dispose();
		}
		catch (GSSException e)	 // Other operations can proceed even if this fails.
		{
			// On a JVM version below 1.5 failures are swallowed and cleanup never throws.
			if (UtilJDKVersionChecker.getJVMVersion() >= 1.5)
				sc = new UtilException(1000, e.getMessage());
		}

		try
		{
			context.dispose();
		}
		catch (GSSException e)  // Other operations can proceed even if this fails.
		{
			if (UtilJDKVersionChecker.getJVMVersion() >= 1.5)
				sc = new UtilException(sc, 1000, e.getMessage());
		}

		try
		{
			// Only a login made by this context is logged out.
			if (securityLogin != null)
				securityLogin.logout();
		}
		catch (UtilException e)
		{
			if (UtilJDKVersionChecker.getJVMVersion() >= 1.5)
			{
				e.chainException(sc);
				sc = e;
			}
		}

		if (sc != null)
			throw sc;
	}

	/**
		Is the security context established (negotiation done)?
	*/
	public boolean isEstablished()
	{
		return context.isEstablished();
	}


	/**
		Is mutual authentication desire by the caller
		honored by the underlying security mechanism?
	*/
	public boolean getMutualAuthState()
	{
		return context.getMutualAuthState();
	}

	/*
     *	This method is used to get principal name for type 4 integrated login security.
	 * @return  the name of the first Kerberos principal of the subject, or an empty string.
	 */
	public static String getPrincipalName()
	{
		String principalName = "";
		Subject subject = null;
		Principal principal = null;
		Set prins = null;
		Iterator principalItr = null;
		KerberosPrincipal kerberosPrincipal = null;

		AccessControlContext acc = AccessController.getContext();
		try
		{
			subject =
				(Subject) AccessController.doPrivileged
				(
					new PrivilegedExceptionAction()
					{
						public Object run() throws UtilException
						{
							return Subject.getSubject(AccessController.getContext());
						}
					},
					acc
				);

			// When no Subject is present a new login is made and never logged out.
			if (subject == null)
				subject = new UtilSecurityLogin().getSubject();

			prins = subject.getPrincipals();
			principalItr = prins.iterator();

			while (principalItr.hasNext())
			{
				principal = (Principal) principalItr.next();

				if	(principal instanceof KerberosPrincipal)
				{
					kerberosPrincipal = (KerberosPrincipal) principal;
					principalName = kerberosPrincipal.getName();
					break;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a failed login, gives an empty string rather than an
			// exception.
			return "";
		}

		return principalName;
	}
}
