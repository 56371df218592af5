package macromedia.jdbc.sqlserverbase;

/**
 * Provide version information for the driver.
 */
public class BaseLicense {
    private static String footprint = "$Revision: #1 $";

    /**
     * Supply the driver major version number.
     *
     * @return the major version number.
     */
    public int getMajorVer() {
        // Both version methods return 0 and doCPUCheck always returns true. None of them reads any
        // state.
        return 0;
    }

    /**
     * Supply the driver minor version number.
     *
     * @return the minor version number.
     */
    public int getMinorVer() {
        return 0;
    }

    /** Is this a CPU licensed driver? */
    public boolean doCPUCheck() {
        // This is a fixed answer and does not depend on the machine.
        return true;
    }
}
