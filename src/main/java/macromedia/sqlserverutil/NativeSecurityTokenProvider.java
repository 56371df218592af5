/*
 * Produces security tokens through a native bridge object. The constructor loads the named
 * library, creates a native handle and initializes it with the URL and option. deriveToken then
 * asks the library for a token from that handle, and cleanup hands the handle back. Exceptions
 * from these native calls are rethrown as UtilException with a code and the underlying message.
 */
package macromedia.sqlserverutil;

import com.ellefen.util.UtilType2DLLInterface;

// Security token provider backed by the native type 2 library.
public class NativeSecurityTokenProvider extends SecurityTokenProvider
{
    private static String footprint = "$Revision: #1 $";
	UtilType2DLLInterface bridge;
	protected long handle = 0L;

	public NativeSecurityTokenProvider(String initializationURL, int option, String libName) throws UtilException
	{
		super(initializationURL);
		
		// Load and initialize the native library.
		try 
		{
			bridge = new UtilType2DLLInterface();
			bridge.init(libName);
		} 
		catch (Error e) 
		{
			// Problems loading a library show up as Errors such as UnsatisfiedLinkError, so they
			// are caught as Error and reported with the library name plus '.dll'.
			throw new UtilException(1037, bridge.getLibraryName() + ".dll");
		}

		try
		{
			handle = bridge.nativeCreate();
			bridge.nativeInitialize2(handle, initializationURL, option);
		} 
		catch (Exception e) 
		{
			throw new UtilException(1035, e.getMessage());
		}
		catch (Error e) 
		{
			throw new UtilException(1035, e.toString());
		}
	}

	public byte[] deriveToken(byte[] salt) throws UtilException 
	{
		try 
		{
			return bridge.nativeGetSecurityToken2(handle, salt, 0x81F);
		} 
		catch (Exception ex) 
		{
			throw new UtilException(1035, ex.getMessage());
		}
    }

	public void cleanup() throws UtilException 
	{
		try 
		{
			bridge.nativeCleanup(handle);
		} 
		catch (Exception ex) 
		{
			throw new UtilException(1000, ex.getMessage());
		}
	}
}
