package macromedia.sequelink.auth;

/**
 * A security provider: the mechanisms it supports and their contexts.
 */
public interface MGSSProvider {

    /**
     * MGSSHandle passes a null secacct and INITIATE here.
     */
    public MGSSCredential acquireCredential(StringBuffer secacct, String mech, int intend) throws MGSSException;

    /**
     * MGSSHandle always passes 0 as connreq.
     */
    public MGSSContext getSecContext(String mech, int connreq) throws MGSSException;

    public String[] getMechs() throws MGSSException;

    public boolean isMechSupported(String mech) throws MGSSException;

    public boolean isMechSupported(String[] mechs) throws MGSSException;
}
