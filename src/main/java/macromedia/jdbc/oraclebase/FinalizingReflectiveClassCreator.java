/*
 * Overrides four of the parent's factory methods so that the statement wrapper, both row set
 * handle forms and the meta data handle come from the class names held below. Each method loads
 * its class by name, builds it with the no-argument constructor and then passes the arguments
 * through an init call. Any exception along the way is swallowed. All other handles come from the
 * parent's methods.
 */
package macromedia.jdbc.oraclebase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * See the comments in {@link DirectClassCreator}.
 */
public class FinalizingReflectiveClassCreator extends ReflectiveClassCreator {
    private static String footprint = "$Revision: #1 $";
    
	/**
	 * Package-visible static names, read again on every call, so a changed value takes effect for
	 * later calls.
	 */
	static String statementClassName = "macromedia.jdbcx.oraclebase.ReleasingStatement";

	static String rowClassName = "macromedia.jdbcx.oraclebase.RowSetHandleAlt";

	static String metaDataClassName = "macromedia.jdbcx.oraclebase.MetaDataHandle";

	public macromedia.jdbcx.oraclebase.MetaDataHandle newMetaDataHandle(DatabaseMetaData jdbc1MetaData, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) {
		macromedia.jdbcx.oraclebase.MetaDataHandle result = null;
		try {
			// newInstance needs an accessible no-argument constructor; the real arguments only
			// arrive through init on the next line.
			result = (macromedia.jdbcx.oraclebase.MetaDataHandle) Class.forName(metaDataClassName).newInstance();
			result.init(jdbc1MetaData, protocolConnection);
		} catch (Exception e) {}
		return result;
	}

	public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandle(macromedia.jdbcx.oraclebase.StatementWrapper statementHandle, ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
		macromedia.jdbcx.oraclebase.ResultSetWrapper result = null;
		try {
			result = (macromedia.jdbcx.oraclebase.ResultSetWrapper) Class.forName(rowClassName).newInstance();
			// Because result is assigned before init runs, a failing init still returns the
			// created but partly set-up instance rather than null.
			result.init(statementHandle, jdbc1ResultSet, protocolConnection);
		} catch (Exception e) {}
		return result;
	}

	public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandleSimple(ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
		macromedia.jdbcx.oraclebase.ResultSetWrapper result = null;
		try {
			result = (macromedia.jdbcx.oraclebase.ResultSetWrapper) Class.forName(rowClassName).newInstance();
			// Same class as newRowSetHandle, but set up through initWithoutStatement, so no
			// statement handle is supplied.
			result.initWithoutStatement(jdbc1ResultSet, protocolConnection);
		} catch (Exception e) {}
		return result;
	}

	public macromedia.jdbcx.oraclebase.StatementWrapper newStatementWrapper(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, Statement jdbc1Statement) {
		macromedia.jdbcx.oraclebase.StatementWrapper result = null;
		try {
			// The statement wrapper takes its arguments through initialize rather than init.
			result = (macromedia.jdbcx.oraclebase.StatementWrapper) Class.forName(statementClassName).newInstance();
			result.initialize(protocolConnection, jdbc1Statement);
		} catch (Exception e) {}
		return result;
	}

} // end of FinalizingReflectiveClassCreator
