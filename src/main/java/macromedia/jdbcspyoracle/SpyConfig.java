package macromedia.jdbcspyoracle;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.util.Properties;

/** This class allows the Properties file settings for driver Logging to be set */
public class SpyConfig implements SpyConfigInterface
{
	private static String footprint = "$Revision: #2 $";

	/**
	 * The Properties file
	 */
	Properties properties;

	/**
	 * The Log Counter
	 */
	static int logFileCounter = 1;

	/**
	 * Lock guarding the log counter
	 */
	static Object lock = new Object();

	/** Cached java.lang.String class */
	static Class stringClass;

	/**
	 * Sets the properties that hold the logging settings.
	 */
	@Override
	public void setProperties(Properties properties)
    { this.properties = properties; }

	/**
	 * Create the PrintWriter log object.
	 *
	 * @return PrintWriter object
	 */
	@Override
	public PrintWriter createLogWriter()
    {
		// The "log" property picks the sink by its prefix. A missing property or an unknown prefix
		// returns null, so callers must treat null as no log writer.
		String logString = properties.getProperty("log");
		if (logString == null)
        {
			return null;
		}
		else if (logString.startsWith("System.out"))
        {
			return new SpyConsolePrintWriter(System.out, true);
		}
		else if (logString.startsWith("(filePrefix)"))
        { //NOPMD
			// 12 is the length of "(filePrefix)". For example, "(filePrefix)spy" with the counter
			// at 3 gives "spy3.log", and the next writer gets "spy4.log".
			String filePrefix = logString.substring(12);
			String filename;
			// The counter is static and shared by every instance. Taking it and incrementing it
			// under the lock keeps two writers from getting the same file name.
			synchronized (lock)
            {
				filename = filePrefix + logFileCounter + ".log";
				logFileCounter++;
			}
			return createFileWriter(filename);
		}
		else if (logString.startsWith("(file)"))
        {
			// 6 is the length of "(file)"; the rest is the file name.
			return createFileWriter(logString.substring(6));
		}
		else if (logString.startsWith("(generic)"))
        {
			// 9 is the length of "(generic)".
			return createGenericWriter(logString.substring(9));
		}
        else if (logString.startsWith("(socket)"))
        {
            // 8 is the length of "(socket)".
            return createSocketWriter(logString.substring(8));
		}
        else
        {
			return null;
		}
	}

	/**
	 * Creates the FileWriter.
	 *
	 * @param filename The name of the File
	 *
	 * @return PrintWriter object
	 */
	private final PrintWriter createFileWriter(String filename)
    {
		try {
			// The file is opened in append mode, so earlier log text is kept, and autoflush is on.
			// Any failure returns null instead of throwing.
			return new SpyFilePrintWriter(new FileOutputStream(filename, true), true);
		}
		catch (Exception e) {
			return null;
		}
	}


	/**
	 * Creates a SocketWriter
	 *
	 * @param hp The host and port, separated by a colon
     *
	 * @return PrintWriter object
	 */
	private final PrintWriter createSocketWriter(String hp)
    {
		try {
			// Expects "host:port". A missing colon, a non-numeric port or a failed connect all
			// return null.
			int colonIndex = hp.indexOf(':');
			if (colonIndex  == -1)
            {
				return null;
            }
			String host = hp.substring(0, colonIndex);
			int port = Integer.parseInt(hp.substring(colonIndex + 1));          //NOPMD
			Socket socket = new Socket(host, port);
			PrintWriter printWriter = new SpySocketPrintWriter(
            socket.getOutputStream());
			// This marker line is sent before any log output.
			printWriter.println("#logserver#");        //NOPMD
			return printWriter;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Create a GenericWriter.
	 *
	 * @param classNameAndParam The information to determine the class name to be used.
     *
	 * @return PrintWriter object
	 */
	public PrintWriter createGenericWriter(String classNameAndParam)
    {
		// Expects "className:param". The named class needs a public constructor taking a single
		// String, which receives param.
		int colonIndex = classNameAndParam.indexOf(':');
		if (colonIndex == -1)
			return null;
		String className = classNameAndParam.substring(0, colonIndex);
		String param = classNameAndParam.substring(colonIndex + 1);
		PrintWriter printWriter = null;
		try
        {
			Class writerClass = Class.forName(className);
			Constructor writerConstructor;
			// The String class lookup is cached in a static after its first use.
			if (stringClass == null)
            {
					String helperClassName = "java.lang.String";
					stringClass = SpyConfig.loadClass(helperClassName);
			}
			writerConstructor = writerClass.getConstructor(new Class[] { stringClass });
			// A missing class, a missing constructor or a result that is not a PrintWriter all end
			// in null.
			printWriter = (PrintWriter) writerConstructor.newInstance(new Object[] { param });
		}
		catch (Exception e)
        {
			printWriter = null;
		}
		return printWriter;
	}

	/**
	 * Returns the string containing list of classes to be loaded.
	 *
	 * @return The string containing list of classes to be loaded
	 */
	@Override
	public String getLoad()
    { return properties.getProperty("load"); }

	/**
	 * Reads the Properties file and gets the timestamp value.
	 *
	 * @return Boolean containing timestamp value
	 */
	@Override
	public Boolean getTimestamp()
    {
		// Only "yes" and "no" are accepted, case-insensitively. Any other value returns null, the
		// same as an absent setting.
		String timestampString = properties.getProperty("timestamp");
		if (timestampString == null)
        {
			return null;
		}
		else if (timestampString.equalsIgnoreCase("yes"))
        {
			return Boolean.TRUE;
		}
        else if (timestampString.equalsIgnoreCase("no"))
        {
			return Boolean.FALSE;
		}
        else return null;
	}

	/**
	 * Reads the logIS setting: 1 for "yes", 2 for "no", 3 for "NoSingleRead".
	 *
	 * @return Integer representing the logIS value
	 */
	@Override
	public Integer getLogIS()
    {
		// Case-insensitive mapping: yes gives 1, no gives 2, NoSingleRead gives 3. Anything else
		// returns null.
		String logISString = properties.getProperty("logIS");
		if (logISString == null)
        {
			return null;
		}
		else if (logISString.equalsIgnoreCase("yes"))
        {
			return new Integer(1);
		}
        else if (logISString.equalsIgnoreCase("no"))
        {
			return new Integer(2);
		}
        else if (logISString.equalsIgnoreCase("NoSingleRead"))
        {
			return new Integer(3);
		}
        else return null;
	}

	/**
	 * Integer specifying whether LOB data should be logged
	 *
	 * @return Integer specifying whether LOB data should be logged
	 */
	@Override
	public Integer getLogLobs()
    {
		// Case-insensitive mapping: yes gives 1, no gives 2. Anything else returns null.
		String logLobs = properties.getProperty("logLobs");
		if (logLobs == null)
        {
			return null;
		}
		else if (logLobs.equalsIgnoreCase("yes"))
        {
			return new Integer(1);
		}
        else if (logLobs.equalsIgnoreCase("no"))
        {
			return new Integer(2);
		}
        else return null;
	}

	/**
	 * Is logging thread name enabled.
	 *
	 * @return returns true if logging thread name is enabled
	 */
	@Override
	public boolean shouldLogThreadName()
    { return ("YES".equalsIgnoreCase(properties.getProperty("logTName"))); }

	/**
	 * Returns the max number of lines of data that should be printed in the log file
	 *
	 * @return Integer indicating the max number of lines of data that should be printed in the log file
	 */
	@Override
	public Integer getLineLimit()
    {
		String linelimit = properties.getProperty("linelimit");
        if (linelimit == null)
        {
			return null;
		}
        else
        {
            // A non-numeric value returns null instead of throwing.
            try                 { return Integer.valueOf(linelimit); }
            catch (Exception e) { return null;                       }
        }
	}

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     *
	 * @param name  The class name to load
	 * @return The loaded class
	 */
	static Class loadClass(String name)
    {
        // The checked ClassNotFoundException is rethrown as an Error, and the original is kept as
        // its cause.
        try 
        {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new
            NoClassDefFoundError().initCause(e);
        }
	}
}

// End of file
