package macromedia.db2util;

import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * This class provides methods for managing Kerberos login.
 */
public class LoginHelper
{
	private static String footprint = "$Revision: #1 $";

	private LoginContext loginContext;
	private Subject subject;

	/**
	 * Configures Kerberos and logs in using the "JDBC_DRIVER_01" login configuration
	 *
	 * @exception CodecException if the login configuration or the login fails
	 */
	public LoginHelper() throws CodecException
	{
		try
		{
			this.configureKerberos();

			this.loginContext = (LoginContext) AccessController.doPrivileged(
				new PrivilegedExceptionAction()
				{
					public Object run()
						throws LoginException
					{
						return ( new LoginContext("JDBC_DRIVER_01") );
					}
				} );
			loginContext.login();
			subject = loginContext.getSubject();
		}
		catch (PrivilegedActionException pae)
		{
			throw new CodecException(1026, pae.getException().getMessage());
		}
		catch (SecurityException se)
		{
			throw new CodecException(1026, se.getMessage());
		}
		catch (LoginException le)
		{
			throw new CodecException(1026, le.getMessage());
		}
	} // end LoginHelper() constructor

	/**
	 * Returns the subject of the Kerberos login
	 *
	 * @return The Kerberos subject to be used
	 */
	public Subject getSubject()
	{
		return (subject);
	} // end getSubject()

	/**
	 * Sets the configuration files for Kerberos, unless already set, to files
	 * found next to the location of this code
	 */
	public void configureKerberos()
	{
		AccessController.doPrivileged(new PrivilegedAction()
		{

			public Object run()
			{
				URL url = (LoginHelper.ownClass == null ? (LoginHelper.ownClass = LoginHelper.loadClass("")) : LoginHelper.ownClass).getProtectionDomain().getCodeSource().getLocation();
				String temp_string = url.getPath();
				StringBuffer sb = new StringBuffer();
				int cur_pos = 0;
				// decode %XX escapes in the path
				while (cur_pos < temp_string.length())
				{
					if (temp_string.charAt(cur_pos) == '%')
					{
						cur_pos++;
						int ch =
							(Character.digit(temp_string.charAt(cur_pos++), 16) << 4) +
							Character.digit(temp_string.charAt(cur_pos++), 16);
						sb.append((char) ch);
					}
					else
					{
						sb.append(temp_string.charAt(cur_pos++));
					}
				}

				temp_string = sb.toString();
				boolean bIsJar = false;
				if (temp_string.length() > 4)
				{
					bIsJar = temp_string.substring(temp_string.length() - 4, temp_string.length()).equalsIgnoreCase(".jar");
				}

				int beginIndex = 0;
				if (System.getProperty("os.name").indexOf("Windows") != -1)
				{
					// remove the leading / from the path
					beginIndex = 1;
				}

				int endIndex = temp_string.length();
				if (bIsJar)
				{
					endIndex = temp_string.lastIndexOf('/') + 1;
				}

				String release_path = temp_string.substring(beginIndex, endIndex);
				if (!bIsJar)
				{
					// not a JAR: use the package folder below the class path
					String packageName = (LoginHelper.ownClass == null ? (LoginHelper.ownClass = LoginHelper.loadClass("")) : LoginHelper.ownClass).getPackage().getName();
					packageName = packageName.replace('.', '/');
					packageName += '/';
					release_path += packageName;
				}

				String key_tab_location = "";
				if (System.getProperty("java.security.krb5.conf") == null)
				{
					System.setProperty("java.security.krb5.conf", release_path + key_tab_location);
				}
				if (System.getProperty("java.security.auth.login.config") == null)
				{
					System.setProperty("java.security.auth.login.config", release_path + "JDBCDriverLogin.conf");
				}
				return null;
			}
		}
		);
	}

	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}

	/** Cached class whose code source locates the configuration files */
	static Class ownClass;

} // end class LoginHelper
