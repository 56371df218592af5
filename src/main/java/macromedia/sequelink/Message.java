package macromedia.sequelink;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts looked up by key in one resource bundle.
 */
public class Message {

    private String resourceName;
    private ResourceBundle bundle;

    public Message(String resourceName) {
	this.resourceName = resourceName;
    }

    private ResourceBundle getBundle() {
	if (bundle == null)
	    bundle = ResourceBundle.getBundle(resourceName);
	return bundle;
    }

    /**
     * Returns the text of the key; a missing bundle or key gives the key itself.
     */
    public String getMessage(String key) {
	try {
	    return getBundle().getString(key);
	} catch (MissingResourceException e) {
	    return key;
	}
    }

    /**
     * Returns the text of the key with the argument in place {0}.
     */
    public String getMessage(String key, String arg) {
	String text = getMessage(key);
	if (arg == null)
	    return text;
	if (text.indexOf("{0}") < 0)
	    return text + " " + arg;
	return MessageFormat.format(text.replace("'", "''"), new Object[] { arg });
    }

    /**
     * Returns the text of the key, or null when the bundle has no such key.
     */
    protected String findMessage(String key) {
	try {
	    return getBundle().getString(key);
	} catch (MissingResourceException e) {
	    return null;
	}
    }
}
