package macromedia.jdbcspydb2;

/**
 * The creator for runtimes older than Java 1.6. The plain spy classes do not implement the
 * JDBC 4 interfaces of the running platform, so the spies are the same as for JDBC 4.0.
 */
public class SpyClassCreatorForPreJDBC40 extends SpyClassCreatorForJDBC40
{
    /**
     * Adds nothing; every creator method is inherited unchanged from the JDBC 4.0 creator.
     */
    private static String footprint = "$Revision: #1 $";
}
