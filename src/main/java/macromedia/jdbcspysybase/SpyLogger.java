/*
 * Formats and writes spy trace lines, turns driver failures into logged SQLExceptions, and wraps
 * streams and LOBs for tracing. Subclasses supply the writer, the call bracketing hooks and the
 * way a configuration object sets the shared flags. setOptions builds that configuration from
 * properties and hands it to applyConfig. The exception, warning and stack trace helpers all write
 * through println or the same getWriter, so a null writer or a cleared enabled flag silences every
 * one of them.
 */
package macromedia.jdbcspysybase;

import java.io.PrintWriter;
import java.util.Properties;

public abstract class SpyLogger {

	private static String footprint = "$Revision: #1 $";

	/**
	 * println and logStackTrace return at once while this is false, dropping output without error.
	 */
	boolean enabled = true;

	public boolean spyStreams;
	public boolean logCalls;
	public boolean spyLobs;
	/**
	 * Zero means no limit; println and toHexString both read it.
	 */
	protected int maxLength;
	protected boolean includeThread;
	protected boolean includeTimestamp;

	/**
	 * The wrapper classes call this just before each delegated driver call, and call exitCall
	 * after it on both the success and failure paths.
	 */
	abstract void enterCall();

	abstract void exitCall();

	protected abstract java.io.PrintWriter getWriter();

	// Public methods that need access to the above
	public final void println(String s) {
		if (!enabled)
			return;
		java.io.PrintWriter pw = getWriter();
		if (pw == null)
			return;
		// Both prefix parts stay empty when their flag is off, so the bare prefix is "spy>> ".
		String threadString = "";
		if (includeThread) {
			threadString = "(" + Thread.currentThread().getName() + ")";
		}
		StringBuffer timeStampBuffer = new StringBuffer(25);
		if (includeTimestamp) {
			// Builds "(yyyy/MM/dd HH:mm:ss.mmm)" by hand, padding each field with leading zeros;
			// getYear counts from 1900 and getMonth from zero, hence the corrections.
			java.util.Date date = new java.util.Date();
			timeStampBuffer.append('(');
			timeStampBuffer.append(date.getYear() + 1900);
			timeStampBuffer.append('/');
			int month = date.getMonth() + 1;
			if (month < 10)
				timeStampBuffer.append('0');
			timeStampBuffer.append(month);
			timeStampBuffer.append('/');
			int day = date.getDate();
			if (day < 10)
				timeStampBuffer.append('0');
			timeStampBuffer.append(day);
			timeStampBuffer.append(' ');
			int hours = date.getHours();
			if (hours < 10)
				timeStampBuffer.append('0');
			timeStampBuffer.append(hours);
			timeStampBuffer.append(':');
			int minutes = date.getMinutes();
			if (minutes < 10)
				timeStampBuffer.append('0');
			timeStampBuffer.append(minutes);
			timeStampBuffer.append(':');
			int seconds = date.getSeconds();
			if (seconds < 10)
				timeStampBuffer.append('0');
			timeStampBuffer.append(seconds);
			timeStampBuffer.append('.');
			// Milliseconds are the epoch time modulo 1000, padded to three digits, so 7 prints as
			// "007".
			int millis = (int) (date.getTime() % 1000);
			if (millis < 100)
				timeStampBuffer.append('0');
			if (millis < 10)
				timeStampBuffer.append('0');
			timeStampBuffer.append(millis);
			timeStampBuffer.append(')');
		}
		String preamble;
		// Did the caller actually want a newline?
		if (s.startsWith("\n")) {
			s = s.substring(1);
			preamble = "\nspy" + threadString + timeStampBuffer + ">> ";
		} else {
			preamble = "spy" + threadString + timeStampBuffer + ">> ";
		}
		s = preamble + s;
		// The limit applies to the whole line, prefix included: with maxLength 10 the first 9
		// characters are kept and ".." is appended.
		if ((maxLength > 0) && (s.length() > maxLength)) {
			s = s.substring(0, maxLength - 1);
			s = s + "..";
		}
		pw.println(s);
		pw.flush();
	}

	/**
	 * Returns a SQLException for the caller to throw, but throws RuntimeException and Error itself
	 * after logging them. Any other checked Throwable is wrapped in a new SQLException whose
	 * message is its toString. fillInStackTrace runs after the trace is logged, so the log keeps
	 * the original stack while the rethrown object records the current one.
	 */
	public final java.sql.SQLException sqlException(Throwable e) {
		java.sql.SQLException exceptionToReturn = null;
		if (e instanceof java.sql.SQLException) {
			logSQLException((java.sql.SQLException) e);
			logStackTrace(e);
			e.fillInStackTrace();
			exceptionToReturn = (java.sql.SQLException) e;
		} else if (e instanceof RuntimeException) {
			println("***" + e.toString() + "***");
			logStackTrace(e);
			e.fillInStackTrace();
			throw (RuntimeException) e;
		} else if (e instanceof Error) {
			println("***" + e.toString() + "***");
			logStackTrace(e);
			e.fillInStackTrace();
			throw (Error) e;
		} else {
			exceptionToReturn = new java.sql.SQLException(e.toString());
			logSQLException(exceptionToReturn);
			logStackTrace(e);
		}
		return exceptionToReturn;
	}

	final void logSQLException(java.sql.SQLException e) {
		// Walks the getNextException chain one line per exception; BatchUpdateException lines add
		// the update counts, such as "{1,1,0}".
		while (e != null) {
			String message;
			if (e instanceof java.sql.BatchUpdateException) {
				message = e + " getUpdateCounts()="
						+ arrayToString(((java.sql.BatchUpdateException) e)
								.getUpdateCounts()) + " ErrorCode="
						+ e.getErrorCode() + " SQLState=" + e.getSQLState();
			} else {
				message = e + " ErrorCode=" + e.getErrorCode() + " SQLState="
						+ e.getSQLState();
			}
			println(message);
			e = e.getNextException();
		}
	}

	final void logStackTrace(Throwable e) {
		if (!enabled)
			return;
		PrintWriter writer = getWriter();
		if (writer == null)
			return;
		// Same enabled and writer checks as println, but the trace gets no prefix and no maxLength
		// cut.
		e.printStackTrace(writer);
		writer.flush();
		return;
	}

	final void logWarnings(java.sql.SQLWarning w) {
		while (w != null) {
			println(w.toString());
			w = w.getNextWarning();
		}
	}

	/**
	 * The "configclass" property may name a SpyConfigInterface class, created through its
	 * no-argument constructor; otherwise SpyConfig is used. Any exception in loading,
	 * setProperties or applyConfig is swallowed.
	 */
	public void setOptions(Properties props) {
		String configClass;
		SpyConfigInterface config = null;
		configClass = props.getProperty("configclass");
		try {
			if (configClass != null) {
				config = (SpyConfigInterface) Class.forName(configClass)
						.newInstance();
			} else {
				config = new SpyConfig();
			}
			config.setProperties(props);
			applyConfig(config);
		} catch (Exception e) {
			/* ignored */
		}
	}

	/**
	 * Streams and readers are wrapped only when spyStreams is set, and Blob and Clob only when
	 * spyLobs is set. Any other object, or one whose flag is off, comes back unchanged.
	 */
	final Object wrapObject(Object o) {
		if (o instanceof java.io.InputStream) {
			if (spyStreams && !(o instanceof SpyInputStream)) {
				return new SpyInputStream((java.io.InputStream) o, this);
			}
		} else if (o instanceof java.io.Reader) {
			if (spyStreams && !(o instanceof SpyInputStream)) {
				return new SpyReader((java.io.Reader) o, this);
			}
		} else if (o instanceof java.sql.Blob) {
			if (spyLobs && !(o instanceof SpyInputStream)) {
				return new SpyBlob((java.sql.Blob) o, this);
			}
		} else if (o instanceof java.sql.Clob) {
			if (spyLobs && !(o instanceof SpyInputStream))
				return new SpyClob((java.sql.Clob) o, this);
		}
		return o;
	}

	/**
	 * Makes the same choice as wrapObject, but without the test for an existing SpyInputStream.
	 */
	final Object forceWrap(Object o) {
		if (o instanceof java.io.InputStream) {
			if (spyStreams) {
				return new SpyInputStream((java.io.InputStream) o, this);
			}
		} else if (o instanceof java.io.Reader) {
			if (spyStreams) {
				return new SpyReader((java.io.Reader) o, this);
			}
		} else if (o instanceof java.sql.Blob) {
			if (spyLobs) {
				return new SpyBlob((java.sql.Blob) o, this);
			}
		} else if (o instanceof java.sql.Clob) {
			if (spyLobs)
				return new SpyClob((java.sql.Clob) o, this);
		}
		return o;
	}

	protected abstract void applyConfig(SpyConfigInterface config);

	private final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Byte array to hex string
	 */
	final String toHexString(byte[] byteArray) {
		if (byteArray == null) {
			return "null";
		}
		int displayLength = byteArray.length;
		// A non-zero maxLength caps the bytes shown at maxLength / 2, rounded down: with maxLength
		// 9, a 20-byte array prints only its first 4 bytes.
		if (maxLength != 0) {
			// Each byte takes two hex characters
			displayLength = Math.min(displayLength, maxLength / 2);
		}
		StringBuffer sb = new StringBuffer(displayLength << 1);
		for (int cur = 0; cur < displayLength; cur++) {
			// The mask after the shift removes sign extension: byte 0xAB is -85, shifting gives
			// -6, and & 0x0f yields 10, the digit 'A'.
			sb.append(hexDigits[(byteArray[cur] >> 4) & 0x0f]);
			sb.append(hexDigits[byteArray[cur] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Prints "{1,2,3}" for three elements, "{}" when empty and "null" for null; the stopValue test
	 * keeps a comma off the last element.
	 */
	final String arrayToString(int[] array) {
		if (array == null) {
			return "null";
		}
		StringBuffer toReturn = new StringBuffer();
		toReturn.append('{');
		int stopValue = (array.length) - 1;
		for (int x = 0; x < array.length; x++) {
			toReturn.append(array[x]);
			if (x < stopValue) {
				toReturn.append(',');
			}
		}
		toReturn.append('}');
		return toReturn.toString();
	}

	final String arrayToString(String[] array) {
		if (array == null) {
			return "null";
		}
		StringBuffer toReturn = new StringBuffer();
		toReturn.append('{');
		int stopValue = (array.length) - 1;
		for (int x = 0; x < array.length; x++) {
			toReturn.append(array[x]);
			if (x < stopValue) {
				toReturn.append(',');
			}
		}
		toReturn.append('}');
		return toReturn.toString();
	}

}
