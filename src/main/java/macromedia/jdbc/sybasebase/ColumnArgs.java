package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.ObjectList;

/**
 * The arguments of a catalog call (catalog, schema, table name pattern, types ...), 1-based, as the
 * metadata builds its catalog queries from them.
 */
public class ColumnArgs
{
    private static String footprint = "$Revision: #1 $";

    private ObjectList arguments = new ObjectList();
    private int kept;

    public void add(Object argument)
    {
        arguments.add(argument);
    }

    public int size()
    {
        return arguments.size();
    }

    /** Argument index (1-based: a String, String[], Integer or Boolean); null when not given. */
    public Object getArgument(int index)
    {
        // An index of 0 or one past the end gives null rather than an exception.
        return (index >= 1 && index <= arguments.size()) ? arguments.get(index - 1) : null;
    }

    /** Keeps the arguments up to index for the next query; the later ones are dropped. */
    public void keepArgument(int index)
    {
        // kept never shrinks until clear: keepArgument(3) followed by keepArgument(1) still keeps
        // three arguments.
        kept = Math.max(kept, index);
        while (arguments.size() > kept)
            arguments.remove(arguments.size() - 1);
    }

    public void clear()
    {
        arguments.clear();
        kept = 0;
    }
}
