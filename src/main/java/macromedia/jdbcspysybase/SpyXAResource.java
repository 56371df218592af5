/*
 * Wraps an XAResource so each transaction call is logged through a SpyLoggerForDataSource and then
 * passed on to the real resource. Every method prints "\n" plus this object's label and the call,
 * then its arguments, with xids and flags rendered by the logger's helpers. It then calls the
 * delegate and on success prints "OK" or "OK (result)". Any Throwable from the delegate is
 * replaced by the XAException that logger.toXAException builds, and that exception is thrown, so
 * no OK line is written for a failed call.
 */
package macromedia.jdbcspysybase;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyXAResource
    implements XAResource
{

    /**
     * Each new wrapper takes the next number from a counter shared by all instances, starting at
     * 1; the number only labels log lines.
     */
    public SpyXAResource(XAResource delegate, SpyLoggerForDataSource logger)
    {
        this.delegate = delegate;
        this.logger = logger;
        instanceNumber = ++instanceCount;
    }

    public void commit(Xid xid, boolean onePhase)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".commit(Xid xid, boolean onePhase)").toString());
        // The xid is rendered by the logger the same way in every method here, so lines for one
        // branch can be matched across start, end, prepare and commit.
        logger.println((new StringBuilder()).append("xid = ").append(logger.xidToString(xid)).toString());
        logger.println((new StringBuilder()).append("onePhase = ").append(onePhase).toString());
        try
        {
            delegate.commit(xid, onePhase);
        }
        catch(Throwable t)
        {
            // Catching Throwable lets runtime errors from the delegate also leave as an
            // XAException, the only checked type the interface allows.
            throw logger.toXAException(t);
        }
        logger.println("OK");
    }

    public void end(Xid xid, int flags)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".end(Xid xid, int flags)").toString());
        logger.println((new StringBuilder()).append("xid = ").append(logger.xidToString(xid)).toString());
        // Flags go through flagsToString instead of being printed as a bare int, so start, end and
        // recover show the same rendering.
        logger.println((new StringBuilder()).append("flags = ").append(logger.flagsToString(flags)).toString());
        try
        {
            delegate.end(xid, flags);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        logger.println("OK");
    }

    public void forget(Xid xid)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".forget(Xid xid)").toString());
        logger.println((new StringBuilder()).append("xid = ").append(logger.xidToString(xid)).toString());
        try
        {
            delegate.forget(xid);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        logger.println("OK");
    }

    public int getTransactionTimeout()
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".getTransactionTimeout()").toString());
        int result = 0;
        try
        {
            result = delegate.getTransactionTimeout();
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public int prepare(Xid xid)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".prepare(Xid xid)").toString());
        logger.println((new StringBuilder()).append("xid = ").append(logger.xidToString(xid)).toString());
        int result = 0;
        try
        {
            result = delegate.prepare(xid);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        // Unlike the other int results, the prepare vote is logged through xaErrorToString, while
        // the caller still receives the raw int.
        logger.println((new StringBuilder()).append("OK (").append(logger.xaErrorToString(result)).append(")").toString());
        return result;
    }

    public Xid[] recover(int flag)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".recover(int flag)").toString());
        logger.println((new StringBuilder()).append("flag = ").append(logger.flagsToString(flag)).toString());
        Xid result[] = null;
        try
        {
            result = delegate.recover(flag);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        // A null array from the delegate is logged as "OK (null)" and passed back as null, not
        // replaced by an empty array.
        if(result == null)
        {
            logger.println("OK (null)");
            return result;
        }
        // Each recovered xid gets its own "==> " line; with two xids the log shows two such lines
        // and then "OK (Xid[2])", and an empty array logs only "OK (Xid[0])".
        for(int i = 0; i < result.length; i++)
            logger.println((new StringBuilder()).append("==> ").append(logger.xidToString(result[i])).toString());

        logger.println((new StringBuilder()).append("OK (Xid[").append(result.length).append("])").toString());
        return result;
    }

    public void rollback(Xid xid)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".rollback(Xid xid)").toString());
        logger.println((new StringBuilder()).append("xid = ").append(logger.xidToString(xid)).toString());
        try
        {
            delegate.rollback(xid);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        logger.println("OK");
    }

    public boolean setTransactionTimeout(int seconds)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".setTransactionTimeout(int seconds)").toString());
        logger.println((new StringBuilder()).append("seconds = ").append(seconds).toString());
        boolean result = false;
        try
        {
            result = delegate.setTransactionTimeout(seconds);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public void start(Xid xid, int flags)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".start(Xid xid, int flags)").toString());
        logger.println((new StringBuilder()).append("xid = ").append(logger.xidToString(xid)).toString());
        logger.println((new StringBuilder()).append("flags = ").append(logger.flagsToString(flags)).toString());
        try
        {
            delegate.start(xid, flags);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        logger.println("OK");
    }

    public boolean isSameRM(XAResource xares)
        throws XAException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".isSameRM(XAResource xares)").toString());
        // xares is logged with its own toString, so another wrapper appears as "XAResource[n]".
        logger.println((new StringBuilder()).append("xares = ").append(xares).toString());
        boolean result = false;
        try
        {
            // A wrapped argument is replaced by its delegate, so the real resource is compared
            // with another real resource rather than with a wrapper; any other argument is passed
            // through unchanged.
            if(xares instanceof SpyXAResource)
                xares = ((SpyXAResource)xares).delegate;
            result = delegate.isSameRM(xares);
        }
        catch(Throwable t)
        {
            throw logger.toXAException(t);
        }
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final String toString()
    {
        // For instance number 2 this is "XAResource[2]", the prefix of each logged call.
        return (new StringBuilder()).append("XAResource[").append(instanceNumber).append("]").toString();
    }

    /**
     * Declared last but set only in the constructor and never reassigned.
     */
    private XAResource delegate;
    private SpyLoggerForDataSource logger;
    private int instanceNumber;
    /**
     * Shared by all instances and incremented once per construction.
     */
    private static int instanceCount = 0;
    private static String footprint = "$Revision: #1 $";

}
