package macromedia.jdbcspydb2;

import java.sql.Connection;

import macromedia.db2util.JavaVersion;

/**
 * Class to handle the creation of proxies to JDBC classes.
 */
public class SpyClassUtility {

    private static String footprint = "$Revision: #1 $";
     
    /** Object that calls the class constructors */
    public static SpyClassCreator creator = null;

    /** if the version of java is 1.5 or earlier then we load the 
     * SpyClassCreatorForPreJDBC40 for later versions we load the SpyClassCreatorForJDBC40
     */
    static {
    	// The choice is made once, when the class is loaded, and holds for the life of the JVM;
    	// any version below 1.6 gets the pre-JDBC 4.0 creator.
    	if(JavaVersion.getVersion() < 1.6D) {
    		creator = new macromedia.jdbcspydb2.SpyClassCreatorForPreJDBC40();
    	}else {
    		creator = new macromedia.jdbcspydb2.SpyClassCreatorForJDBC40();
    	}
    }
    
	
	
    /**
     * Return a SpyConnection wrapper for the given JDBC Connection.
     */
    public static SpyConnection createConnection(Connection delegate, SpyLogger logger) {
        // All connection spies are built by the creator chosen in the static block.
        return creator.createConnection (delegate, logger);
    }

  
}
