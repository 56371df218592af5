package macromedia.db2util;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The exception of the utility layer. Its text comes from the bundle macromedia.db2util.UtilLocal,
 * keyed by the error number.
 */
public class CodecException extends Exception {

	private static String footprint = "$Revision: #1 $";

	/**
	 * Shared by every instance; set once when the class is initialized.
	 */
	private static UtilLocalMessages messages;

	static {
		// A missing bundle makes this initializer fail. The class then cannot be loaded at all.
		ResourceBundle r = ResourceBundle.getBundle("macromedia.db2util.UtilLocal");
		messages = new UtilLocalMessages();
		messages.setBundle(r);
	}

	private int errorCode;

	public CodecException(int key, String[] info) {
		// The message key doubles as the error code.
		super(CodecException.formatMessage(key, info));
		errorCode = key;
	}

	public CodecException(int key, String info) {
		super(CodecException.formatMessage(key, info));
		errorCode = key;
	}

	public CodecException(int key) {
		// With null substitutions the text skips MessageFormat, so quotes and braces in it stay as
		// written.
		super(CodecException.formatMessage(key, (String[]) null));
		errorCode = key;
	}

	/**
	 * Wraps a text that is already a message (for instance from a JDK exception); the error
	 * code is -1.
	 */
	private CodecException(String message) {
		super(message);
		errorCode = -1;
	}

	public static CodecException fromMessage(String message) {
		return new CodecException(message);
	}

	/**
	 * If the message lookup fails, a generic text is used with the key as {0}.
	 */
	static public String formatMessage(int key, String[] subst) {
		String messageText = null;
		try {
			messageText = messages.getMessage(key, subst);
		} catch (Exception e) {
			// The fallback always gets one substitution, so it is formatted even when subst was
			// null.
			messageText = "Utility Internal Error - Could not load localized message for key: {0}";
			subst = new String[] { Integer.toString(key) };
		}

		if (subst != null)
			messageText = MessageFormat.format(messageText, (Object[]) subst);

		return messageText;
	}

	public static String formatMessage(int key, String subst) {
		// A null subst still gives a one-element array, so the text is always formatted and
		// MessageFormat shows the argument as "null".
		String[] substArray = new String[1];
		substArray[0] = subst;

		return formatMessage(key, substArray);
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Errors of the socket itself (1018 I/O failure on the connection, 1020/1021 connect
	 * failures) leave the connection unusable.
	 */
	public boolean isConnectionError() {
		return errorCode == 1018 || errorCode == 1020 || errorCode == 1021;
	}

	public IOException toIOException() {
		if (isConnectionError()) {
			// Connection errors report message 1046, which the error factory knows as a
			// connection failure.
			return new IOException(formatMessage(1046, ""));
		} else {
			// Other errors keep their own text.
			return new IOException(this.getMessage());
		}
	}

}
