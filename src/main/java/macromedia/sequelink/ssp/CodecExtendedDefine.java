package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.Variable;
import macromedia.slutil.UtilException;

/**
 * This class encodes the 'extended define' SSP message.
 */

public class CodecExtendedDefine extends CodecChainedPacket {

    UnSyncVector definitions;

    CodecExtendedDefine(UnSyncVector definitions, SspContext context) {
	super(7, context);
	this.definitions = definitions;
    }

    /**
     *  Writes the Extended Define Description information to the
     *  OutputStream.
     */

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	int varc;
	// A null definitions list is written as a count of 0 with no entries. The catch would also
	// catch a null pointer thrown by size itself.
	try {
	    varc = definitions.size();
	} catch (NullPointerException e) { // If null pointer - we have 0 variables.
	    sos.writeSSPFullInt32(0); 
	    return;
	}
	// The count here uses the full int32 form, unlike the plain int32 in the define-describe
	// packet.
	sos.writeSSPFullInt32(varc); 
	for (int i=0; i<varc; i++) {
	    Variable var = (Variable)definitions.elementAt(i);
	    var.writeDefinitionOn(sos);
	}
    }

}
