/*
 * Extends the spy pooled connection with the statement event listener methods and the Wrapper
 * methods. Statement listeners are passed to the real pooled connection as given, with no wrapping
 * and no try block. Unlike connection listeners they are not traced, and an exception from the
 * real connection passes out without an error line; the OK line is printed only on success.
 */
package macromedia.jdbcspysqlserver;

import java.sql.SQLException;

import javax.sql.StatementEventListener;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

public class SpyPooledConnection40 extends SpyPooledConnection
{	
 	@Override
 	public void addStatementEventListener(StatementEventListener listener) {
		spyLogger.println( "\n" + toString() + ".addStatementEventListener(StatementEventListener listener)" );  
                realPooledConnection.addStatementEventListener(listener);
	        spyLogger.println("OK");
 	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
		spyLogger.println( "\n" + toString() + ".removeStatementEventListener(StatementEventListener listener)" );  
		realPooledConnection.removeStatementEventListener(listener);
	        spyLogger.println("OK");
	}
	
        /**
         * @param iface
         * @return if this wraps an instance of this class
         */
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}
	
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object object = WrapperSupport.unwrap(iface, this);
		// WrapperSupport signals no match with null, which is turned into an SQLException naming
		// the requested class.
		if (object == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName()); 
		}
		return (T) object;
	}


   // Static Variables

   private static String footprint = "$Revision: #1 $";
}
