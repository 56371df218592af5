package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * A cursor over the rows of a MetaRowList.  
 */
public class MetaRowCursor extends CursorLink
{
    private static String footprint = "$Revision: #1 $";       

    /**
     * The source of rows for this cursor.
     */
    private MetaRowList rows;
            
    /**
     * Constructs a new row cursor positioned before the first row.
     *
     * @param rows the row source for this cursor
     */
    public MetaRowCursor(
        MetaRowList    rows)
    {
        this.rows = rows;
        //  0 indicates before the first row
        rowPosition = 0;
        rowCount  = rows.getRowCount();
    }
    
    public void reset() throws SQLException
    {
    }
    
    public int getColumnCount()
    {
        // Reports 2 columns although getValue() serves columns 1 to 18.
        return 2;
    }
        
    
    public BaseData getColumnValue(
        int column, 
        int desiredType) throws SQLException
    {
        //  Rows are numbered from 1
        TypeInfoRow  row = rows.getRow(rowPosition - 1);
        //  Return the value in the cursor's internal type        
        BaseData value = null;
        // Column numbers follow the field order of TypeInfoRow; the numeric codes are the
        // cursor's internal types.
        switch (column)
        {
            case 1:
                value = BaseData.create(10, row.typeName, null);
                break;
            case 2:
                value = BaseData.create(3, row.dataType, null);
                break;
            case 3:
                value = BaseData.create(4, row.precision, null);
                break;
            case 4:
                value = BaseData.create(10, row.literalPrefix, null);
                break;
            case 5:
                value = BaseData.create(10, row.literalSuffix, null);
                break;
            case 6:
                value = BaseData.create(10, row.createParams, null);
                break;
            case 7:
                value = BaseData.create(3, row.nullable, null);
                break;
            case 8:
                value = BaseData.create(9, row.caseSensitive, null);
                break;
            case 9:
                value = BaseData.create(3, row.searchable, null);
                break;
            case 10:
                value = BaseData.create(9, row.unsignedAttribute, null);
                break;
            case 11:
                value = BaseData.create(9, row.fixedPrecScale, null);
                break;
            case 12:
                value = BaseData.create(9, row.autoIncrement, null);
                break;
            case 13:
                value = BaseData.create(10, row.localTypeName, null);
                break;
            case 14:
                value = BaseData.create(3, row.minScale, null);
                break;
            case 15:
                value = BaseData.create(3, row.maxScale, null);
                break;
            case 16:
                // Columns 16 and 17 always return a null value.
                value = BaseData.create(4, (Object) null, (BaseConnection) null);
                break;
            case 17:
                value = BaseData.create(4, (Object) null, (BaseConnection) null);
                break;
            case 18:
                value = BaseData.create(4, row.numPrecRadix, null);
                break; 
        }
        // A column outside 1 to 18 gives null rather than an error.
        return value;
    }
}
