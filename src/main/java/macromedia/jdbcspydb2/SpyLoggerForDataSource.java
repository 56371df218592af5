/*
 * Sets up the trace output for wrappers created from a DataSource and turns XA data into readable
 * log text. init takes the DataSource's own log writer and sets DataSource defaults. applyConfig
 * then lays configuration values over those defaults, and keeps the DataSource writer if there is
 * one. getWriter hands the chosen writer to the inherited logging calls. translateException,
 * formatXid, describeFlags and describeReturnCode render XA exceptions, transaction ids, flag
 * masks and return codes as text, and trackListeners is read by the pooled-connection wrapper
 * sharing this logger.
 */
package macromedia.jdbcspydb2;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * <p>Subclass of SpyLogger used for DataSource logging.</p>
 */
public class SpyLoggerForDataSource extends SpyLogger {

    private static String footprint = "$Revision: #1 $";

    //--------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------
    /** Writes trace messages to the log file.  Taken from the DataSource or the configuration. */
    private PrintWriter logWriter;

    /** If true, listeners will have their own <code>ConnectionEventListener</code> wrapper. */
    public boolean trackListeners ;

    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------
    public void init( DataSource dataSource ) {
        // Put default values in place. 
        try {
            // If getLogWriter throws, the exception is swallowed and every default assignment
            // below is skipped, so the fields keep whatever values they held before.
            logWriter = dataSource.getLogWriter();

            // For a DataSource, we want each and every parameter.
            maxLength = 0;    

            // Turn this on by default.
            logThreadName = true;  

            // Not the default for a DataSource.
            logStreams = false;
            // Streams, LOBs and reads start off for a DataSource; only the stream and LOB mode
            // values in applyConfig turn them back on.
            logLobs = false;
            logReads = false;
            // SpyPooledConnection.init reads this flag to decide whether to create its listener
            // map, so it must be set before any pooled connection is wrapped.
            trackListeners  = true;
        }
        catch ( SQLException e ) {}
    }
    
    /**
     * Applies the config properties to the logging properties.
     *
     * @param   sci Configuration properties.
     */
    protected void applyConfig( SpyConfigInterface sci ) {

        // Get the log writer.
        if (logWriter == null)
            logWriter = sci.getLogWriter();

        // Load driver class.
        String driver = sci.getDriverClassName();

        // Class.forName runs the driver's static initializer and newInstance builds one throwaway
        // object; any failure, such as an unknown name or no public no-arg constructor, is ignored
        // and configuration continues.
        if (driver != null) {

            try {

                (Class.forName(driver)).newInstance();
            }
            catch (Exception e) {
            }
        }

        // A null result means the setting is absent, so logTimestamp keeps its earlier value; the
        // same null checks guard the stream, LOB and length settings below.
        Boolean logTimestamps = sci.getLogTimestamp();

        if (logTimestamps != null) {
            logTimestamp = logTimestamps.booleanValue();
        }

        // Apply stream related settings from config.
        Integer value = sci.getLogStreamMode();

        // Mode 1 logs streams and reads, 2 logs neither, 3 logs streams but not reads; any other
        // number, e.g. 7, leaves both flags as they were.
        if (value != null) {
            switch (value.intValue()) {
                case 1:
                    logStreams = true;
                    logReads = true;
                    break;
                case 2:
                    logStreams = false;
                    logReads = false;
                    break;
                case 3:
                    logStreams = true;
                    logReads = false;
                    break;
                default:
                    // Keep the current setting.
                    break;
            }
        }

        // Apply lob related settings from config.
        value = sci.getLogLobMode();

        if (value != null) {

            // Mode 1 turns LOB logging on and 2 turns it off; any other value keeps the setting
            // from init or an earlier call.
            switch (value.intValue()) {
                case 1:
                    logLobs = true;
                    break;
                case 2:
                    logLobs = false;
                    break;
                default:
                    // Keep the current setting.
                    break;
            }
        }

        // Retrieve thread logging configuration.
        logThreadName = sci.getLogThreadName();
        
        // Retrieve the maximum data size.
        value = sci.getMaxLength();

        // A configured length replaces the current one; with no value, maxLength stays as it was,
        // which is 0 after init.
        if ( value != null ) {
            maxLength = value.intValue();
        }

        // Negative lengths are clamped, so a configured -5 becomes 0, the same value init uses to
        // log every parameter in full.
        if ( maxLength < 0 ) {
            maxLength = 0;   // Use it all.
        }
    }

    /** 
     * Get log writer implementation.
     */
    protected final PrintWriter getWriter() {
        // May be null when neither the DataSource nor the configuration supplied a writer.
        return logWriter;
    }
    
    /** Does nothing. */
    final void enterCall() {}

    /** Does nothing. */
    final void exitCall() {}

    
    /**
     * Logs the throwable and returns it as an XAException. Runtime
     * exceptions and errors are logged and rethrown; any other throwable
     * is wrapped in an XAException with error code XAER_RMERR.
     *
     * @return  The XAException to throw.
     */
    public final XAException translateException(Throwable throwable) {
        // An XAException keeps its own error code: it is logged with that code's description and
        // in full, then returned after fillInStackTrace resets its trace to this call point.
        if (throwable instanceof XAException) {
            XAException xaex = (XAException) throwable;
            logXAException(xaex);
            logThrowable(throwable);
            return (XAException) throwable.fillInStackTrace();
        }

        // Unchecked throwables are not converted; they are logged and rethrown from here, so a
        // caller's throw of the return value is never reached for them.
        if (throwable instanceof RuntimeException) {
            println("***" + throwable.toString() + "***");
            logThrowable(throwable);
            throw (RuntimeException) throwable.fillInStackTrace();
        }

        if (throwable instanceof Error) {
            println("***" + throwable.toString() + "***");
            logThrowable(throwable);
            throw (Error) throwable.fillInStackTrace();
        }

        // Any other throwable, such as an SQLException, becomes a new XAException carrying
        // XAER_RMERR, with the original's toString as its message; both the new exception and the
        // original are logged.
        XAException xaex = new XAException(throwable.toString());
        xaex.errorCode = javax.transaction.xa.XAException.XAER_RMERR;
        logXAException(xaex);
        logThrowable(throwable);
        return xaex;
    }

    /**
     * Writes one line of the form *** XAException <text> <number>=<name> ***, where
     * describeReturnCode supplies the number and name.
     */
    private final void logXAException(XAException xaex) {
        println("*** XAException " + xaex + " "
                + describeReturnCode(xaex.errorCode) + " ***");
    }    
    
    
    /**
     * Create log entry for Xid.
     *
     * @param   xid XID.
     *
     * @return  Xid string formatted for output.
     */
    final String formatXid(Xid xid) {
        // Builds formatId-gtrid-bqual, with the inherited toHexString rendering both byte arrays;
        // for format id 1 the text starts with 1-. A null xid throws NullPointerException here.
        StringBuffer xidString = new StringBuffer();

        xidString.append(xid.getFormatId());
        xidString.append("-");
        xidString.append(toHexString(xid.getGlobalTransactionId()));
        xidString.append("-");
        xidString.append(toHexString(xid.getBranchQualifier()));

        return (xidString.toString());
    }

    /**
     * Return string description of flags.
     *
     * @param   flags Flags value.
     *
     * @return  String description of flags.
     */
    final String describeFlags(int flags) {
        // The result starts with the decimal mask and an equals sign, then lists the name of every
        // set bit in the order tested below, joined by commas; 0x3 gives 3=TMREGISTER,TMNOMIGRATE.
        StringBuffer sb = new StringBuffer(flags + "=");
        // first turns true once any name has been written, and tells each later branch to put a
        // comma before its own name.
        boolean first = false;

        // A zero mask returns early as TMNOFLAGS, because none of the bit tests below would match
        // it.
        if (flags == javax.transaction.xa.XAResource.TMNOFLAGS) {
            sb.append("TMNOFLAGS");
            return (sb.toString());
        }

        // The bits 0x1, 0x2, 0x4, 0x80000000, 0x10000000, 0x400000 and 0x100000 are tested as
        // literals and labelled with the names appended in their branches; the others use
        // XAResource constants.
        if ((flags & 0x1) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMREGISTER");
            first = true;
        }

        if ((flags & 0x2) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMNOMIGRATE");
            first = true;
        }

        if ((flags & 0x4) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMUSEASYNC");
            first = true;
        }

        if ((flags & 0x80000000) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMASYNC");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMONEPHASE) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMONEPHASE");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMFAIL) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMFAIL");
            first = true;
        }

        if ((flags & 0x10000000) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMNOWAIT");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMRESUME) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMRESUME");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMSUCCESS) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMSUCCESS");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMSUSPEND) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMSUSPEND");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMSTARTRSCAN) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMSTARTRSCAN");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMENDRSCAN) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMENDRSCAN");
            first = true;
        }

        if ((flags & 0x400000) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMMULTIPLE");
            first = true;
        }

        if ((flags & javax.transaction.xa.XAResource.TMJOIN) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMJOIN");
            first = true;
        }

        // As the last test this branch leaves first unchanged; a bit that matches no test adds no
        // text, so a lone unrecognised bit yields only the number and =.
        if ((flags & 0x100000) != 0) {
            if (first) {
                sb.append(',');
            }

            sb.append("TMMIGRATE");
        }

        return (sb.toString());
    }

    /**
     * Returns string description of returnCode.
     *
     * @param   returnCode Return code to describe.
     *
     * @return  String description of returnCode.
     */
    final String describeReturnCode(int returnCode) {
        // Each listed XAException or XAResource code comes back as its number, =, and its constant
        // name; XAER_RMERR, the code translateException assigns, ends in =XAER_RMERR, and any
        // unlisted value gives <number>=Unknown.
        switch (returnCode) {
            case XAException.XA_HEURCOM:
                return (returnCode + "=XA_HEURCOM");
            case XAException.XA_HEURHAZ:
                return (returnCode + "=XA_HEURHAZ");
            case XAException.XA_HEURMIX:
                return (returnCode + "=XA_HEURMIX");
            case XAException.XA_HEURRB:
                return (returnCode + "=XA_HEURRB");
            case XAException.XA_NOMIGRATE:
                return (returnCode + "=XA_NOMIGRATE");
            case XAException.XA_RBCOMMFAIL:
                return (returnCode + "=XA_RBCOMMFAIL");
            case XAException.XA_RBDEADLOCK:
                return (returnCode + "=XA_RBDEADLOCK");
            case XAException.XA_RBINTEGRITY:
                return (returnCode + "=XA_RBINTEGRITY");
            case XAException.XA_RBOTHER:
                return (returnCode + "=XA_RBOTHER");
            case XAException.XA_RBPROTO:
                return (returnCode + "=XA_RBPROTO");
            case XAException.XA_RBROLLBACK:
                return (returnCode + "=XA_RBROLLBACK");
            case XAException.XA_RBTIMEOUT:
                return (returnCode + "=XA_RBTIMEOUT");
            case XAException.XA_RBTRANSIENT:
                return (returnCode + "=XA_RBTRANSIENT");
            case XAException.XA_RDONLY:
                return (returnCode + "=XA_RDONLY");
            case XAException.XA_RETRY:
                return (returnCode + "=XA_RETRY");
            case javax.transaction.xa.XAResource.XA_OK:
                return (returnCode + "=XA_OK");
            case XAException.XAER_ASYNC:
                return (returnCode + "=XAER_ASYNC");
            case XAException.XAER_DUPID:
                return (returnCode + "=XAER_DUPID");
            case XAException.XAER_INVAL:
                return (returnCode + "=XAER_INVAL");
            case XAException.XAER_NOTA:
                return (returnCode + "=XAER_NOTA");
            case XAException.XAER_OUTSIDE:
                return (returnCode + "=XAER_OUTSIDE");
            case XAException.XAER_PROTO:
                return (returnCode + "=XAER_PROTO");
            case XAException.XAER_RMERR:
                return (returnCode + "=XAER_RMERR");
            case XAException.XAER_RMFAIL:
                return (returnCode + "=XAER_RMFAIL");
            default:
                return (returnCode + "=Unknown");	
        }
    }
}
