package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * A node of the parse tree that SqlParser builds. A token node carries its text; a group node
 * (statement, escape, argument, table reference, join) has null text and its parts as children.
 * Types: 1003 statement, 1014 argument list, 1016 other text, 1018 parameter marker, 1019 comma,
 * 1020 blank or comment, 1021 quoted string, 1022 word or quoted identifier, 1023 table reference,
 * 1024 argument, 1035/1036/1037 left/right/full join, 1038 join condition; escapes 8193 {t},
 * 8194 {d}, 8196 {ts}, 8200 {fn}, 8208 {oj}, 8209 {call}, 8210 {?= call}, 8212 {escape}.
 */
public class SqlNode
{
	private static String footprint = "$Revision: #1 $";

	public int type;
	public String text;
	public SqlNode parentNode;
	public SqlNode firstChildNode;
	public SqlNode nextNode;

	public SqlNode(int type, String text)
	{
		this.type = type;
		this.text = text;
	}

	public final SqlNode next()
	{
		return nextNode;
	}

	public final SqlNode nextSibling()
	{
		return nextNode;
	}

	public final SqlNode getNextSibling()
	{
		return nextNode;
	}

	public final SqlNode getInfo()
	{
		return nextNode;
	}

	public final SqlNode firstChild()
	{
		return firstChildNode;
	}

	public final SqlNode child()
	{
		return firstChildNode;
	}

	public final SqlNode getChild()
	{
		return firstChildNode;
	}

	public final SqlNode getFirstChild()
	{
		return firstChildNode;
	}

	public final SqlNode getParent()
	{
		return parentNode;
	}

	/**
	 * Appends node as the last child.
	 */
	public final void addChild(SqlNode node)
	{
		node.parentNode = this;
		// The link is cleared so a node moved from another list brings none of its old siblings.
		node.nextNode = null;
		if (firstChildNode == null)
		{
			firstChildNode = node;
			return;
		}
		SqlNode last = firstChildNode;
		while (last.nextNode != null)
			last = last.nextNode;
		last.nextNode = node;
	}

	/**
	 * Puts node right after this one, under the same parent.
	 */
	public final void insertAfter(SqlNode node)
	{
		// The new node takes over this node's old successor; no other link changes.
		node.parentNode = parentNode;
		node.nextNode = nextNode;
		nextNode = node;
	}

	/**
	 * Replaces the children from first to last (both included) with the children of newTree, or
	 * with newTree itself when it has no children.
	 */
	public final void replaceRange(SqlNode first, SqlNode last, SqlNode newTree, ErrorBuilder exceptions)
		throws SQLException
	{
		SqlNode before = null;
		SqlNode node = firstChildNode;

		while (node != null && node != first)
		{
			before = node;
			node = node.nextNode;
		}
		while (node != null && node != last)
			node = node.nextNode;
		// Error 6000 when first is not a child of this node or last does not come at or after it.
		if (node == null)
			throw exceptions.newSqlException(6000, new String[] {"node range"});
		SqlNode after = last.nextNode;

		// A group's own node is dropped and only its children are spliced in.
		SqlNode head = (newTree.firstChildNode != null) ? newTree.firstChildNode : newTree;
		SqlNode tail = head;
		if (head != newTree)
		{
			for (SqlNode n = head; n != null; n = n.nextNode)
			{
				n.parentNode = this;
				tail = n;
			}
		}
		else
		{
			newTree.parentNode = this;
		}
		// Removed nodes keep their own parent and next links.
		tail.nextNode = after;
		if (before == null)
			firstChildNode = head;
		else
			before.nextNode = head;
	}
}
