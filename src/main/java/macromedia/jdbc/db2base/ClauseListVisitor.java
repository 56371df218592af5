package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.ObjectList;

/**
 * Base visitor that records pairs of clause index and node.
 **/
class ClauseListVisitor implements BaseSQLTreeTraversalVisitor 
{
    private static String footprint = "$Revision: #1 $";

    /** list of clause index to node values */
    protected ObjectList entries = new ObjectList();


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
        return true;
    }

    /**
     * Returns the texts of all nodes recorded for the given clause index.
     * 
     * @param    index the clause index
     * @return   the node texts, or null if there are none
     */
    final ObjectList getValuesAt(int index) 
        throws SQLException
    {
        int i, n;

        SqlNode node;
        Integer count;

        n = entries.size();

        ObjectList results = new ObjectList();
        for (i = 0; i < n; i++) {
            count = (Integer)entries.get(i);
            // The pre-increment consumes the pair's node slot, so the loop moves two entries per
            // pass.
            node  = (SqlNode)entries.get(++i);
            if (count.intValue() == index)
            {
                results.add(node.text);
            }
        }        

        if(results.size() == 0)
        {
            results = null;
        }

        return results;
    }

    /**
     * Rewrites the desired clause. The nodes of the clause, from its first
     * non-blank node to its last node, are replaced by the parsed SQL text.
     * @param  n the index of the desired clause
     * @param sql the new SQL text
     * @param e ErrorFactory for exceptions
     * @throws SQLException any escape error
     */
    final void rewriteClause(int n, String sql, ErrorFactory e) throws SQLException {

        SqlNode first = null;
        SqlNode last  = null;
        SqlNode node;
        Integer count;
        int i, m;

        m = entries.size();
        for (i = 0; i < m; i++) {
            count = (Integer)entries.get(i);
            node  = (SqlNode)entries.get(++i);

            if (count.intValue() == n) {
                // Leading blank nodes are left in place. The clause's last node, even a blank one,
                // is included in the range.
                if((first == null) && node.text.trim().length() != 0)
                {
                    first = node;
                }
                last = node;
            }
        }

        if(last != null) {
            SqlParser parser = new SqlParser();
            parser.initialize(null, e);
            SqlNode newNodes = parser.parse(sql, '"');
            // first is never null here unless every node of the clause is blank. In that case this
            // line throws NullPointerException.
            first.getParent().replaceRange(first, last, newNodes, e);
        }

    }

}
