package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * This class stores lists of errors and warnings together with their
 * corresponding args and SQLStates.  It is used for collecting warnings
 * as a result set is being processed.  Later, it can be used to return
 * warnings by calling getWarnings on a connection or result set.
 *
 * The accumulation is done through the use of a linked list.  The
 * lastWarning reference is kept so that new warnings can be appended
 * to the end of the list directly.
 *
 */
public final class WarningList
{
    /** revision stamp */
    private static String footprint = "$Revision: #1 $";

    /** Message source used to format the warnings */
    private BaseMessages messages;

    /** First warning on the list */
    private WarningList.WarningNode firstWarning;

    /** Last warning on the list */
    private WarningList.WarningNode lastWarning;

    /**
     * Construct a new WarningList
     */
    public WarningList (BaseMessages messages)
        throws SQLException
    {
        this.messages = messages;
        firstWarning = null;
        lastWarning = null;
    }

    /**
     * Append a warning to the end of the list.
     *
     *  @param errorNum Error# relating to warning
     *  @param args An array of args for errorNumber
     *  @param sqlState SQLState
     *  @param vendorCode Vendor Code
     */
    public void addWarning (int errorNum, String args[], String sqlState, int vendorCode)
    {
        // Any supplied vendor code, even 0, is wrapped so the warning carries it; the overloads
        // without one pass null.
        WarningNode nextWarning = new WarningNode (errorNum, args, sqlState, new Integer (vendorCode), false);
        append (nextWarning);
    }

    /**
     *  Append a warning to the end of the list
     *
     *  @param w Error to be converted and stored
     */
    public void addWarning (SQLException w)
    {
        String arg[] = new String[1];
        arg[0] = w.getMessage ();

        // The raw flag makes toSQLWarning use the exception's own message instead of formatting
        // error 6001.
        WarningNode nextWarning = new WarningNode (6001, arg, w.getSQLState (), new Integer (w.getErrorCode ()), true);
        append (nextWarning);
    }

    public void addWarning(int errorNum)
    {
        WarningNode nextWarning = new WarningNode (errorNum, null, null, null, false);
        append (nextWarning);
    }

    public void addWarning(int errorNum, String args[])
    {
        WarningNode nextWarning = new WarningNode (errorNum, args, null, null, false);
        append (nextWarning);
    }

    public void addWarning(int errorNum, String args[], String sqlState)
    {
        WarningNode nextWarning = new WarningNode (errorNum, args, sqlState, null, false);
        append (nextWarning);
    }

    public void addWarning(int errorNum, String sqlState)
    {
        WarningNode nextWarning = new WarningNode (errorNum, null, sqlState, null, false);
        append (nextWarning);
    }

    private final void append (WarningList.WarningNode nextWarning)
    {
        // Only the first append sets the head; the tail pointer keeps appends constant time.
        if (null == firstWarning)
            firstWarning = nextWarning;

        if (null != lastWarning)
            lastWarning.setNext (nextWarning);

        lastWarning = nextWarning;
    }

    /**
     * Secondary function used to convert a linked list of warnings into
     * a java.sql.SQLWarning object.
     *
     * @param cur First warning node to be converted into SQLWarning
     * @return The pointer to the first SQLWarning in the whole list
     */
    public SQLWarning toSQLWarning (WarningList.WarningNode cur)
    {
        SQLWarning sqlw = null;
        SQLWarning sqlRoot = null;
        SQLWarning sqlLast = null;
        boolean first = true;
        String msg = null;

        for (;cur != null; cur = cur.next)
        {
            msg = null;

            String sqlState = "";

            // A null SQLState becomes an empty string in the SQLWarning.
            if (cur.sqlState != null)
                sqlState = cur.sqlState;

            if (cur.vendorCode != null)
            {
                // Raw warnings are only built from an SQLException, which always supplies
                // params[0].
                if (cur.rawMessage)
                    msg = cur.params[0];
                else
                    msg = messages.formatMessage (cur.code, cur.params, true);

                sqlw = new SQLWarning (msg, sqlState, cur.vendorCode.intValue ());
            }
            else
            {
                if (cur.rawMessage)
                    msg = cur.params[0];
                else
                    msg = messages.formatMessage (cur.code, cur.params, false);

                sqlw = new SQLWarning (msg, sqlState);
            }

            // Warnings are chained in list order through setNextWarning; an empty list returns
            // null.
            if (first)
            {
                sqlRoot = sqlw;
                sqlLast = sqlw;
                first = false;
            }
            else
            {
                sqlLast.setNextWarning (sqlw);
                sqlLast = sqlw;
            }
        }

        return sqlRoot;
    }

    /**
     * Gets the warnings accumulated
     *
     * @return Reference to the root anchor of the list
     */
    public SQLWarning getWarnings ()
    {
        // Builds a new SQLWarning chain on every call; later additions do not change a chain
        // already returned.
        return toSQLWarning (firstWarning);
    }

    /**
     * Gets the last warning accumulated
     *
     * @return the last warning of the list
     */
    public SQLWarning getTailWarnings ()
    {
        WarningList.WarningNode curWarning = firstWarning;
        // Returns null when the list is empty, since firstWarning is then null.
        while (null != curWarning && null != curWarning.next)
            curWarning = curWarning.next;

        return toSQLWarning (curWarning);
    }

    /**
     * Wipes out all current warnings
     */
    public void clear ()
    {
        // Dropping both references empties the list; nodes are not unlinked one by one.
        firstWarning = null;
        lastWarning = null;
    }

    /**
     * Private class used to keep track of warnings emitted.
     */
    private class WarningNode
    {
        int code;
        String params[];
        String sqlState;
        Integer vendorCode;
        WarningNode next;
        boolean rawMessage;

        /**
         * passThrough means params[0] is used as the message text verbatim.
         */
        public WarningNode (int code, String[] params, String sqlState, Integer vendorCode, boolean passThrough)
        {
            this.next = null;
            this.code = code;
            this.params = params;
            this.sqlState = sqlState;
            this.vendorCode = vendorCode;
            this.rawMessage = passThrough;
        }

        public void setNext (WarningList.WarningNode next)
        {
            this.next = next;
        }
    }
}
