/*
 * Wraps an XAResource so that each call from a transaction manager is written to a data-source
 * logger and then forwarded to the wrapped resource. Every method follows the same pattern: log
 * the method name and its arguments, call the delegate, turn anything it throws into an
 * XAException through the logger, then log OK with any result. Xids, flags and prepare votes are
 * rendered through logger helpers so the log shows readable values. Each instance takes a number
 * from a static counter, and toString uses it as the label that opens every log entry.
 */
package macromedia.jdbcspyoracle;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * A spy implementation of <code>javax.transaction.xa.XAResource</code>.   Delegates actual operations on the resource
 * to the <code>XAResource</code> it is passed in the constructor.
 */
public class SpyXAResource
   implements XAResource
{
   /**
    * Constructor.  Creates a <code>SpyXAResource</code> that wraps <code>xaResource</code> and sends logging information
    * to <code>log</code>.
    *
    * @param xaResource The <code>XAResource</code> to wrap
    * @param log Where log messages should be sent
    */
   public SpyXAResource(XAResource xaResource, SpyLoggerForDataSource log)
   {
      xaDelegate = xaResource;
      logger = log;
      // Pre-increment numbers the first wrapper created as 1; the counter is static, so all
      // instances of this class draw from it.
      instanceNumber = ++instanceCount;
   }
   public void commit(Xid xid, boolean onePhase) throws XAException
   {
      // The leading newline separates entries, and this prints through toString, for example as
      // XAResource[3].
      logger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
      logger.println("xid = " + logger.xidToString(xid));
      logger.println("onePhase = " + onePhase);
      try {
         xaDelegate.commit(xid, onePhase);
      }
      catch (Throwable exception) {
         // Catching Throwable means even runtime errors from the delegate leave as the XAException
         // the logger builds, and the OK line below is skipped, so the log shows a call that did
         // not complete.
         throw logger.toXAException(exception);
      }
      logger.println("OK");
   }
   public void end(Xid xid, int flags) throws XAException
   {
      logger.println("\n" + this + ".end(Xid xid, int flags)");
      logger.println("xid = " + logger.xidToString(xid));
      logger.println("flags = " + logger.xaFlagsToString(flags));
      try {
         xaDelegate.end(xid, flags);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      logger.println("OK");
   }
   public void forget(Xid xid) throws XAException
   {
      logger.println("\n" + this + ".forget(Xid xid)");
      logger.println("xid = " + logger.xidToString(xid));
      try {
         xaDelegate.forget(xid);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      logger.println("OK");
   }
   public int getTransactionTimeout() throws XAException
   {
      logger.println("\n" + this + ".getTransactionTimeout()");
      int timeout;
      try {
         timeout = xaDelegate.getTransactionTimeout();
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      logger.println("OK (" + timeout + ")");
      return timeout;
   }
   public int prepare(Xid xid) throws XAException
   {
      logger.println("\n" + this + ".prepare(Xid xid)");
      logger.println("xid = " + logger.xidToString(xid));
      int vote;
      try {
         vote = xaDelegate.prepare(xid);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      // prepare returns an XA code such as XA_OK or XA_RDONLY, so the vote is logged through
      // xaErrorToString but returned unchanged.
      logger.println("OK (" + logger.xaErrorToString(vote) + ")");
      return vote;
   }
   public Xid[] recover(int flag) throws XAException
   {
      logger.println("\n" + this + ".recover(int flag)");
      logger.println("flag = " + logger.xaFlagsToString(flag));
      Xid xids[];
      try {
         xids = xaDelegate.recover(flag);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      // A null result from the delegate is logged and passed back as null, not replaced by an
      // empty array.
      if (xids == null) {
         logger.println("OK (null)");
         return null;
      }
      // Each recovered Xid gets its own arrow line before the summary line, so two Xids give two
      // lines followed by OK (Xid[2]).
      for (int j = 0; j < xids.length; j++)
         logger.println("==> " + logger.xidToString(xids[j]));
      logger.println("OK (Xid[" + xids.length + "])");
      return xids;
   }
   public void rollback(Xid xid) throws XAException
   {
      logger.println("\n" + this + ".rollback(Xid xid)");
      logger.println("xid = " + logger.xidToString(xid));
      try {
         xaDelegate.rollback(xid);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      logger.println("OK");
   }
   public boolean setTransactionTimeout(int seconds) throws XAException
   {
      logger.println("\n" + this + ".setTransactionTimeout(int seconds)");
      logger.println("seconds = " + seconds);
      boolean result;
      try {
         result = xaDelegate.setTransactionTimeout(seconds);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      logger.println("OK (" + result + ")");
      return result;
   }
   public void start(Xid xid, int flags) throws XAException
   {
      logger.println("\n" + this + ".start(Xid xid, int flags)");
      logger.println("xid = " + logger.xidToString(xid));
      logger.println("flags = " + logger.xaFlagsToString(flags));
      try {
         xaDelegate.start(xid, flags);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      logger.println("OK");
   }
   public boolean isSameRM(XAResource xares) throws XAException
   {
      logger.println("\n" + this + ".isSameRM(XAResource xares)");
      logger.println("xares = " + xares);
      boolean result;
      try {
         // compare against the wrapped resource, not the spy wrapper
         if (xares instanceof SpyXAResource)
            xares = ((SpyXAResource)xares).xaDelegate;
         // Only one level of wrapping is removed from the argument, and this spy's own delegate is
         // compared as it is.
         result = xaDelegate.isSameRM(xares);
      }
      catch (Throwable exception) {
         throw logger.toXAException(exception);
      }
      logger.println("OK (" + result + ")");
      return result;
   }
   public final String toString()
   {
      // The number is fixed at construction, so the label stays the same for the life of the
      // wrapper.
      return "XAResource[" + instanceNumber + "]";
   }
   private static String footprint = "$Revision: #1 $";
   private XAResource xaDelegate;
   private SpyLoggerForDataSource logger;
   private int instanceNumber;
   private static int instanceCount = 0;
}
