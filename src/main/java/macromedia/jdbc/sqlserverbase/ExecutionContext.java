package macromedia.jdbc.sqlserverbase;

/**
 * What an operator over a result's rows (AbstractDelegatingStream) reads of the result: its
 * columns, numbered from 1.
 */
public class ExecutionContext
{
    private static String footprint = "$Revision: #1 $";

    protected ColumnInfoList columns;

    public ExecutionContext(ColumnInfoList columns)
    {
        this.columns = columns;
    }

    /**
     * The number of columns of the result.
     */
    public int getColumnCount(int kind)
    {
        // kind is not used; every kind counts all the result's columns.
        return columns.size();
    }

    public ColumnInfo getColumn(int index)
    {
        // index counts from 1, as in JDBC.
        return columns.getColumn(index);
    }
}
