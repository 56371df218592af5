/*
 * Extends the pooled statement wrapper with the NClob, RowId and SQLXML parameter setters and with
 * isWrapperFor and unwrap. Each setter forwards to the wrapped statement through a cast. As in the
 * base class, a NullPointerException, such as the one raised after close() has cleared the wrapped
 * statement, is reported through closedError().
 */
package macromedia.jdbc.sybasebase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Adds the newer PreparedStatement setters and the unwrap support. The casts assume the wrapped
 * statement is a ExtendedPlainStatement.
 */
public class ExtendedPooledStatement extends PooledStatement
{

    private static String footprint = "$Revision: #1 $";

    public void setNClob(int parameterIndex, NClob clob) throws SQLException
    {
        try 
        {
            ((ExtendedPlainStatement) statement).setNClob(parameterIndex, clob);
        } 
        catch (NullPointerException e) 
        {
            throw closedError();
        }
    }


    /**
     * Overrides the base setRowId so that the call goes to the wrapped statement through the
     * ExtendedPlainStatement type rather than BaseStatement.
     */
    public void setRowId(int parameterIndex, RowId rowId)
    throws SQLException
    {
        try 
        {
            ((ExtendedPlainStatement) statement).setRowId(parameterIndex, rowId);
        } 
        catch (NullPointerException e) 
        {
            throw closedError();
        }
    }


    public void setSQLXML(int parameterIndex, SQLXML sqlXML) throws SQLException
    {
        try 
        {
            ((ExtendedPlainStatement) statement).setSQLXML(parameterIndex, sqlXML);
        } 
        catch (NullPointerException e) 
        {
            throw closedError();
        }
    }

    public boolean isWrapperFor(java.lang.Class<?> iface)
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException
    {
        T result = (T) WrapperSupport.unwrap(iface, this);

        // A null from WrapperSupport.unwrap means this object cannot be presented as iface, so it
        // becomes an SQLException that names the interface's canonical name.
        if (null == result)
        {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }

        return result;
    }

}
