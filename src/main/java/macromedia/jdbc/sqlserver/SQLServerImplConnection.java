/*
 * Provides the SQL Server connection over TDS: it declares the driver's connection properties,
 * turns them into fields during configure and connect, opens a TdsConnection and runs the login
 * exchange, then carries out transactions, isolation changes, catalog switches and login
 * impersonation. Most server calls follow one pattern: build a TdsCommand from tdsConnection,
 * packetReader and packetWriter, set SQL text or raw request bytes, clear the statement, set
 * options and execute. Depending on the TDS level, transaction work goes out either as SQL batches
 * or as binary requests with packet type 14. tdsConnection and the reader and writer are assigned
 * only in connect, so nearly every other method needs connect to have run first. The class also
 * keeps two small object pools and maps server error numbers to SQLSTATE strings.
 */
package macromedia.jdbc.sqlserver;

import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

import macromedia.jdbc.sqlserver.tds.TdsCommand;
import macromedia.jdbc.sqlserver.tds.TdsConnection;
import macromedia.jdbc.sqlserver.tds.TdsCursor;
import macromedia.jdbc.sqlserver.tds.TdsStatementRoot;
import macromedia.jdbc.sqlserver.tds.TdsSyncToken;
import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbc.sqlserverbase.TableReference;
import macromedia.jdbc.sqlserverbase.SelectItem;
import macromedia.jdbc.sqlserverbase.ConnectionBase;
import macromedia.jdbc.sqlserverbase.ConnectionProperties;
import macromedia.jdbc.sqlserverbase.ImplDatabaseMetaData;
import macromedia.jdbc.sqlserverbase.DescribeRequest;
import macromedia.jdbc.sqlserverbase.ErrorFactory;
import macromedia.jdbc.sqlserverbase.EscapeTranslator;
import macromedia.jdbc.sqlserverbase.BaseStatement;
import macromedia.jdbc.sqlserverbase.BulkLoader;
import macromedia.jdbc.sqlserverbase.PropertyInfoTable;
import macromedia.jdbc.sqlserverbase.ColumnInfo;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.sqlserverutil.TableReferenceList;
import macromedia.sqlserverutil.CodecException;

/**
  * Connection implementation for SQL Server, talking to the server over TDS.
  */
public final class SQLServerImplConnection extends ConnectionBase
{
    /**
    * Source control revision tag.
    */
    private static String footprint = "$Revision: #11 $";

    /**
     * The tdsConnection object is the interface between this object and the
     * TDS code.
     */
    TdsConnection tdsConnection;

    /**
     * Indicates if selectMethod is set to cursor.
     */
    boolean useCursor;

    /**
     * Indicates if implicit transactions should be used.
     */
    boolean implicitTransactions;

    /**
     * How should input parameters be described?
     * <br>0 - none
     * <br>1 - describe only String parameters
     * <br>2 - describe only DateTime parameters
     * <br>5 - describe all parameters
     */
    int inputDescribeMode;

    /**
     * How should output parameters be described?
     * <br>0 - none
     * <br>1 - describe only String parameters
     * <br>2 - describe only DateTime parameters
     * <br>3 - describe only XML parameters
     * <br>4 - describe only Binary parameters
     * <br>5 - describe all parameters
     */
    int outputDescribeMode;

    int pendingCount;

    /**
     * The rows to return from executions.
     */
    int maxRows;

    /**
     * The default rows to return from executions.
     */
    public static int defaultMaxRows = Integer.MAX_VALUE;

    /**
     * The max numeric precision allowed on the server.
     */
    int maxPrecision = -1;

    /**
     * Session state obtained from the TDS connection.
     */
    public TdsPacketWriter packetWriter;

    /**
     * Connection information obtained from the TDS connection.
     */
    public TdsPacketReader packetReader;

    /**
     * Indicates whether or not to use server cursors
     */
    public boolean useServerCursors;

    /**
     * Indicates whether or not to compute unique column names
     * for every result set.
     */
    public boolean computeColumnNames;

    /**
     * The locking mode that will be used for this connection.
     * 0 - pessimistic, 1 - optimistic
     */
    public int lockingMode;

    /**
     * Indicates whether triggers should always cause results to be returned.
     */
    boolean alwaysReportTriggers;

    /**
     * This indicates the type of the input parameter.
     * 0 will indicate nvarchar
     * 1 will indicate varchar
     */
    int stringInputType;

    /**
     * This indicates the type we want for any copy out parameter.
     * 0 will indicate nvarchar
     * 1 will indicate varchar
     */
    public int stringOutputType;

    /**
     * Indicates code page is overriden by the user
     */
    boolean codePageOverridden;

    /**
     * The impersonation depth
     */
    private int impersonationDepth = 0;

    /**
     * Stores the current database
     */
    private String currentDatabase;

    /**
     * Database of the original context, kept at the bottom of the context stack
     */
    private String loginDatabase;

    /**
     * Impersonation context stack
     */
    private LinkedList contextStack = null;

    /**
     *  The default packet size
     */
    private static int defaultPacketSize = 32767;

    /**
     *  The JDBC type reported for XML columns.
     */ 
    public short xmlColumnType;

    /**
     *  The protocol version.
     *  <br>71 - protocolVersion 7.0 or 7.1.
     *  <br>72 - protocolVersion 7.2.
     *  <br>73 - default.
     */ 
    public int protocolVersion;

    /**
     *  The default scale for decimal and numeric output parameters.
     */ 
    public int defaultScale;

    /**
     * Indicates whether we should process complete response each time.
     */
    public boolean fullyProcessReply;

    /**
     * Indicates whether the date, time, datetime2 and datetimeoffset types are reported.
     * Only turned off by reportDateTimeTypes=false on TDS level 3.
     */
    boolean serverDateTimeSupported;

    /**
     * Indicates whether fractional seconds should be truncated to three digits.
     * This is true by default and it affects literal and parameterized timestamp values.
     */
    public boolean truncateFractionalSeconds;

    /**
     * Indicates that time values should be retrieved as JDBC time types.
     * The default is to retrieve these values as JDBC timestamp types.
     */
    public boolean fetchTimeAsTime;

    /**
     * Indicates that datetimeoffset values should be retrieved as JDBC timestamp types.
     */
    public boolean fetchOffsetAsTimestamp;

    /**
     * Miscellaneous bulk-load options.
     */
    public int bulkLoadOptions;

    /**
     * Whether or not warnings should be suppressed.
     */
    public boolean suppressWarnings;

    /**
     * Set once connect has completed.
     */
    public boolean connectCompleted;

    /**
     * Whether or not JDBC timestamp escapes should be send as string literals rather than ODBC timestamp escapes.
     */
    public boolean sendTimestampEscapeAsString;

    /** 
     * Settings for defaulting how datetime types are described: 0=automatically choose, 1=always datetime, 2=always datetimeoffset.
     */
    public int dateTimeInputType;
    /**
     * Uses the same 0/1/2 coding as dateTimeInputType and is read from dateTimeOutputParameterType
     * in connect; any unrecognized value leaves it at 0.
     */
    public int dateTimeOutputType;

    /**
     * Small pools of reusable cursor results.
     */
    private int handleStackTop = -1;
    /**
     * Caps both pools below; a pool that already holds 32 entries drops further pushes instead of
     * growing.
     */
    private final int maxPoolSize = 32;
    /**
     * Stack of ServerCursorResult objects for reuse; handleStackTop indexes the top entry and -1
     * means empty.
     */
    private ServerCursorResult[] handlePool = new ServerCursorResult [maxPoolSize];
    private int objectStackTop = -1;
    /**
     * Stack of CursorResultSet objects, managed through objectStackTop the same way as handlePool.
     */
    private CursorResultSet[] objectPool = new CursorResultSet [maxPoolSize];


    /**
     * A shared SQL buffer.
     */
    public StringBuffer sqlBuffer = new StringBuffer (50);

    /**
     * Flag to trigger tracing behavior.
     */
    public boolean tracing = false;


    /**
     * Sets the base class to quote identifiers with double quotes and to run in ANSI mode. maxRows
     * is copied from the static defaultMaxRows, so changing defaultMaxRows affects only
     * connections built afterwards.
     */
    public SQLServerImplConnection ()
    {
        super.identifierQuote = '"';
        super.ansiMode = true;

        maxRows = defaultMaxRows;
    }

    /**
     * Registers each property with its name, description, default text and allowed values, where
     * null means free-form. The last argument is true only for serverName. connect and configure
     * later read these same names through getProperty.
     */
    protected void declareProperties(PropertyInfoTable pit)
    {
        //  Setup details about properties for server
	pit.addProperty ( "user", "Login ID", "", null, false);
	pit.addProperty ( "password", "Login Password", "", null, false);
	pit.addProperty ( "databaseName", "Database name", "", null, false);
	pit.addProperty ( "serverName", "Server name", "", null, true);
	pit.addProperty ( "portNumber", "Port number", "1433", null, false);
	pit.addProperty ( "selectMethod", "Select Method", "direct", new String [] { "cursor", "direct" }, false);
        // These value arrays are shared: bool is used by every true/false property,
        // stringInputParam by both string parameter types, and dateTimeInputParam by both
        // date/time parameter types.
        String [] bool = new String [] { "false", "true" };
        String [] stringInputParam = new String [] { "nvarchar", "varchar" };

        pit.addProperty ( "stringInputParameterType", "Send String parameters type", "nvarchar", stringInputParam, false);
        pit.addProperty ( "stringOutputParameterType", "Receive string parameter type", "nvarchar", stringInputParam, false);
        String [] dateTimeInputParam = new String [] { "auto", "datetime", "datetimeoffset" };
        pit.addProperty ( "dateTimeInputParameterType", "Send Date/Time/Timestamp parameters type", "auto", dateTimeInputParam, false);
        pit.addProperty ( "dateTimeOutputParameterType", "Receive Date/Time/Timestamp parameter type", "auto", dateTimeInputParam, false);
        pit.addProperty ( "useServerSideUpdatableCursors", "Use SQLServer native cursors for result set updatabality", "false", bool, false);
        pit.addProperty ( "programName", "Name of the application program", "", null, false);
        pit.addProperty ( "hostProcess","Workstation process ID number", "0", null, false);
        pit.addProperty ( "netAddress", "Workstation's network interface card address", "000000000000", null, false);
        pit.addProperty ( "WSID", "Workstation's ID", "", null, false);
        pit.addProperty ( "codePageOverride", "Code page override", "", null, false);
        pit.addProperty ( "alwaysReportTriggerResults", "Always Report Trigger Results", "false", bool, false);

        pit.addProperty ( "authenticationMethod", "Authentication method used to connect", "auto", new String [] { "auto", "Kerberos", "NTLM", "UserIdPassword", "type4", "type2", "none" }, false);
        // The default "-1" is one of the values that connect maps to defaultPacketSize.
        pit.addProperty ( "packetSize", "Packet size", "-1", null, false);
        pit.addProperty ( "enableCancelTimeout", "Enable Cancel Timeout", "false", null, false);
        pit.addProperty ( "snapshotSerializable", "Determines the meaning of the TRANSACTION_SERIALIZABLE transaction isolation level", "false", null, false);
        pit.addProperty ( "transactionMode", "Transaction mode when autocommit is off", "implicit", new String [] { "implicit", "explicit" }, false);
        String [] describeInputType = new String [] { "noDescribe", "describeIfString", "describeIfDateTime", "describeAll" };
        pit.addProperty ( "describeInputParameters", "Determines how input parameters are sent to the server", "noDescribe", describeInputType, false);
        String [] describeOutputType = new String [] { "noDescribe", "describeIfString", "describeIfDateTime", "describeIfXML", "describeIfBinary", "describeAll" };
        pit.addProperty ( "describeOutputParameters", "Determines how output parameters are received from the server", "noDescribe", describeOutputType, false);
        pit.addProperty ( "encryptionMethod", "Specifies the driver encryption method. The encryption method determines whether the driver encrypts and decrypts the data sent between the driver and the database server.", "NoEncryption", new String [] { "NoEncryption", "SSL", "RequestSSL", "LoginSSL" }, false);
        pit.addProperty ( "trustStore", "An override of javax.net.ssl.trustStore", "", null, false);
        pit.addProperty ( "trustStorePassword", "An override of javax.net.ssl.trustStorePassword", "", null, false);
        pit.addProperty ( "validateServerCertificate", "Specifies whether the driver will validate the server certificate returned by the database server.", "true", null, false);
        pit.addProperty ( "hostNameInCertificate", "Specifies the name the driver will use to compare with the Common Name in the certificate returned by the database server during the SSL session establishment.", "", null, false);
        pit.addProperty ( "XMLDescribeType", "Specify whether the driver describes XML columns as LONGVARCHAR or LONGVARBINARY", "", new String [] { "LONGVARCHAR", "LONGVARBINARY", "" }, false);
        pit.addProperty ( "longDataCacheSize", "Specifies the maximum amount of memory, in kilobytes, the driver will use to buffer long data", "2048", null, false);
        pit.addProperty ( "defaultScale", "Specifies the default scale for decimal or numeric output parameters", "4", null, false);
        pit.addProperty ( "fetchTWFSasTime", "Allows column values with the TIME with fractional seconds (TWFS) data type (SQL Server 2008 or higher) to be returned as a JDBC TIME data type.", "false", bool, false);
        pit.addProperty ( "fetchTSWTZasTimestamp", "Allows column values with the DATETIMEOFFSET data type (SQL Server 2008 or higher) to be returned as a JDBC TIMESTAMP data type.", "false", bool, false);
        pit.addProperty ( "truncateFractionalSeconds", "Determines whether the driver will truncate literal and parameterized timestamp values to have only 3 fractional seconds.", "true", bool, false);
        // This declared default of "2" is separate from the value 0 that connect assigns when the
        // property cannot be read.
        pit.addProperty ( "bulkLoadOptions", "Toggles various options for the bulk load process.", "2", null, false);
        pit.addProperty ( "suppressConnectionWarnings", "Suppress the informational warnings at connect time.", "false", bool, false);
    }

    /**
     * Chooses stringInputType before connect runs. An explicit stringInputParameterType takes
     * precedence. Without it, sendStringParametersAsUnicode=false selects varchar and anything
     * else selects nvarchar. The codePageOverridden flag set here is what later makes connect post
     * warning 7016.
     */
    public void configure (ConnectionProperties cp,     BaseConnection               connection,  ErrorFactory   errorHandler ) throws SQLException
    {
        // Cleared first so that a second configure call does not keep a flag from an earlier one.
        this.codePageOverridden = false;

        String ss =  cp.getProperty("stringInputParameterType");
        if (ss == null)
        {
            // If the stringInputParameterType is not defined, then consult "sendStringParametersAsUnicode".
            String ti =  cp.getProperty("sendStringParametersAsUnicode");
            if (ti != null)
            {
                if (ti.equalsIgnoreCase("FALSE"))
                { // If false, then send the string parameters as varchar.
                    this.stringInputType = 1;
                }
                else
                { // By default, send the string as nvarchar
                    this.stringInputType = 0;
                }                    
            }
            else
            {
                this.stringInputType = 0;
            }
        }
        else
        { // If stringInputParameterType is set
            // Only "nvarchar", in any case, leads to the Unicode branch; every other value,
            // including an unrecognized one such as "foo", falls through to varchar (1).
            if (ss.equalsIgnoreCase("nvarchar"))
            {
                // We reach here if codepageOverride is set explicitly with
                // nvarchar parametertype
                // If codePageOverride has some value, we then need to give
                // warning and set it to varcahar
                String cpTest = cp.getProperty("codePageOverride");
                // An explicit nvarchar request together with a non-empty codePageOverride is
                // turned into varchar. An empty override string counts as no override.
                if ((cpTest != null) && (cpTest.length() != 0))
                {
                    // If codepageOverride is already set and stringParamType
                    // is nvarchar then override stringParamType and post an
                    // informational message later
                    this.stringInputType    = 1;
                    this.codePageOverridden = true;
                }
                else
                {
                    this.stringInputType = 0;
                }
            }
            else
            {
                this.stringInputType = 1;
            }
        }
    }

    public ImplDatabaseMetaData createImplMetaData () throws SQLException
    {
        return new SQLServerImplDatabaseMetaData ();
    }

    public EscapeTranslator createEscapeTranslator () throws SQLException
    {
        return new EscapeProcessor (super.connection);
    }

    /**
     * The cursor shares this connection's reader and writer, so it can only be built after connect
     * has assigned them.
     */
    public TdsCursor createTdsCursor ()       
    {     
        return new TdsCursor (tdsConnection, packetReader, packetWriter);
    }

    /**
     * Returns the most recently pushed handle, or null when the pool is empty, in which case the
     * caller must create one. Example: after pushing A and then B, three pops return B, A and then
     * null.
     */
    public ServerCursorResult popHandle ()
    {
        ServerCursorResult rs = null;
        if (handleStackTop >= 0)
        {
            rs = handlePool [handleStackTop--];
        }
        return rs;
    }

    /**
     * Stores the handle only while fewer than 32 are held. When handleStackTop is already 31, the
     * handle is dropped and the pool stays as it is.
     */
    public void pushHandle (ServerCursorResult rs)
    {
        if (handleStackTop < (maxPoolSize - 1))
        {
            handlePool [++handleStackTop] = rs;
        }
    }

    /**
     * Same LIFO behaviour as popHandle, for the objectPool.
     */
    public CursorResultSet popObject ()
    {
        CursorResultSet rs = null;
        if (objectStackTop >= 0)
        {
            rs = objectPool [objectStackTop--];
        }
        return rs;
    }

    /**
     * Same bounded push as pushHandle; a push beyond 32 entries is dropped.
     */
    public void pushObject (CursorResultSet rs)
    {
        if (objectStackTop < (maxPoolSize - 1))
        {
            objectPool [++objectStackTop] = rs;
        }
    }


    /**
     * Sends one SQL batch with no owning statement, using option value 3 and routing server
     * messages into the connection's warnings. The transaction methods use it for SQL-text paths
     * such as implicit mode and TDS levels below 3.
     */
    private final void executeSql (String sql) throws SQLException
    {
        TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);

        cmd.setSql (sql);
        cmd.setStatement ((SQLServerStatementImpl)null);
        cmd.setOptions (3, super.warnings);
        cmd.execute ();
    }

    /**
     * Parses the remaining properties into fields, builds the TdsConnection, logs in through
     * TdsSyncToken, then sets the fields that depend on the server. Settings that the
     * TdsConnection constructor receives must be parsed before it is created. Settings that read
     * the server version or TDS level, and the precision query, must come after sync.send, because
     * only then is there a session.
     */
    public void connect () throws SQLException
    {
        // An absent or unrecognized value receives Unicode strings (0); only "varchar", in any
        // case, selects 1.
        String ss =  super.properties.getProperty("stringOutputParameterType");
        if (ss == null)
        {
            // By default, receive the string as unicode
            this.stringOutputType = 0;
        }
        else
        {
            // If stringOutputType is set, check if its nvarchar or varchar
            if (ss.equalsIgnoreCase("nvarchar"))
            {
                this.stringOutputType = 0;
            }
            else
            {
                if (ss.equalsIgnoreCase("varchar"))
                {
                    this.stringOutputType = 1;
                }
                else
                {
                    // receive the output as unicode strings by default
                    this.stringOutputType = 0;
                }
            }
        }

        // Only the text "true", in any case, enables trigger reporting; an absent property or any
        // other text disables it.
        String ti =  super.properties.getProperty("alwaysReportTriggerResults");
        if (ti != null && ti.equalsIgnoreCase("true"))
        {
            alwaysReportTriggers = true;
        }
        else
        {
            alwaysReportTriggers = false;
        }

        // configure set this flag when it changed nvarchar to varchar. The warning names the
        // property through its substitution array.
        if (this.codePageOverridden)
        {
            String subParams [] = {"stringInputParameterType"};
            super.warnings.addWarning ( 7016, subParams);
        }
        // Stays 0 when the property is absent or is not an integer; the value is passed unchanged
        // to the TdsConnection constructor.
        int replyBufferSize = 0;
        String buffer =  super.properties.getProperty("replyBufferSize");
        if (buffer != null)
        {
            try
            {
                replyBufferSize = Integer.parseInt (buffer);
            }
            catch (Exception e)
            {
                replyBufferSize = 0;
            }
        }

        // packetSize is given in 512-byte units and shifted left by 9. Example: "8" gives 4096 and
        // "63" gives 32256. "-1", "64" or any non-numeric text gives defaultPacketSize (32767),
        // and "0" passes 0 through.
        int packetSize = defaultPacketSize;
        buffer =  super.properties.getProperty("packetSize");
        if (buffer != null)
        {
            try
            {
                int pktSize = Integer.parseInt(buffer);
                if (pktSize == -1 || pktSize > 63)
                {
                    packetSize = defaultPacketSize;
                }
                else
                {
                    if (pktSize == 0)
                    {
                        packetSize = 0;
                    }
                    else
                    {
                        packetSize = pktSize << 9;
                    }
                }
            }
            catch (Exception e)
            {
                packetSize = defaultPacketSize;
            }
        }

        int codePage = super.connection.getCodePage ();
        // useCursor is true only when selectMethod equals "cursor" in any case.
        useCursor = super.properties.getProperty ("selectMethod").equalsIgnoreCase ("cursor");

        buffer = super.properties.getProperty ("transactionMode");
        // Implicit mode is the default; any transactionMode text other than "implicit" turns on
        // explicit begin and commit handling.
        implicitTransactions = true;
        if (buffer != null)
        {
            implicitTransactions = buffer.equalsIgnoreCase ("implicit");
        }
       buffer = super.properties.getProperty("describeInputParameters");
        // Uses the input codes 1, 2 and 5 from the field documentation; unrecognized or absent
        // values stay 0, and codes 3 and 4 exist only for output parameters.
        inputDescribeMode = 0;
        if (buffer != null)
        {
            if (buffer.equalsIgnoreCase("describeIfString"))
            {
                inputDescribeMode = 1;
            }
            else if (buffer.equalsIgnoreCase("describeIfDateTime"))
            {
                inputDescribeMode = 2;
            }
            else if (buffer.equalsIgnoreCase("describeAll"))
            {
                inputDescribeMode = 5;
            }
        }
        buffer = super.properties.getProperty("describeOutputParameters");
        // Same matching as for input parameters, with describeIfXML mapped to 3 and
        // describeIfBinary to 4.
        outputDescribeMode = 0;
        if (buffer != null)
        {
            if (buffer.equalsIgnoreCase("describeIfString"))
            {
                outputDescribeMode = 1;
            }
            else if (buffer.equalsIgnoreCase("describeIfDateTime"))
            {
                outputDescribeMode = 2;
            }
            else if (buffer.equalsIgnoreCase("describeIfXML"))
            {
                outputDescribeMode = 3;
            }
            else if (buffer.equalsIgnoreCase("describeIfBinary"))
            {
                outputDescribeMode = 4;
            }
            else if (buffer.equalsIgnoreCase("describeAll"))
            {
                outputDescribeMode = 5;
            }
        }
        buffer = super.properties.getProperty("computeColumnNames");
        // Defaults to true; only an explicit "false" turns off unique column name computation.
        computeColumnNames = true;
        if (buffer != null && buffer.equalsIgnoreCase("false"))
        {
            computeColumnNames = false;
        }
        // When the property is absent, useServerCursors keeps its current value, which for a new
        // object is false.
        buffer = super.properties.getProperty("useServerSideUpdatableCursors");
        if (buffer != null)
        {
            useServerCursors = buffer.equalsIgnoreCase("true");
        }

        // An explicit LONGVARCHAR or LONGVARBINARY setting wins. Otherwise the type is chosen from
        // super.connection.supportsXmlType(): LONGVARCHAR when it returns true, SQLXML when it
        // returns false.
        buffer = super.properties.getProperty("XMLDescribeType");
        if (buffer.equalsIgnoreCase("LONGVARCHAR"))
        {
            xmlColumnType = Types.LONGVARCHAR;
        }
        else if (buffer.equalsIgnoreCase("LONGVARBINARY"))
        {
            xmlColumnType = Types.LONGVARBINARY;
        }
        else if (super.connection.supportsXmlType ())
        {
            String jdbcStr = "LONGVARCHAR";
            xmlColumnType = Types.LONGVARCHAR;
        }
        else
        {
            String jdbcStr = "SQLXML";
            xmlColumnType = Types.SQLXML;
        }

        // Matching is exact and case-sensitive: "7.2" gives 72, "7.0" or "7.1" give 71, and
        // anything else, including no value, gives 73.
        buffer = super.properties.getProperty ("protocolVersion");
        if (buffer == null)
        {
            protocolVersion = 73;
        }
        else if (buffer.equals ("7.2"))
        {
            protocolVersion = 72;
        }
        else if (buffer.equals ("7.0") || buffer.equals ("7.1"))
        {
            protocolVersion = 71;
        }
        else
        {
            protocolVersion = 73;
        }

        // Keeps 4 unless the property parses as a non-negative integer. Example: "6" gives 6,
        // while "-3" and "abc" both give 4.
        defaultScale = 4;
        buffer = super.properties.getProperty ("defaultScale");
        if (buffer != null)
        {
            try
            {
                defaultScale = Integer.parseInt (buffer);
                if (defaultScale < 0)
                {
                    defaultScale = 4;
                }
            }
            catch (Exception e)
            {
                defaultScale = 4;
            }
        }

        // Each of these flags is true only for the text "true" in any case; an absent property or
        // other text leaves it false.
        buffer = super.properties.getProperty ("fullyProcessReply");
        if (buffer != null && buffer.equalsIgnoreCase ("true"))
        {
            fullyProcessReply = true;
        }
        else
        {
            fullyProcessReply = false;
        }

        buffer = super.properties.getProperty ("fetchTWFSasTime");
        if (buffer != null && buffer.equalsIgnoreCase ("true"))
        {
            fetchTimeAsTime = true;
        }
        else
        {
            fetchTimeAsTime = false;
        }

        buffer = super.properties.getProperty ("fetchTSWTZasTimestamp");
        if (buffer != null && buffer.equalsIgnoreCase ("true"))
        {
            fetchOffsetAsTimestamp = true;
        }
        else
        {
            fetchOffsetAsTimestamp = false;
        }

        // Reversed default: truncation stays on unless the property reads "false" in any case.
        buffer = super.properties.getProperty ("truncateFractionalSeconds");
        if (buffer != null && buffer.equalsIgnoreCase ("false"))
        {
            truncateFractionalSeconds = false;
        }
        else
        {
            truncateFractionalSeconds = true;
        }

        // 0 is used when the property is absent, negative or not an integer; otherwise the parsed
        // bit set is kept as given.
        bulkLoadOptions = 0;
        buffer = super.properties.getProperty ("bulkLoadOptions");
        if (buffer != null)
        {
            try
            {
                bulkLoadOptions = Integer.parseInt (buffer);
                if (bulkLoadOptions < 0)
                {
                    bulkLoadOptions = 0;
                }
            }
            catch (Exception e)
            {
                bulkLoadOptions = 0;
            }
        }

        buffer = super.properties.getProperty ("suppressConnectionWarnings");
        if (buffer != null && buffer.equalsIgnoreCase ("true"))
        {
            suppressWarnings = true;
        }
        else
        {
            suppressWarnings = false;
        }

        // Also reversed: timestamps are sent as string literals unless the property is "false".
        buffer = super.properties.getProperty ("sendTimestampEscapeAsString");
        if (buffer != null && buffer.equalsIgnoreCase ("false"))
        {
            sendTimestampEscapeAsString = false;
        }
        else
        {
            sendTimestampEscapeAsString = true;
        }

        // "datetime" gives 1 and "datetimeoffset" gives 2; "auto", absence or any other text gives
        // 0, the automatic choice.
        buffer = super.properties.getProperty("dateTimeInputParameterType");
        dateTimeInputType = 0;
        if (buffer != null)
        {
            if (buffer.equalsIgnoreCase("datetime"))
            {
                dateTimeInputType = 1;
            }
            else if (buffer.equalsIgnoreCase("datetimeoffset"))
            {
                dateTimeInputType = 2;
            }
        }
        buffer = super.properties.getProperty("dateTimeOutputParameterType");
        dateTimeOutputType = 0;
        if (buffer != null)
        {
            if (buffer.equalsIgnoreCase("datetime"))
            {
                dateTimeOutputType  = 1;
            }
            else if (buffer.equalsIgnoreCase("datetimeoffset"))
            {
                dateTimeOutputType  = 2;
            }
        }

       // Stays false if anything below throws, so a failed connect leaves connectCompleted false.
       connectCompleted = false;
        String credentials = null;
        // The credential bytes become a String through the platform default charset before being
        // passed to TdsConnection.
        if (super.properties.hasCredentials ())
        {
            credentials = new String (super.properties.getCredentialBytes ());
        }

        // Construct the connections
        tdsConnection = new TdsConnection (super.properties.getProperty  ("serverName"),
                                           super.properties.getProperty  ("portNumber"),
                                           credentials,
                                           super.properties.getProperty  ("authenticationMethod"),
                                           super.properties.getProperty  ("encryptionMethod"),
                                           replyBufferSize,
                                           packetSize,
                                           codePage,
                                           super.properties.getProperty  ("codePageOverride"),
                                           super.properties,
                                           super.warnings,
                                           super.exceptionGenerator,
                                           super.connection
                                          );

        // The reader and writer are cached once here; most TdsCommand objects built later reuse
        // these fields rather than asking tdsConnection again.
        packetWriter = tdsConnection.getPacketWriter ();
        packetReader = tdsConnection.getPacketReader ();

        // A non-empty clientHostName overrides WSID as the workstation name sent at login.
        String wsid =  super.properties.getProperty ("WSID");
        String ClientHostName =  super.properties.getProperty ("clientHostName");
        if (ClientHostName != null && ClientHostName.length () != 0)
        {
            wsid = ClientHostName;
        }

        // Collects the login details, including the session key that tdsConnection produced when
        // it was built, so it must be created after the constructor above.
        TdsSyncToken sync = new TdsSyncToken (tdsConnection,
                                              packetReader,
                                              packetWriter,
                                              super.warnings,
                                              tdsConnection.getSessionKey (),
                                              super.properties.getProperty ("databaseName"),
                                              super.properties.getProperty ("applicationName"),
                                              super.properties.getProperty ("programID"),
                                              super.properties.getProperty ("netAddress"),
                                              wsid,
                                              super.properties);

        // Runs the login exchange; no SQL may be sent on this connection before this call returns.
        sync.send (null);
        
        // Server versions 9 and above set the base class's forwardOnly flag; supportsSchemas uses
        // the same threshold.
        int ver = tdsConnection.getServerVersion ();

        if (ver >= 9)
        {
            super.forwardOnly = true;
        }

        // Runs only now, because the precision query needs the live session.
        queryMaxPrecision ();
        // Pessimistic (0) unless lockingMode is "optimistic" in any case.
        lockingMode = 0;
        String lm = this.properties.getProperty ("lockingMode");
        if (lm != null)
        {
            try
            {
                if (lm.equalsIgnoreCase ("optimistic") == true)
                {
                    lockingMode = 1;
                }
            }
            catch (Exception e)
            {
                lockingMode = 0;
            }
        }
        // Date/time type reporting is off only when the TDS level is exactly 3 and
        // reportDateTimeTypes is "false"; on any other level the property is ignored.
        ss =  this.properties.getProperty("reportDateTimeTypes");
        if( tdsConnection.getTdsLevel() == 3 && ss != null && ss.equalsIgnoreCase("false") )
        {
            serverDateTimeSupported = false;
        }
        else
        {
            serverDateTimeSupported = true;
        }

        // On server version 7, varchar support is switched off on the base connection, with
        // warning 6179 added only if it had been on.
        if (tdsConnection.getServerVersion () == 7)
        {
            if (super.connection.supportsVarchar)
            {
                super.connection.supportsVarchar = false;
                super.warnings.addWarning ( 6179);
            }
        }

        connectCompleted = true;
    }

    /**
     * Closes the current TDS connection if one exists; opening a new session is not done here.
     */
    public void reconnect () throws SQLException
    {
        if (tdsConnection != null)
            tdsConnection.close ();
    }

    /**
     * Each statement receives this connection's TdsConnection, so statements can only be created
     * after connect.
     */
    protected BaseStatement createImplStatement (int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return new SQLServerStatementImpl (tdsConnection, resultSetType, resultSetConcurrency, super.exceptionGenerator);
    }

    public int getPacketSize ()
    {
        return 1;
    }

    /**
     * Implicit mode turns on implicit transactions with a SQL SET; explicit mode on TDS level 3 or
     * above sends a binary begin request, and on lower levels sends BEGIN TRAN. The
     * TdsConnection's implicitTransaction flag is set only in implicit mode.
     */
    protected void beginTransaction () throws SQLException
    {
        if (implicitTransactions)
        {
            executeSql ("SET IMPLICIT_TRANSACTIONS ON");
        }
        else
        {
            if (tdsConnection.getTdsLevel() >= 3)
            {
                // Begin a transaction through a transaction request
                TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
                // The begin request body is the short 5 followed by two zero bytes;
                // sendTransactionRequest and setSavepoint send the same body when no transaction
                // is open.
                cmd.request.packetType = 14;

                try
                {
                    cmd.request.writeShort (5);
                    cmd.request.writeByte (0);
                    cmd.request.writeByte (0);
                }
                catch (CodecException ce)
                {
                    // Errors while encoding the request become SQLExceptions through the
                    // connection's exception generator.
                    throw super.exceptionGenerator.createError (ce);
                }

                cmd.setStatement ((SQLServerStatementImpl)null);
                cmd.setOptions (3, super.warnings);
                cmd.execute ();
            }
            else
            {
                executeSql ("BEGIN TRAN");
            }
        }

        if (implicitTransactions)
        {
            tdsConnection.implicitTransaction = true;
        }
    }

    /**
     * Maps the JDBC level to the byte the request carries: READ_UNCOMMITTED 1, READ_COMMITTED 2,
     * REPEATABLE_READ 3, SERIALIZABLE 4, or 5 when snapshotSerializable is true, and 16 gives 5. A
     * level of 0 or any unlisted value leaves 0. With an open transaction it sends a commit or
     * rollback request; with none open, it sends a begin request only if includeIsolationLevel is
     * set, and otherwise sends nothing.
     */
    private final void sendTransactionRequest (boolean commit, boolean includeIsolationLevel, int level, String savepoint) throws SQLException
    {
        int newIsolation = 0;
        if (level != 0)
        {
            switch (level)
            {
                case Connection.TRANSACTION_READ_UNCOMMITTED :
                    newIsolation = 1;
                    break;

                case Connection.TRANSACTION_READ_COMMITTED :
                    newIsolation = 2;
                    break;

                case Connection.TRANSACTION_REPEATABLE_READ :
                    newIsolation = 3;
                    break;

                // With snapshotSerializable set, SERIALIZABLE is encoded with the same value as
                // level 16.
                case Connection.TRANSACTION_SERIALIZABLE :
                    String ss =  super.properties.getProperty ("snapshotSerializable");
                    if (ss != null && ss.equalsIgnoreCase ("true"))
                    {
                        newIsolation = 5;
                    }
                    else
                    {
                        newIsolation = 4;
                    }
                    break;

                // snapshot isolation
                case 16 :
                    newIsolation = 5;
                    break;
            }
        }

        try
        {
            // A non-zero transactionId means the server reported an open transaction. With none
            // open and no isolation requested, nothing is sent, so commit and rollback then have
            // no effect.
            if (tdsConnection.transactionId != 0)
            {
                TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
                cmd.request.packetType = 14;
                // The commit flag alone picks the request code: 7 for commit, 8 for rollback.
                cmd.request.writeShort (commit ? 7 : 8);

                if (savepoint != null)
                {
                    // Names longer than 127 characters are cut to their first 127, and the
                    // character count is written as one byte before the name. Example: a
                    // 200-character name is sent as length 127 followed by its first 127
                    // characters.
                    int nameLen = savepoint.length ();
                    if (nameLen > 127)
                    {
                        nameLen = 127;
                        savepoint = savepoint.substring (0, 127);
                    }
                    cmd.request.writeByte (nameLen);
                    cmd.request.writeString (savepoint);
                }
                else
                {
                    cmd.request.writeByte (0);
                }

                // With isolation: flag byte 1, the isolation code, then a zero byte; without it, a
                // single zero byte. commitTransaction and rollbackTransaction pass level 0 here,
                // so in their case the code written is 0.
                if (includeIsolationLevel)
                {
                    cmd.request.writeByte (1);
                    cmd.request.writeByte (newIsolation);
                    cmd.request.writeByte (0);
                }
                else
                {
                    cmd.request.writeByte (0);
                }

                cmd.setStatement ((SQLServerStatementImpl)null);
                cmd.setOptions (3, super.warnings);
                cmd.execute ();
            }
            else if (includeIsolationLevel)
            {
                // With no open transaction, an isolation request becomes a plain begin request;
                // the isolation code computed above is not written in this branch.
                TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
                cmd.request.packetType = 14;
                cmd.request.writeShort (5);
                cmd.request.writeByte (0);
                cmd.request.writeByte (0);

                cmd.setStatement ((SQLServerStatementImpl)null);
                cmd.setOptions (3, super.warnings);
                cmd.execute ();
            }
        }
        catch (CodecException ce)
        {
            throw super.exceptionGenerator.createError (ce);
        }
    }

    protected void commitTransaction () throws SQLException
    {
        if (implicitTransactions)
        {
            // Ensure commit has been issued
            if (tdsConnection.getTdsLevel() < 3)
            {
                executeSql ("IF @@TRANCOUNT > 0 COMMIT TRAN");
            }
            else
            {
                sendTransactionRequest (true, false, 0, null);
            }
        }
        else
        {
            // Commit and start a new transaction
            if (tdsConnection.getTdsLevel() < 3)
            {
                executeSql ("IF @@TRANCOUNT > 0 COMMIT TRAN BEGIN TRAN");
            }
            else
            {
                sendTransactionRequest (true, true, 0, null);
            }
        }
    }

    /**
     * Mirrors commitTransaction with rollback in place of commit, including starting a new
     * transaction in explicit mode.
     */
    protected void rollbackTransaction () throws SQLException
    {
        if (implicitTransactions)
        {
            // Ensure rollback
            if (tdsConnection.getTdsLevel() < 3)
            {
                executeSql ("IF @@TRANCOUNT > 0 ROLLBACK TRAN");
            }
            else
            {
                sendTransactionRequest (false, false, 0, null);
            }
        }
        else
        {
            // Roll back and start a new transaction
            if (tdsConnection.getTdsLevel() < 3)
            {
                executeSql ("IF @@TRANCOUNT > 0 ROLLBACK TRAN BEGIN TRAN");
            }
            else
            {
                sendTransactionRequest (false, true, 0, null);
            }
        }
    }

    /**
     * Below TDS level 3 it rolls back to the named savepoint in SQL; otherwise it sends a rollback
     * request carrying the name, which is cut at 127 characters and sent only while transactionId
     * is non-zero.
     */
    protected void rollbackToSavepoint (String id) throws SQLException
    {
        if (tdsConnection.getTdsLevel() < 3)
        {
            executeSql ("IF @@TRANCOUNT > 0 ROLLBACK TRAN " + id);
        }
        else
        {
            sendTransactionRequest (false, false, 0, id);
        }
    }

    /**
     * Places a savepoint, first making sure a transaction exists. In implicit mode with bit 2 of
     * savepointFlags set, one batch does both steps and the method returns. Otherwise TDS levels
     * below 3 use a single SQL batch, and higher levels send a begin request when transactionId is
     * 0 followed by a savepoint request.
     */
    protected void setSavepoint (String id) throws SQLException
    {
        if (implicitTransactions)
        {
            int saveFlags = super.connection.savepointFlags;
            // Tests the bit with value 2. Example: flags 3 or 2 take this path, while flags 1 or 0
            // fall through to the general code below.
            if ((saveFlags & 2) > 0)
            {
                // Make sure a transaction is active, then put a savepoint at this location
                // Do this in a single batch
                executeSql ("IF @@TRANCOUNT = 0 BEGIN BEGIN TRAN COMMIT END; SAVE TRAN " + id);
                return;
            }
        }

        if (tdsConnection.getTdsLevel() < 3)
        {
            // Make sure a transaction is active, then put a savepoint at this location
            // Do this in a single batch
            executeSql ("IF @@TRANCOUNT = 0 BEGIN TRAN ; SAVE TRAN " + id);
        }
        else
        {
            // One TdsCommand carries both the optional begin request and the savepoint request;
            // the packet type is set again before the second request is written.
            TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);

            // Make sure we have a transaction pending
            if (tdsConnection.transactionId == 0)
            {
                try
                {
                    cmd.request.packetType = 14;
                    cmd.request.writeShort (5);
                    cmd.request.writeByte (0);
                    cmd.request.writeByte (0);
                }
                catch (CodecException ce)
                {
                    throw super.exceptionGenerator.createError (ce);
                }

                cmd.setStatement ((SQLServerStatementImpl)null);
                cmd.setOptions (3, super.warnings);
                cmd.execute ();
            }

            try
            {
                // Create a save point for the current state
                cmd.request.packetType = 14;
                // The savepoint request code is followed by the name, using the same 127-character
                // limit and length byte as in sendTransactionRequest, or by a zero byte when there
                // is no name.
                cmd.request.writeShort (9);
                if (id != null)
                {
                    int nameLen = id.length ();
                    if (nameLen > 127)
                    {
                        nameLen = 127;
                        id = id.substring (0, 127);
                    }
                    cmd.request.writeByte (nameLen);
                    cmd.request.writeString (id);
                }
                else
                {
                    cmd.request.writeByte (0);
                }

                cmd.setStatement ((SQLServerStatementImpl)null);
                cmd.setOptions (3, super.warnings);
                cmd.execute ();
            }
            catch (CodecException ce)
            {
                throw super.exceptionGenerator.createError (ce);
            }
        }
    }

    /**
     * Implicit mode, or any TDS level below 3, commits any open work and turns implicit
     * transactions off in one batch. Explicit mode at TDS level 3 or above sends a commit request
     * (code 7, two zero bytes) only when a transaction is open. In both cases the TdsConnection's
     * implicitTransaction flag is cleared afterwards.
     */
    protected void finishTransaction () throws SQLException
    {
        if (implicitTransactions ||  tdsConnection.getTdsLevel() < 3)
        {
            // Commit and switch implicit transactions off
            executeSql ("IF @@TRANCOUNT > 0 COMMIT TRAN SET IMPLICIT_TRANSACTIONS OFF");
        }
        else
        {
            if (tdsConnection.transactionId != 0)
            {
                // Just commit what we have
                try
                {
                    TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
                    cmd.request.packetType = 14;
                    cmd.request.writeShort (7);
                    cmd.request.writeByte (0);
                    cmd.request.writeByte (0);
                    cmd.setStatement ((SQLServerStatementImpl)null);
                    cmd.setOptions (3, super.warnings);
                    cmd.execute ();
                }
                catch (CodecException ce)
                {
                    throw super.exceptionGenerator.createError (ce);
                }
            }
        }

        tdsConnection.implicitTransaction = false;
    }

    /**
     * 2 is the value of Connection.TRANSACTION_READ_COMMITTED.
     */
    protected int getDefaultIsolationLevel () throws SQLException
    {
        return 2;
    }

    /**
     * With TDS level 3 or above, an open transaction and no close pending, the new level goes out
     * in a commit request that also carries the isolation byte. Otherwise a SET TRANSACTION
     * ISOLATION LEVEL batch is sent. SNAPSHOT, reached through level 16 or through SERIALIZABLE
     * with snapshotSerializable, needs server version 9 or above, and lower versions get error
     * 7023.
     */
    protected void setTransactionIsolation (int i) throws SQLException
    {
        if (tdsConnection.getTdsLevel() >= 3 && tdsConnection.transactionId != 0 && !super.closePending)
        {
            // Commit here
            sendTransactionRequest (true, true, i, null);
        }
        else
        {
            String iso = new String ("SET TRANSACTION ISOLATION LEVEL ");
            switch (i)
            {
                case Connection.TRANSACTION_READ_UNCOMMITTED :
                    iso += "READ UNCOMMITTED";
                    break;

                case Connection.TRANSACTION_READ_COMMITTED :
                    iso += "READ COMMITTED";
                    break;

                case Connection.TRANSACTION_REPEATABLE_READ :
                    iso += "REPEATABLE READ";
                    break;

                case Connection.TRANSACTION_SERIALIZABLE :
                    String ss =  super.properties.getProperty ("snapshotSerializable");
                    if (ss != null && ss.equalsIgnoreCase ("true"))
                    {
                        if (tdsConnection.getServerVersion() < 9)
                        {
                            throw super.exceptionGenerator.createError (7023);
                        }
                        else
                        {
                            iso += "SNAPSHOT";
                        }
                    }
                    else
                    {
                        iso += "SERIALIZABLE";
                    }
                    break;

                // snapshot isolation
                case 16 :
                    if (tdsConnection.getServerVersion() < 9)
                    {
                        throw super.exceptionGenerator.createError (7023);
                    }
                    else
                    {
                        iso += "SNAPSHOT";
                    }
                    break;
            }

            executeSql (iso);
        }
    }

    /**
     * Returns what TdsConnection reports as the current schema; setCurrentUser uses this as the
     * database it starts from.
     */
    protected java.lang.String getCatalog () throws SQLException
    {
        return tdsConnection.getCurrentSchema ();
    }

    /**
     * Switches database with a USE batch. Example: catalog a]b becomes USE [a]]b].
     */
    protected void setCatalog (java.lang.String catalogName) throws SQLException
    {
        TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);

        // Closing brackets inside the name are doubled so the name stays one identifier
        cmd.setSql ("USE [" + (catalogName == null ? null : catalogName.replace ("]", "]]")) + "]");
        cmd.setStatement ((SQLServerStatementImpl)null);
        cmd.setOptions (3, super.warnings);
        cmd.execute ();
    }
    /**
     * Doubles each closing bracket so the result fits inside [ ]; null gives null. setCurrentUser
     * and resetUser use this for every USE they build.
     */
    private static String escapeBracketed (String name)
    {
        return (name == null) ? null : name.replace ("]", "]]");
    }

    /**
     * Runs only while maxPrecision is negative, starting from -1, so it is queried once and then
     * cached. It reads column 1 of the single result as an integer, with the two-argument getCell
     * call placed before the one-argument read of the same column. execute then completes the
     * reply so the connection can take the next request.
     */
    private final void queryMaxPrecision ()
    {
        if (maxPrecision < 0)
        {
            try
            {
                TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
                cmd.setSql ("select @@MAX_PRECISION");
                cmd.setStatement ((SQLServerStatementImpl)null);
                cmd.setOptions (1, null);
                cmd.hasResults (null);

                // we know it's an integer -- go fetch it
                cmd.getCell (1, 4);
                maxPrecision = cmd.getCell (1).value.getInt ();
                cmd.execute ();
            }
            catch (SQLException e)
            {
                // Fall back to a precision of 28
                maxPrecision = 28;
            }
        }
    }
    
    /**
     * Maps a server error number to a five-character SQLSTATE, with several numbers sharing one
     * state. Example: 2627 gives "23000", 1205 gives "40001", and any unlisted number gives
     * "HY000". The method is static and keeps no state, so it can be used without a connection.
     */
    public static String sqlStateFromError(int errorCode)
    {
        switch (errorCode)
        {
            case  109:
            case  110:
            case  213:    
                 return "21S01";
            case  120:
            case  121:
                 return "07008";
            case  220:
            case  232:
            case  236:
            case  237:
            case  238:
            case  240:
            case  244:
            case  246:
            case  248:
            case  535:
            case 1007:
            case  168:
                 return "22003";
            case  170:
            case  229:
            case  230:
                 return "42000";
            case  245:
            case  247:
            case  256:
            case  305:
            case  409:
            case  529:
            case  235:
            case  206:
            case  518:
            case  249:
                 return "22018";
            case 1911:
            case  207:
                 return "42S22";
            case 1906:
            case  208:
            case  267:
            case 2706:
            case 3701:
            case 4401:
            case 4902:
            case 4924:
            case 4701:
            case 2501:
            case  239:
                 return "42S02";
            case  241:
            case  242:
            case  296:
            case  211:
            case  210:
            case  517:
            case  295:
                 return "22007";
            case  233:
            case  234:
            case  515:
            case  544:
            case  547:
            case 1505:
            case 1508:
            case 2601:
            case 2627:
            case 8101:
            case 3604:
            case 3605:
            case 2615:
            case  221:
            case  272:
            case  273:
                  return "23000";
            case 3902:
            case 3908:
            case 6401:
            case 3903:
            case 3906:
            case  628:
            case  266:
                  return "25000";
            case  310:
                  return "22025";
            case  512:
                  return "21000";
            case  550:
                  return "44000";
            case 3607:
            case 3606:
            case 3622:
            case 5701:
            case 5703:
            case  926:
            case  919:
                  return "01000";
            case 7112:
            case 1205:
            case 1211:
                  return "40001";
            case 1913:
                  return "42S11";
            case 2705:
            case 2727:
            case 4506:
                  return "42S21";
            case 2714:
                  return "42S01";
            case 4501:
            case 4409:
            case 4502:
                  return "21S02";
            case 4060:
                  return "08001";
            case 4019:
            case 17809:
            case 18450:
            case 18458:
                  return "08004";
            case 18456:
            case 18459:
            case 4002:
                  return "28000";
            case 8134:
                  return "22012";
            case 8115:
            case 8152:
                  return "22001";
            case 3718:
                  return "42S12";
            case 8153:
                  return "01003";
            case 1010:
                  return "22019";
            case  16902:
                  return "HY109";
            case  16930:
                  return "24000";
            case  16931:
                  return "24000";
            case  16916:
                  return "34000";
            case  16934:
            case  16947:
                  return "01001";
            default :
                  return "HY000";
         }
    }

    /**
     * These answers are fixed and do not depend on the connection's properties or state.
     */
    public boolean supportsXmlTypeFlag ()
    {
        return true;
    }

    public boolean isPooled () 
    {
        return false;
    }

    public boolean isServerCursor ()
    {
        return true;
    }

    public boolean isReady ()
    {
        return false;
    }

    protected boolean isBatching ()
    {
        return true;
    }

    /**
     * Delegates to tdsConnection, so this and the delegating methods below need connect to have
     * run.
     */
    public int getTdsLevel ()
    {
        return tdsConnection.getTdsLevel ();
    }

    public void onReset () throws SQLException
    {
        tdsConnection.reset ();
    }

    public Socket getSocket()
    {
        return tdsConnection.socket;
    }

    /**
     * Schemas are reported for server version 9 and above, the same threshold connect uses for
     * forwardOnly.
     */
    protected boolean supportsSchemas ()
    {
        return (tdsConnection.getServerVersion () >= 9);
    }

    /**
     * Runs select suser_sname() on a command with no statement and reads column 1 as text before
     * execute finishes the reply.
     */
    protected String getUserName ()
        throws SQLException
    {
        TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
        cmd.setSql ("select suser_sname()");
        cmd.setStatement ((SQLServerStatementImpl)null);
        cmd.setOptions (1, null);
        cmd.hasResults (null);

        cmd.getCell (1, 10);
        String s = cmd.getCell (1).value.getString ();
        cmd.execute ();
        return (s);
    }

    /**
     * Switches the session to another login with EXECUTE AS, keeping a stack of databases where
     * the bottom entry is the login database and each impersonation level adds one entry, so the
     * stack size is impersonationDepth plus one. By default all earlier levels are reverted first.
     * The whole change goes out as one batch, and depth and stack grow only after execute returns.
     */
    protected void setCurrentUser (String id, Properties connectionOptions) throws SQLException
    {
        String sqlStr = "";
        int useCatalog = 0;
        String current = null;
        String login = null;

        // The first time through, the starting database becomes the bottom of the context stack
        if (this.loginDatabase == null) 
        {
            this.loginDatabase = this.currentDatabase = getCatalog();
        }
        String currentDatabase = this.currentDatabase; 

        if (this.contextStack == null)
        {
            this.contextStack = new LinkedList();
            this.contextStack.add(this.loginDatabase);
        }

        // Get "CURRENT_DATABASE" and "REVERT_USER" from connectionOptions
        if (connectionOptions != null)
        {
            // CURRENT_DATABASE names the database to switch to after impersonating;
            // REVERT_USER=false stacks the new login on top of the current one instead of
            // reverting first.
            current = connectionOptions.getProperty("CURRENT_DATABASE");
            login   = connectionOptions.getProperty("REVERT_USER");
        }

        // Go back to original login by default, set login="false" to overrule this behaviour
        boolean forceLoginBack = true;
        // Only the text "false", in any case, keeps earlier impersonation levels; an absent option
        // or any other text reverts them.
        if ( (login != null) && (login.equalsIgnoreCase("false")) )
        {
            forceLoginBack = false;
        }

        if (forceLoginBack == true)
        {
            // Step back one impersonation level at a time until the original login is reached.
            while (this.impersonationDepth > 0)
            {
                // Reverting by one step means: (1) Reset context by removing last element and getting previous context  //
                this.currentDatabase = (String)this.contextStack.removeLast();
                String previousDatabase = (String)this.contextStack.getLast();

                // use the context before reverting it again, i.e., going by 1 step from the current context.
                if (!this.currentDatabase.equalsIgnoreCase(previousDatabase))
                {
                    sqlStr += "USE [" + escapeBracketed (previousDatabase) + "];";
                    this.currentDatabase = previousDatabase;
                }

                sqlStr += "REVERT;";
                this.impersonationDepth -= 1;
            }
        }

        // Single quotes inside the login are doubled so it stays one string literal
        sqlStr += "Execute AS LOGIN = '" + (id == null ? null : id.replace ("'", "''")) + "';";

        // Without CURRENT_DATABASE, reverting may have left the session in another database, so
        // the database from before the call is restored. Example: continuing the trace above,
        // currentDatabase was B and is now A, so USE [B] is appended and B becomes current.
        if ( (current == null || current.length() == 0)
            && !currentDatabase.equalsIgnoreCase(this.currentDatabase) )
        {
            // Restore the database that was current before reverting
            sqlStr += "USE [" + escapeBracketed (currentDatabase) + "];"; 
            current = currentDatabase;
            useCatalog = 1;
        }
        else if (current != null && current.length() != 0 && !current.equalsIgnoreCase(this.currentDatabase))
        {
            sqlStr += "USE [" + escapeBracketed (current) + "];"; 
            useCatalog = 1;
        }

        TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
        cmd.setSql (sqlStr);
        cmd.setStatement ((SQLServerStatementImpl)null);
        cmd.setOptions (3, super.warnings);
        cmd.execute ();

        // Updated after execute, keeping the stack size equal to depth plus one; the database
        // pushed is the one the new level runs in.
        this.impersonationDepth += 1;
        if (useCatalog == 1)
        {
            this.currentDatabase = current;
        }
        // Context changed to execute as, now push it to context stack
        this.contextStack.add(this.currentDatabase);
    }

    /**
     * Reverts every impersonation level with the same stepwise USE and REVERT sequence as
     * setCurrentUser, in one batch. The stack exists whenever depth is above 0, because only
     * setCurrentUser raises the depth and it creates the stack first.
     */
    protected void resetUser () throws SQLException
    {
        String sqlStr = "";
        // Stepping back to login for original logon
        while (this.impersonationDepth > 0)
        {
            // Reverting by one step means: (1) Reset context by removing last element and getting previous context  //
            this.currentDatabase = (String)contextStack.removeLast();
            String previousDatabase = (String)this.contextStack.getLast();

            // use the context before reverting it again, i.e., going by 1 step from the current context.
            if (!this.currentDatabase.equalsIgnoreCase(previousDatabase))
            {
                sqlStr += "USE [" + escapeBracketed (previousDatabase) + "];";
                this.currentDatabase = previousDatabase;
            }

            sqlStr += "REVERT;";
            this.impersonationDepth -= 1;
        }

        TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
        cmd.setSql (sqlStr);
        cmd.setStatement ((SQLServerStatementImpl)null);
        cmd.setOptions (3, super.warnings);
        cmd.execute ();
    }

    public TdsConnection getTdsConnection ()
    {
        return tdsConnection;
    }
    /**
     * Returns serverDateTimeSupported as set in connect; it is false only for TDS level 3 with
     * reportDateTimeTypes=false.
     */
    public boolean supportsDateTimeTypes()
    {
        // If we can support datetime type, and this is not explicitly turned off, then the answer is true
        if( this.serverDateTimeSupported == true )
        {
            return true;
        }
        return false;
    }

    /**
     * Refines parameter or column metadata for the date and time types, and only when such types
     * are supported, the server version is at least 10 and the TDS level is at most 3. It parses
     * the SQL into tables and select items, resolves each candidate column to a catalog, schema,
     * table and column, runs sp_columns, and rewrites the holder when the reported type name is
     * date, time, datetime2 or datetimeoffset. It returns early, leaving later columns untouched,
     * when parsing yields nothing or a column cannot be resolved.
     */
    public void describeParameters (TdsStatementRoot request, DescribeRequest nativeSql) throws SQLException
    {
        // Check if we can support datetime types or not
        if( supportsDateTimeTypes()==false || tdsConnection.getServerVersion() < 10
            || tdsConnection.getTdsLevel() > 3 )
        {
            return;
        }

        RpcResultHolder[] parameters = request.resultColumns;

        TdsCommand   cmd       = null;
        TableReferenceList   columns   = null;
        SelectItem[] meta      = null;
        Hashtable    ctable    = null;
        boolean      firstTime = true;
        int          ordCol    = 0;
        if (parameters == null)
        {
            return;
        }

        int i = 0;
        for (int endCol = parameters.length; i < endCol; i++)
        {
            RpcResultHolder rs = parameters[i];

            // Only columns of internal type -25 are looked up
            if (rs.sqlType != -25)
            {
                continue;
            }

            // Only type codes from 8 to 34 are looked up
            if (((ColumnInfo)rs).typeCode < 8 || ((ColumnInfo)rs).typeCode > 34)
            {
                continue;
            }

            String[] list = null;
            if (firstTime == true)
            {
                // Parses the statement text into its table references and select items; a null for
                // either stops the whole method.
                DescribeRequest nativeSqlTemp = new DescribeRequest (nativeSql.getSql (), nativeSql);
                columns  = nativeSqlTemp.getTables ();
                meta     = nativeSqlTemp.getSelectItems ();

                if (columns == null || meta == null)
                {
                    return;
                }

                // Set up mapping table
                for (ordCol = 0; ordCol < columns.size (); ordCol++)
                {
                    // References with a null or empty name are not mapped, and ctable stays null
                    // when no reference has a name.
                    TableReference ce = (TableReference)columns.get (ordCol);
                    String nm      = ce.getName ();

                    if (nm == null || nm.length () == 0)
                    {
                        continue;
                    }

                    if (ctable == null)
                    {
                        ctable = new Hashtable ();
                    }
                    
                    // If a table shows up more than once we just replace the old one ...
                    ctable.put (nm, ce);
                }
            }

            // Figure out the native paramater name
            list = resolveColumnName (columns, meta, ctable, i);

            if (list == null)
            {
                return;
            }

            // Builds the sp_columns call with the quoted catalog name as a prefix. The column name
            // is list[3] when resolveColumnName set it for an output item, and otherwise the
            // holder's own name.
            String sql = SQLServerImplDatabaseMetaData.quoteName (list [0]) + "sp_columns @table_name = " + list [2] + ", @table_owner = " + list [1] + ", @table_qualifier = " + list [0] + ", @column_name = " + ((list [3] == null) ? ((ColumnInfo)rs).name : list [3]);
            // Created on first use and then reused for every later column.
            if (cmd == null)
            {
                cmd = new TdsCommand (tdsConnection, tdsConnection.getPacketReader (), tdsConnection.getPacketWriter ());
            }

            cmd.setSql (sql);
            cmd.setStatement ((SQLServerStatementImpl)null);
            cmd.setOptions (1, null);

            if (cmd.hasResults (null))
            {
                // The sixth column of the first result row gives the type name, compared without
                // regard to case; a name other than the four handled here leaves the holder
                // unchanged.
                cmd.getCell (6, 10);
                String str = cmd.getCell (6).value.getString ();
                if (str.equalsIgnoreCase ("date"))
                {
                    // Each recognized type overwrites the holder's type name, internal and JDBC
                    // sqlType, display size and the data object from BaseData.create, and most
                    // also set format 4 and nullable false.
                    rs.format    = 4;
                    rs.nullable  = false;
                    ((ColumnInfo)rs).typeName    = new String ("date");
                    rs.sqlType   = 40;
                    ((ColumnInfo)rs).sqlType    = Types.DATE;
                    rs.displaySize = 11;
                    rs.cursor    = BaseData.create (207, super.connection);
                }
	            else if( str.equalsIgnoreCase ("time") )
	            {
	                ((ColumnInfo)rs).typeName    = new String ("time");
	                rs.sqlType    = 41;
	                rs.format     = 4;
	                rs.nullable   = false;
	                
	                // Determine if TIME mapped as JDBC time or timestamp
	                if (fetchTimeAsTime)
	                { // Map to standard type
	                    ((ColumnInfo)rs).sqlType = Types.TIME;
	                    rs.displaySize = 12;
	                }
	                else
	                { // Map to timestamp to preserve fractional seconds
	                    ((ColumnInfo)rs).sqlType = Types.TIMESTAMP;
	                    rs.displaySize = 13;
	                }
	
	                rs.cursor = BaseData.create (208, super.connection);
	            }
	            else if( str.equalsIgnoreCase ("datetime2") )
	            {
	                rs.format  = 4;
	                rs.nullable  = false;
	                ((ColumnInfo)rs).typeName  = new String ("datetime2");
	                rs.sqlType  = 42;
	                ((ColumnInfo)rs).sqlType  = Types.TIMESTAMP;
	                rs.displaySize  = 13;
	                rs.cursor  = BaseData.create (209, super.connection);
	            }
	            else if( str.equalsIgnoreCase ("datetimeoffset") )
	            {
	                rs.sqlType    = 43;
	                ((ColumnInfo)rs).typeName    = new String ("datetimeoffset");
	
	                // Only with fetchOffsetAsTimestamp do the JDBC type and display size change to
	                // TIMESTAMP and 13; format and nullable are left unchanged for this type.
	                if (fetchOffsetAsTimestamp)
	                { // Map to timestamp to preserve fractional seconds
	                    ((ColumnInfo)rs).sqlType = Types.TIMESTAMP;
	                    rs.displaySize = 13;
	                }
	
	                rs.cursor = BaseData.create (210, super.connection);
	            }
            }

            // Completes the sp_columns reply so the same command can be reused for the next
            // column.
            cmd.execute ();
        }
    }
    /**
     * Returns {catalog, schema, table, column}, or null when no table can be found. Catalog and
     * schema are null when missing or empty, and column is filled only for output items. A single
     * table with a single unqualified or plain select item is taken as is; otherwise the select
     * item at the same index supplies the missing parts, and an alias found in ctable replaces
     * table, catalog and schema.
     */
    private final String[] resolveColumnName(TableReferenceList columns, SelectItem[] meta, Hashtable ctable, int index )  throws SQLException
    {
        int    colSize    = columns.size ();
        String catalog    = null;
        String schema     = null;
        String table      = null;
        String column     = null;
        boolean isOutput = false;
        // The characters that matches receives: a double quote and an opening bracket.
        char[] END         = {'"','['};

        // If there is only one table in the list, start from that one
        if (colSize == 1)
        {
            TableReference ce = (TableReference)columns.get (0);
            catalog   = ce.getCatalog ();
            schema    = ce.getSchema ();
            table     = ce.getTable (super.connection);
        }

        // In this case the single table reference already gave catalog, schema and table, so the
        // select item is not consulted.
        if (colSize == 1 && meta.length == 1 && (meta [0].isUnqualified () || meta [0].isPlain ()))
        {
            // We already have the details
        }
        else
        {
            // No parsed entry for this index
            if (index >= meta.length)
            {
                return null;
            }

            // Pick a pre-parsed entry
            SelectItem cm = meta [index];

            if (cm.matches (index, END))
            {
                // Parts taken from a single table reference above are kept; the select item only
                // fills those that are still null.
                if (catalog == null)
                {
                    catalog = cm.getCatalog ();
                }

                if (schema == null)
                {
                    schema = cm.getSchema ();
                }

                if (table == null)
                {
                    table  = cm.getTable ();
                }

                column  = cm.getColumn ();

                if (cm.isOutput ())
                {
                    isOutput = true;
                }

                // If we have a ctable, try to resolve the alias
                if (ctable != null)
                {
                    // A name found in ctable is an alias, so all three parts are replaced by the
                    // referenced table's parts, overriding the values gathered above.
                    TableReference ce = (TableReference)ctable.get (table);
                    if (ce != null)
                    {
                        table   = ce.getTable (super.connection);
                        catalog = ce.getCatalog ();
                        schema  = ce.getSchema ();
                    }
                }
            }
        }

        // Empty strings are turned into null so the caller sees only real names or null.
        if (catalog != null && catalog.length () == 0)
        {
            catalog = null;
        }

        if (schema != null && schema.length () == 0)
        {
            schema = null;
        }

        if (table == null || table.length () == 0)
        {
            return null;
        }

        String[] list = new String [4];
        if (catalog != null)
        {
            list [0] = new String (catalog);
        }

        if (schema != null)
        {
            list [1] = new String (schema);
        }

        list [2] = new String (table);

        if (isOutput)
        {
            list [3] = new String (column);
        }
        else
        {
            list [3] = null;
        }

        return list;
    }

    /**
     * The loader is given this connection and so shares its session and bulkLoadOptions.
     */
    public BulkLoader createBulkLoader ()
    {
        return new BulkInsertOperation (this);
    }

    public boolean supportsNamedParameters ()
    {
        return true;
    }

    /**
     * Gets column metadata for a table without fetching rows, refines date and time types on TDS
     * levels up to 3, then reads collation data from an sp_tablecollations procedure chosen by TDS
     * level. Each collation row is matched to a result column, and its third and fourth cells are
     * stored as rawBytes and rawString. It returns the holders from the first query.
     */
    public RpcResultHolder[] getColumnMetadata (String table, String columnList) throws SQLException
    {
        boolean singleColumn = false;

        // Only the exact text "*" means all columns; any other list, even with several names, is
        // matched by column name.
        if (!columnList.equals ("*"))
        {
            singleColumn = true;
        }

        // The condition 0=1 returns no rows but still describes the columns. Example: table dbo.t
        // with "*" gives select * from dbo.t where 0=1.
        String sql = "select " + columnList + " from " + table + " where 0=1";
        TdsCommand cmd = new TdsCommand (tdsConnection, packetReader, packetWriter);
        cmd.setSql (sql);
        cmd.setStatement ((SQLServerStatementImpl)null);
        cmd.setOptions (1, super.warnings);
        cmd.execute ();

        if (tdsConnection.getTdsLevel() <= 3)
        {
            // It may fail on the describe ...
            DescribeRequest nativeSql = new DescribeRequest (sql, 4, ansiMode, null, super.exceptionGenerator);
    
            try
            {
                describeParameters (cmd, nativeSql);
            }
            catch (Exception e)
            {
                // ignore exceptions on purpose
            }
        }

        // Taken before the command is reused, because these holders are the objects the collation
        // loop below fills in.
        RpcResultHolder[] resultSet = cmd.resultColumns;
        // Single quotes inside the table name are doubled so it stays one string literal
        String tableLiteral = (table == null) ? null : table.replace ("'", "''");
        // Level above 3 uses the _100 procedure, level 3 the _90 one, and lower levels the
        // unsuffixed one. Example: table o'x is passed as N'o''x'.
        if (tdsConnection.getTdsLevel() > 3)
        {
            sql = "EXEC ..sp_tablecollations_100 N'" + tableLiteral + "'";
        }
        else if (tdsConnection.getTdsLevel() == 3)
        {
            sql = "EXEC ..sp_tablecollations_90 N'" + tableLiteral + "'";
        }
        else
        {
            sql = "EXEC ..sp_tablecollations N'" + tableLiteral + "'";
        }

        cmd.setSql (sql);
        cmd.setStatement ((SQLServerStatementImpl)null);
        cmd.setOptions (1, super.warnings);

        while (cmd.hasResults (super.warnings))
        {
            byte[] bytes         = null;
            int column           = 0;

            // With all columns selected, the first cell holds the 1-based column position
            if (singleColumn == false)
            {
                // The first cell holds a 1-based column position. Example: 3 maps to result index
                // 2.
                column = cmd.getCell (1, 4).value.getInt () - 1;
            }      
            else
            {
                // Otherwise match the returned column name against the result columns
                String name = cmd.getCell (2, 10).value.getString ();
                int i = 0;
            
                // An unmatched name ends with i equal to the array length, which the check below
                // then skips.
                while (i < resultSet.length && !((ColumnInfo)resultSet [i]).name.equalsIgnoreCase (name))
                {
                    i++;
                }

                column = i;
                
            }              


            // Rows that map outside the result columns are ignored, leaving those holders without
            // raw collation data.
            if (column < resultSet.length)
            {
                bytes = cmd.getCell (3, 2).value.getBytes ();
                
                resultSet [column].rawBytes = bytes;

                String curString;
                curString = cmd.getCell (4, 10).value.getString ();
                resultSet [column].rawString = curString;
                
            }
        }

        // Completes the collation reply before the holders are returned.
        cmd.execute ();
        return resultSet;
    }

    /**
     * Returns the value parsed in connect, which is 0 when the property was absent, negative or
     * not an integer.
     */
    public int getBulkLoadOptions()
    {
        return this.bulkLoadOptions;
    }
}
