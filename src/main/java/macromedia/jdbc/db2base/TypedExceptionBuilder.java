/*
 * Replaces the base factory's plain SQLExceptions with the typed subclasses of java.sql. Both
 * overridden factory methods set hasVendorCode and then call buildTypedException. That method
 * picks the exception type first by message code and then by the first two characters of the
 * SQLState. The flag is an instance field written just before the builder reads it, so it always
 * reflects the factory method currently running.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;

/**
 * The error factory that is used to create using the JDBC standard
 * exception mapping.
 */
public final class TypedExceptionBuilder extends ErrorFactory
{
	/**
	 * Decides whether the vendor code is passed to the exception constructor; each factory method
	 * sets it before building.
	 */
	boolean	hasVendorCode = false;

	@Override
	public SQLException newSqlException(int msg_code, String msg, String sqlState)
	{
		hasVendorCode = false;
		// The vendor code 0 is ignored here, because hasVendorCode was just set to false.
		return buildTypedException(msg_code, msg, sqlState, 0);
	}

	@Override
	public SQLException newSqlExceptionWithVendorCode(int msg_code, String msg, String sqlState, int vendorCode)
	{
		hasVendorCode = true;
		return buildTypedException(msg_code, msg, sqlState, vendorCode);
	}

	/**
	 * The message-code checks run before the SQLState checks, so code 6003 yields
	 * SQLFeatureNotSupportedException even with a connection state such as 08S01.
	 */
	private final SQLException buildTypedException(int msg_code, String msg, String sqlState, int error)
	{
		/* A few message codes map directly to an exception type.
		 */
		if (msg_code == 6003)
		{
			if (hasVendorCode)
				return new SQLFeatureNotSupportedException(msg, sqlState, error);
			else
				return new SQLFeatureNotSupportedException(msg, sqlState);
		}
		if (msg_code == 6085)
		{
			if (hasVendorCode) {
				return new SQLTimeoutException(msg, sqlState, error);
			} else { 
				return new SQLTimeoutException(msg, sqlState);
			}
		} 

		/*
		 * Otherwise the class of the SQLState selects the exception type.
		 */
		if (sqlState.startsWith("08")) {
			// Connection states that ErrorFactory produces, such as 08S01 or 08006, land here.
			if (hasVendorCode) {
				return  new SQLNonTransientConnectionException(msg, sqlState, error) ;
			} else { 
				return new SQLNonTransientConnectionException(msg, sqlState);
			}
		} 
	
		if (sqlState.startsWith("22")) {
			if (hasVendorCode) {
				return new SQLDataException(msg, sqlState, error);
			} else { 
				return new SQLDataException(msg, sqlState);
			}
		} 
		if (sqlState.startsWith("23")) {
			if (hasVendorCode) {
				return new SQLIntegrityConstraintViolationException(msg, sqlState, error);
			} else { 
				return new SQLIntegrityConstraintViolationException(msg, sqlState);
			}	
		} 
		if (sqlState.startsWith("28")) {
			if (hasVendorCode) {
				return new SQLInvalidAuthorizationSpecException(msg, sqlState, error);
			} else { 
				return new SQLInvalidAuthorizationSpecException(msg, sqlState);
			}
		} 
		if (sqlState.startsWith("42")) {
			if (hasVendorCode) {
				return new SQLSyntaxErrorException(msg, sqlState, error);
			} else { 
				return new SQLSyntaxErrorException(msg, sqlState);
			}
		} 
		if (sqlState.startsWith("40")) {
			if (hasVendorCode) {
				return new SQLTransactionRollbackException(msg, sqlState, error);
			} else { 
				return new SQLTransactionRollbackException(msg, sqlState);
			}
		} 
		// Any state not matched above, such as HY000, falls through to a plain SQLException.
		if (hasVendorCode) {
			return new SQLException(msg, sqlState, error);
		} else { 
			return new SQLException(msg, sqlState);
		}
	}
}
