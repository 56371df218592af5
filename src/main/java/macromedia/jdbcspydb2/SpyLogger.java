package macromedia.jdbcspydb2;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * Abstract class for specifying how JdbcSpy formats its output.
 */
public abstract class SpyLogger
{
  // ////////////////////////////////////
  //
  // Fields
  //
  // ////////////////////////////////////

  private static String footprint = "$Revision: #1 $";

	// Should all InputStreams and Readers be wrapped in SpyInputStreams
	// and SpyReaders?
	public boolean logStreams = false;

	// Should all activity on SpyInputStreams and SpyReaders be logged?
	public boolean logReads = false;

	// Should all activity on Clobs and Blobs be logged?
	public boolean logLobs = false;
 
	// Should logging be enabled.
	boolean enabled = true;

	// Truncate each log line at this many characters
	protected int maxLength;
	// Should the thread name be prepended to each log line?
	protected boolean logThreadName;
	// Should a timestamp be prepended to each log line?
	protected boolean logTimestamp;

	/**
	 * Digits are indexed by a nibble value 0..15, for example byte 0x3C gives '3' then 'C'.
	 */
	private final char hexDigits[] =
		{
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'A',
			'B',
			'C',
			'D',
			'E',
			'F' };

	// ////////////////////////////////////
	//
	// Abstract methods
	//
	// ////////////////////////////////////

	// Notifies logger that a call is beginning
	abstract void enterCall();

	// Notifies logger that a call is ending
	abstract void exitCall();

	// Returns the writer that log output goes to, or null if there is none
	protected abstract PrintWriter getWriter();

	// ////////////////////////////////////
	//
	// Println -- main log function
	//
	// ////////////////////////////////////
	public final void println(String s) {

		// Are we enabled?
		if (!enabled) {
			// A disabled logger writes nothing, and println calls are silently dropped.
			return;
		}
		// Get writer
		PrintWriter writer = getWriter();

		// Can we get a writer?
		if (writer == null) {
			// A null writer means no output target, and the line is dropped rather than failing.
			return;
		}
		// thread id
		String tid = "";
		if (logThreadName) {
			// get current thread's name
			tid = "(" + Thread.currentThread().getName() + ")";
		}
		// timestamp
		StringBuffer ts = new StringBuffer(25);
		// log timestamp?
		if (logTimestamp) {
			// Fields are read from one Date so every part of the stamp refers to the same instant.
			java.util.Date now = new java.util.Date();
			// Construct timestamp -- avoid number formatting sync problems
			ts.append('(');
			// getYear counts from 1900 and getMonth from 0, hence the +1900 and the ++month below.
			ts.append(now.getYear() + 1900);
			ts.append('/');
			int month = now.getMonth();
			++month;
			if (month < 10) {
				ts.append('0');
			}
			ts.append(month);
			ts.append('/');
			int day = now.getDate();
			if (day < 10) {
				ts.append('0');
			}
			ts.append(day);
			ts.append(' ');
			int hour = now.getHours();
			if (hour < 10) {
				ts.append('0');
			}
			ts.append(hour);
			ts.append(':');
			int minute = now.getMinutes();
			if (minute < 10) {
				ts.append('0');
			}
			ts.append(minute);
			ts.append(':');
			int second = now.getSeconds();
			if (second < 10) {
				ts.append('0');
			}
			ts.append(second);
			ts.append('.');
			// Milliseconds come from epoch time modulo 1000 and are padded to three digits, for
			// example 7 becomes "007".
			int millisecond = (int) (now.getTime() % 1000);
			if (millisecond < 100) {
				ts.append('0');
			}
			if (millisecond < 10) {
				ts.append('0');
			}
			ts.append(millisecond);
			ts.append(')');
		}

		// keep a leading linefeed in front of the header if we're passed one
		String header;

		// A leading newline is moved in front of the header, giving a blank line before each new
		// call's entry.
		if (s.startsWith("\n")) {
			s = s.substring(1);
			header = "\nspy" + tid + ts + ">> ";
		} else {
			header = "spy" + tid + ts + ">> ";
		}
		String line = header + s;

		// Truncate message cleanly if maxLength is set and line's too large
		if (maxLength > 0) {
			// Output is capped at maxLength + 1 characters: maxLength - 1 kept plus "..". With
			// maxLength 10, a 20-character line becomes 9 characters plus "..".
			if (line.length() > maxLength) {
				String head = line.substring(0, maxLength - 1);
				line = head + "..";
			}
		}
		// log the line; automatic carriage return, too!
		writer.println(line);

		// Flushing every line keeps the log complete if the process stops suddenly.
		writer.flush();// Flush 'cause we can't assume autoflush
	}

	// ////////////////////////////////////
	//
	// sqlException() - Process an exception; called by Spy implementations
	//
	// ////////////////////////////////////

	public final SQLException sqlException(Throwable t) {
		SQLException sqlex;
		// For SQLException the same instance comes back, with its stack trace reset to this point.
		if (t instanceof SQLException) {
			sqlex = (SQLException) t;
			logSQLException(sqlex);
			logThrowable(t);
			return (SQLException) sqlex.fillInStackTrace();
		}
		
		if (t instanceof RuntimeException) {
			println("***" + t.toString() + "***");
			logThrowable(t);
			// Runtime exceptions and errors are thrown from here instead of returned, so callers'
			// "throw" only runs for SQLExceptions.
			throw (RuntimeException) t.fillInStackTrace();
		}
		
		if (t instanceof Error) {
			println("***" + t.toString() + "***");
			logThrowable(t);
			throw (Error) t.fillInStackTrace();
		}
		// Generic Exception is wrapped
		sqlex = new SQLException(t.toString());
		logSQLException(sqlex);
		logThrowable(t);
		return sqlex;
	}

	// ///////////////////////////////////////
	//
	// logSQLException
	//
	// ///////////////////////////////////////

	final void logSQLException(SQLException e) {

		// Log data for this current exception
		// Are there more exceptions after this one?
		// If so, log them, too!
		while (e != null) {
			// Batch failures also log their update counts; the loop follows the whole
			// getNextException chain.
			if (e instanceof BatchUpdateException) {
				BatchUpdateException bue = (BatchUpdateException) e;
				int[] updateCounts = bue.getUpdateCounts();
				println(e + " getUpdateCounts()=" + intArrayToString(updateCounts) + " ErrorCode=" + e.getErrorCode() + " SQLState=" + e.getSQLState());
			} else {
				println(e + " ErrorCode=" + 
					e.getErrorCode() + " SQLState=" + e.getSQLState());
			}
			e = e.getNextException();
		}
	}

	// //////////////////////////////////////
	//
	// logThrowable
	//
	// //////////////////////////////////////

	final void logThrowable( Throwable t)
	{
      // Are we enabled?
      if ( !enabled ) { return; }
      
      // Get writer
      PrintWriter writer = getWriter();
      
      // Can we get a writer?
      if (writer != null) {
        t.printStackTrace( writer );
        writer.flush(); // assume no autoflush
      }
	}

	// //////////////////////////////////////
	//
	// logWarning
	//
	// //////////////////////////////////////

	final void logWarning(SQLWarning warning) {
		while (warning != null) {
			println(warning.toString());
			warning = warning.getNextWarning();
		}
	}

	// ////////////////////////////////////
	//
	// setOptions -- use setProperties() to set the SpyConfig's options
	//
	// ////////////////////////////////////

	public void setOptions(Properties properties) {

		String configClassName = properties.getProperty("configclass");
		try {
			SpyConfigInterface config;
			if (configClassName != null) {
				// The configclass property names a SpyConfigInterface implementation that must
				// have a public no-argument constructor.
				config = (SpyConfigInterface) Class.forName(configClassName).newInstance();
			} else {
				config = new SpyConfig();
			}

			config.setProperties(properties);
			applyConfig(config);

		} catch (Exception e) {
			// do nothing
		}

	}

	final Object wrapObject(Object object) {

		// Only wrap streams and lobs if logging is turned on AND
		// they're not already wrapped!
		if (object instanceof InputStream) {
			if (logStreams && !(object instanceof SpyInputStream)) {
				object = new SpyInputStream((InputStream) object, this);
			}
		} else if (object instanceof Reader) {
			// This check tests SpyInputStream for every type, so readers, blobs and clobs are
			// wrapped again even when already wrapped.
			if (logStreams && !(object instanceof SpyInputStream)) {
				object = new SpyReader((Reader) object, this);
			}
		} else if (object instanceof Blob) {
			if (logLobs && !(object instanceof SpyInputStream)) {
				object = new SpyBlob((Blob) object, this);
			}
		} else if (object instanceof Clob) {
			if (logLobs && !(object instanceof SpyInputStream)) {
				object = new SpyClob((Clob) object, this);
			}
		}
		return object;
	}

	// Like wrapObject, except that objects are wrapped even when they
	// are already wrapped.
	final Object wrapObjectAlways(Object object) {
		if (object instanceof InputStream) {
			if (logStreams) {
				object = new SpyInputStream((InputStream) object, this);
			}
		} else if (object instanceof Reader) {
			if (logStreams) {
				object = new SpyReader((Reader) object, this);
			}
		} else if (object instanceof Blob) {
			if (logLobs) {
				object = new SpyBlob((Blob) object, this);
			}
		} else if (object instanceof Clob) {
			if (logLobs) {
				object = new SpyClob((Clob) object, this);
			}
		}

		return object;
	}

	// ////////////////////////////////////
	//
	// methods necessary for logSetOptions()
	//
	// ////////////////////////////////////

	protected abstract void applyConfig(SpyConfigInterface config);

	final String toHexString(byte[] bytes) {

		if (bytes == null) {
			return "null";
		}

		int numBytes = bytes.length;
		
		// Zero means no limit; otherwise only maxLength/2 bytes are shown, two hex chars each, for
		// example maxLength 10 gives 5 bytes.
		if (maxLength != 0) {
			// We can print only maxLength/2 bytes, 2 chars needed per byte
			numBytes = Math.min(numBytes, maxLength / 2);
		}

		// Capacity is two characters per byte shown.
		StringBuffer stringBuffer = new StringBuffer(numBytes << 1);

		// utility values
		final int fourPlaces = 4;

		for (int i = 0; i < numBytes; ++i) {
			// Grab high nibble and convert it to a hex letter
			stringBuffer.append(hexDigits[(bytes[i] >> fourPlaces) & 0x0f]);

			// Grab low nibble and convert that, too
			stringBuffer.append(hexDigits[bytes[i] & 0x0f]);
		}

		return stringBuffer.toString();

	}

	final String intArrayToString(int[] intArray) {
		// null array -- return "null"
		if (intArray == null) {
			return "null";
		}
		
		StringBuffer sb = new StringBuffer();
		// Open array printout
		sb.append('{');
		// Setup our iteration
		int n = intArray.length, nPlusOne = n - 1;

		for (int i = 0; i < n; ++i) {
			sb.append(intArray[i]); // Print one int
			// Throw in commas if there's another int
			if (i < nPlusOne) {
				sb.append(',');
			}
		}
		sb.append('}');
		return sb.toString();
	}

	final String stringArrayToString(String[] stringArray) {
		// A null array prints "null" and an empty one prints "{}".
		if (stringArray == null) {
			return "null";
		}
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append('{');
		
		int numStrings = stringArray.length, numStringsPlusOne = numStrings - 1;

		for (int i = 0; i < numStrings; ++i) {
			stringBuffer.append(stringArray[i]);
			if (i < numStringsPlusOne) {
				stringBuffer.append(',');
			}
		}

		stringBuffer.append('}');

		return stringBuffer.toString();
	}

}
