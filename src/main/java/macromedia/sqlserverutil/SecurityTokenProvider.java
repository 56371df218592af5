/*
 * Abstract base for token providers: getSecurityToken passes its input unchanged to the subclass's
 * deriveToken, and cleanup is left for the subclass to release what it holds.
 */
package macromedia.sqlserverutil;

public abstract class SecurityTokenProvider extends AuthenticatorBase
{
    private static String footprint = "$Revision: #6 $";

    public SecurityTokenProvider(final String s) throws UtilException {
        super(s);
    }

    public abstract byte[] deriveToken(final byte[] input) throws CodecException;

    public byte[] getSecurityToken(final byte[] inputToken) throws CodecException {
        return deriveToken(inputToken);
    }

    public abstract void cleanup() throws CodecException;
}
