package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Finds the JDBC escape clauses in SQL text and has the database specific
 * subclass translate them. Each clause becomes a tree of {@link SqlToken}s:
 * a node of the escape type whose children are the tokens of the clause
 * without white space; the argument list of a function or procedure call is
 * one child node that holds the tokens between the parentheses (white space
 * and nested parentheses included). An escape inside a clause is translated
 * first.
 * <p>
 * {@link #getPrecedence} decides per escape type: 2 has the clause translated
 * by the subclass, 1 keeps the text of the clause without its braces and
 * keyword.
 */
public abstract class EscapeProcessor
{
    /**
     * Number of the escape type the subclass is asked about. Only a value of 2 has the clause
     * translated by the subclass.
     */
    private static String footprint = "$Revision: #1 $";

    public static final int TIME = 8193;
    public static final int DATE = 8194;
    public static final int TIMESTAMP = 8196;
    public static final int FUNCTION = 8200;
    public static final int OUTER_JOIN = 8208;
    public static final int CALL = 8209;
    public static final int RETURN_CALL = 8210;
    public static final int LIKE_ESCAPE = 8212;

    /** Message numbers of the warnings raised while translating. */
    public ArrayList warnings = new ArrayList();

    /**
     * Returns 2 to have the subclass translate clauses of this type. Any other value keeps the
     * clause's own text.
     */
    public abstract int getPrecedence(int escapeType);

    /** Marks the outer join in the join condition held in <i>buffer</i>. */
    public abstract void appendTo(StringBuffer buffer, int joinType);

    public abstract String translateParameter(CursorLocator call);

    public abstract String translateSimple(DateTimeLiteral literal);

    public abstract String translateCall(FunctionDescriptor function);

    /**
     * The SQL text with every escape clause translated. Text in quotes and
     * comments is left as it is; an escape clause without its closing brace
     * is an error.
     */
    public String translate(String sql, ErrorFactory errorFactory) throws SQLException
    {
        // Text without '{' cannot hold an escape clause, so it is returned as given and never
        // tokenized.
        if (sql.indexOf('{') < 0)
            return sql;
        SqlTokenizer tokenizer = new SqlTokenizer();
        // Single and double quotes delimit literals and quoted names, so a brace inside them is
        // not taken for a clause.
        tokenizer.setInput(sql, '\'', '"');
        StringBuffer out = new StringBuffer(sql.length());
        while (true) {
            SqlToken token = tokenizer.nextToken();
            if (token.type == SqlToken.END)
                break;
            // Only '{' opens a clause. A stray '}' outside any clause is copied as plain text.
            if (token.type == SqlToken.SYMBOL && "{".equals(token.text))
                out.append(translateClause(tokenizer, errorFactory));
            else
                out.append(token.text);
        }
        return out.toString();
    }

    /**
     * Reads one clause after its opening brace and returns its translation.
     */
    private String translateClause(SqlTokenizer tokenizer, ErrorFactory errorFactory) throws SQLException
    {
        // the text of the clause, inner escapes already translated
        ArrayList parts = new ArrayList();
        while (true) {
            SqlToken token = tokenizer.nextToken();
            if (token.type == SqlToken.END)
                throw errorFactory.createException(6001, new String[] {"escape clause without '}'"}, "42000");
            if (token.type == SqlToken.SYMBOL && "}".equals(token.text))
                break;
            // A nested clause is translated first, and its result goes in as one WORD token. The
            // outer clause then sees it as plain text, e.g. the inner clause of {fn ucase({fn
            // lcase(x)})}.
            if (token.type == SqlToken.SYMBOL && "{".equals(token.text))
                parts.add(new SqlToken(SqlToken.WORD, translateClause(tokenizer, errorFactory)));
            else
                parts.add(token);
        }

        // A clause holding only white space and comments, such as "{ }", translates to the empty
        // string.
        int first = nextSolid(parts, 0);
        if (first < 0)
            return "";
        SqlToken head = (SqlToken) parts.get(first);
        // Keywords are matched without regard to case, so {FN ...} and {fn ...} are the same.
        String keyword = head.text.toLowerCase();
        int type;
        // For {? = call ...} rest points just after the marker, so a pass-through keeps "= call
        // ...", e.g. " = call f(1)".
        int rest = first + 1;
        if (head.type == SqlToken.MARKER) {
            // {? = call proc(...)}
            int eq = nextSolid(parts, rest);
            int call = nextSolid(parts, eq + 1);
            // When no '=' follows, eq is -1 and the call search starts again at 0. The eq < 0 test
            // still rejects the clause.
            if (eq < 0 || call < 0 || !"=".equals(((SqlToken) parts.get(eq)).text)
                || !"call".equalsIgnoreCase(((SqlToken) parts.get(call)).text))
                throw errorFactory.createException(6001, new String[] {"invalid escape clause"}, "42000");
            type = RETURN_CALL;
        } else if (keyword.equals("t")) {
            type = TIME;
        } else if (keyword.equals("d")) {
            type = DATE;
        } else if (keyword.equals("ts")) {
            type = TIMESTAMP;
        } else if (keyword.equals("fn")) {
            type = FUNCTION;
        } else if (keyword.equals("oj")) {
            type = OUTER_JOIN;
        } else if (keyword.equals("call")) {
            type = CALL;
        } else if (keyword.equals("escape")) {
            type = LIKE_ESCAPE;
        } else {
            throw errorFactory.createException(6001, new String[] {"invalid escape clause " + head.text}, "42000");
        }

        // An outer join always keeps its text, whatever its precedence. E.g. {oj a left outer join
        // b on a.id = b.id} gives " a left outer join b on a.id = b.id". {escape '!'} gives "
        // ESCAPE '!'".
        if (getPrecedence(type) != 2 || type == OUTER_JOIN) {
            // the clause's own text without braces and keyword; a LIKE escape keeps its keyword
            StringBuffer text = new StringBuffer();
            if (type == LIKE_ESCAPE)
                text.append(" ESCAPE");
            for (int i = rest; i < parts.size(); i++)
                text.append(((SqlToken) parts.get(i)).text);
            return text.toString();
        }

        SqlToken root = new SqlToken(type, "");
        // The children open with "{" and close with "}", so {fn ucase(x)} gives "{", "fn",
        // "ucase", the argument list, "}".
        root.addChild(new SqlToken(SqlToken.SYMBOL, "{"));
        for (int i = first; i < parts.size(); i++) {
            SqlToken t = (SqlToken) parts.get(i);
            // White space and comments are dropped outside the argument list but kept inside it.
            if (t.type == SqlToken.SPACE || t.type == SqlToken.COMMENT)
                continue;
            if (t.type == SqlToken.SYMBOL && "(".equals(t.text)
                && (type == FUNCTION || type == CALL || type == RETURN_CALL)) {
                // the argument list up to the matching parenthesis
                SqlToken list = new SqlToken(SqlToken.SYMBOL, "");
                int depth = 1;
                for (i++; i < parts.size(); i++) {
                    SqlToken a = (SqlToken) parts.get(i);
                    // depth counts nested parentheses, so for f(g(x)) the list holds "g(x)" with
                    // its inner ')' kept.
                    if (a.type == SqlToken.SYMBOL && "(".equals(a.text))
                        depth++;
                    else if (a.type == SqlToken.SYMBOL && ")".equals(a.text) && --depth == 0)
                        break;
                    list.addChild(a);
                }
                // When no matching ')' comes, the list takes every token up to the closing brace.
                root.addChild(list);
                continue;
            }
            int tokenType = t.type;
            // With exactly "{" and "fn" in the tree so far, t is the function name. Its token type
            // is replaced by the number indexOfFunction gives for it.
            if (type == FUNCTION && root.firstChild().next() != null && root.firstChild().next().next() == null)
                // the function name carries the function's number (FunctionDescriptor.getTypeCode)
                tokenType = FunctionDescriptor.indexOfFunction(t.text);
            root.addChild(new SqlToken(tokenType, t.text));
        }
        if (type == CALL || type == RETURN_CALL) {
            // a call without arguments gets an empty list
            SqlToken c = root.firstChild();
            int count = 0;
            while (c.next() != null) {
                c = c.next();
                count++;
            }
            // The count excludes "{". {call p} gives "call", "p" = 2, below 3, so an empty list is
            // appended. With a list, {? = call p(...)} reaches 5.
            if (count < ((type == CALL) ? 3 : 5))
                root.addChild(new SqlToken(SqlToken.SYMBOL, ""));
        }
        root.addChild(new SqlToken(SqlToken.SYMBOL, "}"));

        // CALL, RETURN_CALL and LIKE_ESCAPE all go to translateParameter.
        switch (type) {
        case TIME:
        case DATE:
        case TIMESTAMP:
            return translateSimple(new DateTimeLiteral(root, errorFactory));
        case FUNCTION:
            return translateCall(new FunctionDescriptor(root, errorFactory));
        default:
            return translateParameter(new CursorLocator(root, errorFactory));
        }
    }

    /**
     * Index of the first token at or after from that is neither white space nor a comment, or -1
     * when there is none.
     */
    private static int nextSolid(ArrayList parts, int from)
    {
        for (int i = from; i < parts.size(); i++) {
            int type = ((SqlToken) parts.get(i)).type;
            if (type != SqlToken.SPACE && type != SqlToken.COMMENT)
                return i;
        }
        return -1;
    }
}
