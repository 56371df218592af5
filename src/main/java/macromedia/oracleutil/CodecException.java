/*
 * Builds exceptions whose text comes from a numeric message key looked up in the UtilLocal
 * resource bundle, with optional values filled into {0}-style placeholders. The bundle is loaded
 * once in a static block. Every constructor that takes a key passes through formatMessage, which
 * falls back to a fixed template naming the key when the lookup fails.
 */
package macromedia.oracleutil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CodecException extends Exception {

	private static String footprint = "$Revision: #2 $";

	private static UtilLocalMessages messages;

	static {
		ResourceBundle r = ResourceBundle.getBundle("macromedia.oracleutil.UtilLocal");
		messages = new UtilLocalMessages();
		messages.setBundle(r);
	}

	/**
	 * The message key the exception was built from, read back by getErrorCode.
	 */
	private int errorCode;
	private boolean localized;

	public CodecException(Exception cause, int key, String info) {
		super(CodecException.formatMessage(key, info));
		errorCode = key;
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

	public CodecException(int key, boolean localized) {
		super(CodecException.formatMessage(key, (String[]) null));
		errorCode = key;
		this.localized = localized;
	}

	static public String formatMessage(int key, String[] subst) {
		String messageText = null;
		try {
			messageText = messages.getMessage(key, subst);
			} catch (Exception e) {
			// On lookup failure the key itself becomes placeholder {0}, so key 1009 produces a
			// message ending in "1009"; a caller's substitution array is overwritten in place.
			messageText = "Utility Internal Error - Could not load localized message for key: {0}";
			if (subst == null)
				subst = new String[1];
			subst[0] = new String();
			subst[0] = Integer.toString(key);
			}

		// With no substitutions the text is returned unformatted, so its placeholders stay
		// literal.
		if (subst != null)
			messageText = MessageFormat.format(messageText, (Object[]) subst);

		return messageText;
	}

	public static String formatMessage(int key, String subst) {
		String[] substArray = new String[1];
		substArray[0] = subst;

		return formatMessage(key, substArray);
	}

	static CodecException unknownKeyError(String key) throws CodecException {
		if (key == null)
			key = "unknown";

		// A null key is reported as "unknown" through message 1009.
		return new CodecException(1009, key);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isLocalized() {
		return this.localized;
	}

	public IOException toIOException() {
		// When localized is set, the message for key 1046 replaces this exception's own text.
		if (this.localized) {
			return new IOException(messages.getMessage(1046, null));
		} else {
			return new IOException(this.getMessage());
		}
	}

}
