/*
 * Wraps one parse node together with the error context used when reporting problems, and gives
 * each instance its own new EscapeConverter; getType returns the wrapped node's type code.
 */
package macromedia.jdbc.informixbase;

// Base class for escape nodes.

public class EscapeNodeBase
{
  private static String footprint = "$Revision: #1 $";

  SqlNode node;
  ErrorBuilder context;
  EscapeConverter converter;

  public EscapeNodeBase(SqlNode escapeNode, ErrorBuilder errorContext)
  {
    node = escapeNode;
    context = errorContext;
    converter = new EscapeConverter();
  }

  public final int getType()
  {
    return node.type;
  }
}
