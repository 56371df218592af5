/*
 * Extends DirectClassCreator for the case where DriverSupport runs on Java below 1.6 and
 * ELLEFEN.includeFinalizers is not set to false. It overrides only the metadata, result set and
 * statement wrapper factories so they build their Finalizing subclasses. Every other method,
 * including the choices made by implementationMode, is inherited unchanged.
 */
package macromedia.jdbc.db2base;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.db2base.ConnectionWrapper;
import macromedia.jdbcx.db2base.FinalizingMetaDataWrapper;
import macromedia.jdbcx.db2base.FinalizingResultSetWrapper;
import macromedia.jdbcx.db2base.FinalizingStatementWrapper;
import macromedia.jdbcx.db2base.MetaDataWrapper;
import macromedia.jdbcx.db2base.ResultSetWrapper;
import macromedia.jdbcx.db2base.StatementWrapper;

public class FinalizingDirectClassCreator extends DirectClassCreator {
	private static String footprint = "$Revision: #1 $";

	public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData nativeMetaData, ConnectionWrapper baseConnection) {
		return new FinalizingMetaDataWrapper(nativeMetaData, baseConnection);
	}

	/**
	 * Both result set wrapper overloads are replaced, so wrappers made with or without an owning
	 * statement both get the finalizing class.
	 */
	public ResultSetWrapper createResultSetWrapperWithSource(StatementWrapper newWrapper, ResultSet rs, ConnectionWrapper aConnection) throws SQLException {
		return new FinalizingResultSetWrapper(newWrapper, rs, aConnection);
	}

	public ResultSetWrapper createResultSetWrapper(ResultSet newResultSet, ConnectionWrapper aConnection) throws SQLException {
		return new FinalizingResultSetWrapper(newResultSet, aConnection);
	}

	public StatementWrapper createStatementWrapperFor(ConnectionWrapper aConnection, Statement nativeStatement) {
		return new FinalizingStatementWrapper(aConnection, nativeStatement);
	}


}
