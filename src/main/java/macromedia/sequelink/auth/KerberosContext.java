package macromedia.sequelink.auth;

import java.io.IOException;
import java.util.Properties;

import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilSecurityContext;
import macromedia.slutil.UtilSecurityContextCreator;

/**
 * Kerberos implementation of MGSSContext.
 *
 */
public class KerberosContext implements MGSSContext {

    private byte[] ticket;
    private boolean established;
    private String principalName;
    private Properties attributes;
    UtilSecurityContext securityContext;

    /**
     * Creates a new KerberosContext object.
     *
     * @param principalName The principal name kept by this context.
     *
     * @exception UtilException Declared by the constructor.
     */
    KerberosContext(String principalName) throws macromedia.slutil.UtilException {
        this.principalName = principalName;
    }


    /**
     * Creates a type 4 security context for the given service, obtains its security token and
     * returns it. The context is established after a single call.
     *
     * @param acct The credential; not used.
     * @param service_instance_realm The service the security context is created for.
     * @param in_token The input token; not used.
     *
     * @return A token holding the obtained ticket.
     *
     * @exception macromedia.sequelink.auth.MGSSException If the security context or its token could not be obtained.
     */
    public MGSSToken initSecContext(MGSSCredential acct, String service_instance_realm, MGSSToken in_token) throws MGSSException {
        try {
            // Each call replaces the previous security context and ticket, so calling again
            // discards the earlier ones.
            securityContext = UtilSecurityContextCreator.createType4SecurityContext(service_instance_realm);
            // The ticket is asked for with a null input token, so no reply from the peer is fed
            // in; the context counts as established after this one round.
            ticket = this.securityContext.getSecurityToken(null);
        } catch (UtilException ue) {
            // Any UtilException from creating the context or getting its token becomes
            // MGSSException 13, and the cause is not kept. The established flag stays as it was.
            throw new MGSSException(13);
        }
        // Set only after the ticket was obtained, so a failed call never marks the context
        // established.
        established = true;
        return new MGSSToken(this.ticket);
    }


    /**
     * Accepting a security context is not supported.
     */
    public MGSSToken acceptSecContext(MGSSCredential acct, MGSSToken out_token) throws MGSSException {
        // This context can only initiate, so every accept request fails with MGSSException 19.
        throw new MGSSException(19);
    }


    public void setAttribs(Properties attrs) throws MGSSException {
        this.attributes = attrs;
    }


    public Properties getAttribs() throws MGSSException {
        return this.attributes;
    }

    public boolean isEstablished() {
        return this.established;
    }


    /**
     * The token's bytes are written as a single SSP binary value, which unstreamToken reads back
     * with the matching read call.
     */
    public void streamToken(SspOutputStream stream, MGSSToken token) throws IOException, macromedia.slutil.UtilException {
        try {
            stream.writeSSPBinaryType(token.getBytes());
        } catch (MGSSException mgsse) {
            // a token whose bytes can't be read is not written
        }
    }

    public MGSSToken unstreamToken(SspInputStream stream) throws IOException, MGSSException, macromedia.slutil.UtilException {
        // The bytes read are wrapped unchanged; no check is made that they hold a ticket.
        return new MGSSToken(stream.readSSPBinaryType());
    }
}
