package macromedia.mysqlutil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Exception of the utility classes, carrying a message number of the UtilLocal bundle.
 */
public class ErrorCodeException extends Exception {

	private static String footprint = "$Revision: #1 $";

	private static UtilLocalMessages messages;

	static {
		// The bundle is loaded once, when the class initializes. If it is missing, that
		// initialization fails.
		ResourceBundle r = ResourceBundle.getBundle("macromedia.mysqlutil.UtilLocal");
		messages = new UtilLocalMessages();
		messages.setBundle(r);
	}

	private int errorCode;

	public ErrorCodeException(Exception cause, int key, String info) {
		super(ErrorCodeException.formatMessage(key, info));
		errorCode = key;
		initCause(cause);
	}

	public ErrorCodeException(int key, String[] info) {
		super(ErrorCodeException.formatMessage(key, info));
		errorCode = key;
	}

	public ErrorCodeException(int key, String info) {
		super(ErrorCodeException.formatMessage(key, info));
		errorCode = key;
	}

	public ErrorCodeException(int key) {
		super(ErrorCodeException.formatMessage(key, (String[]) null));
		errorCode = key;
	}

	/**
	 * Keeps a text that already is a message (for instance one of a lower layer) as it is.
	 */
	private ErrorCodeException(String message) {
		super(message);
		// -1 is not a message number, so such an exception never counts as a lost connection.
		errorCode = -1;
	}

	public static ErrorCodeException fromMessage(String message) {
		return new ErrorCodeException(message);
	}

	/**
	 * If the message lookup fails, a generic text is used with the key as {0}.
	 */
	static public String formatMessage(int key, String[] subst) {
		String messageText = null;
		try {
			// Any failure to load the text falls back to the generic message, with the key as its
			// only argument.
			messageText = messages.getMessage(key, subst);
		} catch (Exception e) {
			messageText = "Utility Internal Error - Could not load localized message for key: {0}";
			subst = new String[] { Integer.toString(key) };
		}
		// With no arguments MessageFormat is skipped, so quotes and braces in the text stay as
		// written.
		if (subst != null)
			messageText = MessageFormat.format(messageText, (Object[]) subst);
		return messageText;
	}

	public static String formatMessage(int key, String subst) {
		return formatMessage(key, new String[] { subst });
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 1018 (socket read/write failed) and 1046 (connection closed by the peer) mean the connection is gone.
	 */
	public boolean isConnectionLost() {
		return errorCode == 1018 || errorCode == 1046;
	}

	public IOException toIOException() {
		IOException e = new IOException(this.getMessage());
		// The cause keeps this exception, so the error code can still be read from the
		// IOException.
		e.initCause(this);
		return e;
	}
}
