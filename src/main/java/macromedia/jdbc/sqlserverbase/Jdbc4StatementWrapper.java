/*
 * Adds the JDBC 4 parameter setters for NClob, RowId and SQLXML to the statement wrapper. Each one
 * forwards to the wrapped statement, and a NullPointerException after close becomes the inherited
 * statement error. Wrapper checks and unwrapping are answered by WrapperSupport, using this
 * object.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class Jdbc4StatementWrapper extends StatementWrapper {
    private static String footprint = "$Revision: #1 $";
    
    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        try {
            statement.setNClob(parameterIndex, value);}
        catch (NullPointerException e) {throw getStatementError();}
    }
    
     public void setRowId(int parameterIndex, RowId id) throws SQLException {
        try {
            statement.setRowId(parameterIndex, id);}
        catch (NullPointerException e) {throw getStatementError();}         
    }
        
    public void setSQLXML(int parameterIndex, SQLXML xmlDoc) throws SQLException {
        try {
            statement.setSQLXML(parameterIndex, xmlDoc);}
        catch (NullPointerException e) {throw getStatementError();}        
    }
    
    public boolean isWrapperFor(Class<?> iface)  {
        return WrapperSupport.isWrapperFor(iface, this);
    }
    
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object object = WrapperSupport.unwrap(iface, this);
        // WrapperSupport returns null when this object cannot serve iface, and that case becomes
        // an SQLException naming the requested class. Any other result is cast to T without a
        // check.
        if(object == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) object;
    }    
}
