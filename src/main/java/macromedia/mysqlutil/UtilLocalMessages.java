/*
 * Looks up message text in a ResourceBundle set through setBundle, keyed by the decimal string of
 * the message number.
 */
package macromedia.mysqlutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilLocalMessages {

    private static String footprint = "$Revision: #4 $";
    protected ResourceBundle bundle;

    public void setBundle(ResourceBundle bundle1) {
        bundle = bundle1;
    }

    public String getMessage(int i, String args[])throws MissingResourceException {
        // setBundle must run first; a number such as 1005 reads key "1005", and a missing key
        // throws MissingResourceException.
        return bundle.getString(Integer.toString(i));
    }
}
