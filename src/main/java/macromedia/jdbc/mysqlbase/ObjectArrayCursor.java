/*
 * Serves an array of objects as cursor rows, turning each row into a BaseData of one type code
 * given at construction. getValue reads values[currentRow - 1], so the cursor must move past its
 * starting row 0 before the first read.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.sql.Timestamp;

public class ObjectArrayCursor extends BaseRowCursor
{
    private static String footprint = "$Revision: #2 $";
    private Object values[];
    private int typeCode;
    
    public ObjectArrayCursor(Object v[], int tc)
    {
        values = v;
        typeCode = tc;
        currentRow = 0;
        rowCount = values.length;
    }

    public int getCursorType()
    {
        return 2;
    }

    /**
     * rowNum and streamThreshold are not used; the row comes from currentRow.
     */
    public BaseData getValue(int rowNum, int streamThreshold)
        throws SQLException
    {
        Object headers = null;
        BaseData vi;
        // Type 13 expects a Timestamp and wraps it in a DateTimeValue; types 22 and 23 return the
        // wrapper's own backing data.
        if(typeCode == 13)
            vi = BaseData.create(typeCode, new DateTimeValue((Timestamp)values[currentRow - 1], null), null);
        else
        if(typeCode == 22)
            return ((ArrayWrapper)values[currentRow - 1]).getBackingData();
        else
        if(typeCode == 23)
            return ((StructData)values[currentRow - 1]).getBackingData();
        else
            vi = BaseData.create(typeCode, values[currentRow - 1], null);
        return vi;
    }

    /**
     * Fixed codes 1004 and 1007 are returned for the primary and secondary type.
     */
    public int getPrimaryType()
    {
        return 1004;
    }

    public int getSecondaryType()
    {
        return 1007;
    }
}
