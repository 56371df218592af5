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
 * Instantiate appropriate JDBC objects based on the JDBC version the driver is
 * running on.
 */
public interface SpyClassCreator {

    final String footprint = "$Revision: #1 $";

    /**
     * Each method wraps the given JDBC object in a spy that reports through the given SpyLogger.
     * SpyClassUtility installs exactly one implementation, chosen by Java version.
     */
    SpyCallableStatement createCallableStatement(CallableStatement callablestatement,
            SpyLogger spylogger, SpyConnection spyconnection);

    SpyConnection createConnection(Connection connection, SpyLogger spylogger);

    SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databasemetadata,
            SpyLogger spylogger, SpyConnection spyconnection);

    SpyParameterMetaData createParameterMetaData(ParameterMetaData parametermetadata,
            SpyLogger spylogger);

    SpyPreparedStatement createPreparedStatement(PreparedStatement preparedstatement,
            SpyLogger spylogger, SpyConnection spyconnection);

    SpyResultSet createResultSet(ResultSet resultset, SpyLogger spylogger,
            SpyConnection spyconnection) throws SQLException;

    /**
     * Same as createResultSet, but the spy is also given the SpyStatement that produced the result
     * set.
     */
    SpyResultSet createStatementResultSet(SpyStatement spystatement, ResultSet resultset,
            SpyLogger spylogger, SpyConnection spyconnection) throws SQLException;

    SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData resultsetmetadata,
            SpyLogger spylogger);

    SpyStatement createStatement(Statement statement, SpyLogger spylogger,
            SpyConnection spyconnection);

    // The names the spies call the creators by.

    default SpyStatement wrap(Statement statement, SpyLogger spylogger, SpyConnection spyconnection) {
        return createStatement(statement, spylogger, spyconnection);
    }

    default SpyPreparedStatement wrap(PreparedStatement preparedstatement, SpyLogger spylogger, SpyConnection spyconnection) {
        return createPreparedStatement(preparedstatement, spylogger, spyconnection);
    }

    default SpyCallableStatement wrap(CallableStatement callablestatement, SpyLogger spylogger, SpyConnection spyconnection) {
        return createCallableStatement(callablestatement, spylogger, spyconnection);
    }

    default SpyDatabaseMetaData wrap(DatabaseMetaData databasemetadata, SpyLogger spylogger, SpyConnection spyconnection) {
        return createDatabaseMetaData(databasemetadata, spylogger, spyconnection);
    }

    default SpyResultSet wrap(ResultSet resultset, SpyLogger spylogger, SpyConnection spyconnection) throws SQLException {
        return createResultSet(resultset, spylogger, spyconnection);
    }

    default SpyStatement wrapStatement(Statement statement, SpyLogger spylogger, SpyConnection spyconnection) {
        return createStatement(statement, spylogger, spyconnection);
    }

    default SpyResultSetMetaData wrapResultSetMetaData(ResultSetMetaData resultsetmetadata, SpyLogger spylogger) {
        return createResultSetMetaData(resultsetmetadata, spylogger);
    }

    default SpyParameterMetaData wrapParameterMetaData(ParameterMetaData parametermetadata, SpyLogger spylogger) {
        return createParameterMetaData(parametermetadata, spylogger);
    }

    default SpyResultSet createResultSet(SpyStatement spystatement, ResultSet resultset, SpyLogger spylogger, SpyConnection spyconnection) throws SQLException {
        return createStatementResultSet(spystatement, resultset, spylogger, spyconnection);
    }

    default SpyResultSet createSpyResultSet(SpyStatement spystatement, ResultSet resultset, SpyLogger spylogger, SpyConnection spyconnection) throws SQLException {
        return createStatementResultSet(spystatement, resultset, spylogger, spyconnection);
    }
}
