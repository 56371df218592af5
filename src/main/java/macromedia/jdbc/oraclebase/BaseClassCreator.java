package macromedia.jdbc.oraclebase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class creates instances of non-abstract classes that are database specific.   
 * It is implemented differently by each extended class.
 */
public interface BaseClassCreator
{   	
    public static String footprint = "$Revision: #1 $";


    /**
     * Construct a database-specific connection 
     *
     * @return connection instance
     */
    public BaseConnection newConnection();   

    
    /**
     * Create a database specific PooledConnection
     *
     * @param poolOptions the options for the ConnectionPoolDataSource
     * @param conn the physical connection
     * 
     * @throws SQLException thrown if a database or I/O error has occurred
     * 
     * @return PooledConnection instance
     */
    public macromedia.jdbcx.oraclebase.XAPooledConnection newXAConnection(
            macromedia.jdbcx.oraclebase.XADataSourceImpl poolOptions, 
            BaseConnection conn) 
        throws SQLException;

    /**
     * Construct a database-specific CallableStatement class.
     *
     * @param connection the connection
     * @param sql the sql input
     * @param scrollType the scrolling type
     * @param concurType the concurrency
     *
     * @throws SQLException thrown if a database or I/O error has occurred
     *
     * @return CallableStatement instance
     */
    public AbstractCallableStatement newStatementHandle(BaseConnection connection, String sql,
            int scrollType, int concurType) throws SQLException;
	
 
    /**
     * Construct a database-specific ParameterMapping class. 
     *
     * @param statement the callable statement
     * @param context the statement context that contains statement options
     *
     * @return ParameterMapping instance
	 *
	 */
	public ResultHandle newResultHandle(
			AbstractCallableStatement statement, ParameterSet context);

    /**
     * Construct a database-specific ConnectionWrapper
     *
     * @param connection the Connection that will be wrapped 
     *
     * @return ConnectionWrapper instance
     */
    public ConnectionCursor newCursor(Connection connection);
  
    /**
     * Construct a database-specific DatabaseMetaData class. 
     *
     * @param conn the base connection
     * @param options the metadata options
     * @throws SQLException thrown if a database or I/O error has occurred
     *
     * @return DatabaseMetaData instance
     */
    public BaseDatabaseMetaData newMetaData(BaseConnection conn, BaseCursor options) throws SQLException; 

    /**
     * Construct a database-specific ColumnMetaData class. 
     *
     * @param row the column row
     *
     * @return ColumnMetaData instance
     */
    public ColumnRowHandle newColumnRowHandle(ColumnRow row);

    /**
     * Construct a database-specific CursorHandle class. 
     *
     * @param connection the connection
     * @param sql the sql input
     * @param scrollType the scrolling type
     * @param concurType the concurrency
     * @param autocommit the autocommit value
     * @param options the ResultSet options
	 * @param jdbcOutputColNums the output column names
     *
     * @throws SQLException thrown if a database or I/O error has occurred
     *
     */
	public CursorHandle newQueryHandle(BaseConnection connection, String sql, 
			int scrollType, int concurType, boolean autocommit,  
			ResultOptions options, String[] jdbcOutputColNums) throws SQLException;

    /** 
     * Construct a database-specific StatementWrapper class. 
     *
     * @param cursorHandle the cursor handle that will be wrapped
     * @param context the statement context that contains statement options
     *
     * @return StatementWrapper instance
     */
    public StatementWrapper newUpdateHandle(CursorHandle cursorHandle, ParameterSet context);

    /**
     *  Returns an instance of an EmptyResultSet implementation without any further communication with the 
     *  database.  The empty result set supplied with the options
     *
     *
     * @param statementHandle the statement handle
     * @param resultOptions the result options
     * @param cursor the cursor
     * 
     * @throws SQLException thrown if a database or I/O error has occurred
     *
	 */
	public EmptyResultSet newResultSetHandle(
			ResultSetSource statementHandle,
			ResultOptions resultOptions, 
			Cursor cursor) throws SQLException; 
			
    /**
	 *  Returns an instance of the LoadResultSetMetaData implementation 
 	 *  for the specified metadata.
	 */
	public LoadResultSetMetaData newObjectHandle(Object metadata, ErrorFactory errorFactory); 
	
	/**
     * Create a database specific statement handle
     *
     * @param connection Connection to be passed to statement handle
     * @param scrollType Desired flag to create scrollable cursor
     * @param concurType Desired concurrency type for cursor
     *
     * @throws SQLException thrown if a database or I/O error has occurred
	 * 
	 * @return a newly allocated statement handle
     */
    public ResultSetSource newCallHandle(BaseConnection connection, int scrollType, int concurType) throws SQLException;
    
    /**
     * Create a database specific CallableStatementWrapper
     *
     * @param poolConfig the pool configuration
     * @param callableStatement the statement instance
     *
     * @return CallableStatementWrapper instance
     */
    public macromedia.jdbcx.oraclebase.CallableHandle newCallableHandle(
    		macromedia.jdbcx.oraclebase.ProtocolConnection poolConfig, CallableStatement callableStatement);
	
	/**
   	* Construct a database-specific PoolConfig class
   	* 
	* @param poolConnection the pooled connection
	* @param errorFactory the error factory
	*
	* @return PoolConfig instance
	*/
    public macromedia.jdbcx.oraclebase.ProtocolConnection newProtocolConnection(
    		macromedia.jdbcx.oraclebase.PooledConnectionImpl poolConnection,				                     
    		ErrorFactory errorFactory);
    
    
    /**
     * Construct a database-specific PooledDatabaseMetaData class
     * 
     * @param dbMetaData the DatabaseMetaData to wrap
     * @param poolConfig the pool configuration
     * 
     * @return PooledDatabaseMetaData
     */
    public macromedia.jdbcx.oraclebase.MetaDataHandle newMetaDataHandle(
    		DatabaseMetaData dbMetaData, macromedia.jdbcx.oraclebase.ProtocolConnection poolConfig);
    
    /**
     * Construct a database-specific driver PooledConnectionImpl class
     * 
     * @param conn the physical connection 
     * @return PooledConnectionImpl instance
     */
    public macromedia.jdbcx.oraclebase.PooledConnectionImpl newPooledConnection(BaseConnection conn);
    
    /**
	* Construct a database-specific PooledPreparedStatement class
	*
	* @param poolConfig the pool configuration
	* @param stmt the PreparedStatement to be wrapped
	* 
	* @return PooledPreparedStatement instance
	*/               
    public macromedia.jdbcx.oraclebase.PreparedHandle newPreparedHandle(
            macromedia.jdbcx.oraclebase.ProtocolConnection poolConfig, PreparedStatement stmt);
    
    /**
     * Construct a database-specific ResultSetWrapper instance
     * 
     * @param stmt the PooledStatement that creates the ResultSet
     * @param rs the ResultSet to be wrapped
     * @param poolConfig the pool configuration
     * 
     * @return ResultSetWrapper instance
     * @throws SQLException 
     */
    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandle(
            macromedia.jdbcx.oraclebase.StatementWrapper stmt, 
			ResultSet rs,
			macromedia.jdbcx.oraclebase.ProtocolConnection poolConfig) throws SQLException;
    
    /**
     * Construct a database-specific ResultSetWrapper instance
     * 
     * @param rs the ResultSet being wrapped
     * @param poolConfig the pool configuration
     * @return ResultSetWrapper instance
     * @throws SQLException 
     */
    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandleSimple(
            ResultSet rs,
            macromedia.jdbcx.oraclebase.ProtocolConnection poolConfig) throws SQLException;
    
    /**
     * Create a database specific PooledStatement
     * 
     * @param poolConfig the pool configuration
     * @param statement the statement instance
     *
     * @return PooledStatement instance
     */
    public macromedia.jdbcx.oraclebase.StatementWrapper newStatementWrapper(
    		macromedia.jdbcx.oraclebase.ProtocolConnection poolConfig, Statement statement);
    
    /**
     * Construct a database specific driver error factory 
     *
     * @param driverName the driver name
     * @return error factory instance
     */
    public ErrorFactory newMessagesHandle(String driverName)
    	throws SQLException;
    
    /**
     * Construct a database specific driver error factory 
     *
     * @param messages message catalog
     * @param isReturnVendorCode true if the driver will return the native code
     * @return error factory instance
     */
    public ErrorFactory newMessagesHandleWithFlag(BaseMessages messages,
        boolean isReturnVendorCode) throws SQLException;
           

}
