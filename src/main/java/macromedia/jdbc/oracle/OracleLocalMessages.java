/*
 * Subclasses BaseLocalMessages, adding only a private revision footprint string.
 */
package macromedia.jdbc.oracle;

import macromedia.jdbc.oraclebase.BaseLocalMessages;

public class OracleLocalMessages extends BaseLocalMessages
{
    private static String footprint = "$Revision: #5 $";
}
