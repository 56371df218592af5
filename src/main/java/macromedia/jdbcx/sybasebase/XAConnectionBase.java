package macromedia.jdbcx.sybasebase;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import macromedia.jdbc.sybasebase.BaseConnection;

/**
 * An XA connection of an XA data source: the pooled connection over a physical connection and
 * its XAResource. The branch operations run the server's distributed-transaction procedures
 * $startSybDtmXact, $endSybDtmXact, $prepareSybDtmXact, $commitSybDtmXact, $rollbackSybDtmXact
 * and $forgetSybDtmXact, with the transaction id first; their return status is the XA code.
 */
public class XAConnectionBase extends PooledConnectionBase implements XAConnection, XAResource
{
    private static String footprint = "$Revision: #1 $";

    private XADataSourceBase dataSource;
    private int transactionTimeout;
    /** Branches prepared through this resource and not yet committed, rolled back or forgotten. */
    private final ArrayList prepared = new ArrayList();

    public XAConnectionBase()
    {
    }

    public XAConnectionBase(XADataSourceBase dataSource, BaseConnection connection) throws SQLException
    {
        init(dataSource, connection);
    }

    public void init(XADataSourceBase dataSource, BaseConnection connection) throws SQLException
    {
        this.dataSource = dataSource;
        init(connection);
    }

    public XAResource getXAResource() throws SQLException
    {
        return this;
    }

    /** The transaction id as the procedures take it: format id (4 bytes), the two lengths, gtrid, bqual. */
    static byte[] encode(Xid xid)
    {
        byte[] gtrid = xid.getGlobalTransactionId();
        byte[] bqual = xid.getBranchQualifier();
        byte[] id = new byte[6 + gtrid.length + bqual.length];
        int format = xid.getFormatId();
        id[0] = (byte) (format >>> 24);
        id[1] = (byte) (format >>> 16);
        id[2] = (byte) (format >>> 8);
        id[3] = (byte) format;
        id[4] = (byte) gtrid.length;
        id[5] = (byte) bqual.length;
        System.arraycopy(gtrid, 0, id, 6, gtrid.length);
        System.arraycopy(bqual, 0, id, 6 + gtrid.length, bqual.length);
        return id;
    }

    /** Runs $<verb>SybDtmXact(xid, flags); a nonzero return status is thrown as that XA code. */
    private synchronized int run(String verb, Xid xid, int flags) throws XAException
    {
        if (xid == null)
            throw new XAException(XAException.XAER_INVAL);
        CallableStatement call = null;
        try
        {
            call = physicalConnection.prepareCall("{? = call $" + verb + "SybDtmXact(?, ?)}");
            call.registerOutParameter(1, Types.INTEGER);
            call.setBytes(2, encode(xid));
            call.setInt(3, flags);
            call.execute();
            int status = call.getInt(1);
            if (status != XAResource.XA_OK && status != XAResource.XA_RDONLY)
                throw new XAException(status);
            return status;
        }
        catch (SQLException e)
        {
            XAException x = new XAException(XAException.XAER_RMERR);
            x.initCause(e);
            throw x;
        }
        finally
        {
            if (call != null)
            {
                try
                {
                    call.close();
                }
                catch (SQLException e)
                {
                    // the outcome is already known
                }
            }
        }
    }

    public void start(Xid xid, int flags) throws XAException
    {
        run("start", xid, flags);
    }

    public void end(Xid xid, int flags) throws XAException
    {
        run("end", xid, flags);
    }

    public int prepare(Xid xid) throws XAException
    {
        int status = run("prepare", xid, XAResource.TMNOFLAGS);
        if (status == XAResource.XA_OK)
            prepared.add(xid);
        return status;
    }

    public void commit(Xid xid, boolean onePhase) throws XAException
    {
        run("commit", xid, onePhase ? XAResource.TMONEPHASE : XAResource.TMNOFLAGS);
        prepared.remove(xid);
    }

    public void rollback(Xid xid) throws XAException
    {
        run("rollback", xid, XAResource.TMNOFLAGS);
        prepared.remove(xid);
    }

    public void forget(Xid xid) throws XAException
    {
        run("forget", xid, XAResource.TMNOFLAGS);
        prepared.remove(xid);
    }

    /** The branches prepared through this resource that are still in doubt, all at the start of a scan. */
    public Xid[] recover(int flag) throws XAException
    {
        if ((flag & XAResource.TMSTARTRSCAN) == 0)
            return new Xid[0];
        return (Xid[]) prepared.toArray(new Xid[prepared.size()]);
    }

    /** Same server, port and database as the other resource's data source. */
    public boolean isSameRM(XAResource other) throws XAException
    {
        if (other == this)
            return true;
        if (!(other instanceof XAConnectionBase) || dataSource == null)
            return false;
        XADataSourceBase o = ((XAConnectionBase) other).dataSource;
        return o != null && same(dataSource.getServerName(), o.getServerName())
            && dataSource.getPortNumber() == o.getPortNumber()
            && same(dataSource.getDatabaseName(), o.getDatabaseName());
    }

    private static boolean same(String a, String b)
    {
        return (a == null) ? b == null : a.equalsIgnoreCase(b);
    }

    public int getTransactionTimeout() throws XAException
    {
        return transactionTimeout;
    }

    public boolean setTransactionTimeout(int seconds) throws XAException
    {
        if (seconds < 0)
            throw new XAException(XAException.XAER_INVAL);
        transactionTimeout = seconds;
        return true;
    }
}
