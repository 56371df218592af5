/*
 * Logger for the Driver path: the constructor reads spy.properties from the working directory and
 * applies it through setOptions, so a new instance is configured at once. It writes to the
 * config's writer if one was created, and otherwise to whatever DriverManager's log writer is when
 * each line is written. The option mapping in applyConfig matches the data source logger, except
 * that the writer is always replaced here.
 */
package macromedia.jdbcspymysql;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

public class SpyLoggerForDriver extends SpyLogger
{
    private static String footprint = "$Revision: #1 $";
    private PrintWriter writer;
    
    public SpyLoggerForDriver() {
        this.init();
    }
    
    public void init() {
        this.setOptions(this.loadSpyProperties());
    }
    
    protected void applyConfig(final SpyConfigInterface cfg) {
        // A null from the config sends output to DriverManager's writer by way of getWriter.
        this.writer = cfg.createLogWriter();
        final String load = cfg.getLoad();
        if (load != null) {
            try {
                final Class c = Class.forName(load);
                c.newInstance();
            }
            catch (Exception ex) {}
        }
        final Boolean ts = cfg.getTimestamp();
        if (ts != null) {
            this.includeTimestamp = ts;
        }
        final Integer logIn = cfg.getLogIS();
        if (logIn != null) {
            switch (logIn) {
                case 1: {
                    this.wrapStreams = true;
                    this.wrapResultSets = true;
                    break;
                }
                case 2: {
                    this.wrapStreams = false;
                    this.wrapResultSets = false;
                    break;
                }
                case 3: {
                    this.wrapStreams = true;
                    this.wrapResultSets = false;
                    break;
                }
            }
        }
        final Integer logLobs = cfg.getLogLobs();
        if (logLobs != null) {
            switch (logLobs) {
                case 1: {
                    this.wrapLobs = true;
                    break;
                }
                case 2: {
                    this.wrapLobs = false;
                    break;
                }
            }
        }
        this.includeThreadName = cfg.isLogTName();
        final Integer lineLimit = cfg.getLineLimit();
        if (lineLimit != null) {
            this.maxLength = lineLimit;
        }
        if (this.maxLength < 0) {
            this.maxLength = 0;
        }
    }
    
    /**
     * Any failure, such as a missing or unreadable file, yields whatever was loaded so far,
     * usually an empty set, so setOptions then falls back to SpyConfig.
     */
    private final Properties loadSpyProperties() {
        final Properties props = new Properties();
        try {
            final InputStream is = new FileInputStream("spy.properties");
            props.load(is);
            is.close();
        }
        catch (Exception ex) {}
        return props;
    }
    
    final void beginCall() {
    }
    
    final void endCall() {
    }
    
    /**
     * Looked up on each call, so a later DriverManager.setLogWriter takes effect whenever no
     * config writer exists; a null result silences output.
     */
    protected PrintWriter getWriter() {
        if (this.writer != null) {
            return this.writer;
        }
        return DriverManager.getLogWriter();
    }
}
