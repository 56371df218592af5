/*
 * Creates driver, pooling and wrapper objects by reflection. Each factory method loads a class
 * whose fully qualified name sits in a static field, creates it through its no-argument
 * constructor and casts it to the declared return type. It then calls init (attach for pooled
 * statements) with the arguments a constructor would otherwise take. Failures in loading,
 * instantiating or casting are caught and give a null result, so callers must test for null. Where
 * init sits outside the try, its SQLException propagates; where it sits inside, its exceptions are
 * caught too. Three methods pick a base or extended class from the connection's statementMode.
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

public class ClassCreatorPlain implements BaseClassCreator {

	private static String footprint = "$Revision: #2 $";

	
    /**
     * Names are resolved on each call with Class.forName; each must name a class with an
     * accessible no-argument constructor assignable to the method's return type, otherwise the
     * instantiation or cast fails inside the try and the method returns null.
     */
    private static String statementWrapperClass			 	= "macromedia.jdbcx.sybasebase.StatementWrapper";
    /**
     * Several names differ from the declared return types: for example SybaseCallableStatement is
     * returned as CallableStatementBase and SybaseDatabaseMetaData as BaseDatabaseMetaData, so
     * these fields choose the concrete subclass.
     */
    private static String callableBaseClass					= "macromedia.jdbc.sybasebase.SybaseCallableStatement";
    private static String pooledCallableClass							= "macromedia.jdbc.sybasebase.PooledCallableStatement";
    private static String connectionWrapperClass			= "macromedia.jdbcx.sybasebase.PooledConnectionBase";
    private static String connectionClass					= "macromedia.jdbc.sybasebase.BaseConnection";
    private static String metaDataClass						= "macromedia.jdbc.sybasebase.SybaseDatabaseMetaData";
    private static String parameterMetaDataClass							= "macromedia.jdbc.sybasebase.DataHolder";
    private static String plainStatementClass				= "macromedia.jdbc.sybasebase.BaseStatement";
    private static String xaConnectionClass                    = "macromedia.jdbcx.sybasebase.XAConnectionBase";
    private static String preparedWrapperClass              = "macromedia.jdbcx.sybasebase.PreparedStatementWrapper";
    private static String resultSetWrapperClass             = "macromedia.jdbcx.sybasebase.ResultSetWrapper";
    /**
     * Same class as connectionWrapperClass; createConnectionWrapper initialises it from a
     * java.sql.Connection and createPooledConnection from a BaseConnection.
     */
    private static String pooledConnectionClass            = "macromedia.jdbcx.sybasebase.PooledConnectionBase";
    private static String metaDataWrapperClass              = "macromedia.jdbcx.sybasebase.DatabaseMetaDataWrapper";
    private static String logicalConnectionClass           = "macromedia.jdbcx.sybasebase.LogicalConnection";
    private static String callableWrapperClass              = "macromedia.jdbcx.sybasebase.CallableStatementWrapper";
    private static String connectionStatementClass          = "macromedia.jdbc.sybasebase.ConnectionStatement";
    private static String resultSetMetaDataClass  	            = "macromedia.jdbc.sybasebase.DriverResultSetMetaData";
    private static String arrayResultSetClass				= "macromedia.jdbc.sybasebase.ArrayResultSet";
    /**
     * Pooled statements are created as ExtendedPooledStatement and error factories as
     * TypedErrorFactory, each cast to its base type.
     */
    private static String pooledStatementClass	            = "macromedia.jdbc.sybasebase.ExtendedPooledStatement";
    private static String errorFactoryClass	                = "macromedia.jdbc.sybasebase.TypedErrorFactory";
    /**
     * The three Extended names are the alternatives chosen when a connection's statementMode is
     * not 0.
     */
    private static String extendedStatementClass	         = "macromedia.jdbc.sybasebase.ExtendedConnectionStatement";
    private static String extendedPlainStatementClass       = "macromedia.jdbc.sybasebase.ExtendedPlainStatement";
    private static String extendedArrayResultSetClass       = "macromedia.jdbc.sybasebase.SybaseResultSet";

    
    
    /**
     * No init call follows; DriverSupport.createConnection fills implConnection and packagePath on
     * the returned object.
     */
    public BaseConnection createConnection() {
        BaseConnection connection=null;	
        try { connection = (BaseConnection) Class.forName(connectionClass).newInstance();} catch (Exception e) {};
        return connection;
    }    	
    
    public XAConnectionBase   createXAConnection(XADataSourceBase meta,        BaseConnection connection) throws SQLException {
        
        XAConnectionBase result=null;	
        try { result = (XAConnectionBase) Class.forName(xaConnectionClass).newInstance();} catch (Exception e) {};
        // The null check keeps a failed load from reaching init, which would otherwise throw
        // NullPointerException.
        if(result!=null) result.init(meta, connection);
        return result;
    }    	
    
    
    public CallableStatementBase   createCallableBase(BaseConnection connection, String sql, int i, int j) throws SQLException {
        CallableStatementBase result =null;	
        // As in createXAConnection, load failures give null but init exceptions propagate.
        try { result  = (CallableStatementBase )       Class.forName(callableBaseClass).newInstance();}     catch (Exception e) {};
        if(result !=null) result .init( connection, sql,i,j);
        return result;
    }

    
    /**
     * This method declares no checked exception, so the init called outside the try cannot throw
     * one; a failed load still gives null and skips init.
     */
    public PooledCallableStatement createPooledCallableStatement(CallableStatementBase base, StatementPool ref)    {
    
    	PooledCallableStatement result =null;	
        try { result  = (PooledCallableStatement)    			Class.forName(pooledCallableClass).newInstance();}     catch (Exception e) {};
        if(result !=null) result.init(base, ref);
        return result;
    }    
    
    
    
    /**
     * Unlike the legacy creator, this variant declares no SQLException: init runs inside the try,
     * so every exception it raises is caught as well.
     */
    public PooledConnectionBase createConnectionWrapper( Connection connection)    {
    
    	PooledConnectionBase result =null;	
        try { result  = (PooledConnectionBase)    			Class.forName(connectionWrapperClass).newInstance();   result .init(connection);}     catch (Exception e) {};
        return result;
    }    

    
    public BaseDatabaseMetaData   createMetaData(BaseConnection connection, BaseImplDatabaseMetaData implMetaData) {
        
        BaseDatabaseMetaData  result =null;	
        try { result =  (BaseDatabaseMetaData)   	Class.forName(metaDataClass).newInstance();   result.init( connection, implMetaData);}      	   catch (Exception e) {};
        return result;
    }	
    
    
    
    public DataHolder createParameterMetaData(BaseStatement statement) {
    
    	DataHolder result= null;	
        try { result = (DataHolder)       		Class.forName(parameterMetaDataClass).newInstance();   result.init( statement);}     	                   catch (Exception e) {};
        return result;	
    }	
    
    
    
    /**
     * statementMode 0 loads BaseStatement and any other value loads ExtendedPlainStatement, e.g.
     * mode 2 gives ExtendedPlainStatement; init then receives all seven arguments outside the try,
     * so its SQLException propagates.
     */
    public BaseStatement	createPlainStatement( BaseConnection con, String  sql, int  type, int concurrency, boolean forceUser, ArrayMetaData info, String[]     colNames) throws SQLException {
    
        BaseStatement result = null;	
        try { 
        	 if(con.statementMode==0)      result = (BaseStatement)        	Class.forName(plainStatementClass).newInstance();
        	 else result = (BaseStatement)        	Class.forName(extendedPlainStatementClass).newInstance();
        }     	catch (Exception e) {};	
        if(result!=null) result.init(con,sql,type,  concurrency,forceUser, info,colNames);
        return         result;
    }
    
    
    
    /**
     * Pooled statements are set up through attach rather than init, and the call sits inside the
     * try, so exceptions from attach are caught.
     */
    public 	PooledStatement		createPooledStatement(BaseStatement plainStatement, StatementPool ref)       {
    
    	PooledStatement result =   null;
        try { result = (PooledStatement)				Class.forName(pooledStatementClass).newInstance();   result.attach( plainStatement,ref);}   	     catch (Exception e) {};
        return result;	
    }
    
    
    /**
     * The mode is read through stmt.connection inside the try, so a null stmt leads to a null
     * result rather than an exception.
     */
    public ArrayResultSet   createArrayResultSet(ConnectionStatement stmt, ArrayMetaData info, CursorLink       cursorLink) throws SQLException {
    	
    	ArrayResultSet result =  null;	
        try {
        	
        	    if(stmt.connection.statementMode == 0)       result= (ArrayResultSet)       Class.forName(arrayResultSetClass).newInstance();
        	    else    result= (ArrayResultSet)   Class.forName(extendedArrayResultSetClass).newInstance();

        }     	catch (Exception e) {};		
        if(result!=null)   result.init( stmt, info,cursorLink);	
        return result;
    }
    
    
    
    /**
     * value is passed to init as a plain Object, whereas the legacy creator casts the same
     * argument to ColumnDescriptionList before construction.
     */
    public DriverResultSetMetaData                        createResultSetMetaData(Object value, ErrorFactory factory) {
    
    	DriverResultSetMetaData result =null;	
        try { result  = (DriverResultSetMetaData)Class.forName(resultSetMetaDataClass).newInstance();   result.init(value, factory);     }     catch (Exception e) {};
        return result;
    }
    
    
    /**
     * Same statementMode rule as above; init gets an extra false flag after type and concurrency,
     * which the legacy constructor does not take.
     */
    public ConnectionStatement    createConnectionStatement(BaseConnection conn, int type ,int conc) throws SQLException {
    	
    	ConnectionStatement result =null;	
        try { 
        	if(conn.statementMode == 0)      result  = (ConnectionStatement)   Class.forName(connectionStatementClass).newInstance();
            else result  = (ConnectionStatement)   Class.forName(extendedStatementClass).newInstance();
        }     catch (Exception e) {};
        if(result!=null)  result.init(conn,type ,conc, false);
        return result;
    }

    
    
    /**
     * The wrapper factories from here on keep init inside the try, so no exception leaves them.
     */
    public CallableStatementWrapper                                   createCallableStatementWrapper(LogicalConnection connection, CallableStatement callStmt) {
    	
    	CallableStatementWrapper result =null;
        try {
        	result  = (CallableStatementWrapper)    Class.forName(callableWrapperClass).newInstance();   
        	result.init(connection, callStmt);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
    
    
    
    public LogicalConnection                                   createLogicalConnection(PooledConnectionBase pooledConnection, ErrorFactory factory) {
    	
    	LogicalConnection result =null;
        try {
        	result  = (LogicalConnection)    Class.forName(logicalConnectionClass).newInstance();   
        	result.init(pooledConnection, factory);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
    
    
    
    /**
     * ClassCreatorFinalizing overrides this method, both createResultSetWrapper overloads and
     * createStatementWrapper with the same pattern on finalizing classes; the callable and
     * prepared wrappers and the logical connection come from this class in both cases.
     */
    public DatabaseMetaDataWrapper                                   createMetaDataWrapper(DatabaseMetaData met, LogicalConnection ref) {
    	
    	DatabaseMetaDataWrapper result =null;
        try {
        	result  = (DatabaseMetaDataWrapper)    Class.forName(metaDataWrapperClass).newInstance();   
        	result.init(met, ref);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
    
	    
	/**
	 * Builds a PooledConnectionBase from the connection.
	 */
	public PooledConnectionBase createPooledConnection(BaseConnection conn) {

		PooledConnectionBase result =null;
		try {
			result = (PooledConnectionBase) Class.forName(pooledConnectionClass).newInstance();
			result.init(conn);
		} catch (Exception e) {

		};

		return result;
	}
	    
	    
	public PreparedStatementWrapper createPreparedWrapper(LogicalConnection connection, PreparedStatement stmt) {

		PreparedStatementWrapper result =null;
		try {
			result = (PreparedStatementWrapper) Class.forName(preparedWrapperClass).newInstance();
			result.init(connection, stmt);
		} catch (Exception e) {

		};

		return result;
	}
	    
    
	    
    /**
     * Declares SQLException, but the body catches every exception, so no exception leaves this
     * method.
     */
    public ResultSetWrapper   createResultSetWrapper(StatementWrapper statement, ResultSet rs, LogicalConnection connection) throws SQLException {
    	
    	ResultSetWrapper result =null;
        try {
        	result  = (ResultSetWrapper)    Class.forName(resultSetWrapperClass).newInstance();   
        	result.init(statement,rs, connection);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
    
    
    /**
     * The parameter named result is the ResultSet to wrap; the new wrapper is held in res.
     */
    public ResultSetWrapper   createResultSetWrapper(ResultSet result, LogicalConnection connection) throws SQLException  {
    	
    	ResultSetWrapper res=null;
        try {
        	res  = (ResultSetWrapper)    Class.forName(resultSetWrapperClass).newInstance();   
        	res.init(result, connection);
        }     catch (Exception e) {
        	
        };
      
        return res;
    }
    
    
    
    public StatementWrapper                                   createStatementWrapper(LogicalConnection connection, Statement stmt) {
    	
    	StatementWrapper result =null;
        try {
        	result  = (StatementWrapper)    Class.forName(statementWrapperClass).newInstance();   
        	result.init(connection, stmt);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
    
    
    /**
     * Only the load is guarded: init(server_type) runs outside the try, so its SQLException
     * propagates, and a failed load returns null without calling init.
     */
    public ErrorFactory  createErrorFactory(String server_type) throws SQLException {
    	
    	ErrorFactory result =null;
        try {
        	result  = (ErrorFactory)    Class.forName(errorFactoryClass).newInstance();   
        }     catch (Exception e) {
        	
        };
       
        if(result!=null) 
        	result.init(server_type);
        return result;
    }
    
    
    
    /**
     * This overload runs init inside the try and declares no exception, unlike the server-type
     * overload above.
     */
    public ErrorFactory  createErrorFactory(BaseMessages messages, boolean identifierQuotes) {
    	
    	ErrorFactory result =null;
        try {
        	result  = (ErrorFactory)    Class.forName(errorFactoryClass).newInstance();   
        	result.init( messages,  identifierQuotes);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
    
    

}
