package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * Visitor that counts or replaces the arguments of a parenthesized block.
 **/
public class ParenDepthVisitor extends ClauseListVisitor 
{
    private static String footprint = "$Revision: #1 $";

    /** argument index */
    private int argIndex;

    /** current paren depth */
    private int depth;

    /** ideal start node level */
    private int startLevel;

    private String replacement;

    /**
     * Replace the parenthesis block with the given text.
     * 
     * @param    parseTree the parse tree
     * @param    newText the replacement text
     * @param    ef error factory
     */
    public void applyReplacement(SqlNode parseTree, String newText, ErrorFactory ef)
        throws SQLException 
    {
        // The replacement remains set afterwards, so a later countArguments on this object would
        // also replace the block's content.
        replacement = newText;
        
        SqlTreeWalker visitor;
        visitor = new SqlTreeWalker();
        // argIndex starts at -1, so nodes before the 1014 node are not recorded.
        depth     = -1;
        argIndex  = -1;
        startLevel= -1;
                
        visitor.setErrorFactory(ef);
        visitor.setVisitor(this);
        visitor.traverse(parseTree);		
   }

    /**
     * Count the arguments of the parenthesis block.
     * 
     * @param    parseTree the parse tree
     * @param    ef error factory
     * @return   the argument count
     */
    public int countArguments(SqlNode parseTree, ErrorFactory ef)
        throws SQLException 
    {
        SqlTreeWalker visitor;
        visitor = new SqlTreeWalker();
        depth     = -1;
        argIndex  = -1;
        startLevel= -1;
                
        visitor.setErrorFactory(ef);
        visitor.setVisitor(this);
        visitor.traverse(parseTree);
        
        return Math.max(argIndex, 0);
    }

    /**
     * Overridden or integrated visitor method. Called on each node.
     *
     * @param    node the current node
     * @param    level the current visitor level, 1 is root node
     * 
     * @return    determine if to traverse children, or not...
     */
    public boolean visit(SqlNode node, int level)
        throws SQLException 
    {
        boolean status = true;

        if (node.type == 1014) 
        {
            // Every 1014 node restarts the count, so with several blocks the last one visited
            // determines the result.
            depth  = 0;
            argIndex = 1;
            startLevel = level;
            if(replacement != null)
            {
                // Spaces are added around the text so it cannot fuse with neighbouring tokens.
                SqlNode newNode = new SqlNode( 1016, " " + replacement + " ");
                node.replaceContent(newNode);
                status = false;
            }
        }
        else if (startLevel == level) 
        {
            // Siblings at the block's own level are outside it and are not descended into.
            status = false;
        }
        else if (node.text != null && argIndex != -1) 
        {
            switch (node.text.charAt(0)) 
            {
                case '(':
                    depth++;
                    break;

                case ')':
                    depth--;
                    break;
            }

            // Only a comma at depth 0 separates arguments. For example, f(a,(b,c)) has 2
            // arguments. Parentheses and commas themselves are also recorded as entries.
            if (node.text.charAt(0) == ',' && depth == 0) {
                argIndex++;
            }
            else 
            {
                entries.add(new Integer(argIndex - 1));
                entries.add(node);
            }
            

        }

        return status;
    }

}
