package macromedia.jdbc.informixbase;

// Text builder for the argument nodes of an escape, starting at "head".
class EscapeTextBuilder
  extends EscapeNodeBase
{
  private static String footprint = "$Revision: #1 $";

  ParseNode head;

  public EscapeTextBuilder(ParseNode documentNode, ErrorBuilder errorContext)
  {
    super(documentNode, errorContext);
    init();
  }

  // Returns the Nth text buffer, not counting commas.
  public final StringBuffer getNthText(int arg)
  {
    ParseNode node = head;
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

    for (ParseNode node = head;node != null;node = node.next())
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

  private final String nodeText(ParseNode node)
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
