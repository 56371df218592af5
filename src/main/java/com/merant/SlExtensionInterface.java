package com.merant;

import java.sql.SQLException;

/**
 * Identifies the application and the OEM that embeds the driver to the server.
 */
public interface SlExtensionInterface {

	/**
	 * Passes the embedding application's ID to the server; failures surface as SQLException.
	 */
	public void setApplicationId(String id) throws SQLException;
	/**
	 * Passes the OEM's ID to the server, separately from the application ID.
	 */
	public void setOemId(String id) throws SQLException;
}
