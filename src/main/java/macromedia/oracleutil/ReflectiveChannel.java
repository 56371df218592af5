/*
 * Runs the same create, initialize, token and cleanup sequence as NativeChannel, but on an
 * instance of a Class passed in. Each method is found by name and parameter types through
 * reflection. The handle is kept boxed, as nativeCreate returned it, and handed back on every
 * later call. The token method is looked up once in the constructor, while cleanup is looked up
 * only when dispose runs.
 */
package macromedia.oracleutil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Token channel over the native bridge class as defined by NativeInterfaceDefiner in its own
 * class loader, so that the native library can be bound to it; calls go through reflection.
 */
public class ReflectiveChannel extends SecurityTokenProvider
{
    private static String footprint = "$Revision: #1 $";

    private Object bridge;
    private Object handle;
    private Method getToken;

    public ReflectiveChannel(Class channelClass, String initializationString, int option,
                             String libraryPath)
        throws CodecException
    {
        try
        {
            // Needs an accessible no-argument constructor; any failure becomes code 1035 with the
            // exception text.
            bridge = channelClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new CodecException(1035, e.toString());
        }

        try
        {
            channelClass.getMethod("init", new Class[] {String.class})
                .invoke(bridge, new Object[] {libraryPath});
        }
        catch (Exception e)
        {
            // The library name is looked up only to build the message, and a failure of that
            // lookup is ignored.
            String library = "";
            try
            {
                library = (String) channelClass.getMethod("getLibraryName", new Class[0])
                    .invoke(bridge, new Object[0]);
            }
            catch (Exception ignored)
            {
            }
            throw new CodecException(1037, library + ".dll");
        }

        try
        {
            // invoke returns the native long boxed as a Long; reflection unboxes it again wherever
            // it is passed to a long parameter.
            handle = channelClass.getMethod("nativeCreate", new Class[0]).invoke(bridge, new Object[0]);
            channelClass.getMethod("nativeInitialize2", new Class[] {long.class, String.class, int.class})
                .invoke(bridge, new Object[] {handle, initializationString, Integer.valueOf(option)});
            // Looking this up now makes a missing token method fail construction instead of the
            // first nextToken call.
            getToken = channelClass.getMethod("nativeGetSecurityToken2",
                new Class[] {long.class, byte[].class, int.class});
        }
        catch (InvocationTargetException e)
        {
            // InvocationTargetException wraps what the bridge method itself threw, so that target
            // is reported rather than the wrapper.
            throw new CodecException(1035, e.getTargetException().toString());
        }
        catch (Exception e)
        {
            throw new CodecException(1035, e.toString());
        }
    }

    public byte[] nextToken(byte[] serverToken, int flags)
        throws CodecException
    {
        try
        {
            // The same boxed handle from the constructor is reused, and flags is boxed to match
            // the int parameter.
            return (byte[]) getToken.invoke(bridge, new Object[] {handle, serverToken, Integer.valueOf(flags)});
        }
        catch (InvocationTargetException e)
        {
            throw new CodecException(1035, e.getTargetException().getMessage());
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
            // Found on bridge's runtime class, which is the channelClass given to the constructor.
            bridge.getClass().getMethod("nativeCleanup", new Class[] {long.class})
                .invoke(bridge, new Object[] {handle});
        }
        catch (InvocationTargetException e)
        {
            throw new CodecException(1000, e.getTargetException().getMessage());
        }
        catch (Exception e)
        {
            throw new CodecException(1000, e.getMessage());
        }
    }
}
