package macromedia.jdbcspysqlserver;

import java.sql.Connection;

import macromedia.sqlserverutil.JavaVersion;

/**
 * Factory class to instantiate a SpyClassCreator. Determines by the Java
 * version the driver is running on what type the factory needs to create.
 */
public class SpyClassUtility {

    private static String footprint = "$Revision: #1 $";

    public static SpyClassCreator factory = null;

    /** Other names the spies read the factory under; set with it below. */
    public static SpyClassCreator resultSetFactory = null;
    public static SpyClassCreator instance = null;

    static {
        // Determine the SpyClassCreator we should use based on the Java
        // version the driver is running on.

        factory = null;

        // Versions below 1.6 get the pre-4.0 spies built by constructor. 1.6 and above get the 4.0
        // spies loaded by name.
        if (JavaVersion.getVersion() < 1.6) {
            factory = new SpyClassCreatorForPreJDBC40();
        }
        else {
            factory = new SpyClassCreatorForJDBC40();
        }
        resultSetFactory = factory;
        instance = factory;
    }

    /**
     * Create and initialize a SpyConnection
     * 
     * @param delegate
     *            The Connection to bind
     * @param logger
     *            the logger we should use to report
     * @return an initialized SpyConnection
     */
    public static SpyConnection createConnection(Connection delegate,
                                                 SpyLogger logger) {
        // Calling this static method runs the static initializer first, so factory is already set
        // here.
        return factory.createConnection(delegate, logger);
    }
}
