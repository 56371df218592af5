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

    /**
     * BaseDriver reaches an implementation through DriverFactory.classCreator. Each method
     * supplies the driver-specific object of its declared return type.
     */
    public BaseConnection newConnection();

    public macromedia.jdbcx.informixbase.XaConnectionImpl newXaConnection(
            macromedia.jdbcx.informixbase.XaDataSourceImpl driver,
            BaseConnection conn) throws SQLException;

    public CallableStatementBase newStatement(BaseConnection conn, String sql,
            int type, int concurrency) throws SQLException;

    public ResultSetMetaDataImpl newResultSetMetaData(
            CallableStatementBase statement,
            TimestampInfo timestampInfo);

    public DatabaseHandle newDatabaseHandle(Connection cn);

    /**
     * printVersion passes null for s, so implementations must accept a null MetaDataOptions.
     */
    public BaseDatabaseMetaData newDatabaseMetaData(BaseConnection cn,
            MetaDataOptions s) throws SQLException;

    public CallHandle newCallHandle(CallConnection cn);

    public PreparedStatementBase newPreparedStatement(BaseConnection cn, String sql, 
                                      int type, int concurrency, 
                                      boolean flag, 
                                      MonthValues monthVals,
                                      String[] dataSourceParts) throws SQLException;

    public ParameterMetaDataImpl newParameterMetaData(PreparedStatementBase s, TimestampInfo tz);

    public CursorHandle newCursorHandle(LoadStatement parent, MonthValues monthVals,
            BaseResultSet resultSet) throws SQLException;

    public LoadResultSetMetaData newBlobHandle(Object resultSetMetaData,
            ErrorBuilder errorMessages);

    public LoadStatement newResultHandle(BaseConnection connection,
            int maxFieldSize, int queryTimeout) throws SQLException;

    public macromedia.jdbcx.informixbase.WrappedCallableStatement newCallableStatement(macromedia.jdbcx.informixbase.WrappedConnection pooledConnection, java.sql.CallableStatement cs);

    public macromedia.jdbcx.informixbase.WrappedConnection newErrorHandle(
            macromedia.jdbcx.informixbase.PooledConnectionImpl connection,
            ErrorBuilder errorMessages);

    public macromedia.jdbcx.informixbase.WrappedDatabaseMetaData newMetaDataHandle(
            DatabaseMetaData metaData,
            macromedia.jdbcx.informixbase.WrappedConnection pooledConnection);

    public macromedia.jdbcx.informixbase.PooledConnectionImpl newSessionHandle(
            BaseConnection connectionHandle);

    public macromedia.jdbcx.informixbase.WrappedPreparedStatement newPreparedHandle(
            macromedia.jdbcx.informixbase.WrappedConnection pooledConnection,
            PreparedStatement ps);

    public macromedia.jdbcx.informixbase.WrappedResultSet newResultSetHandle(
            macromedia.jdbcx.informixbase.WrappedStatement pooledConnection, ResultSet rs,
            macromedia.jdbcx.informixbase.WrappedConnection connHandle) throws SQLException;

    public macromedia.jdbcx.informixbase.WrappedResultSet newRowHandle(
            ResultSet resultSet,
            macromedia.jdbcx.informixbase.WrappedConnection connectionHandle)
            throws SQLException;

    public macromedia.jdbcx.informixbase.WrappedStatement newStatementHandle(
            macromedia.jdbcx.informixbase.WrappedConnection pooledConnection, Statement s);

    /**
     * BaseDriver.getErrorFactory calls this until a call succeeds and caches the result. A failure
     * reaches the caller as SQLException.
     */
    public ErrorBuilder newErrorMessages(String driverName)
            throws SQLException;

    /**
     * Called on every BaseDriver.getErrorFactory call with the messages and vendor-code flag of
     * the cached newErrorMessages result.
     */
    public ErrorBuilder newSqlException(BaseMessages messages,
            boolean useVendorCode) throws SQLException;
}
