package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Gives the SQL of a parsed node. SqlFormatter translates the escapes nested in a node before it
 * builds the node, so a node's text is already its SQL.
 */
public class SqlBuilder
{
	private static String footprint = "$Revision: #1 $";

	public String toSql(Token node, boolean nested, ErrorFactory errors) throws SQLException
	{
		return node.text.trim();
	}
}
