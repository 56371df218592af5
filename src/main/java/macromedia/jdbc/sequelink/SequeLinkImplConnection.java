/*
 * Adapts the base connection layer to a SequeLink ConnectionContext. open copies the connection's
 * properties into connect attributes and connects, and most other methods delegate to the context,
 * passing a shared DiagnosticList that collects server diagnostics. After open, close, commit,
 * rollback and auto-commit changes, addWarnings moves those diagnostics into the connection's
 * warning chain. Capability checks read server properties from the context's PidList, caching
 * results where a field exists and answering with a default when the lookup fails. open must run
 * before any method that uses conCtxt.
 */
package macromedia.jdbc.sequelink;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLWarning;

import macromedia.jdbc.slbase.BaseImplConnection;
import macromedia.jdbc.slbase.BaseImplStatement;
import macromedia.sequelink.ctxt.PidList;
import macromedia.sequelink.ctxt.conn.ConnectionContext;
import macromedia.sequelink.jdbc.ConnectAttributes;
import macromedia.sequelink.jdbc.Utils;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SlXid;
import macromedia.sequelink.ssp.SspLob;
import macromedia.sequelink.util.SlXaException;
import macromedia.sequelink.util.UnSyncVector;

public final class SequeLinkImplConnection extends BaseImplConnection
{
    /**
     * Owning connection; open and close read and clear its implDmd, implCon, ca and dpis fields.
     */
    SequeLinkConnection con;
    ConnectionContext conCtxt;
    /**
     * Shared by most context calls; diagnostics left by calls that do not drain it stay here until
     * the next addWarnings.
     */
    private DiagnosticList diagnosticList;
    /**
     * Set once the row id lookup has run, even if it failed, so the server is asked at most once.
     */
    private boolean _rowidRetrieved;
    private String _rowidValue;
    private String[] _aggregateFunctions;
    /**
     * Null until supportsRowId first computes it; _supportsLobsNatively follows the same lazy
     * pattern.
     */
    private Boolean _supportsRowId;
    private Boolean _supportsLobsNatively;

    SequeLinkImplConnection(SequeLinkConnection connection)
    {
        this.con = connection;
        this.diagnosticList = new DiagnosticList();
    }

    /**
     * Copies each warning of the chain into this.warnings under message 6001, keeping its state
     * and code, then clears the list. With no warning pending, the list is left untouched.
     */
    private void addWarnings() {
        SQLWarning warning = this.diagnosticList.getSQLWarning();
        if (warning != null) {
            String[] args = new String[1];
            do {
                args[0] = warning.getMessage();
                this.warnings.add(6001, args, warning.getSQLState(), warning.getErrorCode());
                warning = warning.getNextWarning();
            }while (warning != null);
            this.diagnosticList.clear();
        }
    }

    public SequeLinkConnection getConnection()
    {
        return this.con;
    }

    public void open() throws SQLException
    {
        ConnectAttributes connectAttributes = getConnectAttributes();
        DriverPropertyInfo[] dpis = getDpis();
        // Only properties named in the driver property list are passed on, and only when the
        // connection properties hold a value for them.
        for (int i = 0; i < dpis.length; i++) {
            String name = dpis[i].name;
            String value = this.connectProps.get(name);
            if (value != null) {
                connectAttributes.setAttribute(name, value);
            }
        }
        this.conCtxt = new ConnectionContext(connectAttributes, null);
        this.conCtxt.connect(this.isXAConnection, this.diagnosticList);
        addWarnings();
        // Metadata is created only if the connection does not already hold one, so an existing
        // instance is kept.
        if (this.con.implDmd == null) this.con.implDmd = new SequeLinkImplDatabaseMetaData(this);
    }

    void doUnlock()
            throws SQLException
    {
        this.conCtxt.doUnlock(this.diagnosticList);
    }

    public void reset() throws SQLException
    {
        this.conCtxt.testAlive(this.diagnosticList);
    }

    protected void commitTransaction() throws SQLException
    {
        this.conCtxt.commit(this.diagnosticList);
        addWarnings();
    }

    protected void rollbackTransaction() throws SQLException
    {
        this.conCtxt.rollback(this.diagnosticList);
        addWarnings();
    }

    protected BaseImplStatement createImplStatement(int type, int concurrency) throws SQLException
    {
        return new SequeLinkImplStatement(this);
    }

    /**
     * Warnings from deactivation are collected before the owning connection's references to this
     * object, its metadata, attributes and property list are cleared.
     */
    public void close() throws SQLException
    {
        this.conCtxt.deactivate(this.diagnosticList);
        addWarnings();
        this.con.implDmd = null;
        this.con.implCon = null;
        this.con.ca = null;
        this.con.dpis = null;
    }

    protected void startManualTransactionMode() throws SQLException
    {
        this.conCtxt.setAutoCommit(false, this.diagnosticList);
        addWarnings();
    }

    protected void stopManualTransactionMode() throws SQLException
    {
        this.conCtxt.setAutoCommit(true, this.diagnosticList);
        addWarnings();
    }

    protected String getCatalog() throws SQLException
    {
        return this.conCtxt.getCatalog(this.diagnosticList);
    }

    protected void setCatalog(String catalog) throws SQLException
    {
        this.conCtxt.setCatalog(catalog, this.diagnosticList);
    }

    protected int getTransactionIsolation() throws SQLException
    {
        return Utils.NativeToJdbcTxnIsolation(this.conCtxt.getTransactionIsolation(this.diagnosticList));
    }

    protected void setTransactionIsolation(int level) throws SQLException
    {
        // JDBC levels step up to the next stricter one the server supports: 1, then 2, then 4,
        // then 8. With level 1 unsupported and 2 supported, the server gets the native value for
        // 2. If no level from the requested one up to 8 is supported, the call throws
        // DRIVER_NOT_CAPABLE. Any other level skips the checks and is passed straight through.
        int nativeLevel = Utils.JdbcToNativeTxnIsolation(level);
        int jdbcLevel = level;

        // fall back to the next stricter isolation level the server supports
        if ((jdbcLevel == 1) && (!this.conCtxt.supportsTransactionIsolation(nativeLevel, this.diagnosticList))) {
            jdbcLevel = 2;
            nativeLevel = Utils.JdbcToNativeTxnIsolation(jdbcLevel);
        }

        if ((jdbcLevel == 2) && (!this.conCtxt.supportsTransactionIsolation(nativeLevel, this.diagnosticList))) {
            jdbcLevel = 4;
            nativeLevel = Utils.JdbcToNativeTxnIsolation(jdbcLevel);
        }

        if ((jdbcLevel == 4) && (!this.conCtxt.supportsTransactionIsolation(nativeLevel, this.diagnosticList))) {
            jdbcLevel = 8;
            nativeLevel = Utils.JdbcToNativeTxnIsolation(jdbcLevel);
        }

        if ((jdbcLevel == 8) && (!this.conCtxt.supportsTransactionIsolation(nativeLevel, this.diagnosticList))) {
            throw Message.Gen.getSqlException(Message.DRIVER_NOT_CAPABLE, "Connection.setTransactionIsolation(" + level + ")");
        }
        this.conCtxt.setTransactionIsolation(nativeLevel, this.diagnosticList);
    }

    SequeLinkImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException
    {
        return new SequeLinkImplDatabaseMetaData(this);
    }

    PidList getPidList()
    {
        return this.conCtxt.getPidList();
    }

    /**
     * Reads server property 11027 only on the first call and caches it; later calls return the
     * cached value whatever list is passed. A lookup that throws yields null.
     */
    String getRowIdColumnName(DiagnosticList list)
    {
        if (this._rowidRetrieved) return this._rowidValue;

        String str = null;
        String result = null;
        try
        {
            str = getPidList().getPidString(11027, list);

            if (str != null)
            {
                int length = str.length();
                if (length != 0)
                {
                    // strip trailing NUL characters
                    char c = str.charAt(length - 1);
                    // Example: "ROWID\0\0" loses both trailing NULs and becomes "ROWID"; a string
                    // made only of NULs ends up empty and the loop stops at length 0.
                    while (c == 0) {
                        str = str.substring(0, length - 1);
                        length = str.length();
                        if (length == 0) break;
                        c = str.charAt(length - 1);
                    }
                    result = str;
                }
            }
        }
        catch (SQLException e)
        {
            result = null;
        } finally {
            // The lookup is marked done even when it throws, storing the trimmed string, or null
            // if the lookup failed.
            this._rowidRetrieved = true;
            this._rowidValue = str;
        }

        return result;
    }

    /**
     * Returns null whenever supportsRowId is false, without consulting the server's aggregate
     * flags.
     */
    protected String[] getAggregateFunctions()
    {
        if (!supportsRowId()) return null;
        if (this._aggregateFunctions != null) return this._aggregateFunctions;
        try
        {
            // Bits 0x1 to 0x20 flag AVG, COUNT, MAX, MIN, SUM and DISTINCT in that order. One pass
            // counts the set bits to size the array exactly, and a second pass fills it. For 0x15
            // the count is 3 and the result is {"AVG", "MAX", "SUM"}.
            int pidInt = getPidList().getPidInt(11251, this.diagnosticList);

            int count = 0;
            if ((pidInt & 0x1) != 0) count++;
            if ((pidInt & 0x2) != 0) count++;
            if ((pidInt & 0x4) != 0) count++;
            if ((pidInt & 0x8) != 0) count++;
            if ((pidInt & 0x10) != 0) count++;
            if ((pidInt & 0x20) != 0) count++;
            this._aggregateFunctions = new String[count];

            int index = 0;
            if ((pidInt & 0x1) != 0) this._aggregateFunctions[(index++)] = "AVG";
            if ((pidInt & 0x2) != 0) this._aggregateFunctions[(index++)] = "COUNT";
            if ((pidInt & 0x4) != 0) this._aggregateFunctions[(index++)] = "MAX";
            if ((pidInt & 0x8) != 0) this._aggregateFunctions[(index++)] = "MIN";
            if ((pidInt & 0x10) != 0) this._aggregateFunctions[(index++)] = "SUM";
            if ((pidInt & 0x20) != 0) this._aggregateFunctions[(index++)] = "DISTINCT";
            return this._aggregateFunctions;
        }
        catch (SQLException e) {
        }
        // A failed lookup returns null and leaves the cache empty, so the next call asks the
        // server again.
        return null;
    }

    public int getEmptyRowInsertSyntax()
    {
        try
        {
            // Not cached: each call reads property 11401 with a throwaway diagnostic list, and 0
            // is returned when the read fails.
            return getPidList().getPidInt(11401, DiagnosticList.GetADummyList()); } catch (SQLException e) {
        }
        return 0;
    }

    /**
     * Uses the caller's diagnostic list rather than the shared one, so addWarnings here never sees
     * this batch's diagnostics.
     */
    public int[] executeBatch(UnSyncVector vector, DiagnosticList list)
            throws SQLException
    {
        return this.conCtxt.executeBatch(vector, list);
    }

    /**
     * The LOB methods pass their locator, buffer and position arguments through unchanged and add
     * only the shared diagnostic list.
     */
    public void getLobLength(SspLob lob)
            throws SQLException
    {
        this.conCtxt.getLobLength(lob, this.diagnosticList);
    }

    public int getLobData(SspLob lob, byte[] buffer, int offset, long position, int length)
            throws SQLException
    {
        return this.conCtxt.getLobData(lob, buffer, offset, position, length, this.diagnosticList);
    }

    public int setLobData(SspLob lob, byte[] buffer, int offset, long position, int length)
            throws SQLException
    {
        return this.conCtxt.setLobData(lob, buffer, offset, position, length, this.diagnosticList);
    }

    public long getLobPosition(SspLob lob, byte[] pattern, long start)
            throws SQLException
    {
        return this.conCtxt.getLobPosition(lob, pattern, start, this.diagnosticList);
    }

    public void lobTruncate(SspLob lob, long length)
            throws SQLException
    {
        this.conCtxt.lobTruncate(lob, length, this.diagnosticList);
    }

    public void xa_open()
            throws SQLException
    {
        this.conCtxt.xa_open(this.diagnosticList);
    }

    public void xa_close()
            throws SQLException
    {
        this.conCtxt.xa_close(this.diagnosticList);
    }

    /**
     * The XA calls from here to xa_forget pass no diagnostic list; their failures surface as
     * SlXaException.
     */
    public void xa_start(SlXid xid, int flags) throws SlXaException
    {
        this.conCtxt.xa_start(xid, flags);
    }

    public void xa_end(SlXid xid, int flags) throws SlXaException
    {
        this.conCtxt.xa_end(xid, flags);
    }

    public int xa_prepare(SlXid xid) throws SlXaException
    {
        return this.conCtxt.xa_prepare(xid);
    }

    public void xa_commit(SlXid xid, boolean onePhase) throws SlXaException
    {
        this.conCtxt.xa_commit(xid, onePhase);
    }

    public void xa_rollback(SlXid xid) throws SlXaException
    {
        this.conCtxt.xa_rollback(xid);
    }

    public SlXid[] xa_recover(int flags) throws SlXaException
    {
        return this.conCtxt.xa_recover(flags);
    }

    public void xa_forget(SlXid xid) throws SlXaException
    {
        this.conCtxt.xa_forget(xid);
    }

    public int getXaTransactionTimeout()
            throws SlXaException
    {
        return this.conCtxt.getXaTransactionTimeout(this.diagnosticList);
    }

    public boolean setXATransactionTimeout(int seconds)
            throws SlXaException
    {
        // The seconds argument is ignored and the call always reports false.
        return false;
    }

    public String getRmIdentification() throws SlXaException
    {
        // Joins four connect attributes with "-", using empty text for any that are missing; with
        // only SERVERNAME "srv" and PORTNUMBER "4000" set, the result is "srv-4000--".
        return getAttributeValue("SERVERNAME") + "-" + getAttributeValue("PORTNUMBER") + "-" + getAttributeValue("DATABASENAME") + "-" + getAttributeValue("SERVERDATASOURCE");
    }

    private String getAttributeValue(String name)
    {
        String str = getConnectAttributes().getAttribute(name);
        return str == null ? "" : str;
    }

    /**
     * Both helpers read the owning connection's fields, which close sets to null.
     */
    private ConnectAttributes getConnectAttributes() {
        return this.con.ca;
    }

    private DriverPropertyInfo[] getDpis()
    {
        return this.con.dpis;
    }

    public boolean supportsCancel()
    {
        return this.conCtxt.supportsCancel();
    }

    public boolean supportsQueryTimeout()
    {
        try {
            // Any SQLException from the check is swallowed and reported as no support.
            return this.conCtxt.supportsQueryTimeout(DiagnosticList.GetADummyList()); } catch (SQLException e) {
        }
        return false;
    }

    public boolean supportsSelectStarCommaColumn()
    {
        try {
            // Bit 0x1 of the row id options decides: clear means the syntax is supported, set
            // means it is not. A failed lookup is treated as supported.
            return (this.conCtxt.getRowIdOptions(DiagnosticList.GetADummyList()) & 0x1) == 0; } catch (SQLException e) {
        }
        return true;
    }

    protected boolean shouldExposeGetSetUnicodeStream() {
        return true;
    }

    protected int getMaxLongDataFieldCacheSize()
    {
        return this.conCtxt.getSLKStaticCursorLongColBuffLen();
    }

    protected boolean exposeEmptyDBMDResultSetOnExecutionError() {
        return false;
    }

    protected boolean supportsRowId()
    {
        if (this._supportsRowId == null) {
            String str = getRowIdColumnName(DiagnosticList.GetADummyList());
            // A null or empty column name means no row id support; the answer is cached for the
            // life of this object.
            this._supportsRowId = ((str == null) || (str.length() == 0) ? Boolean.FALSE : Boolean.TRUE);
        }

        return this._supportsRowId.booleanValue();
    }

    public boolean supportsLobsNatively() {
        if (this._supportsLobsNatively == null)
            try {
                // Any nonzero value from the server counts as native LOB support, and a failed
                // query caches false.
                int supportsLobs = this.conCtxt.supportsLobs(DiagnosticList.GetADummyList());
                this._supportsLobsNatively = new Boolean(supportsLobs != 0);
            } catch (SQLException e) {
                this._supportsLobsNatively = new Boolean(false);
            }
        return this._supportsLobsNatively.booleanValue();
    }

    public boolean supportsLobs() {
        return true;
    }

    protected boolean enableXlobOnLongVarX() {
        // Xlob handling on long var types is on exactly when the server lacks native LOB support.
        return !supportsLobsNatively();
    }

    protected void setSavepoint(String name) throws SQLException
    {
        this.conCtxt.setSavepoint(name, this.diagnosticList);
    }

    protected void releaseSavepoint(String name) throws SQLException
    {
        this.conCtxt.releaseSavepoint(name, this.diagnosticList);
    }

    /**
     * This overload rolls back to a named savepoint rather than the whole transaction.
     */
    protected void rollbackTransaction(String name) throws SQLException
    {
        this.conCtxt.rollbackToSavepoint(name, this.diagnosticList);
    }

    protected void setNetworkTimeout(int milliseconds) throws SQLException
    {
        // Unlike most calls here, this one passes no diagnostic list.
        this.conCtxt.setNetworkTimeout(milliseconds);
    }

    public void setOemId(String oemId) throws SQLException
    {
        this.conCtxt.setOemId(oemId, this.diagnosticList);
    }

    public void setApplicationId(String applicationId) throws SQLException
    {
        this.conCtxt.setApplicationId(applicationId, this.diagnosticList);
    }

    public boolean requiresUserId()
    {
        return false;
    }
}
