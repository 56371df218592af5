/*
 * Two separate readers live here, and they share no fields. parse sets errors, scans the whole
 * text into a flat list of SqlToken, then walks that list with pos, hanging tokens under clause
 * keywords and escape groups. render and toText write such a tree back out as text. setup and next
 * instead hand out flat Token objects one at a time, with quote characters chosen by the caller
 * and comments kept apart from blanks.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Parses SQL text into a SqlToken tree and renders a tree back to text.
 * <p>
 * Tokens: blanks and comments (SPACE), quoted strings (STRING), '?' (PARAMETER), words,
 * numbers, quoted identifiers and single punctuation chars (TEXT). At the top level of the
 * statement a clause keyword (SELECT, FROM, WHERE, ...) holds the tokens of its clause as
 * children. An escape {...} is a group of the escape's type:
 * <pre>
 *   {call p(a)}      8209: '{' call[ p ARGUMENTS[a] ] '}'
 *   {? = call p(a)}  8210: '{' '?' '=' call[ p ARGUMENTS[a] ] '}'
 *   {fn f(a, b)}     8200: '{' fn[ f ARGUMENTS[a , b] ] '}'
 *   {d '...'} {t '...'} {ts '...'}  8194 8193 8196: '{' d[ OPERAND['...'] ] '}'
 *   {oj ...}         8208: '{' oj[ ... ] '}'
 *   {escape '\'}     8212: '{' escape[ '\' ] '}'
 * </pre>
 * Blanks between the parts of an escape's head are dropped; rendering puts one back after the
 * keyword.
 */
public class SqlTokenizer {
    private static String footprint = "$Revision: #1 $";

    public static final int ESCAPE_TIME = 8193;
    public static final int ESCAPE_DATE = 8194;
    public static final int ESCAPE_TIMESTAMP = 8196;
    public static final int ESCAPE_FUNCTION = 8200;
    public static final int ESCAPE_OUTER_JOIN = 8208;
    public static final int ESCAPE_CALL = 8209;
    public static final int ESCAPE_CALL_RETURN = 8210;
    public static final int ESCAPE_LIKE = 8212;

    /**
     * parseStatement treats these words as starting a clause only at parenthesis depth zero.
     * Matching ignores case, so "select" counts too.
     */
    private static final String[] CLAUSES = { "SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "UNION",
        "INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "EXEC", "EXECUTE" };

    /**
     * State of one parse call: tokens is the scanned list, pos is the index of the next unread
     * token, and errors is the factory that parse was given.
     */
    private ArrayList tokens;
    private int pos;
    private ErrorFactory errors;

    // ------------------------------------------------------------------ scanning

    private static boolean isWordChar(char c) {
        // A dot counts as part of a word in scan, so "dbo.proc" or "a.b.c" comes out as one TEXT
        // token; next() splits at the dot instead.
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$' || c == '.';
    }

    private ArrayList scan(String sql) throws SQLException {
        ArrayList list = new ArrayList();
        int n = sql.length();
        int i = 0;
        // Each pass consumes at least one character and cuts one token from start to i, so joining
        // the token texts gives back the input exactly.
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            int type = SqlToken.TEXT;
            if (Character.isWhitespace(c)) {
                while (i < n && Character.isWhitespace(sql.charAt(i)))
                    i++;
                type = SqlToken.SPACE;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                // A line comment runs up to, but not including, the newline, which then starts the
                // following SPACE token.
                while (i < n && sql.charAt(i) != '\n')
                    i++;
                type = SqlToken.SPACE;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                // An unclosed block comment takes in the rest of the text instead of failing.
                i = (end < 0) ? n : end + 2;
                type = SqlToken.SPACE;
            } else if (c == '\'' || c == '"' || c == '[') {
                char close = (c == '[') ? ']' : c;
                i++;
                for (;;) {
                    // Reaching the end of the text inside quotes is an error here, whereas next()
                    // just ends the token at the end of the text.
                    if (i >= n)
                        throw errors.createError(6069, new String[] { "SQL text: unterminated quote" });
                    if (sql.charAt(i) == close) {
                        // A doubled closing char stays inside the token, so 'it''s' scans as one
                        // STRING token rather than ending at the second quote.
                        if (i + 1 < n && sql.charAt(i + 1) == close) {
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    i++;
                }
                // Only single-quoted text is STRING; "..." and [...] stay TEXT, as identifiers.
                if (c == '\'')
                    type = SqlToken.STRING;
            } else if (c == '?') {
                i++;
                type = SqlToken.PARAMETER;
            } else if (isWordChar(c)) {
                while (i < n && isWordChar(sql.charAt(i)))
                    i++;
            } else {
                // Any other char, such as '(' ',' '{' or ';', becomes its own one-char TEXT token,
                // which the parser's comparisons with "(" and "{" rely on.
                i++;
            }
            list.add(new SqlToken(type, sql.substring(start, i)));
        }
        return list;
    }

    // ------------------------------------------------------------------ tree

    public SqlToken parse(String sql, ErrorFactory errors) throws SQLException {
        // errors must be set before scan runs, since scan reports an unterminated quote through
        // it.
        this.errors = errors;
        tokens = scan(sql);
        pos = 0;
        // The root has no text, so rendering it writes only its children.
        SqlToken root = new SqlToken(SqlToken.STATEMENT, null);
        parseStatement(root);
        return root;
    }

    private SqlToken peek() {
        // null marks the end of the list. take has no such check and is only called after peek has
        // seen a token.
        return (pos < tokens.size()) ? (SqlToken) tokens.get(pos) : null;
    }

    private SqlToken take() {
        return (SqlToken) tokens.get(pos++);
    }

    private void skipSpace() {
        while (peek() != null && peek().type == SqlToken.SPACE)
            pos++;
    }

    private static boolean is(SqlToken t, String text) {
        // Group nodes have null text, so they never match.
        return t != null && t.text != null && t.text.equalsIgnoreCase(text);
    }

    private static boolean isClause(SqlToken t) {
        // Only TEXT tokens count, so a clause word can't come from a string or a parameter.
        if (t == null || t.type != SqlToken.TEXT)
            return false;
        for (int i = 0; i < CLAUSES.length; i++)
            if (t.text.equalsIgnoreCase(CLAUSES[i]))
                return true;
        return false;
    }

    /**
     * Top level: clause keywords collect what follows them, up to the next clause keyword or
     * ';' outside parentheses.
     */
    private void parseStatement(SqlToken root) throws SQLException {
        SqlToken container = root;
        int depth = 0;
        while (peek() != null) {
            SqlToken t = peek();
            // Clause groups form only at the top level: in "SELECT a FROM (SELECT b) x" the inner
            // SELECT is a plain child of the FROM group.
            if (depth == 0 && isClause(t)) {
                pos++;
                root.append(t);
                container = t;
            } else if (depth == 0 && is(t, ";")) {
                pos++;
                root.append(t);
                container = root;
            } else if (is(t, "{")) {
                // parseEscape consumes the brace either way, so the loop moves on even when the
                // brace turns out to be plain text.
                container.append(parseEscape());
            } else {
                pos++;
                if (is(t, "("))
                    depth++;
                else if (is(t, ")") && depth > 0)
                    depth--;
                container.append(t);
            }
        }
    }

    /**
     * Tokens up to (not including) the ')' that closes an argument list, or the '}' that closes
     * an escape; nested parentheses stay as tokens, nested escapes become groups.
     */
    private void parseUntil(SqlToken container, String end) throws SQLException {
        int depth = 0;
        while (peek() != null) {
            SqlToken t = peek();
            // depth keeps the inner ')' of a nested pair, as in f(g(x)), from ending the list
            // early.
            if (depth == 0 && is(t, end))
                return;
            // A '}' ends an argument list at any depth, so an unclosed '(' inside an escape stops
            // at the escape's end, and parseArguments then reports the missing ')'.
            if (is(t, "}") && end.equals(")"))
                return;
            if (is(t, "{")) {
                container.append(parseEscape());
                // There is no pos++ here, because parseEscape has already advanced past what it
                // consumed.
                continue;
            }
            pos++;
            if (is(t, "("))
                depth++;
            else if (is(t, ")"))
                depth--;
            container.append(t);
        }
    }

    private SqlToken parseArguments() throws SQLException {
        SqlToken args = new SqlToken(SqlToken.ARGUMENTS, null);
        take(); // (
        parseUntil(args, ")");
        // parseUntil leaves the closing ')' unread, so it is consumed here and not stored; render
        // supplies the parentheses of ARGUMENTS groups.
        if (is(peek(), ")"))
            pos++;
        else
            throw errors.createError(6069, new String[] { "SQL text: missing ')'" });
        return args;
    }

    private SqlToken parseEscape() throws SQLException {
        // mark is the position of '{'. Resetting pos to mark + 1 on failure makes the caller read
        // everything after the brace again as ordinary tokens.
        int mark = pos;
        SqlToken open = take();
        skipSpace();
        SqlToken question = null;
        SqlToken equals = null;
        // "?" followed by "=" is the return-value form; a "?" without "=" means the brace is not
        // an escape.
        if (peek() != null && peek().type == SqlToken.PARAMETER) {
            question = take();
            skipSpace();
            if (!is(peek(), "=")) {
                pos = mark + 1;
                return open;
            }
            equals = take();
            skipSpace();
        }
        SqlToken keyword = peek();
        int type = 0;
        // After "? =", only call is accepted, so "{? = fn x}" falls back to plain text.
        if (is(keyword, "call"))
            type = (question != null) ? ESCAPE_CALL_RETURN : ESCAPE_CALL;
        else if (question == null && is(keyword, "fn"))
            type = ESCAPE_FUNCTION;
        else if (question == null && is(keyword, "d"))
            type = ESCAPE_DATE;
        else if (question == null && is(keyword, "t"))
            type = ESCAPE_TIME;
        else if (question == null && is(keyword, "ts"))
            type = ESCAPE_TIMESTAMP;
        else if (question == null && is(keyword, "oj"))
            type = ESCAPE_OUTER_JOIN;
        else if (question == null && is(keyword, "escape"))
            type = ESCAPE_LIKE;
        if (type == 0) {
            // not an escape: the brace is plain text
            pos = mark + 1;
            return open;
        }
        // Consumes the keyword token peeked above. Spaces skipped in the head are not kept in the
        // tree.
        pos++;
        SqlToken escape = new SqlToken(type, null);
        escape.append(open);
        if (question != null) {
            escape.append(question);
            escape.append(equals);
        }
        escape.append(keyword);
        skipSpace();
        switch (type) {
            case ESCAPE_CALL:
            case ESCAPE_CALL_RETURN:
            case ESCAPE_FUNCTION: {
                // The name is the run of non-space tokens before '(' or '}', joined together:
                // "{call p;1(?)}" gives "p;1" from three scanned tokens, and "{call [my proc]}"
                // gives "[my proc]".
                StringBuffer name = new StringBuffer();
                while (peek() != null && peek().type != SqlToken.SPACE && !is(peek(), "(") && !is(peek(), "}"))
                    name.append(take().text);
                // The name becomes the keyword's first child. Since it is neither SPACE nor
                // ARGUMENTS, render writes one blank between the keyword and the name.
                keyword.append(new SqlToken(SqlToken.TEXT, name.toString()));
                skipSpace();
                // Without '(' the escape gets no ARGUMENTS group, as in "{call p}".
                if (is(peek(), "("))
                    keyword.append(parseArguments());
                skipSpace();
                break;
            }
            case ESCAPE_DATE:
            case ESCAPE_TIME:
            case ESCAPE_TIMESTAMP: {
                SqlToken operand = new SqlToken(SqlToken.OPERAND, null);
                // The operand must be a single-quoted string right after the keyword; anything
                // else is an error rather than plain text.
                if (peek() == null || peek().type != SqlToken.STRING)
                    throw errors.createError(6069, new String[] { "SQL text: date/time escape" });
                operand.append(take());
                keyword.append(operand);
                skipSpace();
                break;
            }
            default:
                // oj and escape keep everything up to the closing '}' as children of the keyword,
                // with nested escapes turned into groups.
                parseUntil(keyword, "}");
                break;
        }
        if (!is(peek(), "}"))
            throw errors.createError(6069, new String[] { "SQL text: missing '}'" });
        // The closing brace is stored as the group's last child, matching the opening brace stored
        // first.
        escape.append(take());
        return escape;
    }

    // ------------------------------------------------------------------ text

    /**
     * The text of the token and of the tokens after it in the same group.
     */
    public String toText(SqlToken start, boolean trim, ErrorFactory errors) throws SQLException {
        StringBuffer b = new StringBuffer();
        // Only start and the siblings after it are written, with their children; earlier siblings
        // and the parent are left out.
        for (SqlToken t = start; t != null; t = t.nextSibling)
            render(t, b);
        return trim ? b.toString().trim() : b.toString();
    }

    public String getText(SqlToken start, boolean trim, ErrorFactory errors) throws SQLException {
        return toText(start, trim, errors);
    }

    /**
     * The text of a whole tree.
     */
    public static String render(SqlToken tree) {
        StringBuffer b = new StringBuffer();
        render(tree, b);
        return b.toString();
    }

    static void render(SqlToken t, StringBuffer b) {
        // An ARGUMENTS group has no text of its own, so its parentheses come from here.
        if (t.type == SqlToken.ARGUMENTS)
            b.append('(');
        if (t.text != null) {
            b.append(t.text);
            // This puts back the blank dropped after an escape keyword: "call" with children p and
            // ARGUMENTS[a] renders "call p(a)". A clause keyword whose first child is its own
            // SPACE token gets no extra blank.
            if (t.firstChild != null && t.firstChild.type != SqlToken.SPACE && t.firstChild.type != SqlToken.ARGUMENTS)
                b.append(' ');
        }
        for (SqlToken c = t.firstChild; c != null; c = c.nextSibling)
            render(c, b);
        if (t.type == SqlToken.ARGUMENTS)
            b.append(')');
    }

    // ------------------------------------------------------------------ token by token

    private String text;
    /**
     * next is the offset where the following token starts; stringQuote and nameQuote come from
     * setup.
     */
    private int next;
    private char stringQuote;
    private char nameQuote;

    /**
     * Starts reading sql token by token (next): stringQuote encloses string literals, nameQuote
     * (and [ ]) quoted names.
     */
    public void setup(String sql, char stringQuote, char nameQuote) {
        this.text = sql;
        this.next = 0;
        this.stringQuote = stringQuote;
        this.nameQuote = nameQuote;
    }

    /** The next token; Token.END at the end of the text (and after it). */
    public Token next() {
        // Reads text as given by setup, so setup must be called first.
        int n = text.length();
        int i = next;
        // At the end, next stays put, so every later call also returns END with empty text.
        if (i >= n)
            return new Token(Token.END, "");
        char c = text.charAt(i);
        int type;
        if (Character.isWhitespace(c)) {
            while (i < n && Character.isWhitespace(text.charAt(i)))
                i++;
            type = Token.SPACE;
        } else if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
            // Unlike scan, line and block comments are COMMENT here, separate from SPACE.
            while (i < n && text.charAt(i) != '\n')
                i++;
            type = Token.COMMENT;
        } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
            int end = text.indexOf("*/", i + 2);
            i = (end < 0) ? n : end + 2;
            type = Token.COMMENT;
        } else if (c == stringQuote || c == nameQuote || c == '[') {
            char close = (c == '[') ? ']' : c;
            i++;
            while (i < n) {
                if (text.charAt(i) == close) {
                    if (i + 1 < n && text.charAt(i + 1) == close)
                        i += 2;        // a doubled quote stands for itself
                    else
                        break;
                } else
                    i++;
            }
            // On a closing quote, i moves just past it. With no closing quote the loop has reached
            // n, and the token takes the rest of the text without error: "'ab" gives one STRING
            // token "'ab".
            i = Math.min(i + 1, n);
            type = (c == stringQuote) ? Token.STRING : Token.QUOTED_NAME;
        } else if (Character.isDigit(c)) {
            // Only digits and dots are taken: "1.5" is one NUMBER, while "1e5" gives NUMBER "1"
            // then WORD "e5".
            while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
                i++;
            type = Token.NUMBER;
        } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
            // '.' is not a word char here, so "a.b" comes out as WORD, DOT, WORD.
            while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "_@#$".indexOf(text.charAt(i)) >= 0))
                i++;
            type = Token.WORD;
        } else {
            i++;
            // Each remaining char is its own token; only these five chars get kinds of their own.
            type = (c == ',') ? Token.COMMA : (c == '.') ? Token.DOT : (c == '=') ? Token.EQUALS
                : (c == '?') ? Token.MARKER : (c == ';') ? Token.SEMICOLON : Token.OTHER;
        }
        Token t = new Token(type, text.substring(next, i));
        // next advances only after the token is built, so substring(next, i) covers exactly the
        // chars consumed.
        next = i;
        return t;
    }
}
