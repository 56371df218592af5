/*
 * Holds the SQL Server connect settings as named text values behind typed getters and setters, and
 * gives each physical connection an XA resource that runs the xp_xa_* server procedures. Every
 * accessor goes through the inherited getString, getBoolean, getInt and set helpers on one
 * settings table, so a setter stores the value's text under the property name and a getter reads
 * it back. A missing value, or for numbers an unparsable one, reads as the fixed default written
 * in the getter. Order of setting does not matter, but a value must be in place before the
 * connection it should affect is opened.
 */
package macromedia.jdbcx.sqlserver;

import java.sql.SQLException;

import javax.transaction.xa.XAResource;

import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbcx.sqlserverbase.XAConnectionSource;

/**
 * Data source for the SQL Server driver. Each setting is the connect property of the same name;
 * an unset boolean or number reads as the driver's default.
 */
public class SQLServerDataSource extends XAConnectionSource
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Fixed serial version, so a serialized instance still reads back after the class is
     * recompiled with compatible changes.
     */
    private static final long serialVersionUID = 1L;

    public SQLServerDataSource()
    {
        // Passes the driver name and driver class name up to XAConnectionSource; this no-argument
        // constructor is what BaseDataSource.Factory calls when it rebuilds the class from a JNDI
        // Reference.
        super("sqlserver", "macromedia.jdbc.sqlserver.SQLServerDriver");
    }

    /** The XA calls go as procedure calls over the physical connection. */
    protected XAResource createXAResource(BaseConnection connection) throws SQLException
    {
        // Each call makes a new resource on the given connection. Resources whose connections
        // agree on serverName, portNumber and databaseName count as the same resource manager in
        // isSameRM.
        return new SQLServerXAResource(connection);
    }

    /**
     * Once set, a boolean is stored as the text true or false, so even setting the default value
     * puts the name into the driver URL. Stored text other than true, in any letter case, reads as
     * false.
     */
    public boolean getAlwaysReportTriggerResults() { return getBoolean("alwaysReportTriggerResults", false); }
    public void setAlwaysReportTriggerResults(boolean value) { set("alwaysReportTriggerResults", Boolean.valueOf(value)); }

    /**
     * A String setter given null removes the setting, and the getter then returns null rather than
     * any default.
     */
    public String getAuthenticationMethod() { return getString("authenticationMethod"); }
    public void setAuthenticationMethod(String value) { set("authenticationMethod", value); }

    public String getCodePageOverride() { return getString("codePageOverride"); }
    public void setCodePageOverride(String value) { set("codePageOverride", value); }

    public boolean getEnableCancelTimeout() { return getBoolean("enableCancelTimeout", false); }
    public void setEnableCancelTimeout(boolean value) { set("enableCancelTimeout", Boolean.valueOf(value)); }

    /**
     * A missing or unparsable value reads as 0 here. The primitive setter can store a number but
     * can never remove the setting again.
     */
    public int getHostProcess() { return getInt("hostProcess", 0); }
    public void setHostProcess(int value) { set("hostProcess", Integer.valueOf(value)); }

    public String getNetAddress() { return getString("netAddress"); }
    public void setNetAddress(String value) { set("netAddress", value); }

    /**
     * Reads -1 when unset. setPacketSize(-1) stores the text -1, so the getter returns the same
     * value but the URL now carries ;packetSize=-1.
     */
    public int getPacketSize() { return getInt("packetSize", -1); }
    public void setPacketSize(int value) { set("packetSize", Integer.valueOf(value)); }

    /**
     * Reads 2048 when unset, and also when the stored text is not an integer, for example a value
     * such as 2k that arrived through a JNDI Reference without passing this setter.
     */
    public int getLongDataCacheSize() { return getInt("longDataCacheSize", 2048); }
    public void setLongDataCacheSize(int value) { set("longDataCacheSize", Integer.valueOf(value)); }

    public String getProgramName() { return getString("programName"); }
    public void setProgramName(String value) { set("programName", value); }

    public String getReceiveStringParameterType() { return getString("receiveStringParameterType"); }
    public void setReceiveStringParameterType(String value) { set("receiveStringParameterType", value); }

    public String getDateTimeInputParameterType() { return getString("dateTimeInputParameterType"); }
    public void setDateTimeInputParameterType(String value) { set("dateTimeInputParameterType", value); }

    public String getDateTimeOutputParameterType() { return getString("dateTimeOutputParameterType"); }
    public void setDateTimeOutputParameterType(String value) { set("dateTimeOutputParameterType", value); }

    public String getSelectMethod() { return getString("selectMethod"); }
    public void setSelectMethod(String value) { set("selectMethod", value); }

    /**
     * One of the two settings that default to true. Unset reads true, but any stored text other
     * than true reads false.
     */
    public boolean getSendStringParametersAsUnicode() { return getBoolean("sendStringParametersAsUnicode", true); }
    public void setSendStringParametersAsUnicode(boolean value) { set("sendStringParametersAsUnicode", Boolean.valueOf(value)); }

    public String getStringInputParameterType() { return getString("stringInputParameterType"); }
    public void setStringInputParameterType(String value) { set("stringInputParameterType", value); }

    public String getStringOutputParameterType() { return getString("stringOutputParameterType"); }
    public void setStringOutputParameterType(String value) { set("stringOutputParameterType", value); }

    public boolean getSnapshotSerializable() { return getBoolean("snapshotSerializable", false); }
    public void setSnapshotSerializable(boolean value) { set("snapshotSerializable", Boolean.valueOf(value)); }

    public String getTransactionMode() { return getString("transactionMode"); }
    public void setTransactionMode(String value) { set("transactionMode", value); }

    public String getDescribeInputParameters() { return getString("describeInputParameters"); }
    public void setDescribeInputParameters(String value) { set("describeInputParameters", value); }

    public String getDescribeOutputParameters() { return getString("describeOutputParameters"); }
    public void setDescribeOutputParameters(String value) { set("describeOutputParameters", value); }

    public boolean getUseServerSideUpdatableCursors() { return getBoolean("useServerSideUpdatableCursors", false); }
    public void setUseServerSideUpdatableCursors(boolean value) { set("useServerSideUpdatableCursors", Boolean.valueOf(value)); }

    /**
     * Names are used exactly as written. This one is stored under WSID, and because buildURL sorts
     * names by String order it comes before lower-case names such as alwaysReportTriggerResults.
     */
    public String getWSID() { return getString("WSID"); }
    public void setWSID(String value) { set("WSID", value); }

    public String getXATransactionGroup() { return getString("XATransactionGroup"); }
    public void setXATransactionGroup(String value) { set("XATransactionGroup", value); }

    public String getEncryptionMethod() { return getString("encryptionMethod"); }
    public void setEncryptionMethod(String value) { set("encryptionMethod", value); }

    public String getTrustStore() { return getString("trustStore"); }
    public void setTrustStore(String value) { set("trustStore", value); }

    /**
     * Kept as plain text like every other setting. buildURL does not skip this name, so it is
     * appended to the driver URL along with the rest.
     */
    public String getTrustStorePassword() { return getString("trustStorePassword"); }
    public void setTrustStorePassword(String value) { set("trustStorePassword", value); }

    /**
     * Defaults to true when unset.
     */
    public boolean getValidateServerCertificate() { return getBoolean("validateServerCertificate", true); }
    public void setValidateServerCertificate(boolean value) { set("validateServerCertificate", Boolean.valueOf(value)); }

    public String getHostNameInCertificate() { return getString("hostNameInCertificate"); }
    public void setHostNameInCertificate(String value) { set("hostNameInCertificate", value); }

    public String getXMLDescribeType() { return getString("XMLDescribeType"); }
    public void setXMLDescribeType(String value) { set("XMLDescribeType", value); }

    /**
     * Reads 4 when unset or unparsable.
     */
    public int getDefaultScale() { return getInt("defaultScale", 4); }
    public void setDefaultScale(int value) { set("defaultScale", Integer.valueOf(value)); }

    public String getFetchTSWTZasTimestamp() { return getString("fetchTSWTZasTimestamp"); }
    public void setFetchTSWTZasTimestamp(String value) { set("fetchTSWTZasTimestamp", value); }

    public String getFetchTWFSasTime() { return getString("fetchTWFSasTime"); }
    public void setFetchTWFSasTime(String value) { set("fetchTWFSasTime", value); }

    public String getTruncateFractionalSeconds() { return getString("truncateFractionalSeconds"); }
    public void setTruncateFractionalSeconds(String value) { set("truncateFractionalSeconds", value); }

    /**
     * Reads 2 when unset or unparsable.
     */
    public int getBulkLoadOptions() { return getInt("bulkLoadOptions", 2); }
    public void setBulkLoadOptions(int value) { set("bulkLoadOptions", Integer.valueOf(value)); }

    /**
     * Defaults to false when unset.
     */
    public boolean getSuppressConnectionWarnings() { return getBoolean("suppressConnectionWarnings", false); }
    public void setSuppressConnectionWarnings(boolean value) { set("suppressConnectionWarnings", Boolean.valueOf(value)); }

    /**
     * Another name of describeInputParameters.
     */
    public String getDescribeParameters() { return getDescribeInputParameters(); }
    /**
     * Both names share the describeInputParameters key. A value set through either name is read
     * back by both getters, and null removes it for both.
     */
    public void setDescribeParameters(String value) { setDescribeInputParameters(value); }
}
