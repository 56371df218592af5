/*
 * Collects warnings as a singly linked list of WarningNode records and turns them into a
 * java.sql.SQLWarning chain only when they are read. Nodes store a message code and arguments, and
 * the text is looked up through BaseMessages at read time. Wrapped SQLExceptions are the
 * exception: their message is kept as is. firstWarning and lastWarning are the head and tail.
 * Appends go to the tail, clearWarnings empties both, and each read builds new SQLWarning objects.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;
import java.sql.SQLWarning;

public final class WarningCollector
{
    private static String footprint = "$Revision: #1 $";

    private BaseMessages messages;
    private WarningNode firstWarning;
    private WarningNode lastWarning;

    public WarningCollector(BaseMessages messages) throws SQLException
    {
        this.messages = messages;
        firstWarning = null;
        lastWarning = null;
    }

    public void addWarning(int messageCode, String[] args, String sqlState, int errorCode)
    {
        // errorCode is boxed so the other add methods can pass null to mean no vendor code.
        appendWarning(new WarningNode(messageCode, args, sqlState, new Integer(errorCode), false));
    }

    /**
     * Keeps the exception's message text verbatim under code 6001, along with its SQL state and
     * vendor code.
     */
    public void addSqlException(SQLException sqlException)
    {
        String[] args = new String[1];
        args[0] = sqlException.getMessage();
        
        appendWarning(new WarningNode(6001, args, sqlException.getSQLState(), 
                new Integer(sqlException.getErrorCode()), true));
    }

    public void addWarningCode(int messageCode)
    {
        appendWarning(new WarningNode(messageCode, null, null, null, false));
    }

    public void addWarningWithArgs(int messageCode, String[] args)
    {
        appendWarning(new WarningNode(messageCode, args, null, null, false));
    }

    public void addWarningWithSqlState(int messageCode, String[] args, String sqlState)
    {
        appendWarning(new WarningNode(messageCode, args, sqlState, null, false));
    }

    public void addWarningWithText(int messageCode, String sqlState)
    {
        appendWarning(new WarningNode(messageCode, null, sqlState, null, false));
    }

    public void addWarningWithCode(int messageCode, String sqlState, int errorCode)
    {
        appendWarning(new WarningNode(messageCode, null, sqlState, new Integer(errorCode), false));
    }

    /**
     * The first append sets the head, and later ones link from the old tail. Keeping a tail
     * pointer makes each append constant time.
     */
    private final void appendWarning(WarningNode warning)
    {
        if (null == firstWarning)
            firstWarning = warning;

        if (null != lastWarning)
            lastWarning.setNext(warning);

        lastWarning = warning;
    }

    /**
     * Walks from the given node to the end of the list, and returns null when the start node is
     * null. A null SQL state becomes an empty string. Without an error code, the two-argument
     * SQLWarning constructor is used, which gives vendor code 0.
     */
    public SQLWarning buildWarningChain(WarningNode firstWarning)
    {
        SQLWarning firstSqlWarning = null;
        SQLWarning lastSqlWarning = null;
        boolean firstLink = true;

        for (WarningNode warning = firstWarning; warning != null; warning = warning.next)
        {
            SQLWarning sqlWarning = null;
            String sqlState = "";
            
            if (warning.sqlState != null)
                sqlState = warning.sqlState;
            
            // Raw nodes use their first argument as the message. Other nodes are formatted from
            // the code and arguments, with the last flag true only when an error code is present.
            if (warning.errorCode != null)
                if (warning.rawMessage)
                    sqlWarning = new SQLWarning(warning.args[0], sqlState, warning.errorCode.intValue());
                else
                    sqlWarning = new SQLWarning(messages.getMessage(warning.code, warning.args, true), sqlState, warning.errorCode.intValue());
            else 
                if (warning.rawMessage)
                    sqlWarning = new SQLWarning(warning.args[0], sqlState);
                else
                    sqlWarning = new SQLWarning(messages.getMessage(warning.code, warning.args, false), sqlState);
            
            if (firstLink)
            {
                firstSqlWarning = sqlWarning;
                lastSqlWarning = sqlWarning;
                firstLink = false;
            }
            else
            {
                lastSqlWarning.setNextWarning(sqlWarning);
                lastSqlWarning = sqlWarning;
            }
        }

        return firstSqlWarning;
    }

    public SQLWarning getWarnings()
    {
        return buildWarningChain(firstWarning);
    }

    /**
     * Builds a chain from the final node only, so it holds the most recent warning alone.
     */
    public SQLWarning getLastWarnings()
    {
        WarningNode warning;

        // Walks to the final node. With no warnings firstWarning is null and null is
        // returned.
        for (warning = firstWarning; warning != null && warning.next != null; warning = warning.next);

        return buildWarningChain(warning);
    }

    /**
     * Drops the whole list; chains already returned keep their own SQLWarning objects.
     */
    public void clearWarnings()
    {
        firstWarning = null;
        lastWarning = null;
    }

    /**
     * A non-static inner class; next stays null until a later warning is appended.
     */
    private class WarningNode
    {
        int code;
        String[] args;
        String sqlState;
        Integer errorCode;
        WarningNode next;
        boolean rawMessage;

        public WarningNode(int code, String[] args, String sqlState, Integer errorCode, boolean rawMessage)
        {
            next = null;
            this.code = code;
            this.args = args;
            this.sqlState = sqlState;
            this.errorCode = errorCode;
            this.rawMessage = rawMessage;
        }

        public void setNext(WarningNode next)
        {
            this.next = next;
        }
    }
}
