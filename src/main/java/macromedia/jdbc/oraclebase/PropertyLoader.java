package macromedia.jdbc.oraclebase;

import macromedia.oracleutil.ResourceStreamOpener;

/**
 * Loads properties from a resource file.
 */

public class PropertyLoader
{
   private static String footprint = "$Revision: #1 $";
  
  /**
   * Returns the named property from the resource file, or null.
   */
  public String loadProperty (String fileName, String propName)
  {
    // Stays null when the file or property is missing.
    String propLocator = null;
    try 
    {
      // Any failure, including errors, is swallowed and yields null.
      ResourceStreamOpener opener = 
          new ResourceStreamOpener(this.getClass(), fileName);
      java.util.Properties props = opener.loadProperties();
      propLocator = props.getProperty(propName);

    }
    catch (Throwable e)
    {
    }
    return propLocator;
  }
}
