package macromedia.informixutil;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Hands a value's stream out under a separate object, so that the tracking wrappers put around
 * it by the caller never replace the holder's own stream.
 */
public class InputStreamWrapper extends FilterInputStream {
   private static String footprint = "$Revision: #1 $";

   /**
    * The FilterInputStream defaults pass read, skip and close through, so closing this closes the
    * wrapped stream.
    */
   public InputStreamWrapper(InputStream in) {
      super(in);
   }
}
