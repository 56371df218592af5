package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.ObjectList;

/**
 * The rows (ColumnRow) a MetaDataResultSet hands out, in order.
 */
public class ColumnRowList
{
    private static String footprint = "$Revision: #1 $";

    private ObjectList rows = new ObjectList();

    /**
     * Rows keep the order they are added in, and get numbers them from 0.
     */
    public void add(ColumnRow row)
    {
        rows.add(row);
    }

    /** The row at pos, numbered from 0. */
    public ColumnRow get(int pos)
    {
        return (ColumnRow) rows.get(pos);
    }

    public int size()
    {
        return rows.size();
    }
}
