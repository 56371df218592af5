package macromedia.slutil;

import java.io.File;

/**
    Interface to the native authentication DLL for the JDBC Type2 driver (on Windows)
*/
public class UtilType2DLLInterface04 {

    /**
     * Static and unsynchronized: the library is loaded at most once per class loader, though two
     * threads may both attempt it at first.
     */
    static boolean loaded = false;

    private static final String type2DLLName = "DDJDBCAuth04";
    private static final String type2DLL64Name = "DDJDBC64Auth04";
    private static final String type2DLLx64Name = "DDJDBCx64Auth04";

    public UtilType2DLLInterface04(String guiLibPathName) throws UtilException
    {
        if (!loaded)
        {
            try
            {
                // A directory overrides the library path; a missing trailing separator is added
                // before the file name.
                if (guiLibPathName != null && !guiLibPathName.equals(""))
                {
                    if (guiLibPathName.endsWith(File.separator))
                        System.load(guiLibPathName+getLibraryName()+".dll");
                    else
                        System.load(guiLibPathName+File.separatorChar+getLibraryName()+".dll");
                }
                else
                    System.loadLibrary(getLibraryName());

                loaded = true;
            }
            catch (java.lang.Error e)
            {
                throw new UtilException(1037, getLibraryName()+".dll");
            }
        }
    }
        
    // Name of the native library for the current architecture.
    public String getLibraryName()
    {
        // The library name depends on os.arch: ia64 and amd64 each have their own build, and every
        // other architecture uses the default one.
        if (System.getProperty("os.arch").equals("ia64"))
            return type2DLL64Name;
        else if (System.getProperty("os.arch").equals("amd64"))
            return type2DLLx64Name;
        else
            return type2DLLName;
    }

    // Methods implemented in the DLL
    
    /**
        Create data structure in the DLL
    */
    public native long nativeCreate();
    
    /**
        Specify the database for which authentication is desired
    */
    public native void nativeInitialize2(long securityContext, String databaseName, int securityServicesFlags) throws Exception;

    public native void nativeInitialize(long securityContext, String databaseName) throws Exception;

    /**
        Get the next blob of authentication data
    */
    public native byte[] nativeGetSecurityToken2(long securityContext, byte[] token, int securityServicesFlags) throws Exception;

    public native byte[] nativeGetSecurityToken(long securityContext, byte[] token) throws Exception;

    /**
        Release resources used during the user authentication
    */
    public native void nativeCleanup(long securityContext) throws Exception;
}
