package macromedia.jdbc.db2base;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Adds the JDBC 4 setters, which exist only on PreparedStatementImpl, and the Wrapper methods.
 */
public class ExtendedPreparedStatementWrapper
  extends PreparedStatementWrapper
{
  private static String footprint = "$Revision: #1 $";
  

  /**
   * The cast assumes the delegate is a PreparedStatementImpl. A null delegate, meaning a closed
   * wrapper, still maps to the closed-statement error.
   */
  @Override
  public void setNClob(int parameterIndex, NClob value)
    throws SQLException
  {
    try
    {
      ((PreparedStatementImpl)delegate).setNClob(parameterIndex, value);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  @Override
  public void setRowId(int parameterIndex, RowId x) throws SQLException {
    try {
      ((PreparedStatementImpl)delegate).setRowId(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  @Override
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    try {
      ((PreparedStatementImpl)delegate).setSQLXML(parameterIndex, xmlObject);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  @Override
  public boolean isWrapperFor(Class<?> paramClass)
  {
    return WrapperUtil.isCastable(paramClass, this);
  }
  
  /**
   * Any class that WrapperUtil cannot resolve for this object raises an SQLException naming that
   * class, rather than returning null.
   */
  @Override
  public <T> T unwrap(Class<T> iface)
    throws SQLException
  {
    Object result = WrapperUtil.castOrNull(iface, this);
    if (result == null)
    {
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    }
    return (T)result;
  }
}
