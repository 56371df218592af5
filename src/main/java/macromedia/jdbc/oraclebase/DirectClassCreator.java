package macromedia.jdbc.oraclebase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the driver's objects by calling their constructors directly.
 * <p>
 * {@link ConnectionFactory} uses this class, or
 * {@link FinalizingDirectClassCreator} when finalizers are included,
 * on JREs before 1.6.  From 1.6 on it uses
 * {@link ReflectiveClassCreator} or
 * {@link FinalizingReflectiveClassCreator}, which load the classes
 * by name.  The finalizing creators return other classes for the
 * meta data, result set and statement handles.
 */
public class DirectClassCreator implements BaseClassCreator {
    /**
     * Every method here calls a constructor, so errors propagate to the caller and no method
     * returns null.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * This method creates a {@link BaseConnection} directly.
     * @return the created connection.
     */
    public BaseConnection newConnection() {
	// Differs from the reflective creator, which returns null instead of throwing when creation
	// fails.
	return new BaseConnection();
    } // end of newConnection

    /**
     * This method creates the XA connection for the given source and
     * connection.
     * @param rowSource the source handed to the XA connection.
     * @param connection the connection handed to the XA connection.
     * @throws SQLException when there is an error.
     * @return the created instance.
     */
    public macromedia.jdbcx.oraclebase.XAPooledConnection newXAConnection(macromedia.jdbcx.oraclebase.XADataSourceImpl rowSource, BaseConnection connection) throws SQLException {
	return new macromedia.jdbcx.oraclebase.XAPooledConnection(rowSource, connection);
    } // end of newXAConnection

    /**
     * This method creates an {@link AbstractCallableStatement} for
     * the given arguments.
     * @param connection the connection against which the statement is to be created.
     * @param sql the SQL text of the statement.
     * @throws SQLException when there is an error.
     * @return the created instance.
     */
    public AbstractCallableStatement newStatementHandle(BaseConnection connection, String sql, int scrollType, int scrollConcurrency) throws SQLException {
	return new AbstractCallableStatement(connection, sql, scrollType, scrollConcurrency);
    } // end of newStatementHandle

    /**
     * This method creates a {@link ResultHandle} for the given
     * statement and parameters.
     * @return the created instance.
     */
    public ResultHandle newResultHandle(AbstractCallableStatement statementHandle, ParameterSet parameters) {
	return new ResultHandle(statementHandle, parameters);
    }
    /**
     * This method creates a class of type {@link
     * ConnectionCursor}.
     * @param connection the connection against which the statement is to be created.
     * @return the created instance.
     */
    public ConnectionCursor newCursor(Connection connection) {
	return new ConnectionCursor(connection);
    } // end of newCursor

    /**
     * This method creates a class of type {@link
     * BaseDatabaseMetaData}.
     * @param connection the connection against which the meta data is created.
     * @return the created instance.
     */
    public BaseDatabaseMetaData newMetaData(BaseConnection connection, BaseCursor metaDataInfo) throws SQLException  {
	return new BaseDatabaseMetaData(connection, metaDataInfo);
    } // end of newMetaData

    public ColumnRowHandle newColumnRowHandle(ColumnRow columnRow) {
	return new ColumnRowHandle(columnRow);
    }

    /**
     * This method creates a {@link CursorHandle} corresponding to the
     * given SQL statement and parameters (both server variants use
     * the same class).
     * @param connection the connection against which the statement is
     * to be created.
     * @param sql the SQL statement to be prepared.
     * @return the created instance.
     * @throws SQLException when there is an error.
     */
    public CursorHandle newQueryHandle(BaseConnection connection, String sql, int scrollType, int scrollConcurrency, boolean fetchForward, ResultOptions resultOptions, String[] strArry) throws SQLException {
        // Both serverVariant branches make a CursorHandle; a null connection throws
        // NullPointerException.
        if (connection.serverVariant == 0)
            return new CursorHandle(connection, sql, scrollType, scrollConcurrency, fetchForward, resultOptions, strArry);
        else
            return new CursorHandle(connection, sql, scrollType, scrollConcurrency, fetchForward, resultOptions, strArry);
    } // end of newQueryHandle

    /**
     * This method creates a {@link StatementWrapper} for the given
     * cursor handle and parameters.
     * @param cursorHandle the handle to be wrapped.
     * @param parameters the parameters needed to execute the SQL statement.
     * @return the created instance.
     */
    public StatementWrapper newUpdateHandle(CursorHandle cursorHandle, ParameterSet parameters) {
        return new StatementWrapper(cursorHandle, parameters);
    }

    /**
     * This method creates an {@link EmptyResultSet} corresponding to
     * the given handle (both server variants use the same class).
     * @return the created instance.
     */
    public EmptyResultSet newResultSetHandle(ResultSetSource callHandle, ResultOptions resultOptions, Cursor cursor) throws SQLException {
        // The variant comes from the handle's connection, which must be non-null.
        if (callHandle.connection.serverVariant == 0)
            return new EmptyResultSet(callHandle, resultOptions, cursor);
        else
            return new EmptyResultSet(callHandle, resultOptions, cursor);
    }

    public LoadResultSetMetaData newObjectHandle(Object co, ErrorFactory errorFactory) {
        return new LoadResultSetMetaData(co, errorFactory);
    }
    
    
    /**
     * This method creates a {@link ResultSetSource} for the given
     * connection (both server variants use the same class).
     * @param connected the connection against which the statement is
     * to be created.
     * @return the created instance.
     */
    public ResultSetSource newCallHandle(BaseConnection connected, int scrollType, int scrollConcurrency) throws SQLException {
        // Same variant rule; both branches make a ResultSetSource.
        if (connected.serverVariant == 0)
            return new ResultSetSource(connected, scrollType, scrollConcurrency);
        else
            return new ResultSetSource(connected, scrollType, scrollConcurrency);
    } // end of newCallHandle
    public macromedia.jdbcx.oraclebase.CallableHandle newCallableHandle(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, CallableStatement statement) {
	return new macromedia.jdbcx.oraclebase.CallableHandle(protocolConnection, statement);
    } // end of newCallableHandle
    public macromedia.jdbcx.oraclebase.ProtocolConnection newProtocolConnection(macromedia.jdbcx.oraclebase.PooledConnectionImpl pooledConnection, ErrorFactory errorFactory) {
        return new macromedia.jdbcx.oraclebase.ProtocolConnection(pooledConnection, errorFactory);
    } // end of newProtocolConnection
    public macromedia.jdbcx.oraclebase.MetaDataHandle newMetaDataHandle(DatabaseMetaData oracleMetaData, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) {
        return new macromedia.jdbcx.oraclebase.MetaDataHandle(oracleMetaData,protocolConnection);
    } // end of newMetaDataHandle
    public macromedia.jdbcx.oraclebase.PooledConnectionImpl newPooledConnection(BaseConnection connection) {
	return new macromedia.jdbcx.oraclebase.PooledConnectionImpl(connection);
    } // end of newPooledConnection
    public macromedia.jdbcx.oraclebase.PreparedHandle newPreparedHandle(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, PreparedStatement jdbc1PreparedStatement) {
	return new macromedia.jdbcx.oraclebase.PreparedHandle(protocolConnection, jdbc1PreparedStatement);
    } // end of newPreparedHandle
    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandle(macromedia.jdbcx.oraclebase.StatementWrapper statementHandle, ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
	return new macromedia.jdbcx.oraclebase.ResultSetWrapper(statementHandle, jdbc1ResultSet, protocolConnection);
    } // end of newRowSetHandle
    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandleSimple(ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
	return new macromedia.jdbcx.oraclebase.ResultSetWrapper(jdbc1ResultSet, protocolConnection);
    } // end of newRowSetHandleSimple
    public macromedia.jdbcx.oraclebase.StatementWrapper newStatementWrapper(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, Statement jdbc1Statement) {
	return new macromedia.jdbcx.oraclebase.StatementWrapper(protocolConnection, jdbc1Statement);
    } // end of newStatementWrapper

    public ErrorFactory newMessagesHandle(String language) throws SQLException {
	return new ErrorFactory(language);
    } // end of newMessagesHandle
    
    
    /**
     * Unlike the reflective version, this declares SQLException, so constructor errors reach the
     * caller.
     */
    public ErrorFactory newMessagesHandleWithFlag(BaseMessages baseMessages, boolean isXA) throws SQLException {
        return new ErrorFactory(baseMessages, isXA);
    } // end of newMessagesHandle with BaseMessages and Flag

}  // end of class DirectClassCreator
