package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.sql.Timestamp;

/** <code>ObjectArrayData</code> is a subclass of 
 *  <code>BaseResultSet</code> to handle result sets described in
 *  arrays.
 */
public class ObjectArrayData  extends BaseResultSet
{
    /** footprint string */
    private static String footprint = "$Revision: #2 $";

    /** data held by this result set */
    private Object[] values;

    /** accessor type */
    private int type;

    /**
     * Constructs a new <code>ObjectArrayData</code> using 
     * the given array and type.
     * @param values array of data objects
     * @param type accessor type
     */
    public ObjectArrayData(Object[] values, int type)
    {
        // values must not be null; its length becomes the row count.
        this.values = values;
        this.type = type;

        // currentRow is 1-based once positioned, as getValue reads values[currentRow-1].
        currentRow = 0;
        rowCount = this.values.length;
    }

    /**
     * Gets the kind enumerator.
     */
    public int getMode()
    {
        return 2;
    }

    /**
     * Gets the data of the current row.
     * @param i column index
     * @param t unused
     */
    public BaseData getValue(int i, 
                           int t) throws SQLException
    {
        BaseData data = null;
        
        // Type 13 entries must be Timestamps, 22 ArrayLocators and 23 StructLocators; any other
        // type is wrapped directly by BaseData.create.
        if (type == 13)
        {
            // Wrap the Timestamp value.
            data = BaseData.create(type, new DateTimeValue((Timestamp) values[currentRow-1], null), null);
        }
        else if (type == 22)
        {
            return ((ArrayLocator) values[currentRow-1]).getData();
        }
        else if (type == 23)
        {
            return ((StructLocator) values[currentRow-1]).getData();
        }
        else
            data = BaseData.create( type, values[currentRow-1], null );
        
        return data;
    }

    /**
     * Gets the first result type code.
     */
    public int getType()
    {
        return 1004;
    }

    /**
     * Gets the second result type code.
     */
    public int getConcurrency()
    {
        return 1007;
    }

} /** end of class ObjectArrayData **/
