package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides access to the message descriptions for the driver: first the driver's own
 * catalog (macromedia.jdbc.<driver>.<Driver>Local), then the base catalog.
 */
public final class BaseMessages
{
    private static String footprint = "$Revision: #1 $";

    /** messages for the default locale. */
    private static BaseLocalMessages defaultMessages = null;

    /** The messages for the locale specified for this driver. */
    private BaseLocalMessages messages = null;

    /** Driver name */
    private String driverName = null;

    /**
     * The base bundle is loaded once, when the class is loaded. If it is missing, the class fails
     * to initialise.
     */
    static
    {
        ResourceBundle b = ResourceBundle.getBundle("macromedia.jdbc.sqlserverbase.BaseLocal");
        defaultMessages = new BaseLocalMessages();
        defaultMessages.setBundle(b);
    }

    public BaseMessages(String driverName)
        throws SQLException
    {
        this.driverName = driverName;
        // For example, "SQLServer" gives the bundle macromedia.jdbc.sqlserver.SQLServerLocal and
        // the class macromedia.jdbc.sqlserver.SQLServerLocalMessages.
        String msgCat = "macromedia.jdbc." + driverName.toLowerCase() + "." + driverName + "Local";
        try
        {
            ResourceBundle b = ResourceBundle.getBundle(msgCat);
            Class c = Class.forName(msgCat + "Messages");
            messages = (BaseLocalMessages) c.newInstance();
            messages.setBundle(b);
        }
        catch (Exception exc)
        {
            // A missing bundle, a missing class or a failed cast each becomes an SQLException that
            // carries only the cause's message.
            throw new SQLException(exc.getMessage());
        }
    }

    /**
     * A catalog with the base messages only.
     */
    public BaseMessages()
    {
        // messages stays null, so lookups go straight to the base catalog.
        driverName = "";
    }

    public final String getDriverName()
    {
        return driverName;
    }

    /**
     * The message for an error code, from the driver's catalog, else the base catalog, else a
     * text naming the code.
     */
    public String getMessage(int errorCode, String[] inserts, boolean isSQLException)
    {
        String result = null;

        if (messages != null)
        {
            try
            {
                result = messages.lookupMessage(errorCode, inserts);
            }
            catch (MissingResourceException e)
            {
            }
        }

        if (result == null)
        {
            try
            {
                result = defaultMessages.lookupMessage(errorCode, inserts);
            }
            catch (MissingResourceException e)
            {
                result = "(Internal Error) Message " + errorCode + " not found.";
                // The inserts are dropped so that the fallback text is not run through
                // MessageFormat.
                inserts = null;
            }
        }
        return format(result, inserts, isSQLException);
    }

    public String formatMessage(int errorCode, String[] inserts, boolean isSQLException)
    {
        return getMessage(errorCode, inserts, isSQLException);
    }

    /**
     * A text that is already a message (for instance from the utility layer), with the driver
     * prefix.
     */
    public String getMessage(String text, String[] inserts, boolean isSQLException)
    {
        return format(text, inserts, isSQLException);
    }

    private String format(String result, String[] inserts, boolean isSQLException)
    {
        String prefix = "[Examplesoft][" + driverName + " JDBC Driver]";
        // SQL exceptions repeat the driver name in a second bracket after the driver prefix.
        if (isSQLException)
            prefix = prefix + "[" + driverName + "]";

        // Text passes through MessageFormat only when inserts are given, so single quotes and
        // braces are special only in that case.
        if (inserts != null)
            result = MessageFormat.format(result, (Object[]) inserts);
        return prefix + result;
    }
}
