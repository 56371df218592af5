package macromedia.jdbc.oraclebase;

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
 * Creates SQLException subclasses chosen by error code or SQLState class:
 * SQLFeatureNotSupportedException (error 6003), SQLTimeoutException
 * (error 6085), SQLNonTransientConnectionException (08 class),
 * SQLDataException (22 class), SQLIntegrityConstraintViolationException
 * (23 class), SQLInvalidAuthorizationSpecException (28 class),
 * SQLSyntaxErrorException (42 class), SQLTransactionRollbackException
 * (40 class); a plain SQLException otherwise. <p>
 *
 */
public final class SqlStateExceptionFactory extends ErrorFactory
{

    /**
     * Whether the exception constructors get the vendor code
     */
    boolean generateSubClass = false;

    /**
     * Creates an SQLException (or subtype depending on errorCode)
     * 
     * @param errorCode
     *            Which exception to return.
     * @param msg
     *            The exception message.
     * @param stringSqlState
     *            SQLState defined in the SQL 99 standard.
     * @return The appropriate SQLException based on errorCode
     *         and SQLState.
     */
    @Override
    public SQLException makeSQLException(int errorCode, String msg,
            String stringSqlState)
    {
        // The flag is instance state set before each build, so concurrent calls on one factory can
        // see the other's value.
        generateSubClass = false;
        return newError(errorCode, msg, stringSqlState,0);
    }

    /**
     * Creates an SQLException (or subtype depending on errorCode)
     * 
     * @param errorCode
     *            Which exception to return.
     * @param msg
     *            The exception message.
     * @param stringSqlState
     *            SQLState defined in the SQL 99 standard.
     * @param vendorCode
     * 			  The vendor specific Exception code
     * @return The appropriate SQLException based on errorCode
     *         and SQLState.
     */
    @Override
    public SQLException makeSQLExceptionCode(int errorCode, String msg,
            String stringSqlState, int vendorCode)
    {
    	generateSubClass = true;
        return newError(errorCode, msg, stringSqlState,vendorCode);
    }


    /**
     * Creates an SQLException (or subtype depending on errorCode)
     * 
     * @param errorCode
     *            Which exception to return.
     * @param msg
     *            The exception message.
     * @param stringSqlState
     *            SQLState defined in the SQL 99 standard.
     * @param vendorCode
     *			  The vendor specific error code
     * @return The appropriate SQLException based on errorCode
     *         and SQLState.
     */
    private final SQLException newError(int errorCode, String msg,
            String stringSqlState, int vendorCode)
    {
        // Specific error codes take priority over the SQLState class checks below.
        if (errorCode == 6003)
        {
            if (generateSubClass)
            {
            return new SQLFeatureNotSupportedException(msg, stringSqlState, vendorCode);
            }
            else
            return new SQLFeatureNotSupportedException(msg, stringSqlState);
        }
        else if (errorCode == 6085)
        {
            if (generateSubClass)
            {
            return new SQLTimeoutException(msg, stringSqlState, vendorCode);
        }
            else
            return new SQLTimeoutException(msg, stringSqlState);
        }
        else if (stringSqlState.startsWith("08"))
        {
            if (generateSubClass)
            {
            return new SQLNonTransientConnectionException(msg, stringSqlState, vendorCode);
        }
            else
            return new SQLNonTransientConnectionException(msg, stringSqlState);
        }        
        else if (stringSqlState.startsWith("22"))
        {
            if (generateSubClass)
            {
            return new SQLDataException(msg, stringSqlState, vendorCode);
            }
            else
            return new SQLDataException(msg, stringSqlState);
        }
        else if (stringSqlState.startsWith("23"))
        {
            if (generateSubClass)
            {
            return new SQLIntegrityConstraintViolationException(
					msg, stringSqlState, vendorCode);
            }
            else
            return new SQLIntegrityConstraintViolationException(
                    msg, stringSqlState);
        }
        else if (stringSqlState.startsWith("28"))
        {
            if (generateSubClass)
            {
            return new SQLInvalidAuthorizationSpecException(msg, stringSqlState, vendorCode);
        }
            else
            return new SQLInvalidAuthorizationSpecException(msg, stringSqlState);
        }
        else if (stringSqlState.startsWith("42"))
        {
            if (generateSubClass)
            {
            return new SQLSyntaxErrorException(msg, stringSqlState, vendorCode);
            }
            else
            return new SQLSyntaxErrorException(msg, stringSqlState);
        }
        else if (stringSqlState.startsWith("40"))
        {
            if (generateSubClass)
            {
            return new SQLTransactionRollbackException(msg, stringSqlState, vendorCode);
            }
            else
            return new SQLTransactionRollbackException(msg, stringSqlState);
        }
        else
        {
            // Any unlisted SQLState class falls back to a plain SQLException.
            if (generateSubClass)
            {
            return new SQLException(msg, stringSqlState,vendorCode);
            }
            else
            return new SQLException(msg, stringSqlState);
        }

    }
}
