package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.ObjectList;

/** Visitor responsible for finding all tokens of a given clause.*/
class TokenClauseVisitor implements BaseSQLTreeTraversalVisitor
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Flat list of alternating entries: an Integer clause index followed by its SqlNode. Readers
     * step by two.
     */
    protected ObjectList tokens;

    /** Holds pairs of clause index and token node. */
    TokenClauseVisitor()
    {
        tokens = new ObjectList();
    }

    /**
     * Collects the text of all tokens that belong to the selected clause.
     *
     * @param clauseType the clause index
     * @return the token texts associated with that clause.  null if none.
     * @exception SQLException
     */
    final ObjectList getClauseTokens(int clauseType)
        throws SQLException
    {
        SqlNode token = null;
        Integer integer = null;
        int i = 0;
        int size = this.tokens.size();
        ObjectList tokenList = new ObjectList();

        while(i < size)
        {
            integer = (Integer) this.tokens.getItem(i++);
            token = (SqlNode) this.tokens.getItem(i++);
            if(integer.intValue() == clauseType)
                tokenList.addItem(token.text);
        }

        // No match returns null rather than an empty list.
        if(tokenList.size() == 0)
            tokenList = null;
        return tokenList;

    }

    /**
     * Replaces the span from the first non-blank token to the last token of clauseType with the
     * parse of newClause. Nothing changes if the clause has no tokens.
     */
    final void rewriteClause(int clauseType, String newClause, ErrorFactory exceptions)
        throws SQLException
    {
        SqlNode start = null;
        SqlNode end = null;
        SqlNode bind = null;
        int size = this.tokens.size();
        int i = 0;
        Integer integer = null;
        SqlNode token = null;
        SqlParser parser = null;

        // Walk the list and find the first/last node with the current clause type.

        while(i < size)
        {
            integer = (Integer) this.tokens.getItem(i++);
            token = (SqlNode) this.tokens.getItem(i++);
            if(integer.intValue() == clauseType)
            {
                // Grab the first token of the right type that isn't just spaces.
                if(start == null && token.text.trim().length() != 0)
                    start = token;
                end = token;
            }
        }

        if(end != null)
        {
            // Parse the new clause and put it in place of the old one.
            parser = new SqlParser();
            parser.init(null, exceptions);
            // Character code 34 is the double quote, passed as the quoting character to parse.
            bind = parser.parse(newClause, (char) 34);

           // start is non-null here only if some token was non-blank, so an all-blank clause would
           // throw NullPointerException.
           start.getParent().replaceChildren(start, end, bind, exceptions);

         }
    }

    /**
     * Visit this node
     *
     * @param node
     * @exception SQLException
     */
    public boolean visit(SqlNode node, int depth)
        throws SQLException
    {
        return true;
    }
}
