package macromedia.jdbc.db2.drda;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;

import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.BaseDatabaseMetaData;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.DriverSupport;
import macromedia.jdbc.db2base.ErrorFactory;

/**
 * Container for all connection information.
 */
public class DrdaConnection
{
    /** For Tracing use */
    private static String footprint = "$Revision: #12 $";

    /** Our connection to the DB2 server */
    public Socket socket; 
    /** Storage queue for retaining Input and Output Buffers */
    macromedia.db2util.BufferPool bytePool;

    public DrdaByteOrderedDataReader activeReader;

    /** values for buffer size */
    private String socketBufferSizeProp;
    public int bufferSize;
    boolean protocolTraceEbcdic;

    /** Generator for exceptions */
    public ErrorFactory exceptions;

    /** CharsetFactory for standard character sets */
    public macromedia.db2util.CodecCache charsetFactory; 
    public macromedia.db2util.AbstractCodec defaultCodec;

    /** CCSIDs and converters used when communicating with the server */
    public int sbcsCcsid, dbcsCcsid, mixedCcsid;
    public macromedia.db2util.AbstractCodec sbcsConverter, dbcsConverter, mixedConverter;

    public boolean cancelled = false;
    public macromedia.db2util.AbstractCodec sbcsTranslator, dbcsTranslator, mixedTranslator;
    
    public int ccsid = -1,
    dbcsDefaultCcsid = 1200,
    mixedDefaultCcsid = 1208;
    public macromedia.db2util.AbstractCodec sbcsCodec;
    public macromedia.db2util.AbstractCodec dbcsCodec;
    public macromedia.db2util.AbstractCodec mixedCodec;
    byte sbcsSpace, dbcsSpace, mixedSpace;

    /** CCSIDs and converters used when communicating with the server */
    public int defaultCcsid = 1208, unicodeCcsid = 1208;
    public macromedia.db2util.AbstractCodec defaultConverter, unicodeConverter;

    /** Other flags reflecting results of protocol transactions with the server */
    public int sqlLevel = 0;
    /** The SQL application manager level the server answered in EXCSATRD. */
    public int managerLevel = 0, serverLevel = 0;
    /** The server has an XA manager, so managed (distributed) transactions can be used. */
    public boolean managedCapable;
    /** The server product id from ACCRDBRM, e.g. SQL11050. */
    public String serverProductId;
    public int protocolVersion = -1,
        packetFlags = 0,
        requestCount = 0, responseCount = 0,
        pendingLength = 0, tcpLevel = 8,
        batchSize = 0,
        fetchSize = 0,
        parsedProtocolVersion = -1;
    public String databaseName = null,
    serverPlatform = null,
    serverVersion  = null,
    serverRelease  = null,
    serverSqlFlavor  = null,
    serverSqlType = null,
    clientPrefix = null,
    versionString = null,
    hostAddressHex = null,
    connectionTag = null,
    hostName     = null,
    productTag = null,
    clientIdentifier = null;
    public boolean ebcdicSql;
    public DB2ImplConnection connection;

    /** Server platform and product level information */
    public int platformCode = 0;
    public boolean legacyProtocol;
    public int productMajor = 0, productMinor = 0;
    /** The modification level of the server product (the last digit of its product id). */
    public int fixPack = 0;
    public String serverSignature;
    public int serverType = 0;
    public boolean supportsBlocks,
    supportsBatch,
    supportsLob,
    supportsDecimal,
    supportsSections,
    supportsLongNames,
    supportsUnicode,
    supportsAscii,
    supportsRowset,
    supportsScrollCursor,
    supportsProcedures,
    supportsXa,
    supportsPackage,
    supportsExtended,
    supportsCursor,
    supportsTimestamp,
    supportsClob,
    supportsBlob,
    supportsKeyset,
    supportsHold,
    supportsMulti,
    supportsStreams,
    supportsDistinct,
    supportsNamedParam;

    public macromedia.jdbc.db2.DB2PackageManager sectionManager;
    public DrdaByteOrder byteOrder;
    
    public String sendStreamAsBlobValue;
    public boolean sendStreamAsBlob;
    public boolean useSingleRow;
    
    public DrdaEncryption encryption;

    /**
     * Modes the row and value readers can take; no connection property or reply turns them on, so
     * the plain ones stay in effect: the LOB data of a row read through a second reader
     * (useSecondaryReader) and checked after the read (verifyAfterLobRead), FLOAT bits sent
     * byte-reversed against the integers (floatEncoding 3), the SQL text sent as a single-byte
     * string below SQLAM 7 (encodingMode 2) and DBCLOB lengths counted in bytes (encodingMode 3).
     */
    public boolean useSecondaryReader, verifyAfterLobRead;
    public int floatEncoding, encodingMode;

    /**
     * How the statement and metadata layers use the server. Catalog information comes from the
     * driver's own catalog SQL (catalogCallsEnabled and the per-call flags off: no SYSIBM.SQLxxx
     * procedures); calls run in the fixed CALL package sections (prepareCalls off, call packages
     * bound); auto-commit commits are sent by the driver (autoCommitMode); array insert where the
     * server takes multi-row input (supportsMulti); no section revalidation, no alternate codec,
     * no query rewriting for optimization. The rest is set from the server's level in initPlatform.
     */
    public boolean catalogCallsEnabled, tablesCallEnabled, columnsCallEnabled, keysCallEnabled;
    public boolean prepareCalls, revalidateSections, callPackagesDisabled;
    public boolean wrapBindInContext, useAlternateCodec, optimizeQueries;
    public boolean autoCommitMode = true, graphicTypesEnabled = true;
    public int parameterDescribeMode;
    /** Set in initPlatform: DSCSQLSTT input describe (SQLAM 7), scrollable cursors, graphic types. */
    public boolean describeInputSupported, extendedCursorSupport, graphicTypesAvailable;
    public boolean useCompression;
    public boolean useSsl; 
        
    /**
     * Builds the client identification strings, reads the connection properties and opens the
     * socket. Socket failures and a rejected ProtocolVersion surface as SQLExceptions with state
     * 08001. Malformed socketBufferSize or TCPIPLevel values throw NumberFormatException instead.
     */
    public DrdaConnection(DB2ImplConnection cnx, String host, String port, ErrorFactory e)
    throws SQLException
    {
        this.exceptions = e;
        supportsBlocks = false;
        supportsBatch = false;
        supportsLob = false;
        supportsDecimal = false;
        supportsSections = false;
        supportsLongNames = false;
        supportsAscii = true;
        supportsRowset = false;
        supportsMulti = false;
        supportsStreams = true;
        supportsScrollCursor = false;
        supportsProcedures = false;
        byteOrder = new DrdaByteOrder(this);
        supportsPackage = true;
        supportsExtended = false;
        supportsCursor = false;
        useSsl = false;
        supportsNamedParam = false;
            
        supportsTimestamp = false;

    // build the client identifier:

    //    Client driver id: DDT
         clientPrefix = "DDT";
        
        
        int major =            
            new BaseDatabaseMetaData(((ConnectionHolder) cnx).baseConnection, null).getDriverMajorVersion();
        int minor =
            new BaseDatabaseMetaData(((ConnectionHolder) cnx).baseConnection, null).getDriverMinorVersion();
        // Example: driver 3.5 gives "0" + "3" + "5" + "0" = "0350", padded below to "03500";
        // driver 3.12 gives "03120". The extra zero keeps a one-digit minor at the same length as
        // a two-digit one.
        versionString = new StringBuffer().append("0").append(major).append(minor).append("0").toString();
        if (minor < 10)
            versionString = new StringBuffer().append(versionString).append("0").toString();
        // With clientPrefix "DDT" and version "03500" this yields "DDT03500".
        productTag = new StringBuffer().append(clientPrefix).append(versionString).toString();

        // Workstation id: 18 chars, left justified, space filled
        // Java platform: JDBC4DB2, left justified, space filled
     
        try
        {
            // I want the local host...
            final char a2h[] =
                {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'
                                };
            final char a2h2[] =
                {
                'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', '0', 'P', 'A', 'B', 'C',
                'D', 'E', 'F'
                };

            byte myAddr[];
            InetAddress localHost = InetAddress.getLocalHost();
            hostName = localHost.getHostName();
            myAddr = localHost.getAddress();
            char h[] = new char[8];
            h[0]       = a2h2[(myAddr[0] >> 4) & 0xF];
            h[1]       = a2h[myAddr[0] & 0xF];
            h[2]       = a2h[(myAddr[1] >> 4) & 0xF];
            h[3]       = a2h[myAddr[1] & 0xF];
            h[4]       = a2h[(myAddr[2] >> 4) & 0xF];
            h[5]       = a2h[myAddr[2] & 0xF];
            h[6]       = a2h[(myAddr[3] >> 4) & 0xF];
            h[7]       = a2h[myAddr[3] & 0xF];
            hostAddressHex = new String(h);
        }
        catch (UnknownHostException e1)
        {
            // Without a resolvable local host the loopback name and address are used instead.
            hostName = "localhost";
            hostAddressHex    = "7F000001"; // 127.0.0.1
        }
        // The workstation name is padded with spaces and cut to exactly 18 characters, e.g. "db"
        // becomes "db" plus 16 spaces.
        while (hostName.length() < 18)
            hostName  = hostName.concat(" ");
     
        hostName = hostName.substring(0,18);    // cap length to 18
        // connectionTag is productTag, then the fixed-width host name, then a fixed 20-character
        // application name.
        connectionTag = new StringBuffer().append(productTag).append(hostName).toString();

        // Client app name (20 chars, left justified, space filled) + versionString + productTag + hostAddressHex
        connectionTag = connectionTag.concat("JDBC4DB2            "); // default
        // A non-empty applicationName is padded or cut to 20 characters and written back to cnx,
        // so later readers see the fixed-width form. A null or empty name falls back to the
        // default name.
        if(cnx.applicationName != null && !cnx.applicationName.equals(""))
        {
            while (cnx.applicationName.length() < 20)
                cnx.applicationName  = cnx.applicationName.concat(" ");
            cnx.applicationName = cnx.applicationName.substring(0,20);    // cap length to 20
            // Layout: 20-character name, versionString, productTag, ".", then the eight address
            // characters.
            clientIdentifier = new StringBuffer().append(cnx.applicationName).append(versionString).append(productTag).append(".").append(hostAddressHex).toString();
        } else {
            clientIdentifier = new StringBuffer().append("JDBC4DB2            ").append(versionString).append(productTag).append(".").append(hostAddressHex).toString();
        }
        // sendStreamAsBlob is on only when the property is present, equals "true" ignoring case,
        // and DriverSupport.isNotSunSql() holds.
        sendStreamAsBlobValue = ((ConnectionHolder) cnx).connectionInfo.getProperty("sendStreamAsBlob");
        if (sendStreamAsBlobValue == null)
        {
        	sendStreamAsBlob = false;
        }
        else
        {
        	if (DriverSupport.isNotSunSql())
        	{
        		sendStreamAsBlob = sendStreamAsBlobValue.equalsIgnoreCase("true");
        	}
        	else
        	{
        		sendStreamAsBlob = false;
        	}
        }
        

        // sectionManager receives this object before bufferSize, protocolVersion, the socket and
        // charsetFactory are set.
        sectionManager = new macromedia.jdbc.db2.DB2PackageManager(this,cnx);
        socketBufferSizeProp = ((ConnectionHolder) cnx).connectionInfo.getProperty("socketBufferSize");
        // socketBufferSize is in kilobytes; when it is absent the size is 65536 bytes. Example:
        // "128" gives 131072, and "16" gives 16384, which is raised to the 32768 floor.
        if (socketBufferSizeProp == null)
        {
            bufferSize = 65536;
        }
        else
        {
            // property is given in kilobytes
            bufferSize = Integer.parseInt(socketBufferSizeProp);
            // The shift multiplies by 1024 in int arithmetic. Inputs of 2097152 or more wrap, and
            // only wrapped results below 32768 are raised to the floor.
            bufferSize = bufferSize << 10;
            if (bufferSize < 32768)
            {
                bufferSize = 32768;
            }
        }
        // Only the exact value 5 changes tcpLevel; any other number keeps 8, and non-numeric text
        // throws NumberFormatException.
        if ((((ConnectionHolder) cnx).connectionInfo.getProperty("TCPIPLevel") != null)
            && (Integer.valueOf(((ConnectionHolder) cnx).connectionInfo.getProperty("TCPIPLevel")).intValue() == 5))
        {
            tcpLevel = 5;
        }

        // When absent, the protocol version defaults to 10. When present, it must parse to a value
        // from 6 through 10. A parse failure is swallowed and leaves protocolVersion at -1, which
        // raises error 7138 with state 08001.
        String protocolVersionProp = ((ConnectionHolder) cnx).connectionInfo.getProperty("ProtocolVersion");
        if (protocolVersionProp == null)
        {
            protocolVersion = 10;
        }
        else
        {
            try
            {
                parsedProtocolVersion = Integer.valueOf(protocolVersionProp).intValue();
                switch (parsedProtocolVersion)
                {
                    case 6 :
                    case 7 :
                    case 8 :
                    case 9 :
                    case 10 :
                        protocolVersion = parsedProtocolVersion;
                }
            }
            catch (Exception NumberFormatException)
            {}
            if (protocolVersion == -1)
            {
                throw this.exceptions.createErrorWithArgs(7138, new String[]{protocolVersionProp}, "08001");
            }
        }
        
        // Initialize the connections pool of input and output byte buffers
        bytePool = new macromedia.db2util.BufferPool();
    
        protocolTraceEbcdic = ((ConnectionHolder) cnx).connectionInfo.isProtocolTraceOn();
        if (protocolTraceEbcdic)
        {
            ((ConnectionHolder) cnx).connectionInfo.setProperty("DDTDBG.PROTOCOLTRACEEBCDIC", "true");
        }
    

                // useSsl is only ever set true, here and in reconnect; nothing in this class
                // resets it to false.
                if (((ConnectionHolder) cnx).connectionInfo.getProperty("encryptionMethod").equalsIgnoreCase("SSL"))
                    useSsl=true;

                // Any failure to open the socket, including a malformed port, becomes error 6001
                // with state 08001 and carries the cause's message.
                try
                {
                    if (useSsl)
                      socket = macromedia.db2util.SocketConnector.openSocketWithFactory(host, Integer.parseInt(port), ((ConnectionHolder) cnx).connectionInfo.getSocketOptions());
                    else
                      socket = macromedia.db2util.SocketConnector.openSocket(host, Integer.parseInt(port), ((ConnectionHolder) cnx).connectionInfo.getSocketOptions());
                }
                catch (Exception ex)
                {
                    throw this.exceptions.createErrorWithArgs(6001, new String[]{ex.getMessage()}, "08001");
                }
                // Failures setting the buffer sizes are ignored, and the socket then keeps the
                // sizes the platform chose.
                try
                {
                    socket.setReceiveBufferSize(bufferSize);
                    socket.setSendBufferSize(bufferSize);
                }
                catch (Exception ex)
                {}
    
        // connection is assigned only once the socket is open; the steps above use cnx directly.
        this.connection = cnx;

        // Create the codecfactory which will be used to connect
        charsetFactory = new macromedia.db2util.CodecCache(10, ((ConnectionHolder) cnx).baseConnection.getCodecOptions());
    }
    
    /**
     * Replaces the socket with a new one to connection.serverName and connection.portNumber, not
     * the constructor's host and port. Errors closing the old socket are ignored. Counters, codecs
     * and capability flags are left as they are.
     */
    public void reconnect()
        throws SQLException
    {
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (Exception ex)
            {}
            
            socket = null;
        }
        
        if (((ConnectionHolder) connection).connectionInfo.getProperty("encryptionMethod").equalsIgnoreCase("SSL"))
            useSsl=true;
        
        try
        {
            if (useSsl)
                socket = macromedia.db2util.SocketConnector.openSocketWithFactory(connection.serverName, Integer.parseInt(connection.portNumber), ((ConnectionHolder) connection).connectionInfo.getSocketOptions());
            else
                socket = macromedia.db2util.SocketConnector.openSocket(connection.serverName, Integer.parseInt(connection.portNumber), ((ConnectionHolder) connection).connectionInfo.getSocketOptions());
        }
        catch (Exception ex)
        {
            throw this.exceptions.createErrorWithArgs(6001, new String[]{ex.getMessage()}, "08001");
        }
        
        try
        {
            // As in the constructor, buffer size failures are ignored.
            socket.setReceiveBufferSize(bufferSize);
            socket.setSendBufferSize(bufferSize);
        }
        catch (Exception ex)
        {
        }
        
    }
    
    /**
     * The code page the connection asks for (-1: the default); sets up the codecs the login
     * writes and reads with. The server's CCSIDs it answers with replace them in finishOpen.
     */
    public void setCodePage(int codePage) throws SQLException
    {
        initCcsid(codePage);
        initConverters();
    }

    /**
     * After the login: the converters for the CCSIDs the server answered with (TYPDEFOVR), and
     * the protocol level its type allows.
     */
    public void finishOpen() throws SQLException
    {
        initConverters();
        adjustProtocol();
    }

    /**
     * The server keeps a cursor open after its last row: the query was opened without implicit
     * close (QRYCLSIMP), which only a managed connection not allowing it does.
     */
    public boolean keepsCursorsOpen()
    {
        return connection.wasManaged && !connection.allowImplicitResultSetClose;
    }

    public DrdaByteOrderedDataReader newReader()
    {
        return new DrdaByteOrderedDataReader(defaultCodec,this);
    }
    
    /**
     * Codec failures while building the reader are converted to SQLException.
     */
    public DrdaByteOrderedDataReader newPackage(macromedia.db2util.BlockFile bf, int charset) throws SQLException
    {
        try
        {
            return new DrdaByteOrderedDataReader(bf, charset, defaultCodec,this);
        }
        catch (macromedia.db2util.CodecException ce)
        {
            throw exceptions.fromException(ce);
        }
    }

    /**
     * Chooses the SBCS codec and CCSID. A loadable user value wins; otherwise supportsCcsid()
     * picks between 1208 and 1252. charsetFactory must already exist. Because ccsid is a field, a
     * second call with -1 keeps the CCSID and codec chosen before.
     */
    public void initCcsid(int newCcsid) throws SQLException
    {
        try
        {
            // Try to connect using EBCDIC US... we're going to sniff out the
            // values and use it to get the converters we really wanted
            defaultCodec = charsetFactory.getCodec(Integer.toString(500));

            // Try to get SBCS CCSID from user
            if (newCcsid != -1)
            {
                String nc = Integer.toString(newCcsid);
                // An unloadable user CCSID only adds warning 7136, and connecting continues with
                // the 1208 codec.
                try
                {
                    sbcsCodec = charsetFactory.getCodec(nc);
                    ccsid = newCcsid;
                }
                catch (macromedia.db2util.CodecException ce)
                {
                    // Warn... get us back into 1208 and sniff...
                    ((ConnectionHolder) connection).warnings.addWarningWithArgs(7136, new String[]{nc});
                    sbcsCodec = charsetFactory.getCodec(Integer.toString(1208));
                    ccsid = 1208;
                }
            }
      
            // Still no CCSID chosen
            if (ccsid == -1)
            {
                // Use 1208 when supported
                if (supportsCcsid())
                {
                    sbcsCodec = charsetFactory.getCodec(Integer.toString(1208));
                    ccsid = 1208;
                    // Else the support is not there, use 1252
                }
                else
                {
                    sbcsCodec = charsetFactory.getCodec("1252");
                    ccsid = 1252;
                }
            }
      
            // Set the default DBCS and Mixed codecs
            dbcsCodec = charsetFactory.getCodec(Integer.toString(dbcsDefaultCcsid));
            mixedCodec = charsetFactory.getCodec(Integer.toString(mixedDefaultCcsid));
      
            // Set the default converter
            defaultConverter = charsetFactory.getCodec(Integer.toString(unicodeCcsid));
      
            // Set the CCSIDs of the codecs to their initialized values
            sbcsCcsid = ccsid;
            // These server CCSIDs feed initConverters, so initCcsid must run first unless they are
            // set some other way.
            dbcsCcsid = dbcsDefaultCcsid;
            mixedCcsid = mixedDefaultCcsid;
            defaultCcsid = unicodeCcsid;
      
            // Pick up the SBCS, DBCS, and MBCS spaces
            String s = " ";
            // Only the first encoded byte is kept as the pad byte; for a multibyte encoding this
            // is just its lead byte.
            sbcsSpace = sbcsCodec.encode(s)[0];
            dbcsSpace = dbcsCodec.encode(s)[0];
            mixedSpace = mixedCodec.encode(s)[0];
        }
        catch (macromedia.db2util.CodecException ce)
        {
            throw exceptions.fromExceptionWithState(ce, "08001");
        }
    }
    
    /**
     * Builds the converters from the current server CCSIDs. A codePageOverride replaces only the
     * SBCS converter, and CCSID 1382 is served by the 1383 codec. Any codec failure becomes an
     * SQLException with state 08001.
     */
    public void initConverters() throws SQLException
    {
        try
        {
            // Now that we have the server codecs and server CCSIDs, generate
            // the converters to use on input and output
            if(connection.codePageOverride != null)
            {
                sbcsConverter = charsetFactory.getCodec(connection.codePageOverride);
            }
            else
            {
                sbcsConverter = charsetFactory.getCodec(Integer.toString(sbcsCcsid));
            }
    
            if (dbcsCcsid == 1382)
            {
                //transcode to 1383
                dbcsConverter = charsetFactory.getCodec("1383");
            }
            else
            {
                dbcsConverter = charsetFactory.getCodec(Integer.toString(dbcsCcsid));
            }
            mixedConverter = charsetFactory.getCodec(Integer.toString(mixedCcsid));
            unicodeConverter = charsetFactory.getCodec(Integer.toString(defaultCcsid));
        }
        catch (macromedia.db2util.CodecException ce)
        {
            throw exceptions.fromExceptionWithState(ce, "08001");
        }
    }
    
    /**
     * Relies on serverType from initPlatform, so call it afterwards. legacyProtocol is not
     * recomputed and still reflects the version in effect when initPlatform ran.
     */
    public void adjustProtocol() throws SQLException
    {
        // Server types 7 and 8 use protocol version 5
        if (serverType == 7 || serverType == 8)
            protocolVersion = 5;
    }
    
    /** The server takes CCSID 1208 for the client's single-byte data (set in initPlatform). */
    boolean ccsidSupported;

    public boolean supportsCcsid()
    {
        return ccsidSupported;
    }
    
    /** Convert the platform name into a code value */
    public void initPlatform()
    {
        // serverPlatform and serverSqlType must be set before this runs. An unrecognized platform
        // name maps to code 1, and an unrecognized SQL type gives ebcdicSql false.
        ccsidSupported = false;
    
        if (serverPlatform.equalsIgnoreCase("QDB2/NT"))
        {
            platformCode = 1;
        }
        else if (serverPlatform.equalsIgnoreCase("QDB2/LINUX"))
        {
            platformCode = 4;
        }
        else if (serverPlatform.equalsIgnoreCase("QDB2/LINUXX8664"))
        {
            platformCode = 9;
        }
        else if (serverPlatform.equalsIgnoreCase("QDB2/LINUX390"))
        {
            platformCode = 7;
        }
        else if (serverPlatform.equalsIgnoreCase("QDB2/6000") || serverPlatform.equalsIgnoreCase("QDB2/AIX64"))
        {
            platformCode = 2;
        }
        else if (serverPlatform.equalsIgnoreCase("QDB2/SUN"))
        {
            platformCode = 5;
        }
        else if (serverPlatform.equalsIgnoreCase("QDB2/HPUX"))
        {
            platformCode = 6;
        }
        else if (serverPlatform.equalsIgnoreCase("QDB2"))
        {
            platformCode = 3;
        }
        else if (serverPlatform.equalsIgnoreCase("QAS"))
        {
            platformCode = 8;
        }
        else
        {
            platformCode = 1;
        }
    
        // The SQL type descriptor gives the byte order of numbers: ebcdicSql is set for the
        // big-endian ones (QTDSQL370, QTDSQL400 and the ASCII QTDSQLASC)
        if (serverSqlType.equalsIgnoreCase("QTDSQL370"))
        {
            ebcdicSql = true;
        }
        else if (serverSqlType.equalsIgnoreCase("QTDSQL400"))
        {
            ebcdicSql = true;
        }
        else if (serverSqlType.equalsIgnoreCase("QTDSQLX86"))
        {
            ebcdicSql = false;
        }
        else if (serverSqlType.equalsIgnoreCase("QTDSQLASC"))
        {
            ebcdicSql = true;
        }
        else if (serverSqlType.equalsIgnoreCase("QTDSQLVAX"))
        {
            ebcdicSql = false;
        }
        else
        {
            ebcdicSql = false;
        }
    
        // The platform code is an AS400...
        if (platformCode == 8)
        {
            // For code 8, a product major below 5 leaves serverType at 0 and changes only the
            // flags set outside the version checks.
            supportsAscii = false;
            supportsUnicode = true;
            // ...now check the product level
            if (productMajor == 5)
            {
                supportsClob = false;
                if (productMinor == 1)
                {
                    serverType = 2;
                    supportsSections = true;
                    supportsPackage = false;
                    supportsCursor = true;
                }
                else if (productMinor == 2)
                {
                    serverType = 3;
                    supportsBatch = true;
                    supportsLob = true;
                    supportsBlocks = true;
                    supportsMulti = true;
                    supportsSections = true;
                    supportsPackage = true;
                    supportsCursor = true;
                }
                else if (productMinor == 3)
                {
                    serverType = 11;
                    supportsBatch = true;
                    supportsLob = true;
                    supportsBlocks = true;
                    supportsMulti = true;
                    supportsSections = true;
                    supportsStreams = true;
                    supportsScrollCursor = true;
                    supportsBlob = true;
                    supportsHold = true;
                    supportsKeyset = true;
                    supportsDecimal = true;
                    supportsPackage = true;
                    supportsCursor = true;
                    supportsTimestamp = true;
                }
                else
                {
                    serverType = 12;
                    supportsBatch = true;
                    supportsLob = true;
                    supportsBlocks = true;
                    supportsMulti = true;
                    supportsSections = true;
                    supportsStreams = true;
                    supportsScrollCursor = true;
                    supportsBlob = true;
                    supportsHold = true;
                    supportsKeyset = true;
                    supportsDecimal = true;
                    supportsPackage = true;
                    supportsProcedures = true;
                    supportsDistinct = true;
                    supportsCursor = true;
                    supportsTimestamp = true;
                }
            }
            else if (productMajor == 6)
            {
                serverType = 15;
                supportsClob = false;
                supportsBatch = true;
                supportsLob = true;
                supportsBlocks = true;
                supportsMulti = true;
                supportsSections = true;
                supportsStreams = true;
                supportsScrollCursor = true;
                supportsBlob = true;
                supportsHold = true;
                supportsKeyset = true;
                supportsDecimal = true;
                supportsPackage = true;
                supportsProcedures = true;
                supportsDistinct = true;
                supportsCursor = true;
                supportsExtended = true;
                supportsTimestamp = true;
    
            }
            else if (productMajor >= 7)
            {
                serverType = 16;
                supportsClob = true;
                supportsBatch = true;
                supportsLob = true;
                supportsBlocks = true;
                supportsMulti = true;
                supportsSections = true;
                supportsStreams = true;
                supportsScrollCursor = true;
                supportsBlob = true;
                supportsHold = true;
                supportsKeyset = true;
                supportsDecimal = true;
                supportsPackage = true;
                supportsProcedures = true;
                supportsDistinct = true;
                supportsCursor = true;
                supportsExtended = true;
                supportsTimestamp = true;
            }
            // Applies to every product level on this platform, including levels that no branch
            // above matched.
            supportsDecimal = true;
        }

        else if (platformCode == 3)
        {
            // The platform code is OS/390
            supportsBlocks = true;
            // For code 3, a product major outside 6 to 9, including lower ones, takes the last
            // branch with serverType 17.
            supportsBatch = true;
            supportsSections = true;
            supportsUnicode = true;
            supportsCursor = true;
            supportsClob = false;
            if (productMajor == 6)
            {
                serverType = 5;
            }
            else if (productMajor == 7)
            {
                serverType = 6;
            }
            else if (productMajor == 8)
            {
                serverType = 10;
                supportsRowset = true;
                supportsMulti = true;
                supportsDecimal = true;
                supportsLongNames = true;
                supportsProcedures = true;
                supportsTimestamp = false;
            }
            else if (productMajor == 9)
            {
                serverType = 14;
                supportsRowset = true;
                supportsMulti = true;
                supportsDecimal = true;
                supportsLongNames = true;
                supportsProcedures = true;
                supportsExtended = true;
                supportsNamedParam = true;
                supportsTimestamp = false;
            }
            else
            {
                supportsClob = true;
                serverType = 17;
                supportsRowset = true;
                supportsMulti = true;
                supportsDecimal = true;
                supportsLongNames = true;
                supportsProcedures = true;
                supportsExtended = true;
                supportsNamedParam = true;
                supportsTimestamp = false;
            }
        }
        else
        {   // other servers
            // Only these servers take CCSID 1208 (supportsCcsid).
            ccsidSupported = true;
            supportsClob = false;
            // Version 6 server...
            if (productMajor == 6)
            {
                serverType = 7;
            }
            
            // Version 7 server...
            else if (productMajor == 7)
            {
                serverType = 8;
                supportsUnicode = true;
                supportsCursor = true;
                
                // Version 8 server...
            }
            else if (productMajor == 8)
            {
                serverType = 9;
                supportsBlocks = true;
                supportsBatch = true;
                supportsLob = true;
                supportsDecimal = true;
                supportsLongNames = true;
                supportsUnicode = true;
                supportsAscii = false;
                supportsScrollCursor = true;
                supportsProcedures = true;
                useSingleRow = true;
                supportsDistinct = true;
                supportsCursor = true;
                supportsTimestamp = true;
                // Version 9 server... 
            }
            else if (productMajor == 9)
            {
                serverType = 13;
                supportsBlocks = true;
                supportsBatch = true;
                supportsLob = true;
                supportsDecimal = true;
                supportsLongNames = true;
                supportsUnicode = true;
                supportsAscii = false;
                supportsScrollCursor = true;
                supportsProcedures = true;
                useSingleRow = true;
                supportsDistinct = true;
                supportsCursor = true;
                // Example: 9.5 adds multi and named parameters but keeps single-row use; 9.7 also
                // enables CLOB and drops single-row use.
                if (productMinor >= 5)
                {
                    supportsMulti = true;
                    supportsNamedParam = true;
                }
                if (productMinor > 5)
                {
                    useSingleRow = false;
                    supportsClob = true;
                }
                supportsTimestamp = true;
                
            }
            // Version 10+ server ...
            else
            {
                // A product major of 10 or more, and any major below 6, lands here with the same
                // serverType as 9. Only the minor is compared, so 10.1 gets neither supportsMulti
                // nor supportsNamedParam.
                serverType = 13;
                supportsBlocks = true;
                supportsBatch = true;
                supportsLob = true;
                supportsDecimal = true;
                supportsLongNames = true;
                supportsUnicode = true;
                supportsAscii = false;
                supportsScrollCursor = true;
                supportsProcedures = true;
                useSingleRow = true;
                supportsDistinct = true;
                supportsCursor = true;
                if (productMinor >= 5)
                {
                    supportsMulti =true;
                    supportsNamedParam = true;
                }
                if (productMinor > 5)
                {
                    useSingleRow = false;
                    supportsClob = true;
                }
                supportsTimestamp = true;
            }
        }

        // Example: with version 10 this is true only if supportsStreams is false, which nothing in
        // this class sets. With version 6 it is true unless supportsMulti is on.
        legacyProtocol = ((protocolVersion < 7 && !supportsMulti) ||
            (protocolVersion >= 7 && !supportsStreams));

        describeInputSupported = managerLevel >= 7;
        extendedCursorSupport = supportsScrollCursor;
        graphicTypesAvailable = supportsUnicode;

    } // End of initPlatform

    /**
    *   methods for socket I/O
    **/
    public Socket getSocket()
    {
        return socket;
    }

    /**
     * IOExceptions on close are ignored.
     */
    public void closeSocket()
    {
        try 
        {   
            socket.close();
        }
        catch (IOException ioe) {}
    }

    public void releaseBuffer(byte[] buf)
    {
        bytePool.addBuffer(buf);
    }

    /**
     * Reuses the most recently released buffer before allocating a new one of bufferSize bytes.
     * releaseBuffer does not check length, so a reused buffer has whatever size was returned.
     */
    public byte[] acquireBuffer( )
    {
        int lastBuffer = bytePool.size();
        byte[] b;
        if (lastBuffer > 0)
        {
            b = (byte[])bytePool.remove(lastBuffer - 1);
        }
        else
        {
            b = new byte[bufferSize];
        }
        return b;
    }
    
    /**
     * Code 1 counts here, and it also covers unrecognized platform names; codes 3 and 8 never
     * count.
     */
    public boolean isUnixPlatform()
    {
        return platformCode == 2 ||
        platformCode == 6 ||
        platformCode == 4 ||
        platformCode == 7 ||
        platformCode == 9 ||
        platformCode == 1 ||
        platformCode == 5;
    }
    /**
     * All level checks are false for codes 3 and 8, whatever the product version.
     */
    public boolean isLevelAtLeast9_5()
    {
        return isUnixPlatform() &&
        (productMajor > 9 ||
            (productMajor == 9 && productMinor >= 5));
    }   

    public boolean isLevel9()
    {
        return isUnixPlatform() &&
            (productMajor >= 9);
    }
    public boolean isLevel8_2()
    {
        return isUnixPlatform() &&
            (productMajor > 8  ||
            (productMajor == 8 && productMinor >= 2));
    }
    public boolean isLevel8()
    {
        return isUnixPlatform() &&
            (productMajor >= 8);
    }
    public boolean isLevel7()
    {
        return isUnixPlatform() &&
            (productMajor >= 7);
    }
    /** Savepoints: DB2 8 and later on Linux, UNIX and Windows, and z/OS and IBM i. */
    public boolean supportsSavepoints()
    {
        return isLevel8() || platformCode == 3 || platformCode == 8;
    }

    /** Roles and the workload manager client information: DB2 9.5 and later. */
    public boolean supportsRoles()
    {
        return isLevelAtLeast9_5();
    }

    public boolean supportsWlmClientInfo()
    {
        return isLevelAtLeast9_5();
    }

    /** Optimization profiles: DB2 9; the query optimization class: DB2 8. */
    public boolean supportsOptimizationProfile()
    {
        return isLevel9();
    }

    public boolean supportsQueryOptimization()
    {
        return isLevel8();
    }

    public boolean supportsDescribe()
    {
        return describeInputSupported;
    }

    /** IBM i reports no catalog (database) name of its own. */
    public boolean suppressesCatalog()
    {
        return platformCode == 8;
    }

    /** z/OS. */
    public boolean isLargeSystem()
    {
        return platformCode == 3;
    }

    /** Calls are prepared as dynamic statements instead of running in the CALL package sections. */
    public boolean isDynamicStatement()
    {
        return !prepareCalls;
    }

    public boolean isLegacyProtocol()
    {
        return legacyProtocol;
    }
}
