/*
 * Declares the factory through which the driver builds its connections, statements, result sets,
 * metadata, parameter metadata and error factories, and the wrappers placed over pooled and
 * logical connections. BaseConnection reaches it as DriverSupport.classCreator, so callers ask
 * this interface for an object instead of naming a class. Methods taking the driver's own types
 * build physical objects; those taking java.sql types together with a LogicalConnection or
 * PooledConnectionBase wrap an object that already exists.
 */
package macromedia.jdbc.sybasebase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sybasebase.CallableStatementWrapper;
import macromedia.jdbcx.sybasebase.DatabaseMetaDataWrapper;
import macromedia.jdbcx.sybasebase.LogicalConnection;
import macromedia.jdbcx.sybasebase.PooledConnectionBase;
import macromedia.jdbcx.sybasebase.PreparedStatementWrapper;
import macromedia.jdbcx.sybasebase.ResultSetWrapper;
import macromedia.jdbcx.sybasebase.StatementWrapper;
import macromedia.jdbcx.sybasebase.XAConnectionBase;
import macromedia.jdbcx.sybasebase.XADataSourceBase;

/**
 * Creates the driver's objects; DriverSupport picks the implementation for the Java version
 * (plain or legacy, with or without finalizing wrappers).
 */
public interface BaseClassCreator
{
    public static final String footprint = "$Revision: #1 $";

    BaseConnection createConnection();

    /**
     * Builds the XA connection of dataSource over an already opened physical connection.
     */
    XAConnectionBase createXAConnection(XADataSourceBase dataSource, BaseConnection connection) throws SQLException;

    CallableStatementBase createCallableBase(BaseConnection connection, String sql, int type, int concurrency) throws SQLException;

    /**
     * Gives a callable statement (new, or checked out of pool) the handle BaseConnection returns
     * to the caller; the handle is created tied to that same pool.
     */
    PooledCallableStatement createPooledCallableStatement(CallableStatementBase base, StatementPool pool);

    /** The pooled connection over a physical connection given as a java.sql.Connection. */
    PooledConnectionBase createConnectionWrapper(Connection connection) throws SQLException;

    BaseDatabaseMetaData createMetaData(BaseConnection connection, BaseImplDatabaseMetaData implMetaData) throws SQLException;

    DataHolder createParameterMetaData(BaseStatement statement);

    /**
     * From BaseConnection, forceUser is always false and info always null; colNames is null for
     * plain statements, an empty array for RETURN_GENERATED_KEYS, or the caller's generated-key
     * column names.
     */
    BaseStatement createPlainStatement(BaseConnection con, String sql, int type, int concurrency, boolean forceUser,
                                       ArrayMetaData info, String[] colNames) throws SQLException;

    /**
     * The prepared-statement counterpart of createPooledCallableStatement: wraps plainStatement in
     * a handle bound to pool.
     */
    PooledStatement createPooledStatement(BaseStatement plainStatement, StatementPool pool);

    ArrayResultSet createArrayResultSet(ConnectionStatement stmt, ArrayMetaData info, CursorLink cursorLink) throws SQLException;

    DriverResultSetMetaData createResultSetMetaData(Object value, ErrorFactory factory);

    ConnectionStatement createConnectionStatement(BaseConnection conn, int type, int concurrency) throws SQLException;

    CallableStatementWrapper createCallableStatementWrapper(LogicalConnection connection, CallableStatement callStmt);

    LogicalConnection createLogicalConnection(PooledConnectionBase pooledConnection, ErrorFactory factory);

    DatabaseMetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData, LogicalConnection connection);

    /** The pooled connection over a physical connection. */
    PooledConnectionBase createPooledConnection(BaseConnection conn);

    PreparedStatementWrapper createPreparedWrapper(LogicalConnection connection, PreparedStatement stmt);

    /**
     * Two forms: one records the statement wrapper that produced rs, the other has no statement
     * wrapper.
     */
    ResultSetWrapper createResultSetWrapper(StatementWrapper statement, ResultSet rs, LogicalConnection connection) throws SQLException;

    ResultSetWrapper createResultSetWrapper(ResultSet rs, LogicalConnection connection) throws SQLException;

    StatementWrapper createStatementWrapper(LogicalConnection connection, Statement stmt);

    /**
     * One form picks the error factory by a server type name; the other builds it from a message
     * set, with identifierQuotes passed as given.
     */
    ErrorFactory createErrorFactory(String serverType) throws SQLException;

    ErrorFactory createErrorFactory(BaseMessages messages, boolean identifierQuotes) throws SQLException;
}
