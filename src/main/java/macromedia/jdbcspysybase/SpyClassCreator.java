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

    
    /**
     * Each factory method wraps one driver object in its logging spy. SpyClassUtility picks a
     * single implementation by JVM version. The JDBC 4.0 implementation returns null when a spy
     * cannot be built.
     */
    SpyCallableStatement createCallableStatement(CallableStatement callablestatement, SpyLogger spylogger,
			SpyConnection spyconnection);

	SpyConnection createConnection(Connection connection, SpyLogger spylogger);

	SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData databasemetadata, SpyLogger spylogger,
			SpyConnection spyconnection);

	SpyParameterMetaData createParameterMetaData(
			ParameterMetaData parametermetadata,
			SpyLogger spylogger);

	SpyPreparedStatement createPreparedStatement(
			PreparedStatement preparedstatement, SpyLogger spylogger,
			SpyConnection spyconnection);

	SpyResultSet createResultSet(ResultSet resultset, SpyLogger spylogger,
			SpyConnection spyconnection) throws SQLException;

	/**
	 * This overload also receives the SpyStatement that produced the result set; the other
	 * overload has no owning statement.
	 */
	SpyResultSet createResultSet(SpyStatement spystatement,
			ResultSet resultset, SpyLogger spylogger,
			SpyConnection spyconnection) throws SQLException;

	SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData resultsetmetadata, SpyLogger spylogger);

	SpyStatement createStatement(Statement statement, SpyLogger spylogger,
			SpyConnection spyconnection);


}
