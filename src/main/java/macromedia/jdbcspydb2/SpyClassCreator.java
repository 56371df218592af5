/*
 * Declares one factory method per kind of JDBC object. Each method takes the real driver object as
 * the delegate and the SpyLogger the wrapper writes to, and returns the matching spy. The
 * statement, DatabaseMetaData and result set creators also receive the owning SpyConnection.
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

/**
 * Creates the spy wrapper for each kind of JDBC object; SpyClassUtility.creator holds the
 * implementation that fits the running JDBC version.
 */
public interface SpyClassCreator
{
    public final static String footprint = "$Revision: #1 $";

    public SpyCallableStatement createCallableStatement(CallableStatement delegate, SpyLogger logger, SpyConnection connection);

    public SpyConnection createConnection(Connection delegate, SpyLogger logger);

    public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection);

    /**
     * The two metadata wrappers, for parameters and for result set columns, get no connection,
     * only the delegate and the logger.
     */
    public SpyParameterMetaData createParameterMetaData(ParameterMetaData delegate, SpyLogger logger);

    public SpyPreparedStatement createPreparedStatement(PreparedStatement delegate, SpyLogger logger, SpyConnection connection);

    public SpyResultSet createResultSet(ResultSet delegate, SpyLogger logger, SpyConnection connection) throws SQLException;

    /**
     * Same as the overload above, but it also takes the SpyStatement the result set belongs to;
     * only the two result set creators declare SQLException.
     */
    public SpyResultSet createResultSet(SpyStatement spyStatement, ResultSet delegate, SpyLogger logger, SpyConnection connection) throws SQLException;

    public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData delegate, SpyLogger logger);

    public SpyStatement createStatement(Statement delegate, SpyLogger logger, SpyConnection connection);
}
