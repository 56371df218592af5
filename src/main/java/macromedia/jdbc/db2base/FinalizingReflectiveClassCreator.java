/*
 * Extends ReflectiveClassCreator for the case where DriverSupport runs on Java 1.6 or later and
 * ELLEFEN.includeFinalizers is not set to false. It replaces the metadata, result set and
 * statement wrapper factories. These load the Finalizing wrapper classes named in three static
 * strings and then call initialize on the no-argument instance, while every other object comes
 * from the parent unchanged. A failure to load, instantiate or cast gives null. If only initialize
 * throws, the exception is swallowed and the instance is still returned.
 */
package macromedia.jdbc.db2base;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.db2base.ConnectionWrapper;
import macromedia.jdbcx.db2base.MetaDataWrapper;
import macromedia.jdbcx.db2base.ResultSetWrapper;
import macromedia.jdbcx.db2base.StatementWrapper;

public class FinalizingReflectiveClassCreator extends ReflectiveClassCreator {
	private static String footprint = "$Revision: #1 $";
	static String statementClassNameX = "macromedia.jdbcx.db2base.FinalizingStatementWrapper";
	static String resultSetClassNameX = "macromedia.jdbcx.db2base.FinalizingResultSetWrapper";
	static String metaDataClassNameX = "macromedia.jdbcx.db2base.FinalizingMetaDataWrapper";

	public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData nativeMetaData, ConnectionWrapper baseConnection) {
		MetaDataWrapper returnValue = null;
		try {
			returnValue = (MetaDataWrapper) Class.forName(metaDataClassNameX).newInstance();
			returnValue.initialize(nativeMetaData, baseConnection);
		} catch (Exception e1) {
			// return null...
		}
		return returnValue;
	}

	public ResultSetWrapper createResultSetWrapperWithSource(StatementWrapper newWrapper, ResultSet rs, ConnectionWrapper aConnection) throws SQLException {
		ResultSetWrapper returnValue = null;
		try {
			// There is no fallback to the parent's plain ResultSetWrapper, so when this class
			// cannot be loaded the caller gets null.
			returnValue = (ResultSetWrapper) Class.forName(resultSetClassNameX).newInstance();
			returnValue.initialize(newWrapper, rs, aConnection);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public ResultSetWrapper createResultSetWrapper(ResultSet newResultSet, ConnectionWrapper aConnection) throws SQLException {
		ResultSetWrapper returnValue = null;
		try {
			returnValue = (ResultSetWrapper) Class.forName(resultSetClassNameX).newInstance();
			returnValue.initialize(newResultSet, aConnection);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public StatementWrapper createStatementWrapperFor(ConnectionWrapper aConnection, Statement nativeStatement) {
		StatementWrapper returnValue = null;
		try {
			returnValue = (StatementWrapper) Class.forName(statementClassNameX).newInstance();
			returnValue.initialize(aConnection, nativeStatement);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}


}
