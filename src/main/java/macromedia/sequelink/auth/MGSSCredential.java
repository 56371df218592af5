package macromedia.sequelink.auth;

/**
 * The account a security context is initiated for, as a provider hands it out.
 */
public interface MGSSCredential {

    /** The mechanism the credential was acquired for. */
    public String getMech();
}
