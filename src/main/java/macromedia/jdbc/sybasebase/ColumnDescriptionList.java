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
        // Index 0 or one past the size throws IndexOutOfBoundsException.
        return (ColumnInfo) columns.get(index - 1);
    }

    /**
     * The number of columns of a kind: 1 those the query asked for (not the hidden ones the
     * server adds for its own use), 3 the key columns, any other kind all columns.
     */
    public int getCount(int kind)
    {
        if (kind != 1 && kind != 3)
            return columns.size();
        int count = 0;
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnInfo column = (ColumnInfo) columns.get(i);
            // A hidden key column counts for kind 3 but not for kind 1.
            if ((kind == 1 && !column.hidden) || (kind == 3 && column.keyColumn))
                count++;
        }
        return count;
    }
}
