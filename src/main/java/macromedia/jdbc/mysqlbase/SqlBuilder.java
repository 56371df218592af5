package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Gives the SQL of a parsed node. SqlFormatter translates the escapes nested in a node before it
 * builds the node, so a node's text is already its SQL; a SqlNode without text is the SQL of its
 * children.
 */
public class SqlBuilder
{
	private static String footprint = "$Revision: #1 $";

	public String toSql(Token node, boolean nested, ErrorFactory errors) throws SQLException
	{
		// Leading and trailing blanks are dropped; nested and errors do not change the result.
		return node.text.trim();
	}

	/** The SQL of a statement node: its text, or that of its children in order. */
	public String build(SqlNode node, ErrorFactory errors) throws SQLException
	{
		return build(node, false, errors);
	}

	public String build(SqlNode node, boolean nested, ErrorFactory errors) throws SQLException
	{
		// A node with text is already SQL (its escapes are translated), so its children are not
		// read.
		if (node.text != null)
			return node.text;
		StringBuffer sql = new StringBuffer();
		// Children are joined with nothing between them; any blanks come from their own text.
		for (SqlNode child = node.child; child != null; child = child.next)
			sql.append(build(child, true, errors));
		return sql.toString();
	}
}
