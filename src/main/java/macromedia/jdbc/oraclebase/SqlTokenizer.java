package macromedia.jdbc.oraclebase;

/**
 * Splits SQL text into tokens (see {@link SqlToken}); every character of the
 * input belongs to exactly one token, so the lengths of the texts add up to
 * the position in the input.
 */
public class SqlTokenizer
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Starting with an empty input makes nextToken before setInput return END rather than fail.
     */
    private String input = "";
    private int position;
    /**
     * These defaults apply until setInput replaces them.
     */
    private char stringQuote = '\'';
    private char nameQuote = '"';

    /**
     * Starts over on <i>sql</i>; <i>stringQuote</i> encloses literals and
     * <i>nameQuote</i> quoted names. A doubled quote stands for itself.
     */
    public void setInput(String sql, char stringQuote, char nameQuote)
    {
        this.input = sql;
        this.position = 0;
        this.stringQuote = stringQuote;
        this.nameQuote = nameQuote;
    }

    /** The position in the input of the next token. */
    public int getPosition()
    {
        return position;
    }

    /** The next token; at the end of the input a token of type END with empty text. */
    public SqlToken nextToken()
    {
        int length = input.length();
        // Once at the end, every call returns a new END token and the position stays put, so
        // callers loop until END.
        if (position >= length)
            return new SqlToken(SqlToken.END, "");
        int start = position;
        char c = input.charAt(position);
        int type;
        if (Character.isWhitespace(c)) {
            while (position < length && Character.isWhitespace(input.charAt(position)))
                position++;
            type = SqlToken.SPACE;
        } else if (c == stringQuote || c == nameQuote) {
            position = endOfQuoted(c);
            // If both quotes are the same character, the token is a STRING.
            type = (c == stringQuote) ? SqlToken.STRING : SqlToken.QUOTED_NAME;
        } else if (c == '-' && input.startsWith("--", position)) {
            int eol = input.indexOf('\n', position);
            // A -- comment takes its newline with it; without a newline it runs to the end of the
            // text.
            position = (eol < 0) ? length : eol + 1;
            type = SqlToken.COMMENT;
        } else if (c == '/' && input.startsWith("/*", position)) {
            int close = input.indexOf("*/", position + 2);
            position = (close < 0) ? length : close + 2;
            type = SqlToken.COMMENT;
        } else if (c == '?') {
            position++;
            type = SqlToken.MARKER;
        } else if (isWordChar(c)) {
            while (position < length && isWordChar(input.charAt(position)))
                position++;
            type = SqlToken.WORD;
        } else {
            position++;
            type = SqlToken.SYMBOL;
        }
        return new SqlToken(type, input.substring(start, position));
    }

    private int endOfQuoted(char quote)
    {
        int length = input.length();
        int i = position + 1;
        while (i < length) {
            if (input.charAt(i) == quote) {
                // A doubled quote is skipped as text, so 'it''s' is one STRING token of 7
                // characters.
                if (i + 1 < length && input.charAt(i + 1) == quote) {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        // an unclosed quote runs to the end of the text
        return length;
    }

    private static boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '.' || c == ':';
    }
}
