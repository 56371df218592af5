package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * Opens a resource found beside a given class, or loads it as a properties file.
 */
public class ResourceLoader
{
	private static String footprint = "$Revision: #1 $";

	private Class resourceClass;
	private String resourceName;

	public ResourceLoader(Class resourceClass, String resourceName)
	{
		this.resourceClass = resourceClass;
		this.resourceName = resourceName;
	}

	/**
	 * The resource as a stream, or null when it does not exist.
	 */
	public InputStream openStream() throws PrivilegedActionException
	{
		// Privileged, so the lookup runs under the loader's own permissions rather than the
		// caller's.
		return (InputStream) AccessController.doPrivileged(new PrivilegedExceptionAction()
		{
			public Object run()
			{
				// A name without a leading slash is looked up in resourceClass's package.
				return resourceClass.getResourceAsStream(resourceName);
			}
		});
	}

	/**
	 * A missing or unreadable resource throws 1028 with the resource's full name.
	 */
	public Properties loadProperties() throws UtilException
	{
		// Used only in error messages: package name, dot, resource name.
		String fullName = resourceClass.getPackage().getName() + "." + resourceName;
		InputStream is = null;
		try
		{
			is = openStream();
			// A missing resource, a read failure and a privileged failure all end as 1028.
			if (is == null)
				throw new UtilException(1028, fullName);
			Properties props = new Properties();
			props.load(is);
			return props;
		}
		catch (IOException exc)
		{
			throw new UtilException(1028, fullName);
		}
		catch (PrivilegedActionException exc)
		{
			throw new UtilException(1028, fullName);
		}
		finally
		{
			if (is != null)
			{
				// A failing close is ignored; properties already loaded are still returned.
				try { is.close(); } catch (IOException ignore) { }
			}
		}
	}
}
