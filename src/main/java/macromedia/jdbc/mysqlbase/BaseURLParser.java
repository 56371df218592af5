package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * This interface parses the DB-specific connection string and returns 
 * if it is valid or invalid.
 *
 */
public interface BaseURLParser
{
    /**
     * As an interface field, this is implicitly final and shared by all implementations.
     */
    public static String footprint = "$Revision: #1 $";
    
    /**
	 * Test if URL is valid.
	 *
 	 * @param driverName the name of the driver 
	 * @param url connection URL
	 * @param properties connection properties
	 *
	 * @returns true if URL is valid
	 *
	 * @throws SQLException 
	 */
	boolean parse(String driverName, String url, ConnectionProperties properties)
	throws SQLException;
}
