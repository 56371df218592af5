/*
 * Wraps a driver XAResource so that every XA call is written to the data-source log before and
 * after it is forwarded. Each method prints a header naming this wrapper and the call, then prints
 * its arguments using the logger's Xid and flag formatters. It then delegates to the wrapped
 * resource and prints OK with any result. Any Throwable from the driver is passed through the
 * logger's toXAException and rethrown. A static counter shared by all wrappers numbers each
 * instance, and that number appears only in toString so that log lines from several resources can
 * be told apart.
 */
package macromedia.jdbcspysqlserver;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Logging wrapper around an XAResource instance.
 *
 */
public class SpyXAResource implements XAResource {


    /**
     * The wrapped XAResource instance from the DBMS driver
     */
    private XAResource wrappedXAResource;

    /**
     * The enclosing SpyLoggerForDataSource instance.
     * This provides access to the logging mechanism
     */
    private SpyLoggerForDataSource dataSourceLogger;

    /**
     * A sequence number relative to other
     * XAResource instances.
     */
    private int xaInstanceNumber;

    /**
     * The global sequence counter that provides
     * the instance number for an XAResource
     * instance.
     */
    private static int xaInstanceCounter =0;

    /**
     * Revision identity string
     */
    private static String footprint="$Revision: #1 $";

    /**
     * Constructor for the SpyXAResource instance
     *
     * @param xaResource the wrapped XAResource instance
     * from the DBMS driver.
     *
     * @param dataSourceLogger the enclosing SpyLoggerForDataSource
     * instance.
     */
    public SpyXAResource
    (XAResource xaResource,
        SpyLoggerForDataSource dataSourceLogger){

        // No null check is made here; a null resource fails inside the first call's try block,
        // where the NullPointerException is routed through toXAException like any driver error.
        this.wrappedXAResource = xaResource;
        this.dataSourceLogger = dataSourceLogger;
        /*
         *  Assign this object an instance number.
         */
        this.xaInstanceNumber = ++xaInstanceCounter;
    }

    public void commit
        (Xid xid, boolean onePhase)
        throws XAException {
    
        // The leading newline sets each call apart in the log. The header is printed before
        // delegating, so a call that fails leaves its header and arguments with no closing OK.
        dataSourceLogger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
        dataSourceLogger.println("xid = " +
            dataSourceLogger.xidToString(xid));
        dataSourceLogger.println("onePhase = " + onePhase);

        // Throwable is caught rather than only XAException, so runtime exceptions and errors from
        // the driver also reach the caller in the form toXAException builds.
        try {
            wrappedXAResource.commit (xid, onePhase);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        // Reached only when the driver returned normally, so OK in the log marks a completed call.
        dataSourceLogger.println("OK");
    }

    public void end
        (Xid xid, int flags)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".end(Xid xid, int flags)");
        dataSourceLogger.println("xid = " +
            dataSourceLogger.xidToString(xid));
        // flagsToString only shapes the log text; the raw int is what the driver receives.
        dataSourceLogger.println("flags = " + 
            dataSourceLogger.flagsToString(flags));

        try {
            wrappedXAResource.end (xid, flags);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        dataSourceLogger.println("OK");
    }

    public void forget
        (Xid xid)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".forget(Xid xid)");
        dataSourceLogger.println("xid = " +
            dataSourceLogger.xidToString(xid));

        try {
            wrappedXAResource.forget (xid);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        dataSourceLogger.println("OK");
    }

    public int getTransactionTimeout
        ()
        throws XAException {

        dataSourceLogger.println("\n" + this + ".getTransactionTimeout()");
        int result;
        try {
            result = wrappedXAResource.getTransactionTimeout ();
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        // The value is logged as returned, so a 30 second timeout shows as OK (30).
        dataSourceLogger.println("OK (" + result + ")");
        return result;
    }

    public int prepare
        (Xid xid)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".prepare(Xid xid)");
        dataSourceLogger.println("xid = " +
            dataSourceLogger.xidToString(xid));

        int result;
        try {
            result = wrappedXAResource.prepare (xid);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        // The prepare vote is an int code, so it is logged through xaErrorToString rather than as
        // a bare number, while the unchanged int is returned.
        dataSourceLogger.println(
            "OK (" + dataSourceLogger.xaErrorToString(result) + ")");
        return result;
    }
    public Xid[] recover
        (int flag)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".recover(int flag)");
        dataSourceLogger.println("flag = " +
            dataSourceLogger.flagsToString(flag));

        Xid[] result;
        try {
            result = wrappedXAResource.recover (flag);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        // Null and an empty array are logged differently: null prints OK (null) and is returned as
        // is, while an empty array prints no Xid lines and then OK (Xid[0]).
        if (result == null) {
            dataSourceLogger.println("OK (null)");
        }
        else {
            // Each recovered Xid gets its own ==> line, so three in-doubt branches print three
            // lines followed by OK (Xid[3]).
            for (int i = 0; i < result.length; i++){
                dataSourceLogger.println("==> " +
                dataSourceLogger.xidToString(result[i]));
            }
            dataSourceLogger.println(
                "OK (Xid[" + result.length +"])");
        }

        return result;
    }

    public void rollback
        (Xid xid)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".rollback(Xid xid)");
        dataSourceLogger.println("xid = " +
            dataSourceLogger.xidToString(xid));

        try {
            wrappedXAResource.rollback (xid);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        dataSourceLogger.println("OK");
    }

    public boolean setTransactionTimeout
        (int seconds)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".setTransactionTimeout(int seconds)");
        dataSourceLogger.println("seconds = " + seconds);

        boolean result;
        try {
            result = wrappedXAResource.setTransactionTimeout(seconds);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        dataSourceLogger.println("OK (" + result + ")");
        return result;
    }

    public void start
        (Xid xid, int flags)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".start(Xid xid, int flags)");
        dataSourceLogger.println("xid = " +
            dataSourceLogger.xidToString(xid));
        dataSourceLogger.println("flags = " +
            dataSourceLogger.flagsToString(flags));

        try {
            wrappedXAResource.start (xid, flags);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        dataSourceLogger.println("OK");
    }

    public boolean isSameRM
        (XAResource xares)
        throws XAException {

        dataSourceLogger.println("\n" + this + ".isSameRM(XAResource xares)");
        // The argument is logged by its own toString, which for another wrapper of this class
        // reads XAResource[n].
        dataSourceLogger.println("xares = " + xares);

        boolean result;
        // Copied to a local so that unwrapping does not reassign the parameter.
        XAResource myXaRes = xares;
        try {
            // Another wrapper of this class is replaced by the driver resource it holds, so the
            // driver compares against its own resource object and not against this logging class;
            // only one level of wrapping is removed.
            if (myXaRes instanceof SpyXAResource){
                myXaRes = ((SpyXAResource) myXaRes).wrappedXAResource;
            }
            result = wrappedXAResource.isSameRM (myXaRes);
        }
        catch (Throwable t){
            throw dataSourceLogger.toXAException(t);
        }
        dataSourceLogger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Get the string form of this instance
     * @return the string representation of the object.
     */
    public final String toString(){
        // The number comes from pre-incrementing the shared counter in the constructor, so the
        // first wrapper prints XAResource[1], the second XAResource[2], and so on.
        return "XAResource[" + xaInstanceNumber + "]";
    }
}
