/*
 * Holds the SequeLink-specific settings of an XA-capable data source as bean properties and
 * carries them along three paths. implAddProperties copies every non-null setting into a JNDI
 * Reference as a string address, and SequeLinkDataSourceFactory reads those addresses back when
 * the data source is looked up. getConnectProperties puts the five user and password settings
 * straight into the connection properties. implGetPropertyNameValuePairs joins the other non-null
 * settings into one semicolon-separated string. createImplXAResource returns the XA resource
 * object used for a given connection.
 */
package macromedia.jdbcx.sequelink;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

import macromedia.jdbc.slbase.BaseConnection;
import macromedia.jdbc.slbase.BaseConnectionProperties;
import macromedia.jdbcx.slbase.BaseImplXAResource;
import macromedia.jdbcx.slbase.BaseXADataSource;

/**
 * The SequeLink-specific implementation of a javax.sql.DataSource.
 */
public class SequeLinkDataSource extends BaseXADataSource {

    /**
     * The fields are package-private rather than private so that SequeLinkDataSourceFactory, in
     * the same package, can assign them directly when it rebuilds the data source from a
     * Reference. A null field means the setting was never given, and it is then left out of both
     * the Reference and the property string.
     */
    String DBUser;
    String DBPassword;
    String HUser;
    String HPassword;
    String newPassword;
    String serverDataSource;
    String networkProtocol;
    /**
     * The numeric settings are nullable Integer wrappers rather than int, so an unset value (null)
     * can be told apart from every number, including 0.
     */
    Integer blockFetchForUpdate;
    Integer allowPrefetch;
    Integer transliterationWorkaroundServer;
    Integer SLKStaticCursorLongColBuffLen;
    String cipherSuites;
    String certificateChecker;
    String IIOPObjectKey;
    String IIOPOperationTarget;
    Integer ORANumber0IsNumeric;
    Integer MSSMapLongToDecimal;
    String applicationName;
    Integer encrypted;
    
    /**
     * Creates a SequeLinkImplXAResource as an override of
     * a BaseXADataSource method.
     */
    protected BaseImplXAResource createImplXAResource(BaseConnection conn) {
        // Each call returns a new SequeLinkImplXAResource bound to the connection passed in.
        return new SequeLinkImplXAResource(conn);
    }

    // Methods for getting/setting bean variables.
    public String getDBUser() { return DBUser; }
    /**
     * The setters store the value as given, with no checking. Passing null clears the setting, so
     * it is dropped from the Reference and from the name=value string.
     */
    public void setDBUser(String v) { DBUser = v; }
    public String getDBPassword() { return DBPassword; }
    public void setDBPassword(String v) { DBPassword = v; }
    public String getHUser() { return HUser; }
    public void setHUser(String v) { HUser = v; }
    public String getHPassword() { return HPassword; }
    public void setHPassword(String v) { HPassword = v; }
    public String getNewPassword() { return newPassword; }
    public void setNewPassword(String v) { newPassword = v; }
    public String getServerDataSource() { return serverDataSource; }
    public void setServerDataSource(String v) { serverDataSource = v; }
    public String getNetworkProtocol() { return networkProtocol; }
    public void setNetworkProtocol(String v) { networkProtocol = v; }
    public Integer getBlockFetchForUpdate() { return blockFetchForUpdate; }
    public void setBlockFetchForUpdate(Integer v) { blockFetchForUpdate = v; }
    public Integer getAllowPrefetch() { return allowPrefetch; }
    public void setAllowPrefetch(Integer v) { allowPrefetch = v; }
    public Integer getTransliterationWorkaroundServer() { return transliterationWorkaroundServer; }
    public void setTransliterationWorkaroundServer(Integer v) { transliterationWorkaroundServer = v; }
    public Integer getSLKStaticCursorLongColBuffLen() { return SLKStaticCursorLongColBuffLen; }
    public void setSLKStaticCursorLongColBuffLen(Integer v) { SLKStaticCursorLongColBuffLen = v; }
    public String getCipherSuites() { return cipherSuites; }
    public void setCipherSuites(String v) { cipherSuites = v; }
    public String getCertificateChecker() { return certificateChecker; }
    public void setCertificateChecker(String v) { certificateChecker = v; }
    public String getIIOPObjectKey() { return IIOPObjectKey; }
    public void setIIOPObjectKey(String v) { IIOPObjectKey = v; }
    public String getIIOPOperationTarget() { return IIOPOperationTarget; }
    public void setIIOPOperationTarget(String v) { IIOPOperationTarget = v; }
    public Integer getORANumber0IsNumeric() { return ORANumber0IsNumeric; }
    public void setORANumber0IsNumeric(Integer v) { ORANumber0IsNumeric = v; }
    public Integer getMSSMapLongToDecimal() { return MSSMapLongToDecimal; }
    public void setMSSMapLongToDecimal(Integer v) { MSSMapLongToDecimal = v; }
    public String getApplicationName() { return applicationName; }
    public void setApplicationName(String v) { applicationName = v; }
    public Integer getEncrypted() { return encrypted; }
    public void setEncrypted(Integer v) { encrypted = v; }

    /**
     * Adds references of class properties to this Reference object.
     */
    protected void implAddProperties(Reference ref) {

      // Each address name added here must equal the name that
      // SequeLinkDataSourceFactory.implLoadProperties looks up, or the value is lost when the data
      // source is rebuilt from JNDI. Null fields are skipped because the factory treats a missing
      // address as an unset setting.
      if (DBUser != null)
	ref.add(new StringRefAddr("DBUser", DBUser));
      if (DBPassword != null)
	ref.add(new StringRefAddr("DBPassword", DBPassword));
      if (HUser != null)
	ref.add(new StringRefAddr("HUser", HUser));
      if (HPassword != null)
	ref.add(new StringRefAddr("HPassword", HPassword));
      if (newPassword != null)
	ref.add(new StringRefAddr("newPassword", newPassword));
      if (serverDataSource != null)
	ref.add(new StringRefAddr("serverDataSource", serverDataSource));
      if (networkProtocol != null)
	ref.add(new StringRefAddr("networkProtocol", networkProtocol));
      // Integer settings are stored as their decimal text, for example 5 becomes "5", which the
      // factory parses back with new Integer.
      if (blockFetchForUpdate != null)
	ref.add(new StringRefAddr("blockFetchForUpdate", blockFetchForUpdate.toString()));
      if (allowPrefetch != null)
	ref.add(new StringRefAddr("allowPrefetch", allowPrefetch.toString()));
      if (transliterationWorkaroundServer != null)
	ref.add(new StringRefAddr("transliterationWorkaroundServer", transliterationWorkaroundServer.toString()));
      if (SLKStaticCursorLongColBuffLen != null)
	ref.add(new StringRefAddr("SLKStaticCursorLongColBuffLen", SLKStaticCursorLongColBuffLen.toString()));
      if (cipherSuites != null)
	ref.add(new StringRefAddr("cipherSuites", cipherSuites));
      if (certificateChecker != null)
	ref.add(new StringRefAddr("certificateChecker", certificateChecker));
      if (IIOPObjectKey != null)
	ref.add(new StringRefAddr("IIOPObjectKey", IIOPObjectKey));
      if (IIOPOperationTarget != null)
	ref.add(new StringRefAddr("IIOPOperationTarget", IIOPOperationTarget));
      if (ORANumber0IsNumeric != null)
	ref.add(new StringRefAddr("ORANumber0IsNumeric", ORANumber0IsNumeric.toString()));
      if (MSSMapLongToDecimal != null)
	ref.add(new StringRefAddr("MSSMapLongToDecimal", MSSMapLongToDecimal.toString()));
      if (applicationName != null) 
	ref.add(new StringRefAddr("applicationName", applicationName.toString()));
      if (encrypted != null)
	ref.add(new StringRefAddr("encrypted", encrypted.toString()));
	
    }

    /**
     * The users and passwords are put as given, not through the property list, which is split at
     * ';'.
     */
    protected BaseConnectionProperties getConnectProperties(String user, String password) throws SQLException {
	// Starts from the base class properties and then sets the five credential entries from the raw
	// field values. A ';' inside a password is therefore passed through unchanged instead of being
	// split, as it would be in the name=value list built by implGetPropertyNameValuePairs.
	BaseConnectionProperties props = super.getConnectProperties(user, password);
	props.put("DBUser", DBUser);
	props.put("DBPassword", DBPassword);
	props.put("HUser", HUser);
	props.put("HPassword", HPassword);
	props.put("newPassword", newPassword);
	return props;
    }

    /**
     * Returns a property list in the form property1=value1;property2=value2;...
     * @return the property list in the form of a String, or null if there aren't any properties.
     */
    protected String implGetPropertyNameValuePairs() throws SQLException {

	// Builds the list by appending each non-null setting in a fixed order, adding a ';' separator
	// only once props is non-empty. For example, serverDataSource "db1" and allowPrefetch 1, with
	// all else null, give "serverDataSource=db1;allowPrefetch=1". Values are appended as they are,
	// without escaping. The five credential settings are left out here because
	// getConnectProperties supplies them.
	String props = "";
	if (serverDataSource != null)
	    props = props + (props.length() == 0 ? "" : ";") + "serverDataSource=" + serverDataSource;
	if (networkProtocol != null)
	    props = props + (props.length() == 0 ? "" : ";") + "networkProtocol=" + networkProtocol;
	if (blockFetchForUpdate != null)
	    props = props + (props.length() == 0 ? "" : ";") + "blockFetchForUpdate=" + blockFetchForUpdate;
	if (allowPrefetch != null)
	    props = props + (props.length() == 0 ? "" : ";") + "allowPrefetch=" + allowPrefetch;
	if (transliterationWorkaroundServer != null)
	    props = props + (props.length() == 0 ? "" : ";") + "transliterationWorkaroundServer=" + transliterationWorkaroundServer;
	if (SLKStaticCursorLongColBuffLen != null)
	    props = props + (props.length() == 0 ? "" : ";") + "SLKStaticCursorLongColBuffLen=" + SLKStaticCursorLongColBuffLen;
	if (cipherSuites != null)
	    props = props + (props.length() == 0 ? "" : ";") + "cipherSuites=" + cipherSuites;
	if (certificateChecker != null)
	    props = props + (props.length() == 0 ? "" : ";") + "certificateChecker=" + certificateChecker;
	if (IIOPObjectKey != null)
	    props = props + (props.length() == 0 ? "" : ";") + "IIOPObjectKey=" + IIOPObjectKey;
	if (IIOPOperationTarget != null)
	    props = props + (props.length() == 0 ? "" : ";") + "IIOPOperationTarget=" + IIOPOperationTarget;
	if (ORANumber0IsNumeric != null)
	    props = props + (props.length() == 0 ? "" : ";") + "ORANumber0IsNumeric=" + ORANumber0IsNumeric;
	if (MSSMapLongToDecimal != null)
	    props = props + (props.length() == 0 ? "" : ";") + "MSSMapLongToDecimal=" + MSSMapLongToDecimal;
	if (applicationName != null) 
	    props = props + (props.length() == 0 ? "" : ";") + "applicationName=" + applicationName;
	if (encrypted != null)
	    props = props + (props.length() == 0 ? "" : ";") + "encrypted=" + encrypted;
	
	// Returns null rather than an empty string when no setting is set, as the method's Javadoc
	// states.
	return props.length() == 0 ? null : props;
    }

}
