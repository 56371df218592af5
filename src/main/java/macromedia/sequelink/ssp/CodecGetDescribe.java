package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.slutil.UtilException;

/**
 * GET DESCRIBE (10 cursor, 11 parameters): RefNum ref. Reply: Int32 n (columns or parameters),
 * then per item the value of each attribute of the templates, in template order.
 */
public class CodecGetDescribe extends CodecChainedPacket {

    private VariableDescriptor[] templates;
    private VariableDescriptor[][] describe;

    CodecGetDescribe(int type, VariableDescriptor[] templates, SspContext context) {
	super(type, context);
	this.templates = templates;
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	int n = sis.readSSPInt32();
	// With n = 0 the result is an empty array. describe stays null unless a successful reply was
	// read.
	describe = new VariableDescriptor[n][templates.length];
	for (int i = 0; i < n; i++)
	    for (int j = 0; j < templates.length; j++)
		describe[i][j] = templates[j].readObjectFrom(sis);
    }

    public VariableDescriptor[][] getDescribe() {
	return describe;
    }
}
