/*
 * Picks a specific java.sql.SQLException subclass for each exception ErrorFactory builds, by
 * overriding both newSqlException hooks. Error numbers 6003 and 6085 are checked first, then the
 * first two characters of the SQL state; anything else stays a plain SQLException. Both hooks
 * route through one private builder and tell it through the useVendorCode field whether to attach
 * a vendor code.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;

public final class VendorSqlExceptionFactory extends ErrorFactory 
{
	/**
	 * Set by each hook right before the builder runs and read only by that builder.
	 */
	boolean useVendorCode = false;
	
	@Override
	public SQLException newSqlException(int errorCode, String message,
	                              String sqlState)
	{
		useVendorCode = false;
		// 0 only fills the parameter; with useVendorCode false it is never used.
		return buildException(errorCode, message, sqlState, 0);
	}

	@Override
	public SQLException newSqlException(int errorCode, String message,
										String sqlState, int vendorCode)
	{	
		useVendorCode = true;
		return buildException(errorCode, message, sqlState, vendorCode);
	}
	
	private final SQLException buildException(int errorCode, String message, String sqlState, int vendorCode)
	{
		// Number checks come before state checks, so 6003 yields SQLFeatureNotSupportedException
		// whatever the state; an errorCode of -1, as translateException passes, never matches, so
		// the state decides.
		switch(errorCode)
		{
		case 6003: //feature not supported
			if(useVendorCode) return new SQLFeatureNotSupportedException(message, sqlState, vendorCode);
			return new SQLFeatureNotSupportedException(message, sqlState);
		case 6085: //query timeout
			if(useVendorCode) return new SQLTimeoutException(message, sqlState, vendorCode);
			return new SQLTimeoutException(message, sqlState);
		}
		
		//no hard coded error codes found, determine proper error by SQL state
	
		if(sqlState.startsWith("08"))
		{
			// Example: state 08S01 or 08006 gives SQLNonTransientConnectionException. sqlState
			// must be non-null to reach this point.
			if(useVendorCode) return new SQLNonTransientConnectionException(message, sqlState, vendorCode);
			return new SQLNonTransientConnectionException(message, sqlState);
		}
		if(sqlState.startsWith("22"))
		{
			if(useVendorCode) return new SQLDataException(message, sqlState, vendorCode);
			return new SQLDataException(message, sqlState);
		}
		if(sqlState.startsWith("23"))
		{
			if(useVendorCode) return new SQLIntegrityConstraintViolationException(message, sqlState, vendorCode);
			return new SQLIntegrityConstraintViolationException(message, sqlState);
		}
		if(sqlState.startsWith("28"))
		{
			if(useVendorCode) return new SQLInvalidAuthorizationSpecException(message, sqlState, vendorCode);
			return new SQLInvalidAuthorizationSpecException(message, sqlState);
		}
		if(sqlState.startsWith("42"))
		{
			if(useVendorCode) return new SQLSyntaxErrorException(message, sqlState, vendorCode);
			return new SQLSyntaxErrorException(message, sqlState);
		}
		if(sqlState.startsWith("40"))
		{
			if(useVendorCode) return new SQLTransactionRollbackException(message, sqlState, vendorCode);
			return new SQLTransactionRollbackException(message, sqlState);
		}
		
		// States such as HY000 or HYT00 match no prefix and end here.
		if(useVendorCode) return new SQLException(message, sqlState, vendorCode);
		return new SQLException(message, sqlState);
	}
}
