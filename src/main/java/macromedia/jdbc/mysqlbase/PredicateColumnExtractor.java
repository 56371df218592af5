/*
 * Walks a parse tree to collect type 1018 nodes, then for each one builds select statements from
 * the other operands of the predicate that encloses it. The first child of the node's nearest type
 * 1042 ancestor picks which operands are used, and buildSelectSql turns each operand into a select
 * statement or returns an enclosed select as it stands. The result holds one list of SQL strings
 * per node, in visit order, or null when any node lacks a bounded predicate or the walk fails.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.ObjectList;

/**
 * Visitor used to build select statements from the predicates that
 * contain parameter markers.
 */
final class PredicateColumnExtractor implements BaseSQLTreeTraversalVisitor
{
    private static String footprint = "$Revision: #1 $";
	private ErrorFactory exceptions;
    /**
     * Filled by visit during traversal and read afterwards by extractColumnNames.
     */
    private ObjectList nodes = new ObjectList();

	final ObjectList extractColumnNames(SqlNode expr, ErrorFactory exceptions)
	{
		try
		{
		    this.exceptions = exceptions;

			//start traversal
            SqlTreeWalker trav = new SqlTreeWalker();
			trav.setExceptions(exceptions);
			trav.setVisitor(this);

			trav.traverse(expr);

			//build one list of statements per parameter marker
            ObjectList results = new ObjectList();
            int size = nodes.size();
            boolean bounded = true;
			// Stops at the first node found to be unbounded, since that makes the whole result
			// null.
			for(int i = 0; i < size && bounded; i++)
			{
                ObjectList nodeRefs = new ObjectList();
				// Added before the switch, so a node whose predicate matches no case still gets an
				// empty list.
				results.add(nodeRefs);
                SqlNode node = (SqlNode) nodes.get(i);

				//scan for the first enclosing part
				SqlNode relExpr = node;
				do
				{
					relExpr = relExpr.getParent(); //parent
				} while (relExpr != null && relExpr.type != 1042);

				//bail if this clause is unbounded
				if(relExpr == null)
				{
					bounded = false;
					break;
				}
				
				//browse through predicate types.
				relExpr = relExpr.getFirstChild(); //first child
				switch(relExpr.type)
				{
				default:
					break;

				// Two-sided predicate: the node's type 1047 ancestor is one operand and the
				// opposite one is used, either the parent's first child when the node's side comes
				// last or the sibling two steps on, past the operator, when it comes first.
				case 1043:
				{
                  SqlNode tempNode = node;
				  do
				  {
					  tempNode = tempNode.getParent();
				  } while (tempNode.type != 1047);

				  if(tempNode.getNext() == null)
				  {
					  tempNode = (tempNode.getParent().getFirstChild());
				  }
				  else
				  {
					  tempNode = tempNode.getNext().getNext();
				  }


					//attempt to extract a query
					String sql = buildSelectSql(tempNode);
					// Here a failed build makes the whole result null, unlike the other cases,
					// which just skip it.
					if(sql != null)
					  nodeRefs.add(sql);
					else
					  bounded = false;

				}
				break;

				// Three-operand predicate: the position of the node's operand picks the other two,
				// e.g. a last operand selects the lower and middle ones and a first operand the
				// middle and upper ones.
				case 1044:
              	{
					boolean lowerBounded = false;
					boolean middleBounded = false;
					boolean upperBounded = false;

                  SqlNode tempNode = node;
				  do
				  {
					  tempNode = tempNode.getParent();
				  } while (tempNode.type != 1047);

				  if(tempNode.getNext() == null)
				  {
						lowerBounded = true;
						middleBounded = true;
				  }
				  else if (tempNode == tempNode.parent.child)
				  {
						middleBounded = true;
						upperBounded = true;
				  }
				  else
				  {
						lowerBounded = true;
						upperBounded = true;
				  }

					tempNode = tempNode.parent;

					//check lower bound
					if(lowerBounded)
					{
						String sql = buildSelectSql(tempNode.child);
						if(sql != null)
							nodeRefs.add(sql);
					}

						//check middle bounds
						if(middleBounded)
						{
							SqlNode holdNode = tempNode;
							String first = null;

			              SqlNode tempNode2 = tempNode.child.next.next;
                        // Steps one sibling further when the expected slot does not hold a type
                        // 1047 node.
                        if(tempNode2.type != 1047)
                        {
                            tempNode2 = tempNode2.next;
                        }

                        if(tempNode2.type == 1047)
                            first = buildSelectSql(tempNode2);

							if(first != null)
								nodeRefs.add(first);

							tempNode = holdNode;
						}

						//check upper bounds
						if(upperBounded)
						{
						    String first = null;


                    SqlNode tempNode2 = tempNode.child.next.next.next;
                    // Looks for the and token three or four siblings after the first child, then
                    // takes the operand just after it.
                    if(tempNode2.text == null || !tempNode2.text.equalsIgnoreCase("and"))
                    {
                        tempNode2 = tempNode2.next;

                    }

                    tempNode2 = tempNode2.next;
                    if(tempNode2.type == 1047)
						{
                        first = buildSelectSql(tempNode2);

							if(first != null)
								nodeRefs.add(first);
						}
				  }
				}
				break;

				// List predicate: when the operand is followed by in or not it is on the left, so
				// only the list is searched; otherwise the left operand is tried first and then
				// the list.
				case 1045:
				{
					boolean upperBounded = false;
					boolean lowerBounded = false;
                String sql = "";

                SqlNode tempNode = node;
				  do
				  {
					  tempNode = tempNode.getParent();
				  } while (tempNode.type != 1047);

				  if(tempNode.next != null
                && (tempNode.next.text.equalsIgnoreCase("in") || tempNode.next.text.equalsIgnoreCase("not")) )
				  {
					  upperBounded = true;
				  }
				  else
				  {
					  upperBounded = true;
					  lowerBounded = true;
				  }

					SqlNode outList = relExpr;

					if (lowerBounded == true) {
						String tempSql = buildSelectSql(outList.child);
						// SQL that still contains ? is not added to the list.
						if (tempSql != null && tempSql.indexOf('?') == -1) {
							nodeRefs.add(tempSql);
						} else {
							upperBounded = true;
						}
					}

					//try to extract a query if we're in bounds
					if (upperBounded == true) {
						SqlNode column = outList.child;
						SqlNode listExpr;
						if(column.next.text.equalsIgnoreCase("not")){
							listExpr = column.next.next.next;
						} else {
							listExpr = column.next.next;
						}
							// Starts after the list's first child and stops before its last,
							// skipping type 1019 nodes; upperBounded turns false after the first
							// usable entry, so at most one list element is added.
							SqlNode leaf = listExpr.child.next;

						String sql2;
						for(;upperBounded && leaf.next != null; leaf = leaf.next)
						{
							if (leaf.type != 1019)
							{
								sql2 = buildSelectSql(leaf);
								if (sql2 != null && sql2.indexOf('?') == -1) {
									nodeRefs.add(sql2);
									upperBounded = false;                               
								}
							}
						}
					}
						
				}
				break;

				case 1046:
				{
					// The list for this case always starts with the literal text charish, ahead of
					// any built statement.
					nodeRefs.add("charish");

                  SqlNode tempNode = node;
				  do
				  {
					  tempNode = tempNode.getParent();
				  } while (tempNode.type != 1047);

                SqlNode tempNode2;
                // A following like or not puts the node on the left, so the pattern after like
                // (past not when present) is used; otherwise the left operand is.
                if(tempNode.next != null && (tempNode.next.text.equalsIgnoreCase("like") || tempNode.next.text.equalsIgnoreCase("not")))
                {
                    if(tempNode.next.text.equalsIgnoreCase("not"))
                        tempNode2 = tempNode.next.next.next;
                    else
                        tempNode2 = tempNode.next.next;
                }
                else
                {
                    tempNode2 = tempNode.parent.child;
                }

					String newSql = buildSelectSql(tempNode2);

					if(newSql != null)
						nodeRefs.add(newSql);
				}
				break;
				}
			}

			//an unbounded predicate yields no result
			if(!bounded)
				results = null;

			return results;
			
		} catch(SQLException e)
		{
			// Any traversal or build failure yields null rather than a partial result.
			return null;
		}
	}

	private final String buildSelectSql(SqlNode expr)
	{
		try
		{
			SqlNode child = expr.getFirstChild();

			//check for parenthetical case, since we'll want to trim the extra buffer
			if(child.type == 1007)
			{
				// A parenthesized child whose grandchild is a type 1022 node is returned as that
				// statement alone, without the select prefix.
				SqlNode select = child.getFirstChild().getFirstChild();
				if(select != null && select.type == 1022)
					return new SqlBuilder().build(select, exceptions);
			}

			//otherwise do the normal work.
			StringBuffer buf = new StringBuffer("select ");
			SqlBuilder sqlBuilder = new SqlBuilder();
			buf.append(sqlBuilder.build(expr, false, exceptions));
			buf.append(' ');

			// Climbs to the nearest type 1003 ancestor; the part appended is the third child of
			// its first child.
			do {
				expr = expr.getParent();
			} while (expr.type != 1003);
			
	    	expr = expr.getFirstChild();
            
			//the from clause is passed through unvalidated
			buf.append(sqlBuilder.build(expr.getFirstChild().getNext().getNext(), false, exceptions));
			
			return buf.toString();

		} catch(SQLException e)
		{
			// A build failure gives null, which each case handles in its own way.
			return null;
		}
	}

	/**
	 * Visit this node
	 *
	 * @param node
	 * @exception SQLException
	 */
	public boolean visit(SqlNode node, int depth)
		throws SQLException
	{
		// Every type 1018 node is kept, in traversal order, and the walk always continues.
		if(node != null && node.type == 1018) {
			nodes.add(node);
		}
		
		return true;
	}
}
