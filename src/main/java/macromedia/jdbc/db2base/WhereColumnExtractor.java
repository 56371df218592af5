package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.ObjectList;

/**
 * Visitor that analyzes the conditions of a where clause that contain
 * parameter nodes. For each parameter node a list of the texts that the
 * condition depends on is collected. If a condition cannot be located,
 * null is returned.
 **/

final class WhereColumnExtractor implements BaseSQLTreeTraversalVisitor 
{
    private static String footprint = "$Revision: #1 $";

    /** error handler */
  private ErrorFactory exceptions;

  /**
   * This holds the parameter nodes in scan order. It is never cleared, so the object is good for
   * one extraction.
   */
  private ObjectList nodes = new ObjectList();

    /**
     * Collect, for each parameter node of the tree, the texts that its
     * condition depends on.
     * 
     * @param  node The parse tree representing the where clause
     * @param errorFactory An object to handle localized exceptions
     * @return list containing a list of texts for each parameter node,
     * or null if a condition could not be analyzed or an error occurred
     */
    final ObjectList extractWhereColumns(SqlNode node, ErrorFactory errorFactory)
    {
      try 
      {

        exceptions = errorFactory;

        // Get list of parameter nodes
        SqlTreeWalker visitor = new SqlTreeWalker();
        visitor.setErrorFactory(errorFactory);
        visitor.setVisitor(this);
        visitor.traverse(node);

        ObjectList results = new ObjectList();
        int size = nodes.size();
        boolean isAtomic = true;

        // Each parameter gets its own column list, added before it is analyzed, so results stay
        // index-aligned with the parameters. The first parameter that cannot be analyzed ends the
        // loop.
        for( int i=0; i<size && isAtomic; i++)
        {
          ObjectList columns = new ObjectList();
          results.add( columns );

          SqlNode predicate = (SqlNode) nodes.get(i);

          // Walk up from the parameter to the enclosing node of type 1042
          SqlNode lhs       = predicate;
          int bother     = 1016;
          // Starting from the parameter, this climbs to the nearest enclosing 1042 node. If the
          // root is reached without one, the whole extraction gives up.
          do
          {
            lhs = lhs.getParent();
            if( lhs != null )
            {
              bother = lhs.type;
            }
          } while( lhs != null && bother != 1042 );
 
          // The condition isn't what we thought, let's quit here
          if( lhs == null )
          {
            isAtomic = false;
          }
          else
          {
          // The 1042 node's first child holds the condition kind, and the cases below switch on
          // it.
          SqlNode kindNode = lhs.getFirstChild();

          // Look at the condition type to see how to break it up
          switch( kindNode.type )
          {
            case 1043:
              {
                SqlNode tmp = predicate;
                // Each case climbs to the enclosing 1047 operand. This throws NullPointerException
                // if the root is reached first, and that exception is not caught here.
                do
                {
                  tmp = tmp.getParent();
                } while( tmp.type != 1047 );
                // For a simple comparison the other operand is used: the first operand if the
                // parameter is last, otherwise the node two siblings on, past the operator.
                SqlNode term = ( tmp.getNext() == null ? tmp.getParent().getFirstChild() : tmp.getNext().getNext() );
                String column = columnText(term);

                if( column == null )
                {
                  isAtomic = false;
                  break;
                }

                columns.add(column);   
                break;
              }

            // operands joined by AND
            case 1044:
              {
                SqlNode tmp = predicate;
                do
                {
                  tmp = tmp.getParent();
                } while( tmp.type != 1047 );

                // decide which of the three operands to inspect
                boolean useFirst = false;
                boolean useSecond = false;
                boolean useThird = false;
                // There are three operands. If the parameter is the last one, the first two are
                // used; if it is the first, the second and third; otherwise, the first and third.
                if( tmp.getNext() == null )
                {
                  useFirst = true;
                  useSecond = true;
                }
                else if( tmp == tmp.parent.firstChild )
                {
                  useSecond = true;
                  useThird = true;
                }
                else
                {
                  useFirst = true;
                  useThird = true;
                }

                SqlNode parent = tmp.parent;
                if( useFirst )
                {
                  String column = columnText(parent.firstChild);
                  if( column != null )
                  {
                    columns.add(column);
                  }
                }
                if( useSecond )
                {
                  String column = null;
                  // This skips over an optional NOT token before the second operand.
                  SqlNode operand = parent.firstChild.next.next;
                  if( operand.type != 1047 )
                  {
                    operand = operand.next;
                  }
                  if( operand.type == 1047 )
                  {
                    column = columnText(operand);
                  }
                  if( column != null )
                  {
                    columns.add(column);
                  }
                }
                if( useThird )
                {
                  String column = null;
                  SqlNode operand = parent.firstChild.next.next.next;
                  // This steps past an optional token so that afterAnd is the node after AND.
                  if( operand.text == null || !operand.text.equalsIgnoreCase("and") )
                  {
                    operand = operand.next;
                  }
                  SqlNode afterAnd = operand.next;
                  if( afterAnd.type == 1047 )
                  {
                    column = columnText(afterAnd);
                  }
                  if( column != null )
                  {
                    columns.add(column);
                  }
                }
                break;
              }

            // expression [NOT] IN (list)
            case 1045:
              {
                  boolean checkLeft = false;
                  SqlNode tmp    = predicate;
                  do
                  {
                      tmp = tmp.getParent();
                  } while( tmp.type != 1047 );

                  boolean needStringEval;
                  // Both branches set needStringEval, so the IN list is always scanned. The left
                  // side is used only when the parameter is not directly before IN or NOT.
                  if( tmp.next != null
                          && ( tmp.next.text.equalsIgnoreCase("in") || tmp.next.text.equalsIgnoreCase("not") ) )
                  {
                      needStringEval = true;
                  }
                  else
                  {
                      needStringEval = true;
                      checkLeft = true;
                  }

                  if( checkLeft )
                  {
                      String left = columnText( kindNode.firstChild );
                      if( left != null && left.indexOf('?') == -1 )
                      {
                          columns.add(left);
                      }
                      else
                      {
                          needStringEval = true;
                      }
                  }

                  if( needStringEval )
                  {
                      SqlNode expr = kindNode.firstChild;
                      SqlNode list;
                      if( expr.next.text.equalsIgnoreCase("not") )
                      {
                          list = expr.next.next.next;
                      }
                      else
                      {
                          list = expr.next.next;
                      }

                      // take the first list entry that holds no parameter
                      for( SqlNode entry = list.firstChild.next; needStringEval && entry.next != null; entry = entry.next )
                      {
                          if( entry.type != 1019 )
                          {
                              String column = columnText(entry);
                              if( column != null && column.indexOf('?') == -1 )
                              {
                                  needStringEval = false;
                                  columns.add(column);
                              }
                          }
                      }
                  }

                  break;
              }// expr [NOT] IN (...)

            // expression [NOT] LIKE pattern
            case 1046:
              {
              // A fixed marker is always placed first for LIKE conditions, ahead of the operand's
              // text.
              columns.add("charish");

              SqlNode tmp = predicate, tmp2=null;
              String column = null;
              do
              {
                tmp = tmp.getParent();
              } while( tmp.type != 1047 );

              // If the parameter is on the left, the pattern after LIKE (or after NOT LIKE) is
              // used. Otherwise the left-hand expression is used.
              if( ( tmp.next != null ) && ( tmp.next.text.equalsIgnoreCase("like") || tmp.next.text.equalsIgnoreCase("not") ))
              {
                if( tmp.next.text.equalsIgnoreCase("not") )
                {
                    tmp2 = tmp.next.next.next;
                }
                else
                {
                    tmp2 = tmp.next.next;
                }
              }
              else
              {
                // Extend to left hand expression node
                tmp2 = tmp.parent.firstChild;
              }
              column = columnText(tmp2);

              if( column != null)
              {
                  columns.add(column);
              }

              break;
              }// expression [NOT] LIKE pattern

           default:
            break;
          }// switch on condition type
          }
        }

        if( isAtomic == false )
        {
          return null;
        }

        return results;
      }// normal exit try
      catch( SQLException se )
      {
        // Any SQLException during the scan or analysis becomes null, the same result as a failed
        // analysis.
        return null;
      }// catch 
    }// extractWhereColumns()


    /**
     * Return the text for the given expression node: the value of a single
     * literal, or else "select", the expression text and the text of part of
     * the enclosing statement.
     * 
     * @param  term the parse tree node of the expression
     * @return the text or null if an error occurred
     */
    private final String columnText(SqlNode term){
      try 
      {
        SqlNode child = term.getFirstChild();

        // A single literal of type 1022 is returned as its plain string value.
        if (child.type == 1007) {
          SqlNode value = child.getFirstChild().getFirstChild();
          if ((value != null) && (value.type == 1022)) 
          {
            return new EscapeState().stringValue(value, exceptions);
          }
        }

        StringBuffer cols = new StringBuffer("select ");
        EscapeState scanner = new EscapeState();

        cols.append(scanner.getText(term, false, exceptions));
        cols.append(' ');
        // This climbs to the enclosing 1003 node and takes the node two siblings after its first
        // grandchild. That text is appended after the expression, giving "select <expr> <text>".
        do {
          term = term.getParent();
        } while(term.type != 1003);
        term = term.getFirstChild();
        term = term.getFirstChild();
        term = term.getNext();
        term = term.getNext();

        cols.append(scanner.getText(term, false, exceptions));

        return cols.toString();
      }// end of normal exit try
      catch(SQLException se)
      {
        // null tells callers the operand could not be rendered. They skip it or abandon the whole
        // analysis.
        return null;
      }
    }// columnText

     /**
     * Overridden or integrated visitor method. Called on each node.
     *
     * @param    node the current node
     * @param    level the current visitor level, 1 is root node
     * 
     * @return    determine if to traverse children, or not...
     */
    public boolean visit(SqlNode node, int level)
        throws SQLException 
    {
        // collect parameter nodes
        if( ((node != null) && (node.type == 1018)) ) 
        {
            // add node
            nodes.add ( node );
        }

        return true;
    }

}// WhereColumnExtractor
