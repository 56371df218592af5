/*
 * Logger for the driver spy. Construction reads spy.properties from the working directory and
 * applies it through the inherited setOptions, so the settings are fixed when the logger is
 * created. applyConfig takes the configured writer unconditionally, and getWriter falls back to
 * DriverManager's log writer whenever that writer is null.
 */
package macromedia.jdbcspysybase;

public class SpyLoggerForDriver extends SpyLogger {

	private static String footprint = "$Revision: #1 $";

	public SpyLoggerForDriver() {
		init();
	}

	public void init() {
		// For Driver Spy.
		setOptions(loadProperties());
	}

	protected void applyConfig(SpyConfigInterface config) {
		// Replaces any earlier writer; if the configuration gives null, getWriter uses its
		// fallback.
		logWriter = config.createLogWriter();
		String driverClass = config.getLoad();
		if (driverClass != null) {
			try {
				Class.forName(driverClass).newInstance();
			} catch (Exception e) {
				/* ignored */
			}
		}
		Boolean bTimestamp = config.getTimestamp();
		if (bTimestamp != null) {
			includeTimestamp = bTimestamp.booleanValue();
		}
		Integer i = config.getLogIS();
		if (i != null) {
			switch (i.intValue()) {
			case 1:
				spyStreams = true;
				logCalls = true;
				break;
			case 2:
				spyStreams = false;
				logCalls = false;
				break;
			case 3:
				spyStreams = true;
				logCalls = false;
				break;
			default:
				break;
			}
		}
		i = config.getLogLobs();
		if (i != null) {
			switch (i.intValue()) {
			case 1:
				spyLobs = true;
				break;
			case 2:
				spyLobs = false;
				break;
			default:
				break;
			}
		}
		includeThread = config.isLogTName();
		// Left unchanged when unset
		i = config.getLineLimit();
		if (i != null) {
			maxLength = i.intValue();
		}
		// Negative values mean no limit, like 0
		if (maxLength < 0)
			maxLength = 0;
	}

	private java.io.PrintWriter logWriter;

	/**
	 * Read a properties file from the current directory called spy.properties.
	 */
	private final java.util.Properties loadProperties() {
		// Loaded properties go straight to setOptions in the constructor.
		java.util.Properties props = new java.util.Properties();
		try {
			java.io.InputStream is = new java.io.FileInputStream(
					"spy.properties");
			props.load(is);
			is.close();
		} catch (Exception e) {
			/*
			 * Missing or unreadable file leaves the properties empty.
			 */
		}
		return props;
	}

	final void enterCall() {
		// no-op
	}

	final void exitCall() {
		// no-op
	}

	protected java.io.PrintWriter getWriter() {
		if (logWriter != null) {
			return logWriter;
		} else {
			// DriverManager is asked on every call, so a writer set there later still takes
			// effect.
			return java.sql.DriverManager.getLogWriter();
		}
	}

}
