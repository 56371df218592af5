package macromedia.jdbcspydb2;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

/**
 * Default implementation of the SpyConfigInterface, builds set of
 * configuration parameters from the given Properties.
 */
public class SpyConfig implements SpyConfigInterface {
    private static String footprint = "$Revision: #2 $";

    Properties properties;

    static int fileCounter = 1;

    static Object fileLock = new Object();

    static Class stringClass;

    /**
     * Give the properties to build the configuration from.
     *
     * @param properties
     *            a set of properties that specify the configuration.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Build a PrintWriter from a log file base or a classname.
     */
    public PrintWriter getLogWriter() {
        String log = properties.getProperty("log");
        if (log == null) {
            return null;
        }
        else if (log.startsWith("System.out")) {
            return new SpyConsolePrintWriter(System.out, true);
        }
        else if (log.startsWith("(filePrefix)")) {
            // The 12 characters skipped are the length of "(filePrefix)"; e.g. "(filePrefix)spy"
            // gives spy1.log, then spy2.log for the next writer.
            String filePrefix = log.substring(12);
            // The lock keeps two writers created at the same time from taking the same counter
            // value and file name.
            synchronized(fileLock) {
                log = filePrefix + fileCounter + ".log";
                fileCounter++;
            }
            return createFileWriter(log);
        }
        else if (log.startsWith("(file)")) {
            // 6, 9 and 8 below are the lengths of "(file)", "(generic)" and "(socket)", so only
            // the text after the tag remains.
            log = log.substring(6);
            return createFileWriter(log);
        }
        else if (log.startsWith("(generic)")) {
            log = log.substring(9);
            return createWriterFromClass(log);
        }
        else if (log.startsWith("(socket)")) {
            log = log.substring(8);
            return createSocketWriter(log);
        }
        // An unrecognised value turns logging off, just as a missing one does.
        return null;
    }

    private final PrintWriter createFileWriter(String log) {
        try {
            // The file is opened in append mode, so an existing log keeps its earlier content.
            return new SpyFilePrintWriter(new FileOutputStream(log, true), true);
        }
        catch (Exception e) {
            return null;
        }
    }

    private final PrintWriter createSocketWriter(String log) {
        try {
            // The value must be host:port; with no colon, or on any connect or parse failure, null
            // is returned.
            int endOfPort = log.indexOf(':');
            if (endOfPort == -1)
                return null;
            String outAddress = log.substring(0, endOfPort);
            int outputPort = Integer.parseInt(log.substring(endOfPort + 1));
            Socket socket = new Socket(outAddress, outputPort);
            PrintWriter outputstream = new SpySocketPrintWriter(socket.getOutputStream());
            // This marker line is sent first, before any logged output.
            outputstream.println("#logserver#");
            return outputstream;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Attempts to create a PrintWriter from the given argument. The argument
     * must be a classname and construction parameter: e.g.
     * "MyPrintWriterClass:filename"
     */
    public PrintWriter createWriterFromClass(String log) {
        int endOfClassName = log.indexOf(':');
        if (endOfClassName == -1)
            return null;
        String className = log.substring(0, endOfClassName);
        String param = log.substring(endOfClassName + 1);
        Object writer = null;
        try {
            java.lang.reflect.Constructor constructor
                = Class.forName(className).getConstructor(new Class[]
            { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass } );
            writer = constructor.newInstance(new Object[] { param } );
            // A constructed object that is not a PrintWriter fails this cast, and null is
            // returned.
            return (PrintWriter) writer;
        }
        catch (Exception e) {
        }
        return null;
    }

    /**
     * Return the value of the load property.
     */
    public String getDriverClassName() {
        return properties.getProperty("load");
    }

    /**
     * Return true to output timestamps.
     */
    public Boolean getLogTimestamp() {
        String setting = properties.getProperty("timestamp");
        if (setting == null) {
            return null;
        }
        else if (setting.equalsIgnoreCase("yes")) {
            return Boolean.TRUE;
        }
        else if (setting.equalsIgnoreCase("no")) {
            return Boolean.FALSE;
        }
        // Values other than yes or no, in any case, give null as if unset.
        return null;
    }

    /**
     * Return the logIS setting: 1 for yes, 2 for no, 3 for NoSingleRead.
     */
    public Integer getLogStreamMode() {
        String setting = properties.getProperty("logIS");
        if (setting == null) {
            return null;
        }
        else if (setting.equalsIgnoreCase("yes")) {
            return new Integer(1);
        }
        else if (setting.equalsIgnoreCase("no")) {
            return new Integer(2);
        }
        else if (setting.equalsIgnoreCase("NoSingleRead")) {
            return new Integer(3);
        }
        return null;
    }
    
    /**
     * Return the logLobs setting: 1 for yes, 2 for no.
     */
    public Integer getLogLobMode() {
        String setting = properties.getProperty("logLobs");
        if (setting == null) {
            return null;
        }
        else if (setting.equalsIgnoreCase("yes")) {
            return new Integer(1);
        }
        else if (setting.equalsIgnoreCase("no")) {
            return new Integer(2);
        }
        return null;
    }
    
    /**
     * Return true to display table names referenced in a query.
     */
    public boolean getLogThreadName() {
        return ("YES".equalsIgnoreCase(this.properties.getProperty("logTName")));
    }
    

    /**
     * Return the linelimit setting, or null if unset or not a number.
     */
    public Integer getMaxLength() {
        String limitStr = properties.getProperty("linelimit");
        if (limitStr==null)
            return null;
        try {
            return Integer.valueOf(limitStr);
        } catch (Exception e) {
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Class loadClass (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error with the original exception kept as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
