package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads the argument list of an escape clause (a function or a procedure
 * call). The subclass's initialize() points <code>tokens</code> at the first
 * token of the list; the arguments are the tokens on that level up to the
 * end, split at the top-level commas (a parenthesized part stands below its
 * node, so its commas do not split).
 */
public abstract class ColumnListBuilder extends SqlTokenContext
{
    private static String footprint = "$Revision: #1 $";

    /** The node of the whole escape clause. */
    protected SqlToken rootToken;
    /** The first token of the argument list, set by initialize(). */
    protected SqlToken tokens;

    /**
     * Null until first asked; then built once, so initialize() runs once per builder.
     */
    private ArrayList arguments;

    public ColumnListBuilder(SqlToken root, ErrorFactory errorFactory)
    {
        super(root, errorFactory);
        rootToken = root;
    }

    /** Points <code>tokens</code> at the first token of the argument list. */
    abstract void initialize();

    private ArrayList arguments()
    {
        if (arguments != null)
            return arguments;
        arguments = new ArrayList();
        initialize();
        StringBuffer current = null;
        try {
            for (SqlToken t = tokens; t != null; t = t.next()) {
                // A comma ends the current argument. Two commas in a row give an empty one, so
                // "a,,b" has three arguments: "a", "" and "b".
                if (t.type == SqlToken.SYMBOL && ",".equals(t.text)) {
                    arguments.add(current == null ? new StringBuffer() : current);
                    current = null;
                    continue;
                }
                if (current == null)
                    current = new StringBuffer();
                current.append(buffer.getText(t, false, handler));
            }
        } catch (SQLException e) {
            // a token without text ends the list
        }
        // The last argument has no comma after it. A trailing comma adds no empty one: "a," has
        // one argument. An empty list has none.
        if (current != null)
            arguments.add(current);
        // Arguments are trimmed, so " a " becomes "a", and one of only spaces becomes empty.
        for (int i = 0; i < arguments.size(); i++)
            arguments.set(i, new StringBuffer(arguments.get(i).toString().trim()));
        return arguments;
    }

    /** Number of arguments. */
    public int getArgumentCount()
    {
        return arguments().size();
    }

    /** The text of argument <i>index</i> (from 1), or null when there is none. */
    public StringBuffer getArgument(int index)
    {
        ArrayList list = arguments();
        if (index < 1 || index > list.size())
            return null;
        return (StringBuffer) list.get(index - 1);
    }

    /** The arguments separated by commas. */
    public String getArguments()
    {
        ArrayList list = arguments();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0)
                text.append(',');
            // Joined without spaces: arguments "a" and "b" give "a,b".
            text.append(list.get(i));
        }
        return text.toString();
    }
}
