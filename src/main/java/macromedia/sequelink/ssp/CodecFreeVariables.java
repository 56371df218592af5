package macromedia.sequelink.ssp;

import java.io.IOException;

/**
 * This class encodes the 'free variables' message of SSP.
 */

public class CodecFreeVariables extends CodecChainedPacket {

    int kind;

    // This constructor for client
    CodecFreeVariables(int kind, SspContext context) {
	super(9, context);
	this.kind = kind;
    }

    // Writes the stuff to the OutputStream
    void encodeBody() throws IOException {
	// Wire order: reference, then the kind enum.
	sos.writeSSPRefNum(context.reference);
        sos.writeSSPEnum(kind);
    }

}
