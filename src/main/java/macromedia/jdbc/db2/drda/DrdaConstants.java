/*
 * Static constants for the DRDA package: two fixed byte sequences and a set of string literals.
 * Only the array references are final, so array elements and the non-final String fields are
 * shared state that any code can change.
 */
package macromedia.jdbc.db2.drda;

public class DrdaConstants
{
    static String footprint = "$Revision: #5 $";
    public static final byte[]  versionBytes  = {(byte)'v', (byte)0xd0};
    public static final byte[]  protocolHeader  = {(byte)0x06, (byte)0x71, (byte)0xe4, (byte)0xd0, (byte)0x00,(byte)0x01};
    public static String trueValue            = "true";
    public static String falseValue           = "false";
    public static String publicAuthId = "PUBLIC";
    public static String dot = ".";
    public static String defaultRelease = "31";
    public static String quoteChar = "'";
    public static String csIsolation = "CS";
    public static String isolationLevel = "ISO";
    /**
     * Holds the same text as isolationLevel but is a separate field; reassigning one leaves the
     * other unchanged.
     */
    public static String isoLevel = "ISO";
    public static String sysdSchema  = "SYSD";
    public static String neValue = "NE";
    public static String nullIdPackage = "NULLID";
    public static String ellefenId = "ELLEFEN";
    public static String zeroOne = "01";
    public static String version200 = "200";
}
