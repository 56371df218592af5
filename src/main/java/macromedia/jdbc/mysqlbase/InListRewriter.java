/*
 * Finds the first type 1014 node in a parse tree and either inserts a prefix node right after it
 * or splits the tokens that follow into numbered list arguments. Each recorded token goes into the
 * inherited tokens list as a pair of zero-based argument index and node, which getClauseTokens and
 * rewriteClause then read by argument. Both entry points reset the walk state before traversing,
 * and countArguments returns how many arguments were counted.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Class which finds the IN LIST in a where clause and can add a prefix
 * to its arguments.
 */
public class InListRewriter extends TokenClauseVisitor
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Parenthesis nesting inside the list; only commas seen while this is back at zero start a new
     * argument.
     */
    private int depth;
    private int argIndex;
    private int listLevel;
    private String prefix;

	/**
	 * Create a new instance of this translator
	 */
	public InListRewriter()
	{
		super();
	}

    public void traverseWithPrefix(SqlNode expr, String prefix, ErrorFactory exceptions)
        throws SQLException
	{
        this.prefix = prefix;
		
		//start traversal
		SqlTreeWalker trav = new SqlTreeWalker();

	 	depth = -1;
        argIndex = 0;
        // -1 marks that no list start has been seen yet, so tokens before it are not recorded.
        listLevel = -1;

		trav.setExceptions(exceptions);
		trav.setVisitor(this);
		trav.traverse(expr);
	}

	/**
	 * Traverse the expression tree
	 */
	public int countArguments(SqlNode expr, ErrorFactory exceptions)
		throws SQLException
	{
		//start traversal
		SqlTreeWalker trav = new SqlTreeWalker();

	 	depth = -1;
        argIndex = 0;
        listLevel = -1;

		trav.setExceptions(exceptions);
		trav.setVisitor(this);
		trav.traverse(expr);
		
		// 0 when no type 1014 node was visited, otherwise one more than the number of top-level
		// commas, e.g. 3 for a list of a, b and c.
		return argIndex;
	}

	/**
	 * Visit this node
	 *
	 * @param node
	 * @exception SQLException
	 */

	public boolean visit(SqlNode node, int traversalDepth)
		throws SQLException
	{
		boolean continueTraversal = true;

		// start of the IN list
		if (node.type == 1014) {
			this.depth = 0;
            this.argIndex = 1;
            this.listLevel = traversalDepth;

            if (prefix != null) {
                StringBuffer strBfr = new StringBuffer(" ");
                strBfr.append(prefix).append(" ");
                // The prefix is padded with a space on each side, and the visit returns false
                // right after the insert, so no argument tokens are recorded in this mode.
                node.insertAfter(new SqlNode(1016, strBfr.toString()));
                return false;
            }
            
		}
        else if (this.listLevel == traversalDepth) {
			// A node back at the depth where the list started ends the list.
			continueTraversal = false;
		}
        else if ((node.text != null) && (this.listLevel != -1))
        {
            String tt = node.text;
            char firstChar = tt.charAt(0);
            if (firstChar == '(')
            {
                this.depth++;
            }
            else if (firstChar == ')')
            {
                this.depth--;
            }
            if (node.text.charAt(0) == ',' && this.depth == 0)
            {
                this.argIndex++;
                
            }
            else
            {
                // Every token that is not a top-level comma, parentheses included, is stored as
                // its zero-based argument index followed by the node.
                super.tokens.addItem(new Integer(argIndex-1));
                super.tokens.addItem(node);
            }
        }

		return continueTraversal;
	}
}
