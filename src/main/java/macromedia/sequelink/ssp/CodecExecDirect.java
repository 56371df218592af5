/*
 * Executes SQL text carried in the request itself, unlike EXEC, then reads the common execute
 * reply.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * EXEC DIRECT (15): RefNum ref, String sql, input values.
 */
public class CodecExecDirect extends CodecExecResult {

    private String statement;

    CodecExecDirect(String statement, SspContext context, UnSyncVector inP, UnSyncVector outP) {
	super(15, context, inP, outP);
	this.statement = statement;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	// Wire order is fixed: reference, SQL text, then input values; swapping these steps corrupts
	// the request.
	sos.writeSSPString(statement);
	writeInputParameters();
    }
}
