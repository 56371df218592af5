package macromedia.jdbc.sqlserver;

import macromedia.jdbc.sqlserverbase.BaseLocalMessages;

/**
 * The SQL Server driver's message descriptions (bundle SQLServerLocal).
 */
public class SQLServerLocalMessages extends BaseLocalMessages
{
	/**
	 * Revision tag kept for diagnostics; nothing in this class reads it.
	 */
	private static String footprint = "$Revision: #1 $";
}
