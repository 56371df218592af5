/*
 * Looks up message text in a ResourceBundle keyed by the decimal string of the id. setBundle must
 * be called first, because getMessage uses the field directly.
 */
package macromedia.db2util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is a proxy for the local resource bundle.
 */
public class UtilLocalMessages {

	private static String footprint = "$Revision: #4 $";

	protected ResourceBundle bundle;

	public void setBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getMessage(int id, String[] arguments) throws MissingResourceException {
		return bundle.getString(Integer.toString(id));
	}

}
