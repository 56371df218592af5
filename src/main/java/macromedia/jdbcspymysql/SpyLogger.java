/*
 * Base of the spy loggers: it formats every trace line, logs SQL exceptions and warnings with
 * their chains, and decides which streams, readers and LOBs get wrapped in spy objects. Subclasses
 * supply the PrintWriter through getWriter and map a SpyConfigInterface onto the shared option
 * fields in applyConfig. setOptions builds that config from Properties and hands it to
 * applyConfig. Output goes only through println and logStackTrace, which both do nothing while
 * enabled is false or the writer is null. Wrappers call beginCall and endCall around each
 * delegated call, and maxLength also caps the hex dumps made by bytesToHex.
 */
package macromedia.jdbcspymysql;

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

public abstract class SpyLogger
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Master switch checked first by println and logStackTrace; when false they write nothing.
     */
    boolean enabled = true;
    public boolean wrapStreams;
    public boolean wrapResultSets;
    public boolean wrapLobs;
    /**
     * Line limit in characters; println applies it only when it is positive, so 0 means no limit.
     */
    protected int maxLength;
    protected boolean includeThreadName;
    protected boolean includeTimestamp;
    private final char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    abstract void beginCall();
    
    abstract void endCall();
    
    protected abstract PrintWriter getWriter();
    
    /**
     * Writes one line as "spy", an optional "(thread)", an optional timestamp, ">> " and then the
     * text, flushing after each line so it reaches the writer at once.
     */
    public final void println(String text) {
        if (!this.enabled) {
            return;
        }
        final PrintWriter pw = this.getWriter();
        if (pw == null) {
            return;
        }
        String threadName = "";
        if (this.includeThreadName) {
            threadName = "(" + Thread.currentThread().getName() + ")";
        }
        // Stays empty when timestamps are off, so the prefix is then just "spy>> " or
        // "spy(thread)>> ".
        final StringBuffer buf = new StringBuffer(25);
        if (this.includeTimestamp) {
            // Local time built field by field with zero padding as (yyyy/MM/dd HH:mm:ss.SSS); the
            // Date getters return the year minus 1900 and a 0-based month, hence the +1900 and +1.
            final Date dt = new Date();
            buf.append('(');
            buf.append(dt.getYear() + 1900);
            buf.append('/');
            final int month = dt.getMonth() + 1;
            if (month < 10) {
                buf.append('0');
            }
            buf.append(month);
            buf.append('/');
            final int date = dt.getDate();
            if (date < 10) {
                buf.append('0');
            }
            buf.append(date);
            buf.append(' ');
            final int hour = dt.getHours();
            if (hour < 10) {
                buf.append('0');
            }
            buf.append(hour);
            buf.append(':');
            final int minute = dt.getMinutes();
            if (minute < 10) {
                buf.append('0');
            }
            buf.append(minute);
            buf.append(':');
            final int second = dt.getSeconds();
            if (second < 10) {
                buf.append('0');
            }
            buf.append(second);
            buf.append('.');
            // Milliseconds are padded to three digits: 7 becomes 007 and 45 becomes 045.
            final int millis = (int)(dt.getTime() % 1000L);
            if (millis < 100) {
                buf.append('0');
            }
            if (millis < 10) {
                buf.append('0');
            }
            buf.append(millis);
            buf.append(')');
        }
        String prefix;
        // A leading newline is moved in front of the prefix, so a call record starts after a blank
        // line yet its first line still carries the spy prefix.
        if (text.startsWith("\n")) {
            text = text.substring(1);
            prefix = "\nspy" + threadName + (Object)buf + ">> ";
        }
        else {
            prefix = "spy" + threadName + (Object)buf + ">> ";
        }
        text = prefix + text;
        // Truncation counts the whole line, prefix included: with maxLength 20 a longer line keeps
        // its first 19 characters and gets ".." appended.
        if (this.maxLength > 0 && text.length() > this.maxLength) {
            text = text.substring(0, this.maxLength - 1);
            text += "..";
        }
        pw.println(text);
        pw.flush();
    }
    
    /**
     * Logs a failure from a delegated call and yields what the caller should throw. SQLExceptions
     * are returned, RuntimeExceptions and Errors are thrown from here, and any other Throwable
     * becomes a new SQLException carrying its toString text. The stack trace is logged before
     * fillInStackTrace resets it to this point, so the log keeps the original trace.
     */
    public final SQLException sqlException(final Throwable ex) {
        if (ex instanceof SQLException) {
            logSqlExceptionChain((SQLException)ex);
            logStackTrace(ex);
            return (SQLException)ex.fillInStackTrace();
        }
        if (ex instanceof RuntimeException) {
            println("***" + ex.toString() + "***");
            logStackTrace(ex);
            throw (RuntimeException)ex.fillInStackTrace();
        }
        if (ex instanceof Error) {
            println("***" + ex.toString() + "***");
            logStackTrace(ex);
            throw (Error)ex.fillInStackTrace();
        }
        // A checked non-SQL exception cannot pass through methods that declare only SQLException,
        // so it is wrapped; the original's own trace is still the one logged.
        final SQLException sqlex = new SQLException(ex.toString());
        logSqlExceptionChain(sqlex);
        logStackTrace(ex);
        return sqlex;
    }
    
    /**
     * Prints one line per exception in the getNextException chain; batch failures also show their
     * update counts, for example getUpdateCounts()={1,1,-3}.
     */
    final void logSqlExceptionChain(SQLException ex) {
        while (ex != null) {
            if (ex instanceof BatchUpdateException) {
                println(ex + " getUpdateCounts()=" + intArrayToString(((BatchUpdateException)ex).getUpdateCounts()) + " ErrorCode=" + ex.getErrorCode() + " SQLState=" + ex.getSQLState());
            }
            else {
                println(ex + " ErrorCode=" + ex.getErrorCode() + " SQLState=" + ex.getSQLState());
            }
            ex = ex.getNextException();
        }
    }
    
    final void logStackTrace(final Throwable ex) {
        if (!this.enabled) {
            return;
        }
        final PrintWriter pw = this.getWriter();
        if (pw != null) {
            ex.printStackTrace(pw);
            pw.flush();
        }
    }
    
    /**
     * Prints each warning of the getNextWarning chain on its own line; a null start prints
     * nothing.
     */
    final void logWarnings(SQLWarning warning) {
        while (warning != null) {
            this.println(warning.toString());
            warning = warning.getNextWarning();
        }
    }
    
    /**
     * Uses the class named by the configclass property, which must implement SpyConfigInterface
     * and have a public no-argument constructor, or SpyConfig when the property is absent. Any
     * exception here, from loading the class through applyConfig, is swallowed, leaving the
     * options as they were or only partly applied.
     */
    public void setOptions(final Properties props) {
        final String configclass = props.getProperty("configclass");
        try {
            SpyConfigInterface cfg;
            if (configclass != null) {
                final Class cfgClass = Class.forName(configclass);
                cfg = (SpyConfigInterface)cfgClass.newInstance();
            }
            else {
                cfg = new SpyConfig();
            }
            cfg.setProperties(props);
            this.applyConfig(cfg);
        }
        catch (Exception ex) {}
    }
    
    protected abstract void applyConfig(SpyConfigInterface p0);
    
    /**
     * Wraps a stream or reader when wrapStreams is on and a Blob or Clob when wrapLobs is on;
     * anything else, or a type whose switch is off, comes back unchanged. The SpyInputStream test
     * keeps an already wrapped input stream from being wrapped twice.
     */
    final Object wrapIfEnabled(Object object) {
        if (object instanceof InputStream) {
            if (this.wrapStreams) {
                if (!(object instanceof SpyInputStream)) {
                    object = new SpyInputStream((InputStream)object, this);
                }
            }
        }
        else if (object instanceof Reader) {
            if (this.wrapStreams) {
                if (!(object instanceof SpyInputStream)) {
                    object = new SpyReader((Reader)object, this);
                }
            }
        }
        else if (object instanceof Blob) {
            if (this.wrapLobs) {
                if (!(object instanceof SpyInputStream)) {
                    object = new SpyBlob((Blob)object, this);
                }
            }
        }
        else if (object instanceof Clob) {
            if (this.wrapLobs) {
                if (!(object instanceof SpyInputStream)) {
                    object = new SpyClob((Clob)object, this);
                }
            }
        }
        return object;
    }
    
    /**
     * Same switches as wrapIfEnabled but without the already-wrapped test, so a spy object passed
     * in gets another spy layer.
     */
    final Object wrapAlways(Object object) {
        if (object instanceof InputStream) {
            if (this.wrapStreams) {
                object = new SpyInputStream((InputStream)object, this);
            }
        }
        else if (object instanceof Reader) {
            if (this.wrapStreams) {
                object = new SpyReader((Reader)object, this);
            }
        }
        else if (object instanceof Blob) {
            if (this.wrapLobs) {
                object = new SpyBlob((Blob)object, this);
            }
        }
        else if (object instanceof Clob) {
            if (this.wrapLobs) {
                object = new SpyClob((Clob)object, this);
            }
        }
        return object;
    }
    
    /**
     * With a nonzero maxLength at most maxLength/2 bytes are shown, two hex digits each.
     */
    final String bytesToHex(final byte[] data) {
        if (data == null) {
            return "null";
        }
        int len = data.length;
        if (this.maxLength != 0) {
            len = Math.min(len, this.maxLength / 2);
        }
        final StringBuffer buf = new StringBuffer(len << 1);
        for (int j = 0; j < len; ++j) {
            // Masking after the shift undoes sign extension: byte -1 gives -1 >> 4 = -1, and & 0xF
            // turns that into 15, so the pair is "FF". With maxLength 9, at most 4 bytes are
            // shown.
            buf.append(this.hexDigits[data[j] >> 4 & 0xF]);
            buf.append(this.hexDigits[data[j] & 0xF]);
        }
        return buf.toString();
    }
    
    /**
     * Formats as {a,b,c} with no spaces, for example {1,-3}; an empty array gives {} and null
     * gives the text null.
     */
    final String intArrayToString(int[] x) {
        if (x == null) {
            return "null";
        }
        final StringBuffer buf = new StringBuffer();
        buf.append('{');
        final int top = x.length;
        final int ilast = top - 1;
        for (int i = 0; i < top; ++i) {
            buf.append(x[i]);
            if (i < ilast) {
                buf.append(',');
            }
        }
        buf.append('}');
        return buf.toString();
    }
    
    /**
     * Same format as intArrayToString; null elements print as null.
     */
    final String stringArrayToString(String[] x) {
        if (x == null) {
            return "null";
        }
        final StringBuffer buf = new StringBuffer();
        buf.append('{');
        final int top = x.length;
        final int ilast = top - 1;
        for (int i = 0; i < top; ++i) {
            buf.append(x[i]);
            if (i < ilast) {
                buf.append(',');
            }
        }
        buf.append('}');
        return buf.toString();
    }
}
