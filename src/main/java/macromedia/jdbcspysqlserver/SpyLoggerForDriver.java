/*
 * Logger for the Driver object that takes its options from a "spy.properties" file read from the
 * working directory at construction time. applyConfig always replaces the writer with the
 * configured one, even when that one is null. getWriter then falls back to DriverManager's log
 * writer, so output follows the DriverManager stream unless a writer is configured.
 */
package macromedia.jdbcspysqlserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Logging of the Driver object.
 */
public class SpyLoggerForDriver extends SpyLogger {
	private static String footprint = "$Revision: #1 $";
	private PrintWriter writer;

	public SpyLoggerForDriver() {
		init();
	}

	public void init() {
	    setOptions(loadProperties());
	}


	protected void applyConfig(SpyConfigInterface spc) {

		writer = spc.getLogWriter();

  		String driverName = spc.getDriverClassName();
  		if (driverName != null) {
  			try {
  			Class.forName(driverName).newInstance();
  			}
  			catch (Exception e) {
  			}
  		}

  		Boolean b = spc.getIncludeTimestamp();
  		if (b != null) {
  			includeTimestamp = b.booleanValue();
  		}

  		Integer ii = spc.getStreamsMode();
  		if (ii != null) {
  			switch (ii.intValue()) {
  				case 1: super.wrapStreams = true; logDetails = true; break;
  				case 2: super.wrapStreams = false; logDetails = false; break;
  				case 3: super.wrapStreams = true; logDetails = false; break;
  			}
  		}

  		ii = spc.getLobsMode();
  		if (ii != null) {
  			switch (ii.intValue()) {
  				case 1: wrapLobs = true; break;
  				case 2: wrapLobs = false; break;
  			}
  		}

  		includeThread = spc.getIncludeThread();

  		ii = spc.getMaxLength();
  		if (ii != null) {
  			maxLength = ii.intValue();
  		}
  		if (maxLength < 0) maxLength = 0;

	}

  private final Properties loadProperties() {
      Properties props = new Properties();
      try {
          // A missing or unreadable file leaves the properties empty. setOptions then uses the
          // default SpyConfig, because no "configclass" is present.
          InputStream propsFile = new FileInputStream("spy.properties");
          props.load(propsFile);
          propsFile.close();
      } catch (Exception e) {
      }

      return props;
  }

  final void enterCall () {
	}

  final void exitCall () {
  }

  protected PrintWriter getWriter() {
	if (writer != null)
  	    // always use our own writer
  		return writer;
  	else
        // print the info to the same stream as DriverManager
  		return DriverManager.getLogWriter();
  }
}
