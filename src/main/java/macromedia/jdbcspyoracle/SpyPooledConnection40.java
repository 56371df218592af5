/*
 * Extends the pooled connection spy with the JDBC 4.0 statement event listener calls and the
 * wrapper interface.
 */
package macromedia.jdbcspyoracle;

import java.sql.SQLException;

import javax.sql.StatementEventListener;

import macromedia.jdbc.oraclebase.WrapperSupport;

public class SpyPooledConnection40 extends SpyPooledConnection {
	private static String footprint = "$Revision: #1 $";
	
	public SpyPooledConnection40() {
		super();
	}

	@Override
	public void addStatementEventListener(StatementEventListener listener) {
	    spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");
	    // Unlike connection event listeners, statement listeners are forwarded unwrapped, so their
	    // events reach the caller's listener directly without a spy in between.
	    realPooledConnection.addStatementEventListener(listener);
	    spyLogger.println("OK");
	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
	    spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");
	    realPooledConnection.removeStatementEventListener(listener);
	    spyLogger.println("OK");
	  }

	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iFace) throws SQLException {
	    Object result = WrapperSupport.unwrap(iFace, this);
		// A null from WrapperSupport.unwrap becomes an SQLException naming the requested class;
		// otherwise the result is cast to T without a check.
		if (result == null)
			throw new SQLException("Cannot unwrap object to class " + iFace.getCanonicalName());
		return (T) result;
	}
	
}
