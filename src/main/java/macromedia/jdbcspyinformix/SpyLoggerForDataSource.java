/*
 * Writes spy output to the log writer of a DataSource, and adds helpers that turn XA transaction
 * ids, flags and error codes into readable text. init reads the writer from the data source and
 * sets fixed defaults; applyConfig, which SpyLogger.setOptions calls after loading a config
 * object, then overrides those settings. applyConfig fills the writer only while it is still null,
 * so when init runs first a writer from the data source wins over one from the config. The XA
 * helpers feed println, so their output gets the same prefix and line limit as other log lines.
 */
package macromedia.jdbcspyinformix;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger
{
    private static String footprint = "$Revision: #1 $";

    //  log writer for a specific instance
    //
    private PrintWriter writer;

    //  true if this instance has been initialized
    //
    public boolean initialized;

    //      ---------------------------------------------------------------
    //      init
    //      ---------------------------------------------------------------

    public void init(DataSource ds)
    {
        // If getLogWriter throws, the exception is swallowed before any field is set, so
        // initialized stays false and the logger keeps the field defaults of SpyLogger.
        try
        {
            // The writer may be null here; getWriter then returns null, and println and
            // logStackTrace write nothing until applyConfig supplies one.
            this.writer = ds.getLogWriter();
            // Zero means no limit: println does not truncate and bytesToHex converts every byte.
            this.maxLength = 0;
            this.logThread = true;
            this.spyStreams = false;
            this.logLobs = false;
            this.verbose = false;
            // Set last, so it is true only when every default above was applied.
            this.initialized = true;
        }
        catch (SQLException ex)
        {
        }
    }

    /**
     * setOptions catches and ignores any exception thrown here, which leaves in place the options
     * set before the failing step.
     */
    protected void applyConfig(SpyConfigInterface c)
    {
        //  keep a writer taken from the data source
        //
        if ( writer == null )
            writer = c.getLogWriter();

        String driverName = c.getLoad();
        if ( driverName != null )
        {
            try
            {
                // The class is loaded and one instance is created and dropped; any failure, such
                // as a missing class, is ignored and the remaining options still apply.
                Class.forName( driverName ).newInstance();
            }
            catch ( Exception ex )
            {
                //  classpath problems will result here
            }
        }

        //  apply options, overriding if not null
        //
        Boolean b = c.getTimestamp();
        if ( b != null )
            this.logTimestamp = b.booleanValue();

		// Mode 1 wraps streams and logs their data, 2 wraps nothing, and 3 wraps streams without
		// logging their data; any other value leaves the current settings, which after init are
		// both false.
		Integer i = c.getLogIS();
		
		if (i != null)
		{
			switch (i.intValue())
			{
				case 1: // streams with data
					this.spyStreams = true;
					this.verbose = true;
					break;
				case 2: // no streams
					this.spyStreams = false;
					this.verbose = false;
					break;
				case 3: // stream object only
					this.spyStreams = true;
					this.verbose = false;
					break;					
			}
		}
	
		// Mode 1 turns lob wrapping on and 2 turns it off; other values keep the current setting.
		i = c.getLogLobs();
		if(i != null)
		{
			switch(i.intValue())
			{
				case 1:
					this.logLobs = true;
					break;

				case 2:
					this.logLobs = false;
					break;
			}
		}

        // Unlike the options above, this one has no null case and always replaces the value set by
        // init.
        this.logThread = c.isLogTName();

        // A limit of 80, for example, makes println keep 79 chars and add ".." and makes
        // bytesToHex convert at most 40 bytes; a negative limit is clamped below to zero, meaning
        // no limit.
        i = c.getLineLimit();
        if ( i != null )
            maxLength = i.intValue();

        //  just to make sure
        //
        if ( maxLength < 0 )
            maxLength = 0;
    }

    //      ---------------------------------------------------------------
    //      subclass implementation
    //      ---------------------------------------------------------------

    protected final PrintWriter getWriter()
    {
        return writer;
    }

    /**
     * No per-call bookkeeping is needed, since output goes straight to the writer.
     */
    final void beginCall()
    {
    }

    final void endCall()
    {
    }

    //      ---------------------------------------------------------------
    //      methods for converting xa xid, flags, and errors to readable
    //			string output
    //      ---------------------------------------------------------------

    //  always logs the exception and stack trace too.
    //
    public final XAException toXAException(Throwable ex)
    {
        // Handles failures the way SpyLogger.sqlException does for SQL. An XAException is logged
        // and returned with a refreshed stack trace for the caller to throw; runtime exceptions
        // and errors are logged and rethrown here; any other throwable is wrapped.
        if ( ex instanceof XAException )
        {
            XAException xa = (XAException) ex;
            logXAException( xa );
            logStackTrace( ex );
            return (XAException)((Throwable)xa).fillInStackTrace();
        }
        else if ( ex instanceof RuntimeException )
        {
            println("***" + ex.toString() + "***");
            logStackTrace( ex );
            throw (RuntimeException)((Throwable)ex).fillInStackTrace();
        }
        else if ( ex instanceof Error )
        {
            println("***" + ex.toString() + "***");
            logStackTrace( ex );
            throw (Error)((Throwable)ex).fillInStackTrace();
        }
        else
        {
            // The wrapper gets XAER_RMERR as its error code, so it carries a code that
            // xaErrorToString can name.
            XAException xa = new XAException( ex.toString() );
            xa.errorCode = XAException.XAER_RMERR;
            logXAException( xa );
            logStackTrace( ex );
            return xa;
        }
    }
    /**
     * Goes through println, so the message gets the spy prefix and can be cut by the line limit.
     */
    private final void logXAException(XAException ex)
    {
        println( "*** XAException " + ex + " " + xaErrorToString(ex.errorCode) + " ***" );
    }

    /**
     * Builds formatId-globalId-branchId with both byte arrays in hex; for format id 1, global id
     * bytes 0A FF and branch bytes 01, the result is 1-0AFF-01. bytesToHex may shorten long ids
     * when a line limit is set.
     */
    final String xidToString(Xid xid)
    {
        StringBuffer buf = new StringBuffer();
        buf.append( xid.getFormatId() );
        buf.append( "-" );
        buf.append( bytesToHex(xid.getGlobalTransactionId()) );
        buf.append( "-" );
        buf.append( bytesToHex(xid.getBranchQualifier()) );
        return buf.toString();
    }

    /**
     * Returns the decimal value, then '=', then the names of the set bits in the fixed order of
     * the tests below, comma separated; zero returns 0=TMNOFLAGS. For TMSTARTRSCAN plus
     * TMENDRSCAN, 25165824, the result is 25165824=TMSTARTRSCAN,TMENDRSCAN. Bits that match no
     * test add no name, so a result may show only the number and '='.
     */
    final String flagsToString(int input)
    {
        StringBuffer flags = new StringBuffer( input + "=" );

        if ( input == XAResource.TMNOFLAGS )
        {
            flags.append("TMNOFLAGS");
            return flags.toString();
        }

        boolean more = false;

        if ( (input & 0x1) != 0 )
        {
            if ( more )
                flags.append(',');
            flags.append("TMREGISTER");
            more = true;
        }

        if ( (input & 0x2) != 0 )
        {
            if ( more )
                flags.append(',');
            flags.append("TMNOMIGRATE");
            more = true;
        }

        if ( (input & 0x4) != 0 )
        {
            if ( more )
                flags.append(',');
            flags.append("TMUSEASYNC");
            more = true;
        }

        // This is the sign bit, so any negative input gets TMASYNC.
        if ( (input & 0x80000000) != 0 )
        {
            if ( more )
                flags.append(',');
            flags.append("TMASYNC");
            more = true;
        }

        if ( (input & XAResource.TMONEPHASE) != 0 )
        {
            if ( more )
                flags.append(',');
            flags.append("TMONEPHASE");
            more = true;
        }

        if ( (input & XAResource.TMFAIL) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMFAIL");
            more = true;
        }

        if ( (input & 0x10000000) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMNOWAIT");
            more = true;
        }

        if ( (input & XAResource.TMRESUME) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMRESUME");
            more = true;
        }

        if ( (input & XAResource.TMSUCCESS) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMSUCCESS");
            more = true;
        }

        if ( (input & XAResource.TMSUSPEND) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMSUSPEND");
            more = true;
        }

        if ( (input & XAResource.TMSTARTRSCAN) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMSTARTRSCAN");
            more = true;
        }

        if ( (input & XAResource.TMENDRSCAN) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMENDRSCAN");
            more = true;
        }

        if ( (input & 0x400000) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMMULTIPLE");
            more = true;
        }

        if ( (input & XAResource.TMJOIN) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMJOIN");
            more = true;
        }

        if ( (input & 0x100000) != 0)
        {
            if ( more )
                flags.append(',');
            flags.append("TMMIGRATE");
            more = true;
        }


        return flags.toString();
    }


    /**
     * Maps a code to value=NAME, for example -3 to -3=XAER_RMERR; a code that matches no case
     * gives value=Unknown.
     */
    final String xaErrorToString(int error)
    {
        switch ( error )
        {
            case XAResource.XA_OK:
                return error + "=XA_OK";

            case XAException.XA_RBROLLBACK:
                return error + "=XA_RBROLLBACK";

            case XAException.XA_RBCOMMFAIL:
                return error + "=XA_RBCOMMFAIL";

            case XAException.XA_RBDEADLOCK:
                return error + "=XA_RBDEADLOCK";

            case XAException.XA_RBINTEGRITY:
                return error + "=XA_RBINTEGRITY";

            case XAException.XA_RBOTHER:
                return error + "=XA_RBOTHER";

            case XAException.XA_RBPROTO:
                return error + "=XA_RBPROTO";

            case XAException.XA_RBTIMEOUT:
                return error + "=XA_RBTIMEOUT";

            case XAException.XA_RBTRANSIENT:
                return error + "=XA_RBTRANSIENT";

            case XAException.XA_NOMIGRATE:
                return error + "=XA_NOMIGRATE";

            case XAException.XA_HEURHAZ:
                return error + "=XA_HEURHAZ";

            case XAException.XA_HEURCOM:
                return error + "=XA_HEURCOM";

            case XAException.XA_HEURRB:
                return error + "=XA_HEURRB";

            case XAException.XA_HEURMIX:
                return error + "=XA_HEURMIX";

            case XAException.XA_RETRY:
                return error + "=XA_RETRY";

            case XAException.XA_RDONLY:
                return error + "=XA_RDONLY";

            case XAException.XAER_ASYNC:
                return error + "=XAER_ASYNC";

            case XAException.XAER_RMERR:
                return error + "=XAER_RMERR";

            case XAException.XAER_NOTA:
                return error + "=XAER_NOTA";

            case XAException.XAER_INVAL:
                return error + "=XAER_INVAL";

            case XAException.XAER_PROTO:
                return error + "=XAER_PROTO";

            case XAException.XAER_RMFAIL:
                return error + "=XAER_RMFAIL";

            case XAException.XAER_DUPID:
                return error + "=XAER_DUPID";

            case XAException.XAER_OUTSIDE:
                return error + "=XAER_OUTSIDE";

            default:
                return error + "=Unknown";
        }
    }

}
