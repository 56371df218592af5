package macromedia.jdbc.oraclebase;

/**
 * The arguments of a catalog call (DatabaseMetaData.getTables and the like),
 * numbered from 1 in the order of the JDBC method's parameters.
 */
public class ParamBinding
{
    private static String footprint = "$Revision: #1 $";

    private Object[] values;

    public ParamBinding(Object[] values)
    {
        // The array is kept by reference, not copied.
        this.values = values;
    }

    /** Argument <i>index</i> (from 1), or null when it was not given. */
    public Object getValue(int index)
    {
        // Index 1 reads values[0]. An index out of range, or any index after clear, gives null
        // rather than an exception.
        if (values == null || index < 1 || index > values.length)
            return null;
        return values[index - 1];
    }

    /** Drops the arguments once the catalog query is built. */
    public void clear()
    {
        values = null;
    }
}
