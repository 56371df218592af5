/*
 * Declares the factory the spies use to wrap each kind of JDBC object in its logging spy. Each
 * create method takes the real object and the SpyLogger, and most also take the owning
 * SpyConnection. The default methods only add other names that forward to those create methods, so
 * an implementation needs to supply just the create methods.
 */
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

    SpyCallableStatement createCallableStatement(CallableStatement callableStatement,
            SpyLogger log, SpyConnection con);

    SpyConnection createConnection(Connection connection, SpyLogger log);

    SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databaseMetaData,
            SpyLogger log, SpyConnection con);

    SpyParameterMetaData createParameterMetaData(ParameterMetaData parameterMetaData,
            SpyLogger log);

    SpyPreparedStatement createPreparedStatement(PreparedStatement preparedStatement,
            SpyLogger log, SpyConnection con);

    SpyResultSet createResultSet(ResultSet resultSet, SpyLogger log,
            SpyConnection con) throws SQLException;

    /**
     * Unlike createResultSet, this also receives the SpyStatement the result set came from.
     */
    SpyResultSet createStatementResultSet(SpyStatement stmt, ResultSet resultSet,
            SpyLogger log, SpyConnection con) throws SQLException;

    SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData metaData,
            SpyLogger log);

    SpyStatement createStatement(Statement statement, SpyLogger log,
            SpyConnection con);

    // The names the spies call the creators by.

    default SpyStatement wrap(Statement statement, SpyLogger log, SpyConnection con) {
        // The overloaded wrap methods are picked at compile time by the argument's static type: a
        // value declared as PreparedStatement goes to the PreparedStatement form, while one
        // declared as Statement comes here even if the object is a PreparedStatement at run time.
        return createStatement(statement, log, con);
    }

    default SpyPreparedStatement wrap(PreparedStatement preparedStatement, SpyLogger log, SpyConnection con) {
        return createPreparedStatement(preparedStatement, log, con);
    }

    default SpyCallableStatement wrap(CallableStatement callableStatement, SpyLogger log, SpyConnection con) {
        return createCallableStatement(callableStatement, log, con);
    }

    default SpyDatabaseMetaData wrap(DatabaseMetaData databaseMetaData, SpyLogger log, SpyConnection con) {
        return createDatabaseMetaData(databaseMetaData, log, con);
    }

    /**
     * Only the ResultSet form of wrap declares SQLException, because createResultSet does.
     */
    default SpyResultSet wrap(ResultSet resultSet, SpyLogger log, SpyConnection con) throws SQLException {
        return createResultSet(resultSet, log, con);
    }

    default SpyStatement wrapStatement(Statement statement, SpyLogger log, SpyConnection con) {
        return createStatement(statement, log, con);
    }

    default SpyResultSetMetaData wrapResultSetMetaData(ResultSetMetaData metaData, SpyLogger log) {
        return createResultSetMetaData(metaData, log);
    }

    default SpyParameterMetaData wrapParameterMetaData(ParameterMetaData parameterMetaData, SpyLogger log) {
        return createParameterMetaData(parameterMetaData, log);
    }

    /**
     * Four arguments with the statement first select this overload, which goes to
     * createStatementResultSet and not to the three-argument createResultSet.
     */
    default SpyResultSet createResultSet(SpyStatement stmt, ResultSet resultSet, SpyLogger log, SpyConnection con) throws SQLException {
        return createStatementResultSet(stmt, resultSet, log, con);
    }

    default SpyResultSet createSpyResultSet(SpyStatement stmt, ResultSet resultSet, SpyLogger log, SpyConnection con) throws SQLException {
        return createStatementResultSet(stmt, resultSet, log, con);
    }
}
