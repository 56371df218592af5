package macromedia.jdbc.oraclebase;

import macromedia.oracleutil.UtilLocalMessages;

/**
 * This class contains a base set of message descriptions for the driver.
 */
public class BaseLocalMessages extends UtilLocalMessages
{
	private static String footprint = "$Revision: #9 $";

}
