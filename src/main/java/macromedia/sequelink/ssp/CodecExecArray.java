package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * EXEC ARRAY (38): executes the associated statement once per parameter set: RefNum ref,
 * Int32 n, then n times the input values (each parameter gives its next queued value). The
 * reply, also on failure, holds Int32 k and the k update counts of the sets done.
 */
public class CodecExecArray extends CodecParams {

    private int numRows;
    private int[] updateCounts = new int[0];

    CodecExecArray(SspContext context, int numRows, UnSyncVector inP, UnSyncVector outP) {
	super(38, context, inP, outP);
	this.numRows = numRows;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPInt32(numRows);
	// Each pass takes the next queued value of every parameter, so numRows passes use up numRows
	// parameter sets.
	for (int i = 0; i < numRows; i++)
	    writeInputParameters();
    }

    /**
     * Read even on failure, so the counts of the sets done before the failure are kept. Before
     * decoding, the array is empty.
     */
    void decodeBodyMinus() throws IOException, SQLException {
	int n = sis.readSSPInt32();
	updateCounts = new int[n];
	for (int i = 0; i < n; i++)
	    updateCounts[i] = sis.readSSPFullInt32();
    }

    public int[] getUpdateCounts() {
	return updateCounts;
    }

    /**
     * Negative counts are left out of the sum: {3, -2, 5} gives 8. An empty array gives 0.
     */
    public int getConsolidatedUpdateCount() {
	int sum = 0;
	for (int i = 0; i < updateCounts.length; i++)
	    if (updateCounts[i] > 0)
		sum += updateCounts[i];
	return sum;
    }
}
