package macromedia.slutil;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Checked exception of the utility layer. The text is looked up by its number in the bundle
 * macromedia.slutil.slutil, with the optional argument in place {0}. Exceptions can be chained;
 * the chain is read with getNextException.
 */
public class UtilException extends Exception
{
	private static final String RESOURCE_NAME = "macromedia.slutil.slutil";

	// Number of the "transliteration failed" message.
	private static final int TRANSLITERATION_FAILED = 1001;

	private int errorCode;
	private UtilException next;

	public UtilException(int errorCode)
	{
		this(errorCode, null);
	}

	public UtilException(int errorCode, String argument)
	{
		// The message is built before errorCode is set, because super must be the first call.
		super(format(errorCode, argument));
		this.errorCode = errorCode;
	}

	/**
	 * Creates the exception with an earlier one chained behind it.
	 */
	public UtilException(UtilException previous, int errorCode, String argument)
	{
		this(errorCode, argument);
		// The earlier exception goes behind this one, so getNextException returns it first.
		next = previous;
	}

	public static UtilException createTransliterationFailedException(String reason)
	{
		return new UtilException(TRANSLITERATION_FAILED, reason);
	}

	/**
	 * Appends the given exception at the end of this chain.
	 */
	public void chainException(UtilException e)
	{
		// Null and this exception itself are ignored; chaining this to itself would make the chain
		// loop.
		if (e == null || e == this)
			return;
		UtilException last = this;
		while (last.next != null)
			last = last.next;
		last.next = e;
	}

	public UtilException getNextException()
	{
		return next;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	private static String format(int errorCode, String argument)
	{
		String text;
		try
		{
			text = ResourceBundle.getBundle(RESOURCE_NAME).getString(Integer.toString(errorCode));
		}
		catch (MissingResourceException e)
		{
			// Without the bundle or the key, the text is built from the number, for example "Error
			// 1001: {0}" when an argument is given.
			text = "Error " + errorCode + ((argument != null) ? ": {0}" : "");
		}
		// MessageFormat treats quotes and braces in the bundle text as syntax; a null argument is
		// put in as an empty string.
		return MessageFormat.format(text, new Object[] { (argument == null) ? "" : argument });
	}
}
