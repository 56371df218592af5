package macromedia.jdbcspymysql;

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
 * Builds the base wrappers with plain constructors, for runtimes older than Java 1.6 where the
 * JDBC 4.0 wrappers are not used.
 */
public class SpyClassCreatorForPreJDBC40
	  implements SpyClassCreator
{   
    /**
     * SCCS key.
     */
    private static String footprint = "$Revision: #1 $";
    
    public SpyCallableStatement createCallableStatement(CallableStatement callablestatement, SpyLogger logger, SpyConnection owner)
    {
        // These factories never return null; constructor exceptions reach the caller.
        return new SpyCallableStatement(callablestatement, logger, owner);
    }
    
    public SpyConnection createConnection(Connection connection, SpyLogger logger){
        return new SpyConnection(connection, logger);
    }
    
    public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databasemetadata, SpyLogger logger, SpyConnection owner)
    {
        return new SpyDatabaseMetaData(databasemetadata, logger, owner);
    }
    
    public SpyParameterMetaData createParameterMetaData(ParameterMetaData parameterMetaData, SpyLogger logger){
        return new SpyParameterMetaData(parameterMetaData, logger);
    }
    
    public SpyPreparedStatement createPreparedStatement(PreparedStatement preparedStatement, SpyLogger logger, SpyConnection owner){
        return new SpyPreparedStatement(preparedStatement, logger, owner);
    }
    
    public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException
    {
        return new SpyResultSet(resultSet, logger, owner);
    }
    
    public SpyResultSet createStatementResultSet(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException
    {
        // This overload links the result set to the spy statement that produced it.
        return new SpyResultSet(statement, resultSet, logger, owner);
    }
    
    public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData resultsetmetadata, SpyLogger logger)
    {
        return new SpyResultSetMetaData(resultsetmetadata, logger);
    }
    
    public SpyStatement createStatement(Statement statement, SpyLogger logger, SpyConnection owner)
    {
        return new SpyStatement(statement, logger, owner);
    }
}
