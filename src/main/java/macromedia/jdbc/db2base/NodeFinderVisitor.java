package macromedia.jdbc.db2base;

import java.sql.SQLException;

public class NodeFinderVisitor implements BaseSQLTreeTraversalVisitor {
  private static String footprint = "$Revision: #1 $";

  /** Node to find **/
  private SqlNode target;
  /** Found node? **/
  private boolean found;

  /**
  * Search for a node within the current tree
  * @param root Root of search tree
  * @param target node to try and find
  * @param e Error factory for exceptions
  * @return true if target is in tree, false otherwise
  * @throws SQLException when the traversal fails
  */
  public boolean containsNode(SqlNode root, SqlNode target, ErrorFactory e) throws SQLException {
    SqlTreeWalker visitor = new SqlTreeWalker();
    this.target = target;
    found = false;
    visitor.setErrorFactory(e);
    visitor.setVisitor(this);
    visitor.traverse(root);

    return found;
  }

  /**
  * Overridden or integrated visitor method. Called on each node.
  */
  public boolean visit(SqlNode node, int level) throws SQLException {

    boolean visitChildren = true;

    // The match is by identity, not equality. Children of the target are not visited, but the
    // traversal itself still continues.
    if(node == target) {
      found = true;
      visitChildren = false;
    }
    return visitChildren;
  }
}
