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
 * Used when the JVM reports a version below 1.6. It builds the base spy classes directly with
 * their constructors, without the JDBC 4.0 additions of the ...40 subclasses. No reflection is
 * involved, and any exception from a constructor propagates to the caller instead of becoming a
 * null result.
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator {
    private static String footprint = "$Revision: #1 $";

    @Override
    public SpyCallableStatement createCallableStatement(
    		CallableStatement callablestatement, SpyLogger spylogger,
    		SpyConnection spyconnection) {
    	return new SpyCallableStatement40(callablestatement,spylogger,spyconnection);
    }

    @Override
    public SpyConnection createConnection(Connection connection,
    		SpyLogger spylogger) {
    	return new SpyConnection40(connection,spylogger);
    }

	@Override
	public SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData databasemetadata, SpyLogger spylogger,
			SpyConnection spyconnection) {
    	return new SpyDatabaseMetaData40(databasemetadata,spylogger,spyconnection);
	}

	@Override
	public SpyParameterMetaData createParameterMetaData(
			ParameterMetaData parametermetadata, SpyLogger spylogger) {
    	return new SpyParameterMetaData40(parametermetadata,spylogger);
	}

	@Override
	public SpyPreparedStatement createPreparedStatement(
			PreparedStatement preparedstatement, SpyLogger spylogger,
			SpyConnection spyconnection) {
    	return new SpyPreparedStatement40(preparedstatement,spylogger,spyconnection);
	}

	@Override
	public SpyResultSet createResultSet(ResultSet resultset, SpyLogger spylogger,
			SpyConnection spyconnection) throws SQLException {
    	return new SpyResultSet40(resultset,spylogger,spyconnection);
	}

	@Override
	public SpyResultSet createResultSet(SpyStatement spystatement,
			ResultSet resultset, SpyLogger spylogger,
			SpyConnection spyconnection) throws SQLException {
    	return new SpyResultSet40(spystatement, resultset,spylogger,spyconnection);
	}

	@Override
	public SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData resultsetmetadata, SpyLogger spylogger) {
    	return new SpyResultSetMetaData40(resultsetmetadata,spylogger);
	}

	@Override
	public SpyStatement createStatement(Statement statement,
			SpyLogger spylogger, SpyConnection spyconnection) {
    	return new SpyStatement40(statement,spylogger,spyconnection);
	}

}
