/*
 * Serves the rows of a ColumnTable as a result cursor. For each requested column number it turns
 * one ColumnDescriptor field into a BaseData value. The cursor position and row count are
 * inherited fields, set here in the constructor. getValueAt reads the row at currentRow minus one,
 * so currentRow must already be 1 or more when it is called.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;

public class ColumnResultCursor extends ResultCursor
{
    private static String footprint = "$Revision: #1 $";

    private ColumnTable columnRows;

    public ColumnResultCursor(ColumnTable columnRows)
    {
        this.columnRows = columnRows;
        // Position 0 is before any row, because getValueAt treats currentRow as 1-based.
        currentRow = 0;
        // The row count is taken once here, so rows added to the table afterwards are not counted.
        rowCount = columnRows.getRowCount(); 
    }

    public void reset() throws SQLException
    {
    }

    public int getResultType()
    {
        return 2;
    }
    
    public BaseData getValueAt(int columnIndex, int typeHint) throws SQLException
    {
        // currentRow is 1-based, so row 1 is table index 0.
        ColumnDescriptor descriptor = columnRows.getRow(currentRow - 1);
        BaseData columnValue = null;
        
        // Column numbers run from 1 to 18. The first argument to BaseData.create follows the
        // field's Java type: 10 for String, 3 for Short, 4 for Integer and 9 for Boolean. Any
        // other column number matches no case and returns null.
        switch (columnIndex)
        {
            case 1:
                columnValue = BaseData.create(10, descriptor.columnName, null);
                break;
            case 2:
                columnValue = BaseData.create(3, descriptor.dataType, null);
                break;
            case 3:
                columnValue = BaseData.create(4, descriptor.columnSize, null);
                break;
            case 4:
                columnValue = BaseData.create(10, descriptor.tableCat, null);
                break;
            case 5:
                columnValue = BaseData.create(10, descriptor.tableSchem, null);
                break;
            case 6:
                columnValue = BaseData.create(10, descriptor.tableName, null);
                break;
            case 7:
                columnValue = BaseData.create(3, descriptor.decimalDigits, null);
                break;
            case 8:
                columnValue = BaseData.create(9, descriptor.nullableFlag, null);
                break;
            case 9:
                columnValue = BaseData.create(3, descriptor.numPrecRadix, null);
                break;
            case 10:
                columnValue = BaseData.create(9, descriptor.sqlDataTypeFlag, null);
                break;
            case 11:
                columnValue = BaseData.create(9, descriptor.isNullableFlag, null);
                break;
            case 12:
                columnValue = BaseData.create(9, descriptor.isAutoIncrement, null);
                break;
            case 13:
                columnValue = BaseData.create(10, descriptor.remarks, null);
                break;
            case 14:
                columnValue = BaseData.create(3, descriptor.sqlDataType, null);
                break;
            case 15:
                columnValue = BaseData.create(3, descriptor.sqlDatetimeSub, null);
                break;
            // Columns 16 and 17 have no descriptor field and always yield a null value with code
            // 4.
            case 16:
            case 17:
                columnValue = BaseData.create(4, (Object)null, (BaseConnection)null);
                break;
            case 18:
                columnValue = BaseData.create(4, descriptor.charOctetLength, null);
                break;
        }
        return columnValue;
    }
}
