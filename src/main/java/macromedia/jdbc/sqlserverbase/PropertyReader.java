package macromedia.jdbc.sqlserverbase;

import java.util.Properties;

import macromedia.sqlserverutil.ResourceLoader;

public class PropertyReader {

    private static String footprint = "$Revision: #1 $";

    /**
     * Returns null when the bundle cannot be loaded or the key is absent. Any Throwable is
     * swallowed, so callers must treat null as a possible failure.
     */
    public String readProperty(String bundleName, String key)
    {
         //Initializing value to null to be overwritten if the read process goes as expected
         String value = null;

         try {
         ResourceLoader res = new ResourceLoader(this.getClass(), bundleName);
         Properties props = res.loadProperties();
         value = props.getProperty(key);
         } catch (Throwable e) {
         }

         return value;
    }
}
