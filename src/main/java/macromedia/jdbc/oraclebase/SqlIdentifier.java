/*
 * Holds an identifier read from a parse node and returns it with its first and last characters
 * removed. The constructor takes the text of the node's first grandchild and strips it once.
 * getName, getText and getRaw all return that same stripped string.
 */
package macromedia.jdbc.oraclebase;

/**
 * Identifier taken from a parse node, with its enclosing quotes removed.
 */
public class SqlIdentifier extends SqlTokenContext
{
    private static String footprint="$Revision: #1 $";
    private String           identifier = "";

    public SqlIdentifier(SqlToken node,
                         ErrorFactory errorXlat)
    {
        super(node, errorXlat);
        identifier = node.firstChild().firstChild().text;
        stripQuotes();
    }

    /**
     * Removes the first and last characters unconditionally. A value shorter than two characters
     * throws StringIndexOutOfBoundsException, and each further call strips again.
     */
    public final void stripQuotes()
    {
        identifier = identifier.substring(1,
                                          identifier.length() - 1);
    }

    /**
     * The suffix starts at the first dot and keeps it, so a.b gives .b. Returns null when there is
     * no dot or the dot is the first character.
     */
    public final String getDotSuffix()
    {
        String dotString;
        int dotPosition = identifier.indexOf('.');
        if(dotPosition > 0)
        {
            dotString = identifier.substring(dotPosition, identifier.length());
        }
        else
        {
            dotString = null;

        }
        return dotString;
    }

    public final String getName()
    {
        return identifier;
    }

    public final String getText()
    {
        return identifier;
    }

    public final String getRaw() {
    	return identifier;
    }
}
