package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A node of the parse tree that SqlParser builds. A token node carries its text; a group node
 * (statement, escape, argument, argument list, table reference, join) has null text and its
 * parts as children. Types: 1003 statement, 1014 argument list, 1016 other text, 1018 parameter
 * marker, 1019 comma, 1020 blank or comment, 1021 quoted string, 1022 word or quoted identifier,
 * 1023 table reference, 1024 argument, 1035/1036/1037 left/right/full (or inner) join, 1038 join
 * condition; escapes 8193 {t}, 8194 {d}, 8196 {ts}, 8200 {fn}, 8208 {oj}, 8209 {call},
 * 8210 {? = call}, 8212 {escape}.
 */
public class SqlNode {

	private static String footprint = "$Revision: #1 $";

	public int type;
	public String text;
	public SqlNode parent;
	public SqlNode firstChild;
	public SqlNode next;

	public SqlNode(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public final SqlNode next() {
		return next;
	}

	public final SqlNode getNext() {
		return next;
	}

	public final SqlNode child() {
		return firstChild;
	}

	public final SqlNode firstChild() {
		return firstChild;
	}

	public final SqlNode getFirstChild() {
		return firstChild;
	}

	public final SqlNode getParent() {
		return parent;
	}

	/**
	 * Appends node as the last child.
	 */
	public final void addChild(SqlNode node) {
		node.parent = this;
		// Cleared so that a node moved here from another list does not bring its old followers
		// along as extra children.
		node.next = null;
		if (firstChild == null) {
			firstChild = node;
			return;
		}
		// Each append walks the whole sibling chain, so adding n children one by one takes about
		// n*n/2 steps.
		SqlNode last = firstChild;
		while (last.next != null)
			last = last.next;
		last.next = node;
	}

	/**
	 * Puts node right after this one, under the same parent.
	 */
	public final void insertAfter(SqlNode node) {
		node.parent = parent;
		// The node takes over this node's old follower, so the chain stays whole; it is not
		// unlinked from wherever it was before.
		node.next = next;
		next = node;
	}

	/**
	 * This node takes the place of its content: it becomes a token (or group) like node, keeping
	 * its place in the tree.
	 */
	public final void replaceContent(SqlNode node) {
		type = node.type;
		text = node.text;
		// The children move rather than being copied; this node keeps its own next and parent, so
		// its place in the tree holds.
		firstChild = node.firstChild;
		for (SqlNode child = firstChild; child != null; child = child.next)
			child.parent = this;
	}

	/**
	 * Replaces the children from first to last (both included) with the children of newTree, or
	 * with newTree itself when it has no children.
	 */
	public final void replaceRange(SqlNode first, SqlNode last, SqlNode newTree, ErrorFactory exceptions)
			throws SQLException {
		SqlNode before = null;
		SqlNode node = firstChild;
		// before stays null when first is the first child; head then becomes the new first child.
		while (node != null && node != first) {
			before = node;
			node = node.next;
		}
		// last must be first itself or a later sibling; otherwise the scan runs off the end and
		// the range is refused with 6000.
		while (node != null && node != last)
			node = node.next;
		if (node == null)
			throw exceptions.createException(6000, new String[] { "node range" });
		SqlNode after = last.next;

		// A group brings in its children and is itself left out; a token, or a group with no
		// children, goes in as one node.
		SqlNode head = (newTree.firstChild != null) ? newTree.firstChild : newTree;
		SqlNode tail = head;
		if (head != newTree) {
			for (SqlNode n = head; n != null; n = n.next) {
				n.parent = this;
				tail = n;
			}
		} else {
			newTree.parent = this;
		}
		// The old nodes from first to last are cut out but keep their own next links and parent.
		tail.next = after;
		if (before == null)
			firstChild = head;
		else
			before.next = head;
	}
}
