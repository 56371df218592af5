/*
 * Satisfies the SpyClassCreator contract by forwarding each of its nine factory calls, with
 * arguments unchanged, to a SpyClassCreatorForJDBC40 held by this object. Both creators therefore
 * build the same wrapper classes and return null under the same failures.
 */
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
 * Chosen for runtimes older than Java 1.6. The base wrappers are abstract, since every
 * java.sql interface of the runtimes this driver runs on has the JDBC 4.0 methods, so the
 * wrappers are built by the JDBC 4.0 creator.
 */
public class SpyClassCreatorForPreJDBC40
	  implements SpyClassCreator
{   
    /**
     * SCCS key.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * Created with each instance; the delegate has no instance fields, only the shared static
     * class names, so reusing it for every call carries no per-call state.
     */
    private final SpyClassCreator jdbc40 = new SpyClassCreatorForJDBC40();
    
    public SpyCallableStatement createCallableStatement(CallableStatement callablestatement, SpyLogger logger, SpyConnection owner)
    {
        // Returns the delegate's result as is, including null when the wrapper class could not be
        // created.
        return jdbc40.createCallableStatement(callablestatement, logger, owner);
    }
    
    public SpyConnection createConnection(Connection connection, SpyLogger logger){
        return jdbc40.createConnection(connection, logger);
    }
    
    public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databasemetadata, SpyLogger logger, SpyConnection owner)
    {
        return jdbc40.createDatabaseMetaData(databasemetadata, logger, owner);
    }
    
    public SpyParameterMetaData createParameterMetaData(ParameterMetaData parameterMetaData, SpyLogger logger){
        return jdbc40.createParameterMetaData(parameterMetaData, logger);
    }
    
    public SpyPreparedStatement createPreparedStatement(PreparedStatement preparedStatement, SpyLogger logger, SpyConnection owner){
        return jdbc40.createPreparedStatement(preparedStatement, logger, owner);
    }
    
    public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException
    {
        // The delegate catches every Exception itself, so no SQLException reaches this caller
        // despite the declared throws clause.
        return jdbc40.createResultSet(resultSet, logger, owner);
    }
    
    public SpyResultSet createStatementResultSet(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException
    {
        return jdbc40.createStatementResultSet(statement, resultSet, logger, owner);
    }
    
    public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData resultsetmetadata, SpyLogger logger)
    {
        return jdbc40.createResultSetMetaData(resultsetmetadata, logger);
    }
    
    public SpyStatement createStatement(Statement statement, SpyLogger logger, SpyConnection owner)
    {
        return jdbc40.createStatement(statement, logger, owner);
    }
}
