package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides access to the message descriptions for the driver.
 */
public final class BaseMessages
{
    /** messages for the default locale. */
    private static BaseLocalMessages defaultMessages = null;

    /** The messages for the locale specified for this driver. */
    private BaseLocalMessages messages = null;

    /** Driver name */
    private String driverName = null;

    /**
     * Static initialization of the default messages.
     */
    static
    {
        String msgCat = "macromedia.jdbc.oraclebase.BaseLocal";
        // A missing base bundle makes the class fail to initialize, so every driver message
        // depends on it.
        ResourceBundle b = ResourceBundle.getBundle(msgCat);
        defaultMessages = new BaseLocalMessages();
        defaultMessages.setBundle(b);
    }

    /**
     * Create a message catalog for a driver specified by driverName.
     *
     * @param driverName the driver name
     *
     * @throws SQLException thrown if the messages cannot be loaded
     */
    public BaseMessages(String driverName)
        throws SQLException
    {
        this.driverName = driverName;
        loadMessages();
    }

	 /**
	* Create a default message catalog for the base driver
     *
     * @throws SQLException thrown if the messages cannot be loaded
	*/
	public BaseMessages()
	throws SQLException
	{
	    driverName = "";
		String msgCat = "macromedia.jdbc.oraclebase.BaseLocal";
	    try
		{
			ResourceBundle b = ResourceBundle.getBundle(msgCat);
			Class c = Class.forName(msgCat + "Messages");
			messages = (BaseLocalMessages)c.newInstance();
			messages.setBundle(b);
		}
	    catch (Exception exc)
		{
	        throw new SQLException(exc.getMessage());
		}
	}

    /**
     * Attempt to load the resource bundle for the specified driver name.
     *
     * @throws SQLException thrown if the messages cannot be loaded
     */
    private final void loadMessages()
        throws SQLException
    {
        // For example, the driver name "Oracle" gives the catalog
        // "macromedia.jdbc.oracle.OracleLocal" and the class
        // "macromedia.jdbc.oracle.OracleLocalMessages".
        String msgCat = "macromedia.jdbc."+driverName.toLowerCase()+"." + driverName + "Local";
        try
        {
            ResourceBundle b = ResourceBundle.getBundle(msgCat);
            Class c = Class.forName(msgCat + "Messages");
            messages = (BaseLocalMessages)c.newInstance();
            messages.setBundle(b);
        }
        catch (Exception exc)
        {
            throw new SQLException(exc.getMessage());
        }
    }

    /**
     * Return the default messages.
     */
    public final BaseLocalMessages getDefaultMessages()
    {
        return defaultMessages;
    }

    /**
     * Get the corresponding message for an error code.
     * The message is looked up first in the messages for this driver,
     * then in the default messages. If neither has it, a string including
     * the error id is used.
     *
     * @param errorCode Number of the message to be returned
     * @param inserts   Insert objects for the message
     * @param isSQLException true if the message is formatted for a SQL exception
     *
     * @return Message corresponding to the error code
     */
    public String getMessage(int errorCode, String [] inserts, boolean isSQLException) {
        String result = null;

        // First attempt
        // Attempt to get the message for the error code using the messages
        // for the locale specified for this driver.
    	if (messages!=null) {
            try {
                result = messages.getMessage(errorCode, inserts);
            }
            catch (MissingResourceException e) {
            }
        }

        // Second attempt
        // Attempt to get the message from the default messages.
        if (result ==null) {
            try {
                result = defaultMessages.getMessage(errorCode, inserts);
            }
            catch (MissingResourceException e) {
                // Set the error message to include the error code
                result = "(Internal Error) Message "+errorCode+" not found.";
                // Inserts are dropped so that the fallback text is not run through MessageFormat.
                inserts = null;
            }
        }
        // Format the final error message
        result = formatMessage(result, inserts, isSQLException);

        return result;
    }

    /**
     * Utility function for formatting an error message.
     *
     * @param result Unformated message
     * @param inserts Args for inserting into the message
     * @param isSQLException - If the message need to be formatted as SQL or Driver exception
     * @return Formated message
     */
    protected String formatMessage(String result, String [] inserts, boolean isSQLException){
		// The error message starts with the vendor and driver tag; for SQLExceptions the driver name is added
        String prefix = "[Examplesoft][" + driverName + " JDBC Driver]";

        if (isSQLException) {
            prefix = prefix + "[" + driverName + "]";
		}
        // Format the final error message
        result = prefix + result;

        if (inserts!=null) {
            // MessageFormat treats single quotes and braces in the prefix or message as pattern
            // syntax.
            result = MessageFormat.format(result,inserts);
        }
        return result;
	}

}
