/*
 * Holds one row of column metadata as public boxed fields, so any field can be null.
 * ColumnResultCursor reads these fields by column number, and ColumnTable keeps the rows in order.
 */
package macromedia.jdbc.db2base;

public class ColumnDescriptor
{
    private static String footprint = "$Revision: #1 $";

    public String columnName;
    public Short dataType;
    public Integer columnSize;
    public String tableCat;
    public String tableSchem;
    public String tableName;
    public Short decimalDigits;
    public Boolean nullableFlag;
    public Short numPrecRadix;
    public Boolean sqlDataTypeFlag;
    public Boolean isNullableFlag;
    public Boolean isAutoIncrement;
    public String remarks;
    public Short sqlDataType;
    public Short sqlDatetimeSub;
    public Integer charOctetLength;
}
