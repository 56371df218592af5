package macromedia.sqlserverutil;

/**
 * Base of the login token sources (Kerberos, native library): each turns the server's token into
 * the next token to send, for the service it was created for.
 */
public abstract class AuthenticatorBase
{
    private static String footprint = "$Revision: #1 $";

    protected String serviceName;

    public AuthenticatorBase(String serviceName)
    {
        this.serviceName = serviceName;
    }

    /**
     * Turns the server's token into the next token to send, for serviceName.
     */
    public abstract byte[] getSecurityToken(byte[] inputToken) throws CodecException;

    public abstract void cleanup() throws CodecException;
}
