package macromedia.jdbc.sqlserverbase;

/**
 * The columns a sorted result is ordered by, in order of precedence: columnAt(0) decides first.
 * Columns are numbered from 1.
 */
public class ColumnOrdering
{
    private static String footprint = "$Revision: #1 $";

    private final int[] columns;

    public ColumnOrdering(int[] columns)
    {
        // The array is kept as given, so later changes to it change the ordering.
        this.columns = columns;
    }

    public int size()
    {
        return columns.length;
    }

    public int columnAt(int i)
    {
        return columns[i];
    }
}
