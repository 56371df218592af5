/*
 * Builds the EXEC request for a statement an ASSOCIATE already prepared, so only the reference and
 * input values are sent.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * EXEC (14): executes the associated statement: RefNum ref, input values.
 */
public class CodecExec extends CodecExecResult {

    CodecExec(SspContext context, UnSyncVector inP, UnSyncVector outP) {
	super(14, context, inP, outP);
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	// Reply decoding (result kind, row count, output parameters) is the inherited decodeBodyPlus.
	writeInputParameters();
    }
}
