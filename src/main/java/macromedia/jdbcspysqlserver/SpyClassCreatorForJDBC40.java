package macromedia.jdbcspysqlserver;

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
 * Instantiate the JDBC 4.0 versions of the spy objects. The factory methods
 * load the JDBC 4.0 classes by name through reflection.
 */
public class SpyClassCreatorForJDBC40 implements SpyClassCreator {

    private static String footprint = "$Revision: #1 $";

    /**
     * These fully qualified names are handed to Class.forName. Each class must exist in this
     * package, extend the matching base spy type and have a public no-argument constructor, since
     * newInstance is used.
     */
    static String callableStatementClass = "macromedia.jdbcspysqlserver.SpyCallableStatement40";
    static String connectionClass = "macromedia.jdbcspysqlserver.SpyConnection40";
    static String databaseMetaDataClass = "macromedia.jdbcspysqlserver.SpyDatabaseMetaData40";
    static String pooledConnectionClass = "macromedia.jdbcspysqlserver.SpyPooledConnection40";
    static String parameterMetaDataClass = "macromedia.jdbcspysqlserver.SpyParameterMetaData40";
    static String preparedStatementClass = "macromedia.jdbcspysqlserver.SpyPreparedStatement40";
    static String resultSetClass = "macromedia.jdbcspysqlserver.SpyResultSet40";
    static String resultSetMetaDataClass = "macromedia.jdbcspysqlserver.SpyResultSetMetaData40";
    static String statementClass = "macromedia.jdbcspysqlserver.SpyStatement40";

    /**
     * Create and initialize a SpyCallableStatement40
     * 
     * @param callableStatement
     *            The CallableStatement to bind
     * @param log
     *            the logger we should use to report
     * @return an initialized SpyCallableStatement40
     */
    public SpyCallableStatement createCallableStatement(CallableStatement
                                                                callableStatement,
                                                        SpyLogger log, SpyConnection con) {
        SpyCallableStatement st = null;
        try {
            // Loading by name means this class holds no compile-time reference to the 4.0 spies.
            // SpyClassUtility only installs this factory on Java 1.6 or later.
            st = (SpyCallableStatement) Class.forName(
                    callableStatementClass).newInstance();
            // The no-argument constructor leaves the spy unbound, so initialize has to run before
            // the object is returned.
            st.initialize(callableStatement, log, con);
        } catch (Exception _ex) {
        }
        // If loading, instantiation or initialize throws an Exception, it is discarded and null is
        // returned.
        return st;
    }

    /**
     * Create and initialize a SpyConnection40
     * 
     * @param delegate
     *            The Connection to bind
     * @param logger
     *            the logger we should use to report
     * @return an initialized SpyConnection40
     */
    public SpyConnection createConnection(Connection delegate, SpyLogger logger) {
        SpyConnection spyConnection = null;

        try {
            spyConnection = (SpyConnection) Class.forName(connectionClass)
                    .newInstance();
            spyConnection.init(delegate, logger);
        } catch (Exception ex) {
            // Unlike the other factory methods, a failure here prints its message to standard
            // output. Null is still returned.
            System.out.println("Error: " + ex.getMessage());
        }
        return spyConnection;
    }

    /**
     * Create and initialize a SpyDatabaseMetaData40
     * 
     * @param databaseMetaData
     *            The DatabaseMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return an initialized SpyDatabaseMetaData40
     */
    public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData
                                                              databaseMetaData,
                                                      SpyLogger log,
                                                      SpyConnection spyc) {
        SpyDatabaseMetaData md = null;
        try {
            md = (SpyDatabaseMetaData) Class.forName(
                    databaseMetaDataClass).newInstance();
            md.initialize(databaseMetaData, log, spyc);
        } catch (Exception ex) {
            // Only the exception message is printed, without a prefix, and null is then returned.
            System.out.println(ex.getMessage());
        }
        return md;
    }

    /**
     * Create and initialize a SpyParameterMetaData40
     * 
     * @param parameterMetaData
     *            The ParameterMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyParameterMetaData40
     */
    public SpyParameterMetaData
    createParameterMetaData(ParameterMetaData parameterMetaData,
                            SpyLogger log) {
        SpyParameterMetaData pm = null;
        try {
            pm = (SpyParameterMetaData) Class.forName(
                    SpyClassCreatorForJDBC40.parameterMetaDataClass).newInstance();
            // Parameter metadata is bound through bind rather than initialize.
            pm.bind(parameterMetaData, log);
        } catch (Exception _ex) {
        }
        return pm;
    }

    /**
     * Create and initialize a SpyPreparedStatement40
     * 
     * @param preparedStatement
     *            The PreparedStatement to create a SpyPreparedStatement40 from
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyPreparedStatement40
     */
    public SpyPreparedStatement
    createPreparedStatement(PreparedStatement preparedStatement,
                            SpyLogger log, SpyConnection con) {
        SpyPreparedStatement ps = null;
        try {
            ps = (SpyPreparedStatement) Class.forName(
                    preparedStatementClass).newInstance();
            ps.initialize(preparedStatement, log, con);
        } catch (Exception _ex) {
        }
        return ps;
    }

    /**
     * Create and initialize a SpyResultSet40
     * 
     * @param resultSet
     *            The ResultSet to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSet40
     */
    public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger log,
                                        SpyConnection con) throws SQLException {
        SpyResultSet spyResultSet = null;
        try {
            spyResultSet = (SpyResultSet) Class.forName(resultSetClass).newInstance();
            // An Exception from initialize is caught here as well, so despite the throws clause
            // this method returns null instead of throwing it.
            spyResultSet.initialize(resultSet, log, con);
        } catch (Exception _ex) {
        }
        return spyResultSet;
    }

    /**
     * Create and initialize a SpyResultSet40 that belongs to the given
     * SpyStatement.
     * 
     * @param resultSet
     *            The ResultSet to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSet40
     */
    public SpyResultSet
    createStatementResultSet(SpyStatement stmt, ResultSet resultSet,
                             SpyLogger log, SpyConnection con) throws SQLException {
        SpyResultSet spyResultSet = null;
        try {
            spyResultSet = (SpyResultSet) Class.forName(resultSetClass).newInstance();
            // Binds the result set to its owning statement and is otherwise identical to
            // createResultSet.
            spyResultSet.initializeForStatement(stmt, resultSet, log, con);
        } catch (Exception _ex) {
        }
        return spyResultSet;
    }

    /**
     * Create and initialize a SpyResultSetMetaData40
     * 
     * @param metaData
     *            The ResultSetMetaData to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyResultSetMetaData40
     */
    public SpyResultSetMetaData
    createResultSetMetaData(ResultSetMetaData metaData,
                            SpyLogger log) {
        SpyResultSetMetaData md = null;
        try {
            md = (SpyResultSetMetaData) Class.forName(
                    resultSetMetaDataClass).newInstance();
            md.initialize(metaData, log);
        } catch (Exception ex) {
        }
        return md;
    }

    /**
     * Create and initialize a SpyStatement40
     * 
     * @param statement
     *            The Statement to bind
     * @param log
     *            the logger we should use to report
     * @return The initialized SpyStatement40
     */
    public SpyStatement createStatement(Statement statement, SpyLogger log,
                                        SpyConnection con) {
        SpyStatement st = null;
        try {
            st = (SpyStatement) Class.forName(statementClass).newInstance();
            // Statement and connection spies are set up with init, the other spies with initialize
            // or bind.
            st.init(statement, log, con);
        } catch (Exception _ex) {
        }
        return st;
    }

}
