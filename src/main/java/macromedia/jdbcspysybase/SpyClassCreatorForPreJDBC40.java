/*
 * Fulfils the factory contract by forwarding each call, with its arguments unchanged, to one
 * SpyClassCreatorForJDBC40. As a result, both creators produce exactly the same spy classes and
 * share the same null-on-failure behaviour.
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
 * Used when the JVM reports a version below 1.6. The base spy classes are abstract (the JDBC
 * interfaces of the running platform carry the 4.0 methods), so the spies are built by the
 * JDBC 4.0 creator.
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator {
    private static String footprint = "$Revision: #1 $";

    /**
     * SpyClassCreatorForJDBC40 has no instance fields, only static class-name strings, so this one
     * static instance, created when the class is initialised, serves every call from every
     * instance of this creator.
     */
    private static final SpyClassCreator jdbc40 = new SpyClassCreatorForJDBC40();

    @Override
    public SpyCallableStatement createCallableStatement(
    		CallableStatement callableStatement, SpyLogger spyLogger,
    		SpyConnection spyConnection) {
    	return jdbc40.createCallableStatement(callableStatement,spyLogger,spyConnection);
    }

    @Override
    public SpyConnection createConnection(Connection connection,
    		SpyLogger spyLogger) {
    	// The delegate's result is returned directly, so a null spy from a failed class load also
    	// reaches the caller of this creator.
    	return jdbc40.createConnection(connection,spyLogger);
    }

	@Override
	public SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData databaseMetaData, SpyLogger spyLogger,
			SpyConnection spyConnection) {
    	return jdbc40.createDatabaseMetaData(databaseMetaData,spyLogger,spyConnection);
	}

	@Override
	public SpyParameterMetaData createParameterMetaData(
			ParameterMetaData parameterMetaData, SpyLogger spyLogger) {
    	return jdbc40.createParameterMetaData(parameterMetaData,spyLogger);
	}

	@Override
	public SpyPreparedStatement createPreparedStatement(
			PreparedStatement preparedStatement, SpyLogger spyLogger,
			SpyConnection spyConnection) {
    	return jdbc40.createPreparedStatement(preparedStatement,spyLogger,spyConnection);
	}

	@Override
	public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger spyLogger,
			SpyConnection spyConnection) throws SQLException {
    	// The declared SQLException simply mirrors the delegate's signature; nothing is caught or
    	// added here.
    	return jdbc40.createResultSet(resultSet,spyLogger,spyConnection);
	}

	@Override
	public SpyResultSet createResultSet(SpyStatement spyStatement,
			ResultSet resultSet, SpyLogger spyLogger,
			SpyConnection spyConnection) throws SQLException {
    	return jdbc40.createResultSet(spyStatement, resultSet,spyLogger,spyConnection);
	}

	@Override
	public SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData resultSetMetaData, SpyLogger spyLogger) {
    	return jdbc40.createResultSetMetaData(resultSetMetaData,spyLogger);
	}

	@Override
	public SpyStatement createStatement(Statement statement,
			SpyLogger spyLogger, SpyConnection spyConnection) {
    	return jdbc40.createStatement(statement,spyLogger,spyConnection);
	}

}
