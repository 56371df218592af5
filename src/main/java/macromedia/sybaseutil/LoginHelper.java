package macromedia.sybaseutil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Kerberos login through JAAS with the "JDBC_DRIVER_01" login configuration.
 */
public class LoginHelper
{
	private static String footprint = "$Revision: #1 $";

	private LoginContext loginContext;

	/**
	 * Logs in and returns the Subject holding the Kerberos credentials. A failing login
	 * configuration or login throws 1026.
	 */
	public Subject login() throws UtilException
	{
		try
		{
			// Built in a privileged block so the driver's own permissions, not the caller's, cover
			// reading the login configuration.
			loginContext = (LoginContext) AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				public Object run() throws LoginException
				{
					return new LoginContext("JDBC_DRIVER_01");
				}
			});
			loginContext.login();
			return loginContext.getSubject();
		}
		catch (PrivilegedActionException exc)
		{
			// Unwraps the LoginException thrown inside the privileged block so that its message is
			// reported.
			throw new UtilException(1026, exc.getException().getMessage());
		}
		catch (SecurityException exc)
		{
			// A refused permission also becomes 1026.
			throw new UtilException(1026, exc.getMessage());
		}
		catch (LoginException exc)
		{
			throw new UtilException(1026, exc.getMessage());
		}
	}
}
