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
 * Creates the JDBC 4.0 Spy classes by reflection, so that they are only
 * loaded when running on Java 1.6 or later.
 */
public class SpyClassCreatorForJDBC40 implements SpyClassCreator {
    /**
     * Revision marker string; it hides the constant inherited from SpyClassCreator.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * The classes are named as strings and loaded through Class.forName, so the JDBC 4.0 classes
     * load only when this creator is used. A renamed or moved class is not caught at compile time;
     * the factory method then returns null.
     */
    static String callableStatementClassName      =       "macromedia.jdbcspyoracle.SpyCallableStatement40";
    static String connectionClassName             =       "macromedia.jdbcspyoracle.SpyConnection40";
    static String databaseMetaDataClassName       =       "macromedia.jdbcspyoracle.SpyDatabaseMetaData40";
    static String pooledConnectionClassName       =       "macromedia.jdbcspyoracle.SpyPooledConnection40";
    static String parameterMetaDataClassName      =       "macromedia.jdbcspyoracle.SpyParameterMetaData40";
    static String preparedStatementClassName      =       "macromedia.jdbcspyoracle.SpyPreparedStatement40";
    static String resultSetClassName              =       "macromedia.jdbcspyoracle.SpyResultSet40";
    static String resultSetMetaDataClassName      =       "macromedia.jdbcspyoracle.SpyResultSetMetaData40";
    static String statementClassName              =       "macromedia.jdbcspyoracle.SpyStatement40";


    /**
     * Creates a SpyCallableStatement object from the specified CallableStatement.
     * @param stmt The CallableStatement to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The connection creating this statement
     * @return A new (Spy)CallableStatement.
     */
    public SpyCallableStatement newCallableStatement(
            CallableStatement stmt, SpyLogger log, SpyConnection connection) {

        // result stays null if the lookup, instantiation or cast fails, because the exception is
        // swallowed. If initialize throws, the already created object is still returned. Errors
        // such as linkage failures are not caught by catch (Exception) and propagate.
        SpyCallableStatement result = null;
        try {
            // newInstance needs a public no-argument constructor. initialize then supplies what
            // the pre-4.0 path passes to the constructor.
            result = (SpyCallableStatement) Class.forName(callableStatementClassName).newInstance();
            result.initialize(stmt, log, connection);
        } catch (Exception e) { }
        return result;
    }


    /**
     * Creates a SpyConnection object from the specified Connection.
     * @param conn The Connection object to spy on.
     * @param log The SpyLogger with which to log information.
     * @return A new (Spy)Connection.
     */
    public SpyConnection newConnection(Connection conn, SpyLogger log) {

        SpyConnection result = null;
        try {
            // SpyConnection is set up through init, not initialize.
            result = (SpyConnection) Class.forName(connectionClassName).newInstance();
            result.init(conn, log);
        } catch (Exception e) {
            // This is the only factory method here that reports a failure with a prefixed message
            // on standard output.
            System.out.println("Error: " + e.getMessage());
        }
        return result;
    }


    /**
     * Creates a SpyDatabaseMetaData object from the specified DatabaseMetaData object.
     * @param meta The DatabaseMetaData object to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection this metadata belongs to.
     * @return A new SpyDatabaseMetaData object.
     */
    public SpyDatabaseMetaData newDatabaseMetaData(
            DatabaseMetaData meta, SpyLogger log, SpyConnection connection) {

        SpyDatabaseMetaData result = null;
        try {
            // The metadata spy is created by reflection like the others, and a failure yields
            // null.
            result = (SpyDatabaseMetaData) Class.forName(databaseMetaDataClassName).newInstance();
            result.initialize(meta, log, connection);
        } catch (Exception e) {
            // Only the exception message is printed, with no "Error:" prefix and no stack trace.
            System.out.println(e.getMessage());
        }
        return result;
    }


    /**
     * Creates a SpyParameterMetaData object from the specified ParameterMetaData object.
     * @param meta The ParameterMetaData object to spy on.
     * @param log The SpyLogger with which to log information.
     * @return A new SpyParameterMetaData object.
     */
    public SpyParameterMetaData newParameterMetaData(ParameterMetaData meta, SpyLogger log) {
        SpyParameterMetaData result = null;
        try {
            // A failure here is silent, and the caller receives null.
            result = (SpyParameterMetaData) Class.forName(parameterMetaDataClassName).newInstance();
            result.initialize(meta, log);
        } catch (Exception e) { }
        return result;
    }


    /**
     * Creates a SpyPreparedStatement object from the specified PreparedStatement.
     * @param stmt The PreparedStatement to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection that created this statement.
     * @return A new (Spy)PreparedStatement.
     */
    public SpyPreparedStatement newPreparedStatement(
            PreparedStatement stmt, SpyLogger log, SpyConnection connection) {

        SpyPreparedStatement result = null;
        try {
            result = (SpyPreparedStatement) Class.forName(preparedStatementClassName).newInstance();
            result.initialize(stmt, log, connection);
        } catch (Exception e) { }
        return result;
    }


    /**
     * Creates a SpyResultSet object from the specified ResultSet object.
     * @param rs The ResultSet object to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection that created this statement.
     * @return A new (Spy)ResultSet.
     */
    public SpyResultSet newResultSet(ResultSet rs, SpyLogger log, SpyConnection connection) throws SQLException {
        // The SQLException from initialize is passed on to the caller; other failures are
        // swallowed below.
        SpyResultSet result = null;
        try {
            result = (SpyResultSet) Class.forName(resultSetClassName).newInstance();
            result.initialize(rs, log, connection);
        } catch (Exception e) { if (e instanceof SQLException) throw (SQLException) e; }
        return result;
	}

	/**
	 * Creates a SpyResultSet object from the specified
	 * SpyStatement and actual ResultSet object.
	 * @param spyStmt The SpyStatement that created the ResultSet.
	 * @param rs The (actual) ResultSet object to spy on.
	 * @param log The SpyLogger with which to log information.
	 * @param spyConn The SpyConnection that created this statement.
	 * @return A new SpyResultSet.
	 */
	public SpyResultSet newResultSet(
			SpyStatement spyStmt,
			ResultSet rs,
			SpyLogger log,
			SpyConnection spyConn)
	throws SQLException
	{
        SpyResultSet result = null;
        try {
            result = (SpyResultSet) Class.forName(resultSetClassName).newInstance();
            // initWithStatement takes the same four arguments as the SpyResultSet constructor used
            // by the pre-4.0 creator.
            result.initWithStatement(spyStmt, rs, log, spyConn);
        } catch (Exception e) { if (e instanceof SQLException) throw (SQLException) e; }
        return result;
    }


    /**
     * Creates a SpyResultSetMetaData object from the specified ResultSetMetaData object.
     * @param meta The ResultSetMetaData object to spy on.
     * @param log The SpyLogger with which to log information.
     * @return A new SpyResultSetMetaData object.
     */
    public SpyResultSetMetaData newResultSetMetaData(ResultSetMetaData meta, SpyLogger log) {
        SpyResultSetMetaData result = null;
        try {
            // A failure is swallowed, and null is returned.
            result = (SpyResultSetMetaData) Class.forName(resultSetMetaDataClassName).newInstance();
            result.initialize(meta, log);
        } catch (Exception e) { }
        return result;
    }


    /**
     * Creates a SpyStatement object from the specified Statement object.
     * @param stmt The Statement object to spy on.
     * @param log The SpyLogger with which to log information.
     * @param connection The SpyConnection that created this statement.
     * @return A new (Spy)Statement.
     */
    public SpyStatement newStatement(Statement stmt, SpyLogger log, SpyConnection connection) {
        SpyStatement result = null;
        try {
            result = (SpyStatement) Class.forName(statementClassName).newInstance();
            // SpyStatement, like SpyConnection, is set up through init.
            result.init(stmt, log, connection);
        } catch (Exception e) { }
        return result;
    }
}
