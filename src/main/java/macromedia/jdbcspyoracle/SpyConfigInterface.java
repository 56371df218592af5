/*
 * Declares the logging settings a spy configuration supplies; SpyConfig answers each getter from
 * the Properties given to setProperties, so that call must come first.
 */
package macromedia.jdbcspyoracle;

import java.io.PrintWriter;
import java.util.Properties;

/** SpyConfig Settings Interface for JDBC API methods */
public interface SpyConfigInterface
{
	static String footprint = "$Revision: #1 $";
    
	public PrintWriter createLogWriter();

	public String getLoad();               

	public Boolean getTimestamp();         

	public Integer getLogIS();             

	public Integer getLogLobs();           

	public Integer getLineLimit();         

	public void setProperties(Properties properties);

    public boolean shouldLogThreadName();
}

// End of file
