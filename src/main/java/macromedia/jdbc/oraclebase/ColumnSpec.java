package macromedia.jdbc.oraclebase;

/**
 * One item of the select list of a query: its expression text and the alias
 * it was given (null when it has none).
 */
public class ColumnSpec
{
    private static String footprint = "$Revision: #1 $";

    private final String expression;
    private final String alias;

    public ColumnSpec(String expression, String alias)
    {
        this.expression = expression;
        this.alias = alias;
    }

    /** The alias, without its quotes; the expression when the item has no alias. */
    public String getAlias()
    {
        // An item without an alias, such as "a + b", is named by its expression text.
        return (alias != null) ? alias : expression;
    }
}
