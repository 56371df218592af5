/*
 * Holds the state that a connection implementation shares with its owning BaseConnection: the
 * properties, the warnings, the error factory and a per-connection stack pool of row cursors, all
 * set up by initialize. Subclasses supply the lifecycle as abstract methods (open, connect,
 * handshake, authenticate, protocol setup, statement creation), while most capability queries and
 * event hooks get fixed defaults here. Helpers cover copying properties with credential arrays
 * wiped, mapping data codes to JDBC types, ending a statement under a temporary socket timeout,
 * testing connectivity and sending client info. initialize must run before the pool or the
 * properties are used, and attachStream must run before resetSocketTimeout.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.Properties;

import macromedia.mysqlutil.Assertions;

/**
 * Base class for the connection implementations.  Extensions of this class should import the 
 * appropriate classes from other packages as necessary.
 */
public abstract class AbstractConnection
{ 
  /** Every class has a footprint */
  private static String footprint = "$Revision: #13 $";
  
  /**
   * The Connection that owns this instance
   */
  public BaseConnection connection;
  
  /**
   * The wire protocol level to support
   */
  public int protocolLevel = 2;

  /**
   * Connection properties
   */
  public ConnectionProperties connectionProps;

  /**
   * Is the connection read-only?
   */
  protected boolean readOnly;

  /**
   * Collector of the connection's warnings
   */
  public WarningCollector warnings;

  /**
   * Exception factory for this connection
   */
  public ErrorFactory exceptionFactory;

  /**
   * General assert helpers
   */
  public Assertions assertHelper;

  /**
   * quote marks
   */
  public char quoteChar = '"';

  public boolean useLegacyDatetime = false;

  public boolean strictMode = false;

  public boolean autoReconnect = true;

  public boolean useSsl = false;

  /**
   * Have we disconnected
   */
  protected boolean disconnected;

  /**
   * Number of object pools
   */
  protected int poolDimension = 1;

  /**
   * Capacity of each object pool
   */
  private final int poolCapacity = 32;

  /**
   * Initialize a new instance of this Connection
   *
   * @param connection the Connection that owns this stream implementation
   * @param connectionProps the properties that were used to configure this Connection instance
   * @param warnings the collector of the connection's warnings
   * @param exceptionGenerator the factory to use to create Exceptions
   * @param assertHelper assertion helpers
   */
  protected final void initialize(BaseConnection connection, ConnectionProperties connectionProps, WarningCollector warnings, ErrorFactory exceptionGenerator, Assertions assertHelper)
  {
    this.connection = connection;
    this.connectionProps = connectionProps;
    this.warnings = warnings;
    this.exceptionFactory = exceptionGenerator;
    this.assertHelper = assertHelper;
    this.readOnly = false;
    // Both the protocol level and the read-only flag are reset here, so calling initialize again
    // discards earlier setProtocolLevel and setReadOnly calls.
    this.protocolLevel = 2;

    // Builds poolDimension stacks of 32 slots each; poolSizes starts every stack's top index at 0,
    // so with the default dimension of 1 there is a single stack whose slot 0 holds null until a
    // cursor is released.
    objectPool = new BaseRowCursor[poolDimension][];
    poolSizes = new int[poolDimension];

    for (int i=0; i < poolDimension; i++)
    {
      objectPool[i] = new BaseRowCursor[poolCapacity];
    }
  }

  /**
   * Is the connection open?
   */
  public boolean connected;

  public abstract void close() throws SQLException;

  /**
   * Set the read-only state of this connection
   * @param readOnly the new read-only state
   */
  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  public boolean supportsLargeObjects()
  {
    return true;
  }

  public SqlEscapeRenderer getEscapeRenderer() throws SQLException
  {
    return null;
  }

  protected abstract ServerInfo openConnection() throws SQLException;

  protected abstract void processEvent(DriverPropertyTable connectionInfo);

  public void configure(ConnectionProperties connectionProps, BaseConnection connection, ErrorFactory exceptionGenerator) throws SQLException
  {
  }

  public void copyProperties(ConnectionProperties source, ConnectionProperties target) throws SQLException
  {
    // Walks every property name of source; the three credential names are matched exactly and
    // case-sensitively, and each goes through its char-array getter and setter rather than the
    // string value path.
    final Enumeration enumeration = source.propertyNames();

    while (enumeration.hasMoreElements())
    {
      String key;
      String name = (String) enumeration.nextElement();

      if (name.compareTo("USER") == 0)
      {
        char[] chars = source.getUser();

        if (chars != null)
        {
          target.setUser(chars);

          for (int i=0; i < chars.length; i++)
          {
            // Wipes the array the getter returned only after the setter has run, so the target
            // must have taken what it needs from that array before this loop; a null array is
            // skipped and nothing is copied for that name.
            chars[i] = '\000';
          }
        }
      }
      else
      {
        if (name.compareTo("PASSWORD") == 0)
        {
          char[] chars = source.getPassword();

          if (chars != null)
          {
            target.setPassword(chars);

            for (int i=0; i < chars.length; i++)
            {
              chars[i] = '\000';
            }
          }
        }
        else
        {
          if (name.compareTo("NEWPASSWORD") == 0)
          {
            char[] chars = source.getNewPassword();

            if (chars != null)
            {
              target.setNewPassword(chars);

              for (int i=0; i < chars.length; i++)
              {
                chars[i] = '\000';
              }
            }
          }
          else
          {
            // Every other name is copied as a string, with whatever getValue returns handed
            // unchanged to setValue.
            key = source.getValue(name);
            target.setValue(name, key);
          }
        }
      }
    }
  }

  public abstract void connect() throws SQLException;

  public void afterConnect() throws SQLException
  {
  }

  protected abstract void sendInit() throws SQLException;

  protected abstract void readHandshake() throws SQLException;

  protected abstract void authenticate() throws SQLException;

  protected void onCatalogChange(String sql) throws SQLException
  {
  }

  protected void onQueryStart(String sql) throws SQLException
  {
  }

  protected void onQueryEnd(String sql) throws SQLException
  {
  }

  protected void onStatementPrepare(String sql) throws SQLException
  {
  }

  protected void onWarning(String msg) throws SQLException
  {
  }


  protected String getServerCharset() throws SQLException
  {
    return null;
  }

  protected int getMaxPacket() throws SQLException
  {
    return 0;
  }

  protected void onHandshakeStep(int step) throws SQLException
  {
  }

  protected abstract void initProtocol() throws SQLException;

  protected abstract AbstractStatement createStream(int autoGeneratedKeys, int resultType) throws SQLException;

  /** Whether the connection's character set is a Unicode one (long text may be read as NClob). */
  public abstract boolean isUnicode();

  protected BaseData convertValue(Object value, ErrorFactory errorFactory)
  {
    return DriverUtils.classCreator.createObjectWrapper(value, errorFactory);
  }

  public static int mapTypeCode(int dataCode)
  {
    int typeCode = 0;

    // Maps data codes to java.sql.Types values, e.g. 4 to INTEGER (4) and 19 to BLOB (2004);
    // unknown codes give 0.
    switch (dataCode)
    {
    case 1:
      typeCode = -6;
      break;
    case 2:
      typeCode = -2;
      break;
    case 3:
      typeCode = 5;
      break;
    case 4:
      typeCode = 4;
      break;
    case 5:
      typeCode = -5;
      break;
    case 6:
      typeCode = 7;
      break;
    case 7:
      typeCode = 8;
      break;
    case 8:
      typeCode = 2;
      break;
    case 9:
      typeCode = -7;
      break;
    case 10:
      typeCode = 1;
      break;
    case 11:
      typeCode = 91;
      break;
    case 12:
      typeCode = 92;
      break;
    case 13:
      typeCode = 93;
      break;
    case 19:
      typeCode = 2004;
      break;
    case 20:
      typeCode = 2005;
      break;
    case 22:
      typeCode = 2003;
      break;
    case 23:
      typeCode = 2002;
    }
    return typeCode;
  }

  public boolean supportsSavepoints()
  {
    return true;
  }

  public boolean usesLocalFiles()
  {
    return false;
  }

  public boolean supportsStreaming()
  {
    return false;
  }

  public boolean isClosedCursor()
  {
    return false;
  }

  public DatabaseMetaDataImpl createMetaDataImpl()
  {
    return new DatabaseMetaDataImpl(this.connection);
  }

  public int getDefaultFetchSize()
  {
    return 0;
  }

  public boolean requiresAscii()
  {
    return false;
  }

  public boolean supportsMultiResults()
  {
    return false;
  }

  public boolean isPooled()
  {
    return false;
  }

  public Socket getSocket()
  {
    return null;
  }

  protected void markDisconnected()
  {
    this.disconnected = true;
  }

  private AbstractStatement stream;
  private int timeoutSeconds;
  private BaseConnection owner;

  /**
   * Records the statement, owner and timeout that resetSocketTimeout later dereferences, and marks
   * the connection connected; this must happen before resetSocketTimeout is called.
   */
  final void attachStream(BaseConnection ownerConnection, AbstractStatement stream, int queryTimeout)
  {
    this.owner = ownerConnection;
    this.stream = stream;
    this.timeoutSeconds = queryTimeout;
    this.connected = true;
  }

  public void resetSocketTimeout() throws SQLException
  {
    Socket socket = null;
    int sockTimeout = 0;

    try
    {
      // connected stays false while the statement is being ended and is set back to true only if
      // endStatement returns normally.
      this.connected = false;

      // A timeout of 0 or less leaves the socket untouched; a timeout of 30 seconds, for example,
      // saves the old read timeout for the finally block and sets 30000 ms.
      if (this.timeoutSeconds > 0)
      {
        socket = getSocket();
        sockTimeout = socket.getSoTimeout();
        socket.setSoTimeout(this.timeoutSeconds * 1000);
      }

      this.stream.endStatement();
      this.connected = true;
    }
    catch (Exception e)
    {

      // Only SQLExceptions are rethrown; any other exception ends the method without one, with
      // connected left false.
      if (e instanceof SQLException)
      {
        SQLException sqlE = (SQLException) e;
        // A message containing SOCKETTIMEOUT closes the socket, ignoring close errors, and nulls
        // the owner's implConnection to detach this implementation, then throws error 6106 with
        // SQLState 08S01 in place of the original exception.
        if (sqlE.getMessage().indexOf("SOCKETTIMEOUT") != -1)
        {
          try
          {
            if (socket != null)
            {
              socket.close();
            }
          }
          catch (IOException ioEx)
          {
          }

          this.owner.implConnection = null;

          throw this.exceptionFactory.createException(6106,"08S01");
        }

        throw sqlE;
      }
    }
    finally
    {
      // Restores the saved socket timeout whenever the socket was fetched, on success and on
      // failure alike; a failure to restore it is ignored.
      try
      {
        if (socket != null)
        {
          socket.setSoTimeout(sockTimeout);
        }
      }
      catch (SocketException threadEx)
      {
      }
    }
  }
  
  private BaseRowCursor[][] objectPool;
  private int[] poolSizes;

  /**
   * poolSizes holds the index of the top occupied slot, with -1 meaning empty. Acquiring returns
   * that slot and lowers the index without clearing the slot; on a fresh stack the first call
   * returns the null in slot 0 and drops the index to -1, and an empty stack also yields null.
   */
  public BaseRowCursor acquireFromPool(int poolIndex)
  {
    BaseRowCursor cursor = null;

    BaseRowCursor[] pooledObjects = objectPool[poolIndex];
    int poolPosition = poolSizes[poolIndex];

    if (poolPosition >= 0)
    {
      cursor = pooledObjects[poolPosition];
      poolSizes[poolIndex] = poolPosition - 1;
    }

    return cursor;
  }

  /**
   * The cursor's own poolIndex chooses the stack. A cursor is pushed only while the top index is
   * below 31, so a stack holds at most 32 cursors, and a release onto a full stack drops the
   * cursor.
   */
  public void releaseToPool(BaseRowCursor cursor)
  {
    BaseRowCursor[] pooledObjects = objectPool[cursor.poolIndex];
    int poolPosition = poolSizes[cursor.poolIndex];

    if (poolPosition < poolCapacity - 1)
    {
      poolPosition++;
      pooledObjects[poolPosition] = cursor;
      poolSizes[cursor.poolIndex] = poolPosition;
    }
  }

  private BaseData cachedTypeSlot1 = null;
  private BaseData cachedTypeSlot2 = null;
  private BaseData cachedTypeSlot3 = null;
  private BaseData cachedTypeSlot4 = null;
  private BaseData cachedTypeSlot5 = null;
  private BaseData cachedTypeSlot6 = null;
  private BaseData cachedTypeSlot7 = null;
  private BaseData cachedTypeSlot8 = null;
  private BaseData cachedTypeSlot9 = null;
  private BaseData cachedTypeSlot10 = null;
  private BaseData cachedTypeSlot11 = null;
  private BaseData cachedTypeSlot12 = null;
  private BaseData cachedTypeSlot13 = null;
  private BaseData cachedTypeSlot14 = null;
  private BaseData cachedTypeSlot15 = null;
  private BaseData cachedTypeSlot16 = null;
  private BaseData cachedType4 = null;
  private BaseData cachedTypeSlot17 = null;
  private BaseData cachedTypeSlot18 = null;
  private BaseData cachedTypeSlot19 = null;
  private BaseData cachedTypeSlot20 = null;
  private BaseData cachedTypeSlot21 = null;
  private BaseData cachedTypeSlot22 = null;
  private BaseData cachedTypeSlot23 = null;
  private BaseData cachedType10 = null;
  private BaseData cachedTypeSlot24 = null;
  private BaseData cachedTypeSlot25 = null;
  private BaseData cachedTypeSlot26 = null;
  private BaseData cachedTypeSlot27 = null;

  public boolean supportsNamedParams()
  {
    return false;
  }


  public boolean supportsWarnings()
  {
    return true;
  }

  protected String normalizeName(String name) throws SQLException
  {
    return name;
  }

  /**
   * Reads the databaseName property, so connectionProps must already have been set by initialize.
   */
  public String getDatabaseName()
  {
    return this.connectionProps.getValue("databaseName");
  }

  public String getServerVersion()
  {
    return null;
  }

  public int getDefaultPort()
  {
    return 0;
  }

  /**
   * Maps the JVM's file.encoding to a driver charset name through Charsets and falls back to utf-8
   * when no mapping is found.
   */
  public String getFileEncoding()
  {
    String fileCharset = Charsets.mapJavaEncoding(System.getProperty("file.encoding"));

    if (fileCharset == null)
    {
      fileCharset = "utf-8";
    }

    return fileCharset;
  }

  public boolean supportsReaderAsStream()
  {
    return false;
  }

  /**
   * Built with BaseData.createOfType on the first call and the same instance returned afterwards;
   * getCachedType10 follows the same pattern for its code.
   */
  public BaseData getCachedType4() throws SQLException
  {
    if (this.cachedType4 == null)
    {
      this.cachedType4 = BaseData.createOfType(4, this.connection);
    }

    return this.cachedType4;
  }

  public BaseData getCachedType10() throws SQLException
  {
    if (this.cachedType10 == null)
    {
      this.cachedType10 = BaseData.createOfType(10, this.connection);
    }

    return this.cachedType10;
  }

  protected String transformSql(String sql) throws SQLException
  {
    return sql;
  }

  protected Array createArray(String arrayDescriptor, Object[] elements) throws SQLException
  {
    return null;
  }

  protected Struct createStruct(String structDescriptor, Object[] attributes) throws SQLException
  {
    return null;
  }

  /**
   * Runs a fixed text through an internal statement under the given timeout. Only an SQLState
   * starting with 08 or equal to HYT00 makes the result false and adds warning 6001 carrying the
   * error message; any other SQLException leaves the result true.
   */
  protected boolean testConnectivity(int timeout)
  {
    Statement select = null;
    boolean result = true;

    try
    {
      select = this.connection.createStatement();
      ((InternalStatement) select).markInternal();

      int savedTimeout = select.getQueryTimeout();
      select.setQueryTimeout(timeout);
      select.execute("Test Server Connectivity");
      // The saved timeout is put back only when execute succeeds; on failure the finally block
      // still closes the statement, ignoring close errors.
      select.setQueryTimeout(savedTimeout);
    }
    catch (SQLException testException)
    {
      if (((testException.getSQLState().charAt(0) == '0') && (testException.getSQLState().charAt(1) == '8'))
        || (testException.getSQLState().equalsIgnoreCase("HYT00")))
      {
        result = false;

        String[] args = new String[1];
        args[0] = testException.getMessage();
        this.warnings.addWarningWithState(6001, args, testException.getSQLState());
      }
    }
    finally
    {
      if (select != null)
      {
        try
        {
          select.close();
        }
        catch (SQLException sqlE)
        {
          ;
        }
      }
    }

    return result;
  }

  public void setProtocolLevel(int level)
  {
    this.protocolLevel = level;
  }

  public void setOption(String key, Object value) throws SQLException
  {

  }

  public void applyProperties(Properties props) throws SQLException
  {

  }

  /**
   * The base version never returns a value and throws error 6003 naming the method;
   * getUnicodeCommunicationCharset below does the same.
   */
  public String getCommunicationCharset() throws SQLException
  {
    String[] args = {"Connection.getCommunicationCharset"};
    throw this.exceptionFactory.createException(6003, args);
  }

  public String getUnicodeCommunicationCharset() throws SQLException
  {
    String[] args = {"Connection.getUnicodeCommunicationCharset"};
    throw this.exceptionFactory.createException(6003, args);
  }

  protected String encodeIdentifier(String name) throws SQLException
  {
    return name;
  }

  protected String decodeIdentifier(String name) throws SQLException
  {
    return name;
  }

  protected String quoteName(String name) throws SQLException
  {
    return name;
  }

  protected String unquoteName(String name) throws SQLException
  {
    return name;
  }

  protected boolean isBatchable()
  {
    return false;
  }

  public String getCharsetName(String name) throws SQLException
  {
    return null;
  }

  /**
   * Sends five client-info properties in a fixed order: application name, user, host name,
   * accounting info, program ID. The default query timeout is zeroed for the duration and restored
   * in finally, even when a setter throws.
   */
  protected void applyClientInfo() throws SQLException
  {
    String useApplicationName = connectionProps.getValue("applicationName");
    String useClientUser = connectionProps.getValue("clientUser");
    String useClientHostName = connectionProps.getValue("clientHostName");
    String useClientAccountingInfo = connectionProps.getValue("accountingInfo");
    String useClientProgram = connectionProps.getValue("programID");

    int savedTimeOut = this.connection.defaultQueryTimeout;
    this.connection.defaultQueryTimeout = 0;
	
    try{
      if (useApplicationName != null && useApplicationName != "")
      {
        try
        {
          connection.setClientApplicationName(useApplicationName);
        }
        catch (SQLException ex)
        {
          // A failure whose SQLState starts with 08 is rethrown and skips the remaining settings;
          // any other failure is recorded as a warning, and the next property is still tried.
          if (ex.getSQLState().startsWith("08")){
            throw ex;
          }
          warnings.addSqlException(ex);
        }
      }

      if (useClientUser != null && useClientUser != "")
      {
        try
        {
          connection.setClientUser(useClientUser);
        }
        catch (SQLException ex)
        {
          if (ex.getSQLState().startsWith("08"))
          {
            throw ex;
          }
          warnings.addSqlException(ex);
        }
      }

      if (useClientHostName != null && useClientHostName != "")
      {
        try
        {
          connection.setClientHostName(useClientHostName);
        }
        catch (SQLException ex)
        {
          if (ex.getSQLState().startsWith("08"))
          {
            throw ex;
          }
          warnings.addSqlException(ex);
        }
      }

      if (useClientAccountingInfo != null && useClientAccountingInfo != "")
      {
        try
        {
          connection.setClientAccountingInfo(useClientAccountingInfo);
        }
        catch (SQLException ex)
        {
          if (ex.getSQLState().startsWith("08"))
          {
            throw ex;
          }
          warnings.addSqlException(ex);
        }
      }

      if (useClientProgram != null && useClientProgram != "")
      {
        try
        {
          connection.setClientProgramID(useClientProgram);
        }
        catch (SQLException ex)
        {
          if (ex.getSQLState().startsWith("08"))
          {
            throw ex;
          }
          warnings.addSqlException(ex);
        }
      }
    }
    finally{
      connection.defaultQueryTimeout = savedTimeOut;
    }
  }

  /**
   * Reads holdability from the connection's metadata; the exception is swallowed, so -1 signals a
   * metadata failure.
   */
  protected int getHoldability()
  {
    try
    {
      return connection.getMetaData().getResultSetHoldability();
    }
    catch (SQLException sqlEx){};
    return -1;
  }

  protected boolean supportsGeneratedKeys()
  {
  	return false;
  }
  
  protected String getSchemaName() throws SQLException
  {
    return "";
  }

  protected void onPropertiesLoaded(String str, Properties props) throws SQLException
  {
  }

  protected boolean supportsBlobStreams()
  {
    return false;
  }

  protected void flushPending() throws SQLException
  {
  }
  
  protected int getStatementCacheSize()
  {
    return 0;
  }

	/**
	* Indicates if the driver can check server connectivity with PING.
    * @return true if PING is supported, false if an alternative is required
	*/
  protected boolean supportsPing()
  {
      return true;
  }
  
  protected boolean requiresSsl()
  {
    	return false;
  }
  
  protected String[] getServerStartupParams()
  {
  	return null;
  }
  
  /**
   * The base version accepts no setting and returns false for every name and value.
   */
  protected boolean validateSetting(String setting, String value) throws SQLException
  {
  	return false;
  }
}
