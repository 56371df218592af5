package macromedia.jdbcspymysql;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.util.Properties;

/**
 *  A class to support all configurations that are used in the JDBC Spy code.
 */
public class SpyConfig implements SpyConfigInterface 
{
	private static String footprint="$Revision: #2 $"; //Inserted by versioning system

    static int fileCounter = 1;
    static Object fileLock = new Object();


	Properties properties;
	
	/**
	 *  The default constructor.
	 */
	public SpyConfig	()
	{
		super();
		}
	
	/**
	 *  Set the properties in the configuration class.
	 *
	 *@param  properties  The new properties value 
	 */
	public void setProperties(Properties properties)
	{
		this.properties = properties;
		}
	
	/**
	 *  Get a PrintWriter to satisfy the "log" property that was set in the properties.
	 *
	 *@return    The PrintWriter object to use for log output (may be null if error)
	 */
	public 	PrintWriter createLogWriter() 	
	{
		// setProperties must be called first, or this dereferences a null table.
		String logName = properties.getProperty("log");
		
		if (logName == null)
			return null;
		
		// Log=System.out
		if (logName.startsWith("System.out"))
			return new SpyConsolePrintWriter (System.out, true);
		
		// Log=(filePrefix)foo; result: foo1.log, foo2.log ...
		if (logName.startsWith("(filePrefix)"))
		{
			// The prefix "(filePrefix)" is 12 characters long, so only the user part remains; for
			// "(filePrefix)foo" the first call opens foo1.log and the next foo2.log.
			String prefix = logName.substring(12);
			String result = null;
			// The counter is shared by every SpyConfig instance, so the name and the increment are
			// taken together under one lock, and two threads never get the same file.
			synchronized (fileLock)
			{
				result = prefix + fileCounter + ".log";
				fileCounter++;
				}
			// The file is opened outside the lock; only choosing the name needs to be serialized.
			return createFileWriter(result);
			}
		
		// Log=(file)foo.txt ==> foo.txt
		if (logName.startsWith("(file)"))
			return createFileWriter(logName.substring(6));
		
		// Log=(generic)class:param ==> instance of class with a single param param
		if (logName.startsWith("(generic)"))
			return createGenericWriter (logName.substring(9));
		
		// Log=(socket)host:port ==> Logging on host:port
		if (logName.startsWith("(socket)"))
			return createSocketWriter (logName.substring(8));
		
		// An unknown prefix gives no writer, the same as a missing "log" property.
		return null;
		}
	
	
	/**
	 *  Create a PrintWriter instance that directs the logging to a file
	 *
	 *@param  fileName  The file name
	 *@return           A PrintWriter object for file logging
	 */
	final private PrintWriter createFileWriter (String fileName)
	{
		PrintWriter logWriter = null;
		
		try
		{
			// Opened in append mode, so an existing log file grows and is not truncated.
			FileOutputStream fileOutputStream = new FileOutputStream (fileName, true);
			logWriter = new SpyFilePrintWriter(fileOutputStream, true);
			}
		catch (Exception e)
		{
			}	
		return logWriter;
		}
	
	/**
	 *  Create a PrintWriter instance that logs into a socket
	 *
	 *@param  addr  The socket address (host:port)
	 *@return           A PrintWriter object for socket logging
	 */
	final private PrintWriter createSocketWriter (String addr)
	{
		PrintWriter logWriter = null;
		
		try
		{
			Socket socket;
			int n = addr.indexOf(':');
			// Without a colon there is no port, so no connection is attempted.
			if (n == -1)
				return null;

			String host = addr.substring(0, n);
			int port = Integer.parseInt(addr.substring(n + 1));
			socket = new Socket(host, port);
			
			logWriter = new SpySocketPrintWriter(socket.getOutputStream());
			// The first line sent over the socket is this marker, before any log output.
			logWriter.println ("#logserver#");
			}
		catch (Exception e)
		{
			}	
		return logWriter;
		}
	
	/**
	 *  Create a PrintWriter instance of a given PrintWriter class that has a
	 *  constructor taking a single String parameter.
	 *
	 *@param  param  The class name and the constructor argument (class:argument)
	 *@return           A PrintWriter object for generic logging
	 */
	public PrintWriter createGenericWriter (String param)
	{
		PrintWriter logWriter = null;
		
		try
		{
			// With no colon, n is -1 and substring throws; the catch below turns that into a null
			// result.
			int n = param.indexOf(':');
			String classname = param.substring(0,n);
			String details = param.substring (n + 1);
			Class cls = Class.forName (classname);
			// The String class is loaded once and cached in stringClass, so the target class must
			// have a public constructor taking one String.
			Class ptypes[] = {(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)};
			Constructor cons = cls.getConstructor (ptypes);
			Object arglist[] = new Object [1];
			arglist[0] = details;
			logWriter = (PrintWriter) (cons.newInstance(arglist));
		}
		catch (Exception e)
		{
		}	
		return logWriter;
	}
	
	
	/**
	 *  Get the "load" property.
	 *
	 *@return    The "load" property
	 */
	public String getLoad()
	{
		return properties.getProperty("load");
		}

	/**
	 *  Get the "timestamp" property.
	 *
	 *@return    The "timestamp" property
	 */
	public Boolean getTimestamp()
	{
		String result = properties.getProperty("timestamp");
		if (result == null)
			return null;
		
		if (result.equalsIgnoreCase("yes"))
			return Boolean.TRUE;
		
		if (result.equalsIgnoreCase("no"))
			return Boolean.FALSE;
		
		// Values other than yes or no, in any case, count as unset.
		return null;
	}
	

	/**
	 * Maps "logIS" to 1 for yes, 2 for no and 3 for NoSingleRead; any other value gives null.
	 */
	public Integer getLogIS()
	{
		String result = properties.getProperty("logIS");
		if (result == null)
			return null;
		
		if (result.equalsIgnoreCase("yes"))
			return new Integer (1);
		
		if (result.equalsIgnoreCase("no"))
			return new Integer (2);
		
		if (result.equalsIgnoreCase("NoSingleRead"))
			return new Integer (3);
		
		return null;
	}	
	
	
	
	/**
	 * Maps "logLobs" to 1 for yes and 2 for no; any other value gives null.
	 */
	public Integer getLogLobs()
	{
		String result = properties.getProperty("logLobs");
		if (result == null)
			return null;
		
		if (result.equalsIgnoreCase("yes"))
			return new Integer (1);
		
		if (result.equalsIgnoreCase("no"))
			return new Integer (2);
		
		return null;
	}
	
	
	public boolean isLogTName()
	{
		// Comparing from the constant side gives false, not an exception, when the property is
		// absent.
		return "YES".equalsIgnoreCase(properties.getProperty("logTName"));
	}
	
	
	/**
	 *  Get the "linelimit" property.
	 *
	 *@return    The "linelimit" property
	 */
	public Integer getLineLimit()
	{
		String result = properties.getProperty("linelimit");
		if (result == null)
			return null;
		
		try{
		return Integer.valueOf (result);
		}
		catch (Exception e)
		{
		}
		// A value that does not parse as an integer counts as unset.
		return null;
	}
	
	
	static Class stringClass;
	
	
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			// Raises the error without declaring it, so callers need no checked-exception
			// handling.
			throw sneakyThrow(new NoClassDefFoundError().initCause(classnotfoundexception));
		}
	}
	
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }
}
