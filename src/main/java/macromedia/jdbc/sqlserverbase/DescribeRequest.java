package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The SQL of a request with what parsing finds in it: the kind the implementation statement
 * classified it as (classifySql), the ANSI mode of the connection and the parameter markers.
 * A request made from another (the copy constructor) keeps that one's kind and mode.
 */
public class DescribeRequest
{
    private static String footprint = "$Revision: #1 $";

    private String sql;
    private int kind;
    private boolean ansiMode;
    private DescribeRequest base;
    private ErrorFactory errors;
    private macromedia.sqlserverutil.ObjectList parameters;
    private boolean parsed;
    private SqlToken tree;
    private java.util.ArrayList tokenList;
    private boolean kindChecked;
    /** The texts given to the parameter markers, null while none was given. */
    private String[] markerText;

    /**
     * The base request may be null; beginRequest in DriverStatement always passes null.
     */
    public DescribeRequest(String sql, int kind, boolean ansiMode, DescribeRequest base, ErrorFactory errors)
    {
        this.sql = sql;
        this.kind = kind;
        this.ansiMode = ansiMode;
        this.base = base;
        this.errors = errors;
    }

    /**
     * The base must not be null. Kind, ANSI mode and error factory are taken from it, not computed
     * from the new SQL.
     */
    public DescribeRequest(String sql, DescribeRequest base)
    {
        this(sql, base.kind, base.ansiMode, base, base.errors);
    }

    public String getSql()
    {
        if (markerText == null)
            return sql;
        // the SQL with the parameter markers given a text of their own (setParameterText)
        StringBuilder b = new StringBuilder();
        // Markers are counted in token order. A marker past the end of markerText, or one whose
        // text is null, keeps its own "?". For example, "a=? and b=?" with texts {null, "5"} gives
        // "a=? and b=5".
        int marker = 0;
        for (int i = 0; i < tokens().size(); i++)
        {
            Token t = (Token) tokens().get(i);
            if (t.type == Token.MARKER && marker < markerText.length && markerText[marker++] != null)
                b.append(markerText[marker - 1]);
            else
                b.append(t.text);
        }
        return b.toString();
    }

    /** The tokens of the SQL as written (SqlTokenizer.next). */
    private java.util.ArrayList tokens()
    {
        // Tokenized once and cached. The sql field is never reassigned, so the cache stays valid;
        // single and double quotes delimit literals and quoted names.
        if (tokenList == null)
        {
            tokenList = new java.util.ArrayList();
            SqlTokenizer st = new SqlTokenizer();
            st.setup(sql, '\'', '"');
            for (Token t = st.next(); t.type != Token.END; t = st.next())
                tokenList.add(t);
        }
        return tokenList;
    }

    /** The words, names and signs of the SQL, without blanks and comments. */
    private java.util.ArrayList words()
    {
        // A fresh list is built on every call. Callers may index into it freely but should not
        // call it in a loop.
        java.util.ArrayList list = new java.util.ArrayList();
        for (int i = 0; i < tokens().size(); i++)
        {
            Token t = (Token) tokens().get(i);
            if (t.type != Token.SPACE && t.type != Token.COMMENT)
                list.add(t);
        }
        return list;
    }

    /** The text between parameter marker index-1 (or the start) and marker index (from 0). */
    public String getTextBefore(int index)
    {
        StringBuilder b = new StringBuilder();
        int marker = 0;
        for (int i = 0; i < tokens().size(); i++)
        {
            Token t = (Token) tokens().get(i);
            if (t.type == Token.MARKER)
            {
                // For "a=? and b=?", index 0 gives "a=" and index 1 gives " and b=". An index with
                // no such marker gives null.
                if (marker++ == index)
                    return b.toString();
                b.setLength(0);
            }
            else
                b.append(t.text);
        }
        return null;
    }

    /** Gives parameter marker index (from 0) the text getSql puts in its place. */
    public void setParameterText(int index, String text) throws SQLException
    {
        // The array is sized once, from the parser's marker count. Indexes at or past that size
        // are ignored without error.
        if (markerText == null)
            markerText = new String[getParameterCount()];
        if (index < markerText.length)
            markerText[index] = text;
    }

    /** Whether the SQL ends in FOR UPDATE [OF ...]. */
    public boolean isForUpdate()
    {
        return followsFor("update");
    }

    /** Whether the SQL ends in FOR READ ONLY. */
    public boolean isForReadOnly()
    {
        return followsFor("read");
    }

    private boolean followsFor(String word)
    {
        java.util.ArrayList w = words();
        // Any adjacent FOR and the given word match, at any position and parenthesis depth.
        for (int i = 0; i + 1 < w.size(); i++)
            if (((Token) w.get(i)).text.equalsIgnoreCase("for") && ((Token) w.get(i + 1)).text.equalsIgnoreCase(word))
                return true;
        return false;
    }

    /**
     * Parses INSERT [INTO] table [(columns)] VALUES (values): null when the SQL is not such a
     * statement, else { table, columns ("*" without a list), value 1, value 2 ... }.
     */
    private String[] insertParts()
    {
        java.util.ArrayList w = words();
        int i = 0;
        // INSERT, a table, VALUES and "(" need at least four words.
        if (w.size() < 4 || !((Token) w.get(i++)).text.equalsIgnoreCase("insert"))
            return null;
        if (((Token) w.get(i)).text.equalsIgnoreCase("into"))
            i++;
        StringBuilder table = new StringBuilder();
        // Words, quoted names and dots are joined without blanks: "insert into dbo.t values (1)"
        // gives the table "dbo.t".
        while (i < w.size() && (((Token) w.get(i)).type == Token.WORD || ((Token) w.get(i)).type == Token.QUOTED_NAME
            || ((Token) w.get(i)).type == Token.DOT) && !((Token) w.get(i)).text.equalsIgnoreCase("values"))
            table.append(((Token) w.get(i++)).text);
        String columns = "*";
        if (i < w.size() && ((Token) w.get(i)).text.equals("("))
        {
            StringBuilder c = new StringBuilder();
            // Blanks are not among the words, so "(a,b)" and "(a , b)" both give "a, b".
            for (i++; i < w.size() && !((Token) w.get(i)).text.equals(")"); i++)
                c.append(((Token) w.get(i)).text).append(((Token) w.get(i)).type == Token.COMMA ? " " : "");
            columns = c.toString();
            i++;
        }
        if (table.length() == 0 || i + 1 >= w.size() || !((Token) w.get(i)).text.equalsIgnoreCase("values")
            || !((Token) w.get(i + 1)).text.equals("("))
            return null;
        java.util.ArrayList parts = new java.util.ArrayList();
        parts.add(table.toString());
        parts.add(columns);
        StringBuilder v = new StringBuilder();
        int depth = 0;
        for (i += 2; i < w.size(); i++)
        {
            Token t = (Token) w.get(i);
            // A depth-0 comma ends a value and a depth-0 ")" ends the list. "values (?, f(1,2))"
            // gives "?" and "f(1,2)"; any word after the closing ")", even ";", makes the whole
            // result null.
            if (depth == 0 && (t.type == Token.COMMA || t.text.equals(")")))
            {
                parts.add(v.toString());
                v.setLength(0);
                if (t.text.equals(")"))
                    return (i == w.size() - 1) ? (String[]) parts.toArray(new String[0]) : null;
                continue;
            }
            if (t.text.equals("("))
                depth++;
            else if (t.text.equals(")"))
                depth--;
            v.append(t.text);
        }
        // The words ran out before the value list was closed.
        return null;
    }

    /** Index of the word at depth 0 of the parentheses from start on, -1 when there is none. */
    private static int find(java.util.ArrayList w, int start, String word)
    {
        int depth = 0;
        for (int i = start; i < w.size(); i++)
        {
            String t = ((Token) w.get(i)).text;
            if (t.equals("("))
                depth++;
            else if (t.equals(")"))
                depth--;
            else if (depth == 0 && t.equalsIgnoreCase(word))
                return i;
        }
        return -1;
    }

    /**
     * The earliest of these words at depth 0 after FROM ends the FROM clause.
     */
    private static final String[] CLAUSES = { "where", "group", "order", "having", "union", "for", "option", "compute" };

    /** The pieces of w from start to end split at depth-0 commas and at the words given. */
    private static java.util.ArrayList split(java.util.ArrayList w, int start, int end, String[] breaks)
    {
        java.util.ArrayList pieces = new java.util.ArrayList();
        java.util.ArrayList piece = new java.util.ArrayList();
        int depth = 0;
        for (int i = start; i < end; i++)
        {
            Token t = (Token) w.get(i);
            // Break words count only at depth 0 and are dropped along with commas, as are empty
            // pieces. "a join b on a.x = b.y" gives [a], [b] and [a.x = b.y].
            boolean brk = depth == 0 && t.type == Token.COMMA;
            for (int k = 0; depth == 0 && breaks != null && k < breaks.length; k++)
                brk |= t.text.equalsIgnoreCase(breaks[k]);
            if (t.text.equals("("))
                depth++;
            else if (t.text.equals(")"))
                depth--;
            if (brk)
            {
                if (piece.size() > 0)
                    pieces.add(piece);
                piece = new java.util.ArrayList();
            }
            else
                piece.add(t);
        }
        if (piece.size() > 0)
            pieces.add(piece);
        return pieces;
    }

    /**
     * Reads name[.name...] from the start of a piece into names (last name last); the index after
     * it, or -1 when the piece does not start with a name.
     */
    private static int readName(java.util.ArrayList piece, java.util.ArrayList names)
    {
        // "db.dbo.t x" gives names [db, dbo, t] and returns 5, the index of "x". A trailing dot is
        // consumed, so "a." returns 2.
        int i = 0;
        while (i < piece.size())
        {
            Token t = (Token) piece.get(i);
            if (t.type != Token.WORD && t.type != Token.QUOTED_NAME)
                return (names.size() == 0) ? -1 : i;
            names.add(t.text);
            i++;
            if (i < piece.size() && ((Token) piece.get(i)).type == Token.DOT)
                i++;
            else
                break;
        }
        return (names.size() == 0) ? -1 : i;
    }

    /** The alias after a name ([AS] alias), null when none follows. */
    private static String readAlias(java.util.ArrayList piece, int i)
    {
        if (i < piece.size() && ((Token) piece.get(i)).text.equalsIgnoreCase("as"))
            i++;
        // An alias counts only when exactly one token is left and it is not OTHER. "t x" and "t as
        // x" give "x"; "t with (nolock)" gives null.
        if (i == piece.size() - 1 && ((Token) piece.get(i)).type != Token.OTHER)
            return ((Token) piece.get(i)).text;
        return null;
    }

    /** The tables of the FROM clause of a SELECT, null for other statements. */
    public macromedia.sqlserverutil.TableReferenceList getTables()
    {
        java.util.ArrayList w = words();
        int from = find(w, 0, "from");
        if (w.size() == 0 || !((Token) w.get(0)).text.equalsIgnoreCase("select") || from < 0)
            return null;
        int end = w.size();
        // Each clause word is searched from FROM, and the nearest one found limits the table list.
        for (int k = 0; k < CLAUSES.length; k++)
        {
            int c = find(w, from, CLAUSES[k]);
            if (c >= 0 && c < end)
                end = c;
        }
        macromedia.sqlserverutil.TableReferenceList list = new macromedia.sqlserverutil.TableReferenceList();
        java.util.ArrayList pieces = split(w, from + 1, end, new String[] { "join", "on", "inner", "left", "right", "full", "outer", "cross" });
        for (int p = 0; p < pieces.size(); p++)
        {
            java.util.ArrayList piece = (java.util.ArrayList) pieces.get(p);
            java.util.ArrayList names = new java.util.ArrayList();
            int i = readName(piece, names);
            // join conditions name no table
            if (i < 0 || (i < piece.size() && ((Token) piece.get(i)).type == Token.EQUALS))
                continue;
            TableReference e = new TableReference();
            // Names are read from the right: table, then schema, then catalog. Any names further
            // left are ignored.
            int n = names.size();
            e.table = (String) names.get(n - 1);
            e.schema = (n >= 2) ? (String) names.get(n - 2) : null;
            e.catalog = (n >= 3) ? (String) names.get(n - 3) : null;
            e.alias = readAlias(piece, i);
            list.add(e);
        }
        return list;
    }

    /** The items of the select list of a SELECT, null for other statements. */
    public SelectItem[] getSelectItems()
    {
        java.util.ArrayList w = words();
        int from = find(w, 0, "from");
        if (w.size() == 0 || !((Token) w.get(0)).text.equalsIgnoreCase("select"))
            return null;
        // DISTINCT or ALL is skipped, then TOP and the one word after it.
        int start = 1;
        if (start < w.size() && (((Token) w.get(start)).text.equalsIgnoreCase("distinct") || ((Token) w.get(start)).text.equalsIgnoreCase("all")))
            start++;
        if (start + 1 < w.size() && ((Token) w.get(start)).text.equalsIgnoreCase("top"))
            start += 2;
        // Without FROM, the select list runs to the end of the SQL.
        java.util.ArrayList pieces = split(w, start, (from < 0) ? w.size() : from, null);
        SelectItem[] meta = new SelectItem[pieces.size()];
        for (int p = 0; p < pieces.size(); p++)
        {
            java.util.ArrayList piece = (java.util.ArrayList) pieces.get(p);
            java.util.ArrayList names = new java.util.ArrayList();
            SelectItem m = new SelectItem();
            // split drops empty pieces, so every piece has a first token.
            m.first = ((Token) piece.get(0)).text.charAt(0);
            int i = readName(piece, names);
            m.alias = (i < 0) ? null : readAlias(piece, i);
            // An item is plain only when it is a name alone, or a name with an alias, of at most
            // four parts. "t.c as x" gives column c, table t and alias x; "c + 1" is not plain.
            m.plain = i >= 0 && (i == piece.size() || m.alias != null) && names.size() <= 4;
            if (m.plain)
            {
                int n = names.size();
                m.column = (String) names.get(n - 1);
                m.table = (n >= 2) ? (String) names.get(n - 2) : null;
                m.schema = (n >= 3) ? (String) names.get(n - 3) : null;
                m.catalog = (n >= 4) ? (String) names.get(n - 4) : null;
            }
            meta[p] = m;
        }
        return meta;
    }

    /** The table an INSERT ... VALUES statement fills, null for other statements. */
    public String getInsertTable()
    {
        String[] p = insertParts();
        return (p == null) ? null : p[0];
    }

    /** The column list of the INSERT ("*" when it names none), null for other statements. */
    public String getInsertColumns()
    {
        String[] p = insertParts();
        return (p == null) ? null : p[1];
    }

    /** The number of values of the INSERT, 0 for other statements. */
    public int getInsertValueCount()
    {
        String[] p = insertParts();
        // The first two parts are the table and the column list.
        return (p == null) ? 0 : p.length - 2;
    }

    /** Value i (from 1) of the INSERT as written. */
    public String getInsertValue(int i)
    {
        // Value 1 is parts[2]. For SQL that is not INSERT ... VALUES, insertParts is null and this
        // throws NullPointerException.
        return insertParts()[i + 1];
    }

    public int getKind()
    {
        // the implementation statements answer 4 for every statement (classifySql): a query (1) is
        // told by its first word
        if (kind == 4 && !kindChecked)
        {
            kindChecked = true;
            // The check runs once. SQL that fails to parse keeps kind 4.
            try
            {
                String first = getFirstKeyword();
                if (first.equalsIgnoreCase("select") || first.equalsIgnoreCase("with"))
                    kind = 1;
            }
            catch (SQLException e)
            {
            }
        }
        return kind;
    }

    public boolean isAnsiMode()
    {
        return ansiMode;
    }

    private SqlToken tree() throws SQLException
    {
        // Only a successful parse is cached, so a parse error is thrown again on every call.
        if (tree == null)
            tree = new SqlTokenizer().parse(sql, errors);
        return tree;
    }

    /** The parameter markers (?) of the SQL, found outside literals and comments. */
    public int getParameterCount() throws SQLException
    {
        // The flag is set only after collection succeeds, and a null list counts as 0 markers.
        if (!parsed)
        {
            parameters = new ParameterCollector().collectParameters(tree(), errors);
            parsed = true;
        }
        return (parameters == null) ? 0 : parameters.size();
    }

    /** The first word of the SQL (outside comments), "" when there is none. */
    public String getFirstKeyword() throws SQLException
    {
        SqlToken first = firstText(tree());
        return (first == null) ? "" : first.text;
    }

    private static SqlToken firstText(SqlToken node)
    {
        // Depth first: a node's children are searched before its next sibling.
        for (SqlToken t = node; t != null; t = t.nextSibling())
        {
            if (t.type == SqlToken.TEXT && t.text != null)
                return t;
            SqlToken inner = firstText(t.firstChild());
            if (inner != null)
                return inner;
        }
        return null;
    }

    /**
     * The number of statements in the SQL: a top-level semicolon followed by more text starts
     * another one.
     */
    public int getStatementCount() throws SQLException
    {
        int count = 0;
        boolean inStatement = false;
        // Only top-level tokens are read. "select 1; select 2;" counts 2, ";;" counts 0, and a
        // trailing semicolon adds nothing.
        for (SqlToken t = tree().firstChild(); t != null; t = t.nextSibling())
        {
            if (t.type == SqlToken.SPACE)
                continue;
            if (t.type == SqlToken.TEXT && ";".equals(t.text))
            {
                inStatement = false;
                continue;
            }
            if (!inStatement)
            {
                count++;
                inStatement = true;
            }
        }
        return count;
    }
}
