/*
 * Escape node type that adds no behavior beyond what the EscapeNodeBase constructor sets up.
 */
package macromedia.jdbc.informixbase;

public class EscapeFunctionNode
  extends EscapeNodeBase
{
  private static String footprint = "$Revision: #1 $";

  public EscapeFunctionNode(SqlNode documentNode, ErrorBuilder errorContext)
  {
    super(documentNode, errorContext);
  }
}
