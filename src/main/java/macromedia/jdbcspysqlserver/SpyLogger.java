/*
 * Formats and writes the spy log lines for JDBC wrapper objects. Each line gets a "spy" prefix,
 * which can carry the thread name and a timestamp, and the line can be cut to a maximum length.
 * Subclasses supply the PrintWriter and turn a SpyConfigInterface into the shared option fields.
 * The wrappers call enterCall and exitCall around each call they pass on. They route failures
 * through sqlException. They pass streams and LOBs through wrapObject so those objects can be
 * logged too.
 */
package macromedia.jdbcspysqlserver;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.Properties;

/**
 * Base class for the spy loggers.
 * Provides methods for printing out debugging information.
 */

public abstract class SpyLogger {
	private static String footprint = "$Revision: #1 $";
	
	// -----------------------------------------------------------------------
	// Abstract
	// -----------------------------------------------------------------------

	/** Writes a line with the spy prefix to the log writer. */
	public final void println (String s) {
	    // logger initialized but not enabled
	    if (!enabled)
		return;

		// A null writer means logging is off for now, so the line is dropped without error.
		PrintWriter writer = getWriter();

		if (writer == null)
			return;

		String firstPart = "";
		
		// The thread part is built only when asked for, otherwise it stays the empty string.
		if (includeThread)
			firstPart = "(" + Thread.currentThread().getName() + ")";

		// A capacity of 25 fits exactly "(yyyy/MM/dd HH:mm:ss.SSS)". When timestamps are off the
		// buffer stays empty and adds nothing to the prefix.
		StringBuffer timeStamp = new StringBuffer(25);
		
		// establish the timestamp part of the prefix if necessary
		if (includeTimestamp) {
			Date now = new Date();

			timeStamp.append('(');
			// Date counts years from 1900 and months from 0, hence the two corrections.
			timeStamp.append(now.getYear() + 1900);
			timeStamp.append('/');
			int month = now.getMonth() + 1;
			// Each field below is padded to two digits, so hour 9 gives "09".
			if (month < 10)
				timeStamp.append('0');
			timeStamp.append(month);
			timeStamp.append('/');
			int date = now.getDate();
			if (date < 10)
				timeStamp.append('0');
			timeStamp.append(date);
			timeStamp.append(' ');
			int hour = now.getHours();
			if (hour < 10)
				timeStamp.append('0');
			timeStamp.append(hour);
			timeStamp.append(':');
			int minute = now.getMinutes();
			if (minute < 10)
				timeStamp.append('0');
			timeStamp.append(minute);
			timeStamp.append(':');
			int second = now.getSeconds();
			if (second < 10)
				timeStamp.append('0');
			timeStamp.append(second);
			timeStamp.append('.');
			// Milliseconds come from the epoch time modulo 1000 and are padded to three digits, so
			// 7 gives "007" and 45 gives "045".
			int milli = (int)(now.getTime() % 1000);
			if (milli < 100)
				timeStamp.append('0');
			if (milli < 10)
				timeStamp.append('0');
			timeStamp.append(milli);
			timeStamp.append(')');
		}

		String prefix;
		// A leading newline is moved in front of the prefix, so the prefix still starts its own
		// line after the blank line that separates call groups.
		if (s.startsWith("\n")){
			s = s.substring(1);
			prefix = "\nspy"+firstPart+timeStamp+">> ";
		} else {
			prefix = "spy"+firstPart+timeStamp+">> ";
		}

		s = prefix + s;

		// The prefix counts toward the limit. With maxLength 10, a 15-character line keeps its
		// first 9 characters and gains "..". A value of 0 turns the limit off.
		if (maxLength > 0 && s.length() > maxLength){
			s = s.substring(0, maxLength-1);
			s += "..";
		}

		// Flushing after every line makes each entry appear at once instead of staying buffered.
		writer.println(s);
		writer.flush();
	 }

	/**
	 * Returning null turns off all output from println and logThrowable.
	 */
	protected abstract PrintWriter getWriter();
	// -----------------------------------------------------------------------
	// Call processing
	// -----------------------------------------------------------------------

	/**
	 * Called before a logged call is passed on to the wrapped object.
	 */
	abstract void enterCall ();

	/**
	 * Called after a logged call on the wrapped object has returned or failed.
	 */
	abstract void exitCall ();

	// The names the Blob and Clob spies use for the two calls above and for toHex.
	final void enterDriver () { enterCall(); }

	final void leaveDriver () { exitCall(); }

	final String bytesToString (byte[] data) { return toHex(data); }


	// -----------------------------------------------------------------------
	// Internal state
	// -----------------------------------------------------------------------

	boolean enabled = true;

	/**
	 * A value of 0 means no limit both here and in toHex. The subclasses clamp negative settings
	 * to 0.
	 */
	protected int maxLength;
	protected boolean includeThread;
    protected boolean includeTimestamp;
	public boolean wrapStreams;
    public boolean logDetails;
	public boolean wrapLobs;
	
	/**
	 * Logs t and decides how it leaves the wrapper. A SQLException is returned for the caller to
	 * throw. A RuntimeException or Error is thrown from here, unchanged in type. Any other
	 * throwable becomes a new SQLException carrying t's text. fillInStackTrace records the current
	 * stack in the exception.
	 */
	public final SQLException sqlException (Throwable t) {

		if (t instanceof SQLException) {
			logSqlException ((SQLException)t);
		    logThrowable(t);
		    return (SQLException)t.fillInStackTrace();
		}
		
		if (t instanceof RuntimeException) {
		    println("***"+t.toString()+"***");
		    logThrowable(t);
		    throw (RuntimeException)t.fillInStackTrace();
		}
		
		if (t instanceof Error) {
		    println("***"+t.toString()+"***");
		    logThrowable(t);
		    throw (Error)t.fillInStackTrace();
		}
		
		// Checked non-SQL failures are converted so the wrapper can honour its "throws
		// SQLException" signature.
		SQLException sqle = new SQLException(t.toString());
		logSqlException (sqle);
	    logThrowable(t);
		return sqle;
	}

	/**
	 * Walks the getNextException chain and writes one line per exception. BatchUpdateException
	 * entries also list their update counts, for example "{1,-3}".
	 */
	final void logSqlException(SQLException e){
		while (e != null) {
			if (e instanceof BatchUpdateException)
				println(e+" getUpdateCounts()="+intArrayToString(((BatchUpdateException)e).getUpdateCounts())+" ErrorCode="+e.getErrorCode()+" SQLState="+e.getSQLState());
			else println(e+" ErrorCode="+e.getErrorCode()+" SQLState="+e.getSQLState());
			e = e.getNextException();
		}
	}

	/**
	 * Uses the same enabled and null-writer guards as println, but the stack trace is written
	 * without the spy prefix.
	 */
	final void logThrowable(Throwable e){
		// logger initialized but not enabled
		if (!enabled)
		    return;

		PrintWriter writer = getWriter();

		if (writer == null)
			return;

		e.printStackTrace(writer);
		writer.flush();
	}

	/**
	 * Writes one line for each warning in the getNextWarning chain. A null argument writes
	 * nothing.
	 */
	final void logWarnings (SQLWarning w) {
        while (w != null) {
            println(w.toString());
            w = w.getNextWarning();
        }
	}

	// -----------------------------------------------------------------------
	// Properties
	// -----------------------------------------------------------------------

	public void setOptions(Properties p) {
		// The "configclass" property can name a SpyConfigInterface implementation with a
		// no-argument constructor; otherwise SpyConfig is used. Any exception while loading,
		// configuring or applying is swallowed, so the earlier settings stay in effect.
		SpyConfigInterface spc = null;
		String configClassName = p.getProperty("configclass");
		try {
		if (configClassName != null) {
			spc = (SpyConfigInterface)Class.forName(configClassName).newInstance();
		} else {
			spc = new SpyConfig();
		}
		spc.configure(p);
		applyConfig(spc);
		} catch (Exception e) {
		}
	}
	/**
	 * Subclasses copy the configured values into the option fields above.
	 */
	protected abstract void applyConfig(SpyConfigInterface spc);

	// -----------------------------------------------------------------------
	// Stream wrapper
	// -----------------------------------------------------------------------

	final Object wrapObject(Object o){
		// Wraps streams only when wrapStreams is set and LOBs only when wrapLobs is set. Unlike
		// wrapObjectAlways, it returns an object that is already a SpyInputStream unchanged. Any
		// other type passes through untouched.
		if (o instanceof InputStream) {
			if (wrapStreams && !(o instanceof SpyInputStream))
				o = new SpyInputStream((InputStream)o, this);
		} else if (o instanceof Reader) {
			if (wrapStreams && !(o instanceof SpyInputStream))
				o = new SpyReader((Reader)o, this);
		} else if (o instanceof Blob) {
			if (wrapLobs && !(o instanceof SpyInputStream))
				o = new SpyBlob((Blob)o, this);
		} else if (o instanceof Clob) {
			if (wrapLobs && !(o instanceof SpyInputStream))
				o = new SpyClob((Clob)o, this);
		}
		return o;
	}

	/**
	 * Wraps by type and flag alone, with no check for an existing spy wrapper.
	 */
	final Object wrapObjectAlways(Object o){
		if (o instanceof InputStream) {
			if (wrapStreams)
				o = new SpyInputStream((InputStream)o, this);
		} else if (o instanceof Reader) {
			if (wrapStreams)
				o = new SpyReader((Reader)o, this);
		} else if (o instanceof Blob) {
			if (wrapLobs)
				o = new SpyBlob((Blob)o, this);
		} else if (o instanceof Clob) {
			if (wrapLobs)
				o = new SpyClob((Clob)o, this);
		}
		return o;
	}

	// -----------------------------------------------------------------------
	// Utilities
	// -----------------------------------------------------------------------


	/** Returns a clean hexadecimal representation of the data (no commas, braces, etc) */
	final String toHex(byte[] data){
		// With a nonzero maxLength, only maxLength/2 bytes are shown, so the text fits in
		// maxLength digits. For example, maxLength 10 and a 16-byte array give 5 bytes as 10
		// digits.
		if (data == null)
			return "null";
		int count = data.length;
		if (maxLength != 0) {
			count = Math.min(count, maxLength / 2);
		}
		StringBuffer buf = new StringBuffer(count << 1); // 2 Hex digits for each byte
		for (int i=0; i < count; ++i) {
			// The mask strips sign extension. Byte 0xA5 is -91, and -91 >> 4 is -6; & 0x0F gives
			// 10, which maps to 'A'.
			buf.append(hexDigits[(data[i] >> 4) & 0x0F]);
			buf.append(hexDigits[ data[i]       & 0x0F]);
		}
		return buf.toString();
	}

	/**
	 * Produces braces with comma-separated values: {1,2,3} becomes "{1,2,3}" and an empty array
	 * becomes "{}".
	 */
	final String intArrayToString (int[] data) {
		if (data == null)
			return "null";
		StringBuffer buf = new StringBuffer();
		buf.append('{');
		int len = data.length;
		int last = len-1;
		for (int i=0; i < len; ++i) {
			buf.append(data[i]);
			if (i < last)
				buf.append(',');
		}
		buf.append('}');
		return buf.toString();
	}

	/**
	 * Same layout as intArrayToString; null elements are appended as the text "null".
	 */
	final String stringArrayToString (String[] data) {
		if (data == null)
			return "null";
		StringBuffer buf = new StringBuffer();
		buf.append('{');
		int len = data.length;
		int last = len-1;
		for (int i=0; i < len; ++i) {
			buf.append(data[i]);
			if (i < last)
				buf.append(',');
		}
		buf.append('}');
		return buf.toString();
	}

	/** digits constant specifying the hexadecimal digits */
	private final char[] hexDigits =
		{ '0', '1', '2', '3', '4', '5', '6', '7',
		  '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

}
