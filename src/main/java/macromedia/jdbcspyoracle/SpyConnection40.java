package macromedia.jdbcspyoracle;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

import macromedia.jdbc.oraclebase.WrapperSupport;

/**
 * This SpyConnection Class implements the JDBC 4 API methods.
 */
public class SpyConnection40 extends SpyConnection
{
    private static String footprint = "$Revision: #1 $";

    /**
     * @param properties contains a list of client info property names and their values
     * @throws java.sql.SQLClientInfoException if an error occurs while setting the client info values
     */
    @Override
    public void setClientInfo(Properties properties)
    throws SQLClientInfoException
    {
        try
        {
          // Any SQLException is replaced by a bare SQLClientInfoException to match this signature.
          // The original message and cause are not carried over.
          super.setClientInfo(properties);
        }
        catch (SQLException ex)
        {
            throw new SQLClientInfoException();
        }
    }

    /**
     * @param name of the client info property to be set
     * @param value client to assign to the client info property
     * @throws java.sql.SQLClientInfoException if an error occurs while setting the client info values
     */
    @Override
    public void setClientInfo(java.lang.String name, java.lang.String value)
    throws SQLClientInfoException
    {
        try
        {
          // Same conversion as the Properties overload; the original exception is not attached.
          super.setClientInfo(name, value);
        }
        catch (SQLException ex)
        {
            throw new SQLClientInfoException();
        }
    }

    /**
     * @return an instance of an NClob instance
     * @exception SQLException if an error occurs while creating the NClob object
     */
    @Override
    public NClob createNClob() throws SQLException
    {
        // Log the call, bracket the target call with beginCall and endCall, then log the result.
        // endCall runs on both the success and failure paths.
        logger.println("\n" + this + ".createNClob()");
        logger.beginCall();
        
        NClob result = null;
        
        try
        {
            result = target.createNClob();
        }
        catch (Throwable t)
        {
            logger.endCall();
            // Any Throwable, including errors, goes to logger.sqlException, and its result is what
            // is thrown.
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Creates an instance of an SQLXML instance.
     *
     * @exception SQLException if an error occurs while creating the SQLXML object
     * @return an instance of a SQLXML instance
     */
    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        logger.println("\n" + this + ".createSQLXML()");
        logger.beginCall();
        SQLXML result = null;
        
        try
        {
            // Same bracketing as createNClob: endCall runs before rethrowing or logging the
            // result.
            result = target.createSQLXML();
        }
        catch (Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    /* (non-Javadoc)
     * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) 
    {
        // Checks this spy object itself, not the wrapped target directly.
        return WrapperSupport.isWrapperFor(iface, this);
    }

    /* (non-Javadoc)
     * @see java.sql.Wrapper#unwrap(java.lang.Class)
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException 
    {
        Object ret = WrapperSupport.unwrap(iface, this);
        // A null result means no match and becomes an SQLException naming the requested class.
        if (ret == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        else
            return (T) ret;
    }
}

// End of file
