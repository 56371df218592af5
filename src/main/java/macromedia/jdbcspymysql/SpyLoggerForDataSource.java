/*
 * Logger for a DataSource: it writes to the data source's own log writer, taken once in init, and
 * falls back to a writer from the config only when that was null. init sets defaults (no line
 * limit, thread names on, no wrapping) and marks the logger initialized; applyConfig can then
 * override them from a SpyConfigInterface. Besides the shared SQL logging, it turns XA failures
 * into XAExceptions and renders Xids, XA flag sets and XA error codes as readable text for trace
 * lines. beginCall and endCall do nothing here.
 */
package macromedia.jdbcspymysql;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger
{
    private static String footprint = "$Revision: #1 $";
    private PrintWriter writer;
    /**
     * True only after init got the log writer without an SQLException.
     */
    public boolean initialized;
    
    /**
     * If getLogWriter throws, nothing is assigned and initialized stays false, because the writer
     * assignment comes first in the try block.
     */
    public void init(final DataSource ds) {
        try {
            this.writer = ds.getLogWriter();
            this.maxLength = 0;
            this.includeThreadName = true;
            this.wrapStreams = false;
            this.wrapLobs = false;
            this.wrapResultSets = false;
            this.initialized = true;
        }
        catch (SQLException ex) {}
    }
    
    protected void applyConfig(final SpyConfigInterface cfg) {
        // The data source writer wins; the config writer is used only when the data source had
        // none.
        if (this.writer == null) {
            this.writer = cfg.createLogWriter();
        }
        // Instantiates the named class only for the side effects of loading and constructing it;
        // any failure is ignored.
        final String load = cfg.getLoad();
        if (load != null) {
            try {
                final Class c = Class.forName(load);
                c.newInstance();
            }
            catch (Exception ex) {}
        }
        final Boolean ts = cfg.getTimestamp();
        if (ts != null) {
            this.includeTimestamp = ts;
        }
        // 1 wraps streams and result sets, 2 wraps neither, and 3 wraps streams only; any other
        // value keeps the current settings.
        final Integer logIn = cfg.getLogIS();
        if (logIn != null) {
            switch (logIn) {
                case 1: {
                    this.wrapStreams = true;
                    this.wrapResultSets = true;
                    break;
                }
                case 2: {
                    this.wrapStreams = false;
                    this.wrapResultSets = false;
                    break;
                }
                case 3: {
                    this.wrapStreams = true;
                    this.wrapResultSets = false;
                    break;
                }
            }
        }
        // 1 turns LOB wrapping on and 2 turns it off; anything else leaves it as it is.
        final Integer logLobs = cfg.getLogLobs();
        if (logLobs != null) {
            switch (logLobs) {
                case 1: {
                    this.wrapLobs = true;
                    break;
                }
                case 2: {
                    this.wrapLobs = false;
                    break;
                }
            }
        }
        // Always overwritten, since the config returns a plain boolean rather than a nullable
        // value as the other options do.
        this.includeThreadName = cfg.isLogTName();
        final Integer lineLimit = cfg.getLineLimit();
        if (lineLimit != null) {
            this.maxLength = lineLimit;
        }
        // A negative limit, for example -5, becomes 0, which println treats as no limit. The clamp
        // also runs when lineLimit was null, so a negative value left from earlier is reset too.
        if (this.maxLength < 0) {
            this.maxLength = 0;
        }
    }
    
    protected final PrintWriter getWriter() {
        return this.writer;
    }
    
    final void beginCall() {
    }
    
    final void endCall() {
    }
    
    /**
     * XA counterpart of sqlException: XAExceptions are logged and returned for the caller to
     * throw, RuntimeExceptions and Errors are thrown from here, and other Throwables become a new
     * XAException with error code -3, which xaErrorToString prints as XAER_RMERR.
     */
    public final XAException toXAException(final Throwable ex) {
        if (ex instanceof XAException) {
            logXAException((XAException)ex);
            this.logStackTrace(ex);
            return (XAException)ex.fillInStackTrace();
        }
        if (ex instanceof RuntimeException) {
            this.println("***" + ex.toString() + "***");
            this.logStackTrace(ex);
            throw (RuntimeException)ex.fillInStackTrace();
        }
        if (ex instanceof Error) {
            this.println("***" + ex.toString() + "***");
            this.logStackTrace(ex);
            throw (Error)ex.fillInStackTrace();
        }
        final XAException xae = new XAException(ex.toString());
        xae.errorCode = -3;
        logXAException(xae);
        this.logStackTrace(ex);
        return xae;
    }
    
    /**
     * Produces a line such as "*** XAException <exception text> -3=XAER_RMERR ***".
     */
    private final void logXAException(final XAException ex) {
        this.println("*** XAException " + ex + " " + xaErrorToString(ex.errorCode) + " ***");
    }
    
    /**
     * Renders formatId-globalId-branch, with both ids in hex and capped through bytesToHex by
     * maxLength: format 1 with ids {0x0A,0x1B} and {} gives 1-0A1B-.
     */
    final String xidToString(final Xid x) {
        final StringBuffer buf = new StringBuffer();
        buf.append(x.getFormatId());
        buf.append("-");
        buf.append(this.bytesToHex(x.getGlobalTransactionId()));
        buf.append("-");
        buf.append(this.bytesToHex(x.getBranchQualifier()));
        return buf.toString();
    }
    
    /**
     * Lists the names of the set flag bits after the decimal value and '=', comma-separated in a
     * fixed order. 0 gives 0=TMNOFLAGS, and TMSUCCESS plus TMJOIN (69206016) gives
     * 69206016=TMSUCCESS,TMJOIN. Bits not named here add nothing, so 8 gives just 8=.
     */
    final String xaFlagsToString(final int flags) {
        boolean needComma = false;
        final StringBuffer buf = new StringBuffer(flags + "=");
        if (flags == 0) {
            buf.append("TMNOFLAGS");
            return buf.toString();
        }
        if ((flags & 0x1L) != 0x0L) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMREGISTER");
            needComma = true;
        }
        if ((flags & 0x2L) != 0x0L) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMNOMIGRATE");
            needComma = true;
        }
        if ((flags & 0x4L) != 0x0L) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMUSEASYNC");
            needComma = true;
        }
        // The int is widened to long with sign extension, so this bit is set exactly when flags is
        // negative.
        if ((flags & 0x80000000L) != 0x0L) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMASYNC");
            needComma = true;
        }
        if ((flags & 0x40000000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMONEPHASE");
            needComma = true;
        }
        if ((flags & 0x20000000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMFAIL");
            needComma = true;
        }
        if ((flags & 0x10000000L) != 0x0L) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMNOWAIT");
            needComma = true;
        }
        if ((flags & 0x8000000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMRESUME");
            needComma = true;
        }
        if ((flags & 0x4000000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMSUCCESS");
            needComma = true;
        }
        if ((flags & 0x2000000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMSUSPEND");
            needComma = true;
        }
        if ((flags & 0x1000000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMSTARTRSCAN");
            needComma = true;
        }
        if ((flags & 0x800000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMENDRSCAN");
            needComma = true;
        }
        if ((flags & 0x400000L) != 0x0L) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMMULTIPLE");
            needComma = true;
        }
        if ((flags & 0x200000) != 0x0) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMJOIN");
            needComma = true;
        }
        if ((flags & 0x100000L) != 0x0L) {
            if (needComma) {
                buf.append(',');
            }
            buf.append("TMMIGRATE");
            needComma = true;
        }
        return buf.toString();
    }
    
    /**
     * Maps a known XA return or error code to "code=NAME", for example 100=XA_RBROLLBACK; any
     * other value, such as 42, gives 42=Unknown.
     */
    final String xaErrorToString(final int err) {
        switch (err) {
            case 0: {
                return err + "=XA_OK";
            }
            case 3: {
                return err + "=XA_RDONLY";
            }
            case 4: {
                return err + "=XA_RETRY";
            }
            case 5: {
                return err + "=XA_HEURMIX";
            }
            case 6: {
                return err + "=XA_HEURRB";
            }
            case 7: {
                return err + "=XA_HEURCOM";
            }
            case 8: {
                return err + "=XA_HEURHAZ";
            }
            case 9: {
                return err + "=XA_NOMIGRATE";
            }
            case -2: {
                return err + "=XAER_ASYNC";
            }
            case -3: {
                return err + "=XAER_RMERR";
            }
            case -4: {
                return err + "=XAER_NOTA";
            }
            case -5: {
                return err + "=XAER_INVAL";
            }
            case -6: {
                return err + "=XAER_PROTO";
            }
            case -7: {
                return err + "=XAER_RMFAIL";
            }
            case -8: {
                return err + "=XAER_DUPID";
            }
            case -9: {
                return err + "=XAER_OUTSIDE";
            }
            case 100: {
                return err + "=XA_RBROLLBACK";
            }
            case 101: {
                return err + "=XA_RBCOMMFAIL";
            }
            case 102: {
                return err + "=XA_RBDEADLOCK";
            }
            case 103: {
                return err + "=XA_RBINTEGRITY";
            }
            case 104: {
                return err + "=XA_RBOTHER";
            }
            case 105: {
                return err + "=XA_RBPROTO";
            }
            case 106: {
                return err + "=XA_RBTIMEOUT";
            }
            case 107: {
                return err + "=XA_RBTRANSIENT";
            }
            default: {
                return err + "=Unknown";
            }
        }
    }
}
