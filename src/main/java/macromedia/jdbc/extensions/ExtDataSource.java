package macromedia.jdbc.extensions;

import java.sql.SQLException;

/**
 * Driver extensions of a data source: the user a connection authenticates as.
 */
public interface ExtDataSource {

	public String getAuthenticatedUser() throws SQLException;
	/**
	 * The same query, for a given user.
	 */
	public String getAuthenticatedUser(String user) throws SQLException;
}
