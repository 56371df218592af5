package macromedia.jdbc.sybasebase;

import java.util.HashSet;
import java.util.Set;

/**
 * The result set as the cursors under it see it: its statement, its columns, and the rows it
 * has visited (tracked for updatable result sets).
 */
public abstract class ResultSetHandle
{
    private static String footprint = "$Revision: #1 $";

    public StatementContext context;

    /** The columns of the result. */
    public ColumnDescriptionList columns;

    /** Row numbers (Integer) visited, when row tracking is on. */
    public Set visitedRows = new HashSet();

    /**
     * Fails with NullPointerException until columns has been set; the index is passed on
     * unchanged.
     */
    public ColumnInfo getColumn(int index)
    {
        return columns.getColumn(index);
    }

    /** See ColumnDescriptionList.getCount. */
    public int getColumnCount(int kind)
    {
        return columns.getCount(kind);
    }
}
