package macromedia.sequelink.auth;

/**
 * A provider bound to one mechanism, with the context and credential of one logon.
 */
public class MGSSHandle {

    /** Intent passed to acquireCredential: the client initiates the context. */
    public static final int INITIATE = 1;

    private MGSSProvider provider;
    private String mech;
    private MGSSContext context;
    private MGSSCredential credential;

    public MGSSHandle(MGSSProvider provider, String mech) {
	this.provider = provider;
	this.mech = mech;
    }

    public String getMech() {
	return mech;
    }

    public MGSSContext getContext() throws MGSSException {
	// The context is created once per handle and reused in every round, so the state of the
	// exchange carries from one token to the next.
	if (context == null)
	    context = provider.getSecContext(mech, 0);
	return context;
    }

    /**
     * Produces the next token for the server from the server's last token (null at the start).
     */
    public MGSSToken initSecContext(String serviceName, MGSSToken inToken) throws MGSSException {
	// The credential is acquired once, with no account given, for the client side.
	if (credential == null)
	    credential = provider.acquireCredential(null, mech, INITIATE);
	return getContext().initSecContext(credential, serviceName, inToken);
    }
}
