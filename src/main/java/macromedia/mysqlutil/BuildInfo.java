package macromedia.mysqlutil;

/**
 * Container for build information.
 */
public class BuildInfo
{
    private static String footprint = "$Revision: #1 $";
}
