/*
 * Adds logging for the JDBC 4.0 NClob, RowId and SQLXML parameter setters, plus the wrapper
 * methods, to the prepared-statement spy. Each setter prints its signature and arguments through
 * the inherited logger, then forwards to the inherited delegate between enterCall and exitCall. It
 * prints OK only when the call returns.
 */
package macromedia.jdbcspysybase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * @see SpyLogger
 */
public class SpyPreparedStatement40 extends SpyPreparedStatement
{
    private static String     footprint = "$Revision: #1 $";


    // constructors
	public SpyPreparedStatement40()
	{
		super();
	}

    @Override
    public void setNClob(int parameterIndex, NClob value)
        throws SQLException
    {
        logger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
        logger.println("parameterIndex = " + parameterIndex);
        // The value is logged through string concatenation, so a null argument prints as null and
        // is still passed on to the delegate.
        logger.println("value = " + value);
        logger.enterCall();
        try {
            delegate.setNClob(parameterIndex, value);
        } catch (Throwable t) {
            // exitCall runs on the failure path too, so every enterCall is matched whether or not
            // the delegate throws.
            logger.exitCall();
            // Any Throwable, including a runtime exception, leaves as the exception that
            // logger.sqlException returns for it.
            throw logger.sqlException(t);
        }

        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public void setRowId(int parameterIndex, RowId x)
        throws SQLException
    {
        logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.setRowId(parameterIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject)
        throws SQLException
    {
        logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("xmlObject = " + xmlObject);
        logger.enterCall();
        try {
            delegate.setSQLXML(parameterIndex, xmlObject);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();
        logger.println("OK");
    }

    //-------------------------JDBC 4.0-----------------------------------

	@Override
	public boolean isWrapperFor(Class<?> iface) 
	{

		return WrapperSupport.isWrapperFor(iface, this);

	}


    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException 
	{

		Object ret = WrapperSupport.unwrap(iface, this);
        // A failed lookup is reported by throwing rather than by returning null, with the
        // canonical name of iface in the message.
        if (ret == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());

        return (T) ret;

	}


}
