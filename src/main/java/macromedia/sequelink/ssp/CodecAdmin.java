package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * ADMIN (36), sent alone: attribute queries on the connection. RefNum ref, Int32 n, n attribute
 * lists (AttribList; entries with number AttribList.QUERY ask for an attribute). Reply: Int32 n,
 * n attribute lists holding the attributes asked for.
 */
public class CodecAdmin extends CodecChainedPacket {

    private UnSyncVector commands;
    /**
     * The list stays empty until a reply is decoded.
     */
    private UnSyncVector results = new UnSyncVector();

    CodecAdmin(SspContext context, UnSyncVector commands) {
	// 36 is the request number of ADMIN.
	super(36, context);
	this.commands = commands;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPInt32(commands.size());
	for (int i = 0; i < commands.size(); i++)
	    ((AttribList) commands.elementAt(i)).encode(sos);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	// The count comes from the reply, not from the number of lists sent.
	int n = sis.readSSPInt32();
	// A new vector is made for each reply, so a list returned earlier is not changed.
	results = new UnSyncVector();
	for (int i = 0; i < n; i++)
	    results.addElement(AttribList.decode(sis));
    }

    /**
     * The answer lists, one per list sent.
     */
    public UnSyncVector getResults() {
	return results;
    }
}
