/*
 * Serves runtimes reporting a Java version below 1.6 by handing every request to one
 * SpyClassCreatorForJDBC40 held in a field. The wrappers it returns are therefore the same JDBC
 * 4.0 classes, and failures give the same null results and console output as that creator. The
 * JDBC 4.0 creator keeps only static fields, so holding a separate instance adds no state of its
 * own.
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

/**
 * Used before Java 1.6. The base wrappers are abstract, so the wrappers are built by the JDBC 4.0
 * creator.
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator
{
  private static String footprint = "$Revision: #1 $";

  // The base wrappers are abstract, since every java.sql interface of the runtimes this driver
  // runs on has the JDBC 4.0 methods, so the wrappers are built by the JDBC 4.0 creator.
  private final SpyClassCreator jdbc40 = new SpyClassCreatorForJDBC40();

  public SpyCallableStatement createCallableStatement(CallableStatement delegate,
                                                      SpyLogger logger,
                                                      SpyConnection jdbcSpyinformixConnection)
  {
    // Returns exactly what the JDBC 4.0 creator returns, including null when that creator cannot
    // build the wrapper.
    return jdbc40.createCallableStatement(delegate, logger, jdbcSpyinformixConnection);
  }

  public SpyConnection createConnection(Connection realConnection, SpyLogger logger)
  {
    // Any failure is printed by the delegated creator, not here.
    return jdbc40.createConnection(realConnection, logger);
  }

  public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databaseMetaData,
                                                    SpyLogger logger,
                                                    SpyConnection spyConnection)
  {
    return jdbc40.createDatabaseMetaData(databaseMetaData, logger, spyConnection);
  }

  public SpyParameterMetaData createParameterMetaData(ParameterMetaData realParameterMetaData,
                                                      SpyLogger logger)
  {
    // Like the JDBC 4.0 path, parameter metadata is built without a spy connection.
    return jdbc40.createParameterMetaData(realParameterMetaData, logger);
  }

  public SpyPreparedStatement createPreparedStatement(PreparedStatement delegate,
                                                      SpyLogger logger,
                                                      SpyConnection spyConnection)
  {
    return jdbc40.createPreparedStatement(delegate, logger, spyConnection);
  }

  public SpyResultSet createResultSet(ResultSet realResultSet, SpyLogger logger, 
                                      SpyConnection spyConnection) 
                                      throws SQLException
  {
    // The throws clause matches the interface, and exceptions from binding are already caught in
    // the delegate.
    return jdbc40.createResultSet(realResultSet, logger, spyConnection);
  }

  public SpyResultSet createResultSetForStatement(SpyStatement spyStatement,
                                                  ResultSet resultSet,
                                                  SpyLogger logger,
                                                  SpyConnection spyConnection) throws SQLException
  {
    // Also links the result set to the spy statement that produced it.
    return jdbc40.createResultSetForStatement(spyStatement, resultSet, logger, spyConnection);
  }

  public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData realResultSetMetaData, 
                                                      SpyLogger logger)
  {
    return jdbc40.createResultSetMetaData(realResultSetMetaData, logger);
  }

  public SpyStatement createStatement(Statement statement, SpyLogger logger, 
                                      SpyConnection spyConnection)
  {
    // Plain statements follow the same delegation as the other creators.
    return jdbc40.createStatement(statement, logger, spyConnection);
  }
}
