package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the driver's numbered messages: first the driver's own bundle
 * (macromedia.jdbc.<driver>.<Driver>Local), then the base bundle.
 */
public final class BaseMessages
{
    private static String footprint = "$Revision: #1 $";

    private static final String BASE_CATALOG = "macromedia.jdbc.mysqlbase.BaseLocal";

    /** messages for the default locale. */
    private static BaseLocalMessages defaultMessages = null;

    /** The messages of the driver named at construction. */
    private BaseLocalMessages messages = null;

    private String driverName = null;

    static
    {
        // Runs once, when the class loads. A missing base bundle throws here, so the class fails
        // to initialize.
        ResourceBundle b = ResourceBundle.getBundle(BASE_CATALOG);
        defaultMessages = new BaseLocalMessages();
        defaultMessages.setBundle(b);
    }

    /**
     * The catalog of a driver: "MySQL" loads macromedia.jdbc.mysql.MySQLLocal with the class
     * macromedia.jdbc.mysql.MySQLLocalMessages.
     */
    public BaseMessages(String driverName) throws SQLException
    {
        this.driverName = driverName;
        // Example: "MySQL" gives "macromedia.jdbc.mysql.MySQLLocal". A null driverName throws
        // NullPointerException here, outside the try.
        String msgCat = "macromedia.jdbc." + driverName.toLowerCase() + "." + driverName + "Local";
        try
        {
            ResourceBundle b = ResourceBundle.getBundle(msgCat);
            Class c = Class.forName(msgCat + "Messages");
            // The class needs a no-argument constructor and must extend BaseLocalMessages.
            // Otherwise newInstance or the cast fails, and the failure becomes an SQLException.
            messages = (BaseLocalMessages) c.getDeclaredConstructor().newInstance();
            messages.setBundle(b);
        }
        catch (Exception exc)
        {
            // Only the message text is kept; the cause is not attached.
            throw new SQLException(exc.getMessage());
        }
    }

    /** The base catalog only, without a driver name. */
    public BaseMessages() throws SQLException
    {
        // With an empty name the prefix is "[ JDBC Driver]".
        driverName = "";
        messages = defaultMessages;
    }

    /**
     * The message of a number, from the driver's bundle, else the base bundle, else a text naming
     * the number. isSQLException adds the driver name once more to the prefix.
     */
    public String getMessage(int errorCode, String[] inserts, boolean isSQLException)
    {
        String result = null;
        if (messages != null)
        {
            try
            {
                // A number missing from the driver bundle falls through to the base bundle.
                result = messages.getMessage(errorCode, inserts);
            }
            catch (MissingResourceException e)
            {
            }
        }
        if (result == null)
        {
            try
            {
                result = defaultMessages.getMessage(errorCode, inserts);
            }
            catch (MissingResourceException e)
            {
                result = "(Internal Error) Message " + errorCode + " not found.";
                // The fallback text has no placeholders, so the inserts are not applied.
                inserts = null;
            }
        }
        return formatMessage(result, inserts, isSQLException);
    }

    /**
     * A text that already is a message (for instance of a lower layer) gets the driver's prefix.
     */
    public String getMessage(String text, String[] inserts, boolean isSQLException)
    {
        // The inserts are ignored and formatMessage gets null, so braces in text stay as written.
        return formatMessage(text == null ? "" : text, null, isSQLException);
    }

    protected String formatMessage(String result, String[] inserts, boolean isSQLException)
    {
        // MessageFormat treats braces and single quotes as syntax. Example: "{0} rows" with {"3"}
        // gives "3 rows".
        if (inserts != null)
            result = MessageFormat.format(result, (Object[]) inserts);
        String prefix = "[" + driverName + " JDBC Driver]";
        if (isSQLException)
            prefix = prefix + "[" + driverName + "]";
        return prefix + result;
    }
}
