package macromedia.sybaseutil;

/**
 * Base of the login authenticators: holds the server principal and exchanges tokens with the
 * server until the handshake is done.
 */
public abstract class AuthenticationBase
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Protected so subclasses can use the server principal when building their tokens.
	 */
	protected String principalName;

	public AuthenticationBase(String principalName)
	{
		this.principalName = principalName;
	}

	/**
	 * Takes the server's last token (null at the start) and returns the token to send next.
	 */
	public abstract byte[] negotiate(byte[] in) throws UtilException;
}
