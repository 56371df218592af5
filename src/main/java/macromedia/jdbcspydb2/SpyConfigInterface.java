package macromedia.jdbcspydb2;

import java.io.PrintWriter;
import java.util.Properties;

/**
 *  This interface must be implemented by a configuration class to be used instead/with the SpyConfig class if so desired.
 */
public interface SpyConfigInterface 
{
 	public static String footprint="$Revision: #1 $";

	/**
	 *  Set the property table to get values from; it must be set before any getter is used.
	 */
	public void setProperties(Properties properties);

	/**
	 *  Get a PrintWriter to satisfy the "log" property (may be null).
	 */
	public PrintWriter getLogWriter();

	/**
	 *  Get the "load" property: a driver class to load.
	 */
	public String getDriverClassName();

	/**
	 *  Get the "timestamp" property.
	 */
	public Boolean getLogTimestamp();

	/**
	 *  Get the "logIS" property (stream logging mode).
	 */
	public Integer getLogStreamMode();

	/**
	 *  Get the "logLobs" property (lob logging mode).
	 */
	public Integer getLogLobMode();

	/**
	 *  Whether the "logTName" property is set to "yes".
	 */
	public boolean getLogThreadName();

	/**
	 *  Get the "linelimit" property.
	 */
	public Integer getMaxLength();
}
