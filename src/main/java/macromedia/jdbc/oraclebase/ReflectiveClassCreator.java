package macromedia.jdbc.oraclebase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * See the comments in {@link DirectClassCreator}.
 * This creator loads each class by name and initializes the new instance
 * afterwards; an instance that cannot be created is returned as null.
 */
public class ReflectiveClassCreator implements BaseClassCreator {
    /**
     * The fields below name the classes loaded by Class.forName; each must exist and be assignable
     * to the type its method casts to, or that method returns null.
     */
    private static String footprint = "$Revision: #2 $";
    
    private static String statementHandleClassName = "macromedia.jdbcx.oraclebase.UnwrappableStatement";

    private static String callableStatementClassName = "macromedia.jdbc.oraclebase.OracleCallableStatement";
    
    private static String resultHandleClassName = "macromedia.jdbc.oraclebase.ResultHandle";

    private static String connectionCursorClassName = "macromedia.jdbc.oraclebase.ConnectionCursor";

    private static String connectionClassName = "macromedia.jdbc.oraclebase.BaseConnection";

    private static String metaDataClassName = "macromedia.jdbc.oraclebase.OracleDatabaseMetaData";

    private static String columnRowClassName = "macromedia.jdbc.oraclebase.ColumnRowHandle";

    private static String cursorHandleClassName = "macromedia.jdbc.oraclebase.CursorHandle";

    private static String xaConnectionClassName = "macromedia.jdbcx.oraclebase.XAPooledConnection";

    private static String preparedHandleClassName = "macromedia.jdbcx.oraclebase.PreparedHandle";

    private static String rowSetHandleClassName = "macromedia.jdbcx.oraclebase.ResultSetWrapper";
    
    private static String pooledConnectionClassName = "macromedia.jdbcx.oraclebase.PooledConnectionImpl";

    private static String metaDataHandleClassName = "macromedia.jdbcx.oraclebase.MetaDataHandle";
    
    private static String nativeBlobClassName = "macromedia.jdbcx.oraclebase.ProtocolConnection";

    private static String callableHandleClassName = "macromedia.jdbcx.oraclebase.CallableHandle";
    
    private static String resultSetSourceClassName = "macromedia.jdbc.oraclebase.ResultSetSource";
    
    private static String loadMetaDataClassName = "macromedia.jdbc.oraclebase.LoadResultSetMetaData";
    
    private static String emptyResultSetClassName = "macromedia.jdbc.oraclebase.RetryingResultSet";
    
    private static String preparedStatementWrapperClassName = "macromedia.jdbc.oraclebase.PreparedStatementWrapper";
    
    private static String errorFactoryClassName = "macromedia.jdbc.oraclebase.ErrorFactory";

    private static String resultSetSourceAltClassName = "macromedia.jdbc.oraclebase.ResultSetSource";
    
    private static String cursorHandleAltClassName = "macromedia.jdbc.oraclebase.CursorHandle";

    private static String emptyResultSetAltClassName = "macromedia.jdbc.oraclebase.RetryingResultSet";

    /**
     * This method creates a class of type {@link BaseConnection}
     * or a subclass thereof.
     * @return the created connection.
     */
    public BaseConnection newConnection() {
	BaseConnection result = null;
	// Any failure to load, instantiate or cast is swallowed here, so callers must be ready for a
	// null connection.
	try {
	    result = (BaseConnection) Class.forName(connectionClassName).newInstance();
	} catch (Exception ex) {
	} // end of try-catch
	return result;
    } // end of newConnection

    /**
     * This method creates the XA connection class and initializes it
     * with the given source and connection.
     * @param rowSource the source handed to the XA connection.
     * @param connection the connection handed to the XA connection.
     * @throws SQLException when there is an error.
     * @return the created instance.
     */
    public macromedia.jdbcx.oraclebase.XAPooledConnection newXAConnection(macromedia.jdbcx.oraclebase.XADataSourceImpl rowSource, BaseConnection connection) throws SQLException {
	macromedia.jdbcx.oraclebase.XAPooledConnection result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.XAPooledConnection) Class.forName(xaConnectionClassName).newInstance();
	} catch (Exception ex) {
	} // end of try-catch
	// init runs only when creation succeeded; a SQLException from init reaches the caller, unlike
	// a load failure.
	if (result != null)
	    result.init(rowSource, connection);
	return result;
    } // end of newXAConnection

    /**
     * This method creates a class of type {@link
     * AbstractCallableStatement} or a subclass thereof and initializes
     * it with the given arguments.
     * @param connection the connection against which the statement is to be created.
     * @param sql the SQL text of the statement.
     * @throws SQLException when there is an error.
     * @return the created instance.
     */
    public AbstractCallableStatement newStatementHandle(BaseConnection connection, String sql, int scrollType, int scrollConcurrency) throws SQLException {
        AbstractCallableStatement result = null;
	try { 
	    // The loaded class needs a public no-argument constructor, since newInstance takes no
	    // arguments and init supplies them afterwards.
	    result = (AbstractCallableStatement) Class.forName(callableStatementClassName).newInstance();
	} catch (Exception e) {}
	if (result != null)
	    result.init(connection,sql, scrollType, scrollConcurrency);
	return result;
    } // end of newStatementHandle

    /**
     * This method creates a class of type {@link ResultHandle} or a
     * subclass thereof for the given statement and parameters.
     * @return the created instance.
     */
    public ResultHandle newResultHandle(AbstractCallableStatement statementHandle, ParameterSet parameters) {
	ResultHandle result = null;
	try {
	    result = (ResultHandle) Class.forName(resultHandleClassName).newInstance();
	    // Here init runs inside the try, so an exception from init is swallowed too and the
	    // half-made instance is still returned.
	    result.init(statementHandle, parameters);  
	} catch (Exception e) {}
	return result;
    } 
    /**
     * This method creates a class of type {@link
     * ConnectionCursor} or a subclass thereof.
     * @param connection the connection against which the statement is to be created.
     * @return the created instance.
     */
    public ConnectionCursor newCursor(Connection connection) {
	ConnectionCursor result = null;
	try {
	    result = (ConnectionCursor) Class.forName(connectionCursorClassName).newInstance();
	    // As in newResultHandle, a failing init leaves a non-null but uninitialised cursor as the
	    // result.
	    result.init(connection);
	} catch (Exception ex) {
	} // end of try-catch
	return result;
    } // end of newCursor

    /**
     * This method creates a class of type {@link
     * BaseDatabaseMetaData} or a subclass thereof.
     * @param connection the connection against which the meta data is created.
     * @return the created instance.
     */
    public BaseDatabaseMetaData newMetaData(BaseConnection connection, BaseCursor metaDataInfo) {
	BaseDatabaseMetaData result = null;
	try {
	    result = (BaseDatabaseMetaData) Class.forName(metaDataClassName).newInstance();
	    result.init(connection, metaDataInfo);
	} catch (Exception ex) {
	} // end of try-catch
	return result;
    } // end of newMetaData

    /**
     * Creates the column row handle by name; on any failure, including in init, the result may be
     * null or uninitialised.
     */
    public ColumnRowHandle newColumnRowHandle(ColumnRow columnRow) {
	ColumnRowHandle result = null;
	try {
	    result = (ColumnRowHandle) Class.forName(columnRowClassName).newInstance();
	    result.init(columnRow);
	} catch (Exception e) {}
	return result;
    } 

    /**
     * This method creates a class of type {@link CursorHandle}
     * corresponding to the given SQL statement and parameters.  The
     * alternative class is used when the server variant of the
     * connection is not 0.
     * @param connection the connection against which the statement is
     * to be created.
     * @param sql the SQL statement to be prepared.
     * @return the created instance.
     * @throws SQLException when there is an error.
     */
    public CursorHandle newQueryHandle(BaseConnection connection, String sql, int scrollType, int scrollConcurrency, boolean fetchForward, ResultOptions resultOptions, String[] strArry) throws SQLException {
	CursorHandle result = null;
	try {
            // A serverVariant of 0 picks the main class and any other value the alternative one;
            // the connection must not be null or this throws inside the try and null is returned.
            if (connection.serverVariant == 0)
        	result = (CursorHandle) Class.forName(cursorHandleClassName).newInstance();
            else
        	result = (CursorHandle) Class.forName(cursorHandleAltClassName).newInstance();
	} catch (Exception ex) {
	} // end of try-catch
	if (result != null) 
	    result.init(connection, sql, scrollType, scrollConcurrency, fetchForward, resultOptions,strArry);
	return result;
    } // end of newQueryHandle

    /**
     * This method creates a class of type {@link StatementWrapper}
     * for the given cursor handle and parameters.
     * @param cursorHandle the handle to be wrapped.
     * @param parameters the parameters needed to execute the SQL statement.
     * @return the created instance.
     */
    public StatementWrapper newUpdateHandle(CursorHandle cursorHandle, ParameterSet parameters) {
	StatementWrapper result = null;
	try {
	    result = (StatementWrapper) Class.forName(preparedStatementWrapperClassName).newInstance();
	    result.bind(cursorHandle, parameters);  
	} catch (Exception e) {}
	return result;
    }

    /**
     * This method creates a class of type {@link
     * EmptyResultSet} corresponding to the given handle.  The
     * alternative class is used when the server variant of the
     * handle's connection is not 0.
     * @return the created instance.
     */
    public EmptyResultSet newResultSetHandle(ResultSetSource callHandle, ResultOptions resultOptions, Cursor cursor) throws SQLException {
	EmptyResultSet result = null;
	try {
            // The variant is read from the handle's connection, so callHandle and its connection
            // must both be non-null.
            if (callHandle.connection.serverVariant == 0)
        	result = (EmptyResultSet) Class.forName(emptyResultSetClassName).newInstance();
            else
        	result = (EmptyResultSet) Class.forName(emptyResultSetAltClassName).newInstance();
	} catch (Exception e) {}
	if (result != null)
	    result.init(callHandle, resultOptions, cursor);  
	return result;
    }
    
    /**
     * Same pattern as newResultHandle: errors from loading or init are swallowed.
     */
    public LoadResultSetMetaData newObjectHandle(Object co, ErrorFactory errorFactory) {
	LoadResultSetMetaData result = null;
	try {
	    result = (LoadResultSetMetaData) Class.forName(loadMetaDataClassName).newInstance();
	    result.init(co, errorFactory);
	} catch (Exception e) {}
	return result;
    }
    
    /**
     * This method creates a class of type {@link ResultSetSource}
     * for the given connection.  The alternative class is used when
     * the server variant of the connection is not 0.
     * @param connected the connection against which the statement is
     * to be created.
     * @return the created instance.
     */
    public ResultSetSource newCallHandle(BaseConnection connected, int scrollType, int scrollConcurrency) throws SQLException {
	ResultSetSource result = null;
	try {
            // Same variant rule as newQueryHandle; the trailing false passed to init has no
            // counterpart in the direct creator's constructor.
            if (connected.serverVariant == 0)
        	result = (ResultSetSource) Class.forName(resultSetSourceClassName).newInstance();
            else
        	result = (ResultSetSource) Class.forName(resultSetSourceAltClassName).newInstance();
	} catch (Exception e) {} 
	if (result != null)
	    result.init(connected, scrollType, scrollConcurrency,false);
	return result;
    } // end of newCallHandle
    /**
     * The XA-side factories below follow the same rule: load and init both sit in the try, so any
     * failure yields null or an uninitialised object.
     */
    public macromedia.jdbcx.oraclebase.CallableHandle newCallableHandle(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, CallableStatement statement) {
	macromedia.jdbcx.oraclebase.CallableHandle result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.CallableHandle) Class.forName(callableHandleClassName).newInstance();
	    result.init(protocolConnection, statement);
	} catch (Exception ex) {
	} // end of try-catch
	return result;
    } // end of newCallableHandle
    public macromedia.jdbcx.oraclebase.ProtocolConnection newProtocolConnection(macromedia.jdbcx.oraclebase.PooledConnectionImpl pooledConnection, ErrorFactory errorFactory) {
	macromedia.jdbcx.oraclebase.ProtocolConnection result = null;
	try {
	    // The ProtocolConnection is loaded from the class name held in nativeBlobClassName.
	    result = (macromedia.jdbcx.oraclebase.ProtocolConnection) Class.forName(nativeBlobClassName).newInstance();
	    result.init(pooledConnection, errorFactory);
	} catch (Exception e) {}
	return result;
    } // end of newProtocolConnection
    public macromedia.jdbcx.oraclebase.MetaDataHandle newMetaDataHandle(DatabaseMetaData oracleMetaData, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) {
	macromedia.jdbcx.oraclebase.MetaDataHandle result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.MetaDataHandle) Class.forName(metaDataHandleClassName).newInstance();
	    result.init(oracleMetaData, protocolConnection);
	} catch (Exception e) {}
	return result;
    } // end of newMetaDataHandle
    public macromedia.jdbcx.oraclebase.PooledConnectionImpl newPooledConnection(BaseConnection connection) {
	macromedia.jdbcx.oraclebase.PooledConnectionImpl result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.PooledConnectionImpl) Class.forName(pooledConnectionClassName).newInstance();
	    result.init(connection);
	} catch (Exception ex) {
	} // end of try-catch
	return result;
    } // end of newPooledConnection
    public macromedia.jdbcx.oraclebase.PreparedHandle newPreparedHandle(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, PreparedStatement jdbc1PreparedStatement) {
	macromedia.jdbcx.oraclebase.PreparedHandle result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.PreparedHandle) Class.forName(preparedHandleClassName).newInstance();
	    result.init(protocolConnection, jdbc1PreparedStatement);
	} catch (Exception e) {}
	return result;
    } 

    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandle(macromedia.jdbcx.oraclebase.StatementWrapper statementHandle, ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
	macromedia.jdbcx.oraclebase.ResultSetWrapper result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.ResultSetWrapper) Class.forName(rowSetHandleClassName).newInstance();
	    result.init(statementHandle, jdbc1ResultSet, protocolConnection);
	} catch (Exception e) {}
	return result;
    }
    /**
     * Uses the same class as newRowSetHandle but initialises it without a statement handle.
     */
    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandleSimple(ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
	macromedia.jdbcx.oraclebase.ResultSetWrapper result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.ResultSetWrapper) Class.forName(rowSetHandleClassName).newInstance();
	    result.initWithoutStatement(jdbc1ResultSet, protocolConnection);
	} catch (Exception e) {}
	return result;
    }
    public macromedia.jdbcx.oraclebase.StatementWrapper newStatementWrapper(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, Statement jdbc1Statement) {
	macromedia.jdbcx.oraclebase.StatementWrapper result = null;
	try {
	    result = (macromedia.jdbcx.oraclebase.StatementWrapper) Class.forName(statementHandleClassName).newInstance();
	    result.initialize(protocolConnection, jdbc1Statement);
	} catch (Exception e) {}
	return result;
    } 
    public ErrorFactory newMessagesHandle(String language) throws SQLException {
	ErrorFactory result = null;
	try {
	    result = (ErrorFactory) Class.forName(errorFactoryClassName).newInstance();
	} catch (Exception e) {}
	// init(language) sits outside the try, so a SQLException from it reaches the caller.
	if (result != null)
	    result.init(language);
	return result;
    } 

    /**
     * Unlike newMessagesHandle, an exception from initWithMessages is swallowed here.
     */
    public ErrorFactory newMessagesHandleWithFlag(BaseMessages baseMessages, boolean isXA) {
	ErrorFactory result = null;
	try {
	    result = (ErrorFactory) Class.forName(errorFactoryClassName).newInstance();
	    result.initWithMessages(baseMessages, isXA);
	} catch (Exception e) {}
	return result;
    } 
} // end of ReflectiveClassCreator
