/*
 * Serves each ClientInfoPropertyList entry as a row of four columns: name, count, label and
 * description. Rows are indexed through the position and rowLimit fields inherited from
 * BaseResultRow, which start at 0 and at the list's count. close has nothing to release, since the
 * list stays with its owner.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Presents the entries of a ClientInfoPropertyList as rows. position is 1-based and 0 means before the
 * first row.
 */
public class RowValueAccessor extends BaseResultRow
{
    private static String footprint = "$Revision: #1 $";

    private ClientInfoPropertyList source;

    public RowValueAccessor(ClientInfoPropertyList source)
    {
        this.source = source;
        position = 0;
        rowLimit = source.getCount();
    }

    public void close()
            throws SQLException
    {
            //no-op
    }

    public int getColumnCount()
    {
        return 4;
    }
    public BaseData getChunk(int pos, int privateType)
            throws SQLException
    {
        // Row 1 reads entry 0; at position 0 this would ask for entry -1, so a row must be current
        // first.
        ClientInfoProperty current = source.getColumnInfo(position - 1);
        BaseData value = null;
        // A pos outside 1 to 4 leaves value null. privateType is not read.
        switch (pos)
        {
            case 1: //name
                value = BaseData.createData(10, current.name, null);
                break;
            case 2: //count
                // count is the only column created with code 4; the other three use code 10.
                value = BaseData.createData(4, current.count, null);
                break;
            case 3: //label
                value = BaseData.createData(10, current.label, null);
                break;
            case 4: //description
                value = BaseData.createData(10, current.description, null);
                break;
        }
        return value;
    }
}
