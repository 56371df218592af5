/*
 * Holds the description of one column's type in public fields; setTypeCode also fills precision,
 * scale and the description text from BaseData lookups for the code.
 */
package macromedia.jdbc.informixbase;

import macromedia.informixutil.Transcoder;

public class ColumnTypeInfo {
    
    private static String footprint = "$Revision: #2 $";
    
    public int typeCode;
    public int maxLength;
    public int displayWidth;
    public boolean nullable;
    public int precisionValue;
    public int scaleValue;
    public String typeName;
    public Transcoder charsetInfo; // info for this field's charset
    public String typeDescription;

    public void setTypeCode(int code) {
        typeCode = code;
        int[] precAndScale = BaseData.getPrecisionAndScale(code);
        // Entries 1 and 2 of the lookup are precision and scale; a -1 entry leaves the current
        // field value unchanged.
        if (precAndScale[1] != -1) precisionValue = precAndScale[1];
        if (precAndScale[2] != -1) scaleValue = precAndScale[2];
        typeDescription = BaseData.getTypeDescription(code);
    }
}
