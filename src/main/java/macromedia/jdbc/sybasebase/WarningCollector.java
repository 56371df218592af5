package macromedia.jdbc.sybasebase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Maintains a list of warnings and builds SQLWarning chains from it.
 */
public final class WarningCollector
{
    private static String footprint = "$Revision: #1 $";       
    
    private BaseMessages messages;
    
    /**
     * Maintains the list of warnings received.
     */
    private WarningNode firstWarning;
    private WarningNode lastWarning;
       
        
    /**
     * Initializes this warning collector 
     */
    public WarningCollector(
        BaseMessages messages) throws SQLException
    {
        this.messages = messages;
        firstWarning       = null;
        lastWarning        = null;
    }
    

    /**
     * Records the given warning for a statement.
     */
    public void addWarning(
        int         errorCode, 
        String[]    params,
        String      sqlState, 
        int         vendorCode)
    {
        appendWarning(new WarningNode(errorCode, params, 
                           sqlState, new Integer(vendorCode), false));
    }
    
    
    /**
     * Records the given SQLException as a warning
     */
    public void addSqlException(
        SQLException    e)
    {
        String[] args = new String[1];
        args[0] = e.getMessage();
        // The message is already formatted, so it is kept as params[0] and marked preformatted.
        appendWarning(new WarningNode(6001, args, e.getSQLState(), 
                          new Integer(e.getErrorCode()), true));
    }
    

    /**
     * Records the given error code as a warning
     */
    public void addWarningCode(
        int     errorCode)
    {
        appendWarning(new WarningNode(errorCode, null, null, null, false));
    }
    
    /**
     * Records the given error code as a warning
     */
    public void addWarningWithParams(
        int             errorCode,
        String[]        params)
    {
        appendWarning(new WarningNode(errorCode, params, null, null, false));
    }
    
    
    /**
     * Records the given error code as a warning
     */
    public void addWarningWithState(
        int             errorCode,
        String[]        params,
        String          sqlState)
    {
        appendWarning(new WarningNode(errorCode, params, sqlState, null, false));
    }

    
    /**
     * Records the given error code with the given SQL state as a warning
     */
    public void addWarningWithMessage(
        int     errorCode,
        String  sqlState)
    {
        appendWarning(new WarningNode(errorCode, null, sqlState, null, false));
    }
    
    
    /**
     * Appends the warning to the internally maintained list 
     * (preserves order)
     */
    private final void appendWarning(
        WarningNode     warning)
    { 
        // The first node becomes both head and tail; later nodes link after the tail, keeping
        // arrival order.
        if (null == firstWarning)
        {
            firstWarning = warning;
        }
        if (null != lastWarning)
        {
            lastWarning.setNext(warning);
        }
        lastWarning = warning;
    }

    
    /**
     * Builds a SQLWarning chain starting at the given node
     */
    public SQLWarning buildChain(
        WarningNode     head)
    {
        SQLWarning  firstWarning    = null;
        SQLWarning  lastWarning     = null;
         
        boolean firstReading = true;
        
        while (head != null)
        {
            SQLWarning warning = null;
             
            // A missing SQL state becomes an empty string rather than null.
            String sqlState = "";
            if (head.sqlState != null)
              sqlState = head.sqlState;
                      
            //  Use the vendor code when one is present
            if (head.vendorCode != null)
            {
                // Preformatted nodes always hold their message in params[0].
                if (head.preformatted)
                  warning = new SQLWarning(head.params[0], 
                                sqlState, head.vendorCode.intValue());
                else
                  warning = new SQLWarning(
                                messages.getMessage(head.errorCode, head.params, 
                                true), sqlState, head.vendorCode.intValue());
            }
            else
            {
                if (head.preformatted)
                {
                  warning = new SQLWarning(head.params[0], sqlState);
                }                    
                else
                {
                  warning = new SQLWarning(
                                messages.getMessage(head.errorCode, 
                                head.params, false), sqlState);
                }                    
            }
            if (firstReading)
            {
                firstWarning = warning;
                lastWarning  = warning;
                firstReading = false;
            }
            else
            {
                lastWarning.setNextWarning(warning);
                lastWarning = warning;
            }
            
            head = head.next;
        }
        //  Return the head of the list
        return firstWarning;
    }
    
    
    /**
     * Returns all recorded warnings as a chain.
     */
    public SQLWarning getWarnings() 
    {
        return buildChain(firstWarning);
    }
    
    
    /**
     * Returns the last recorded warning.
     */
    public SQLWarning getLastWarnings() 
    {
        // Walks the list to its end, so the chain built holds just the last warning.
        WarningNode lastWarning  = this.firstWarning;
        while (lastWarning != null && lastWarning.next != null)
          lastWarning = lastWarning.next;
        return buildChain(lastWarning);
    }
    
    
    /**
     * Clears all recorded warnings.
     */
    public void clearWarnings() 
    {
        // Nodes are dropped, not reused; chains built earlier remain valid.
        firstWarning = null;
        lastWarning  = null;
    }

    
    /**
     * A node within the warning list, pointing to its successor.
     */
    private class WarningNode
    {
        //  Warnings identified by code
        int errorCode;
        //  Parameterization, if needed
        String[] params;
        //  SQL state only if overriden
        String  sqlState;
        //  Warning vendor code
        Integer vendorCode;
        //  Preformatted warning message
        boolean preformatted;
        //  Pointer to successor
        WarningNode next = null;

        
        /**
         * Create a new node for the warning list with the given error code
         * and parameterization (the parameterization may be null if
         * it is not needed).
         */
        public WarningNode(
            int         errorCode, 
            String[]    params,
            String      sqlState,
            Integer     vendorCode,
            boolean     preformatted)
        {
            this.errorCode        = errorCode;
            this.params           = params;
            this.sqlState         = sqlState;
            this.vendorCode       = vendorCode;
            this.preformatted     = preformatted;
        }
        
        
        /**
         * Sets the successor of this node
         */
        public void setNext(WarningNode  next)
        {
            this.next = next;
        }  
    }
}
