/*
 * Logger for the data source spy. Its output goes to the data source's own log writer, or to a
 * writer the configuration creates when there is none. init runs first to capture that writer and
 * reset the defaults. applyConfig then overrides a flag only where the configuration supplies a
 * value. It also adds XA helpers: toXAException mirrors the inherited sqlException, and the other
 * helpers turn Xids, flag masks and error codes into readable text.
 */
package macromedia.jdbcspysybase;

public class SpyLoggerForDataSource extends SpyLogger {

	private static String footprint = "$Revision: #1 $";

	/**
	 * Set only after init reads the writer without an exception.
	 */
	public boolean initialized;
	private java.io.PrintWriter logWriter;

	/**
	 * Resets the defaults: no line limit, thread names shown, no stream or LOB wrapping and no
	 * call logging. If getLogWriter throws, nothing changes and initialized stays false.
	 */
	public void init(javax.sql.DataSource ds) {
		try {
			logWriter = ds.getLogWriter();
			maxLength = 0;
			includeThread = true;
			spyStreams = false;
			spyLobs = false;
			logCalls = false;
			initialized = true;
		} catch (java.sql.SQLException sqle) {
		}
	}

	protected void applyConfig(SpyConfigInterface config) {
		// A writer from the data source takes precedence; the configured one fills in only when
		// none was found.
		if (logWriter == null) {
			logWriter = config.createLogWriter();
		}
		String driverClass = config.getLoad();
		// Loads and instantiates the named class; any failure is ignored and the remaining
		// settings are still applied.
		if (driverClass != null) {
			try {
				Class.forName(driverClass).newInstance();
			} catch (Exception e) {
				/* ignored */
			}
		}
		Boolean bTimestamp = config.getTimestamp();
		if (bTimestamp != null) {
			includeTimestamp = bTimestamp.booleanValue();
		}
		Integer i = config.getLogIS();
		if (i != null) {
			// Code 1 wraps streams and logs calls, 2 turns both off, and 3 wraps streams without
			// call logging. Any other value leaves both flags as they were.
			switch (i.intValue()) {
			case 1:
				spyStreams = true;
				logCalls = true;
				break;
			case 2:
				spyStreams = false;
				logCalls = false;
				break;
			case 3:
				spyStreams = true;
				logCalls = false;
				break;
			default:
				break;
			}
		}
		i = config.getLogLobs();
		if (i != null) {
			// Code 1 turns LOB wrapping on and 2 turns it off; other values change nothing.
			switch (i.intValue()) {
			case 1:
				spyLobs = true;
				break;
			case 2:
				spyLobs = false;
				break;
			default:
				break;
			}
		}
		// Unlike the settings around it, this one is overwritten even when the configuration
		// leaves it unset.
		includeThread = config.isLogTName();
		// Left unchanged when unset
		i = config.getLineLimit();
		if (i != null) {
			maxLength = i.intValue();
		}
		// Negative values mean no limit, like 0
		if (maxLength < 0)
			maxLength = 0;
	}

	/**
	 * May return null, in which case println and logStackTrace print nothing.
	 */
	protected final java.io.PrintWriter getWriter() {
		return logWriter;
	}

	final void enterCall() {
		// no-op
	}

	final void exitCall() {
		// no-op
	}

	/**
	 * Returns an XAException for the caller to throw; RuntimeException and Error are logged and
	 * rethrown here with a refilled stack trace. Any other Throwable becomes a new XAException
	 * with errorCode XAER_RMERR, so its log line ends in "-3=XAER_RMERR ***".
	 */
	public final javax.transaction.xa.XAException toXAException(Throwable e) {
		javax.transaction.xa.XAException toReturn = null;
		if (e instanceof javax.transaction.xa.XAException) {
			logXAException((javax.transaction.xa.XAException) e);
			logStackTrace(e);
			e.fillInStackTrace();
			toReturn = (javax.transaction.xa.XAException) e;
		} else if (e instanceof RuntimeException) {
			println("***" + e.toString() + "***");
			logStackTrace(e);
			throw (RuntimeException) e.fillInStackTrace();
		} else if (e instanceof Error) {
			println("***" + e.toString() + "***");
			logStackTrace(e);
			throw (Error) e.fillInStackTrace();
		} else {
			toReturn = new javax.transaction.xa.XAException(e.toString());
			toReturn.errorCode = javax.transaction.xa.XAException.XAER_RMERR;
			logXAException(toReturn);
			logStackTrace(e);
		}
		return toReturn;
	}

	private final void logXAException(javax.transaction.xa.XAException ex) {
		// The line reads "*** XAException " + the exception + the decoded code + " ***".
		String message = "*** XAException " + ex + " "
				+ xaErrorToString(ex.errorCode) + " ***";
		println(message);
	}

	final String xidToString(javax.transaction.xa.Xid xid) {
		StringBuffer toReturn = new StringBuffer();
		// Produces "formatId-gtridHex-bqualHex": format 1, global id {0x0A, 0xFF} and an empty
		// branch give "1-0AFF-". Both ids are subject to the maxLength cut in toHexString.
		toReturn.append(xid.getFormatId());
		toReturn.append("-");
		toReturn.append(toHexString(xid.getGlobalTransactionId()));
		toReturn.append("-");
		toReturn.append(toHexString(xid.getBranchQualifier()));
		return toReturn.toString();
	}

	/**
	 * @return String names corresponding to the set xa flags.
	 */
	final String flagsToString(int flags) {
		// Output is the decimal value, "=", then the names of the tested bits that are set,
		// comma-separated in test order. Zero prints "0=TMNOFLAGS", TMSUCCESS alone prints
		// "67108864=TMSUCCESS", and untested bits show only in the number.
		StringBuffer toReturn = new StringBuffer(flags + "=");
		if (flags == javax.transaction.xa.XAResource.TMNOFLAGS) {
			toReturn.append("TMNOFLAGS");
			return toReturn.toString();
		}
		// Turns true after the first name, so commas fall only between names.
		boolean addComma = false;
		if ((flags & 0x1) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMREGISTER");
		}
		if ((flags & 0x2) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMNOMIGRATE");
		}
		if ((flags & 0x4) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMUSEASYNC");
		}
		if ((flags & 0x80000000) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMASYNC");
		}
		if ((flags & javax.transaction.xa.XAResource.TMONEPHASE) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMONEPHASE");
		}
		if ((flags & javax.transaction.xa.XAResource.TMFAIL) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMFAIL");
		}
		if ((flags & 0x10000000) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMNOWAIT");
		}
		if ((flags & javax.transaction.xa.XAResource.TMRESUME) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMRESUME");
		}
		if ((flags & javax.transaction.xa.XAResource.TMSUCCESS) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMSUCCESS");
		}
		if ((flags & javax.transaction.xa.XAResource.TMSUSPEND) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMSUSPEND");
		}
		if ((flags & javax.transaction.xa.XAResource.TMSTARTRSCAN) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMSTARTRSCAN");
		}
		if ((flags & javax.transaction.xa.XAResource.TMENDRSCAN) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMENDRSCAN");
		}
		if ((flags & 0x400000) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMMULTIPLE");
		}
		if ((flags & javax.transaction.xa.XAResource.TMJOIN) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMJOIN");
		}
		if ((flags & 0x100000) != 0) {
			if (addComma)
				toReturn.append(',');
			addComma = true;
			toReturn.append("TMMIGRATE");
		}
		return toReturn.toString();
	}

	final String xaErrorToString(int errorCode) {
		// Returns "code=NAME", so -3 gives "-3=XAER_RMERR"; codes not listed give "code=Unknown".
		// XA_OK is the one name taken from XAResource rather than XAException.
		switch (errorCode) {
		case javax.transaction.xa.XAException.XA_HEURCOM:
			return errorCode + "=XA_HEURCOM";
		case javax.transaction.xa.XAException.XA_HEURHAZ:
			return errorCode + "=XA_HEURHAZ";
		case javax.transaction.xa.XAException.XA_HEURMIX:
			return errorCode + "=XA_HEURMIX";
		case javax.transaction.xa.XAException.XA_HEURRB:
			return errorCode + "=XA_HEURRB";
		case javax.transaction.xa.XAException.XA_NOMIGRATE:
			return errorCode + "=XA_NOMIGRATE";
		case javax.transaction.xa.XAResource.XA_OK:
			return errorCode + "=XA_OK";
		case javax.transaction.xa.XAException.XA_RDONLY:
			return errorCode + "=XA_RDONLY";
		case javax.transaction.xa.XAException.XA_RETRY:
			return errorCode + "=XA_RETRY";
		case javax.transaction.xa.XAException.XA_RBROLLBACK:
			return errorCode + "=XA_RBROLLBACK";
		case javax.transaction.xa.XAException.XA_RBCOMMFAIL:
			return errorCode + "=XA_RBCOMMFAIL";
		case javax.transaction.xa.XAException.XA_RBDEADLOCK:
			return errorCode + "=XA_RBDEADLOCK";
		case javax.transaction.xa.XAException.XA_RBINTEGRITY:
			return errorCode + "=XA_RBINTEGRITY";
		case javax.transaction.xa.XAException.XA_RBOTHER:
			return errorCode + "=XA_RBOTHER";
		case javax.transaction.xa.XAException.XA_RBPROTO:
			return errorCode + "=XA_RBPROTO";
		case javax.transaction.xa.XAException.XA_RBTIMEOUT:
			return errorCode + "=XA_RBTIMEOUT";
		case javax.transaction.xa.XAException.XA_RBTRANSIENT:
			return errorCode + "=XA_RBTRANSIENT";
		case javax.transaction.xa.XAException.XAER_ASYNC:
			return errorCode + "=XAER_ASYNC";
		case javax.transaction.xa.XAException.XAER_DUPID:
			return errorCode + "=XAER_DUPID";
		case javax.transaction.xa.XAException.XAER_INVAL:
			return errorCode + "=XAER_INVAL";
		case javax.transaction.xa.XAException.XAER_NOTA:
			return errorCode + "=XAER_NOTA";
		case javax.transaction.xa.XAException.XAER_OUTSIDE:
			return errorCode + "=XAER_OUTSIDE";
		case javax.transaction.xa.XAException.XAER_PROTO:
			return errorCode + "=XAER_PROTO";
		case javax.transaction.xa.XAException.XAER_RMERR:
			return errorCode + "=XAER_RMERR";
		case javax.transaction.xa.XAException.XAER_RMFAIL:
			return errorCode + "=XAER_RMFAIL";
		default:
			return errorCode + "=Unknown";
		}
	}

}
