package macromedia.informixutil;

import java.util.ArrayList;

/**
 * A growable list of objects, in the order they were added.
 */
public class ObjectList extends ArrayList {
   private static String footprint = "$Revision: #1 $";

   /**
    * This is a raw ArrayList, so elements are unchecked Objects and null entries are allowed.
    */
   public ObjectList() {
      super();
   }
}
