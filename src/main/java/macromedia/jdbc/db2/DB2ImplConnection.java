/*
 * Opens and runs a DB2 session over DRDA and exposes its settings as public fields. connect first
 * calls loadProperties to turn the connection properties into fields, checking and clamping them
 * along the way. It then calls openConnection, which builds a fresh DrdaConnection, packet writer,
 * reader, SessionCommand and DrdaPackageManager, and retries on an encryption fallback or a code
 * page error. After the connection opens, connect sends setup SQL: schema, path, optimization
 * settings and the client application name. Every later SQL command (savepoints, client info,
 * session authorization, catalog lookups) goes through a DB2ImplStatement made by newStatement,
 * which gives each statement its own reader but the shared writer and records it in
 * activeStatements. Commit and rollback go through SessionCommand, and cancel reaches the server
 * over a second, short-lived connection to the same host and port.
 */
package macromedia.jdbc.db2;

import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Properties;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.drda.DrdaByteOrderedDataReader;
import macromedia.jdbc.db2.drda.DrdaConnection;
import macromedia.jdbc.db2.drda.DrdaConstants;
import macromedia.jdbc.db2.drda.DrdaPackageManager;
import macromedia.jdbc.db2.drda.DrdaPacketWriter;
import macromedia.jdbc.db2.drda.DrdaRequestSender;
import macromedia.jdbc.db2.drda.SessionCommand;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.DriverPropertyTable;
import macromedia.jdbc.db2base.Db2StatementBase;
import macromedia.jdbc.db2base.EscapeHandler;
import macromedia.jdbc.db2base.MetaDataSource;
import macromedia.jdbc.db2base.ResultCursor;
import macromedia.jdbc.db2base.StatementRequest;
import macromedia.jdbc.db2base.DriverSupport;

/**
 * Connection implementation for the DB2 JDBC driver.
 */

public class DB2ImplConnection extends ConnectionHolder {

    private static String footprint = "$Revision: #16 $";

    /**
     * Built in openConnection from drdaConnection's default codec. newStatement hands this same
     * writer to every statement it creates, so all statements write through one packet writer,
     * while each statement reads through its own reader.
     */
    public DrdaPacketWriter writer;
    /**
     * The connection-level reader, replaced on every open attempt and switched to big-endian right
     * after creation. closeResources closes it before the socket goes down.
     */
    public DrdaByteOrderedDataReader reader;
    /**
     * Replaced by a new instance on every pass of connect's retry loop, so after connect it refers
     * to the attempt that succeeded. Many methods here dereference it without a null check, so
     * they need connect to have run first.
     */
    public DrdaConnection drdaConnection;

    //Connection state info
    private boolean closed;

    // Auxiliary connection, opened by openAuxiliaryConnection()
    DrdaRequestSender auxConnection;

    /**
     * cancel sends these bytes unchanged over the auxiliary connection; nothing in this class
     * assigns them.
     */
    public byte[] cachedBytes;

    /**
     * newStatement adds every statement it creates at the front, including the short-lived
     * statements used for internal SQL commands. cleanupStatements walks this list.
     */
    LinkedList activeStatements;

    /**
     * Copied from serverName and portNumber in loadProperties. openAuxiliaryConnection uses these
     * two fields to reach the same server for a cancel.
     */
    public String connectedHost;
    public String connectedPort;

    //DB2 Specific Connection Properties
    public String databaseName;
    /**
     * Read from the addtoCreateTable property and upper-cased in loadProperties. newStatement
     * passes it to every statement through setAppendText.
     */
    public String createTableSuffix;
    /**
     * loadProperties reconciles this with packageCollection and always stores the result
     * upper-cased.
     */
    public String collectionId;
    public String packageCollection;
    public String dynamicSections;
    /**
     * connect resets this to READ_COMMITTED before reading properties. setTransactionIsolation
     * later stores values locally without sending anything to the server.
     */
    public int isolationMode;
    public String grantee;
    public String grantExecute;
    public String replacePackage;
    public String packageOwner;
    public String defaultQualifier;
    public String password;
    public String user;
    public String serverName;
    public String portNumber;
    /**
     * Raw text of the withholdcursors property. newStatement parses it again for each statement
     * with Boolean, so null or any text other than "true" (ignoring case) means false.
     */
    public String holdCursors;
    public String stripNewlines;
    public String alternateId;
    public boolean holdCursorsFlag;
    public boolean catalogIncludesSynonyms;
    public String codePageOverride;
    public boolean batchPerformanceWorkaround;
    public String securityMechanism;
    public String authenticationMethod;
    public String charSetFor65535;
    public String catalogSchema;
    public boolean useCurrentSchema;
    /**
     * connect clears this for server types 1, 2, 3, 5 and 8. While it is false, the setClient*
     * methods send nothing but still return their trimmed argument.
     */
    private boolean clientInfoEnabled = true;
    public boolean allowImplicitResultSetClose;
    public int resultsetMetaDataOptions = 0;
    public boolean enableCancelTimeout;
    public boolean autoCommitResults = true;
    public String servicePrincipalName;
    public boolean kerberos;
	public boolean skipConnectionChecks;
    public String encryptionMethod;
    public int queryBlockSize;
    public int xmlDescribeType;
    public String keyPassword;
    public String keyStore;
    public String keyStorePassword;
    public String trustStore;
    public String trustStorePassword;
    /**
     * The initializer value does not last: loadProperties overwrites it with the parsed
     * validateServerCertificate property, whose registered default is "true".
     */
    public boolean validateServerCertificate = true;
    public String hostNameInCertificate;
    public String currentFunctionPath;
	/**
	 * When non-empty, loadProperties pads it with '0' or cuts it so that it always holds exactly 8
	 * characters.
	 */
	public String programId;
    public String applicationName;
    /**
     * Kilobytes, per the property description. loadProperties resets it to 2048 when the property
     * is absent.
     */
    public int longDataCacheSize = 2048;
    public String lobStreamingProtocol;
    public int maxLobChunkSize;
    public int smallDynamicLobSize;
    public int mediumDynamicLobSize;
    /**
     * Records whether the mediumDynamicLobSize property was given. connect raises the threshold to
     * Integer.MAX_VALUE for server type 8 only when this is false.
     */
    boolean mediumDynamicLobSizeSet;
    public int concurrentAccessResolution;
    public int queryOptimizationLevel;
	public String optimizationProfile;
	public String optimizationProfileToFlush;
	public boolean fetchTswtzAsTimestamp = false;
    /**
     * -1 means no SBCSCodePage was parsed. connect uses this as the first code page and reacts
     * differently to a code page failure depending on whether it is still -1.
     */
    public int sbcsCodePage = -1;

    /**
     * Starts at 1 in the constructor and grows by one after each commitTransaction,
     * rollbackTransaction and rollbackToSavepoint, whether or not a command was actually sent.
     */
    public int operationCount;

    /** The rows the server may send per query block request (QRYROWSET) from protocol level 7. */
    public int maxRowCount = 32767;

    /** Whether raw-mode requests go without the package name (PKGNAM); no server needs it yet. */
    public boolean omitPackageName;

    /** Whether a zero update count of a parameter set in a batch is reported as 1. */
    public boolean nonZeroBatchCounts;

    /** When the last request went to the server (System.currentTimeMillis). */
    public long lastRequestTime;

    /** The transaction state byte the server last reported (SYNCCRD). */
    public byte transactionState;

    /** Notes the time of a request sent while a command is active. */
    public void updateTimestamp() {
        lastRequestTime = System.currentTimeMillis();
    }

    public void setTransactionState(byte state) {
        transactionState = state;
    }

    // True if this object is active
    public boolean active;

    // Commit/Rollback
    protected SessionCommand transactionControl;
    /**
     * Rebuilt on each open attempt in openConnection. It can still be null when the first attempt
     * fails before it is assigned, which is why connect's retry test checks for null first.
     */
    public DrdaPackageManager packageHandler;

    /**
     * Filled the first time setSessionAuthorization needs it and never cleared here.
     * restoreSessionState therefore always returns to the schema that was current before the first
     * switch.
     */
    private String savedCurrentSchema = null;
    private String savedCurrentPath = null;
	/**
	 * Tracks the path most recently sent with SET PATH by setSessionAuthorization, or the saved
	 * path when it was first read.
	 */
	private String currentPathValue = null;

    /**
     * Created lazily by getMetaData or getServerVersion, whichever is called first; both then
     * share the same instance.
     */
    Db2Metadata metadata;

    /**
     * Constructs an object representing a connection to a DB2 database.
     *
     */

    public DB2ImplConnection()
    {
        // Single quote as the connection's quote character, the same character the SQL built in
        // this class uses for literals.
        super.quoteChar = '\'';
        activeStatements = new LinkedList();
        // Starts the counter at 1 instead of the int default of 0.
        operationCount = 1;
    }

    /**
     * Each entry gives the name, description, default, allowed values (or null) and a final flag.
     * loadProperties calls string methods directly on several of these values (XMLDescribeType,
     * securityMechanism, authenticationMethod, packageCollection), so it relies on their defaults
     * here not being null.
     */
    protected void registerProperties(DriverPropertyTable table) {
        table.addProperty("databaseName", "Database name, Used for connections to UDB", null, null, false);
        table.addProperty("portNumber", "Port number", "50000", null, false);
        table.addProperty("locationName", "Location Name, Used for connections to OS/390, zOS, and AS/400", null, null, false);
        table.addProperty("password", "Login Password", "", null, false);
        table.addProperty("user", "User name", "", null, false);
        table.addProperty("ServerName", "Name of server to connect to", null, null, false);
        table.addProperty("packageCollection", "Collection where the system packages reside", DrdaConstants.nullIdPackage, null, false);
        table.addProperty("createDefaultPackage", "Creates DB2 JDBC Default Package.", DrdaConstants.falseValue, null, false);
        table.addProperty("dynamicSections", "Specifies the number of statements\tthat the the DB2 driver package can\tprepare for a single user.", DrdaConstants.version200, null, false);
        table.addProperty("grantee", "The userId to GRANT execute privileges to", DrdaConstants.publicAuthId, null, false);
        table.addProperty("grantExecute", "Performs GRANT execute privileges to the specified grantee", DrdaConstants.trueValue, null, false);
        table.addProperty("packageOwner", "Owner of the package.", null, null, false);
        table.addProperty("replacePackage", "Replace Existing Package", DrdaConstants.falseValue, null, false);
        table.addProperty("allowImplicitResultSetCloseForXA", "Allows server to implicitly close resultSets", DrdaConstants.trueValue, null, false);
        table.addProperty("catalogSchema", "Allows user to specify alternate catalog for catalog functions", null, null, false);
        table.addProperty("useCurrentSchema", "Restricts unqualified catalog queries and wildcard queries to the current schema", DrdaConstants.falseValue, null, false);
        table.addProperty("enableCancelTimeout", "Subjects cancel requests to same query timeout value as the statement", DrdaConstants.falseValue, null, false);
        table.addProperty("charSetFor65535", "Specifies charset for translating binary data", "", null, false);
        table.addProperty("addtoCreateTable", "Specifies the String to append to each CREATE statement.",null, null, false);
        table.addProperty("stripNewlines", "Strips newline characters from SQL statements before prepare.", DrdaConstants.falseValue, null, false);
        table.addProperty("resultsetMetaDataOptions", "How much column information the result set metadata returns", "0", null, false);
        table.addProperty("alternateID", "Alternate Schema for qualifying database objects.", null, null, false);
        table.addProperty("codePageOverride", "Code page override", null, null, false);
        // One array serves both securityMechanism and authenticationMethod, so both accept the
        // same eight names. loadProperties later merges the two values into securityMechanism.
        String[] securityMechanisms = {"None","ClearText","EncryptedPassword","EncryptedUIDPassword","Client","Kerberos","EncryptedPasswordAES","EncryptedUIDPasswordAES"};
        table.addProperty("securityMechanism", "Specifies securityMechanism for db connection", "ClearText", securityMechanisms, false);
        table.addProperty("authenticationMethod", "Authentication method used to connect", "ClearText", securityMechanisms, false);
        table.addProperty("encryptionMethod", "Type of encryption to use for the connection", "noEncryption", new String[]{"noEncryption", "DBEncryption","requestDBEncryption","SSL"}, false);
        table.addProperty("XMLDescribeType", "Specify whether the driver describes XML columns as BLOB or CLOB", "", new String[]{"BLOB", "CLOB", ""},false);
        table.addProperty("keyStore", "The location of the key store used for SSL client authentication", "", null, false);
        table.addProperty("keyStorePassword", "The password needed to access the contents of the key store", "", null, false);
        table.addProperty("keyPassword", "The password of the key in the key store used for SSL client authentication", "", null, false);
        table.addProperty("trustStore", "The location of the trust store used for SSL server authentication", "", null, false);
        table.addProperty("trustStorePassword", "The password needed to access the contents of the trust store", "", null, false);
        table.addProperty("validateServerCertificate", "Specifies whether the driver will validate the server certificate returned by the database server.", "true", null, false);
        table.addProperty("hostNameInCertificate", "Specifies the name the driver will use to compare with the Common Name in the certificate returned by the database server during the SSL session establishment.", "", null, false);
        table.addProperty("currentFunctionPath", "A comma separated list of schema names which identify the path to use when resolving unqualified function, data type, and stored procedure references.", "", null, false);
        table.addProperty("lobStreamingProtocol", "Indicates the protocol to use for fetching LOB/XML data from the server", "streaming", new String[]{"streaming", "materialize"},false);
        table.addProperty("longDataCacheSize", "Specifies the maximum amount of memory, in kilobytes, the driver will use to buffer long data", "2048", null, false);
        table.addProperty("concurrentAccessResolution", "Specifies whether the read transaction can access a rows that are currently locked by write transactions", "auto", new String[]{"auto", "useCurrentlyCommitted", "waitForOutcome"},false);
        // The default "-1" falls outside 0..9, and loadProperties treats such a value as disabled,
        // so by default connect sends no SET CURRENT QUERY OPTIMIZATION.
        table.addProperty("currentQueryOptimization", "Specifies a value that controls the class of query optimization that is performed by the database manager when SQL is executed.", "-1", null, false);
        table.addProperty("optimizationProfile", "Specifies an optimization profile that is used during SQL execution by setting the server's OPTIMIZATION PROFILE special register", null, null, false);
        table.addProperty("optimizationProfileToFlush", "Specifies an optimization profile that is to be removed from the optimization profile cache", null, null, false);

		table.addProperty("FetchTSWTZasTimestamp", "Turn on to fetch TIMESTAMP WITH TIME ZONE values as timestamps", "false", null, false);

        // These two properties exist only when isNotSunSql holds. In the other case loadProperties
        // ignores withholdcursors and forces holdCursorsFlag to true.
        if(DriverSupport.isNotSunSql()){
            table.addProperty("withholdcursors", "Hold Cursors Over Commit", DrdaConstants.trueValue, null, false);
            table.addProperty("sendStreamAsBlob", "Limits binary streams to the BLOB datatype", DrdaConstants.falseValue, null, false);
        }

        // Deprecated properties
        table.addProperty("collectionId","Deprecated.", null, null, false);
        // Deprecated entries stay registered so that their lookups still work; loadProperties
        // still reads collectionId and defaultQualifier.
        table.addProperty("defaultQualifier","Deprecated.", null, null, false);
        table.addProperty("packageName","Deprecated.", null, null, false);
        table.addProperty("versionName","Deprecated.", DrdaConstants.zeroOne, null, false);
        table.addProperty("isolationLevel","Deprecated.", DrdaConstants.csIsolation, null, false);
        table.addProperty("forceFixRow","Deprecated.", DrdaConstants.falseValue, null, false);
    }

    /** The server type DrdaConnection.initPlatform found. */
    public int getServerType()
    {
        return drdaConnection.serverType;
    }

    /**
     * Get metadata about the features/catalog of the DB2 database.
     *
     * @return An object with methods for obtaining metadata.
     */
    public MetaDataSource getMetaData() throws SQLException
    {
        if (metadata == null) {
            metadata = new Db2Metadata(this);
        }
        return metadata;
    }

	 /**
     * Create an object that handles the escape syntax of SQL statements
     * for this connection.
     * @return An EscapeHandler object configured for this driver connection.
     */

    public EscapeHandler createStatement() throws SQLException {
       // Returns a new escape translator on each call rather than a JDBC Statement.
       return new DB2EscapeTranslator(this);
    }


    /**
     * The character set of the session's text: the CCSID the server accepted at the login.
     */
    public String getCommunicationCharset() throws SQLException {
        // CCSID 1208 maps to "UTF-8"; any other CCSID becomes a Java "Cp" name, so 1252 gives
        // "Cp1252".
        return (drdaConnection.ccsid == 1208) ? "UTF-8" : "Cp" + drdaConnection.ccsid;
    }

    /** DB2's Unicode text goes in CCSID 1208. */
    public String getUnicodeCommunicationCharset() throws SQLException {
        return "UTF-8";
    }

    /**
     * to be notified of connection errors the connection needs the status of
     * the socket
     */
    public Socket getSocket() {
        // Null until connect has created the DrdaConnection.
        return drdaConnection.socket;
    }

    public void connect() throws SQLException {
        // Set before anything is opened, so the connection already counts as active if a later
        // step throws.
        active = true;

        // Default isolation level
        isolationMode = java.sql.Connection.TRANSACTION_READ_COMMITTED;

		// commitTransaction and rollbackTransaction read this together with managed to choose
		// between begin/end requests and a plain commit or rollback.
		this.connecting = true;

        // Keeps the managed state as it was when connect started.
        wasManaged = super.managed;

        // Must come before openConnection, which reads serverName, portNumber, securityMechanism
        // and encryptionMethod from fields set here; the loop below also reads sbcsCodePage.
        loadProperties();

        // Open up the connection
        boolean reconnect = true;
        // The first attempt uses the configured SBCS code page, or -1 when none was parsed.
        int codePage = sbcsCodePage;
        // The encryption fallback cannot repeat: once encryptionMethod becomes "noEncryption", the
        // "requestDBEncryption" test fails on any later error.
        while (reconnect) {
            reconnect = false;
            try {
                openConnection(codePage);
            } catch (SQLException e) {
               // Retries only when the package handler flagged requiresEncryptionFallback and the
               // user asked for requestDBEncryption. The retry switches to "noEncryption",
               // reconfigures the handler and drops the failed socket.
               if (packageHandler!=null && packageHandler.requiresEncryptionFallback  &&
                    encryptionMethod.equalsIgnoreCase("requestDBEncryption")){
                    // Retry without encryption
                    encryptionMethod = "noEncryption";
                    packageHandler.configure(securityMechanism,encryptionMethod);
                    reconnect = true;
                    reconnectWith(2);
                    // The caller learns of the downgrade through warning 7132 in the connection's
                    // warnings.
                    super.warnings.addWarningCode(7132);
               } else if(e.getMessage().indexOf("0x119c") != -1) {
            	   // When the user fixed the code page with SBCSCodePage, there is no retry; the
            	   // failure becomes exception 7137 carrying the CCSID the DrdaConnection reports.
            	   if (sbcsCodePage != -1) {
            		   String[] tmpParam = {Integer.toString(drdaConnection.ccsid)};
            		   throw super.exceptions.createException(7137, tmpParam);
            	   } else  {
            		   // Retry with code page 1208
            		   codePage = 1208;
            		   // Trace: sbcsCodePage is -1, the first attempt fails with a message
            		   // containing 0x119c, so codePage becomes 1208 and the loop opens a new
            		   // connection with it.
            		   reconnect = true;
            	   }
               } else {
                    // Any other failure leaves connect unchanged.
                    throw e;
                }
            }
        }
        //finish with the connection stuff
        drdaConnection.finishOpen();

        // Late enforcement of managed attribute
        if (super.managed && !drdaConnection.managedCapable) {
		// Managed mode is checked again after the connection is open; if the server turns out not
		// to be managedCapable, connect fails with 7094.
		throw drdaConnection.exceptions.createException(7094);
        }

		// register our package
		drdaConnection.sectionManager.initialize(packageHandler);

        //drop default package if property is present
	    String dropDefaultPackage = super.connectionInfo.getProperty("dropDefaultPackage");

        // With dropDefaultPackage set to "true", connect drops the packages through the section
        // manager and then always throws 7133, so such a connect never completes normally.
        if (dropDefaultPackage != null &&
           dropDefaultPackage.equalsIgnoreCase("true")){
           drdaConnection.sectionManager.dropPackages(this, new DB2EscapeTranslator(this));
           throw drdaConnection.exceptions.createException(7133);
        }

		// Post-connect commands
		if (alternateId != null) {
			// "SET CURRENT SQLID = value" for server type 3, otherwise
			// "SET CURRENT SCHEMA = value"
			String cmd;
			// The value is upper-cased and its single quotes are doubled, so alternateID o'neil is
			// sent as 'O''NEIL'. Unlike the commands below, a failure here is not caught and ends
			// connect.
			if (drdaConnection.serverType == 3) {
				cmd = new String("SET CURRENT SQLID = '" + alternateId.toUpperCase().replace("'", "''") + "'");
			} else {
				cmd = new String("SET CURRENT SCHEMA = '" + alternateId.toUpperCase().replace("'", "''") + "'");
			}
            // Internal SQL always runs in this order: newStatement, init, setStatement,
            // executeStatement, executeStep, closeAllResources. Each statement made this way also
            // stays in activeStatements.
            Db2StatementBase stmt = newStatement(1000, 1003);
            ((DB2ImplStatement)stmt).init(this, super.warnings);
            ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd, 0, super.sqlOptions, new DB2EscapeTranslator(this), super.exceptions));
            ((DB2ImplStatement)stmt).executeStatement();
            ((DB2ImplStatement)stmt).executeStep();
            ((DB2ImplStatement)stmt).closeAllResources();
    	}

        // Empty or missing currentFunctionPath sends nothing. A failed SET PATH becomes a warning
        // instead of failing connect.
        if (currentFunctionPath != null && currentFunctionPath.length() != 0){
            try {
                // The path text is inserted as written, without quoting, so it must already be
                // valid SQL for a path list.
                String cmd = new String("SET PATH = " + currentFunctionPath);
                Db2StatementBase stmt = newStatement(1000, 1003);
                ((DB2ImplStatement)stmt).init(this, super.warnings);
                ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd, 0, super.sqlOptions, new DB2EscapeTranslator(this), super.exceptions));
                ((DB2ImplStatement)stmt).executeStatement();
                ((DB2ImplStatement)stmt).executeStep();
                ((DB2ImplStatement)stmt).closeAllResources();
            } catch (SQLException e) {
                super.warnings.addSqlException(e);
            }
    	}

        // queryOptimizationLevel is -1 unless the property held 0..9. The command is sent only
        // when the server also supports query optimization, and its errors become warnings.
        if (this.queryOptimizationLevel >= 0 && drdaConnection.supportsQueryOptimization()){
            try {
                String cmd = new String("SET CURRENT QUERY OPTIMIZATION " + this.queryOptimizationLevel);
                Db2StatementBase stmt = newStatement(1000, 1003);
                ((DB2ImplStatement)stmt).init(this, super.warnings);
                ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd, 0, super.sqlOptions, new DB2EscapeTranslator(this), super.exceptions));
                ((DB2ImplStatement)stmt).executeStatement();
                ((DB2ImplStatement)stmt).executeStep();
                ((DB2ImplStatement)stmt).closeAllResources();
            } catch (SQLException e) {
                super.warnings.addSqlException(e);
            }
		}

		// Sent only when an optimizationProfile was given and the server supports profiles; the
		// profile name is inserted unquoted, and errors become warnings.
		if (this.optimizationProfile != null && drdaConnection.supportsOptimizationProfile()){
            try {
                String cmd = new String("SET CURRENT OPTIMIZATION PROFILE = " + this.optimizationProfile);
                Db2StatementBase stmt = newStatement(1000, 1003);
                ((DB2ImplStatement)stmt).init(this, super.warnings);
                ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd, 0, super.sqlOptions, new DB2EscapeTranslator(this), super.exceptions));
                ((DB2ImplStatement)stmt).executeStatement();
                ((DB2ImplStatement)stmt).executeStep();
                ((DB2ImplStatement)stmt).closeAllResources();
            } catch (SQLException e) {
                super.warnings.addSqlException(e);
            }
		}

		// Same guard and error handling as the profile setting above, but this command flushes the
		// named profile from the cache.
		if (this.optimizationProfileToFlush != null && drdaConnection.supportsOptimizationProfile()){
            try {
                String cmd = new String("FLUSH OPTIMIZATION PROFILE CACHE " + this.optimizationProfileToFlush);
                Db2StatementBase stmt = newStatement(1000, 1003);
                ((DB2ImplStatement)stmt).init(this, super.warnings);
                ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd, 0, super.sqlOptions, new DB2EscapeTranslator(this), super.exceptions));
                ((DB2ImplStatement)stmt).executeStatement();
                ((DB2ImplStatement)stmt).executeStep();
                ((DB2ImplStatement)stmt).closeAllResources();
            } catch (SQLException e) {
                super.warnings.addSqlException(e);
            }
		}
    	// Client info is not set for these protocol levels
        if (drdaConnection.serverType == 5 ||
            drdaConnection.serverType == 2 ||
            drdaConnection.serverType == 3 ||
            drdaConnection.serverType == 1 ||
            drdaConnection.serverType == 5 ||
            drdaConnection.serverType == 8) {
        	// Clearing this flag here also silences the later setClient* methods for the whole
        	// life of the connection.
        	clientInfoEnabled = false;
        }

        // The application name goes out only when client info is still enabled and the name is
        // non-empty.
        if (clientInfoEnabled && applicationName != null && applicationName.length() > 0){
        	setClientApplicationName(applicationName);
        }

        // Without an explicit mediumDynamicLobSize, server type 8 gets
        // Integer.MAX_VALUE as the threshold.
        if (!mediumDynamicLobSizeSet && drdaConnection.serverType == 8){
       		// Only the case where the user left mediumDynamicLobSize unset gets this raise; an
       		// explicit value is kept as loadProperties clamped it.
       		mediumDynamicLobSize = Integer.MAX_VALUE;
        }
    }

    /**
     * Drops the socket of the attempt that failed, before the connection is opened again (the
     * argument is the number of the next attempt).
     */
    private final void reconnectWith(int attempt) throws SQLException {
        // Closes the socket of the previous attempt, if one was created, before openConnection
        // builds a new DrdaConnection.
        if (drdaConnection != null)
            drdaConnection.closeSocket();
    }

    /**
     * Every call replaces drdaConnection, writer, reader, transactionControl and packageHandler,
     * so after a retry no field still refers to an earlier attempt.
     */
    private final void openConnection(int codePage) throws SQLException{

        // Open up the connection
        drdaConnection = new DrdaConnection(this,serverName,portNumber,super.exceptions);
		drdaConnection.setCodePage(codePage);

        // The packet writer encodes with the DrdaConnection's default codec.
        writer = new DrdaPacketWriter(drdaConnection,drdaConnection.defaultCodec);
        reader = drdaConnection.newReader();
        // The reader decodes multi-byte numbers in big-endian order; every reader made in this
        // class is switched the same way.
        reader.bigEndian = true;

        // Create the handlers
        transactionControl = new SessionCommand(this, drdaConnection, reader, writer);
        packageHandler = new DrdaPackageManager(this, drdaConnection, reader, writer);
        // Configured with the merged securityMechanism and the encryption method. connect may call
        // configure again with "noEncryption" before retrying.
        packageHandler.configure(securityMechanism,encryptionMethod);

        // A managed connection marks the package handler's session as managed before binding.
        if (super.managed) {
            packageHandler.managedSession = true;
        }

        // Access the package
        try {
            // bind sends the package access requests and readReplies collects the replies, adding
            // any warnings; a failure goes to the handler below.
            packageHandler.bind();
            packageHandler.readReplies(super.warnings);
        } catch (SQLException sqle) {
            try {
                if (super.managed && !drdaConnection.managedCapable) {
                    // Example: when managed on a server that is not managedCapable, productMajor 6
                    // or a product id starting "DSN07" gives exception 7094, while productMajor 8
                    // with another id rethrows the original failure.
                    if ((drdaConnection.productMajor < 7) ||
                        ((drdaConnection.serverProductId != null) &&
                         (drdaConnection.serverProductId.startsWith("SQL07") ||
                          drdaConnection.serverProductId.startsWith("DSN07") ||
                          drdaConnection.serverProductId.startsWith("V05R01") ||
                          drdaConnection.serverProductId.startsWith("V05R02") ||
                          drdaConnection.serverProductId.startsWith("V05R03"))))
                        {
                            throw drdaConnection.exceptions.createException(7094);
                        }
                    else {
                        throw sqle;
                    }
                }
                else {
                    throw sqle;
                }
            }
            catch (NullPointerException npe)
            {
                // A NullPointerException raised while choosing the exception is turned back into
                // the original bind failure.
                throw sqle;
            }
        }
    }

    /**
     * Reads the connection properties into fields, applying defaults and ranges. It fails with
     * 7116 for conflicting authentication settings, 7091 for a missing password, 7092 for a
     * missing user and 7083 for a missing database.
     */
    private final void loadProperties() throws SQLException {
        //Create properties
        collectionId = super.connectionInfo.getProperty("collectionId");
        packageCollection = super.connectionInfo.getProperty("packageCollection");
        databaseName = super.connectionInfo.getProperty("databaseName");
	     createTableSuffix = super.connectionInfo.getProperty("addtoCreateTable");
       dynamicSections = super.connectionInfo.getProperty("dynamicSections");
        grantee = super.connectionInfo.getProperty("grantee");
        grantExecute = super.connectionInfo.getProperty("grantExecute");
        replacePackage = super.connectionInfo.getProperty("replacePackage");
        packageOwner = super.connectionInfo.getProperty("packageOwner");
        defaultQualifier = super.connectionInfo.getProperty("defaultQualifier");
        // password stays null when no password characters were supplied; the check near the end of
        // this method relies on that.
        char[] passwordChars = super.connectionInfo.getPasswordChars();
        if (passwordChars != null) {
            password = new String(passwordChars);
        }
        // The user name is decoded from the credential bytes as UTF-8.
        user = new String(super.connectionInfo.getCredentialBytes(), java.nio.charset.StandardCharsets.UTF_8);
        serverName = super.connectionInfo.getProperty("serverName");
        portNumber = super.connectionInfo.getProperty("portNumber");
        // Kept apart from serverName and portNumber so the auxiliary connection always targets the
        // host this session was opened against.
        connectedHost = serverName;
        connectedPort = portNumber;
        holdCursors = super.connectionInfo.getProperty("withholdcursors");
        stripNewlines = super.connectionInfo.getProperty("stripNewlines");
        alternateId = super.connectionInfo.getProperty("alternateID");

        securityMechanism = super.connectionInfo.getProperty("securityMechanism");
        encryptionMethod = super.connectionInfo.getProperty("encryptionMethod");
        authenticationMethod = super.connectionInfo.getProperty("authenticationMethod");
        charSetFor65535 = super.connectionInfo.getProperty("charSetFor65535");

        // Defaults to true when absent. When present, Boolean parsing makes "TRUE" true and any
        // other text, such as "yes", false.
        String tempBoolean = super.connectionInfo.getProperty("catalogIncludesSynonyms");
        if (tempBoolean != null) {
            catalogIncludesSynonyms = new Boolean(tempBoolean).booleanValue();
        } else {
            catalogIncludesSynonyms = true;
        }
        codePageOverride = super.connectionInfo.getProperty("codePageOverride");

        catalogSchema = super.connectionInfo.getProperty("catalogSchema");
        // new Boolean on a null value gives false, so these flags are false when their properties
        // are missing.
        useCurrentSchema = new Boolean(super.connectionInfo.getProperty("useCurrentSchema")).booleanValue();
        enableCancelTimeout = new Boolean(super.connectionInfo.getProperty("enableCancelTimeout")).booleanValue();
        allowImplicitResultSetClose = new Boolean(super.connectionInfo.getProperty("allowImplicitResultSetCloseForXA")).booleanValue();
        servicePrincipalName =  super.connectionInfo.getProperty("servicePrincipalName");

        // Registered default "0". Non-numeric text throws NumberFormatException out of connect.
        resultsetMetaDataOptions = Integer.parseInt(super.connectionInfo.getProperty("resultsetMetaDataOptions"));

        keyStore = super.connectionInfo.getProperty("keyStore");
        keyStorePassword = super.connectionInfo.getProperty("keyStorePassword");
        keyPassword = super.connectionInfo.getProperty("keyPassword");
        trustStore = super.connectionInfo.getProperty("trustStore");
        trustStorePassword = super.connectionInfo.getProperty("trustStorePassword");
        validateServerCertificate = new Boolean(super.connectionInfo.getProperty("validateServerCertificate")).booleanValue();
        hostNameInCertificate = super.connectionInfo.getProperty("hostNameInCertificate");

        currentFunctionPath = super.connectionInfo.getProperty("currentFunctionPath");
		programId = super.connectionInfo.getProperty("programID");
        applicationName = super.connectionInfo.getProperty("applicationName");

        lobStreamingProtocol = super.connectionInfo.getProperty("lobStreamingProtocol");
        // Absent gives 2048. A non-numeric value throws NumberFormatException.
        String cacheSizeStr = super.connectionInfo.getProperty("longDataCacheSize");
        if (cacheSizeStr != null) {
            longDataCacheSize = Integer.parseInt(cacheSizeStr);
        } else {
            longDataCacheSize = 2048;
        }

        // Set up maxLobChunkSize
        String maxLobChunkSizeStr = super.connectionInfo.getProperty("maxLOBChunkSize");
        // Empty or missing gives 1048576, which is 1024 * 1024.
        if (maxLobChunkSizeStr != null && maxLobChunkSizeStr.length() != 0) {
            maxLobChunkSize = Integer.parseInt(maxLobChunkSizeStr);
        } else {
            maxLobChunkSize = 1048576;
        }

        // "auto" maps to 0, "useCurrentlyCommitted" to 1 and "waitForOutcome" to 2, all ignoring
        // case. Other text leaves the field as it was, which is 0 on a fresh object.
        String concurrentAccessResolutionStr = super.connectionInfo.getProperty("concurrentAccessResolution");
        if(concurrentAccessResolutionStr != null){
            if (concurrentAccessResolutionStr.equalsIgnoreCase("auto"))
                concurrentAccessResolution = 0;
            else if (concurrentAccessResolutionStr.equalsIgnoreCase("useCurrentlyCommitted"))
                concurrentAccessResolution = 1;
            // This test stands apart from the else-if chain above, but the three names are
            // distinct, so at most one of them matches.
            if (concurrentAccessResolutionStr.equalsIgnoreCase("waitForOutcome"))
                concurrentAccessResolution = 2;
        } else {
            // Default is auto
            concurrentAccessResolution = 0;
        }

        // "BLOB" or "CLOB" set that type. Anything else, including the registered default "", lets
        // graphicAsChar choose between CLOB and SQLXML.
        String xmlDescribeTypeStr = super.connectionInfo.getProperty("XMLDescribeType");
        if (xmlDescribeTypeStr.equalsIgnoreCase("BLOB"))
            xmlDescribeType = java.sql.Types.BLOB;
        else if(xmlDescribeTypeStr.equalsIgnoreCase("CLOB"))
            xmlDescribeType = java.sql.Types.CLOB;
        else{
            if(super.baseConnection.graphicAsChar()) {
                xmlDescribeTypeStr = "CLOB";
                xmlDescribeType = java.sql.Types.CLOB;
            } else {
                xmlDescribeTypeStr = "SQLXML";
                xmlDescribeType = java.sql.Types.SQLXML;
            }
        }
        // Pad a non-empty programId with '0' to 8 characters and cut it to 8.
        if (programId != null && programId.length() != 0) {
            // Example: "AB12" becomes "AB120000" and "ABCDEFGHIJ" becomes "ABCDEFGH"; an empty or
            // missing value stays as it is.
            while(programId.length() < 8){
                programId = programId.concat("0");
            }
            programId = programId.substring(0,8);
        }

        // Clamped to 32767..2097152: 10000 becomes 32767, 5000000 becomes 2097152, and an absent
        // value gives 2097152.
        String queryBlockSizeStr = super.connectionInfo.getProperty("queryBlockSize");
        if(queryBlockSizeStr != null){
            queryBlockSize = Integer.parseInt(queryBlockSizeStr);
            if(queryBlockSize < 32767) queryBlockSize = 32767; //Set lower-bound
            else if (queryBlockSize > 2097152) queryBlockSize = 2097152;//Set upper-bound
        } else queryBlockSize = 2097152;
        // Lower threshold for extended data length, validated against
        // the query block size
        String smallLobStr = super.connectionInfo.getProperty("smallDynamicLobSize");
        // Defaults to 131072. The order matters because the check below needs queryBlockSize
        // already clamped.
        if(smallLobStr != null){
            smallDynamicLobSize = Integer.parseInt(smallLobStr);
        }
        else smallDynamicLobSize = 131072;
        // A negative value falls back to 131072, and then the next line caps it at the query block
        // size; for example queryBlockSize 32767 turns the default 131072 into 32767.
        if(smallDynamicLobSize < 0)  smallDynamicLobSize = 131072;
        if(smallDynamicLobSize > queryBlockSize) smallDynamicLobSize = queryBlockSize;
        // An absent value makes medium equal to small, so both thresholds coincide unless the user
        // sets them apart.
        String mediumLobStr = super.connectionInfo.getProperty("mediumDynamicLobSize");
        if(mediumLobStr != null){
            mediumDynamicLobSizeSet = true;
            mediumDynamicLobSize = Integer.parseInt(mediumLobStr);
        }
        else {
            mediumDynamicLobSizeSet = false;
            mediumDynamicLobSize = smallDynamicLobSize;
        }
        // Medium is never below small: small 131072 with medium 1000 gives 131072.
        if (mediumDynamicLobSize < smallDynamicLobSize) mediumDynamicLobSize = smallDynamicLobSize;
        if (mediumDynamicLobSize > Integer.MAX_VALUE) mediumDynamicLobSize = Integer.MAX_VALUE;

        // Changed only when the property is present; otherwise the field keeps its current value.
        tempBoolean = super.connectionInfo.getProperty("skipConnectionChecks");
        if(tempBoolean != null){
            skipConnectionChecks = (new Boolean(tempBoolean)).booleanValue();
        }

        // Only a present AutoCommitResults changes the field; otherwise it keeps its initial true.
        tempBoolean = super.connectionInfo.getProperty("AutoCommitResults");
        if(tempBoolean != null){
            autoCommitResults = (new Boolean(tempBoolean)).booleanValue();
        }

        // clean up collectionId, packageCollection
        if (collectionId == null) {
            // No collectionId gives packageCollection. A deprecated collectionId wins only when
            // packageCollection is still the registered default and collectionId differs from that
            // default; every other case uses packageCollection. The result is always upper-cased.
            collectionId = packageCollection.toUpperCase();
        } else if (packageCollection
                .equalsIgnoreCase(DrdaConstants.nullIdPackage) && collectionId != null
                && !collectionId.equalsIgnoreCase(DrdaConstants.nullIdPackage)) {
            collectionId = collectionId.toUpperCase();
        } else {
            collectionId = packageCollection.toUpperCase();
        }

        // Without isNotSunSql both the batch workaround and the hold-cursors property are ignored,
        // and cursors are held.
        if(DriverSupport.isNotSunSql()){
            batchPerformanceWorkaround = new Boolean(super.connectionInfo.getProperty("batchPerformanceWorkaround")).booleanValue();
            holdCursorsFlag =(new Boolean(holdCursors)).booleanValue();
        } else {
            batchPerformanceWorkaround = false;
            holdCursorsFlag = true;
        }

        // Upper-cased once here, so newStatement hands every statement the upper-case suffix.
        if(createTableSuffix != null) createTableSuffix = createTableSuffix.toUpperCase();

        // Determine whether to use authenticationMethod or securityMechanism
        if(!(securityMechanism.equalsIgnoreCase(authenticationMethod))){
            // If the two settings differ: a ClearText securityMechanism takes
            // authenticationMethod, a ClearText authenticationMethod keeps securityMechanism, and
            // two different non-ClearText values fail with 7116. For example ClearText with
            // Kerberos gives Kerberos.
            if ((securityMechanism.equalsIgnoreCase("ClearText")))
                securityMechanism = authenticationMethod;
            else if (!(authenticationMethod.equalsIgnoreCase("ClearText")))
                throw super.exceptions.createException(7116);
        }

        // Must follow the merge above, since the merged mechanism decides whether Kerberos is
        // used.
        kerberos = securityMechanism.equalsIgnoreCase("kerberos");

        // Kerberos and Client authentication may go without a password; every other mechanism
        // needs a non-empty one.
        if (password == null || password.length() == 0) {
            if(!kerberos && !securityMechanism.equalsIgnoreCase("client"))
                throw super.exceptions.createException(7091);
        }

        // Missing or zero-length credential bytes are allowed only for Kerberos or Client, as with
        // the password above.
        if ((!super.connectionInfo.hasCredentials()) ||
                (super.connectionInfo.getCredentialBytes().length == 0))
        {
            if(!kerberos
                    && !securityMechanism.equalsIgnoreCase("client"))
                throw super.exceptions.createException(7092);
        }

        // databaseName wins over locationName, and either is upper-cased; if both are missing,
        // loading fails with 7083.
        if (databaseName != null)
            databaseName = databaseName.toUpperCase();
        else
        {
            databaseName = super.connectionInfo.getProperty("locationName");
            if (databaseName != null) {
                databaseName = databaseName.toUpperCase();
            }
            if (databaseName == null)
                throw super.exceptions.createException(7083);
        }

            // Values outside 0..9 disable the query optimization setting
            String queryOptimizationLevelStr = super.connectionInfo.getProperty("currentQueryOptimization");
            // A value outside 0..9 becomes -1, which connect treats as disabled; "12" gives -1 and
            // "5" gives 5.
            if(queryOptimizationLevelStr != null){
                queryOptimizationLevel = Integer.parseInt(queryOptimizationLevelStr);
                if(queryOptimizationLevel < 0 || queryOptimizationLevel > 9 ) queryOptimizationLevel = -1;
            } else queryOptimizationLevel = -1;

			optimizationProfile = super.connectionInfo.getProperty("optimizationProfile");
			optimizationProfileToFlush = super.connectionInfo.getProperty("optimizationProfileToFlush");

        // A parse failure only adds warning 7135 with the text, leaving sbcsCodePage at -1 so
        // connect starts with no fixed code page.
        String sbcsCodePageStr = super.connectionInfo.getProperty("SBCSCodePage");
        if (sbcsCodePageStr != null) {
            try {
                sbcsCodePage = Integer.parseInt(sbcsCodePageStr);
            }
            catch (Exception e) {
                super.warnings.addWarningWithArgs(7135, new String[] {sbcsCodePageStr});
            }
        }

        // The lookup uses "fetchTSWTZasTimestamp", and the next line calls equalsIgnoreCase on the
        // result directly. This only ever sets the flag to true; nothing here resets it to false.
        String fetchTSWTZasTS = super.connectionInfo.getProperty("fetchTSWTZasTimestamp");

         if (fetchTSWTZasTS.equalsIgnoreCase("true"))
            fetchTswtzAsTimestamp = true;
    }

	/**
	 * Opens a second connection to the same host and keeps it as the
	 * auxiliary connection.
	 */
	public void openAuxiliaryConnection() throws SQLException {

		// Open up the connection
        DrdaConnection auxDrdaConnection = new DrdaConnection(this,this.connectedHost,this.connectedPort,super.exceptions);
		// The second session takes the CCSID the main session ended up with, including a 1208
		// chosen by connect's retry, not the configured SBCS code page.
		auxDrdaConnection.setCodePage(this.drdaConnection.ccsid);

        // The auxiliary session gets its own writer and reader, so a cancel does not touch the
        // buffers of the main session.
        DrdaPacketWriter auxSession = new DrdaPacketWriter(auxDrdaConnection,auxDrdaConnection.defaultCodec);
        DrdaByteOrderedDataReader auxBuffer = auxDrdaConnection.newReader();
        auxBuffer.bigEndian = true;

        // Replaces any earlier auxiliary sender held in the field.
        auxConnection = new DrdaRequestSender(this, auxDrdaConnection, auxBuffer, auxSession);
		// With enableCancelTimeout, the new socket copies the main socket's read timeout, and a
		// SocketException becomes an SQLException.
		if (this.enableCancelTimeout){
			try {
				auxDrdaConnection.getSocket().setSoTimeout(this.drdaConnection.getSocket().getSoTimeout());
			}catch (SocketException e){
				throw super.exceptions.fromException(e);
			}
		}
	}

    /**
     * Interrupts the request running on this connection: a second connection to the same host
     * sends back the interrupt token the server gave at ACCRDB (INTRDBRQS) and reads the reply.
     */
    public void cancel() throws SQLException {
        // If opening the auxiliary connection throws, the try block never runs and there is
        // nothing to close.
        openAuxiliaryConnection();
        try {
            // The cached interrupt bytes are sent as they are, then the request is completed and
            // all replies are read, with warnings added to the connection.
            auxConnection.sendBytes(cachedBytes);
            auxConnection.completeRequest();
            auxConnection.readAllReplies(warnings);
        } finally {
            // The finally block closes the auxiliary socket and clears the field even when sending
            // or reading fails, so each cancel opens a fresh connection.
            auxConnection.session.closeSocket();
            auxConnection = null;
        }
    }

   /**
     * Marks the connection as inactive.
     *
     */
   protected void deactivate() throws SQLException
   {
       // Only the flag changes; no request goes to the server.
       active = false;
    }

   /**
     * Commits the current transaction and marks the connection as active.
     * @exception java.sql.SQLException Exception occurred during activation.
     */
   protected void activate()
	throws SQLException
    {
        // Commits before setting the flag, so a failed commit leaves the connection marked
        // inactive.
        commitTransaction();
        active = true;
    }

   /**
     * Method to commit the current transaction
     * Not part of the java.sql.Connection interface
     */
   protected void commitTransaction() throws SQLException {

        // Execute any transaction level commands
        if(super.managed && connecting)
        {
            // Three cases: managed while connecting uses begin/finishRequest when batching is
            // supported, or a direct endTransaction(1) otherwise; unmanaged always uses
            // endTransaction(1); managed but not connecting sends nothing.
            if(drdaConnection.supportsBatch){
              transactionControl.begin();
              transactionControl.finishRequest();
              transactionControl.readAllReplies(super.warnings);
            } else {
              // Drop down to direct command mode
              transactionControl.endTransaction(1);
              transactionControl.readAllReplies(super.warnings);
            }

        }
        else if( ! super.managed)
        {
             transactionControl.endTransaction(1);
             transactionControl.readAllReplies(super.warnings);
       }

        // The counter grows even in the managed case where no command was sent.
        operationCount ++;
    }

   /**
     * Method to rollback  the current transaction
     * Not part of the java.sql.Connection interface
     */
   protected void rollbackTransaction() throws SQLException {

        // Execute any transaction level commands
        if(super.managed && connecting)
        {
            // Mirrors commitTransaction, except that the managed batch path sends end() and the
            // direct path passes 2 to endTransaction.
            if(drdaConnection.supportsBatch){
              transactionControl.end();
              transactionControl.finishRequest();
              transactionControl.readAllReplies(super.warnings);

            } else {
              // Drop down to Direct command mode
              transactionControl.endTransaction(2);
              transactionControl.readAllReplies(super.warnings);
            }
        }
        else if( ! super.managed)
        {
              // Unmanaged connections always roll back directly and read every reply before
              // returning.
              transactionControl.endTransaction(2);
              transactionControl.readAllReplies(super.warnings);
        }

        // The counter grows in all three cases, as in commitTransaction.
        operationCount ++;

    }

   /**
     * Method to clean up all active statements
     * Not part of the java.sql.Connection interface
     */
   protected void cleanupStatements(int txnMgmtOp) throws SQLException {

		// Resets per-statement state after a transaction operation; txnMgmtOp is checked only
		// against 2, for server type 5.
		if (this.activeStatements != null) {
            DB2ImplStatement statement;
			int sz = this.activeStatements.size();

			// Walks the list by index up to the size read before the loop.
			for (int i=0; i<sz;i++){
              statement = (DB2ImplStatement)this.activeStatements.get(i);

              // Release any package sections.
              if(!statement.cursorFlag && !statement.dynamicMode && statement.isResultListEmpty()
              && statement.section != null){

                // Releases a section only for statements that are not cursors, not dynamic, have
                // no pending results and hold a section. Because the test requires dynamicMode to
                // be false, the second argument evaluates to false here.
                this.drdaConnection.sectionManager.releaseSection(statement.section.sectionNumber,(statement.dynamicMode && !this.drdaConnection.prepareCalls));
                // Setting the number to 0 marks the statement as no longer owning a section.
                statement.section.sectionNumber = 0;
                if(statement.section != null) statement.section.sectionNumber = 0;
              }

              // For a request that is not complete, complete is false, so each assignment below
              // stores false in rowPending and moreData; no further rows will be fetched.
              if(statement.activeRequest != null && !statement.activeRequest.complete){
                statement.activeRequest.rowPending =statement.activeRequest.complete;
                statement.activeRequest.moreData = statement.activeRequest.complete;
                if(statement.currentResultSet != null){
                    statement.currentResultSet.cursor.rowPending = statement.currentResultSet.cursor.complete;
                    statement.currentResultSet.cursor.moreData = statement.currentResultSet.cursor.complete;
                }
                else if(statement.resultSets != null)
                {
                    // With no current result set, the first resultSetCount entries of resultSets
                    // get the same reset.
                    for (int x = 0; x < statement.activeRequest.resultSetCount; x++)
                    {
                        statement.resultSets[x].cursor.rowPending = statement.resultSets[x].cursor.complete;
                        statement.resultSets[x].cursor.moreData = statement.resultSets[x].cursor.complete;
                    }
                }
              }

               // Rollback at protocol level 5 - reset rowPending & moreData flags
               if(this.drdaConnection.serverType == 5 &&
                   txnMgmtOp == 2 &&
                   statement.activeRequest != null ){

                    // On server type 5 with txnMgmtOp 2, the flags are cleared even for a
                    // completed request, covering the current result set or each of the
                    // resultSetCount result sets.
                    statement.activeRequest.rowPending = false;
                    statement.activeRequest.moreData = false;
                    if(statement.currentResultSet != null){
                        statement.currentResultSet.cursor.rowPending = false;
                        statement.currentResultSet.cursor.moreData = false;
                    }
                    else if(statement.resultSets != null){
                        for (int x = 0; x < statement.activeRequest.resultSetCount; x++){
                            statement.resultSets[x].cursor.rowPending = false;
                            statement.resultSets[x].cursor.moreData = false;
                        }
                    }
               }
			}
		}
	}

   /**
     * Creates a statement for this connection and adds it to the list of
     * active statements.
     *
     * @param resultSetType
     *            a result set type
     * @param resultSetConcurrency
     *            a concurrency type
     * @exception SQLException
     *                if a database access error occurs
     */
    protected Db2StatementBase newStatement(int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        // Each statement is built with the connection's exception factory and the requested type
        // and concurrency.
        DB2ImplStatement stmt = new DB2ImplStatement(this, resultSetType, resultSetConcurrency, super.exceptions);

        // holdCursors is parsed again here, so null or any text other than "true" turns scrolling
        // off.
        stmt.setScrollable(new Boolean(holdCursors).booleanValue());
	    stmt.setAppendText(createTableSuffix);

        // Create additional handlers for I/O...
        DrdaByteOrderedDataReader buffer = drdaConnection.newReader();
        // A separate big-endian reader for each statement keeps their reply parsing apart, while
        // the next line gives all of them the shared writer.
        buffer.bigEndian = true;
        stmt.setReader(buffer);
        // The statement is then added at the front of activeStatements for cleanupStatements.
        stmt.setWriter(writer);

        // Add the statement to the active list for clean up.
        this.activeStatements.addFirst(stmt);

        // Return the newly created statement object.
        return stmt;
    }

    /**
     * Returns the transaction isolation level kept by this connection.
     *
     * @exception SQLException
     *                if an an error occurs getting the transaction isolation
     *                level
     */
    protected int getTransactionIsolation() throws SQLException
    {
        // Returns the locally kept level; the server is not queried.
        return isolationMode;
    }

	/**
	 * method which drivers can call to set the transaction isolation level
	 *
	 * @exception SQLException
	 *                if an error occurs setting the transaction isolation level
	 */
	protected void setTransactionIsolation(int level) throws SQLException {
		// Only stores the level. Unknown values fail with 7072, passing the level as text.
		switch (level) {
		case java.sql.Connection.TRANSACTION_NONE:
			// TRANSACTION_NONE is accepted only on server type 8; every other server type gets
			// 7072.
			if (drdaConnection.serverType != 8) {
				String[] options = { new String(Integer.toString(level)) };
				throw super.exceptions.createException(7072, options);
			}
			isolationMode = level;
			break;
		case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
		case java.sql.Connection.TRANSACTION_READ_COMMITTED:
		case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
		case java.sql.Connection.TRANSACTION_SERIALIZABLE:
			// The four standard JDBC levels are accepted on every server type.
			isolationMode = level;
			break;
		default:
			{
				String[] options = { new String(Integer.toString(level)) };
				throw super.exceptions.createException(7072, options);
			}
		}
	}

    /**
     * Releases the I/O buffers of this connection and closes the DRDA
     * connection.
     *
     * @exception SQLException
     *                if an error occurs during closing of the data source
     */
    public void closeResources() throws SQLException {
        // Releases reader and writer buffers for the main, auxiliary and package handler I/O, then
        // closes the socket. A CodecException is converted and thrown before the socket is closed.
        try {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.resetBufferAndTempBuffer();
            }
            if (auxConnection != null) {
                if (auxConnection.input != null) {
                    auxConnection.input.close();
                }
                if (auxConnection.output != null) {
                    auxConnection.output.resetBufferAndTempBuffer();
                }
            }
            // The package handler's input and output are released the same way as the auxiliary
            // ones: the input is closed and the output buffers are reset.
            if (packageHandler != null) {
                if (packageHandler.input != null) {
                    packageHandler.input.close();
                }
                if (packageHandler.output != null) {
                    packageHandler.output.resetBufferAndTempBuffer();
                }
            }
        } catch (CodecException codecEx) {
            throw super.exceptions.fromException(codecEx);
        }

        // Close the connection
        if (drdaConnection != null) {
            // Reached only when no codec error occurred above.
            drdaConnection.closeSocket();
        }
    }
    /**
     * Ends a DRDA session
     *
     * @exception SQLException
     *                if an error occurs during closing of the data source
     */

    public void endSession() throws SQLException{

        // Commit
        commitTransaction();

        // close the session
         drdaConnection.closeSocket();
    }

    /**
     * Returns whether the connection is closed.
     *
     * @return true if the connection is closed.
     */
    public boolean isClosed() {
        // Reports the flag set by markClosed and markOpen; the socket is not checked.
        return closed;
    }

    /**
     * Marks the connection as closed.
     *
     */
    public void markClosed() {
        closed = true;
    }

    /**
     * Marks the connection as opened.
     *
     */
    public void markOpen() {
        closed = false;
    }

	/**
     * Retrieves the name of this database.
     * @return database name, The name of this database.
     */
    public String getDatabaseName() throws SQLException {
        // loadProperties already upper-cased the name, so this call returns the same text; it
        // fails if databaseName is still null.
        return databaseName.toUpperCase();
    }

	public boolean isTswtzAsTimestamp(){
	  return fetchTswtzAsTimestamp;
	}

	public boolean isLoggingEnabled(){
	  return false;
	}

	public int getDefaultResultSetType(){
	  return 4;
	}

	public boolean isReadOnlyMode(){
	  return false;
	}

	public boolean isPseudoClosed(){
	  return false;
	}

	protected boolean isSavepointSupported(){
	  // Delegates to the DrdaConnection's savepoint support.
	  if (drdaConnection.supportsSavepoints())
	    return true;
	  else
	    return false;
        }

	protected String getServerVersion() throws SQLException {
            if (metadata == null) {
            metadata = new Db2Metadata(this);
            }
            // Returns whatever Db2Metadata.queryCurrentUser yields, creating the shared metadata
            // object first if getMetaData has not done so.
            return metadata.queryCurrentUser();
        }

	 /**
     * Sets a savepoint that retains cursors on rollback.
     *
     * @param name
     *            The name of the savepoint.
     *
     */
    protected void setSavepoint(String name) throws SQLException {

        // The name is inserted unquoted, and unlike releaseSavepoint this runs without checking
        // supportsSavepoints.
        String cmd = new String("SAVEPOINT " + name + " ON ROLLBACK RETAIN CURSORS");
        // A null escape translator is passed, so the SAVEPOINT text goes to the server without
        // escape processing.
        Db2StatementBase stmt = newStatement(1000, 1003);
        ((DB2ImplStatement) stmt).init(this, super.warnings);
        ((DB2ImplStatement) stmt).setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
        ((DB2ImplStatement) stmt).executeStatement();
        ((DB2ImplStatement) stmt).executeStep();
        ((DB2ImplStatement) stmt).closeAllResources();
    }

    /**
     * Releases the savepoint if the server supports savepoints.
     *
     * @param name
     *            The name of the named savepoint.
     *
     */
    protected void releaseSavepoint(String name) throws SQLException {

        // When savepoints are unsupported, this returns without doing anything or reporting it.
        if (drdaConnection.supportsSavepoints()) {
            String cmd = new String("RELEASE SAVEPOINT " + name );

            Db2StatementBase stmt = newStatement(1000, 1003);
            ((DB2ImplStatement) stmt).init(this, super.warnings);
            ((DB2ImplStatement) stmt).setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
            ((DB2ImplStatement) stmt).executeStatement();
            ((DB2ImplStatement) stmt).executeStep();
            ((DB2ImplStatement) stmt).closeAllResources();
        }
    }

    protected void releaseSavepointForced(String name) throws SQLException {

        // Same command as releaseSavepoint, but always sent regardless of server support.
        String cmd = new String("RELEASE SAVEPOINT " + name);

        Db2StatementBase stmt = newStatement(1000, 1003);
        ((DB2ImplStatement) stmt).init(this, super.warnings);
        ((DB2ImplStatement) stmt).setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
        ((DB2ImplStatement) stmt).executeStatement();
        ((DB2ImplStatement) stmt).executeStep();
        ((DB2ImplStatement) stmt).closeAllResources();
    }

    /**
     * Rolls back to the named savepoint.
     *
     * @param name
     *            The name of the named savepoint.
     *
     */
    protected void rollbackToSavepoint(String name) throws SQLException {
        // The name is inserted unquoted; the command runs through the same internal statement
        // sequence.
        String cmd = new String("ROLLBACK TO SAVEPOINT " + name);

        Db2StatementBase stmt = newStatement(1000, 1003);
        ((DB2ImplStatement) stmt).init(this, super.warnings);
        ((DB2ImplStatement) stmt).setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
        ((DB2ImplStatement) stmt).executeStatement();
        ((DB2ImplStatement) stmt).executeStep();
        ((DB2ImplStatement) stmt).closeAllResources();
        // Counts as an operation, like rollbackTransaction.
        operationCount++;
    }

        /**
     * Get whether or not a column is autogenerated
     *
     *@param sourceTable table which the column originated from
     *@param columnName name of the column
     *@return true if the column is autogenerated, otherwise false
     */
    protected boolean isAutoGeneratedColumn(String sourceTable, String columnName)
        throws SQLException {

        // An empty string stays in generated when no row comes back, so a missing column gives
        // false.
        String generatedColumnQuery = "";
        String generated = "";

        // A null table or server type 8 returns false without querying.
        if(sourceTable!=null && drdaConnection.serverType != 8){
            if(drdaConnection.serverType == 3){
                // On server type 3 the DEFAULT column of SYSIBM.SYSCOLUMNS is checked. Both names
                // are upper-cased with single quotes doubled, so table o'x becomes 'O''X'.
                generatedColumnQuery = "SELECT DEFAULT FROM SYSIBM.SYSCOLUMNS " +
                "WHERE TBNAME='" + sourceTable.toUpperCase().replace("'", "''") + "'" +
                "AND NAME='" + columnName.toUpperCase().replace("'", "''") + "'";
                Db2StatementBase stmt = newStatement(1000, 1003);
                ((DB2ImplStatement) stmt).init(this, super.warnings);
                ((DB2ImplStatement) stmt).setStatement(new macromedia.jdbc.db2base.StatementRequest(generatedColumnQuery, 0, super.sqlOptions, new DB2EscapeTranslator(this), super.exceptions));
                ((DB2ImplStatement) stmt).executeStatement();
                ((DB2ImplStatement) stmt).executeStep();
                // advanceResultSet gives the query's cursor, which is bound to the statement and
                // given the connection's warnings before reading.
                ResultCursor generatedColumnResults = ((DB2ImplStatement) stmt).advanceResultSet();
                generatedColumnResults.bindStatement((DB2ImplStatement) stmt);
                generatedColumnResults.setWarnings(super.warnings);
                // Only the first row is read; advance(0) is true when one exists, and the value
                // comes from column 1.
                if(generatedColumnResults.advance(0)){
                    generated = generatedColumnResults.getValueAt(1, 1)
                        .getString(-1, super.exceptions);
                }
                generatedColumnResults.close();
                ((DB2ImplStatement) stmt).closeAllResources();
                // On server type 3, A, D or Y count as generated, ignoring case.
                if(generated.equalsIgnoreCase("A") || generated.equalsIgnoreCase("D") || generated.equalsIgnoreCase("Y"))
                    return true;
                else return false;
            } else {
                // Other server types read the GENERATED column, quoted the same way.
                generatedColumnQuery = "SELECT GENERATED FROM SYSIBM.SYSCOLUMNS " +
                "WHERE TBNAME='" + sourceTable.toUpperCase().replace("'", "''") + "'" +
                "AND NAME='" + columnName.toUpperCase().replace("'", "''") + "'";

                Db2StatementBase stmt = newStatement(1000, 1003);
                ((DB2ImplStatement) stmt).init(this, super.warnings);
                ((DB2ImplStatement) stmt).setStatement(new macromedia.jdbc.db2base.StatementRequest(generatedColumnQuery, 0, super.sqlOptions, new DB2EscapeTranslator(this), super.exceptions));
                ((DB2ImplStatement) stmt).executeStatement();
                ((DB2ImplStatement) stmt).executeStep();
                ResultCursor generatedColumnResults = ((DB2ImplStatement) stmt).advanceResultSet();
                generatedColumnResults.bindStatement((DB2ImplStatement) stmt);
                generatedColumnResults.setWarnings(super.warnings);
                if(generatedColumnResults.advance(0)){
                    generated = generatedColumnResults.getValueAt(1, 1)
                        .getString(-1, super.exceptions);
                }
                generatedColumnResults.close();
                ((DB2ImplStatement) stmt).closeAllResources();
                // Here only A or D count as generated.
                if(generated.equalsIgnoreCase("A") || generated.equalsIgnoreCase("D"))
                    return true;
                else return false;
            }
        }
        // Reached only for a null table or server type 8.
        return false;
    }

	protected String setClientApplicationName(String applicationName) throws SQLException{

    DB2ImplStatement stmt;
    boolean wlmCalled = false;

		// Names longer than 255 characters are cut, so a 300-character name is sent and returned
		// as its first 255.
		if (applicationName.length() > 255) applicationName = applicationName.substring(0,255);

		if (clientInfoEnabled) {

			try {
                                // When the server supports WLM client info, the name goes as the
                                // third argument of WLM_SET_CLIENT_INFO. wlmCalled records that
                                // this path was taken, so the handler below can fall back.
                                if (drdaConnection.supportsWlmClientInfo()){
                                    wlmCalled = true;
                                    String cmd = new String("CALL SYSPROC.WLM_SET_CLIENT_INFO(NULL,NULL,'"+ applicationName.replace("'", "''") +"',NULL,NULL)");

                           		stmt = (DB2ImplStatement)newStatement(1000, 1003);
					            stmt.init(this, super.warnings);
					            stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                    		    stmt.executeStatement();
                    		    stmt.executeStep();
                    		    stmt.closeAllResources();
                                } else {
                           		    // Without WLM support the special SET CLIENT APPLNAME command
                           		    // is used, and its failure is swallowed.
                           		    String cmd = new String("SET CLIENT APPLNAME '"+ applicationName.replace("'", "''") +"'");
                           		    stmt = (DB2ImplStatement)newStatement(1000, 1003);
                                    stmt.init(this, super.warnings);
                                    // SET CLIENT statements are flagged with setOption; the WLM
                                    // CALL statements are not.
                                    stmt.setOption = true;
                                    stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                    		        stmt.executeStatement();
                    		        stmt.executeStep();
                    		        stmt.closeAllResources();
                                 }

			} catch (SQLException ignoreMe){
                            // Fall back to SET CLIENT when the WLM call failed
                            if (wlmCalled){
                                // If the WLM call failed, the SET CLIENT form is tried once more;
                                // a failure here is not caught and reaches the caller.
                                String cmd = new String("SET CLIENT APPLNAME '"+ applicationName.replace("'", "''") +"'");
                           	    stmt = (DB2ImplStatement)newStatement(1000, 1003);
                                stmt.init(this, super.warnings);
                                stmt.setOption = true;
                                stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                    		    stmt.executeStatement();
                    		    stmt.executeStep();
                    		    stmt.closeAllResources();
                            }
			}
		}

	// The possibly trimmed name is returned even when client info is disabled and nothing was
	// sent.
	return applicationName;
   }

	protected String setClientWorkstationName(String workstationName) throws SQLException{

    DB2ImplStatement stmt;

		// Cut to 255 characters, with quotes doubled in the command below.
		if (workstationName.length() > 255) workstationName = workstationName.substring(0,255);

		if (clientInfoEnabled) {

			try {
                                           // Any SQLException from this command is swallowed, and
                                           // there is no WLM path for the workstation name.
                                           String cmd = new String("SET CLIENT WRKSTNNAME '"+ workstationName.replace("'", "''") +"'");
                           		   stmt = (DB2ImplStatement)newStatement(1000, 1003);
                                                   stmt.init(this, super.warnings);
                                                   stmt.setOption = true;
                        stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                    		                   stmt.executeStatement();
                    		                   stmt.executeStep();
                    		                   stmt.closeAllResources();
			} catch (SQLException ignoreMe){
			}
		}

	// Returned trimmed whether or not the command was sent or succeeded.
	return workstationName;
    }

	protected String setClientUserId(String userId) throws SQLException{

    DB2ImplStatement stmt;

		// Same 255-character limit, and failures are swallowed as with the workstation name.
		if (userId.length() > 255) userId = userId.substring(0,255);

		if (clientInfoEnabled) {

			try {
                                // Single quotes in the user id are doubled before it is placed in
                                // the literal.
                                String cmd = new String("SET CLIENT USERID '"+ userId.replace("'", "''") +"'");
                           		stmt = (DB2ImplStatement)newStatement(1000, 1003);
                                stmt.init(this, super.warnings);
                                stmt.setOption = true;
                                stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                    		    stmt.executeStatement();
                    		    stmt.executeStep();
                    		    stmt.closeAllResources();
			} catch (SQLException ignoreMe){
			}
        				}

		return userId;
	}

	protected String setClientAccounting(String accounting)	throws SQLException {

        DB2ImplStatement stmt;
        boolean wlmCalled = false;

        // The accounting string is limited to 255 characters before either command is built.
        if (accounting.length() > 255) accounting = accounting.substring(0,255);

		if (clientInfoEnabled) {

			try {
                            if (drdaConnection.supportsWlmClientInfo()){
                                wlmCalled = true;
                                // The WLM procedure takes the accounting string as its fourth
                                // argument.
                                String cmd = new String("CALL SYSPROC.WLM_SET_CLIENT_INFO(NULL,NULL,NULL,'"+ accounting.replace("'", "''") +"',NULL)");

                         		stmt = (DB2ImplStatement)newStatement(1000, 1003);
                                stmt.init(this, super.warnings);
                                stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                    		    stmt.executeStatement();
                    		    stmt.executeStep();
                    		    stmt.closeAllResources();
                            } else {
                                // SET CLIENT ACCTNG sends drdaConnection.clientPrefix as a first
                                // literal, followed by the escaped accounting string.
                                String cmd = new String("SET CLIENT ACCTNG '"+ drdaConnection.clientPrefix +"'" + ",'" + accounting.replace("'", "''") + "'" );

                         		stmt = (DB2ImplStatement)newStatement(1000, 1003);
                                stmt.init(this, super.warnings);
                                stmt.setOption = true;
                                stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                    		    stmt.executeStatement();
                    		    stmt.executeStep();
                    		    stmt.closeAllResources();
                            }

			} catch (SQLException ignoreMe){
                // Fall back to SET CLIENT when the WLM call failed
                if (wlmCalled){
                        // The fallback after a failed WLM call is not caught, so its error reaches
                        // the caller.
                        String cmd = new String("SET CLIENT ACCTNG '"+ drdaConnection.clientPrefix +"'" + ",'" + accounting.replace("'", "''") + "'" );

                 		stmt = (DB2ImplStatement)newStatement(1000, 1003);
                        stmt.init(this, super.warnings);
                        stmt.setOption = true;
                        stmt.setStatement(new macromedia.jdbc.db2base.StatementRequest(cmd, 0, super.sqlOptions, null, super.exceptions));
                  		stmt.executeStatement();
                  		stmt.executeStep();
                  		stmt.closeAllResources();
                    }
			}
		}

		return accounting;
	}

    /**
     * Switches the session authorization, then sets the current schema and path from props. The
     * first schema or path change saves the old value so restoreSessionState can return to it.
     */
    protected void setSessionAuthorization(String authorization, Properties props) throws SQLException{
        String currentSchema = "";
        String setSchema = null;
        String setPath = null;
        boolean addSchema = false;
        boolean addPath = false;
        // A null props object counts as if neither CURRENT_SCHEMA nor CURRENT_PATH were given.
        if(props != null) {
            setSchema = props.getProperty("CURRENT_SCHEMA");
            setPath = props.getProperty("CURRENT_PATH");
        }
        // The authorization id is inserted unquoted.
        String cmd1 = new String("set session authorization " + authorization);
        Db2StatementBase stmt = newStatement(1000, 1003);
        ((DB2ImplStatement)stmt).init(this, super.warnings);
        ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd1, 0, super.sqlOptions, null, super.exceptions));
        ((DB2ImplStatement)stmt).executeStatement();
        ((DB2ImplStatement)stmt).executeStep();
        ((DB2ImplStatement)stmt).closeAllResources();
        // A missing or "#USER#" schema means the authorization id
        if (setSchema != null && !setSchema.equals("#USER#")) {
           // An empty CURRENT_SCHEMA leaves the schema unchanged; any other explicit value is used
           // as given.
           if (!setSchema.equals("")) addSchema = true;
        } else {
           // A missing or "#USER#" schema becomes the authorization id itself.
           setSchema = authorization;
           addSchema = true;
        }
        if (addSchema) {
               // The server's current schema is saved only once; later switches do not overwrite
               // it.
               if(savedCurrentSchema == null)
               {
               String query1 = "select current_schema from sysibm.sysdummy1";
               stmt = newStatement(1000, 1003);
               ((DB2ImplStatement)stmt).init(this, super.warnings);
               ((DB2ImplStatement)stmt).setStatement(new StatementRequest(query1, 0, super.sqlOptions, null, super.exceptions));
               ((DB2ImplStatement)stmt).executeStatement();
               ((DB2ImplStatement)stmt).executeStep();
               ResultCursor generatedColumnResults = ((DB2ImplStatement) stmt)
                   .advanceResultSet();
               generatedColumnResults.advance(0);
               // Read from the first row returned by the sysdummy1 query.
               savedCurrentSchema = generatedColumnResults.getValueAt(1, 10).getString();
               ((DB2ImplStatement) stmt).closeAllResources();
               }
               // Single quotes in the schema are doubled.
               String cmd2 = new String("SET CURRENT SCHEMA = '" + setSchema.replace("'", "''") + "'");
               stmt = newStatement(1000, 1003);
               ((DB2ImplStatement)stmt).init(this, super.warnings);
               ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd2, 0, super.sqlOptions, null, super.exceptions));
               ((DB2ImplStatement)stmt).executeStatement();
               ((DB2ImplStatement)stmt).executeStep();
               ((DB2ImplStatement)stmt).closeAllResources();
        }
        // A missing or "#USER#" path puts the authorization id into the current path
        if(setPath != null && !setPath.equals("#USER#")) {
              // An empty CURRENT_PATH leaves the path unchanged.
              if (!setPath.equals("")) {
                  addPath = true;
              }
        } else {
                  // For "#USER#" or a missing path, the saved path is loaded first, because the
                  // new path is built from it.
                  addPath = true;
                  if (savedCurrentPath == null)
                  {
                  String query1 = "select current_path from sysibm.sysdummy1";
                  stmt = newStatement(1000, 1003);
                  ((DB2ImplStatement)stmt).init(this, super.warnings);
                  ((DB2ImplStatement)stmt).setStatement(new StatementRequest(query1, 0, super.sqlOptions, null, super.exceptions));
                  ((DB2ImplStatement)stmt).executeStatement();
                  ((DB2ImplStatement)stmt).executeStep();
                  ResultCursor generatedColumnResults = ((DB2ImplStatement) stmt)
                      .advanceResultSet();
                  generatedColumnResults.advance(0);
                  savedCurrentPath = generatedColumnResults.getValueAt(1, 10).getString();
					       currentPathValue = savedCurrentPath;
                  ((DB2ImplStatement) stmt).closeAllResources();
                  }
                  // The login user as an upper-cased, double-quoted token, which is how it is
                  // searched for in the saved path.
                  String userToken = "\"" + user.toUpperCase() + "\"";
                  StringBuffer sb = new StringBuffer(savedCurrentPath);
                  int idx = sb.indexOf(userToken);
                  // Example: user appuser, saved path "SYSIBM","SYSFUN","APPUSER" and
                  // authorization REPORTS give "SYSIBM","SYSFUN",REPORTS; the replacement is
                  // unquoted.
                  if (idx != -1)
                  {
                      setPath = sb.replace(idx, idx+userToken.length(), authorization).toString();
                  }
                  else
                  {
                      // When the user token is absent, the authorization id is appended after a
                      // comma.
                      setPath = sb.append(",").append(authorization).toString();
                  }
        }
        // Both the "#USER#" case and an explicit non-empty path end here.
        if(addPath) {
               // After the branch above, this query runs only for an explicit path on the first
               // switch, since the "#USER#" case has already loaded the saved path.
               if (savedCurrentPath == null)
               {
               String query1 = "select current_path from sysibm.sysdummy1";
               stmt = newStatement(1000, 1003);
               ((DB2ImplStatement)stmt).init(this, super.warnings);
               ((DB2ImplStatement)stmt).setStatement(new StatementRequest(query1, 0, super.sqlOptions, null, super.exceptions));
               ((DB2ImplStatement)stmt).executeStatement();
               ((DB2ImplStatement)stmt).executeStep();
               ResultCursor generatedColumnResults = ((DB2ImplStatement) stmt)
                   .advanceResultSet();
               generatedColumnResults.advance(0);
               savedCurrentPath = generatedColumnResults.getValueAt(1, 10).getString();
					        currentPathValue = savedCurrentPath;

               ((DB2ImplStatement) stmt).closeAllResources();
               }
               // The path is inserted without quoting.
               String cmd2 = new String("SET PATH = " + setPath);
               stmt = newStatement(1000, 1003);
               ((DB2ImplStatement)stmt).init(this, super.warnings);
               ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd2, 0, super.sqlOptions, null, super.exceptions));
               ((DB2ImplStatement)stmt).executeStatement();
               ((DB2ImplStatement)stmt).executeStep();
               ((DB2ImplStatement)stmt).closeAllResources();
			 	        // Records the path just set, replacing the saved value copied in earlier.
			 	        currentPathValue = setPath;
        }
    }

   protected void restoreSessionState() throws SQLException{
          String currentSchema = "";
          // Returns to the login user's authorization; the name is inserted unquoted.
          String cmd1 = new String("set session authorization " + user);
          Db2StatementBase stmt = newStatement(1000, 1003);
          ((DB2ImplStatement)stmt).init(this, super.warnings);
          ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd1, 0, super.sqlOptions, null, super.exceptions));
          ((DB2ImplStatement)stmt).executeStatement();
          ((DB2ImplStatement)stmt).executeStep();
          ((DB2ImplStatement)stmt).closeAllResources();
          // Restores the schema saved before the first switch, only if one was ever saved. The
          // saved value is kept, so later calls restore the same schema.
          if(savedCurrentSchema != null) {
                String cmd2 = new String("SET CURRENT SCHEMA = '" + savedCurrentSchema + "'");
                stmt = newStatement(1000, 1003);
                ((DB2ImplStatement)stmt).init(this, super.warnings);
                ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd2, 0, super.sqlOptions, null, super.exceptions));
                ((DB2ImplStatement)stmt).executeStatement();
                ((DB2ImplStatement)stmt).executeStep();
                ((DB2ImplStatement)stmt).closeAllResources();
          }
          // The saved path is sent back as read from the server, without quoting.
          if(savedCurrentPath != null) {
                String cmd2 = new String("SET PATH = " + savedCurrentPath );
                stmt = newStatement(1000, 1003);
                ((DB2ImplStatement)stmt).init(this, super.warnings);
                ((DB2ImplStatement)stmt).setStatement(new StatementRequest(cmd2, 0, super.sqlOptions, null, super.exceptions));
                ((DB2ImplStatement)stmt).executeStatement();
                ((DB2ImplStatement)stmt).executeStep();
                ((DB2ImplStatement)stmt).closeAllResources();
          }
   }
}
