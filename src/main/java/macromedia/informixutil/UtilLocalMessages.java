package macromedia.informixutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilLocalMessages {
   private static String footprint = "$Revision: #4 $";

   protected ResourceBundle bundle;
   public void setBundle(ResourceBundle bundle) {
      this.bundle = bundle;
   }

   /*
    * #param errorCode key of the message in the bundle
    * #param clientMessages currently not used
    * return The Localized Error Message
    * throws MissingResourceException if the ErrorKey is not found
    */
   public String getMessage(int errorCode, String[] clientMessages)
   throws MissingResourceException {
      // The bundle key is the decimal error code, so 1017 looks up "1017"; clientMessages is
      // ignored and a null bundle fails here.
      return bundle.getString(Integer.toString(errorCode));
   }
}
