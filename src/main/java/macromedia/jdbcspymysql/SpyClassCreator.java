/*
 * Declares one factory method per JDBC object kind. Each takes the real object and the SpyLogger
 * to write to and returns the matching Spy wrapper; the statement, database metadata and result
 * set factories also receive the owning SpyConnection.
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

public interface SpyClassCreator
{   
    /**
     * SCCS key.
     */
    public final static String footprint = "$Revision: #1 $";

    public SpyCallableStatement createCallableStatement(CallableStatement statement, SpyLogger logger, SpyConnection owner);
    
    public SpyConnection createConnection(Connection connection, SpyLogger logger);
    
    public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databasemetadata, SpyLogger logger, SpyConnection owner);
    
    public SpyParameterMetaData createParameterMetaData(ParameterMetaData parameterMetaData, SpyLogger logger);
    
    public SpyPreparedStatement createPreparedStatement(PreparedStatement preparedStatement, SpyLogger logger, SpyConnection owner);
    
    /**
     * Only the two result set factories declare SQLException.
     */
    public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException;
    
    /**
     * Also receives the SpyStatement that produced the result set, unlike createResultSet.
     */
    public SpyResultSet createStatementResultSet(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException;
    
    public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData resultsetmetadata, SpyLogger logger);
    
    public SpyStatement createStatement(Statement statement, SpyLogger logger, SpyConnection owner);
}
