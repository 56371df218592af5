/*
 * Holds an escape's argument list as a chain of EscapeNode items that starts at firstNode and
 * follows next() links. Only nodes of type 1024 count as arguments. countItems, getItem and toText
 * each walk the chain from its start. An argument's text comes from the inherited NodeFormatter,
 * which is given the owning ErrorFactory.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

class FunctionArgs extends ParsedToken
{
    private static String footprint = "$Revision: #1 $";

    // first node of the argument list 
    EscapeNode firstNode;
    

    public FunctionArgs (EscapeNode token, ErrorFactory owner)
    {
    	super(token, owner);
        init();
    }
    
    void init()
    {
    }
    
    // Counts the argument nodes (type 1024)
    public final int countItems()
    {
        int i = 0;
        EscapeNode target = firstNode;

        while (target != null)
        {
            if (target.type == 1024)
                i++;
                
            target = target.next();
        }

        return i;
    }
    
    /**
     * Items count from 1: getItem(2) skips the first type-1024 node and formats the second.
     * Passing 0, or a number above countItems(), returns null.
     */
    public final StringBuffer getItem(int item)
    {
        StringBuffer buf;

        int icount = 0;
        EscapeNode target = firstNode;

        while (target != null)
        {
            if (target.type == 1024)
            {
                icount++;
                if (icount == item)
                {
                    buf = new StringBuffer().append(formatNode(target));
                    return buf;
                }
            }

            target = target.next();
        }

        return null;
    }
    
    // Joins argument nodes (type 1024), writing ", " for separator nodes (type 1019)
    public final String toText()
    {
        StringBuffer buf = new StringBuffer();

        EscapeNode node = firstNode;

        while (node != null)
        {
            // Nodes of other types add nothing, so a chain of argument, 1019, argument gives "a,
            // b".
            if (node.type == 1024)
                buf.append(formatNode(node));

            else if (node.type == 1019)
                buf.append(", ");


            node = node.next();
        }
        
        return new String(buf);
    }
    
    private final String formatNode(EscapeNode token)
    {
        // A SQLException from formatting is swallowed, and the argument comes back as null.
        try
        {
            String s =
                helper.format(token, false, owner);
                
                return s;
        }
        catch(SQLException sqle)
        {
        }

        return null;
    }

}
