/*
 * Builds the JDBC 4.0 spy wrappers by class name. Each create method loads the class named in one
 * of the static fields with Class.forName, instantiates it through its no-arg constructor, casts
 * it to the matching spy base type, and then hands it the delegate, the logger and, where taken,
 * the owning SpyConnection or SpyStatement. Exceptions thrown during loading, construction or
 * initialization are caught inside each method; createConnection and createDatabaseMetaData print
 * the message to System.out, and the others drop it. The caller then gets null if no instance was
 * made, or the instance if only its initialization failed.
 */
package macromedia.jdbcspydb2;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**  The Spy classes for JDBC 4.0.
 */

public class SpyClassCreatorForJDBC40 implements SpyClassCreator {
    /**
     * Revision marker string; not read in this class.
     */
    private static String footprint = "$Revision: #1 $";
    /**
     * Fully qualified names are resolved at call time; the fields are static and not final, so
     * other code in this package can change which class a later create call instantiates.
     */
    static String callableStatementClassName = "macromedia.jdbcspydb2.SpyCallableStatement40";
    static String connectionClassName = "macromedia.jdbcspydb2.SpyConnection40";
    static String databaseMetaDataClassName = "macromedia.jdbcspydb2.SpyDatabaseMetaData40";
    static String pooledConnectionClassName = "macromedia.jdbcspydb2.SpyPooledConnection40";
    static String parameterMetaDataClassName = "macromedia.jdbcspydb2.SpyParameterMetaData40";
    static String preparedStatementClassName = "macromedia.jdbcspydb2.SpyPreparedStatement40";
    static String resultSetClassName = "macromedia.jdbcspydb2.SpyResultSet40";
    static String resultSetMetaDataClassName = "macromedia.jdbcspydb2.SpyResultSetMetaData40";
    static String statementClassName = "macromedia.jdbcspydb2.SpyStatement40";

    /**
     * Return a new instance of a SpyCallableStatement class.
     */
    public SpyCallableStatement createCallableStatement(CallableStatement delegate, SpyLogger logger
    , SpyConnection connection) {
        SpyCallableStatement spyCallableStatement = null;
        try {
            spyCallableStatement
                = (SpyCallableStatement) Class.forName(callableStatementClassName).newInstance();
            spyCallableStatement.initialize(delegate, logger, connection);
        } catch (Exception e) {
        }
        // Null unless the class could be created; if initialize threw, the created but partly set
        // up instance is still returned.
        return spyCallableStatement;
    }

    /**
      * Return a new instance of a SpyConnection class.
     */
    public SpyConnection createConnection(Connection delegate, SpyLogger logger) {
        SpyConnection spyConnection = null;
        try {
            spyConnection
                = (SpyConnection) Class.forName(connectionClassName).newInstance();
            spyConnection.init(delegate, logger);
        } catch (Exception e) {
            // The message goes to standard output with an Error: prefix, and the method still
            // returns normally.
            System.out.println("Error: " + e.getMessage());
        }
        return spyConnection;
    }

    /**
      * Return a new instance of a SpyDatabaseMetaData class.
     */
    public SpyDatabaseMetaData createDatabaseMetaData
    (DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection) {
        SpyDatabaseMetaData spyDatabaseMetaData = null;
        try {
            spyDatabaseMetaData
                = (SpyDatabaseMetaData) Class.forName(databaseMetaDataClassName).newInstance();
            spyDatabaseMetaData.initialize(delegate, logger, connection);
        } catch (Exception e) {
            // Here the message is printed without a prefix.
            System.out.println(e.getMessage());
        }
        return spyDatabaseMetaData;
    }

    /**
     * Return a new instance of a SpyParameterMetaData class.
     */
    public SpyParameterMetaData createParameterMetaData(ParameterMetaData delegate, SpyLogger logger) {
        SpyParameterMetaData spyParameterMetaData = null;
        try {
            spyParameterMetaData
                = (SpyParameterMetaData) Class.forName(parameterMetaDataClassName).newInstance();
            // Parameter metadata is bound with bindDelegate and receives no connection, unlike the
            // statement wrappers.
            spyParameterMetaData.bindDelegate(delegate, logger);
        } catch (Exception e) {
        }
        return spyParameterMetaData;
    }

    /**
      * Return a new instance of a SpyPreparedStatement class.
     */
    public SpyPreparedStatement createPreparedStatement
    (PreparedStatement delegate, SpyLogger logger, SpyConnection connection) {
        SpyPreparedStatement spyPreparedStatement = null;
        try {
            spyPreparedStatement
                = (SpyPreparedStatement) Class.forName(preparedStatementClassName).newInstance();
            spyPreparedStatement.init(delegate, logger, connection);
        } catch (Exception e) {
        }
        return spyPreparedStatement;
    }

    /**
      * Return a new instance of a SpyResultSet class.
     */
    public SpyResultSet createResultSet(ResultSet delegate, SpyLogger logger, SpyConnection connection)
        throws SQLException {
            // Although declared to throw SQLException, any failure inside is caught, so this
            // method returns null or a partly initialized object instead of throwing.
            SpyResultSet spyResultSet = null;
            try {
                spyResultSet = (SpyResultSet) Class.forName(resultSetClassName).newInstance();
                spyResultSet.initialize(delegate, logger, connection);
            } catch (Exception e) {
            }
            return spyResultSet;
    }

    /**
      * Return a new instance of a SpyResultSet class.
     */
    public SpyResultSet createResultSet(SpyStatement spyStatement, ResultSet delegate, SpyLogger logger, SpyConnection connection)
        throws SQLException {
            SpyResultSet spyResultSet = null;
            try {
                spyResultSet = (SpyResultSet) Class.forName(resultSetClassName).newInstance();
                // This overload uses initializeWithStatement, so the result set also receives the
                // given SpyStatement.
                spyResultSet.initializeWithStatement(spyStatement, delegate, logger, connection);
            } catch (Exception e) {
            }
            return spyResultSet;
    }

    /**
      * Return a new instance of a SpyResultSetMetaData class.
     */
    public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData delegate, SpyLogger logger) {
        SpyResultSetMetaData spyResultSetMetaData = null;
        try {
            spyResultSetMetaData
                = (SpyResultSetMetaData) Class.forName(resultSetMetaDataClassName).newInstance();
            spyResultSetMetaData.init(delegate, logger);
        } catch (Exception e) {
        }
        return spyResultSetMetaData;
    }

    /**
     * Return a new instance of a SpyStatement class.
     */
    public SpyStatement createStatement(Statement delegate, SpyLogger logger, SpyConnection connection) {
        SpyStatement spyStatement = null;
        try {
            // Plain statements use init with the delegate, logger and connection, and fail
            // silently like the prepared statement factory.
            spyStatement = (SpyStatement) Class.forName(statementClassName).newInstance();
            spyStatement.init(delegate, logger, connection);
        } catch (Exception e) {
        }
        return spyStatement;
    }
}
