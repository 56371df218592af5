package macromedia.jdbc.db2base;

import java.util.MissingResourceException;

import macromedia.db2util.UtilLocalMessages;

/*
 * Localized message texts; instances are created by BaseMessages.
 */
public class BaseLocalMessages extends UtilLocalMessages {

    private static String footprint = "$Revision: #1 $";

    /**
     * The text of a message id; a driver's message class may supply a text for ids its bundle
     * does not hold.
     */
    public String formatMessage(int messageId, String[] params) throws MissingResourceException {
        // BaseMessages.getMessage catches MissingResourceException from here and then tries the
        // shared texts.
        return getMessage(messageId, params);
    }
}
