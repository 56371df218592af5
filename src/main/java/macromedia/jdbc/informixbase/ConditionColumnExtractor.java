/*
 * Collects every type-1018 node of a tree, then for each climbs to its nearest type-1042 ancestor
 * and, by the type of that ancestor's first child, picks expressions next to the type-1047 node
 * holding it. Each picked expression is turned by columnNameOfTree into a select text or a
 * converted column. The result holds one list per collected node, in visit order. It is null when
 * a node has no 1042 ancestor, when case 1043 gets no text, or when an SQLException escapes.
 * Collected nodes are never cleared, so a reused instance also reprocesses earlier trees.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

final class ConditionColumnExtractor implements BaseSQLTreeTraversalVisitor
{
	private static String footprint = "$Revision: #1 $";

	private ErrorBuilder	exceptions;
	/**
	 * Type-1018 nodes in visit order, filled by visit.
	 */
	private macromedia.informixutil.ObjectList conditionTokens;

	ConditionColumnExtractor() {
		super();

		conditionTokens = new macromedia.informixutil.ObjectList();
	}
	
	// Returns one list per collected node; null if a node has no enclosing type-1042 node.
	final macromedia.informixutil.ObjectList extractColumnNames(SqlNode root, ErrorBuilder exceptions)
	{
		try
		{
			this.exceptions	= exceptions;

			SqlTreeTraversal parseTreeWalker = new SqlTreeTraversal();

			parseTreeWalker.setExceptions(exceptions);
			parseTreeWalker.setVisitor(this);
			parseTreeWalker.traverse(root);

			macromedia.informixutil.ObjectList result = new macromedia.informixutil.ObjectList();

			int size = conditionTokens.size();
			boolean	ok = true;

			// The loop ends at the first failure, since ok turns false and the whole result
			// becomes null.
			for (int i = 0;	i <	size &&	ok;	i++) {
				macromedia.informixutil.ObjectList columnList = new macromedia.informixutil.ObjectList();
				result.add(columnList);

				SqlNode conditionTree = (SqlNode)conditionTokens.get(i);

				SqlNode tempTree = conditionTree;
				int tokenVal;

				do {
					tempTree = tempTree.getParent();
					// A missing parent counts as 1042 only to end the loop; the null check below
					// then fails the node.
					tokenVal = (tempTree != null) ?	tempTree.type
												  :	1042;
				} while	(tempTree != null && tokenVal != 1042);

				if	(tempTree == null) {
					ok = false;
				} else {
					tempTree = tempTree.getFirstChild();

					switch (tempTree.type)	{

						case 1043: {
								// The 1047 ancestor is one operand: with no next sibling it is the
								// last, so the parent's first child is taken; otherwise the node
								// two siblings on, past the node between them, is taken.
								tempTree = conditionTree;

								do {
									tempTree = tempTree.getParent();
								} while	(tempTree.type	!= 1047);

								// Use the expression on the other side of the operator.
								if (tempTree.getNextSibling() ==	null) {
									String colIdName = columnNameOfTree(tempTree.getParent().getFirstChild());

									if (colIdName == null) {
										ok = false;
			
									} else {
										columnList.add(colIdName);
									}

								} else {
									String colIdName = columnNameOfTree(tempTree.getNextSibling().getNextSibling());

									if (colIdName == null) {
										ok = false;
																				
									} else {
										columnList.add(colIdName);
									}
								}
							}

							break;


						case 1044 : {
								// Three expressions sit under the 1047's parent, and the one
								// holding the node is skipped: last gives 0 and 1, first gives 1
								// and 2, otherwise 0 and 2. Expressions that yield no text are
								// skipped without failing.
								boolean	procExpr0 = false;
								boolean	procExpr1 = false;
								boolean	procExpr2 = false;
								tempTree = conditionTree;

								do {
									tempTree = tempTree.getParent();
								} while	(tempTree.type	!= 1047);

								// Process the two expressions other than the one holding the node.
								if (tempTree.getNextSibling()	== null) {
									procExpr0 = true;
									procExpr1 = true;

								} else if (tempTree	== tempTree.parentNode.firstChildNode) {
									procExpr1 = true;
									procExpr2 = true;
								
								} else {
									procExpr0 = true;
									procExpr2 = true;
								}

								tempTree = tempTree.parentNode;

								if (procExpr0)
								{
									String colIdName = columnNameOfTree(tempTree.firstChildNode);

									if (colIdName == null) {
									} else {
										columnList.add(colIdName);
									}
								}

								if (procExpr1)
								{
									String colIdName = null;

									// Expression 1 is two nodes after the first child, or one
									// further when that node is not a 1047.
									SqlNode exprTree = tempTree.firstChildNode.nextNode.nextNode;

									if (exprTree.type != 1047)
										exprTree = exprTree.nextNode;

									if (exprTree.type == 1047) {
										colIdName = columnNameOfTree(exprTree);
									}
									
									if (colIdName == null)
									{
									} else {
										columnList.add(colIdName);
									}
								}
										
								if (procExpr2)
								{
									String colIdName = null;
									
									// Expression 2 is the node after an "and" found three or four
									// nodes past the first child.
									SqlNode exprTree = tempTree.firstChildNode.nextNode.nextNode.nextNode;

									if (exprTree.text == null || !exprTree.text.equalsIgnoreCase("and"))
										exprTree = exprTree.nextNode;

									exprTree = exprTree.nextNode;

									if (exprTree.type == 1047) {
										colIdName = columnNameOfTree(exprTree);
									}

									if (colIdName == null)
									{
									} else {
										columnList.add(colIdName);
									}
								}
							}
							break;


						case 1046 :
						{
								// The fixed marker "charish" always comes first in this node's
								// list.
								columnList.add("charish");
								
								tempTree = conditionTree;

								do {								
									tempTree = tempTree.getParent();
								} while	(tempTree.type	!= 1047);


								// After "like" or "not like" the operand past the keyword is used;
								// otherwise the parent's first child is used.
								if (tempTree.nextNode != null && (tempTree.nextNode.text.equalsIgnoreCase("like") ||
														   tempTree.nextNode.text.equalsIgnoreCase("not")))
								{
									if	(tempTree.nextNode.text.equalsIgnoreCase("not"))
										tempTree = tempTree.nextNode.nextNode.nextNode;
									else
										tempTree = tempTree.nextNode.nextNode;
								} else {
									tempTree = tempTree.parentNode.firstChildNode;
								}

								String colIdName =	columnNameOfTree(tempTree);

								if (colIdName == null) {
								} else {
									columnList.add(colIdName);
								}
							}
							break;

						case 1045	:
							{
								SqlNode inTree = tempTree;
								boolean	procExpr0 = false;
								// procExpr1 is true on every path; procExpr0 is set only when the
								// 1047 is not followed by "in" or "not".
								boolean	procExpr1 = true;

								tempTree = conditionTree;

								do {
									tempTree = tempTree.getParent();
								} while	(tempTree.type	!= 1047);

								if (tempTree.nextNode != null && (tempTree.nextNode.text.equalsIgnoreCase("in") ||
														   tempTree.nextNode.text.equalsIgnoreCase("not")))
								{
									procExpr1 =	true;
								} else {
									procExpr1 =	true;
									procExpr0 = true;
								}

								String constList = "";

								if (procExpr0) {
									String colIdName =	columnNameOfTree(inTree.firstChildNode);

									// A converted text holding '?' is rejected, as in the list
									// scan below.
									if (colIdName != null &&
											colIdName.indexOf('?') == -1) {
										columnList.add(colIdName);
									} else {
										procExpr1 =	true;
									}
								}

								// Take the first list entry that yields a lookup without a parameter marker.
								if (procExpr1) {
									// Skips past "in" or "not in", then starts at the second child
									// of the list node; the scan takes the first non-1019 entry
									// whose text has no '?' and never examines the final node.
									tempTree = inTree.firstChildNode;

									if (tempTree.nextNode.text.equalsIgnoreCase("not"))
										tempTree = tempTree.nextNode.nextNode.nextNode;
									else
										tempTree = tempTree.nextNode.nextNode;

									tempTree = tempTree.firstChildNode.nextNode;

									while (procExpr1 && tempTree.nextNode != null)
									{
										if (tempTree.type != 1019)
										{
											String colIdName = columnNameOfTree(tempTree);

											if (colIdName != null &&
												colIdName.indexOf('?') == -1) {
												procExpr1 =	false;

												columnList.add(colIdName);
											}
										}
	
										if	(procExpr1)
											tempTree = tempTree.nextNode;
									}
								}
							}

							break;


						default:
							break;
					}
				}
			}

			return (!ok) ? null	: result;
		}
		catch (SQLException	ex)	{
			return null;
		}
	}

	// Builds a "select <expr> <from clause>" text for the expression, or converts a plain column directly.
	private final String columnNameOfTree(SqlNode tree) {
		try
		{
			// A first child of type 1007 whose grandchild is a 1022 node is converted as a bare
			// column, without the select wrapper.
			SqlNode p = tree.getFirstChild();
			
			if (p.type == 1007)
			{
				p = p.getFirstChild().getFirstChild();
				
				if (p != null && p.type == 1022)
					return (new EscapeConverter()).convertColumn(p, exceptions);
			}

			StringBuffer	cmd =	new StringBuffer("select ");
			EscapeConverter converter = new EscapeConverter();

			cmd.append(converter.convert(tree, false, exceptions));
			cmd.append(' ');

			// Example: if the tree converts to a+1 and the third child under the 1003 ancestor's
			// first child converts to from t, the text is select a+1 from t.
			do {
				tree = tree.getParent();
			} while	(tree.type != 1003);

			cmd.append(converter.convert(tree.getFirstChild().getFirstChild().getNextSibling().getNextSibling(), false, exceptions));

			return cmd.toString();

		} catch (SQLException exception) {

			// Any SQLException yields null, which callers treat as no text for this expression.
			return null;
		}
	}


	public boolean visit(SqlNode node, int level)
		throws SQLException
	{
		// Null nodes are ignored, and visit always returns true.
		if (node != null && node.type == 1018) {
			this.conditionTokens.add(node);
		}
		
		return true;
	}
	
	
}
