package macromedia.jdbcspysqlserver;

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
 * Instantiate the pre JDBC 4.0 versions of the spy objects.
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator {

    private static String footprint = "$Revision: #1 $";

    /**
     * Create and initialize a SpyCallableStatement (JDBC pre 4.0)
     * 
     * @param callablestatement
     *            The CallableStatement to bind
     * @param log
     *            the logger we should use to report
     * @return an initialized SpyCallableStatement
     */
    public SpyCallableStatement
    createCallableStatement(CallableStatement callablestatement,
                            SpyLogger log, SpyConnection con) {
        // The base spy classes are built with plain constructors, so no reflection is involved.
        // Failures propagate to the caller instead of yielding null.
        return new SpyCallableStatement(callablestatement, log, con);
    }

    /**
     * Create and initialize a SpyConnection
     * 
     * @param delegate
     *            The Connection to bind
     * @param logger
     *            the logger we should use to report
     * @return an initialized SpyConnection
     */
    public SpyConnection createConnection(Connection delegate,
                                          SpyLogger logger) {
        // A connection spy has no owning SpyConnection, so only the delegate and logger are
        // passed.
        return new SpyConnection(delegate, logger);
    }

    /**
     * Create and initialize a SpyDatabaseMetaData
     * 
     * @param databasemetadata
     *            The DatabaseMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return an initialized SpyDatabaseMetaData
     */
    public SpyDatabaseMetaData
    createDatabaseMetaData(DatabaseMetaData databasemetadata,
                           SpyLogger log, SpyConnection con) {
        return new SpyDatabaseMetaData(databasemetadata, log, con);
    }

    /**
     * Create and initialize a SpyParameterMetaData
     * 
     * @param parametermetadata
     *            The ParameterMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyParameterMetaData
     */
    public SpyParameterMetaData
    createParameterMetaData(ParameterMetaData parametermetadata,
                            SpyLogger log) {
        // Metadata spies for parameters and for result set columns take no SpyConnection.
        return new SpyParameterMetaData(parametermetadata, log);
    }

    /**
     * Create and initialize a SpyPreparedStatement
     * 
     * @param preparedstatement
     *            The PreparedStatement to create a SpyPreparedStatement from
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyPreparedStatement
     */
    public SpyPreparedStatement
    createPreparedStatement(PreparedStatement preparedstatement,
                            SpyLogger log, SpyConnection con) {
        return new SpyPreparedStatement(preparedstatement, log, con);
    }

    /**
     * Create and initialize a SpyResultSet
     * 
     * @param resultset
     *            The ResultSet to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSet
     */
    public SpyResultSet createResultSet(ResultSet resultset, SpyLogger log,
                                        SpyConnection con) throws SQLException {
        return new SpyResultSet(resultset, log, con);
    }

    /**
     * Create and initialize a SpyResultSet that belongs to the given
     * SpyStatement.
     * 
     * @param resultset
     *            The ResultSet to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSet
     */
    public SpyResultSet
    createStatementResultSet(SpyStatement stmt, ResultSet resultset,
                             SpyLogger log, SpyConnection con) throws SQLException {
        // Differs from createResultSet only by also passing the owning SpyStatement.
        return new SpyResultSet(stmt, resultset, log, con);
    }

    /**
     * Create and initialize a SpyResultSetMetaData
     * 
     * @param resultsetmetadata
     *            The ResultSetMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSetMetaData
     */
    public SpyResultSetMetaData
    createResultSetMetaData(ResultSetMetaData resultsetmetadata,
                            SpyLogger log) {
        return new SpyResultSetMetaData(resultsetmetadata, log);
    }

    /**
     * Create and initialize a SpyStatement
     * 
     * @param statement
     *            The Statement to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyStatement
     */
    public SpyStatement createStatement(Statement statement, SpyLogger log,
                                        SpyConnection con) {
        // A new spy is returned on every call, so wrapping the same Statement twice gives two
        // separate spies.
        return new SpyStatement(statement, log, con);
    }

}
