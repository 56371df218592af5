/*
 * Performs a JAAS login as soon as an instance is built. It first points the Kerberos and JAAS
 * configuration system properties at files beside this class, unless they are already set. It then
 * creates a LoginContext for the "JDBC_DRIVER_01" entry inside a privileged block, logs in and
 * keeps the resulting Subject. getSubject() and login() both return that stored Subject, and
 * logout() ends the session through the same context. Every login failure is rethrown as a
 * CodecException.
 */
package macromedia.sqlserverutil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

// class just provides login checking for kerberos
public class KerberosLogin
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Kept after construction so that logout() ends the session on the same context that logged
	 * in.
	 */
	private LoginContext loginContext;
	private Subject subject;

	public KerberosLogin() throws CodecException
	{
		try
		{
			// Must run before the LoginContext is created, because the context looks up its entry
			// in the configuration file named by these properties.
			configureLoginProperties();

			// the "JDBC_DRIVER_01" entry is read from the login configuration set up above
			loginContext = (LoginContext) AccessController.doPrivileged(
				new PrivilegedExceptionAction()
				{
					public Object run() throws LoginException
					{
						return new LoginContext("JDBC_DRIVER_01");
					}
				});
			loginContext.login();
			subject = loginContext.getSubject();

		}
		catch (PrivilegedActionException e)
		{
			// The LoginException thrown inside run() arrives wrapped, so it is unwrapped to reach
			// its message.
			throw new CodecException(1026, e.getException().getMessage());
		}
		catch (SecurityException e)
		{
			throw new CodecException(1026, e.getMessage());
		}
		catch (LoginException e)
		{
			throw new CodecException(1026, e.getMessage());
		}
	}

	public Subject getSubject()
	{
		return subject;
	}

	// the constructor has logged in; hands out the Subject it got
	public Subject login()
	{
		return subject;
	}

	public void logout() throws CodecException
	{
		try
		{
			loginContext.logout();
		}
		catch (LoginException e)
		{
			throw new CodecException(1000, e.getMessage());
		}
	}

	// points the Kerberos and JAAS configuration properties at the directory holding this class, unless already set
	public void configureLoginProperties()
	{
		AccessController.doPrivileged
		  (new PrivilegedAction()
			{
				public Object run()
				{
					// The code source location is a URL path, so characters such as spaces appear
					// as %XX escapes that are decoded below.
					String loc = (cachedClass == null ? (cachedClass = classForName("macromedia.sqlserverutil.KerberosLogin")) : cachedClass).getProtectionDomain().getCodeSource().getLocation().getPath();

					// decode %XX escapes in the location
					StringBuffer decodedLocation = new StringBuffer();
					int i = 0;
					while (i < loc.length())
					{
						if (loc.charAt(i) == '%')
						{
							++i;
							// Takes the two hex digits after '%' as one character code; for
							// example "%20" becomes a space.
							decodedLocation.append((char) ((Character.digit(loc.charAt(i++), 16) << 4) + Character.digit(loc.charAt(i++), 16)));
						}
						else
							decodedLocation.append(loc.charAt(i++));
					}

					loc = decodedLocation.toString(); // decoded location

					boolean isJar = false;
					if (loc.length() > 4)
						isJar = loc.substring(loc.length() - 4, loc.length()).equalsIgnoreCase(".jar");

					int distToDrive = 0;
					String OSname = System.getProperty("os.name");
					// On Windows the URL path has a leading '/' before the drive letter, as in
					// "/C:/lib/x.jar", so the first character is dropped.
					if (OSname.indexOf("Windows") != -1) // windows drive letter
						distToDrive = 1;

					int numChars = loc.length();
					// For a jar, keeps everything up to and including the last '/', which is the
					// directory holding the jar.
					if (isJar)
						numChars = loc.lastIndexOf('/') + 1;
					String xLoc = loc.substring(distToDrive, numChars);

					if (!isJar)
					{
						// For a class directory, the location is the classpath root, so the
						// package path is appended to reach the class's own folder, e.g.
						// ".../classes/macromedia/sqlserverutil/".
						String packageName = (cachedClass == null ? (cachedClass = classForName("macromedia.sqlserverutil.KerberosLogin")) : cachedClass).getPackage().getName();
						packageName = packageName.replace('.', '/');
						packageName += '/';
						xLoc += packageName; // dir/package + '/'
					}

					String filename = "krb5.conf"; // filename
					// Only sets the property when it is absent, so a value supplied by the user
					// takes precedence.
					if (System.getProperty("java.security.krb5.conf") == null)
						System.setProperty("java.security.krb5.conf", xLoc + filename);

					if (System.getProperty("java.security.auth.login.config") == null)
						System.setProperty("java.security.auth.login.config", xLoc + "JDBCDriverLogin.conf");
					return null;
				}
			}
		  );
	}

	// loads a class by name, rethrowing any failure unchecked
	static Class classForName(String className)
	{
		try
		{
			try
			{
				return Class.forName(className);
			}
			catch(ClassNotFoundException e)
			{
				throw new NoClassDefFoundError().initCause(e);
			}
		}
		catch(Throwable __cause__)
		{
			throw sneakyThrow(__cause__);
		}
	}

	/**
	 * The unchecked generic cast is erased, so any Throwable, checked or not, is thrown as is
	 * without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }
	/**
	 * Filled on first use in configureLoginProperties() and reused afterwards.
	 */
	static Class cachedClass;

}
