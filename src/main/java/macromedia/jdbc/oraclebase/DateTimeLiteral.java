package macromedia.jdbc.oraclebase;

/**
 * A date, time or timestamp escape clause ({d '...'}, {t '...'}, {ts '...'}):
 * the node of the clause has the children "{", the keyword and the quoted
 * literal.
 */
public class DateTimeLiteral extends SqlTokenContext
{
    private static String footprint = "$Revision: #1 $";

    public DateTimeLiteral(SqlToken root, ErrorFactory errorFactory)
    {
        super(root, errorFactory);
    }

    /** The escape type: EscapeProcessor.TIME, DATE or TIMESTAMP. */
    public int getType()
    {
        return context.type;
    }

    /** The text between the quotes of the literal. */
    private String literalText()
    {
        // The first STRING child is the quoted literal; its outer quote characters are cut off and
        // the rest is trimmed.
        for (SqlToken t = context.firstChild(); t != null; t = t.next()) {
            if (t.type == SqlToken.STRING)
                return t.text.substring(1, t.text.length() - 1).trim();
        }
        // Empty when the clause holds no string child.
        return "";
    }

    public String getDateText()
    {
        return literalText();
    }

    public String getTimeText()
    {
        return literalText();
    }

    public String getTimestampText()
    {
        return literalText();
    }

    /** The digits after the point of the seconds, or null when there are none. */
    public String getFraction()
    {
        String text = literalText();
        int blank = text.indexOf(' ');
        int point = text.lastIndexOf('.');
        // A point before the blank lies in the date part, not the seconds. With no blank, blank is
        // -1 and any point counts.
        if (point < 0 || point < blank)
            return null;
        return text.substring(point + 1);
    }
}
