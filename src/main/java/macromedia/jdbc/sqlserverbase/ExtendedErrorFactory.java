/*
 * Builds SQLExceptions whose subclass reflects the failure: two message codes are checked first,
 * then the first two characters of the SQLState, with a plain SQLException as the fallback. Both
 * newSQLException overloads set withVendorCode and then call buildException, which reads that
 * field to choose between the constructors with and without a vendor code. parameter1 is passed as
 * the reason and parameter2 as the SQLState.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;

public final class ExtendedErrorFactory extends ErrorFactory {

	/**
	 * Written by each overload just before buildException reads it, so its value only carries over
	 * between those two calls.
	 */
	boolean withVendorCode = false;

	// Create a non-vendor specific SQLException.
	@Override
	public SQLException newSQLException(int messageCode, String parameter1, String parameter2)
	{
		withVendorCode = false;
		// The 0 passed here is never used, because withVendorCode is false.
		return buildException(messageCode, parameter1, parameter2, 0);
	}
	
	@Override
	public SQLException newSQLException(int messageCode, String parameter1, String parameter2, int vendorCode) 
	{
		withVendorCode = true;
		return buildException(messageCode, parameter1, parameter2, vendorCode);
	}

	/**
	 * Message codes win over the state, so code 6085 with a state starting 08 gives
	 * SQLTimeoutException rather than SQLNonTransientConnectionException. Past those two codes
	 * parameter2 must be non-null, since startsWith is called on it. The six prefixes are
	 * distinct, so their order does not change which class is chosen; state 23000, for example,
	 * gives SQLIntegrityConstraintViolationException.
	 */
	private final SQLException buildException(int messageCode, String parameter1, String parameter2, int vendorCode) 
	{
		// Determine which SQLException subclass to return.
		//
		// We will check for some specific error codes first:
		if (messageCode == 6003) {
			if (withVendorCode)
				return new SQLFeatureNotSupportedException(parameter1, parameter2, vendorCode);
			else
				return new SQLFeatureNotSupportedException(parameter1, parameter2);	
		} else if (messageCode == 6085) {
			if (withVendorCode)
				return new SQLTimeoutException(parameter1, parameter2, vendorCode);
			else
				return new SQLTimeoutException(parameter1, parameter2);
		} // now check for specific 2 character SQLStates.
		else if (parameter2.startsWith("08")) {
			if (withVendorCode)
				return new SQLNonTransientConnectionException(parameter1, parameter2, vendorCode);
			else
				return new SQLNonTransientConnectionException(parameter1, parameter2);
		} else if (parameter2.startsWith("22")) {
			if (withVendorCode)
				return new SQLDataException(parameter1, parameter2, vendorCode);
			else
				return new SQLDataException(parameter1, parameter2);
		} else if (parameter2.startsWith("23")) {
			if (withVendorCode)
				return new SQLIntegrityConstraintViolationException(parameter1, parameter2, vendorCode);
			else
				return new SQLIntegrityConstraintViolationException(parameter1, parameter2);
		} else if (parameter2.startsWith("28")) {
			if (withVendorCode)
				return new SQLInvalidAuthorizationSpecException(parameter1, parameter2, vendorCode);
			else
				return new SQLInvalidAuthorizationSpecException(parameter1, parameter2);
		} else if (parameter2.startsWith("42")) {
			if (withVendorCode)
				return new SQLSyntaxErrorException(parameter1, parameter2, vendorCode);
			else
				return new SQLSyntaxErrorException(parameter1, parameter2);
		}
		else if (parameter2.startsWith("40")) {
			if (withVendorCode)
				return new SQLTransactionRollbackException(parameter1, parameter2, vendorCode);
			else
				return new SQLTransactionRollbackException(parameter1, parameter2);
		} else {
			// no matching specific exception type, return generic SQLException
			if (withVendorCode)
				return new SQLException(parameter1, parameter2, vendorCode);
			else
				return new SQLException(parameter1, parameter2);
		}
	}
}
