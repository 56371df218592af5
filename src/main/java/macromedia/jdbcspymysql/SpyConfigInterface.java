package macromedia.jdbcspymysql;

import java.io.PrintWriter;
import java.util.Properties;

/**
 *  This interface must be implemented by a configuration class to be used instead/with the SpyConfig class if so desired.
 */
public interface SpyConfigInterface 
{
 	/**
 	 * Implementations get their values from the table handed to setProperties, so it must be set
 	 * before any getter is used.
 	 */
 	public static String footprint="$Revision: #1 $";
 	
   /**
	 *  Set the property table to get values from.
	 *
	 *@param  properties  The new properties value
	 */
	public void setProperties(Properties properties);
		
        /**
	 *  Get a PrintWriter to satisfy the "log" property that was set in the properties.
	 *
	 *@return    The PrintWriter object to use for log output (may be null if error)
	 */
	public 	PrintWriter createLogWriter();

    /**
	 *  Get the "load" property.
	 *
	 *@return    The "load" property
	 */
	public String getLoad();

        /**
	 *  Get the "timestamp" property.
	 *
	 *@return    The "timestamp" property
	 */
	public Boolean getTimestamp();

        /**
	 *  Get the "logIS" property.
	 *
	 *@return    The "logIS" property
	 */
    public Integer getLogIS();

    /**
     * Yields 1 for yes, 2 for no and null otherwise in SpyConfig.
     */
    public Integer getLogLobs();
    
    /**
     * Whether the "logTName" property is set to "yes".
     */
    public boolean isLogTName();

     /**
	 *  Get the "linelimit" property.
	 *
	 *@return    The "linelimit" property
	 */
	public Integer getLineLimit();
}
