package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/*******************************************************************************
 *  Traverse a node list, split arguments into groups and assign each token
 *  to an argument. Also handle function calls by leaving the tokens within
 *  the function intact and put the entire function in a single argument
 * 
 ******************************************************************************/

public class ArgumentListVisitor extends ClauseCollector
{
	// The VM footprint
	private static String footprint = "$Revision: #1 $";
    
    // The current depth of parenthesis
    private int parenDepth;

    // The current argument
	private int argIndex;

    // The level we start on
    private int startLevel;

    private String prefix;
    
    /**
     * Main function for visitor.
     */    
    public void splitArguments(EscapeNode startNode, String blockName, ErrorFactory exceptions) throws SQLException 
    {
        prefix = blockName;
    	SQLTreeTraverser visitor = new SQLTreeTraverser();
        parenDepth = -1;
        argIndex = 0;
        startLevel = -1;
        visitor.setExceptions(exceptions);
        visitor.setVisitor(this);
        visitor.traverse(startNode);
    }

    /**
     * Main function for visitor.
     */    
    public int countArguments(EscapeNode startNode, ErrorFactory exceptions) throws SQLException 
    {
    	SQLTreeTraverser visitor = new SQLTreeTraverser();
        parenDepth = -1;
        argIndex = 0;
        startLevel = -1;
        visitor.setExceptions(exceptions);
        visitor.setVisitor(this);
        visitor.traverse(startNode);
        // Returns the number of commas found at the top level plus one, or 0 if no type 1014 node
        // was visited.
        return this.argIndex;
    }

    public boolean visit(EscapeNode node, int level) throws SQLException
    {
        boolean visitChildren = true; // The visitor doesn't prune on its on.
    	// A type 1014 node opens the argument list. Argument numbers count from 1 and are stored
    	// 0-based in the token pairs.
    	if (node.type == 1014)
        {
            parenDepth = 0;
            argIndex = 1; // Start with the first argument
            startLevel = level;
            // With a prefix the node gets the prefix text inserted and its children are not
            // collected.
            if (prefix != null)
            {
                // Insert the prefix
                node.insert(new EscapeNode(1016, new StringBuffer().append(" ").append(prefix).append(" ").toString()));
                visitChildren = false;
            }
        }
        else if (startLevel == level)
        {
            visitChildren = false;
        }
        else if (node.text != null && argIndex != 0)
        {
            char c = node.text.charAt(0);
            if (c == '(')
            {
                parenDepth++;
            }
            else if (c == ')')
            {
                parenDepth--;
            }

            // Only commas at depth 0 split arguments; commas inside nested calls stay with their
            // argument.
            if (node.text.charAt(0) == ',' && parenDepth == 0)
                argIndex++;
            else
            {
		        super.tokens.add(new Integer(argIndex - 1));
		        super.tokens.add(node);
            }
        }
        return visitChildren; 
    }
}
