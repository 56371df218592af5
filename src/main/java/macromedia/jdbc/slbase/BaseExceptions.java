package macromedia.jdbc.slbase;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Builds the driver's SQLExceptions from its numbered messages.
 */
public class BaseExceptions
{
	// Number of the "feature not supported" message.
	static final int NOT_SUPPORTED = 6024;

	private BaseMessages messages;

	public BaseExceptions(BaseMessages messages)
	{
		this.messages = messages;
	}

	public BaseMessages getMessages()
	{
		return messages;
	}

	public SQLException getException(int id)
	{
		// The cast selects the array overload. Null gives the message without arguments.
		return getException(id, (String[]) null);
	}

	public SQLException getException(int id, String[] args)
	{
		String text = messages.getMessage(id, args, true);
		// Only this message number becomes a SQLFeatureNotSupportedException, so callers can catch
		// it apart. In both cases the id becomes the vendor error code.
		if (id == NOT_SUPPORTED)
			return new SQLFeatureNotSupportedException(text, messages.getSQLState(id), id);
		return new SQLException(text, messages.getSQLState(id), id);
	}

	public SQLException getException(int id, String arg)
	{
		return getException(id, new String[] { arg });
	}

	/**
	 * Exception for a JDBC method the driver does not support.
	 */
	public SQLException notSupported(String method)
	{
		return getException(NOT_SUPPORTED, new String[] { method });
	}
}
