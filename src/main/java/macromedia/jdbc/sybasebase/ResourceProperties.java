package macromedia.jdbc.sybasebase;

import java.util.Properties;

import macromedia.sybaseutil.ResourceLoader;

/**
 * Contains methods for fetching the properties file to be used for
 * localization.
 */
public class ResourceProperties
{
   private static String footprint = "$Revision: #1 $";

    /**
    * <p>Construct a ResourceProperties class.</p>
    */
   public ResourceProperties()
   {
   }


    /**
    * Returns the requested localized property value.
     *
     * @param fileName
     *    The property file to search.
     *
     * @param propertyKey
     *    The key for the desired property value.
     *
     * @return
     *    The requested property value, or null if it cannot be loaded.
    */
   public String getResourceProperty(String fileName, String propertyKey)
   {
      // Any failure to find or read the file, of any Throwable kind, leaves the result null.
      String localPropValue = null;

      try
      {
         ResourceLoader localResources = new ResourceLoader(getClass(), fileName);
         Properties localProperties = localResources.loadProperties();
         localPropValue = localProperties.getProperty(propertyKey);
      }
      catch (Throwable caughtEx)
      {
         // A missing property file leaves the value null.
      }

      return localPropValue;
   }
}
