/*
 * Builds each spy wrapper by loading a fixed class name with Class.forName and creating it through
 * its no-argument constructor. The new object is cast to the base spy type, and then its setup
 * method (initialize, init, attach, bind or bindWithStatement) is given the real object, the
 * logger and, where needed, the spy connection. Every Exception from this sequence is caught
 * inside the method. If loading, instantiation or the cast fails, the caller receives null. Only
 * the connection and database-metadata creators print the failure, and the rest stay silent.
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

public class SpyClassCreatorForJDBC40 implements SpyClassCreator
{
  private static String footprint = "$Revision: #1 $";

  /**
   * Fully qualified names resolved at run time. Renaming or moving one of these classes makes the
   * matching create method fail inside its catch block instead of at compile time.
   */
  static String callableStatementClassName = "macromedia.jdbcspyinformix.SpyCallableStatement40";
  static String connectionClassName = "macromedia.jdbcspyinformix.SpyConnection40";
  static String databaseMetaDataClassName = "macromedia.jdbcspyinformix.SpyDatabaseMetaData40";
  static String pooledConnectionClassName = "macromedia.jdbcspyinformix.SpyPooledConnection40";
  static String parameterMetaDataClassName = "macromedia.jdbcspyinformix.SpyParameterMetaData40";
  static String preparedStatementClassName = "macromedia.jdbcspyinformix.SpyPreparedStatement40";
  static String resultSetClassName = "macromedia.jdbcspyinformix.SpyResultSet40";
  static String resultSetMetaDataClassName = "macromedia.jdbcspyinformix.SpyResultSetMetaData40";
  static String statementClassName = "macromedia.jdbcspyinformix.SpyStatement40";

  public SpyCallableStatement createCallableStatement(CallableStatement delegate,
                                                      SpyLogger logger,
                                                      SpyConnection jdbcSpyinformixConnection)
  {
    SpyCallableStatement spyCallableStatement = null;

    try
    {
      // newInstance needs a public no-argument constructor. The cast to the base type throws
      // ClassCastException, which is caught below, if the named class does not extend it.
      spyCallableStatement = 
          (SpyCallableStatement)Class.forName(callableStatementClassName).newInstance();
      // Setup happens after the cast, so the wrapper is bound to the real statement, the logger
      // and the spy connection before it is returned.
      spyCallableStatement.initialize(delegate, logger, jdbcSpyinformixConnection);
    }
    catch (Exception e)
    {
    }

    // Null when the class cannot be loaded, instantiated or cast, and nothing is logged in that
    // case.
    return spyCallableStatement;
  }

  public SpyConnection createConnection(Connection realConnection, SpyLogger logger)
  {
    SpyConnection spyConnection = null;

    try
    {
      spyConnection = (SpyConnection)Class.forName(connectionClassName).newInstance();
      spyConnection.init(realConnection, logger);
    }
    catch (Exception e)
    {
      // Unlike most creators here, a failure is written to standard output with an Error prefix.
      System.out.println("Error: " + e.getMessage());
    }

    return spyConnection;
  }

  public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databaseMetaData,
                                                    SpyLogger logger,
                                                    SpyConnection spyConnection)
  {
    SpyDatabaseMetaData spyDatabaseMetaData = null;

    try
    {
      spyDatabaseMetaData = 
          (SpyDatabaseMetaData)Class.forName(databaseMetaDataClassName).newInstance();
      spyDatabaseMetaData.init(databaseMetaData, logger, spyConnection);
    }
    catch (Exception e)
    {
      // Prints only the exception message, with no prefix.
      System.out.println(e.getMessage());
    }

    return spyDatabaseMetaData;
  }

  public SpyParameterMetaData createParameterMetaData(ParameterMetaData realParameterMetaData,
                                                      SpyLogger logger)
  {
    SpyParameterMetaData spyParameterMetaData = null;

    try
    {
      spyParameterMetaData = 
          (SpyParameterMetaData)Class.forName(parameterMetaDataClassName).newInstance();
      // attach links only the real metadata and the logger, because no spy connection is passed
      // for parameter metadata.
      spyParameterMetaData.attach(realParameterMetaData, logger);
    }
    catch (Exception e)
    {
    }

    return spyParameterMetaData;
  }

  public SpyPreparedStatement createPreparedStatement(PreparedStatement delegate,
                                                      SpyLogger logger,
                                                      SpyConnection spyConnection)
  {
    SpyPreparedStatement spyPreparedStatement = null;

    try
    {
      spyPreparedStatement =
          (SpyPreparedStatement)Class.forName(preparedStatementClassName).newInstance();
      spyPreparedStatement.initialize(delegate, logger, spyConnection);
    }
    catch (Exception e)
    {
    }

    return spyPreparedStatement;
  }

  public SpyResultSet createResultSet(ResultSet realResultSet, SpyLogger logger, 
                                      SpyConnection spyConnection) 
                                      throws SQLException
  {
    SpyResultSet spyResultSet = null;

    try
    {
      spyResultSet = (SpyResultSet)Class.forName(resultSetClassName).newInstance();
      // A SQLException from bind is an Exception, so the catch below takes it and it does not
      // leave this method despite the throws clause.
      spyResultSet.bind(realResultSet, logger, spyConnection);
    }
    catch (Exception e)
    {
    }

    return spyResultSet;
  }

  public SpyResultSet createResultSetForStatement(SpyStatement spyStatement,
                                                  ResultSet resultSet,
                                                  SpyLogger logger,
                                                  SpyConnection spyConnection) throws SQLException
  {
    SpyResultSet spyResultSet = null;

    try
    {
      spyResultSet = (SpyResultSet)Class.forName(resultSetClassName).newInstance();
      // bindWithStatement also receives the spy statement that produced the result set, unlike
      // bind in createResultSet.
      spyResultSet.bindWithStatement(spyStatement, resultSet, logger, spyConnection);
    }
    catch (Exception e)
    {
    }

    return spyResultSet;
  }

  public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData realResultSetMetaData, 
                                                      SpyLogger logger)
  {
    SpyResultSetMetaData spyResultSetMetaData = null;

    try
    {
      spyResultSetMetaData =
          (SpyResultSetMetaData)Class.forName(resultSetMetaDataClassName).newInstance();
      spyResultSetMetaData.initialize(realResultSetMetaData, logger);
    }
    catch (Exception e)
    {
    }

    return spyResultSetMetaData;
  }

  public SpyStatement createStatement(Statement statement, SpyLogger logger, 
                                      SpyConnection spyConnection)
  {
    SpyStatement spyStatement = null;

    try
    {
      // Plain statements use their own wrapper class, separate from the prepared and callable
      // ones.
      spyStatement = (SpyStatement)Class.forName(statementClassName).newInstance();
      spyStatement.initialize(statement, logger, spyConnection);
    }
    catch (Exception e)
    {
    }

    return spyStatement;
  }
}
