package macromedia.jdbc.informixbase;

// Text builder for the argument nodes of an escape, starting at "head".
class EscapeTextBuilder
  extends EscapeNodeBase
{
  private static String footprint = "$Revision: #1 $";

  SqlNode head;

  public EscapeTextBuilder(SqlNode documentNode, ErrorBuilder errorContext)
  {
    super(documentNode, errorContext);
    init();
  }

  // Returns the Nth text buffer, not counting commas.
  public final StringBuffer getNthText(int arg)
  {
    SqlNode node = head;
    int count = 0;

    for (;node != null;node = node.next())
    {
      // Only type 1024 nodes are counted, and arg is 1-based; arg 0 or one past the last text node
      // returns null.
      if (node.type == 1024 && ++count == arg)
        return new StringBuffer().append(nodeText(node));
    }
    return null;
  }
  // Retrieve all text, in order, separated by ", " if there was a list delimiter.
  public final String getFullText()
  {
    StringBuffer buff = new StringBuffer();

    for (SqlNode node = head;node != null;node = node.next())
      if (node.type == 1024)
        buff.append(nodeText(node));
      else
        if (node.type == 1019)
          buff.append(", ");
    return new String(buff);
  }

  void init()
  {
  }

  private final String nodeText(SqlNode node)
  {
    try
    {
      // A conversion failure yields null, which append writes out as "null".
      return converter.convert(node, false, context);
    }
    catch (java.sql.SQLException e)
    {
      return null;
    }
  }
}
