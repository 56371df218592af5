package macromedia.sequelink.ssp;

import java.io.IOException;

/**
 * OPEN (1): opens a context (a statement) under a parent context. The client numbers its
 * contexts itself, so requests chained behind the OPEN can already address the new context:
 * RefNum parent reference, Enum context type, RefNum new reference.
 */
public class CodecOpen extends CodecChainedPacket {

    /**
     * Shared by all contexts in the JVM. The synchronized NextReference keeps the numbers unique.
     */
    private static int lastReference = 0;

    private int parentReference;

    CodecOpen(int parentReference, SspContext context) {
	super(1, context);
	this.parentReference = parentReference;
	// 0 means not yet numbered; a context that already has a reference keeps it.
	if (context.reference == 0)
	    context.reference = NextReference();
    }

    private static synchronized int NextReference() {
	// On overflow past Integer.MAX_VALUE the numbering restarts at 1, so 0 and negative numbers
	// are never handed out.
	if (++lastReference <= 0)
	    lastReference = 1;
	return lastReference;
    }

    void encodeBody() throws IOException {
	sos.writeSSPRefNum(parentReference);
	sos.writeSSPEnum(context.type);
	sos.writeSSPRefNum(context.reference);
    }

    public boolean isOpenAtServer() {
	return isSuccessfullyProcessed();
    }
}
