/*
 * Wraps another XAResource and forwards each XA call to it, writing a trace of the call to the
 * shared logger. The trace is a header naming the method on this instance, then each argument as
 * formatted by the logger, then "OK" with any result once the delegate returns. Any Throwable from
 * the delegate goes to the logger's translateException, and what that returns is thrown instead,
 * so a failed call never gets an "OK" line. Headers use toString, which tags each wrapper with a
 * serial number, so interleaved traces from several resources can be told apart.
 */
package macromedia.jdbcspydb2;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * A wrapper around an XAResource.
 */
public class SpyXAResource implements XAResource
{
  private static String footprint = "$Revision: #1 $";
  /**
   * The wrapped resource that does the real work; isSameRM also reads this field on other wrappers
   * to unwrap them.
   */
  private XAResource delegate;
  private SpyLoggerForDataSource logger;
  /**
   * Creation order of this wrapper among all SpyXAResource instances, shown by toString.
   */
  private int serialNumber;
  private static int instanceCount = 0;

  public SpyXAResource(XAResource delegate, SpyLoggerForDataSource logger)
  {
    this.delegate = delegate;
    this.logger = logger;
    // Pre-increment, so the first wrapper created gets 1, the second 2, and so on.
    serialNumber = ++instanceCount;
  }

  public void commit(Xid xid, boolean onePhase) throws XAException
  {
    // The leading newline starts each call's trace block on a fresh line, after the previous
    // call's "OK".
    logger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
    logger.println("xid = " + logger.formatXid(xid));
    logger.println("onePhase = " + onePhase);

    try
    {
      delegate.commit(xid, onePhase);
    }
    catch (Throwable e)
    {
      // Catching Throwable sends runtime errors through translateException too, not only
      // XAException.
      throw logger.translateException(e);
    }

    logger.println("OK");
  }

  public void end(Xid xid, int flags) throws XAException
  {
    logger.println("\n" + this + ".end(Xid xid, int flags)");
    logger.println("xid = " + logger.formatXid(xid));
    logger.println("flags = " + logger.describeFlags(flags));

    try
    {
      delegate.end(xid, flags);
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    logger.println("OK");
  }

  public void forget(Xid xid) throws XAException
  {
    logger.println("\n" + this + ".forget(Xid xid)");
    logger.println("xid = " + logger.formatXid(xid));

    try
    {
      delegate.forget(xid);
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    logger.println("OK");
  }

  public int getTransactionTimeout() throws XAException
  {
    logger.println("\n" + this + ".getTransactionTimeout()");
    int retval;

    try
    {
      retval = delegate.getTransactionTimeout();
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    // The timeout is logged as the raw number the delegate returned.
    logger.println("OK (" + retval + ")");
    return retval;
  }

  public int prepare(Xid xid) throws XAException
  {
    logger.println("\n" + this + ".prepare(Xid xid)");
    logger.println("xid = " + logger.formatXid(xid));
    int retval;

    try
    {
      retval = delegate.prepare(xid);
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    // The log shows the return code as described by the logger, while the caller still gets the
    // raw int.
    logger.println("OK (" + logger.describeReturnCode(retval) + ")");
    return retval;
  }

  public Xid[] recover(int flag) throws XAException
  {
    logger.println("\n" + this + ".recover(int flag)");
    logger.println("flag = " + logger.describeFlags(flag));
    Xid[] retval;

    try
    {
      retval = delegate.recover(flag);
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    // A null result is logged and passed on as null; without this check, reading length below
    // would throw NullPointerException.
    if (retval == null)
  {
    logger.println("OK (null)");
    return null;
  }

    // Each recovered Xid gets its own line before the count. For example, two Xids give two "==>"
    // lines and then "OK (Xid[2])".
    for (int i = 0; i < retval.length; ++i)
  {
    logger.println("==> " + logger.formatXid(retval[i]));
  }

    logger.println("OK (Xid[" + retval.length + "])");
    return retval;
  }

  public void rollback(Xid xid) throws XAException
  {
    logger.println("\n" + this + ".rollback(Xid xid)");
    logger.println("xid = " + logger.formatXid(xid));

    try
    {
      delegate.rollback(xid);
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    logger.println("OK");
  }

  public boolean setTransactionTimeout(int seconds) throws XAException
  {
    logger.println("\n" + this + ".setTransactionTimeout(int seconds)");
    logger.println("seconds = " + seconds);
    boolean retval;

    try
    {
      retval = delegate.setTransactionTimeout(seconds);
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    logger.println("OK (" + retval + ")");
    return retval;
  }

  public void start(Xid xid, int flags) throws XAException
  {
    logger.println("\n" + this + ".start(Xid xid, int flags)");
    logger.println("xid = " + logger.formatXid(xid));
    logger.println("flags = " + logger.describeFlags(flags));

    try
    {
      delegate.start(xid, flags);
    }
    catch (Throwable e)
    {
      throw logger.translateException(e);
    }

    logger.println("OK");
  }

  public boolean isSameRM(XAResource xares) throws XAException
  {
    logger.println("\n" + this + ".isSameRM(XAResource xares)");
    logger.println("xares = " + xares);

    boolean retval;

    try
  {
    // If the argument is another wrapper, its inner resource is handed on, so the delegate
    // compares itself with the underlying resource rather than the wrapper; the log line above
    // still shows the wrapper's name.
    if (xares instanceof SpyXAResource)
     {
       xares = ((SpyXAResource) xares).delegate;
     }

     retval = delegate.isSameRM(xares);
  }
    catch (Throwable e)
  {
    throw logger.translateException(e);
  }

    logger.println("OK (" + retval + ")");
    return retval;
  }

  public final String toString()
  {
    // For example, the third wrapper created prints as "XAResource[3]".
    return "XAResource[" + serialNumber + "]";
  }
}
