package macromedia.jdbc.sqlserverbase;

import macromedia.sqlserverutil.UtilLocalMessages;

/**
 * This class contains a base set of message descriptions for the driver.
 */
public class BaseLocalMessages extends UtilLocalMessages
{
	/**
	 * This class adds nothing to UtilLocalMessages; its texts come from the bundle given through
	 * setBundle.
	 */
	private static String footprint = "$Revision: #1 $";

}
