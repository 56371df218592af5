/*
 * Adds the JDBC 4.0 wrapper methods to the pooled-connection spy and redeclares the
 * statement-listener methods with the same log-and-delegate steps. isWrapperFor and unwrap pass
 * this spy object to WrapperHelper, not the wrapped driver connection.
 */
package macromedia.jdbcspyinformix;

import java.sql.SQLException;

import javax.sql.StatementEventListener;

import macromedia.jdbc.informixbase.WrapperHelper;

public class SpyPooledConnection40 extends SpyPooledConnection {
	private static String footprint = "$Revision: #1 $";

	public SpyPooledConnection40() {
	}

	@Override
	public void addStatementEventListener(StatementEventListener statementEventListener) {
		spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");

		realPooledConnection.addStatementEventListener(statementEventListener);

		spyLogger.println("OK");
	}

	@Override
	public void removeStatementEventListener(StatementEventListener statementEventListener) {
		spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");

		realPooledConnection.removeStatementEventListener(statementEventListener);

		spyLogger.println("OK");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return WrapperHelper.canCast(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object o = WrapperHelper.castOrNull(iface, this);
		// A null from castOrNull is reported as a SQLException naming the requested class;
		// otherwise the object is returned through an unchecked cast.
		if (null == o) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return (T) o;
	}
}
