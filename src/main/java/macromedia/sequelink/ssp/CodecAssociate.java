package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.slutil.UtilException;

/**
 * ASSOCIATE (2): prepares the SQL text on the statement: RefNum ref, String sql.
 */
public class CodecAssociate extends CodecChainedPacket {

    private String statement;

    /**
     * The RefNum comes first, so the server attaches the SQL text to this statement's context.
     */
    CodecAssociate(String statement, SspContext context) {
	super(2, context);
	this.statement = statement;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPString(statement);
    }
}
