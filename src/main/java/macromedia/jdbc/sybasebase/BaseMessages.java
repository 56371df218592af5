package macromedia.jdbc.sybasebase;

import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds driver messages: the text of a message number (the driver's own bundle first, then the
 * shared one) behind the prefix "[Examplesoft][<driver> JDBC Driver]", optionally followed by
 * "[<driver>]".
 */
public final class BaseMessages
{
    private static String footprint = "$Revision: #1 $";

    /** The messages shared by all drivers (bundle macromedia.jdbc.sybasebase.BaseLocal). */
    static private BaseLocalMessages sharedLocalMessages;

    /** The driver's own messages. */
    private BaseLocalMessages localMessages;

    /** The driver name in the prefix (e.g. Sybase). */
    private String driverName;

    static {
        // A missing shared bundle throws here and leaves the class unusable.
        ResourceBundle rb = ResourceBundle.getBundle("macromedia.jdbc.sybasebase.BaseLocal");
        sharedLocalMessages = new BaseLocalMessages();
        sharedLocalMessages.setBundle(rb);
    }

    /**
     * Loads the driver's messages: "Sybase" loads the bundle macromedia.jdbc.sybase.SybaseLocal
     * into a macromedia.jdbc.sybase.SybaseLocalMessages.
     */
    public BaseMessages(String driverName) throws SQLException {
        this.driverName = driverName;
        String baseName = "macromedia.jdbc." + driverName.toLowerCase() + "." + driverName + "Local";
        try {
            ResourceBundle rb = ResourceBundle.getBundle(baseName);
            // The loaded class must extend BaseLocalMessages. Otherwise the cast throws and the
            // catch below turns that into an SQLException.
            localMessages = (BaseLocalMessages) Class.forName(baseName + "Messages").newInstance();
            localMessages.setBundle(rb);
        } catch (Exception e) {
            // Any failure, whether a missing bundle, a missing class or a wrong class, becomes an
            // SQLException carrying only the message text.
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Only the shared messages, with an empty driver name.
     */
    public BaseMessages() {
        // localMessages stays null, so every lookup goes straight to the shared messages.
        this.driverName = "";
    }

    /**
     * The message text of index, prefixed; with addFormatting the driver name follows once more
     * in brackets.
     */
    public String getMessage(int index, String[] arguments, boolean addFormatting) {
        String message = null;
        // The driver's own text wins. A key it lacks falls back to the shared bundle, and then to
        // an internal-error text naming the index.
        if (localMessages != null) {
            try {
                message = localMessages.getMessage(index, arguments);
            } catch (MissingResourceException e) {
                message = null;
            }
        }
        if (message == null) {
            try {
                message = sharedLocalMessages.getMessage(index, arguments);
            } catch (MissingResourceException e) {
                message = "(Internal Error) Message " + index + " not found.";
            }
        }
        // The arguments were already applied above, so passing null keeps the text from being
        // formatted a second time.
        return getMessage(message, null, addFormatting);
    }

    /**
     * A text that is already a message (e.g. that of a utility exception), prefixed the same way.
     */
    public String getMessage(String text, String[] arguments, boolean addFormatting) {
        // For example, with "Sybase" and addFormatting true, the result is "[Examplesoft][Sybase
        // JDBC Driver][Sybase]" followed by the text.
        String driverInfo = "[Examplesoft][" + driverName + " JDBC Driver]";
        if (addFormatting)
            driverInfo += "[" + driverName + "]";
        if (arguments != null)
            text = java.text.MessageFormat.format(text, (Object[]) arguments);
        return driverInfo + text;
    }
}
