package macromedia.jdbc.sybasebase;

/**
 * Cuts SQL text into tokens that together give the text back unchanged: blanks, words (letters,
 * digits, '_', '@', '#', '$'), integers, quoted strings and identifiers, comments, '.', ';',
 * the parameter marker '?' and single other characters. position is where the next token
 * starts; setting it back reads the text again from there.
 */
public class SqlTokenizer
{
    private static String footprint = "$Revision: #1 $";

    public int position;

    /**
     * Starts empty, so nextToken before any setInput returns END.
     */
    private String sql = "";
    private char stringQuote;
    private char identifierQuote;

    public void setInput(String sql, char stringQuote, char identifierQuote)
    {
        // A null input reads as empty text and gives END straight away.
        this.sql = (sql == null) ? "" : sql;
        this.stringQuote = stringQuote;
        this.identifierQuote = identifierQuote;
        this.position = 0;
    }

    private static boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
    }

    /**
     * The next token; at the end of the text a token of type 6 with empty text.
     */
    public SqlToken nextToken()
    {
        int length = sql.length();
        if (position >= length)
            return new SqlToken(SqlToken.END, "");
        int start = position;
        char c = sql.charAt(position);
        int type;
        if (Character.isWhitespace(c))
        {
            while (position < length && Character.isWhitespace(sql.charAt(position)))
                position++;
            type = SqlToken.BLANK;
        }
        else if (c == stringQuote || c == identifierQuote)
        {
            // A doubled quote inside stands for the quote itself; an unclosed quote runs to the end.
            position++;
            while (position < length)
            {
                if (sql.charAt(position) == c)
                {
                    // A doubled quote stays inside the token: 'it''s' is one STRING token of 7
                    // characters.
                    if (position + 1 < length && sql.charAt(position + 1) == c)
                        position += 2;
                    else
                    {
                        position++;
                        break;
                    }
                }
                else
                    position++;
            }
            // When both quote characters are the same, the token is always STRING, because
            // stringQuote is tested first.
            type = (c == stringQuote) ? SqlToken.STRING : SqlToken.QUOTED_IDENTIFIER;
        }
        else if (c == '-' && position + 1 < length && sql.charAt(position + 1) == '-')
        {
            // The comment stops before the '\n', which then starts the following BLANK token.
            while (position < length && sql.charAt(position) != '\n')
                position++;
            type = SqlToken.COMMENT;
        }
        else if (c == '/' && position + 1 < length && sql.charAt(position + 1) == '*')
        {
            int end = sql.indexOf("*/", position + 2);
            position = (end < 0) ? length : end + 2;
            type = SqlToken.COMMENT;
        }
        else if (Character.isDigit(c))
        {
            while (position < length && Character.isDigit(sql.charAt(position)))
                position++;
            // Digits followed by word characters are one WORD: "12ab" is not INTEGER then WORD.
            // "1.5" gives INTEGER, DOT, INTEGER.
            if (position < length && isWordChar(sql.charAt(position)))
            {
                while (position < length && isWordChar(sql.charAt(position)))
                    position++;
                type = SqlToken.WORD;
            }
            else
                type = SqlToken.INTEGER;
        }
        else if (isWordChar(c))
        {
            while (position < length && isWordChar(sql.charAt(position)))
                position++;
            type = SqlToken.WORD;
        }
        else
        {
            // Exactly one character is consumed, so every call moves forward and a token is never
            // empty before the end.
            position++;
            if (c == '.')
                type = SqlToken.DOT;
            else if (c == ';')
                type = SqlToken.SEMICOLON;
            else if (c == '?')
                type = SqlToken.MARKER;
            else
                type = SqlToken.OTHER;
        }
        return new SqlToken(type, sql.substring(start, position));
    }
}
