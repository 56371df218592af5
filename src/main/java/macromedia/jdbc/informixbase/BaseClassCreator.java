/*
 * Declares the factory methods the driver uses to build its connections, statements, result sets,
 * metadata, pooled-connection wrappers and error builders, so shared code gets each object without
 * naming a concrete class. BaseDriver reaches an implementation through
 * DriverFactory.classCreator. It calls createErrorMessages once and keeps the result, then asks
 * createErrorMessagesWithFlag for a builder on each use. printVersion reads the driver version
 * through createDatabaseMetaData.
 */
package macromedia.jdbc.informixbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  Creates classes.
 */
public interface BaseClassCreator {
    public static final String footprint = "$Revision: #1 $";

    public BaseConnection createConnection();

    /**
     * Builds the XA-side object for a connection that already exists, given the data source it
     * belongs to.
     */
    public macromedia.jdbcx.informixbase.ResultRowAccessorImpl createXAConnection(
            macromedia.jdbcx.informixbase.XADataSourceBase dataSource,
            BaseConnection connection) throws SQLException;

    public CallableStatementBase createStatement(BaseConnection connection, String sql,
            int type, int concurrency) throws SQLException;

    public StatementResult createStatementResult(
            CallableStatementBase statement,
            ParameterSet parameters);

    public ConnectionWrapper createConnectionWrapper(Connection connection);

    /**
     * printVersion passes null for info, so implementations must accept a null MetaDataInfo.
     */
    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection,
            MetaDataInfo info) throws SQLException;

    public ValueSourceImpl createValueSource(ValueSource source);

    public PreparedStatementBase createPreparedStatement(BaseConnection connection, String sql, 
                                      int type, int concurrency, 
                                      boolean denseEncoding, 
                                      FailoverSession options,
                                      String[] iccNames) throws SQLException;

    /**
     * Builds parameter metadata from a prepared statement and its ParameterSet; the declared
     * return type is ExtendedStatementBase.
     */
    public ExtendedStatementBase createParameterMetaData(PreparedStatementBase statement, ParameterSet values);

    public ExtendedResultSet createResultSetImpl(LoadStatement statement, FailoverSession options,
            BaseResultSet baseResults) throws SQLException;

    public LoadResultSetMetaData createResultSetMetaData(Object stmtImpl,
            ErrorBuilder builder);

    /**
     * Creates a LoadStatement from the connection, type and concurrency alone; unlike
     * createStatement it takes no SQL text.
     */
    public LoadStatement createStatementHandle(BaseConnection connection,
            int type, int concurrency) throws SQLException;

    public macromedia.jdbcx.informixbase.CallableStatementWrapper createCallableStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, java.sql.CallableStatement statement);

    public macromedia.jdbcx.informixbase.ConnectionContext createConnectionContext(
            macromedia.jdbcx.informixbase.PooledConnection pooledConnection,
            ErrorBuilder builder);

    public macromedia.jdbcx.informixbase.MetaDataWrapper createMetaDataWrapper(
            DatabaseMetaData metaData,
            macromedia.jdbcx.informixbase.ConnectionContext context);

    public macromedia.jdbcx.informixbase.PooledConnection createPooledConnection(
            BaseConnection connection);

    public macromedia.jdbcx.informixbase.PreparedStatementWrapper createPreparedStatementWrapper(
            macromedia.jdbcx.informixbase.ConnectionContext context,
            PreparedStatement statement);

    public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapper(
            macromedia.jdbcx.informixbase.StatementWrapper wrapper, ResultSet rs,
            macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException;

    /**
     * Takes only the result set and the context, with no StatementWrapper, unlike
     * createResultSetWrapper.
     */
    public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapperSimple(
            ResultSet resultSet,
            macromedia.jdbcx.informixbase.ConnectionContext context)
            throws SQLException;

    public macromedia.jdbcx.informixbase.StatementWrapper createStatementWrapper(
            macromedia.jdbcx.informixbase.ConnectionContext context, Statement s);

    /**
     * BaseDriver.getErrorFactory passes the name from DriverFactory.getDriverName and keeps the
     * returned builder in its errorFactory field. If this throws, the field stays null and the
     * next call tries again.
     */
    public ErrorBuilder createErrorMessages(String driverName)
            throws SQLException;

    /**
     * Called on every BaseDriver.getErrorFactory call with the messages and vendor-code flag of
     * the cached createErrorMessages result.
     */
    public ErrorBuilder createErrorMessagesWithFlag(BaseMessages messages,
            boolean useVendorCode) throws SQLException;
}
