package macromedia.informixutil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The exception of the utility layer. Its text comes from the bundle
 * macromedia.informixutil.UtilLocal, keyed by the error number.
 */
public class DriverException extends Exception {

	private static String footprint = "$Revision: #1 $";

	private static UtilLocalMessages messages;

	static {
		// A missing bundle makes this initializer fail. The class then cannot be loaded at all.
		ResourceBundle r = ResourceBundle.getBundle("macromedia.informixutil.UtilLocal");
		messages = new UtilLocalMessages();
		messages.setBundle(r);
	}

	private int errorNumber;
	private boolean unrecoverable;

	/**
	 * cause may be null. initCause may be called only once, so this exception's cause cannot be
	 * set again.
	 */
	public DriverException(Exception cause, int key, String info) {
		super(DriverException.formatMessage(key, info));
		errorNumber = key;
		initCause(cause);
	}

	public DriverException(int key, String[] info) {
		super(DriverException.formatMessage(key, info));
		errorNumber = key;
	}

	public DriverException(int key, String info) {
		super(DriverException.formatMessage(key, info));
		errorNumber = key;
	}

	public DriverException(int key) {
		// With null substitutions the bundle text is returned as stored, without MessageFormat.
		super(DriverException.formatMessage(key, (String[]) null));
		errorNumber = key;
	}

	public DriverException(int key, boolean unrecoverable) {
		super(DriverException.formatMessage(key, (String[]) null));
		errorNumber = key;
		this.unrecoverable = unrecoverable;
	}

	/**
	 * Wraps a text that is already a message (for instance from a JDK exception); the error
	 * number is 1018's generic form, -1.
	 */
	private DriverException(String message) {
		super(message);
		errorNumber = -1;
	}

	/**
	 * The text is used verbatim, with no bundle lookup, and the error number is -1.
	 */
	public static DriverException fromMessage(String message) {
		return new DriverException(message);
	}

	/**
	 * If the message lookup fails, a generic text is used with the key as {0}.
	 */
	static public String formatMessage(int key, String[] subst) {
		String messageText = null;
		try {
			messageText = messages.getMessage(key, subst);
		} catch (Exception e) {
			messageText = "Utility Internal Error - Could not load localized message for key: {0}";
			subst = new String[] { Integer.toString(key) };
		}

		// MessageFormat runs only when there are substitutions, and it treats single quotes in the
		// text as quoting.
		if (subst != null)
			messageText = MessageFormat.format(messageText, (Object[]) subst);

		return messageText;
	}

	public static String formatMessage(int key, String subst) {
		// A null info still makes a one-element array, so {0} is replaced by "null".
		String[] substArray = new String[1];
		substArray[0] = subst;

		return formatMessage(key, substArray);
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	/**
	 * Returns the same value as getErrorNumber.
	 */
	public int getErrorCode() {
		return errorNumber;
	}

	public boolean isUnrecoverable() {
		return this.unrecoverable;
	}

	public IOException toIOException() {
		if (this.unrecoverable) {
			// Unrecoverable exceptions report message 1046 instead of their own text.
			return new IOException(messages.getMessage(1046, null));
		} else {
			return new IOException(this.getMessage());
		}
	}

}
