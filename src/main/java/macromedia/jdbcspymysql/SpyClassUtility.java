/*
 * Chooses one SpyClassCreator when the class is initialized, based on the running Java version,
 * and routes connection wrapping through it.
 */
package macromedia.jdbcspymysql;

import java.sql.Connection;

import macromedia.mysqlutil.JvmVersion;

public class SpyClassUtility
{   
    /**
     * SCCS key.
     */
    private static String footprint = "$Revision: #1 $";
    
	public static SpyClassCreator classCreator = null;
	
	static{
		// Versions below 1.6 get the forwarding creator; all others get the JDBC 4.0 one.
		if(JvmVersion.getJavaVersion() < 1.6)
		{
			classCreator = new SpyClassCreatorForPreJDBC40();
		}else{
			classCreator = new SpyClassCreatorForJDBC40();
		}
	}
	
	public static SpyConnection wrapConnection(Connection connection, SpyLogger logger){
		return classCreator.createConnection(connection, logger);
	}
}
