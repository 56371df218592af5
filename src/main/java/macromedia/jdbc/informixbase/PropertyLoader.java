/*
 * Reads one property from the named properties file through PropertiesLoader, relative to this
 * class, and gives null when the key is absent or any loading step throws.
 */
package macromedia.jdbc.informixbase;

import java.util.Properties;

public class PropertyLoader{
    
    private static String footprint = "$Revision: #1 $";
    
    
    public String loadProperty(String filename,String prop){
        String value = null;
        try{
        macromedia.informixutil.PropertiesLoader loader=new macromedia.informixutil.PropertiesLoader(this.getClass(),filename);
        Properties props = loader.loadProperties();
        value = props.getProperty(prop);
        }catch(Throwable t){/*ok*/}
        return value;
    }

}
