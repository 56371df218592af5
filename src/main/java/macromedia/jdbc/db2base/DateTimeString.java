/*
 * Pulls the literal text out of a parsed SQL node, strips its delimiters and cuts fixed-width
 * fields from it by position. A date value is year-month-day in ten characters and a time is
 * hour:minute:second in eight. A timestamp puts the date first and the time from offset 11. Each
 * getter returns null for a token type that lacks its field.
 */
package macromedia.jdbc.db2base;

/**
 *  Splits a date, time or timestamp literal into its fields.
 *  Token types: 8193 time, 8194 date, 8196 timestamp.
 */
public class DateTimeString
        extends SqlTokenBase
{
    private static String footprint = "$Revision: #1 $";

    /**
     *  The token's value parsed from the SQL text
     */
    private String value = "";

    public DateTimeString(SqlNode source, ErrorFactory errorFactory)
    {
        super(source, errorFactory);
        // The literal sits in the third sibling, counting from the node's first child.
        value = source.firstChild().next().next().text;
        // Runs once here; each further call would drop one more character from each end.
        trimDelimiters();
    }

    public final void trimDelimiters()
    {
        // Removes the first and last characters, the delimiters around the literal.
        value = value.substring(1, value.length() - 1);
    }

    public final String getYear()
    {
        String datetime = null;
        if (8194 == getTokenType())
        {
            datetime = value.substring(0, 4);
        }
        else if (8196 == getTokenType())
        {
            datetime = value.substring(0, 4);
        }
        return datetime;
    }

    public final String getMonth()
    {
        String datetime = null;
        if (8194 == getTokenType())
        {
            datetime = value.substring(5, 7);
        }
        else if (8196 == getTokenType())
        {
            datetime = value.substring(5, 7);
        }
        return datetime;
    }

    public final String getDay()
    {
        String datetime = null;
        if (8194 == getTokenType())
        {
            datetime = value.substring(8, 10);
        }
        else if (8196 == getTokenType())
        {
            datetime = value.substring(8, 10);
        }
        return datetime;
    }

    public final String getHour()
    {
        String datetime = null;
        if (8193 == getTokenType())
        {
            datetime = value.substring(0, 2);
        }
        else if (8196 == getTokenType())
        {
            // Timestamp time fields start 11 characters in, after the ten-character date and one
            // separator.
            datetime = value.substring(11, 13);
        }
        return datetime;
    }

    public final String getMinute()
    {
        String datetime = null;
        if (8193 == getTokenType())
        {
            datetime = value.substring(3, 5);
        }
        else if (8196 == getTokenType())
        {
            datetime = value.substring(14, 16);
        }
        return datetime;
    }

    public final String getSecond()
    {
        String datetime = null;
        if (8193 == getTokenType())
        {
            datetime = value.substring(6, 8);
        }
        else if (8196 == getTokenType())
        {
            datetime = value.substring(17, 19);
        }
        return datetime;
    }

    public final String getFraction()
    {
        String datetime = null;

        // Works for any token type, and the result keeps the dot, so a value ending in ".25"
        // yields ".25". Null comes back when there is no dot or the dot is the first character.
        int dotIndex = value.indexOf('.');
        if (dotIndex > 0)
            datetime = value.substring(dotIndex, value.length());

        return datetime;
    }
}
