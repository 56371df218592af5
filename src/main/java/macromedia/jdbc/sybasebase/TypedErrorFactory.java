/*
 * Builds SQLExceptions of the most specific java.sql subclass for a given key and SQLState. Each
 * public overload records whether a vendor code was given, then calls buildException.
 * buildException checks the key first, then the SQLState class prefix, and falls back to a plain
 * SQLException. The vendor-code flag is instance state, so an overload and its buildException call
 * must run as one step.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;

public final class TypedErrorFactory extends ErrorFactory
{
   /**
    * Set by each newSQLException overload just before buildException reads it to choose the
    * constructor with or without a vendor code.
    */
   boolean hasVendorCode = false;

   @Override
   public SQLException newSQLException(int skey, String reason, String state)
   {
      // A vendor code of 0 is passed along but never used, because the flag is false.
      hasVendorCode = false;
      return buildException(skey, reason, state, 0);
   }

   @Override
   public SQLException newSQLException(int skey, String reason, String state, int vendorCode)
   {
      hasVendorCode = true;
      return buildException(skey, reason, state, vendorCode);
   }

   /**
    * Key checks come first, so key 6003 yields SQLFeatureNotSupportedException even for a state
    * starting with "08". For any other key, startsWith is called on state, so state must be
    * non-null; "42S02" gives SQLSyntaxErrorException.
    */
   private final SQLException buildException(int skey, String reason, String state, int vendorCode)
   {
      // The following common types are mapped to targeted exceptions for the user to
      // make error handling easy for the user

      if (skey == 6003)
      {
         if (hasVendorCode)
         {
            return new SQLFeatureNotSupportedException(reason, state, vendorCode);
         }
         else
         {
            return new SQLFeatureNotSupportedException(reason, state);
         }
      }
      else if (skey == 6085)
      {
         if (hasVendorCode)
         {
            return new SQLTimeoutException(reason, state, vendorCode);
         }
         else
         {
            return new SQLTimeoutException(reason, state);
         }
      }
      else if (state.startsWith("08"))
      {
         if (hasVendorCode)
         {
            return new SQLNonTransientConnectionException(reason, state, vendorCode);
         }
         else
         {
            return new SQLNonTransientConnectionException(reason, state);
         }
      }
      else if (state.startsWith("22"))
      {
         if (hasVendorCode)
         {
            return new SQLDataException(reason, state, vendorCode);
         }
         else
         {
            return new SQLDataException(reason, state);
         }
      }
      else if (state.startsWith("23"))
      {
         if (hasVendorCode)
         {
            return new SQLIntegrityConstraintViolationException(reason, state, vendorCode);
         }
         else
         {
            return new SQLIntegrityConstraintViolationException(reason, state);
         }
      }
      else if (state.startsWith("28"))
      {
         if (hasVendorCode)
         {
            return new SQLInvalidAuthorizationSpecException(reason, state, vendorCode);
         }
         else
         {
            return new SQLInvalidAuthorizationSpecException(reason, state);
         }
      }
      else if (state.startsWith("42"))
      {
         if (hasVendorCode)
         {
            return new SQLSyntaxErrorException(reason, state, vendorCode);
         }
         else
         {
            return new SQLSyntaxErrorException(reason, state);
         }
      }
      else if (state.startsWith("40"))
      {
         if (hasVendorCode)
         {
            return new SQLTransactionRollbackException(reason, state, vendorCode);
         }
         else
         {
            return new SQLTransactionRollbackException(reason, state);
         }
      }
      // Let all other errors be mapped to the generic exception
      else
      {
         // Any state outside the listed classes, such as "HY000", ends here as a plain
         // SQLException.
         if (hasVendorCode) 
         {
            return new SQLException(reason, state, vendorCode);
         }
         else
         {
            return new SQLException(reason, state);
         }
      }
   }
}
