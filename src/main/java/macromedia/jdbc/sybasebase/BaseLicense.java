package macromedia.jdbc.sybasebase;

/**
 * This class determines the licensing strategy and major/minor license versions based 
 * on the driver/database. DB-specific implementations may override methods.  
 */
public class BaseLicense
{
    private static String footprint = "$Revision: #1 $";

    
    /**
     * Get the major version
     */
    public int getMajorVer() 
    {
        // The version is 0.0 by default. Driver-specific licences override both parts.
        return 0;
    }
    
    /**
     * Get the minor version
     */
    public int getMinorVer() 
    {
        return 0;
    }

    
    /**
     * Do a check of the CPU
     */
    public boolean doCPUCheck() 
    {
        // This answers true unless a subclass overrides it.
        return true;
    }
    
}
