package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sqlserverutil.CodecException;

/**
 * Creates exceptions with the driver's message texts (BaseMessages) and SQL states. The
 * createError and getException forms are the same calls as createException; wrap translates a
 * lower-level exception.
 */
public class ErrorFactory {
    private static String footprint = "$Revision: #1 $";

    protected BaseMessages messages;

    /**
     * When set, exceptions carry the message number (or the utility error number) as vendor code.
     */
    private boolean vendorCodeEnabled = false;

    /**
     * Default messages, with vendor codes off.
     */
    public ErrorFactory() {
        messages = new BaseMessages();
    }

    public ErrorFactory(String driverName) throws SQLException {
        init(driverName);
    }

    public ErrorFactory(BaseMessages bm, boolean bVendor) throws SQLException {
        init(bm, bVendor);
    }

    /**
     * For a factory made by the class creator: the messages of the named driver.
     */
    public void init(String driverName) throws SQLException {
        messages = new BaseMessages(driverName);
    }

    public void init(BaseMessages bm, boolean bVendor) throws SQLException {
        messages = bm;
        vendorCodeEnabled = bVendor;
    }

    public final BaseMessages getMessages() {
        return messages;
    }

    public final boolean isVendorCodeEnabled() {
        return vendorCodeEnabled;
    }

    public SQLException createException(int msg, String[] args, String sqlState, int vendorCode) {
        // The vendor code given here is set whether or not vendorCodeEnabled is on.
        return newSQLException(msg, messages.getMessage(msg, args, true), sqlState, vendorCode);
    }

    public SQLException createException(int msg, String[] args, String sqlState) {
        String text = messages.getMessage(msg, args, false);
        // The vendor code is the message number itself.
        if (vendorCodeEnabled)
            return newSQLException(msg, text, sqlState, msg);
        return newSQLException(msg, text, sqlState);
    }

    public SQLException createException(int msg, String sqlState) {
        return createException(msg, (String[]) null, sqlState);
    }

    public SQLException createException(int msg, String[] args) {
        // HY000, the general error state, when the caller gives none.
        return createException(msg, args, "HY000");
    }

    public SQLException createException(int msg) {
        return createException(msg, (String[]) null, "HY000");
    }

    /**
     * A new exception chained to an earlier one: chaining 0 puts the new one first, 1 appends it
     * to the chain.
     */
    public SQLException createException(SQLException chain, int chaining, int msg, String[] args) {
        SQLException created = createException(msg, args);
        if (chain == null)
            return created;
        // Any chaining other than 0 appends; setNextException adds at the end of the existing
        // chain.
        if (chaining == 0) {
            created.setNextException(chain);
            return created;
        }
        // The head of the existing chain stays the exception returned.
        chain.setNextException(created);
        return chain;
    }

    public SQLException createException(SQLException chain, int msg) {
        return createException(chain, 0, msg, null);
    }

    /**
     * Message msg with its one argument, put before the exception it follows from.
     */
    public SQLException chain(SQLException chain, int msg, String arg) {
        // The argument becomes the message's only one; the new exception comes before chain.
        return createException(chain, 0, msg, new String[] {arg});
    }

    /**
     * An SQLException passes unchanged; a utility error keeps its text and number; an I/O error,
     * or a utility error an I/O error caused, means the link to the server failed (08S01).
     */
    public SQLException createException(Exception e) {
        // Already an SQLException: no new message, no second cause.
        if (e instanceof SQLException)
            return (SQLException) e;
        if (e instanceof CodecException) {
            int code = ((CodecException) e).getErrorCode();
            // Errors 1020 and 1021 take 08001 whatever their cause; for the others, only an
            // IOException cause gives 08S01.
            String state = (code == 1020 || code == 1021) ? "08001" : (e.getCause() instanceof IOException) ? "08S01" : "HY000";
            return translate(e, state, code);
        }
        // A plain I/O error carries no number, so it never gets a vendor code.
        if (e instanceof IOException)
            return translate(e, "08S01", -1);
        return translate(e, "HY000", -1);
    }

    public SQLException createException(Exception e, String sqlState) {
        if (e instanceof SQLException)
            return (SQLException) e;
        // The caller's state wins, but a utility error still keeps its number.
        int code = (e instanceof CodecException) ? ((CodecException) e).getErrorCode() : -1;
        return translate(e, sqlState, code);
    }

    private SQLException translate(Exception e, String sqlState, int code) {
        String text = e.getMessage();
        // getMessage may be null; toString always gives at least the class name.
        if (text == null)
            text = e.toString();
        SQLException se;
        // -1 means no number, so such an exception gets no vendor code even when codes are
        // enabled.
        if (vendorCodeEnabled && code != -1)
            se = newSQLException(-1, messages.getMessage(text, null, false), sqlState, code);
        else
            se = newSQLException(-1, messages.getMessage(text, null, false), sqlState);
        // The original exception stays reachable as the cause.
        se.initCause(e);
        return se;
    }

    public SQLException createError(int msg) {
        return createException(msg);
    }

    public SQLException createError(int msg, String sqlState) {
        return createException(msg, sqlState);
    }

    public SQLException createError(int msg, String[] args) {
        return createException(msg, args);
    }

    public SQLException createError(int msg, String[] args, String sqlState) {
        return createException(msg, args, sqlState);
    }

    public SQLException createError(Exception e) {
        return createException(e);
    }

    public SQLException createError(Exception e, String sqlState) {
        return createException(e, sqlState);
    }

    public SQLException getException(int msg) {
        return createException(msg);
    }

    public SQLException getException(int msg, String[] args) {
        return createException(msg, args);
    }

    public SQLException getException(Exception e) {
        return createException(e);
    }

    public SQLException wrap(Exception e) {
        return createException(e);
    }

    /**
     * Constructs the SQLException; ExtendedErrorFactory picks the JDBC 4 subclass by state.
     */
    public SQLException newSQLException(int errorCode, String msg, String sqlState) {
        // errorCode is the message number, or -1 for a translated exception; this base form does
        // not use it.
        return new SQLException(msg, sqlState);
    }

    public SQLException newSQLException(int errorCode, String msg, String sqlState, int vendorErrCode) {
        // vendorErrCode becomes the exception's getErrorCode value.
        return new SQLException(msg, sqlState, vendorErrCode);
    }
}
