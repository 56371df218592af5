/*
 * Presents a DescriptorList as an 18-column cursor with one row per ColumnDescriptor. The
 * constructor fixes totalRows from the list's size and sets rowPosition to 0. Each getSubRange
 * call reads the descriptor at rowPosition - 1, so rowPosition is 1-based once the inherited
 * Cursor has advanced it. Each column number maps to one descriptor field, which BaseData.create
 * wraps with a code that follows the field's Java type.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

public class DescriptorColumnAccessor extends Cursor
{
    private static String footprint="$Revision: #1 $";
    private DescriptorList descriptors;

    public DescriptorColumnAccessor(DescriptorList descriptors)
    {
        this.descriptors = descriptors;
        rowPosition = 0;
        totalRows = descriptors.getCount();
    }

    /**
     * Nothing to release, because the rows live in the DescriptorList.
     */
    public void closeCursor() throws SQLException {}

    public int getColumnCount()
    {
        return 18;
    }

    /**
     * String fields pass 10 to BaseData.create, Short fields 3, Integer fields 4 and Boolean
     * fields 9. An index outside 1 to 18 matches no case and returns null. Calling this before the
     * cursor has moved past row 0 asks the list for index -1.
     */
    public BaseData getSubRange(int index, int ignored) throws SQLException
    {
        ColumnDescriptor cd = descriptors.getDescriptor(rowPosition - 1);
        BaseData result = null;

        switch(index)
        {
            case 1 :
                result = BaseData.create(10, cd.varcharValue, null);
                break;

            case 2 :
                result = BaseData.create(3, cd.numericValue,
                                     null);
                break;

            case 3 :
                result = BaseData.create(4, cd.integerValue,
                                     null);
                break;

            case 4 :
                result = BaseData.create(10, cd.charValue, null);
                break;

            case 5 :
                result = BaseData.create(10, cd.nvarcharValue,
                                     null);
                break;

            case 6 :
                result = BaseData.create(10, cd.clobValue, null);
                break;

            case 7 :
                result = BaseData.create(3, cd.scaleValue, null);
                break;

            case 8 :
                result = BaseData.create(9, cd.booleanValue, null);
                break;

            case 9 :
                result = BaseData.create(3, cd.precisionValue,
                                     null);
                break;

            case 10 :
                result = BaseData.create(9, cd.nullableValue, null);
                break;

            case 11 :
                result = BaseData.create(9, cd.searchableValue,
                                     null);
                break;

            case 12 :
                result = BaseData.create(9, cd.signedValue, null);
                break;

            case 13 :
                result = BaseData.create(10, cd.typeNameValue,
                                     null);
                break;

            case 14 :
                result = BaseData.create(3, cd.radixValue, null);
                break;

            case 15 :
                result = BaseData.create(3, cd.sizeValue, null);
                break;
            // Columns 16 and 17 have no descriptor field, so they always give a null value with
            // code 4.
            case 16 :
            case 17 :
                result = BaseData.create(4, (Object)null,
                                     (BaseConnection)null);
                break;

            case 18 :
                result = BaseData.create(4, cd.lengthValue,
                                     null);
                break;
        }

        return result;
    }
}
