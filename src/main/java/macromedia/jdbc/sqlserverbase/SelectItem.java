package macromedia.jdbc.sqlserverbase;

/**
 * An item of a query's select list: [[catalog.]schema.]table.]column [[AS] alias], or an
 * expression (neither plain nor a column).
 */
public class SelectItem
{
    private static String footprint = "$Revision: #1 $";

    /** The names before the column (catalog, schema, table), null where the item has none. */
    String catalog;
    String schema;
    String table;
    String column;
    String alias;
    /** Whether the item is a column reference, not an expression. */
    boolean plain;
    /** The first character of the item as written. */
    char first;

    /** Whether the item names its column without a table. */
    public boolean isUnqualified()
    {
        // An expression is never unqualified, even though it has no table.
        return plain && table == null;
    }

    public boolean isPlain()
    {
        // An aliased column is not plain here, though isUnqualified and matches still accept it.
        return plain && alias == null;
    }

    /**
     * Whether the item is a column reference, written as a name or a name quoted with one of
     * quotes.
     */
    public boolean matches(int index, char[] quotes)
    {
        if (!plain)
            return false;
        // Only the first character is looked at: a letter or '_' is a bare name, and a digit or
        // other symbol matches only if it is one of quotes.
        if (Character.isLetter(first) || first == '_')
            return true;
        for (int i = 0; i < quotes.length; i++)
            if (quotes[i] == first)
                return true;
        return false;
    }

    public String getCatalog()
    {
        return unquote(catalog);
    }

    public String getSchema()
    {
        return unquote(schema);
    }

    public String getTable()
    {
        return unquote(table);
    }

    public String getColumn()
    {
        return unquote(column);
    }

    /** Whether the result column takes another name (an alias) than the table column. */
    public boolean isOutput()
    {
        return alias != null;
    }

    static String unquote(String name)
    {
        // Null and one-character names come back as they are, so a lone quote is never cut.
        if (name == null || name.length() < 2)
            return name;
        char c = name.charAt(0);
        // Only the first and last characters go, so "[a]" gives "a" and "[a]]b]" gives "a]]b".
        if (c == '[' || c == '"')
            return name.substring(1, name.length() - 1);
        return name;
    }
}
