package macromedia.jdbcspyinformix;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Settings read from driver properties; a null return from the getters means the setting is absent
 * or unrecognised.
 */
public interface SpyConfigInterface
{
	
	public String footprint = "$Revision: #1 $";
	
		
	/**
	 * Sets the Properties that configure the driver wrapper.
	 */
	void setProperties(Properties properties);
		
		
	/**
	 * Returns a correctly configured PrintWriter.  May return null.
	 */
	PrintWriter getLogWriter();
		
	
	/**
	 * Returns the value of the "load" property.
	 */
	String getLoad();
	
	/**
	 * Null means unset, as distinct from an explicit false.
	 */
	Boolean getTimestamp();
	
	Integer getLogIS();
	
	Integer getLogLobs();
	
	Integer getLineLimit();
			
	boolean isLogTName();	
	
}
