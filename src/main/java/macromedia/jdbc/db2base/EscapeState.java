package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * Turns parse-tree nodes back into SQL text: the texts of the token nodes below a node, in order.
 * Escapes that StatementRequest has translated stand in the tree as text nodes, so their SQL is
 * what comes out.
 */
public class EscapeState {

	private static String footprint = "$Revision: #1 $";

	/**
	 * The text of node; with withSiblings, followed by the text of the nodes after it.
	 */
	public String getText(SqlNode node, boolean withSiblings, ErrorFactory exceptions) throws SQLException {
		StringBuffer buffer = new StringBuffer();
		// Without withSiblings the loop stops after the first node; a null node gives an empty
		// string.
		for (; node != null; node = node.next) {
			append(buffer, node);
			if (!withSiblings)
				break;
		}
		return buffer.toString();
	}

	/**
	 * The value a quoted string literal (1021) stands for: without its quotes, doubled quotes
	 * made single. Other nodes give their text.
	 */
	public String stringValue(SqlNode node, ErrorFactory exceptions) throws SQLException {
		String text = getText(node, false, exceptions).trim();
		// At least two characters are needed so a lone quote is not taken as both ends, e.g.
		// 'it''s' gives it's.
		if (text.length() >= 2 && text.charAt(0) == '\'' && text.charAt(text.length() - 1) == '\'')
			return text.substring(1, text.length() - 1).replace("''", "'");
		return text;
	}

	private void append(StringBuffer buffer, SqlNode node) {
		if (node.text != null)
			buffer.append(node.text);
		// Children are walked depth first, after the node's own text, so the text comes out in
		// tree order.
		for (SqlNode child = node.firstChild; child != null; child = child.next)
			append(buffer, child);
	}
}
