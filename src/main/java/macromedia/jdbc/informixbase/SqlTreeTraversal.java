package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Walks a parse tree depth first, parents before their children, and hands each node with its
 * depth (the start node is depth 0) to the visitor. The walk ends when the visitor returns false.
 */
public class SqlTreeTraversal
{
	private static String footprint = "$Revision: #1 $";

	private BaseSQLTreeTraversalVisitor visitor;
	private ErrorBuilder exceptions;

	public void setVisitor(BaseSQLTreeTraversalVisitor visitor)
	{
		this.visitor = visitor;
	}

	public void setExceptions(ErrorBuilder exceptions)
	{
		this.exceptions = exceptions;
	}

	public void traverse(SqlNode tree) throws SQLException
	{
		// A null tree visits nothing, not even a root.
		if (tree != null)
			visitNode(tree, 0);
	}

	/**
	 * Returns false as soon as the visitor does, and each caller returns at once, so no later node
	 * is visited after a stop.
	 */
	private boolean visitNode(SqlNode node, int level) throws SQLException
	{
		if (!visitor.visit(node, level))
			return false;
		for (SqlNode child = node.firstChildNode; child != null; child = child.nextNode)
		{
			if (!visitNode(child, level + 1))
				return false;
		}
		return true;
	}
}
