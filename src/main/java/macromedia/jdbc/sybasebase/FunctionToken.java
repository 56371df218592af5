package macromedia.jdbc.sybasebase;

/**
 * A date, time or timestamp literal escape ({d 'yyyy-mm-dd'}, {t 'hh:mm:ss'},
 * {ts 'yyyy-mm-dd hh:mm:ss.f...'}; types 8193, 8194, 8196): the text of its quoted literal.
 */
public class FunctionToken extends ParsedToken
{
    private static String footprint = "$Revision: #1 $";

    public FunctionToken(EscapeNode node, ErrorFactory owner)
    {
        super(node, owner);
    }

    /** The literal's text without its quotes; null when the escape has no quoted literal. */
    private String literal()
    {
        for (EscapeNode n = node.child(); n != null; n = n.next())
        {
            // Nodes with no text, such as groups, count as empty and are passed over.
            String t = (n.text == null) ? "" : n.text.trim();
            // The first child whose trimmed text starts and ends with a quote; doubled quotes
            // inside become one, so 'it''s' gives it's.
            if (t.length() >= 2 && t.charAt(0) == '\'' && t.charAt(t.length() - 1) == '\'')
                return t.substring(1, t.length() - 1).replace("''", "'");
        }
        return null;
    }

    public String getDateText()
    {
        return literal();
    }

    public String getTimeText()
    {
        return literal();
    }

    public String getTimestampText()
    {
        return literal();
    }

    /** The digits after the decimal point of a timestamp literal, or null without any. */
    public String getFraction()
    {
        String text = literal();
        // The last dot is taken: "yyyy-mm-dd hh:mm:ss.125" gives "125", and a literal ending in a
        // dot gives an empty string.
        int dot = (text == null) ? -1 : text.lastIndexOf('.');
        return (dot < 0) ? null : text.substring(dot + 1);
    }
}
