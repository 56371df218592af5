package macromedia.jdbcspyinformix;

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
 * Used before Java 1.6. Builds the base wrapper classes directly through their constructors, so
 * none of the JDBC 4.0 methods are present. Nothing is caught, so whatever a constructor throws
 * reaches the caller instead of becoming a null result.
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator
{
  private static String footprint = "$Revision: #1 $";

  public SpyCallableStatement createCallableStatement(CallableStatement delegate,
                                                      SpyLogger logger,
                                                      SpyConnection jdbcSpyinformixConnection)
  {
    return new SpyCallableStatement(delegate, logger, jdbcSpyinformixConnection);
  }

  public SpyConnection createConnection(Connection realConnection, SpyLogger logger)
  {
    return new SpyConnection(realConnection, logger);
  }

  public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databaseMetaData,
                                                    SpyLogger logger,
                                                    SpyConnection spyConnection)
  {
    return new SpyDatabaseMetaData(databaseMetaData, logger, spyConnection);
  }

  public SpyParameterMetaData createParameterMetaData(ParameterMetaData realParameterMetaData,
                                                      SpyLogger logger)
  {
    return new SpyParameterMetaData(realParameterMetaData, logger);
  }

  public SpyPreparedStatement createPreparedStatement(PreparedStatement delegate,
                                                      SpyLogger logger,
                                                      SpyConnection spyConnection)
  {
    return new SpyPreparedStatement(delegate, logger, spyConnection);
  }

  public SpyResultSet createResultSet(ResultSet realResultSet, SpyLogger logger, 
                                      SpyConnection spyConnection) 
                                      throws SQLException
  {
    return new SpyResultSet(realResultSet, logger, spyConnection);
  }

  public SpyResultSet createResultSetForStatement(SpyStatement spyStatement,
                                                  ResultSet resultSet,
                                                  SpyLogger logger,
                                                  SpyConnection spyConnection) throws SQLException
  {
    // The four-argument constructor also links the result set to the spy statement that produced
    // it.
    return new SpyResultSet(spyStatement, resultSet, logger, spyConnection);
  }

  public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData realResultSetMetaData, 
                                                      SpyLogger logger)
  {
    return new SpyResultSetMetaData(realResultSetMetaData, logger);
  }

  public SpyStatement createStatement(Statement statement, SpyLogger logger, 
                                      SpyConnection spyConnection)
  {
    return new SpyStatement(statement, logger, spyConnection);
  }
}
