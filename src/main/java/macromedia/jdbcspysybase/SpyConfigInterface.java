/*
 * Contract for a spy configuration source: properties are given through setProperties, then read
 * through a log writer factory and option getters.
 */
package macromedia.jdbcspysybase;

import java.io.PrintWriter;
import java.util.Properties;

public interface SpyConfigInterface 
{
	String footprint = "$Revision: #1 $";

	void setProperties(Properties properties);

	public PrintWriter createLogWriter();

	String getLoad();

	Boolean getTimestamp();

	Integer getLogIS();
	
	Integer getLogLobs();

	Integer getLineLimit();

	boolean isLogTName();

}
