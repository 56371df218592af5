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

    private static final SpyClassCreator jdbc40 = new SpyClassCreatorForJDBC40();

    @Override
    public SpyCallableStatement createCallableStatement(
    		CallableStatement callablestatement, SpyLogger spylogger,
    		SpyConnection spyconnection) {
    	return jdbc40.createCallableStatement(callablestatement,spylogger,spyconnection);
    }

    @Override
    public SpyConnection createConnection(Connection connection,
    		SpyLogger spylogger) {
    	return jdbc40.createConnection(connection,spylogger);
    }

	@Override
	public SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData databasemetadata, SpyLogger spylogger,
			SpyConnection spyconnection) {
    	return jdbc40.createDatabaseMetaData(databasemetadata,spylogger,spyconnection);
	}

	@Override
	public SpyParameterMetaData createParameterMetaData(
			ParameterMetaData parametermetadata, SpyLogger spylogger) {
    	return jdbc40.createParameterMetaData(parametermetadata,spylogger);
	}

	@Override
	public SpyPreparedStatement createPreparedStatement(
			PreparedStatement preparedstatement, SpyLogger spylogger,
			SpyConnection spyconnection) {
    	return jdbc40.createPreparedStatement(preparedstatement,spylogger,spyconnection);
	}

	@Override
	public SpyResultSet createResultSet(ResultSet resultset, SpyLogger spylogger,
			SpyConnection spyconnection) throws SQLException {
    	return jdbc40.createResultSet(resultset,spylogger,spyconnection);
	}

	@Override
	public SpyResultSet createResultSet(SpyStatement spystatement,
			ResultSet resultset, SpyLogger spylogger,
			SpyConnection spyconnection) throws SQLException {
    	return jdbc40.createResultSet(spystatement, resultset,spylogger,spyconnection);
	}

	@Override
	public SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData resultsetmetadata, SpyLogger spylogger) {
    	return jdbc40.createResultSetMetaData(resultsetmetadata,spylogger);
	}

	@Override
	public SpyStatement createStatement(Statement statement,
			SpyLogger spylogger, SpyConnection spyconnection) {
    	return jdbc40.createStatement(statement,spylogger,spyconnection);
	}

}
