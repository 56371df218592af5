package com.ellefen.jdbc.extensions;

import java.sql.SQLException;

/**
 * Identifies the application that embeds the driver to the server.
 */
public interface SlExtensionInterface {

	/**
	 * Passes the embedding application's ID to the server; failures surface as SQLException.
	 */
	public void setApplicationId(String id) throws SQLException;
}
