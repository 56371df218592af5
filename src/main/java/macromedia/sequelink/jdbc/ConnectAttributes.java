/*
 * Collects everything needed to open a SequeLink connection in one Properties table whose keys are
 * stored in upper case. The URL-and-properties constructor parses a "jdbc:sequelink:" URL first
 * and then applies the caller's Properties, so a property given both ways ends with the caller's
 * value. Every typed getter and setter goes through getAttribute or setAttribute, which ignores
 * null values and turns ENCRYPTED=1 into SSL settings. The getSDSAttributes methods ask the server
 * for values still unset locally, and the matching setSDSAttributes methods copy the replies back.
 * getPropertyInfo and checkComplete report a missing SERVERNAME or PORTNUMBER.
 */
package macromedia.sequelink.jdbc;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import macromedia.sequelink.ctxt.CtxtAttributes;
import macromedia.sequelink.net.EndPointUtilities;
import macromedia.sequelink.ssp.AttribList;
import macromedia.sequelink.ssp.Message;

/*
 * Class to encapsulate parameters needed to connect to a server.
 */
public final class ConnectAttributes implements CtxtAttributes {

    // Property names for connection.
    public static final String CIPHERSUITES = "CIPHERSUITES";
    public static final String CERTIFICATECHECKER = "CERTIFICATECHECKER";
    public static final String SEQUELINKLOGFILE = "SEQUELINKLOGFILE";
    public static final String IIOPOBJECTKEY = "IIOPOBJECTKEY";
    public static final String IIOPOPERATIONTARGET = "IIOPOPERATIONTARGET";
    public static final String ENCRYPTED = "ENCRYPTED";
    /**
     * The JBM_* keys are read through getIntAttribute, so an absent key reads as 0 rather than
     * null.
     */
    public static final String JBM_MINBUFFERSIZE = "JBM_MINBUFFERSIZE";
    public static final String JBM_SIZEINCREMENT = "JBM_SIZEINCREMENT";
    public static final String JBM_INITIALPOOLSIZE = "JBM_INITIALPOOLSIZE";
    public static final String JBM_MAXPOOLSIZE = "JBM_MAXPOOLSIZE";
    public static final String LOGINTIMEOUT = "LOGINTIMEOUT";

    // Internal (public) connection attributes
    // (Add new attributes to my get/set SDS diagnostic methods)
    private Properties attributes;

    /**
     * Kept for getUrl and used as the argument of the error built by urlNotAccepted.
     */
    private String url;		 // URL specified in the ctor
    /**
     * May be null, in which case overrideWithParamProperties adds nothing.
     */
    private Properties info;  // Properties specified in the ctor

    /**
     * Leaves url and info null and parses nothing, so getUrl returns null and the table starts
     * empty until setters fill it.
     */
    public ConnectAttributes (  ) {
	attributes = new Properties ();
    }

    /*
     * Constructor.
     */
    public ConnectAttributes (String url, Properties info) throws SQLException
    {
	this.url = url;
	this.info = info;
	attributes = new Properties ();

	// The order matters: the URL values are stored first and overrideWithParamProperties then
	// overwrites them key by key. Swapping the calls would let the URL win over the caller's
	// Properties.
	decodeURL ();
	overrideWithParamProperties ();
    }

    /*
     * Accessor for the URL
     */
    public String getUrl() {
	return url;
    }

    /*
     * Returns an empty array or an array with optional attribute
     * information.
     */
    public DriverPropertyInfo[] getPropertyInfo () throws SQLException {

	// If no interesting properties are missing, nothing to tell:
	if ((getServerName() != null) && (getPortNumber() != null))
	    return new DriverPropertyInfo[0];

	// Otherwise, provide some detail:
	DriverPropertyInfo[] info = new DriverPropertyInfo[24];
	// The local array shadows the info field and has exactly 24 slots, filled 0 to 23 below;
	// adding an entry means growing the size as well. It is built only when SERVERNAME or
	// PORTNUMBER is missing, since otherwise an empty array is returned above.
	DriverPropertyInfo pi;

	// Each value is the current attribute and may be null. Only PORTNUMBER and SERVERNAME are
	// flagged as required, matching the check in checkComplete.
	pi = new DriverPropertyInfo ("DATABASENAME", getDatabaseName ());
	pi.description = Message.Gen.getMessage("msg.srvc.databaseName");
	pi.required = false;
	pi.choices = null;
	info[0] = pi;

	pi = new DriverPropertyInfo ("PASSWORD", getPassword ());
	pi.description = Message.Gen.getMessage("msg.srvc.password");
	pi.required = false;
	pi.choices = null;
	info[1] = pi;

	pi = new DriverPropertyInfo ("PORTNUMBER", getPortNumber ());
	pi.description = Message.Gen.getMessage("msg.srvc.portNumber");
	pi.required = true;
	pi.choices = null;
	info[2] = pi;

	pi = new DriverPropertyInfo ("SERVERNAME", getServerName ());
	pi.description = Message.Gen.getMessage("msg.srvc.serverName");
	pi.required = true;
	pi.choices = null;
	info[3] = pi;

	pi = new DriverPropertyInfo ("USER", getUser ());
	pi.description = Message.Gen.getMessage("msg.srvc.user");
	pi.required = false;
	pi.choices = null;
	info[4] = pi;

	pi = new DriverPropertyInfo ("DBUSER", getDBUser ());
	pi.description = Message.Gen.getMessage("msg.srvc.DBUser");
	pi.required = false;
	pi.choices = null;
	info[5] = pi;

	pi = new DriverPropertyInfo ("DBPASSWORD", getDBPassword ());
	pi.description = Message.Gen.getMessage("msg.srvc.DBPassword");
	pi.required = false;
	pi.choices = null;
	info[6] = pi;

	pi = new DriverPropertyInfo ("SERVERDATASOURCE",
				     getServerDataSource ());
	pi.description = Message.Gen.getMessage("msg.srvc.serverDataSource");
	pi.required = false;
	pi.choices = null;
	info[7] = pi;

	// Integer attributes are turned into text because the DriverPropertyInfo value is a String; an
	// absent attribute stays null. getIntegerAttribute throws NumberFormatException if the stored
	// text is not a number.
	Integer bffu = getBlockFetchForUpdate ();
	pi = (bffu == null) ?
	    new DriverPropertyInfo ("BLOCKFETCHFORUPDATE", null) :
	    new DriverPropertyInfo ("BLOCKFETCHFORUPDATE", bffu.toString ());
	pi.description = Message.Gen.getMessage("msg.srvc.blockFetchForUpdate");
	pi.required = false;
	pi.choices = null;
	info[8] = pi;

	Integer apf = getAllowPrefetch ();
	pi = (apf == null) ?
	    new DriverPropertyInfo ("ALLOWPREFETCH", null) :
	    new DriverPropertyInfo ("ALLOWPREFETCH", apf.toString ());
	pi.description = Message.Gen.getMessage("msg.srvc.allowPrefetch");
	pi.required = false;
	pi.choices = null;
	info[9] = pi;

	Integer lcbl = getSLKStaticCursorLongColBuffLen ();
	pi = (lcbl == null) ?
	    new DriverPropertyInfo ("SLKSTATICCURSORLONGCOLBUFFLEN", null) :
	    new DriverPropertyInfo ("SLKSTATICCURSORLONGCOLBUFFLEN", lcbl.toString ());
	pi.description = Message.Gen.getMessage("msg.srvc.SLKStaticCursorLongColBuffLen");
	pi.required = false;
	pi.choices = null;
	info[10] = pi;

	pi = new DriverPropertyInfo ("HUSER", getHUser ());
	pi.description = Message.Gen.getMessage("msg.srvc.HUser");
	pi.required = false;
	pi.choices = null;
	info[11] = pi;

	pi = new DriverPropertyInfo ("HPASSWORD", getHPassword ());
	pi.description = Message.Gen.getMessage("msg.srvc.HPassword");
	pi.required = false;
	pi.choices = null;
	info[12] = pi;

	pi = new DriverPropertyInfo ("NEWPASSWORD", getNewPassword ());
	pi.description = Message.Gen.getMessage("msg.srvc.newPassword");
	pi.required = false;
	pi.choices = null;
	info[13] = pi;

	// getNetworkProtocol substitutes "socket" when nothing is stored, so this entry is never null.
	pi = new DriverPropertyInfo ("NETWORKPROTOCOL", getNetworkProtocol ());
	pi.description = Message.Gen.getMessage("msg.srvc.networkProtocol");
	pi.required = false;
	pi.choices = null;
	info[14] = pi;

	pi = new DriverPropertyInfo (CIPHERSUITES, getCipherSuites());
	pi.description = Message.Gen.getMessage("msg.srvc.cipherSuites");
	pi.required = false;
	pi.choices = null;
	info[15] = pi;

	pi = new DriverPropertyInfo (CERTIFICATECHECKER, getCertificateCheck());
	pi.description = Message.Gen.getMessage("msg.srvc.certificateChecker");
	pi.required = false;
	pi.choices = null;
	info[16] = pi;

	pi = new DriverPropertyInfo (IIOPOBJECTKEY, getIIOPObjectKey());
	pi.description = Message.Gen.getMessage("msg.srvc.IIOPObjectKey");
	pi.required = false;
	pi.choices = null;
	info[17] = pi;

	pi = new DriverPropertyInfo (IIOPOPERATIONTARGET, getIIOPOperationTarget());
	pi.description = Message.Gen.getMessage("msg.srvc.IIOPOperationTarget");
	pi.required = false;
	pi.choices = null;
	info[18] = pi;

	Integer son0n = getORANumber0IsNumeric ();
	pi = (son0n == null) ?
	    new DriverPropertyInfo ("ORANUMBER0ISNUMERIC", null) :
	    new DriverPropertyInfo ("ORANUMBER0ISNUMERIC", son0n.toString ());
	pi.description = Message.Gen.getMessage("msg.srvc.ORANumber0IsNumeric");
	pi.required = false;
	pi.choices = null;
	info[19] = pi;

	Integer msstd = getMSSMapLongToDecimal ();
	pi = (msstd == null) ?
	    new DriverPropertyInfo ("MSSMAPLONGTODECIMAL", null) :
	    new DriverPropertyInfo ("MSSMAPLONGTODECIMAL", msstd.toString ());
	pi.description = Message.Gen.getMessage("msg.srvc.MSSMapLongToDecimal");
	pi.required = false;
	pi.choices = null;
	info[20] = pi;

	pi = new DriverPropertyInfo ("APPLICATIONNAME", getApplicationName ());
	pi.description = Message.Gen.getMessage("msg.srvc.applicationName");
	pi.required = false;
	pi.choices = null;
	info[21] = pi;

	Integer twas = getTransliterationWorkaroundServer ();
	pi = (twas == null) ?
	    new DriverPropertyInfo ("TRANSLITERATIONWASERVER", null) :
	    new DriverPropertyInfo ("TRANSLITERATIONWASERVER", twas.toString ());
	pi.description = Message.Gen.getMessage("msg.srvc.transliterationWorkaroundServer");
	pi.required = false;
	pi.choices = null;
	info[22] = pi;

	// After setAttribute(ENCRYPTED, "1") this reads null, because that call runs setEncrypted and
	// never stores the ENCRYPTED key itself; only other non-null values such as "0" are stored.
	Integer enc = getEncrypted ();
	pi = (enc == null) ?
	    new DriverPropertyInfo (ENCRYPTED, null) :
	    new DriverPropertyInfo (ENCRYPTED, enc.toString ());
	pi.description = Message.Gen.getMessage("msg.srvc.encrypted");
	pi.required = false;
	pi.choices = null;
	info[23] = pi;

	return info;
    }

    /*
     * Build the list of attributes to query from the server.
     * Only attributes that are not yet set locally are included.
     */
    public AttribList getSDSAttributes () {
	// Each addInteger(1, id) adds one attribute id to request, and the same ids are read back in
	// setSDSAttributes. For example, if DATABASENAME came from the URL, id 36 is left out and the
	// local name is kept.
	AttribList vs = new AttribList ();

	if (getDatabaseName () == null) {
	    vs.addInteger (1, 36);
	}

	if (getBlockFetchForUpdate () == null) {
	    vs.addInteger (1, 72);
	}

	if (getSLKStaticCursorLongColBuffLen  () == null) {
	    vs.addInteger (1, 70);
	}

	if (getORANumber0IsNumeric () == null) {
	    vs.addInteger (1, 173);
	}

	if (getMSSMapLongToDecimal () == null) {
	    vs.addInteger (1, 174);
	}

	return vs;
    }

    /*
     * Add the attributes for a "CtxtOpen54" server call.
     */
    public AttribList getSDSAttributes54 (AttribList vs) {

	// Appends to the caller's list and returns that same list. Id 245 is requested only while
	// ALLOWPREFETCH is unset, while id 237 is always requested.
	if (getAllowPrefetch () == null) {
	    vs.addInteger (1, 245);
	}

	vs.addInteger (1, 237);

	return vs;
    }

    /*
     * Add the attributes that are only requested in a "CtxtOpen54"
     * server call.
     */
    public AttribList getSDSAttributes54Only (AttribList vs) {
	// Id 239 is always appended and is read back by setSDSAttributes54Only.
	vs.addInteger (1, 239);
	return vs;
    }

    /*
     * Copy the relevant values from a value struct received from
     * the server into this object.
     */
    public void setSDSAttributes (AttribList vs) {
	String dbn;
	Integer i;

	// A server database name is used only when no name is set locally and the reply is non-empty,
	// so an empty string from the server leaves DATABASENAME unset.
	dbn = vs.getStringValue (36);
	if ((getDatabaseName () == null) && (dbn != null) && (dbn.length () != 0))
	    setDatabaseName (dbn);

	// Each integer is copied only if the local value is still null, so values from the URL or the
	// Properties win over the server's.
	i = vs.getIntegerValue (72);
	if ((getBlockFetchForUpdate () == null) && (i != null))
	    setBlockFetchForUpdate (i);

	i = vs.getIntegerValue (70);
	if ((getSLKStaticCursorLongColBuffLen () == null) && (i != null))
	    setSLKStaticCursorLongColBuffLen (i);

	i = vs.getIntegerValue(173);
	if ((getORANumber0IsNumeric () == null) && (i != null))
	    setORANumber0IsNumeric (i);

	i = vs.getIntegerValue (174);
	if ((getMSSMapLongToDecimal () == null) && (i != null))
	    setMSSMapLongToDecimal (i);
    }

    /*
     * Integrate the returning fields from a "CtxtOpen54" call.
     */
    public void setSDSAttributes54 (AttribList vs) {
	Boolean b;
	Integer i;

	// The server sends a Boolean here, which is stored as 1 for true and 0 for false to match the
	// Integer accessors.
	b = vs.getBooleanValue (245);
	if ((getAllowPrefetch () == null) && (b != null))
	    setAllowPrefetch ((b.booleanValue ()) ? new Integer (1) : new Integer (0));

	// Unlike the values above, this one overwrites any local TRANSLITERATIONWASERVER whenever the
	// reply contains it.
	i = vs.getIntegerValue(237);
	if (i != null)
	    setTransliterationWorkaroundServer (i);
    }

    /*
     * Integrate the fields from a "CtxtOpen54" call that are only
     * requested by getSDSAttributes54Only.
     */
    public void setSDSAttributes54Only (AttribList vs) {
	Integer i;

	// Set whenever present in the reply, regardless of any local value.
	i = vs.getIntegerValue(239);
	if (i != null)
	  setWABadDescribeParam54 (i);
    }

    /***************************************************************
     *	Getters and setters for the DB connect properties.
     */

    public String getDatabaseName () {
	return getAttribute ("DATABASENAME");
    }
    public void setDatabaseName (String databaseName) {
	setAttribute ("DATABASENAME", databaseName);
    }

    public String getNetworkProtocol () {
	String networkProtocol = getAttribute ("NETWORKPROTOCOL");
	// The "socket" default is returned but never stored, so the table still has no NETWORKPROTOCOL
	// key.
	if (networkProtocol == null)
	    networkProtocol = "socket";
	return networkProtocol;
    }
    public void setNetworkProtocol (String networkProtocol) {
	setAttribute ("NETWORKPROTOCOL", networkProtocol);
    }

    public String getPassword () {
	return getAttribute ("PASSWORD");
    }
    public void setPassword (String password) {
	setAttribute ("PASSWORD", password);
    }

    public String getPortNumber () {
	return getAttribute ("PORTNUMBER");
    }
    /**
     * Returns 0 when no port is stored; text that is not a number, such as "abc", makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getPortNumberAsInt () {
	String portNumber = getAttribute ("PORTNUMBER");
	if (portNumber == null)
	    return 0;
	else
	    return Integer.parseInt (portNumber);
    }
    public void setPortNumber (String portNumber) {
	setAttribute ("PORTNUMBER", portNumber);
    }

    public String getServerName () {
	return getAttribute ("SERVERNAME");
    }
    public void setServerName (String serverName) {
	setAttribute ("SERVERNAME", serverName);
    }

    public String getUser () {
	return getAttribute ("USER");
    }
    public void setUser (String user) {
	setAttribute ("USER", user);
    }

    public String getServerDataSource () {
	return getAttribute ("SERVERDATASOURCE");
    }
    public void setServerDataSource (String sds) {
	setAttribute ("SERVERDATASOURCE", sds);
    }

    public Integer getBlockFetchForUpdate () {
	return getIntegerAttribute ("BLOCKFETCHFORUPDATE");
    }
    /**
     * The Integer setters pass through setIntegerAttribute(String, Integer), which calls
     * i.toString(), so the argument must not be null.
     */
    public void setBlockFetchForUpdate (Integer i) {
	setIntegerAttribute ("BLOCKFETCHFORUPDATE", i);
    }

    public Integer getAllowPrefetch () {
	return getIntegerAttribute ("ALLOWPREFETCH");
    }
    public void setAllowPrefetch (Integer i) {
	setIntegerAttribute ("ALLOWPREFETCH", i);
    }

    public Integer getSLKStaticCursorLongColBuffLen  () {
	return getIntegerAttribute ("SLKSTATICCURSORLONGCOLBUFFLEN");
    }
    public void setSLKStaticCursorLongColBuffLen (Integer i) {
	setIntegerAttribute ("SLKSTATICCURSORLONGCOLBUFFLEN", i);
    }

    public Integer getORANumber0IsNumeric () {
	return getIntegerAttribute ("ORANUMBER0ISNUMERIC");
    }
    public void setORANumber0IsNumeric (Integer i) {
	setIntegerAttribute ("ORANUMBER0ISNUMERIC", i);
    }

    public Integer getMSSMapLongToDecimal () {
	return getIntegerAttribute ("MSSMAPLONGTODECIMAL");
    }
    public void setMSSMapLongToDecimal (Integer i) {
	setIntegerAttribute ("MSSMAPLONGTODECIMAL", i);
    }

    public String getApplicationName () {
	return getAttribute ("APPLICATIONNAME");
    }

    public Integer getTransliterationWorkaroundServer () {
	return getIntegerAttribute ("TRANSLITERATIONWASERVER");
    }
    public void setTransliterationWorkaroundServer (Integer i) {
	setIntegerAttribute ("TRANSLITERATIONWASERVER", i);
    }

    public Integer getWABadDescribeParam54 () {
	return getIntegerAttribute ("WABADDESCRIBEPARAM54");
    }
    public void setWABadDescribeParam54 (Integer i) {
	setIntegerAttribute ("WABADDESCRIBEPARAM54", i);
    }

    public String getDBUser () {
	return getAttribute ("DBUSER");
    }
    public void setDBUser (String s) {
	setAttribute ("DBUSER", s);
    }

    public String getDBPassword () {
	return getAttribute ("DBPASSWORD");
    }
    public void setDBPassword (String s) {
	setAttribute ("DBPASSWORD", s);
    }

    public String getHUser () {
	return getAttribute ("HUSER");
    }
    public void setHUser (String s) {
	setAttribute ("HUSER", s);
    }

    public String getHPassword () {
	return getAttribute ("HPASSWORD");
    }
    public void setHPassword (String s) {
	setAttribute ("HPASSWORD", s);
    }

    public String getNewPassword () {
	return getAttribute ("NEWPASSWORD");
    }
    public void setNewPassword (String s) {
	setAttribute ("NEWPASSWORD", s);
    }

    public String getCipherSuites () {
	return attributes.getProperty (CIPHERSUITES);
    }
    public void setCipherSuites (String s) {
	setAttribute (CIPHERSUITES, s);
    }

    public String getCertificateCheck () {
	return attributes.getProperty (CERTIFICATECHECKER);
    }
    /**
     * A null argument removes the key, because setAttribute ignores null values and could not
     * clear it; setEncrypted relies on this.
     */
    public void setCertificateCheck (String s) {
	if (s == null)
	    attributes.remove (CERTIFICATECHECKER);
	else
	    setAttribute (CERTIFICATECHECKER, s);
    }

    public String getSequeLinkLogFile () {
	return attributes.getProperty (SEQUELINKLOGFILE);
    }
    public void setSequeLinkLogFile (String s) {
	setAttribute (SEQUELINKLOGFILE, s);
    }

    public String getIIOPObjectKey () {
	return attributes.getProperty (IIOPOBJECTKEY);
    }
    public void setIIOPObjectKey (String s) {
	setAttribute (IIOPOBJECTKEY, s);
    }

    public String getIIOPOperationTarget () {
	return attributes.getProperty (IIOPOPERATIONTARGET);
    }
    public void setIIOPOperationTarget (String s) {
	setAttribute (IIOPOPERATIONTARGET, s);
    }

    /**
     * Always returns null; nothing in the table feeds it.
     */
    public String getSSLDebug () {
	return null;
    }

    public String getSSLVersions () {
	return null;
    }

    /**
     * Returns 0 when LOGINTIMEOUT is absent.
     */
    public int getLoginTimeout () {
	return getIntAttribute (LOGINTIMEOUT);
    }

    public Integer getEncrypted () {
	return getIntegerAttribute (ENCRYPTED);
    }
    /**
     * Replaces the network protocol with "SSL", replaces the cipher suite list with the fixed
     * comma-separated list below and removes any certificate checker. Properties applied later,
     * such as a NETWORKPROTOCOL from the caller, can still overwrite these values.
     */
    public void setEncrypted () {
	setNetworkProtocol ("SSL");
	setCipherSuites (
		 "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5,"
		+"SSL_DH_anon_WITH_RC4_128_MD5,"
		+"SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA,"
		+"SSL_DH_anon_WITH_DES_CBC_SHA,"
		+"SSL_DH_anon_WITH_3DES_EDE_CBC_SHA,"
		+"TLS_DH_anon_WITH_AES_128_CBC_SHA,"
		+"TLS_DH_anon_WITH_AES_256_CBC_SHA");
	setCertificateCheck (null);
    }

    public int getJBM_MinBufferSize () {
	return getIntAttribute (JBM_MINBUFFERSIZE);
    }
    /**
     * The int setters store the number as decimal text, so getIntAttribute reads it back exactly.
     */
    public void setJBM_MinBufferSize (int i) {
	setIntegerAttribute (JBM_MINBUFFERSIZE, i);
    }

    public int getJBM_SizeIncrement () {
	return getIntAttribute (JBM_SIZEINCREMENT);
    }
    public void setJBM_SizeIncrement (int i) {
	setIntegerAttribute (JBM_SIZEINCREMENT, i);
    }

    public int getInitialPoolSize () {
	return getIntAttribute (JBM_INITIALPOOLSIZE);
    }
    public void setInitialPoolSize (int i) {
	setIntegerAttribute (JBM_INITIALPOOLSIZE, i);
    }

    public int getJBM_MaxPoolSize () {
	return getIntAttribute (JBM_MAXPOOLSIZE);
    }
    public void setJBM_MaxPoolSize (int i) {
	setIntegerAttribute (JBM_MAXPOOLSIZE, i);
    }

    /***************************************************************
     *	Getters and setters to access the internal properties or
     *	add private properties.
     */

    public String getAttribute (String name) {
	// Looks up the key exactly as given, while setAttribute stores upper-case keys, so lookups
	// must use upper-case names: getAttribute("user") misses a value stored as USER.
	return attributes.getProperty (name);
    }

    public void setAttribute (String name, String value) {
	// The name is compared to ENCRYPTED exactly as passed, and callers in this class upper-case it
	// first. A null value leaves any earlier value unchanged, so this method cannot clear a key.
	if ((ENCRYPTED.equals (name)) && "1".equals (value))
	    setEncrypted ();
	else if (value != null)
	    attributes.put (name.toUpperCase (), value);
    }

    public int getIntAttribute (String name) {
	// Absent gives 0; text that is not a number throws NumberFormatException from
	// Integer.parseInt.
	return (getAttribute (name) == null) ?
	    0 : Integer.parseInt (getAttribute (name));
    }
    public Integer getIntegerAttribute (String name) {
	String s = getAttribute (name);
	// Unlike getIntAttribute, an absent key gives null, which lets callers tell unset from 0; text
	// that is not a number still throws NumberFormatException.
	return (s == null) ? null : new Integer (s);
    }

    private void setIntegerAttribute (String name, int i) {
	setAttribute (name, new Integer (i).toString ());
    }
    private void setIntegerAttribute (String name, Integer i) {
	setAttribute (name, i.toString ());
    }
    private void setBooleanAttribute (String name, Boolean b) {
	setAttribute (name, b.toString ());
    }

    /**
     * Only "true" in any case gives TRUE; any other stored text, such as "yes" or "1", gives
     * FALSE, and an absent key gives null.
     */
    public Boolean getBooleanAttribute (String name) {
	String s = getAttribute (name);
	return (s == null) ? null :
	    ("true".equalsIgnoreCase (s) ? Boolean.TRUE : Boolean.FALSE);
    }

    /*
     * After parsing the URL and merging in the overriding properties,
     * check whether the URL has a server name and port number.
     */
    public void checkComplete () throws SQLException {
	// Returns quietly when both values are present; otherwise it names each missing key in the
	// error text, for example "SERVERNAME PORTNUMBER" when both are missing or "SERVERNAME " with
	// a trailing space when only the server is missing.
	if ((getServerName() != null) && (getPortNumber() != null))
	    return;

	StringBuffer buf = new StringBuffer ();
	if (getServerName() == null) {
	    buf.append ("SERVERNAME");
	    buf.append (" ");
	}
	if (getPortNumber() == null)
	    buf.append ("PORTNUMBER");

	throw Message.Gen.getSqlException (7397,
					 buf.toString ());
    }

    /*
     * Parse the URL.
     * Reports an error if the URL does not have the right form.
     * Does not report missing attributes.
     */
    private void decodeURL () throws SQLException {
	String urlPrefix = "jdbc:sequelink:";

	int urlPrefixLen = urlPrefix.length ();
	// The prefix must match exactly, case included, or error 7396 is thrown with the URL.
	if (! urlPrefix.regionMatches (0, url, 0, urlPrefixLen))
	    throw urlNotAccepted ();

	String tail = url.substring (urlPrefixLen);
	// A bare "jdbc:sequelink:" is accepted with nothing set, and the missing server and port are
	// left for checkComplete to report.
	if ("".equals (tail))
	    return;

	if (! tail.startsWith ("//")) {
	    int pos = tail.indexOf (':');
	    if (pos == -1)
		throw urlNotAccepted ();
	    String networkProtocol = tail.substring (0, pos);
	    if (! EndPointUtilities.IsNetworkName (networkProtocol))
		throw urlNotAccepted ();
	    // Stored with put rather than setAttribute, so the protocol keeps its case as written in
	    // the URL.
	    attributes.put ("NETWORKPROTOCOL", networkProtocol);
	    tail = tail.substring (pos + 1);
	}

	if (! tail.startsWith ("//")) {
	    throw urlNotAccepted ();
	}

	// Parse the server name:
	int pos = tail.indexOf (':');
	// The server name is the text between "//" and the first colon after it, so "//host:4000"
	// gives "host"; with no colon the URL is rejected.
	if (pos == -1)
	    throw urlNotAccepted ();

	setServerName (tail.substring (2, pos));
	tail = tail.substring (pos + 1);
	// A URL ending right after the colon, such as "//host:", sets the server and leaves the port
	// unset.
	if ("".equals (tail))
	    return;

	// Parse the port number:
        pos = tail.indexOf (";");
	// The port is everything up to the first ';' and is not checked here to be a number;
	// getPortNumberAsInt parses it later.
	if (pos == -1) {
	    // No more properties specified
	    setPortNumber (tail);
	    return;
	}
	setPortNumber (tail.substring (0, pos));
	tail = tail.substring (pos + 1);

	// Parse the parameter list:
	StringTokenizer tokens = new StringTokenizer (tail, ";");
	// StringTokenizer skips empty pieces, so ";;" is harmless. A piece without '=' is dropped, and
	// only the first '=' splits, so "a=b=c" stores A as "b=c". For example ";user=x;flag" stores
	// USER=x and ignores "flag".
	while (tokens.hasMoreTokens ()) {
	    String tok = tokens.nextToken ();
	    pos = tok.indexOf ('=');
	    if (pos == -1)
		continue;
	    String head = tok.substring (0, pos);
	    tok = tok.substring (pos + 1, tok.length ());
	    setAttribute (head.toUpperCase (), tok);
	}
    }

    private void overrideWithParamProperties () {
	if (info != null) {
	    // propertyNames also lists keys inherited from info's defaults. Keys are upper-cased, so
	    // "user" here replaces a USER taken from the URL, while a null value leaves the URL's
	    // value in place.
	    for (Enumeration e = info.propertyNames (); e.hasMoreElements ();) {
		String key = (String) e.nextElement ();
		String value = info.getProperty (key);
		setAttribute (key.toUpperCase (), value);
	    }
	}
    }

    /**
     * Builds the error but does not throw it; each caller throws the returned exception.
     */
    private SQLException urlNotAccepted () {
	return Message.Gen.getSqlException (7396, url);
    }

}
