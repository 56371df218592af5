/*
 * Reads logging settings for the spy wrapper from a Properties object. getLogWriter picks a writer
 * by the tag at the start of the "log" value: console, numbered file, named file, a class built by
 * reflection, or socket. The other getters turn one property each into a Boolean, an Integer code,
 * a boolean or a string. setProperties must run before any getter, since all of them read the
 * stored properties. Open and parse failures are caught and returned as null, and the file counter
 * and its lock are static, so every instance shares one numbering.
 */
package macromedia.jdbcspyinformix;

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
	 * Next number for "(filePrefix)" log names, shared by all instances; starting at 1 makes the
	 * first file prefix1.log.
	 */
	static int fileCounter = 1;
	/**
	 * Lock guarding the read and increment of fileCounter.
	 */
	static Object fileLock = new Object();
	/**
	 * Class object for java.lang.String, filled on first use by createWriter and then shared by
	 * all instances.
	 */
	static Class stringClass;
	
	
	/**
	 * Sets the Properties that configure the driver wrapper.
	 */
	public void setProperties(Properties properties)
	{
		// Only the reference is stored, so later changes to this Properties object are seen by
		// every getter.
		this.properties = properties;
	}
		
		
	/**
	 * Returns a correctly configured PrintWriter.  May return null.
	 */
	public PrintWriter getLogWriter()
	{
		/*
		 * "log"
		 * System.out
		 * (filePrefix)prefix
		 * (file)
		 * (socket)
		 * ServerName:port
		 * (generic)
		 * className:parameter -- parameter can have ':' chars in it.
		 */
		String logType = properties.getProperty("log");
		if(logType == null) { return null; }
		
		// Only the prefix is tested, so any text after System.out is ignored.
		if(logType.startsWith("System.out"))
		{
			return new SpyConsolePrintWriter(System.out, true);
		}
		if(logType.startsWith("(filePrefix)"))
		{
			// 12 is the length of "(filePrefix)", so "(filePrefix)logs/spy" yields the prefix
			// "logs/spy".
			String prefix = logType.substring(12);
			String filename;
			// Building the name and bumping the counter under one lock gives concurrent callers
			// distinct files, e.g. logs/spy1.log then logs/spy2.log; the number is used up even if
			// the open then fails.
			synchronized(fileLock)
			{
				filename = prefix + fileCounter + ".log";
				++fileCounter;
			}
			return openFileWriter(filename);
		}
		
		if(logType.startsWith("(file)"))
		{
			// 6 is the length of "(file)"; the rest is the file path.
			String filename = logType.substring(6);
			return openFileWriter(filename);
		}
		
		if(logType.startsWith("(generic)"))
		{
			// 9 is the length of "(generic)".
			String classNameAndParameter = logType.substring(9);
			return createWriter(classNameAndParameter);
		}
		
		if(logType.startsWith("(socket)"))
		{
			// 8 is the length of "(socket)".
			String serverNameAndPort = logType.substring(8);
			return openSocketWriter(serverNameAndPort);
		}
		// An unknown tag gives no writer.
		return null;
	}
		
	
	/**
	 * Opens the file in append mode so earlier log text is kept; any failure to open, such as a
	 * missing directory, yields null.
	 */
	private final PrintWriter openFileWriter(String filename)
	{
		PrintWriter logWriter = null;
		try
		{
			logWriter = new SpyFilePrintWriter(new FileOutputStream(filename, true), true); // true is for autoflush
		}		
		catch(Exception e)
		{
			return null;
		}
		return logWriter;
	}
		
		
	/**
	 * Splits at the first colon, e.g. "loghost:4000" gives host "loghost" and port 4000, connects,
	 * and sends a "#logserver#" line before returning the writer; no colon, a non-numeric port or
	 * a failed connect all yield null.
	 */
	private final PrintWriter openSocketWriter(String serverNameAndPort)
	{
		int colonPos;
		PrintWriter logWriter = null;
		try
		{
			colonPos = serverNameAndPort.indexOf(':');
			if(colonPos == -1) { return null; }
			String serverName = serverNameAndPort.substring(0,colonPos);
			int portNumber = Integer.parseInt(serverNameAndPort.substring(colonPos+1));
			Socket socket = new Socket(serverName, portNumber); // can throw exception
			logWriter = new SpySocketPrintWriter(socket.getOutputStream());
			logWriter.println("#logserver#");
		}
		catch(Exception e)
		{
			return null;
		}
		return logWriter;
	}
		
		
	/**
	 * Splits at the first colon so the parameter may itself hold colons, e.g. "pkg.MyWriter:a:b"
	 * gives class "pkg.MyWriter" and parameter "a:b". It then calls the class's public one-String
	 * constructor and casts the result to PrintWriter; a missing class or constructor, a failing
	 * constructor or a non-PrintWriter result all yield null.
	 */
	public PrintWriter createWriter(String content)
	{
		PrintWriter logWriter;
		
		int colonPos = content.indexOf(':');
		if(colonPos == -1) { return null; }
		String className = content.substring(0,colonPos);
		String parameter = content.substring(colonPos+1);
		
		try
		{
			Class logWriterClass = Class.forName(className);
			Class types[] = new Class[1];
			Object initargs[] = new Object[1];
			types[0] = (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
			Constructor constructor = logWriterClass.getConstructor(types);
			initargs[0] = parameter;
			logWriter = (PrintWriter)constructor.newInstance(initargs);
		}
		catch(Exception e)
		{
			return null;
		}
		
		return logWriter;
	}
		
		
	/**
	 * Returns the value of the "load" property.
	 */
	public String getLoad()
	{
		// Null when the property is absent.
		return properties.getProperty("load");
	}
		
		
	/**
	 * "yes" and "no" in any case map to TRUE and FALSE; an absent or other value gives null, so
	 * callers can tell unset from off.
	 */
	public Boolean getTimestamp()
	{
		String timestampSetting = properties.getProperty("timestamp");
		if(timestampSetting == null) { return null; }
		if(timestampSetting.equalsIgnoreCase("yes"))
		{
			return Boolean.TRUE;
		}
		else if (timestampSetting.equalsIgnoreCase("no"))
		{
			return Boolean.FALSE;
		}		
		return null;
	}
		
	
	/**
	 * Case-insensitive codes: "yes" gives 1, "no" 2, "NoSingleRead" 3; anything else, or absence,
	 * gives null.
	 */
	public Integer getLogIS()
	{
		String isSetting = properties.getProperty("logIS");
		if(isSetting == null) { return null; }
		if(isSetting.equalsIgnoreCase("yes"))
		{
			return new Integer(1);
		}
		else
		{    
			if (isSetting.equalsIgnoreCase("no"))
			{
				return new Integer(2);
			}
			else 
			{   
				if (isSetting.equalsIgnoreCase("NoSingleRead"))
				{
					return new Integer(3);
				}       
			}       
		}       			
		return null;
	}
		
	
	/**
	 * "yes" gives 1 and "no" 2, ignoring case; otherwise null.
	 */
	public Integer getLogLobs()
	{
		String lobsSetting = properties.getProperty("logLobs");
		if(lobsSetting == null) { return null; }
		if(lobsSetting.equalsIgnoreCase("yes"))
		{
			return new Integer(1);
		}
		else if (lobsSetting.equalsIgnoreCase("no"))
		{
			return new Integer(2);
		}		
		return null;
	}

	
	/**
	 * Unlike the other getters this returns a plain boolean: true only for "yes" in any case,
	 * false when absent or set to anything else.
	 */
	public boolean isLogTName()
	{
		String thisis = properties.getProperty("logTName");
		boolean rc = false;
		if(thisis != null)
		{
			rc = "YES".equalsIgnoreCase(thisis);
		}
		return rc;
	}
	
	
	/**
	 * Parses a decimal int, e.g. "500" gives 500; an unparsable value such as "5k" or " 500" is
	 * caught and gives null, as does absence.
	 */
	public Integer getLineLimit()
	{
		String lineLimit = properties.getProperty("linelimit");
		if(lineLimit == null) { return null; }
		try
		{
			return Integer.valueOf(lineLimit);
		}
		catch (Exception e)
		{
			return null;
		}
	}
		
	
	/**
	 * Load a class.
	 */
	static Class loadClass(String name)
	{
		// Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as
		// cause, so callers need no checked-exception handling.
		try
		{
			return Class.forName (name);
		}
		catch (ClassNotFoundException ex)
		{
			NoClassDefFoundError errex = new NoClassDefFoundError();
			errex.initCause(ex);
			throw errex;
		}
	}
	
	
}
