package macromedia.jdbcspysqlserver;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * This interface can be implemented by different configuration managers
 * to configure this JDBC-interceptor dynamically.
 */
public interface SpyConfigInterface
{
	static String footprint = 
	   "$Revision: #1 $";

	void setProperties(Properties properties);

	PrintWriter getLogWriter();

	String getLoadSetting();

	/**
	 * Boxed return types let null mean the setting is absent or not recognized.
	 */
	Boolean getTimestamp();

	Integer getLogIS();

	Integer getLogLobs();

	Integer getLineLimit();

	boolean getLogTName();


	// The names the loggers read the settings by.
	default String getDriverClassName() { return getLoadSetting(); }
	default Boolean getIncludeTimestamp() { return getTimestamp(); }
	default Integer getStreamsMode() { return getLogIS(); }
	default Integer getLobsMode() { return getLogLobs(); }
	default boolean getIncludeThread() { return getLogTName(); }
	default Integer getMaxLength() { return getLineLimit(); }
	default void configure(Properties properties) { setProperties(properties); }
}
