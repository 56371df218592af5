package macromedia.jdbc.extensions;

import java.sql.SQLException;

/**
 * Driver extensions of a pooled connection: the user it is authenticated as.
 */
public interface ExtPooledConnection {

	public String getCurrentUser() throws SQLException;
	/**
	 * Sets the user the pooled connection is authenticated as.
	 */
	public void setCurrentUser(String user) throws SQLException;
}
