/*
 * Looks up message text in a resource bundle supplied through setBundle, keyed by the decimal
 * string of the id.
 */
package macromedia.sqlserverutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public
class UtilLocalMessages
{
    private static String footprint = "$Revision: #4 $";

    public
    UtilLocalMessages() {}

    public void 
    setBundle(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    public String
    lookupMessage(int id, String[] args)
      throws MissingResourceException
    {
        // args is ignored, so id 1017 returns the text under key "1017" unformatted.
        return(bundle.getString(Integer.toString(id)));
    }


    protected ResourceBundle    bundle;
}
