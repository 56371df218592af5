package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * A cursor over a list of values, one value per row.
 */
public class SourceRowCursor extends CursorLink
{
    private static String footprint = "$Revision: #1 $";       

    /**
     * The source of rows for this cursor.
     */
    private MetaRowList source;
            
    /**
     * Constructs a new row cursor positioned before the first row.
     *
     * @param source the row source for this cursor
     */
    public SourceRowCursor(
        MetaRowList    source)
    {
        this.source = source;
        //  0 indicates before the first row
        rowPosition = 0;
        // The row count is read once here, so rows added to the source later are not seen by this
        // cursor.
        rowCount  = source.getRowCount();  
    }
    
    public void reset() throws SQLException
    {
    }
    
    public int getColumnCount()
    {
        return 2;
    }
        
    /**
     * Both arguments are ignored; every column of a row yields the same single value from the
     * source.
     */
    public BaseData getColumnValue(int column, int desiredType) throws SQLException
    {
        //  Rows are numbered from 1
        //  Return the value in the cursor's internal type        
        return BaseData.fromValue(source.getRow(rowPosition - 1), null);
    }
}
