package macromedia.sybaseutil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Exception of the utility layer. It carries the number of its message in the bundle
 * macromedia.sybaseutil.UtilLocal; an exception made from a plain message carries number -1.
 */
public class UtilException extends Exception
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Number of the message reported when the connection to the server is dropped.
	 */
	public static final int CONNECTION_DROPPED = 1046;

	/**
	 * The bundle is loaded on first use and kept for every later message.
	 */
	private static ResourceBundle messages;

	private int errorNumber;

	public UtilException(int errorNumber)
	{
		// The cast picks the String[] constructor; a bare null would be ambiguous between the
		// String and String[] forms.
		this(errorNumber, (String[]) null);
	}

	public UtilException(int errorNumber, String info)
	{
		this(errorNumber, new String[] { info });
	}

	public UtilException(int errorNumber, String[] info)
	{
		super(formatMessage(errorNumber, info));
		this.errorNumber = errorNumber;
	}

	private UtilException(String message)
	{
		super(message);
		// -1 marks text from outside the bundle; such an exception is never taken for a dropped
		// connection.
		this.errorNumber = -1;
	}

	/**
	 * Wraps a message that does not come from the bundle, e.g. the text of a lower level exception.
	 */
	public static UtilException fromMessage(String message)
	{
		return new UtilException(message);
	}

	/**
	 * The text of message number in the bundle, with {n} replaced by info[n]. When the bundle or
	 * the key is missing, the text names the number.
	 */
	public static String formatMessage(int number, String[] info)
	{
		String text;
		try
		{
			// When the bundle is missing, messages stays null, and every later call tries to load
			// it again.
			if (messages == null)
				messages = ResourceBundle.getBundle("macromedia.sybaseutil.UtilLocal");
			text = messages.getString(Integer.toString(number));
		}
		catch (MissingResourceException exc)
		{
			text = "Utility error " + number;
		}
		if (info != null)
			text = MessageFormat.format(text, (Object[]) info);
		return text;
	}

	public int getErrorNumber()
	{
		return errorNumber;
	}

	public boolean isConnectionDropped()
	{
		return errorNumber == CONNECTION_DROPPED;
	}

	/**
	 * The same failure as an IOException with the same text, for stream methods. A dropped
	 * connection is recognised again from that text.
	 */
	public IOException toIOException()
	{
		IOException ioe = new IOException(getMessage());
		// The cause keeps this exception reachable, so its error number can still be read from the
		// IOException.
		ioe.initCause(this);
		return ioe;
	}
}
