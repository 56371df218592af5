/*
 * Adds the NClob, RowId and SQLXML parameter setters and the JDBC wrapper checks to
 * WrappedStatement. Each setter forwards to the inherited delegate. As in the base class, a
 * NullPointerException is reported as closedError(); a detached delegate raises one.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class Jdbc4WrappedStatement extends WrappedStatement
{

	/**
	 * Version information.
	 */
	static private String footprint = "$Revision: #1 $";

	@Override
	public void setNClob(int parameterIndex, NClob value)
        throws SQLException
        {
            try
            {
                // The value passes to the delegate unchanged; this class keeps no parameter state
                // of its own.
                delegate.setNClob(parameterIndex, value);
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }

	@Override
	public void setRowId(int parameterIndex, RowId rowId)
        throws SQLException
        {
            try
            {
                delegate.setRowId(parameterIndex, rowId);
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }

	@Override
	public void setSQLXML(int parameterIndex, SQLXML value)
        throws SQLException
        {
            try
            {
                delegate.setSQLXML(parameterIndex, value);
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // The check is made against this wrapper object itself, not against the delegate.
        return TypeChecks.isInstance(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null from castOrNull is the only failure signal; any non-null result is cast to T
        // without a further check.
        Object result = TypeChecks.castOrNull(iface, this);
        if (result == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return (T)result;
    }
}
