/*
 * Extends StatementWrapper with the JDBC setters for NClob, RowId and SQLXML, and with
 * isWrapperFor and unwrap. Each setter casts the wrapped statement to BasePreparedStatement. It
 * rethrows a NullPointerException, which a closed wrapper produces, as the error from newError.
 * unwrap fails with a SQLException naming the interface when WrapperHelper gives no result.
 */
package macromedia.jdbc.informixbase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class ExtendedStatementWrapper extends StatementWrapper {
    
    private static String footprint = "$Revision: #1 $";


    public ExtendedStatementWrapper(){

    }

/**
 * A ClassCastException from the cast is not caught here, so it reaches the caller unconverted.
 */
public void setNClob(int parameterIndex,NClob value) throws SQLException{
        try{
            ((BasePreparedStatement)statement).setNClob(parameterIndex,value);
        }catch(NullPointerException e){
            throw newError();
        }
    }

    public void setRowId(int parameterIndex,RowId x) throws SQLException{
        try{
            ((BasePreparedStatement)statement).setRowId(parameterIndex,x);
        }catch(NullPointerException e){
                 throw newError();
        }
    }

    public void setSQLXML(int parameterIndex,SQLXML xmlObject) throws SQLException{
        try{
            ((BasePreparedStatement)statement).setSQLXML(parameterIndex,xmlObject);
        }catch(NullPointerException e){
            throw newError();
        }
    }

    
    public boolean isWrapperFor(Class<?> iface) { return WrapperHelper.canCast(iface, this);}
    public <T> T unwrap(java.lang.Class<T> iface) throws SQLException {
		Object result = WrapperHelper.castOrNull(iface, this);
		if (result == null) {
			String msg = "Cannot unwrap object to class " + iface.getCanonicalName();
			throw new SQLException(msg);
		}
		return (T) result;
	}

}
