package macromedia.jdbc.informixbase;

import macromedia.informixutil.UtilLocalMessages;

/*
 * Localized message texts; instances are created by BaseMessages.
 */
public class BaseLocalMessages extends UtilLocalMessages {
    /**
     * Adds no members. BaseMessages casts the loaded message classes to this type.
     */
    private static String footprint = "$Revision: #9 $";
}
