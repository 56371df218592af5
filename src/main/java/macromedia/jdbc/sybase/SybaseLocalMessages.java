package macromedia.jdbc.sybase;

import macromedia.jdbc.sybasebase.BaseLocalMessages;

/**
 * This class gets the localized Sybase messages to the end user.
 */
public class SybaseLocalMessages extends BaseLocalMessages {
  
  /**
   * Holds only a revision marker; every message lookup is inherited from BaseLocalMessages.
   */
  private static String footprint = "$Revision: #1 $";
  
    
}
