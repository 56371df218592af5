package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/*******************************************************************************
 *  Collect tokens, and return them in a vector. Separate them into arguments
 *  An argument is a group of tokens separated by a comma or a complete function
 *  takes a potentially deeper sub tree as a single argument.
 * 
 ******************************************************************************/

public class ArgumentCounter extends ClauseCollector
{
	// The VM footprint
	private static String footprint = "$Revision: #1 $";
    
    // The current depth of parenthesis
    private int parenDepth;

    // The current argument
	private int argCount;

    /**
     * Main function for visitor.
     */    
    public int countArguments(EscapeNode startNode, ErrorFactory exceptions) throws SQLException 
    {
    	SQLTreeTraverser visitor = new SQLTreeTraverser();
        parenDepth = -1;
        argCount = 0;
        visitor.setExceptions(exceptions);
        visitor.setVisitor(this);
        visitor.traverse(startNode);
        // Empty parentheses still set argCount to 1, so an empty token list corrects the count to
        // 0.
        if (argCount == 1 && super.tokens.size() == 0) 
            // Nothing was collected inside the parentheses: no arguments
            argCount = 0;
        return argCount;
    }

    public boolean visit(EscapeNode node, int level) throws SQLException
    {
        boolean visitChildren = true; // The visitor doesn't prune on its on.
        boolean keepNode = true;
    	if (node.text != null)
        {
            char c = node.text.charAt(0);
            if (c == '(')
            {
                parenDepth++;
                // The first '(' opens the argument list and is not collected; the count starts at
                // 1.
                if (argCount == 0)
                {
                    keepNode = false;
                    argCount = 1;
                }
            }
            else if (c == ')')
            {
                parenDepth--;
                // The ')' that closes the outer list brings depth back to -1, ends collection and
                // is dropped.
                if (parenDepth == -1)
                {
                    visitChildren = false;
                    keepNode = false;
                }
            }
            else if (parenDepth == 0 && c == ',') 
            {
                keepNode = false;
                argCount++;
            }
            if (argCount > 0 && keepNode)
            {
		        super.tokens.add(new Integer(argCount - 1));
		        super.tokens.add(node);
            }
        }
        return visitChildren; 
    }
}
