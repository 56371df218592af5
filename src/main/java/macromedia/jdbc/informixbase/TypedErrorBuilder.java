/*
 * Makes non-deferred errors come out as the JDBC SQLException subclass that matches the message
 * number or SQLSTATE class. Both createException overrides record whether a vendor code was
 * supplied and hand off to createTypedException. That method tests message numbers 6003 and 6085
 * first, then SQLSTATE prefixes, and falls back to a plain SQLException.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;

public final class TypedErrorBuilder extends ErrorBuilder
{

    /**
     * Set by each createException override just before createTypedException reads it: true for the
     * vendor-code form, false otherwise.
     */
    boolean vendorCodeEnabled2;

    /**
     * Relies on the no-argument base constructor, so an initialize method must still be called
     * before use.
     */
    public TypedErrorBuilder()
    {
        vendorCodeEnabled2 = false;
    }

    @Override
    public SQLException createException(int exc, String trans, String sqlstate)
    {
        // The vendor code 0 passed on is never used, because the flag is false.
        vendorCodeEnabled2 = false;
        return createTypedException(exc, trans, sqlstate, 0);
    }

    @Override
    public SQLException createException(int exc, String trans, String sqlstate, int vendorCode)
    {
        vendorCodeEnabled2 = true;
        return createTypedException(exc, trans, sqlstate, vendorCode);
    }

    private final SQLException createTypedException(int exc, String trans, String sqlstate, int vendorCode)
    {
        // Message numbers take priority over SQLSTATE: exc 6085 with 08S01 yields
        // SQLTimeoutException, not a connection exception. Translated exceptions arrive with exc
        // -1 and are typed by SQLSTATE alone.
        if(exc == 6003)
        {
            if(vendorCodeEnabled2)
                return new SQLFeatureNotSupportedException(trans, sqlstate, vendorCode);
            else
                return new SQLFeatureNotSupportedException(trans, sqlstate);
        }
        if(exc == 6085)
        {
            if(vendorCodeEnabled2)
                return new SQLTimeoutException(trans, sqlstate, vendorCode);
            else
                return new SQLTimeoutException(trans, sqlstate);
        }
        // Prefixes are tested in this order: 08, 22, 23, 28, 42, 40. For example, 23505 gives
        // SQLIntegrityConstraintViolationException, and HY000 falls through to a plain
        // SQLException.
        if(sqlstate.startsWith("08"))
        {
            if(vendorCodeEnabled2)
                return new SQLNonTransientConnectionException(trans, sqlstate, vendorCode);
            else
                return new SQLNonTransientConnectionException(trans, sqlstate);
        }
        if(sqlstate.startsWith("22"))
        {
            if(vendorCodeEnabled2)
                return new SQLDataException(trans, sqlstate, vendorCode);
            else
                return new SQLDataException(trans, sqlstate);
        }
        if(sqlstate.startsWith("23"))
        {
            if(vendorCodeEnabled2)
                return new SQLIntegrityConstraintViolationException(trans, sqlstate, vendorCode);
            else
                return new SQLIntegrityConstraintViolationException(trans, sqlstate);
        }
        if(sqlstate.startsWith("28"))
        {
            if(vendorCodeEnabled2)
                return new SQLInvalidAuthorizationSpecException(trans, sqlstate, vendorCode);
            else
                return new SQLInvalidAuthorizationSpecException(trans, sqlstate);
        }
        if(sqlstate.startsWith("42"))
        {
            if(vendorCodeEnabled2)
                return new SQLSyntaxErrorException(trans, sqlstate, vendorCode);
            else
                return new SQLSyntaxErrorException(trans, sqlstate);
        }
        if(sqlstate.startsWith("40"))
        {
            if(vendorCodeEnabled2)
                return new SQLTransactionRollbackException(trans, sqlstate, vendorCode);
            else
                return new SQLTransactionRollbackException(trans, sqlstate);
        }
        if(vendorCodeEnabled2)
            return new SQLException(trans, sqlstate, vendorCode);
        else
            return new SQLException(trans, sqlstate);
    }
}
