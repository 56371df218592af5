package macromedia.jdbcx.sqlserver;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import macromedia.jdbc.sqlserverbase.BaseConnection;

/**
 * The XA resource of a physical connection (the data source's createXAResource). Each XA call
 * runs the server procedure xp_xa_start, xp_xa_end, xp_xa_prepare, xp_xa_commit, xp_xa_rollback
 * or xp_xa_forget on that connection with the branch's format id, global transaction id, branch
 * qualifier and the flags; its return status is the XA code. xp_xa_recover(flags) gives the
 * prepared branches as rows (format id, global transaction id, branch qualifier).
 */
public class SQLServerXAResource implements XAResource
{
    private static String footprint = "$Revision: #1 $";

    private BaseConnection connection;

    public SQLServerXAResource(BaseConnection connection)
    {
        this.connection = connection;
    }

    /** Runs xp_xa_<verb>; a return status other than XA_OK and XA_RDONLY is thrown as that XA code. */
    private int run(String verb, Xid xid, int flags) throws XAException
    {
        if (xid == null)
            throw new XAException(XAException.XAER_INVAL);
        synchronized (connection)
        {
            try (CallableStatement call = connection.prepareCall("{? = call xp_xa_" + verb + "(?, ?, ?, ?)}"))
            {
                call.registerOutParameter(1, Types.INTEGER);
                call.setInt(2, xid.getFormatId());
                call.setBytes(3, xid.getGlobalTransactionId());
                call.setBytes(4, xid.getBranchQualifier());
                call.setInt(5, flags);
                call.execute();
                int status = call.getInt(1);
                if (status != XA_OK && status != XA_RDONLY)
                    throw new XAException(status);
                return status;
            }
            catch (SQLException e)
            {
                throw failed(e);
            }
        }
    }

    private static XAException failed(SQLException e)
    {
        XAException x = new XAException(XAException.XAER_RMERR);
        x.initCause(e);
        return x;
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
        return run("prepare", xid, TMNOFLAGS);
    }

    public void commit(Xid xid, boolean onePhase) throws XAException
    {
        run("commit", xid, onePhase ? TMONEPHASE : TMNOFLAGS);
    }

    public void rollback(Xid xid) throws XAException
    {
        run("rollback", xid, TMNOFLAGS);
    }

    public void forget(Xid xid) throws XAException
    {
        run("forget", xid, TMNOFLAGS);
    }

    /** The server's prepared branches (a scan gives them once, on TMSTARTRSCAN). */
    public Xid[] recover(int flag) throws XAException
    {
        ArrayList xids = new ArrayList();
        synchronized (connection)
        {
            try (CallableStatement call = connection.prepareCall("{call xp_xa_recover(?)}"))
            {
                call.setInt(1, flag);
                ResultSet rs = call.executeQuery();
                while (rs.next())
                {
                    final int formatId = rs.getInt(1);
                    final byte[] gtrid = rs.getBytes(2);
                    final byte[] bqual = rs.getBytes(3);
                    xids.add(new Xid()
                    {
                        public int getFormatId() { return formatId; }
                        public byte[] getGlobalTransactionId() { return gtrid; }
                        public byte[] getBranchQualifier() { return bqual; }
                    });
                }
            }
            catch (SQLException e)
            {
                throw failed(e);
            }
        }
        return (Xid[]) xids.toArray(new Xid[xids.size()]);
    }

    /** Branches of the same server and database share one resource manager. */
    public boolean isSameRM(XAResource other) throws XAException
    {
        return other instanceof SQLServerXAResource && key(connection).equals(key(((SQLServerXAResource) other).connection));
    }

    private static String key(BaseConnection c)
    {
        return c.properties.getProperty("serverName") + ":" + c.properties.getProperty("portNumber") + "/" + c.properties.getProperty("databaseName");
    }

    /** Transaction timeouts are the server's (the XA calls carry none). */
    public int getTransactionTimeout() throws XAException
    {
        return 0;
    }

    public boolean setTransactionTimeout(int seconds) throws XAException
    {
        return false;
    }
}
