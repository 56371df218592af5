package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.ObjectList;

/*******************************************************************************
 *  Collect tokens, and return them in a vector
 * 
 ******************************************************************************/

class ClauseCollector implements BaseSQLTreeTraversalVisitor
{
	// The VM footprint
	private static String footprint = "$Revision: #1 $";
    
    // The tokens in the collection
	protected ObjectList tokens = new ObjectList();
    
    /**
     * Collect a list of tokens for a particular level. The list holds the nodes
     */    
    final ObjectList collectTokens(int level) throws SQLException 
    {
    	// tokens holds pairs: the Integer level first, then the node, and the loop's i++ steps
    	// over both. A list of odd length would fail the cast.
    	int numTokens = tokens.size();
    	int curLevel; 
    	EscapeNode node = null;
        ObjectList retVal = new ObjectList();
        for (int i = 0; i < numTokens; i++)
        {
            curLevel = ((Integer)tokens.get(i++)).intValue();
            node = (EscapeNode)tokens.get(i);
	        if (curLevel == level)
                retVal.add(node);
        }
        int size = retVal.size();
        // Returns null rather than an empty list when the level has no tokens.
        if (size == 0)
            retVal = null;
        return retVal;
    }

    /**
     * Collect a list of tokens for a particular level. The list holds the token texts
     */

    final ObjectList collectTexts(int level) throws SQLException 
    {
    	int numTokens = tokens.size();
    	int curLevel = 0; 
    	EscapeNode node = null;
        ObjectList retVal = new ObjectList();
        for (int i = 0; i < numTokens; i++)
        {
            curLevel = ((Integer)tokens.get(i++)).intValue();
            node = (EscapeNode)tokens.get(i);
	        if (curLevel == level)
                retVal.add(node.text);
        }
        int size = retVal.size();
        if (size == 0)
            retVal = null;
        return retVal;
    }
    
    /**
     * Replace the tokens of the given level, from the first non-blank one to the
     * last one, with the parsed replacement text
     */

    final void replaceGroup(int level, String replacement, ErrorFactory exceptions) throws SQLException 
    {
        int curLevel = 0; 
        EscapeNode startNode = null;
        EscapeNode endNode = null;
        EscapeNode curNode = null;
        int numTokens = tokens.size();
        for (int i = 0; i < numTokens; i++)
        {
            curLevel = ((Integer)tokens.get(i++)).intValue();
            curNode = ((EscapeNode)tokens.get(i));
	        if (curLevel == level)
            {
                // Leading blank tokens are skipped for the start node, but trailing blanks stay in
                // the range being replaced.
                String token = curNode.text.trim();
                if (startNode == null && token.length() != 0)
		    		startNode = curNode;
		    	endNode = curNode;
		    }
        }
	    if (startNode != null)
        {
            // Parse the replacement text into nodes
            SqlParser parser = new SqlParser();
            parser.initialize(null, exceptions);
            EscapeNode replaceNode = parser.parse(replacement, '"');
            // The start node's container swaps the whole range from startNode to endNode for the
            // parsed tree.
            startNode.parent().replace(startNode, endNode, replaceNode , exceptions);
        }
    }

    public boolean visit(EscapeNode node, int level) throws SQLException
    {
        return true;
    }
}
