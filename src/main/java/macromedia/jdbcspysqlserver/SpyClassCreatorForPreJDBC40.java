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
 * Chosen for runtimes older than Java 1.6. The base spies are abstract, since every java.sql of
 * the runtimes this driver runs on has the JDBC 4.0 methods, so the JDBC 4.0 spies are made.
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator {

    private final SpyClassCreator jdbc40 = new SpyClassCreatorForJDBC40();

    private static String footprint = "$Revision: #1 $";

    /**
     * Create and initialize a SpyCallableStatement (JDBC pre 4.0)
     * 
     * @param callableStatement
     *            The CallableStatement to bind
     * @param log
     *            the logger we should use to report
     * @return an initialized SpyCallableStatement
     */
    public SpyCallableStatement
    createCallableStatement(CallableStatement callableStatement,
                            SpyLogger log, SpyConnection con) {
        return jdbc40.createCallableStatement(callableStatement, log, con);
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
        return jdbc40.createConnection(delegate, logger);
    }

    /**
     * Create and initialize a SpyDatabaseMetaData
     * 
     * @param databaseMetaData
     *            The DatabaseMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return an initialized SpyDatabaseMetaData
     */
    public SpyDatabaseMetaData
    createDatabaseMetaData(DatabaseMetaData databaseMetaData,
                           SpyLogger log, SpyConnection con) {
        return jdbc40.createDatabaseMetaData(databaseMetaData, log, con);
    }

    /**
     * Create and initialize a SpyParameterMetaData
     * 
     * @param parameterMetaData
     *            The ParameterMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyParameterMetaData
     */
    public SpyParameterMetaData
    createParameterMetaData(ParameterMetaData parameterMetaData,
                            SpyLogger log) {
        // Metadata spies for parameters and for result set columns take no SpyConnection.
        return jdbc40.createParameterMetaData(parameterMetaData, log);
    }

    /**
     * Create and initialize a SpyPreparedStatement
     * 
     * @param preparedStatement
     *            The PreparedStatement to create a SpyPreparedStatement from
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyPreparedStatement
     */
    public SpyPreparedStatement
    createPreparedStatement(PreparedStatement preparedStatement,
                            SpyLogger log, SpyConnection con) {
        return jdbc40.createPreparedStatement(preparedStatement, log, con);
    }

    /**
     * Create and initialize a SpyResultSet
     * 
     * @param resultSet
     *            The ResultSet to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSet
     */
    public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger log,
                                        SpyConnection con) throws SQLException {
        return jdbc40.createResultSet(resultSet, log, con);
    }

    /**
     * Create and initialize a SpyResultSet that belongs to the given
     * SpyStatement.
     * 
     * @param resultSet
     *            The ResultSet to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSet
     */
    public SpyResultSet
    createStatementResultSet(SpyStatement stmt, ResultSet resultSet,
                             SpyLogger log, SpyConnection con) throws SQLException {
        // Differs from createResultSet only by also passing the owning SpyStatement.
        return jdbc40.createStatementResultSet(stmt, resultSet, log, con);
    }

    /**
     * Create and initialize a SpyResultSetMetaData
     * 
     * @param metaData
     *            The ResultSetMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSetMetaData
     */
    public SpyResultSetMetaData
    createResultSetMetaData(ResultSetMetaData metaData,
                            SpyLogger log) {
        return jdbc40.createResultSetMetaData(metaData, log);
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
        return jdbc40.createStatement(statement, log, con);
    }

}
