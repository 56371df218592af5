package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.sequelink.describe.VariableDescriptor;

/**
 * This class encodes a 'define cursor',
 * 'define proc' or 'contrib line' SSP message.<br><br>
 *
 * It writes the define description given as an array of
 * VariableDescriptor objects.
 *
 * @see macromedia.sequelink.describe.VariableDescriptor
 */

public class CodecDefineDescribe extends CodecChainedPacket {

    VariableDescriptor [] descriptors;

    /** Constructs the packet for the given message type and define descriptors. */
    CodecDefineDescribe(int returnType, VariableDescriptor [] defineDescriptors, 
			SspContext ctxt) {
	super(returnType, ctxt);
	descriptors = defineDescriptors;
    }

    /**
     *  Writes the reference, the number of descriptors and each
     *  descriptor to the OutputStream.
     */
    void encodeBody() throws IOException {
	// Field order: reference, descriptor count, then each descriptor in array order.
	sos.writeSSPRefNum(context.reference);
	int varc = descriptors.length;
	sos.writeSSPInt32(varc); 
	for (int i=0; i<varc; i++)
	    descriptors[i].writeObjectOn(sos);
    }
}
