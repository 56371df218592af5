package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.util.ArrayList;

import macromedia.oracleutil.StringList;

/**
 * A statement's SQL, parsed: escape clauses translated, the parameter
 * markers found (their text can be replaced, e.g. by ":v0"), the kind of
 * statement and the parts the driver needs (table and columns of an INSERT,
 * the select list, the arguments of a call).
 */
public class ResultStream
{
    private static String footprint = "$Revision: #1 $";

    /** Statement types (getStatementType). */
    public static final int OTHER = 0;
    public static final int QUERY = 1;
    public static final int CALL = 3;
    public static final int INSERT = 4;
    public static final int UPDATE = 5;
    public static final int DELETE = 6;

    private final String sqlKey;
    /** The tokens of the translated text; a marker token's text is the text put in its place. */
    private final ArrayList tokens = new ArrayList();
    /** Indexes in tokens of the markers. */
    private final ArrayList markers = new ArrayList();
    private int statementType;
    private String prefix = "";

    /**
     * Parses <i>sql</i>; with an escape processor the escape clauses are
     * translated first. The markers are counted from 0 here whatever
     * <i>firstMarker</i> says, and no parser option changes the parse.
     */
    public ResultStream(String sql, int firstMarker, int options, EscapeProcessor escapes,
        ErrorFactory errorFactory) throws SQLException
    {
        this.sqlKey = sql;
        String text = (escapes != null) ? escapes.translate(sql, errorFactory) : sql;
        SqlTokenizer tokenizer = new SqlTokenizer();
        tokenizer.setInput(text, '\'', '"');
        while (true) {
            SqlToken token = tokenizer.nextToken();
            if (token.type == SqlToken.END)
                break;
            if (token.type == SqlToken.MARKER)
                markers.add(Integer.valueOf(tokens.size()));
            tokens.add(token);
        }
        int first = nextWord(0);
        // When the statement does not start with a word (empty text, or a leading "(" or symbol),
        // prefix stays "" and the type stays OTHER.
        if (first >= 0) {
            prefix = ((SqlToken) tokens.get(first)).text;
            String p = prefix.toUpperCase();
            if (p.equals("SELECT") || p.equals("WITH"))
                statementType = QUERY;
            else if (p.equals("INSERT"))
                statementType = INSERT;
            else if (p.equals("UPDATE"))
                statementType = UPDATE;
            else if (p.equals("DELETE"))
                statementType = DELETE;
            // a call escape is a call too, though translated into a PL/SQL block
            else if (p.equals("CALL") || sql.trim().matches("(?is)\\{\\s*(\\?\\s*=\\s*)?call\\b.*"))
                statementType = CALL;
            else
                statementType = OTHER;
        }
    }

    /** The text as given, which identifies the statement. */
    public String getSqlKey()
    {
        return sqlKey;
    }

    /** The translated text with the current marker texts. */
    public String getSqlText()
    {
        // Reflects every setMarkerText and addKeyColumn change, so it can differ from getSqlKey.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++)
            text.append(((SqlToken) tokens.get(i)).text);
        return text.toString();
    }

    public int getStatementType()
    {
        return statementType;
    }

    public boolean isQuery()
    {
        return statementType == QUERY;
    }

    /** The first word of the statement. */
    public String getSqlPrefix()
    {
        return prefix;
    }

    public int getMarkerCount()
    {
        return markers.size();
    }

    /** Replaces the text of marker <i>index</i> (from 0). */
    public void setMarkerText(int index, String text)
    {
        ((SqlToken) tokens.get(((Integer) markers.get(index)).intValue())).text = text;
    }

    // ---------------------------------------------------------------- INSERT, UPDATE, DELETE

    /** The table of an INSERT, UPDATE or DELETE, or null. */
    public String getTableName()
    {
        int i = nextWord(0);
        if (i < 0)
            return null;
        switch (statementType) {
        case INSERT:
        case DELETE:
            i = nextWord(i + 1);
            // INTO and FROM are optional: "DELETE t" and "DELETE FROM t" both give "t".
            if (i >= 0 && (statementType == INSERT ? "INTO" : "FROM").equalsIgnoreCase(text(i)))
                i = nextWord(i + 1);
            return (i < 0) ? null : nameText(i);
        case UPDATE:
            i = nextWord(i + 1);
            return (i < 0) ? null : nameText(i);
        case QUERY:
            return queryTable();
        default:
            return null;
        }
    }

    /**
     * The one table a query reads ("SELECT ... FROM s.t [alias] [WHERE ...]"), with its schema
     * when named; null when it reads several (a comma or JOIN in its FROM clause) or none.
     */
    private String queryTable()
    {
        int from = indexOfWord("FROM", 0);
        // nextWord gives -1 when the first solid token after FROM is not a word, so "FROM
        // (subquery)" yields null.
        int i = (from < 0) ? -1 : nextWord(from + 1);
        if (i < 0)
            return null;
        StringBuffer name = new StringBuffer(text(i));
        int j = nextSolid(i + 1);
        // Gathers "s.t" from separate tokens. Any word after the name that is not a clause keyword
        // is taken as an alias and ignored.
        while (j >= 0 && ".".equals(text(j)) && (i = nextWord(j + 1)) >= 0) {
            name.append('.').append(text(i));
            j = nextSolid(i + 1);
        }
        for (; j >= 0; j = nextSolid(j + 1)) {
            String t = text(j);
            if (",".equals(t) || "JOIN".equalsIgnoreCase(t))
                return null;
            if ("WHERE".equalsIgnoreCase(t) || "ORDER".equalsIgnoreCase(t) || "GROUP".equalsIgnoreCase(t)
                || "FOR".equalsIgnoreCase(t))
                break;
        }
        return name.toString();
    }

    /** The column list of an INSERT, e.g. "A,B", or null when it has none. */
    public String getColumnNames()
    {
        ArrayList columns = insertColumns();
        if (columns == null)
            return null;
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0)
                names.append(',');
            names.append(columns.get(i));
        }
        return names.toString();
    }

    private ArrayList insertColumns()
    {
        if (statementType != INSERT)
            return null;
        // Rules out an INSERT whose table name cannot be found.
        String table = getTableName();
        if (table == null)
            return null;
        // getTableName has already found a table word, so these indexes exist. The column list
        // must directly follow the table name, as in "INSERT INTO t (a,b) VALUES ...".
        int i = nextWord(nextWord(0) + 1);
        if ("INTO".equalsIgnoreCase(text(i)))
            i = nextWord(i + 1);
        int open = nextSolid(nameEnd(i) + 1);
        if (open < 0 || !"(".equals(text(open)))
            return null;
        return split(open);
    }

    /** Number of the values of an INSERT ... VALUES (...). */
    public int getArgCount()
    {
        ArrayList values = insertValues();
        return (values == null) ? 0 : values.size();
    }

    /** Value <i>index</i> (from 1) of an INSERT ... VALUES (...). */
    public String getArgName(int index)
    {
        ArrayList values = insertValues();
        // Out of range gives "" rather than null.
        if (values == null || index < 1 || index > values.size())
            return "";
        return (String) values.get(index - 1);
    }

    private ArrayList insertValues()
    {
        if (statementType != INSERT)
            return null;
        int v = indexOfWord("VALUES", 0);
        if (v < 0)
            return null;
        int open = nextSolid(v + 1);
        if (open < 0 || !"(".equals(text(open)))
            return null;
        return split(open);
    }

    /**
     * The column marker <i>index</i> (from 1) stands for: its place in the
     * column list of an INSERT, or the name before the comparison or
     * assignment it is part of; null when there is none.
     */
    public String getParamColumn(int index)
    {
        if (index < 1 || index > markers.size())
            return null;
        int at = ((Integer) markers.get(index - 1)).intValue();
        ArrayList columns = insertColumns();
        if (columns != null) {
            // count the markers in the values list before this one
            int v = indexOfWord("VALUES", 0);
            if (v >= 0 && at > v) {
                int position = 0;
                int depth = 0;
                // Starts just past the token after VALUES and counts only commas at depth 0. For
                // "VALUES (1, f(2,3), ?)" the marker gets position 2, so it maps to the third
                // column.
                for (int i = nextSolid(v + 1) + 1; i < at; i++) {
                    String t = text(i);
                    if ("(".equals(t))
                        depth++;
                    else if (")".equals(t))
                        depth--;
                    else if (",".equals(t) && depth == 0)
                        position++;
                }
                // A marker past the last listed column has no column.
                return (position < columns.size()) ? (String) columns.get(position) : null;
            }
        }
        int op = previousSolid(at - 1);
        if (op < 0)
            return null;
        String o = text(op);
        if (!(o.equals("=") || o.equals("<") || o.equals(">")))
            return null;
        // The operator may be several one-character tokens ("<=", "<>", "!="), so this walks back
        // over all of them to reach the name before the first.
        while (op > 0 && isOperatorChar(text(op - 1)))
            op--;
        int name = previousSolid(op - 1);
        if (name < 0 || ((SqlToken) tokens.get(name)).type != SqlToken.WORD
            && ((SqlToken) tokens.get(name)).type != SqlToken.QUOTED_NAME)
            return null;
        String column = text(name);
        int dot = column.lastIndexOf('.');
        // A qualifier kept inside the name token is dropped: "t.a" gives "a".
        return (dot >= 0) ? column.substring(dot + 1) : column;
    }

    private static boolean isOperatorChar(String t)
    {
        return t.equals("<") || t.equals(">") || t.equals("!") || t.equals("=");
    }

    // ---------------------------------------------------------------- queries

    /** The items of the select list of a query, or null for other statements. */
    public ColumnSpec[] getSelectItems()
    {
        if (statementType != QUERY)
            return null;
        int select = -1;
        // Takes the first SELECT at depth 0, so a parenthesized WITH subquery is passed over.
        for (int i = 0, depth = 0; i < tokens.size() && select < 0; i++) {
            SqlToken t = (SqlToken) tokens.get(i);
            if ("(".equals(t.text))
                depth++;
            else if (")".equals(t.text))
                depth--;
            else if (depth == 0 && t.type == SqlToken.WORD && t.text.equalsIgnoreCase("SELECT"))
                select = i;
        }
        if (select < 0)
            return null;
        ArrayList items = new ArrayList();
        ArrayList item = new ArrayList();
        int depth = 0;
        // Spaces and comments are skipped, so an expression is rebuilt without them: "a + b"
        // becomes "a+b". The list ends at the first FROM at depth 0, so a FROM inside a scalar
        // subquery does not end it.
        for (int i = select + 1; i < tokens.size(); i++) {
            SqlToken t = (SqlToken) tokens.get(i);
            if (t.type == SqlToken.SPACE || t.type == SqlToken.COMMENT)
                continue;
            if (depth == 0 && t.type == SqlToken.WORD && t.text.equalsIgnoreCase("FROM"))
                break;
            if ("(".equals(t.text))
                depth++;
            else if (")".equals(t.text))
                depth--;
            if (depth == 0 && ",".equals(t.text)) {
                items.add(selectItem(item));
                item = new ArrayList();
            } else {
                item.add(t);
            }
        }
        if (!item.isEmpty())
            items.add(selectItem(item));
        ColumnSpec[] specs = new ColumnSpec[items.size()];
        items.toArray(specs);
        return specs;
    }

    private ColumnSpec selectItem(ArrayList item)
    {
        StringBuffer expression = new StringBuffer();
        for (int i = 0; i < item.size(); i++)
            expression.append(((SqlToken) item.get(i)).text);
        String alias = null;
        int n = item.size();
        if (n >= 2) {
            SqlToken last = (SqlToken) item.get(n - 1);
            SqlToken before = (SqlToken) item.get(n - 2);
            // An alias is the last word when it follows AS, or follows a non-symbol or ")" as in
            // "count(*) n". It never follows "." as in "e.name", never ends a CASE with END, and
            // never comes after DISTINCT, UNIQUE or ALL.
            if (last.type == SqlToken.WORD || last.type == SqlToken.QUOTED_NAME) {
                if (before.type == SqlToken.WORD && before.text.equalsIgnoreCase("AS")) {
                    alias = last.text;
                    expression.setLength(0);
                    for (int i = 0; i < n - 2; i++)
                        expression.append(((SqlToken) item.get(i)).text);
                } else if ((before.type != SqlToken.SYMBOL || ")".equals(before.text))
                    && !last.text.equalsIgnoreCase("END") && !before.text.equalsIgnoreCase("DISTINCT")
                    && !before.text.equalsIgnoreCase("UNIQUE") && !before.text.equalsIgnoreCase("ALL")) {
                    alias = last.text;
                    expression.setLength(0);
                    for (int i = 0; i < n - 1; i++)
                        expression.append(((SqlToken) item.get(i)).text);
                }
            }
        }
        // A quoted alias loses its surrounding quotes.
        if (alias != null && alias.length() > 1 && alias.charAt(0) == '"')
            alias = alias.substring(1, alias.length() - 1);
        return new ColumnSpec(expression.toString(), alias);
    }

    /** The column addKeyColumn added as the last column of the query, else null. */
    public String keyColumn;
    /** The FROM clause of that query (its table and alias) and its select list as written. */
    public String keyTable, selectList;

    /**
     * Adds <i>key</i> (e.g. ROWID) as the last column of a query that reads one table, so that
     * each of its rows can be selected again by it (SelectCursor). A query that joins, groups or
     * combines rows is left as it is.
     */
    public void addKeyColumn(String key)
    {
        int select = indexOfWord("SELECT", 0);
        int from = indexOfWord("FROM", 0);
        // Only a statement whose first word is SELECT qualifies, so a WITH query is never changed.
        // A second call is ignored once keyColumn is set.
        if (key == null || keyColumn != null || select != nextWord(0) || from < 0 || queryTable() == null
            || indexOfWord("GROUP", 0) >= 0 || indexOfWord("DISTINCT", 0) >= 0 || indexOfWord("UNIQUE", 0) >= 0
            || indexOfWord("UNION", 0) >= 0 || indexOfWord("INTERSECT", 0) >= 0 || indexOfWord("MINUS", 0) >= 0)
            return;
        StringBuffer list = new StringBuffer();
        for (int i = select + 1; i < from; i++)
            list.append(text(i));
        StringBuffer table = new StringBuffer();
        int alias = -1;
        for (int i = from + 1; i < tokens.size(); i++) {
            SqlToken t = (SqlToken) tokens.get(i);
            if (t.type == SqlToken.WORD && (t.text.equalsIgnoreCase("WHERE") || t.text.equalsIgnoreCase("ORDER")
                || t.text.equalsIgnoreCase("FOR") || t.text.equalsIgnoreCase("CONNECT")))
                break;
            if (t.type == SqlToken.WORD || t.type == SqlToken.QUOTED_NAME)
                alias = i;
            table.append(t.text);
        }
        int at = previousSolid(from - 1);
        // Oracle takes no other column beside a bare *: it becomes table.*
        if ("*".equals(list.toString().trim()))
            ((SqlToken) tokens.get(at)).text = text(alias) + ".*";
        // The three tokens go right after the last solid token of the select list, so any marker
        // at or after that index moves up by three; e.g. a marker at 10 with the comma put at 6
        // becomes 13. Without this, setMarkerText would overwrite the wrong token.
        tokens.add(++at, new SqlToken(SqlToken.SYMBOL, ","));
        tokens.add(at + 1, new SqlToken(SqlToken.SPACE, " "));
        tokens.add(at + 2, new SqlToken(SqlToken.WORD, key));
        for (int i = 0; i < markers.size(); i++) {
            int m = ((Integer) markers.get(i)).intValue();
            if (m >= at)
                markers.set(i, Integer.valueOf(m + 3));
        }
        keyColumn = key;
        keyTable = table.toString().trim();
        selectList = list.toString().trim();
    }

    // ---------------------------------------------------------------- calls

    /**
     * Adds to <i>values</i> the text of each argument of the called
     * procedure (between the parentheses after its name).
     */
    public void fillValues(StringList values)
    {
        ArrayList args = callArguments();
        if (args == null)
            return;
        for (int i = 0; i < args.size(); i++)
            values.add(args.get(i));
    }

    /**
     * The tokens of argument <i>index</i> (from 0) of <i>values</i> (as filled
     * by fillValues): the first one, then the rest, so that their texts put
     * together give the argument; null when there is no such argument.
     */
    public StringList getValueList(StringList values, int index)
    {
        if (index < 0 || index >= values.size())
            return null;
        // The stored argument is tokenized again on its own, so the parts are its tokens without
        // the surrounding list.
        String value = ((String) values.get(index)).trim();
        if (value.length() == 0)
            return null;
        SqlTokenizer tokenizer = new SqlTokenizer();
        tokenizer.setInput(value, '\'', '"');
        StringList parts = new StringList(4);
        while (true) {
            SqlToken token = tokenizer.nextToken();
            if (token.type == SqlToken.END)
                break;
            parts.add(token.text);
        }
        return parts;
    }

    private ArrayList callArguments()
    {
        if (statementType != CALL)
            return null;
        // The first "(" in the statement opens the argument list.
        for (int i = 0; i < tokens.size(); i++) {
            if ("(".equals(text(i)))
                return split(i);
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private String text(int i)
    {
        return ((SqlToken) tokens.get(i)).text;
    }

    /** The index of the last word of the name, perhaps qualified ("s.t"), that starts at <i>i</i>. */
    private int nameEnd(int i)
    {
        // Follows "." plus word pairs after i and stops at the first other solid token. The name
        // is a single word when no dot follows.
        for (int j = nextSolid(i + 1); j >= 0 && ".".equals(text(j)) && nextWord(j + 1) >= 0; j = nextSolid(i + 1))
            i = nextWord(j + 1);
        return i;
    }

    /** The text of the name that starts at <i>i</i>, without spaces or comments. */
    private String nameText(int i)
    {
        StringBuffer name = new StringBuffer();
        for (int end = nameEnd(i); i <= end; i++) {
            int type = ((SqlToken) tokens.get(i)).type;
            if (type != SqlToken.SPACE && type != SqlToken.COMMENT)
                name.append(text(i));
        }
        return name.toString();
    }

    /** The parts (trimmed) of the parenthesized list that opens at <i>open</i>, split at its commas. */
    private ArrayList split(int open)
    {
        ArrayList parts = new ArrayList();
        StringBuffer part = new StringBuffer();
        int depth = 0;
        for (int i = open + 1; i < tokens.size(); i++) {
            String t = text(i);
            if ("(".equals(t)) {
                depth++;
            } else if (")".equals(t)) {
                // The ")" at depth 0 closes the list that opened at open.
                if (depth == 0)
                    break;
                depth--;
            } else if (",".equals(t) && depth == 0) {
                parts.add(part.toString().trim());
                part.setLength(0);
                continue;
            }
            part.append(t);
        }
        String last = part.toString().trim();
        // "()" gives an empty list, while "(a,)" gives "a" and "". Without a closing parenthesis
        // the list runs to the end of the tokens.
        if (last.length() > 0 || !parts.isEmpty())
            parts.add(last);
        return parts;
    }

    private int nextSolid(int from)
    {
        for (int i = from; i >= 0 && i < tokens.size(); i++) {
            int type = ((SqlToken) tokens.get(i)).type;
            if (type != SqlToken.SPACE && type != SqlToken.COMMENT)
                return i;
        }
        return -1;
    }

    private int previousSolid(int from)
    {
        for (int i = from; i >= 0; i--) {
            int type = ((SqlToken) tokens.get(i)).type;
            if (type != SqlToken.SPACE && type != SqlToken.COMMENT)
                return i;
        }
        return -1;
    }

    private int nextWord(int from)
    {
        // Skips only spaces and comments. Any other token before a word makes the result -1, so
        // callers chaining nextWord stop at the first symbol.
        for (int i = from; i < tokens.size(); i++) {
            SqlToken t = (SqlToken) tokens.get(i);
            if (t.type == SqlToken.WORD || t.type == SqlToken.QUOTED_NAME)
                return i;
            if (t.type != SqlToken.SPACE && t.type != SqlToken.COMMENT)
                return -1;
        }
        return -1;
    }

    private int indexOfWord(String word, int from)
    {
        // Searches the whole statement, including subqueries and the text of quoted names, so a
        // word anywhere counts.
        for (int i = from; i < tokens.size(); i++) {
            SqlToken t = (SqlToken) tokens.get(i);
            if ((t.type == SqlToken.WORD || t.type == SqlToken.QUOTED_NAME) && t.text.equalsIgnoreCase(word))
                return i;
        }
        return -1;
    }
}
