package macromedia.jdbc.db2base;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds localized driver messages.
 * <p>
 * A formatted message starts with the vendor name and the driver name, for
 * example <CODE>[Examplesoft][DB2 JDBC Driver]</CODE>, optionally
 * followed by the driver name in brackets, and then the message text.
 */
public final class BaseMessages {
    /** The caching of messages localization. */
    static private BaseLocalMessages sharedLocalMessages;

    /** Driver localized messages. */
    private BaseLocalMessages localMessages;

    /** The specific driver name for these messages (e.g. DB2). */
    private String driverName;

    static {
        // Runs when the class loads. A missing BaseLocal bundle makes initialization of the whole
        // class fail.
        ResourceBundle rb = ResourceBundle.getBundle("macromedia.jdbc.db2base.BaseLocal");
        // The shared texts use plain BaseLocalMessages, so no driver subclass can add texts to
        // this instance.
        sharedLocalMessages = new BaseLocalMessages();
        sharedLocalMessages.setBundle(rb);
    }

    /**
     * Load the localized messages found in a driver specific properties file.
     *
     * @param driverName The driver specific properties file to be loaded.
     */
    public BaseMessages(String driverName) throws SQLException {
        this.driverName = driverName;
        // A null driverName throws NullPointerException in loadLocalMessages before its try, not
        // SQLException.
        loadLocalMessages();
    }

    public BaseMessages() throws SQLException {
        // driverName stays empty here, so the prefix reads "[Examplesoft][ JDBC Driver]".
        String baseName = "macromedia.jdbc.db2base.BaseLocal";
        driverName = "";

        try {
            ResourceBundle rb = ResourceBundle.getBundle(baseName);
            // The name resolves to BaseLocalMessages itself, so this instance reads the same
            // bundle as the shared one.
            localMessages = (BaseLocalMessages)Class.forName(baseName +
                    "Messages").newInstance();
            localMessages.setBundle(rb);
        } catch (Exception e) {
            // Only the message text is kept; the caught exception is not attached as the cause.
            throw new SQLException(e.getMessage());
        }
    }

    /** Load the messages properties file. */
    private final void loadLocalMessages()
            throws SQLException {
        // Example: "DB2" loads the bundle macromedia.jdbc.db2.DB2Local and the
        // class macromedia.jdbc.db2.DB2LocalMessages, which must extend
        // BaseLocalMessages.
        String partialName = "macromedia.jdbc." + driverName.toLowerCase() +
                "." + driverName;
        String baseName = partialName + "Local";

        // Load properties file.
        try {
            ResourceBundle rb = ResourceBundle.getBundle(baseName);
            // newInstance needs a public no-argument constructor. A class that does not extend
            // BaseLocalMessages fails the cast, and the catch below turns that into SQLException
            // as well.
            localMessages = (BaseLocalMessages)Class.forName(baseName +
                    "Messages").newInstance();
            localMessages.setBundle(rb);
        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Get the driver's own localized message object (null when the driver has none).
     */
    public final BaseLocalMessages getLocalMessages() {
        return localMessages;
    }

    /**
     * Get the shared localized message object.
     */
    public final BaseLocalMessages getSharedLocalMessages() {
        return sharedLocalMessages;
    }

    /**
     * Construct a message.
     *
     * @param index A unique number for each message.
     * @param arguments String array to pass values to embedded in the message
     *        string.
     * @param addFormatting Whether the driver name is appended once more in
     *        brackets.
     */
    public String getMessage(int index, String[] arguments,
            boolean addFormatting) {
        String message;

        /*
         * Try platform specific message first, then try shared message.
         */
        message = null;

        if (localMessages != null) {
            try {
                // Only MissingResourceException is swallowed; any other exception from the
                // driver's class reaches the caller.
                message = localMessages.formatMessage(index, arguments);
            } catch (MissingResourceException e) {
            }
        }

        // Falls back to the shared messages. If those lack the index too, the text names the index
        // and the arguments are dropped.
        if (message == null) {
            try {
                message = sharedLocalMessages.formatMessage(index, arguments);
            } catch (MissingResourceException e) {
                message = "(Internal Error) Message " + index + " not found.";
                arguments = null;
            }
        }

        return translateMessage(message, arguments, addFormatting);
    }

    /**
     * Prefix the message with the driver information and fill in the arguments.
     */
    public String translateMessage(String text, String[] args,
            boolean showDriverInfo) {
        String driverInfo;

        // Example: driverName "DB2" gives "[Examplesoft][DB2 JDBC Driver]", and with
        // showDriverInfo "[Examplesoft][DB2 JDBC Driver][DB2]".
        driverInfo = "[Examplesoft][" + driverName + " JDBC Driver]";

        if (showDriverInfo) {
            driverInfo += "[" + driverName + "]";
        }

        // No space or separator is put between the prefix and the text.
        text = driverInfo + text;

        // MessageFormat runs over the prefix as well, so quotes or braces in the driver name are
        // read as format syntax. With no arguments, the text is left as written.
        if (args != null) {
            // {0}, {1}... pick args by index, and a single quote anywhere in the text quotes what
            // follows unless it is doubled.
            text = MessageFormat.format(text, args);
        }

        return text;
    }
}
