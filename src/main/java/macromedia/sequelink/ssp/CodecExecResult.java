package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * Base of the requests that execute: their reply holds Enum result (0 row count, 1 result set,
 * 2 unknown, 3 no more results), FullInt32 row count, then the output parameters
 * (CodecParams.readOutputParameters).
 */
public abstract class CodecExecResult extends CodecParams {

    private int resultAvailable;
    private int rowCount;

    CodecExecResult(int msgclass, SspContext context, UnSyncVector inP, UnSyncVector outP) {
	super(msgclass, context, inP, outP);
    }

    /**
     * Only called on success. The output parameters follow the row count, so all three must be
     * read in this order.
     */
    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	resultAvailable = sis.readSSPEnum();
	rowCount = sis.readSSPFullInt32();
	readOutputParameters();
    }

    public int getResultAvailable() {
	return resultAvailable;
    }

    public int getRowCount() {
	return rowCount;
    }
}
