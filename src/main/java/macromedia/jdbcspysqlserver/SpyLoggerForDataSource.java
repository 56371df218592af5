/*
 * Logger used when the spy sits in front of a DataSource. init copies the DataSource's own log
 * writer and sets default options. applyConfig then overlays configured values, and it uses the
 * configured writer only when the DataSource gave none. The class also carries the XA helpers:
 * toXAException mirrors sqlException for XAResource calls. The remaining methods turn Xids, flag
 * words and XA error codes into readable text for log lines. enterCall and exitCall do nothing
 * here.
 */
package macromedia.jdbcspysqlserver;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger {
	private static String footprint = "$Revision: #1 $";
	private PrintWriter writer;
    public boolean initialized;
	
	public SpyLoggerForDataSource() {
	}

	public void init(DataSource ds) {
		// If getLogWriter throws, none of the defaults below are set and initialized stays false.
		try {
		writer = ds.getLogWriter();
		maxLength = 0;
		includeThread = true;
		super.wrapStreams = false;
		wrapLobs = false;
		super.logDetails = false;
		initialized = true;
		} catch (SQLException e) {
		}
		
	}

	protected void applyConfig(SpyConfigInterface spc) {
  		// A writer obtained from the DataSource in init takes priority over the configured one.
  		if (writer == null) {
  			writer = spc.getLogWriter();
  		}
  		String driverName = spc.getDriverClassName();
  		if (driverName != null) {
  			try {
  			// Creating an instance loads and initialises the named driver class. Failures are
  			// ignored, so logging setup goes on without it.
  			Class.forName(driverName).newInstance();
  			} catch (Exception e) {
  			}
  		}
  		Boolean b = spc.getIncludeTimestamp();
  		if (b != null) {
  			includeTimestamp = b.booleanValue();
  		}
  		Integer ii = spc.getStreamsMode();
  		if (ii != null) {
  			// Mode 1 wraps streams and logs their details, mode 2 does neither, and mode 3 wraps
  			// without details. Any other value leaves both flags as they were.
  			switch (ii.intValue()) {
  				case 1: super.wrapStreams = true; super.logDetails = true; break;
  				case 2: super.wrapStreams = false; super.logDetails = false; break;
  				case 3: super.wrapStreams = true; super.logDetails = false; break;
  			}
  		}

  		ii = spc.getLobsMode();
  		if (ii != null) {
  			// Mode 1 turns LOB wrapping on and mode 2 turns it off; other values change nothing.
  			switch (ii.intValue()) {
  				case 1: wrapLobs = true; break;
  				case 2: wrapLobs = false; break;
  			}
  		}

  		// Unlike the settings above, the thread flag is always overwritten rather than kept when
  		// unset.
  		includeThread = spc.getIncludeThread();

  		ii = spc.getMaxLength();
  		if (ii != null) {
  			maxLength = ii.intValue();
  		}
  		// Clamping to 0 maps a negative length onto "no limit", which keeps println and toHex from
  		// using it.
  		if (maxLength < 0) maxLength = 0;
	}

	protected final PrintWriter getWriter() {
		return writer;
	}

  final void enterCall () {
	}

  final void exitCall () {
  }


  /**
   * Logs t and picks the outgoing exception. An XAException is returned for the caller to throw.
   * Runtime exceptions and errors are thrown from here. Anything else becomes a new XAException
   * with errorCode XAER_RMERR (-3), so transaction managers still get a resource-manager error
   * code.
   */
  public final XAException toXAException (Throwable t) {

	if (t instanceof XAException) {
		logXAException ((XAException)t);
	    logThrowable(t);
	    return (XAException)t.fillInStackTrace();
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

	XAException xae = new XAException(t.toString());
	xae.errorCode = XAException.XAER_RMERR;
	logXAException (xae);
    logThrowable(t);
	return xae;
}

/**
 * Writes one line with the exception and its named code, such as "-3=XAER_RMERR".
 */
private final void logXAException(XAException e){
	println("*** XAException "+e+" "+xaErrorToString(e.errorCode)+" ***");
}

/**
 * Produces "formatId-globalId-branch" with both ids in hex. For example, format 1, global id
 * {0x0A,0x0B} and branch {0x01} give "1-0A0B-01". The maxLength cut in toHex also applies here.
 */
final String xidToString(Xid xid) {
	StringBuffer buf = new StringBuffer();
	buf.append(xid.getFormatId());
	buf.append("-");
	buf.append(toHex(xid.getGlobalTransactionId()));
	buf.append("-");
	buf.append(toHex(xid.getBranchQualifier()));
	return buf.toString();
}

final String flagsToString(int flags){
	// The decimal value comes first. A value of 0 gives "0=TMNOFLAGS".
	StringBuffer buf = new StringBuffer(flags+"=");
	if (flags == 0) {
		buf.append("TMNOFLAGS");
		return buf.toString();
	}

	// Despite its name, first turns true once a name has been written, and from then on each later
	// name is preceded by a comma. Names appear in the order tested below, so 0x4000000|0x200000
	// gives "69206016=TMSUCCESS,TMJOIN". Bits with no name add nothing after "=".
	boolean first = false;
    if ((flags & 0x1) != 0) {
        if (first) buf.append(',');
        buf.append("TMREGISTER");
        first = true;
    }

    if ((flags & 0x2) != 0) {
        if (first) buf.append(',');
        buf.append("TMNOMIGRATE");
        first = true;
    }

    if ((flags & 0x4) != 0) {
        if (first) buf.append(',');
        buf.append("TMUSEASYNC");
        first = true;
    }

    if ((flags & 0x80000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMASYNC");
        first = true;
    }

    if ((flags & 0x40000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMONEPHASE");
        first = true;
    }

    if ((flags & 0x20000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMFAIL");
        first = true;
    }

    if ((flags & 0x10000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMNOWAIT");
        first = true;
    }

    if ((flags & 0x8000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMRESUME");
        first = true;
    }

    if ((flags & 0x4000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMSUCCESS");
        first = true;
    }

    if ((flags & 0x2000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMSUSPEND");
        first = true;
    }

    if ((flags & 0x1000000) != 0) {
        if (first) buf.append(',');
        buf.append("TMSTARTRSCAN");
        first = true;
    }

    if ((flags & 0x800000) != 0) {
        if (first) buf.append(',');
        buf.append("TMENDRSCAN");
        first = true;
    }

    if ((flags & 0x400000) != 0) {
        if (first) buf.append(',');
        buf.append("TMMULTIPLE");
        first = true;
    }
    if ((flags & 0x200000) != 0) {
        if (first) buf.append(',');
        buf.append("TMJOIN");
        first = true;
    }
    if ((flags & 0x100000) != 0) {
        if (first) buf.append(',');
        buf.append("TMMIGRATE");
        first = true;
    }
    return buf.toString();
}

/**
 * Maps XA return and error codes to their XAException constant names, for example 100 gives
 * "100=XA_RBROLLBACK" and an unlisted code gives "n=Unknown".
 */
final String xaErrorToString (int errorCode) {
	switch (errorCode) {
		case-9: return errorCode+"=XAER_OUTSIDE";
		case-8: return errorCode+"=XAER_DUPID";
		case-7: return errorCode+"=XAER_RMFAIL";
		case-6: return errorCode+"=XAER_PROTO";
		case-5: return errorCode+"=XAER_INVAL";
		case-4: return errorCode+"=XAER_NOTA";
		case-3: return errorCode+"=XAER_RMERR";
		case-2: return errorCode+"=XAER_ASYNC";
		case 0: return errorCode+"=XA_OK";
		case 9: return errorCode+"=XA_NOMIGRATE";
		case 3: return errorCode+"=XA_RDONLY";
		case 4: return errorCode+"=XA_RETRY";
		case 5: return errorCode+"=XA_HEURMIX";
		case 6: return errorCode+"=XA_HEURRB";
		case 7: return errorCode+"=XA_HEURCOM";
		case 8: return errorCode+"=XA_HEURHAZ";
		case 100: return errorCode+"=XA_RBROLLBACK";
		case 101: return errorCode+"=XA_RBCOMMFAIL";
		case 102: return errorCode+"=XA_RBDEADLOCK";
		case 103: return errorCode+"=XA_RBINTEGRITY";
		case 104: return errorCode+"=XA_RBOTHER";
		case 105: return errorCode+"=XA_RBPROTO";
		case 106: return errorCode+"=XA_RBTIMEOUT";
		case 107: return errorCode+"=XA_RBTRANSIENT";
		
		default: return errorCode+"=Unknown";
	}
}


}
