package macromedia.jdbc.sybasebase;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Message texts of one bundle, keyed by message number; instances are created by BaseMessages.
 */
public class BaseLocalMessages
{
    private static String footprint = "$Revision: #1 $";

    private ResourceBundle bundle;

    public void setBundle(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    /**
     * The text of message index with {n} replaced by arguments[n]. A missing key throws
     * MissingResourceException.
     */
    public String getMessage(int index, String[] arguments)
    {
        // The key is the decimal form of the index, so 6003 looks up "6003".
        String text = bundle.getString(Integer.toString(index));
        // Without arguments, the text is returned exactly as stored. Quotes and braces are not
        // treated as MessageFormat patterns.
        if (arguments != null)
            text = MessageFormat.format(text, (Object[]) arguments);
        return text;
    }
}
