package macromedia.informixutil;

import java.sql.SQLException;

/**
 * Turns an exception from the protocol or utility layer into the driver's SQLException
 * (implemented by the driver's error builder).
 */
public interface ErrorHandler
{
	/**
	 * The SQLException is returned, not thrown, so the caller decides where to throw it.
	 */
	public SQLException translateException(Exception exception);
}
