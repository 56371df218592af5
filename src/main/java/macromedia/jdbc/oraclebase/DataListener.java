package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Collects what an operation reports without failing: the warnings of a connection or statement
 * (built from the message catalog, SQL state 01000 unless given) and, for bulk loads and exports,
 * the last error handed to it.
 */
public class DataListener
{
    private static String footprint = "$Revision: #1 $";

    private ErrorFactory errorFactory;
    private SQLWarning warnings;
    private SQLException lastError;

    public DataListener(ErrorFactory errorFactory)
    {
        this.errorFactory = errorFactory;
    }

    public void addWarning(int code)
    {
        // With no vendor code given, the message code serves as the vendor code too.
        addWarning(code, null, null, code);
    }

    public void addWarning(int code, String[] args)
    {
        addWarning(code, args, null, code);
    }

    public void addWarning(int code, String sqlState)
    {
        addWarning(code, null, sqlState, code);
    }

    public void addWarning(int code, String[] args, String sqlState)
    {
        addWarning(code, args, sqlState, code);
    }

    /**
     * Appends a warning with the text of message code, the given SQL state (01000 when null) and
     * vendor code.
     */
    public void addWarning(int code, String[] args, String sqlState, int vendorCode)
    {
        // The text comes from the message catalog of the error factory, filled in with args.
        String text = errorFactory.getMessages().getMessage(code, args, true);
        SQLWarning warning = new SQLWarning(text, (sqlState == null) ? "01000" : sqlState, vendorCode);
        // A later warning joins the end of the chain, so getWarnings returns the first one added
        // and the rest follow it in order.
        if (warnings == null)
            warnings = warning;
        else
            warnings.setNextWarning(warning);
    }

    public SQLWarning getWarnings()
    {
        return warnings;
    }

    /**
     * The warning added last.
     */
    public SQLWarning getWarning()
    {
        SQLWarning last = warnings;
        // Walks the whole chain, so the cost grows with the number of warnings; null when there
        // are none.
        while (last != null && last.getNextWarning() != null)
            last = last.getNextWarning();
        return last;
    }

    public void clearWarnings()
    {
        // Only warnings are cleared; the last error stays until another one replaces it.
        warnings = null;
    }

    /**
     * Records an error that the operation continues after.
     */
    public void handleError(SQLException error)
    {
        // Only the most recent error is kept; an earlier one is dropped.
        lastError = error;
    }

    public SQLException getLastError()
    {
        return lastError;
    }
}
