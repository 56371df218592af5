package macromedia.oracleutil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

//
// Performs a JAAS login for the driver.
//
public class JaasLogin
{
    private static String footprint = "$Revision: #1 $";

	//---------------------------------------------------------------------
	// BEGIN Attributes
	//---------------------------------------------------------------------

	/**
	 * The object used to perform authentication
	 */
	private LoginContext loginContext;
	
	/**
	 * The object that represents the logged in user, with its associated
	 * credentials.
	 */
	private Subject subject;

	//---------------------------------------------------------------------
	// END Attributes
	//---------------------------------------------------------------------
	
	/**
	 * Perform the login and save the subject.  
	 * @throws CodecException
	 */
	public JaasLogin() throws CodecException
	{
		try
		{
			configureJaas();
			
			// Create a new login context and use it to authenticate the user.
			loginContext = (LoginContext)
				AccessController.doPrivileged
				(
					new PrivilegedExceptionAction()
					{
						public Object run() throws LoginException
						{
							return new LoginContext("JDBC_DRIVER_01");
						}
					}
				);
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
	}

	/** 
	 * Returns the Subject object representing the set
	 * of principals authenticated by the login.
	 * @return javax.security.auth.Subject
	 */
	public Subject getSubject()
	{
		return subject;
	}

	/**
	 * Log out the subject
	 * @throws CodecException
	 */
	public void logout() throws CodecException
	{
		try
		{
			loginContext.logout();
		}
		catch (LoginException le)
		{
			throw new CodecException(1000, le.getMessage());
		}
	}
	
	/**
	 * Points the Kerberos and JAAS login configuration system properties at
	 * files in the driver's location, unless they are already set.
	 */
	public void configureJaas()
	{
		AccessController.doPrivileged
		(
			new PrivilegedAction()
			{
				public Object run()
				{
		    		// Find the location of the current JAR file.
        				String location = JaasLogin.class.getProtectionDomain().
	    					getCodeSource().getLocation().getPath();
			    		
			    	// Make a StringBuffer for the characters, then go through the
	    			// string, decoding the percent sequences.
				StringBuffer builder = new StringBuffer();
				int index = 0;
				while (index < location.length())
				{
					if (location.charAt(index) == '%')
					{
						++index;
						builder.append((char)
						((Character.digit(location.charAt(index++), 16) << 4) +
							Character.digit(location.charAt(index++), 16)));
					}
					else
						builder.append(location.charAt(index++));
				}
				location = builder.toString();
					
				// Find out if the location is a JAR file.
				boolean memberOfJarFile;
				if (location.length() > 4)
					memberOfJarFile = location.substring(location.length() - 4, location.length()).
	    				equalsIgnoreCase(".jar");
				else
					memberOfJarFile = false;
					
				// On Windows, skip the leading slash.
				int slashOffset = 0;
				if (System.getProperty("os.name").indexOf("Windows") != -1)
					slashOffset = 1;
					
				// Find out where the slash before the last segment of the path is.
				int slashIndex = location.length();
				if (memberOfJarFile)
					slashIndex = location.lastIndexOf('/') + 1;
					
				// Make a path based on the location.
				String path = location.substring(slashOffset, slashIndex);
					
				// If not in a JAR file, add our package to the path as directories.
				if (!memberOfJarFile)
				{
					String packageName = JaasLogin.class.getPackage().getName();
					path = path + packageName.replace('.', '/') + '/';
				}
				
				if (System.getProperty("java.security.krb5.conf") == null)
					System.setProperty("java.security.krb5.conf", path + "");

				if (System.getProperty("java.security.auth.login.config") == null)
					System.setProperty("java.security.auth.login.config", path + "JDBCDriverLogin.conf");
				
				return null;
			}
		});
	}
}
