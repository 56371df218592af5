package com.merant.datadirect.jdbc.extensions;

import java.sql.SQLException;

/**
 * A connection of an embedded driver, unlocked by the embedding application's ID.
 */
public interface ExtEmbeddedConnection {

	/**
	 * The result tells whether the given ID unlocked this connection; failures surface as
	 * SQLException.
	 */
	public boolean unlock(String id) throws SQLException;
}
