/*
 * Plain holder for one column's metadata. DescriptorColumnAccessor reads each field as one result
 * column, so the wrapper types let any field stay null.
 */
package macromedia.jdbc.oraclebase;

public class ColumnDescriptor
{
    private static String footprint="$Revision: #1 $";
    public String varcharValue;
    public Short   numericValue;
    public Integer integerValue;
    public String  charValue;
    public String  nvarcharValue;
    public String  clobValue;
    public Short   scaleValue;
    public Boolean booleanValue;
    public Short   precisionValue;
    public Boolean nullableValue;
    public Boolean searchableValue;
    public Boolean signedValue;
    public String  typeNameValue;
    public Short   radixValue;
    public Short   sizeValue;
    public Integer lengthValue;
}
