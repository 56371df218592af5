/*
 * Base visitor holding a flat token list that subclasses such as ArgumentListVisitor fill; its own
 * visit records nothing. clauseValues returns the texts of one index's tokens, or null when there
 * are none. rewriteClause parses a replacement string and swaps it into the tree for the span from
 * the first non-blank token to the last token of that index.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

class TokenListVisitor implements BaseSQLTreeTraversalVisitor
{
	private static String footprint = "$Revision: #1 $";

	// Alternating entries: an Integer clause index followed by its token.
	protected macromedia.informixutil.ObjectList tokens;


	TokenListVisitor() {
		tokens = new macromedia.informixutil.ObjectList();
	}


	final macromedia.informixutil.ObjectList clauseValues(int clause)
							 throws SQLException
	{
		macromedia.informixutil.ObjectList	result = null;
		SqlNode tokenEntry;
		int size = tokens.size();

		result = new macromedia.informixutil.ObjectList();

		for (int i = 0; i < size; i++) {
			// The inner i++ reads the index and the loop's i++ skips the token, so each pass
			// consumes one pair; example: [0,a,1,b,1,c] with clause 1 gives [b, c].
			Integer tokenClause = (Integer) tokens.get(i++);
			tokenEntry = (SqlNode) tokens.get(i);
			boolean matchedClause =	(tokenClause.intValue() == clause);

			if (matchedClause)
				result.add(tokenEntry.text);
		}

		if (result.size() == 0)
			result = null;
		
		return result;
	}

	final void rewriteClause(int clause, String newValue, ErrorBuilder exceptions) throws SQLException
	{
		SqlNode lastToken = null;
		SqlNode firstToken	= null;
		int size = tokens.size();

		for (int i = 0; i < size; i++) {
			Integer tokenClause = (Integer) tokens.get(i++);
			SqlNode tokenEntry	= (SqlNode) tokens.get(i);
			boolean matchedClause =	(tokenClause.intValue() == clause);

			if (matchedClause) {
				if (firstToken == null && tokenEntry.text.trim().length() != 0)
					firstToken = tokenEntry;

				lastToken =	tokenEntry;
			}
		}

		// With no tokens for the index, the tree is left unchanged.
		if (lastToken != null) {
			SqlParser newValueParser = new SqlParser();

			newValueParser.init(null, exceptions);

			SqlNode	newValueTree = newValueParser.parse(newValue, (char)'"');
				
			firstToken.getParent().replaceRange(firstToken, lastToken, newValueTree, exceptions);
		}
	}

	
	public boolean visit(SqlNode tree, int level) throws SQLException
	{
		return true;
	}

}
