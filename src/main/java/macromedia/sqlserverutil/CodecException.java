package macromedia.sqlserverutil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Utility exception carrying a message number; the text comes from the UtilLocal bundle.
 */
public class CodecException extends Exception {

	private static String footprint = "$Revision: #1 $";

	private static UtilLocalMessages messages;

	static {
		// Loaded once with the class. If the bundle is missing, class initialization fails and
		// every later use of the class throws NoClassDefFoundError.
		ResourceBundle r = ResourceBundle.getBundle("macromedia.sqlserverutil.UtilLocal");
		messages = new UtilLocalMessages();
		messages.setBundle(r);
	}

	private int errorCode;

	public CodecException(Exception cause, int key, String info) {
		super(CodecException.formatMessage(key, info));
		errorCode = key;
		// Skipped for null, so that initCause can still be called once later.
		if (cause != null)
			initCause(cause);
	}

	public CodecException(int key, String[] info) {
		super(CodecException.formatMessage(key, info));
		errorCode = key;
	}

	public CodecException(int key, String info) {
		super(CodecException.formatMessage(key, info));
		errorCode = key;
	}

	public CodecException(int key) {
		// The cast picks the array overload, so no substitution is made.
		super(CodecException.formatMessage(key, (String[]) null));
		errorCode = key;
	}

	/**
	 * Wraps a text that is already a message (for instance from a JDK exception); the error code
	 * is -1.
	 */
	protected CodecException(String text) {
		super(text);
		// -1 marks a message that has no number.
		errorCode = -1;
	}

	static public String formatMessage(int key, String[] subst) {
		String messageText = null;
		try {
			messageText = messages.lookupMessage(key, subst);
		} catch (Exception e) {
			// The fallback text names the key; for example, key 1002 gives "... for key: 1002".
			messageText = "Utility Internal Error - Could not load localized message for key: {0}";
			subst = new String[] { Integer.toString(key) };
		}

		// With no substitutions the text is used as it stands; with them, MessageFormat applies
		// its quoting rules to quotes and braces.
		if (subst != null)
			messageText = MessageFormat.format(messageText, (Object[]) subst);

		return messageText;
	}

	public static String formatMessage(int key, String subst) {
		// A single null subst still goes through MessageFormat, which shows it as the string
		// "null".
		return formatMessage(key, new String[] { subst });
	}

	/**
	 * An exception whose message is the given text as it stands.
	 */
	public static CodecException fromMessage(String text) {
		return new CodecException(text);
	}

	/**
	 * Same as fromMessage: the text of a lower-level failure becomes the message.
	 */
	public static CodecException wrap(String text) {
		return new CodecException(text);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public IOException toException() {
		IOException e = new IOException(getMessage());
		// The IOException keeps this exception as its cause.
		e.initCause(this);
		return e;
	}
}
