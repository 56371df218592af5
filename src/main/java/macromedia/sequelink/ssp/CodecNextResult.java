package macromedia.sequelink.ssp;

import macromedia.sequelink.util.UnSyncVector;

/**
 * NEXT RESULT (17): moves to the statement's next result: RefNum ref. The reply is that of an
 * execute.
 */
public class CodecNextResult extends CodecExecResult {

    CodecNextResult(SspContext context, UnSyncVector outP) {
	// No input values: only the RefNum goes out, through the default body.
	super(17, context, null, outP);
    }
}
