package macromedia.jdbc.sybasebase;

import java.util.ArrayList;

/**
 * The column descriptions of a result, in column order; columns are numbered from 1.
 */
public class ColumnDescriptionList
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

    /**
     * The number of columns; with visibleOnly other than 0, without the hidden ones (columns the
     * server adds for its own use, e.g. keys).
     */
    public int getCount(int visibleOnly)
    {
        if (visibleOnly == 0)
            return columns.size();
        int count = 0;
        for (int i = 0; i < columns.size(); i++)
            if (!((ColumnInfo) columns.get(i)).hidden)
                count++;
        return count;
    }
}
