/*
 * Exposes a pooled physical connection as an XA connection whose XAResource turns each
 * transaction-manager call into one XA statement on that connection. getXAResource creates a
 * single Resource the first time and returns it on later calls. Each Resource call asks the outer
 * object for the physical connection again, so it uses whichever connection is current at that
 * moment. Xids go to the server as text built by xidText and come back from XA RECOVER as
 * RecoveredXid objects. toXAException turns server errors into XAException codes.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import macromedia.jdbc.mysqlbase.BaseConnection;

/**
 * The XA connection of the XA data source: a pooled connection whose XAResource drives the
 * server's XA transactions (XA START / END / PREPARE / COMMIT / ROLLBACK / RECOVER) on the
 * physical connection.
 */
public class CursorWrapper extends ConnectionSupplier implements XAConnection {

    private static String footprint = "$Revision: #1 $";

    protected XADataSourceBase dataSource;
    /**
     * Created on the first getXAResource call and returned on every later one. Because isSameRM
     * compares by identity, it is true for two resources taken from the same connection.
     */
    private XAResource resource;

    /**
     * Leaves dataSource and the connection unset, so init has to run before the object is used.
     */
    public CursorWrapper() {
    }

    public CursorWrapper(XADataSourceBase dataSource, BaseConnection connection) {
        init(dataSource, connection);
    }

    public void init(XADataSourceBase dataSource, BaseConnection connection) {
        super.init(connection);
        this.dataSource = dataSource;
    }

    public XAResource getXAResource() throws SQLException {
        // The returned connection is discarded. The call runs first so that a SQLException from it
        // reaches the caller before any Resource is created.
        getPhysicalConnection();
        if (resource == null)
            resource = new Resource();
        return resource;
    }

    /** gtrid, bqual and format id of an Xid as the server's XA statements take them. */
    static String xidText(Xid xid) {
        // For example, gtrid {0x01, 0x2F}, bqual {0x0A} and format id 1 give X'012f',X'0a',1,
        // which the XA statements below place after their keywords.
        StringBuffer text = new StringBuffer();
        text.append("X'").append(hex(xid.getGlobalTransactionId())).append("',X'");
        text.append(hex(xid.getBranchQualifier())).append("',").append(xid.getFormatId());
        return text.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The shift and mask keep each nibble in 0 to 15 even though Java bytes are signed.
            // For 0xAB, which is -85, (-85 >> 4) & 0x0F is 10 and -85 & 0x0F is 11, giving "ab".
            // An empty array gives an empty string.
            text.append(Character.forDigit((bytes[i] >> 4) & 0x0F, 16));
            text.append(Character.forDigit(bytes[i] & 0x0F, 16));
        }
        return text.toString();
    }

    /** An Xid read back from XA RECOVER. */
    static final class RecoveredXid implements Xid {
        private int formatId;
        private byte[] gtrid;
        private byte[] bqual;

        /**
         * Keeps the arrays it is given without copying them, and the getters return those same
         * arrays.
         */
        RecoveredXid(int formatId, byte[] gtrid, byte[] bqual) {
            this.formatId = formatId;
            this.gtrid = gtrid;
            this.bqual = bqual;
        }

        public int getFormatId() {
            return formatId;
        }

        public byte[] getGlobalTransactionId() {
            return gtrid;
        }

        public byte[] getBranchQualifier() {
            return bqual;
        }
    }

    private final class Resource implements XAResource {
        private int timeout;

        /**
         * Opens a new statement for each call and closes it in finally. A SQLException from
         * creating, executing or closing it becomes an XAException.
         */
        private void run(String sql) throws XAException {
            try {
                Statement statement = getPhysicalConnection().createStatement();
                try {
                    statement.execute(sql);
                } finally {
                    statement.close();
                }
            } catch (SQLException e) {
                throw toXAException(e);
            }
        }

        /** Server errors 1397 (unknown XID) and 1399/1400 (wrong state) map to their XA codes. */
        private XAException toXAException(SQLException e) {
            // Any error code not listed falls through to XAER_RMERR, and the SQLException is kept
            // as the cause.
            int code;
            switch (e.getErrorCode()) {
                case 1397: code = XAException.XAER_NOTA; break;
                case 1398: code = XAException.XAER_INVAL; break;
                case 1399: code = XAException.XAER_RMFAIL; break;
                case 1400: code = XAException.XAER_OUTSIDE; break;
                case 1401: code = XAException.XAER_RMERR; break;
                case 1402: code = XAException.XA_RBROLLBACK; break;
                default: code = XAException.XAER_RMERR; break;
            }
            XAException xe = new XAException(code);
            xe.initCause(e);
            return xe;
        }

        public void start(Xid xid, int flags) throws XAException {
            // flags is compared for equality, so only exactly TMJOIN or exactly TMRESUME adds a
            // suffix. Any other value sends a plain XA START.
            if (flags == TMJOIN)
                run("XA START " + xidText(xid) + " JOIN");
            else if (flags == TMRESUME)
                run("XA START " + xidText(xid) + " RESUME");
            else
                run("XA START " + xidText(xid));
        }

        public void end(Xid xid, int flags) throws XAException {
            // Only TMSUSPEND adds SUSPEND. TMSUCCESS and TMFAIL both send the same plain XA END.
            if (flags == TMSUSPEND)
                run("XA END " + xidText(xid) + " SUSPEND");
            else
                run("XA END " + xidText(xid));
        }

        public int prepare(Xid xid) throws XAException {
            run("XA PREPARE " + xidText(xid));
            // Returns XA_OK whenever XA PREPARE succeeds, so XA_RDONLY is never reported.
            return XA_OK;
        }

        public void commit(Xid xid, boolean onePhase) throws XAException {
            run("XA COMMIT " + xidText(xid) + (onePhase ? " ONE PHASE" : ""));
        }

        public void rollback(Xid xid) throws XAException {
            run("XA ROLLBACK " + xidText(xid));
        }

        public void forget(Xid xid) throws XAException {
            // the server forgets heuristically completed branches itself
        }

        public Xid[] recover(int flag) throws XAException {
            // The flag is tested bitwise, so TMSTARTRSCAN alone or combined with TMENDRSCAN runs
            // the query. TMNOFLAGS or TMENDRSCAN alone returns an empty array, and a scan returns
            // every row in one array.
            if ((flag & TMSTARTRSCAN) == 0)
                return new Xid[0];
            ArrayList found = new ArrayList();
            try {
                Statement statement = getPhysicalConnection().createStatement();
                try {
                    ResultSet rows = statement.executeQuery("XA RECOVER");
                    while (rows.next()) {
                        int formatId = rows.getInt(1);
                        int gtridLength = rows.getInt(2);
                        int bqualLength = rows.getInt(3);
                        byte[] data = rows.getBytes(4);
                        byte[] gtrid = new byte[gtridLength];
                        byte[] bqual = new byte[bqualLength];
                        // Column 4 holds gtrid and bqual back to back. For example, lengths 2 and
                        // 1 with data {a,b,c} give gtrid {a,b} and bqual {c}.
                        System.arraycopy(data, 0, gtrid, 0, gtridLength);
                        System.arraycopy(data, gtridLength, bqual, 0, bqualLength);
                        found.add(new RecoveredXid(formatId, gtrid, bqual));
                    }
                    rows.close();
                } finally {
                    statement.close();
                }
            } catch (SQLException e) {
                throw toXAException(e);
            }
            return (Xid[]) found.toArray(new Xid[found.size()]);
        }

        public boolean isSameRM(XAResource other) throws XAException {
            // Compares by identity only, so resources on two different connections are reported as
            // different resource managers.
            return other == this;
        }

        public int getTransactionTimeout() throws XAException {
            return timeout;
        }

        public boolean setTransactionTimeout(int seconds) throws XAException {
            timeout = seconds;
            // Keeps the value for getTransactionTimeout, but returns false, telling the caller the
            // timeout was not applied.
            return false;
        }
    }
}
