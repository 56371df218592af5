/*
 * Reads logging settings from a Properties object and turns each raw string into the typed value
 * that SpyConfigInterface asks for. getLogWriter chooses an output from the prefix of the "log"
 * value and hands the rest of the string to a file, socket or reflective opener; each failure on
 * that path returns null rather than throwing. All getters read the same properties field, so
 * setProperties must be called first or they throw NullPointerException. The file counter is
 * static, so every instance shares it, and a lock guards it.
 */
package macromedia.jdbcspysqlserver;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

/**
 * The reference implementation of SpyConfigInterface.
 */
public class SpyConfig implements SpyConfigInterface
{

	private static String footprint =
	   "$Revision: #2 $";
	/**
	 * Null until setProperties is called; it is replaced, not merged, on each later call.
	 */
	Properties properties;
	/**
	 * Numbers the files for "(filePrefix)" logs; it starts at 1 and rises once per writer, so
	 * prefix "spy" yields spy1.log, then spy2.log.
	 */
	static int fileCounter = 1;
	/**
	 * Guards fileCounter so that two threads asking at once never build the same file name.
	 */
	static Object counterLock = new Object();

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public PrintWriter getLogWriter() {
		String logProperty = properties.getProperty("log");
		
		if (logProperty == null) {
			return null;
		} else if (logProperty.startsWith("System.out")) {
			return new SpyConsolePrintWriter(System.out, true);
		} else if (logProperty.startsWith("(filePrefix)")) {	  
			// 12 is the length of "(filePrefix)", so "(filePrefix)logs/spy" leaves the prefix
			// "logs/spy". Likewise 6, 9 and 8 below are the lengths of "(file)", "(generic)" and
			// "(socket)".
			String filePrefix = logProperty.substring(12);
			String filename;
			
			// The read and the increment must happen together, or concurrent callers could both
			// get the same number.
			synchronized (counterLock) {
				filename = filePrefix + fileCounter + ".log";
				fileCounter++;
			}
			return openFileWriter (filename);
		} else if (logProperty.startsWith("(file)")) {
  			return openFileWriter (logProperty.substring(6));
		} else if (logProperty.startsWith("(generic)")) {
			return createGenericWriter (logProperty.substring(9));
		} else if (logProperty.startsWith("(socket)")) {
			return openSocketWriter (logProperty.substring(8));
		} else {
			return null;
      	}	  
	}
	
	/**
	 * Opens in append mode, so an existing log file keeps its contents; any failure, such as a
	 * missing directory, gives null.
	 */
	private final PrintWriter openFileWriter(String file) {
		try {
			return new SpyFilePrintWriter(new FileOutputStream(file, true), true);
		} catch (Exception e) {
			return null;
		}
	}

	private final PrintWriter openSocketWriter(String socket) {
		try {
			// Expects "host:port" split at the first colon, so "localhost:4444" connects to port
			// 4444; a non-numeric port throws NumberFormatException, which is caught and gives
			// null.
			int colon = socket.indexOf(':');
	
			if (colon == -1) {
				return null;
			}
	
			String host = socket.substring(0, colon);
			int port = Integer.parseInt(socket.substring(colon + 1));
			Socket soc = new Socket(host, port);
			PrintWriter result = new SpySocketPrintWriter(soc.getOutputStream());
		
			// Sends a fixed marker line as the first output on the new connection, before any log
			// text.
			result.println("#logserver#");
			return result;
		} catch (java.lang.Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Lazily filled cache of the String class, used to look up the one-argument constructor.
	 */
	static Class stringClass;
	public PrintWriter createGenericWriter(String generic) {
		// Expects "className:param" split at the first colon, so "pkg.MyWriter:out.log" builds
		// pkg.MyWriter with the argument "out.log". The class needs a public constructor taking a
		// single String.
		int separator = generic.indexOf(':');
		if (separator == -1) {
			return null;
		}
		String printWriterClass = generic.substring(0, separator);
		String param = generic.substring(separator + 1);
		
		try {
			// A missing class, a missing constructor, or a result that is not a PrintWriter (a
			// ClassCastException) is caught below and gives null.
			return (PrintWriter)(Class.forName(printWriterClass))
			  .getConstructor(new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass})
			  .newInstance(new Object[] {param});
		} catch (Exception e) {
			return null;
		}
	}
		
	public String getLoadSetting() {
		return properties.getProperty("load");
	}
  
	public Boolean getTimestamp() {
		// Only "yes" or "no", in any case, give a value; an absent or other value gives null.
		String p = properties.getProperty("timestamp");

		if (p == null) {
			return null;
		}
		
		if (p.equalsIgnoreCase("yes")) {
			return Boolean.TRUE;
		}
		
		if (p.equalsIgnoreCase("no")) {
			return Boolean.FALSE;
		}
	
		return null;
	}

	/**
	 * Matched case-insensitively: "yes" gives 1, "no" gives 2 and "NoSingleRead" gives 3; anything
	 * else gives null.
	 */
	public Integer getLogIS() {
		String p = properties.getProperty("logIS");

		if (p == null) {
			return null;
		}
		
		if (p.equalsIgnoreCase("yes")) {
			return new Integer(1);
		} else if (p.equalsIgnoreCase("no")) {
			return new Integer(2);
		} else if (p.equalsIgnoreCase("NoSingleRead")) {
			return new Integer(3);
		}
	
		return null;
	}
	

	/**
	 * "yes" gives 1 and "no" gives 2, ignoring case; any other value gives null.
	 */
	public Integer getLogLobs() {
		String p = properties.getProperty("logLobs");

		if (p == null) {
			return null;
		}
		
		if (p.equalsIgnoreCase("yes")) {
			return new Integer(1);
		} else if (p.equalsIgnoreCase("no")) {
			return new Integer(2);
		}		
	
		return null;
	}
	
	public boolean getLogTName()
	{
		// The literal comes first, so an absent property yields false instead of a
		// NullPointerException.
		return "YES".equalsIgnoreCase(properties.getProperty("logTName"));
	}

	public Integer getLineLimit() {
		String p = properties.getProperty("linelimit");

		if (p == null) {
			return null;
		}
		
		try {
			// "2000" gives 2000; "abc" or an empty string throws NumberFormatException, which
			// gives null. Negative numbers pass through unchecked.
			return Integer.valueOf(p);
		} catch (Exception e) {
			return null;
		}
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrows the ClassNotFoundException as an unchecked NoClassDefFoundError with the
			// original as its cause, so callers need no checked handler.
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
		}
	}

}
