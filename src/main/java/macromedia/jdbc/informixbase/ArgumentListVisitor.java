/*
 * Walks a SQL tree and, from the first type-1014 node on, records later tokens in the inherited
 * list, each paired with the zero-based index of the argument it falls in; only commas at
 * parenthesis depth zero start a new argument. countArguments returns the count. When prefixText
 * is set, as collectWithPrefix does and later calls keep, the 1014 node also gets a type-1016 node
 * with the padded prefix after it, and visit returns false there.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

public class ArgumentListVisitor extends TokenListVisitor {

	private static String footprint = "$Revision: #1 $";
	private int				  argumentCount;
	private int				  depth;
	private int				  startLevel;
	private String			  prefixText;

	public void collectWithPrefix(SqlNode sqlTree, String prefix, ErrorBuilder exceptions)
		throws SQLException					
	{
		prefixText = prefix;

		SqlTreeTraversal sqlTreeTraversal = new SqlTreeTraversal();

		// Resetting argumentCount to zero keeps visit from recording any token until a 1014 node
		// starts the count at one.
		depth = -1;
		argumentCount =	0;
		startLevel = -1;

		sqlTreeTraversal.setExceptions(exceptions);
		sqlTreeTraversal.setVisitor(this);
		sqlTreeTraversal.traverse(sqlTree);
	}
	
	public int countArguments(SqlNode sqlTree, ErrorBuilder exceptions)
		throws SQLException					
	{
		SqlTreeTraversal sqlTreeTraversal = new SqlTreeTraversal();

		depth = -1;
		argumentCount =	0;
		startLevel = -1;

		sqlTreeTraversal.setExceptions(exceptions);
		sqlTreeTraversal.setVisitor(this);
		sqlTreeTraversal.traverse(sqlTree);

		return argumentCount;
	}

	public boolean visit(SqlNode tree, int level) throws SQLException
	{
		boolean result = true;

		if (tree.type == 1014) {
			depth =	0;
			argumentCount = 1;

			startLevel = level;

			if	(prefixText	!= null) {
				tree.insertAfter(new SqlNode(1016, " " + prefixText + " "));
				
				result = false;
			}

		} else {
			if	(startLevel	== level) {
				result = false;
			}
			else {
				// Example: after the 1014 node, tokens a , f ( b , c ) give a index 0 and raise
				// the count to 2 at the first comma; every later token gets index 1, since the
				// inner comma is at depth 1.
				if (tree.text != null && argumentCount != 0) {
					char ch	= tree.text.charAt(0);
	
					if (ch == '(')
						depth++;
					else if	(ch	== ')')
						depth--;
	
					// Only top-level commas separate arguments.
					if (tree.text.charAt(0) ==	',' && depth ==	0) {
						argumentCount++;
					} else {
						super.tokens.add(new Integer(argumentCount-1));
						super.tokens.add(tree);
					}
				}
			}
		}

		return result;
	}

}
