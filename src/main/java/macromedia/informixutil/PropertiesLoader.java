package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * Loads a properties file found as a resource of a given class.
 **/
public class PropertiesLoader
{
    private static java.lang.String footprint = "$Revision: #1 $";

	private Class resourceClass;
	private String resourceName;
	private InputStream stream;

	/**
	 * Create a loader for the resource with the specified name.
	 *
	 * @param resourceClass	The class whose package should be searched for the
	 * 				specified resource.
	 * @param resourceName	The name of the resource file to be loaded.
	 *
	 **/
	
	public PropertiesLoader(Class resourceClass, String resourceName)
	{
		this.resourceClass = resourceClass;
		this.resourceName = resourceName;
	}

	/**
 	 * Load the properties from the resource.
	 *
     * @throws	DriverException
	 *            if the resource cannot be found or read.
     * @see		java.lang.Class#getResourceAsStream(java.lang.String)
	 **/
	public Properties loadProperties()
				throws DriverException
	{
		InputStream is = null;

    	try
		{
			is = openResource();

			if (is == null)	throw new DriverException(1028,
				resourceClass.getPackage().getName()+"."+resourceName);

			Properties p = new Properties();

			p.load(is);

			return p;
		}

		catch (IOException e)
		{
			throw new DriverException(1028,
				resourceClass.getPackage().getName()+"."+resourceName);
		}

		catch (PrivilegedActionException x)
		{
    		throw new DriverException(1028,
				resourceClass.getPackage().getName()+"."+resourceName);
    	}

		finally
		{
			if (is != null)
			{
				try { is.close(); } catch (IOException ignore) { }
			}
		}
	}

	public synchronized InputStream openResource() 
					throws PrivilegedActionException
	{
	    AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            @Override
            public Object run()
            {
			    stream = resourceClass.getResourceAsStream(resourceName);
				return null;
            }
		});

		return stream;
	}
}
