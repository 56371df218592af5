package macromedia.jdbc.informix;

import macromedia.jdbc.informixbase.BaseLocalMessages;

/**
 * The localized messages of the Informix driver (bundle macromedia.jdbc.informix.InformixLocal).
 */
public class InformixLocalMessages extends BaseLocalMessages {

    /**
     * Of these ids, only UNSUPPORTED_TYPE is raised in the code shown, by the row decoder and with
     * no message arguments.
     */
    private static String footprint = "$Revision: #1 $";

    /** Closing the socket of the session failed. */
    public static final int SOCKET_CLOSE_ERROR = 9001;

    /** The server described a column of a type the driver does not handle; {0} names it. */
    public static final int TYPE_NOT_SUPPORTED = 9002;

    /** A routine returned a value of a type the driver cannot read. */
    public static final int UNSUPPORTED_TYPE = 9003;
}
