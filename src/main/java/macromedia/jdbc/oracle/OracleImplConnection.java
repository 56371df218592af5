/*
 * Connects a JDBC connection to the server and runs the session on it. addConnectionInfo and
 * validateConnectionParams check the addressing properties, and validateConnectionParams also
 * resolves names-file endpoints. initSession reads the options, then login opens the socket
 * through selectEndpoint and connectEndpoint, authenticates, negotiates character sets and the
 * protocol version, and logs on. After that, initSession applies the time zone, formats, edition
 * and client info. Every later server call follows one order: ttc sends a request, ends the call
 * and reads the status, then executeCall reads response codes into the shared callStatus.
 * Per-connection state includes reusable server cursor ids, LOBs that end the transaction, cached
 * type and time zone data, and the default and current session keys. Login has to finish first,
 * because it creates ttc, callStatus and the converters.
 */
package macromedia.jdbc.oracle;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import macromedia.jdbc.oracle.net8.AcceptPacket;
import macromedia.jdbc.oracle.net8.AuthRequest;
import macromedia.jdbc.oracle.net8.ErrorResponse;
import macromedia.jdbc.oracle.net8.ClientVersionRequest;
import macromedia.jdbc.oracle.net8.CloseCursorRequest;
import macromedia.jdbc.oracle.net8.CommitRequest;
import macromedia.jdbc.oracle.net8.ConnectPacket;
import macromedia.jdbc.oracle.net8.BitmapPacket;
import macromedia.jdbc.oracle.net8.BindRowMessage;
import macromedia.jdbc.oracle.net8.ReturnCodeMessage;
import macromedia.jdbc.oracle.net8.ColumnDescribeRequest;
import macromedia.jdbc.oracle.net8.PacketReader;
import macromedia.jdbc.oracle.net8.ParameterInfoResponse;
import macromedia.jdbc.oracle.net8.Net8Protocol;
import macromedia.jdbc.oracle.net8.NetSession;
import macromedia.jdbc.oracle.net8.PingRequest;
import macromedia.jdbc.oracle.net8.HandshakeMessage;
import macromedia.jdbc.oracle.net8.ProtocolVersionRequest;
import macromedia.jdbc.oracle.net8.RedirectPacket;
import macromedia.jdbc.oracle.net8.RefusePacket;
import macromedia.jdbc.oracle.net8.Net8Request;
import macromedia.jdbc.oracle.net8.ResetRequest;
import macromedia.jdbc.oracle.net8.ResultDescriptor;
import macromedia.jdbc.oracle.net8.RollbackRequest;
import macromedia.jdbc.oracle.net8.ErrorCheckMessage;
import macromedia.jdbc.oracle.net8.SessionReleaseRequest;
import macromedia.jdbc.oracle.net8.SessionRequest;
import macromedia.jdbc.oracle.net8.ExecuteRequest;
import macromedia.jdbc.oracle.net8.OpenCursorRequest;
import macromedia.jdbc.oracle.net8.VersionRequest;
import macromedia.jdbc.oracle.sec.DesCipher;
import macromedia.jdbc.oracle.sec.PasswordCipher;
import macromedia.jdbc.oracle.sec.VerifierAuth;
import macromedia.jdbc.oracle.tns.ConnectDataBuilder;
import macromedia.jdbc.oracle.tns.FailoverInfo;
import macromedia.jdbc.oracle.tns.TnsEndpoint;
import macromedia.jdbc.oracle.tns.TnsEntry;
import macromedia.jdbc.oracle.tns.TnsNamesReader;
import macromedia.jdbc.oracle.tns.TnsProtocol;
import macromedia.jdbc.oraclebase.OracleArray;
import macromedia.jdbc.oraclebase.BaseColumn;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.BaseCursor;
import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.jdbc.oraclebase.BaseData;
import macromedia.jdbc.oraclebase.BulkLoader;
import macromedia.jdbc.oraclebase.ConnectionProperties;
import macromedia.jdbc.oraclebase.DriverPropertyTable;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.jdbc.oraclebase.EscapeProcessor;
import macromedia.jdbc.oraclebase.ResultStream;
import macromedia.jdbc.oraclebase.StatementBase;
import macromedia.jdbc.oraclebase.OracleStruct;
import macromedia.jdbc.oraclebase.SqlDateTime;
import macromedia.oracleutil.ArrayTrimmer;
import macromedia.oracleutil.SecurityTokenProvider;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.ConnectionFactory;
import macromedia.oracleutil.ConnectionSession;
import macromedia.oracleutil.HexCodec;
import macromedia.oracleutil.PlainSocketConnector;
import macromedia.oracleutil.TableCodec;
import macromedia.oracleutil.Utf8Codec;
import macromedia.oracleutil.CodecException;

import sun.io.CharToByteConverter;

/**
 * Server-specific subclass of the base connection layer: the overrides supply isolation,
 * savepoints, commit and rollback, ping, close and object creation, and the public fields expose
 * negotiated limits and session state.
 */
public class OracleImplConnection extends BaseImplConnection {
    private static String footprint = "$Revision: #20 $";

    /**
     * Link identity passed into every SessionRequest built here; both are null when the
     * supportLinks property is "true" and fixed values set by initSession otherwise.
     */
    public String linkName;
    public String linkUser;

    // cache of timezone transitions per timezone region id
    HashMap tzTransitionCache;

    // Used to hold reference to all open lobs for current txn
    private OracleCursorFetcher[] openLobs;
    /**
     * Number of filled slots at the front of openLobs; registerLob appends after it, and
     * commitTransaction and rollbackTransaction set it to zero after ending the transaction
     * through those LOBs, so old array entries are later overwritten.
     */
    private int lobCount = 0;

    /**
     * Bitmask read from the bulkLoadOptions property only for servers at release 11.2 or later
     * (serverVersion 1102000000); a negative value becomes 0 and unparsable text leaves 0.
     */
    public int bulkLoadOptions = 0;
    /**
     * Cleared only when the reportRecycleBin property is "false".
     */
    boolean reportRecycleBin = true;
    /**
     * Security channel for the NTLM-style exchange (authType 0); login may create it while
     * choosing a method under "auto" on Windows or just before producing the first token, and
     * closeConnection disposes it.
     */
    SecurityTokenProvider authHandle;
    /**
     * Copied from the authenticationMethod property by initSession; login calls equalsIgnoreCase
     * on it, so it has to be set before login runs.
     */
    public String authMethod = null;
    /**
     * Element count of the lazily allocated LOB byte and char buffers, 1048576 by default; a
     * maxLOBChunkSize property only affects a buffer that has not been allocated yet.
     */
    public long maxLobChunkSize = 1048576L;
    private byte[] lobByteBuffer;
    private char[] lobCharBuffer;
    /**
     * Chosen in login from authMethod and the credentials present (0 NTLM, 1 client, 2 user id and
     * password, 3 Kerberos, 4 Kerberos with password); it decides the token exchange, the connect
     * packet flags and whether a second encrypted logon is sent.
     */
    private int authType;
    /**
     * Value handed to each AuthRequest; stays -1 unless the kerberos4b16 property parses to a
     * number from -1 to 255.
     */
    private int kerberosVersion = -1;

    /**
     * Server cursor ids kept for reuse, 0 marking a free slot; initSession allocates it with
     * cursorCacheSize entries, so it is null until then and flushCursorCache checks for that.
     */
    short[] cursorCache = null;
    /**
     * Slot count of cursorCache: 32 unless oracleCursorCacheSize parses as an integer; the value
     * must be final before initSession allocates the array.
     */
    int cursorCacheSize = 32;
    /**
     * Bumped on every logon of another user and on every return to the default user; cacheCursor
     * compares a statement's snapshot of it with this value to drop cursors that belong to an
     * earlier session.
     */
    int sessionChangeCount = 0;
    /** Statements other than queries and DML run on this connection; a change makes prepared statements describe again. */
    public int ddlCount = 0;
    /**
     * Incremented by each edition change that setEdition actually sends to the server.
     */
    int editionSwitchCount = 0;

    /**
     * Text taken from the server banner between "Release " and " -", for example "11.2.0.4.0".
     */
    public String releaseVersion = null;
    /**
     * Release packed by parseVersionNumber with two decimal digits for each part after the first,
     * so 11.2.0.4.0 becomes 1102000400; every version threshold in this class is compared against
     * this number.
     */
    public long serverVersion = 0L;
    /**
     * Cleared only when the useDateBindingForTimestampWithZeroNanos property is "false".
     */
    public boolean useDateBindingForTimestamp = true;

    // user logged in at connect time and user of the current session
    char[] defaultUser;
    char[] currentUser;

    /**
     * Start as empty strings because setModuleAndAction reads both current values whenever one of
     * them changes, calling length and replace on them.
     */
    private String actionName = "";
    private String clientIdValue = "";
    private String moduleName = "";

    /**
     * Session and serial keys: the default pair comes from the logon done in login, the current
     * pair from the latest user switch; switchUser treats any difference between the pairs as a
     * switched session.
     */
    public String defaultSessionId;
    public String currentSessionId;
    public String defaultSerialNum;
    public String currentSerialNum;
    /**
     * JVM default zone offset at connect time, raised by one hour when that zone is in daylight
     * time at that moment; a raw offset of -3:30 is kept as hours -3 and minutes 30 because the
     * minutes are made positive, and setSessionTimezone sends them as "-3:30".
     */
    private int tzHours;
    private int tzMinutes;
    /**
     * Options from the listener's accept packet; isSecureSession reports true only when they equal
     * exactly 1.
     */
    protected int protocolFlags;
    private boolean allowMaxFloat = false;
    /**
     * Set to 1 only when the NumberPrecisionScale property parses to 1.
     */
    private int numberPrecisionScale = 0;
    private boolean sendFloatAsString = false;
    private boolean supportsLinks = false;
    /**
     * Turned on by a WireProtocolMode value of 1 and forced off, with warning 7041, when the
     * negotiated character set is in the UTF8 family.
     */
    public boolean wireProtocolMode;
    /**
     * Result of the protocol version negotiation in login; buildAuthResponse picks the password
     * scheme from it, handling 8, 10 and 11.
     */
    public int wireProtocolVersion;
    public boolean describeAtPrepare = false;
    public boolean refCursorSupport = true;
    public boolean disableStatementCache;
    public boolean fetchTswtzAsTimestamp = false;
    public boolean fetchDateAsTimestamp = true;
    /**
     * Cursor id put on the internal ExecuteRequests for session statements and dictionary queries;
     * setSessionTimezone stores the id the server returned, and login, parseUserName and
     * switchUser reset it to 0, the latter two after closing it.
     */
    private short callSequence;
    /**
     * Network session over the socket opened by connectEndpoint; it is replaced on every redirect
     * and carries the converters that login and initNetSessionTimezoneCheck install.
     */
    public NetSession netStream;

    // negotiated character encoding
    public short charsetId;

    // server character encoding
    public short serverCharsetId;

    /**
     * National character set id read from the server by initNetSessionTimezoneCheck; 0 until then.
     */
    public short ncharCsId = 0;

    /**
     * Edition names: the default comes from DATABASE_PROPERTIES, the current one is the last
     * applied to the session, and the saved one is what restoreEdition returns to, which is the
     * editionName property when it could be applied and the default otherwise.
     */
    private String defaultEdition;
    private String savedEdition;
    private String currentEdition;
    private String applicationName;
    private String clientHostName;
    private String clientUser;
    private String programId;

    // conversion between Java UTF-16 and Oracle data
    CharsetConverter charConverter = null;

    // is client charset the same as the server charset
    public boolean sameCharset = true;

    /**
     * Status of the latest call; login creates a new one for every attempt, processResponses
     * clears errorCode before reading and fills it on response code 4, and each caller tests
     * errorCode afterwards.
     */
    public ErrorResponse callStatus;

    // Net8 protocol layer
    public Net8Protocol ttc;

    /**
     * Most recent exception built from a failed server call, kept after it has been thrown.
     */
    SQLException lastError;

    public Hashtable sessionProps = null;

    /**
     * Cleared only when the identifySystemTables property is "false".
     */
    boolean identifySystemTables = true;

    /**
     * Cleared when stringParamsMustMatchCharColumns is "false"; a missing property leaves it true
     * because the resulting exception is swallowed.
     */
    public boolean stringParamsMatchChar = true;

    /**
     * Stays -1 unless initialColumnBufferSize parses to -1 or more; smaller values are ignored.
     */
    public int initialColumnBufferSize = -1;

    public int maxVarcharBind;

    /**
     * Same rule for national character binds using ncharWidth, set in initNetSessionTimezoneCheck;
     * a two-byte national set on an older server gives 2000.
     */
    public int maxNVarcharLen;

    public int maxCharBindLen = 4000;

    // maximum byte length for VARCHAR2 bind
    public int maxBindLen;

    // maximum length for LOB bind
    public int maxLobBindLen;

    // byte width of server's database character set
    public int charWidth;

    // byte width of server's NCHAR database character set
    public int ncharWidth;

    // if useLargeMaxLen==true, allow generic maxLen to reflect
    // bind buffer size regardless of max declared size
    public int useLargeMaxLen;

    // for client with non-Japanese charset on db with Japanese charset
    public boolean japaneseCharset;

    /**
     * When true, the first of the four session-offset getters to be called queries the session
     * offset again, recomputes the differences and clears the flag; within this class it is only
     * ever cleared.
     */
    boolean tzPending = false;
    /**
     * TZ_OFFSET(DBTIMEZONE) text such as "+00:00", read only for servers at 9.0 or later; null
     * otherwise or when the query fails.
     */
    String dbTimezone = null;
    /**
     * Session offset text: "H:M" as sent by setSessionTimezone, for example "-3:30", or the
     * TZ_OFFSET(sessiontimezone) result after a re-query.
     */
    String sessionTimezone = null;
    /**
     * Session offset minus database offset in minutes, split by Java's truncating division so both
     * parts share its sign: -210 minutes gives -3 hours and -30 minutes.
     */
    int tzDiffHours = 0;
    int tzDiffMinutes = 0;
    /**
     * Session offset with the sign applied to both parts, so "-3:30" is held as -3 and -30.
     */
    int sessionTzHours = 0;
    int sessionTzMinutes = 0;

    /**
     * Used to hold the length of the data in recordBuffers
     */
    public int[] recordBufferLengths = new int[18];

    /**
     * Per SQL type parameter record buffers.
     */
    public byte[][] recordBuffers = new byte[18][];

    public char[] charBuffer150 = new char[150];
    public StringBuffer sqlBuffer = new StringBuffer(50);
    /**
     * Set by mapCodePageOverride when the codePageOverride text contains NOCONVERT in any case.
     */
    boolean noConvert = false;
    /**
     * Set only when the reconvertUCS2ClobData property is "true".
     */
    boolean reconvertUcs2Clob = false;
    /**
     * Set during login: 86 for servers before 10.0 and 4000 from 10.0 on.
     */
    public int maxVarcharLen;
    /**
     * Map behind getAttribute and setAttribute, created on the first store; nothing is stored once
     * procDescriptionCache is false.
     */
    HashMap attributes = null;
    /**
     * Cleared when enableProcDescriptionCache is "false".
     */
    boolean procDescriptionCache = true;

    /**
     * Scratch arrays shared through ensureByteBuffer and ensureCharBuffer; they are replaced only
     * when a larger size is asked for.
     */
    private byte[] byteScratch = null;
    private char[] charScratch = null;

    /**
     * Rows per array send: 4096 unless arraySendSize parses, and capped at 128 for servers before
     * 9.2 (902000000).
     */
    public int arraySendSize = 4096;

    public boolean sessionResetPending = false;

    /**
     * Last request whose reply may still be owed; describeTable records it, and initNetSession and
     * callStatus run executeCall on it to consume that reply before anything new is read.
     */
    public Net8Request lastDescribe = null;

    /**
     * 0 for auto, 1 for vnu, 2 for string, taken from floatParameterBindType; other texts leave
     * the current value.
     */
    public int floatBindType = 0;

    /**
     * Described user types keyed by "OWNER.NAME", created on first use by describeTypeCached.
     */
    HashMap typeCache = null;

    /**
     * Bytes per transition record in the packed GET_TZ_TRANSITIONS result; the records start after
     * a single count byte.
     */
    static int tzRecordLength = 10;
    /**
     * Request and reply objects reused by describeType and describeTypeAttributes, created on
     * first use; typeDataRecord gets the new column set before each query's rows are read.
     */
    public ExecuteRequest typeStatement = null;
    public ResultDescriptor typeDescRecord = null;
    public ReturnCodeMessage typeCodeRecord = null;
    public BindRowMessage typeDataRecord = null;
    public BitmapPacket collectionRecord = null;
    /**
     * GMT calendar used as scratch for shifting timestamps; GMT has no daylight changes, so add()
     * moves the fields by exact hours and minutes. It is shared, so each conversion method
     * overwrites its fields.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    /**
     * Weight in nanoseconds of each fraction digit; parseTimestampString pre-increments its index,
     * so the first digit after the point uses 100000000 and ".25" yields 250000000.
     */
    static int[] powersOfTen =
    {
        1000000000, // scale == 0;
        100000000,  // scale == 1;
        10000000,   // scale == 2;
        1000000,    // scale == 3;
        100000,     // scale == 4;
        10000,      // scale == 5;
        1000,       // scale == 6;
        100,        // scale == 7;
        10,         // scale == 8;
        1,          // scale == 9;
    };

    public int getBulkLoadOptions()
    {
        return bulkLoadOptions;
    }

    /**
     * True when the national character set is AL16UTF16 (id 2000): its UCS2 values are big-endian.
     */
    public boolean supportsExtendedUnicode() {
        return ncharCsId == 2000;
    }

    public int getLobCount() {
        return lobCount;
    }

    /**
     * Records a LOB through which commitTransaction and rollbackTransaction will end the
     * transaction; the same object is held only once.
     */
    public void registerLob(OracleCursorFetcher lob) {
        // Identity check over the filled slots; while openLobs is still null lobCount is 0, so the
        // loop does nothing.
        for (int i = 0; i < lobCount; i++)
            if (openLobs[i] == lob)
                return;

        // Starts with 10 slots and grows by 10 once full, copying the existing entries into the
        // larger array.
        if (openLobs == null) {
            openLobs = new OracleCursorFetcher[10];
        } else if (lobCount == openLobs.length) {
            OracleCursorFetcher[] newLobs = new OracleCursorFetcher[lobCount + 10];
            for (int i = 0; i < lobCount; i++) {
                newLobs[i] = openLobs[i];
            }
            openLobs = newLobs;
        }
        openLobs[lobCount++] = lob;
    }

    /**
     * Returns the shared scratch array, allocating a new one only when it is missing or shorter
     * than length; contents are not cleared, and a later, larger request replaces the array an
     * earlier caller may still hold.
     */
    public byte[] ensureByteBuffer(int length) {
        if (byteScratch == null || length > byteScratch.length) {
            byteScratch = new byte[length];
        }
        return byteScratch;
    }

    /**
     * Char counterpart of ensureByteBuffer with the same reuse rules.
     */
    public char[] ensureCharBuffer(int length) {
        if (charScratch == null || length > charScratch.length) {
            charScratch = new char[length];
        }
        return charScratch;
    }

    /**
     * Resets the network session: a reply that is still waiting is consumed through lastDescribe
     * and the reader returned to its mark, then a ResetRequest is sent and its status read.
     */
    public void initNetSession() throws SQLException {
        try {
            PacketReader in = ttc.reader;
            in.mark();
            // Unless the next response code is 12, two items are skipped and the pending reply is
            // read through executeCall before the reader goes back to the mark.
            if (in.peekCode() != 12) {
                in.skip();
                in.skip();
                executeCall(lastDescribe);
                in.rewind();
            }
            ttc.sendMessage(new ResetRequest(netStream));
            ttc.readStatus();
        } catch (CodecException e) {
            throw netStream.errorFactory.fromException(e);
        }
    }

    /**
     * Reads the reply still pending for the last request (lastDescribe) before the next call
     * goes out; its status lands in callStatus.
     */
    public void callStatus() throws SQLException {
        // The pending flag is cleared before reading, so a failure in the reads below does not
        // leave the call marked as pending.
        callStatusPending = false;
        try {
            ttc.reader.reset();
        } catch (CodecException e) {
            throw netStream.errorFactory.fromException(e);
        }
        ttc.readStatus();
        executeCall(lastDescribe);
    }

    /**
     * An empty text value, which the ROWID of an inserted row is put into.
     */
    public BaseData createRowValue() throws SQLException {
        return BaseData.create(BaseData.getElementTypeFor(java.sql.Types.VARCHAR), super.connection);
    }

    /**
     * True while autocommit is on: an execute then carries the commit option (0x100). Not in XA
     * mode, where the work belongs to the global transaction and the XA resource commits it.
     */
    public boolean commitsOnExecute() {
        // A failure to read the autocommit setting counts as autocommit off, so no commit option
        // is added.
        try {
            return super.connection.getAutoCommit() && !super.connection.isXAMode();
        } catch (SQLException e) {
            return false;
        }
    }

    public OracleImplConnection() {
        // Slot i gets 3 * (18 - i) bytes, from 54 bytes for slot 0 down to 3 for slot 17; the
        // length array starts at zeros.
        for (int i = 0; i < 18; i++) {
            recordBuffers[i] = new byte[3 * (18 - i)];
        }
        super.featureEnabled = true;
        super.legacyMode = false;
    }

    /**
     * Allocated on first use with maxLobChunkSize elements and then reused for every LOB transfer
     * on this connection.
     */
    final byte[] getLobByteBuffer() {
        if (lobByteBuffer == null)
            lobByteBuffer = new byte[(int) maxLobChunkSize];
        return lobByteBuffer;
    }

    final char[] getLobCharBuffer() {
        if (lobCharBuffer == null)
            lobCharBuffer = new char[(int) maxLobChunkSize];
        return lobCharBuffer;
    }

    public boolean supportsMultiRowFetch() {
        return false;
    }

    public boolean isReadOnlyConnection() {
        return false;
    }

    /**
     * Returns the underlying connection socket
     */
    public Socket getSocket() {
        // Null before connectEndpoint has created the network session.
        if (netStream != null)
            return netStream.socket;
        else
            return null;
    }

    public boolean isAutoCommitSupported() {
        return true;
    }

    public boolean requiresLinkCheck() {
        return false;
    }

    public boolean supportsPrepareStatement() {
        return true;
    }

    /**
     * Create a LOB object for this connection
     */
    public BulkLoader createLob() {
        return new OracleCursorFetcher(this);
    }

    /**
     * Open a cursor on the server and return its id.
     */
    public short openCursor() throws SQLException {
        // Every server call in this class follows this order: send the request, end the call, read
        // the transport status, then executeCall reads responses into callStatus until the call
        // finishes or data follows.
        OpenCursorRequest request = new OpenCursorRequest();
        ttc.sendMessage(request);
        ttc.endCall();
        ttc.readStatus();

        // clear error status
        callStatus.errorCode = 0;

        // get the response
        executeCall(request);

        // check for error
        if (callStatus.errorCode != 0) {
            // A server error becomes exception 6001 with the server message, SQLState and error
            // code, and is kept in lastError before being thrown.
            String[] sa = {callStatus.errorMessage};
            lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            throw lastError;
        }

        // The id comes from the reply that executeCall read into the request.
        return request.cursorId;
    }

    final Object getAttribute(String key) {
        return attributes == null ? null : attributes.get(key);
    }

    /**
     * Stores a value only while procDescriptionCache is on; the map is created on the first store
     * and an existing key is replaced.
     */
    final void setAttribute(String key, Object value) {
        if (procDescriptionCache == false) {
            return;
        }

        if (attributes == null)
            attributes = new HashMap();
        else {
            if (attributes.get(key) != null)
                attributes.remove(key);
        }
        attributes.put(key, value);
    }

    /**
     * Take an available cursor from the cache
     */
    public short takeCachedCursor() throws SQLException {
        // Hands out the first non-zero slot and frees it; 0 means nothing is cached, which fits
        // closeCursor treating 0 as no cursor. cursorCache must already have been allocated by
        // initSession.
        for (int i = 0; i < cursorCacheSize; i++) {
            if (cursorCache[i] != 0) {
                short s = cursorCache[i];
                cursorCache[i] = 0;
                return s;
            }
        }
        return 0;
    }

    /**
     * Close a cursor on the server
     */
    public void closeCursor(short cursorId) throws SQLException {
        // Cursor id 0 means no cursor, so nothing is sent for it.
        if (cursorId != 0) {

            CloseCursorRequest request = new CloseCursorRequest(cursorId);

            ttc.sendMessage(request);
            ttc.endCall();
            ttc.readStatus();

            // clear error status
            callStatus.errorCode = 0;

            // send request and get response
            executeCall(request);

            // check for error
            if (callStatus.errorCode != 0) {
                String[] sa = {callStatus.errorMessage};
                lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(),
                                           callStatus.errorCode);
                throw lastError;
            }
        } else
            return;
    }

    /**
     * Cache a cursor
     */
    public void cacheCursor(OracleImplStatement statement, short cursorId) throws SQLException {

        // sessionChangeCount goes up on every user switch or session release. A cursor whose statement was
        // opened under an earlier session is dropped, not cached, because it belongs to a session
        // that no longer exists.
        if (statement.sessionChangeSnapshot < sessionChangeCount)
        // cursor from a previous session
            return;

        // Uses the first free slot; when every slot is taken the cursor is closed on the server
        // instead of being kept.
        for (int i = 0; i < cursorCacheSize; i++) {
            if (cursorCache[i] == 0) {
                cursorCache[i] = cursorId;
                return;
            }
        }

        // no place free in the cache, close cursor
        closeCursor(cursorId);
    }

    /**
     * Gets the name of the current session user
     */
    public String getCurrentUserName() {
        // Builds a new String on every call; null before initSession has read the user.
        return currentUser == null ? null : new String(currentUser);
    }

    public boolean isAllowMaxFloat() {
        return allowMaxFloat;
    }

    public int getNumberPrecisionScale() {
        return numberPrecisionScale;
    }

    public boolean isSendFloatAsString() {
        return sendFloatAsString;
    }

    public int getMaxCursorCount() {
        return 3;
    }

    protected void resetSession() throws SQLException {
    }

    /**
     * Get the default transaction isolation level.
     */
    protected int getDefaultTransactionIsolation() throws SQLException {
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    /**
     * Returns <i>true</i> if this <i>Connection</i> is secure.
     */
    public boolean isSecureSession() {
        // Only an options value of exactly 1 counts as secure.
        return protocolFlags == 1;
    }

    /**
     * Set the transaction isolation level for this connection.
     */
    protected void setIsolationLevel(int level) throws SQLException {
        String isoLevel;

        // Only read committed and serializable are accepted; any other level raises 7009 with
        // HY024 before anything is sent.
        switch (level) {
        case Connection.TRANSACTION_READ_COMMITTED:
            isoLevel = "alter session set isolation_level = read committed";
            break;
        case Connection.TRANSACTION_SERIALIZABLE:
            isoLevel = "alter session set isolation_level = serializable";
            break;
        default:
            throw super.errorFactory.createException(7009, "HY024");
        }

        // build request
        ExecuteRequest sr = new ExecuteRequest(this);
        // The ALTER SESSION runs on the callSequence cursor with the same options value as the
        // other session statements here; a server error raises 6001.
        sr.setOptions(32801);
        sr.setSql(isoLevel);
        sr.setCursorId(callSequence);
        ttc.sendMessage(sr);
        ttc.endCall();
        ttc.readStatus();
        executeCall(sr);

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            throw netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
        }
    }

    /**
     * Gets the initial schema of the connected database.
     */
    protected String getInitialSchema() throws SQLException {
        return "";
    }

    /**
     * Check the connection properties given in extra against each other
     * and clear the conflicting ones in base.
     */
    public void addConnectionInfo(ConnectionProperties extra, ConnectionProperties base)
    throws SQLException {
        // Reconciles extra properties with base: empty strings count as absent, a conflict inside
        // extra raises 7026, conflicting base entries are cleared, and a partner missing from both
        // sets raises 7025. For example, SID in extra with serviceName only in base just clears
        // serviceName, while SID and serviceName both in extra fail.
        String serverName = extra.get("serverName");
        if (serverName != null && serverName.length() == 0)
            serverName = null;

        String baseServerName = base.get("serverName");
        if (baseServerName != null && baseServerName.length() == 0)
            baseServerName = null;

        String SID = extra.get("SID");
        if (SID != null && SID.length() == 0)
            SID = null;

        String serviceName = extra.get("serviceName");
        if (serviceName != null && serviceName.length() == 0)
            serviceName = null;

        String serverType = extra.get("serverType");
        if (serverType != null && serverType.length() == 0)
            serverType = null;

        String tnsNamesFile = extra.get("TNSNamesFile");
        if (tnsNamesFile != null && tnsNamesFile.length() == 0)
            tnsNamesFile = null;

        String baseTNSNamesFile = base.get("TNSNamesFile");
        if (baseTNSNamesFile != null && baseTNSNamesFile.length() == 0)
            baseTNSNamesFile = null;

        String TNSServerName = extra.get("TNSServerName");
        if (TNSServerName != null && TNSServerName.length() == 0)
            TNSServerName = null;

        // SID addressing excludes serviceName and both TNS properties, and needs a serverName from
        // either set.
        if (SID != null) {
            // Cannot specify SID and serviceName.
            if (serviceName != null) {
                String[] sa = {"SID", "serviceName"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("serviceName", null);

            // Cannot specify SID and TNSServerName.
            if (TNSServerName != null) {
                String[] sa = {"SID", "TNSServerName"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("TNSServerName", null);

            // Cannot specify SID and TNSNamesFile.
            if (tnsNamesFile != null) {
                String[] sa = {"SID", "TNSNamesFile"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("TNSNamesFile", null);

            // SID requires serverName.
            if (serverName == null && baseServerName == null) {
                String[] sa = {"SID", "serverName"};
                throw super.errorFactory.createException(7025, sa, "08001");
            }
        }

        // serviceName addressing has the same exclusions and the same serverName requirement as
        // SID.
        if (serviceName != null) {
            // Cannot specify serviceName and TNSServerName.
            if (TNSServerName != null) {
                String[] sa = {"serviceName", "TNSServerName"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("TNSServerName", null);

            // Cannot specify serviceName and TNSNamesFile.
            if (tnsNamesFile != null) {
                String[] sa = {"serviceName", "TNSNamesFile"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("TNSNamesFile", null);

            // serviceName requires serverName.
            if (serverName == null && baseServerName == null) {
                String[] sa = {"serviceName", "serverName"};
                throw super.errorFactory.createException(7025, sa, "08001");
            }
        }

        // Addressing by TNS entry excludes a direct serverName and serverType and needs a
        // TNSNamesFile from either set.
        if (TNSServerName != null) {
            // Cannot specify TNSServerName and serverName.
            if (serverName != null) {
                String[] sa = {"TNSServerName", "serverName"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("serverName", null);

            // Cannot specify TNSServerName and serverType.
            if (serverType != null) {
                String[] sa = {"TNSServerName", "serverType"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("serverType", null);

            // TNSServerName requires TNSNamesFile.
            if (tnsNamesFile == null && baseTNSNamesFile == null) {
                String[] sa = {"TNSServerName", "TNSNamesFile"};
                throw super.errorFactory.createException(7025, sa, "08001");
            }
        }

        // A names file in turn needs an entry name; the base entry name counts only when
        // non-empty.
        if (tnsNamesFile != null) {
            // Cannot specify tnsNamesFile and serverName.
            if (serverName != null) {
                String[] sa = {"TNSNamesFile", "serverName"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("serverName", null);

            // Cannot specify tnsNamesFile and serverType.
            if (serverType != null) {
                String[] sa = {"tnsNamesFile", "serverType"};
                throw super.errorFactory.createException(7026, sa, "08001");
            }
            base.set("serverType", null);

            // TNSNamesFile requires TNSServerName.
            String baseTNSServerName = base.get("TNSServerName");
            if (TNSServerName == null && (baseTNSServerName == null || baseTNSServerName.length() == 0)) {
                String[] sa = {"TNSNamesFile", "TNSServerName"};
                throw super.errorFactory.createException(7025, sa, "08001");
            }
        }

        // The base class receives both sets after the conflicting base entries have been cleared.
        super.addConnectionInfo(extra, base);
    }

    /**
     * True as soon as one column is longer than 4000 bytes; the loop stops at that column.
     */
    public static boolean hasWideColumn(ColumnMetadata[] columns) {
        boolean isWideColumn = false;
        for (int i=0; i<columns.length; i++) {
            if (((BaseColumn) columns[i]).length > 4000) {
                isWideColumn = true;
                break;
            }
        }
        return isWideColumn;
    }

    /**
     * Initialize a new session with the database server.
     */
    public void initSession() throws SQLException {

        // save reference to username
        currentUser = super.connectionProperties.getUser();

        // initSession reads its options first, then logs in, then reads the version, applies time
        // zone and formats, reads the user, edition and client info; every step after login needs
        // the session that login creates.
        char[] password = super.connectionProperties.getPassword();
        //capture the application name
        this.applicationName = super.connectionProperties.get("applicationName");
        // Without applicationName, the class name of the outermost frame of the current thread's
        // stack is used, such as the class whose main method started it; the name is then cut to
        // 64 characters.
        if (applicationName  == null || applicationName.length() == 0){
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            applicationName = stackTrace[stackTrace.length-1].getClassName();
        }
        if (applicationName != null && applicationName.length()>64)
                applicationName = applicationName.substring(0,64);
        // set clientID property if not set.
        String clientIdProp  = super.connectionProperties.get("clientID");
        // clientID and module default to the application name, so the statements near the end of
        // initSession set them on the server whenever that name is non-empty.
        if(clientIdProp == null || clientIdProp.length() == 0)
            super.connectionProperties.set("clientID",applicationName);
        // set module property if not set
        String moduleProp  = super.connectionProperties.get("module");
        if(moduleProp == null || moduleProp.length() == 0)
            super.connectionProperties.set("module",applicationName);

        //capture the clientHostName
        this.clientHostName = super.connectionProperties.get("clientHostName");

        //capture the program ID
        this.programId = super.connectionProperties.get("programID");

        //capture the client user
        this.clientUser = super.connectionProperties.get("clientUser");
        // The client user is cut to 30 characters.
        if (clientUser != null && clientUser.length() > 30)
            clientUser = clientUser.substring(0,30);
        //capture authentication method
        this.authMethod = super.connectionProperties.get("authenticationMethod");

        // test for NUMB type pass through as string
        String allowMaxFloatProp = null;
        // Each optional property below is read inside its own try block, so a missing or
        // unparsable value leaves the field at its default.
        try {
            allowMaxFloatProp = super.connectionProperties.get("allowMaxFloat");
        } catch (Exception e) {
        }
        // test for NumberPrecisionScale
        try {
            if (Integer.parseInt(super.connectionProperties.get("NumberPrecisionScale")) == 1) {
                numberPrecisionScale = 1;
            }
        } catch (Exception e) {
        }

        // test for Oracle-specific cursor cache value property
        try {
            // The size is read before the cache is allocated from it.
            cursorCacheSize = Integer.parseInt(super.connectionProperties.get("oracleCursorCacheSize"));
        } catch (Exception e) {
        }

        cursorCache = new short[cursorCacheSize];

        // test for describeAtPrepare value
        try {
            if (Integer.parseInt(super.connectionProperties.get("describeAtPrepare")) == 1) {
                describeAtPrepare = true;
            }
        } catch (Exception e) {
        }

        // test for identifySystemTables
        try {
            String s = super.connectionProperties.get("identifySystemTables");
            if ( s != null && s.equalsIgnoreCase("false") ) {
                identifySystemTables = false;
            }
        } catch (Exception e) {
        }

        // should string params match CHAR columns
        try {
            if ( super.connectionProperties.get("stringParamsMustMatchCharColumns").equalsIgnoreCase("false") ) {
                stringParamsMatchChar = false;
            }
        } catch (Exception e) {
        }

        // test for initial column buffer size
        try {
            int size = Integer.parseInt(super.connectionProperties.get("initialColumnBufferSize"));
            // Sizes below -1 are ignored.
            if ( size >= -1 ) {
                initialColumnBufferSize = size;
            }
        } catch (Exception e) {
        }

        // test for supportLinks, used to designate whether the
        // application plans to employ SQL with database links
        String s = null;
        try {
            s = super.connectionProperties.get("supportLinks");
        } catch (Exception e) {
        }
        if ( s != null && s.equalsIgnoreCase("true") ) {
            supportsLinks = true;
        }

        // With links supported the link fields stay null; otherwise fixed names are passed into
        // every SessionRequest.
        if ( supportsLinks ) {
            linkName = null;
            linkUser = null;
        } else {
            linkName = "jdbc_ttc_impl";
            linkUser = "jdbc_1";
        }

        // test for wireProtocolMode
        s = null;
        try {
            s = super.connectionProperties.get("WireProtocolMode");
        } catch (Exception e) {
        }
        if ( s != null )
        {
            try{
                // Any other integer turns the mode off; non-numeric text leaves it unchanged.
                if ( Integer.parseInt(s) == 1 ) {
                    wireProtocolMode = true;
                }
                else {
                    wireProtocolMode = false;
                }
            }catch(Exception e)
            {
            }
        }

        // test for float parm sent as string
        s = null;
        try {
            s = super.connectionProperties.get("sendFloatParametersAsString");
        } catch (Exception e) {
        }
        if ( s != null && s.equalsIgnoreCase("true") ) {
            sendFloatAsString = true;
        }

        // test for NUMB type pass through as string
        if ( allowMaxFloatProp != null && allowMaxFloatProp.equalsIgnoreCase("true") ) {
            allowMaxFloat = true;
        }

        // test for refCursorSupport
        if ( super.connectionProperties.get("refCursorSupport").equalsIgnoreCase("false") ) {
            refCursorSupport = false;
        } else {
            refCursorSupport = true;
        }

        if ( super.connectionProperties.get("FetchTSWTZasTimestamp").equalsIgnoreCase("true") ) {
            fetchTswtzAsTimestamp = true;
        } else {
            fetchTswtzAsTimestamp = false;
        }

        // test for fetchDateAsTimestamp
        s = null;
        try {
            s = super.connectionProperties.get("FetchDateAsTimestamp");
        } catch (Exception e) {
        }
        if ( s != null && s.equalsIgnoreCase("false") ) {
            fetchDateAsTimestamp = false;
        }

        // Login starts with variant 1; only an NTLM-style failure (authType 0) is retried, with
        // variants 2, 3 and 4, each after prepareRetry(2). The exception of the last attempt
        // escapes, and the finally block zeroes the password array in every case.
        try {
            try {
                // do the login protocol
                login(password, 1);
            } catch (Exception e) {
                // only NTLM logins are retried with other variants
                if (authType != 0) {
                    if (e instanceof SQLException)
                        throw (SQLException) e;
                    throw super.errorFactory.fromException(e);
                }

                try {
                    prepareRetry(2);
                    login(password, 2);
                } catch (Exception e2) {
                    try {
                        prepareRetry(2);
                        login(password, 3);
                    } catch (Exception e3) {
                        try {
                            prepareRetry(2);
                            login(password, 4);
                        } catch (CodecException e4) {
                            throw super.errorFactory.fromException(e4);
                        }
                    }
                }
            }
        } finally {
            // clear the password
            for (int i = 0; i < password.length; i++)
                password[i] = 0;
        }

        // The banner is fetched once the session exists; releaseVersion and serverVersion are both
        // refreshed from it.
        String versionText = fetchVersionString();
        releaseVersion = extractReleaseVersion(versionText);
        parseVersionNumber(versionText);

        // Offset for the session zone: raw offset plus a fixed hour when daylight time applies
        // now, split into signed hours and positive minutes, e.g. +5:30 gives 5 and 30.
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();

        if (tz.inDaylightTime(new Date()))
            offset += 60 * 60 * 1000;

        tzHours = offset / (60 * 60 * 1000);
        tzMinutes = (offset - (tzHours * 60 * 60 * 1000)) / (60 * 1000);
        if (tzMinutes < 0)
            tzMinutes = -tzMinutes;

        // Result cache mode is only requested from 11.0 (1100000000) on, and only when
        // enableServerResultCache is "true".
        if (serverVersion >= 1100000000L) {
            // check if we should enable the Server Result Cache
            s = null;
            try {
                s = super.connectionProperties.get("enableServerResultCache");
            } catch (Exception e) {
            }

            if ((s != null) && s.equalsIgnoreCase("true"))
                enableResultCacheMode();
        }

        // National character set first, then session zone and user; the database offset and the
        // differences are computed only for 9.0 or later, so older servers keep zero differences.
        initNetSessionTimezoneCheck();
        setSessionTimezone();
        defaultUser = queryCurrentUser();
        currentUser = defaultUser;

        if (serverVersion >= 900000000L) {
            dbTimezone = queryDbTimezoneOffset();
            computeTimezoneDiff();
        }

        s = super.connectionProperties.get("enableProcDescriptionCache");
        if ( s != null && s.equalsIgnoreCase("false") ) {
            procDescriptionCache = false;
        }

        s = super.connectionProperties.get("arraySendSize");
        if (s != null) {
            try {
                arraySendSize = Integer.parseInt(s);
            } catch (Exception ignored) {}
        }

        // older servers are limited to 128 rows per array send
        if ( (arraySendSize > 128 ) && (serverVersion < 902000000L) ) {
            arraySendSize = 128;
        }

        s = super.connectionProperties.get("reportRecycleBin");
        if ( s != null && s.equalsIgnoreCase("false") ) {
            reportRecycleBin = false;
        }

        // check for default edition
        defaultEdition = queryDefaultEdition();
        savedEdition = currentEdition = defaultEdition;

        // check for user-specified edition name to use
        String editionName = super.connectionProperties.get("editionName");
        if ((editionName != null) && (editionName.length() > 0)) {
            try {
                setEdition(editionName);
                savedEdition = currentEdition;
            } catch (SQLException se) {
                String[] args = {editionName, defaultEdition};
                super.warnings.addWarning(7057, args, "01S02");
            }
        }
        // bulkLoadOptions is read only for 11.2 and later.
        if (serverVersion >= 1102000000L) {
            // get the bulkLoadOptions value
            s = super.connectionProperties.get("bulkLoadOptions");
            if ( s != null ) {
                try {
                    bulkLoadOptions = Integer.parseInt(s);
                    if ( bulkLoadOptions < 0 ) {
                        bulkLoadOptions = 0;
                    }
                } catch (Exception ignore) {
                }
            }
        }
        // look for maxLOBChunkSize value
        s = super.connectionProperties.get("maxLOBChunkSize");
        // A value that does not parse as an int leaves the 1048576 default.
        if (s != null) {
            try {
                maxLobChunkSize = Integer.parseInt(s);
            } catch (Exception ignore) {
            }
        }
        s = super.connectionProperties.get("reconvertUCS2ClobData");
        if (s != null && s.equalsIgnoreCase("true")) {
            reconvertUcs2Clob = true;
        }
        // Check for float parameter binding type override
        s = super.connectionProperties.get("floatParameterBindType");
        // Unrecognised texts leave floatBindType unchanged.
        if (s != null) {
            if (s.equalsIgnoreCase("auto")) {
                floatBindType = 0;
            } else if (s.equalsIgnoreCase("vnu")) {
                floatBindType = 1;
            } else if (s.equalsIgnoreCase("string")) {
                floatBindType = 2;
            }
        }

        // set Action
        String action = super.connectionProperties.get("action");
        // The action is sent first with the still-empty module, then the client identifier, then
        // the module together with the stored action, so both module and action end up on the
        // server.
        if ( action != null && action.length() > 0)
            setActionName(action);
        // set ClientID
        String clientIDProp = super.connectionProperties.get("clientID");
        if ( clientIDProp != null && clientIDProp.length() > 0)
            setClientIdentifier(clientIDProp);
        // set Module
        String module = super.connectionProperties.get("module");
        if ( module != null && module.length() > 0)
            setModuleName(module);
        String useDateBindingForTimestampProp = super.connectionProperties.get("useDateBindingForTimestampWithZeroNanos");
        if ( useDateBindingForTimestampProp!=null &&
                useDateBindingForTimestampProp.equalsIgnoreCase("false") )
            useDateBindingForTimestamp = false;
    }

    /**
     * Set the session timezone and timestamp formats
     */
    private final void setSessionTimezone()
    throws SQLException {
        // Sets the session zone to "H:M" from tzHours and tzMinutes, e.g. '-3:30'; on success the
        // same request sends the timestamp formats, and for 10.2 and later the commit behaviour. A
        // failure in the first two steps closes netStream and raises 6001.
        ExecuteRequest sr = new ExecuteRequest(this);
        sr.setCursorId(callSequence);
        sr.setOptions(32801);
        sr.setSql("ALTER SESSION SET TIME_ZONE = '"+ tzHours + ":" + tzMinutes + "'");
        sr.setBindInfo((BindValueList) null);

        ttc.sendMessage(sr);
        ttc.endCall();
        ttc.readStatus();

        executeCall(sr);

        if ( callStatus.errorCode == 0 ) {
            //update session timezone since succeeded.
            sessionTimezone = tzHours + ":" + tzMinutes;

            // Later internal statements run on the cursor the server used for this one.
            callSequence = sr.getCursorId();
            // These formats are the fixed layout parseTimestampString reads back: date, 24-hour
            // time, fraction and a signed hours:minutes offset.
            String nlsTimestampFormats =
                " ALTER SESSION SET NLS_TIMESTAMP_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF' " +
                " NLS_TIMESTAMP_TZ_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF TZH:TZM' ";

            //If user.language = ja and user.country = JP or is null
            //it overrides the language and territory of the database
            String language = System.getProperty("user.language");
            // A ja language with country JP or no country adds Japanese language and territory to
            // the same statement.
            String country = System.getProperty("user.country");
            if(language.equalsIgnoreCase("ja") &&
                    (country == null || country.equalsIgnoreCase("JP"))){
                nlsTimestampFormats += " NLS_LANGUAGE = 'JAPANESE' ";
                nlsTimestampFormats += " NLS_TERRITORY = 'JAPAN' ";
            }
            sr.setSql(nlsTimestampFormats);
            sr.setBindInfo((BindValueList) null);
            ttc.sendMessage(sr);
            ttc.endCall();
            ttc.readStatus();
            executeCall(sr);
        }

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            SQLException e = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            netStream.close();
            throw e;
        }

        // Applied only for 10.2 (1002000000) and later; e.g. noWaitBatch sends
        // COMMIT_WRITE='BATCH,NOWAIT', and unknown texts send nothing.
        if (serverVersion >= 1002000000L) {
            String s = null;
            try {
                s = super.connectionProperties.get("commitBehavior");
            } catch (Exception e) {
            }

            if (s != null) {
                String commitInfo = null;
                if ( s.equalsIgnoreCase("waitImmediate") ) {
                    commitInfo = "IMMEDIATE,WAIT";
                }
                else if ( s.equalsIgnoreCase("waitBatch") ) {
                    commitInfo = "BATCH,WAIT";
                }
                else if ( s.equalsIgnoreCase("noWaitImmediate") ) {
                    commitInfo = "IMMEDIATE,NOWAIT";
                }
                else if ( s.equalsIgnoreCase("noWaitBatch") ) {
                    commitInfo = "BATCH,NOWAIT";
                }
                if (commitInfo != null) {
                    sr.setSql("ALTER SESSION SET COMMIT_WRITE='"+ commitInfo + "'");
                    sr.setBindInfo((BindValueList) null);
                    ttc.sendMessage(sr);
                    ttc.endCall();
                    ttc.readStatus();
                    executeCall(sr);

                    // failure only produces a warning
                    if (callStatus.errorCode != 0) {
                        String[] sa = {callStatus.errorMessage};
                        super.warnings.addWarning(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
                    }
                }
            }
        }
    }

    /**
     * Set the specified auth keys on the server.
     */
    private final void setAuthKeys(String sessionId, String serialNumber) throws SQLException {
        // Sends the keys without ending the call or reading a reply, then records them as the
        // current pair.
        ClientVersionRequest sk = new ClientVersionRequest(sessionId, serialNumber);

        ttc.sendMessage(sk);
        currentSessionId = sessionId;
        currentSerialNum = serialNumber;
    }

    protected boolean pingServerFlag() {
        return true;
    }

    /**
     * Returns the name of the current session user.
     */
    protected String getServiceNameInternal() throws SQLException {
        return getCurrentUserName();
    }

    /**
     * Connect to a different user.
     */
    protected void parseUserName(String user, Properties attributes)
    throws SQLException {
        // A quoted name keeps its case without the quotes and an unquoted one is upper-cased:
        // scott becomes SCOTT and "Scott" becomes Scott; nothing happens if that user is already
        // current.
        char[] uname = user.toCharArray();

        if (uname[0] == '"' && uname[user.length() - 1] == '"') {
            // name is quoted copy the characters between the quotes
            char[] unquoted = new char[uname.length - 2];
            for (int i = 0; i < unquoted.length; i++)
                unquoted[i] = uname[i+1];
            uname = unquoted;
        } else {
            // canonify the name
            for (int i = 0; i < uname.length; i++) {
                uname[i] = Character.toUpperCase(uname[i]);
            }
        }

        // already connected
        if (Arrays.equals(uname, currentUser))
            return;

        // close all cursors
        flushCursorCache();
        // Cursors belong to the session being left, so the cached ones and the callSequence cursor
        // are closed first.
        closeCursor(callSequence);
        callSequence = 0;
        // if not original user
        if (!Arrays.equals(currentUser, defaultUser)) {
            // release the session back to the original user
            releaseSession();
            // Leaving a switched user releases that session and restores the default user and
            // keys; if the default user was the one asked for, the switch ends here.
            currentUser = defaultUser;
            currentSessionId = defaultSessionId;
            currentSerialNum = defaultSerialNum;

            // the requested user is the original one
            if (Arrays.equals(uname, currentUser))
                return;
        }
        // log into the database
        SessionRequest su = new SessionRequest(uname, sameCharset,
                SessionRequest.FLAG_LOGON_SESSION, clientHostName, applicationName, this.programId, linkName, linkUser);
        // The logon of the new user is made against the default session keys.
        su.setSessionId(defaultSessionId);
        su.setSerialNum(defaultSerialNum);

        ttc.sendMessage(su);
        ttc.endCall();
        ttc.readStatus();

        // clear error status
        callStatus.errorCode = 0;

        // get the response
        executeCall(su);

        // check for error
        if (callStatus.errorCode != 0) {
            // On failure the server is sent the default keys again before 6001 is thrown.
            setAuthKeys(defaultSessionId, defaultSerialNum);
            String[] sa = {callStatus.errorMessage};
            lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            throw lastError;
        }
        // Raised so that cursors opened before the switch are no longer cached; then the new keys,
        // user name, session zone and isolation level are applied to the new session.
        sessionChangeCount++;

        // copy over the new authorization keys
        currentSessionId = su.getSessionId();
        currentSerialNum = su.getSerialNum();

        // cache the full qualified name of the new user
        currentUser = queryCurrentUser();

        // reset the session timezone
        setSessionTimezone();

        // reset the isolation level
        setIsolationLevel(super.connection.getTransactionIsolation());
    }

    final void initNetSessionTimezoneCheck()
    {
        try
        {
            // Reads the national character set id, loads a converter for it (UTF8 with warning
            // 7033 when the id is not mapped), installs it on reader and writer, and derives
            // ncharWidth and maxNVarcharLen; a CodecException leaves the previous settings.
            char[] val = queryCharArray("SELECT TO_CHAR(NLS_CHARSET_ID('NCHAR_CS')) from dual");
            ncharCsId = Short.parseShort(new String(val));

            String javaEncoding = charsetNameForId(ncharCsId);
            if (javaEncoding == null) {
                String[] args = {"character set " + ncharCsId};
                super.warnings.addWarning(7033, args);
                javaEncoding = "UTF8";
            }
            CharsetConverter ncharCharConverter = CharsetConverter.getInstance(javaEncoding,
                super.connection.getCharsetLoader());

            // For example id 2000 maps to UCS2 and, not being listed in getCharWidth, has width 2.
            ncharWidth = getCharWidth(ncharCsId);

            netStream.outBuffer = ncharCharConverter;
            netStream.getReader().setMarker(ncharCharConverter);
            netStream.getWriter().setDecoder(ncharCharConverter);

            // the max NCHAR/NVARCHAR2 size is in bytes before 9.2
            if (serverVersion < 902000400L)
                maxNVarcharLen = 4000/ncharWidth;
            else
                maxNVarcharLen = 4000;
        }
        catch (CodecException e)
        {
        }
    }

    /**
     * Switch back to the default user for this connection.
     */
    protected void switchUser() throws SQLException {
        // Runs only when the current keys differ from the default pair: closes cached cursors and
        // the callSequence cursor, releases the session, sends and restores the default keys and
        // user, and bumps sessionChangeCount.
        if (currentSessionId != defaultSessionId ||
                currentSerialNum != defaultSerialNum) {
            flushCursorCache();
            closeCursor(callSequence);
            callSequence = 0;
            releaseSession();
            setAuthKeys(defaultSessionId, defaultSerialNum);

            if (defaultUser != null)
                currentUser = defaultUser;
            else
                currentUser = null;

            currentSessionId = defaultSessionId;
            currentSerialNum = defaultSerialNum;
            sessionChangeCount++;
        }
    }

    private final String fetchVersionString() throws SQLException {
        // The banner text arrives in the request's authValue field when executeCall reads the
        // reply.
        VersionRequest request = new VersionRequest(sameCharset);
        ttc.sendMessage(request);
        ttc.endCall();
        ttc.readStatus();
        callStatus.errorCode = 0;
        executeCall(request);
        return request.authValue;
    }

    private final String extractReleaseVersion(String version) {
        // From "... Release 11.2.0.4.0 - Production" the text between the markers, "11.2.0.4.0",
        // is returned; without a usable pair of markers the assertion hook is called and
        // "8.0.0.0.0" is returned.
        int start = version.indexOf("Release ") + 8;
        int end = version.indexOf(" -", start);
        String versionInfo;
        if (start > 0 && end > 0 && end > start) {
            versionInfo = version.substring(start, end);
        } else {
            //could not find the release text.
            ConnectionSession.checkAssertion("cannot extract version number from Version Info", false);
            versionInfo = "8.0.0.0.0";
        }
        return versionInfo;
    }

    private final void parseVersionNumber(String version) {
        // parses e.g. "10.1.0.2.0" into 1001000200
        String releaseVersion = extractReleaseVersion(version);
        try {
            String versionList[] = new String[5];
            int start = 0;
            int end = releaseVersion.indexOf('.', start);
            versionList[0] = releaseVersion.substring(start, end);
            for(int i = 1; i <= 3; i++) {
                start = end + 1;
                end = releaseVersion.indexOf('.', start + 1);
                versionList[i] = releaseVersion.substring(start, end);
            }
            start = end + 1;
            end = releaseVersion.indexOf('.', start + 1);
            versionList[4] = releaseVersion.substring(start, releaseVersion.length());

            serverVersion = Integer.parseInt(versionList[0]) * 100000000L + Integer.parseInt(versionList[1]) * 1000000 + Integer.parseInt(versionList[2]) * 10000 + Integer.parseInt(versionList[3]) * 100 + Integer.parseInt(versionList[4]);
        } catch(Exception exception) {
            ConnectionSession.checkAssertion("expecting 5 parts in version number string", false);
            serverVersion = 800000000L;
        }
    }

    /**
     * Negotiate with the server to log in to the database.
     */
    private final void login(char[] password, int tryAuth) throws CodecException, SQLException {

        // create the call status object
        callStatus = new ErrorResponse(this);
        // Each attempt gets a new call status and cursor sequence, since every attempt also opens
        // a new connection through selectEndpoint.
        callSequence = 0;
        boolean hasUserName = currentUser != null && currentUser.length > 0;
        // The method picks authType: ntlm and kerberos use a one-character NUL user and client an
        // empty one; type2 gives 2 with a user name, else 0; auto gives 2 with user and password;
        // UserIdPassword and none need both and give 2.
        boolean hasPassword = password != null && password.length > 0;

        // authType: 0 = NTLM, 1 = client, 2 = user id/password, 3 = Kerberos, 4 = Kerberos with password
        if (this.authMethod.equalsIgnoreCase("ntlm")) {
            authType = 0;
            currentUser = new char[1];
            currentUser[0] = 0;
        } else if (this.authMethod.equalsIgnoreCase("type2")) {
            if(hasUserName) {
                authType = 2;
            } else {
                authType = 0;
            }
        } else if (this.authMethod.equalsIgnoreCase("client")) {
            authType = 1;
            currentUser = new char[0];
        } else if (this.authMethod.equalsIgnoreCase("kerberos")) {
            authType = 3;
            currentUser = new char[1];
            currentUser[0] = 0;
        } else if (this.authMethod.equalsIgnoreCase("KerberosUIDPassword")) {
            if (!hasUserName || !hasPassword) {
                String[] args = {"'" + this.authMethod + "'"};
                throw super.errorFactory.createException(7035, args);
            }
            authType = 4;
        } else if (!this.authMethod.equalsIgnoreCase("UserIdPassword") && !this.authMethod.equalsIgnoreCase("none")) {
            if ( this.authMethod.equalsIgnoreCase("auto") ) {
                if (hasUserName && hasPassword) {
                    authType = 2;
                } else {
                    // Under auto without credentials only Windows tries to create an NTLM-style
                    // channel; when none can be created the choice falls to Kerberos (3).
                    String tempStr = System.getProperty("os.name");
                    if (tempStr != null && tempStr.indexOf("Windows") != -1) {
                        try {
                            authHandle = ConnectionFactory.createChannel(
                                    new String(currentUser), 2, super.connection.getAuthOptions());
                        } catch (Exception e) {
                        }
                        if (authHandle != null) {
                            authType = 0;
                        } else {
                            authType = 3;
                        }
                    } else {
                        authType = 3;
                    }
                }
            }
        } else {
            if (!hasUserName || !hasPassword) {
                String[] args = {"'" + this.authMethod + "'"};
                throw super.errorFactory.createException(7035, args);
            }
            authType = 2;
        }

        // a new password can only be set with user id/password authentication
        if (super.connectionProperties.hasNewPassword() && authType != 2)
            throw super.errorFactory.createException(7053);

        // do the endpoint connection handshake
        selectEndpoint();

        // handle the protocol layer
        ttc = new Net8Protocol(netStream);

        // check for "kerberos4b16" property
        String s = super.connectionProperties.get("kerberos4b16");
        if (s != null) {
            try {
                int i = Integer.parseInt(s);
                if (i >= -1 && i <= 255)
                    kerberosVersion = i;
            } catch (Exception ignored) { }
        }
        // One AuthRequest carries state through all rounds below, including auth data that may
        // come back with the handshake reply.
        AuthRequest ak = new AuthRequest(kerberosVersion, super.errorFactory);
        if (authType != 3 && authType != 4) {
            if (authType == 0) {
                try {
                    // Variant 1 keeps the request's default NTLM settings; variants 2 to 4, used
                    // by the retries in initSession, choose other flag and version pairs.
                    switch( tryAuth ) {
                    case 2:
                        ak.ntlmFlags = ak.ntlmFlagsPrimary;
                        ak.ntlmVersion = ak.ntlmVersion1;
                        break;
                    case 3:
                        ak.ntlmFlags = ak.ntlmFlagsPrimary;
                        ak.ntlmVersion = ak.ntlmVersion2;
                        break;
                    case 4:
                        ak.ntlmFlags = ak.ntlmFlagsSecondary;
                        ak.ntlmVersion = ak.ntlmVersion3;
                        break;
                    default:
                        break;
                    }

                    ttc.sendMessage(ak);
                    ttc.endCall();
                    ttc.readStatus();
                    // Each round has to be answered with response code -34; anything else closes
                    // the session and raises 7002.
                    if (ttc.readResponseCode() != -34)
                    {
                        netStream.close();
                        throw super.errorFactory.createException(7002, "08001");
                    }
                    ttc.readMessage(ak);
                    // A second preliminary round is made only when the reply sets extraRound to 1.
                    if (ak.extraRound == 1) {
                        ttc.sendMessage(ak);
                        ttc.endCall();
                        ttc.readStatus();
                        if (ttc.readResponseCode() != -34)
                        {
                            netStream.close();
                            throw super.errorFactory.createException(7002, "08001");
                        }
                        ttc.readMessage(ak);
                    }
                    // The first token is produced without server input; the token from the
                    // server's reply is fed in for the final one, which is flushed without ending
                    // the call.
                    if (authHandle == null)
                        authHandle = ConnectionFactory.createChannel(new String(currentUser),
                            2, super.connection.getAuthOptions());
                    int flags = 2049;
                    ak.outToken = authHandle.nextToken(null, flags);
                    ttc.sendMessage(ak);
                    ttc.endCall();
                    ttc.readStatus();
                    if (ttc.readResponseCode() != -34) {
                        netStream.close();
                        throw super.errorFactory.createException(7002, "08001");
                    }
                    ttc.readMessage(ak);
                    ak.outToken = authHandle.nextToken(ak.inToken, flags);
                    ttc.sendMessage(ak);
                    ttc.flushWriter();
                } catch (CodecException e) {
                    throw super.errorFactory.fromException(e);
                }
            }
        } else {
            // Kerberos passthrough
            ak.initKerberos();
            // Kerberos runs four numbered steps: each of the first three needs a -34 reply, and an
            // authentication failure flagged by the transport after step 1 raises 7050.
            ak.step = 1;

            ttc.sendMessage(ak);
            ttc.endCall();
            ttc.readStatus();

            // check for error
            if (ttc.authFailed) {
                throw super.errorFactory.createException(7050);
            }

            if (ttc.readResponseCode() != -34) {
                netStream.close();
                throw super.errorFactory.createException(7002, "08001");
            }
            ttc.readMessage(ak);

            ak.step = 2;
            ttc.sendMessage(ak);
            ttc.endCall();
            ttc.readStatus();

            if (ttc.readResponseCode() != -34) {
                netStream.close();
                throw super.errorFactory.createException(7002, "08001");
            }
            ttc.readMessage(ak);
            ak.step = 3;
            ttc.sendMessage(ak);
            ttc.endCall();
            ttc.readStatus();

            if (ttc.readResponseCode() != -34) {
                netStream.close();
                throw super.errorFactory.createException(7002, "08001");
            }
            ttc.readMessage(ak);
            ak.step = 4;
            ttc.sendMessage(ak);
            ttc.flushWriter();
        }

        // The handshake reply must end in status 1; it reports the server character set, which
        // becomes both the negotiated and the server id until an override or the UTF8 rule changes
        // charsetId.
        HandshakeMessage ek = new HandshakeMessage();
        ttc.sendMessage(ek);
        ttc.endCall();
        ttc.readStatus();

        int status = ttc.readResponseCode();
        // A code with low byte 222 carries auth data that must be consumed before the status is
        // checked; the status follows it.
        if ((status & 0xFF) == 222) {
            ttc.readMessage(ak);
            status = ttc.readResponseCode();
        }

        if (status != 1) {
            netStream.close();
            throw super.errorFactory.createException(7002, "08001");
        }
        ttc.readMessage(ek);
        charsetId = (short) ek.serverCharset;
        serverCharsetId = charsetId;

        // get the new password, if one is supplied
        char[] newPassword = null;
        if (authType == 2 || authType == 4) {
            // A supplied new password is always kept for sending; if it equals the current
            // password character for character, warning 7054 is added as well.
            char[] supplied = super.connectionProperties.getNewPassword();
            if (supplied != null && supplied.length > 0) {
                if (supplied.length == password.length) {
                    // compare the passwords
                    int c = 0;
                    boolean matches = true;
                    do {
                        if (supplied[c] != password[c])
                            matches = false;
                        c++;
                    } while (matches && c < supplied.length);
                    if (matches) {
                        super.warnings.addWarning(7054);
                    }
                }
                newPassword = supplied;
            }
        }

        // codePageOverride overrides the charset returned by the database
        String codePage = super.connectionProperties.get("codePageOverride");

        String javaEncoding;
        short overrideCharsetId = 0;

        // An override known to mapCodePageOverride replaces charsetId and is translated by
        // mapCodePageName; an unknown override is used as the encoding name itself and loaded from
        // a table file named after it with ".t" appended.
        if ((codePage != null) && (!codePage.equals(""))) {
            overrideCharsetId = mapCodePageOverride(codePage);
            if (overrideCharsetId == -1) {
                javaEncoding = codePage;
            } else {
                javaEncoding = mapCodePageName(codePage);
                charsetId = overrideCharsetId;
            }
        } else {
            // determine the encoding using the charsetId returned by the server
            javaEncoding = charsetNameForId(charsetId);
            // default to UTF8 if not found
            if (javaEncoding == null)
                javaEncoding = "UTF8";
        }
        // With a UTF8 client and a server set outside the UTF8 family, 871 is negotiated so the
        // server converts, unless the override contains NOCONVERT.
        if (javaEncoding.equalsIgnoreCase("UTF8")) {
            // codePage is null when there is no override; then there is no NOCONVERT either.
            int noconv = (codePage == null) ? -1 : codePage.toUpperCase().indexOf("NOCONVERT");
            if (!isUtf8CharsetId(serverCharsetId) && noconv == -1)
                charsetId = 871;
            this.charConverter = new Utf8Codec();
        } else if (overrideCharsetId == -1) {
            // load a table based converter
            try {
                String tableFile = javaEncoding + ".t";
                this.charConverter = new TableCodec(tableFile);
            } catch (Exception e) {
                String[] args = {codePage};
                throw super.errorFactory.createException(7032, args);
            }
        } else {
            // load using the JDK, fall back to UTF8 if not possible
            try {
                this.charConverter = CharsetConverter.getInstance(javaEncoding,
                    super.connection.getCharsetLoader());
            } catch (CodecException jce) {
                String[] args = {javaEncoding};
                super.warnings.addWarning(7033, args);
                String[] argument = {jce.getMessage()};
                super.warnings.addWarning(6001, argument);
                charsetId = 871;
                this.charConverter = new Utf8Codec();
            }
        }

        if (isUtf8CharsetId(charsetId) && wireProtocolMode) {
            super.warnings.addWarning(7041);
            wireProtocolMode = false;
        }

        // A negotiated id that differs from the server's sets charset flag 2, which is copied into
        // the version request below.
        if (charsetId == serverCharsetId) {
            sameCharset = true;
        } else {
            ek.charsetFlags = 2;
            sameCharset = false;
        }

        // Japanese server charset with a converting client
        if ((serverCharsetId == 830 ||
                serverCharsetId == 832 ||
                serverCharsetId == 834 ||
                serverCharsetId == 838) && !sameCharset) {
            // Set only for server ids 830, 832, 834 or 838 when the client converts to another
            // set.
            japaneseCharset = true;
        } else {
            japaneseCharset = false;
        }
        // setup the character converters
        netStream.spareBuffer = this.charConverter;
        // The reader and writer get the converter before the version negotiation is sent.
        netStream.getReader().setOwner(this.charConverter);
        netStream.getWriter().setEncoder(this.charConverter);

        // do the protocol version negotiation
        ProtocolVersionRequest lr = new ProtocolVersionRequest();
        lr.charsetId = charsetId;
        lr.ncharCharsetId = charsetId;
        lr.flags = (byte) ek.charsetFlags;
        // The negotiation yields the wire protocol version used for the password scheme and also
        // receives the new password; a reply other than code 2 closes the session and raises 7002.
        wireProtocolVersion = lr.negotiate(ek, super.connectionProperties.get("wireProtocolVersion"),
                                         newPassword);
        ttc.sendMessage(lr);
        ttc.endCall();
        ttc.readStatus();

        if (ttc.readResponseCode() != 2) {
            netStream.close();
            throw super.errorFactory.createException(7002, "08001");
        }

        ttc.readMessage(lr);

        // The version is read again after negotiation so the limits below use the final value.
        parseVersionNumber(fetchVersionString());

        if (serverVersion < 1000000000L)
            maxVarcharLen = 86;
        else
            maxVarcharLen = 4000;

        charWidth = getCharWidth(serverCharsetId);

        // determine the maxLobBindLen
        if (!wireProtocolMode && serverVersion >= 801070000L)
            maxLobBindLen = Integer.MAX_VALUE;
        else
            maxLobBindLen = 4000;

        if (serverVersion < 902000400L)
            maxVarcharBind = 4000/charWidth;
        else
            maxVarcharBind = 4000;

        if (sameCharset)
            maxBindLen = 4000;
        else
            maxBindLen = 4000/charWidth;

        // useLargeMaxLen is maxBindLen when the property is "true", otherwise 1.
        String largeMaxLen = super.connectionProperties.get("useLargeMaxLen");
        if ((largeMaxLen != null) && (largeMaxLen.equalsIgnoreCase("true")))
            useLargeMaxLen = maxBindLen;
        else
            useLargeMaxLen = 1;

        // modify the authorization request
        int role = 0;
        String sysLoginRole = null;
        try
        {
            sysLoginRole = super.connectionProperties.get("sysLoginRole");
        }
        catch (Exception e) { }
        // SYSDBA or SYSOPER adds that role to the logon; any other value adds none.
        if(sysLoginRole != null)
        {
            if(sysLoginRole.equalsIgnoreCase("SYSDBA"))
                role = SessionRequest.ROLE_SYSDBA;
            else if(sysLoginRole.equalsIgnoreCase("SYSOPER"))
                role = SessionRequest.ROLE_SYSOPER;
        }
        // First logon request: for authTypes 0, 1 and 3 its reply completes login and gives the
        // default keys; for 2 and 4 the reply carries key material and a second request sends the
        // encrypted password and any new password.
        SessionRequest su = new SessionRequest(currentUser, sameCharset, role, clientHostName,
                applicationName, this.programId, linkName, linkUser);

        ttc.sendMessage(su);
        ttc.endCall();
        ttc.readStatus();

        // clear error status
        callStatus.errorCode = 0;

        // get the response
        executeCall(su);

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            netStream.close();
            throw lastError;
        }

        if (authType != 2 && authType != 4) {
            // copy over the new authorization keys
            defaultSessionId = currentSessionId = su.getSessionId();
            defaultSerialNum = currentSerialNum = su.getSerialNum();
        } else {
            byte[][] encdata = new byte[3][];
            // Slots that buildAuthResponse does not fill stay null.
            buildAuthResponse(su, currentUser, password, newPassword, encdata);
            su.setSessionKeyIn(encdata[0]);
            su.setPassword(encdata[1]);
            su.setNewPassword(encdata[2]);

            // login again with encrypted password
            ttc.sendMessage(su);
            ttc.endCall();
            ttc.readStatus();

            // clear error status
            callStatus.errorCode = 0;

            // get the response
            executeCall(su);

            // check for error
            if (callStatus.errorCode != 0) {
                String[] sa = {callStatus.errorMessage};
                lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
                netStream.close();
                throw lastError;
            }

            // copy over the new authorization keys
            defaultSessionId = currentSessionId = su.getSessionId();
            defaultSerialNum = currentSerialNum = su.getSerialNum();
        }
    }

    /**
     * Runs a query returning a single value and returns the first column
     * of the first row, or null on any failure.
     */
    private final char[] queryCharArray(String sql) {
        try {
            // build request
            ExecuteRequest sr = new ExecuteRequest(this);
            // The reply has to show code 16 before the descriptor, 6 before the define record and
            // 7 before the row; any other order returns null, as does any exception.
            sr.setOptions(32865);
            sr.setSql(sql);
            sr.setBindInfo((BindValueList) null);
            sr.setReturnsRows(true);
            sr.setCursorId(callSequence);
            ttc.sendMessage(sr);
            ttc.endCall();
            ttc.readStatus();

            if (executeCall(sr) != 16)
                return null;

            // load the result descriptor
            ResultDescriptor rd = new ResultDescriptor(this);
            ttc.readMessage(rd);
            ColumnMetadata[] cols = rd.getColumns();

            if (executeCall(sr) != 6)
                return null;

            // get the defines
            ttc.readMessage(new ReturnCodeMessage());

            if (executeCall(sr) != 7)
                return null;

            // get the data
            BindRowMessage dr = new BindRowMessage(this, false, cols);
            ttc.readMessage(dr);

            ColumnMetadata col = (ColumnMetadata) cols[0];
            // The first column's bytes are decoded into a buffer of minBytesPerChar times their
            // count; a full buffer is returned as is, a shorter result is copied into an
            // exact-length array.
            char[] value = new char[netStream.spareBuffer.minBytesPerChar() * col.nameBytes.length];
            int chars = netStream.spareBuffer.decodeInto(col.nameBytes, 0, col.nameBytes.length, value, 0);
            if (chars >= value.length) {
                return value;
            }
            char[] newval = new char[chars];
            for (int i = 0; i < chars; i++)
                newval[i] = value[i];
            return newval;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cached by region id; a failed lookup returns null without caching, so the next request for
     * that region asks the server again.
     */
    public TimezoneTransition[] getTimezoneTransitions(int tzId) {
        if (tzTransitionCache == null)
            tzTransitionCache = new HashMap();
        else {
            Object entry = tzTransitionCache.get(new Integer(tzId));
            if (entry != null)
                return (TimezoneTransition[]) entry;
        }

        ExecuteRequest sr = new ExecuteRequest(this);
        try {
            // build request
            sr.setOptions(1065);
            // The region id goes in as a type 6 bind (the code describeColumnType uses for
            // NUMBER), and the packed transitions come back in a type 24 output bind of up to 4000
            // bytes.
            sr.setSql("BEGIN DBMS_UTILITY.GET_TZ_TRANSITIONS(:V1,:V2); END;");
            sr.setPlsql(true);
            BindValueList blist = new BindValueList();

            byte[] transDetails = new byte[22];
            int timezoneIdLen = NumberCodec.encodeInt(transDetails, 0, tzId);

            // input: V1
            BindValue input = blist.allocate();
            input.setup(6, 0, 0, 22, 0, 0, null, this.netStream.spareBuffer);
            input.buffer = transDetails;
            input.bufferLength = timezoneIdLen;
            input.paramFlags = 32;

            // output: V2
            BindValue output = blist.allocate();
            output.setup(24, 0, 0, 4000, 0, 0, null, this.netStream.spareBuffer);
            output.paramFlags = 16;
            sr.setBindInfo(blist);
            sr.setReturnsRows(false);
            sr.setCursorId(callSequence);
            ttc.sendMessage(sr);
            BindRowMessage response = new BindRowMessage(this);
            response.setColumnInfo(blist);
            // The bind row is sent right after the request within the same call.
            ttc.sendMessage(response);
            ttc.endCall();
            ttc.readStatus();

            // Only a data reply (7) is parsed; the finally block drains whatever remains of the
            // call and ignores its errors.
            if (executeCall(sr) != 7)
                return null;

            ttc.readMessage(response);
            byte[] packed = (byte[]) output.getBytesAt(0, (ErrorFactory) null);
            ConnectionSession.checkAssertion("Invalid timezoneRegion", tzId <= 32767);

            // One count byte, so at most 255 records; in each 10-byte record century and year
            // carry 100, hour and minute carry 1, month and day are plain. Bytes 120 and 105 give
            // 20*100 + 5 = 2005; the seventh byte is not read, so second is 0.
            int records = packed[0] & 0xff;
            int[] fields = new int[10];

            TimezoneTransition[] transitions = new TimezoneTransition[records];
            for (int i = 0 ; i < records ; i++) {
                int offset = i * tzRecordLength + 1;
                for (int k = 0 ; k < tzRecordLength ; k++) {
                    fields[k] = packed[offset + k];
                }

                TimezoneTransition t = new TimezoneTransition();
                ConnectionSession.checkAssertion("Invalid year", ((fields[0] & 0xff) - 100) * 100 + ((fields[1] & 0xff) - 100) <= 32767 && ((fields[0] & 0xff) - 100) * 100 + ((fields[1] & 0xff) - 100) >= 0);
                t.year = ((fields[0] & 0xff) - 100) * 100 + ((fields[1] & 0xff) - 100);
                t.month = fields[2] & 0xff;
                t.day = fields[3] & 0xff;
                t.hour = (fields[4] & 0xff) - 1;
                t.minute = (fields[5] & 0xff) - 1;
                t.second = 0;
                t.tzHours = fields[7] & 0xff;
                t.tzMinutes = fields[8] & 0xff;
                ConnectionSession.checkAssertion("Invalid Dst", (fields[9] & 0xff) >= 0 && (fields[9] & 0xff) <= 127);
                t.dstFlag = fields[9];
                transitions[i] = t;
            }

            tzTransitionCache.put(new Integer(tzId), transitions);
            return transitions;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                executeCall(sr);
            } catch (Exception e) { }
        }
    }

    /**
     * Replaces the region encoded in bytes 11 and 12 with the hour and minute offset in effect at
     * that timestamp; an unknown region leaves the bytes as they are.
     */
    public void adjustTimezoneBytes(byte[] timestamp) {
        TimezoneTransition[] transitions;
        TimezoneTransition adjust;

        // Region id is the low 7 bits of byte 11 shifted left by 6 plus the top 6 bits of byte 12:
        // bytes 0x81 and 0x08 give 64 + 2 = 66.
        transitions = getTimezoneTransitions(((timestamp[11] & 0x7f) << 6) + (((timestamp[12] & 0xff) >> 2)));

        // unknown timezone
        if (transitions == null) {
            return;
        }

        // Year bytes each carry 100, so 120 and 105 give 12000 + 105 - 10100 = 2005; hour and
        // minute bytes carry 1.
        int year = (timestamp[0] & 0xff) * 100 + (timestamp[1] & 0xff) - 10100;
        int month = timestamp[2] & 0xff;
        int day = timestamp[3] & 0xff;
        int hour = (timestamp[4] & 0xff) - 1;
        int minute = (timestamp[5] & 0xff) - 1;

        // select the first entry which has a date greater than the provided timestamp
        int i;
        adjust = null;
        // Finds the first transition later than the timestamp and uses the one before it; a
        // timestamp before all transitions uses the first one, after all of them the last one.
        for (i = 0 ; i < transitions.length ; i++) {
            adjust = transitions[i];
            if (year < adjust.year ||
                (year == adjust.year && month < adjust.month) ||
                (year == adjust.year && month == adjust.month && day < adjust.day) ||
                (year == adjust.year && month == adjust.month && day == adjust.day && hour < adjust.hour) ||
                (year == adjust.year && month == adjust.month && day == adjust.day && hour == adjust.hour && minute < adjust.minute)) {
                break;
            }
        }

        // select the previous entry
        if (i > 0) adjust = transitions[i - 1];

        timestamp[11] = (byte) (adjust.tzHours);
        timestamp[12] = (byte) (adjust.tzMinutes);
    }

    /**
     * The 0=1 predicate returns no rows, so the reply only describes the columns; table and
     * columns are inserted as given, and the request is kept in lastDescribe for initNetSession
     * and callStatus.
     */
    public ColumnMetadata[] describeTable(String table, String columns)
    throws SQLException {
        // create sql statement
        StringBuffer sql = new StringBuffer("select ");
        sql.append(columns);
        sql.append(" from ");
        sql.append(table);
        sql.append(" where 0=1");

        // create the describe request
        ColumnDescribeRequest dr = new ColumnDescribeRequest(sql.toString(), this);

        ttc.sendMessage(dr);
        lastDescribe = dr;
        ttc.endCall();
        ttc.readStatus();

        // clear error status
        callStatus.errorCode = 0;

        // get the response
        executeCall(dr);
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            throw lastError;
        }

        return dr.getColumns();
    }

    private final char[] queryCurrentUser() {
        return queryCharArray("select USER from DUAL");
    }

    private final String queryDbTimezoneOffset() {
        char[] value = queryCharArray("select TZ_OFFSET(DBTIMEZONE) from dual");
        if (value == null)
            return null;
        return new String(value);
    }

    private final void querySessionTimezoneOffset() {
        char[] value = queryCharArray("select TZ_OFFSET(sessiontimezone) from dual");
        if (value == null) {
            sessionTimezone = null;
        }
        else {
            sessionTimezone = new String(value);
        }
    }

    /**
     * Parses "[+|-]H:M" texts, dropping one trailing non-digit: database "+00:00" and session
     * "-3:30" give 0 and -210 minutes, so tzDiffHours -3, tzDiffMinutes -30, sessionTzHours -3 and
     * sessionTzMinutes -30. Any failure, including a null database offset, adds warning 7043 and
     * leaves the fields not yet assigned unchanged.
     */
    private final void computeTimezoneDiff() {
        try {
            int index = dbTimezone.indexOf(':');
            String str = dbTimezone.substring(0, index);
            int dbNeg = 0;
            if( str.charAt(0) == '-')
            {
                dbNeg = 1;
                str = str.substring(1);
            }
            else if( str.charAt(0) == '+')
            {
                str = str.substring(1);
            }
            int dbHours = Integer.parseInt(str);

            str = dbTimezone.substring(index+1);
            char temp = str.charAt(str.length()-1);
            if( temp < '0' || temp > '9')
            {
                // strip a non-digit suffix
                str = str.substring(0,str.length()-1);
            }

            int dbMinutes = Integer.parseInt(str);
            index = sessionTimezone.indexOf(':');

            str = sessionTimezone.substring(0, index);
            int sessionNeg = 0;
            if( str.charAt(0) == '-')
            {
                sessionNeg = 1;
                str = str.substring(1);
            }
            else if( str.charAt(0) == '+')
            {
                str = str.substring(1);
            }
            sessionTzHours = Integer.parseInt(str);

            str = sessionTimezone.substring(index+1);
            temp = str.charAt(str.length()-1);
            if( temp < '0' || temp > '9')
            {
                // strip a non-digit suffix
                str = str.substring(0,str.length()-1);
            }
            sessionTzMinutes = Integer.parseInt(str);

            int dbDiff;
            int sessionDiff;
            if( dbNeg != 0 )
            {
                dbDiff = -dbHours*60-dbMinutes;
            }
            else
            {
                dbDiff = dbHours*60 + dbMinutes;
            }
            if(sessionNeg != 0)
            {
                sessionDiff = -sessionTzHours*60-sessionTzMinutes;
            }
            else
            {
                sessionDiff = sessionTzHours*60 + sessionTzMinutes;
            }
            // The session parts are negated only now, after sessionDiff has been computed from
            // their unsigned values.
            if (sessionNeg != 0)
            {
                sessionTzHours = -sessionTzHours;
                sessionTzMinutes = -sessionTzMinutes;
            }
            // Now find the difference in minutes
            int diff = sessionDiff - dbDiff;
            tzDiffHours = diff / 60;
            tzDiffMinutes = diff % 60;
        } catch (Exception ignored) {
            super.warnings.addWarning(7043);
        }
    }

    /**
     * The four getters share one lazy refresh: the first one called after tzPending is set
     * re-queries, recomputes and clears the flag for the others.
     */
    public int getTimezoneDiffHours() {
        if (tzPending) {
            querySessionTimezoneOffset();
            computeTimezoneDiff();
            tzPending = false;
        }
        return tzDiffHours;
    }

    public int getTimezoneDiffMinutes() {
        if (tzPending) {
            querySessionTimezoneOffset();
            computeTimezoneDiff();
            tzPending = false;
        }
        return tzDiffMinutes;
    }

    public int getSessionTzHours() {
        if (tzPending) {
            querySessionTimezoneOffset();
            computeTimezoneDiff();
            tzPending = false;
        }
        return sessionTzHours;
    }

    public int getSessionTzMinutes() {
        if (tzPending) {
            querySessionTimezoneOffset();
            computeTimezoneDiff();
            tzPending = false;
        }
        return sessionTzMinutes;
    }

    /**
     * Maps an override name to a server character set id, or -1 when unknown, relying on charsetId
     * still holding the server's id: NOCONVERT keeps it, the SJIS family keeps 834 or 838 and
     * otherwise picks 832, UTF8 keeps a UTF8-family id or picks 871, euc_jp_solaris picks 830.
     */
    private final short mapCodePageOverride(String codePage) throws SQLException {
        if (codePage.toUpperCase().indexOf("NOCONVERT") >=0) {
            noConvert = true;
            return charsetId;
        }
        else if (codePage.equalsIgnoreCase("SJIS")          ||
                 codePage.equalsIgnoreCase("MS932")         ||
                 codePage.equalsIgnoreCase("ENHANCED_SJIS") ||
                 codePage.equalsIgnoreCase("ENHANCED_SJIS_ORACLE")) {
            switch(charsetId) {
            case 834:
                return 834;

            case 838:
                return 838;
            }
            return 832;
        }
        else if (codePage.equalsIgnoreCase("UTF8")) {
            if (isUtf8CharsetId(serverCharsetId))
               return serverCharsetId;
            else
               return 871;
        }
        else if (codePage.equalsIgnoreCase("euc_jp_solaris")) {
            return 830;
        }
        else
            return -1;
    }

    private final String mapCodePageName(String codePage) throws SQLException {
        // Returns the encoding name for an override after cutting off NOCONVERT and everything
        // after it, so "UTF8 NOCONVERT" becomes "UTF8"; SJIS names map to the custom converter
        // names and other names pass through.
        int index = codePage.toUpperCase().indexOf("NOCONVERT");
        if (index >= 0) {
            // Get only the encoding. Ignore the "NOCONVERT" part.
            codePage = codePage.substring(0, index).trim();
        }
        if (codePage.equalsIgnoreCase("SJIS")) {
            return "ORACLE_SJIS";
        }
        else if (codePage.equalsIgnoreCase("ENHANCED_SJIS")) {
            return "CUSTOM_ICU_SJIS";
        }
        else if (codePage.equalsIgnoreCase("ENHANCED_SJIS_ORACLE")) {
            return "CUSTOM_ICU_SJIS_MS932_BIAS";
        }
        else if (codePage.equalsIgnoreCase("MS932")) {
            return codePage;
        }
        else if (codePage.equalsIgnoreCase("UTF8")) {
            return codePage;
        }
        else if (codePage.equalsIgnoreCase("euc_jp_solaris")) {
            return codePage;
        }
        else if (index >= 0) {
            return codePage;
        }
        return codePage;
    }

    /**
     * Encoding names used to load the client converter for a server id; ids not listed give null,
     * which both callers turn into UTF8.
     */
    private final String charsetNameForId(short csid) {
        String name = null;
        switch(csid) {
            case 1:
            case 31:
                name = "ISO8859-1";
                break;
            case 5:
                name = "37";
                break;
            case 6:
                name = "500";
                break;
            case 8:
                name = "285";
                break;
            case 10:
                name = "850";
                break;
            case 32:
                name = "ISO8859-2";
                break;
            case 33:
                name = "ISO8859-3";
                break;
            case 34:
                name = "ISO8859-4";
                break;
            case 35:
                name = "ISO8859-5";
                break;
            case 36:
                name = "ISO8859-6";
                break;
            case 37:
                name = "ISO8859-7";
                break;
            case 38:
                name = "ISO8859-8";
                break;
            case 39:
                name = "ISO8859-9";
                break;
            case 46:
                name = "ISO8859-15";
                break;
            case 167:
                name = "ORA167";
                break;
            case 174:
                name = "1253";
                break;
            case 178:
                name = "1252";
                break;
            case 179:
                name = "1257";
                break;
            case 180:
                name = "273";
                break;
            case 181:
                name = "280";
                break;
            case 183:
                name = "278";
                break;
            case 186:
                name = "297";
                break;
            case 261:
            case 351:
            case 352:
                name = "ROMAN8";
                break;
            case 830:
                name = "EUCJP";
                break;
            case 832:
                name = "CUSTOM_ICU_SJIS_MS932_BIAS";
                break;
            case 834:
                name = "CUSTOM_ICU_SJISYEN_MS932_BIAS";
                break;
            case 838:
                name = "CUSTOM_ICU_SJISTILDE_MS932_BIAS";
                break;
            case 840:
                name = "EUC_KR";
                break;
            case 846:
                name = "MS949";
                break;
            case 852:
                name = "GBK";
                break;
            case 865:
                name = "BIG5";
                break;
            case 870:
            case 871:
            case 872:
            case 873:
                name = "UTF8";
                break;
            case 2000:
                name = "UCS2";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * The four ids treated as the UTF8 family throughout login and code page mapping.
     */
    final boolean isUtf8CharsetId(int csid) {
        switch (csid) {
            case 870:
            case 871:
            case 872:
            case 873:
                return true;
            default:
                return false;
        }
    }

    /**
     * Surrounding double quotes are removed from the user name, and from the password only when it
     * is longer than two characters; the hash uses charWidth > 1 as its multi-byte flag, and a key
     * is then derived with the server's session key.
     */
    protected byte[] encryptCredentials(char[] username, char[] password, byte[] sessionKey)
    throws SQLException {
        // strip surrounding double quotes
        if (username[0] == '\"' && username[(username.length - 1)] == '\"') {
            char[] oldun = username;
            username = new char[oldun.length - 2];
            for (int i = 0; i < username.length; i++) username[i] = oldun[i+1];
        }
        if (password != null && password.length > 2) {
            if (password[0] == '\"' && password[(password.length - 1)] == '\"') {
                char[] oldpw = password;
                password = new char[oldpw.length - 2];
                for (int i = 0; i < password.length; i++) password[i] = oldpw[i+1];
            }
        }
        PasswordCipher c = new PasswordCipher();
        return c.deriveKey(c.hash(username, password, charWidth > 1), sessionKey);
    }

    /**
     * Encodes the password with the session converter, pads it to a multiple of 8 bytes, encrypts
     * it with the derived key and writes upper-case hex followed by one hex digit for the pad
     * count.
     */
    protected byte[] encodePassword(char[] password, byte[] sessionKey)
    throws SQLException {
        // strip surrounding double quotes
        if (password != null && password.length > 2) {
            if (password[0] == '\"' && password[(password.length - 1)] == '\"') {
                char[] oldpw = password;
                password = new char[oldpw.length - 2];
                for (int i = 0; i < password.length; i++)
                    password[i] = oldpw[i+1];
            }
        }
        PasswordCipher c = new PasswordCipher();

        byte[] sarr;
        try {
            sarr = netStream.spareBuffer.toBytes(password, 0, password.length);
        } catch (CodecException e) {
            throw super.errorFactory.createException(7003, "08001");
        }
        // pad the password to a multiple of 8
        int length = sarr.length;
        // The buffer is padded to a multiple of 8. For example, a 5-byte password gives pad
        // 3, an 8-byte buffer and a 17-byte hex result whose last character is '3'.
        int pad = length % 8 > 0 ? 8 - length % 8 : 0;
        byte[] buf = new byte[length + pad];
        System.arraycopy(sarr, 0, buf, 0, length);

        // encrypt the password value
        byte[] ept = c.encrypt(sessionKey, buf);

        // convert it to hex
        byte[] hex = new byte[(buf.length * 2) + 1];
        // The hex buffer holds two digits per padded byte plus the pad digit, so a cipher result
        // longer than the padded input raises 7003.
        if (hex.length < (2 * ept.length)) {
            // string is too long
            throw super.errorFactory.createException(7003, "08001");
        }
        for (int i = 0; i < ept.length; i++) {
            // Each byte becomes its high then low nibble, so 0x3C gives '3' then 'C'.
            hex[( i << 1)]     = toHexDigit((byte)((ept[i] & 0xF0) >> 4));
            hex[((i << 1) + 1)] = toHexDigit((byte) (ept[i] & 0xF));
        }
        // append the pad char
        hex[hex.length - 1] = toHexDigit((byte) pad);
        return hex;
    }

    final byte[] encryptDesCredentials(char[] username, char[] password, byte[] sessionKey)
    {
        // DES counterpart of encryptCredentials, with the same multi-byte flag and no quote
        // stripping.
        return new DesCipher(charWidth > 1).deriveKey(username, password, sessionKey);
    }

    final byte[] encodeDesPassword(char[] password, byte[] sessionKey)
    throws SQLException {
        // Same padding and hex layout as encodePassword, but the bytes come from the platform
        // default charset instead of the session converter, and HexCodec writes the digits.
        DesCipher cipher = new DesCipher(charWidth > 1);
        // convert the password to bytes
        byte[] sarr = (new String(password)).getBytes();

        // pad the password to a multiple of 8
        byte pad;
        if (sarr.length % 8 > 0)
            pad = (byte) (8 - (sarr.length % 8));
        else
            pad = 0;
        byte[] buf = new byte[sarr.length + pad];
        System.arraycopy(sarr, 0, buf, 0, sarr.length);

        // encrypt the password value
        byte[] ept = cipher.encrypt(sessionKey, buf);

        // convert it to hex
        byte[] hex = new byte[(buf.length * 2) + 1];
        if (hex.length < (2 * ept.length))
            throw new SQLException();
        HexCodec.encode(ept, hex);
        // append the pad char
        hex[hex.length - 1] = toHexDigit(pad);
        return hex;
    }

    /**
     * Converts with the platform default encoding named by an OutputStreamWriter; if that
     * converter cannot be used, String.getBytes with the default charset is used.
     */
    final byte[] convertToBytes(char[] password) {
        try {
            return CharToByteConverter.getConverter(new OutputStreamWriter(new ByteArrayOutputStream()).getEncoding())
                    .convertAll(password);
        } catch (Exception e) {
            return new String(password).getBytes();
        }
    }

    final void buildAuthResponse(SessionRequest su,
            char[] username,
            char[] password,
            char[] newPassword,
            byte[][] buffers)
                    throws SQLException {
        // Fills buffers with session key (0), password (1) and new password (2) in the form
        // wireProtocolVersion selects; versions other than 8, 10 and 11 leave all three null.
        switch (wireProtocolVersion) {
        case 8:
        {
            buffers[0] = null;

            // encrypt the password
            byte[] sessionKey = encryptCredentials(username, password, su.getSessionKey());
            buffers[1] = encodePassword(password, sessionKey);
            if (newPassword != null)
                buffers[2] = encodePassword(newPassword, sessionKey);
            break;
        }
        case 10:
            // Version 10 without a verifier uses the DES scheme with the upper-cased user name;
            // with a verifier it continues into the version 11 case.
            if (!su.verifierPresent) {
                buffers[0] = null;
                // fix case to uppercase
                char[] newUserName = new char[username.length];
                for (int i = 0; i < username.length; i++) {
                    newUserName[i] = Character.toUpperCase(username[i]);
                }
                byte[] sessionKey = encryptDesCredentials(newUserName, password, su.getSessionKey());
                buffers[1] = encodeDesPassword(password, sessionKey);
                if (newPassword != null)
                    buffers[2] = encodeDesPassword(newPassword, sessionKey);
                break;
            }
            // with a verifier, fall through to the verifier based exchange
        case 11:
        {
            byte[] b1;
            // Verifier scheme: the key buffer is 64 bytes when verifierFlags is 2361 and 96
            // otherwise, the password buffer 64 bytes; a failure in computeResponse is ignored,
            // leaving them zero-filled, and no new password is produced here.
            if (su.verifierFlags == 2361)
                b1 = new byte[64];
            else
                b1 = new byte[96];
            byte[] b2 = new byte[64];
            char[] newUserName = new char[username.length];
            for (int i = 0; i < username.length; i++) {
                newUserName[i] = Character.toUpperCase(username[i]);
            }
            byte[] b3 = convertToBytes(password);
            su.getSessionKey();
            try {
                VerifierAuth.computeResponse(su.verifierFlags, su.verifierData, newUserName, password, b3,
                        su.getSessionKey(), b1, b2);
            } catch (Exception e) {
            }
            buffers[0] = b1;
            buffers[1] = b2;
            break;
        }
        default:
            break;
        }
    }

    /**
     * Uses only the low nibble: 11 gives 'B' and 3 gives '3'.
     */
    private final byte toHexDigit(byte x) {
        byte xx = (byte) (x & (byte) 0xF);
        if (xx >= 10) {
            xx -= (byte) 10;
            xx += (byte) 'A';
        } else
            xx += (byte) '0';
        return xx;
    }

    protected void selectEndpoint() throws SQLException {
        // With a TNS entry name, the endpoints stored on the connection are used: during failover
        // only the one at the 1-based current index, otherwise each in turn until one connects;
        // failures are chained with setNextException onto the first, which is thrown.
        String tnsServerName = super.connectionProperties.get("TNSServerName");
        if ((tnsServerName != null) && (tnsServerName.length() == 0))
            tnsServerName = null;

        if (tnsServerName != null) {
            ArrayList list = super.connection.getTnsEndpoints();
            if (super.connection.getFailoverCount() != 0) {
                TnsEndpoint endpoint =
                    (TnsEndpoint) list.get(super.connection.getCurrentServerIndex() - 1);
                prepareRetry(2);
                connectEndpoint(endpoint, true);
            } else {
                SQLException initialError = null;
                SQLException lastException = null;
                boolean connected = false;
                for (int i = 0; !connected && i < list.size(); i++) {
                    TnsEndpoint endpoint = (TnsEndpoint) list.get(i);
                    try {
                        prepareRetry(2);
                        connectEndpoint(endpoint, true);
                        connected = true;
                    } catch (SQLException e) {
                        if (initialError == null) {
                            initialError = e;
                            lastException = e;
                        } else {
                            lastException.setNextException(e);
                            lastException = e;
                        }
                    }
                }
                if (! connected)
                    throw initialError;
            }
        } else {
            String serverName = super.connectionProperties.get("serverName");
            String portNumber = super.connectionProperties.get("portNumber");
            String SID = super.connectionProperties.get("SID");
            String serviceName = super.connectionProperties.get("serviceName");
            String srvrType = super.connectionProperties.get("serverType");
            String ur = super.connectionProperties.get("UR");
            // Without SID or serviceName, databaseName is used as the SID.
            if ((SID == null || SID.length() == 0) &&
                (serviceName == null || serviceName.length() == 0)) {
                String databaseName = super.connectionProperties.get("databaseName");
                if ((databaseName != null) && (databaseName.length() > 0))
                    SID = databaseName;
            }
            if (serverName == null) {
                throw super.errorFactory.createException(7012, "08001");
            }

            // SDUSize is taken only from 512 to 32767; otherwise 8192.
            int sduSize = 8192;
            try {
                int i = Integer.parseInt(super.connectionProperties.get("SDUSize"));
                if ((i >= 512) && (i <= 32767)) {
                    sduSize = i;
                }
            } catch (Exception e) {}

            connectEndpoint(new TnsEndpoint(serverName, portNumber, serviceName, SID, srvrType, ur, sduSize,
                                  super.errorFactory), false);
        }
    }

    /**
     * Opens the socket, then sends connect packets until the listener accepts, following redirects
     * and resending when asked, and finally applies networkTimeout to the socket.
     */
    final void connectEndpoint(TnsEndpoint endpoint, boolean preUserDriver) throws SQLException {
        boolean connected = false;

        ConnectDataBuilder connect = new ConnectDataBuilder(clientUser);
        String command = endpoint.buildConnectString(connect);
        String hostNameAddress = endpoint.getAddress().getHost();
        int portNumber = endpoint.getAddress().getPort();
        boolean crypt = false;
        // TNS endpoints take encryption from their protocol (TCPS); direct connections only when
        // encryptionMethod is SSL.
        if (preUserDriver) {
            crypt = endpoint.getAddress().getProtocol() == TnsProtocol.TCPS;
        }
        else {
            String encryptionMethod = super.connectionProperties.get("encryptionMethod");
            if (encryptionMethod != null &&
                !encryptionMethod.equalsIgnoreCase("noEncryption") &&
                encryptionMethod.equalsIgnoreCase("SSL")) {
                crypt = true;
            }
        }

        Properties props = super.connectionProperties.toProperties();
        Properties sslProps = props;
        Socket socket;
        try {
            if (crypt)  {
                String s = props.getProperty("HOSTNAMEINCERTIFICATE");
                // "#SERVERNAME#" is replaced by the real host in a Properties object that falls
                // back to the given ones, so those stay unchanged.
                if (s != null && s.equalsIgnoreCase("#SERVERNAME#")) {
                    sslProps = new Properties(props);
                    sslProps.put("HOSTNAMEINCERTIFICATE", hostNameAddress);
                }
                socket = PlainSocketConnector.connectSsl(hostNameAddress, portNumber, sslProps);
            }
            else {
                socket = PlainSocketConnector.connect(hostNameAddress, portNumber, props);
            }
            PlainSocketConnector.applyBufferSizes(socket, props, 65536, 0);
        } catch (CodecException jde) {
            throw super.errorFactory.fromException(jde, "08001");
        }

        int sduSize = endpoint.getSduSize();
        netStream = new NetSession(socket, this, sduSize, super.errorFactory, super.warnings);

        // select the endpoint, may need to redirect to another host
        while (!connected) {
            ConnectPacket packet = new ConnectPacket(netStream, command.toString());

            // Kerberos logins mark the connect packet, NTLM-style ones set flag 1.
            if (authType == 3 || authType == 4)
                packet.kerberos = true;
            if (authType == 0)
                packet.setFlags(1);
            packet.send();

            // Reply types: 2 accept (takes the options and the agreed SDU size), 3 also counts as
            // connected, 4 refuse, 5 redirect, 11 resend; anything else raises 7002.
            switch (packet.getResponseType()) {
            case 2:
            {
                // accept
                AcceptPacket accept = new AcceptPacket(netStream);
                accept.read();
                protocolFlags = accept.options;
                netStream.setSduSize(accept.sduSize);
                connected = true;
                continue;
            }

            case 3:
                connected = true;
                continue;

            case 4:
            {
                // refuse
                RefusePacket refuse = new RefusePacket(netStream);
                refuse.read();
                int reason = refuse.reason;

                // extract out the error
                int errindex = refuse.text.indexOf("ERR=") + 4;
                int errend = refuse.text.indexOf(')', errindex);

                // close up the underlying socket stream
                netStream.close();

                if (errindex > 0 && errend > errindex) {
                    reason = Integer.parseInt(refuse.text.substring(errindex, errend));
                }
                String[] args = new String[1];

                if (reason == 12505) {
                    args[0] = endpoint.getConnectData().getSid();
                    throw netStream.errorFactory.createException(7028, args, "08001", reason);
                } else if (reason == 12514) {
                    args[0] = endpoint.getConnectData().getServiceName();
                    throw netStream.errorFactory.createException(7034, args, "08001", reason);
                }
                //12519 - TNS:no appropriate service handler found
                //12515 - TNS:could not find free dispatcher
                else if (reason == 12519 || reason == 12515) {
                    args[0] = String.valueOf(reason);
                    throw netStream.errorFactory.createException(7029, args, "08001", reason);
                } else if (reason == 12526) {  //12526 - TNS listener: all appropriate instances are in restricted state
                    args[0] = refuse.text;
                    throw netStream.errorFactory.createException(7055, args, "08001", reason);
                } else {
                    args[0] = refuse.text;
                    throw netStream.errorFactory.createException(7027, args, "08001", reason);
                }
            }

            case 5:
            {
                // redirect
                RedirectPacket redirect = new RedirectPacket(netStream);
                redirect.read();

                // repackage it, and reconnect to the new location
                endpoint = new TnsEndpoint(endpoint, redirect.address);
                command = endpoint.buildConnectString(connect);
                String newHost = endpoint.getAddress().getHost();
                int newPort = endpoint.getAddress().getPort();

                // close up the underlying socket stream
                netStream.close();

                // and now connect to the new end point
                try {
                    if (crypt)
                        socket = PlainSocketConnector.connectSsl(newHost, newPort, sslProps);
                    else
                        socket = PlainSocketConnector.connect(newHost, newPort, props);
                } catch (Exception e) {
                    // A failed reconnect raises 7040 naming host and port, with the cause chained.
                    String[] argument = {newHost, String.valueOf(newPort)};
                    SQLException e1 = super.errorFactory.createException(7040, argument, "08001");
                    e1.setNextException(super.errorFactory.fromException(e));
                    throw e1;
                }
                PlainSocketConnector.applyBufferSizes(socket, props, 65536, 0);
                netStream = new NetSession(socket, this, sduSize, super.errorFactory, super.warnings);
                continue;
            }

            case 11:
                // resend the connect packet
                continue;

            default:
                throw super.errorFactory.createException(7002, "08001");
            }
        }

        // set the socket time out
        String timeoutText = super.connectionProperties.get("networkTimeout");
        // networkTimeout is in seconds, so 30 becomes 30005 ms on the current socket and is
        // recorded on the connection; values of 0 or less, or non-numbers, leave the socket as it
        // is.
        if (timeoutText != null) {
            int i = 0;
            try {
                i = Integer.parseInt(timeoutText);
            } catch (Exception ignore) {
            }
            if (i > 0) {
                try {
                    i = (i*1000) + 5;
                    socket.setSoTimeout(i);
                    super.connection.socketTimeout = i;
                } catch (Exception unable) {
                }
            }
        }
    }

    public BaseCursor createCursor()
    throws SQLException {
        return new OracleDatabaseMetaData(this);
    }

    protected StatementBase createPreparedHandle(int type, int concur) throws SQLException {
        return new OracleImplStatement(netStream, this);
    }

    public EscapeProcessor createLobHandler()
    throws SQLException {
        return new OracleSqlTranslator(this);
    }

    /**
     * Adds the set of driver properties
     */
    protected void addDriverProperties(DriverPropertyTable dpt) {

        // Shared allowed values for the true/false properties; each entry gives name, description,
        // default, allowed values and a flag.
        String[] choices = {"true", "false"};

        dpt.addProperty("user", "Oracle user", "", null, false);
        dpt.addProperty("password", "Oracle Password", "", null, false);
        dpt.addProperty("serverName", "Database Server Host Name", "", null, false);
        dpt.addProperty("portNumber", "Database Server Port Number", "1521", null, false);
        dpt.addProperty("SID", "Oracle SID", "", null, false);
        dpt.addProperty("refCursorSupport",
                "REFCURSOR variables returned as multiple result sets", "true", null, false);
        dpt.addProperty("FetchTSWTZasTimestamp",
               "turn on to fetch TIMESTAMP WITH TIMEZONES values as timestamps", "false", null, false);
        dpt.addProperty("serviceName", "Oracle service name", "", null, false);

        dpt.addProperty("TNSNamesFile",
                "Fully qualified path of the file containing TNS name information. " +
                "Typically, this file is named TNSNAMES.ORA",
                "", null, false);

        dpt.addProperty("TNSServerName",
                "The name of the entry within the TNSNamesFile to be used for connection information",
                "", null, false);

        dpt.addProperty("codePageOverride", "Code page override", "", null, false);

        dpt.addProperty("enableCancelTimeout", "Enable Cancel Timeout", "false", null, false);

        dpt.addProperty("enableServerResultCache",
              "Determines whether the driver will alter the session at connect time so that the ResultCache operator is added to the root of all SELECT statements.",
              "false", choices, false);

        dpt.addProperty("sendFloatParametersAsString",
              "Indicates whether float/real/double parameters are to be sent to the server in string format",
              "false", null, false);

        dpt.addProperty("supportLinks",
              "Indicates whether the application intends to use Oracle database links",
              "false", null, false);

        dpt.addProperty("wireProtocolMode",
              "Indicates whether the driver should optimize for repeating result set data (2) or non-repeating result set data (1)", "1",
              new String[]{"1", "2"}, false);

        dpt.addProperty("serverType",
              "Determines whether a connection is established to a dedicated or shared server process",
              "", new String[]{"", "dedicated", "shared"}, false);

        dpt.addProperty("authenticationMethod",
              "Authentication method used to connect", "auto",
              new String[]{"auto", "kerberos", "kerberosUIDPassword", "type2", "ntlm", "client", "UserIdPassword","none"}, false);

        dpt.addProperty("sysLoginRole",
              "System login role for specified user", "",new String[]{"","SYSDBA","SYSOPER"}, false);
        dpt.addProperty("commitBehavior",
              "Controls the way redo information is written to the redo logs during the commit operation.",
              "serverDefault",
              new String[]{"serverDefault", "waitImmediate", "waitBatch", "noWaitImmediate", "noWaitBatch"}, false);

        dpt.addProperty("encryptionMethod",
              "Specifies the driver encryption method. " +
              "The encryption method determines whether the driver encrypts and decrypts the data sent " +
              "between the driver and the database server.",
              "NoEncryption", new String[]{"NoEncryption", "SSL"}, false);

        dpt.addProperty("keyStore",
              "The location of the key store used for SSL client authentication", "", null, false);

        dpt.addProperty("keyStorePassword",
              "The password needed to access the contents of the key store", "", null, false);

        dpt.addProperty("keyPassword",
              "The password of the key in the key store used for SSL client authentication", "", null, false);

        dpt.addProperty("trustStore",
              "The location of the trust store used for SSL server authentication", "", null, false);

        dpt.addProperty("trustStorePassword",
              "The password needed to access the contents of the trust store", "", null, false);

        dpt.addProperty("validateServerCertificate",
              "Specifies whether the driver will validate the server certificate " +
              "returned by the database server.", "true", null, false);

        dpt.addProperty("hostNameInCertificate",
              "Specifies the name the driver will use to compare with the Common Name in the certificate " +
              "returned by the database server during the SSL session establishment.", "", null, false);

        dpt.addProperty("initialColumnBufferSize",
              "Specifies the initial size, in bytes, of the buffer into " +
              "which each column value is placed.",
              "-1", null, false);

        dpt.addProperty("stringParamsMustMatchCharColumns",
              "Indicates to the driver that it should bind string params in such " +
              "a way that matching against CHAR columns works properly.",
              "true", choices, false);

        dpt.addProperty("SDUSize",
              "The desired Session Data Unit size, in bytes, with which to interact with " +
              "the Oracle server. Default is 8192",
              "", null, false);

        dpt.addProperty("newPassword",
            "The value to which the password should be changed on a successful connect attempt.",
            "", null, false);

        dpt.addProperty("editionName",
            "For Oracle 11gR2 and later servers, indicates the name of the Oracle edition to be used.",
            "", null, false);

        dpt.addProperty("bulkLoadOptions",
              "Bitmask which controls the bulk load process.", "0", null, false);

        dpt.addProperty("reportRecycleBin",
              "Indicates whether DatabaseMetaData result sets should include 'BIN$' tables.",
              "true", choices, false);
        dpt.addProperty("action", "Client action.", "", null, false);
        dpt.addProperty("clientID", "Client identifier.", "", null, false);
        dpt.addProperty("module", "Client module.", "", null, false);
    }

    public short getCallSequence() throws SQLException {
        return callSequence;
    }

    protected void setSavepoint(String name) throws SQLException {
        // The name is concatenated into the SAVEPOINT statement, so checkIdentifier has to accept
        // it first; the statement runs on the callSequence cursor and a server error raises 6001.
        checkIdentifier(name);

        // build request
        ExecuteRequest sr = new ExecuteRequest(this);
        sr.setOptions(32801);
        sr.setSql("SAVEPOINT " + name);
        sr.setCursorId(callSequence);
        ttc.sendMessage(sr);
        ttc.endCall();
        ttc.readStatus();

        executeCall(sr);

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            throw netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
        }
    }

    protected void releaseSavepoint(String name) throws SQLException {
        // Oracle does not support releasing savepoints; intentionally a no-op
    }

    protected void rollbackToSavepoint(String name) throws SQLException {
        // Same identifier check and execution as setSavepoint, for ROLLBACK TO SAVEPOINT.
        checkIdentifier(name);

        // build request
        ExecuteRequest sr = new ExecuteRequest(this);
        sr.setOptions(32801);
        sr.setSql("ROLLBACK TO SAVEPOINT " + name);
        sr.setCursorId(callSequence);
        ttc.sendMessage(sr);
        ttc.endCall();
        ttc.readStatus();

        executeCall(sr);

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            throw netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
        }
    }

    /**
     * Checks that a name is a plain or double-quoted SQL identifier.
     */
    private final void checkIdentifier(String name) throws SQLException {
        // A quoted name may hold anything except a double quote or NUL between its quotes, an
        // unquoted one only letters, digits, _, $ and #; "SP_1" passes, while "a b" or a null or
        // empty name raises 7009 with HY024.
        int len = (name == null) ? 0 : name.length();
        boolean valid = len > 0;
        if (valid && len > 1 && name.charAt(0) == '"' && name.charAt(len - 1) == '"') {
            for (int i = 1; valid && i < len - 1; i++) {
                char c = name.charAt(i);
                valid = c != '"' && c != 0;
            }
        } else {
            for (int i = 0; valid && i < len; i++) {
                char c = name.charAt(i);
                valid = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
            }
        }
        if (!valid)
            throw super.errorFactory.createException(7009, "HY024");
    }

    protected void commitTransaction() throws SQLException {
        // With LOBs registered, the commit goes through each of them (op 2), failures are ignored,
        // no CommitRequest is sent, and the LOB list is emptied.
        if (this.lobCount != 0) {
            // end the transaction through the open LOBs
            for (int i=0; i<this.lobCount; i++) {
                try {
                    openLobs[i].sendCursorOp((byte) 2);
                    openLobs[i].defined = false;
                } catch( SQLException e )
                {
                }
            }
            this.lobCount = 0;
            return;
        }
        // build request
        CommitRequest cr = new CommitRequest();
        ttc.sendMessage(cr);
        ttc.endCall();
        ttc.readStatus();

        executeCall(cr);

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            throw lastError;
        }
    }

    protected void rollbackTransaction() throws SQLException {
        // Rollback counterpart: op 1 through each registered LOB, otherwise a RollbackRequest.
        if (this.lobCount != 0) {
            // end the transaction through the open LOBs
            for (int i=0; i<this.lobCount; i++) {
                try {
                    openLobs[i].sendCursorOp((byte) 1);
                    openLobs[i].defined = false;
                } catch( SQLException e)
                {
                }
            }
            this.lobCount = 0;
            return;
        }
        // build request
        RollbackRequest rr = new RollbackRequest();
        ttc.sendMessage(rr);
        ttc.endCall();
        ttc.readStatus();

        executeCall(rr);

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            throw lastError;
        }
    }

    protected boolean pingServer(int timeout) {
        // A non-zero timeout in seconds is applied to the socket for the ping only; any failure,
        // including failing to restore the earlier timeout, makes the result false.
        boolean ping = true;
        int saveTimeout = -1;

        try {
            if (timeout != 0) {
                try {
                    saveTimeout = netStream.socket.getSoTimeout();
                } catch (Exception e) {}

                // before query, set to timeout
                netStream.socket.setSoTimeout(timeout * 1000);
            }

            PingRequest pr = new PingRequest();
            ttc.sendMessage(pr);
            ttc.endCall();
            ttc.readStatus();

            executeCall(pr);
        } catch (Exception e) {
            ping = false;
        }
        if (saveTimeout != -1) {
            try {
                // Restore socket to previous time out
                netStream.socket.setSoTimeout(saveTimeout);
            } catch (Exception e) {
                ping = false;
            }
        }
        return (ping);
    }

    public boolean supportsNativeUpdate() {
        return true;
    }

    public boolean supportsDateBinding() {
        return false;
    }

    private final void flushCursorCache() throws SQLException {
        // Closes every cached cursor on the server and frees its slot; before initSession there is
        // no cache.
        if (cursorCache == null)
            return;
        for (int i = 0; i < cursorCacheSize; i++) {
            if (cursorCache[i] != 0) {
                closeCursor(cursorCache[i]);
                cursorCache[i] = 0;
            }
        }
    }

    private final void releaseSession() throws SQLException {
        // if we haven't connected, there is nothing to release
        if (ttc == null)
            return;

        SessionReleaseRequest ds = new SessionReleaseRequest();
        ttc.sendMessage(ds);
        ttc.endCall();
        ttc.readStatus();

        // get the response
        executeCall(ds);

        // check for error
        if (callStatus.errorCode != 0) {
            String[] sa = {callStatus.errorMessage};
            lastError = netStream.errorFactory.createException(6001, sa, callStatus.getSqlState(), callStatus.errorCode);
            throw lastError;
        }
    }

    /**
     * Closes the session and the network connection, ignoring errors.
     */
    public void closeConnection() throws SQLException {
        // Every failure is swallowed, including one from disposing the channel; a failure in one
        // step skips the steps after it.
        try {
            // make sure all the open cursors get closed
            flushCursorCache();
            // release all session resources
            releaseSession();
            if (authHandle != null) {
                try {
                    authHandle.dispose();
                } catch (CodecException e) {
                    throw super.errorFactory.fromException(e);
                }
            }
            if (netStream != null) {
                netStream.close();
            }
        } catch (Exception ignored) {
        }
    }

    public void restoreEdition() throws SQLException {
        // Resets the converter buffers, then returns the session to savedEdition if another
        // edition is current.
        this.charConverter.initBuffers();

        // restore the edition active after connect
        if ((currentEdition != null) && (!currentEdition.equalsIgnoreCase(savedEdition)))
            setEdition(savedEdition);
    }

    protected void commitOnClose() throws SQLException {
        commitTransaction();
    }

    public int executeCall(Net8Request statement) throws SQLException {
        // Uses the connection's shared callStatus as the status target.
        return processResponses(statement, callStatus);
    }

    public int processResponses(Net8Request request, ErrorResponse cs) throws SQLException {
        // Returns 0 once the call is finished (status code 4, code -1 or code 9), leaving any
        // server error in cs.errorCode; returns 6, 7, 14, 16 or 21 when a message follows that the
        // caller has to read next.
        boolean done = false;

        // clear error status
        cs.errorCode = 0;

        while (!done) {
            int code = ttc.readResponseCode();
            switch (code) {
            case -1:
                break;

            case 4:
                // call status
                ttc.readMessage(cs);
                break;

            case 6:
            case 7:
            case 14:
            case 16:
            case 21:
                return code;

            case 8:
                // return parameters belong to a request; without one the reply is out of protocol
                if (request == null)
                    throw super.errorFactory.createException(7002, "08001");
                ttc.readMessage(request);
                continue;

            case 9:
                // From 10.0 on, code 9 is followed by a 4-byte value that is read and dropped
                // before the call ends.
                if (serverVersion >= 1000000000L) {
                    try {
                        ttc.reader.readB4();
                    } catch (CodecException jde) {
                        throw super.errorFactory.createException(7002, "08001");
                    }
                }
                break;

            case 11:
            {
                // Parameter info is read and discarded, and reading continues.
                ParameterInfoResponse response = new ParameterInfoResponse(null);
                ttc.readMessage(response);
                continue;
            }

            case 15:
                // server warning
                try {
                    // Layout: warning code, message length and one more 2-byte field, then the
                    // message bytes, which become warning 6001 with SQLState 01000 and the server
                    // code.
                    short warningCode = ttc.reader.readB2();
                    short size = ttc.reader.readB2();
                    ttc.reader.readB2();
                    if (size > 0) {
                        byte[] msgBuffer = new byte[size];
                        ttc.reader.readBytes(msgBuffer, 0, size);
                        String[] msg = {netStream.spareBuffer.decode(msgBuffer, 0, size)};
                        super.warnings.addWarning(6001, msg, "01000", warningCode);
                    }
                    continue;
                } catch (Exception e) {
                    throw super.errorFactory.fromException(e, "08001");
                }

            case 23:
            {
                // get the back end parameters
                ErrorCheckMessage bp = new ErrorCheckMessage(this);
                ttc.readMessage(bp);
                continue;
            }

            default:
                // unexpected response
                throw super.errorFactory.createException(7002, "08001");
            }
            done = true;
        }

        return 0;
    }

    protected boolean isTimestampStrict() {
        return true;
    }

    public boolean supportsRowIds(){
        return true;
    }

    /**
     * Oracle writes a row without values as VALUES (DEFAULT, ...), one DEFAULT per column.
     */
    public int getEmptyInsertSyntax() {
        return 3;
    }

    public boolean supportsFloatParam(){
        return true;
    }

    /**
     * Aggregate functions, used to determine whether they are allowed in an order by clause.
     */
    protected String[] getAggregateFunctions()
    {
        return new String[]{
                        "AVG","COUNT","FIRST","LAST","MAX","MIN","SUM"
        };
    }

    public int getCharWidth(int charsetID) {
        // Maximum bytes per character for a server id: below 800 one byte, the listed ids 3 or 4,
        // all others 2; e.g. 871 gives 3, 873 gives 4 and 2000 gives 2.
        if (charsetID < 800) return 1;
        switch (charsetID) {
        case 830:
        case 835:
        case 837:
        case 842:
        case 853:
        case 864:
        case 870:
        case 871:
        case 996:
        case 998:
        case 9996:
        case 9997:
        case 9998:
        case 9999:
            return 3;

        case 854:
        case 860:
        case 861:
        case 863:
        case 872:
        case 873:
        case 1863:
            return 4;

        default:
            return 2;
        }
    }

    /**
     * Returns the value of the connection attribute, or null if unknown.
     */
    public String getConnectionProperty(String name)
    throws SQLException {
        // Names are matched case-insensitively; the values are the ones last applied by the
        // setters.
        if (name.equalsIgnoreCase("editionName"))
            return currentEdition;
        else if  (name.equalsIgnoreCase("action"))
            return actionName;
        else if  (name.equalsIgnoreCase("clientID"))
            return clientIdValue;
        else if  (name.equalsIgnoreCase("module"))
            return moduleName;

        return null;
    }

    /**
     * Sets the value of the connection attribute.
     */
    public void setConnectionProperty(String name, Object value) throws SQLException{
        // Unknown names are ignored; values must be Strings.
        if (name.equalsIgnoreCase("editionName"))
            setEdition((String)value);
        else if  (name.equalsIgnoreCase("action"))
            setActionName((String)value);
        else if  (name.equalsIgnoreCase("clientID"))
            setClientIdentifier((String)value);
        else if  (name.equalsIgnoreCase("module"))
            setModuleName((String)value);
    }

    public void addClientInfo(Properties props) throws SQLException{
        props.put("Action",actionName);
        props.put("ClientID",clientIdValue);
        props.put("Module",moduleName);
    }

    /**
     * Sets the client identifier of the session.
     */
    protected void setClientIdentifier(String newValue) throws SQLException{

        // Only for 9.0 and later; on older servers nothing is sent and the stored value stays. The
        // value is cut to 64 characters and single quotes are doubled before it is embedded in the
        // PL/SQL block.
        if (serverVersion >= 900000000L) {
            if (newValue.length() > 64)
                newValue = newValue.substring(0,64);

            String sql = "BEGIN DBMS_SESSION.SET_IDENTIFIER ('" + newValue.replace("'", "''") + "'); END;";
            // The block runs through a regular statement that is closed right after; the value is
            // stored only when execution returns normally.
            OracleImplStatement statement = (OracleImplStatement)createPreparedHandle(1003, 1007);
            ResultStream stmt = new ResultStream(sql, 0, super.parserOptions, null, super.errorFactory);
            statement.init(this, super.warnings);
            statement.setParser(stmt);
            statement.execute();
            statement.close();

            clientIdValue = newValue;
        }
    }

    /**
     * Sets the client information of the session.
     */
    protected String setClientInfo(String newValue) throws SQLException{

        // truncate string as per specification
        if (newValue.length() > 64)
            newValue = newValue.substring(0,64);

        // Same quoting and execution as setClientIdentifier, without a version check; the
        // truncated value is returned.
        String sql = "begin dbms_application_info.set_client_info('" + newValue.replace("'", "''") + "'); end;";
        OracleImplStatement statement = (OracleImplStatement)createPreparedHandle(1003, 1007);
        ResultStream stmt = new ResultStream(sql, 0, super.parserOptions, null, super.errorFactory);
        statement.init(this, super.warnings);
        statement.setParser(stmt);
        statement.execute();
        statement.close();

        return newValue;
    }

    /**
     * Sets the action name of the session.
     */
    protected void setActionName(String newValue) throws SQLException{

        // Actions are cut to 32 characters and modules to 48; both values are sent together.
        if (newValue.length() > 32)
            newValue = newValue.substring(0,32);

        setModuleAndAction (moduleName, newValue);
    }

    /**
     * Sets the module name of the session.
     */
    protected void setModuleName(String newValue) throws SQLException{
        if (newValue.length() > 48)
            newValue = newValue.substring(0,48);

        setModuleAndAction (newValue,actionName);
    }

    private final void setModuleAndAction(String moduleName,String actionName) throws SQLException{
        // Both fields are stored only after the block has run without an exception.
        if (moduleName.length() > 48)
            moduleName = moduleName.substring(0,48);
        String sql = "BEGIN DBMS_APPLICATION_INFO.SET_MODULE ('" + moduleName.replace("'", "''")
            + "', '" + actionName.replace("'", "''") +"'); END;";
        OracleImplStatement statement = (OracleImplStatement)createPreparedHandle(1003, 1007);
        ResultStream stmt = new ResultStream(sql, 0, super.parserOptions, null, super.errorFactory);
        statement.init(this, super.warnings);
        statement.setParser(stmt);
        statement.execute();
        statement.close();

        this.actionName = actionName;
        this.moduleName = moduleName;
    }

    final String queryDefaultEdition() {
        // Only for 11.1 and later; null otherwise or when the query fails.
        if (serverVersion >= 1101000000L) {
            char[] value = queryCharArray("SELECT PROPERTY_VALUE " +
                   "FROM DATABASE_PROPERTIES " +
                   "WHERE PROPERTY_NAME = 'DEFAULT_EDITION'");
            if (value == null)
                return null;
            return new String(value);
        }
        else
            return null;
    }

    private final void enableResultCacheMode() throws SQLException {
        String sql = "ALTER SESSION SET RESULT_CACHE_MODE = FORCE";
        OracleImplStatement statement = (OracleImplStatement)createPreparedHandle(1003, 1007);
        ResultStream stmt = new ResultStream(sql, 0, super.parserOptions, null, super.errorFactory);
        statement.init(this, super.warnings);
        statement.setParser(stmt);
        statement.execute();
        statement.close();
    }

    private final void setEdition(String editionName) throws SQLException {
        // if the editionName is null or empty, set it to the default edition
        if ((editionName == null) || (editionName.length() == 0)) {
            // A null or empty name means the default edition.
            editionName = defaultEdition;
        }

        if (serverVersion >= 1101000000L) {
            // return if the edition is the same as the current edition
            if (editionName.compareTo(currentEdition) == 0) return;

            // The exact-case comparison above skips a redundant change; the name is then checked
            // because it is concatenated into ALTER SESSION. Servers before 11.1 get only warning
            // 7058.
            checkIdentifier(editionName);
            String sql = "ALTER SESSION SET EDITION=" + editionName;
            OracleImplStatement statement = (OracleImplStatement)createPreparedHandle(1003, 1007);
            ResultStream stmt = new ResultStream(sql, 0, super.parserOptions, null, super.errorFactory);
            statement.init(this, super.warnings);
            statement.setParser(stmt);
            statement.execute();
            statement.close();
            currentEdition = editionName;
            editionSwitchCount++;
        }
        else
            super.warnings.addWarning(7058, "HY092");
    }

    /**
     * Checks the addressing properties of one set, more strictly than addConnectionInfo, since
     * databaseName, SDUSize, UR and alternateServers also conflict with TNS addressing; for a TNS
     * entry it then stores the resolved endpoints on conn and copies the entry's failover
     * settings.
     */
    public void validateConnectionParams(
            ConnectionProperties props,
            BaseConnection conn,
            ErrorFactory eFactory)
    throws SQLException
    {
        String serverName  = props.get("serverName");
        String portNumber = props.get("portNumber");
        String SID = props.get("SID");
        String serviceName = props.get("serviceName");
        String databaseName = props.get("databaseName");
        String serverType = props.get("serverType");
        String tnsNamesFile = props.get("TNSNamesFile");
        String tnsServerName  = props.get("TNSServerName");
        String altServers = props.get("alternateServers");
        String sduSize = props.get("SDUSize");
        String ur = props.get("UR");

        if (serverName != null && serverName.length() == 0)
            serverName = null;
        if (portNumber != null && portNumber.length() == 0)
            portNumber = null;
        if (SID != null && SID.length() == 0)
            SID = null;
        if (serviceName != null && serviceName.length() == 0)
            serviceName = null;
        if (databaseName != null && databaseName.length() ==0)
            databaseName = null;
        if (serverType != null && serverType.length() == 0)
            serverType = null;
        if (tnsNamesFile != null && tnsNamesFile.length() == 0)
            tnsNamesFile = null;
        if (tnsServerName != null && tnsServerName.length() == 0)
            tnsServerName = null;
        if (altServers != null && altServers.length() ==0)
            altServers = null;
        if (sduSize != null && sduSize.length() == 0)
            sduSize = null;
        if (ur != null && ur.length() == 0)
            ur = null;

        if (SID != null ) {
            if (serviceName != null) {
                throw eFactory.createException(7026, new String[]{"SID", "serviceName"}, "08001");
            }
            if (databaseName != null) {
                throw eFactory.createException(7026, new String[]{"SID", "databaseName"}, "08001");
            }
            if (tnsServerName != null) {
                throw eFactory.createException(7026, new String[]{"SID", "TNSServerName"}, "08001");
            }
            if (tnsNamesFile != null) {
                throw eFactory.createException(7026, new String[]{"SID", "TNSNamesFile"}, "08001");
            }
            if (serverName == null) {
                throw eFactory.createException(7025, new String[]{"SID", "serverName"}, "08001");
            }
        }
        if (serviceName != null ) {
            if (tnsServerName != null) {
                throw eFactory.createException(7026, new String[]{"serviceName", "TNSServerName"}, "08001");
            }
            if (databaseName != null) {
                throw eFactory.createException(7026, new String[]{"serviceName", "databaseName"}, "08001");
            }
            if (tnsNamesFile != null) {
                throw eFactory.createException(7026, new String[]{"serviceName", "TNSNamesFile"}, "08001");
            }
            if (serverName == null) {
                throw eFactory.createException(7025, new String[]{"serviceName", "serverName"}, "08001");
            }
        }
        if (tnsServerName != null) {
            if (databaseName != null) {
                throw eFactory.createException(7026, new String[]{"TNSServerName", "databaseName"}, "08001");
            }
            if (serverName != null) {
                throw eFactory.createException(7026, new String[]{"TNSServerName", "serverName"}, "08001");
            }
            if (serverType != null) {
                throw eFactory.createException(7026, new String[]{"TNSServerName", "serverType"}, "08001");
            }
            if (sduSize != null) {
                throw eFactory.createException(7026, new String[]{"TNSServerName", "SDUSize"}, "08001");
            }
            if (ur != null) {
                throw eFactory.createException(7026, new String[]{"TNSServerName", "UR"}, "08001");
            }
            if (tnsNamesFile == null) {
                throw eFactory.createException(7025, new String[]{"TNSServerName", "TNSNamesFile"}, "08001");
            }
        }
        if (tnsNamesFile != null) {
            if (databaseName != null) {
                throw eFactory.createException(7026, new String[]{"TNSNamesFile", "databaseName"}, "08001");
            }
            if (serverName != null) {
                throw eFactory.createException(7026, new String[]{"TNSNamesFile", "serverName"}, "08001");
            }
            if (serverType != null) {
                throw eFactory.createException(7026, new String[]{"TNSNamesFile", "serverType"}, "08001");
            }
            if (sduSize != null) {
                throw eFactory.createException(7026, new String[]{"TNSNamesFile", "SDUSize"}, "08001");
            }
            if (altServers != null) {
                throw eFactory.createException(7026, new String[]{"TNSNamesFile", "alternateServers"}, "08001");
            }
            if (ur != null) {
                throw eFactory.createException(7026, new String[]{"TNSNamesFile", "UR"}, "08001");
            }
            if (tnsServerName == null) {
                throw eFactory.createException(7025, new String[]{"TNSNamesFile", "TNSServerName"}, "08001");
            }
        }
        if (tnsServerName != null) {
            TnsEntry tnsse = TnsNamesReader.findService(tnsServerName, tnsNamesFile, eFactory);
            ArrayList connectionList = new ArrayList();
            // The entry's addresses are resolved with a random seed from 0 to 99 into the list
            // stored on the connection.
            tnsse.resolve((int)(Math.random()*100.0), connectionList, tnsServerName, eFactory);
            conn.setTnsEndpoints(connectionList);
            // also, set the failover and alternate info
            FailoverInfo alist = ((TnsEndpoint) connectionList.get(0)).getConnectData().getFailoverInfo();
            if (alist != null) {
                int alistType = alist.getType();
                String alistTypeStr = "connect";
                if (alistType == 2) {
                    alistTypeStr = "extended";
                } else if (alistType == 3) {
                    alistTypeStr = "select";
                }
                // check for explicit failoverMode's that might contradict
                String failoverMode = props.get("failoverMode");
                if ( (failoverMode != null) &&
                    !failoverMode.equalsIgnoreCase("connect") &&
                    !failoverMode.equalsIgnoreCase(alistTypeStr) ) {
                    throw eFactory.createException(7026,
                            new String[]{"FailoverMode", "FAILOVER_MODE"},
                            "08001");
                }
                props.set("failoverMode", alistTypeStr);

                // A preconnect value of 1 becomes "true", anything else "false".
                int preconnect = alist.getPreconnect();
                String preconnectStr = "false";
                if (preconnect == 1) {
                    preconnectStr = "true";
                }
                props.set("failoverPreconnect", preconnectStr);

                // get an alternative server list
                String backupName = alist.getBackupName();
                if ( (backupName != null) && (backupName.length()>0) ) {
                    try {
                        TnsEntry backupEntry = TnsNamesReader.findService(backupName, tnsNamesFile, eFactory);
                        ArrayList altList = new ArrayList();
                        backupEntry.resolve((int)(Math.random()*100.0), altList, tnsServerName, eFactory);
                        for (int i = 0; i< altList.size(); i++) {
                            connectionList.add(altList.get(i));
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Returns service name
     */
    public String getServiceName() {
        // SID wins over serviceName, which wins over databaseName.
        String s = super.connectionProperties.get("SID");
        if (s == null) {
            s = super.connectionProperties.get("serviceName");
        }
        if (s == null) {
            s = super.connectionProperties.get("databaseName");
        }
        return s;
    }

    public String getJavaEncoding()
    {
        // Maps the negotiated charsetId, which may come from an override, to a standard encoding
        // name; ids not listed give "UTF-8". This table is separate from charsetNameForId.
        switch(charsetId)
        {
            case 1:
                return "us-ascii";
            case 2:
            case 31:
                return "iso-8859-1";
            case 4:
                return "IBM437";
            case 5:
                return "IBM037";
            case 6:
                return "IBM500";
            case 7:
                return "IBM01140";
            case 8:
                return "IBM285";
            case 9:
                return "IBM01146";
            case 10:
                return "IBM850";
            case 27:
                return "IBM01148";
            case 32:
                return "iso-8859-2";
            case 33:
                return "iso-8859-3";
            case 34:
                return "iso-8859-4";
            case 35:
                return "iso-8859-5";
            case 37:
                return "iso-8859-7";
            case 38:
                return "iso-8859-8";
            case 39:
                return "iso-8859-9";
            case 45:
                return "windows-1258";
            case 46:
                return "iso-8859-15";
            case 47:
                return "iso-8859-13";
            case 70:
                return "IBM420";
            case 90:
                return "IBM037";
            case 91:
                return "IBM500";
            case 92:
                return "IBM424";
            case 93:
                return "IBM1026";
            case 94:
                return "IBM871";
            case 95:
                return "IBM284";
            case 97:
                return "IBM01140";
            case 98:
                return "IBM01145";
            case 99:
                return "IBM01148";
            case 150:
                return "IBM852";
            case 152:
                return "IBM866";
            case 154:
                return "IBM862";
            case 155:
                return "IBM855";
            case 156:
                return "IBM857";
            case 160:
                return "IBM860";
            case 161:
                return "IBM861";
            case 170:
                return "windows-1250";
            case 171:
                return "windows-1251";
            case 174:
                return "windows-1253";
            case 175:
                return "windows-1255";
            case 177:
                return "windows-1254";
            case 178:
                return "windows-1252";
            case 179:
                return "windows-1257";
            case 180:
                return "IBM273";
            case 181:
                return "IBM280";
            case 182:
                return "IBM277";
            case 183:
                return "IBM278";
            case 184:
                return "IBM870";
            case 186:
                return "IBM297";
            case 189:
                return "IBM01141";
            case 190:
                return "IBM865";
            case 197:
                return "IBM775";
            case 198:
                return "IBM01142";
            case 199:
                return "IBM01143";
            case 200:
                return "IBM01144";
            case 208:
                return "IBM01147";
            case 301:
                return "IBM870";
            case 312:
                return "IBM1026";
            case 315:
                return "IBM424";
            case 316:
                return "IBM870";
            case 320:
                return "IBM420";
            case 351:
            case 352:
                return "MACINTOSH";
            case 385:
                return "IBM869";
            case 390:
                return "IBM863";
            case 560:
                return "windows-1256";
            case 829:
            case 830:
            case 831:
            case 837:
                return "euc-jp";
            case 832:
            case 834:
            case 838:
                return "ibm-943_P14A-2000";
            case 840:
                return "euc-kr";
            case 850:
            case 852:
                return "GBK";
            case 865:
                return "Big5";
            case 9996:
                return "hz-gb-2312";
            case 9997:
                return "iso-2022-kr";
            case 9999:
                return "iso-2022-jp";
            default:
                return "UTF-8";
        }
    }

    public ScalarType describeColumnType(String name, short length, short precision,
            short scale, String charsetName) throws SQLException {

        // Maps a dictionary type name to a ScalarType and stores the numeric code in both
        // oracleType and typeCode; DATE and TIMESTAMP WITH TZ follow the fetch flags, national
        // types follow mapsNationalTypesToChar, and unknown names raise 7062.
        ScalarType ddcurrent = new ScalarType();
        int oracleType;
        String jdbcClass;
        int sqlType;
        if (name.equals("NUMBER"))
        {
            ddcurrent.precision = precision;
            ddcurrent.scale = scale;
            oracleType = 6;
            jdbcClass = "java.math.BigDecimal";
            sqlType = Types.DECIMAL;
        }
        else if (name.equals("CHAR"))
        {
            ddcurrent.maxLength = length;
            // A CHAR whose charset name is NCHAR_CS is treated as national.
            ddcurrent.isNational = charsetName.equals("NCHAR_CS");
            oracleType = 96;
            jdbcClass = "java.lang.String";
            if (ddcurrent.isNational)
                sqlType = super.connection.mapsNationalTypesToChar() ? Types.CHAR : Types.NCHAR;
            else
                sqlType = Types.CHAR;
        }
        else if (name.equals("NCHAR"))
        {
            ddcurrent.maxLength = length;
            ddcurrent.isNational = true;
            oracleType = 96;
            jdbcClass = "java.lang.String";
            sqlType = super.connection.mapsNationalTypesToChar() ? Types.CHAR : Types.NCHAR;
        }
        else if (name.equals("DATE"))
        {
            if (fetchDateAsTimestamp)
            {
                jdbcClass = "java.sql.Timestamp";
                oracleType = 180;
                sqlType = Types.TIMESTAMP;
            }
            else
            {
                jdbcClass = "java.sql.Date";
                oracleType = 12;
                sqlType = Types.DATE;
            }
        }
        else if (name.equals("VARCHAR2"))
        {
            ddcurrent.maxLength = length;
            ddcurrent.isNational = charsetName.equals("NCHAR_CS");
            oracleType = 1;
            jdbcClass = "java.lang.String";
            if (ddcurrent.isNational)
                sqlType = super.connection.mapsNationalTypesToChar() ? Types.VARCHAR : Types.NVARCHAR;
            else
                sqlType = Types.VARCHAR;
        }
        else if (name.equals("NVARCHAR2"))
        {
            ddcurrent.maxLength = length;
            ddcurrent.isNational = true;
            oracleType = 1;
            jdbcClass = "java.lang.String";
            sqlType = super.connection.mapsNationalTypesToChar() ? Types.VARCHAR : Types.NVARCHAR;
        }
        else if (name.equals("TIMESTAMP"))
        {
            ddcurrent.scale = scale;
            jdbcClass = "java.sql.Timestamp";
            oracleType = 180;
            sqlType = Types.TIMESTAMP;
        }
        else if (name.equals("TIMESTAMP WITH TZ"))
        {
            ddcurrent.scale = scale;
            if (fetchTswtzAsTimestamp)
            {
                jdbcClass = "java.sql.Timestamp";
                sqlType = Types.TIMESTAMP;
            }
            else
            {
                jdbcClass = "java.lang.String";
                sqlType = Types.VARCHAR;
            }
            oracleType = 181;
        }
        else if (name.equals("CLOB"))
        {
            ddcurrent.maxLength = -1;
            ddcurrent.isNational = charsetName.equals("NCHAR_CS");
            jdbcClass = "java.sql.Clob";
            oracleType = 112;
            sqlType = Types.CLOB;
        }
        else if (name.equals("NCLOB"))
        {
            ddcurrent.maxLength = -1;
            jdbcClass = "java.sql.Clob";
            oracleType = 112;
            sqlType = super.connection.mapsNationalTypesToChar() ? Types.CLOB : Types.NCLOB;
        }
        else if (name.equals("BLOB"))
        {
            ddcurrent.maxLength = -1;
            jdbcClass = "java.sql.Blob";
            oracleType = 113;
            sqlType = Types.BLOB;
        }
        else if (name.equals("TIMESTAMP WITH LOCAL TZ"))
        {
            ddcurrent.scale = scale;
            jdbcClass = "java.sql.Timestamp";
            sqlType = Types.TIMESTAMP;
            oracleType = 231;
        }
        else if (name.equals("BINARY_FLOAT"))
        {
            jdbcClass = "java.math.BigDecimal";
            oracleType = 100;
            sqlType = Types.REAL;
        }
        else if (name.equals("BINARY_DOUBLE"))
        {
            jdbcClass = "java.math.BigDecimal";
            oracleType = 101;
            sqlType = Types.DOUBLE;
        }
        else if (name.equals("INTEGER"))
        {
            ddcurrent.precision = precision;
            ddcurrent.scale = scale;
            jdbcClass = "java.math.Integer";
            oracleType = 6;
            sqlType = Types.DECIMAL;
        }
        else if (name.equals("FLOAT"))
        {
            // FLOAT is DECIMAL with precision and scale when allowMaxFloat is set, otherwise
            // DOUBLE with precision only.
            if (allowMaxFloat)
            {
                ddcurrent.precision = precision;
                ddcurrent.scale = scale;
                oracleType = 6;
                jdbcClass = "java.math.BigDecimal";
                sqlType = Types.DECIMAL;
            }
            else
            {
                ddcurrent.precision = precision;
                oracleType = 6;
                jdbcClass = "java.math.Double";
                sqlType = Types.DOUBLE;
            }
        }
        else if (name.equals("REAL"))
        {
            oracleType = 6;
            jdbcClass = "java.math.BigDecimal";
            sqlType = Types.REAL;
        }
        else if (name.equals("DOUBLE PRECISION"))
        {
            oracleType = 6;
            jdbcClass = "java.math.Double";
            sqlType = Types.DOUBLE;
        }
        else if (name.equals("DECIMAL"))
        {
            ddcurrent.precision = precision;
            ddcurrent.scale = scale;
            oracleType = 6;
            jdbcClass = "java.math.BigDecimal";
            sqlType = Types.DECIMAL;
        }
        else if (name.equals("SMALLINT"))
        {
            ddcurrent.precision = precision;
            ddcurrent.scale = scale;
            jdbcClass = "java.math.Short";
            oracleType = 6;
            sqlType = Types.SMALLINT;
        }
        else if (name.equals("RAW"))
        {
            ddcurrent.precision = precision;
            ddcurrent.scale = scale;
            jdbcClass = "byte[]";
            oracleType = 23;
            sqlType = Types.VARBINARY;
        }
        else
        {
            String[] args = { name };
            throw super.errorFactory.createException(7062, args);
        }

        ddcurrent.javaClassName = jdbcClass;
        ddcurrent.oracleType = oracleType;
        ddcurrent.typeCode = oracleType;
        ddcurrent.typeName = name;
        return ddcurrent;
    }

    /**
     * Describe a user defined type.
     */
    public TypeInfo describeType(String owner, String tname)
    throws SQLException {
        try {
            // Looks up the type code and OID in SYS.ALL_TYPES; COLLECTION gives an ArrayType and
            // anything else a StructType, with the OID bytes copied into data. A failure or
            // missing row raises 7063 naming owner.name.
            if (typeStatement == null)
                typeStatement = new ExecuteRequest(this);
            typeStatement.setOptions(32865);

            // XMLTYPE is always looked up under SYS.
            if (tname.equals("XMLTYPE")) {
                owner = "SYS";
            }

            // Quotes are doubled because owner and name are embedded in the query text.
            String query = "SELECT TYPECODE, TYPE_OID FROM SYS.ALL_TYPES "
                        + "WHERE OWNER = '" + owner.replace("'", "''")
                        + "' AND TYPE_NAME = '" + tname.replace("'", "''") + "'";

            typeStatement.setSql(query);
            typeStatement.setBindInfo((BindValueList) null);
            typeStatement.setReturnsRows(true);
            typeStatement.setCursorId(callSequence);
            ttc.sendMessage(typeStatement);
            ttc.endCall();
            ttc.readStatus();

            // Same reply order as queryCharArray: descriptor (16), define record (6), row (7).
            if (executeCall(typeStatement) == 16)
            {
                if (typeDescRecord == null)
                    typeDescRecord = new ResultDescriptor(this);
                ttc.readMessage(typeDescRecord);
                ColumnMetadata[] cols = typeDescRecord.getColumns();

                if (executeCall(typeStatement) == 6)
                {
                    if (typeCodeRecord == null)
                        typeCodeRecord = new ReturnCodeMessage();
                    ttc.readMessage(typeCodeRecord);

                    if (executeCall(typeStatement) == 7)
                    {
                        if (typeDataRecord == null)
                            typeDataRecord = new BindRowMessage(this, false, cols);
                        else
                            typeDataRecord.setBindValues(cols);

                        ttc.readMessage(typeDataRecord);

                        ColumnMetadata col = (ColumnMetadata) cols[0];
                        String typeCodeName = netStream.spareBuffer.decode(col.nameBytes, 0, col.nameBytes.length);

                        col = (ColumnMetadata) cols[1];
                        TypeInfo dt;
                        if (typeCodeName.equals("COLLECTION"))
                            dt = new ArrayType();
                        else
                            dt = new StructType();
                        dt.ownerName = owner;
                        dt.typeName = tname;
                        dt.data = ArrayTrimmer.copy(col.nameBytes, 0, col.nameBytes.length);
                        return dt;
                    }
                }
            }
        } catch (Exception e) {
        }
        String[] sa = {owner + "." + tname};
        throw super.errorFactory.createException(7063, sa);
    }

    /**
     * Fills the element type or attributes of dt. Nested user types are first recorded by owner
     * and name, then described recursively after this cursor has finished, so the shared type
     * request is not reused in the middle of a fetch. Errors here are thrown to the caller.
     */
    public void describeTypeAttributes(String owner, String tname, TypeInfo dt)
    throws SQLException {
        try {
            boolean nested = false;
            String query;

            // describe the attributes
            if (dt.isArray)
                query = "SELECT NULL, ELEM_TYPE_OWNER, ELEM_TYPE_NAME, LENGTH, PRECISION, SCALE, CHARACTER_SET_NAME FROM SYS.ALL_COLL_TYPES "
                        + "WHERE OWNER = '" + owner.replace("'", "''")
                        + "' AND TYPE_NAME = '" + tname.replace("'", "''") + "'";
            else
                query = "SELECT ATTR_NAME, ATTR_TYPE_OWNER, ATTR_TYPE_NAME, LENGTH, PRECISION, SCALE, CHARACTER_SET_NAME FROM SYS.ALL_TYPE_ATTRS "
                        + "WHERE OWNER = '" + owner.replace("'", "''")
                        + "' AND TYPE_NAME = '" + tname.replace("'", "''") + "'"
                        + " ORDER BY ATTR_NO ASC";

            // build the request
            if (typeStatement == null)
                typeStatement = new ExecuteRequest(this);
            // Collections read their single element type from ALL_COLL_TYPES with NULL in the name
            // column; objects read attributes in ATTR_NO order; both queries return the same seven
            // columns.
            typeStatement.setOptions(32865);
            typeStatement.setSql(query);
            typeStatement.setBindInfo((BindValueList) null);
            typeStatement.setReturnsRows(true);
            // Restrict the fetched rows to limit the memory requirements
            typeStatement.setRowLimit(1000);
            typeStatement.setCursorId(callSequence);
            ttc.sendMessage(typeStatement);
            ttc.endCall();
            ttc.readStatus();

            int rc = executeCall(typeStatement);
            if (rc == 16) {
                if (typeDescRecord == null)
                    typeDescRecord = new ResultDescriptor(this);
                ttc.readMessage(typeDescRecord);
                ColumnMetadata[] cols = typeDescRecord.getColumns();

                rc = executeCall(typeStatement);
                if (rc == 6) {
                    if (typeCodeRecord == null)
                        typeCodeRecord = new ReturnCodeMessage();
                    ttc.readMessage(typeCodeRecord);
                    if (typeDataRecord == null)
                        typeDataRecord = new BindRowMessage(this, false, cols);
                    else
                        typeDataRecord.setBindValues(cols);

                    rc = executeCall(typeStatement);
                    // One row per code 7; after each row the next code decides: 21 brings a bitmap
                    // sized to the column count and 6 a define record whose data serves as the
                    // bitmap, either given to typeDataRecord before the next row.
                    while (rc == 7) {
                        ttc.readMessage(typeDataRecord);
                        String attrName;
                        if (dt.isArray) {
                            attrName = null;
                        } else {
                            ColumnMetadata col = (ColumnMetadata) cols[0];
                            attrName = netStream.spareBuffer.decode(col.nameBytes, 0, col.nameBytes.length);
                        }
                        ColumnMetadata col = (ColumnMetadata) cols[1];
                        String attrOwner = (col.nameBytes != null && col.nameBytes.length > 0)
                                ? netStream.spareBuffer.decode(col.nameBytes, 0, col.nameBytes.length) : null;

                        col = (ColumnMetadata) cols[2];
                        String attrTypeName = (col.nameBytes != null && col.nameBytes.length > 0)
                                ? netStream.spareBuffer.decode(col.nameBytes, 0, col.nameBytes.length) : null;

                        // the length
                        byte[] data = ((ColumnMetadata) cols[3]).nameBytes;
                        // Length, precision and scale arrive as server numbers and are narrowed to
                        // short.
                        short length = (short) NumberCodec.decodeLong(data, data.length, super.errorFactory);

                        // the precision
                        data = ((ColumnMetadata) cols[4]).nameBytes;
                        short precision = (short) NumberCodec.decodeLong(data, data.length, super.errorFactory);

                        // the scale
                        data = ((ColumnMetadata) cols[5]).nameBytes;
                        short scale = (short) NumberCodec.decodeLong(data, data.length, super.errorFactory);

                        // the charset name
                        col = (ColumnMetadata) cols[6];
                        String charset = (col.nameBytes != null && col.nameBytes.length > 0)
                                ? netStream.spareBuffer.decode(col.nameBytes, 0, col.nameBytes.length) : null;

                        // set the attribute describe information
                        TypeInfo attr;
                        if (dt.isArray) {
                            // A collection that yields a second element row raises 7064.
                            if (((ArrayType) dt).elementType != null) {
                                String[] sa = {owner + "." + tname};
                                throw super.errorFactory.createException(7064, sa);
                            }
                            // An owner marks a user-defined type, so only its name is recorded now
                            // and nested is set; built-in types are described at once by
                            // describeColumnType.
                            if (attrOwner != null) {
                                attr = new ArrayType();
                                attr.ownerName = attrOwner;
                                attr.typeName = attrTypeName;
                                nested = true;
                            } else {
                                attr = describeColumnType(attrTypeName, length, precision, scale, charset);
                            }
                            ((ArrayType) dt).elementType = attr;
                        } else {
                            if (attrOwner != null) {
                                attr = new StructType();
                                attr.ownerName = attrOwner;
                                attr.typeName = attrTypeName;
                                nested = true;
                            } else {
                                attr = describeColumnType(attrTypeName, length, precision, scale, charset);
                            }
                            attr.baseName = attrName;
                            ((StructType) dt).attributes.add(attr);
                        }

                        rc = ttc.readResponseCode();
                        if (rc == 21) {
                            if (collectionRecord == null)
                                collectionRecord = new BitmapPacket();
                            collectionRecord.setBitCount(cols.length);
                            ttc.readMessage(collectionRecord);
                            typeDataRecord.nullBitmap = collectionRecord.getBitmap();
                            rc = executeCall(typeStatement);
                        } else if (rc == 6) {
                            ttc.readMessage(typeCodeRecord);
                            typeDataRecord.nullBitmap = typeCodeRecord.getData();
                            rc = executeCall(typeStatement);
                        }
                    }
                }
                // A collection must end with an element type (7065), XMLTYPE must have no
                // attributes (7066), and any other object type needs at least one (7067).
                if (dt.isArray) {
                    if (((ArrayType) dt).elementType == null) {
                        String[] sa = {owner + "." + tname};
                        throw super.errorFactory.createException(7065, sa);
                    }
                } else if (tname.equals("XMLTYPE")) {
                    if (((StructType) dt).attributes.size() > 0) {
                        String[] sa = {owner + "." + tname};
                        throw super.errorFactory.createException(7066, sa);
                    }
                } else if (((StructType) dt).attributes.size() <= 0) {
                    String[] sa = {owner + "." + tname};
                    throw super.errorFactory.createException(7067, sa);
                }
            }
            // Return data at the end is read into the request and the rest of the call drained.
            if (rc == 8)
            {
                // get the cursor close sent back
                ttc.readMessage(typeStatement);
                executeCall(typeStatement);
            }
            // Nested types are described through describeTypeCached only now, after this cursor
            // has finished.
            if (nested) {
                if (dt.isArray) {
                    ArrayType collection = (ArrayType) dt;
                    collection.elementType = describeTypeCached(collection.elementType.ownerName, collection.elementType.typeName);
                } else {
                    StructType dst = (StructType) dt;
                    for (int i = 0; i < dst.attributes.size(); i++) {
                        TypeInfo dta = (TypeInfo) dst.attributes.get(i);
                        if (dta.ownerName != null)
                            dst.attributes.set(i, describeTypeCached(dta.ownerName, dta.typeName));
                    }
                }
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw super.errorFactory.fromException(e);
        }
    }

    public TypeInfo describeTypeCached(String owner, String tname) throws SQLException {
        // Cache key is "OWNER.NAME"; a type is cached only after both describe steps succeed, so a
        // failure leaves no entry.
        TypeInfo dt = null;
        String key = owner + "." + tname;
        if (typeCache == null)
            typeCache = new HashMap();
        else
            dt = (TypeInfo) typeCache.get(key);
        if (dt != null)
            return dt;
        dt = describeType(owner, tname);
        describeTypeAttributes(owner, tname, dt);
        typeCache.put(key, dt);
        return dt;
    }

    public String []parseQualifiedName(String qualifiedTypeName) throws SQLException {
        // Splits into owner and name, upper-casing unquoted parts: "scott.emp_t" gives SCOTT and
        // EMP_T, "Scott" in quotes followed by ".emp" gives Scott and EMP, and "emp_t" gives null
        // and EMP_T. Names under three characters get the current user and keep their case.
        String []result = new String[2];
        if (qualifiedTypeName.length() < 3) {
            result[0] = new String(currentUser);
            result[1] = qualifiedTypeName;
            return result;
        }
        if (qualifiedTypeName.charAt(0) == '"') {
            int quotedEnd = qualifiedTypeName.indexOf('"', 1);
            if (quotedEnd < 0) {
                String[] sa = {qualifiedTypeName};
                throw super.errorFactory.createException(7068, sa);
            }
            // A name that is only a quoted part is the type name, with a null owner.
            if (quotedEnd + 1 >= qualifiedTypeName.length()) {
                result[1] = qualifiedTypeName.substring(1, quotedEnd);
                return result;
            }
            result[0] = qualifiedTypeName.substring(1, quotedEnd);
            // The rest starts at the closing quote, so a following dot is found at index 1.
            qualifiedTypeName = qualifiedTypeName.substring(quotedEnd);
        }
        int delim = qualifiedTypeName.indexOf('.');
        if (delim < 0) {
            // no schema: a quoted name is the type name
            if (result[0] != null) {
                result[1] = result[0];
                result[0] = null;
            } else {
                result[1] = qualifiedTypeName.toUpperCase();
            }
            return result;
        }
        // A trailing dot raises 7068.
        if (delim + 1 >= qualifiedTypeName.length()) {
            String[] sa = {qualifiedTypeName};
            throw super.errorFactory.createException(7068, sa);
        }

        if (result[0] == null) {
            result[0] = qualifiedTypeName.substring(0, delim).toUpperCase();
        }

        if (qualifiedTypeName.charAt(delim+1) == '"') {
            int quotedEnd = qualifiedTypeName.indexOf('"', delim+2);
            if (quotedEnd < 0) {
                String[] sa = {qualifiedTypeName};
                throw super.errorFactory.createException(7068, sa);
            }
            result[1] = qualifiedTypeName.substring(delim+2, quotedEnd);
        } else
            result[1] = qualifiedTypeName.substring(delim+1).toUpperCase();
        return result;
    }

    public ArrayData bindCollection(ArrayType dt, Object[] elementValues)
            throws SQLException {
        // A null element array gives a collection of length -1 with no elements.
        ArrayData array = new ArrayData(dt,
                (elementValues == null) ? -1 : elementValues.length,
                super.connection);
        if (elementValues == null)
            return array;
        // Object elements contribute their struct value, nested collections their source, and
        // scalars a value built from the element type's code; null object and collection elements
        // stay null.
        for (int i = 0; i < elementValues.length; i++) {
            BaseData dval = null;
            if (((TypeInfo) dt.elementType).isObject) {
                if (elementValues[i] != null)
                    dval = ((OracleStruct) elementValues[i]).getValue();
            } else if (((TypeInfo) dt.elementType).isArray) {
                if (elementValues[i] != null)
                    dval = ((OracleArray) elementValues[i]).getSource();
            } else {
                Object element = elementValues[i];
                int typeCode = BaseData.getTypeCode(element, ((TypeInfo) dt.elementType).oracleType);
                // Type code 13 is wrapped in SqlDateTime before the value is created.
                if (element != null && typeCode == 13) {
                    element = new SqlDateTime((Timestamp) element, null);
                }
                dval = BaseData.create(typeCode, element, super.connection);
            }
            array.elements[i] = dval;
        }
        return array;
    }

    public StructData bindStruct(StructType dt, Object[] attributes )
    throws SQLException {
        // The value count has to equal the attribute count, else 7060 with given count, type name
        // and expected count, e.g. "2", the name and "3".
        StructData struct = new StructData(dt, (attributes == null), super.connection);

        if (attributes == null)
            return struct;

        if (attributes.length != dt.attributes.size()) {
            String[] argument = new String[3];
            argument[0] = String.valueOf(attributes.length);
            argument[1] = dt.typeName;
            argument[2] = String.valueOf(dt.attributes.size());
            throw super.errorFactory.createException(7060, argument, "08001");
        }

        for (int i = 0; i < attributes.length; i++) {
            BaseData dval = null;
            TypeInfo attrDesc = (TypeInfo) dt.attributes.get(i);
            if (attrDesc.isObject) {
                if (attributes[i] != null)
                    dval = ((OracleStruct) attributes[i]).getValue();
            } else if (attrDesc.isArray) {
                if (attributes[i] != null) {
                    OracleArray arrayAttr = (OracleArray) attributes[i];
                    if (arrayAttr != null)
                        dval = arrayAttr.getSource();
                }
            } else {
                Object attribute = attributes[i];
                int typeCode = BaseData.getTypeCode(attribute, attrDesc.oracleType);
                if (attribute != null && typeCode == 13) {
                    attribute = new SqlDateTime((Timestamp) attribute, null);
                }
                dval = BaseData.create(typeCode, attribute, super.connection);
            }
            struct.attributes[i] = dval;
        }
        return struct;
    }

    public Array createArray(String typeName, Object[] elements)
    throws SQLException {
        // Resolves the name with the current user as default owner, describes it through the cache
        // and requires a collection (7069).
        String []nameParts = parseQualifiedName(typeName);
        TypeInfo dtraw = describeTypeCached(((nameParts[0]!= null) ?
                    nameParts[0] : new String(currentUser)), nameParts[1]);

        if (!dtraw.isArray) {
            String[] sa = {typeName};
            throw super.errorFactory.createException(7069, sa);
        }

        ArrayData array = bindCollection((ArrayType) dtraw, elements);
        return new OracleArray(super.connection, array);
    }

    public Struct createStruct(String typeName, Object[] attributes)
    throws SQLException {
        // Same resolution as createArray, requiring an object type (7070).
        String []nameParts = parseQualifiedName(typeName);
        TypeInfo dtraw = describeTypeCached(((nameParts[0]!= null) ?
                    nameParts[0] : new String(currentUser)), nameParts[1]);

        if (!dtraw.isObject) {
            String[] sa = {typeName};
            throw super.errorFactory.createException(7070, sa);
        }

        StructData struct = bindStruct((StructType) dtraw, attributes);
        return new OracleStruct(super.connection, struct);
    }

    public SqlDateTime toLocalTimestamp(SqlDateTime timestamp) {
        // Subtracts the session-minus-database difference: with -3 hours and -30 minutes it adds 3
        // h 30 min. The month goes into and comes out of the calendar in the same convention, and
        // nanos are copied.
        int nanos = timestamp.getNanos();
        calendar.set(timestamp.getYear(), timestamp.getMonth(), timestamp.getDay(),
                timestamp.getHour(), timestamp.getMinute(), timestamp.getSecond());
        calendar.add(Calendar.HOUR, -getTimezoneDiffHours());
        calendar.add(Calendar.MINUTE, -getTimezoneDiffMinutes());
        return new SqlDateTime(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                nanos, null);
    }

    public SqlDateTime toSessionTimestamp(SqlDateTime timestamp) {
        // Subtracts the session offset: with a session zone of -3:30, 10:00 becomes 13:30.
        int nanos = timestamp.getNanos();
        calendar.set(timestamp.getYear(), timestamp.getMonth(), timestamp.getDay(),
                timestamp.getHour(), timestamp.getMinute(), timestamp.getSecond());
        int hours = getSessionTzHours();
        int minutes = getSessionTzMinutes();
        calendar.add(Calendar.HOUR, -hours);
        calendar.add(Calendar.MINUTE, -minutes);
        return new SqlDateTime(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                nanos, null);
    }

    /**
     * Parses the fixed "YYYY-MM-DD HH24:MI:SS[.F...][ +HH:MM]" layout set in setSessionTimezone,
     * reading each digit as its low nibble. When an offset is present, the result is moved to UTC
     * and tzinfo gets that offset, with both parts negated for '-'. Otherwise tzinfo gets the
     * session offset and the result is moved to UTC by it.
     */
    public SqlDateTime parseTimestampString(String s, int []tzinfo) {
        char []value = s.toCharArray();
        int length = value.length;
        // For "2005-06-07 08:09:10.25 -03:30" this gives nanos 250000000, tzinfo -3 and -30, and a
        // calendar time of 11:39:10 on the same day.
        int index = 0;

        // date portion
        int year = ((value[index++] & 0xF) * 1000) +
                ((value[index++] & 0xF) * 100 ) +
                ((value[index++] & 0xF) * 10  ) +
                 (value[index++] & 0xF        );
        ++index;
        int month = ((value[index++] & 0xF) * 10) +
                 (value[index++] & 0xF      );
        ++index;
        int day = ((value[index++] & 0xF) * 10) +
               (value[index++] & 0xF      );

        // skip over the space char
        ++index;

        // time portion
        int hour = ((value[index++] & 0xF) * 10) +
                (value[index++] & 0xF      );
        ++index;
        int minute = ((value[index++] & 0xF) * 10) +
                  (value[index++] & 0xF      );
        ++index;
        int second = ((value[index++] & 0xF) * 10) +
                  (value[index++] & 0xF      );

        // skip the decimal point and read the fraction
        int nanos = 0;
        int scale = 0;
        // Each further fraction digit weighs one power of ten less.
        if ((index < length) && (value[index] == '.')) {
            ++index;
            while ((index < length) && (Character.isDigit(value[index]))) {
                nanos += (value[index++] & 0xF) * powersOfTen[++scale];
            }
        }

        // create the timestamp
        calendar.set(year, month - 1, day, hour, minute, second);

        // skip over the blank
        ++index;

        // handle the TZ portion
        if (index < length) {
            // The index now sits past the blank after the seconds or fraction; anything left is
            // the offset.
            boolean neg = false;
            if (value[index] == '-') {
                neg = true;
                ++index;
            }
            else if (value[index] == '+') {
                ++index;
            }

            // get the offset
            tzinfo[0] = ((value[index++] & 0xF) * 10) + (value[index++] & 0xF);
            ++index;
            tzinfo[1] = ((value[index++] & 0xF) * 10) + (value[index++] & 0xF);
            if (neg) {
                tzinfo[0] = -tzinfo[0];
                tzinfo[1] = -tzinfo[1];
            }

            // adjust for the offset
            calendar.add(Calendar.HOUR, -tzinfo[0]);
            calendar.add(Calendar.MINUTE, -tzinfo[1]);
        }
        else { // information is not supplied use session's timezone
            tzinfo[0] = getSessionTzHours();
            tzinfo[1] = getSessionTzMinutes();
            calendar.add(Calendar.HOUR, -tzinfo[0]);
            calendar.add(Calendar.MINUTE, -tzinfo[1]);
        }

        return new SqlDateTime(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                nanos, null);
    }

    public String getCharsetId() throws SQLException
    {
        return String.valueOf(charsetId);
    }

    public String getNcharCharsetId() throws SQLException
    {
        return String.valueOf(ncharCsId);
    }

    /**
     * A timezone transition as returned by DBMS_UTILITY.GET_TZ_TRANSITIONS.
     */
    class TimezoneTransition {
        /**
         * Year, month, day, hour and minute are already decoded from the stored bytes; second is
         * always set to 0 by getTimezoneTransitions.
         */
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        /**
         * Offset bytes as stored; adjustTimezoneBytes writes them into bytes 11 and 12 of a
         * timestamp.
         */
        int tzHours;
        int tzMinutes;
        /**
         * DST byte as stored, a signed value.
         */
        int dstFlag;
    }
}
