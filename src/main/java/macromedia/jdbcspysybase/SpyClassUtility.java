/*
 * Picks the spy factory once, when the class is initialised, from the running Java version, and
 * creates connection spies through it.
 */
package macromedia.jdbcspysybase;

import java.sql.Connection;

import macromedia.sybaseutil.SystemInfo;

/**
 * Static utility class used to acquire the version specific classes.
 */
public class SpyClassUtility {
    private static String footprint = "$Revision: #1 $";
    public static SpyClassCreator classCreator;
    static{
       classCreator = null; 
       
       // A version below 1.6, such as 1.5, selects the pre-4.0 creator; 1.6 or higher selects the
       // 4.0 one.
       if ( SystemInfo.getJavaVersion() <1.6  )
    	   classCreator = new SpyClassCreatorForPreJDBC40();
       else
    	   classCreator = new SpyClassCreatorForJDBC40();
    }
    
	public static SpyConnection createConnection (
			Connection connection, SpyLogger logger ){
        return classCreator.createConnection(connection, logger);
    }

}
