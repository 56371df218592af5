/*
 * Adds JDBC 4.0 connection methods to SpyConnection. The two client-info setters delegate to the
 * superclass and re-throw failures as SQLClientInfoException. createNClob and createSQLXML follow
 * the logging pattern of the inherited logger: a call line, beginCall, the call on the inherited
 * connection, endCall on either path, then "OK (result)" or the exception returned by
 * logger.sqlException. isWrapperFor and unwrap test this spy object itself through WrapperHelper.
 */
package macromedia.jdbcspyinformix;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

import macromedia.jdbc.informixbase.WrapperHelper;

public class SpyConnection40
    extends SpyConnection
{

    private static String footprint = "$Revision: #1 $";
    
    
        @Override
        public void setClientInfo(Properties properties)
            throws SQLClientInfoException
        {
            // The overriding signature may only throw SQLClientInfoException, so any SQLException
            // from the superclass is replaced by a new one; the original message and cause are not
            // carried over.
            try
            {
                super.setClientInfo(properties);
                return;
            }
            catch (SQLException ex)
            {
                throw new SQLClientInfoException();
            }
        }

        @Override
        public void setClientInfo(String name, String value)
            throws SQLClientInfoException
        {
            // Same conversion as the Properties form, for a single name and value.
            try
            {
                super.setClientInfo(name, value);
                return;
            }
            catch (SQLException ex)
            {
                throw new SQLClientInfoException();
            }
        }

        @Override
        public NClob createNClob()
            throws SQLException
        {
            // The call line goes out before beginCall, and the created NClob is logged as "OK
            // (object)" only after endCall.
            logger.println((new StringBuilder()).append("\n").append(this).append(".createNClob()").toString());
            logger.beginCall();
            NClob nclob;
            try
            {
                nclob = connection.createNClob();
            }
            catch (Throwable throwable)
            {
                // endCall runs before the rethrow so every beginCall is closed even when the
                // wrapped call fails.
                logger.endCall();
                throw logger.sqlException(throwable);
            }
            logger.endCall();
            logger.println((new StringBuilder()).append("OK (").append(nclob).append(")").toString());
            return nclob;
        }

        @Override
        public SQLXML createSQLXML()
            throws SQLException
        {
            logger.println((new StringBuilder()).append("\n").append(this).append(".createSQLXML()").toString());
            logger.beginCall();
            SQLXML sqlxml;
            try
            {
                sqlxml = connection.createSQLXML();
            }
            catch (Throwable throwable)
            {
                logger.endCall();
                throw logger.sqlException(throwable);
            }
            logger.endCall();
            logger.println((new StringBuilder()).append("OK (").append(sqlxml).append(")").toString());
            return sqlxml;
        }
        
    @Override
    public boolean isWrapperFor(Class<?> c)
    {
        // The check is made against this spy object, not the wrapped connection.
        return WrapperHelper.canCast(c, this);
    }

   
    @Override
    public <T> T unwrap(Class<T> c)
        throws SQLException
    {
        // A null result means no match, which becomes an SQLException naming the requested class's
        // canonical name.
        Object result = WrapperHelper.castOrNull(c, this);
        if(result != null)
        {
            return (T) result;
        } else
        {
            throw new SQLException((new StringBuilder()).append("Cannot unwrap object to class ").append(c.getCanonicalName()).toString());
        }
    }

}
