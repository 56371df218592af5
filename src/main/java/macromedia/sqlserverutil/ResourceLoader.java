/*
 * Loads a properties resource that sits beside an owner class. openStream fetches the stream
 * inside a privileged block, and loadProperties parses it and closes it in every case. A missing
 * resource, a read error or a privileged failure each become CodecException 1028, naming the
 * resource as package.name.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * Opens a resource relative to an owner class, with the rights of this code.
 */
public class ResourceLoader
{
    private static String footprint = "$Revision: #1 $";

    private Class owner;
    private String resourceName;
    /**
     * Carries the stream out of the privileged action, which cannot assign a local variable.
     * openStream is synchronized because calls share this field.
     */
    private InputStream stream;

    public ResourceLoader(Class owner, String resourceName)
    {
        this.owner = owner;
        this.resourceName = resourceName;
    }

    public Properties load() throws CodecException
    {
        return loadProperties();
    }

    public Properties loadProperties() throws CodecException
    {
        InputStream is = null;
        try
        {
            is = openStream();
            // getResourceAsStream returns null when the resource is not found.
            if (is == null)
                throw new CodecException(1028, owner.getPackage().getName() + "." + resourceName);

            Properties props = new Properties();
            props.load(is);
            return props;
        }
        catch (IOException e)
        {
            throw new CodecException(1028, owner.getPackage().getName() + "." + resourceName);
        }
        catch (PrivilegedActionException e)
        {
            throw new CodecException(1028, owner.getPackage().getName() + "." + resourceName);
        }
        finally
        {
            // Close failures are ignored so they do not replace the result or the original error.
            if (is != null) try { is.close(); } catch (IOException ioe) {}
        }
    }

    public synchronized InputStream openStream() throws PrivilegedActionException
    {
        AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run()
            {
                stream = owner.getResourceAsStream(resourceName);
                return null;
            }
        });
        return stream;
    }
}
