package macromedia.jdbc.sybase;

import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;

import macromedia.jdbc.sybase.tds.TdsConnection;
import macromedia.jdbc.sybase.tds.TdsLogin;
import macromedia.jdbc.sybase.tds.TdsLogout;
import macromedia.jdbc.sybase.tds.TdsOptions;
import macromedia.jdbc.sybase.tds.TdsQuery;
import macromedia.jdbc.sybase.tds.TdsRequest;
import macromedia.jdbc.sybasebase.ColumnDescriptionList;
import macromedia.jdbc.sybasebase.DriverPropertyList;
import macromedia.jdbc.sybasebase.EscapeProcessor;
import macromedia.jdbc.sybasebase.BaseImplStatement;
import macromedia.jdbc.sybasebase.BaseImplConnection;
import macromedia.jdbc.sybasebase.BulkCopyLoader;
import macromedia.jdbc.sybasebase.BaseImplDatabaseMetaData;
import macromedia.jdbc.sybasebase.WarningCollector;
import macromedia.jdbc.sybasebase.DriverSupport;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.ResultState;
import macromedia.sybaseutil.SocketHelper;
import macromedia.sybaseutil.ProtocolTrace;
import macromedia.sybaseutil.UtilException;

/**
 * Connection implementation for Sybase ASE.
 *
 */
public class SybaseImplConnection extends BaseImplConnection {
  
  private static String footprint = "$Revision: #5 $";
  
  /** The impl metadata to store metadata information from the Database about the Jdbc objects */
  SybaseDatabaseMetaData implMetaData = null; 
  
  /** Tds connection structure used for the current connection */
  TdsConnection tdsConnection;
  
  /** String that shows the database name on the use database call */
  public String databaseName;

  /** Whether to use a cursor for all selects */
  boolean useCursor;

  /** Whether the transaction mode is implicit */
  boolean implicitTransactions;

  /** the textSize that we are currently set to */
  int textSize;
  
  /** 
   *  Writer used to transfer a String to the 
   *  wire in a usable form  
   */
  public DataWriter encoder;

  /**
   * Reader for the replies of this connection.
   */  
  public DataReader decoder;
  
  /**
   * Shared message buffer.
   */
  public StringBuffer messageBuffer;
  
  /**
   * Set to true to use alternate product info; otherwise use the real
   * product info.
   */
  public boolean useAlternateProductInfo;
  
  /**
   * Set to true to use alternate metadata compatibility mode.
   */
  public boolean useAlternateMetaData;
  
  /**
   * Error behavior setting.
   * options are:
   * <ul>
   *   <li> Exception 
   *   <li> Warning
   *   <li> Raiseerrorwarning 
   * </ul>
   */
  public String errorBehavior;  

  /**
   * This is the SPN used for Kerberos authentication
   */
  public String servicePrincipalName;

  /**
   * This variable denotes whether or not the cancellation timeout was set.
   */
  public boolean cancelTimeoutEnabled;
  
  /**
   * ServerName as per connection property
   */
  public String serverName;
	
  /**
   * PortNumber as per connection property
   */
  public String portNumber;

  /**
   * Copy of the login password, reused when opening an additional
   * TDS session.
   */
  public String loginPassword;
  
  /**
   * Reply buffer size.
   */
  public int replyBufferSize;
  
  /**
   * User specified packet size to be used.
   */
  public int packetSize;
  
  /**
   * Long data cache size.
   */
  public int bufferLimit;
  
  /**
   * Client host name
   */
  public String clientHostName;
  
  /**
   * Application name
   */
  public String applicationName;

  /**
   * Host process id
   */
  public String programId;
  
  /**
   * Authentication method used to connect (UserIdPassword or Kerberos)
   */
  public String authenticationMethod;

  /**
   * Code Page Override
   */
  public String codePageOverride;
  
  /**
   * Whether catalog functions run in transactions
   */
  public boolean catalogFunctionsInTransactions;

  /** 
   * An additional TDS connection used for nested statements
   */
  public TdsConnection primaryTdsConnection = null;

  /**
   * Byte Codec instance used by the additional tds connection, 
   * used to transfer a String to the  wire in a usable form  */
  public DataWriter secondaryCodec;

  /**
   * An instance of the ICR Error Factory used for the additional connection.
   */  
  public DataReader secondaryErrorFactory;

  /** Database server version; default is 0 */
  private float serverVersion = 0;
  
  /** Maximum cell size for the current database server; default is (2^8)-1 */
  private int maxPageSize = 255;

  /** Default charset name of the server */
  public String defaultCharsetName = null;

  /** Server charset name, used to look up the Java charset */
  public String serverCharsetName = null;
  
  /** Java-named charset */
  private String javaCharsetName = null;
  
  /** Does server support server-side cursors? */
  public boolean useServerCursors;

  /** Does server support bulk copy? */
  public boolean useBulkCopy;

  /**
   * Returns the installed server version.
   * @return the server version
   */
  public float getServerVersion() {
    // Stays 0 until the login reply has been processed in initializeConnection.
    return serverVersion;
  }

  public void setServerVersion(int major, int minor) {
    // Joins the parts as text and parses the result, so 15 and 7 give 15.7. Minor 10 gives 15.10,
    // which parses to the same float as minor 1.
    serverVersion = Float.valueOf(major + "." + minor).floatValue();
  }

  /**
   * Returns the maximum cell size for the database server.
   * @return database maximum cell size
   */
  public int getMaxPageSize() {
    return maxPageSize;
  }

  /**
   * Sets the maximum cell size for the database server.
   */
  public void setMaxPageSize(int maxPageSize) {
    this.maxPageSize = maxPageSize;
  }
  
  /**
   * Creates a SybaseImplConnection Object.
   */
  public SybaseImplConnection() {
    super();
  }

  /**
   * Does this driver support multiple catalogs.
   */
  public boolean supportsCatalogs() {
    return true;
  }
  
  /**
   * Creates the bulk loader for this connection.
   * @return SybaseBulkLoader object.
   */
  public BulkCopyLoader createBulkLoader() {
    return new SybaseBulkLoader(this);
  }

  /**
   * Creates a SybaseSqlTranslator object.
   * @return EscapeProcessor object.
   * @exception SQLException
   */
  public EscapeProcessor createEscapeProcessor() throws SQLException {
    // The translator keeps the version at creation time and sees 0 if created before login.
    return new SybaseSqlTranslator(serverVersion);
  }

  /**
   * Returns the SybaseDatabaseMetaData Object. 
   * @return SybaseDatabaseMetaData object.
   * @exception SQLException
   */
  public BaseImplDatabaseMetaData getImplMetaData() throws SQLException {
    // Null until initializeConnection has run to its last step, because the metadata object is
    // created last.
    return implMetaData;
  }
  
  /** 
   * Constructs a list of user-defined properties for this Driver.
   * @param properties Property list object
   */
  protected void declareProperties(DriverPropertyList properties) {
    // common properties
    properties.addProperty("user", "Login ID", "", null, false);
    properties.addProperty("password", "Login Password", "", null, false);
    properties.addProperty("databaseName", "Database Name", "", null, false);
    properties.addProperty("selectMethod", "Select Method", "direct", 
                           new String[] {"cursor", "direct"}, false);
    properties.addProperty("prepareMethod", "Prepare Method",
                           "storedProcIfParam", 
                           new String[] {"storedProcIfParam", "storedProc",
                           "direct"}, false);
    properties.addProperty("codePageOverride", "Code page override", "", null, false);    
    properties.addProperty("useAlternateProductInfo", 
                           "useAlternateProductInfo", "false", null, false);
    properties.addProperty("errorBehavior", "errorBehavior", "Exception",
                           new String[] {"Exception", "Warning", "Raiseerrorwarning"}, false);
    properties.addProperty("authenticationMethod", "Authentication method used to connect", "UserIdPassword", 
                           new String[] {"kerberos", "UserIdPassword"}, false);
    properties.addProperty("servicePrincipalName", 
                           "The service principal name used with Kerberos authentication", "", null, false);

    properties.addProperty("encryptionMethod",
                           "Specifies the driver encryption method. The encryption method determines whether" +
                           " the driver encrypts and decrypts the data sent between the driver and the" +
                           " database server.",
                           "NoEncryption",
                           new String[] {"NoEncryption", "SSL"}, false);
    properties.addProperty("trustStore", "An override of javax.net.ssl.trustStore", "", null, false);
    properties.addProperty("trustStorePassword",
                           "An override of javax.net.ssl.trustStorePassword", "", null, false);
    properties.addProperty("validateServerCertificate",
                           "Specifies whether the driver will validate the server certificate returned by the database server.",
                           "true",
                            null, false);
    properties.addProperty("hostNameInCertificate",
                            "Specifies the name the driver will use to compare with the Common Name in the" +
                            " certificate returned by the database server during the SSL session" +
                            " establishment.",
                            "", null, false);
    properties.addProperty("transactionMode", "Transaction mode when autocommit is off", "explicit", 
                           new String[] {"implicit", "explicit"}, false);
    // Despite the description, the value is read as 512-byte blocks in initializeConnection; 0
    // leaves the packet size unset.
    properties.addProperty("packetSize",
                           "Determines number of bytes used per network packet.","0", 
                           null, false);
    // In kilobytes; initializeConnection reads it back through getLongDataCacheSize into
    // bufferLimit.
    properties.addProperty("longDataCacheSize",
                           "Specifies the maximum amount of memory, in kilobytes," + 
                           " the driver will use to buffer long data","2048",null,false);
    properties.addProperty("workStationID",
                           "Specifies the workstation id, which is typically" + 
                           " the hostname of the client machine from which" + 
                           " the connection is being established.","",null,false);
  }

  /**
   * Perform ASE-specific post connection initialization.
   * @exception SQLException if initialization fails
   */
  public void initializeConnection() throws SQLException {
    authenticationMethod = connectProperties.getProperty("authenticationMethod");
    servicePrincipalName = connectProperties.getProperty("servicePrincipalName");

    // Determine whether to attempt alternate metadata compatibility mode.
    String temp = connectProperties.getProperty("useAlternateMetaData");
    useAlternateMetaData = false;
    // Only a case-insensitive "true" enables it; an absent or any other value leaves it false.
    if (temp != null && temp.equalsIgnoreCase("true")) {
      useAlternateMetaData = true;
    }
    
    // Determine the reply buffer size.
    temp = connectProperties.getProperty("replyBufferSize");
    replyBufferSize = 0;
    if (temp != null) {
      try {
        // A non-numeric value keeps the 0 set above.
        replyBufferSize = Integer.parseInt(temp);
      } catch (Exception e) {
        // Do nothing if value is invalid
      }
    }

    bufferLimit = baseConnection.getLongDataCacheSize();

    // Determine whether packet size is set by the Customer
    temp = connectProperties.getProperty("packetSize");
    packetSize = 0;
    
    if (temp != null) {
      try {
        // The cap equals the largest accepted count: 1024 << 9 = 524288 bytes, so anything above
        // 1024 blocks behaves like 1024. Example: 8 << 9 = 4096 bytes.
        int shiftedBlocks = Integer.parseInt(temp);
        // packetSize is expressed in bytes to the user, but really means blocks
        if (shiftedBlocks > 1024) {
          packetSize = 524288; // 512k packet size limit
        } else {
          // Sybase uses blocks internally, so will multiply by the size of a block
          // times 512 bytes.
          // So, to specify a 4k packet size, the property is packetSize=8.
          if (shiftedBlocks == 0) packetSize = 0;
          else packetSize = shiftedBlocks << 9;
        }
      } catch (Exception e) {
        // Do nothing if value is invalid
      }
    }

    // determine whether to start a timeout thread when canceling statements
    temp = connectProperties.getProperty("enableCancelTimeout");
    if (temp != null && temp.equalsIgnoreCase("true")) {
      cancelTimeoutEnabled = true;
    } else {
      cancelTimeoutEnabled = false;
    }
    
    // determine the ClientHostName value, if any
    temp = connectProperties.getProperty("clientHostName");
    // Defaults to empty rather than null so the length checks after login never meet null.
    clientHostName = "";
    if (temp != null && temp.length() != 0)
    	clientHostName = temp;
    
    // determine the applicationName value, if any
    temp = connectProperties.getProperty("applicationName");
    applicationName = "";
    if (temp != null && temp.length() != 0)
    	applicationName = temp;
    	
    // determine the programID value, if any
    temp = connectProperties.getProperty("programID");
    // The default is 8 characters, so on its own it never triggers the host process warning below.
    programId = "0000016a";
    if (temp != null && temp.length() != 0) 
       programId = temp;
    
    // Determine whether to do catalog functions in transactions
    temp = connectProperties.getProperty("enableCatalogFunctionsInTransactions");
    if (temp != null && temp.equalsIgnoreCase("true")) {
      catalogFunctionsInTransactions = true;
    } else {
      catalogFunctionsInTransactions = false;
    }

    // Server name and port must be set before createTdsConnection, which opens the socket from
    // them.
    serverName = connectProperties.getProperty("serverName");
    portNumber = connectProperties.getProperty("portNumber");
    // A missing or empty port fails here, before any socket is opened.
    if (portNumber == null || portNumber.length() == 0) {
      throw exceptionFactory.createException(7021);
    }
    
    // Perform specific initialization for the server.
    codePageOverride = connectProperties.getProperty("codePageOverride");
    
    // Create and initialize the Sybase TDS connection.                     
    tdsConnection = createTdsConnection();
    // The reader and writer must come from this TDS connection before the login below, which talks
    // through them.
    encoder = tdsConnection.getPacketStream();
    decoder = tdsConnection.createResultStream();
    
    // Kept so initPrimaryTdsSession can log a second session in with the same credentials.
    loginPassword = null;
    if (connectProperties.hasPassword()) 
    	loginPassword = new String(connectProperties.getPassword());

    // Complete the login using the TDS connection.
    TdsLogin loginHandshake = 
    	new TdsLogin(tdsConnection, decoder, encoder, connectProperties, loginPassword,
               authenticationMethod, servicePrincipalName, exceptionFactory);
    loginHandshake.execute();
    // The reply must be processed before the version and capability flags below are read from it.
    loginHandshake.processReply(warnings);

    // initialize connection
    setServerVersion(loginHandshake.majorVersion, loginHandshake.minorVersion); 
    useBulkCopy = loginHandshake.hasCapability(71, true);
    useServerCursors = loginHandshake.hasCapability(66, true);
    // Asked only of servers newer than 12 and only while the default 255 is in place; a failed
    // query keeps 255.
    if (getServerVersion() > 12 && getMaxPageSize() == 255) {
      loadMaxPageSize();
    }
    
    /* Servers before version 15 produce a warning if these values
     * might be truncated. */
    if (loginHandshake.majorVersion < 15) {
      // Only warnings are added: the login is already done and the values are not shortened here.
      // The limits are 10, 16 and 8 characters.
      if (this.clientHostName.length() > 10) {
        String[] list = new String[1];
        list[0] = "workStationID";
        warnings.addWarningWithParams(7033, list);
      }

      if (this.applicationName.length() > 16) {
        String[] list = new String[1];
        list[0] = "applicationName";
        warnings.addWarningWithParams(7033, list);
      }

      if (this.programId.length() > 8) {
        String[] list = new String[1];
        list[0] = "hostProcess";
        warnings.addWarningWithParams(7033, list);
      }
    }

    /* Send language/login and initialize session parameters. */
    TdsOptions loginLanguage = 
    	new TdsOptions(tdsConnection, decoder, encoder);
    // Session options go out before the charset is loaded and before any SQL text below is sent.
    loginLanguage.setOption((byte) 35, Boolean.TRUE, warnings);
    // Reduce quotchar to minimum, single-quote.
    quoteChar = '\'';
    loginLanguage.setOption((byte) 34, Boolean.TRUE, warnings);
    loginLanguage.setOption((byte) 26, Boolean.FALSE, warnings);
    // Get the default database character set name
    loadCharset(warnings, codePageOverride);

    // Load up the database name.
    String property = connectProperties.getProperty("databaseName");
    // The login reports the current database. A use statement is sent only when a different,
    // non-empty name was asked for, and it runs after loadCharset so the name is encoded with the
    // server charset.
    databaseName = loginHandshake.getDatabaseName();
        if (property != null &&
		property.length() > 0 &&
		!property.equals(databaseName)) {
		try {
		    executeSql("use " + property);
		    databaseName = property;
		} catch (SQLException ex) {
		    // Keeps the text after the last ']'. For example "[a][b] no such db" gives " no such
		    // db"; a message without ']' is kept whole.
		    String msg = ex.getMessage().substring(ex.getMessage().lastIndexOf(']') + 1);
		    throw exceptionFactory.createException(
					    6001, new String[] {msg}, "08004", ex.getErrorCode());
		}
	    }

    tdsConnection.supportsDataTruncation = loginHandshake.hasCapability(59, true);

    // The largest possible text size
    textSize = 2147483647;
    // Raises the limit the server applies to text and image data sent back by selects.
    executeSql("set textsize " + textSize);

    // Save whether to use a cursor for selects
    useCursor = connectProperties.getProperty("selectMethod").equalsIgnoreCase("cursor");

    // Whether to set implicit transactions
    String tmp = connectProperties.getProperty("transactionMode");
    implicitTransactions = false;
    if (tmp != null) {
      // Any value other than "implicit" (case-insensitive) means explicit transactions.
      implicitTransactions = tmp.equalsIgnoreCase("implicit");
    }
    
    if (DriverSupport.isSunSqlDriver())
    {
      // for Sun SQL driver, force yes
      useAlternateProductInfo = true;
    } else {
      // for non-Sun SQL driver, take customer's or default value (which defaults to "false")
      temp = connectProperties.getProperty("useAlternateProductInfo");
      // A null or any value other than "true" (case-insensitive) gives false.
      useAlternateProductInfo = new Boolean(temp).booleanValue(); 			
    }

    // determine whether to set errorBehavior
    errorBehavior = connectProperties.getProperty("errorBehavior");

    // Create the metadata (results) manager
    this.implMetaData = new SybaseDatabaseMetaData(this);
  }
  
  /**
   * Loads the server's default charset and sets up the codecs.
   */
  public void loadCharset(WarningCollector context, String override) throws SQLException {
    // Runs its body only while no default charset is known. Once set, later calls do nothing, so a
    // different override passed later is ignored. If the query returns no row the name stays null
    // and the next call queries again.
    if (defaultCharsetName == null) {
      // Load from sys tables: look for default charset
      TdsQuery query = new TdsQuery(this.tdsConnection,
              this.decoder, this.encoder, 
              "select name as DEFAULT_CHARSET" +
              " from master.dbo.syscharsets" +
              " where ((select value from master.dbo.sysconfigures" +
              " where config=131) =" +  //tds charset id == 131
              "  master.dbo.syscharsets.id)");
      query.execute();
      query.setMode(1);
      query.processReply(context);
      if (query.nextRow(null)) {
        defaultCharsetName = (String)query.getValue(1, 10);
        serverCharsetName = defaultCharsetName;
      }
      query.release(); //release input stream
      try {
        //init input codec
        tdsConnection.charsetConverter = CharsetConverter.getInstance(
                defaultCharsetName, baseConnection.getConverterContext());
      } catch (UtilException ex) {
        throw tdsConnection.errorFactory.translateException(ex, "08001");
      }

      // apply the code page override, if any
      if ((override != null) && (override.length() != 0)) {
        try {
          // The override only changes the output charset; the reader and writer below always use
          // the server's own charset.
          tdsConnection.defaultCharset = CharsetConverter.getInstance(
                  override, baseConnection.getConverterContext());
        } catch (UtilException ex) {
          throw tdsConnection.errorFactory.translateException(ex, "08001");
        }
      } else {
        tdsConnection.defaultCharset = tdsConnection.charsetConverter; 
      }

      //reset ICR factories' charset names
      decoder.setCharset(tdsConnection.charsetConverter);
      encoder.setEncoding(tdsConnection.charsetConverter);
      // Unlike the reader and writer, codec follows the override when one is given.
      codec = tdsConnection.defaultCharset;
    }  
  }     
  
  /**
   * Closes the actual connection to the database.
   */
  public void closeConnection() throws SQLException {
    try {
      if (tdsConnection != null) {
        // The socket is closed even if the logout request fails. Any failure, including one from
        // closing, surfaces as error 7001 and the cause is not attached.
        TdsLogout finish = new TdsLogout(tdsConnection, decoder, encoder);
        try {
          finish.execute();
        } finally {
          tdsConnection.closeSocket();
        }
      }
    } catch (Exception e) {
       throw exceptionFactory.createException(7001);
    }
  }

  /**
   * Creates the Sybase BaseImplStatement.
   */
  protected BaseImplStatement createImplStatement(int contextType, int contextFlags) throws SQLException {
    return new SybasePreparedStatement(tdsConnection, contextType, contextFlags, exceptionFactory);
  }

  /**
   * Does the JDBC driver only support local connections to one database an instance?
   * Note that this implies that there is no networking and the DriverManager must
   * find the appropriate driver that knows how to connect.
   */
  public boolean isLocalConnection() {
    return false;
  }
  
  /**
   * Returns the Network socket.
   * @return Socket object.
   */
  public Socket getSocket() {
    return tdsConnection.getSocket();
  }
  
  /**
   * The parameters of a procedure (not its return value), as the catalog describes them; the
   * procedure's name is in each one's tableName. Null when the catalog lists none.
   */
  public ColumnDescriptionList getProcedureColumns(String catalog, String procedure) {
    // Column numbers follow DatabaseMetaData.getProcedureColumns: 3 procedure name, 4 column name,
    // 5 column type, 6 data type, 8 precision, 9 length, 10 scale.
    ColumnDescriptionList params = new ColumnDescriptionList();
    try {
      java.sql.ResultSet rs = baseConnection.getMetaData().getProcedureColumns(catalog, null, procedure, null);
      while (rs.next()) {
        if (rs.getInt(5) == java.sql.DatabaseMetaData.procedureColumnReturn)
          continue;
        macromedia.jdbc.sybasebase.ColumnInfo column = new macromedia.jdbc.sybasebase.ColumnInfo();
        column.tableName = rs.getString(3);
        column.name = rs.getString(4);
        column.sqlType = rs.getInt(6);
        column.precision = rs.getInt(8);
        column.length = rs.getInt(9);
        column.scale = rs.getInt(10);
        params.add(column);
      }
      rs.close();
    } catch (SQLException e) {
      // A procedure the catalog cannot describe gets no server batch.
      return null;
    }
    // An empty list becomes null, so callers see the same result for a procedure without
    // parameters as for a failed lookup.
    return (params.getCount(0) == 0) ? null : params;
  }

  /**
   * Does the JDBC driver support execution of a batch of updates as one
   * atomic call to the server? Returns true if batch update is
   * supported, false otherwise.
   */
  public boolean supportsBatchUpdates() {
    return true;
  }
  
  /**
   * Returns the default result set type from the database.
   */
  public int getDefaultResultSetType() {
    return 2;
  }
  
  /**
   * Issue a statement in order to begin a transaction.
   * If implicit transactions are set, make set CHAINED ON
   * rather then the begin transaction
   */
  protected void beginTransaction() throws SQLException {
     // In chained mode the server opens transactions itself, so no begin statement is sent.
     if (implicitTransactions) {
      executeSql("set CHAINED on");
    } else {
   	  executeSql("begin transaction");
    }
  }
  
  /**
   * Performs a commit on the database; unless implicit transactions
   * are set, a new transaction is begun.
   * @exception SQLException
   */
  protected void commitTransaction() throws SQLException {  
    if (implicitTransactions) {
      executeSql("commit");
    } else {
      // Commit and begin go in one batch, so with explicit transactions a new transaction is open
      // again as soon as this returns.
      executeSql("commit transaction begin transaction");
    }
  }
  
  /**
   * Performs a rollback on the database; unless implicit transactions
   * are set, a new transaction is begun.
   * @exception SQLException
   */
  protected void rollbackTransaction() throws SQLException { 
    if (implicitTransactions) {
      executeSql("rollback");
    } else {    
      executeSql("rollback transaction begin transaction");
    }
  }

  /**
   * Issue a statement which ends the transaction.
   */
  protected void finishTransaction() throws SQLException {  
  	// Commit runs before chained mode is switched off, so no transaction is open when the mode
  	// changes.
  	executeSql("commit transaction");
    if (implicitTransactions) {
      executeSql("set CHAINED off");
    }
  }
  
  /**
   * Sets a savepoint with the unique id given.
   *  
   * @param id Unique id for the savepoint.
   * @exception SQLException
   */
  protected void setSavepoint(String id) throws SQLException {  	
    // The id is placed into the SQL as is and must already be a valid savepoint name.
    executeSql("save transaction " + id);
  }
  
  /** 
   * Rollsback the transaction to a savepoint.
   * 
   * @param sp Savepoint name for rollback.
   * @exception SQLException
   */
  protected void rollbackToSavepoint(String sp) throws SQLException {
    executeSql("rollback transaction " + sp);
  }

  /**
   * Returns the current database name.
   * @return String representing the database name.
   * @exception SQLException
   */
  protected String getDatabaseName() throws SQLException {
    return databaseName;
  }

  /**
   * Loads the byte length for a single cell according to the database
   * server's maxpagesize setting.
   */
  protected void loadMaxPageSize() {
    // Any failure, including a result that is not an Integer, is swallowed and leaves the current
    // value in place.
    try {
      TdsQuery query = new TdsQuery(tdsConnection, decoder,
                                    encoder, "select @@maxpagesize");
      query.execute();
      query.setMode(1);
      query.processReply(warnings);
      if (query.nextRow(null)) {
        setMaxPageSize(((Integer)query.getValue(1, 4)).intValue());
      }
      query.release();
    } catch (Exception e) {
      // Keep the default page size on failure
    }
  }

  /**
   *  Issue a change database statement: use <db>
   *
   *  @param dbName the name of the database to change to
   */
  protected void changeDatabase(String dbName) throws SQLException {
    String statement = "use " + dbName;
    // use the 'main' connection
    executeSql(statement);
    // The name is updated only after the main session switched. A failure on the second session
    // throws after this assignment.
    databaseName = dbName;
    // The second session follows only when catalog functions run in transactions and
    // initPrimaryTdsSession has already opened it.
    if (catalogFunctionsInTransactions && primaryTdsConnection != null) {
      // this forces the 'other' connection to execute the use statement
      executeSql(primaryTdsConnection, secondaryErrorFactory, 
                 secondaryCodec, statement, warnings);
    }
  }

  /**
   * Returns the default transaction isolation level of the current connection.
   */
  protected int getDefaultIsolationLevel() throws SQLException {
    // Sybase default to READ-COMMITED
    return Connection.TRANSACTION_READ_COMMITTED;
  }  

  /**
   * Change the transaction isolation level.
   *
   * @param level Transaction isolation level.
   * @exception SQLException
   */
  protected void setTransactionIsolation(int level) throws SQLException {
    String sql = new String("set transaction isolation level "); 

    // Only the four standard JDBC levels add a level name to the statement.
    switch(level) {
      case Connection.TRANSACTION_READ_UNCOMMITTED:
        sql += "read uncommitted";
        break;
      case Connection.TRANSACTION_READ_COMMITTED:
        sql += "read committed";
        break;
      case Connection.TRANSACTION_REPEATABLE_READ:
        sql += "repeatable read";
        break;
      case Connection.TRANSACTION_SERIALIZABLE:
        sql += "serializable";
        break;
    }

    executeSql(sql);
  }   

  /**
   * Does the database support transactions?
   */
  protected boolean supportsTransactions() {
    return true;
  }

  /**
   * Does the database support statement pooling?
   */
  protected boolean supportsStatementPooling() {
    return true;
  }

  /**
   * This method needs to return the list of all the aggregate functions
   * supported by a particular database.
   * returns An array of the supported aggregate function names.
   */
  protected String[] getAggregateFunctions() {
    String[] sf = { "avg", "count", "max", "min", "sum" };
    return sf;
  }

  /**
   * Execute a sql statement to set a connection parameter.
   */
	final TdsRequest executeSql(String sql) throws SQLException {
    return executeSql(sql, warnings);
  }

  /**
   * Each call builds a fresh query on the main session; warnings go to the given collector.
   */
  final TdsRequest executeSql(String sql, WarningCollector context) throws SQLException {
    TdsQuery query = new TdsQuery(tdsConnection, decoder, encoder, sql);
    query.execute();
    query.readResult((short) 2, context);
    return query;
  }
  
  /**
   * Same as above for another session, such as the one from initPrimaryTdsSession, with its own
   * reader and writer.
   */
  final TdsRequest executeSql(TdsConnection connection,
                        DataReader errors,
                        DataWriter codec,
                        String sql, WarningCollector context) throws SQLException {
	TdsQuery query = new TdsQuery(connection, errors, codec, sql);
    query.execute();
    query.readResult((short) 2, context);
    return query;
  }

  protected String setClientApplicationName (String descr) throws SQLException
  {
      // Cut to 30 characters before quotes are doubled, so the SQL literal can be longer. The cut
      // value is returned even when the server is older than 12 and nothing is sent. Example: it's
      // -> 'it''s'.
      if (descr.length() > 30)
      		descr =  descr.substring(0,30);
     	  	  
      if (getServerVersion() >= 12.0) {
      	executeSql("set clientapplname " +"'"+ descr.replace("'", "''") + "'", warnings);
      }
      return descr;
  }
  
  protected String setClientHostName (String descr) throws SQLException
  {
      // Same rules as setClientApplicationName: cut to 30, quotes doubled, sent only to version 12
      // or later.
      if (descr.length() > 30)
      		descr =  descr.substring(0,30);
     	  	  
      if (getServerVersion() >= 12.0) {
      	executeSql("set clienthostname " +"'"+ descr.replace("'", "''") + "'", warnings);
      }
      return descr;
  }
  
  protected String setClientName (String descr) throws SQLException
  {
      // Same rules as setClientApplicationName: cut to 30, quotes doubled, sent only to version 12
      // or later.
      if (descr.length() > 30)
      		descr =  descr.substring(0,30);
     	  	  
      if (getServerVersion() >= 12.0) {
      	executeSql("set clientname " + "'" + descr.replace("'", "''") +"'", warnings);
      }
      return descr;
  }
  public boolean isEncrypted() {
    return false;
  }


  /**
   *  Creates and initializes the TDS connection.
   *
   *  @return the TDS connection
   */
  public TdsConnection createTdsConnection() throws SQLException {
    // Assigned once in each branch that does not throw.
    final boolean isEncrypted;
    Socket sock = null;

    // Upper-cased here, so "ssl" in any case selects the SSL branch.
    String encryption = connectProperties.getProperty("encryptionMethod").toUpperCase();
    /* Construct a socket connected to the database server. */
    try {
      if (encryption != null && encryption.equals("SSL")) {
        isEncrypted = true;
        boolean validate = !"false".equalsIgnoreCase(
                connectProperties.getProperty("validateServerCertificate"));
        // Protocol properties
        String[] suites = new String[] {"TLSv1.2"};

        try {
          // Only TLSv1.2 is offered. Validation stays on unless the property is "false"
          // (case-insensitive), so an absent value validates.
          sock = SocketHelper.createSslSocket(serverName, Integer.parseInt(portNumber),
                  sock, validate, suites, connectProperties.getIntProperty("loginTimeout"));
        } catch (UtilException e) {
          SQLException sqle = exceptionFactory.translateException(e);
          // This error and the 7030 below are caught by the outer handler and thrown again as
          // 6001, with their message as the parameter.
          throw exceptionFactory.createException(sqle,
                  0, 7031, "08001");
        }
      } else if (encryption != null && encryption.length() > 0 &&
              !encryption.equalsIgnoreCase("noEncryption")) {
        throw exceptionFactory.createException(7030, "08001");
      } else {
        isEncrypted = false;
        sock = SocketHelper.createSocket(serverName, Integer.parseInt(portNumber), connectProperties.getIntProperty("loginTimeout"));
      }
    } catch (Exception x) {
      String[] list = new String[1];
      list[0] = x.getMessage();
      throw exceptionFactory.createException(6001, list, "08001");
    }

    /* Activate the socket. */
    SocketHelper.configureSocket(sock, connectProperties.getIntProperty("loginTimeout"), 0, 0);

    /* Construct the new TDS token stream. */
    return new TdsConnection(sock, ProtocolTrace.isEnabled(), exceptionFactory, this, isEncrypted);
  }
 
  
  /**
   *  Initialize the session connection for additional statements that need
   *  to execute a nested statement such as LOB retrieval.
   */
  public void initPrimaryTdsSession() throws SQLException {
    // Needs defaultCharsetName and loginPassword from initializeConnection, so it must run after
    // that method. It opens a second socket with the same connect properties.
    primaryTdsConnection = createTdsConnection();
    secondaryCodec = primaryTdsConnection.getPacketStream();
    secondaryErrorFactory = primaryTdsConnection.createResultStream();
    // Complete the login using the TDS connection. 
    TdsLogin loginHandshake = 
      new TdsLogin(primaryTdsConnection, secondaryErrorFactory,
              secondaryCodec, connectProperties, loginPassword,
              authenticationMethod, servicePrincipalName, exceptionFactory);

    loginHandshake.execute();
    loginHandshake.processReply(warnings);

    try {
      primaryTdsConnection.charsetConverter = CharsetConverter.getInstance(
                                                                                 defaultCharsetName, baseConnection.getConverterContext());
    } catch (UtilException ex) {
      throw primaryTdsConnection.errorFactory.translateException(ex, "08001");
    }

    // apply the code page override, if any
    if ((codePageOverride != null) && (codePageOverride.length() != 0)) {
      try {
        primaryTdsConnection.defaultCharset = CharsetConverter.getInstance(codePageOverride, baseConnection.getConverterContext());
      } catch (UtilException ex) {
        throw primaryTdsConnection.errorFactory.translateException(ex, "08001");
      }
    } else {
      // Mirrors loadCharset: the override changes only the output charset, and the reader and
      // writer keep the server charset.
      primaryTdsConnection.defaultCharset = primaryTdsConnection.charsetConverter; //if no override, output is same as input
    }
    
    //reset ICR factories' charset names
    secondaryErrorFactory.setCharset(primaryTdsConnection.charsetConverter);
    secondaryCodec.setEncoding(primaryTdsConnection.charsetConverter);
    // Reassigns the connection-wide codec to this session's output converter, built from the same
    // names as the main session's.
    codec = primaryTdsConnection.defaultCharset;
    primaryTdsConnection.resultState = new ResultState();
  }
  
  /**
   * This routine maps the Sybase charset name to a similar Java charset name.
   *
   * @param chName sybase charset name
   * @return the similar Java charset name - null if none found
   */
  public String mapCharsetToJava(String chName) {
    // Names must match exactly, including case. A null name throws NullPointerException, and an
    // unlisted name returns null.
    if (chName.compareTo("cp437") == 0) {
      return "IBM437";
    }
    if (chName.compareTo("cp850") == 0) {
      return "ibm850";
    }
    if (chName.compareTo("cp860") == 0) {
      return "IBM860";
    }
    if (chName.compareTo("cp1252") == 0) {
      return "Windows-1252";
    }
    if (chName.compareTo("roman8") == 0) {
      return "iso-8859-1";
    }
    if (chName.compareTo("ascii_8") == 0) {
      return "iso-8859-1";
    }
    if (chName.compareTo("iso_1") == 0) {
      // iso_1 maps to Windows-1252, while roman8 and ascii_8 map to iso-8859-1.
      return "Windows-1252";
    }
    if (chName.compareTo("mac") == 0) {
      return "macintosh";
    }
    if (chName.compareTo("cp852") == 0) {
      return "ibm852";
    }
    if (chName.compareTo("cp1250") == 0) {
      return "windows-1250";
    }
    if (chName.compareTo("iso88592") == 0) {
      return "iso-8859-2";
    }
    if (chName.compareTo("mac_ee") == 0) {
      return "x-mac-ce";
    }
    if (chName.compareTo("cp855") == 0) {
      return "IBM855";
    }
    if (chName.compareTo("cp866") == 0) {
      return "cp866";
    }
    if (chName.compareTo("cp1251") == 0) {
      return "windows-1251";
    }
    if (chName.compareTo("iso88595") == 0) {
      return "iso-8859-5";
    }
    if (chName.compareTo("koi8") == 0) {
      return "koi8-r";
    }
    if (chName.compareTo("mac_cyr") == 0) {
      return "x-mac-cyrillic";
    }
    if (chName.compareTo("cp864") == 0) {
      return "IBM864";
    }
    if (chName.compareTo("cp1256") == 0) {
      return "windows-1256";
    }
    if (chName.compareTo("iso88596") == 0) {
      return "iso-8859-6";
    }
    if (chName.compareTo("cp869") == 0) {
      return "ibm869";
    }
    if (chName.compareTo("cp1253") == 0) {
      return "windows-1253";
    }
    if (chName.compareTo("greek8") == 0) {
      return "iso-8859-7";
    }
    if (chName.compareTo("iso88597") == 0) {
      return "iso-8859-7";
    }
    if (chName.compareTo("macgrk2") == 0) {
      return "x-mac-greek";
    }
    if (chName.compareTo("cp1255") == 0) {
      return "windows-1255";
    }
    if (chName.compareTo("iso88598") == 0) {
      return "iso-8859-8";
    }
    if (chName.compareTo("cp857") == 0) {
      return "ibm857";
    }
    if (chName.compareTo("cp1254") == 0) {
      return "windows-1254";
    }
    if (chName.compareTo("turkish8") == 0) {
      return "iso-8859-9";
    }
    if (chName.compareTo("iso88599") == 0) {
      return "iso-8859-9";
    }
    if (chName.compareTo("macturk") == 0) {
      return "x-mac-turkish";
    }
    if (chName.compareTo("sjis") == 0) {
      return "shift_jis";
    }
    if (chName.compareTo("cp932") == 0) {
      return "shift_jis";
    }
    if (chName.compareTo("eucjis") == 0) {
      return "euc-jp";
    }
    if (chName.compareTo("eucgb") == 0) {
      return "EUC-CN";
    }
    if (chName.compareTo("big5") == 0) {
      return "big5";
    }
    if (chName.compareTo("cp950") == 0) {
      return "big5";
    }
    if (chName.compareTo("eucksc") == 0) {
      return "euc-kr";
    }
    if (chName.compareTo("tis620") == 0) {
      return "windows-874";
    }
    if (chName.compareTo("cp874") == 0) {
      return "windows-874";
    }
    if (chName.compareTo("utf8") == 0) {
      return "utf-8";
    }
    return null;
  }

  /**
   * Returns the Java name of the server charset.
   *
   * @return the current returned charset Java name
   */
  public String getJavaCharset() {
    // Needs the server charset loaded first. A found name is kept for good; an unmapped charset is
    // looked up again on every call.
    if (javaCharsetName == null) {
      javaCharsetName = mapCharsetToJava(serverCharsetName);
    }
    return javaCharsetName;
  }

  /**
   * Retrieve the columns metadata from a table using a query that
   * returns no rows.
   *
   * @param tableName name of the table to query
   * @param columnList the list of columns to return
   * @return ColumnDescriptionList instance with columns metadata, or null on failure
   */ 
  final ColumnDescriptionList fetchColumnMetadata(String tableName, String columnList) {
    try {
      // "where 0=1" returns no rows, only column descriptions. Table and column text go into the
      // SQL as given.
      String query = "select " + columnList + " from " + tableName + " where 0=1";
      TdsConnection connection = this.tdsConnection;
	  TdsQuery stmt = 
        new TdsQuery(connection, connection.createResultStream(), connection.getPacketStream(), query); 
      stmt.execute();
      stmt.setMode(1);
      stmt.processReply(null);
      ColumnDescriptionList result = stmt.getColumns();
      stmt.release();        
      return result;
    } catch (SQLException ignore) {
      return null;
    }
  }

  /**
   * Retrieve the code page this connection is using to decode the character 
   * data: the code page override if set, otherwise the server's default charset.
   */
  public String getDecodeCharset() throws SQLException
  {
    // If CODESETOVERRIDE is set, that has precedence
    if (codePageOverride != null)
    {
      // An empty override counts as unset and falls through to the server default.
      if (codePageOverride.length() != 0)
        return codePageOverride;
    }

    return defaultCharsetName;
  }

  /**
   * UTF-16 is always the national character set for Sybase servers.
   *
   */
  public String getNationalCharset() throws SQLException
  {
    return "UTF-16BE";
  }
}
