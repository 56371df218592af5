package macromedia.slutil;

/**
 * Creates the security contexts.
 */
public class UtilSecurityContextCreator
{
	/**
	 * Kerberos (JAAS and GSS-API) context for the given service principal.
	 */
	public static UtilSecurityContext createType4SecurityContext(String servicePrincipalName)
		throws UtilException
	{
		// Each call builds a new context.
		return new UtilType4SecurityContext(servicePrincipalName);
	}
}
