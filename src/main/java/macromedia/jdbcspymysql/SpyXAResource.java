/*
 * Wraps an XAResource and writes a trace of each XA call to a data-source logger. Each method
 * prints a header naming this instance and the method, then the arguments as formatted by the
 * logger. It then delegates to the wrapped resource and prints "OK" with any result. A Throwable
 * from the wrapped call is turned by the logger into an XAException and rethrown, so "OK" is then
 * never printed. Instances are numbered from a class-wide counter so trace lines from different
 * resources can be told apart.
 */
package macromedia.jdbcspymysql;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyXAResource implements XAResource
{
    private static String	footprint	= "$Revision: #1 $";
    private XAResource		wrapped;
    private SpyLoggerForDataSource	logger;
    /**
     * Assigned once in the constructor and read only by toString, which puts it in every header
     * line.
     */
    private int			serialNumber;
    /**
     * Shared by all instances of this class; each new wrapper advances it by one.
     */
    private static int		instanceCount	= 0;


    public SpyXAResource(XAResource wrapped, SpyLoggerForDataSource logger)
    {
	this.wrapped		= wrapped;
	this.logger		= logger;
	// Pre-increment makes numbering start at 1: the first wrapper is XAResource[1], the second
	// XAResource[2].
	this.serialNumber	= ++instanceCount;
    }

    public void commit(Xid xid, boolean onePhase) throws XAException
    {
	// The leading newline separates one call's trace block from the previous one in the log.
	logger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
	logger.println("xid = " + logger.xidToString(xid));
	logger.println("onePhase = " + onePhase);
	
	try
	{
	    wrapped.commit(xid, onePhase);
	}
	catch (Throwable e)
	{
	    // Catching Throwable means runtime exceptions and errors from the wrapped resource also
	    // reach the caller, but as an XAException built by the logger.
	    throw logger.toXAException(e);
	}

	logger.println("OK");
    }

    public void end(Xid xid, int flags) throws XAException
    {
	logger.println("\n" + this + ".end(Xid xid, int flags)");
	logger.println("xid = " + logger.xidToString(xid));
	logger.println("flags = " + logger.xaFlagsToString(flags));
	
	try
	{
	    wrapped.end(xid, flags);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	logger.println("OK");
    }
    
    public void forget(Xid xid) throws XAException
    {
	logger.println("\n" + this + ".forget(Xid xid)");
	logger.println("xid = " + logger.xidToString(xid));
	
	try
	{
	    wrapped.forget(xid);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	logger.println("OK");
    }
    
    public int getTransactionTimeout() throws XAException
    {
	logger.println("\n" + this + ".getTransactionTimeout()");
	int timeout;
	try
	{
	    timeout = wrapped.getTransactionTimeout();
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	logger.println("OK (" + timeout + ")");
	
	return timeout;
    }
    
    public int prepare(Xid xid) throws XAException
    {
	logger.println("\n" + this + ".prepare(Xid xid)");
	logger.println("xid = " + logger.xidToString(xid));

	int rc;
	try
	{
	    rc = wrapped.prepare(xid);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	// The prepare vote is shown through the logger's XA error formatter rather than as a bare int;
	// the caller still gets the raw value.
	logger.println("OK (" + logger.xaErrorToString(rc) + ")");
	
	return rc;
    }
    
    public Xid[] recover(int flag) throws XAException
    {
	logger.println("\n" + this + ".recover(int flag)");
	logger.println("flag = " + logger.xaFlagsToString(flag));
	
	Xid[] xids;
	try
	{
	    xids = wrapped.recover(flag);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	// A null result from recover is returned unchanged and logged as "OK (null)", which also keeps
	// the loop below from dereferencing it.
	if (xids == null)
	{
	    logger.println("OK (null)");
	    
	    return xids;
	}

	// Each recovered Xid gets its own line before the summary: three Xids give three "==>" lines
	// and then "OK (Xid[3])".
	for (int i = 0; i < xids.length; i++)
	{
	    logger.println("==> " + logger.xidToString(xids[i]));
	}

	logger.println("OK (Xid[" + xids.length + "])");
	
	return xids;
    }
    
    public void rollback(Xid xid) throws XAException
    {
	logger.println("\n" + this + ".rollback(Xid xid)");
	logger.println("xid = " + logger.xidToString(xid));
	
	try
	{
	    wrapped.rollback(xid);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	logger.println("OK");
    }
    
    public boolean setTransactionTimeout(int seconds) throws XAException
    {
	logger.println("\n" + this + ".setTransactionTimeout(int seconds)");
	logger.println("seconds = " + seconds);
	
	boolean rc;
	try
	{
	    rc = wrapped.setTransactionTimeout(seconds);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	logger.println("OK (" + rc + ")");
	
	return rc;
    }
    
    public void start(Xid xid, int flags) throws XAException
    {
	logger.println("\n" + this + ".start(Xid xid, int flags)");
	logger.println("xid = " + logger.xidToString(xid));
	logger.println("flags = " + logger.xaFlagsToString(flags));
	
	try
	{
	    wrapped.start(xid, flags);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	logger.println("OK");
    }

    public boolean isSameRM(XAResource xares) throws XAException
    {
	logger.println("\n" + this + ".isSameRM(XAResource xares)");
	logger.println("xares = " + xares);
	
	boolean sameRM;
	try
	{
	    // compare against the underlying resource, not the spy wrapper
	    if (xares instanceof SpyXAResource)
	    {
		// Only one level is unwrapped, so two spies over the same underlying resource are compared
		// by that resource's own isSameRM.
		SpyXAResource spyXARes = (SpyXAResource)xares;
		xares = spyXARes.wrapped;
	    }
	    sameRM = wrapped.isSameRM(xares);
	}
	catch (Throwable e)
	{
	    throw logger.toXAException(e);
	}

	logger.println("OK (" + sameRM + ")");
	
	return sameRM;
    }

    public final String toString()
    {
	// The same label opens every trace header, e.g. the third wrapper logs
	// "XAResource[3].commit(Xid xid, boolean onePhase)".
	return "XAResource[" + serialNumber + "]";
    }

}
