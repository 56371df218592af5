package macromedia.oracleutil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Defines the native bridge class com.ellefen.util.UtilType2DLLInterface a second time, in a
 * class loader of its own, from the class file found beside the driver's classes.
 */
public class NativeInterfaceDefiner extends ClassLoader
{
    private static String footprint = "$Revision: #1 $";

    private static final String BRIDGE = "com.ellefen.util.UtilType2DLLInterface";

    public NativeInterfaceDefiner()
    {
        // The parent is the driver's own loader, but defineClass here still gives a class distinct
        // from the parent's copy.
        super(NativeInterfaceDefiner.class.getClassLoader());
    }

    /**
     * Returns the newly defined class, or null when its class file cannot be read or defined.
     */
    public Class defineNativeInterface()
    {
        InputStream in = NativeInterfaceDefiner.class.getResourceAsStream(
            "/" + BRIDGE.replace('.', '/') + ".class");
        if (in == null)
            return null;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
            byte[] code = bytes.toByteArray();
            // The class is defined under the BRIDGE name in this loader, apart from any class of
            // that name in the parent.
            return defineClass(BRIDGE, code, 0, code.length);
        }
        catch (Throwable t)
        {
            return null;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (Exception ignored)
            {
            }
        }
    }
}
