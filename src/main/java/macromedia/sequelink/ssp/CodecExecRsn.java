package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * EXEC RSN (30): opens result set number rsn of a procedure call: RefNum ref, Int32 rsn, input
 * values.
 */
public class CodecExecRsn extends CodecExecResult {

    private int recordSetNumber;

    CodecExecRsn(SspContext context, int recordSetNumber, UnSyncVector inP, UnSyncVector outP) {
	super(30, context, inP, outP);
	this.recordSetNumber = recordSetNumber;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	// The result set number goes before the input values, matching the order the server reads.
	sos.writeSSPInt32(recordSetNumber);
	writeInputParameters();
    }
}
