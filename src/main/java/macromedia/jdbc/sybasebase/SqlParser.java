package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.ObjectList;

/**
 * Builds the tree of SQL text that the escape classes read (node types: see EscapeNode) and
 * translates its escapes through an EscapeProcessor. The statement (1003) holds its tokens in
 * order; each JDBC escape becomes a group:
 * {d|t|ts|escape 'x'} = [ "{", keyword, literal, "}" ],
 * {fn name(args)} and {call name(args)} = [ "{", keyword, name, argument list, "}" ],
 * {? = call name(args)} = [ "{", "?", "=", "call", name, argument list, "}" ],
 * {oj ...} = [ "{", "oj", join, "}" ], a join (1035 left, 1036 right, 1037 other) holding
 * [ table, join words, right side, "ON", condition (1038) ], the right side a table (1023: name
 * and alias) or the next join.
 * An argument list (1014) holds "(", the arguments (1024), the commas (1019) and ")"; it is empty
 * without "(". Blanks and comments between the parts of an escape are dropped; everywhere else
 * every character of the text stays in a token. A brace that opens no escape is plain text.
 */
public class SqlParser
{
    private static String footprint = "$Revision: #1 $";

    private EscapeProcessor processor;
    private ErrorFactory exceptions;
    private ObjectList tokens;
    /**
     * tokens and position hold the state of the current parse. parse resets both, so an instance
     * works on one text at a time.
     */
    private int position;

    /**
     * processor null: escapes are not recognised.
     */
    public void initialize(EscapeProcessor processor, ErrorFactory exceptions)
    {
        this.processor = processor;
        this.exceptions = exceptions;
    }

    public EscapeNode parse(String sql, char quote) throws SQLException
    {
        tokens = tokenize(sql, quote);
        position = 0;
        EscapeNode root = new EscapeNode(1003, null);
        while (position < tokens.size())
        {
            EscapeNode token = (EscapeNode) tokens.get(position++);
            if (processor != null && token.type == 1016 && token.text.equals("{") && opensEscape())
                root.add(parseEscape());
            else
                root.add(token);
        }
        return root;
    }

    /**
     * The text of sql with every escape replaced by the processor's translation (inner escapes
     * first); where the processor has none, the escape's own text without its braces stays.
     */
    public String translate(String sql) throws SQLException
    {
        EscapeNode root = parse(sql, '"');
        // Non-join escapes are translated first, so an {oj} escape collects its WHERE text with
        // the escapes inside it already translated.
        translateChildren(root, false);
        translateChildren(root, true);
        return new NodeFormatter().format(root, false, exceptions);
    }

    /** joins false: every escape but {oj}; true: the {oj} escapes (the rest is text by then). */
    private void translateChildren(EscapeNode parent, boolean joins) throws SQLException
    {
        for (EscapeNode node = parent.child(); node != null; node = node.next())
        {
            // Children are handled before the node itself, so nested escapes are already replaced
            // when the outer one is processed.
            translateChildren(node, joins);
            // Types below 8193 are plain tokens and groups. The second test takes {oj} escapes in
            // the join pass and all other escapes in the first pass.
            if (node.type < 8193 || joins != (node.type == 8208))
                continue;
            EscapeNode whereStart = null;
            EscapeNode whereEnd = null;
            String where = null;
            if (node.type == 8208)
            {
                // The join conditions go into the WHERE clause of the statement that holds the
                // escape: its own one, or a new one at the end of its FROM clause.
                for (EscapeNode n = node.next(); n != null; n = n.next())
                {
                    // Only the first WHERE after the escape counts, and a listed keyword or a
                    // semicolon ends the search; names are compared as whole tokens, ignoring
                    // case. whereEnd ends as the last sibling before that stop.
                    if (whereStart == null && isText(n, "where"))
                        whereStart = n;
                    else if (isText(n, "group") || isText(n, "order") || isText(n, "having") || isText(n, "union")
                             || isText(n, "compute") || isText(n, "for") || isText(n, ";"))
                        break;
                    whereEnd = n;
                }
                if (whereStart != null)
                {
                    StringBuffer text = new StringBuffer();
                    // whereEnd is set in the same iteration that finds whereStart, so it is not
                    // null here. The range includes both ends.
                    for (EscapeNode n = whereStart; n != whereEnd.next(); n = n.next())
                        text.append(new NodeFormatter().format(n, false, exceptions));
                    where = text.toString();
                }
            }
            processor.processToken(node, where);
            String text = processor.getSqlText();
            if (text == null)
            {
                StringBuffer own = new StringBuffer();
                // If the processor gives no text, the children between the braces are used,
                // keyword included, joined by single spaces. For {fn ucase(x)} the parts are fn,
                // ucase and the argument list.
                for (EscapeNode n = node.child().next(); n != null && n.next() != null; n = n.next())
                {
                    if (own.length() > 0)
                        own.append(' ');
                    own.append(new NodeFormatter().format(n, false, exceptions));
                }
                text = own.toString();
            }
            if (node.type == 8208)
            {
                // An existing WHERE is replaced by the processor's WHERE text. Without one, that
                // text follows the last sibling before the stop. With nothing after the escape, it
                // is appended to the escape's own text.
                if (whereStart != null)
                    parent.replace(whereStart, whereEnd, new EscapeNode(1016, processor.getWhereText()
                        + (whereEnd.next() != null ? " " : "")), exceptions);
                else if (whereEnd != null)
                    parent.replace(whereEnd, whereEnd, new EscapeNode(1016, new NodeFormatter().format(whereEnd, false, exceptions)
                        + " " + processor.getWhereText() + " "), exceptions);
                else
                    text = text + " " + processor.getWhereText();
            }
            node.replaceContent(text);
        }
    }

    // --- tokens ---

    private static int escapeType(String keyword)
    {
        if (keyword.equalsIgnoreCase("d"))
            return 8193;
        if (keyword.equalsIgnoreCase("t"))
            return 8194;
        if (keyword.equalsIgnoreCase("ts"))
            return 8196;
        if (keyword.equalsIgnoreCase("fn"))
            return 8200;
        if (keyword.equalsIgnoreCase("oj"))
            return 8208;
        if (keyword.equalsIgnoreCase("call"))
            return 8209;
        if (keyword.equals("?"))
            return 8210;
        if (keyword.equalsIgnoreCase("escape"))
            return 8212;
        // 0 marks a word that opens no escape. The question mark is matched exactly, while the
        // keywords ignore case.
        return 0;
    }

    /** The text as tree tokens (SqlTokenizer's tokens with the tree's types). */
    static ObjectList tokenize(String sql, char quote)
    {
        ObjectList list = new ObjectList();
        SqlTokenizer tokenizer = new SqlTokenizer();
        tokenizer.setInput(sql, '\'', quote);
        for (SqlToken token = tokenizer.nextToken(); token.type != SqlToken.END; token = tokenizer.nextToken())
        {
            int type;
            // Blanks and comments share 1020, so later steps skip both alike. Commas get 1019
            // because argument lists split on them.
            switch (token.type)
            {
                case SqlToken.BLANK:
                case SqlToken.COMMENT:
                    type = 1020;
                    break;
                case SqlToken.STRING:
                    type = 1021;
                    break;
                case SqlToken.WORD:
                case SqlToken.INTEGER:
                case SqlToken.QUOTED_IDENTIFIER:
                    type = 1022;
                    break;
                case SqlToken.MARKER:
                    type = 1018;
                    break;
                default:
                    type = token.text.equals(",") ? 1019 : 1016;
            }
            list.add(new EscapeNode(type, token.text));
        }
        return list;
    }

    // --- escapes ---

    private SQLException error(String what)
    {
        return exceptions.createException(6010, new String[] {what});
    }

    /** The next token that is not a blank or comment, or null at the end. */
    private EscapeNode nextSignificant()
    {
        while (position < tokens.size())
        {
            EscapeNode token = (EscapeNode) tokens.get(position++);
            if (token.type != 1020)
                return token;
        }
        return null;
    }

    private EscapeNode peekSignificant()
    {
        int saved = position;
        EscapeNode token = nextSignificant();
        // position is restored, so peeking never consumes a token.
        position = saved;
        return token;
    }

    /** True when the "{" just taken opens a JDBC escape: "?" or an escape keyword follows it. */
    private boolean opensEscape()
    {
        EscapeNode keyword = peekSignificant();
        // The question mark is matched by its text, whatever its token type. Any other keyword
        // must be a word token that escapeType knows.
        return keyword != null && (keyword.text.equals("?") || (keyword.type == 1022 && escapeType(keyword.text) != 0));
    }

    private static boolean isText(EscapeNode token, String text)
    {
        return token != null && token.text != null && token.text.equalsIgnoreCase(text);
    }

    private EscapeNode expect(String text) throws SQLException
    {
        EscapeNode token = nextSignificant();
        if (!isText(token, text))
            throw error(text);
        return token;
    }

    /** Reads the escape whose "{" was just taken. */
    private EscapeNode parseEscape() throws SQLException
    {
        // Every caller takes the opening brace with tokens.get(position++) just before calling, so
        // it is the token right behind position.
        EscapeNode open = (EscapeNode) tokens.get(position - 1);
        EscapeNode keyword = nextSignificant();
        // keyword is never null here, because opensEscape has already seen it.
        int type = escapeType(keyword.text);
        EscapeNode escape = new EscapeNode(type, null);
        escape.add(open);
        escape.add(keyword);

        switch (type)
        {
            case 8193:
            case 8194:
            case 8196:
            case 8212:
                {
                    EscapeNode literal = nextSignificant();
                    if (literal == null || literal.type != 1021)
                        throw error(keyword.text);
                    escape.add(literal);
                }
                break;

            case 8210:
                // {? = call ...} requires the equals sign and call, then continues as a call
                // escape.
                escape.add(expect("="));
                escape.add(expect("call"));
                // falls through
            case 8200:
            case 8209:
                {
                    EscapeNode name = parseName();
                    if (type == 8200)
                    {
                        name.typeName = name.text;
                        // A qualified name is a group with null text, so "" is looked up instead.
                        // The function's index is kept in precision.
                        name.precision = ScalarFunctionInfo.indexOfFunction(name.text == null ? "" : name.text);
                    }
                    escape.add(name);
                    escape.add(parseArguments());
                }
                break;

            case 8208:
                escape.add(parseJoin());
                break;
        }
        escape.add(expect("}"));
        return escape;
    }

    /** A routine or function name: one token, or a group (1022) for a qualified name. */
    private EscapeNode parseName() throws SQLException
    {
        EscapeNode name = null;
        EscapeNode group = null;

        while (true)
        {
            // Every significant token up to "(" or "}" joins the name, dots included, and blanks
            // between them are dropped.
            EscapeNode token = peekSignificant();
            if (token == null || token.text.equals("(") || token.text.equals("}"))
                break;
            nextSignificant();
            if (name == null)
                name = token;
            else
            {
                if (group == null)
                {
                    group = new EscapeNode(1022, null);
                    group.add(name);
                }
                group.add(token);
            }
        }
        // Running out before any name part is an error about the name. Running out after one is
        // caught by the closing expect("}").
        if (name == null)
            throw error("name");
        return (group != null) ? group : name;
    }

    /** The argument list: "(", arguments (1024) and commas, ")"; empty when there is no "(". */
    private EscapeNode parseArguments() throws SQLException
    {
        EscapeNode list = new EscapeNode(1014, null);
        if (!isText(peekSignificant(), "("))
            return list;
        list.add(nextSignificant());

        EscapeNode argument = null;
        ObjectList pending = new ObjectList();
        int depth = 0;

        while (true)
        {
            if (position >= tokens.size())
                throw error(")");
            EscapeNode token = (EscapeNode) tokens.get(position++);

            // depth counts open parentheses within the current argument, so a comma or ")" in a
            // nested call does not end it. At depth 0, ")" closes the list.
            if (depth == 0 && (token.type == 1019 || token.text.equals(")")))
            {
                // Blanks after the argument's last token stay outside it.
                for (int i = 0; i < pending.size(); i++)
                    list.add((EscapeNode) pending.get(i));
                pending.clear();
                argument = null;
                list.add(token);
                if (token.type != 1019)
                    break;
                continue;
            }
            // Blanks wait in pending. Before an argument's first token they go to the list,
            // between its tokens into the argument, and after its last token to the list. f(,)
            // gives no argument node.
            if (token.type == 1020)
            {
                pending.add(token);
                continue;
            }
            if (argument == null)
            {
                for (int i = 0; i < pending.size(); i++)
                    list.add((EscapeNode) pending.get(i));
                argument = new EscapeNode(1024, null);
                list.add(argument);
            }
            else
            {
                for (int i = 0; i < pending.size(); i++)
                    argument.add((EscapeNode) pending.get(i));
            }
            pending.clear();

            if (token.text.equals("{") && processor != null && opensEscape())
                argument.add(parseEscape());
            else
            {
                if (token.text.equals("("))
                    depth++;
                else if (token.text.equals(")"))
                    depth--;
                argument.add(token);
            }
        }
        return list;
    }

    // --- {oj} ---

    private static boolean isJoinWord(EscapeNode node)
    {
        return isText(node, "left") || isText(node, "right") || isText(node, "full")
            || isText(node, "inner") || isText(node, "join");
    }

    /**
     * table JOIN table ON condition [JOIN table ON condition ...] up to the closing brace; later
     * joins nest as the right side of the ones before.
     */
    private EscapeNode parseJoin() throws SQLException
    {
        ObjectList tables = new ObjectList();
        ObjectList words = new ObjectList();
        ObjectList conditions = new ObjectList();
        tables.add(readTable());
        while (isJoinWord(peekSignificant()))
        {
            StringBuffer text = new StringBuffer();
            while (true)
            {
                EscapeNode word = nextSignificant();
                // The words are read up to and including JOIN, so left outer join becomes one
                // space-padded node.
                if (word == null || word.type != 1022)
                    throw error("JOIN");
                if (text.length() > 0)
                    text.append(' ');
                text.append(word.text);
                if (isText(word, "join"))
                    break;
            }
            // words holds two entries per join: the join words at 2j and the ON token at 2j+1.
            words.add(new EscapeNode(1016, " " + text + " "));
            tables.add(readTable());
            EscapeNode on = nextSignificant();
            if (!isText(on, "on"))
                throw error("ON");
            words.add(on);
            conditions.add(readCondition());
        }
        // A single table with no join is rejected.
        if (conditions.size() == 0)
            throw error("oj");

        EscapeNode right = (EscapeNode) tables.get(tables.size() - 1);
        // Joins are built from the last one back, each earlier join taking the nested one as its
        // right side. a J1 b ON c1 J2 c ON c2 becomes a J1 (b J2 c ON c2) ON c1.
        for (int j = conditions.size() - 1; j >= 0; j--)
        {
            EscapeNode joinWords = (EscapeNode) words.get(2 * j);
            String first = joinWords.text.trim().toLowerCase();
            // Only the first join word sets the type: left, right, or 1037 for anything else.
            EscapeNode join = new EscapeNode(first.startsWith("left") ? 1035 : first.startsWith("right") ? 1036 : 1037, null);
            join.add((EscapeNode) tables.get(j));
            join.add(joinWords);
            join.add(right);
            join.add((EscapeNode) words.get(2 * j + 1));
            join.add((EscapeNode) conditions.get(j));
            right = join;
        }
        return right;
    }

    /** A table reference (1023): its name (owner.table ...), then its alias when there is one. */
    private EscapeNode readTable() throws SQLException
    {
        EscapeNode first = nextSignificant();
        if (first == null || first.type != 1022)
            throw error("oj");
        EscapeNode name = first;
        // Dots join name parts only when the tokens are adjacent, since tokens.get skips no
        // blanks. owner . t stops after owner.
        while (position + 1 < tokens.size() && isText((EscapeNode) tokens.get(position), ".")
               && ((EscapeNode) tokens.get(position + 1)).type == 1022)
        {
            if (name == first)
            {
                name = new EscapeNode(1022, null);
                name.add(first);
            }
            name.add((EscapeNode) tokens.get(position++));
            name.add((EscapeNode) tokens.get(position++));
        }
        EscapeNode table = new EscapeNode(1023, null);
        table.add(name);
        EscapeNode alias = peekSignificant();
        // AS is consumed even when no alias follows it.
        if (isText(alias, "as"))
        {
            nextSignificant();
            alias = peekSignificant();
        }
        // A word after the name is taken as the alias unless it starts the next join or is ON.
        if (alias != null && alias.type == 1022 && !isJoinWord(alias) && !isText(alias, "on"))
            table.add(nextSignificant());
        return table;
    }

    /** The condition after ON up to the next join or the closing brace (1038). */
    private EscapeNode readCondition() throws SQLException
    {
        EscapeNode condition = new EscapeNode(1038, null);
        ObjectList pending = new ObjectList();
        int depth = 0;
        while (position < tokens.size())
        {
            EscapeNode node = (EscapeNode) tokens.get(position);
            // The condition stops at a join word or "}" outside parentheses, so it cannot hold a
            // bare join word at its top level.
            if (depth == 0 && (isJoinWord(node) || node.text.equals("}")))
                break;
            position++;
            // Blanks before the first token are dropped and those between tokens are kept. Blanks
            // left in pending at the stop are dropped.
            if (node.type == 1020)
            {
                if (condition.child() != null)
                    pending.add(node);
                continue;
            }
            for (int i = 0; i < pending.size(); i++)
                condition.add((EscapeNode) pending.get(i));
            pending.clear();
            if (node.text.equals("{") && processor != null && opensEscape())
                condition.add(parseEscape());
            else
            {
                if (node.text.equals("("))
                    depth++;
                else if (node.text.equals(")"))
                    depth--;
                condition.add(node);
            }
        }
        // An empty condition after ON is an error.
        if (condition.child() == null)
            throw error("ON");
        return condition;
    }
}
