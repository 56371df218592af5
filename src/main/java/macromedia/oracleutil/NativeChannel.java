/*
 * Opens a native security session through the bridge and forwards each token request to it by
 * handle. The constructor loads the library, creates a handle, and initializes it with the given
 * string and option. nextToken and dispose then pass that same handle back.
 */
package macromedia.oracleutil;

import com.ellefen.util.UtilType2DLLInterface;

/**
 * Token channel backed by the native authentication library, called directly.
 */
public class NativeChannel extends SecurityTokenProvider
{
    private static String footprint = "$Revision: #1 $";

    private UtilType2DLLInterface bridge;
    private long handle;

    public NativeChannel(String initializationString, int option, String libraryPath)
        throws CodecException
    {
        bridge = new UtilType2DLLInterface();
        try
        {
            // A load failure comes as an Error rather than an Exception, and is reported as code
            // 1037 with the library file name.
            bridge.init(libraryPath);
        }
        catch (Error e)
        {
            throw new CodecException(1037, bridge.getLibraryName() + ".dll");
        }

        try
        {
            // Errors are caught here too, so a failure to link a native method still becomes a
            // CodecException.
            handle = bridge.nativeCreate();
            bridge.nativeInitialize2(handle, initializationString, option);
        }
        catch (Exception e)
        {
            throw new CodecException(1035, e.getMessage());
        }
        catch (Error e)
        {
            throw new CodecException(1035, e.toString());
        }
    }

    public byte[] nextToken(byte[] serverToken, int flags)
        throws CodecException
    {
        try
        {
            // Only Exception is caught in this method, so an Error from this call propagates
            // unchanged.
            return bridge.nativeGetSecurityToken2(handle, serverToken, flags);
        }
        catch (Exception e)
        {
            throw new CodecException(1035, e.getMessage());
        }
    }

    public void dispose()
        throws CodecException
    {
        try
        {
            bridge.nativeCleanup(handle);
        }
        catch (Exception e)
        {
            throw new CodecException(1000, e.getMessage());
        }
    }
}
