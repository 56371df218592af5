/*
 * Loads a properties resource that sits next to a given class. loadProperties calls openStream,
 * which looks the resource up through the owner class inside a privileged block and returns the
 * stream it stored in a field. loadProperties then parses that stream into a new Properties object
 * and closes it. A missing resource, a read failure and a failed privileged action all end in
 * error 1028, which carries the package name and the resource name.
 */
package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * Resource Properties Utility.
 */
public class ResourceProperties
{
    private static String footprint = "$Revision: #1 $";

    private Class ownerClass;
    private String resourceName;
    /**
     * Written by openStream's privileged action and read back right after it; this field is shared
     * between calls.
     */
    private InputStream stream;

    public ResourceProperties(Class ownerClass, String resourceName)
    {
        this.ownerClass = ownerClass;
        this.resourceName = resourceName;
    }

    public Properties loadProperties()
        throws ErrorCodeException
    {
        // This local shadows the field and holds the returned stream so the finally block can
        // close it.
        InputStream stream = null;
        try
        {
            stream = openStream();
            // getResourceAsStream yields null when the resource is not found, so a missing
            // resource is reported with the same error as a read failure.
            if (stream == null)
            {
                throw new ErrorCodeException(1028,
                                             ownerClass.getPackage().getName()
                                             + "." + resourceName);
            }
            Properties properties = new Properties();
            properties.load(stream);
            return properties;
        }
        catch (IOException e)
        {
            throw new ErrorCodeException(1028,
                                         ownerClass.getPackage().getName()
                                         + "." + resourceName);
        }
        catch (PrivilegedActionException e)
        {
            throw new ErrorCodeException(1028,
                                         ownerClass.getPackage().getName()
                                         + "." + resourceName);
        }
        finally
        {
            if (stream != null)
                try { stream.close(); } catch (IOException e) { }
        }
    }

    /**
     * Synchronized because the anonymous action writes the shared stream field and the method then
     * returns that field; without the lock, two callers could swap streams between the write and
     * the return.
     */
    public synchronized InputStream openStream()
        throws PrivilegedActionException
    {
        AccessController.doPrivileged(
            new PrivilegedExceptionAction() {
                public Object run() {
                    // Class.getResourceAsStream resolves a name relative to the owner class's
                    // package unless the name starts with a slash.
                    stream = ownerClass.getResourceAsStream(resourceName);
                    return null;
                }
            }
            );
        return stream;
    }
}
