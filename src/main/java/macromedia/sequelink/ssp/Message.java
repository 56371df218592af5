/*
 * Holds the SSP-layer error ids and turns them into SQLExceptions whose texts and SQL states come
 * from the message catalog named by RESOURCE_NAME, handled by SqlMessage. The ids come from two
 * ranges: connection errors from 7391 and authentication errors from 7830. A single shared
 * instance, Gen, creates exceptions for errors reported by the server. A static helper converts a
 * chained NetworkException, such as those built by TrEndPoint, into a matching SQLException chain.
 */
package macromedia.sequelink.ssp;

import java.sql.SQLException;

import macromedia.sequelink.SqlMessage;
import macromedia.sequelink.net.NetworkException;

/**
 * This class handles the translations of the Error messages issued from
 * the SSP layer.
 *
 ****/

public final class Message extends SqlMessage {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final Message Gen =
	new Message();
    private static final String RESOURCE_NAME =
	"macromedia.sequelink.ssp.slje"; // message catalog
    private static final String SERVER_PREFIX =
	"[SequeLink Server]"; // to be added before the server error message

    //  EXCEPTION GROUP:  SSP CONNECTION EXCEPTIONS
    private static final int EXCEPTION_START = 7391;

    /**
     * Each id is a fixed offset from its range start; for example, SSP_TRANSLIT_ERR is 7391 + 61 =
     * 7452. The offsets are not contiguous.
     */
    public static final int DRIVER_NOT_CAPABLE = EXCEPTION_START + 0;
    public static final int INVALID_PARAM = EXCEPTION_START + 2;

    public static final int ATTR_URL_NOT_ACCEPT = EXCEPTION_START + 5;
    public static final int ATTR_NOT_ENOUGH_INFO = EXCEPTION_START + 6;
    public static final int INTERNAL_ERR = EXCEPTION_START + 7;
    public static final int NO_PROPERTIES_FILE = EXCEPTION_START + 9;
    public static final int CTX_NOT_ENOUGH_INFO = EXCEPTION_START + 10;
    public static final int PST_BATCH_NO_OUTPARAMS = EXCEPTION_START + 26;
    public static final int PST_NO_SELECT = EXCEPTION_START + 34;

    public static final int PST_BATCH_NO_STREAMVARS = EXCEPTION_START + 35;
    public static final int SSP_CONNECT_NOTSL = EXCEPTION_START + 36;
    public static final int SSP_CONNECT_PROTOCOLERROR = EXCEPTION_START + 37;
    public static final int SSP_CONNECT_INCOMPATIBLE = EXCEPTION_START + 38;
    public static final int CON_UNSUPP_AUTHENTICATION = EXCEPTION_START + 43;  /* unsupported authentication */
    public static final int CTX_XAOPEN_ERR = EXCEPTION_START + 48;
    public static final int CTX_XACLOSE_ERR = EXCEPTION_START + 49;
    public static final int ID_ERR = EXCEPTION_START + 54;
    public static final int INVALID_OEM_ID = EXCEPTION_START + 57; /* Invalid OEM_ID attribute */
    public static final int SSP_UNKNOWN_ENC = EXCEPTION_START + 58; /* Unknown encryption provider */
    public static final int SSP_NO_INITVECT = EXCEPTION_START + 59; /* No initialisation vector provided */
    public static final int SSP_IV_SIZE = EXCEPTION_START + 60; /* Illegal length of initialisation vector */
    public static final int SSP_TRANSLIT_ERR = EXCEPTION_START + 61; /* Unknown transliterator */
    public static final int CS_PROC_NO_LONG_OUTPARAMS  = EXCEPTION_START + 82;
    public static final int ST_CATALOGS_NOT_SUPPORTED = EXCEPTION_START + 83;

    // Authentication exceptions
    private static final int AUTH_EXCEPTION_START = 7830;

    /**
     * Authentication ids run without gaps from 7830 (AUTH_LOADING_PROVIDER) to 7853 (AUTH_FAILED).
     */
    public static final int AUTH_LOADING_PROVIDER = AUTH_EXCEPTION_START + 0;
    public static final int AUTH_WRONG_PROVIDER_TYPE = AUTH_EXCEPTION_START + 1;
    public static final int AUTH_NO_PROVIDER = AUTH_EXCEPTION_START + 2;
    public static final int AUTH_BAD_MECH = AUTH_EXCEPTION_START + 3;
    public static final int AUTH_BAD_NAME = AUTH_EXCEPTION_START + 4;
    public static final int AUTH_BAD_NAMETYPE = AUTH_EXCEPTION_START + 5;
    public static final int AUTH_BAD_BINDINGS = AUTH_EXCEPTION_START + 6;
    public static final int AUTH_BAD_STATUS = AUTH_EXCEPTION_START + 7;
    public static final int AUTH_BAD_MIC = AUTH_EXCEPTION_START + 8;
    public static final int AUTH_NO_CRED = AUTH_EXCEPTION_START + 9;
    public static final int AUTH_NO_CONTEXT = AUTH_EXCEPTION_START + 10;
    public static final int AUTH_DEFECTIVE_TOKEN = AUTH_EXCEPTION_START + 11;
    public static final int AUTH_DEFECTIVE_CREDENTIAL = AUTH_EXCEPTION_START + 12;
    public static final int AUTH_CREDENTIALS_EXPIRED = AUTH_EXCEPTION_START + 13;
    public static final int AUTH_CONTEXT_EXPIRED = AUTH_EXCEPTION_START + 14;
    public static final int AUTH_FAILURE = AUTH_EXCEPTION_START + 15;
    public static final int AUTH_BAD_QOP = AUTH_EXCEPTION_START + 16;
    public static final int AUTH_UNAUTHORIZED = AUTH_EXCEPTION_START + 17;
    public static final int AUTH_UNAVAILABLE = AUTH_EXCEPTION_START + 18;
    public static final int AUTH_DUPLICATE_ELEMENT = AUTH_EXCEPTION_START + 19;
    public static final int AUTH_NAME_NOT_MN = AUTH_EXCEPTION_START + 20;
    public static final int AUTH_PROVIDER_INSTANCE = AUTH_EXCEPTION_START + 21;
    public static final int AUTH_SERVER_UNSUPPORTED = AUTH_EXCEPTION_START + 22;
    public static final int AUTH_FAILED = AUTH_EXCEPTION_START + 23;

    private Message() {

	// Passes the catalog name to SqlMessage, which the getException and getSqlState lookups use.
	super(RESOURCE_NAME);
    }
    
    /**
     * Creates an <code>SQLException</code> for an error that originated
     * on the server. Its message contains <code>SERVER_PREFIX</code>
     * before the message text.
     *
     * @param id the id of the exception to create
     * @return the created exception (to be thrown)
     */
    public SQLException getServerSqlException(int id) {	
	// The text is the driver prefix, then SERVER_PREFIX, then the catalog text. The SQL state uses
	// the key "err.sqlstate." plus the id, for example "err.sqlstate.7452", and the id becomes the
	// vendor error code.
	return new SQLException("[Macromedia][SequeLink JDBC Driver]" + SERVER_PREFIX + getException(id),
				getSqlState("err.sqlstate." + id),
				id);
    }

    static final SQLException NetworkToSqlException(NetworkException ne) {
	SQLException sqle = new SQLException(
	"[Macromedia][SequeLink JDBC Driver]" + ne.getMessage(),
				    ne.getSQLState(), ne.getErrorCode());
	// Only the head exception gets the driver prefix. Each chained NetworkException adds one
	// SQLException to the end of the chain with the same message, state and code, so a recv
	// failure (7726 plus its I/O cause) yields two SQLExceptions.
	while ((ne = ne.getNextException()) != null) {
	    sqle.setNextException(
		new SQLException(ne.getMessage(),
		ne.getSQLState(), ne.getErrorCode()));
	}
	return sqle;
    }
}
