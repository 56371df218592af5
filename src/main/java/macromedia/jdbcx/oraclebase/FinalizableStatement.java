/*
 * Statement wrapper that, when finalized by the garbage collector, runs releaseResources, which
 * notifies the owner through statementAbandoned if the statement was never closed.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.Statement;

public class FinalizableStatement extends StatementWrapper {

public FinalizableStatement(ProtocolConnection aConnection, Statement delegate) {
		initialize(aConnection, delegate);
	}

	protected void finalize() throws Throwable {
		super.releaseResources();
	}

	private static String footprint = "$Revision: #1 $";
}
