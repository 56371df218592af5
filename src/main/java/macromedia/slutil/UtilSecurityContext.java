package macromedia.slutil;

/**
 * A security context that produces the authentication tokens for one service principal.
 */
public abstract class UtilSecurityContext
{
	protected String servicePrincipalName;

	public UtilSecurityContext(String servicePrincipalName)
	{
		this.servicePrincipalName = servicePrincipalName;
	}

	/**
	 * Returns the next token for the server; null starts the exchange.
	 */
	public abstract byte[] getSecurityToken(byte[] token) throws UtilException;

	/**
	 * Releases what the context holds once the token exchange is over.
	 */
	public abstract void cleanup() throws UtilException;
}
