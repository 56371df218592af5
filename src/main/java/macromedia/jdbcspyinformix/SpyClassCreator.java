/*
 * Factory contract for the spy wrappers, with one method for each JDBC object type the spy layer
 * intercepts. Each method receives the real driver object and the SpyLogger, and most also receive
 * the owning SpyConnection. The result-set method for statements also receives the SpyStatement
 * that produced the rows.
 */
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

public interface SpyClassCreator
{
  static String footprint = "$Revision: #1 $";

  public SpyCallableStatement createCallableStatement(CallableStatement delegate, 
                                                      SpyLogger logger, 
                                                      SpyConnection jdbcSpyinformixConnection);

  public SpyConnection createConnection(Connection realConnection, SpyLogger logger);

  public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databaseMetaData,
                                                    SpyLogger logger,
                                                    SpyConnection spyConnection);

  /**
   * Parameter metadata is built from the real object and the logger alone, with no owning
   * connection.
   */
  public SpyParameterMetaData createParameterMetaData(ParameterMetaData realParameterMetaData,
                                                      SpyLogger logger);

  public SpyPreparedStatement createPreparedStatement(PreparedStatement delegate,
                                                      SpyLogger logger,
                                                      SpyConnection spyConnection);

  public SpyResultSet createResultSet(ResultSet realResultSet, SpyLogger logger, 
                                      SpyConnection spyConnection) 
                                      throws SQLException;

  /**
   * Used when a result set comes from a statement, so the wrapper can be tied to the spy statement
   * as well as the connection.
   */
  public SpyResultSet createResultSetForStatement(SpyStatement spyStatement,
                                                  ResultSet resultSet,
                                                  SpyLogger logger,
                                                  SpyConnection spyConnection) throws SQLException;

  public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData realResultSetMetaData, 
                                                      SpyLogger logger);

  public SpyStatement createStatement(Statement statement, SpyLogger logger,
                                      SpyConnection spyConnection);
}
