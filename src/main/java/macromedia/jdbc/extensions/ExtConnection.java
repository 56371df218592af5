/*
 * Declares what a connection offers beyond java.sql.Connection. It has setter and getter pairs for
 * client and application information, four setCurrentUser overloads taking a user name or a
 * Subject, each with or without option Properties, plus resetUser, attributes by name, abort,
 * array creation, charset queries and a network timeout. Every method declares SQLException.
 */
package macromedia.jdbc.extensions;

import java.sql.Array;
import java.sql.SQLException;
import java.util.Properties;

import javax.security.auth.Subject;

/**
 * Driver extensions a connection offers beyond java.sql.Connection: client information,
 * re-authentication, attributes, abort and the statement pool monitor.
 */
public interface ExtConnection {

	public void abortConnection() throws SQLException;
	public void setAttribute(String name, Object value) throws SQLException;
	public Object getAttribute(String name) throws SQLException;
	public void setClientApplicationName(String name) throws SQLException;
	public String getClientApplicationName() throws SQLException;
	/**
	 * The application name has its own pair beside the client application name, as accounting info
	 * and program ID do below; the interface itself ties neither pair to the other.
	 */
	public void setApplicationName(String name) throws SQLException;
	public String getApplicationName() throws SQLException;
	public void setClientHostName(String name) throws SQLException;
	public String getClientHostName() throws SQLException;
	public void setClientUser(String user) throws SQLException;
	public String getClientUser() throws SQLException;
	public void setClientAccountingInfo(String info) throws SQLException;
	public String getClientAccountingInfo() throws SQLException;
	public void setAccountingInfo(String info) throws SQLException;
	public String getAccountingInfo() throws SQLException;
	public void setClientProgramID(String id) throws SQLException;
	public String getClientProgramID() throws SQLException;
	public void setProgramID(String id) throws SQLException;
	public String getProgramID() throws SQLException;
	/**
	 * The user is read back through one getter, whichever of the four setCurrentUser forms set it.
	 */
	public String getCurrentUser() throws SQLException;
	public void setCurrentUser(String user) throws SQLException;
	public void setCurrentUser(String user, Properties options) throws SQLException;
	public void setCurrentUser(Subject subject) throws SQLException;
	public void setCurrentUser(Subject subject, Properties options) throws SQLException;
	public void resetUser() throws SQLException;
	public boolean supportsReauthentication() throws SQLException;
	public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException;
	public Array createArray(String typeName, Object[] elements) throws SQLException;
	public String getCommunicationCharset() throws SQLException;
	public String getUnicodeCommunicationCharset() throws SQLException;
	/**
	 * The timeout is an int count of milliseconds, and getNetworkTimeout reads it back in the same
	 * unit.
	 */
	public void setNetworkTimeout(int milliseconds) throws SQLException;
	public int getNetworkTimeout() throws SQLException;
}
