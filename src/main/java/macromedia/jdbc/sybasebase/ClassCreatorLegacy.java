/*
 * Builds each driver and pooling object by calling its constructor directly, with no reflection,
 * so constructor exceptions reach the caller as declared. Three methods choose between a base
 * class and an extended subclass from the connection's statementMode: 0 selects the base type, and
 * any other value selects the extended one. DriverSupport installs this creator below Java 1.6
 * when the ELLEFEN.includeFinalizers property is FALSE, and ClassCreatorLegacyFinalizing
 * subclasses it to swap in finalizing wrappers.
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

public class ClassCreatorLegacy implements BaseClassCreator {

    private static String footprint = "$Revision: #1 $";


	/**
	 * Returns a bare BaseConnection; DriverSupport.createConnection then sets implConnection and
	 * packagePath on it.
	 */
	public BaseConnection createConnection() {	return new BaseConnection(); }

	public XAConnectionBase  createXAConnection(XADataSourceBase dataSource, BaseConnection con) throws SQLException {	return new XAConnectionBase (dataSource,con); }


	public CallableStatementBase createCallableBase(BaseConnection connection, String sql, int i, int j) throws SQLException {return new CallableStatementBase(connection, sql,i,j); 	}
	
	public PooledCallableStatement    createPooledCallableStatement(CallableStatementBase base, StatementPool ref) {return new 	PooledCallableStatement(base, ref); }
	
	/**
	 * This method and createPooledConnection both build PooledConnectionBase, one from any
	 * java.sql.Connection and the other from a driver BaseConnection.
	 */
	public PooledConnectionBase createConnectionWrapper(Connection connection) throws SQLException { return new PooledConnectionBase(connection); }

	
	public BaseDatabaseMetaData createMetaData( BaseConnection connection, BaseImplDatabaseMetaData implMetaData) throws SQLException{ return new BaseDatabaseMetaData( connection, implMetaData); }

	public DataHolder createParameterMetaData( BaseStatement statement) {return new DataHolder( statement);	}

	
 	/**
 	 * statementMode is read on every call, so a change to it affects only statements created
 	 * afterwards; for example mode 0 gives BaseStatement, while mode 1 or -1 gives
 	 * ExtendedPlainStatement.
 	 */
 	public BaseStatement createPlainStatement(      BaseConnection con, String s, int i, int j, boolean forceUser, ArrayMetaData info,String[]  colNames)       throws SQLException   {
 		
 		if(con.statementMode == 0) return new       BaseStatement(con,s,i,j, forceUser, info,  colNames);
        else return                      new ExtendedPlainStatement(con,s,i,j, forceUser, info,  colNames);
	}


	public PooledStatement createPooledStatement( BaseStatement plainStatement, StatementPool ref){ return new PooledStatement(plainStatement,ref);}

	   
    /**
     * Same rule, read through the statement's connection: mode 0 yields an ArrayResultSet,
     * otherwise a SybaseResultSet, which the return type requires to be an ArrayResultSet subtype.
     */
    public ArrayResultSet  createArrayResultSet(ConnectionStatement stmt, ArrayMetaData info, CursorLink       cursorLink) throws SQLException {
    	
    	if(stmt.connection.statementMode == 0)     return new ArrayResultSet  (stmt, info,cursorLink);
    	else      return        new SybaseResultSet(stmt, info,cursorLink);
    }

    
    /**
     * The untyped argument is cast to ColumnDescriptionList, so any other type throws
     * ClassCastException here; null passes the cast.
     */
    public DriverResultSetMetaData                        createResultSetMetaData(    Object obj,              ErrorFactory factory) {return new DriverResultSetMetaData((ColumnDescriptionList) obj,  factory);     }

    
    /**
     * Mode 0 gives a ConnectionStatement and any other mode an ExtendedConnectionStatement; unlike
     * ClassCreatorPlain, no extra boolean flag is passed.
     */
    public ConnectionStatement    createConnectionStatement(BaseConnection conn, int type ,int conc) throws SQLException{   
    	
    	if(conn.statementMode == 0)     return new ConnectionStatement (conn, type , conc); 
        else                 return new ExtendedConnectionStatement(conn, type , conc);
    }

	
	public CallableStatementWrapper                                   createCallableStatementWrapper(LogicalConnection connection, CallableStatement callStmt) { return new CallableStatementWrapper        (connection, callStmt);  }
	
	public LogicalConnection                                   createLogicalConnection(PooledConnectionBase result, ErrorFactory factory) { return new LogicalConnection (result, factory);  }
	
	
	/**
	 * This method, both createResultSetWrapper overloads and createStatementWrapper are the four
	 * that ClassCreatorLegacyFinalizing replaces; the callable and prepared wrappers stay plain in
	 * both creators.
	 */
	public DatabaseMetaDataWrapper                                   createMetaDataWrapper(DatabaseMetaData met, LogicalConnection ref) { return new DatabaseMetaDataWrapper (met, ref); }
	
	
	/**
	 * Builds a PooledConnectionBase from the connection.
	 */
	public PooledConnectionBase createPooledConnection(BaseConnection conn) { return new PooledConnectionBase(conn);  }
	
	
	public PreparedStatementWrapper                                   createPreparedWrapper(LogicalConnection connection, PreparedStatement stmt) { return new PreparedStatementWrapper(connection, stmt); }
	
	
	public ResultSetWrapper                                   createResultSetWrapper(StatementWrapper statement, ResultSet rs, LogicalConnection connection) throws SQLException { return new ResultSetWrapper(statement,rs, connection );  }
	
	
	public ResultSetWrapper                                   createResultSetWrapper(ResultSet rs, LogicalConnection connection) throws SQLException {  return new ResultSetWrapper( rs, connection);  }
	
	
    public StatementWrapper                                   createStatementWrapper(LogicalConnection connection, Statement stmt) { return new StatementWrapper(  connection,      stmt);       }
	
	
	/**
	 * Both overloads construct ErrorFactory itself, whereas the reflective creator loads
	 * TypedErrorFactory.
	 */
	public ErrorFactory   createErrorFactory(String server_type) throws SQLException { return new ErrorFactory(server_type); }
    
    public ErrorFactory   createErrorFactory(BaseMessages messages, boolean identifierQuotes) throws SQLException { return new ErrorFactory(messages, identifierQuotes);      }

		
}
