package macromedia.jdbcspyoracle;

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
 * Creates the Spy classes on Java versions before 1.6. The plain Spy classes lack the JDBC 4
 * methods of the running platform, so the spies are the JDBC 4.0 ones.
 */
public class SpyClassCreatorForPreJDBC40
        extends SpyClassCreatorForJDBC40 {
    /**
     * Revision marker string; it hides the constant inherited from SpyClassCreator.
     */
    private static String footprint = "$Revision: #1 $";


         /**
         * Creates a SpyCallableStatement object from the specified CallableStatement.
         * @param stmt The CallableStatement to spy on.
         * @param log The SpyLogger with which to log information.
         * @param connection The connection creating this statement
         * @return A new (Spy)CallableStatement.
         */
        public SpyCallableStatement newCallableStatement(
                CallableStatement stmt, SpyLogger log, SpyConnection connection) {
            // Built by the JDBC 4.0 creator, so a failure gives null as it does there.
            return super.newCallableStatement(stmt, log, connection);
        }


        /**
         * Creates a SpyConnection object from the specified Connection.
         * @param conn The Connection object to spy on.
         * @param log The SpyLogger with which to log information.
         * @return A new (Spy)Connection.
         */
        public SpyConnection newConnection(Connection conn, SpyLogger log) {
            // The JDBC 4.0 connection spy, set up through init.
            return super.newConnection(conn, log);
        }


        /**
         * Creates a SpyDatabaseMetaData object from the specified DatabaseMetaData object.
         * @param meta The DatabaseMetaData object to spy on.
         * @param log The SpyLogger with which to log information.
         * @param connection The SpyConnection this metadata belongs to.
         * @return A new SpyDatabaseMetaData object.
         */
        public SpyDatabaseMetaData newDatabaseMetaData(
                DatabaseMetaData meta, SpyLogger log, SpyConnection connection) {
            // The connection argument is passed through so the metadata spy can refer to the
            // SpyConnection that created it.
            return super.newDatabaseMetaData(meta, log, connection);
        }


        /**
         * Creates a SpyParameterMetaData object from the specified ParameterMetaData object.
         * @param meta The ParameterMetaData object to spy on.
         * @param log The SpyLogger with which to log information.
         * @return A new SpyParameterMetaData object.
         */
        public SpyParameterMetaData newParameterMetaData(ParameterMetaData meta, SpyLogger log) {
            // The parameter metadata spy takes no connection, matching the two-argument initialize
            // on the JDBC 4.0 path.
            return super.newParameterMetaData(meta, log);
        }


        /**
         * Creates a SpyPreparedStatement object from the specified PreparedStatement.
         * @param stmt The PreparedStatement to spy on.
         * @param log The SpyLogger with which to log information.
         * @param connection The SpyConnection that created this statement.
         * @return A new (Spy)PreparedStatement.
         */
        public SpyPreparedStatement newPreparedStatement(
                PreparedStatement stmt, SpyLogger log, SpyConnection connection) {
            return super.newPreparedStatement(stmt, log, connection);
        }


        /**
         * Creates a SpyResultSet object from the specified ResultSet object.
         * @param rs The ResultSet object to spy on.
         * @param log The SpyLogger with which to log information.
         * @param connection The SpyConnection that created this statement.
         * @return A new (Spy)ResultSet.
         */
        public SpyResultSet newResultSet(ResultSet rs, SpyLogger log, SpyConnection connection) throws SQLException{

            // Built by the JDBC 4.0 creator, which returns null on failure.
            return super.newResultSet(rs, log, connection);
		}

		/**
		 * Creates a SpyResultSet object from the specified
		 * SpyStatement and actual ResultSet object.
		 * @param spyStmt The SpyStatement that created the ResultSet.
		 * @param rs The (actual) ResultSet object to spy on.
		 * @param log The SpyLogger with which to log information.
		 * @param connection The SpyConnection that created this statement.
		 * @return A new SpyResultSet.
		 */
		public SpyResultSet newResultSet(SpyStatement spyStmt, ResultSet rs, SpyLogger log, SpyConnection connection) throws SQLException{

            // Set up through initWithStatement by the JDBC 4.0 creator.
            return super.newResultSet(spyStmt, rs, log, connection);
		}


        /**
         * Creates a SpyResultSetMetaData object from the specified ResultSetMetaData object.
         * @param meta The ResultSetMetaData object to spy on.
         * @param log The SpyLogger with which to log information.
         * @return A new SpyResultSetMetaData object.
         */
        public SpyResultSetMetaData newResultSetMetaData(ResultSetMetaData meta, SpyLogger log) {
            // The result set metadata spy takes no connection.
            return super.newResultSetMetaData(meta, log);
        }


        /**
         * Creates a SpyStatement object from the specified Statement object.
         * @param stmt The Statement object to spy on.
         * @param log The SpyLogger with which to log information.
         * @param connection The SpyConnection that created this statement.
         * @return A new (Spy)Statement.
         */
        public SpyStatement newStatement(Statement stmt, SpyLogger log, SpyConnection connection) {
            // The JDBC 4.0 statement spy.
            return super.newStatement(stmt, log, connection);
        }
    }
