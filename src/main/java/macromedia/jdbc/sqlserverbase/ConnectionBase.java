package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.Properties;

/** Provides base functionality for Connection drivers.
 *  Default implementations of the connection level
 *  methods are provided to support the min functionality
 *  required by all drivers.
 */
public abstract class ConnectionBase
{
  static private String footprint =
      "$Revision: #13 $";
  
  public BaseConnection connection;
  /** The order strings compare in where a column asks for its collation (null: by their chars). */
  public java.text.Collator collation;
  /**
   * Reset to 2 by initialize; changed only through setResultSetType.
   */
  public int resultSetType = 2;

  /** Driver configuration properties */
  public ConnectionProperties properties;

  /** Set once the connection has been established. */
  protected boolean connected;
  /** 1 once the connection is closed (its users test state == 1). */
  public int state;

  /** Handler for processing warnings, errors and info */
  public WarningList warnings;

  /** Handler for converting errors into SQLExceptions */
  public ErrorFactory exceptionGenerator;

  /** Provides easy invariant checking */
  public macromedia.sqlserverutil.Preconditions checker;

  /** Quoting character used to identify db objects.
   * default is the double quote (0x22)
   */
  public char identifierQuote = 0x22;
  
  public boolean ansiMode = false;

  public boolean forwardOnly = false;

  public boolean sendStringParams = true;

  public boolean sendSetCommands = false;

  /**close pending flag. Set when connection closure is halted due
   * to pending results.
   */
  protected boolean closePending;

  /** Number of statement cache buffers. */
  protected int bufferTypes = 1;

  /** Statement cache capacity*/
  private final int cacheCapacity = 32;

  /** Cached statements, one array per buffer type. */
  private BaseResultRow[][] statementCache;

  /** Current count in the statement cache*/
  private int[] cacheCounts;
  
  /** Is the connection ready for more commands */
  public boolean ready;

  /** Support for timeouts during execute*/
  private BaseStatement command;
  /**
   * Set by bind and read by pingServer; zero means the socket timeout is left alone.
   */
  private int timeoutSeconds;
  private BaseConnection timeoutConnection;
  
  //Cached DataTypes
  private BaseData cachedType01 = null;
  /**
   * Lazily filled by the getDataTypeN getters. A field's number need not match the type code it
   * holds, so each getter must keep its own field.
   */
  private BaseData cachedType02 = null;
  private BaseData cachedType03 = null;
  private BaseData cachedType04 = null;
  private BaseData cachedType05 = null;
  private BaseData cachedType06 = null;
  private BaseData cachedType07 = null;
  private BaseData cachedType08 = null;
  private BaseData cachedType09 = null;
  private BaseData cachedType10 = null;
  private BaseData cachedType11 = null;
  private BaseData cachedType12 = null;
  private BaseData cachedType13 = null;
  private BaseData cachedType14 = null;
  private BaseData cachedType15 = null;
  private BaseData cachedType16 = null;
  private BaseData cachedType17 = null;
  private BaseData cachedType18 = null;
  private BaseData cachedType19 = null;
  private BaseData cachedType20 = null;
  private BaseData cachedType21 = null;
  private BaseData cachedType22 = null;
  private BaseData cachedType23 = null;
  private BaseData cachedType24 = null;
  private BaseData cachedType25 = null;
  private BaseData cachedType26 = null;
  private BaseData cachedType27 = null;
  private BaseData cachedType28 = null;
  private BaseData cachedType29 = null;
  
  /** Initializes the state required by this base class.
   *  @param props The configuration settings provided
   *  for the connection.
   *  @param errorh The error handler.
   *  @param ecreator The exception creator
   *  @param pcheck The precondition helper.
   */
  final protected void initialize( BaseConnection caller, ConnectionProperties props, WarningList errorh, ErrorFactory ecreator, macromedia.sqlserverutil.Preconditions pcheck )
  {
    connection = caller;
    properties = props;
    warnings = errorh;
    exceptionGenerator = ecreator;
    checker = pcheck;
    connected = false;
    resultSetType = 2;
    
    // Sized from bufferTypes, so a subclass must set bufferTypes before initialize runs; any
    // cacheType used later must be below it.
    statementCache = new BaseResultRow[bufferTypes][];
    cacheCounts = new int[bufferTypes];
    for ( int i = 0; i < bufferTypes; i++ )
    {
      statementCache[i] = new BaseResultRow[cacheCapacity];
    }
  }

  /** Called by the factory when connected complete */
  public void setConnected( boolean c )
  {
    connected = c;
    state = c ? 0 : 1;
  }

  /** Create the implementation side of the database metadata
   *  of this connection.
   */
  protected abstract ImplDatabaseMetaData createImplMetaData() throws SQLException;

  /** Declares the connection properties in the given property table.
   *  @param properties Receives the names, descriptions
   *  and defaults of the connection properties.
   */
  protected abstract void declareProperties( PropertyInfoTable properties );

  /** Check to see if the datasource permits
   *  the use of prepared statements.
   *  @return true if supported, default is true.
   */
  public boolean supportsPreparedStatements()
  {
    return true;
  }

  /** How an INSERT of a row with no values is written (the client-side updatable results):
   *  1 INSERT INTO t DEFAULT VALUES, 2 VALUES (), 3 VALUES (default, ...), 4 VALUES (NULL, ...).
   *  @return 1, the form this server takes.
   */
  public int getDialect()
  {
    return 1;
  }

  public EscapeTranslator createEscapeTranslator() throws SQLException
  {
    return null;
  }

  /** Configure the property settings for the connection.
   *  @param properties The property settings for the
   *  connection.
   */
  public void configure(ConnectionProperties properties, BaseConnection caller, ErrorFactory errorFactory) throws SQLException {}

  
  /** Methods that must be implemented by each strategy */
  public abstract void connect() throws SQLException;
  public abstract void reconnect() throws SQLException;
  
  /** Reset the state of the connection.
   */
  public void onReset() throws SQLException {}

  /** Copies all properties from currentProps into sourceProps,
   *  clearing the copied credential arrays afterwards.
   */
  public void copyProperties( ConnectionProperties currentProps, ConnectionProperties sourceProps ) throws SQLException
  {
    // Copies from currentProps into sourceProps; credentials go through their own getters and
    // setters, other names through setValue.
    Enumeration enumeration = currentProps.propertyNames();
    String name; 
    char[] c;
    
    while( enumeration.hasMoreElements() )
    {
      name = (String)enumeration.nextElement();

      if( name.compareTo( "USER" ) == 0 )
      {
        c = currentProps.getUser();

        if( c != null )
        {
          // The array is blanked with '\0' after this call, so the setter must take its own copy
          // for the value to survive.
          sourceProps.setUser( c );

          for( int x = 0; x < c.length; x++ )
          {
            c[x] = '\0';
          }
        }

        continue;
      }

      if( name.compareTo( "PASSWORD" ) == 0 )
      {
        c = currentProps.getPassword();

        if( c != null )
        {
          sourceProps.setPassword( c );

          for( int x = 0; x < c.length; x++ )
          {
            c[x] = '\0';
          }
        }

        continue;
      }

      if(name.compareTo( "NEWPASSWORD" ) == 0 )
      {
        c = currentProps.getNewPassword();

        if( c != null )
        {
          sourceProps.setNewPassword( c );

          for( int x = 0; x < c.length; x++ )
          {
            c[x] = '\0';
          }
        }

        continue;
      }

      sourceProps.setValue( name, currentProps.getValue( name ) );
    }
  }

  /** Begins a transaction when auto-commit
   *  is switched off.
   *  @throws SQLException The transaction could not begin.
   */
  protected abstract void beginTransaction() throws SQLException;

  /** Roll back the current transaction */
  protected abstract void rollbackTransaction() throws SQLException;

  /** Commit and return to auto-commit */
  protected abstract void finishTransaction() throws SQLException;

  /** Create a command that can execute one of more
   * statements on the database.
   */
  protected abstract BaseStatement createImplStatement( int resultSetType, int resultSetConcurrency ) throws SQLException;

  /** Create a new Array object.
   *  @param typeName The name of the target array type.
   *  @param elements The list of data for creating the elements attached to the array.
   */
  protected Array createArray(String typeName, Object[] elements)
    throws SQLException
  {
    return null;
  }
  
  /** Create a new Record object.
   *  @param typeName The name of the target Record type.
   *  @param attributes The list of data for creating the fields attached to the Record.
   */
  protected Struct createStruct(String typeName, Object[] attributes)
    throws SQLException
  {
    return null;
  }

  /** Commit the current transaction.
   */
  protected abstract void commitTransaction() throws SQLException;

  protected void setSavepoint( String name ) throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise a no-op.
     */
  }

  protected void setUserName( String name ) throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise a no-op.
     */
  }

  protected void setHostName( String name ) throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise a no-op.
     */
  }

  protected void rollbackToSavepoint( String name ) throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise a no-op.
     */
  }

  protected void setCatalog( String name ) throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise a no-op.
     */
  }

  protected String getCatalog() throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise returns null.
     */
    return null;
  }


  protected int getDefaultIsolationLevel() throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise returns zero.
     */
    return 0;
  }


  protected void setTransactionIsolation(int name) throws SQLException
  {
    /* Implemented by subclass if applicable, otherwise a no-op.
     */
  }




  /** Convert the Java class value of an object
   *  into a BaseResultSetMetaData object.
   *  @param value The Java object instance to convert.
   *  @param exceptionGenerator The Exception generator used to
   *  create any error message for exception which may be
   *  thrown during conversion.
   */
  protected BaseResultSetMetaData convertValue( Object value, ErrorFactory exceptionGenerator )
  {
    return DriverFactory.classCreator.createResultSetMetaData( value, exceptionGenerator );
  }

  /** The native java.sql.Types mappings to Types
   *  used by the JDBC spec.
   *  @param t Type number defined internally to the driver).
   *  @return The java.sql.Types equivalent to the type code
   *  used internally by the driver, zero if no matching type
   */
  public static int toSqlType( int t )
  {
    // Unlisted codes (for example 14 to 18 and 21) map to Types.NULL, which is zero.
    switch( t )
    {
      case 1 : return java.sql.Types.TINYINT;
      case 2 : return java.sql.Types.BINARY;
      case 3 : return java.sql.Types.SMALLINT;
      case 4 : return java.sql.Types.INTEGER;
      case 5 : return java.sql.Types.BIGINT;
      case 6 : return java.sql.Types.REAL;
      case 7 : return java.sql.Types.DOUBLE;
      case 8 : return java.sql.Types.NUMERIC;
      case 9 : return java.sql.Types.BIT;
      case 10 : return java.sql.Types.CHAR;
      case 11 : return java.sql.Types.DATE;
      case 12 : return java.sql.Types.TIME;
      case 13 : return java.sql.Types.TIMESTAMP;
      case 19 : return java.sql.Types.BLOB;
      case 20 : return java.sql.Types.CLOB;
      case 22 : return java.sql.Types.ARRAY;
      case 23 : return java.sql.Types.STRUCT;
      default : return java.sql.Types.NULL;
    }
  }

  public boolean supportsTransactions()
  {
    return true;
  }

  public boolean supportsScrollable()
  {
    return false;
  }

  public boolean requiresEscape()
  {
    return false;
  }

  public boolean supportsNamedParameters()
  {
    return false;
  }

  /** Creates the bulk loader for this connection. */
  public BulkLoader createBulkLoader()
  {
    return new BulkLoader( connection );
  }

  /** Return the size of the packet used for the
   *  connection, zero if unknown or
   *  not applicable.
   */
  public int getPacketSize()
  {
    return 0;
  }

  /** Check if the connection data packets are encrypted.
   *  @return true if encrypted, false otherwise.
   */
  public boolean isEncrypted()
  {
    return false;
  }
  /** Check if the connection is pooled. *
   *  @return true if pooled, false otherwise.
   */
  public boolean isPooled()
  {
    return false;
  }

  public boolean isServerCursor()
  {
    return false;
  }

  /** A connection provides access to its socket,
   *  lets streams use it for direct communication.
   *
   * @return The Socket instance, if one is associated
   * with the connection, otherwise null.
   */
  public Socket getSocket()
  {
    return null;
  }

  /** Mark thet connection as needing to be closed when the
     * current operation is finished.
     */
  protected void markClosePending()
  {
    closePending = true;
  }

  /** Check if the connection was marked as needing to be closed
   * on completion of the current operation. Returns false by default.
   */
  protected boolean isClosePending()
  {
    return false;
  }

  protected int getDefaultFetchSize()
  {
    return 0;
  }

  protected boolean supportsCancel()
  {
    return true;
  }

  protected boolean supportsSavepoints()
  {
    return false;
  }

  protected String[] getSupportedTypes()
  {
    return null;
  }

  protected boolean matchesProperty( String connectionProperty, String propertyCriteria ) throws SQLException
  {
    return false;
  }

  public void setResultSetType( int type )
  {
    resultSetType = type;
  }

  protected boolean isBatching()
  {
    return false;
  }

  /**
   * Pops from the stack for this result type. cacheCounts holds the index of the top entry and -1
   * means empty. It starts at 0, pointing at an empty slot, so the first acquire returns null and
   * drops the count to -1.
   */
  public BaseResultRow acquireCachedStatement( int resultType )
  {
    BaseResultRow retVal = null;
    BaseResultRow[] hCach = statementCache[resultType];
    int curr = cacheCounts[resultType];
    
    // An empty stack returns null and leaves the count at -1.
    if( curr >= 0 )
    {
      retVal = hCach[curr];
      cacheCounts[resultType] = curr-1;
    }
    
    return retVal;
  }

  /**
   * Pushes the statement for reuse; stmt.cacheType selects the stack and must be below
   * bufferTypes.
   */
  public void releaseStatement( BaseResultRow stmt )
  {
    BaseResultRow[] hCach = statementCache[stmt.cacheType];
    int curr = cacheCounts[stmt.cacheType];

    // When the stack is full (32 entries, top index 31), the statement is not cached.
    if( curr < cacheCapacity-1 )
    {
      hCach[++curr] = stmt;
      cacheCounts[stmt.cacheType] = curr;
    }
  }


  public boolean isDirty()
  {
    return false;
  }

  public boolean isReady()
  {
    return true;
  }

  /**
   * Stores the statement and timeout that pingServer uses; it must run before pingServer.
   */
  final void bind( BaseConnection caller, BaseStatement stmt, int seconds )
  {
    timeoutConnection = caller;
    command = stmt;
    timeoutSeconds = seconds;
    ready = true;
  }

  /**
   * Runs the bound command's pending work under a socket timeout. The previous timeout is restored
   * in the finally block, even on failure.
   */
  public void pingServer() throws SQLException
  {
    int currTimeout = 0;   
    Socket socket = null;
    try
    {
      ready = false;
      
      // A socket is only fetched and adjusted when a timeout was bound; seconds are converted to
      // milliseconds, so 30 becomes 30000.
      if( timeoutSeconds > 0 )
      {
        socket = getSocket();
        currTimeout = socket.getSoTimeout();
        socket.setSoTimeout( timeoutSeconds*1000 );
      }

      command.executePending();
    }
    catch( Exception e )
    {
      // Only SQLExceptions are examined for a socket timeout; any other exception is rethrown.
      if (e instanceof SQLException)
        if (((SQLException)e).getMessage().indexOf( "SOCKETTIMEOUT" ) != -1)
        {
          try
          {
            Socket s = ( socket != null ) ? socket : getSocket();
            if( s != null )
              s.close();
          }
          catch( IOException ignored ) {}

          // After a socket timeout the connection drops this implementation and the caller gets
          // error 6106 with SQLState 08S01.
          timeoutConnection.implementation = null;
          
          throw exceptionGenerator.createError( 6106, "08S01" );
        }
        else
          throw (SQLException)e;
      else if (e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new SQLException( e.getMessage(), e );
    }
    finally
    {
      try
      {
        // Runs only when a socket was fetched, putting back the timeout that was read before the
        // change.
        if( socket != null )
          socket.setSoTimeout( currTimeout );
      }
      catch( SocketException ignored ) { }
    }
  }

  protected String normalizeName( String name ) throws SQLException
  {
    return name;
  }

  protected String normalizeCatalog( String name ) throws SQLException
  {
    return name;
  }

  protected String normalizeSchema( String name ) throws SQLException
  {
    return name;
  }

  public String nativeSql( String sql ) throws SQLException
  {
    return null;
  }

  public void setProperty( String name, Object value ) throws SQLException
  {

  }
    
  public void applyProperties( Properties props ) throws SQLException
  {

  }

  protected String quoteIdentifier( String id ) throws SQLException
  {
    return id;
  }

  protected String unquoteIdentifier( String id ) throws SQLException
  {
    return id;
  }

  /**
   * Sends the configured client information properties
   * (application name, client user, client host name,
   * accounting info and program id) to the server.
   * Connection errors (SQLState 08xxx) are rethrown,
   * other errors are recorded as warnings.
   *
   * @throws SQLException .
   */
  protected void applySessionInfo() throws SQLException
  {
    String app_name = properties.getValue("applicationName");
    String cu = properties.getValue("clientUser");
    String chn = properties.getValue("clientHostName");
    String ai = properties.getValue("accountingInfo");
    String progid = properties.getValue("programID");

    // Clear the connection's commit mode while the client properties are sent,
    // and restore it afterwards.
    int savedCommitMode = connection.commitMode;
    // commitMode stays 0 while the client properties are sent; the finally block restores the
    // saved mode even when an error is thrown.
    connection.commitMode = 0;
    try {  
	if (app_name != null && app_name != "") {
		try {
			connection.setClientApplicationName(app_name);
		} catch (SQLException e) {
			// Connection-class errors (SQLState 08xxx) abort the sequence; other failures become
			// warnings, and the remaining properties are still sent.
			if (e.getSQLState().startsWith("08"))
				throw e;
			else
				this.warnings.addWarning(e);
		}
	}
	if (cu != null && cu != "") {
		try {
			connection.setClientUser(cu);
		} catch (SQLException e) {
			if (e.getSQLState().startsWith("08"))
				throw e;
			else
				this.warnings.addWarning(e);
		}
	}
	if (chn != null && chn != "") {
		try {
			connection.setClientHostName(chn);
		} catch (SQLException e) {
			if (e.getSQLState().startsWith("08"))
				throw e;
			else
				this.warnings.addWarning(e);
		}
	}
	if (ai != null && ai != "") {
		try {
			connection.setClientAccountingInfo(ai);
		} catch (SQLException e) {
			if (e.getSQLState().startsWith("08"))
				throw e;
			else
				this.warnings.addWarning(e);
		}
	}
	if (progid != null && progid != "") {
		try {
			connection.setClientProgramID(progid);
		} catch (SQLException e) {
			if (e.getSQLState().startsWith("08"))
				throw e;
			else
				this.warnings.addWarning(e);
		}
	}
   } finally {
      connection.commitMode = savedCommitMode;
   }
    

  }
  
  /**
   * Returns -1 when the metadata lookup fails, instead of throwing.
   */
  protected int getHoldability()
  {  
    int ihold;
    try
    {
      ihold = connection.getMetaData().getResultSetHoldability();   
    }
    catch( SQLException se )
    {
      ihold = -1; 
    }
    
    return ihold; 
  }


  protected boolean supportsSchemas()
  { 
    return false;
  }

  protected String getUserName() throws SQLException
  {
    return "" ;
  }

  protected void setCurrentUser( String name, Properties props ) throws SQLException
  {

  }

  protected void resetUser() throws SQLException
  {
  
  }

  public String getDatabaseName()
  {
    return properties.getValue("databaseName");
  }
        
  public String getDriverVersion()
  {
    return null;
  }

  public int getBulkLoadOptions()
  {
    return 0;
  }

  public String getDefaultEncoding()
  {
      String defaultFileEncoding = System.getProperty("file.encoding");
      String retValue = EncodingNames.normalize(defaultFileEncoding);

      // Possible that retValue might return null on some invalid java encoding, 
      // In that case the following will set it to utf-8 by default.
      if (retValue == null)
      {
          // Used when EncodingNames.normalize returns null for the platform's file.encoding.
          retValue = "utf-8";
      }

      return retValue;
  }

  /**
   * New value holders for values the driver makes itself (catalog columns it computes): int,
   * string, short, boolean, bytes and Blob holders of this connection.
   */
  public BaseData newIntValue() throws SQLException
  {
    return BaseData.create( 4, connection );
  }

  /** A holder of text bytes as the server sends them (ntext/xml as UCS-2). */
  public BaseData newTextValue() throws SQLException
  {
    return new TextData(null);
  }

  public BaseData newStringValue() throws SQLException
  {
    return BaseData.create( 10, connection );
  }

  public BaseData newShortValue() throws SQLException
  {
    return BaseData.create( 3, connection );
  }

  public BaseData newBooleanValue() throws SQLException
  {
    return BaseData.create( 9, connection );
  }

  public BaseData newBytesValue() throws SQLException
  {
    return BaseData.create( 2, connection );
  }

  public BaseData newBlobValue() throws SQLException
  {
    return BaseData.create( 19, connection );
  }

  public ClobData newClobValue() throws SQLException
  {
    return (ClobData) BaseData.create( 20, connection );
  }

  /** Whether text and ntext values (LONGVARCHAR, LONGNVARCHAR) may be read as Clob and NClob values. */
  public boolean allowsLongTextAsClob()
  {
    return true;
  }

  public boolean supportsUnicodeStrings(){
    return false;

  }

  public BaseData getDataType14() throws SQLException
  {
    if( cachedType03 == null )
      cachedType03 = BaseData.create( 14, connection );
    return cachedType03;
  }

  public BaseData getDataType19() throws SQLException
  {
    if( cachedType04 == null )
      cachedType04 = BaseData.create( 19, connection );
    return cachedType04;
  }

  public BaseData getDataType9() throws SQLException
  {
    if( cachedType05 == null )
      cachedType05 = BaseData.create( 9, connection );
    return cachedType05;
  }

  public BaseData getDataType20() throws SQLException
  {
    if( cachedType09 == null )
      cachedType09 = BaseData.create( 20, connection );
    return cachedType09;
  }

  public BaseData getDataType4() throws SQLException
  {
    if( cachedType17 == null )
      cachedType17 = BaseData.create( 4, connection );
    return cachedType17;
  }

  public BaseData getDataType3() throws SQLException
  {
    if( cachedType23 == null )
      cachedType23 = BaseData.create( 3, connection );
    return cachedType23;
  }

  public BaseData getDataType10() throws SQLException
  {
    if( cachedType25 == null )
      cachedType25 = BaseData.create( 10, connection );
    return cachedType25;
  }

  public BaseData getDataType17() throws SQLException
  {
    if( cachedType28 == null )
      cachedType28 = BaseData.create( 17, connection );
    return cachedType28;
  }

  protected String escapeLiteral( String inputString )
  {
    return inputString;
  }

  /**
   * Runs a probe statement with the given timeout. Returns false only for SQLState class 08 or
   * HYT00, after adding warning 6001 with the message. Any other SQLException still counts as
   * reachable.
   */
  protected boolean testConnection( int timeout )
  {
    Statement stmt = null;
    boolean status = true;
    
    try
    {
      stmt = connection.createStatement();
      ((DriverStatement)stmt).setInternal();
      
      int origQueryTimeout = stmt.getQueryTimeout();
      stmt.setQueryTimeout( timeout );
      stmt.execute("Test Server Connectivity");
      stmt.setQueryTimeout( origQueryTimeout );
    }
    catch( SQLException s )
    {
       if( ( s.getSQLState().charAt(0) == '0' && s.getSQLState().charAt(1) == '8'  )
               || s.getSQLState().equalsIgnoreCase( "HYT00" ) ) 
       {
           status = false;
           String[] args = new String[1];
           args[0] = s.getMessage();
           warnings.addWarning( 6001 ,args, s.getSQLState() );

       }
    }
    finally
    {
       if( stmt != null )
       {
          try
          {
             // Close failures are ignored, so they cannot change the result.
             stmt.close();
          }
          catch (SQLException e)
          {
          }
       }
    }
    return status;
  }

  /**
   * Unsupported here; raises error 6003 with the method name as its argument.
   */
  public String getCommunicationCharset() throws SQLException{
    String args[] = { "Connection.getCommunicationCharset" };
    throw this.exceptionGenerator.createError( 6003, args );

  }

  public String getUnicodeCommunicationCharset() throws SQLException{
      String args[] = { "Connection.getUnicodeCommunicationCharset" };
      throw this.exceptionGenerator.createError( 6003, args );

  }
}
