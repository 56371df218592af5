package macromedia.jdbc.sybasebase;

/**
 * The context of a request on a result: the statement it runs for, and the key columns of its
 * rows (1-based column numbers), which identify a row when rows are compared or re-read.
 */
public class RequestContext
{
    private static String footprint = "$Revision: #1 $";

    public StatementContext statement;
    /**
     * Empty until setKeyColumns runs, so getKeyCount starts at 0.
     */
    private int[] keyColumns = new int[0];

    public RequestContext(StatementContext statement)
    {
        this.statement = statement;
    }

    /** Takes the key columns of the result (ColumnInfo.keyColumn). */
    public void setKeyColumns(ColumnDescriptionList columns)
    {
        // The array is sized by getCount(3) and filled in column order; the k < n bound stops
        // extra flagged columns from overflowing it.
        int n = columns.getCount(3);
        keyColumns = new int[n];
        int k = 0;
        for (int i = 1; i <= columns.getCount(0) && k < n; i++)
            if (columns.getColumn(i).keyColumn)
                keyColumns[k++] = i;
    }

    public int getKeyCount()
    {
        return keyColumns.length;
    }

    /** The column number of key index (0-based). */
    public int getKeyColumn(int index)
    {
        // An index outside 0 to getKeyCount()-1 throws ArrayIndexOutOfBoundsException.
        return keyColumns[index];
    }
}
