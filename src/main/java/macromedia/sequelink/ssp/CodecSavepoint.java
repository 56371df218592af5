package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.slutil.UtilException;

/**
 * SAVEPOINT: set (39), roll back to (40), release (41): RefNum ref, String savepoint name.
 */
public class CodecSavepoint extends CodecChainedPacket {

    private String name;

    /**
     * The type picks set, roll back to or release; all three send the same body.
     */
    CodecSavepoint(int type, SspContext context, String name) {
	super(type, context);
	this.name = name;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPString(name);
    }
}
