package macromedia.jdbc.mysqlbase;

import macromedia.mysqlutil.UtilLocalMessages;

/**
 * The base set of message descriptions for the driver (bundle macromedia.jdbc.mysqlbase.BaseLocal).
 */
public class BaseLocalMessages extends UtilLocalMessages
{
	/**
	 * Declares no members of its own. BaseMessages creates this class and the per-driver
	 * subclasses, then hands each a bundle.
	 */
	private static String footprint = "$Revision: #1 $";

}
