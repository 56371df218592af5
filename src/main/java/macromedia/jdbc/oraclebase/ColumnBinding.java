package macromedia.jdbc.oraclebase;

/**
 * The columns (numbered from 1) of a catalog result that its rows are ordered
 * and searched by.
 */
public class ColumnBinding
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Never null: a null argument keeps this empty array, so size() is 0.
     */
    private int[] columns = new int[0];

    public ColumnBinding(int[] columns)
    {
        // The array is kept as given, not copied, so later changes by the caller show here.
        if (columns != null)
            this.columns = columns;
    }

    public int size()
    {
        return columns.length;
    }

    /** The column at position <i>index</i> (from 0). */
    public int columnAt(int index)
    {
        // An index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
        return columns[index];
    }

    /** Drops the columns; the rows then keep the order the server gave. */
    public void reset()
    {
        columns = new int[0];
    }
}
