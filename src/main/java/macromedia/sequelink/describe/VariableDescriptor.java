package macromedia.sequelink.describe;

import java.io.IOException;

import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * One describe attribute of a column or parameter. As a template (sent with DEFINE DESCRIBE) it
 * names the attribute number and the type of its value (Int32 attribute, Enum type: 1 integer,
 * 2 string); as a result it holds the value the server gave (getInfo: Integer or String).
 */
public class VariableDescriptor {

    public static final int INTEGER = 1;
    public static final int STRING = 2;

    protected Object object;
    protected int attribute;
    protected int valueType;

    protected VariableDescriptor() {
    }

    public VariableDescriptor(int attribute, int valueType) {
	this.attribute = attribute;
	this.valueType = valueType;
    }

    public Object getInfo() {
	return object;
    }

    public int getAttribute() {
	return attribute;
    }

    public void writeObjectOn(SspOutputStream sspOutputStream) throws IOException {
	sspOutputStream.writeSSPInt32(attribute);
	sspOutputStream.writeSSPEnum(valueType);
    }

    /**
     * Reads the value of this template's attribute into a new descriptor.
     */
    public VariableDescriptor readObjectFrom(SspInputStream sspInputStream) throws IOException, UtilException {
	// The value goes into a copy with the same attribute and type, so this template is left
	// unchanged.
	VariableDescriptor vd = new VariableDescriptor(attribute, valueType);
	// Any value type other than STRING is read as Int32.
	if (valueType == STRING)
	    vd.object = sspInputStream.readSSPString();
	else
	    vd.object = Integer.valueOf(sspInputStream.readSSPInt32());
	return vd;
    }
}
