/*
 * Declares the factory contract through which spy wrappers are built. Each method takes a JDBC
 * object, the SpyLogger and, where relevant, the owning SpyConnection, and returns the matching
 * spy. Implementations choose the concrete spy classes, and SpyClassUtility holds the one in use.
 */
package macromedia.jdbcspysybase;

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
 * Uniform interface to create the Spy classes.
 * Based on JVM version we will create the compatible Spy classes.
 */
public interface SpyClassCreator {
    public static String footprint = "$Revision: #1 $";

    
    SpyCallableStatement createCallableStatement(CallableStatement callableStatement, SpyLogger spyLogger,
			SpyConnection spyConnection);

	SpyConnection createConnection(Connection connection, SpyLogger spyLogger);

	SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData databaseMetaData, SpyLogger spyLogger,
			SpyConnection spyConnection);

	SpyParameterMetaData createParameterMetaData(
			ParameterMetaData parameterMetaData,
			SpyLogger spyLogger);

	SpyPreparedStatement createPreparedStatement(
			PreparedStatement preparedStatement, SpyLogger spyLogger,
			SpyConnection spyConnection);

	SpyResultSet createResultSet(ResultSet resultSet, SpyLogger spyLogger,
			SpyConnection spyConnection) throws SQLException;

	/**
	 * Unlike the other result-set form, this one also receives the SpyStatement that produced the
	 * result set.
	 */
	SpyResultSet createResultSet(SpyStatement spyStatement,
			ResultSet resultSet, SpyLogger spyLogger,
			SpyConnection spyConnection) throws SQLException;

	SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData resultSetMetaData, SpyLogger spyLogger);

	SpyStatement createStatement(Statement statement, SpyLogger spyLogger,
			SpyConnection spyConnection);


}
