/*
 * Turns a Properties object into spy log settings, and setProperties must run first because every
 * other method reads properties. createLogWriter picks a destination from the prefix of the log
 * property: the console, an appended file, a numbered file, a writer class loaded by name, or a
 * TCP socket. It gives null when the property is absent or unknown, or when the writer can't be
 * built. The getters map yes/no style text to Boolean or Integer codes, and give null for absent
 * or unrecognized values.
 */
package macromedia.jdbcspysybase;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.util.Properties;

public class SpyConfig implements SpyConfigInterface
{
	private static String footprint = "$Revision: #2 $";

    Properties properties;
	/**
	 * Shared by every instance, so successive (filePrefix) writers get distinct numbers:
	 * (filePrefix)spy yields spy1.log, then spy2.log.
	 */
	static int fileCounter = 1;
	static Object fileCounterLock = new Object();

    public void setProperties(Properties properties)
    {
        this.properties = properties;
    }
    
	public PrintWriter createLogWriter()
	{
        String logName = properties.getProperty("log");
		if (logName == null)
			return null;

		if (logName.startsWith("System.out"))
			return new SpyConsolePrintWriter(System.out, true);

		if (logName.startsWith("(filePrefix)"))
		{
			// 12 is the length of (filePrefix), and the counter is read and advanced under the
			// lock so two threads can't get the same number.
			String arg = logName.substring(12);
			synchronized (fileCounterLock)
			{
				logName = arg + fileCounter + ".log";
				fileCounter++;
			}

			return createFileWriter(logName);
		}

		if (logName.startsWith("(file)"))
			return createFileWriter(logName.substring(6));

		if (logName.startsWith("(generic)"))
			return createGenericWriter(logName.substring(9));

		if (logName.startsWith("(socket)"))
			return createSocketWriter(logName.substring(8));

		return null;
    }

	private final PrintWriter createFileWriter(String fileName)
	{
		// Opens the file in append mode, so earlier content is kept; any failure, such as a
		// missing directory, yields null rather than an exception.
		try
		{
			return new SpyFilePrintWriter(
				new FileOutputStream(fileName, true), true);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private final PrintWriter createSocketWriter(String str)
	{
		try
		{
			// Splits at the first colon: localhost:4000 gives host localhost and port 4000. A
			// non-numeric port or a failed connect is caught and yields null.
			int index = str.indexOf(':');
			if (index == -1)
				return null;
			String host = str.substring(0, index);
			int port = Integer.parseInt(str.substring(index + 1));

			Socket s = new Socket(host, port);

			PrintWriter out = new SpySocketPrintWriter(s.getOutputStream());
			// A fixed first line is sent before the writer is handed back.
			out.println("#logserver#");
			return out;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Expects className:arg, split at the first colon so arg may contain colons. The class needs a
	 * public one-String constructor and must be a PrintWriter, otherwise the result is null.
	 */
	public PrintWriter createGenericWriter(String str)
	{
		int index = str.indexOf(':');
		if (index == -1)
			return null;
		String className = str.substring(0, index);
		String arg = str.substring(index + 1);
		Class<?> spyGenericWriterClass = null;

		try
		{
			spyGenericWriterClass = Class.forName(className);
			// String.class is looked up once and then kept in the static stringClass.
			Constructor<?> c =  spyGenericWriterClass.getConstructor(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
			return (PrintWriter)c.newInstance(new Object[] {
				arg
			});
		}
		catch (Exception e)
		{
			return null;
		}
	}

    public String getLoad()
    {
        return properties.getProperty("load");
    }

    public Boolean getTimestamp()
    {
        String value = properties.getProperty("timestamp");
        if (value == null)
            return null;

        if (value.equalsIgnoreCase("yes"))
            return Boolean.TRUE;

        if (value.equalsIgnoreCase("no"))
            return Boolean.FALSE;

        return null;
    }

	/**
	 * Case-insensitive codes: yes gives 1, no gives 2 and NoSingleRead gives 3.
	 */
	public Integer getLogIS()
    {
        String value = properties.getProperty("logIS");
        if (value == null)
            return null;

        if (value.equalsIgnoreCase("yes"))
            return new Integer(1);

        if (value.equalsIgnoreCase("no"))
            return new Integer(2);
        
        if (value.equalsIgnoreCase("NoSingleRead"))
            return new Integer(3);

        return null;
    }
	
	public Integer getLogLobs() 
	{
        String value = properties.getProperty("logLobs");
        if (value == null)
            return null;

        if (value.equalsIgnoreCase("yes"))
            return new Integer(1);

        if (value.equalsIgnoreCase("no"))
            return new Integer(2);

        return null;
    }

    /**
     * Unlike the other getters, an absent value gives false rather than null.
     */
    public boolean isLogTName()
    {
        String value = properties.getProperty("logTName");
        return "YES".equalsIgnoreCase(value);
    }

    public Integer getLineLimit()
    {
        String value = properties.getProperty("linelimit");
        if (value == null)
            return null;

        try
        {
            // A value such as 10k fails to parse and gives null.
            return Integer.valueOf(value);
        }
        catch (Exception e)
        {
            return null;
        }
    }

	static Class loadClass(String name)
	{
		try
		{
			try
			{
				return Class.forName(name);
			}
			catch(ClassNotFoundException e)
			{
				// A missing class surfaces as NoClassDefFoundError, with the original exception as
				// its cause.
				throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
			}
		}
		catch (Throwable t) 
		{
			throw t;
		}
	}

	static Class stringClass;
}
