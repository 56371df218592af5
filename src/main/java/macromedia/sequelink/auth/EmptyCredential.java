package macromedia.sequelink.auth;

/**
 * A credential holding no data: the mechanism finds the account itself (e.g. a Kerberos ticket
 * cache).
 */
public class EmptyCredential implements MGSSCredential {

    /**
     * Not tied to any mechanism, so this returns null.
     */
    public String getMech() {
	return null;
    }
}
