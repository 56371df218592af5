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
        // Column 1 is element 0; 0 or a number above size() throws IndexOutOfBoundsException.
        return (ColumnInfo) columns.get(index - 1);
    }

    public int size()
    {
        return columns.size();
    }

    /**
     * The number of columns; with kind 3 the number of key columns (those that find a row).
     */
    public int getCount(int kind)
    {
        if (kind != 3)
            return columns.size();
        // Counts the keyed columns only; with none keyed the count is 0.
        int keys = 0;
        for (int i = 0; i < columns.size(); i++)
            if (((ColumnInfo) columns.get(i)).keyed)
                keys++;
        return keys;
    }
}
