package macromedia.jdbc.extensions;

import java.sql.SQLException;

/**
 * Driver extensions of database metadata: the longest values the client information fields take.
 */
public interface ExtDatabaseMetaData {

	/**
	 * Each method gives the length of one client information field.
	 */
	public int getClientApplicationNameLength() throws SQLException;
	public int getClientUserLength() throws SQLException;
	public int getClientHostNameLength() throws SQLException;
	public int getClientAccountingInfoLength() throws SQLException;
	public int getClientProgramIDLength() throws SQLException;
	/**
	 * Client action, ID and module have lengths here but no setters in ExtConnection.
	 */
	public int getClientActionLength() throws SQLException;
	public int getClientIDLength() throws SQLException;
	public int getClientModuleLength() throws SQLException;
}
