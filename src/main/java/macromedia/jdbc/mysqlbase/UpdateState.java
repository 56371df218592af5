package macromedia.jdbc.mysqlbase;

/**
 * The columns a result's rows are kept sorted by (RowCache orders the rows of its delegate by
 * them), in order of precedence. Column numbers are 1-based.
 */
public class UpdateState
{
    private static String footprint = "$Revision: #1 $";
    private int[] columns;

    /**
     * The array is kept, not copied, so changing it afterwards changes the sort order.
     */
    public UpdateState(int[] columns)
    {
        this.columns = columns;
    }

    /** Number of sort columns. */
    public int getCount()
    {
        return columns.length;
    }

    /** The column number of the sort column at index (0-based). */
    public int getColumn(int index)
    {
        // index must run from 0 to getCount() - 1.
        return columns[index];
    }
}
