package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * This class is used to localize all of the resource stream opening operation in
 * one class, and grant privileges to always open the resource 
 * file in this location.
 */

public class ResourceStreamOpener
{
  private static String footprint = "$Revision: #1 $";
  /**
   * The class relative to which the resource is looked up.
   */
  private Class owner;

  /**
   * The resource name.
   */
  private String resourceName;

  /**
   * The internal variable to hold the input stream.
   */

  private InputStream stream;

  /**
   * The owner class resolves the resource name, so a relative name is looked up in the owner's
   * package.
   */
  public ResourceStreamOpener(Class owner, String source) 
  {
     this.owner = owner;
     this.resourceName = source;
  }

  /**
   * Loads the resource as Properties. A missing, unreadable or denied resource becomes error 1028
   * with the package-qualified name. The stream is always closed.
   */
  public Properties loadProperties() throws CodecException
  
  {
    Properties retVal = null;
    InputStream fileStream = null;
    
    try 
    {
      fileStream = this.openStream();
      if (fileStream != null)
      {
        retVal = new Properties();
        retVal.load(fileStream);
      }
      else
      {
        // The resource file does NOT Exists.
        throw new CodecException(
           1028,
            owner.getPackage().getName() + "." + resourceName);
      }
    } 
    catch (IOException e) 
    {
      // The resource file it NOT accessible.
      throw new CodecException(
         1028,
         owner.getPackage().getName() + "." + resourceName);
    }
    catch( PrivilegedActionException ex )
    {
      // The resource file it CAN'T be accessed.
      throw new CodecException( 
         1028,
         owner.getPackage().getName() + "." + resourceName);
    }
    finally
    {
      if (fileStream != null)
      {
        try
        {
          fileStream.close();
        } 
        catch (IOException exc)
        {} /* ignore */
      }
    }
    return retVal;
  }

  /**
   * Opens a new input stream for the particular resource.
   *
   * @return Newly opened InputStream, or null if the resource is not found.
   * @exception <code>PrivilegedActionException</code> security exception
   */
  public synchronized InputStream openStream() throws PrivilegedActionException 
  {
     // Runs with this code's own permissions rather than the caller's. run returns null, so the
     // stream travels through the field. The method is synchronized so concurrent calls do not
     // swap streams.
     AccessController.doPrivileged(
         new PrivilegedExceptionAction () 
         {
             public Object run() 
             {
                 ResourceStreamOpener opener = ResourceStreamOpener.this;
                 setStream(opener,
                     getOwner(opener).getResourceAsStream(getResourceName(ResourceStreamOpener.this))
                 );
                 return null;
             }
         }
     );
     return stream;
  }

  //
  // Static accessors used by the privileged block
  //

  static InputStream setStream(ResourceStreamOpener s, InputStream v ) 
  {
      // Static accessors let the anonymous action reach the private fields.
      s.stream = v;
      return v;
  }
  static String getResourceName(ResourceStreamOpener s ) 
  {
      return s.resourceName;
  }
  static Class getOwner(ResourceStreamOpener s ) 
  {
      return s.owner;
  }
}
