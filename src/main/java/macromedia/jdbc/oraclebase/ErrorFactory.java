package macromedia.jdbc.oraclebase;

import java.sql.SQLException;


/**
 * Creates the driver's SQLExceptions: the text comes from the message catalog (BaseMessages) by
 * message number, the SQL state from the caller (default HY000), and the vendor code is the
 * message number when vendor codes are enabled. Subclasses choose the SQLException class
 * (makeSQLException / makeSQLExceptionCode).
 */
public class ErrorFactory
{
    private static String footprint = "$Revision: #1 $";

    /** Message catalog used to build the exception texts. */
    protected BaseMessages messages;

    /** Whether the message number is returned as the vendor code. */
    protected boolean returnVendorCode;

    /**
     * After this constructor, init or initWithMessages must run before any create call, because
     * build reads messages.
     */
    public ErrorFactory()
    {
    }

    public ErrorFactory(String driverName) throws SQLException
    {
        init(driverName);
    }

    public ErrorFactory(BaseMessages baseMessages, boolean vendorCode) throws SQLException
    {
        initWithMessages(baseMessages, vendorCode);
    }

    /**
     * Loads the message catalog of the named driver ("Oracle" reads macromedia.jdbc.oracle.OracleLocal).
     */
    public void init(String driverName) throws SQLException
    {
        messages = new BaseMessages(driverName);
        // A catalog loaded here always has vendor codes off; only initWithMessages can turn them
        // on.
        returnVendorCode = false;
    }

    public void initWithMessages(BaseMessages baseMessages, boolean vendorCode) throws SQLException
    {
        messages = baseMessages;
        returnVendorCode = vendorCode;
    }

    public final BaseMessages getMessages()
    {
        return messages;
    }

    public final boolean isReturnVendorCode()
    {
        return returnVendorCode;
    }

    /**
     * Builds the exception object; the plain factory returns SQLException itself.
     */
    public SQLException makeSQLException(int errorCode, String msg, String sqlState)
    {
        return new SQLException(msg, sqlState);
    }

    public SQLException makeSQLExceptionCode(int errorCode, String msg, String sqlState, int vendorCode)
    {
        return new SQLException(msg, sqlState, vendorCode);
    }

    /**
     * Every create variant without an explicit vendor code comes through here, so they share the
     * HY000 default and the vendor code setting.
     */
    private SQLException build(int errorCode, String[] args, String sqlState)
    {
        String msg = messages.getMessage(errorCode, args, true);
        if (sqlState == null)
            sqlState = "HY000";
        // The vendor code is the message number itself, so getErrorCode returns e.g. 6001;
        // otherwise SQLException leaves it 0.
        if (returnVendorCode)
            return makeSQLExceptionCode(errorCode, msg, sqlState, errorCode);
        return makeSQLException(errorCode, msg, sqlState);
    }

    public SQLException createErrorCode(int errorCode)
    {
        return build(errorCode, null, null);
    }

    public SQLException createErrorCode(int errorCode, String[] args)
    {
        return build(errorCode, args, null);
    }

    public SQLException createException(int errorCode)
    {
        return build(errorCode, null, null);
    }

    public SQLException createException(int errorCode, String sqlState)
    {
        return build(errorCode, null, sqlState);
    }

    public SQLException createException(int errorCode, String[] args)
    {
        return build(errorCode, args, null);
    }

    public SQLException createException(int errorCode, String[] args, String sqlState)
    {
        return build(errorCode, args, sqlState);
    }

    /**
     * Like createError with a vendor code: used where the server's own error number is known.
     */
    public SQLException createException(int errorCode, String[] args, String sqlState, int vendorCode)
    {
        return createError(errorCode, args, sqlState, vendorCode);
    }

    public SQLException createError(int errorCode)
    {
        return build(errorCode, null, null);
    }

    public SQLException createError(int errorCode, String[] args)
    {
        return build(errorCode, args, null);
    }

    /**
     * An error reported by the server: the server's SQL state and its error number as vendor
     * code, whatever the vendor code setting.
     */
    public SQLException createError(int errorCode, String[] args, String sqlState, int vendorCode)
    {
        String msg = messages.getMessage(errorCode, args, true);
        // Unlike build, the vendor code is passed even when returnVendorCode is false.
        return makeSQLExceptionCode(errorCode, msg, (sqlState == null) ? "HY000" : sqlState, vendorCode);
    }

    public SQLException createServerError(int errorCode, String[] args, String sqlState, int vendorCode)
    {
        return createError(errorCode, args, sqlState, vendorCode);
    }

    public SQLException createErrorArgs(int errorCode, String[] args)
    {
        return build(errorCode, args, null);
    }

    public SQLException createErrorArgs(int errorCode, String arg)
    {
        return build(errorCode, new String[] {arg}, null);
    }

    public SQLException createErrorWithArgs(int errorCode, String[] args)
    {
        return build(errorCode, args, null);
    }

    public SQLException createErrorWithArgs(int errorCode, String[] args, String sqlState)
    {
        return build(errorCode, args, sqlState);
    }

    public SQLException createErrorText(int errorCode, String sqlState)
    {
        return build(errorCode, null, sqlState);
    }

    /**
     * Turns any exception into an SQLException: an SQLException is returned as is, a codec error
     * keeps its text under message 6001, anything else reports its text under message 6001.
     */
    public SQLException fromException(Exception e)
    {
        if (e instanceof SQLException)
            return (SQLException) e;
        String text = e.getMessage();
        // An exception without a message still yields text from toString, which starts with its
        // class name.
        if (text == null)
            text = e.toString();
        // An IOException, thrown directly or as the cause, marks a lost connection and gets SQL
        // state 08S01; anything else falls back to HY000.
        boolean link = e instanceof java.io.IOException || e.getCause() instanceof java.io.IOException;
        SQLException result = build(6001, new String[] {text}, link ? "08S01" : null);
        // Keeps the original exception as the cause, so its stack trace is not lost.
        result.initCause(e);
        return result;
    }

    public SQLException fromException(Exception e, String sqlState)
    {
        if (e instanceof SQLException)
            return (SQLException) e;
        String text = e.getMessage();
        if (text == null)
            text = e.toString();
        // Unlike the one-argument form, an I/O error gets no 08S01 here, and a null state still
        // becomes HY000.
        SQLException result = build(6001, new String[] {text}, sqlState);
        result.initCause(e);
        return result;
    }

    public SQLException convertException(Exception e)
    {
        return fromException(e);
    }

    public SQLException wrap(Exception e)
    {
        return fromException(e);
    }

    /**
     * Reports message errorCode about the named setting, with the original error chained.
     */
    public SQLException wrap(SQLException cause, int errorCode, String setting)
    {
        SQLException result = build(errorCode, new String[] {setting}, null);
        // The setting's message comes first; the original error is reached through
        // getNextException, not getCause.
        result.setNextException(cause);
        return result;
    }
}
