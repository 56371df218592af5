/*
 * Declares the bulk-load contract: fifteen get/set pairs of settings, then operations that load a
 * table from a CSV file or a result set, export rows to a CSV file, check a table against a file,
 * and report or clear warnings. Counts, sizes, thresholds and the timeout are long values, while
 * the table name, code page and file names are Strings.
 */
package macromedia.jdbc.extensions;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * Loads rows into a table from a CSV file or a result set, and exports rows to a CSV file.
 */
public interface DDBulkLoad {

	public long getTimeout() throws SQLException;
	public void setTimeout(long timeout) throws SQLException;
	public String getTableName() throws SQLException;
	public void setTableName(String tableName) throws SQLException;
	public long getCharacterThreshold() throws SQLException;
	public void setCharacterThreshold(long bulkCharThreshold) throws SQLException;
	public long getBinaryThreshold() throws SQLException;
	public void setBinaryThreshold(long bulkBinaryThreshold) throws SQLException;
	public long getErrorTolerance() throws SQLException;
	public void setErrorTolerance(long errorTolerance) throws SQLException;
	public long getWarningTolerance() throws SQLException;
	public void setWarningTolerance(long warningTolerance) throws SQLException;
	public String getCodePage() throws SQLException;
	public void setCodePage(String codePage) throws SQLException;
	public long getReadBufferSize() throws SQLException;
	public void setReadBufferSize(long readBufferSize) throws SQLException;
	public long getBatchSize() throws SQLException;
	public void setBatchSize(long batchSize) throws SQLException;
	public long getStartPosition() throws SQLException;
	public void setStartPosition(long startPosition) throws SQLException;
	public long getNumRows() throws SQLException;
	public void setNumRows(long numRows) throws SQLException;
	public String getLogFile() throws SQLException;
	public void setLogFile(String logFileName) throws SQLException;
	public String getDiscardFile() throws SQLException;
	public void setDiscardFile(String discardFileName) throws SQLException;
	public String getConfigFile() throws SQLException;
	public void setConfigFile(String configFileName) throws SQLException;
	public Properties getProperties() throws SQLException;
	public void setProperties(Properties props) throws SQLException;
	/**
	 * The three load overloads differ only in their source, a File, a file name or a ResultSet,
	 * and each returns a long.
	 */
	public long load(File csvFile) throws SQLException;
	public long load(String csvFileName) throws SQLException;
	public long load(ResultSet sourceRS) throws SQLException;
	/**
	 * Only this export overload names a source result set; the other two take just the target
	 * file, as a File or as a name.
	 */
	public long export(ResultSet sourceRS, File csvFile) throws SQLException;
	public long export(File csvFile) throws SQLException;
	public long export(String csvFileName) throws SQLException;
	/**
	 * Unlike the other operations, this one returns Properties rather than a long.
	 */
	public Properties validateTableFromFile() throws SQLException;
	public SQLWarning getWarnings() throws SQLException;
	public void clearWarnings() throws SQLException;
	/**
	 * close is the only method here that declares no checked exception, so callers need not catch
	 * SQLException around it.
	 */
	public void close();
}
