/*
 * Logs in through JAAS when constructed and keeps the LoginContext for logout and the Subject for
 * getSubject. The constructor either finishes the login or throws UtilException 1026 with the
 * message of the underlying failure.
 */
package macromedia.slutil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * JAAS login with the configuration entry JDBC_DRIVER_01; gives the Subject holding the
 * Kerberos credentials.
 */
public class UtilSecurityLogin
{
	private LoginContext loginContext;
	private Subject subject;

	public UtilSecurityLogin() throws UtilException
	{
		try
		{
			// Only the creation of the LoginContext runs in the privileged block. A LoginException
			// thrown there arrives wrapped in a PrivilegedActionException, and its cause supplies
			// the message.
			loginContext = (LoginContext) AccessController.doPrivileged
			(
				new PrivilegedExceptionAction()
				{
					public Object run() throws LoginException
					{
						return new LoginContext("JDBC_DRIVER_01");
					}
				}
			);
			// login runs outside the privileged block, with the caller's own permissions, and its
			// LoginException is caught below.
			loginContext.login();
			subject = loginContext.getSubject();
		}
		catch (PrivilegedActionException pae)
		{
			throw new UtilException(1026, pae.getException().getMessage());
		}
		catch (SecurityException se)
		{
			throw new UtilException(1026, se.getMessage());
		}
		catch (LoginException le)
		{
			throw new UtilException(1026, le.getMessage());
		}
	}

	public Subject getSubject()
	{
		return subject;
	}

	public void logout() throws UtilException
	{
		try
		{
			// Ends the login made by the constructor; a failure here is reported with code 1000
			// instead of 1026.
			loginContext.logout();
		}
		catch (LoginException le)
		{
			throw new UtilException(1000, le.getMessage());
		}
	}
}
