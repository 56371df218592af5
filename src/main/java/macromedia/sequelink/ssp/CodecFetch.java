package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.CursorVariables;
import macromedia.slutil.UtilException;

/**
 * FETCH (16): RefNum ref, Int32 rows wanted. Reply: FullInt32 rows sent, Int8 fetch flag (1 when
 * the cursor has no more rows), the rows (the inline values of each row, see
 * CursorVariables.readNormalVariablesFromStream), and, with the flag set and output parameters
 * given, the output parameters.
 */
public class CodecFetch extends CodecParams {

    public static final int END_OF_DATA = 1;

    private int numRows;
    private CursorVariables columns;
    private int rowCount;
    private int fetchFlag;

    CodecFetch(int numRows, CursorVariables columns, UnSyncVector outP, SspContext context) {
	// FETCH sends no input values, only the reference and the row count.
	super(16, context, null, outP);
	this.numRows = numRows;
	this.columns = columns;
    }

    void encodeBody() throws IOException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPInt32(numRows);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	rowCount = sis.readSSPFullInt32();
	fetchFlag = sis.readSSPInt8();
	// rowCount is the number of rows the server sent, which can be fewer than numRows. Each row is
	// read into the same columns object.
	for (int i = 0; i < rowCount; i++)
	    columns.readNormalVariablesFromStream(sis);
	// Output parameters follow only after the last row, and only when the caller passed a list for
	// them.
	if (fetchFlag == END_OF_DATA && outputParameters != null)
	    readOutputParameters();
    }

    public int getRowCount() {
	return rowCount;
    }

    public int getFetchFlag() {
	return fetchFlag;
    }
}
