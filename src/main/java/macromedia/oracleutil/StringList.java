package macromedia.oracleutil;

/**
 * List of strings, such as the literal values and type names a statement parser collects.
 */
public class StringList extends ObjectList
{
    private static String footprint = "$Revision: #1 $";

    public StringList(int capacity)
    {
        super();
        ensureCapacity(capacity);
    }

    /**
     * Returns the first string, or null when the list is empty.
     */
    public String getFirst()
    {
        return isEmpty() ? null : (String) get(0);
    }
}
