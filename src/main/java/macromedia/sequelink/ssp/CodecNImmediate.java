package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * N IMMEDIATE (31): executes a list of SQL statements, as a statement batch: RefNum ref,
 * Int32 n, n times String sql. The reply, also on failure, holds Int32 k and the k update counts
 * of the statements done.
 */
public class CodecNImmediate extends CodecChainedPacket {

    private UnSyncVector statements;
    /**
     * Empty rather than null before a reply is read.
     */
    private int[] updateCounts = new int[0];

    CodecNImmediate(UnSyncVector statements, SspContext context) {
	super(31, context);
	this.statements = statements;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	// A null list sends a count of 0 and no statements.
	int n = (statements == null) ? 0 : statements.size();
	sos.writeSSPInt32(n);
	for (int i = 0; i < n; i++)
	    sos.writeSSPString((String) statements.elementAt(i));
    }

    /**
     * Read even on failure, so the counts of the statements done before the failure are kept.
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
}
