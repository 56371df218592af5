package macromedia.oracleutil;

/**
 * A channel that produces the client's security tokens of a challenge/response login: each call
 * takes the server's last token (null for the first) and returns the next one to send.
 */
public abstract class SecurityTokenProvider
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Calls come in login order, one for each server token; the channel keeps the state between
     * them.
     */
    public abstract byte[] nextToken(byte[] serverToken, int flags)
        throws CodecException;

    /**
     * Releases what the channel holds; nextToken must not be called afterwards.
     */
    public abstract void dispose()
        throws CodecException;
}
