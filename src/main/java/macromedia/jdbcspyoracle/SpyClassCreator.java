package macromedia.jdbcspyoracle;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates JDBC Spy objects for Spy connections, statements, etc.
 */
public interface SpyClassCreator {

    /**
     * Interface fields are implicitly public, static and final. Each implementing class declares
     * its own private footprint, which hides this one. The two implementations differ on failure:
     * the JDBC 4.0 creator swallows exceptions and may return null, while the pre-4.0 creator
     * constructs directly and lets constructor exceptions reach the caller.
     */
    public static String footprint = "$Revision: #1 $";


	/**
	 * Creates a SpyCallableStatement object from the specified CallableStatement.
     * @param stmt The CallableStatement to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The connection creating this statement
     * @return A new (Spy)CallableStatement.
     */
    public SpyCallableStatement newCallableStatement(CallableStatement stmt, SpyLogger log, SpyConnection connection);



	/**
     * Creates a SpyConnection object from the specified Connection.
     * @param conn The Connection object to spy on.
     * @param log The SpyLogger with which to log information.
     * @return A new (Spy)Connection.
     */
    public SpyConnection newConnection(Connection conn, SpyLogger log) ;



	/**
     * Creates a SpyDatabaseMetaData object from the specified DatabaseMetaData object.
     * @param meta The DatabaseMetaData object to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection this metadata belongs to.
     * @return A new SpyDatabaseMetaData object.
     */
    public SpyDatabaseMetaData newDatabaseMetaData(DatabaseMetaData meta, SpyLogger log, SpyConnection connection) ;


	/**
     * Creates a SpyParameterMetaData object from the specified ParameterMetaData object.
     * @param meta The ParameterMetaData object to spy on.
     * @param log The SpyLogger with which to log information.
     * @return A new SpyParameterMetaData object.
     */
    public SpyParameterMetaData newParameterMetaData(ParameterMetaData meta, SpyLogger log) ;
	

	/**
     * Creates a SpyPreparedStatement object from the specified PreparedStatement.
     * @param stmt The PreparedStatement to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection that created this statement.
     * @return A new (Spy)PreparedStatement.
     */
    public SpyPreparedStatement newPreparedStatement(PreparedStatement stmt, SpyLogger log, SpyConnection connection) ;


	/**
     * Creates a SpyResultSet object from the specified ResultSet object.
     * @param rs The ResultSet object to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection that created this statement.
     * @return A new (Spy)ResultSet.
     */
    public SpyResultSet newResultSet(ResultSet rs, SpyLogger log, SpyConnection connection) throws SQLException;

	/**
	 * Creates a SpyResultSet object from the specified
	 * SpyStatement and actual ResultSet object.
	 * @param spyStmt The SpyStatement that created the ResultSet.
	 * @param rs The (actual) ResultSet object to spy on.
	 * @param log The SpyLogger with which to log information.
	 * @param connection The SpyConnection that created this statement.
	 * @return A new SpyResultSet.
	 */
	public SpyResultSet newResultSet(SpyStatement spyStmt, ResultSet rs, SpyLogger log, SpyConnection connection) throws SQLException;

	/**
	 * Creates a SpyResultSetMetaData object from the specified ResultSetMetaData object.
     * @param meta The ResultSetMetaData object to spy on.
     * @param log The SpyLogger with which to log information.
     * @return A new SpyResultSetMetaData object.
     */
    public SpyResultSetMetaData newResultSetMetaData(ResultSetMetaData meta, SpyLogger log);


    /**
     * Creates a SpyStatement object from the specified Statement object.
     * @param stmt The Statement object to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection that created this statement.
     * @return A new (Spy)Statement.
     */
    public SpyStatement newStatement(Statement stmt, SpyLogger log, SpyConnection connection) ;

}
