package macromedia.jdbc.db2base;

/**
 * The status of each row of the last execution of a statement over several rows (a batch or a
 * row set): the update count of the row, or Statement.EXECUTE_FAILED / SUCCESS_NO_INFO.
 */
public class RowState
{
    private static String footprint = "$Revision: #1 $";

    private final int[] status;

    public RowState(int[] status)
    {
        this.status = status;
    }

    public int getRowCount()
    {
        return status.length;
    }

    public int getStatus(int row)
    {
        // row counts from 0; an index outside 0..getRowCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return status[row];
    }
}
