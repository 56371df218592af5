package macromedia.jdbcspyoracle;

import java.sql.Connection;

import macromedia.oracleutil.JavaVersion;

public class SpyClassUtility {

	private static String footprint = "$Revision: #1 $";


    /**
     * Public and non-final, but assigned only in the static initializer below.
     */
    static public SpyClassCreator creator = null;

    // Picks the JDBC 4.0 spy classes when running on Java 1.6 or later
    static {

        // Versions below 1.6 select the pre-4.0 creator, for example 1.5. A value of 1.6 or higher
        // selects the JDBC 4.0 creator.
        double ver = JavaVersion.getSpecVersion();
        if (ver < 1.6) {
            creator = new SpyClassCreatorForPreJDBC40();
        } else {
            creator = new SpyClassCreatorForJDBC40();
        }

    }

	/**
     * Creates a SpyConnection object from the specified Connection.
     * @param conn The Connection object to spy on.
     * @param logger The SpyLogger with which to log information.
     * @return A new (Spy)Connection.
     */

    static public SpyConnection createConnection (Connection conn, SpyLogger logger){
        // This may return null when the JDBC 4.0 creator fails to build the connection spy.
        return creator.newConnection (conn, logger);
    }

}
