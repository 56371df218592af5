package macromedia.sequelink.auth;

/**
 * KerberosProvider is an implementation of a MGSSProvider that handles the mechanism named
 * "Kerberos".
 *
 */
public class KerberosProvider implements MGSSProvider {

    /**
     * Never assigned here, so every context created by this provider gets this field's default
     * value.
     */
    private String principalName;
    private static final String KERBEROS = "Kerberos";

    /**
     * Acquire an account to use for a mech. This method does nothing except return a credential containing no
     * data.
     *
     * @param secacct Arbitrary credential information; not used.
     * @param mech The mechanism name; not used.
     * @param intend Intent to initiate or accept a security context; not used.
     *
     * @return An empty credential.
     *
     * @exception MGSSException This is never thrown.
     */
    public MGSSCredential acquireCredential(StringBuffer secacct, String mech, int intend) throws MGSSException {
        // Kerberos contexts ignore the credential, so an empty one is enough for any account or
        // intent.
        return new EmptyCredential();
    }


    public MGSSContext getSecContext(String mech, int connreq) throws MGSSException {

        // The mechanism name is compared ignoring case, so "kerberos" and "KERBEROS" are accepted
        // too; any other name fails with MGSSException 1.
        if (!KERBEROS.equalsIgnoreCase(mech)) {
            throw new MGSSException(1);
        }

        try {
            return new KerberosContext(this.principalName);
        } catch (macromedia.slutil.UtilException ue) {
            // A failing constructor is reported with the same code 13 used for context failures.
            throw new MGSSException(13);
        }
    }


    /**
     * @return The names of the mechanisms supported by this provider.
     */
    public String[] getMechs() throws MGSSException {
        return new String[] { KERBEROS } ;
    }


    public boolean isMechSupported(String mech) throws MGSSException {
        return KERBEROS.equalsIgnoreCase(mech);
    }


    public boolean isMechSupported(String[] mechs) throws MGSSException {

        // A null array throws NullPointerException here, while a null element simply does not
        // match.
        for (int i = 0, len = mechs.length; i < len; ++i) {
            if (KERBEROS.equalsIgnoreCase(mechs[i]))
                return true;
        }

        return false;
    }

}
