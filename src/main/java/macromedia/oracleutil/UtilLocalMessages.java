/*
 * Returns message text for a numeric code from a resource bundle that a caller supplies through
 * setBundle.
 */
package macromedia.oracleutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilLocalMessages {
    public void setBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The key is the code's decimal string, so code 1004 looks up "1004"; setBundle must run
     * first.
     */
    public String getMessage(int code, String[] params)
        throws MissingResourceException {
        return bundle.getString(Integer.toString(code));
    }

    private static String footprint = "$Revision: #4 $";
    protected ResourceBundle bundle;
}
