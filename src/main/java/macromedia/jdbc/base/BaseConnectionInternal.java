/*
 * Declares what an internal connection provides: the underlying JDBC connection and a bulk-load
 * object, either of which may fail with an SQLException.
 */
package macromedia.jdbc.base;

import java.sql.Connection;
import java.sql.SQLException;

import macromedia.jdbc.extensions.DDBulkLoad;

public interface BaseConnectionInternal {

	static String footprint = "$Revision: #1 $";
	
	public Connection getConnection() throws SQLException;
	public DDBulkLoad getBulkLoad() throws SQLException;
}
