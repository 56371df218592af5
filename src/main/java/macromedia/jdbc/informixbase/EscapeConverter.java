package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Turns parse-tree nodes back into SQL text: the texts of the token nodes below a node, in order.
 * Escapes that SqlFormatter has translated stand in the tree as text nodes, so their SQL is
 * what comes out.
 */
public class EscapeConverter
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * The text of node; with withSiblings, followed by the text of the nodes after it.
	 */
	public String convert(SqlNode node, boolean withSiblings, ErrorBuilder exceptions)
		throws SQLException
	{
		StringBuffer buffer = new StringBuffer();
		// Without withSiblings only the first node is written, but still with all of its
		// descendants.
		for (; node != null; node = node.nextNode)
		{
			append(buffer, node);
			if (!withSiblings)
				break;
		}
		return buffer.toString();
	}

	public String translate(SqlNode node, boolean withSiblings, ErrorBuilder exceptions)
		throws SQLException
	{
		return convert(node, withSiblings, exceptions);
	}

	public String nodeToString(SqlNode node, boolean withSiblings, ErrorBuilder exceptions)
		throws SQLException
	{
		return convert(node, withSiblings, exceptions);
	}

	/**
	 * The column name that an identifier node spells, without surrounding blanks.
	 */
	public String convertColumn(SqlNode node, ErrorBuilder exceptions) throws SQLException
	{
		// Only the first node is written, and blanks around the name are removed, e.g. " col1 "
		// gives "col1".
		return convert(node, false, exceptions).trim();
	}

	/**
	 * Depth first: a node's own text comes before its children's, and each child's subtree is
	 * written before the next sibling.
	 */
	private void append(StringBuffer buffer, SqlNode node)
	{
		if (node.text != null)
			buffer.append(node.text);
		for (SqlNode child = node.firstChildNode; child != null; child = child.nextNode)
			append(buffer, child);
	}
}
