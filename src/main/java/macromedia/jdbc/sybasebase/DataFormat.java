package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.ObjectList;

/**
 * A statement's SQL as the implementation statement needs it: the text cut at its parameter
 * markers ('?' outside strings, identifiers and comments), the text of each marker (set by the
 * implementation statement: "@p1", an inlined literal ...), the leading command word, and what
 * the kind of statement holds:
 * kind 1 a query (select), 2 a create table (its column definitions), 4 a procedure call
 * (exec/execute: catalog, procedure and arguments), 0 any other statement.
 */
public class DataFormat
{
    /**
     * The values of kind; the numbers match the class comment.
     */
    private static String footprint = "$Revision: #1 $";

    public static final int KIND_OTHER = 0;
    public static final int KIND_SELECT = 1;
    public static final int KIND_CREATE_TABLE = 2;
    public static final int KIND_EXEC = 4;

    private final String originalSql;
    /** The text between the markers; one more piece than markers. */
    private final ObjectList pieces = new ObjectList();
    private String[] paramTexts;
    private String command = "";
    private int kind = KIND_OTHER;
    private boolean forUpdate;

    /** Column definitions of a create table: the tokens of each, and the text set for it. */
    private final ObjectList columnDefs = new ObjectList();
    private String[] columnDefTexts;
    private int columnDefStart = -1;
    private final ObjectList columnDefEnds = new ObjectList();

    private String catalog;
    private String procedure;
    private final ObjectList arguments = new ObjectList();

    public DataFormat(String sql)
    {
        originalSql = sql;
        parse(sql);
    }

    private void parse(String sql)
    {
        SqlTokenizer tokenizer = new SqlTokenizer();
        // Quote and double-quote delimit strings and identifiers, so a '?' inside them is not a
        // marker.
        tokenizer.setInput(sql, '\'', '"');
        StringBuffer piece = new StringBuffer();
        ObjectList words = new ObjectList();
        int depth = 0;
        ObjectList columnTokens = null;
        StringBuffer argument = null;
        boolean inArguments = false;

        // The loop ends at END, so the code below never sees an END token.
        for (SqlToken token = tokenizer.nextToken(); token.type != SqlToken.END; token = tokenizer.nextToken())
        {
            if (token.type == SqlToken.MARKER)
            {
                // A marker ends the current piece and is not kept in it, so getSql can put its
                // text between pieces.
                pieces.add(piece.toString());
                piece.setLength(0);
            }
            else
                piece.append(token.text);

            // The first word is the command; blanks and comments before it don't count.
            if (token.type == SqlToken.WORD && command.length() == 0)
                command = token.text;
            if (token.type == SqlToken.WORD || token.type == SqlToken.QUOTED_IDENTIFIER)
                words.add(token.text);

            // create table t (col type ..., col type ...): the tokens of each definition
            if (token.type == SqlToken.OTHER && token.text.equals("("))
            {
                depth++;
                // Only the first parenthesis after "create table name" opens the column
                // definitions; the '(' itself belongs to no definition.
                if (depth == 1 && isCreateTable(words))
                {
                    columnTokens = new ObjectList();
                    columnDefStart = tokenizer.position;
                    continue;
                }
            }
            else if (token.type == SqlToken.OTHER && token.text.equals(")"))
            {
                depth--;
                // Back at depth 0, the closing parenthesis ends the last definition; it is kept
                // out of its tokens.
                if (depth == 0 && columnTokens != null)
                {
                    columnDefs.add(columnTokens);
                    columnDefEnds.add(new Integer(tokenizer.position - 1));
                    columnTokens = null;
                    continue;
                }
            }
            else if (token.type == SqlToken.OTHER && token.text.equals(",") && depth == 1 && columnTokens != null)
            {
                columnDefs.add(columnTokens);
                columnDefEnds.add(new Integer(tokenizer.position - 1));
                columnTokens = new ObjectList();
                continue;
            }
            // Blanks stay in a definition's tokens; comments are dropped.
            if (columnTokens != null && token.type != SqlToken.COMMENT)
                columnTokens.add(token.text);

            // exec [catalog.owner.]procedure arg, arg ...
            if (inArguments)
            {
                // Only commas outside parentheses split arguments. An empty argument between two
                // commas is still added.
                if (token.type == SqlToken.OTHER && token.text.equals(",") && depth == 0)
                {
                    arguments.add(argument.toString());
                    argument = new StringBuffer();
                }
                else if (token.type != SqlToken.COMMENT)
                    argument.append(token.text);
            }
            else if (isExec(command) && words.size() >= 2 && procedure == null
                     && (token.type == SqlToken.BLANK || token.type == SqlToken.END))
            {
                setProcedureName((String) words.get(words.size() - 1), sql);
                inArguments = true;
                argument = new StringBuffer();
            }

            // "for" and "update" must be adjacent words; blanks and comments between them don't
            // matter.
            if (token.type == SqlToken.WORD && token.text.equalsIgnoreCase("update")
                && words.size() >= 2 && ((String) words.get(words.size() - 2)).equalsIgnoreCase("for"))
                forUpdate = true;
        }
        // The last piece is added even when empty, so there is always one more piece than markers.
        pieces.add(piece.toString());
        // A trailing argument with no comma after it is added here; one of only blanks is dropped.
        if (argument != null && argument.toString().trim().length() > 0)
            arguments.add(argument.toString());
        // This covers a call with no blank after the name, such as "exec proc" at the end of the
        // text.
        if (isExec(command) && procedure == null && words.size() >= 2)
            setProcedureName((String) words.get(1), sql);

        // No markers gives an empty array, and getSql returns the pieces unchanged.
        paramTexts = new String[pieces.size() - 1];
        clearParamTexts();
        columnDefTexts = new String[columnDefs.size()];

        // Select is tested first. Create table needs at least one closed definition, and exec
        // comes only after both.
        if (command.equalsIgnoreCase("select"))
            kind = KIND_SELECT;
        else if (columnDefs.size() > 0)
            kind = KIND_CREATE_TABLE;
        else if (isExec(command))
            kind = KIND_EXEC;
    }

    private static boolean isExec(String command)
    {
        return command.equalsIgnoreCase("exec") || command.equalsIgnoreCase("execute");
    }

    private static boolean isCreateTable(ObjectList words)
    {
        return words.size() >= 3 && ((String) words.get(0)).equalsIgnoreCase("create")
            && ((String) words.get(1)).equalsIgnoreCase("table");
    }

    /** The name after exec, cut into catalog (the current one when not given) and procedure. */
    private void setProcedureName(String lastWord, String sql)
    {
        // This is the offset just past the first case-insensitive occurrence of the command word
        // in the text.
        int start = sql.toLowerCase().indexOf(command.toLowerCase()) + command.length();
        String rest = sql.substring(start).trim();
        int end = 0;
        // The name ends at whitespace or at an opening parenthesis.
        while (end < rest.length() && !Character.isWhitespace(rest.charAt(end)) && rest.charAt(end) != '(')
            end++;
        String name = rest.substring(0, end);
        if (name.startsWith("?") || name.length() == 0)
        {
            // exec ? = proc ...: the name follows the '='
            int eq = rest.indexOf('=');
            // With no '=', catalog and procedure stay null.
            if (eq < 0)
                return;
            String after = rest.substring(eq + 1).trim();
            end = 0;
            while (end < after.length() && !Character.isWhitespace(after.charAt(end)) && after.charAt(end) != '(')
                end++;
            name = after.substring(0, end);
        }
        int dot = name.indexOf('.');
        int lastDot = name.lastIndexOf('.');
        // Catalog is set only with two or more dots: "db.owner.proc" gives "db" and "proc", while
        // "owner.proc" and "proc" give "" and "proc".
        catalog = (dot > 0 && dot < lastDot) ? name.substring(0, dot) : "";
        procedure = name.substring(lastDot + 1);
    }

    public String getOriginalSql()
    {
        return originalSql;
    }

    /** The SQL with each marker replaced by its text. */
    public String getSql()
    {
        StringBuffer sql = new StringBuffer((String) pieces.get(0));
        for (int i = 0; i < paramTexts.length; i++)
        {
            sql.append(paramTexts[i]);
            sql.append((String) pieces.get(i + 1));
        }
        if (kind == KIND_CREATE_TABLE)
            return applyColumnDefs(sql.toString());
        return sql.toString();
    }

    /** Puts the texts set for the column definitions in place of the definitions. */
    private String applyColumnDefs(String sql)
    {
        boolean changed = false;
        for (int i = 0; i < columnDefTexts.length; i++)
            changed |= (columnDefTexts[i] != null);
        // Definition offsets refer to the text as parsed. Marker texts of other lengths would
        // shift them, so definitions are replaced only when there are no markers.
        if (!changed || paramTexts.length > 0)
            return sql;
        StringBuffer out = new StringBuffer();
        int from = 0;
        int start = columnDefStart;
        for (int i = 0; i < columnDefTexts.length; i++)
        {
            int end = ((Integer) columnDefEnds.get(i)).intValue();
            // In "create table t (a int, b char)", definition 0 is offsets 16 to 21 ("a int") and
            // 1 is 22 to 29 (" b char"). The ',' and ')' at 21 and 29 are copied unchanged.
            out.append(sql.substring(from, start));
            out.append((columnDefTexts[i] != null) ? columnDefTexts[i] : sql.substring(start, end));
            from = end;
            start = end + 1;
        }
        out.append(sql.substring(from));
        return out.toString();
    }

    public int getKind()
    {
        return kind;
    }

    public String getCommand()
    {
        return command;
    }

    public int getParamCount()
    {
        return paramTexts.length;
    }

    /** Every marker's text back to "?", as written (an execution sets them anew). */
    public void clearParamTexts()
    {
        // "?" restores the text as written, so getSql returns the original text until texts are
        // set.
        for (int i = 0; i < paramTexts.length; i++)
            paramTexts[i] = "?";
    }

    /** Sets the text of marker index (0-based). */
    public void setParamText(int index, String text)
    {
        // The index is 0-based, unlike JDBC parameter numbers; out of range throws
        // ArrayIndexOutOfBoundsException.
        paramTexts[index] = text;
    }

    /** A select ... for update needs a server cursor. */
    public boolean requiresCursor()
    {
        return forUpdate;
    }

    public int getColumnDefCount()
    {
        return columnDefs.size();
    }

    /** The tokens (blanks included) of column definition index (0-based). */
    public ObjectList getColumnDef(int index)
    {
        return (ObjectList) columnDefs.get(index);
    }

    /** Replaces the text of column definition index (0-based). */
    public void setColumnDef(int index, String text)
    {
        columnDefTexts[index] = text;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public String getProcedure()
    {
        return procedure;
    }

    public int getArgCount()
    {
        return arguments.size();
    }

    /** Argument index (1-based) of the procedure call, as written. */
    public String getArgument(int index)
    {
        // 1-based. The text is kept as written, including blanks around it.
        return (String) arguments.get(index - 1);
    }
}
