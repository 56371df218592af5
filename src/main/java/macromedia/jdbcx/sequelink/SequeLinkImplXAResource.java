/*
 * Passes each XA operation of a SequeLink connection to the implementation connection behind it,
 * which is fetched again on every call through the inherited connection field. Transaction ids are
 * turned into SlXid values before they go out, while the recover flag and the timeout seconds go
 * through unchanged. open and close begin and end the XA session on that connection.
 */
package macromedia.jdbcx.sequelink;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import macromedia.jdbc.sequelink.SequeLinkImplConnection;
import macromedia.jdbc.slbase.BaseConnection;
import macromedia.jdbcx.slbase.BaseImplXAResource;
import macromedia.sequelink.ssp.SlXid;

/**
 * XA resource of a SequeLink connection: the XA requests of its connection context.
 */
public class SequeLinkImplXAResource extends BaseImplXAResource
{
    public SequeLinkImplXAResource(BaseConnection conn)
    {
        super();
        // The superclass constructor takes no connection, so the field is set here; every later
        // call reads it, and the data source's XA connection sets it again before it calls open.
        connection = conn;
    }

    private SequeLinkImplConnection implCon()
    {
        // The cast holds only when the driver's implementation connection is a
        // SequeLinkImplConnection; any other kind fails with ClassCastException.
        return (SequeLinkImplConnection) connection.getImplConnection();
    }

    private static SlXid slXid(Xid xid)
    {
        // An SlXid is passed as it is and any other Xid is wrapped, so the transaction manager's
        // own Xid classes are accepted.
        return (xid instanceof SlXid) ? (SlXid) xid : new SlXid(xid);
    }

    private static XAException xa(java.sql.SQLException e)
    {
        XAException xe = new XAException(XAException.XAER_RMERR);
        xe.initCause(e);
        return xe;
    }

    protected void open() throws java.sql.SQLException
    {
        implCon().xa_open();
    }

    protected void close() throws java.sql.SQLException
    {
        implCon().xa_close();
    }

    protected void start(Xid xid, int flags) throws XAException
    {
        implCon().xa_start(slXid(xid), flags);
    }

    protected void end(Xid xid, int flags) throws XAException
    {
        implCon().xa_end(slXid(xid), flags);
    }

    protected int prepare(Xid xid) throws XAException
    {
        return implCon().xa_prepare(slXid(xid));
    }

    protected void commit(Xid xid, boolean onePhase) throws XAException
    {
        implCon().xa_commit(slXid(xid), onePhase);
    }

    protected void rollback(Xid xid) throws XAException
    {
        implCon().xa_rollback(slXid(xid));
    }

    protected void forget(Xid xid) throws XAException
    {
        implCon().xa_forget(slXid(xid));
    }

    protected Xid[] recover(int flag) throws XAException
    {
        return implCon().xa_recover(flag);
    }

    protected int getTransactionTimeout() throws XAException
    {
        return implCon().getXaTransactionTimeout();
    }

    protected boolean setTransactionTimeout(int seconds) throws XAException
    {
        return implCon().setXATransactionTimeout(seconds);
    }

    protected String getRmIdentification() throws XAException
    {
        return implCon().getRmIdentification();
    }
}
