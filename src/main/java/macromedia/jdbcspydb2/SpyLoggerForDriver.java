package macromedia.jdbcspydb2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * <p>Subclass of SpyLogger used by the SpyDriver class for
 * connection management.</p>
 *
 * <p>This class allows logging to be configured using the properties
 * file "spy.properties".</p>
 */
public class SpyLoggerForDriver extends SpyLogger {

    private static String footprint = "$Revision: #1 $";

    //--------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------
    /** Writes trace messages to the log file.  Taken from the configuration. */
    private PrintWriter logWriter;    
    
    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------
    public SpyLoggerForDriver() {
        // Configuration is read when the driver logger is built, so spy.properties must be in the
        // working directory by then.
        init();
    }

    public void init() {
        setOptions(loadPropertiesFile());
    }

    
    /** Applies the config properties to the logging properties. */
    protected void applyConfig(SpyConfigInterface sci) {
        // Replaces the writer unconditionally; a null result makes getWriter fall back to
        // DriverManager's writer.
        logWriter = sci.getLogWriter();

        // Load driver class.
        String driver = sci.getDriverClassName();

        if (driver != null) {

            try {

                (Class.forName(driver)).newInstance();
            }
            catch (Exception e) {}
        }

        Boolean logTimestamps = sci.getLogTimestamp();

        if (logTimestamps != null) {
            logTimestamp = logTimestamps.booleanValue();
        }

        // Apply stream related settings from config.
        Integer value = sci.getLogStreamMode();

        // Same mode table as the DataSource logger: 1 streams and reads, 2 neither, 3 streams
        // only.
        if (value != null) {
            switch (value.intValue()) {
                case 1:
                    logStreams = true;
                    logReads = true;
                    break;
                case 2:
                    logStreams = false;
                    logReads = false;
                    break;
                case 3:
                    logStreams = true;
                    logReads = false;
                    break;
                default:
                    // Keep the current setting.
                    break;
            }
        }

        // Apply lob related settings from config.
        value = sci.getLogLobMode();

        if (value != null) {

            switch (value.intValue()) {
                case 1:
                    logLobs = true;
                    break;
                case 2:
                    logLobs = false;
                    break;
                default:
                    // Keep the current setting.
                    break;
            }
        }

        // Retrieve thread logging configuration.
        logThreadName = sci.getLogThreadName();

        // Retrieve the maximum data size.
        value = sci.getMaxLength();

        if ( value != null ) {
            maxLength = value.intValue();
        }

        // A negative maximum is clamped to zero, meaning values are logged in full.
        if ( maxLength < 0 ) {
            maxLength = 0;   // Use it all.
        }
    }


    /** Load properties from spy.properties file. */
    private final Properties loadPropertiesFile() {

        Properties rv = new Properties();

        try {
            // The path is relative to the working directory; a missing or unreadable file yields
            // empty properties and default settings.
            InputStream propertiesStream = new FileInputStream( "spy.properties" );
            rv.load( propertiesStream );
            // On a load error the stream is left unclosed, since close is skipped when load
            // throws.
            propertiesStream.close();
        }
        catch ( Exception e ) {
            // This is OK - the spy.properties file may not exist.
        }

        return rv;
    }


    /** Does nothing. */
    final void enterCall() {}

    /** Does nothing. */
    final void exitCall() {}

    /**
     * Get log writer implementation.
     */
    protected PrintWriter getWriter() {
        if (logWriter != null) {
            return (logWriter);
        }
        else {
            // With no configured writer, output goes to whatever DriverManager currently has,
            // possibly null.
            return (DriverManager.getLogWriter());
        }
    }
}
