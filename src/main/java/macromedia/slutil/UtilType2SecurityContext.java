package macromedia.slutil;

/**
 * Security context backed by the native Type2 authentication DLL (on Windows).
 */
public class UtilType2SecurityContext extends UtilSecurityContext
{
	// Security services packages.
	public static final int SECURITY_PACKAGE_NEGOTIATE = 0x00000001;
	public static final int SECURITY_PACKAGE_NTLM = 0x00000002;
	public static final int SECURITY_PACKAGE_KERBEROS = 0x00000003;

	// Context services flags for setting up context-based security.
	public static final int ISC_REQ_CONFIDENTIALITY = 0x00000010;
	public static final int ISC_REQ_REPLAY_DETECT = 0x00000004;
	public static final int ISC_REQ_SEQUENCE_DETECT = 0x00000008;
	public static final int ISC_REQ_CONNECTION = 0x00000800;
	public static final int ISC_REQ_MUTUAL_AUTH = 0x00000002;
	public static final int ISC_REQ_DELEGATE = 0x00000001;

	/**
	 * Handle from nativeCreate; it is passed back to every native call and freed by cleanup.
	 */
	private long nativeDataPtr = 0;		// Data holder in the DLL for multiple calls.
	UtilType2DLLInterface04 dllInterface;

	public UtilType2SecurityContext(String servicePrincipalName, int securityServicesFlags, String guiLibPathName) throws UtilException
	{
		super(servicePrincipalName);

		dllInterface = new UtilType2DLLInterface04(guiLibPathName);

		// The native structure is created before initialization; if initialization fails it is not
		// cleaned up here.
		nativeDataPtr = dllInterface.nativeCreate();

		try
		{
			dllInterface.nativeInitialize2(nativeDataPtr, servicePrincipalName, securityServicesFlags);
		}
		catch (Exception f)
		{
			throw new UtilException(1035, f.getMessage());
		}
 	}

    /**
        Get a security token to send to the ODBC server.
		This method is called for both the initial token and the final token.
        @param token the native security token
        Returns the token to send to the ODBC server.
	*/
	// The default context services flags are 0x081F: connection, confidentiality, sequence detect,
	// replay detect, mutual authentication and delegation.
	public byte[] getSecurityToken(byte[] token) throws UtilException
	{
        try
		{
			// 0x800|0x10|0x8|0x4|0x2|0x1 = 0x81F.
			return dllInterface.nativeGetSecurityToken2
			   (nativeDataPtr, token, (ISC_REQ_CONNECTION | ISC_REQ_CONFIDENTIALITY | ISC_REQ_SEQUENCE_DETECT
					| ISC_REQ_REPLAY_DETECT | ISC_REQ_MUTUAL_AUTH | ISC_REQ_DELEGATE));
		}
		catch (Exception f)
		{
			throw new UtilException(1035, f.getMessage());
		}
    }

    /**
        Get a security token to send to the ODBC server.
        @param token the native security token
        @param securityServiceFlags the security service flags to be set
        @return  the token to send to the ODBC server.
    */
    public byte[] getSecurityToken2(byte[] token, int securityServiceFlags) throws UtilException
    {
        try
        {
            return dllInterface.nativeGetSecurityToken2
               (nativeDataPtr, token, securityServiceFlags);
        }
        catch (Exception f)
        {
            throw new UtilException(1035, f.getMessage());
        }
    }

    /* Clean up the identity and release all resources used
	*/
    public void cleanup() throws UtilException
    {
        try
        {
            // After cleanup the handle must not be reused.
            dllInterface.nativeCleanup(nativeDataPtr);
        }
        catch (Exception e)
        {
            throw new UtilException(1000, e.getMessage());
        }
    }
}
