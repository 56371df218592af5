/*
 * Walks a parsed SQL tree and records the text of nodes lying deeper than the FROM keyword, so
 * callers can read the clause back by index. A caller runs traverse first, then reads tokenCount
 * and tokenAt; the list and the FROM level stay as state between these calls.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.ObjectList;

/*******************************************************************************
 *  Collects the tokens of the FROM clause of a parsed SQL string.
 * 
 ******************************************************************************/

public class FromClauseVisitor implements BaseSQLTreeTraversalVisitor
{
    // The VM footprint
    private static String footprint = "$Revision: #1 $";

    // Indicates at what level the FROM clause begins. 
    private int fromLevel; 

    // The tokens in the FROM clause
	private ObjectList tokens;

    protected void traverse(EscapeNode start, ErrorFactory exceptions) throws SQLException
    {
        SQLTreeTraverser visitor = new SQLTreeTraverser();
        // Only fromLevel is reset here; a token list left by an earlier traversal is kept.
        fromLevel = 0;
        visitor.setExceptions(exceptions);
        visitor.setVisitor(this);
        visitor.traverse(start);
    }

    protected int tokenCount()
    {
        int retval = 0;
        // A null list, meaning no FROM was recorded or the list was discarded, counts as zero
        // tokens.
        if (tokens != null)
            retval = tokens.size();
        return retval;
    }
    
    
    protected String tokenAt(int index)
    {
        return (String) tokens.get(index);
    }

    
	public boolean visit(EscapeNode node, int level) throws SQLException
	{
        boolean visitChild = true; 
		// Nodes without text, of type 1020 or starting with a semicolon are neither collected nor
		// used to prune.
		if (node.text != null && node.type != 1020 && node.text.charAt(0) != ';')
			if (node.text.equalsIgnoreCase("FROM"))
			{
                if (tokens == null)
                {
                    tokens = new ObjectList();
                    fromLevel = level;
                }
                else
                {
                    // A second FROM discards the list and stops descending, so the caller sees
                    // zero tokens; a further FROM would start a new list.
                    tokens = null;
                    visitChild = false;
                }
			}
            else if (tokens != null)
            {
                // With FROM at level 2, a level-3 node is added, while a level-2 node is skipped
                // along with its children.
                if (level <= fromLevel)
                    visitChild = false;
                else
                    tokens.add(node.text);
            }
        return visitChild;
	}
    
}
