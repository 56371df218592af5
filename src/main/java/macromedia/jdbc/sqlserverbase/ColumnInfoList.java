package macromedia.jdbc.sqlserverbase;

import java.util.ArrayList;

/**
 * The column descriptions of a result, in column order; columns are numbered from 1.
 */
public class ColumnInfoList
{
    private static String footprint = "$Revision: #1 $";

    private ArrayList columns = new ArrayList();

    public void add(ColumnInfo column)
    {
        columns.add(column);
    }

    public ColumnInfo getColumn(int index)
    {
        return (ColumnInfo) columns.get(index - 1);
    }

    public int size()
    {
        return columns.size();
    }
}
