/*
 * Interface for one security mechanism's context. initSecContext turns the server's last token
 * (null at the start) into the next token to send, using the credential and the service name.
 * streamToken and unstreamToken write tokens to, and read them from, the SSP streams.
 */
package macromedia.sequelink.auth;

import java.io.IOException;
import java.util.Properties;

import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * A security context of one mechanism: produces the tokens sent to the server.
 */
public interface MGSSContext {

    public MGSSToken initSecContext(MGSSCredential acct, String service_instance_realm, MGSSToken in_token)
	throws MGSSException;

    public MGSSToken acceptSecContext(MGSSCredential acct, MGSSToken out_token) throws MGSSException;

    public void setAttribs(Properties attrs) throws MGSSException;

    public Properties getAttribs() throws MGSSException;

    public boolean isEstablished();

    public void streamToken(SspOutputStream stream, MGSSToken token) throws IOException, UtilException;

    public MGSSToken unstreamToken(SspInputStream stream) throws IOException, MGSSException, UtilException;
}
