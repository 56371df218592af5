/*
 * Declares a final message class that adds only a revision string to its base.
 */
package macromedia.jdbc.mysql;

import macromedia.jdbc.mysqlbase.BaseLocalMessages;

public final class MySQLLocalMessages extends BaseLocalMessages {

    private static String footprint = "$Revision: #1 $";
}
