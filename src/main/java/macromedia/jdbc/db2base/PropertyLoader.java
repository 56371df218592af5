/*
 * Reads one property through ResourceLoader for the named resource relative to this class; any
 * Throwable during loading or lookup yields null.
 */
package macromedia.jdbc.db2base;

public class PropertyLoader
{
  private static String footprint = "$Revision: #1 $";
  
  public PropertyLoader() {}
  
  public String getProperty2(String paramString1, String paramString2)
  {
    String str = null;
    try {
      str = new macromedia.db2util.ResourceLoader(getClass(), paramString1).loadProperties().getProperty(paramString2);
    }
    catch (Throwable localThrowable) {}
    return str;
  }
}
