/*
 * Runs a connection's life at the server over one SSP session. connect works in a fixed order: it
 * opens the network Session, connects the protocol, logs on, queries the server data source's
 * attributes, runs any token exchange the server asks for, and defines the describe templates.
 * After that, most requests build a codec, add it to the shared chain and send it while holding
 * the Ssp as network mutex, which PidList.load also locks. Capability values come from a PidList
 * that caches GET SETTINGS answers, while catalog, isolation and XA timeout settings are asked for
 * on each call. The XA start, end, prepare, commit, rollback, forget, recover and timeout calls
 * turn failures into SlXaException.
 */
package macromedia.sequelink.ctxt.conn;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import macromedia.sequelink.auth.MGSSException;
import macromedia.sequelink.auth.MGSSFactory;
import macromedia.sequelink.auth.MGSSHandle;
import macromedia.sequelink.auth.MGSSToken;
import macromedia.sequelink.ctxt.Context;
import macromedia.sequelink.ctxt.CtxtAttributes;
import macromedia.sequelink.ctxt.PidList;
import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.sequelink.net.NetMessage;
import macromedia.sequelink.net.NetworkException;
import macromedia.sequelink.net.Session;
import macromedia.sequelink.ssp.AttribList;
import macromedia.sequelink.ssp.CodecAdmin;
import macromedia.sequelink.ssp.CodecAuthenticate;
import macromedia.sequelink.ssp.CodecChainedPacket;
import macromedia.sequelink.ssp.CodecGetLobData;
import macromedia.sequelink.ssp.CodecGetLobPosition;
import macromedia.sequelink.ssp.CodecGetSettings;
import macromedia.sequelink.ssp.CodecNImmediate;
import macromedia.sequelink.ssp.CodecSetLobData;
import macromedia.sequelink.ssp.CodecXaRecover;
import macromedia.sequelink.ssp.CodecXaXainfo;
import macromedia.sequelink.ssp.CodecXaXid;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.GetSetting;
import macromedia.sequelink.ssp.IntegerSetSetting;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SetGetSetting;
import macromedia.sequelink.ssp.SetSetting;
import macromedia.sequelink.ssp.SlXid;
import macromedia.sequelink.ssp.Ssp;
import macromedia.sequelink.ssp.SspConnector;
import macromedia.sequelink.ssp.SspLob;
import macromedia.sequelink.ssp.StringSetSetting;
import macromedia.sequelink.util.SlXaException;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilResource;

/**
 * The connection's context at the server: opens the network session and the SSP protocol, logs
 * on, reads the server data source's attributes, and carries the connection-wide requests
 * (transactions, settings, LOBs, XA, statement batches).
 *
 * Numbers chosen for this driver and used the same way by the server: logon attributes
 * (LOGON_*), the attributes asked for after logon (ATTR_*), the connection settings changed
 * with SET SETTINGS (SET_*, besides 10001 query timeout that StatementContext uses) and the
 * capability PIDs read with GET SETTINGS (PID_*).
 */
public class ConnectionContext extends Context {

    // Logon attributes (AttribList numbers); 36 is the data source's database name.
    private static final int LOGON_USER = 2;
    private static final int LOGON_PASSWORD = 3;
    private static final int LOGON_DBUSER = 4;
    private static final int LOGON_DBPASSWORD = 5;
    private static final int LOGON_HUSER = 6;
    private static final int LOGON_HPASSWORD = 7;
    private static final int LOGON_NEWPASSWORD = 8;
    private static final int LOGON_SERVERDATASOURCE = 9;
    private static final int LOGON_APPLICATIONNAME = 10;
    private static final int LOGON_DATABASENAME = 36;

    // Attributes asked for after logon: the security mechanisms the server requires (comma list,
    // empty for none) and the service principal name to authenticate to.
    private static final int ATTR_AUTH_MECHANISMS = 240;
    private static final int ATTR_AUTH_SERVICE = 241;

    // Connection settings.
    private static final int SET_AUTOCOMMIT = 10002;
    private static final int SET_ISOLATION = 10003;
    private static final int SET_CATALOG = 10004;
    private static final int SET_OEM_ID = 10005;
    private static final int SET_APPLICATION_ID = 10006;
    private static final int SET_XA_TIMEOUT = 10007;
    private static final int SET_UNLOCK = 10008;

    // Capabilities (numbers apart from those the metadata reads: 11400 savepoints, 11401 empty
    // row insert syntax, 11402/11403 database version, 11405 locators update a copy, 11406 LOB
    // locator size).
    private static final int PID_ISOLATION_BITS = 11168;
    private static final int PID_SUPPORTS_LOBS = 11407;
    private static final int PID_DESCRIBE_PARAM = 11408;
    private static final int PID_ROWID_OPTIONS = 11409;
    private static final int PID_SUPPORTS_CATALOGS = 11404;
    private static final int PID_QUERY_TIMEOUT = 11410;

    // Server version from which the "5.4" attributes are asked for.
    private static final int SERVER_VERSION_54 = 0x05040000;

    // Java's converters use the JIS style tables for the Japanese character sets: workaround
    // class 1 (see UtilTransliteratorWithFixup).
    private static final int CLIENT_TRANSLITERATION_CLASS = 1;

    private static final int SESSION_TYPE = 2;

    /**
     * Connect attributes; connect casts them to ConnectAttributes, and queryAttributes stores the
     * server's answers back into them for getters such as deferDescribeParam.
     */
    private CtxtAttributes ca;
    private Properties authProperties;
    /**
     * Created only after logon succeeds, so it is null before connect and every capability getter
     * needs a connected context.
     */
    private PidList pidList;
    /**
     * Templates sent to the server during connect; paramDescribe stays null when the agreed
     * protocol is below version 8.
     */
    private VariableDescriptor[] cursorDescribe;
    private VariableDescriptor[] paramDescribe;
    private Boolean supportsDescribeParam;

    /**
     * @param ca the connect attributes
     * @param authProperties the security providers ("auth.provider.N" = class name); null reads
     *        macromedia/sequelink/auth/auth.properties
     */
    public ConnectionContext(CtxtAttributes ca, Properties authProperties) {
	this.ca = ca;
	this.authProperties = authProperties;
	type = SESSION_TYPE;
    }

    public void update() {
    }

    /**
     * The Ssp is the lock that every request and PidList.load take; it is null until connect opens
     * the protocol, and synchronizing on null throws NullPointerException.
     */
    public Object getNetMutex() {
	return ssp;
    }

    public int getSesRef() {
	return reference;
    }

    public PidList getPidList() {
	return pidList;
    }

    public VariableDescriptor[] getCursorDescribe() {
	return cursorDescribe;
    }

    public VariableDescriptor[] getParamDescribe() {
	return paramDescribe;
    }

    // ---------------------------------------------------------------- connect

    public void connect(boolean isXA, DiagnosticList dl) throws SQLException {
	((macromedia.sequelink.jdbc.ConnectAttributes) ca).checkComplete();
	// The login timeout limits the connect and each read until the connection is set up.
	long start = System.currentTimeMillis();
	Session session;
	try {
	    // A failure here comes before any session exists, so it is converted and thrown without
	    // the detach and login-timeout handling below.
	    session = new Session(ca);
	} catch (NetworkException e) {
	    throw e.toSqlException();
	}
	try {
	    // Version 9 is requested, but later steps decide by getSspVersion and not by this request.
	    ssp = SspConnector.Connect(session, Ssp.kSSPP_VERSION9);
	    chain = ssp.getChain();
	    logon(isXA, dl);
	    // Marked active as soon as logon succeeds; if any later step fails, the catch resets it.
	    isActive = true;
	    pidList = new PidList(this);
	    // Must come before authenticate, because its answer carries the mechanism list and the
	    // service name that authenticate reads.
	    AttribList answer = queryAttributes(dl);
	    authenticate(answer, dl);
	    defineDescribes(dl);
	    // The login timeout limited reads only while the connection was being set up; 0 removes
	    // the limit for ordinary requests.
	    if (ca.getLoginTimeout() > 0)
		setNetworkTimeout(0);
	} catch (SQLException e) {
	    try {
		// Drops the half-built connection; a network error while detaching is ignored, so the
		// failure that caused this catch is the one reported.
		session.detach();
	    } catch (NetworkException ignore) {
	    }
	    isActive = false;
	    // The L keeps the product in long arithmetic. Example: loginTimeout 15 gives 15000 ms; a
	    // failure 15200 ms after start throws the network timeout message naming 15 with the real
	    // failure chained behind it, and a failure at 3000 ms is thrown as is.
	    if (ca.getLoginTimeout() > 0 && System.currentTimeMillis() - start >= ca.getLoginTimeout() * 1000L) {
		SQLException timeout = NetMessage.Message.getNetworkException(7733,
		    Integer.toString(ca.getLoginTimeout())).toSqlException();
		timeout.setNextException(e);
		throw timeout;
	    }
	    throw e;
	}
    }

    /**
     * Passwords go through addCipherString and the other values as plain strings. XA connections
     * use the XA variant of the logon codec. Any SQLException from send reaches connect's catch.
     */
    private void logon(boolean isXA, DiagnosticList dl) throws SQLException {
	AttribList logon = new AttribList();
	logon.addString(LOGON_USER, ca.getUser());
	logon.addCipherString(LOGON_PASSWORD, ca.getPassword());
	logon.addString(LOGON_DBUSER, ca.getDBUser());
	logon.addCipherString(LOGON_DBPASSWORD, ca.getDBPassword());
	logon.addString(LOGON_HUSER, ca.getHUser());
	logon.addCipherString(LOGON_HPASSWORD, ca.getHPassword());
	logon.addCipherString(LOGON_NEWPASSWORD, ca.getNewPassword());
	logon.addString(LOGON_SERVERDATASOURCE, ca.getServerDataSource());
	logon.addString(LOGON_APPLICATIONNAME, ca.getApplicationName());
	logon.addString(LOGON_DATABASENAME, ca.getDatabaseName());
	if (isXA)
	    chain.add(ssp.getCodecLogonForXa(logon, this));
	else
	    chain.add(ssp.getCodecLogon(logon, this));
	chain.send(dl);
    }

    /**
     * Asks for the server data source's attributes and stores them in the connect attributes;
     * then sets up the transliteration workarounds.
     */
    private AttribList queryAttributes(DiagnosticList dl) throws SQLException {
	AttribList query = ca.getSDSAttributes();
	// Example: a server version of 0x05030000 is below the threshold, so neither the 5.4 queries
	// nor the matching setters further down run.
	boolean is54 = ssp.getServerVersion() >= SERVER_VERSION_54;
	if (is54) {
	    ca.getSDSAttributes54(query);
	    ca.getSDSAttributes54Only(query);
	}
	query.addInteger(AttribList.QUERY, ATTR_AUTH_MECHANISMS);
	query.addInteger(AttribList.QUERY, ATTR_AUTH_SERVICE);
	UnSyncVector commands = new UnSyncVector();
	commands.addElement(query);
	CodecAdmin admin = ssp.getCodecAdmin(this, commands);
	chain.add(admin);
	chain.send(dl);
	UnSyncVector results = admin.getResults();
	// An admin reply without results is treated as an empty attribute list, so the setters get an
	// empty list instead of an index failure on the vector.
	AttribList answer = (results.size() > 0) ? (AttribList) results.elementAt(0) : new AttribList();
	ca.setSDSAttributes(answer);
	// Uses the same version test as the query, so the 5.4 setters read only attributes that were
	// asked for.
	if (is54) {
	    ca.setSDSAttributes54(answer);
	    ca.setSDSAttributes54Only(answer);
	}
	Integer server = ca.getTransliterationWorkaroundServer();
	// A missing server workaround class counts as 0; the client class is always 1, and both are
	// set before applyTransliterationWorkarounds is called.
	ssp.setTransliterationWorkaroundServer((server == null) ? 0 : server.intValue());
	ssp.setTransliterationWorkaroundClient(CLIENT_TRANSLITERATION_CLASS);
	ssp.applyTransliterationWorkarounds();
	return answer;
    }

    /**
     * Runs the token exchange of a security mechanism when the server asks for one.
     */
    private void authenticate(AttribList answer, DiagnosticList dl) throws SQLException {
	String mechanisms = answer.getStringValue(ATTR_AUTH_MECHANISMS);
	// An absent or blank mechanism list means the server asks for no token exchange, and connect
	// goes on without one.
	if (mechanisms == null || mechanisms.trim().length() == 0)
	    return;
	// Commas and spaces both separate names, and StringTokenizer skips runs of delimiters.
	// Example: "m1, m2" yields exactly the two names m1 and m2.
	StringTokenizer st = new StringTokenizer(mechanisms, ", ");
	String[] mechs = new String[st.countTokens()];
	for (int i = 0; i < mechs.length; i++)
	    mechs[i] = st.nextToken();
	Properties props = authProperties;
	// Without injected providers, auth.properties is read next to MGSSFactory; an empty result is
	// reported as a missing properties file.
	if (props == null) {
	    props = new UtilResource(MGSSFactory.class, "auth.properties").getAsProperties();
	    if (props.isEmpty())
		throw Message.Gen.getSqlException(Message.NO_PROPERTIES_FILE);
	}
	MGSSFactory factory = new MGSSFactory(props);
	String service = answer.getStringValue(ATTR_AUTH_SERVICE);
	try {
	    MGSSHandle handle = factory.create(mechs);
	    // No handle for any of the server's mechanisms is reported as unsupported, with the
	    // server's list in the message.
	    if (handle == null)
		throw Message.Gen.getSqlException(Message.AUTH_SERVER_UNSUPPORTED, mechanisms);
	    MGSSToken token = null;
	    // Each round turns the server's last token (null in round 0) into the client's next token,
	    // sends it with its round number, and stops when the codec reports the exchange done. The
	    // loop itself sets no round limit.
	    for (int round = 0; ; round++) {
		token = handle.initSecContext(service, token);
		CodecAuthenticate auth = ssp.getCodecAuthenticate(this, handle, token, round);
		chain.add(auth);
		chain.send(dl);
		if (auth.isDone())
		    return;
		token = auth.getReplyToken();
	    }
	} catch (MGSSException e) {
	    // Mechanism failures become an authentication-failed SQLException carrying the mechanism's
	    // message.
	    throw Message.Gen.getSqlException(Message.AUTH_FAILED, e.getMessage());
	}
    }

    /**
     * Cursor templates have 17 entries and parameter templates 8, each typed STRING or INTEGER in
     * array order. Both go in one round trip, and the parameter template is sent only at protocol
     * version 8 or later.
     */
    private void defineDescribes(DiagnosticList dl) throws SQLException {
	int S = VariableDescriptor.STRING;
	int I = VariableDescriptor.INTEGER;
	int[] cursorTypes = { I, I, S, I, S, I, S, I, I, S, I, S, I, S, I, I, S };
	int[] paramTypes = { I, S, I, I, I, I, I, S };
	cursorDescribe = templates(cursorTypes);
	chain.add(ssp.getCodecDefineDescribeCursor(cursorDescribe, this));
	if (ssp.getSspVersion() >= Ssp.kSSPP_VERSION8) {
	    paramDescribe = templates(paramTypes);
	    chain.add(ssp.getCodecDefineDescribeParam(paramDescribe, this));
	}
	chain.send(dl);
    }

    /**
     * Position i of the type array becomes descriptor index i, so reordering an array changes the
     * index each type is bound to.
     */
    private static VariableDescriptor[] templates(int[] types) {
	VariableDescriptor[] vd = new VariableDescriptor[types.length];
	for (int i = 0; i < types.length; i++)
	    vd[i] = new VariableDescriptor(i, types[i]);
	return vd;
    }

    /**
     * Tells the server the connection is unlocked for embedded use; the server answers whether it
     * accepts it.
     */
    public void doUnlock(DiagnosticList dl) throws SQLException {
	// Set-and-get brings the server's answer back in the same round trip. Anything but a non-zero
	// Integer, including null, counts as refusal.
	Object answer = setGet(new IntegerSetSetting(SET_UNLOCK, 1), dl);
	if (!(answer instanceof Integer) || ((Integer) answer).intValue() == 0)
	    throw Message.Gen.getSqlException(Message.ID_ERR);
    }

    /**
     * A round trip that fails when the connection is gone.
     */
    public void testAlive(DiagnosticList dl) throws SQLException {
	if (!isActive)
	    throw Message.Gen.getSqlException(Message.INTERNAL_ERR);
	// Only forces a round trip; the autocommit value is discarded.
	getSetting(SET_AUTOCOMMIT, dl);
    }

    public void deactivate(DiagnosticList dl) throws SQLException {
	if (!isActive)
	    return;
	// Cleared before the logoff, so a second call returns at once even when the logoff fails; the
	// finally closes the Ssp whatever send does.
	isActive = false;
	try {
	    // Pending codecs are dropped so that only the logoff goes out.
	    chain.removeAllCodecs();
	    chain.add(ssp.getCodecLogoff(this));
	    chain.send(dl);
	} finally {
	    ssp.close();
	}
    }

    // ---------------------------------------------------------------- requests

    private void sendAlone(CodecChainedPacket codec, DiagnosticList dl) throws SQLException {
	// Holding the lock from add through send keeps another thread that takes the same lock from
	// adding its codec between the two.
	synchronized (getNetMutex()) {
	    chain.add(codec);
	    chain.send(dl);
	}
    }

    private void set(SetSetting setting, DiagnosticList dl) throws SQLException {
	sendAlone(ssp.getCodecSetSettings(new SetSetting[] { setting }, this), dl);
    }

    private Object setGet(SetSetting setting, DiagnosticList dl) throws SQLException {
	SetGetSetting[] sgs = { new SetGetSetting(setting) };
	sendAlone(ssp.getCodecSetGetSettings(sgs, this), dl);
	// The reply is written into the SetGetSetting during send, so info can be read only after
	// sendAlone returns.
	return sgs[0].info;
    }

    private Object getSetting(int pid, DiagnosticList dl) throws SQLException {
	GetSetting[] gs = { new GetSetting(pid) };
	CodecGetSettings codec = ssp.getCodecGetSettings(gs, this);
	sendAlone(codec, dl);
	return gs[0].info;
    }

    public void commit(DiagnosticList dl) throws SQLException {
	sendAlone(ssp.getCodecCommit(this), dl);
    }

    public void rollback(DiagnosticList dl) throws SQLException {
	sendAlone(ssp.getCodecRollback(this), dl);
    }

    public void setAutoCommit(boolean autoCommit, DiagnosticList dl) throws SQLException {
	set(new IntegerSetSetting(SET_AUTOCOMMIT, autoCommit ? 1 : 0), dl);
    }

    public String getCatalog(DiagnosticList dl) throws SQLException {
	if (!supportsCatalogs(dl))
	    return null;
	// The catalog is asked for only when the server reports catalog support; otherwise the method
	// returns null without asking.
	Object o = getSetting(SET_CATALOG, dl);
	return (o == null) ? null : o.toString();
    }

    public void setCatalog(String catalog, DiagnosticList dl) throws SQLException {
	if (!supportsCatalogs(dl))
	    throw Message.Gen.getSqlException(Message.ST_CATALOGS_NOT_SUPPORTED);
	set(new StringSetSetting(SET_CATALOG, catalog), dl);
    }

    public int getTransactionIsolation(DiagnosticList dl) throws SQLException {
	Object o = getSetting(SET_ISOLATION, dl);
	if (o instanceof Integer)
	    return ((Integer) o).intValue();
	// When the isolation setting comes back as something other than an Integer, capability PID
	// 11167 is used instead, and 0 when that is absent too.
	return pidList.getPidInt(11167, dl);
    }

    public void setTransactionIsolation(int level, DiagnosticList dl) throws SQLException {
	set(new IntegerSetSetting(SET_ISOLATION, level), dl);
    }

    public boolean supportsTransactionIsolation(int level, DiagnosticList dl) throws SQLException {
	int bits = pidList.getPidInt(PID_ISOLATION_BITS, dl);
	// The capability is a bit set tested against the level, and level 0 is supported only when no
	// bit is set. Example: bits 10 (binary 1010) support levels 2 and 8 but not 4, and refuse 0.
	return (level == 0) ? (bits == 0) : ((bits & level) != 0);
    }

    /**
     * Read timeout of the network session in milliseconds (0 waits for ever).
     */
    public void setNetworkTimeout(int milliseconds) throws SQLException {
	try {
	    // connect uses this to drop the login limit; a NetworkException is converted so callers
	    // see only SQLException.
	    ssp.getNetworkSession().setTimeout(milliseconds);
	} catch (NetworkException e) {
	    throw e.toSqlException();
	}
    }

    public boolean supportsCancel() {
	return ssp.supportsCancel();
    }

    public boolean supportsQueryTimeout(DiagnosticList dl) throws SQLException {
	// Any non-zero capability value counts as support; getPidInt turns an absent value into 0,
	// which means none.
	return pidList.getPidInt(PID_QUERY_TIMEOUT, dl) != 0;
    }

    public int getRowIdOptions(DiagnosticList dl) throws SQLException {
	return pidList.getPidInt(PID_ROWID_OPTIONS, dl);
    }

    public int supportsLobs(DiagnosticList dl) throws SQLException {
	// Below protocol version 9 the answer is 0 without asking the server; otherwise the raw
	// capability number is returned, not a yes/no.
	if (ssp.getSspVersion() < Ssp.kSSPP_VERSION9)
	    return 0;
	return pidList.getPidInt(PID_SUPPORTS_LOBS, dl);
    }

    public boolean supportsCatalogs(DiagnosticList dl) throws SQLException {
	return pidList.getPidInt(PID_SUPPORTS_CATALOGS, dl) != 0;
    }

    /**
     * Parameter describe needs version 8 and the server's support.
     */
    public boolean supportsDescribeParam() {
	// The first answer is kept for the life of the connection. A failed lookup is kept as false,
	// and a dummy diagnostic list stands in because this method takes none.
	if (supportsDescribeParam == null) {
	    boolean b = false;
	    if (ssp.getSspVersion() >= Ssp.kSSPP_VERSION8) {
		try {
		    b = pidList.getPidInt(PID_DESCRIBE_PARAM, DiagnosticList.GetADummyList()) != 0;
		} catch (SQLException e) {
		    b = false;
		}
	    }
	    supportsDescribeParam = Boolean.valueOf(b);
	}
	return supportsDescribeParam.booleanValue();
    }

    /**
     * With the server's "bad describe param" workaround, parameters are described only when
     * asked for.
     */
    public boolean deferDescribeParam() {
	Integer wa = ca.getWABadDescribeParam54();
	// An absent value or 0 describes parameters as usual; any other value defers the describe.
	return wa != null && wa.intValue() != 0;
    }

    /**
     * Size limit for long data cached by scrollable result sets; 0 for none.
     */
    public int getSLKStaticCursorLongColBuffLen() {
	Integer i = ca.getSLKStaticCursorLongColBuffLen();
	return (i == null) ? 0 : i.intValue();
    }

    public void setOemId(String oemId, DiagnosticList dl) throws SQLException {
	Object answer = setGet(new StringSetSetting(SET_OEM_ID, oemId), dl);
	// Only an explicit Integer 0 rejects the id; a null or non-Integer answer is accepted.
	if (answer instanceof Integer && ((Integer) answer).intValue() == 0)
	    throw Message.Gen.getSqlException(Message.INVALID_OEM_ID);
    }

    public void setApplicationId(String applicationId, DiagnosticList dl) throws SQLException {
	set(new StringSetSetting(SET_APPLICATION_ID, applicationId), dl);
    }

    /**
     * Runs a list of SQL statements as one batch; gives their update counts.
     */
    public int[] executeBatch(UnSyncVector statements, DiagnosticList dl) throws SQLException {
	CodecNImmediate codec = ssp.getCodecNImmediate(statements, this);
	try {
	    sendAlone(codec, dl);
	} catch (SQLException e) {
	    // The BatchUpdateException gets the counts the codec holds at the point of failure, plus
	    // the original message, state and code. It takes over the chained exceptions, but the
	    // original exception itself is not chained.
	    BatchUpdateException bue = new BatchUpdateException(e.getMessage(), e.getSQLState(),
								 e.getErrorCode(), codec.getUpdateCounts());
	    bue.setNextException(e.getNextException());
	    throw bue;
	}
	return codec.getUpdateCounts();
    }

    // ---------------------------------------------------------------- savepoints

    private void checkVersion8(String what) throws SQLException {
	// Savepoints need protocol version 8; the message names the JDBC call that was refused.
	if (ssp.getSspVersion() < Ssp.kSSPP_VERSION8)
	    throw Message.Gen.getSqlException(Message.DRIVER_NOT_CAPABLE, what);
    }

    public void setSavepoint(String name, DiagnosticList dl) throws SQLException {
	checkVersion8("Connection.setSavepoint");
	sendAlone(ssp.getCodecSetSavepoint(this, name), dl);
    }

    public void releaseSavepoint(String name, DiagnosticList dl) throws SQLException {
	checkVersion8("Connection.releaseSavepoint");
	sendAlone(ssp.getCodecReleaseSavepoint(this, name), dl);
    }

    public void rollbackToSavepoint(String name, DiagnosticList dl) throws SQLException {
	checkVersion8("Connection.rollback(Savepoint)");
	sendAlone(ssp.getCodecRollbackToSavepoint(this, name), dl);
    }

    // ---------------------------------------------------------------- LOBs

    private void checkLobs() throws SQLException {
	// LOB locator calls need version 9, the same threshold supportsLobs uses.
	if (ssp.getSspVersion() < Ssp.kSSPP_VERSION9)
	    throw Message.Gen.getSqlException(Message.DRIVER_NOT_CAPABLE, "LOB locators");
    }

    public void getLobLength(SspLob lob, DiagnosticList dl) throws SQLException {
	checkLobs();
	sendAlone(ssp.getCodecGetLobLength(this, lob), dl);
    }

    public int getLobData(SspLob lob, byte[] buffer, int offset, long position, int length, DiagnosticList dl)
	throws SQLException {
	checkLobs();
	CodecGetLobData codec = ssp.getCodecGetLobData(this, lob, buffer, offset, position, length);
	sendAlone(codec, dl);
	// The count comes from the codec's reply after the round trip, not from the requested length;
	// setLobData reports bytes written the same way.
	return codec.getBytesRead();
    }

    public int setLobData(SspLob lob, byte[] buffer, int offset, long position, int length, DiagnosticList dl)
	throws SQLException {
	checkLobs();
	CodecSetLobData codec = ssp.getCodecSetLobData(this, lob, buffer, offset, position, length);
	sendAlone(codec, dl);
	return codec.getBytesWritten();
    }

    public long getLobPosition(SspLob lob, byte[] pattern, long start, DiagnosticList dl) throws SQLException {
	checkLobs();
	CodecGetLobPosition codec = ssp.getCodecGetLobPosition(this, lob, pattern, start);
	sendAlone(codec, dl);
	return codec.getPosition();
    }

    public void lobTruncate(SspLob lob, long length, DiagnosticList dl) throws SQLException {
	checkLobs();
	sendAlone(ssp.getCodecLobTruncate(this, lob, length), dl);
    }

    // ---------------------------------------------------------------- XA

    public void xa_open(DiagnosticList dl) throws SQLException {
	CodecXaXainfo codec = ssp.getCodecXaOpen(this);
	try {
	    sendAlone(codec, dl);
	} catch (SQLException e) {
	    // A failed round trip becomes the XA-open error with the cause chained as next exception.
	    // A completed round trip with a negative XA code gets the same error with the code as
	    // text. xa_close follows the same pattern with its own error.
	    SQLException se = Message.Gen.getSqlException(Message.CTX_XAOPEN_ERR);
	    se.setNextException(e);
	    throw se;
	}
	if (codec.getXaRetCode() < 0)
	    throw Message.Gen.getSqlException(Message.CTX_XAOPEN_ERR, Integer.toString(codec.getXaRetCode()));
    }

    public void xa_close(DiagnosticList dl) throws SQLException {
	CodecXaXainfo codec = ssp.getCodecXaClose(this);
	try {
	    sendAlone(codec, dl);
	} catch (SQLException e) {
	    SQLException se = Message.Gen.getSqlException(Message.CTX_XACLOSE_ERR);
	    se.setNextException(e);
	    throw se;
	}
	if (codec.getXaRetCode() < 0)
	    throw Message.Gen.getSqlException(Message.CTX_XACLOSE_ERR, Integer.toString(codec.getXaRetCode()));
    }

    /**
     * Sends an XA request; a negative return code (or a failed round trip) is thrown.
     */
    private int xa(CodecXaXid codec) throws SlXaException {
	// Each call gets a fresh diagnostic list because the XA methods take none, and its diagnostics
	// go back to no caller.
	DiagnosticList dl = new DiagnosticList();
	try {
	    sendAlone(codec, dl);
	} catch (SQLException e) {
	    int rc = codec.getXaRetCode();
	    // A negative code already in the reply is kept; otherwise the failure reports XAER_RMERR.
	    // Example: rc 0 after a network failure gives XAER_RMERR, while rc -4 gives -4.
	    SlXaException xe = new SlXaException((rc < 0) ? rc : XAException.XAER_RMERR, e.getMessage());
	    xe.initCause(e);
	    throw xe;
	}
	int rc = codec.getXaRetCode();
	if (rc < 0)
	    throw new SlXaException(rc);
	// Non-negative codes are passed through, so xa_prepare can tell XA_RDONLY from XA_OK.
	return rc;
    }

    public void xa_start(SlXid xid, int flags) throws SlXaException {
	xa(ssp.getCodecXaStart(this, xid, flags));
    }

    public void xa_end(SlXid xid, int flags) throws SlXaException {
	xa(ssp.getCodecXaEnd(this, xid, flags));
    }

    public int xa_prepare(SlXid xid) throws SlXaException {
	return xa(ssp.getCodecXaPrepare(this, xid));
    }

    public void xa_commit(SlXid xid, boolean onePhase) throws SlXaException {
	xa(ssp.getCodecXaCommit(this, xid, onePhase ? XAResource.TMONEPHASE : XAResource.TMNOFLAGS));
    }

    public void xa_rollback(SlXid xid) throws SlXaException {
	xa(ssp.getCodecXaRollback(this, xid));
    }

    public void xa_forget(SlXid xid) throws SlXaException {
	xa(ssp.getCodecXaForget(this, xid));
    }

    public SlXid[] xa_recover(int flags) throws SlXaException {
	CodecXaRecover codec = ssp.getCodecXaRecover(this, flags);
	try {
	    sendAlone(codec, new DiagnosticList());
	} catch (SQLException e) {
	    // Unlike xa, a failed round trip is always reported as XAER_RMERR, without reading the
	    // reply's code.
	    SlXaException xe = new SlXaException(XAException.XAER_RMERR, e.getMessage());
	    xe.initCause(e);
	    throw xe;
	}
	if (codec.getXaRetCode() < 0)
	    throw new SlXaException(codec.getXaRetCode());
	SlXid[] xids = codec.getXids();
	// A null list from the codec becomes an empty array, so callers never get null.
	return (xids == null) ? new SlXid[0] : xids;
    }

    public int getXaTransactionTimeout(DiagnosticList dl) throws SlXaException {
	try {
	    Object o = getSetting(SET_XA_TIMEOUT, dl);
	    // A reply that is not an Integer reads as timeout 0; a failed round trip becomes
	    // XAER_RMERR with the cause attached.
	    return (o instanceof Integer) ? ((Integer) o).intValue() : 0;
	} catch (SQLException e) {
	    SlXaException xe = new SlXaException(XAException.XAER_RMERR, e.getMessage());
	    xe.initCause(e);
	    throw xe;
	}
    }
}
