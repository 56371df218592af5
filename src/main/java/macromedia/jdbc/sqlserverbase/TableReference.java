package macromedia.jdbc.sqlserverbase;

/**
 * A table of a query's FROM clause: [catalog.][schema.]table [[AS] alias].
 */
public class TableReference
{
    private static String footprint = "$Revision: #1 $";

    String catalog;
    String schema;
    String table;
    /**
     * alias is null when the query gave none, which makes getName fall back to the table.
     */
    String alias;

    /** The name the query refers to the table by: its alias, else its name. */
    public String getName()
    {
        return (alias != null) ? alias : table;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public String getSchema()
    {
        return schema;
    }

    /** The table's name without the quotes the query wrote it with. */
    public String getTable(BaseConnection connection)
    {
        // The connection is not used, and only the table name is unquoted; catalog and schema are
        // returned as the query wrote them.
        return SelectItem.unquote(table);
    }
}
