package macromedia.sqlserverutil;

/**
 * The name the charset converters and token providers throw under; a CodecException in all
 * respects.
 */
public class UtilException extends CodecException {

	private static String footprint = "$Revision: #1 $";

	public UtilException(int key, String info) {
		super(key, info);
	}

	public UtilException(int key) {
		super(key);
	}

	/**
	 * Takes finished text, not a key; protected, so outside code goes through fromMessage.
	 */
	protected UtilException(String text) {
		super(text);
	}

	public static UtilException fromMessage(String text) {
		return new UtilException(text);
	}
}
